/*
 * Holds one blog message as an id, a title and a text. fromXml fills them from a node's "id"
 * attribute and its "title" and "text" children, and toXml builds a "message" node of that same
 * shape, so a message written by toXml reads back through fromXml.
 */
package org.nortera.webtest.blog;

import org.nortera.util.xml.XmlNode;
import org.nortera.util.xml.serialization.XmlSerializeException;
import org.nortera.util.xml.serialization.auto.XmlAutoSerializable;

/**
 * One message of the blog: an id, a title and a text, read from a "message" node.
 */
public class BlogMessage implements XmlAutoSerializable {
  private String id;
  private String title;
  private String text;

  public void fromXml(XmlNode node) throws XmlSerializeException {
    id = node.getAttribute("id");
    title = node.getChild("title").getText();
    text = node.getChild("text").getText();
  }

  public XmlNode toXml() throws XmlSerializeException {
    XmlNode node = new XmlNode("message", null);
    node.setAttribute("id", id);
    new XmlNode("title", node).setText(title);
    new XmlNode("text", node).setText(text);
    return node;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }
}
