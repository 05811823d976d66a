/*
 * Builds update content under the code "update": an id element naming the target and a value
 * element. The value holds either the literal value or, when handleAsUrl is set, the content of
 * the page at that url, escaped for XML.
 */
package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxUpdateRenderer extends WebFlowAjaxRenderer {
	
	private String id;
	
	private String value;
	
	private boolean handleAsUrl;

	public WebFlowAjaxUpdateRenderer(String id, String value, boolean handleAsUrl) {
		super("update");
		this.id = id;
		this.value = value;
		this.handleAsUrl = handleAsUrl;
	}
	
	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		StringBuffer content = new StringBuffer();
		content.append("<id>" + this.id + "</id>");
		content.append("<value>" + WebFlowRendererUtils.getAsNonXml(this.handleAsUrl ? WebFlowRendererUtils.getUrlPageContent(request, response, this.value) : this.value) + "</value>");
		return content.toString();
	}

}
