/*
 * Writes a RegisteredInfo as a registeredInfo element in the UDDI v2 namespace. The chain entry
 * point picks the mapping and passes control to SerializationSupport, which calls back into the
 * five-argument serialize. That method opens the element, writes its attributes through
 * serializeAttribute, writes its child lists through serializeBody, and then closes the element.
 * Each child list goes to the BusinessInfo or TModelInfo serializer with the same mapping, so an
 * override in that mapping also reaches the nested elements. One shared instance serves every
 * caller, since the class keeps no state.
 */
package org.ixretia.uddi.client.v2.serialization;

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
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v2.struct.ExtensionMapping;
import org.ixretia.uddi.client.v2.struct.RegisteredInfo;

/**
 * Serializer class for RegisteredInfo class: writes the registeredInfo element.
 */
public class RegisteredInfoSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance: the class has no instance fields, so a single object can serve every call,
     * including calls from other serializers through getInstance.
     */
    public static final RegisteredInfoSerializer serializer = new RegisteredInfoSerializer();

    public static RegisteredInfoSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "registeredInfo", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not a RegisteredInfo fails this cast with a ClassCastException; a null
        // passes the cast but fails at the first getter in serializeAttribute.
        RegisteredInfo uddiObject = (RegisteredInfo) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // This closes registeredInfo after both child lists have been written. An IOException
            // from the writer at any step is rethrown below as a MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, RegisteredInfo uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // All three attributes are written unqualified, in the empty namespace; StringSerializer
        // and BooleanSerializer decide what happens when a value is null.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getGeneric(), "", "generic");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getOperator(), "", "operator");
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getTruncated(), "", "truncated");
    }

    public void serializeBody(TokenWriter dataWriter, RegisteredInfo uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The businessInfos wrapper is written only for a non-null, non-empty list, so an empty
        // list leaves no wrapper at all rather than an empty one. For example, a list of three
        // entries gives one businessInfos element with three businessInfo children.
        if (uddiObject.getBusinessInfoArrayList() != null && uddiObject.getBusinessInfoArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v2", "businessInfos");
            if (uddiObject.getBusinessInfoArrayList() != null) {
                SerializationSupport.serializeAll(dataWriter, uddiObject.getBusinessInfoArrayList().iterator(), "urn:uddi-org:api_v2", "businessInfo",
                        org.ixretia.uddi.client.v2.serialization.BusinessInfoSerializer.getInstance(), mapping);
            }
            dataWriter.leave();
        }
        // The same rule applies to tModelInfos, which is always written after businessInfos, so
        // the element order stays fixed whatever the list contents are.
        if (uddiObject.getTModelInfoArrayList() != null && uddiObject.getTModelInfoArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v2", "tModelInfos");
            if (uddiObject.getTModelInfoArrayList() != null) {
                SerializationSupport.serializeAll(dataWriter, uddiObject.getTModelInfoArrayList().iterator(), "urn:uddi-org:api_v2", "tModelInfo",
                        org.ixretia.uddi.client.v2.serialization.TModelInfoSerializer.getInstance(), mapping);
            }
            dataWriter.leave();
        }
    }

    /**
     * Left empty: this serializer collects no references before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * The serializers and deserializers shown here all return this same identifier.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
