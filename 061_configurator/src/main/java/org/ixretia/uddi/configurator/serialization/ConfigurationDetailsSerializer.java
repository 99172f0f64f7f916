/*
 * Writes a ConfigurationDetails object as one XML element that holds a child element for each
 * configuration detail. The framework entry point first picks a mapping table: the endpoint
 * context's, then a client context entry that overrides it, then the static ExtensionMapping
 * table. It then looks up a replacement serializer for the object's runtime class. Without one, it
 * writes the element itself by entering it, writing attributes and body, and leaving it. The body
 * hands each detail either to a serializer registered in the same table or to
 * ConfigurationDetailSerializer, and passes the table down so nested elements resolve against it
 * too.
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
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.ConfigurationDetailArrayList;
import org.ixretia.uddi.configurator.struct.ConfigurationDetailArrayListIterator;
import org.ixretia.uddi.configurator.struct.ConfigurationDetails;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.uddi.configurator.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ConfigurationDetailsSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance returned by getInstance. The class keeps no per-call state in fields, so
     * every caller can use this one object.
     */
    public static final ConfigurationDetailsSerializer serializer = new ConfigurationDetailsSerializer();

    public static ConfigurationDetailsSerializer getInstance() {
        return serializer;
    }

    public ConfigurationDetailsSerializer() {
    }

    public void serialize (
                        TokenWriter dataWriter,
                        Object data,
                        SerializationContext context,
                        SerializationChain next
                        ) throws MessageCreatingException {

        // Stays null when there is no endpoint context or when its context data has no
        // serializationMapping entry.
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
	if (serviceEndpointContext != null) {
		mapping = (Map)(serviceEndpointContext.getContextData().get("serializationMapping"));
	}
        // This is checked after the endpoint context, so a client context's entry, when it holds
        // one, replaces any endpoint mapping found above. Only when both give nothing does
        // the static ExtensionMapping table apply.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
	if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
		mapping = (Map)(serviceClientContext.getContextData().get("serializationMapping"));
	}
	if (mapping == null) {
		mapping = ExtensionMapping.serializationMapping;
	}

        // The key pairs the runtime class name of data with the configurationDetails element name,
        // so a registered subclass can be written by its own serializer under its own element. For
        // example, an entry mapping subclass X to serializer S and element E makes S write the
        // object with E's namespace and local part.
        SerializationMappingValue serializationMappingValue = null;
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetails")))) != null) {
		Serializer serializer = serializationMappingValue.getSerializer();
		String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
		String localPart = serializationMappingValue.getElement().getLocalPart();
		serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        } else {
	        // With no entry for this class, the element is written with the default namespace and
	        // element name, and the resolved table is still passed on for the children.
	        serialize(dataWriter, data, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", mapping);
	}
    }

    public void serialize(
                    TokenWriter dataWriter,
                    Object data,
                    String namespace,
                    String localName,
                    Map mapping
                    ) throws MessageCreatingException {

        // If data is not a ConfigurationDetails, the cast fails with ClassCastException rather
        // than MessageCreatingException.
        ConfigurationDetails uddiObject = (ConfigurationDetails)data;
        try {
            // enter must come before the attributes and body, and leave must close them, so the
            // child elements land inside this element. An IOException from any step, body
            // included, is rethrown as MessageCreatingException.
            dataWriter.enter(namespace, localName);
            serializeAttribute (dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody (dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException e) {
                throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so the element never carries attributes.
     */
    public void serializeAttribute (
                                TokenWriter dataWriter,
                                ConfigurationDetails uddiObject,
                                String namespace,
                                String localName,
                                Map mapping
                                ) throws MessageCreatingException {
    }

    public void serializeBody (
                            TokenWriter dataWriter,
                            ConfigurationDetails uddiObject,
                            String namespace,
                            String localName,
                            Map mapping
                            ) throws MessageCreatingException, java.io.IOException {

        ConfigurationDetailArrayList configurationDetailArrayList = uddiObject.getConfigurationDetailArrayList();
        // A null or empty list writes no child elements and leaves an empty configurationDetails
        // element.
        if (!Helper.isNull(configurationDetailArrayList) && configurationDetailArrayList.size() > 0) {

		Serializer serializer = null;
        	String namespaceURI = null;
        	String localPart = null;
		SerializationMappingValue serializationMappingValue = null;

                ConfigurationDetailArrayListIterator iterator = configurationDetailArrayList.configurationDetailArrayListIterator();
                while (iterator.hasNext()) {
                    ConfigurationDetail item = iterator.next();
                    // Each item is looked up by its own runtime class, so items of different
                    // classes in one list can go to different serializers and element names.
                    if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail")))) != null) {
                	serializer = serializationMappingValue.getSerializer();
                        namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                        localPart = serializationMappingValue.getElement().getLocalPart();
                	serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
		    } else {
                        // With no entry, the item is written as a configurationDetail element in
                        // the configurator namespace by ConfigurationDetailSerializer.
                        ConfigurationDetailSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", mapping);
		    }
                }
        }
    }

    public void grabReferences(
                            Object data,
                            SerializationContext context,
                            SerializationChain next
                            ) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    /**
     * Same mechanism string as the other two classes here.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
