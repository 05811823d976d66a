package org.nortera.webflow.definition.impl;

import java.util.HashMap;
import java.util.Map;

import org.nortera.webflow.definition.base.PageDefinition;
import org.nortera.webflow.definition.base.StateDefinition;
import org.nortera.webflow.definition.base.TransitionDefinition;
import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.instance.WebFlowPeer;

/**
 * Implementation of a web flow definition.
 * 
 */
public class WebFlowDefinitionImpl implements WebFlowDefinition {
	// Class fields
	private String id;
	private boolean unique;
	/**
	 * Stored as given. This class never instantiates the peer.
	 */
	private Class<WebFlowPeer> peerClass;
	private Map<String, PageDefinition> pages;
	private Map<String, StateDefinition> states;
	private Map<String, TransitionDefinition> transitions;
	/**
	 * Global transitions are kept apart: getTransition never searches them, only
	 * getGlobalTransition does.
	 */
	private Map<String, TransitionDefinition> globalTransitions;
	
	/**
	 * Creates a new WebFlowDefinitionImpl.
	 * 
	 * @param id Web flow id.
	 * @param unique If web flow is unique.
	 * @param peerClass Peer class used in web flow.
	 */
	public WebFlowDefinitionImpl(String id, boolean unique, Class<WebFlowPeer> peerClass) {
		this.id = id;
		this.unique = unique;
		this.peerClass = peerClass;
		
		pages = new HashMap<String, PageDefinition>();
		states = new HashMap<String, StateDefinition>();
		transitions = new HashMap<String, TransitionDefinition>();
		globalTransitions = new HashMap<String, TransitionDefinition>();
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public boolean isUnique() {
		return unique;
	}
	
	@Override
	public Class<WebFlowPeer> getPeerClass() {
		return peerClass;
	}

	@Override
	public PageDefinition getPage(String id) {
		return pages.get(id);
	}
	
	/**
	 * Adds a page definition to the already defined pages.
	 * 
	 * @param page New page definition to add.
	 */
	public void addPage(PageDefinition page) {
		pages.put(page.getId(), page);
	}
	
	@Override
	public StateDefinition getState(String id) {
		// Same dot-path rule as StateDefinitionImpl: "a.b" finds top-level state "a", then asks it
		// for "b". A missing segment returns null, and a null id throws NullPointerException.
		int parentSeparator = id.indexOf('.');
		if(parentSeparator >= 0) {
			String parentId = id.substring(0, parentSeparator);
			id = id.substring(parentSeparator + 1); 
			StateDefinition parent = states.get(parentId);
			
			return parent != null ? parent.getState(id) : null;
		} else {
			return states.get(id);
		}
	}

	/**
	 * Adds a state definition to the already defined states.
	 * 
	 * @param state New state definition to add.
	 */
	public void addState(StateDefinition state) {
		// A state with the same id replaces the earlier one.
		states.put(state.getId(), state);
	}
	
	@Override
	public TransitionDefinition getTransition(String id, boolean cascading) {
		// A direct top-level match comes first. With cascading, "s.t" is handed to state "s" as
		// "t", which can descend further. Without a dot or without cascading, a miss returns null.
		TransitionDefinition definition = transitions.get(id);
		if(definition == null && cascading) {
			int separatorIndex = id.indexOf('.');
			if(separatorIndex >= 0) {
				String parentId = id.substring(0, separatorIndex);
				id = id.substring(separatorIndex + 1); 
				StateDefinition parent = states.get(parentId);
				
				return parent != null ? parent.getTransition(id, cascading) : null;
			}
		}
		
		return definition;
	}
	
	/**
	 * Adds a transition definition to the already defined transitions.
	 * 
	 * @param transition New transition definition to add.
	 */
	public void addTransition(TransitionDefinition transition) {
		// Keyed by id. Global transitions use a separate map, so the same id can exist in both.
		transitions.put(transition.getId(), transition);
	}

	@Override
	public TransitionDefinition getGlobalTransition(String id) {
		return globalTransitions.get(id);
	}
	
	/**
	 * Adds a global transition definition to the already defined global transitions.
	 * 
	 * @param transition New global transition definition to add.
	 */
	public void addGlobalTransition(TransitionDefinition transition) {
		// The map chosen decides lookup, not the transition's isGlobal() value.
		globalTransitions.put(transition.getId(), transition);
	}
}
