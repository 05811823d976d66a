package org.nortera.webflow.definition.impl;

import org.nortera.webflow.definition.base.CallDefinition;

/**
 * Implementation of a call definition.
 * 
 */
public class CallDefinitionImpl implements CallDefinition {
	// Class fields
	private String method;
	
	/**
	 * Creates a new CallDefinitionImpl.
	 * 
	 * @param method Call method name.
	 */
	public CallDefinitionImpl(String method) {
		// Set once with no setter, so a call's method never changes after construction.
		this.method = method;
	}
	
	@Override
	public String getMethod() {
		return method;
	}
}
