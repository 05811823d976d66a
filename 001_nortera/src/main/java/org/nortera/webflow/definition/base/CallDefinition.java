package org.nortera.webflow.definition.base;

/**
 * Definition of the CALL step of a particular webflow transition.
 * 
 */
public interface CallDefinition {
	/**
	 * Get the name of the method which is called by this call step.
	 * 
	 * @return Name of the method called.
	 */
	public String getMethod();
}
