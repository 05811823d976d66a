package org.nortera.webflow.servlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.instance.WebFlow;

/**
 * Entry point for one flow definition; GET and POST are handled identically.
 */
public class WebFlowServlet extends HttpServlet {

	// Registered servlets, keyed by the id of the WebFlow definition they load
	private static Map<String, WebFlowServlet> servlets = new HashMap<String, WebFlowServlet>();

	/**
	 * Definition ids must be unique across servlets; a second servlet loading the same id fails
	 * its init.
	 */
	private static void addServlet(WebFlowServlet servlet) throws ServletException {
		String webFlowDefinitionId = servlet.getConfiguration().getDefinition().getId();
		// Make sure we do not have the same WebFlow definition on two different servlets
		if (servlets.containsKey(webFlowDefinitionId)) {
			throw new ServletException("A single WebFlow definition cannot be loaded in two servlets");
		}
		servlets.put(webFlowDefinitionId, servlet);
	}

	/**
	 * Returns null when no servlet has registered the flow's definition id.
	 */
	public static WebFlowServlet getServlet(WebFlow webFlow) {
		return getServlet(webFlow.getDefinition().getId());
	}

	public static WebFlowServlet getServlet(String webFlowDefinitionId) {
		return servlets.get(webFlowDefinitionId);
	}

	private WebFlowServletConfiguration configuration;

	/**
	 * The configuration must be built before registration, because addServlet reads the definition
	 * id from it.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Retrieve the configuration based on the servlet config
		this.configuration = new WebFlowServletConfiguration(config);
		// Register the servlet in the server repository
		WebFlowServlet.addServlet(this);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handle(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handle(request, response);
	}

	private void handle(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// We get the request handler instance for the context, and the webflow request handling for us
		WebFlowRequestHandler.getInstance(this).handle(request, response);
	}

	public WebFlowServletConfiguration getConfiguration() {
		return configuration;
	}

}
