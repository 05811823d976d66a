/*
 * Writes the id of the web flow's current state into the page when the tag starts, ignoring any
 * body.
 */
package org.nortera.webflow.tag.debug;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.tag.TagLibUtils;

/**
 * Prints out a web flow's current state id.
 */
public class WebFlowStateIdTag extends TagSupport {

	// OVERRIDES

	public int doStartTag() throws JspException {
		WebFlow webFlow = TagLibUtils.getWebFlow(pageContext.getRequest());
		// Needs a web flow on the request and a current state on it.
		String stateId = webFlow.getCurrentState().getId();
		TagLibUtils.write(pageContext, stateId);
		return SKIP_BODY;
	}
	
}
