package org.nortera.webflow.tag.form;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.nortera.webflow.tag.TagLibUtils;

/**
 * Generates a simple &lt;form&gt; tag that posts to the web flow servlet.
 */
public class FormTag extends BodyTagSupport {

	// MEMBER VARIABLES

	/**
	 * The id of the state transition that shall be followed by the web flow
	 * servlet after this page has been completed
	 */
	private String transitionId = null;

	/**
	 * When true, an empty web flow id is written, so submitting starts a new flow instead of
	 * continuing the current one.
	 */
	private boolean newWebFlow = false;

	/**
	 * AJAX submission is the default. release and doEndTag restore these defaults because the
	 * container may reuse tag instances.
	 */
	private boolean ajax = true;

	// OVERRIDES

	public void release() {
		super.release();
		transitionId = null;
		newWebFlow = false;
		ajax = true;
	}

	public int doStartTag() throws JspException {
		String webFlowId;
		// A new flow never reads the request, so no web flow has to be present.
		if (newWebFlow)
			webFlowId = "";
		else
			webFlowId = TagLibUtils.getWebFlow(pageContext.getRequest()).getId();
		// AJAX mode passes both ids to submitWebFlowForm; otherwise they go in hidden fields of a
		// form that posts back to the page's own URI. An unset transitionId is written as the text
		// "null".
		if (ajax) {
			TagLibUtils
					.write(
							pageContext,
							"<form method=\"post\" action=\"javascript:void%200\" onsubmit=\"javascript:submitWebFlowForm(this, '" + webFlowId + "', '" + transitionId + "');\">");
		} else {
			TagLibUtils
					.write(
							pageContext,
							"<form method=\"post\" action=\"" + getPageUri() + "\"><input type=\"hidden\" name=\"webFlowId\" value=\"" + webFlowId + "\" /><input type=\"hidden\" name=\"transitionId\" value=\"" + transitionId + "\" />");
		}
		// The body is written straight into the form, between the opening tag and "</form>".
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * The URI that the browser asked for this page: a page that a servlet included or forwarded to
	 * is posted back to that servlet, not to its own file.
	 */
	private String getPageUri() {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String forwardedUri = (String) request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
		return (forwardedUri != null) ? forwardedUri : request.getRequestURI();
	}

	public int doEndTag() throws JspException {
		TagLibUtils.write(pageContext, "</form>");
		release();
		return EVAL_PAGE;
	}

	// GETTER/SETTER

	/**
	 * Sets the transition id to be set in the form.
	 * 
	 * @param transitionId
	 *            the transition id to be set in the form
	 */
	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

	/**
	 * Sets whether or not to start a new web flow.
	 * 
	 * @param newWebFlow
	 *            whether or not to start a new web flow
	 */
	public void setNewWebFlow(boolean newWebFlow) {
		this.newWebFlow = newWebFlow;
	}

	/**
	 * Sets whether the form is submitted through AJAX.
	 * 
	 * @param ajax
	 *            whether the form is submitted through AJAX
	 */
	public void setAjax(boolean ajax) {
		this.ajax = ajax;
	}

}
