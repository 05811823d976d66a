package org.nortera.webflow.tag.link;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import org.nortera.webflow.tag.TagLibUtils;

/**
 * Base class for tags generating hyperlinks to web flow pages.
 */
public abstract class LinkTag extends BodyTagSupport {

	/**
	 * Returns the link that is currently in scope by this page context.
	 * 
	 * @param pageContext
	 *            the page context of the link in scope
	 * @return the link that is currently in scope by this page context
	 */
	public static LinkTag getCurrentLinkTag(PageContext pageContext) {
		// Only one link can be open per page at a time. A nested link would replace the attribute
		// and then clear it when it ends.
		return (LinkTag) pageContext.getAttribute("WebFlowTags-link");
	}

	/**
	 * Registers the link currently in scope in the page context.
	 * 
	 * @param pageContext
	 *            the page context to register the link in
	 * @param linkTag
	 *            link in scope
	 */
	private static void registerLinkTag(PageContext pageContext, LinkTag linkTag) {
		pageContext.setAttribute("WebFlowTags-link", linkTag);
	}

	// MEMBER VARIABLES

	/**
	 * The parameters to be sent with this link.
	 */
	protected Map<String, String> parameters = new HashMap<String, String>();

	// OVERRIDES

	public void release() {
		super.release();
		// Clearing stops a reused instance from carrying parameters into its next link.
		parameters.clear();
	}

	public int doStartTag() throws JspException {
		registerLinkTag(pageContext, this);
		// The body is buffered because generateTag wraps bodyContent inside the anchor.
		return BodyTagSupport.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		// The tag is written before release, because release clears the parameters that nested
		// LinkParameter tags added during the body.
		TagLibUtils.write(pageContext, generateTag());
		registerLinkTag(pageContext, null);
		release();
		return TagSupport.EVAL_PAGE;
	}

	/**
	 * Generates the current link tag.
	 * 
	 * @return the generated link tag
	 */
	protected abstract String generateTag();

	/**
	 * Sets a parameter for the current link.
	 * 
	 * @param parameterId
	 *            the id of the parameter to be set
	 * @param parameterValue
	 *            the value of the parameter to be set
	 */
	public void setParameter(String parameterId, String parameterValue) {
		parameters.put(parameterId, parameterValue);
	}

	/**
	 * Returns the parameters as a request String.
	 * 
	 * @return the parameters as a request String
	 */
	public String getParametersAsString() {
		// Every pair ends with '&', including the last, and pairs follow HashMap order. For
		// example, {a=1, b="x y"} gives "a=1&b=x+y&", and an empty map gives "".
		StringBuffer parametersBuffer = new StringBuffer();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			parametersBuffer.append(encodeParameter(parameter.getKey()));
			parametersBuffer.append("=");
			parametersBuffer.append(encodeParameter(parameter.getValue()));
			parametersBuffer.append("&");
		}
		return parametersBuffer.toString();
	}

	private static String encodeParameter(String value) {
		try {
			// String.valueOf turns a null key or value into "null" before encoding. Every Java
			// platform supports UTF-8, so the catch is not reached in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			throw new IllegalStateException(uee);
		}
	}

}
