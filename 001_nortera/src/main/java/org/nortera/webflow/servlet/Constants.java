/*
 * Names of request parameters and a session attribute for the servlet layer; the request handler
 * reads the flow id, page id and clone flow id parameters under these names.
 */
package org.nortera.webflow.servlet;

public class Constants
{

    public final static String REQUEST_WEBFLOW_ID = "webFlowId";

    public final static String REQUEST_WEBFLOW = "webFlow";

    public final static String REQUEST_TRANSITION_ID = "transitionId";

    public final static String REQUEST_PAGE_ID = "pageId";

    public final static String REQUEST_CLONE_WEBFLOW_ID = "cloneWebFlowId";

    public final static String SESSION_WEBFLOW_CONTAINER = "webFlowContainer";

}
