/*
 * Writes a CheckExistence object as a checkExistence element. The chain entry point resolves the
 * extension mapping and hands the work to SerializationSupport. The five-argument serialize opens
 * the element, runs serializeAttribute and then serializeBody, and closes it. The body writes an
 * optional requestorName followed by keys, and the keys go to the keys serializer of another
 * package together with the same mapping.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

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
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import com.ixretia.uddi.approval.production.v3.struct.CheckExistence;

/**
 * Serializer class for CheckExistence class: writes the checkExistence element.
 */
public class CheckExistenceSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class has no instance fields, so one object can be reused across calls.
     */
    public static final CheckExistenceSerializer serializer = new CheckExistenceSerializer();

    public static CheckExistenceSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", this, mapping);
    }

    /**
     * Writes under the namespace and localName it is given rather than fixed names, so a caller
     * can put the same content under another element name. data must be a CheckExistence, or the
     * cast throws ClassCastException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        CheckExistence uddiObject = (CheckExistence) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // An IOException from the writer comes out as MessageCreatingException, the only
            // checked exception this method declares.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so checkExistence is written without attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, CheckExistence uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, CheckExistence uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null requestorName is left out entirely rather than written as an empty element.
        if (uddiObject.getRequestorName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getRequestorName(), "http://ixretia.com/uddi/approval_production/5.0", "requestorName");
        }
        // keys is written with no null check here and in the approval namespace, not the
        // approval_production one used for requestorName. The two children of one element
        // therefore carry different namespaces, and requestorName always comes first.
        SerializationSupport.serialize(dataWriter, uddiObject.getKeys(), "http://ixretia.com/uddi/approval/5.0", "keys",
                org.ixretia.uddi.approval.v3.serialization.KeysSerializer.getInstance(), mapping);
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
