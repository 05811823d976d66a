/*
 * Tests the XML utilities from end to end: parsing a string into a node tree, writing a tree to a
 * file and reading it back, building an object from a node with the auto serializer, and the
 * exceptions raised for malformed input, missing files and directories. Each test builds its own
 * input, and the only shared member is the temporary folder rule, which JUnit gives each test as a
 * new directory.
 */
package org.nortera.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nortera.util.xml.file.XmlFile;
import org.nortera.util.xml.file.XmlFileException;
import org.nortera.util.xml.file.XmlParser;
import org.nortera.util.xml.file.XmlParserException;
import org.nortera.util.xml.serialization.XmlSerializeException;
import org.nortera.util.xml.serialization.auto.XmlAutoSerializable;
import org.nortera.util.xml.serialization.auto.XmlAutoSerializer;

/**
 * XML files read into node trees, written back, and objects built from nodes.
 */
public class XmlTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The string is encoded in the platform default charset, which is harmless here because every
	 * input passed in is ASCII; only the document root is returned.
	 */
	private static XmlNode parse(String xml) throws XmlParserException {
		return new XmlParser().load(new ByteArrayInputStream(xml.getBytes())).getRoot();
	}

	@Test
	public void parsesAttributesTextAndChildren() throws XmlParserException {
		// The text around the children, 'x' before and 'y' after, is expected to join into one
		// text 'xy'; 'other' sits between the two 'item' children, so getChildren must filter by
		// name and still keep document order.
		XmlNode root = parse("<root a='1'>x<item n='first'/><other/><item n='second'>text</item>y</root>");
		assertEquals("1", root.getAttribute("a"));
		assertNull(root.getAttribute("b"));
		assertEquals("xy", root.getText());
		List<XmlNode> items = root.getChildren("item");
		assertEquals(2, items.size());
		assertEquals("second", items.get(1).getAttribute("n"));
		assertEquals("text", items.get(1).getText());
		// XmlNode does not override equals, so this checks that the parser linked the child to
		// this same root object.
		assertEquals(root, items.get(1).getParent());
		// getChild takes the first match in document order, so it gives the 'first' item and not
		// the 'second'.
		assertEquals("first", root.getChild("item").getAttribute("n"));
		assertNull(root.getChild("none"));
	}

	@Test
	public void writtenFileReadsBackAsTheSameTree() throws XmlException {
		// Neither the file nor its 'sub' directory exists yet; the test expects a document with a
		// null root before the first write, and the write to succeed all the same.
		File file = new File(folder.getRoot(), "sub/data.xml");
		XmlFile xmlFile = new XmlFile(file);
		assertNull(xmlFile.getDocument().getRoot());

		XmlNode root = new XmlNode("root", null);
		// In an attribute, escape writes any control character as a numeric reference, so the line
		// break (code 10) becomes '&#10;' and reads back as a line break rather than a space.
		root.setAttribute("quote", "a \"b\" & <c>\n\u00e9");
		// In text, the CR (code 13) is written as '&#13;' and the LF stays literal, so the CR LF
		// pair reads back unchanged.
		new XmlNode("child", root).setText("1 < 2 && 'x' \u20ac\r\n");
		// A node with neither text nor children is written in the short '<empty/>' form.
		new XmlNode("empty", root);
		xmlFile.setDocument(new XmlDocument(root));
		xmlFile.write();

		XmlNode read = new XmlFile(file).getDocument().getRoot();
		// Comparing the serialized forms checks the whole tree at once: names, attribute order
		// (kept by the LinkedHashMap), text and children.
		assertEquals(root.toString(), read.toString());
		assertEquals("a \"b\" & <c>\n\u00e9", read.getAttribute("quote"));
		assertEquals("1 < 2 && 'x' \u20ac\r\n", read.getChild("child").getText());
		assertEquals(1, read.getChildren("empty").size());
	}

	@Test
	public void serializerBuildsAndDescribesObjects() throws XmlException {
		Named named = XmlAutoSerializer.fromXml(Named.class, parse("<named name='n'/>"));
		assertEquals("n", named.name);
		assertEquals("<named name=\"n\"/>", XmlAutoSerializer.toXml(named).toString());
		// The interface itself cannot be instantiated, so building from it must fail with
		// XmlSerializeException.
		assertThrows(XmlSerializeException.class, () -> XmlAutoSerializer.fromXml(XmlAutoSerializable.class, parse("<x/>")));
	}

	@Test
	public void errors() throws Exception {
		assertThrows(XmlParserException.class, () -> parse("<root><open></root>"));
		assertThrows(XmlParserException.class, () -> new XmlParser().load(new File(folder.getRoot(), "missing.xml")));
		// The folder root is a directory and broken.xml is an empty file; the XmlFile constructor
		// must refuse both.
		assertThrows(XmlFileException.class, () -> new XmlFile(folder.getRoot()));
		File broken = folder.newFile("broken.xml");
		assertThrows(XmlFileException.class, () -> new XmlFile(broken));
	}

	public static class Named implements XmlAutoSerializable {
		String name;

		public void fromXml(XmlNode node) {
			name = node.getAttribute("name");
		}

		public XmlNode toXml() {
			XmlNode node = new XmlNode("named", null);
			node.setAttribute("name", name);
			return node;
		}
	}
}
