/*
 * Writes a Keys object as a keys element in the approval 5.0 namespace. It contains five repeated
 * child lists in a fixed order: tModelKey, businessKey, serviceKey, bindingKey and
 * publisherAssertion, all in the UDDI v3 namespace. The framework entry point chooses a mapping
 * table from the endpoint context, the client context or the static default, and may hand the
 * whole object to a serializer registered for its class. Otherwise the body is written list by
 * list. Each item is looked up in the mapping by its own runtime class, so a registered serializer
 * can replace the writer and element name for single items.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Keys;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.serialization.PublisherAssertionSerializer;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayList;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayListIterator;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serves both the framework's XMLSerializer path and direct calls from other generated serializers
 * through Serializer.
 */
public class KeysSerializer implements XMLSerializer, Serializer {

    /**
     * With no instance fields, one shared instance handles every call.
     */
    public final static KeysSerializer serializer = new KeysSerializer();

    public static KeysSerializer getInstance() {
        return serializer;
    }

    /**
     * Mapping precedence is the endpoint context first, then the client context when it holds a
     * mapping, then ExtensionMapping.serializationMapping.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }
        SerializationMappingValue serializationMappingValue = null;
        // The outer element is in the approval 5.0 namespace, while every child written by
        // serializeBody uses urn:uddi-org:api_v3.
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/5.0", "keys")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/5.0", "keys", mapping);
        }
    }

    /**
     * Fixed sequence of enter, attributes, body and leave. The writer's IOException is wrapped in
     * MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        Keys uddiObject = (Keys) data;

        try {
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Keys has no XML attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, Keys uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
    }

    /**
     * Each list becomes a run of sibling elements, one per item, in list order. A list that
     * Helper.isNull reports, or one with size zero, produces no output, so an empty Keys writes
     * just <keys/>. The list order here fixes the element order in the output.
     */
    public void serializeBody(TokenWriter dataWriter, Keys uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        StringArrayList tModelKeyArrayList = uddiObject.getTModelKeyArrayList();
        if (!Helper.isNull(tModelKeyArrayList) && tModelKeyArrayList.size() > 0) {
            Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            SerializationMappingValue serializationMappingValue = null;
            // serializer, namespaceURI and localPart are overwritten on each mapped item, so no
            // lookup result carries over to the next item.
            for (StringArrayListIterator iterator = tModelKeyArrayList.stringArrayListIterator(); iterator.hasNext();) {
                String item = iterator.next();
                // The lookup runs per item. With a mapping entry for String under tModelKey, every
                // tModelKey item uses that serializer; without one, each item is written by
                // StringSerializer as a plain tModelKey element.
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("urn:uddi-org:api_v3", "tModelKey")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    StringSerializer.serialize(dataWriter, item, "urn:uddi-org:api_v3", "tModelKey");
                }
            }
        }
        // Same per-item pattern as tModelKey, written under businessKey.
        StringArrayList businessKeyArrayList = uddiObject.getBusinessKeyArrayList();
        if (!Helper.isNull(businessKeyArrayList) && businessKeyArrayList.size() > 0) {
            Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            SerializationMappingValue serializationMappingValue = null;
            for (StringArrayListIterator iterator = businessKeyArrayList.stringArrayListIterator(); iterator.hasNext();) {
                String item = iterator.next();
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("urn:uddi-org:api_v3", "businessKey")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    StringSerializer.serialize(dataWriter, item, "urn:uddi-org:api_v3", "businessKey");
                }
            }
        }
        // Same per-item pattern, written under serviceKey.
        StringArrayList serviceKeyArrayList = uddiObject.getServiceKeyArrayList();
        if (!Helper.isNull(serviceKeyArrayList) && serviceKeyArrayList.size() > 0) {
            Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            SerializationMappingValue serializationMappingValue = null;
            for (StringArrayListIterator iterator = serviceKeyArrayList.stringArrayListIterator(); iterator.hasNext();) {
                String item = iterator.next();
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("urn:uddi-org:api_v3", "serviceKey")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    StringSerializer.serialize(dataWriter, item, "urn:uddi-org:api_v3", "serviceKey");
                }
            }
        }
        // Same per-item pattern, written under bindingKey.
        StringArrayList bindingKeyArrayList = uddiObject.getBindingKeyArrayList();
        if (!Helper.isNull(bindingKeyArrayList) && bindingKeyArrayList.size() > 0) {
            Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            SerializationMappingValue serializationMappingValue = null;
            for (StringArrayListIterator iterator = bindingKeyArrayList.stringArrayListIterator(); iterator.hasNext();) {
                String item = iterator.next();
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("urn:uddi-org:api_v3", "bindingKey")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    StringSerializer.serialize(dataWriter, item, "urn:uddi-org:api_v3", "bindingKey");
                }
            }
        }
        // Publisher assertions are structured objects, so the fallback is a full element
        // serializer rather than a string writer.
        PublisherAssertionArrayList publisherAssertionArrayList = uddiObject.getPublisherAssertionArrayList();
        if (!Helper.isNull(publisherAssertionArrayList) && publisherAssertionArrayList.size() > 0) {
            Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            SerializationMappingValue serializationMappingValue = null;
            for (PublisherAssertionArrayListIterator iterator = publisherAssertionArrayList.publisherAssertionArrayListIterator(); iterator.hasNext();) {
                PublisherAssertion item = iterator.next();
                // The key uses the item's runtime class, so a PublisherAssertion subclass
                // registered in the mapping can be written by its own serializer and element name.
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("urn:uddi-org:api_v3", "publisherAssertion")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    // The fallback receives the same mapping, so substitutions registered for the
                    // assertion's nested content still apply.
                    PublisherAssertionSerializer.getInstance().serialize(dataWriter, item, "urn:uddi-org:api_v3", "publisherAssertion", mapping);
                }
            }
        }
    }

    /**
     * Keys holds no references that need recording, so nothing is done.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    /**
     * Same mechanism string as the other serializers and deserializers in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
