package org.ixretia.wasp;

/**
 * The service manager of the runtime, as seen by the parts that take part in publishing
 * services.
 */
public interface IServiceManager {
    /**
     * Adds a listener to the main listeners, after those added so far.
     *
     * @param listener the listener
     */
    void addServiceManagerListener(ServiceManagerListener listener);

    /**
     * Adds a listener.
     *
     * @param listener the listener
     * @param end true to add it to the listeners that run last, only for definition generation
     */
    void addServiceManagerListener(ServiceManagerListener listener, boolean end);

    /**
     * Removes a listener.
     *
     * @param listener the listener
     */
    void removeServiceManagerListener(ServiceManagerListener listener);
}
