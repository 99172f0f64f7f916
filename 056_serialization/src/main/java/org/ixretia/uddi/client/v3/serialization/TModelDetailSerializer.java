/*
 * Writes a TModelDetail as a tModelDetail element in the UDDI v3 namespace. The framework's
 * four-argument serialize resolves the mapping and passes this instance with the element name to
 * SerializationSupport.serialize. The five-argument serialize opens the element, writes the
 * truncated attribute, writes each TModel in the list through TModelSerializer or whatever the
 * mapping supplies, and closes the element. With no instance state, the one shared instance serves
 * every call.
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
import org.ixretia.uddi.client.v3.struct.TModelDetail;

/**
 * Serializer class for TModelDetail class: writes the tModelDetail element.
 */
public class TModelDetailSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance returned by getInstance; no instance fields are kept between calls.
     */
    public static final TModelDetailSerializer serializer = new TModelDetailSerializer();

    public static TModelDetailSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // Resolved once here and passed to every nested tModel write, so a replacement serializer
        // named in the mapping applies to each child.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "tModelDetail", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Objects of any other type fail this cast before the element is opened.
        TModelDetail uddiObject = (TModelDetail) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes must be written while the element is open and before any child content.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Skipped if writing a child throws an IOException; the error is wrapped as
            // MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, TModelDetail uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Unqualified truncated attribute taken from the boxed value on the object.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getTruncated(), "", "truncated");
    }

    public void serializeBody(TokenWriter dataWriter, TModelDetail uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null list writes an empty element; otherwise each tModel is written in iterator order.
        if (uddiObject.getTModelArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getTModelArrayList().iterator(), "urn:uddi-org:api_v3", "tModel",
                    org.ixretia.uddi.client.v3.serialization.TModelSerializer.getInstance(), mapping);
        }
    }

    /**
     * Left empty: nothing is collected for this type before writing.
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
