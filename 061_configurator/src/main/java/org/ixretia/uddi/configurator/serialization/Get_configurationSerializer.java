/*
 * Writes a Get_configuration object as a get_configuration element, the counterpart of
 * Get_configurationDeserializer. The framework entry point chooses a serialization table (the
 * endpoint context's, then a client context entry that overrides it, then ExtensionMapping). It
 * defers to a serializer registered for the object's runtime class, or else writes the element
 * itself. The body writes authInfo and then configurationDescriptor, skipping null fields and
 * sending each through a registered serializer or the built-in one, and that order is the one the
 * deserializer requires.
 */
package org.ixretia.uddi.configurator.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.uddi.configurator.struct.Get_configuration;
import org.ixretia.uddi.configurator.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Get_configurationSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance returned by getInstance; no per-call state is kept in fields.
     */
    public static final Get_configurationSerializer serializer = new Get_configurationSerializer();

    public static Get_configurationSerializer getInstance() {
        return serializer;
    }

    public Get_configurationSerializer() {
    }

    public void serialize (
                        TokenWriter dataWriter,
                        Object data,
                        SerializationContext context,
                        SerializationChain next
                        ) throws MessageCreatingException {

        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
	if (serviceEndpointContext != null) {
		mapping = (Map)(serviceEndpointContext.getContextData().get("serializationMapping"));
	}
        // Checked after the endpoint context, so a client context's entry, when it holds one,
        // replaces the endpoint's. The static ExtensionMapping table is the fallback.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
                mapping = (Map)(serviceClientContext.getContextData().get("serializationMapping"));
	}
	if (mapping == null) {
		mapping = ExtensionMapping.serializationMapping;
	}
        SerializationMappingValue serializationMappingValue = null;
        // A registered entry for the runtime class under get_configuration takes over the whole
        // object, using the entry's element name in place of the default.
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "get_configuration")))) != null) {
		Serializer serializer = serializationMappingValue.getSerializer();
                String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                String localPart = serializationMappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
	} else {
		// Default path: the built-in writer, with the configurator namespace and the
		// get_configuration name.
		serialize(dataWriter, data, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", mapping);
	}
    }

    public void serialize(
                    TokenWriter dataWriter,
                    Object data,
                    String namespace,
                    String localName,
                    Map mapping
                    ) throws MessageCreatingException {

        // If data is not a Get_configuration, the cast fails with ClassCastException before
        // anything is written.
        Get_configuration uddiObject = (Get_configuration)data;
        try {
            dataWriter.enter(namespace, localName);
            // Binds the empty prefix to this element's namespace right after entering it and
            // before any child is written, unlike ConfigurationDetailsSerializer. The steps must
            // stay in this order so children land inside the element. An IOException from any step
            // is rethrown as MessageCreatingException.
            dataWriter.setPrefixForNamespace("", namespace);
            serializeAttribute (dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody (dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException e) {
                throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing. The deserializer rejects any attribute outside the XML Schema instance
     * namespace, so adding one here would stop the element from reading back.
     */
    public void serializeAttribute (
                                TokenWriter dataWriter,
                                Get_configuration uddiObject,
                                String namespace,
                                String localName,
                                Map mapping
                                ) throws MessageCreatingException {
    }

    public void serializeBody (
                            TokenWriter dataWriter,
                            Get_configuration uddiObject,
                            String namespace,
                            String localName,
                            Map mapping
                            ) throws MessageCreatingException, java.io.IOException {

        // authInfo is optional: when Helper.isNull holds for it, no element is written, and the
        // deserializer accepts its absence.
        String authInfoField = uddiObject.getAuthInfo();
        if (!Helper.isNull(authInfoField)) {
            // A registered mapping writes authInfo through its serializer and element.
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo")))) {
                // The key uses the runtime class name of the field value, here a String, together
                // with the authInfo element name.
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo")));
                serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                // Default: a plain string element named authInfo in the configurator namespace.
                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/configurator/5.0", "authInfo");
		}
        }

        ConfigurationDescriptor configurationDescriptorField = uddiObject.getConfigurationDescriptor();
        // A null descriptor writes nothing, but the deserializer then fails with a missing
        // required configurationDescriptor error, so such an object does not read back.
        if (!Helper.isNull(configurationDescriptorField)) {
            // Looked up by the descriptor's runtime class, so a registered subclass is written
            // with its own serializer and element name.
            if (mapping.containsKey(new SerializationMappingKey(configurationDescriptorField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(configurationDescriptorField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor")));
                serializationMappingValue.getSerializer().serialize(dataWriter, configurationDescriptorField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                // Default: ConfigurationDescriptorSerializer writes it as configurationDescriptor
                // in the configurator namespace, with the same table passed down.
                ConfigurationDescriptorSerializer.getInstance().serialize(dataWriter, configurationDescriptorField, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", mapping);
		}
        }
    }

    /**
     * Does nothing: no references are gathered, and init below likewise ignores its configuration.
     */
    public void grabReferences(
                            Object data,
                            SerializationContext context,
                            SerializationChain next
                            ) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
