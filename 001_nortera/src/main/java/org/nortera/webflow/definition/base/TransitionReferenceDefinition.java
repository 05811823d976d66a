package org.nortera.webflow.definition.base;

/**
 * Definition of a transition which is reference to another transition in the webflow.
 * 
 */
public interface TransitionReferenceDefinition extends TransitionDefinition {
	/**
	 * The id of the referenced transition.
	 * 
	 * @return Id of reference transition.
	 */
	public String getReferenceId();
}
