package org.garnetor.webservice.server;

/**
 * Implemented by service implementations of the older server API that want to be told when
 * they are created and destroyed.
 */
public interface Initializable {
    /**
     * Called when the implementation object has been created.
     *
     * @param serviceContext the context of the service instance
     */
    void init(WebServiceContext serviceContext);

    /**
     * Called when the implementation object is destroyed.
     */
    void destroy();
}
