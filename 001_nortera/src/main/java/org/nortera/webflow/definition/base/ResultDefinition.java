package org.nortera.webflow.definition.base;

/**
 * Definition of the result of a transition in a web flow.
 * 
 */
public interface ResultDefinition {
	/**
	 * The unique id of the result.
	 * 
	 * @return The result id.
	 */
	public String getId();
	
	/**
	 * The id of the next state navigated to when getting the result.
	 * 
	 * @return Next state id.
	 */
	public String getStateId();
	
	/**
	 * If this result is the default result of its transition.
	 * 
	 * @return If result is default.
	 */
	public boolean isDefault();
}
