package org.nortera.util.xml.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.nortera.util.xml.XmlDocument;

/**
 * XmlFile represents an XML file that has been parsed and can be processed.
 * 
 */
public class XmlFile {
	// Class fields
	private File file;
	private XmlDocument document;
	
	/**
	 * Attempts to load the XML file at the given <i>filePath</i>. If the file does not exist, 
	 * an empty XML document is used.
	 * 
	 * @param filePath The path of the file to load.
	 * @throws XmlFileException if an I/O or XML error occurs when accessing the file.
	 */
	public XmlFile(String filePath) throws XmlFileException {
		this(new File(filePath));
	}
	
	/**
	 * Attempts to load the given XML <i>file</i>. If the file does not exist, 
	 * an empty XML document is used.
	 * 
	 * @param file The file to load.
	 * @throws XmlFileException if an I/O or XML error occurs when accessing the file.
	 */
	public XmlFile(File file) throws XmlFileException {
		this.file = file;
		// A missing file is not an error. It yields an empty document, and write() creates the
		// file later.
		if(file.exists()) {
			if(file.isFile()) {
				try {
					document = new XmlParser().load(file);
				} catch(XmlParserException xpe) {
					throw new XmlFileException("Could not parse XML file", xpe);
				}
			} else {
				// An existing path that is not a regular file, such as a directory, is rejected
				// rather than treated as missing.
				throw new XmlFileException("Can only create XML file on regular files");
			}
		} else {
			document = new XmlDocument();
		}
	}
	
	/**
	 * Persists the current contents of the XML file. 
	 * 
	 * @throws XmlFileException if an I/O error occurs when writing the file.
	 */
	public void write() throws XmlFileException {
		write(file);
	}
	
	/**
	 * Persists the current contents of the XML file at the given location. 
	 * 
	 * @throws XmlFileException if an I/O error occurs when writing the file.
	 */
	public void write(File file) throws XmlFileException {
		try {
			if(!file.exists()) {
				// Parent directories are created first because createNewFile throws an IOException
				// when they do not exist.
				File parent = file.getParentFile();
				if(parent != null) {
					parent.mkdirs();
				}
				file.createNewFile();
			}
			
			// Opening the stream truncates existing content. Only the root node's string form is
			// written, and try-with-resources closes the stream even if the write fails.
			try(FileOutputStream outputStream = new FileOutputStream(file)) {
				outputStream.write(document.getRoot().toString().getBytes("UTF-8"));
			}
		} catch(IOException ioe) {
			throw new XmlFileException("Could not write XML file", ioe);
		}
	}
	
	/**
	 * Returns the XML document contained by this file. 
	 * 
	 * @return The XML document contained by the file.
	 */
	public XmlDocument getDocument() {
		return document;
	}
	
	/**
	 * Sets/replaces the contents of the file.
	 * 
	 * @param document The new XML document for the file.
	 */
	public void setDocument(XmlDocument document) {
		this.document = document;
	}
}
