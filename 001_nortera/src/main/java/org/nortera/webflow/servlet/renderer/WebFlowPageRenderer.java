/*
 * Renders a full page by including the servlet resource at pageUrl through the request dispatcher,
 * so that resource writes straight into the current response. Any failure is rethrown as a
 * WebFlowException naming the url.
 */
package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowPageRenderer implements WebFlowRenderer {
	
	private String pageUrl;

	public WebFlowPageRenderer(String pageUrl) {
		super();
		this.pageUrl = pageUrl;
	}

	public void render(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		try {
			request.getRequestDispatcher(pageUrl).include(request, response);
		} catch (Exception e) {
			throw new WebFlowException("An error occured when trying to render page '" + this.pageUrl + "'");
		}
	}
	
}
