/*
 * A transition that stands in for another one: it keeps its own id and path plus the id of its
 * target, and forwards calls, results, default result, permission and the global flag to the
 * target set through loadRef. Until loadRef gives it a non-null target, each of those forwarding
 * getters throws a RuntimeException.
 */
package org.nortera.webflow.definition.impl;

import java.util.List;

import org.nortera.webflow.definition.base.CallDefinition;
import org.nortera.webflow.definition.base.PermissionDefinition;
import org.nortera.webflow.definition.base.ResultDefinition;
import org.nortera.webflow.definition.base.TransitionDefinition;
import org.nortera.webflow.definition.base.TransitionReferenceDefinition;

/**
 * Implementation of a transition reference.
 * 
 */
public class TransitionReferenceDefinitionImpl implements TransitionReferenceDefinition {
	// Class fields
	private String id;
	private String path;
	private String referenceId;
	/**
	 * Null from construction until loadRef runs; every forwarding getter reads it.
	 */
	private TransitionDefinition reference;
	
	/**
	 * Creates a new TransitionReferenceDefinitionImpl.
	 * 
	 * @param id Transition reference id.
	 * @param path Transition reference path.
	 * @param referenceId Transition referenced by id.
	 */
	public TransitionReferenceDefinitionImpl(String id, String path, String referenceId) {
		this.id = id;
		this.path = path;
		this.referenceId = referenceId;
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
	public String getReferenceId() {
		return referenceId;
	}

	/**
	 * Sets the reference transition for this transition reference.
	 * 
	 * @param reference Transition to reference.
	 */
	public void loadRef(TransitionDefinition reference) {
		this.reference = reference;
	}
	
	/**
	 * Each forwarding getter calls this first, so an unresolved reference fails with the reference
	 * id in the message instead of a NullPointerException.
	 */
	private void checkForReference() {
		if(reference == null) {
			throw new RuntimeException("Transition reference not found: '" + referenceId);
		}
	}
	
	@Override
	public List<CallDefinition> getCalls() {
		checkForReference();
		return reference.getCalls();
	}

	@Override
	public ResultDefinition getDefaultResult() {
		checkForReference();
		return reference.getDefaultResult();
	}

	@Override
	public ResultDefinition getResult(String id) {
		checkForReference();
		return reference.getResult(id);
	}

	@Override
	public PermissionDefinition getPermission() {
		checkForReference();
		return reference.getPermission();
	}

	@Override
	public boolean isGlobal() {
		checkForReference();
		return reference.isGlobal();
	}
	
	@Override
	public boolean isInherited() {
		// Answered here without delegating, so it works even before loadRef.
		return false;
	}
}
