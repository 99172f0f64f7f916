/*
 * Writes a Get_category object as one get_category XML element. The chain entry point passes a
 * mapping and this serializer to SerializationSupport. The five-argument serialize opens the
 * element, writes maxRows and listHead as attributes and then the body, and closes the element.
 * The body holds authInfo when it is set, a single getQualifier, a getQualifiers wrapper holding
 * every entry of the qualifier list when that list has entries, and a keyedReference from the base
 * v3 namespace. One shared instance serves every call, and the class keeps no per-call state.
 */
package org.ixretia.uddi.client.category.v3.serialization;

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
import org.ixretia.uddi.client.category.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.category.v3.struct.Get_category;

/**
 * Serializer class for Get_category class: writes the get_category element.
 */
public class Get_categorySerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance that getInstance returns and that other serializers pass in when they write
     * a nested get_category.
     */
    public static final Get_categorySerializer serializer = new Get_categorySerializer();

    public static Get_categorySerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // The element is written in the category v3 namespace under the local name get_category,
        // with this object as the serializer.
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/category/v3/5.0", "get_category", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not a Get_category fails here with a ClassCastException before
        // anything is written.
        Get_category uddiObject = (Get_category) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // An I/O failure from the writer reaches callers as MessageCreatingException, and
            // leave() is not reached on that path.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Get_category uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Both attributes carry an empty namespace, so they are written unqualified on the
        // get_category start tag.
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getMaxRows(), "", "maxRows");
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getListHead(), "", "listHead");
    }

    public void serializeBody(TokenWriter dataWriter, Get_category uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null authInfo writes nothing at all, not an empty element.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/category/v3/5.0", "authInfo");
        }
        SerializationSupport.serialize(dataWriter, uddiObject.getGetQualifier(), "http://ixretia.com/uddi/category/v3/5.0", "getQualifier",
                org.ixretia.uddi.client.category.v3.serialization.GetQualifierSerializer.getInstance(), mapping);
        // The getQualifiers wrapper appears only when the list is non-null and has at least one
        // entry, so an empty list produces no wrapper element.
        if (uddiObject.getGetQualifierArrayList() != null && uddiObject.getGetQualifierArrayList().size() > 0) {
            dataWriter.enter("http://ixretia.com/uddi/category/v3/5.0", "getQualifiers");
            if (uddiObject.getGetQualifierArrayList() != null) {
                // Each list entry becomes its own getQualifier child, in iterator order, written
                // by GetQualifierSerializer with the same mapping.
                SerializationSupport.serializeAll(dataWriter, uddiObject.getGetQualifierArrayList().iterator(), "http://ixretia.com/uddi/category/v3/5.0", "getQualifier",
                        org.ixretia.uddi.client.category.v3.serialization.GetQualifierSerializer.getInstance(), mapping);
            }
            dataWriter.leave();
        }
        // Unlike the other children, keyedReference uses the urn:uddi-org:api_v3 namespace and the
        // serializer from the base v3 package.
        SerializationSupport.serialize(dataWriter, uddiObject.getKeyedReference(), "urn:uddi-org:api_v3", "keyedReference",
                org.ixretia.uddi.client.v3.serialization.KeyedReferenceSerializer.getInstance(), mapping);
    }

    /**
     * Collects no references, so the chain gets nothing from this step.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * This is the same mechanism string that the custody deserializer reports.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
