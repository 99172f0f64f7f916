package org.ixretia.wasp.webservice;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.server.InvalidStateTransitionException;

/**
 * The implementation side of a web service: its implementation class or object and the
 * settings for creating and keeping its instances.
 */
public abstract class ServiceInstance {
    /**
     * @return the context of the instance
     */
    public abstract ServiceInstanceContext getContext();

    /**
     * @return the configuration of the instance
     */
    public abstract Configurable getConfigurable();

    /**
     * @return the implementation class, loaded when not known yet
     * @throws ClassNotFoundException when the implementation class cannot be loaded
     */
    public abstract Class getImplementationClass() throws ClassNotFoundException;

    /**
     * @return the name of the implementation class
     */
    public abstract String getImplementationClassName();

    /**
     * @return how implementation objects are created
     */
    public abstract int getInstantiationMethod();

    /**
     * @return the time to live of an instance in seconds
     */
    public abstract long getTTL();

    /**
     * @return the largest number of implementation objects
     */
    public abstract int getMaxInstances();

    /**
     * @return the state of the instance, one of the codes ServiceState.stringValue names
     */
    public abstract int getState();

    /**
     * Reads a resource of the service package.
     *
     * @param path the path of the resource
     * @return the content of the resource, or null when there is none
     */
    public abstract String getResource(String path);

    /**
     * Writes a message to the log of the service instance.
     *
     * @param message the message
     */
    public abstract void log(String message);

    /**
     * Writes a message with an exception to the log of the service instance.
     *
     * @param message the message
     * @param throwable the exception
     */
    public abstract void log(String message, Throwable throwable);

    /**
     * Stops the instance at once, ending its running requests; the instance ends disabled.
     *
     * @throws InvalidStateTransitionException when the instance cannot be stopped
     */
    public abstract void kill() throws InvalidStateTransitionException;

    /**
     * Returns the object that implements the service, creating it on first use.
     */
    public abstract Object getImplementationObject()
            throws ClassNotFoundException, InstantiationException, IllegalAccessException;
}
