/*
 * Per-flow companion object that WebFlow.clone copies through clonePeer.
 */
package org.nortera.webflow.instance;

import org.nortera.webflow.engine.TransitionContext;

public interface WebFlowPeer
{
    public WebFlowPeer clonePeer();

    void initialize( TransitionContext context );
}
