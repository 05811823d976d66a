package org.nortera.webflow.servlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.nortera.webflow.instance.WebFlow;

/**
 * A request made to a WebFlow: the flow it is for, the transition it asks for, and the parameters
 * that the peer's call methods read.
 */
public class WebFlowRequest {

	private WebFlow webFlow;

	private String transitionId;

	private Map<String, String[]> parameters;

	/**
	 * Wraps a servlet request; the transition is its 'transitionId' parameter.
	 */
	public WebFlowRequest(WebFlow webFlow, HttpServletRequest request) {
		this(webFlow, request.getParameter(Constants.REQUEST_TRANSITION_ID), request.getParameterMap());
	}

	public WebFlowRequest(WebFlow webFlow, String transitionId, Map<String, String[]> parameters) {
		this.webFlow = webFlow;
		this.transitionId = transitionId;
		this.parameters = parameters;
	}

	public WebFlow getWebFlow() {
		return this.webFlow;
	}

	/**
	 * Returns null when the request asks for no transition.
	 */
	public String getTransitionId() {
		return this.transitionId;
	}

	/**
	 * Returns the first value of the named parameter, or null when the request does not have it.
	 */
	public String getParameter(String name) {
		String[] values = (this.parameters != null) ? this.parameters.get(name) : null;
		return (values != null && values.length > 0) ? values[0] : null;
	}

}
