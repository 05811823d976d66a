/*
 * Holds at most one flow for a definition, created lazily under the fixed id "unique". Every later
 * create returns that same instance, and lookup ignores the id it is given.
 */
package org.nortera.webflow.servlet.container;

import org.nortera.webflow.engine.WebFlowEngine;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;

public class SingleWebFlowContainer extends WebFlowContainer {
	
	private WebFlowPersistence persistence;
	
	private WebFlow webFlow;

	public SingleWebFlowContainer(WebFlowPersistence persistence) {
		this.persistence = persistence;
	}
	
	public WebFlow getWebFlow(String webFlowId) {
		return this.webFlow;
	}

	public synchronized WebFlow createWebFlow() throws WebFlowException {
		if (this.webFlow == null) {
			this.webFlow = WebFlowEngine.getInstance().createNewWebFlow(this.persistence, this.webFlowDefinition, "unique");
		}
		return this.webFlow;
	}

}
