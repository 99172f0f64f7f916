package org.garnetor.wasp.server;

import org.garnetor.webservice.server.LifeCycleService;

/**
 * The registry of the implementation objects of one service instance. Objects registered here
 * get an instance ID that clients use to reach the same object again.
 */
public interface WSRegistry extends LifeCycleService {
    /**
     * Registers an implementation object.
     *
     * @param instanceHolder the implementation object
     * @param defaultService true to register it as the default object, reached with a null ID
     * @return the instance ID of the object
     */
    String registerService(Object instanceHolder, boolean defaultService);

    /**
     * @param instance a registered implementation object
     * @return its instance ID, or null when it is not registered
     */
    String getServiceInstanceId(Object instance);

    /**
     * @param serviceInstanceId an instance ID, or null for the default object
     * @return the implementation object of the ID, or null
     */
    Object getService(String serviceInstanceId);
}
