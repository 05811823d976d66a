/*
 * Fetches every message from the single shared Blog and passes the collection, as returned, to the
 * view mapped as "success".
 */
package org.nortera.webtest.action;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.nortera.webtest.blog.Blog;
import org.nortera.webtest.blog.BlogMessage;

/**
 * Puts all blog messages into the request as "messages" and forwards to
 * "success".
 */
public class BlogView extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {

    Blog blog = Blog.getInstance();
    Collection<BlogMessage> messages = blog.getMessages();
    // The attribute name is the only link between this action and the view, so both sides must use
    // "messages".
    request.setAttribute("messages", messages);
    return mapping.findForward("success");
  }
}
