package org.nortera.webflow.tag.link;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.tag.TagLibUtils;

/**
 * Generates a simple link to the web flow servlet.
 */
public class TransitionLinkTag extends LinkTag {

	// MEMBER VARIABLES

	/**
	 * The id of the state transition that shall be followed by the web flow
	 * servlet after this page has been completed.
	 */
	protected String transitionId;

	/**
	 * AJAX is the default. release resets it to true so that a reused instance does not keep an
	 * earlier false.
	 */
	protected boolean ajax = true;

	// OVERRIDES

	public void release() {
		super.release();
		transitionId = null;
		ajax = true;
	}

	protected String generateTag() {
		StringBuffer tagBuffer = new StringBuffer();
		WebFlow webFlow = TagLibUtils.getWebFlow(pageContext.getRequest());
		String webFlowId = webFlow.getId();
		// Both branches send the flow id, the transition id and the encoded parameters. The plain
		// form gives, e.g., "?webFlowId=7&transitionId=next&a=1&".
		if (ajax) {
			tagBuffer
					.append("<a href=\"javascript:void%200\" onclick=\"javascript:submitWebFlowLink('"
							+ webFlowId
							+ "', '"
							+ transitionId
							+ "','" + getParametersAsString() + "');\">");
		} else {
			tagBuffer.append("<a href=\"?webFlowId=" + webFlowId
					+ "&transitionId=" + transitionId + "&"
					+ getParametersAsString() + "\">");
		}
		tagBuffer.append(bodyContent.getString());
		tagBuffer.append("</a>");
		return tagBuffer.toString();
	}

	// GETTER/SETTER

	/**
	 * Sets the id of the transition to be executed.
	 * 
	 * @param transitionId
	 *            the id of the transition to be executed
	 */
	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

	public void setAjax(boolean ajax) {
		this.ajax = ajax;
	}

}
