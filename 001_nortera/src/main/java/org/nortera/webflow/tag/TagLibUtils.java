/*
 * Shared helpers for JSP tags: write text to the page output, and store or fetch the request's web
 * flow through the request attribute that WebFlowUtils manages.
 */
package org.nortera.webflow.tag;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.util.WebFlowUtils;

/**
 * Utility class for all tag libraries.
 */
public class TagLibUtils {

	public static void write(PageContext pageContext, String text)
			throws JspException {

		try {
			pageContext.getOut().write(text);

		} catch (IOException ioe) {

			// The IOException is rethrown as a JspException carrying the text, so tag callbacks
			// need declare only JspException.
			throw new JspException(
					"Could not write output '"
							+ text
							+ "' in page context");

		}
	}

	public static void setWebFlow(ServletRequest request, WebFlow webFlow) {
		WebFlowUtils.setWebFlow(request, webFlow);
	}
	
	public static WebFlow getWebFlow(ServletRequest request) {
		return WebFlowUtils.getWebFlow(request);
	}
	
}
