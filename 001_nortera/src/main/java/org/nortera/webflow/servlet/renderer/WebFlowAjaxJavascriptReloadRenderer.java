/*
 * Tells the client to reload the current page; the fixed script has no markup characters, so it is
 * returned without XML escaping.
 */
package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxJavascriptReloadRenderer extends WebFlowAjaxJavascriptRenderer {
	
	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		return "document.location.reload();";
	}

}
