/*
 * Keeps any number of flows for one definition in a map keyed by generated ids of the form
 * "webFlow-N", and each new or cloned flow takes the next counter value. New flows come from the
 * engine and are bound to the shared persistence and definition. Lookup, creation and cloning all
 * lock the container, so the counter and the map always change together.
 */
package org.nortera.webflow.servlet.container;

import java.util.HashMap;
import java.util.Map;

import org.nortera.webflow.engine.WebFlowEngine;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;

public class MultipleWebFlowContainer extends WebFlowContainer {
	
	private WebFlowPersistence persistence;
	
	private int lastId;
	
	private Map<String, WebFlow> webFlows;
	
	public MultipleWebFlowContainer(WebFlowPersistence persistence) {
		this.persistence = persistence;
		this.lastId = 0;
		this.webFlows = new HashMap<String, WebFlow>();
	}
	
	public synchronized WebFlow getWebFlow(String webFlowId) {
		return this.webFlows.get(webFlowId);
	}

	public synchronized WebFlow createWebFlow() throws WebFlowException {
		String webFlowId = "webFlow-" + Integer.toString(this.getNewId());
		WebFlow webFlow = WebFlowEngine.getInstance().createNewWebFlow(this.persistence, this.webFlowDefinition, webFlowId);
		this.webFlows.put(webFlowId, webFlow);
		return webFlow;
	}
	
	public synchronized WebFlow cloneWebFlow(WebFlow webFlow) {
		String webFlowId = "webFlow-" + Integer.toString(this.getNewId());
		WebFlow clone = webFlow.clone(webFlowId);
		this.webFlows.put(webFlowId, clone);
		return clone;
	}
	
	private int getNewId() {
		// Post-increment means the first id is "webFlow-0", the next "webFlow-1", and so on.
		return this.lastId++;
	}

}
