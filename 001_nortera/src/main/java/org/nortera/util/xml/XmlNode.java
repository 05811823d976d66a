package org.nortera.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an XML document tree: a named element with attributes, text and child nodes.
 * 
 */
public class XmlNode {
	// Class fields
	private String name;
	private XmlNode parent;
	private String text;
	private Map<String, String> attributes;
	private List<XmlNode> children;
	
	/**
	 * Creates a new XmlNode and appends it to the children of its <i>parent</i>.
	 * 
	 * @param name The element name of the node.
	 * @param parent The parent node, or null for a root node.
	 */
	public XmlNode(String name, XmlNode parent) {
		this.name = name;
		this.parent = parent;
		attributes = new LinkedHashMap<String, String>();
		children = new ArrayList<XmlNode>();
		if(parent != null) {
			parent.children.add(this);
		}
	}
	
	/**
	 * Returns the parent node.
	 * 
	 * @return The parent node, or null for a root node.
	 */
	public XmlNode getParent() {
		return parent;
	}
	
	/**
	 * Returns the value of the attribute with the given <i>name</i>.
	 * 
	 * @param name The attribute name.
	 * @return The attribute value, or null if the node has no such attribute.
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}
	
	/**
	 * Sets the value of the attribute with the given <i>name</i>.
	 * 
	 * @param name The attribute name.
	 * @param value The attribute value.
	 */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
	
	/**
	 * Returns the text of the node.
	 * 
	 * @return The text, or null if the node has none.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Sets the text of the node.
	 * 
	 * @param text The new text.
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Returns the first child node with the given <i>name</i>.
	 * 
	 * @param name The element name of the child.
	 * @return The first child of that name, or null if there is none.
	 */
	public XmlNode getChild(String name) {
		List<XmlNode> found = getChildren(name);
		return found.isEmpty() ? null : found.get(0);
	}
	
	/**
	 * Returns the child nodes with the given <i>name</i>, in document order.
	 * 
	 * @param name The element name of the children.
	 * @return The children of that name; an empty list if there are none.
	 */
	public List<XmlNode> getChildren(String name) {
		List<XmlNode> found = new ArrayList<XmlNode>();
		for(XmlNode child : children) {
			if(child.name.equals(name)) {
				found.add(child);
			}
		}
		return found;
	}
	
	/**
	 * Returns the XML text of the node: its attributes, its text and its children, escaped so that
	 * XmlParser reads the same tree back.
	 */
	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<").append(name);
		for(Map.Entry<String, String> attribute : attributes.entrySet()) {
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue(), true)).append('"');
		}
		if(text == null && children.isEmpty()) {
			return xml.append("/>").toString();
		}
		xml.append('>');
		if(text != null) {
			xml.append(escape(text, false));
		}
		for(XmlNode child : children) {
			xml.append(child);
		}
		return xml.append("</").append(name).append('>').toString();
	}
	
	/**
	 * Escapes the markup characters of a <i>value</i>. Line breaks and tabs stay as they are in
	 * text, but not in an attribute, where the parser would turn them into spaces.
	 */
	private static String escape(String value, boolean attribute) {
		StringBuilder escaped = new StringBuilder();
		for(int i = 0; i < value.length(); i = value.offsetByCodePoints(i, 1)) {
			int c = value.codePointAt(i);
			switch(c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			default:
				if(c == '\r' || (attribute && c < 32)) {
					escaped.append("&#").append(c).append(';');
				} else {
					escaped.appendCodePoint(c);
				}
			}
		}
		return escaped.toString();
	}
}
