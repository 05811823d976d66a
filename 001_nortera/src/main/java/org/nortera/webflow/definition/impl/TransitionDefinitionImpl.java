package org.nortera.webflow.definition.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nortera.webflow.definition.base.CallDefinition;
import org.nortera.webflow.definition.base.PermissionDefinition;
import org.nortera.webflow.definition.base.ResultDefinition;
import org.nortera.webflow.definition.base.TransitionDefinition;

/**
 * Implementation of a transition definition.
 * 
 */
public class TransitionDefinitionImpl implements TransitionDefinition {
	// Class fields
	private String id;
	private String path;
	private boolean global;
	private boolean inherited;
	/**
	 * Null until setPermission is called.
	 */
	private PermissionDefinition permission;
	private List<CallDefinition> calls;
	/**
	 * Null until a result flagged default is added.
	 */
	private ResultDefinition defaultResult;
	private Map<String, ResultDefinition> results;
	
	/**
	 * Creates a new TransitionDefinitionImpl.
	 * 
	 * @param id Transition id.
	 * @param path Transition path.
	 * @param global If transition is global.
	 * @param inherited If transition is inherited.
	 */
	public TransitionDefinitionImpl(String id, String path, boolean global, boolean inherited) {
		this.id = id;
		this.path = path;
		this.global = global;
		this.inherited = inherited;
		
		// Calls keep insertion order. getCalls returns this list itself, so callers see and can
		// change it.
		calls = new ArrayList<CallDefinition>();
		results = new HashMap<String, ResultDefinition>();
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
	public List<CallDefinition> getCalls() {
		return calls;
	}
	
	/**
	 * Adds a new call definition after the other already existing calls.
	 * 
	 * @param call New call to add.
	 */
	public void addCall(CallDefinition call) {
		calls.add(call);
	}
	
	@Override
	public ResultDefinition getDefaultResult() {
		return defaultResult;
	}
	
	@Override
	public ResultDefinition getResult(String id) {
		return results.get(id);
	}
	
	/**
	 * Adds a new result to the already known result definitions.
	 * 
	 * @param result New result to add.
	 */
	public void addResult(ResultDefinition result) {
		// A default result is also reachable by id through getResult, and a later default replaces
		// an earlier one.
		if(result.isDefault()) {
			defaultResult = result;
		}
		
		// A result with the same id replaces the earlier one. defaultResult keeps pointing at
		// whatever result it was last set to.
		results.put(result.getId(), result);
	}
	
	@Override
	public PermissionDefinition getPermission() {
		return permission;
	}
	
	/**
	 * Sets the permission definition for the transition.
	 * 
	 * @param permission Permission definition.
	 */
	public void setPermission(PermissionDefinition permission) {
		this.permission = permission;
	}
	
	@Override
	public boolean isGlobal() {
		return global;
	}
	
	@Override
	public boolean isInherited() {
		return inherited;
	}
}
