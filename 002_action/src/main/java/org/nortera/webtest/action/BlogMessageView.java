/*
 * Reads the message id that the current request's web flow holds as selected, fetches that message
 * from the shared Blog instance, and passes it to the view before forwarding, so the flow must
 * have a selection made before this action runs.
 */
package org.nortera.webtest.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.util.WebFlowUtils;
import org.nortera.webtest.blog.Blog;
import org.nortera.webtest.blog.BlogMessage;
import org.nortera.webtest.blog.webflow.BlogPeer;

/**
 * Puts the blog message selected in the current web flow into the request
 * as "message" and forwards to "success".
 */
public class BlogMessageView extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {

    WebFlow webFlow = WebFlowUtils.getWebFlow(request);

    // The cast expects a BlogPeer as the flow's peer; any other peer type throws
    // ClassCastException here.
    BlogPeer peer = (BlogPeer) webFlow.getPeer();
    String id = peer.getSelectedMessage();

    Blog blog = Blog.getInstance();
    BlogMessage message = blog.getMessage(id);

    // The id is not checked, so whatever getMessage returns for it reaches the view as is.
    request.setAttribute("message", message);
    return mapping.findForward("success");
  }
}
