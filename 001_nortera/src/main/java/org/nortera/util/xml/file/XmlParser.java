package org.nortera.util.xml.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.nortera.util.xml.XmlDocument;
import org.nortera.util.xml.XmlNode;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XmlParser is used to load and parse XML files from streams or files.
 * 
 */
public class XmlParser extends DefaultHandler {
	// Class fields
	private XmlNode rootNode;
	/**
	 * Parse state is kept in instance fields, so one instance parses only one document at a time.
	 */
	private XmlNode currentNode;
	private StringBuffer text;
	
	/**
	 * Loads the given XML file.
	 * 
	 * @param file The file to load.
	 * 
	 * @throws XmlParserException If the given file cannot be found.
	 * @throws XmlParserException If the XML file is malformed.
	 * @return Returns the XML document.
	 */
	public XmlDocument load(File file) throws XmlParserException {
		try {
			return load(new FileInputStream(file));
		} catch(FileNotFoundException fnfe) {
			throw new XmlParserException("Unable to find XML file", fnfe);
		}
	}
	
	/**
	 * Loads an XML document from the given <i>inputStream</i>.
	 * 
	 * @param inputStream The stream to load.
	 * 
	 * @throws XmlParserException If the XML file is malformed.
	 * @return Returns the parsed XML document.
	 */
	public XmlDocument load(InputStream inputStream) throws XmlParserException {
		try {
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = saxFactory.newSAXParser();
			
			saxParser.parse(inputStream, this);
			// rootNode was set by the first startElement, which is the document element.
			return new XmlDocument(rootNode);
			
		} catch(Exception e) {
			// Every failure, including parser setup, SAX and I/O errors, is wrapped in one
			// exception type.
			throw new XmlParserException("Unable to parse XML file", e);
		}
	}
	
	// Implementation for DefaultHandler
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The current node becomes the parent. It is null only for the document element.
		XmlNode newNode = new XmlNode(qName, currentNode);
		for(int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			String value = attributes.getValue(i);
			
			newNode.setAttribute(name, value);
		}
		
		if(currentNode == null) {
			rootNode = newNode;
		}
		
		switchToNode(newNode);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text run into several calls, so chunks are appended rather than
		// assigned.
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Closing an element returns to its parent. After the root closes, the current node is
		// null.
		switchToNode(currentNode.getParent());
	}
	
	/**
	 * Saves the buffered text of the node being left, then reloads the buffer with the target's
	 * existing text, so text split by child elements is joined. Example: <a>x<b/>y</a> gives a the
	 * text "xy".
	 */
	private void switchToNode(XmlNode node) {
		// Update the text value of the current node
		storeTextInCurrentNode();
		
		// Switch to the new node
		currentNode = node;
		retrieveTextFromCurrentNode();
	}
	
	private void storeTextInCurrentNode() {
		if(text == null) {
			return;
		}
		
		// Empty buffers are skipped, so an element without text is never given an empty string.
		if(text.length() > 0) {
			currentNode.setText(text.toString());
		}
	}
	
	private void retrieveTextFromCurrentNode() {
		// After the root closes there is no node to read from, and the buffer is left as it is.
		if(currentNode == null) {
			return;
		}
		
		if(currentNode.getText() != null) {
			text = new StringBuffer(currentNode.getText());
		} else  {
			text = new StringBuffer();
		}
	}
}
