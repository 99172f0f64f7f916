/*
 * Writes a Save_configuration object as an XML element, by default save_configuration in the
 * configurator namespace. The framework entry point chooses a serialization mapping from the
 * current endpoint or client context. A mapping entry for the object's runtime class can redirect
 * the whole object to another serializer and element name. Otherwise the element is opened, the
 * attribute hook and the body are written, and the element is closed. Each child is likewise
 * checked against the mapping before the standard serializer is used.
 */
package org.ixretia.uddi.configurator.serialization;

import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.Save_configuration;
import org.ixretia.uddi.configurator.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Save_configurationSerializer implements XMLSerializer, Serializer {

	/**
	 * Shared instance; the class has no instance state, so one object serves all calls.
	 */
	public static final Save_configurationSerializer serializer = new Save_configurationSerializer();

	public static Save_configurationSerializer getInstance() {
		  return serializer;
	}


	public void serialize(org.garnetor.xml.TokenWriter dataWriter, java.lang.Object data, org.garnetor.wasp.serialization.SerializationContext context, org.garnetor.wasp.serialization.SerializationChain next) throws org.garnetor.xmlrpc.MessageCreatingException {
		Map mapping = null;
		
		// Same precedence as the deserializer: the endpoint mapping first, replaced by a non-null
		// client mapping, with the static ExtensionMapping table as the fallback.
		ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
		if (serviceEndpointContext != null) {
			mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
		}

		ServiceClientContext serviceClientContext = Current.getServiceClientContext();
		if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
			mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
		}
		if (mapping == null) {
			mapping = org.ixretia.uddi.configurator.struct.ExtensionMapping.serializationMapping;
		}
		
		SerializationMappingValue serializationMappingValue = null;

		// The key uses the runtime class name of data, so a subclass of Save_configuration can be
		// mapped to its own serializer and element name. Objects without an entry are written
		// under the default element.
		if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "save_configuration")))) != null) {
			Serializer serializer = serializationMappingValue.getSerializer();
			String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
			String localPart = serializationMappingValue.getElement().getLocalPart();
			serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
		}	
		else {
			serialize(dataWriter, data, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", mapping);
		}
	}

	public void serialize(org.garnetor.xml.TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException {
		// A data value of any other type fails this cast with a ClassCastException, which the
		// catch below does not wrap.
		Save_configuration uddiObject = (Save_configuration) data;

		try {
			dataWriter.enter(namespace, localName);
			// Binds the element's namespace as the default, so children written in that namespace
			// need no prefix.
			dataWriter.setPrefixForNamespace("", namespace);

			serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);

			serializeBody(dataWriter, uddiObject, namespace, localName, mapping);

			dataWriter.leave();
		} catch (java.io.IOException e) {
			throw new MessageCreatingException(e);
		}
	}

	/**
	 * Empty hook called after the element is opened and before its children are written; a
	 * subclass can override it to emit attributes.
	 */
	public void serializeAttribute(org.garnetor.xml.TokenWriter dataWriter, Save_configuration uddiObject, String namespace, String localName, Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException {
		// anyone can override me
	}

	/**
	 * Writes authInfo before configurationDetail, the order in which the deserializer reads them;
	 * a field that Helper.isNull reports is left out.
	 */
	public void serializeBody(org.garnetor.xml.TokenWriter dataWriter, Save_configuration uddiObject, String namespace, String localName, Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException, java.io.IOException {
		String authInfoField = uddiObject.getAuthInfo();
		if (!Helper.isNull(authInfoField)) {
			// Looking up by the field value's class name and the authInfo name lets a mapping
			// supply another serializer and element name for this child.
			if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo")))) {
				SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo")));
				serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
			} else {
				StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/configurator/5.0", "authInfo");
			}
		}

		ConfigurationDetail configurationDetailField = uddiObject.getConfigurationDetail();
		if (!Helper.isNull(configurationDetailField)) {
			// Same per-class override as for authInfo, so a ConfigurationDetail subclass can be
			// written by its own serializer.
			if (mapping.containsKey(new SerializationMappingKey(configurationDetailField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail")))) {
				SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(configurationDetailField.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail")));
				serializationMappingValue.getSerializer().serialize(dataWriter, configurationDetailField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
			} else {
				ConfigurationDetailSerializer.getInstance().serialize(dataWriter, configurationDetailField, "http://ixretia.com/uddi/configurator/5.0", "configurationDetail", mapping);
			}
		}
	}

	/**
	 * Does no work; the object's content is written only through serialize.
	 */
	public void grabReferences(java.lang.Object data, org.garnetor.wasp.serialization.SerializationContext context, org.garnetor.wasp.serialization.SerializationChain next) throws org.garnetor.xmlrpc.MessageCreatingException {
	}

	public void init(Configurable configurable) {
    }

    /**
     * Same identifier that Save_configurationDeserializer returns.
     */
    public String getMechanismType() {
    	return "ixretia:xmlser/1.0";
    }
}
