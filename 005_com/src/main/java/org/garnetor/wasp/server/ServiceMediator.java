package org.garnetor.wasp.server;

import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;

/**
 * Mediates the calls of a service, for example to check the caller's permissions. The mediators
 * of an endpoint form a chain: each one either stops the call by throwing, or passes it to the
 * next mediator, and the last one runs the action.
 */
public interface ServiceMediator {
    /**
     * Called when the mediator is attached to a service endpoint.
     *
     * @param serviceConfig the configuration of the endpoint
     */
    void init(Configurable serviceConfig);

    /**
     * Called when the mediator is detached from a service endpoint.
     *
     * @param bindingName the path of the endpoint
     */
    void destroy(String bindingName);

    /**
     * Mediates one call.
     *
     * @param action the call of the service method
     * @param serviceName the name of the service
     * @param method the Java method called
     * @param operation the name of the operation called
     * @param followingMediators the mediators still to run; the next one is called with the same
     *        iterator, and when there is none the action is run
     * @throws Exception when the call is refused or fails
     */
    void invoke(PrivilegedExceptionAction action, String serviceName, Method method, QName operation,
        Iterator followingMediators) throws Exception;
}
