/*
 * Base for renderers whose content is script, all sent under the code "javascript".
 */
package org.nortera.webflow.servlet.renderer;

public abstract class WebFlowAjaxJavascriptRenderer extends WebFlowAjaxRenderer {

	public WebFlowAjaxJavascriptRenderer() {
		super("javascript");
	}

}
