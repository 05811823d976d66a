package org.nortera.webflow.servlet;

import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.nortera.util.xml.XmlDocument;
import org.nortera.util.xml.XmlException;
import org.nortera.util.xml.XmlNode;
import org.nortera.util.xml.file.XmlParser;
import org.nortera.util.xml.serialization.XmlSerializeException;
import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.definition.xml.XmlWebFlowDefinitionParser;
import org.nortera.webflow.engine.WebFlowDefinitionRepository;

/**
 * Reads the servlet's web.xml mapping and loads its flow definition once, at servlet init.
 */
public class WebFlowServletConfiguration {

	// Attributes of the initial servlet config used to build the servlet post-initialization details
	private ServletConfig config;

	// The servlet url-pattern declared in web.xml. It will be null if no mapping is declared for this servlet;
	// wildcard mappings are rejected.
	private String mapping;

	// The business definition loaded by this servlet
	private WebFlowDefinition definition;

	/**
	 * Order matters: the mapping is read first, so a rejected or unreadable web.xml fails init
	 * before any definition is registered.
	 */
	public WebFlowServletConfiguration(ServletConfig config) throws ServletException {
		this.config = config;
		// Load the context path
		this.initContextPath();
		// Load the servlet mapping
		this.initMapping();
		// Initialize the WebFlow definition
		this.initDefinition();
	}

	private void initContextPath() throws ServletException {
	}

	private void initMapping() throws ServletException {
		try {
			XmlParser parser = new XmlParser();
			XmlDocument document = parser.load(config.getServletContext().getResourceAsStream("/WEB-INF/web.xml"));
			// The mapping is found by matching servlet-name against this servlet's configured
			// name.
			for (XmlNode mappingNode : document.getRoot().getChildren("servlet-mapping")) {
				String servletName = mappingNode.getChild("servlet-name").getText();
				if (servletName.equals(config.getServletName())) {
					this.mapping = mappingNode.getChild("url-pattern").getText();
					if (this.mapping.indexOf('*') >= 0) {
						throw new ServletException("WebFlow servlet does not support wildcards-based mappings");
					} else {
						return;
					}
				}
			}
		} catch (XmlException xe) {
			// XML failures become a ServletException, so the servlet fails init.
			throw new ServletException("Unable to retrieve mapping information from the web.xml file", xe);
		}
	}

	private void initDefinition() throws ServletException {
		// Expected to be a context-relative resource path starting with '/', e.g.
		// "/WEB-INF/flow.xml".
		String definitionFileName = config.getInitParameter("definition-file");
		if (definitionFileName == null) {
			throw new ServletException("Missing 'definition-file' init parameter for webflow servlet definition");
		} else {
			try {
				InputStream inputStream = config.getServletContext().getResourceAsStream(definitionFileName);
				// The definition reaches the shared repository only after it has been parsed
				// without error.
				definition = XmlWebFlowDefinitionParser.getInstance().loadWebFlowDefinition(inputStream);
				// Register the definitions in the server repository
				WebFlowDefinitionRepository.getInstance().addWebFlowDefinition(definition);
			} catch (XmlSerializeException xse) {
				throw new ServletException("Could not load WebFlow definition file", xse);
			}
		}
	}

	/**
	 * Read from the servlet context on every call rather than cached.
	 */
	public String getContextPath() {
		return config.getServletContext().getContextPath();
	}

	/**
	 * Returns the servlet url-pattern declared in web.xml. It will be null if no mapping is declared for this servlet;
	 * wildcard mappings are rejected.
	 * @return The servlet mapping
	 */
	public String getMapping() {
		return this.mapping;
	}

	/**
	 * Retrieves the definition accessible to this servlet
	 * @return This definition
	 */
	public WebFlowDefinition getDefinition() {
		return definition;
	}

}
