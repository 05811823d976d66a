package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxJavascriptPopupRenderer extends WebFlowAjaxJavascriptRenderer {
	
	private String url;
	
	public WebFlowAjaxJavascriptPopupRenderer(String url) {
		super();
		this.url = url;
	}

	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		// Single quotes are escaped so the url stays inside the quoted argument to window.open, and
		// the markup characters so it stays text inside the XML envelope.
		return WebFlowRendererUtils.getAsNonXml("window.open('" + this.url.replace("'", "\\'") + "');");
	}

}
