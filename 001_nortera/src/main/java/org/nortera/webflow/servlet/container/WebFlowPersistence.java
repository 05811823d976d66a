/*
 * Ties web flows to an HTTP session: one instance is stored as a session attribute and maps each
 * definition id to a container. That container is built on first use, as a single container when
 * the definition is unique and as a multiple container otherwise. Callers get the instance from a
 * request or a session, then create, look up or clone flows through it. Each call resolves the
 * container first and then delegates to it.
 */
package org.nortera.webflow.servlet.container;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.engine.WebFlowDefinitionRepository;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.servlet.Constants;

public class WebFlowPersistence {
	
	private HttpSession session;
	
	private Map<String, WebFlowContainer> containers;
	
	public static WebFlowPersistence getInstance(HttpServletRequest request) {
		return getInstance(request.getSession());
	}
	
	/**
	 * Static synchronized, so the check-then-set of the session attribute runs under the class
	 * lock. Two concurrent requests of one session get the same instance rather than each storing
	 * its own.
	 */
	public static synchronized WebFlowPersistence getInstance(HttpSession session) {
		WebFlowPersistence persistence = (WebFlowPersistence)session.getAttribute(Constants.SESSION_WEBFLOW_CONTAINER);
		if (persistence == null) {
			persistence = new WebFlowPersistence(session);
			session.setAttribute(Constants.SESSION_WEBFLOW_CONTAINER, persistence);
		}
		return persistence;
	}
	
	public WebFlowPersistence(HttpSession session) {
		this.session = session;
		this.containers = new HashMap<String, WebFlowContainer>();
	}

	public WebFlow getWebFlow(String webFlowDefinitionId, String webFlowId) {
		WebFlowContainer container = this.getWebFlowContainer(webFlowDefinitionId);
		return container.getWebFlow(webFlowId);
	}
	
	public WebFlow createWebFlow(String webFlowDefinitionId) throws WebFlowException {
		WebFlowContainer container = this.getWebFlowContainer(webFlowDefinitionId);
		return container.createWebFlow();
	}
	
	/**
	 * Creates a new WebFlow as the clone of the flow with the given id, or as a new instance when
	 * the container holds no such flow.
	 */
	public WebFlow createWebFlow(String webFlowDefinitionId, String cloneWebFlowId) throws WebFlowException {
		WebFlowContainer container = this.getWebFlowContainer(webFlowDefinitionId);
		// A null clone id skips the lookup, and a clone id not found in the container also leads
		// to a fresh flow. A single container ignores the id, so any non-null id yields its one
		// flow, whose default clone is that same flow.
		WebFlow webFlow = (cloneWebFlowId != null) ? container.getWebFlow(cloneWebFlowId) : null;
		return (webFlow != null) ? container.cloneWebFlow(webFlow) : container.createWebFlow();
	}
	
	private synchronized WebFlowContainer getWebFlowContainer(String webFlowDefinitionId) {
		WebFlowContainer container = this.containers.get(webFlowDefinitionId);
		if (container == null) {
			WebFlowDefinition webFlowDefinition = WebFlowDefinitionRepository.getInstance().getWebFlowDefinition(webFlowDefinitionId);
			if (webFlowDefinition.isUnique()) {
				container = new SingleWebFlowContainer(this);
			} else {
				container = new MultipleWebFlowContainer(this);
			}
			container.setWebFlowDefinition(webFlowDefinition);
			this.containers.put(webFlowDefinitionId, container);
		}
		return container;
	}
	
	public HttpSession getSession() {
		return this.session;
	}

}
