package org.nortera.webflow.servlet;

import static org.nortera.webflow.servlet.Constants.REQUEST_PAGE_ID;
import static org.nortera.webflow.servlet.Constants.REQUEST_WEBFLOW_ID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.nortera.webflow.definition.base.PageDefinition;
import org.nortera.webflow.engine.WebFlowEngine;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.servlet.container.WebFlowPersistence;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptRedirectionRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowPageRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowRenderer;
import org.nortera.webflow.util.WebFlowUtils;

/**
 * Dispatches each servlet request to the normal or ajax path, which differ only in how the
 * response is rendered.
 */
public class WebFlowRequestHandler {

	// One request handler per servlet
	private static Map<WebFlowServlet, WebFlowRequestHandler> instances = new HashMap<WebFlowServlet, WebFlowRequestHandler>();

	/**
	 * Creates the handler lazily on first use; afterwards the same handler serves every request
	 * for that servlet.
	 */
	public static synchronized WebFlowRequestHandler getInstance(WebFlowServlet servlet) {
		WebFlowRequestHandler handler = instances.get(servlet);
		if (handler == null) {
			handler = new WebFlowRequestHandler(servlet);
			instances.put(servlet, handler);
		}
		return handler;
	}

	private WebFlowServlet servlet;

	private WebFlowRequestHandler(WebFlowServlet servlet) {
		this.servlet = servlet;
	}

	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Boolean.valueOf is true only for "true", in any letter case; a missing or other value
		// takes the normal path.
		if ((Boolean.valueOf(request.getParameter("ajax")))) {
			handleAsAjax(request, response);
		} else {
			handleAsNormal(request, response);
		}
	}

	private void handleAsNormal(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// Retrieve the WebFlow definition id (the one declared when the definition got loaded in the servlet)
			String webFlowDefinitionId = servlet.getConfiguration().getDefinition().getId();
			// Get the session for the WebFlow persistence service
			WebFlowPersistence webFlowPersistence = WebFlowPersistence.getInstance(request);
			// Attempt to find the WebFlow associated to the request
			WebFlow webFlow = webFlowPersistence.getWebFlow(webFlowDefinitionId, request.getParameter(Constants.REQUEST_WEBFLOW_ID));
			// If there is no WebFlow...
			if (webFlow == null) {
				// We create a new one, which runs the requested transition before the redirection.
				webFlow = createWebFlow(webFlowPersistence, webFlowDefinitionId, request);
				// The page id may be null.
				String pageId = request.getParameter(REQUEST_PAGE_ID);
				// Then we perform a redirection on the view associated to the page
				response.sendRedirect(WebFlowUtils.getViewUrl(webFlow, pageId));
			} else {
				// A WebFlow has been found, so we place it the request so that it can be used downstream
				WebFlowUtils.setWebFlow(request, webFlow);
				String pageId = request.getParameter(REQUEST_PAGE_ID);
				// A page id jumps straight to that page's view without running the engine or
				// changing the current state; whitespace around the id is trimmed before lookup.
				if (pageId != null) {
					// We need to go on a different state, so we place ourselves on the state corresponding to the page id

					// Retrieve the page in the definition
					PageDefinition page = webFlow.getDefinition().getPage(pageId.trim());
					// Retrieve the url in the view
					String url = page.getView().getUrl();
					WebFlowRenderer renderer = new WebFlowPageRenderer(url);
					renderer.render(request, response);
				} else {
					// Create the new WebFlow request wrapper
					WebFlowRequest webFlowRequest = new WebFlowRequest(webFlow, request);
					// Process it
					WebFlowEngine.getInstance().executeRequest(webFlowRequest);
					// Render the page for the current state
					String url = webFlow.getCurrentState().getView().getUrl();
					// The view is taken from the state the engine left the flow in, so
					// executeRequest must run before the URL is read.
					WebFlowRenderer renderer = new WebFlowPageRenderer(url);
					renderer.render(request, response);
				}
			}
		} catch (WebFlowException wfe) {
			// Only WebFlowException is translated; IOException and ServletException pass through
			// unchanged.
			throw new ServletException("An error occured within the webflow engine", wfe);
		}
	}

	/**
	 * Creates the new WebFlow of a request: the clone of the flow named by 'cloneWebFlowId' if it
	 * names one, else a new instance. The requested transition, if any, runs on it.
	 */
	private WebFlow createWebFlow(WebFlowPersistence webFlowPersistence, String webFlowDefinitionId, HttpServletRequest request) throws WebFlowException {
		WebFlow webFlow = webFlowPersistence.createWebFlow(webFlowDefinitionId, request.getParameter(Constants.REQUEST_CLONE_WEBFLOW_ID));
		WebFlowEngine.getInstance().executeRequest(new WebFlowRequest(webFlow, request));
		return webFlow;
	}

	/**
	 * Same lookup as the normal path, but responses are JavaScript redirections instead of
	 * rendered pages.
	 */
	private void handleAsAjax(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// Retrieve the WebFlow definition id (the one declared when the definition got loaded in the servlet)
			String webFlowDefinitionId = servlet.getConfiguration().getDefinition().getId();
			// Get the session for the WebFlow persistence service
			WebFlowPersistence webFlowPersistence = WebFlowPersistence.getInstance(request);
			// Attempt to find the WebFlow associated to the request
			WebFlow webFlow = webFlowPersistence.getWebFlow(webFlowDefinitionId, request.getParameter(REQUEST_WEBFLOW_ID));
			// If there is no WebFlow...
			if (webFlow == null) {
				// We create a new one, which runs the requested transition before the redirection.
				webFlow = createWebFlow(webFlowPersistence, webFlowDefinitionId, request);
				// We put the WebFlow into the request so that it can be used downstream
				WebFlowUtils.setWebFlow(request, webFlow);
				// We need to fetch the page id from the request
				String pageId = request.getParameter(REQUEST_PAGE_ID);
				// Then we perform a redirection on the view associated to the page
				WebFlowRenderer renderer = new WebFlowAjaxJavascriptRedirectionRenderer(WebFlowUtils.getViewUrl(webFlow, pageId));
				// Unlike the normal path, the new flow is stored on the request before rendering,
				// so the renderer can reach it.
				renderer.render(request, response);
			} else {
				// A WebFlow has been found, so we place it the request so that it can be used downstream
				WebFlowUtils.setWebFlow(request, webFlow);
				String pageId = request.getParameter(REQUEST_PAGE_ID);
				if (pageId != null) {
					// We need to go on a different state, so we place ourselves on the state corresponding to the page id

					// Retrieve the page in the definition
					PageDefinition page = webFlow.getDefinition().getPage(pageId.trim());
					// Retrieve the url in the view
					String url = page.getView().getUrl();
					WebFlowRenderer renderer = new WebFlowAjaxJavascriptRedirectionRenderer(url);
					renderer.render(request, response);
				} else {
					// Create the new WebFlow request wrapper
					WebFlowRequest webFlowRequest = new WebFlowRequest(webFlow, request);
					// Process it
					WebFlowRenderer renderer = WebFlowEngine.getInstance().executeRequest(webFlowRequest);
					// Here the renderer returned by the engine decides the response, not the
					// current state's view.
					renderer.render(request, response);
				}
			}
		} catch (WebFlowException wfe) {
			throw new ServletException("An error occured within the webflow engine", wfe);
		}
	}

}
