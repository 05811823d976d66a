package org.nortera.util.xml;

/**
 * An XML document, holding the tree of nodes under its root node.
 * 
 */
public class XmlDocument {
	// Class fields
	private XmlNode root;
	
	/**
	 * Creates an empty XML document, without a root node.
	 */
	public XmlDocument() {
		this(null);
	}
	
	/**
	 * Creates an XML document with the given <i>root</i> node.
	 * 
	 * @param root The root node of the document.
	 */
	public XmlDocument(XmlNode root) {
		this.root = root;
	}
	
	/**
	 * Returns the root node of the document.
	 * 
	 * @return The root node, or null for an empty document.
	 */
	public XmlNode getRoot() {
		return root;
	}
}
