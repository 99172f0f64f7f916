/*
 * Writes a ServiceDetail as a serviceDetail element in the UDDI v3 namespace. The chain entry
 * resolves a serializer mapping and passes it, with this instance, to SerializationSupport. The
 * five-argument serialize writes the truncated attribute and then the body between enter and
 * leave. The body emits one businessService element per list entry through
 * BusinessServiceSerializer and the same mapping.
 */
package org.ixretia.uddi.client.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;

/**
 * Serializer class for ServiceDetail class: writes the serviceDetail element.
 */
public class ServiceDetailSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class keeps no instance fields, so one object serves all calls.
     */
    public static final ServiceDetailSerializer serializer = new ServiceDetailSerializer();

    public static ServiceDetailSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "serviceDetail", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not a ServiceDetail fails this cast with ClassCastException before
        // output starts.
        ServiceDetail uddiObject = (ServiceDetail) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element opened by enter; an IOException thrown earlier skips this and is
            // rethrown as MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Runs right after enter, before any child, because attributes belong to the start tag.
     */
    public void serializeAttribute(TokenWriter dataWriter, ServiceDetail uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Uses the same namespace and name that ServiceDetailDeserializer takes, so a written flag
        // reads back into truncated.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getTruncated(), "", "truncated");
    }

    public void serializeBody(TokenWriter dataWriter, ServiceDetail uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null list writes no businessService, which the deserializer accepts. The mapping is
        // passed down so each entry follows the outer call's class-to-serializer choices.
        if (uddiObject.getBusinessServiceArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getBusinessServiceArrayList().iterator(), "urn:uddi-org:api_v3", "businessService",
                    org.ixretia.uddi.client.v3.serialization.BusinessServiceSerializer.getInstance(), mapping);
        }
    }

    /**
     * No references are gathered for this structure.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // Same mechanism id as the deserializers in this package.
        return "ixretia:xmlser/1.0";
    }
}
