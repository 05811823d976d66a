package org.nortera.webflow.definition.impl;

import java.util.HashMap;
import java.util.Map;

import org.nortera.webflow.definition.base.StateDefinition;
import org.nortera.webflow.definition.base.TransitionDefinition;
import org.nortera.webflow.definition.base.ViewDefinition;

/**
 * Implementation of a state definition.
 * 
 */
public class StateDefinitionImpl implements StateDefinition {
	// Class fields
	private String id;
	private String path;
	private ViewDefinition view;
	private Map<String, StateDefinition> states;
	private Map<String, TransitionDefinition> transitions;
	
	/**
	 * Creates a new StateDefinitionImpl.
	 * 
	 * @param id State id.
	 * @param path State path.
	 * @param view State view.
	 */
	public StateDefinitionImpl(String id, String path, ViewDefinition view) {
		this.id = id;
		this.path = path;
		this.view = view;
		
		states = new HashMap<String, StateDefinition>();
		transitions = new HashMap<String, TransitionDefinition>();
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public ViewDefinition getView() {
		return view;
	}
	
	@Override
	public StateDefinition getState(String id) {
		// Ids are dot-separated paths: "a.b.c" looks up sub state "a" here and asks it for "b.c".
		// A missing segment gives null.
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
	 * Adds a substate to the already defined sub states.
	 * 
	 * @param state New state to add.
	 */
	public void addState(StateDefinition state) {
		// Keyed by the state's own id, so a state with the same id replaces the earlier one.
		states.put(state.getId(), state);
	}
	
	@Override
	public TransitionDefinition getTransition(String id, boolean cascading) {
		// A direct match wins even if the id contains a dot. Otherwise, when cascading, "a.t"
		// becomes transition "t" inside sub state "a". A dotless miss gives null.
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
	 * Adds a transition to the already defined sub transitions.
	 * 
	 * @param transition New transition to add.
	 */
	public void addTransition(TransitionDefinition transition) {
		transitions.put(transition.getId(), transition);
	}
}
