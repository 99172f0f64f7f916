/*
 * Writes a Validate_values value as a validate_values element in the vs_v3 namespace. The chain
 * entry point picks a mapping and hands off to SerializationSupport, which is passed this
 * serializer along with the element name and namespace. The five-argument serialize opens the
 * element, writes its attributes and its body, and then closes it. The body writes an optional
 * authInfo followed by each list of registry entities in a fixed order, using the v3 serializer
 * for that entity and the same mapping.
 */
package org.ixretia.uddi.client.valueset.validation.v3.serialization;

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
import org.ixretia.uddi.client.valueset.validation.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.valueset.validation.v3.struct.Validate_values;

/**
 * Serializer class for Validate_values class: writes the validate_values element.
 */
public class Validate_valuesSerializer implements XMLSerializer, Serializer {

    /**
     * The class declares no instance fields, so this one instance is what getInstance hands to
     * every caller.
     */
    public static final Validate_valuesSerializer serializer = new Validate_valuesSerializer();

    public static Validate_valuesSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:vs_v3", "validate_values", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class fails here with ClassCastException, which the catch below
        // does not turn into MessageCreatingException.
        Validate_values uddiObject = (Validate_values) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O errors are wrapped, so callers handle only MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so validate_values always comes out with no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, Validate_values uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    /**
     * The order of these checks fixes the order of the child elements: authInfo, businessEntity,
     * businessService, bindingTemplate, tModel, publisherAssertion. A null field or list is
     * skipped. The children go in the api_v3 namespace, not in the vs_v3 namespace of the wrapper.
     */
    public void serializeBody(TokenWriter dataWriter, Validate_values uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:api_v3", "authInfo");
        }
        if (uddiObject.getBusinessEntityArrayList() != null) {
            // Each entry goes through the matching v3 entity serializer, and mapping is passed on
            // so that serializer gets the same overrides as this call.
            SerializationSupport.serializeAll(dataWriter, uddiObject.getBusinessEntityArrayList().iterator(), "urn:uddi-org:api_v3", "businessEntity",
                    org.ixretia.uddi.client.v3.serialization.BusinessEntitySerializer.getInstance(), mapping);
        }
        if (uddiObject.getBusinessServiceArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getBusinessServiceArrayList().iterator(), "urn:uddi-org:api_v3", "businessService",
                    org.ixretia.uddi.client.v3.serialization.BusinessServiceSerializer.getInstance(), mapping);
        }
        if (uddiObject.getBindingTemplateArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getBindingTemplateArrayList().iterator(), "urn:uddi-org:api_v3", "bindingTemplate",
                    org.ixretia.uddi.client.v3.serialization.BindingTemplateSerializer.getInstance(), mapping);
        }
        if (uddiObject.getTModelArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getTModelArrayList().iterator(), "urn:uddi-org:api_v3", "tModel",
                    org.ixretia.uddi.client.v3.serialization.TModelSerializer.getInstance(), mapping);
        }
        if (uddiObject.getPublisherAssertionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getPublisherAssertionArrayList().iterator(), "urn:uddi-org:api_v3", "publisherAssertion",
                    org.ixretia.uddi.client.v3.serialization.PublisherAssertionSerializer.getInstance(), mapping);
        }
    }

    /**
     * Collects no references for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    /**
     * The configuration is ignored.
     */
    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // This is the same mechanism string that Helper.deserialize asks the deserialization chain
        // for.
        return "ixretia:xmlser/1.0";
    }
}
