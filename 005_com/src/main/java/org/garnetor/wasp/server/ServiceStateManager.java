package org.garnetor.wasp.server;

import java.util.Set;

/**
 * Controls the states of the service instances. The runtime registers its implementation as
 * "org.garnetor.wasp.server.ServiceStateManager".
 */
public interface ServiceStateManager {
    /**
     * @return the names of the managed service instances
     */
    Set getManagedServices();

    /**
     * @param serviceName the name of a service instance
     * @return its state
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     */
    ServiceState getServiceState(String serviceName) throws ServiceInstanceNotFoundException;

    /**
     * Disables a service instance once its running requests have finished.
     *
     * @param serviceName the name of a service instance
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     * @throws InvalidStateTransitionException when the instance cannot be disabled now
     */
    void disable(String serviceName) throws ServiceInstanceNotFoundException, InvalidStateTransitionException;

    /**
     * Enables a service instance.
     *
     * @param serviceName the name of a service instance
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     * @throws InvalidStateTransitionException when the instance cannot be enabled now
     */
    void enable(String serviceName) throws ServiceInstanceNotFoundException, InvalidStateTransitionException;

    /**
     * Stops a service instance.
     *
     * @param serviceName the name of a service instance
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     * @throws InvalidStateTransitionException when the instance cannot be stopped now
     */
    void stop(String serviceName) throws ServiceInstanceNotFoundException, InvalidStateTransitionException;

    /**
     * Starts a service instance.
     *
     * @param serviceName the name of a service instance
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     * @throws InvalidStateTransitionException when the instance cannot be started now
     */
    void start(String serviceName) throws ServiceInstanceNotFoundException, InvalidStateTransitionException;

    /**
     * Disables a service instance at once, stopping its running requests.
     *
     * @param serviceName the name of a service instance
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     * @throws InvalidStateTransitionException when the instance cannot be killed now
     */
    void kill(String serviceName) throws ServiceInstanceNotFoundException, InvalidStateTransitionException;

    /**
     * Waits until a service instance reaches a state.
     *
     * @param serviceName the name of a service instance
     * @param state the state to wait for
     * @param timeout the longest wait in milliseconds, or -1 to wait without limit
     * @throws ServiceInstanceNotFoundException when there is no such service instance
     * @throws TimeoutExpiredException when the timeout expires first
     * @throws InterruptedException when the waiting thread is interrupted
     */
    void waitForState(String serviceName, ServiceState state, long timeout)
        throws ServiceInstanceNotFoundException, TimeoutExpiredException, InterruptedException;
}
