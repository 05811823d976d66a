package org.nortera.webflow.definition.impl;

import org.nortera.webflow.definition.base.PageDefinition;
import org.nortera.webflow.definition.base.ViewDefinition;

/**
 * Implementation of a page definition.
 * 
 */
public class PageDefinitionImpl implements PageDefinition {
	// Class fields
	private String id;
	private ViewDefinition view;
	
	/**
	 * Creates new PageDefinitionImpl.
	 * 
	 * @param id Page id.
	 * @param view Page view.
	 */
	public PageDefinitionImpl(String id, ViewDefinition view) {
		// Id and view are fixed at construction. WebFlowDefinitionImpl.addPage keys pages by this
		// id.
		this.id = id;
		this.view = view;
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public ViewDefinition getView() {
		return view;
	}
}
