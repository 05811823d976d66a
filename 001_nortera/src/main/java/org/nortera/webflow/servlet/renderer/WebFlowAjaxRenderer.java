/*
 * Writes an XML response for Ajax calls: a subclass supplies the content through getContent. The
 * final render method wraps that content, together with the renderer's code, in a response element
 * placed after an XML declaration that names the response's character encoding.
 */
package org.nortera.webflow.servlet.renderer;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.exception.WebFlowException;

public abstract class WebFlowAjaxRenderer implements WebFlowRenderer {
	
	private String code;
	
	public WebFlowAjaxRenderer(String code) {
		super();
		this.code = code;
	}
	
	public final void render(HttpServletRequest request, HttpServletResponse response) throws WebFlowException {
		try {
			// Content is built before the writer is obtained, so a WebFlowException from a
			// subclass propagates before this method writes anything.
			String content = getContent(request, response);
			Writer writer = response.getWriter();
			writer.write("<?xml version='1.0' encoding='" + response.getCharacterEncoding() + "'?>");
			writer.write("<response>");
			writer.write("<code>" + this.code + "</code>");
			writer.write("<content>" + content + "</content>");
			writer.write("</response>");
			writer.flush();
			writer.close();
		} catch (IOException ioe) {
			throw new WebFlowException("Error when writing response", ioe);
		}
	}
	
	public abstract String getContent(HttpServletRequest request, HttpServletResponse response) throws WebFlowException;

	public String getCode() {
		return this.code;
	}
	
}
