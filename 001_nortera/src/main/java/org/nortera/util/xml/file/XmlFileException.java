package org.nortera.util.xml.file;

import org.nortera.util.xml.XmlException;

/**
 * Exception related to creating or handling XML files.
 * 
 */
public class XmlFileException extends XmlException {
	private static final long serialVersionUID = 6479119180067531076L;
	
	/**
	 * Creates a new XmlFileException.
	 * 
	 * @param message The error message describing the exception.
	 */
	public XmlFileException(String message) {
		// Delegates with a null cause so both constructors share one path; getCause() then returns
		// null.
		this(message, null);
	}
	
	/**
	 * Creates a new XmlFileException.
	 * 
	 * @param message The error message describing the exception.
	 * @param source The original exception causing this exception.
	 */
	public XmlFileException(String message, Throwable source) {
		super(message, source);
	}
}
