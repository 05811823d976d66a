package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxJavascriptAlertRenderer extends WebFlowAjaxJavascriptRenderer {
	
	private String message;
	
	public WebFlowAjaxJavascriptAlertRenderer(String message) {
		super();
		this.message = message;
	}

	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		// Single quotes are backslash-escaped so the message stays inside the quoted JavaScript
		// string, and the markup characters so it stays text inside the XML envelope.
		return WebFlowRendererUtils.getAsNonXml("alert('" + this.message.replace("'", "\\'") + "');");
	}

}
