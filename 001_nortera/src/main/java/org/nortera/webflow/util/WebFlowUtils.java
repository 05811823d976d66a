package org.nortera.webflow.util;

import javax.servlet.ServletRequest;

import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.servlet.Constants;
import org.nortera.webflow.servlet.WebFlowServlet;

/**
 * Utility methods for web flow applications.
 */
public class WebFlowUtils {

	/**
	 * Returns the view URL of the web flow. This can be used by view pages and
	 * controller logic to construct URLs. If the web flow is <i>not</i> unique
	 * the returned URL will always have the '?webFlowId=...' parameter
	 * appended.
	 * 
	 * @param webFlow
	 *            the web flow to return the URL to
	 * @return the URL of the web flow
	 */
	public static String getViewUrl(WebFlow webFlow) {
		StringBuffer urlBuffer = new StringBuffer();
		WebFlowServlet servlet = WebFlowServlet.getServlet(webFlow);
		urlBuffer.append(servlet.getConfiguration().getContextPath());
		urlBuffer.append(servlet.getConfiguration().getMapping());
		// For a unique definition the URL has no webFlowId. Other definitions append it to select
		// the instance, e.g. "/ctx/flow?webFlowId=7".
		if (!webFlow.getDefinition().isUnique()) {
			urlBuffer.append("?webFlowId=" + webFlow.getId());
		}
		return urlBuffer.toString();
	}

	/**
	 * Returns the view URL of the web flow pointing at the given page. This
	 * can be used by view pages and controller logic to construct URLs. If the
	 * web flow is <i>not</i> unique the returned URL will always have the
	 * 'webFlowId=...' parameter appended. A null page id returns the plain
	 * view URL.
	 * 
	 * @param webFlow
	 *            the web flow to return the URL to
	 * @param pageId
	 *            the page id to append to the URL as the 'pageId' parameter
	 * @return the URL of the web flow pointing at the given page
	 */
	public static String getViewUrl(WebFlow webFlow, String pageId) {
		if (pageId == null) {
			return getViewUrl(webFlow);
		}
		StringBuffer urlBuffer = new StringBuffer();
		WebFlowServlet servlet = WebFlowServlet.getServlet(webFlow);
		urlBuffer.append(servlet.getConfiguration().getContextPath());
		urlBuffer.append(servlet.getConfiguration().getMapping());
		// The '?' is always needed because pageId follows, e.g. "/ctx/flow?pageId=p1" for a unique
		// definition and "/ctx/flow?webFlowId=7&pageId=p1" otherwise.
		urlBuffer.append("?");
		if (!webFlow.getDefinition().isUnique()) {
			urlBuffer.append("webFlowId=" + webFlow.getId() + "&");
		}
		urlBuffer.append("pageId=" + pageId);
		return urlBuffer.toString();
	}

	/**
	 * Sets the given web flow instance as an attribute in the request. The web
	 * flow can then be queried using getWebFlow.
	 * 
	 * @param request
	 *            the request to set the web flow instance in
	 * @param webFlow
	 *            the web flow instance to set
	 */
	public static void setWebFlow(ServletRequest request, WebFlow webFlow) {
		// The attribute name "webFlow" must match getWebFlow, because every tag finds the flow
		// through it.
		request.setAttribute(Constants.REQUEST_WEBFLOW, webFlow);
	}

	/**
	 * Returns the web flow instance from the request.
	 * 
	 * @param request
	 *            the request to get the web flow from
	 * @return the web flow instance from the request
	 */
	public static WebFlow getWebFlow(ServletRequest request) {
		// Returns null when no flow was set for this request. The tags dereference the result
		// directly.
		return (WebFlow) request.getAttribute(Constants.REQUEST_WEBFLOW);
	}

}
