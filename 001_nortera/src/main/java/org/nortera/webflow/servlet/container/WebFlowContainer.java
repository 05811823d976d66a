package org.nortera.webflow.servlet.container;

import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;

/**
 * Stores the flows of one definition; subclasses decide whether one or many instances exist.
 */
public abstract class WebFlowContainer {
	
	protected WebFlowDefinition webFlowDefinition;
	
	/**
	 * Must be set before createWebFlow, which passes it to the engine.
	 */
	public void setWebFlowDefinition(WebFlowDefinition webFlowDefinition) {
		this.webFlowDefinition = webFlowDefinition;
	}
		
	public abstract WebFlow getWebFlow(String webFlowId);
	
	public abstract WebFlow createWebFlow() throws WebFlowException;

	/**
	 * A container that holds one flow keeps it, so by default the clone is that flow.
	 */
	public WebFlow cloneWebFlow(WebFlow webFlow) throws WebFlowException {
		return createWebFlow();
	}

}
