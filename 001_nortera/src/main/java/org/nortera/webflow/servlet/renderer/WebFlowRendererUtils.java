package org.nortera.webflow.servlet.renderer;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.nortera.webflow.exception.WebFlowException;

/**
 * Helpers for the Ajax renderers, which place values inside their XML response envelope.
 */
public class WebFlowRendererUtils {

	/**
	 * Escapes the markup characters of a value, so that it stands as plain text inside the XML
	 * envelope and reads back as the original.
	 */
	public static String getAsNonXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Renders the page at the given url through the request dispatcher into a buffer, and returns
	 * the page's output.
	 */
	public static String getUrlPageContent(HttpServletRequest request, HttpServletResponse response, String url) throws WebFlowException {
		final CharArrayWriter chars = new CharArrayWriter();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		HttpServletResponseWrapper buffer = new HttpServletResponseWrapper(response) {
			private PrintWriter writer = new PrintWriter(chars);

			public PrintWriter getWriter() {
				return writer;
			}

			public ServletOutputStream getOutputStream() {
				return new ServletOutputStream() {
					public void write(int b) {
						bytes.write(b);
					}

					public boolean isReady() {
						return true;
					}

					public void setWriteListener(WriteListener listener) {
					}
				};
			}
		};
		try {
			request.getRequestDispatcher(url).include(request, buffer);
			buffer.getWriter().flush();
			return bytes.toString(buffer.getCharacterEncoding()) + chars.toString();
		} catch (Exception e) {
			throw new WebFlowException("An error occured when trying to render page '" + url + "'", e);
		}
	}

}
