package org.nortera.webtest.blog.webflow;

import org.nortera.webflow.engine.TransitionContext;
import org.nortera.webflow.instance.WebFlowPeer;

/**
 * The peer of the blog web flow: it starts on the list of messages and remembers the message
 * that the visitor selected.
 */
public class BlogPeer implements WebFlowPeer {
  private String selectedMessage;

  public void initialize(TransitionContext context) {
    context.setResultState("list");
  }

  /**
   * Call method of the "select" transition: records the request's "messageId".
   */
  public void selectMessage(TransitionContext context) {
    selectedMessage = context.getRequest().getParameter("messageId");
  }

  public String getSelectedMessage() {
    return selectedMessage;
  }

  public WebFlowPeer clonePeer() {
    BlogPeer clone = new BlogPeer();
    clone.selectedMessage = selectedMessage;
    return clone;
  }
}
