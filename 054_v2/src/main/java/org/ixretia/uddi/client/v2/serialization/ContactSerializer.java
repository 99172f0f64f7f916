/*
 * Writes a Contact as a contact element in the UDDI v2 namespace. The four-argument serialize
 * resolves a mapping and hands this serializer and the element name to SerializationSupport, which
 * may call back into the five-argument serialize. That method opens the element, writes the
 * useType attribute through serializeAttribute, writes the child elements through serializeBody,
 * then closes the element. Nested descriptions, phones, emails and addresses go to the shared
 * instances of their own serializers, each given the same mapping.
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
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v2.struct.ExtensionMapping;
import org.ixretia.uddi.client.v2.struct.Contact;

/**
 * Serializer class for Contact class: writes the contact element.
 */
public class ContactSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance, also returned by getInstance; the class has no instance fields, so nothing
     * carries over from one call to the next.
     */
    public static final ContactSerializer serializer = new ContactSerializer();

    public static ContactSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // This serializer is passed as the default for the contact element, and the mapping
        // travels on so nested values are resolved the same way.
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "contact", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // The cast throws ClassCastException when data is not a Contact or a subclass of it.
        Contact uddiObject = (Contact) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element opened by enter; if either write above throws, leave is not
            // reached and the exception propagates.
            dataWriter.leave();
        } catch (IOException e) {
            // IOException from the writer is wrapped in the framework's checked
            // MessageCreatingException; a MessageCreatingException raised inside passes through
            // unchanged.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Contact uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // An empty namespace makes useType an unqualified attribute; there is no null check here,
        // so a null useType is handled by StringSerializer.serializeAttribute.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getUseType(), "", "useType");
    }

    public void serializeBody(TokenWriter dataWriter, Contact uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Children are written in the order descriptions, personName, phones, emails, addresses,
        // and a null field writes nothing.
        if (uddiObject.getDescriptionArrayList() != null) {
            // Each description goes through DescriptionSerializer with the current mapping, so a
            // mapping entry can also apply to these nested values.
            SerializationSupport.serializeAll(dataWriter, uddiObject.getDescriptionArrayList().iterator(), "urn:uddi-org:api_v2", "description",
                    org.ixretia.uddi.client.v2.serialization.DescriptionSerializer.getInstance(), mapping);
        }
        if (uddiObject.getPersonName() != null) {
            // personName is a single string element, so it needs no mapping.
            StringSerializer.serialize(dataWriter, uddiObject.getPersonName(), "urn:uddi-org:api_v2", "personName");
        }
        if (uddiObject.getPhoneArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getPhoneArrayList().iterator(), "urn:uddi-org:api_v2", "phone",
                    org.ixretia.uddi.client.v2.serialization.PhoneSerializer.getInstance(), mapping);
        }
        if (uddiObject.getEmailArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getEmailArrayList().iterator(), "urn:uddi-org:api_v2", "email",
                    org.ixretia.uddi.client.v2.serialization.EmailSerializer.getInstance(), mapping);
        }
        if (uddiObject.getAddressArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getAddressArrayList().iterator(), "urn:uddi-org:api_v2", "address",
                    org.ixretia.uddi.client.v2.serialization.AddressSerializer.getInstance(), mapping);
        }
    }

    /**
     * Does nothing: this serializer collects no references before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    /**
     * No configuration is read, so the instance behaves the same whatever conf holds.
     */
    public void init(Configurable conf) {
    }

    /**
     * Every serializer and deserializer in this package returns this same mechanism string.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
