package org.nortera.webflow.tag.test;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.nortera.webflow.engine.WebFlowEngine;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.tag.TagLibUtils;

/**
 * Executes test logic when the id of the transition to check is currently
 * available in the web flow.
 */
public class IsTransitionAvailableTag extends TagSupport {

	// MEMBER VARIABLES

	/**
	 * Id of the transition to check for availability.
	 */
	private String transitionId;

	// OVERRIDES

	public void release() {
		super.release();
		this.transitionId = null;
	}

	public int doStartTag() throws JspException {
		WebFlow webFlow = TagLibUtils.getWebFlow(pageContext.getRequest());
		// The body is included only when the engine reports the transition as available for this
		// flow. Otherwise it is skipped.
		return WebFlowEngine.getInstance().isTransitionAvailable(webFlow,
				transitionId) ? EVAL_BODY_INCLUDE : SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		// Clearing after each use keeps a reused instance from testing a stale transition id.
		release();
		return TagSupport.EVAL_PAGE;
	}

	// GETTER/SETTER

	/**
	 * Sets the id of the transition to check for availability.
	 * 
	 * @param transitionId
	 *            the id of the transition to check for availability
	 */
	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

}
