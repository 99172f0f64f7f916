package org.garnetor.wasp.config;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The processing of messages of a service endpoint or client stub: its serializers, header
 * processors and interceptors, schema locations and type mappings, and processing options.
 */
public interface ProcessingConfiguration {

    /**
     * Appends the serializer of the given name.
     */
    public void addSerializer(String name);
    /**
     * Inserts the serializer of the given name at the position.
     */
    public void addSerializer(String name, int position);
    /**
     * Removes the serializer of the given name.
     */
    public void removeSerializer(String name);
    /**
     * Returns the names of the serializers in order.
     */
    public String[] getSerializers();
    /**
     * Appends the deserializer of the given name.
     */
    public void addDeserializer(String name);
    /**
     * Inserts the deserializer of the given name at the position.
     */
    public void addDeserializer(String name, int position);
    /**
     * Removes the deserializer of the given name.
     */
    public void removeDeserializer(String name);
    /**
     * Returns the names of the deserializers in order.
     */
    public String[] getDeserializers();
    /**
     * Appends the fault serializer of the given name.
     */
    public void addFaultSerializer(String name);
    /**
     * Inserts the fault serializer of the given name at the position.
     */
    public void addFaultSerializer(String name, int position);
    /**
     * Removes the fault serializer of the given name.
     */
    public void removeFaultSerializer(String name);
    /**
     * Returns the names of the fault serializers in order.
     */
    public String[] getFaultSerializers();
    /**
     * Appends the fault deserializer of the given name.
     */
    public void addFaultDeserializer(String name);
    /**
     * Inserts the fault deserializer of the given name at the position.
     */
    public void addFaultDeserializer(String name, int position);
    /**
     * Removes the fault deserializer of the given name.
     */
    public void removeFaultDeserializer(String name);
    /**
     * Returns the names of the fault deserializers in order.
     */
    public String[] getFaultDeserializers();
    /**
     * Appends a header processor of incoming messages with the headers and schemas it processes.
     */
    public void addInHeaderProcessor(String name, List headers, List schemas);
    /**
     * Inserts a header processor of incoming messages with the headers and schemas it processes.
     */
    public void addInHeaderProcessor(String name, List headers, List schemas, int index);
    /**
     * Appends a header processor of outgoing messages with the headers and schemas it processes.
     */
    public void addOutHeaderProcessor(String name, List headers, List schemas);
    /**
     * Inserts a header processor of outgoing messages with the headers and schemas it processes.
     */
    public void addOutHeaderProcessor(String name, List headers, List schemas, int index);
    /**
     * Appends the header processor of the given name to the chain of incoming messages.
     */
    public void addInHeaderProcessor(String name, QName[] understoodHeaders);
    /**
     * Inserts the header processor of the given name into the chain of incoming messages.
     */
    public void addInHeaderProcessor(String name, QName[] understoodHeaders, int index);
    /**
     * Removes the header processor of the given name from the chain of incoming messages.
     */
    public void removeInHeaderProcessor(String name);
    /**
     * Returns the header processors of incoming messages in order.
     */
    public HeaderProcessorEntry[] getInHeaderProcessors();
    /**
     * Appends the header processor of the given name to the chain of outgoing messages.
     */
    public void addOutHeaderProcessor(String name, QName[] understoodHeaders);
    /**
     * Inserts the header processor of the given name into the chain of outgoing messages.
     */
    public void addOutHeaderProcessor(String name, QName[] understoodHeaders, int index);
    /**
     * Removes the header processor of the given name from the chain of outgoing messages.
     */
    public void removeOutHeaderProcessor(String name);
    /**
     * Returns the header processors of outgoing messages in order.
     */
    public HeaderProcessorEntry[] getOutHeaderProcessors();
    /**
     * Appends the header processor of the given name to the chain of incoming faults.
     */
    public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders);
    /**
     * Inserts the header processor of the given name into the chain of incoming faults.
     */
    public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders, int index);
    /**
     * Removes the header processor of the given name from the chain of incoming faults.
     */
    public void removeInFaultHeaderProcessor(String name);
    /**
     * Returns the header processors of incoming faults in order.
     */
    public HeaderProcessorEntry[] getInFaultHeaderProcessors();
    /**
     * Appends the header processor of the given name to the chain of outgoing faults.
     */
    public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders);
    /**
     * Inserts the header processor of the given name into the chain of outgoing faults.
     */
    public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders, int index);
    /**
     * Removes the header processor of the given name from the chain of outgoing faults.
     */
    public void removeOutFaultHeaderProcessor(String name);
    /**
     * Returns the header processors of outgoing faults in order.
     */
    public HeaderProcessorEntry[] getOutFaultHeaderProcessors();
    /**
     * Appends the interceptor of the given name for the direction.
     */
    public void addInterceptor(String name, int direction);
    /**
     * Inserts the interceptor of the given name for the direction at the position.
     */
    public void addInterceptor(String name, int direction, int position);
    /**
     * Removes the interceptor of the given name.
     */
    public void removeInterceptor(String name);
    /**
     * Returns the interceptors in order.
     */
    public InterceptorEntry[] getInterceptors();
    /**
     * Sets where the schema of the namespace is found.
     */
    public void setSchemaLocation(String nsURI, String schemaLocationURL);
    /**
     * Maps a schema type to a Java class.
     */
    public void setTypeMapping(QName schemaTypeName, String className);
    /**
     * Sets the protocol used by default.
     */
    public void setDefaultProtocol(String name);
    /**
     * Returns the protocol used by default.
     */
    public String getDefaultProtocol();
    /**
     * Tells whether multi-references are enabled.
     */
    public boolean isMultirefsEnabled();
    /**
     * Enables or disables multi-references.
     */
    public void setMultirefsEnabled(boolean enable);
    /**
     * Tells whether polymorphism is enabled.
     */
    public boolean isPolymorphismEnabled();
    /**
     * Enables or disables polymorphism.
     */
    public void setPolymorphismEnabled(boolean enable);
    /**
     * Tells whether instance IDs are enabled.
     */
    public boolean isInstanceIDEnabled();
    /**
     * Enables or disables instance IDs.
     */
    public void setInstanceIDEnabled(boolean enable);
    /**
     * Tells whether passing of port type mappings are enabled.
     */
    public boolean isPortTypeMappingPassingEnabled();
    /**
     * Enables or disables passing of port type mappings.
     */
    public void setPortTypeMappingPassingEnabled(boolean enable);
    /**
     * A header processor in a chain and the headers it understands.
     */
    public static class HeaderProcessorEntry {
        /** Name of the header processor. */
        public String name;

        /** The headers the processor understands. */
        public QName[] understoodHeaders;
    }

    /**
     * An interceptor in a chain and its direction.
     */
    public static class InterceptorEntry {
        /** Name of the interceptor. */
        public String name;

        /** Direction (phase) the interceptor is used in. */
        public int direction;
    }
}
