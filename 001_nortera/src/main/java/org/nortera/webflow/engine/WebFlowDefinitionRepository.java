package org.nortera.webflow.engine;

import java.util.HashMap;
import java.util.Map;

import org.nortera.webflow.definition.base.WebFlowDefinition;

/**
 * The WebFlowDefinitionRepository is a singleton class that serves as a repository for
 * the WebFlow definitions.
 * 
 */
public class WebFlowDefinitionRepository
{
  /** The singleton instance of the WebFlowDefinitionRepository. */
  private static WebFlowDefinitionRepository instance = new WebFlowDefinitionRepository();
  /** Map containing the WebFlow definitions of the application. */
  private Map<String, WebFlowDefinition> webFlowDefinitions;


  /**
   * Returns the singleton instance for the WebFlowDefinitionRepository.
   * 
   * @return the singleton instance for the WebFlowDefinitionRepository
   */
  public static WebFlowDefinitionRepository getInstance()
  {
    return instance;
  }


  /**
   * Constructs a new WebFlowDefinitionRepository.
   */
  private WebFlowDefinitionRepository()
  {
    // Keyed by WebFlow definition ID, one entry per ID.
    webFlowDefinitions = new HashMap<String, WebFlowDefinition>();
  }


  /**
   * Returns the WebFlow definition for the specified ID. If no definition is
   * found for this ID, the method returns null.
   * 
   * @param webFlowDefinitionId
   *          the ID of the WebFlow definition to retrieve
   * 
   * @return the corresponding WebFlow definition, or null if not found
   */
  public WebFlowDefinition getWebFlowDefinition(String webFlowDefinitionId)
  {
    // Unknown IDs give null.
    return webFlowDefinitions.get(webFlowDefinitionId);
  }


  /**
   * Adds a new WebFlow definition to the repository.
   * 
   * @param webFlowDefinition
   *          the webFlowDefinition to add
   */
  public void addWebFlowDefinition(WebFlowDefinition webFlowDefinition)
  {
    // Duplicate IDs are not rejected: the new definition replaces the previous one.
    // The key is the definition's own ID, the same ID that getWebFlowDefinition and
    // WebFlowEngine.createNewWebFlow look up.
    webFlowDefinitions.put(webFlowDefinition.getId(), webFlowDefinition);
  }
}
