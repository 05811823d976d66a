/*
 * Returns script for the client under the "javascript" code. When handleAsUrl is set, the value is
 * treated as a url and the fetched page content is used; otherwise the value itself is used. In
 * both cases the result is escaped for XML.
 */
package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxJavascriptEvalRenderer extends WebFlowAjaxJavascriptRenderer {
	
	private String value;
	
	private boolean handleAsUrl;
	
	public WebFlowAjaxJavascriptEvalRenderer(String value, boolean handleAsUrl) {
		super();
		this.value = value;
		this.handleAsUrl = handleAsUrl;
	}

	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		return WebFlowRendererUtils.getAsNonXml(handleAsUrl ? WebFlowRendererUtils.getUrlPageContent(request, response, this.value) : this.value);
	}

}
