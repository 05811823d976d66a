package org.nortera.webflow.tag.link;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.tag.TagLibUtils;

/**
 * Generates a link to a web flow page.
 */
public class PageLinkTag extends LinkTag {

	// MEMBER VARIABLES

	/**
	 * The id of the page to link to.
	 */
	protected String pageId;

	// OVERRIDES

	public void release() {
		super.release();
		pageId = null;
	}

	protected String generateTag() {
		StringBuffer tagBuffer = new StringBuffer();
		// A web flow must be in the request. The trailing '&' from the parameter string stays in
		// the URL, e.g. "?webFlowId=7&pageId=p1&a=1&".
		WebFlow webFlow = TagLibUtils.getWebFlow(pageContext.getRequest());
		String webFlowId = webFlow.getId();
		if (pageId == null) {
			tagBuffer.append("<a href=\"?webFlowId=" + webFlowId + "&"
					+ getParametersAsString() + "\">");
		} else {
			tagBuffer.append("<a href=\"?webFlowId=" + webFlowId + "&pageId="
					+ this.pageId + "&" + getParametersAsString() + "\">");
		}
		tagBuffer.append(bodyContent.getString());
		tagBuffer.append("</a>");
		return tagBuffer.toString();
	}

	// GETTER/SETTER

	/**
	 * Sets the id of the page to be linked.
	 * 
	 * @param pageId
	 *            the id of the page to be linked
	 */
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

}
