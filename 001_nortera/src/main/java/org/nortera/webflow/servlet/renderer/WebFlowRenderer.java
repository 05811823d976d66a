/*
 * Common contract for writing a flow's output to the servlet response, implemented here by both
 * the page renderer and the Ajax renderers.
 */
package org.nortera.webflow.servlet.renderer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public interface WebFlowRenderer {
	
	void render(HttpServletRequest request, HttpServletResponse response) throws WebFlowException;

}
