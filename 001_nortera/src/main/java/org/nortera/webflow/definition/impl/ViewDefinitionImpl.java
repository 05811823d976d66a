package org.nortera.webflow.definition.impl;

import org.nortera.webflow.definition.base.ViewDefinition;

/**
 * Implementation of a view definition.
 * 
 */
public class ViewDefinitionImpl implements ViewDefinition {
	// Class fields
	private String method;
	private String url;
	
	/**
	 * Creates a new ViewDefinitionImpl.
	 * 
	 * @param method View method, as given by the definition file.
	 * @param url View URL.
	 */
	public ViewDefinitionImpl(String method, String url) {
		this.method = method;
		this.url = url;
	}
	
	@Override
	public String getUrl() {
		return url;
	}
}
