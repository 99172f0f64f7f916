/*
 * Writes a ConfigurationDetail object as XML through a TokenWriter. The framework entry point
 * picks a mapping table: it starts with the service endpoint context, lets the client context
 * replace it when that context holds an entry, and falls back to the static ExtensionMapping
 * table. If the table registers a serializer for the object's class and the configurationDetail
 * element, that serializer and its element name take over. Otherwise the element is written here:
 * open it, bind the namespace, write attributes (none), write the body, then close it. The same
 * table is passed down, so nested descriptors are also resolved through it.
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
import org.ixretia.uddi.client.serialization.ElementSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.uddi.configurator.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.w3c.dom.Element;

public class ConfigurationDetailSerializer implements XMLSerializer, Serializer {
	/**
	 * Shared instance returned by getInstance; the class keeps no other fields, so one instance
	 * serves every call.
	 */
	public final static ConfigurationDetailSerializer serializer = new ConfigurationDetailSerializer();

	public static ConfigurationDetailSerializer getInstance() {
		return serializer;
	}

	/**
	 * Serializes a ConfigurationDetail as the top level element context object. In this case, 
	 * this member is responsible for creating <configurationDetail> element.
	 */
	public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
		Map mapping = null;

		//for services & custom serializer
		ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
		if (serviceEndpointContext != null) {
			mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
		}
		ServiceClientContext serviceClientContext = Current.getServiceClientContext();
		// The client context overrides the endpoint mapping only when its own entry is non-null,
		// so an endpoint mapping survives a client context with no entry.
		if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
			mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
		}

		if (mapping == null) {
			//for API (outside service ep) & custom serializers
			mapping = ExtensionMapping.serializationMapping;
		}

		SerializationMappingValue serializationMappingValue = null;
		// The key pairs the runtime class name of data with the element QName, so an entry
		// registered for ConfigurationDetail does not match a subclass instance; that case falls
		// to the default path below.
		if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail")))) != null) {
			Serializer serializer = serializationMappingValue.getSerializer();
			String namespace = serializationMappingValue.getElement().getNamespaceURI();
			String name = serializationMappingValue.getElement().getLocalPart();
			// The mapped serializer receives the element namespace and name from the mapping
			// value, so the emitted element may differ from configurationDetail.
			serializer.serialize(dataWriter, data, namespace, name, mapping);
		} else {
			serialize(dataWriter, data, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", mapping);
		}
	}

	/**
	 * Serializes a ConfigurationDetail as the element configurationDetail. This method 
	 * is responsible for serializing internal elements, attributes and types. 
	 * Note: This method has to be invoked to serialize inline elements & types.
	 */
	public void serialize(TokenWriter dataWriter, Object data, String namespace, String name, Map mapping) throws MessageCreatingException {
		ConfigurationDetail uddiObject = (ConfigurationDetail)data;
		try {
			// Attributes and body must be written between enter and leave so they belong to this
			// element.
			dataWriter.enter(namespace, name);
			// Binds the element's namespace to the empty prefix, making it the default namespace
			// within this element.
			dataWriter.setPrefixForNamespace("", namespace);
			serializeAttribute(dataWriter, uddiObject, namespace, name, mapping);
			serializeBody(dataWriter, uddiObject, namespace, name, mapping);
			dataWriter.leave();
		} catch (IOException ioe) {
			// Writer I/O failures surface as MessageCreatingException, the only checked exception
			// this method declares.
			throw new MessageCreatingException(ioe);
		}
	}

	/**
	 * Serializes all attributes of a ConfigurationDetail. This method can be explicitly invoked.
	 */
	public void serializeAttribute(TokenWriter dataWriter, ConfigurationDetail uddiObject, String namespace, String name, Map mapping) throws MessageCreatingException {
	}

	/**
	 * Serializes all members of a ConfigurationDetail. This method can be explicitly invoked.
	 */
	public void serializeBody(TokenWriter dataWriter, ConfigurationDetail uddiObject, String namespace, String name, Map mapping) throws MessageCreatingException, IOException {
		ConfigurationDescriptor configurationDescriptorField = uddiObject.getConfigurationDescriptor();
		// When Helper.isNull reports no descriptor, no descriptor element is written.
		if (!Helper.isNull(configurationDescriptorField)) {
			// The lookup uses the descriptor's runtime class, so a registered subclass serializer
			// can replace the default and rename the element.
			if (mapping.containsKey(new SerializationMappingKey(configurationDescriptorField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor")))) {
				SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(configurationDescriptorField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor")));
				serializationMappingValue.getSerializer().serialize(dataWriter, configurationDescriptorField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
			} else {
				ConfigurationDescriptorSerializer.getInstance().serialize(dataWriter, configurationDescriptorField, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", mapping);
			}
		}
		Element anyField = uddiObject.getAny();
		if (!Helper.isNull(anyField)) {
			// Empty namespace and name are passed for the extension element.
			ElementSerializer.serialize(dataWriter, anyField, "", "");
		}
	}

	/**
	 * Does nothing; the serialization is done in serialize.
	 */
	public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
	}

	public void init(Configurable configurable) {
	}

	/**
	 * Mechanism type
	 */
	public String getMechanismType() {
		// Same mechanism type as the matching deserializers, so both directions register under one
		// mechanism.
		return "ixretia:xmlser/1.0";
	}
}
