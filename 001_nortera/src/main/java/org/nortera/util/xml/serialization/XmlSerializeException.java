package org.nortera.util.xml.serialization;

import org.nortera.util.xml.XmlException;

/**
 * Exception related to serializing from or into XML.
 * 
 */
public class XmlSerializeException extends XmlException {
	private static final long serialVersionUID = 5455838785830947167L;

	/**
	 * Creates a new XmlSerializeException.
	 * 
	 * @param message The error message describing the exception.
	 */
	public XmlSerializeException(String message) {
		// Delegates with a null cause, so getCause() returns null for errors raised without an
		// underlying exception.
		this(message, null);
	}
	
	/**
	 * Creates a new XmlSerializeException.
	 * 
	 * @param message The error message describing the exception.
	 * @param source The original exception causing this exception.
	 */
	public XmlSerializeException(String message, Throwable source) {
		super(message, source);
	}
}
