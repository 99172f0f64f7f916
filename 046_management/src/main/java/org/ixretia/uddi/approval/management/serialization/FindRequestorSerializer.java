/*
 * Writes a FindRequestor as a findRequestor element, the counterpart of FindRequestorDeserializer.
 * The chain entry picks a mapping and lets SerializationSupport decide which serializer runs. The
 * five-argument serialize then opens the element, writes maxRows and listHead as attributes,
 * writes the child elements in the order the deserializer reads them, and closes the element. I/O
 * failures come back as MessageCreatingException.
 */
package org.ixretia.uddi.approval.management.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.approval.management.struct.ExtensionMapping;
import org.ixretia.uddi.approval.management.struct.FindRequestor;

/**
 * Serializer class for FindRequestor class: writes the findRequestor element.
 */
public class FindRequestorSerializer implements XMLSerializer, Serializer {

    public static final FindRequestorSerializer serializer = new FindRequestorSerializer();

    public static FindRequestorSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        FindRequestor uddiObject = (FindRequestor) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, FindRequestor uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Uses an empty attribute namespace, the same one FindRequestorDeserializer takes maxRows
        // and listHead from.
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getMaxRows(), "", "maxRows");
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getListHead(), "", "listHead");
    }

    public void serializeBody(TokenWriter dataWriter, FindRequestor uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The order here must match FindRequestorDeserializer: approverName, requestorName,
        // findQualifier, authInfo; a reordering would make the output fail that reader's END_TOKEN
        // check. Null properties are skipped, matching the reader treating each child as optional.
        if (uddiObject.getApproverName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getApproverName(), "http://ixretia.com/uddi/approval_management/5.0", "approverName");
        }
        if (uddiObject.getRequestorName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getRequestorName(), "http://ixretia.com/uddi/approval_management/5.0", "requestorName");
        }
        // A null list writes nothing; a non-null list goes through serializeAll with
        // FindQualifierSerializer as the default and the current mapping passed on.
        if (uddiObject.getFindQualifierArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getFindQualifierArrayList().iterator(), "http://ixretia.com/uddi/approval_management/5.0", "findQualifier",
                    org.ixretia.uddi.approval.management.serialization.FindQualifierSerializer.getInstance(), mapping);
        }
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/approval_management/5.0", "authInfo");
        }
    }

    /**
     * Nothing needs collecting before writing, so this does nothing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as every serializer and deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
