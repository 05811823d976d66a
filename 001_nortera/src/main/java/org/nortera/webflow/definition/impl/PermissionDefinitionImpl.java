package org.nortera.webflow.definition.impl;

import org.nortera.webflow.definition.base.PermissionDefinition;

/**
 * Implementation of permission definition for transitions.
 * 
 */
public class PermissionDefinitionImpl implements PermissionDefinition {
	// Class fields
	private String permission;
	
	/**
	 * Creates a new PermissionDefinitionImpl.
	 * 
	 * @param permission Name of permission.
	 */
	public PermissionDefinitionImpl(String permission) {
		// Fixed at construction. The value is only a name and is not checked here.
		this.permission = permission;
	}
	
	@Override
	public String getPermission() {
		return permission;
	}
	
}
