package org.nortera.webflow.definition.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.nortera.util.xml.XmlNode;
import org.nortera.util.xml.file.XmlParser;
import org.nortera.util.xml.file.XmlParserException;
import org.nortera.util.xml.serialization.XmlSerializeException;
import org.nortera.webflow.definition.base.TransitionDefinition;
import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.definition.impl.CallDefinitionImpl;
import org.nortera.webflow.definition.impl.PageDefinitionImpl;
import org.nortera.webflow.definition.impl.PermissionDefinitionImpl;
import org.nortera.webflow.definition.impl.ResultDefinitionImpl;
import org.nortera.webflow.definition.impl.StateDefinitionImpl;
import org.nortera.webflow.definition.impl.TransitionDefinitionImpl;
import org.nortera.webflow.definition.impl.TransitionReferenceDefinitionImpl;
import org.nortera.webflow.definition.impl.ViewDefinitionImpl;
import org.nortera.webflow.definition.impl.WebFlowDefinitionImpl;
import org.nortera.webflow.instance.WebFlowPeer;

/**
 * The WebFlow XML Parser contains methods for parsing the NorteRa WebFlow definition XML file.
 * 
 */
public class XmlWebFlowDefinitionParser
{
  /** Singleton instance for the parser. */
  private static XmlWebFlowDefinitionParser instance = new XmlWebFlowDefinitionParser();


  /**
   * Returns the singleton instance for the parser.
   * 
   * @return the singleton instance for the parser
   */
  public static XmlWebFlowDefinitionParser getInstance()
  {
    return instance;
  }


  /**
   * Private so getInstance is the only way in. The instance keeps no fields, and per-parse state
   * lives in the ParserContext each call creates, so one instance serves every parse.
   */
  private XmlWebFlowDefinitionParser()
  {
    // empty
  }


  /**
   * Parses the specified XML stream as a WebFlow definition.
   * 
   * @param inputStream
   *          the XML stream containing the WebFlow definition
   * 
   * @return the parsed WebFlow definition
   * 
   * @throws XmlSerializeException
   *           if the stream content is not a valid WebFlow definition, or the parse fails
   */
  public WebFlowDefinition loadWebFlowDefinition(InputStream inputStream) throws XmlSerializeException
  {
    try
    {
      XmlParser parser = new XmlParser();

      return loadWebFlowDefinition(parser.load(inputStream).getRoot());
    }
    catch (XmlParserException xpe)
    {
      // Parser failures are rewrapped so callers only ever handle XmlSerializeException.
      throw new XmlSerializeException("Error accessing WebFlow definition file", xpe);
    }
  }


  /**
   * Parses the specified XML node as a WebFlow definition.
   * 
   * @param node
   *          the XML node corresponding to a WebFlow definition
   * 
   * @return the parsed WebFlow definition
   * 
   * @throws XmlSerializeException
   *           if the node does not correspond to a valid WebFlow definition, or the parse fails
   */
  public WebFlowDefinition loadWebFlowDefinition(XmlNode node) throws XmlSerializeException
  {
    // Parse the informations that are part of the WebFlow itself.
    String id = node.getAttribute("id");
    // Only the id is checked here; other missing attributes fail later or fall back to a default.
    if (id == null)
    {
      throw new XmlSerializeException("An ID is required for a WebFlow definition"); //$NON-NLS-1$
    }
    // Boolean.valueOf is true only for "true" in any letter case; a missing or other value gives
    // false.
    boolean unique = Boolean.valueOf(node.getAttribute("unique")).booleanValue();

    // The peer class is loaded here, so that a ClassNotFoundException
    // can be correctly handled.
    Class<WebFlowPeer> peerClass;
    try
    {
      String peer = node.getAttribute("peer");
      // With no peer attribute, Class.forName(null) throws a NullPointerException, which is not
      // caught here. The cast is unchecked: a class that does not implement WebFlowPeer loads fine
      // and fails only when the engine instantiates it.
      peerClass = (Class<WebFlowPeer>) Class.forName(peer);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new XmlSerializeException("Could not load WebFlowPeer class", cnfe); //$NON-NLS-1$
    }

    // Create the corresponding WebFlow definition object.
    WebFlowDefinitionImpl webFlowDefinition = new WebFlowDefinitionImpl(id, unique, peerClass);

    // The parser context is used to share some common information between the different
    // methods of this parser.
    ParserContext context = new ParserContext(webFlowDefinition);

    // Retrieves all the pages of the WebFlow definition.
    for (XmlNode pageNode : node.getChildren("page")) //$NON-NLS-1$
    {
      // Pages depend on neither transitions nor states, so they can be read first.
      webFlowDefinition.addPage(loadPageDefinition(context, pageNode));
    }

    // Retrieves all the inherited transitions of the WebFlow definition.
    // These transitions will then be added to the children states.
    Collection<TransitionDefinitionImpl> inheritedTranstions = new ArrayList<TransitionDefinitionImpl>();
    // Root transitions must all be read before any state, because the complete inherited list is
    // handed to every top-level state.
    for (XmlNode transitionNode : node.getChildren("transition")) //$NON-NLS-1$
    {
      // An empty parent path makes the path of a root transition equal to its id.
      TransitionDefinitionImpl transition = loadTransitionDefinition(context, transitionNode, ""); //$NON-NLS-1$
      // Global is tested first, so a transition marked both global and inherited is treated only
      // as global.
      if (transition.isGlobal())
      {
    // This transition is global.
        webFlowDefinition.addGlobalTransition(transition);
      }
      else if (transition.isInherited())
      {
    // This transition is inherited.
        inheritedTranstions.add(transition);
      }
      else
      {
    // This transition is local.
        webFlowDefinition.addTransition(transition);
      }
    }

    // Retrieves all the children states of the WebFlow definition.
    for (XmlNode stateNode : node.getChildren("state")) //$NON-NLS-1$
    {
      // Top-level states get an empty parent path, so their path is just their id.
      StateDefinitionImpl state = loadStateDefinition(context, stateNode, "", inheritedTranstions); //$NON-NLS-1$
      webFlowDefinition.addState(state);
    }

    // Resolves the transition references of the current webFlow definition.
    for (TransitionReferenceDefinitionImpl transitionReference : context.getTransitionReferences())
    {
      // This runs only after every state is loaded, so a reference may name a transition declared
      // later in the file. Only references registered in the context are resolved here.
      TransitionDefinition transition = webFlowDefinition.getTransition(transitionReference.getReferenceId(), true);
      // One unresolved reference fails the whole parse, and no definition is returned.
      if (transition == null)
      {
    // It means that the reference points to a transition that does
    // not exist.
        throw new XmlSerializeException("Unsolved transition reference '" + transitionReference.getId() + "' (pointing to '" + transitionReference.getReferenceId() + "')");
      }
      transitionReference.loadRef(transition);
    }

    return webFlowDefinition;
  }


  /**
   * Loads a WebFlow permission definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param permissionNode
   *          the XML node corresponding to the permission definition 
   * 
   * @return a new WebFlow permission definition
   */
  private PermissionDefinitionImpl loadPermissionDefinition(ParserContext context, XmlNode permissionNode)
  {
    // The text is used as is, not trimmed, so surrounding whitespace becomes part of the
    // permission.
    String permission = permissionNode.getText();

    return new PermissionDefinitionImpl(permission);
  }


  /**
   * Loads a WebFlow page definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param pageNode
   *          the XML node corresponding to the page definition 
   * 
   * @return a new WebFlow page definition
   */
  private PageDefinitionImpl loadPageDefinition(ParserContext context, XmlNode pageNode)
  {
    String id = pageNode.getAttribute("id");
    // A view child is required: loadViewDefinition reads the node without a null check.
    ViewDefinitionImpl view = loadViewDefinition(context, pageNode.getChild("view")); //$NON-NLS-1$

    return new PageDefinitionImpl(id, view);
  }


  /**
   * Loads a WebFlow state definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param stateNode
   *          the XML node corresponding to the state definition 
   * @param parentPath
   *          the parent path of the state
   * @param inheritedTransitions
   *          the inherited transitions of the parent state
   * 
   * @return a new WebFlow state definition
   * 
   * @throws XmlSerializeException
   *           if the parse of the state fails
   */
  private StateDefinitionImpl loadStateDefinition(ParserContext context, XmlNode stateNode, String parentPath, Collection<TransitionDefinitionImpl> inheritedTransitions) throws XmlSerializeException
  {
    String id = stateNode.getAttribute("id");
    ViewDefinitionImpl view = loadViewDefinition(context, stateNode.getChild("view")); //$NON-NLS-1$

    String path;
    // A blank or whitespace-only parent counts as none. Example: parent "order.edit" and id
    // "address" give "order.edit.address".
    if (parentPath.trim().length() > 0)
    {
      path = parentPath + "." + id;
    }
    else
    {
      path = id;
    }

    StateDefinitionImpl state = new StateDefinitionImpl(id, path, view);

    // Adds all the inherited transitions to the state
    for (TransitionDefinitionImpl inheritedTransition : inheritedTransitions)
    {
      // Built directly rather than through loadTransitionReferenceDefinition, so it is not
      // registered in the context: the inherited transition is at hand and is linked at once. The
      // reference id is the inherited transition's path: "cancel" declared in state "order" gives
      // child "order.edit" a reference pointing to "order.cancel".
      TransitionReferenceDefinitionImpl inheritedTransitionReference = new TransitionReferenceDefinitionImpl(inheritedTransition.getId(), path, inheritedTransition.getPath());
      inheritedTransitionReference.loadRef(inheritedTransition);
      state.addTransition(inheritedTransitionReference);
    }

    // The inherited transitions for the next children states of the WebFlow definition.
    // These transitions are either the transitions inherited by the parent state
    // or just the new inherited transitions defined for this state.
    Collection<TransitionDefinitionImpl> childrenInheritedTransitions = new ArrayList<TransitionDefinitionImpl>(inheritedTransitions);

    // Retrieves all the transitions of the state.
    for (XmlNode transitionNode : stateNode.getChildren("transition")) //$NON-NLS-1$
    {
      TransitionDefinitionImpl transition = loadTransitionDefinition(context, transitionNode, path);
      // Inherited transitions declared here go to the descendants only, not to this state itself.
      // Global ones keep this state's path prefix but are registered on the definition.
      if (transition.isGlobal())
      {
    // This transition is global.
        context.getWebFlowDefinition().addGlobalTransition(transition);
      }
      else if (transition.isInherited())
      {
    // This transition is inherited to all the children states.
        childrenInheritedTransitions.add(transition);
      }
      else
      {
    // This transition is local.
        state.addTransition(transition);
      }
    }

    // Retrieves all the transition references of the state.
    for (XmlNode transitionNode : stateNode.getChildren("transitionReference")) //$NON-NLS-1$
    {
      // Registered in the context and resolved once the whole definition is loaded. Only states
      // read transitionReference children; the root element's are not read.
      TransitionReferenceDefinitionImpl transitionReference = loadTransitionReferenceDefinition(context, transitionNode, path);
      state.addTransition(transitionReference);
    }

    // Retrieves all the children sub-states of the state.
    for (XmlNode subStateNode : stateNode.getChildren("state")) //$NON-NLS-1$
    {
      // Children share this state's own copy of the inherited list. Transitions added at this
      // level reach all descendants, but neither siblings nor the list passed in by the parent.
      StateDefinitionImpl subState = loadStateDefinition(context, subStateNode, path, childrenInheritedTransitions);
      state.addState(subState);
    }

    return state;
  }


  /**
   * Loads a WebFlow view definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param viewNode
   *          the XML node corresponding to the view definition 
   * 
   * @return a new WebFlow view definition
   */
  private ViewDefinitionImpl loadViewDefinition(ParserContext context, XmlNode viewNode)
  {
    String method = viewNode.getAttribute("method");
    // The URL is trimmed; the method attribute is not.
    String url = viewNode.getText().trim();

    return new ViewDefinitionImpl(method, url);
  }


  /**
   * Loads a WebFlow transition definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param transitionNode
   *          the XML node corresponding to the transition definition 
   * @param parentPath
   *          the parent path of the transition
   * 
   * @return a new WebFlow transition definition
   */
  private TransitionDefinitionImpl loadTransitionDefinition(ParserContext context, XmlNode transitionNode, String parentPath)
  {
    String id = transitionNode.getAttribute("id");
    boolean global = Boolean.valueOf(transitionNode.getAttribute("global")).booleanValue();
    // Missing flags give false, so a transition without them is local.
    boolean inherited = Boolean.valueOf(transitionNode.getAttribute("inherited")).booleanValue();

    String path;
    if (parentPath.trim().length() > 0)
    {
      path = parentPath + "." + id;
    }
    else
    {
      path = id;
    }

    // Same path rule as for states: transition "save" under state "order" has path "order.save".
    TransitionDefinitionImpl transition = new TransitionDefinitionImpl(id, path, global, inherited);

    // Retrieves the transition permission.
    XmlNode permissionNode = transitionNode.getChild("permission");
    // The permission is optional; without it the engine treats the transition as always available.
    if (permissionNode != null)
    {
      PermissionDefinitionImpl permission = loadPermissionDefinition(context, permissionNode);
      transition.setPermission(permission);
    }

    // Retrieves all the transition calls.
    for (XmlNode callNode : transitionNode.getChildren("call")) //$NON-NLS-1$
    {
      // Calls are kept in document order, which is the order the engine invokes them in.
      CallDefinitionImpl call = loadCallDefinition(context, callNode);
      transition.addCall(call);
    }

    // Retrieves all the transition results.
    for (XmlNode resultNode : transitionNode.getChildren("result")) //$NON-NLS-1$
    {
      ResultDefinitionImpl result = loadResultDefinition(context, resultNode);
      transition.addResult(result);
    }

    return transition;
  }


  /**
   * Loads a WebFlow transition reference definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param transitionNode
   *          the XML node corresponding to the transition reference definition 
   * @param parentPath
   *          the parent path of the transition reference
   * 
   * @return a new WebFlow transition reference definition
   */
  private TransitionReferenceDefinitionImpl loadTransitionReferenceDefinition(ParserContext context, XmlNode transitionNode, String parentPath)
  {
    String id = transitionNode.getAttribute("id");
    // The reference id is kept unresolved here and looked up later among the definition's
    // transitions.
    String referenceId = transitionNode.getAttribute("referenceId");

    String path;
    if (parentPath.trim().length() > 0)
    {
      path = parentPath + "." + id;
    }
    else
    {
      path = id;
    }

    TransitionReferenceDefinitionImpl reference = new TransitionReferenceDefinitionImpl(id, path, referenceId);

    // This registration is what makes loadWebFlowDefinition resolve the reference after parsing.
    context.addTransitionReference(reference);

    return reference;
  }


  /**
   * Loads a WebFlow call definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param callNode
   *          the XML node corresponding to the call definition 
   * 
   * @return a new WebFlow call definition
   */
  private CallDefinitionImpl loadCallDefinition(ParserContext context, XmlNode callNode)
  {
    String method = callNode.getAttribute("method");

    return new CallDefinitionImpl(method);
  }


  /**
   * Loads a WebFlow result definition from the specified XML node.
   * 
   * @param context
   *          the parser context
   * @param resultNode
   *          the XML node corresponding to the result definition 
   * 
   * @return a new WebFlow result definition
   */
  private ResultDefinitionImpl loadResultDefinition(ParserContext context, XmlNode resultNode)
  {
    String id = resultNode.getAttribute("id");
    boolean isDefault = Boolean.valueOf(resultNode.getAttribute("default")).booleanValue();
    // The text is not trimmed. It is the state ID looked up when this result is chosen, so
    // whitespace around it changes the ID.
    String state = resultNode.getText();

    return new ResultDefinitionImpl(id, state, isDefault);
  }

  /**
   * The ParserContext class contains all the contextual information for the WebFlow definition parser.
   * 
   */
  private static class ParserContext
  {
    /** The WebFlow definition. */
    private WebFlowDefinitionImpl webFlowDefinition;

    /** The collection defining the transition references. */
    private Collection<TransitionReferenceDefinitionImpl> transitionReferences;


    /**
     * One context per parse, holding the definition being built and the references still to
     * resolve.
     */
    public ParserContext(WebFlowDefinitionImpl webFlowDefinition)
    {
      this.webFlowDefinition = webFlowDefinition;
      transitionReferences = new ArrayList<TransitionReferenceDefinitionImpl>();
    }


    public WebFlowDefinitionImpl getWebFlowDefinition()
    {
      return webFlowDefinition;
    }


    public Collection<TransitionReferenceDefinitionImpl> getTransitionReferences()
    {
      return transitionReferences;
    }


    public void addTransitionReference(TransitionReferenceDefinitionImpl reference)
    {
      transitionReferences.add(reference);
    }
  }
}
