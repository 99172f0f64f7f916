/*
 * Writes a RelatedBusinessesList as a relatedBusinessesList element in the UDDI v3 namespace. The
 * chain entry fixes the element name and the mapping, then hands off to SerializationSupport with
 * this instance as the default writer. The five-argument serialize opens the element, writes the
 * truncated attribute, writes the children and closes the element. The children are a
 * listDescription, an optional businessKey, and a relatedBusinessInfos wrapper that holds one
 * relatedBusinessInfo per list entry. The class has no instance fields, so one shared instance
 * serves every call.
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
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.RelatedBusinessesList;

/**
 * Serializer class for RelatedBusinessesList class: writes the relatedBusinessesList element.
 */
public class RelatedBusinessesListSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance handed out by getInstance; other serializers reach this type through it.
     */
    public static final RelatedBusinessesListSerializer serializer = new RelatedBusinessesListSerializer();

    public static RelatedBusinessesListSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // The namespace and element name are fixed here, while the five-argument overload takes
        // them as parameters, so a caller can write the same structure under another name.
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "relatedBusinessesList", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other type ends here with a ClassCastException before anything is
        // written.
        RelatedBusinessesList uddiObject = (RelatedBusinessesList) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes must go out right after enter and before any child, because they belong
            // to the start tag that was just opened.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // I/O failures from the writer leave as MessageCreatingException, the only exception
            // this method declares.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, RelatedBusinessesList uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // truncated is an unqualified attribute: its namespace is the empty string, not the
        // element's namespace.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getTruncated(), "", "truncated");
    }

    public void serializeBody(TokenWriter dataWriter, RelatedBusinessesList uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The children come out in a fixed order: listDescription, then businessKey, then
        // relatedBusinessInfos.
        SerializationSupport.serialize(dataWriter, uddiObject.getListDescription(), "urn:uddi-org:api_v3", "listDescription",
                org.ixretia.uddi.client.v3.serialization.ListDescriptionSerializer.getInstance(), mapping);
        // businessKey is optional: a null key writes no element at all.
        if (uddiObject.getBusinessKey() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getBusinessKey(), "urn:uddi-org:api_v3", "businessKey");
        }
        // The wrapper is written only for a list with at least one entry. A null list or a list of
        // size 0 gives no relatedBusinessInfos element, so the body ends after businessKey.
        if (uddiObject.getRelatedBusinessInfoArrayList() != null && uddiObject.getRelatedBusinessInfoArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "relatedBusinessInfos");
            if (uddiObject.getRelatedBusinessInfoArrayList() != null) {
                // Each entry becomes one relatedBusinessInfo child, in iterator order. The mapping
                // is passed along, so it may name a serializer other than
                // RelatedBusinessInfoSerializer.
                SerializationSupport.serializeAll(dataWriter, uddiObject.getRelatedBusinessInfoArrayList().iterator(), "urn:uddi-org:api_v3", "relatedBusinessInfo",
                        org.ixretia.uddi.client.v3.serialization.RelatedBusinessInfoSerializer.getInstance(), mapping);
            }
            // Closes the wrapper before the method returns, so the leave in serialize closes
            // relatedBusinessesList and not relatedBusinessInfos.
            dataWriter.leave();
        }
    }

    /**
     * Left empty: this type does no reference pass.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // The same mechanism string is returned by every serializer and deserializer shown here.
        return "ixretia:xmlser/1.0";
    }
}
