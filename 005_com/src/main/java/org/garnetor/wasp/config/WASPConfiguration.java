package org.garnetor.wasp.config;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;

import org.garnetor.wasp.client.config.ClientStubConfiguration;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.wasp.server.WSContext;
import org.garnetor.wasp.server.config.ServiceEndpointConfiguration;
import org.garnetor.xmlrpc.header.HeaderProcessor;

/**
 * Runtime configuration of the server: the processing configurations of endpoints and client
 * stubs, and registration of serializers, interceptors, header processors and protocols. It is
 * registered as the initial reference "org.garnetor.wasp.config.WASPConfiguration".
 */
public interface WASPConfiguration {

    /**
     * Returns the processing configuration of the endpoint of the service.
     */
    public ServiceEndpointConfiguration getEndpointConfiguration(WSContext service);

    /**
     * Returns the processing configuration of a client stub for the given interface.
     */
    public ClientStubConfiguration getStubConfiguration(Object stub, Class iface);

    /**
     * Returns the processing configuration of a client stub.
     */
    public ClientStubConfiguration getStubConfiguration(Object stub);

    /**
     * Registers a listener called when the service endpoints have been created.
     */
    public void registerEndpointCreationListener(EndpointCreationListener listener);

    /**
     * Returns a new default configuration for clients.
     */
    public ClientStubConfiguration getDefaultClientConfiguration();

    /**
     * Returns the default configuration of the clients created in the service.
     */
    public ClientStubConfiguration getDefaultClientConfiguration(WSContext service);

    /**
     * Registers a serializer for a schema type; returns the name to unregister it with.
     */
    public String registerSerializer(Serializer instance, QName type);

    /**
     * Registers a serializer for a Java class; returns the name to unregister it with.
     */
    public String registerSerializer(Serializer instance, Class type);

    /**
     * Unregisters a serializer.
     */
    public void unregisterSerializer(String hint);

    /**
     * Registers a deserializer for a schema type; returns the name to unregister it with.
     */
    public String registerDeserializer(Deserializer instance, QName type);

    /**
     * Unregisters a deserializer.
     */
    public void unregisterDeserializer(String hint);

    /**
     * Registers a serializer of the given exception classes into faults; returns the name to
     * unregister it with.
     */
    public String registerFaultSerializer(Serializer instance, Class[] faults);

    /**
     * Unregisters a fault serializer.
     */
    public void unregisterFaultSerializer(String hint);

    /**
     * Registers a deserializer of the faults matching the code, actor and first detail element;
     * returns the name to unregister it with.
     */
    public String registerFaultDeserializer(Deserializer instance, QName faultCode, String faultActor, QName firstDetailElement);

    /**
     * Unregisters a fault deserializer.
     */
    public void unregisterFaultDeserializer(String hint);

    /**
     * Registers an interceptor; returns the name to unregister it with.
     */
    public String registerInterceptor(Interceptor interceptor);

    /**
     * Unregisters an interceptor.
     */
    public void unregisterInterceptor(String name);

    /**
     * Registers a header processor; returns the name to unregister it with.
     */
    public String registerHeaderProcessor(HeaderProcessor hp);

    /**
     * Unregisters a header processor.
     */
    public void unregisterHeaderProcessor(String id);

    /**
     * Registers a protocol implementation; returns the name to unregister it with.
     */
    public String registerProtocol(String metaInfo, Class impl);

    /**
     * Unregisters a protocol.
     */
    public void unregisterProtocol(String id);

    /**
     * Sets the protocol used by default.
     */
    public void setDefaultProtocol(String id);
}
