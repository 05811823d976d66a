/*
 * Asks the running blog over HTTP, as a browser and the client script would. Each test gets a new
 * cookie store. ask sends a GET, or a POST when given a form, keeps the final path in url and
 * answers the body. listSelectAndBack goes from the list, through select and the message page,
 * back to an unchanged list.
 */
package org.nortera.webtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;

/**
 * The blog as started by the jetty plugin, asked as a browser and the client script ask it.
 */
public class BlogIT {
	private String base = System.getProperty("blog.url");
	private String url;

	@Before
	public void newVisitor() {
		// A new default CookieManager gives each test a new session, so the list test starts with
		// flow id webFlow-0.
		CookieHandler.setDefault(new CookieManager());
	}

	/** Sends a request in the visitor's session, following redirections, and answers the body. */
	private String ask(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		// Writing a body makes HttpURLConnection send a POST; a null form leaves the request a
		// GET.
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		assertEquals(200, connection.getResponseCode());
		// getURL gives the address after redirects, so /blog reads back as
		// /blog?webFlowId=webFlow-0.
		url = connection.getURL().toString().replace(base, "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
		}
		return body.toString("UTF-8");
	}

	@Test
	public void listSelectAndBack() throws Exception {
		String list = ask("/blog", null);
		assertEquals("/blog?webFlowId=webFlow-0", url);
		assertTrue(list.contains("<script src=\"/nortera/webflow.js\"></script>"));
		assertTrue(list.contains("<a href=\"javascript:void%200\" onclick=\"javascript:submitWebFlowLink('webFlow-0', 'select','messageId=flows&');\">How the pages are chosen</a>"));
		assertTrue(list.contains(">Welcome to the blog</a>") && list.contains(">Going back</a>"));

		// The ajax select answers a reload script instead of a page, so the next GET fetches the
		// page.
		assertTrue(ask("/blog", "ajax=true&webFlowId=webFlow-0&transitionId=select&messageId=flows&").contains("<content>document.location.reload();</content>"));
		String message = ask("/blog?webFlowId=webFlow-0", null);
		assertTrue(message.contains("<h1 id=\"title\">How the pages are chosen</h1>"));
		assertTrue(message.contains("submitWebFlowLink('webFlow-0', 'back','');\">Back to the messages</a>"));

		ask("/blog", "ajax=true&webFlowId=webFlow-0&transitionId=back");
		// Equal bodies show that back restores the list state.
		assertEquals(list, ask("/blog?webFlowId=webFlow-0", null));
	}

	@Test
	public void clientScriptIsServed() throws Exception {
		assertTrue(ask("/nortera/webflow.js", null).contains("function submitWebFlowLink(webFlowId, transitionId, parameters)"));
	}
}
