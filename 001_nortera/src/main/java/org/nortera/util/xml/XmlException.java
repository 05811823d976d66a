package org.nortera.util.xml;

/**
 * Base class for all XML exceptions.
 * 
 */
public class XmlException extends Exception {
	/**
	 * Fixed serialVersionUID, so serialized instances stay readable across builds while the class
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1594441042467327372L;

	/**
	 * Creates a new XmlException.
	 * 
	 * @param message The error message describing the exception.
	 */
	public XmlException(String message) {
		super(message);
	}
	
	/**
	 * Creates a new XmlException.
	 * 
	 * @param message The error message describing the exception.
	 * @param source The original exception causing this exception.
	 */
	public XmlException(String message, Throwable source) {
		super(message, source);
	}
}
