/*
 * Tests the flow engine against the definition in /webapp/WEB-INF/flow.xml. It first checks how
 * pages, nested states, transition references, global transitions and permissions are parsed, then
 * runs transitions on a TestPeer and checks the state path reached and the calls the peer
 * recorded. A new definition and flow are built before each test, so states and granted
 * permissions do not carry over from one test to the next. The last test parses small inline
 * definitions to reach the parser's error cases.
 */
package org.nortera.webflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.nortera.util.xml.serialization.XmlSerializeException;
import org.nortera.webflow.definition.base.StateDefinition;
import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.definition.xml.XmlWebFlowDefinitionParser;
import org.nortera.webflow.engine.WebFlowEngine;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.servlet.WebFlowRequest;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxCompositeRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptReloadRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowPageRenderer;

/**
 * Flow definitions parsed from XML and run by the engine on a peer.
 */
public class WebFlowEngineTest {
	private WebFlowEngine engine = WebFlowEngine.getInstance();
	private WebFlowDefinition definition;
	private WebFlow flow;

	@Before
	public void createFlow() throws Exception {
		definition = XmlWebFlowDefinitionParser.getInstance().loadWebFlowDefinition(getClass().getResourceAsStream("/webapp/WEB-INF/flow.xml"));
		// The new flow starts in 'start', the state that TestPeer.initialize sets.
		flow = engine.createNewWebFlow(null, definition, "flow");
	}

	private static WebFlowDefinition parse(String xml) throws XmlSerializeException {
		return XmlWebFlowDefinitionParser.getInstance().loadWebFlowDefinition(new ByteArrayInputStream(xml.getBytes()));
	}

	/**
	 * Takes names and values in turn and wraps each value in a one-element array, as in a servlet
	 * parameter map; for example ('who', 'ann') gives {who=[ann]}. The count must be even, since
	 * an odd one throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String[]> parameters(String... namesAndValues) {
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parameters.put(namesAndValues[i], new String[] { namesAndValues[i + 1] });
		}
		return parameters;
	}

	/**
	 * Returns the dotted path of the state reached, such as 'order.edit' for the 'edit' state
	 * nested in 'order'.
	 */
	private String run(String transitionId, String... parameters) throws WebFlowException {
		engine.executeTransition(flow, transitionId, parameters(parameters));
		return flow.getCurrentState().getPath();
	}

	@Test
	public void parsesPagesNestedStatesAndTransitions() {
		assertEquals("/help.jsp", definition.getPage("help").getView().getUrl());
		StateDefinition edit = definition.getState("order.edit");
		assertEquals("/view.jsp", edit.getView().getUrl());
		assertSame(definition.getState("order").getState("edit"), edit);
		// assertSame on the call lists shows that a transition reference shares its target's list
		// rather than holding its own. The lookup of 'start.next' succeeds when the flag is true
		// and gives null when it is false.
		assertSame(definition.getTransition("start.next", true).getCalls(), edit.getTransition("again", false).getCalls());
		assertEquals(null, definition.getTransition("start.next", false));
		assertTrue(definition.getGlobalTransition("home").isGlobal());
		assertEquals("admin", definition.getTransition("start.admin", true).getPermission().getPermission());
	}

	@Test
	public void runsCallsInOrderThenMovesToTheResultState() throws WebFlowException {
		assertEquals("start", flow.getCurrentState().getId());
		// 'next' runs record and then choose, in that order; no 'result' parameter is sent, and
		// the flow ends in 'order.edit'.
		assertEquals("order.edit", run("next", "who", "ann"));
		assertEquals(Arrays.asList("record ann", "choose"), ((TestPeer) flow.getPeer()).calls);
		// A reference runs its target; here the peer chooses the result through the context.
		assertEquals("order", run("again", "result", "order"));
		// 'home' is global, so it is found from the nested 'order' state too.
		assertEquals("start", run("home"));
	}

	@Test
	public void childStatesHaveInheritedTransitions() throws WebFlowException {
		// 'cancel' and 'quit' run while the flow is in 'order.edit', so they must be found on an
		// enclosing state; the second 'quit' runs from 'start' and also leads back there.
		run("next");
		assertEquals("start", run("cancel"));
		run("next");
		assertEquals("start", run("quit"));
		assertEquals("start", run("quit"));
	}

	@Test
	public void permissionMakesTransitionAvailable() throws WebFlowException {
		// Without the 'admin' permission the transition is reported as unavailable and running it
		// throws; once addPermission is called it runs and leads to 'order'. An unknown id only
		// counts as unavailable and raises no error.
		assertFalse(engine.isTransitionAvailable(flow, "admin"));
		assertThrows(WebFlowException.class, () -> run("admin"));
		flow.addPermission("admin");
		assertTrue(engine.isTransitionAvailable(flow, "admin"));
		assertEquals("order", run("admin"));
		assertFalse(engine.isTransitionAvailable(flow, "unknown"));
	}

	@Test
	public void requestRendersViewOrTransitionRenderer() throws WebFlowException {
		// A request with no transition id answers with a page renderer. 'admin' without its
		// permission and 'next' both answer with a reload script, while 'show' answers with a
		// composite renderer, the kind TestPeer.render builds.
		assertTrue(engine.executeRequest(new WebFlowRequest(flow, null, parameters())) instanceof WebFlowPageRenderer);
		assertTrue(engine.executeRequest(new WebFlowRequest(flow, "admin", parameters())) instanceof WebFlowAjaxJavascriptReloadRenderer);
		assertTrue(engine.executeRequest(new WebFlowRequest(flow, "show", parameters("text", "t"))) instanceof WebFlowAjaxCompositeRenderer);
		assertTrue(engine.executeRequest(new WebFlowRequest(flow, "next", parameters())) instanceof WebFlowAjaxJavascriptReloadRenderer);
		assertEquals("order.edit", flow.getCurrentState().getPath());
	}

	@Test
	public void transitionErrors() {
		// Only the start of each message is checked. An exception thrown by the peer arrives
		// wrapped twice, hence getCause().getCause(), and after the failure the flow is still in
		// 'start'.
		assertTrue(assertThrows(WebFlowException.class, () -> run("unknown")).getMessage().startsWith("No transition 'unknown'"));
		assertTrue(assertThrows(WebFlowException.class, () -> run("broken")).getMessage().startsWith("Call method not found"));
		WebFlowException failure = assertThrows(WebFlowException.class, () -> run("failing"));
		assertEquals("peer failure", failure.getCause().getCause().getMessage());
		assertEquals("start", flow.getCurrentState().getId());
	}

	@Test
	public void definitionErrors() throws XmlSerializeException {
		// The parser must refuse each of these: a definition without an id, an unknown peer class,
		// and a reference to 's.none', a transition that does not exist. The 'Lost' definition
		// parses without error and fails only when a flow is created from it.
		assertThrows(XmlSerializeException.class, () -> parse("<webFlow peer='org.nortera.webflow.TestPeer'/>"));
		assertThrows(XmlSerializeException.class, () -> parse("<webFlow id='w' peer='org.nortera.webflow.Unknown'/>"));
		assertTrue(assertThrows(XmlSerializeException.class, () -> parse("<webFlow id='w' peer='org.nortera.webflow.TestPeer'>"
				+ "<state id='s'><view>/v</view><transitionReference id='r' referenceId='s.none'/></state></webFlow>")).getMessage().startsWith("Unsolved transition reference 'r'"));
		WebFlowDefinition lost = parse("<webFlow id='w' peer='org.nortera.webflow.TestPeer$Lost'/>");
		assertThrows(WebFlowException.class, () -> engine.createNewWebFlow(null, lost, "lost"));
	}
}
