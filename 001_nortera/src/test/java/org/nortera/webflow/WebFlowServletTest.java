/*
 * Runs WebFlowServlet inside an embedded Jetty server with JSP support, using the views, tag
 * library descriptor and client script found on the class path. Two servlets are mapped, '/flow'
 * and '/unique', and each loads the definition file that has its name. Tests talk to the server
 * over HTTP through ask, which keeps one session cookie per test, and they check redirects,
 * rendered pages and Ajax XML answers. The Ajax test also runs webflow.js in a Nashorn engine
 * against stub document and window objects. The server starts once for the whole class and stops
 * after the last test.
 */
package org.nortera.webflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nortera.util.xml.file.XmlParser;
import org.nortera.webflow.servlet.WebFlowServlet;

/**
 * The flow servlet in Jetty, with JSP views that use the tags, asked as a browser and the client
 * script ask it.
 */
public class WebFlowServletTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Server server;
	private static ServletContextHandler context;
	private static String base;
	private String cookie;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; the chosen port is read back from the connector
		// to build base.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		context.setResourceBase(WebFlowServletTest.class.getResource("/webapp").toExternalForm());
		// An empty URL list that delegates to the test's own loader, which gives the context a
		// loader of its own that finds the same classes.
		context.setClassLoader(new URLClassLoader(new URL[0], WebFlowServletTest.class.getClassLoader()));
		// The standard servlet temporary directory attribute, pointed at the class's temporary
		// folder, where the JSP engine writes its work files.
		context.setAttribute("javax.servlet.context.tempdir", folder.getRoot());
		// Gives Jetty the flow tag library descriptor by URL, so the JSP views can resolve the
		// flow tags.
		context.setAttribute("org.eclipse.jetty.tlds", Collections.singletonList(WebFlowServletTest.class.getResource("/META-INF/nortera-webflow.tld")));
		context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		context.addServlet(JettyJspServlet.class, "*.jsp");
		for (String name : new String[] { "flow", "unique" }) {
			ServletHolder holder = new ServletHolder(name, WebFlowServlet.class);
			holder.setInitParameter("definition-file", "/WEB-INF/" + name + ".xml");
			// A positive init order makes Jetty initialize both servlets when the server starts,
			// so a bad definition file makes start fail instead of the first request.
			holder.setInitOrder(1);
			context.addServlet(holder, "/" + name);
		}
		server.setHandler(context);
		server.start();
		// ask removes this prefix from Location headers, so tests compare paths such as
		// '/app/flow?webFlowId=webFlow-0'.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void newVisitor() {
		// Each test starts with no cookie, so the server opens a new session and flow ids count
		// from webFlow-0 again.
		cookie = null;
	}

	/** Sends a request in this test's session; answers the Location header, or else the body. */
	private String ask(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so the test sees the Location that the servlet chose.
		connection.setInstanceFollowRedirects(false);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		// Any 4xx or 5xx status fails the test at once.
		assertTrue(connection.getResponseCode() < 400);
		String setCookie = connection.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// Keeps only the 'name=value' part before the first ';' and drops attributes such as
			// Path, which is the form a Cookie request header takes; the stored cookie is replaced
			// only when a new one is set.
			cookie = setCookie.split(";")[0];
		}
		if (connection.getHeaderField("Location") != null) {
			// Removing base turns an absolute Location into the path and query that the tests
			// compare.
			return connection.getHeaderField("Location").replace(base, "");
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			// Reads until read returns -1, then decodes the whole body as UTF-8 at once, so
			// multi-byte characters are never split.
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
		}
		return body.toString("UTF-8");
	}

	@Test
	public void newVisitorsGetNewFlowsOfTheirSession() throws Exception {
		// The first request without a flow id creates webFlow-0 and redirects to it, and a pageId
		// is carried into the redirect. An id the session does not know, here webFlow-9, is not
		// used as given: a new flow, webFlow-2, is made instead.
		assertEquals("/app/flow?webFlowId=webFlow-0", ask("/app/flow", null));
		assertEquals("/app/flow?webFlowId=webFlow-1&pageId=help", ask("/app/flow?pageId=help", null));
		assertTrue(ask("/app/flow?webFlowId=webFlow-1", null).contains("flow=webFlow-1 state=start"));
		assertEquals("/app/flow?webFlowId=webFlow-2", ask("/app/flow?webFlowId=webFlow-9", null));
	}

	@Test
	public void uniqueFlowIsOnePerSession() throws Exception {
		// The unique servlet keeps one flow per session and its URL needs no webFlowId; even a
		// foreign webFlowId reaches the same flow, as 'calls=[record a]' shows. Dropping the
		// cookie starts a new session, whose flow has an empty call list.
		assertEquals("/app/unique", ask("/app/unique", null));
		ask("/app/unique?transitionId=next&who=a", null);
		assertTrue(ask("/app/unique?webFlowId=other", null).contains("flow=unique state=start\ncalls=[record a]"));
		cookie = null;
		ask("/app/unique", null);
		assertTrue(ask("/app/unique", null).contains("calls=[]"));
	}

	@Test
	public void knownFlowRunsTransitionAndRendersView() throws Exception {
		ask("/app/flow", null);
		// Parameters sent in a POST body are read the same way as query parameters.
		assertTrue(ask("/app/flow", "webFlowId=webFlow-0&transitionId=next&who=ann").contains("state=edit\ncalls=[record ann, choose]"));
		// The flow lacks the 'admin' permission here, yet the view still renders and the state
		// stays 'edit'.
		assertTrue(ask("/app/flow?webFlowId=webFlow-0&transitionId=admin", null).contains("state=edit"));
		assertEquals("help of true\n", ask("/app/flow?webFlowId=webFlow-0&pageId=help", null));
		assertTrue(ask("/app/flow?webFlowId=webFlow-0", null).contains("state=edit"));
	}

	@Test
	public void tagsWriteLinksAndForms() throws Exception {
		ask("/app/flow", null);
		String page = ask("/app/flow?webFlowId=webFlow-0", null);
		assertTrue(page.contains("[next available]"));
		// The flow lacks the 'admin' permission, so that marker is absent.
		assertFalse(page.contains("[admin available]"));
		assertTrue(page.contains("<form method=\"post\" action=\"javascript:void%200\" onsubmit=\"javascript:submitWebFlowForm(this, 'webFlow-0', 'next');\">[ajax form]</form>"));
		assertTrue(page.contains("<form method=\"post\" action=\"/app/flow\"><input type=\"hidden\" name=\"webFlowId\" value=\"webFlow-0\" /><input type=\"hidden\" name=\"transitionId\" value=\"next\" />[plain form]</form>"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"webFlowId\" value=\"\" /><input type=\"hidden\" name=\"transitionId\" value=\"next\" />[new form]"));
		assertTrue(page.contains("<a href=\"?webFlowId=webFlow-0&pageId=help&\">[page]</a>"));
		assertTrue(page.contains("onclick=\"javascript:submitWebFlowLink('webFlow-0', 'next','who=x+y&');\">[ajax link]</a>"));
		assertTrue(page.contains("<a href=\"?webFlowId=webFlow-0&transitionId=next&who=z&\">[plain link]</a>"));
		assertTrue(page.contains("onclick=\"javascript:submitWebFlowLink('', 'next','cloneWebFlowId=webFlow-0&');\">[clone]</a>"));
		assertTrue(page.contains("<a href=\"?transitionId=next&\">[new]</a>"));
	}

	@Test
	public void newFlowLinksCloneAndRunTheirTransition() throws Exception {
		ask("/app/flow", null);
		ask("/app/flow", "webFlowId=webFlow-0&transitionId=next&who=ann");
		// There is no webFlowId, and cloneWebFlowId names the source, so the new flow webFlow-1
		// starts from webFlow-0's state and calls and then runs 'again'. The source keeps only its
		// own two calls, which depends on TestPeer.clonePeer copying the list.
		assertEquals("/app/flow?webFlowId=webFlow-1", ask("/app/flow?transitionId=again&who=bob&cloneWebFlowId=webFlow-0&", null));
		assertTrue(ask("/app/flow?webFlowId=webFlow-1", null).contains("state=edit\ncalls=[record ann, choose, record bob, choose]"));
		assertTrue(ask("/app/flow?webFlowId=webFlow-0", null).contains("state=edit\ncalls=[record ann, choose]\n"));
		// An Ajax request with an empty webFlowId makes a new flow and answers with a script that
		// moves the browser to it; its quotes arrive as '&#39;' because the script sits escaped
		// inside the XML envelope.
		assertTrue(ask("/app/flow", "ajax=true&webFlowId=&transitionId=next&who=cy").contains("&#39;/app/flow?webFlowId=webFlow-2&#39;;"));
		assertTrue(ask("/app/flow?webFlowId=webFlow-2", null).contains("state=edit\ncalls=[record cy, choose]"));
	}

	@Test
	public void ajaxAnswersAreActedOnByTheClientScript() throws Exception {
		// The first eval sets up just enough of a browser for the script: getElementById records
		// each element it hands out in 'elements', and alert and window.open store their argument
		// so the assertions can read it.
		ScriptEngine script = new ScriptEngineManager().getEngineByName("nashorn");
		script.eval("var elements = {}; var document = { location: {}, getElementById: function(id) { return elements[id] = {}; } };"
				+ " var alerted, opened; function alert(message) { alerted = message; } var window = { open: function(url) { opened = url; } };");
		script.eval(new InputStreamReader(getClass().getResourceAsStream("/META-INF/resources/nortera/webflow.js"), "UTF-8"));

		// xml() first checks that the answer parses as XML, then webFlowAnswer acts on it, and for
		// a page request it is expected to set document.location.href.
		script.put("answer", xml(ask("/app/flow", "ajax=true&pageId=help")));
		script.eval("webFlowAnswer(answer)");
		assertEquals("/app/flow?webFlowId=webFlow-0&pageId=help", script.eval("document.location.href"));

		// The envelope is a response element with a code and a content. A transition with no
		// renderer of its own answers with a reload, and a page request on a known flow answers
		// with a move to the page's view URL.
		assertTrue(ask("/app/flow", "ajax=true&webFlowId=webFlow-0&transitionId=next").endsWith("<response><code>javascript</code><content>document.location.reload();</content></response>"));
		assertTrue(ask("/app/flow", "ajax=true&webFlowId=webFlow-0&pageId=help").contains("<content>document.location.href = &#39;/help.jsp&#39;;</content>"));

		// The 'next' request above moved the flow to 'order.edit'; 'home' takes it back to 'start'
		// before 'show' runs, as in the engine test.
		ask("/app/flow", "webFlowId=webFlow-0&transitionId=home");
		// The text holds markup, an entity and both kinds of quote, and it must reach innerHTML
		// and the alert exactly as sent, so the envelope's escaping has to be undone exactly once.
		script.put("answer", xml(ask("/app/flow", "ajax=true&webFlowId=webFlow-0&transitionId=show&text=" + URLEncoder.encode("<b>&amp; 'q' \"d\"</b>", "UTF-8"))));
		script.eval("webFlowAnswer(answer)");
		assertEquals("<b>&amp; 'q' \"d\"</b>", script.eval("elements.text.innerHTML"));
		// The page update's flag makes the server include /help.jsp, so the element gets the
		// page's rendered output and not its URL.
		assertEquals("help of true\n", script.eval("elements.page.innerHTML"));
		assertEquals("a < b", script.eval("evaluated"));
		assertEquals("<b>&amp; 'q' \"d\"</b>", script.eval("alerted"));
		assertEquals("/help.jsp?a=1&b=2", script.eval("opened"));
	}

	/** Answers the AJAX answer once an XML parser has read it as well-formed. */
	private static String xml(String answer) throws Exception {
		// Encodes the answer with ISO-8859-1, one byte per character; the parsed document is
		// thrown away, because only a parse failure, raised as an exception, matters here.
		new XmlParser().load(new ByteArrayInputStream(answer.getBytes("ISO-8859-1")));
		return answer;
	}

	/**
	 * A minimal ServletConfig for calling init directly: it names the servlet, shares the running
	 * Jetty context, and answers only the 'definition-file' parameter, while getInitParameterNames
	 * returns null.
	 */
	private static ServletConfig config(final String name, final String definitionFile) {
		return new ServletConfig() {
			public String getServletName() {
				return name;
			}

			public ServletContext getServletContext() {
				return context.getServletContext();
			}

			public String getInitParameter(String parameter) {
				return "definition-file".equals(parameter) ? definitionFile : null;
			}

			public Enumeration<String> getInitParameterNames() {
				return null;
			}
		};
	}

	@Test
	public void servletInitErrors() {
		// Three refusals: a missing definition file; 'wild', which is not a servlet registered in
		// the context and gets the wildcard message; and unique.xml, which the running 'unique'
		// servlet has already loaded.
		assertEquals("Missing 'definition-file' init parameter for webflow servlet definition",
				assertThrows(ServletException.class, () -> new WebFlowServlet().init(config("flow", null))).getMessage());
		assertEquals("WebFlow servlet does not support wildcards-based mappings",
				assertThrows(ServletException.class, () -> new WebFlowServlet().init(config("wild", "/WEB-INF/flow.xml"))).getMessage());
		assertEquals("A single WebFlow definition cannot be loaded in two servlets",
				assertThrows(ServletException.class, () -> new WebFlowServlet().init(config("other", "/WEB-INF/unique.xml"))).getMessage());
	}
}
