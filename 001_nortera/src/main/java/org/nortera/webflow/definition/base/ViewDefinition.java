package org.nortera.webflow.definition.base;

/**
 * Definition of a view in the webflow.
 * 
 */
public interface ViewDefinition {
	/**
	 * The URL of the view represented.
	 * 
	 * @return Get URL of view.
	 */
	public String getUrl();
}
