/*
 * Holds the blog's messages in a singleton created on first use: the first getInstance call parses
 * messages.xml from the class's own package and builds a BlogMessage from each 'message' child of
 * the root with the auto serializer. After that the messages are only read, keyed by id.
 */
package org.nortera.webtest.blog;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.nortera.util.xml.XmlException;
import org.nortera.util.xml.XmlNode;
import org.nortera.util.xml.file.XmlParser;
import org.nortera.util.xml.serialization.auto.XmlAutoSerializer;

/**
 * The blog: its messages, read once from the data file "messages.xml" that ships beside this
 * class.
 */
public class Blog {
  private static Blog instance;

  /**
   * Synchronized, so concurrent first calls build only one Blog.
   */
  public static synchronized Blog getInstance() {
    if (instance == null) {
      instance = new Blog();
    }
    return instance;
  }

  // Keyed by message id, in file order.
  private Map<String, BlogMessage> messages = new LinkedHashMap<String, BlogMessage>();

  private Blog() {
    // When the file is missing or cannot be read, the constructor throws IllegalStateException and
    // instance stays null, so a later getInstance tries again.
    InputStream data = Blog.class.getResourceAsStream("messages.xml");
    if (data == null) {
      throw new IllegalStateException("Blog data file messages.xml not found");
    }
    try {
      for (XmlNode node : new XmlParser().load(data).getRoot().getChildren("message")) {
        BlogMessage message = XmlAutoSerializer.fromXml(BlogMessage.class, node);
        // A repeated id replaces the earlier message but keeps the earlier position in the map.
        messages.put(message.getId(), message);
      }
    } catch (XmlException xe) {
      throw new IllegalStateException("Could not read blog data file messages.xml", xe);
    }
  }

  public Collection<BlogMessage> getMessages() {
    // The collection is a read-only view of the map's values.
    return Collections.unmodifiableCollection(messages.values());
  }

  /**
   * Returns null for an unknown id.
   */
  public BlogMessage getMessage(String id) {
    return messages.get(id);
  }
}
