package org.ixretia.wasp;

import com.garnetor.wasp.server.config.ServiceBindingConfig;

import javax.wsdl.Definition;

import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Takes part in publishing services: creates implementation objects by name, and produces or
 * completes the service definition of an endpoint.
 */
public interface ServiceManagerListener {
    /**
     * Asks the listener for the implementation object of a service instance.
     *
     * @param name the name of the implementation, usually a class name
     * @param contextClassLoader the loader to load it with
     * @return the implementation object, or null to leave it to the next listener
     * @throws InstantiationException when the object cannot be created
     * @throws IllegalAccessException when the object cannot be created
     * @throws ClassNotFoundException when the class cannot be found
     */
    Object onObtainImplamentation(String name, ClassLoader contextClassLoader)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException;

    /**
     * Lets the listener produce or change the service definition of an endpoint being published.
     *
     * @param event the endpoint and the definition so far
     * @throws PublishException to refuse the publishing
     */
    void onGenerateWSDL(WSDLGenerationEvent event) throws PublishException;

    /**
     * The endpoint whose service definition is being produced, with the definition so far.
     */
    public interface WSDLGenerationEvent {
        /**
         * @return the binding configuration of the endpoint
         */
        ServiceBindingConfig getServiceBindingConfig();

        /**
         * @return the name of the service instance
         */
        String getInstanceName();

        /**
         * @return the definition so far, or null
         */
        Definition getWSDL();

        /**
         * Sets the definition.
         *
         * @param wsdl the definition
         */
        void setWSDL(Definition wsdl);

        /**
         * @return the class loader of the service
         */
        ClassLoader getClassLoader();

        /**
         * @return the context of the endpoint
         */
        ServiceEndpointContext getServiceEndpointContext();

        /**
         * @return true when all header definitions are to be added to the definition
         */
        boolean isAllHeaders();
    }
}
