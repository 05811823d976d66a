/*
 * Peer for the test flow definitions, which the tests drive through the engine. Its 'calls' list
 * is the state shared across transitions: record and choose append to it, so tests can check the
 * order in which calls ran. clonePeer copies the list, so a cloned flow starts with the same
 * history and then changes on its own.
 */
package org.nortera.webflow;

import java.util.ArrayList;
import java.util.List;

import org.nortera.webflow.engine.TransitionContext;
import org.nortera.webflow.instance.WebFlowPeer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxCompositeRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptAlertRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptEvalRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptPopupRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxUpdateRenderer;

/**
 * The peer of the test definitions: it records its calls, and chooses results and renderers
 * from the request's parameters.
 */
public class TestPeer implements WebFlowPeer {
	public List<String> calls = new ArrayList<String>();

	/**
	 * The copy is a new list holding the same entries, so calls recorded later on either peer do
	 * not show in the other; the servlet test relies on this when it clones a flow.
	 */
	public WebFlowPeer clonePeer() {
		TestPeer clone = new TestPeer();
		clone.calls.addAll(calls);
		return clone;
	}

	public void initialize(TransitionContext context) {
		context.setResultState("start");
	}

	public void record(TransitionContext context) {
		// With no 'who' parameter, getParameter gives null and the entry reads 'record null'.
		calls.add("record " + context.getRequest().getParameter("who"));
	}

	public void choose(TransitionContext context) {
		calls.add("choose");
		// The result is replaced only when a 'result' parameter is sent; otherwise it is left as
		// the context already had it.
		if (context.getRequest().getParameter("result") != null) {
			context.setResultId(context.getRequest().getParameter("result"));
		}
	}

	/**
	 * Builds a single composite answer out of five parts: a text update, a page update, a script
	 * to evaluate, an alert and a popup. The servlet test checks the effect of each one in the
	 * client script.
	 */
	public void render(TransitionContext context) {
		WebFlowAjaxCompositeRenderer renderer = new WebFlowAjaxCompositeRenderer();
		renderer.addRenderer(new WebFlowAjaxUpdateRenderer("text", context.getRequest().getParameter("text"), false));
		renderer.addRenderer(new WebFlowAjaxUpdateRenderer("page", "/help.jsp", true));
		renderer.addRenderer(new WebFlowAjaxJavascriptEvalRenderer("var evaluated = 'a < b';", false));
		renderer.addRenderer(new WebFlowAjaxJavascriptAlertRenderer(context.getRequest().getParameter("text")));
		renderer.addRenderer(new WebFlowAjaxJavascriptPopupRenderer("/help.jsp?a=1&b=2"));
		context.setResponseRenderer(renderer);
	}

	public void fail(TransitionContext context) {
		throw new IllegalStateException("peer failure");
	}

	/** A peer whose initialization chooses no state. */
	public static class Lost extends TestPeer {
		/**
		 * Leaves the result state unset; the engine test expects createNewWebFlow to throw
		 * WebFlowException for a definition with this peer.
		 */
		public void initialize(TransitionContext context) {
		}
	}
}
