/*
 * Writes a CheckRequest as a checkRequest element. The chain entry builds the serialization
 * mapping and hands this serializer and the element name to SerializationSupport. The
 * five-argument serialize then opens the element, writes attributes (none for this type), writes
 * the body and closes the element. The body writes approvalEntitiesDetail before requestorName,
 * the same order in which CheckRequestDeserializer expects them.
 */
package org.ixretia.uddi.approval.checker.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.approval.checker.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.checker.v3.struct.CheckRequest;

/**
 * Serializer class for CheckRequest class: writes the checkRequest element.
 */
public class CheckRequestSerializer implements XMLSerializer, Serializer {

    /**
     * The class has no fields, so one shared instance serves every call.
     */
    public static final CheckRequestSerializer serializer = new CheckRequestSerializer();

    public static CheckRequestSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The current call's mapping is taken if there is one; otherwise ExtensionMapping's static
        // map is used.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://vendor.example/uddi/approval_checker/5.0", "checkRequest", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not a CheckRequest fails here with ClassCastException.
        CheckRequest uddiObject = (CheckRequest) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes are written right after enter, while the start tag is open, and before
            // any child content.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, matching CheckRequestDeserializer, which takes no attribute of its own.
     */
    public void serializeAttribute(TokenWriter dataWriter, CheckRequest uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, CheckRequest uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // There is no null check here. The mapping is passed on, so a serializer registered for
        // the value's class can replace ApprovalEntitiesDetailSerializer.
        SerializationSupport.serialize(dataWriter, uddiObject.getApprovalEntitiesDetail(), "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail",
                org.ixretia.uddi.approval.v3.serialization.ApprovalEntitiesDetailSerializer.getInstance(), mapping);
        // A null requestorName writes no element, and the deserializer reads a missing element
        // back as an unset field.
        if (uddiObject.getRequestorName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getRequestorName(), "http://vendor.example/uddi/approval_checker/5.0", "requestorName");
        }
    }

    /**
     * Does nothing: there are no references to collect for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
