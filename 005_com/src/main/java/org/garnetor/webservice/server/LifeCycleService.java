package org.garnetor.webservice.server;

/**
 * Keeps the implementation objects of a service instance alive for their time to live, in
 * seconds, and disposes of them when it expires.
 */
public interface LifeCycleService {
    /**
     * Disposes of a registered implementation object at once.
     *
     * @param implementationObject the object
     */
    void disposeServiceInstance(Object implementationObject);

    /**
     * Sets the time to live of every registered object.
     *
     * @param ttl the time to live in seconds
     */
    void setTTLforAllInstances(long ttl);

    /**
     * Sets the time to live of one registered object.
     *
     * @param implementationObject the object
     * @param ttl the time to live in seconds
     */
    void setServiceInstanceTTL(Object implementationObject, long ttl);

    /**
     * @param instance a registered object
     * @return its time to live in seconds
     */
    long getServiceInstanceTTL(Object instance);

    /**
     * Sets the controller asked before objects are disposed of.
     *
     * @param controller the controller, or null for none
     * @return the controller set before
     */
    LifeCycleController registerLifeCycleController(LifeCycleController controller);
}
