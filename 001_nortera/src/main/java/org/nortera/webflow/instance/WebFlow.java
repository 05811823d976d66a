/*
 * Holds one running flow instance: the persistence store it lives in, its definition and id, a
 * peer object, the current state and a list of granted permission strings. The request handler
 * finds a flow by definition id and request id, hands it to the engine, then reads the current
 * state's view URL to render.
 */
package org.nortera.webflow.instance;

import java.util.ArrayList;
import java.util.Collection;

import org.nortera.webflow.definition.base.StateDefinition;
import org.nortera.webflow.definition.base.WebFlowDefinition;
import org.nortera.webflow.servlet.container.WebFlowPersistence;

public class WebFlow
{

    private WebFlowPersistence persistence;

    private String id;

    private WebFlowDefinition definition;

    private WebFlowPeer peer;

    /**
     * Null until setCurrentState is first called.
     */
    private StateDefinition currentState;

    /**
     * A list, not a set, so the same permission can be held more than once.
     */
    private Collection< String > permissions;

    public WebFlow( WebFlowPersistence persistence, WebFlowDefinition definition, String id, WebFlowPeer peer )
    {
        this.persistence = persistence;
        this.definition = definition;
        this.id = id;
        this.peer = peer;
        this.permissions = new ArrayList< String >();
    }

    /**
     * The copy shares persistence, definition and the current state object, gets its own peer from
     * clonePeer, and starts with an empty permission list because the constructor builds a fresh
     * one.
     */
    public WebFlow clone( String cloneWebFlowId )
    {
        WebFlow clone = new WebFlow( this.persistence, this.definition, cloneWebFlowId, this.peer.clonePeer() );
        clone.currentState = this.currentState;
        return clone;
    }

    public WebFlowPersistence getPersistence()
    {
        return this.persistence;
    }

    public String getId()
    {
        return this.id;
    }

    public WebFlowDefinition getDefinition()
    {
        return this.definition;
    }

    public WebFlowPeer getPeer()
    {
        return this.peer;
    }

    public StateDefinition getCurrentState()
    {
        return this.currentState;
    }

    public void setCurrentState( StateDefinition currentState )
    {
        this.currentState = currentState;
    }

    public void addPermission( String permission )
    {
        this.permissions.add( permission );
    }

    /**
     * Removes one occurrence only: after adding "edit" twice and removing it once,
     * hasPermission("edit") is still true.
     */
    public void removePerssion( String permission )
    {
        this.permissions.remove( permission );
    }

    public boolean hasPermission( String permission )
    {
        return this.permissions.contains( permission );
    }
}
