package org.nortera.webflow.definition.base;

import java.util.List;

/**
 * Definition of a transition in a state of a webflow.
 * 
 */
public interface TransitionDefinition {
	/**
	 * The unique id of this transition.
	 * 
	 * @return Transition id.
	 */
	public String getId();
	
	/**
	 * The path of this transition.
	 * 
	 * @return Path of transition.
	 */
	public String getPath();
	
	/**
	 * The permission under which the execution of this transition is allowed.
	 * 
	 * @return Get permission.
	 */
	public PermissionDefinition getPermission();
	
	/**
	 * The call stack of this transition.
	 * 
	 * @return Call stack.
	 */
	public List<CallDefinition> getCalls();
	
	/**
	 * The default result added when no result was found in the execution of the transition.
	 * 
	 * @return Default result.
	 */
	public ResultDefinition getDefaultResult();
	
	/**
	 * The result for the given <code>id</code> if the <code>id</code> was found in the execution of the transition.
	 * 
	 * @param id Id of search result.
	 * @return Found result.
	 */
	public ResultDefinition getResult(String id);
	
	/**
	 * If this transition is global and is valid from every page.
	 * 
	 * @return Transition is global.
	 */
	public boolean isGlobal();
	
	/**
	 * If this transition is inherited.
	 * 
	 * @return Transition is inherited.
	 */
	public boolean isInherited();
}
