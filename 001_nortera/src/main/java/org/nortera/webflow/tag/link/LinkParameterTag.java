/*
 * Adds one name/value pair to the enclosing link tag that LinkTag registers in the page context;
 * the value comes from the parameterValue attribute or, if that is unset, from the buffered body.
 */
package org.nortera.webflow.tag.link;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Encodes a parameter that is to be added to the current link request.
 */
public class LinkParameterTag extends BodyTagSupport {

	// MEMBER VARIABLES

	private String parameterId;

	private String parameterValue;

	// OVERRIDES

	public void release() {
		super.release();
		parameterId = null;
		parameterValue = null;
	}
	
	public int doStartTag() throws JspException {
		return parameterValue != null ? TagSupport.SKIP_BODY
				: BodyTagSupport.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		LinkTag linkTag = LinkTag.getCurrentLinkTag(pageContext);
		// Null means no link tag is open in this page context: none has started, or the last one
		// ended and cleared it.
		if (linkTag == null) {
			throw new JspException(
					"A LinkParam tag can only be found in a Link tag");
		}
		if (parameterValue == null) {
			parameterValue = bodyContent.getString();
		}
		linkTag.setParameter(parameterId, parameterValue);
		// Cleared so a reused handler does not keep this value.
		release();
		return TagSupport.EVAL_PAGE;
	}

	// GETTER/SETTER

	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

}
