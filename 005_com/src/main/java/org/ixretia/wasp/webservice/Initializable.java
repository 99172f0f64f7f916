package org.ixretia.wasp.webservice;

/**
 * Implemented by service implementations that want to be told when their service instance
 * starts and stops.
 */
public interface Initializable {
    /**
     * Called when the implementation object has been created.
     *
     * @param serviceInstance the service instance of the object
     */
    void init(ServiceInstance serviceInstance);

    /**
     * Called when the implementation object is destroyed.
     */
    void destroy();
}
