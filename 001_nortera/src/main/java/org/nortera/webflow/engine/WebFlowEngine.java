package org.nortera.webflow.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.nortera.webflow.definition.base.CallDefinition;
import org.nortera.webflow.definition.base.PermissionDefinition;
import org.nortera.webflow.definition.base.StateDefinition;
import org.nortera.webflow.definition.base.TransitionDefinition;
import org.nortera.webflow.definition.base.ViewDefinition;
import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.exception.WebFlowException;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.instance.WebFlowPeer;
import org.nortera.webflow.servlet.WebFlowRequest;
import org.nortera.webflow.servlet.container.WebFlowPersistence;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptReloadRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowPageRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowRenderer;

/**
 * The WebFlowEngine class contains all the logic needed to execute the WebFlows in the
 * corresponding instances.
 * 
 */
public class WebFlowEngine
{
  /** Singleton instance. */
  private static WebFlowEngine instance = new WebFlowEngine();


  /**
   * Returns the singleton instance for the WebFlowEngine.
   * 
   * @return the singleton instance for the WebFlowEngine
   */
  public static WebFlowEngine getInstance()
  {
    return instance;
  }


  /**
   * Private constructor for the WebFlowEngine.
   */
  private WebFlowEngine()
  {
    // Does nothing
  }


  /**
   * Creates a new instance of the specified WebFlow definition.
   * 
   * @param persistence
   *          the persistence service in which the WebFlow will be stored
   * @param webFlowDefinitionId
   *          the ID of the webFlow definition to use
   * @param id
   *          the ID of the WebFlow within the container
   * 
   * @return a new instance of the WebFlow
   * 
   * @throws WebFlowException
   *           if an error occurs while creating the new WebFlow instance
   */
  public WebFlow createNewWebFlow(WebFlowPersistence persistence, String webFlowDefinitionId, String id) throws WebFlowException
  {
    // An unknown ID gives null here. The resulting NullPointerException is caught below and
    // reported as a peer instantiation error.
    WebFlowDefinition webFlowDefinition = WebFlowDefinitionRepository.getInstance().getWebFlowDefinition(webFlowDefinitionId);
    return createNewWebFlow(persistence, webFlowDefinition, id);
  }


  /**
   * Creates a new instance of the specified WebFlow definition.
   * 
   * @param persistence
   *          the persistence service in which the WebFlow will be stored
   * @param definition
   *          the WebFlow definition to use
   * @param id
   *          the ID of the WebFlow within the container
   * 
   * @return a new instance of the WebFlow
   * 
   * @throws WebFlowException
   *           if an error occurs while creating the new WebFlow instance
   */
  public WebFlow createNewWebFlow(WebFlowPersistence persistence, WebFlowDefinition definition, String id) throws WebFlowException
  {
    WebFlow webFlow;

    // Creates a new instance of the WebFlowPeer.
    try
    {
      Class<WebFlowPeer> peerClass = definition.getPeerClass();
      // The peer class needs an accessible no-argument constructor. Any failure, including a class
      // that is not a WebFlowPeer, is wrapped in one WebFlowException.
      WebFlowPeer peer = peerClass.newInstance();
      webFlow = new WebFlow(persistence, definition, id, peer);
    }
    catch (Exception e)
    {
      throw new WebFlowException("Error when instantiating the webflow's peer", e); //$NON-NLS-1$  
    }

    // Initialization has no transition and no request, so getRequest and getTransitionDefinition
    // return null inside initialize.
    TransitionContext context = new TransitionContext(webFlow, null, null);
    webFlow.getPeer().initialize(context);

    // Moves to the initial state set by the peer
    StateDefinition resultState = context.getResultState();
    // The peer must choose the initial state; a WebFlow without one is never returned.
    if (resultState != null)
    {
      webFlow.setCurrentState(context.getResultState());
    }
    else
    {
      throw new WebFlowException("Initialization method must set a result state"); //$NON-NLS-1$
    }

    return webFlow;
  }


  /**
   * Executes the specified WebFlow request. The method returns a renderer that can be used
   * to provide an AJAX response for the request with the current content of the webflow,
   * or a partial update (if an AJAX call).
   * 
   * @param request
   *          the request to execute
   * 
   * @return the corresponding renderer
   * 
   * @throws WebFlowException 
   *           if an error occurs when executing the request
   */
  public WebFlowRenderer executeRequest(WebFlowRequest request) throws WebFlowException
  {
    WebFlow webFlow = request.getWebFlow();

    // Retrieves the transition corresponding to the requested transition
    String transitionId = request.getTransitionId();
    // A request without a transition only renders the current state's view.
    if (transitionId != null)
    {
      TransitionDefinition transition = getTransition(webFlow, transitionId);

      // Unknown transition or transition does not have the permission to be used
      if ((transition == null) || (!isTransitionAvailable(webFlow, transition)))
      {
        return new WebFlowAjaxJavascriptReloadRenderer();
      }
      else
      {
        // Initialize the context for this request, and execute the transition
        TransitionContext context = new TransitionContext(webFlow, transition, request);
        executeTransition(context);

        return context.getResponseRenderer();
      }
    }
    else
    {
      // No transition has been specified, we render the current view of the WebFlow.
      ViewDefinition view = webFlow.getCurrentState().getView();

      return new WebFlowPageRenderer(view.getUrl());
    }
  }


  /**
   * Executes the specified WebFlow transition with the specified parameters.
   * 
   * @param webFlow
   *          the webFlow on which the transition must be executed
   * @param transitionId
   *          the ID of the transition to execute
   * @param parameters
   *          the WebFlow parameters for the transition
   * 
   * @throws WebFlowException
   *           if the transition is unknown or if an error occurs during the execution
   */
  public void executeTransition(WebFlow webFlow, String transitionId, Map<String, String[]> parameters) throws WebFlowException
  {
    WebFlowRequest webFlowRequest = new WebFlowRequest(webFlow, transitionId, parameters);
    executeTransition(webFlowRequest);
  }


  /**
   * Executes the transition associated with the specified WebFlow request.
   * 
   * @param request
   *          the request for which the transition must be executed
   * 
   * @throws WebFlowException
   *           if an error occurs during the execution
   */
  public void executeTransition(WebFlowRequest request) throws WebFlowException
  {
    WebFlow webFlow = request.getWebFlow();

    // Retrieves the transition corresponding to the requested transition
    String transitionId = request.getTransitionId();
    TransitionDefinition transition = getTransition(webFlow, transitionId);

    // Unknown transition
    if (transition == null)
    {
      StateDefinition state = webFlow.getCurrentState();
      throw new WebFlowException("No transition '" + request.getTransitionId() + "' for WebFlow '" + webFlow.getDefinition().getId() + "' in state '" + state.getId() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Transition not available (permission required)
    if (!isTransitionAvailable(webFlow, transitionId))
    {
      throw new WebFlowException("Transition '" + request.getTransitionId() + "' for WebFlow '" + webFlow.getDefinition().getId() + "' is not available (permission required)"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Initialize the context for this request, and execute the transition
    TransitionContext context = new TransitionContext(webFlow, transition, request);
    executeTransition(context);
  }


  /**
   * Executes the transition defined in the specified TransitionContext object.
   * 
   * @param context
   *          the TransitionContext for the execution
   * 
   * @throws WebFlowException
   *           if an error occurs during the execution
   */
  private void executeTransition(TransitionContext context) throws WebFlowException
  {
    WebFlow webFlow = context.getWebFlow();

    // Call the methods for the transition
    List<CallDefinition> calls = context.getTransitionDefinition().getCalls();

    // Calls run in definition order. If one fails, the remaining calls are skipped and the current
    // state is not changed, though the effects of earlier calls remain.
    for (CallDefinition call : calls)
    {
      WebFlowPeer peer = webFlow.getPeer();
      Class<?> peerClass = peer.getClass();
      String methodName = call.getMethod();
      try
      {
        // getMethod finds only public methods, inherited ones included, that take exactly one
        // TransitionContext parameter. setAccessible lets such a method be invoked even when it is
        // declared in a non-public class.
        Method method = peerClass.getMethod(methodName, context.getClass());
        method.setAccessible(true);
        method.invoke(peer, context);

      }
      catch (NoSuchMethodException nsme)
      {
        throw new WebFlowException("Call method not found '" + methodName + "'", nsme); //$NON-NLS-1$ //$NON-NLS-2$
      }
      catch (InvocationTargetException ite)
      {
        // The exception thrown by the peer method itself is the cause of ite.
        throw new WebFlowException("Target error when invoking call method '" + methodName + "'", ite); //$NON-NLS-1$ //$NON-NLS-2$
      }
      catch (IllegalAccessException iae)
      {
        throw new WebFlowException("Access error when invoking call method '" + methodName + "'", iae); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }

    // Redirect to the result state; without a result the current state is kept.
    StateDefinition resultState = context.getResultState();
    // The result state is applied only after every call has succeeded.
    if (resultState != null)
    {
      webFlow.setCurrentState(resultState);
    }
  }


  /**
   * Returns the transition corresponding to the specified ID, looking first in
   * the current state of the WebFlow instance, then among the global transitions.
   * 
   * @param webFlow
   *          the webFlow in which the transition is looked for
   * @param transitionId
   *          the ID of the transition to look for
   * 
   * @return the corresponding TransitionDefinition, or null if no
   * such transition exists in the current state or among the global transitions
   */
  public TransitionDefinition getTransition(WebFlow webFlow, String transitionId)
  {
    // Try to find the transition in the current state for the instance.
    // If it does not exist, try the global transitions.
    TransitionDefinition transition = webFlow.getCurrentState().getTransition(transitionId, false);
    // A state transition shadows a global transition with the same id.
    if (transition == null)
    {
      transition = webFlow.getDefinition().getGlobalTransition(transitionId);
    }

    return transition;
  }


  /**
   * Determines if the specified transition is available.
   * A transition is available if it can be found for the current state of the WebFlow
   * instance and if the user has the necessary permission to use it.
   *  
   * @param webFlow
   *          the WebFlow in which the transition is looked for
   * @param transitionId
   *          the ID of the transition to test for availability
   * 
   * @return true if the transition is available, false otherwise
   */
  public boolean isTransitionAvailable(WebFlow webFlow, String transitionId)
  {
    TransitionDefinition transition = getTransition(webFlow, transitionId);
    if (transition == null)
    {
      return false;
    }

    return isTransitionAvailable(webFlow, transition);
  }


  /**
   * Determines if the specified transition is available.
   * A transition is available if it requires no permission, or if the WebFlow
   * has the permission it requires.
   * 
   * @param webFlow
   *          the WebFlow in which the transition is looked for
   * @param transition
   *          the transition for which the availability must be determined
   * 
   * @return true if the transition is available, false otherwise
   */
  public boolean isTransitionAvailable(WebFlow webFlow, TransitionDefinition transition)
  {
    PermissionDefinition permission = transition.getPermission();
    // A transition with no permission is always available.
    return (permission != null) ? webFlow.hasPermission(permission.getPermission()) : true;
  }
}
