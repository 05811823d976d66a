package org.nortera.webflow.definition.base;

/**
 * Definition of the permission for a specific transition.
 * 
 */
public interface PermissionDefinition {
	/**
	 * The name of the permission for a transition.
	 * 
	 * @return Name of the permission.
	 */
	public String getPermission();
}
