package org.nortera.webflow.definition.impl;

import org.nortera.webflow.definition.base.ResultDefinition;

/**
 * Implementation of result definition.
 * 
 */
public class ResultDefinitionImpl implements ResultDefinition {
	// Class fields
	private String id;
	private String stateId;
	private boolean isDefault;
	
	/**
	 * Creates a new ResultDefinitionImpl.
	 * 
	 * @param id Result id.
	 * @param stateId State id.
	 * @param isDefault If transition result is default.
	 */
	public ResultDefinitionImpl(String id, String stateId, boolean isDefault) {
		this.id = id;
		this.stateId = stateId;
		// This is only a flag. TransitionDefinitionImpl.addResult makes a flagged result the
		// transition's default, and the last one added wins.
		this.isDefault = isDefault;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getStateId() {
		return stateId;
	}

	@Override
	public boolean isDefault() {
		return isDefault;
	}
}
