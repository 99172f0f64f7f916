package com.garnetor.wasp.server;

import java.util.Iterator;

import org.garnetor.config.Configurable;

/**
 * Mediates every service call of the server, for example to run it as the authenticated
 * caller. The mediators of the configuration form a chain: each one runs the action itself or
 * through the following mediators.
 */
public interface CallMediator {
    /**
     * Called when the mediator is created.
     *
     * @param configurable the configuration of the mediator
     */
    void init(Configurable configurable);

    /**
     * Called when the server shuts down.
     */
    void destroy();

    /**
     * Mediates one call.
     *
     * @param action the call of the service
     * @param followingMediators the mediators still to run
     */
    void invoke(Runnable action, Iterator followingMediators);
}
