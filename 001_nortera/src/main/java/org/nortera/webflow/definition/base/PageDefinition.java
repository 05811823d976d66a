package org.nortera.webflow.definition.base;

/**
 * Definition of a web flow page.
 * 
 */
public interface PageDefinition {
	/**
	 * The unique id of the page.
	 * 
	 * @return Page id.
	 */
	public String getId();
	
	/**
	 * The view of the page.
	 * 
	 * @return View of the page.
	 */
	public ViewDefinition getView();
}
