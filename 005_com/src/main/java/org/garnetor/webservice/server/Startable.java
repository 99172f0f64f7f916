package org.garnetor.webservice.server;

/**
 * Implemented by service implementations and runtime parts that are started after they are
 * initialized and stopped before they are destroyed.
 */
public interface Startable {
    /**
     * Starts the object.
     */
    void start();

    /**
     * Stops the object.
     */
    void stop();
}
