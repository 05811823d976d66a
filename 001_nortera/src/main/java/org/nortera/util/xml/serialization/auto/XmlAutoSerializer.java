package org.nortera.util.xml.serialization.auto;

import org.nortera.util.xml.XmlNode;
import org.nortera.util.xml.serialization.XmlSerializeException;

/**
 * Auto serialization tool which can create XML representations and instances based on XmlAutoSerializable implementers.
 * 
 */
public class XmlAutoSerializer {
	/**
	 * Creates a new serializable instance from an XML node.
	 * 
	 * @param clazz The class of the object to create.
	 * @param node The XML node describing the objects properties.
	 * @return The created object.
	 */
	public static <T extends XmlAutoSerializable> T fromXml(Class<T> clazz, XmlNode node) throws XmlSerializeException {
		try {
			// Needs an accessible no-argument constructor on a concrete class. Abstract classes
			// and interfaces end in InstantiationException.
			T o = clazz.newInstance();
			// The instance is returned only after fromXml succeeds; its XmlSerializeException
			// passes through unchanged.
			o.fromXml(node);
			
			return o;
		} catch(IllegalAccessException iae) {
			throw new XmlSerializeException("Cannot create instance of class " + clazz.getCanonicalName(), iae);
		} catch(InstantiationException ie) {
			throw new XmlSerializeException("Cannot create instance of class " + clazz.getCanonicalName(), ie);
		}
	}
	
	/**
	 * Converts a serializable object into an XML node descriptor.
	 * 
	 * @param object The object to serialize.
	 * @return The XML node representing the object.
	 */
	public static XmlNode toXml(XmlAutoSerializable object) throws XmlSerializeException {
		return object.toXml();
	}
}
