package org.nortera.webflow.definition.base;

import org.nortera.webflow.instance.WebFlowPeer;

/**
 * The WebFlow definition represents a web flow and is used by the web flow engine.
 * 
 */
public interface WebFlowDefinition {
	/**
	 * The id of the web flow.
	 * 
	 * @return Get id.
	 */
	public String getId();
	
	/**
	 * If the web flow runs as a unique web flow.
	 * 
	 * @return If web flow is unique.
	 */
	public boolean isUnique();
	
	/**
	 * The type of the web flow peer used by the web flow. The WebFlow definition contains the logical model and the peer is
	 * the implementation which is used in the calls of the web flow.
	 * 
	 * @return Get peer class the web flow is using.
	 */
	public Class<WebFlowPeer> getPeerClass();
	
	/**
	 * Returns the page definition for the given <code>id</code>.
	 * 
	 * @param id Id of the page.
	 * @return Found page.
	 */
	public PageDefinition getPage(String id);
	
	/**
	 * Returns the state definition for the given <code>id</code> path.
	 * Id path can be nested.
	 * 
	 * @param id Id path.
	 * @return Found state.
	 */
	public StateDefinition getState(String id);
	
	/**
	 * Returns the transition definition for the given <code>id</code> in the current used definition.
	 * If <code>cascading</code> is <i>true</i> the flow searches recursive for the given <code>id</code>.
	 * 
	 * @param id Id of the transition.
	 * @param cascading Search recursive for the given <code>id</code>.
	 * @return Found transition.
	 */
	public TransitionDefinition getTransition(String id, boolean cascading);
	
	/**
	 * Returns the global transition definition for the given <code>id</code>.
	 * 
	 * @param id Id of global transition.
	 * @return Found global transition.
	 */
	public TransitionDefinition getGlobalTransition(String id);
}
