package org.nortera.util.xml.serialization.auto;

import org.nortera.util.xml.XmlNode;
import org.nortera.util.xml.serialization.XmlSerializeException;

/**
 * Implementers of this interface can be serialized by XmlAutoSerializer.
 * 
 */
public interface XmlAutoSerializable {
	/**
	 * Initializes the implementing class from an XML descriptor.
	 * 
	 * @param node The core node to parse.
	 * @throws XmlSerializeException if a problem occured while parsing the XML data.
	 */
	public void fromXml(XmlNode node) throws XmlSerializeException;
	
	/**
	 * Creates an XML representation of the implementing class.
	 * 
	 * @return The XML node with all properties of the serialized object.
	 * @throws XmlSerializeException if a problem occured while serializing the object.
	 */
	public XmlNode toXml() throws XmlSerializeException;
}
