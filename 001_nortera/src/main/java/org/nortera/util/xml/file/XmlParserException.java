package org.nortera.util.xml.file;

import org.nortera.util.xml.XmlException;

/**
 * Exception related to handling XML errors.
 * 
 */
public class XmlParserException extends XmlException {
	private static final long serialVersionUID = -8131137535763962147L;
	
	/**
	 * Creates a new XmlParserException.
	 * 
	 * @param message The error message describing the exception.
	 * @param source The original exception causing this exception.
	 */
	public XmlParserException(String message, Throwable source) {
		// Only a cause-taking constructor exists, so every parser failure wraps its underlying
		// exception.
		super(message, source);
	}
}
