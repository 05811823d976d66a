package org.nortera.webflow.definition.base;

/**
 * Definition of a state in the webflow.
 * 
 */
public interface StateDefinition {
	/**
	 * The unique id of this state.
	 * 
	 * @return State id.
	 */
	public String getId();
	
	/**
	 * The path of this state.
	 * 
	 * @return Path of state.
	 */
	public String getPath();
	
	/**
	 * The view of this state.
	 * 
	 * @return Get view.
	 */
	public ViewDefinition getView();
	
	/**
	 * This state definition can hold sub states.
	 * This method finds the state definition (nested or direct) to the given <code>id</code>.
	 * 
	 * @param id Substate id/path.
	 * @return Found state definition.
	 */
	public StateDefinition getState(String id);
	
	/**
	 * State definition can hold transitions for the state as well.
	 * This method finds the transition under the current state definition with the given <code>id</code>.
	 * If the <code>cascading</code> argument is <i>true</i> the transition is searched recursive in
	 * sub states too.
	 * 
	 * @param id Transition id.
	 * @param cascading Search recursive in sub states.
	 * @return Found transition definition.
	 */
	public TransitionDefinition getTransition(String id, boolean cascading);
}
