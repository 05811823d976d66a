package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxJavascriptRedirectionRenderer extends WebFlowAjaxJavascriptRenderer {
	
	private String url;
	
	public WebFlowAjaxJavascriptRedirectionRenderer(String url) {
		super();
		this.url = url;
	}

	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		// Single quotes are escaped so the url stays inside the quoted JavaScript string, and the
		// markup characters so it stays text inside the XML envelope.
		return WebFlowRendererUtils.getAsNonXml("document.location.href = '" + this.url.replace("'", "\\'") + "';");
	}

}
