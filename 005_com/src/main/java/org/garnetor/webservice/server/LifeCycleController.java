package org.garnetor.webservice.server;

/**
 * Told about the implementation objects registered in a life cycle service, and asked before
 * one of them is disposed of.
 */
public interface LifeCycleController {
    /**
     * Called after an implementation object has been registered.
     *
     * @param instance the implementation object
     */
    void serviceRegistered(Object instance);

    /**
     * Called before an implementation object is disposed of.
     *
     * @param instance the implementation object
     * @return 0 to let it be disposed of, or a positive time to live in seconds to keep it
     */
    long serviceToBeDeregistered(Object instance);
}
