/*
 * Bundles several Ajax renderers into one response under the code "composite". Each child's
 * getContent is wrapped, in insertion order, in a component element holding its code and content.
 * The children's own render is never called, so only the outer render writes the XML declaration
 * and the response envelope.
 */
package org.nortera.webflow.servlet.renderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public class WebFlowAjaxCompositeRenderer extends WebFlowAjaxRenderer {
	
	private Collection<WebFlowAjaxRenderer> renderers;

	public WebFlowAjaxCompositeRenderer() {
		super("composite");
		this.renderers = new ArrayList<WebFlowAjaxRenderer>();
	}
	
	public void addRenderer(WebFlowAjaxRenderer renderer) {
		this.renderers.add(renderer);
	}
	
	public String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		StringBuffer content = new StringBuffer();
		Iterator<WebFlowAjaxRenderer> rendererIterator = this.renderers.iterator();
		WebFlowAjaxRenderer renderer;
		while (rendererIterator.hasNext()) {
			renderer = rendererIterator.next();
			content.append("<component>");
			content.append("<code>" + renderer.getCode() + "</code>");
			// An exception from a child stops the loop and propagates, so no partial content is
			// returned.
			content.append("<content>" + renderer.getContent(request, response) + "</content>");
			content.append("</component>");
		}
		return content.toString();
	}

}
