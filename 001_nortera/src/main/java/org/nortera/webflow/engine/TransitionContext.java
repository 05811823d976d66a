package org.nortera.webflow.engine;

import org.nortera.webflow.definition.base.ResultDefinition;
import org.nortera.webflow.definition.base.StateDefinition;
import org.nortera.webflow.definition.base.TransitionDefinition;
import org.nortera.webflow.instance.WebFlow;
import org.nortera.webflow.servlet.WebFlowRequest;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxJavascriptReloadRenderer;
import org.nortera.webflow.servlet.renderer.WebFlowAjaxRenderer;

/**
 * The TransitionContext class contains all the information needed to deal with the request
 * for the method calls in a transition.
 * 
 */
public class TransitionContext
{
  /** The WebFlow on which the calls are processed. */
  private WebFlow webFlow;

  /** The transition definition. */
  private TransitionDefinition transitionDefinition;

  /** The original state of the WebFlow before the processing of the associated transition.  */
  private StateDefinition originalState;

  /** The state that is the result of the processing of the transition. */
  private StateDefinition resultState;

  /** The responseRenderer. */
  private WebFlowAjaxRenderer responseRenderer;

  /** The WebFlow request associated with this transition. */
  private WebFlowRequest request;


  public TransitionContext(WebFlow webFlow, TransitionDefinition transition, WebFlowRequest request)
  {
    this.webFlow = webFlow;
    transitionDefinition = transition;
    // Captured before any call runs, so it still names the pre-transition state after the engine
    // moves the WebFlow.
    originalState = webFlow.getCurrentState();
    // A null transition is how the engine builds the context for peer initialization. The result
    // state then starts null, and the peer must set it.
    if (transition != null)
    {
      ResultDefinition defaultResult = transition.getDefaultResult();
      if (defaultResult != null)
      {
        // The default result only preselects the target; calls may override it through the
        // setters.
        resultState = webFlow.getDefinition().getState(defaultResult.getStateId());
      }
    }
    // A reload is the default response; calls may replace it.
    responseRenderer = new WebFlowAjaxJavascriptReloadRenderer();
    this.request = request;
  }


  /**
   * @return the webFlow
   */
  public WebFlow getWebFlow()
  {
    return webFlow;
  }


  /**
   * @return the originalState
   */
  public StateDefinition getOriginalState()
  {
    return originalState;
  }


  /**
   * @return the resultState
   */
  public StateDefinition getResultState()
  {
    return resultState;
  }


  /**
   * @param resultState the resultState to set
   */
  public void setResultState(StateDefinition resultState)
  {
    this.resultState = resultState;
  }


  /**
   * Sets the result state using its ID.
   * 
   * @param resultStateId
   *          the ID of the result state
   */
  public void setResultState(String resultStateId)
  {
    resultState = webFlow.getDefinition().getState(resultStateId);
  }


  /**
   * Sets the result using its ID.
   * 
   * @param resultId
   *          the ID of the result
   */
  public void setResultId(String resultId)
  {
    // Needs a transition, so it cannot be used in the initialization context, where the transition
    // is null.
    setResultState(transitionDefinition.getResult(resultId).getStateId());
  }


  /**
   * @return the transitionDefinition
   */
  public TransitionDefinition getTransitionDefinition()
  {
    return transitionDefinition;
  }


  /**
   * @return the responseRenderer
   */
  public WebFlowAjaxRenderer getResponseRenderer()
  {
    return responseRenderer;
  }


  /**
   * @param responseRenderer the responseRenderer to set
   */
  public void setResponseRenderer(WebFlowAjaxRenderer responseRenderer)
  {
    this.responseRenderer = responseRenderer;
  }


  /**
   * @return the request
   */
  public WebFlowRequest getRequest()
  {
    return request;
  }
}
