package org.nortera.webflow.tag.link;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.servlet.Constants;
import org.nortera.webflow.tag.TagLibUtils;

/**
 * Generates a web flow state transition link that has an option to start a new
 * web flow using the state transition. (A possibly running web flow can be
 * cloned into the new one)
 */
public class NewWebFlowLinkTag extends TransitionLinkTag {

	// MEMBER VARIABLES

	/**
	 * Web flow will be cloned.
	 */
	protected boolean clone;

	// OVERRIDES

	public void release() {
		super.release();
		clone = false;
	}

	protected String generateTag() {
		StringBuffer tagBuffer = new StringBuffer();
		// Only cloning needs a web flow in the request. Its id is added as the cloneWebFlowId
		// parameter.
		if (clone) {
			WebFlow webFlow = TagLibUtils.getWebFlow(pageContext.getRequest());
			parameters.put(Constants.REQUEST_CLONE_WEBFLOW_ID, webFlow.getId());
		}
		// The AJAX call passes an empty web flow id so that a new flow starts. The plain href
		// leaves webFlowId out entirely.
		if (ajax) {
			tagBuffer
					.append("<a href=\"javascript:void%200\" onclick=\"javascript:submitWebFlowLink('', '"
							+ transitionId + "','" + getParametersAsString()
							+ "');\">");
		} else {
			tagBuffer.append("<a href=\"?transitionId=" + transitionId + "&"
					+ getParametersAsString() + "\">");
		}
		tagBuffer.append(bodyContent.getString());
		tagBuffer.append("</a>");
		return tagBuffer.toString();
	}

	// GETTER/SETTER

	/**
	 * @param clone
	 *            whether the current web flow is cloned into the new one
	 */
	public void setClone(boolean clone) {
		this.clone = clone;
	}

}
