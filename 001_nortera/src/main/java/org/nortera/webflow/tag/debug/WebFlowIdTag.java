/*
 * Writes the request's web flow id into the page when the tag starts, ignoring any body.
 */
package org.nortera.webflow.tag.debug;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.tag.TagLibUtils;

/**
 * Prints out a web flow's id.
 */
public class WebFlowIdTag extends TagSupport {

	// OVERRIDES

	public int doStartTag() throws JspException {
		WebFlow webFlow = TagLibUtils.getWebFlow(pageContext.getRequest());
		// The web flow must already be stored on the request, or this call throws.
		String webFlowId = webFlow.getId();
		TagLibUtils.write(pageContext, webFlowId);
		return SKIP_BODY;
	}

}
