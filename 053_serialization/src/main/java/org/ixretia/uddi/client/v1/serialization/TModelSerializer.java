/*
 * Writes a TModel as an XML element through a TokenWriter. The framework entry point picks a
 * mapping map, then looks up a serializer under the object's runtime class name and the element
 * name tModel in urn:uddi-org:api. When there is an entry, that serializer and element are used;
 * otherwise the five-argument serialize writes the element itself. That method opens the element,
 * writes tModelKey, operator and authorizedName as unqualified attributes, then writes the
 * children name, descriptions, overviewDoc, identifierBag and categoryBag in that order, and
 * closes the element. Each child is looked up in the same mapping before falling back to its
 * default serializer, and the mapping is passed down so nested serializers resolve against the
 * same map.
 */
package org.ixretia.uddi.client.v1.serialization;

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
import org.ixretia.uddi.client.v1.struct.CategoryBag;
import org.ixretia.uddi.client.v1.struct.Description;
import org.ixretia.uddi.client.v1.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v1.struct.DescriptionArrayListIterator;
import org.ixretia.uddi.client.v1.struct.ExtensionMapping;
import org.ixretia.uddi.client.v1.struct.IdentifierBag;
import org.ixretia.uddi.client.v1.struct.OverviewDoc;
import org.ixretia.uddi.client.v1.struct.TModel;
import org.ixretia.uddi.client.v1.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serialization class for information structure: org.ixretia.uddi.client.v1.struct.TModel.
 * 
 */
public class TModelSerializer implements XMLSerializer, Serializer {
    /**
     * Shared instance returned by getInstance; the class has no instance fields, so one instance
     * can serve every call.
     */
    public static final TModelSerializer serializer = new TModelSerializer();

    public TModelSerializer() {
    }

    public static TModelSerializer getInstance() {
        return serializer;
    }

    /**
     * context and next are not read; the mapping comes from the ambient endpoint and client
     * contexts instead.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        String namespace = "";
        String tag = "";
        Serializer dataSer = null;
        SerializationMappingValue value = null;
        Map mapping = null;
        // The server endpoint context is consulted first, so its "serializationMapping" entry is
        // the starting choice.
        ServiceEndpointContext serverContext = Current.getServiceEndpointContext();
        if (serverContext != null) {
            mapping = (Map) serverContext.getContextData().get("serializationMapping");
        }
        // This runs after the server lookup, so a client context's entry, when it holds one,
        // replaces the server map; otherwise the server map stays. If neither gives one, the
        // default mapping below is used.
        ServiceClientContext clientContext = Current.getServiceClientContext();
        if (clientContext != null && clientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) clientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }
        // The key pairs the runtime class name of data with the element QName, so a subclass
        // registered under its own class name can get a different serializer or element. For
        // example, an entry for the TModel class name with a value whose element is {ns}myModel
        // makes that value's serializer write a myModel element in ns.
        if ((value = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("urn:uddi-org:api", "tModel")))) != null) {
            dataSer = value.getSerializer();
            namespace = value.getElement().getNamespaceURI();
            tag = value.getElement().getLocalPart();
            dataSer.serialize(dataWriter, data, namespace, tag, mapping);
        } else {
            // With no mapping entry, this class writes the object under the default tModel element
            // in urn:uddi-org:api.
            serialize(dataWriter, data, "urn:uddi-org:api", "tModel", mapping);
        }
    }

    /**
     * data must be a TModel, otherwise the cast fails with a ClassCastException. Attributes are
     * written right after enter and before any child, so they belong to this element's start tag;
     * leave closes the element only when no IOException occurred.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        TModel uddiObject = (TModel) data;
        try {
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O failures reach callers as a MessageCreatingException that carries the
            // IOException as its cause.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * namespaceURI, localPart and mapping are not used here. Each attribute is written with an
     * empty namespace and is skipped when Helper.isNull reports the value absent.
     */
    public void serializeAttribute(TokenWriter dataWriter, TModel uddiObject, String namespaceURI, String localPart, Map mapping) throws MessageCreatingException {
        String tModelKey = uddiObject.getTModelKey();
        if (!Helper.isNull(tModelKey)) {
            StringSerializer.serializeAttribute(dataWriter, tModelKey, "", "tModelKey");
        }
        String operator = uddiObject.getOperator();
        if (!Helper.isNull(operator)) {
            StringSerializer.serializeAttribute(dataWriter, operator, "", "operator");
        }
        String authorizedName = uddiObject.getAuthorizedName();
        if (!Helper.isNull(authorizedName)) {
            StringSerializer.serializeAttribute(dataWriter, authorizedName, "", "authorizedName");
        }
    }

    /**
     * Children are written in a fixed order: name, descriptions, overviewDoc, identifierBag,
     * categoryBag. Each one is optional, and a missing one writes nothing.
     */
    public void serializeBody(TokenWriter dataWriter, TModel uddiObject, String namespaceURI, String localPart, Map mapping) throws MessageCreatingException, IOException {
        String nameField;
        nameField = uddiObject.getName();
        if (!Helper.isNull(nameField)) {
            SerializationMappingValue serializationMappingValue;
            // A mapping registered for the name writes it through its serializer and element.
            if (mapping.containsKey(new SerializationMappingKey(nameField.getClass().getName(), new QName("urn:uddi-org:api", "name")))) {
                serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(nameField.getClass().getName(), new QName("urn:uddi-org:api", "name")));
                serializationMappingValue.getSerializer().serialize(dataWriter, nameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                // Without a mapping, the name is written as a plain string element named name in
                // urn:uddi-org:api.
                StringSerializer.serialize(dataWriter, nameField, "urn:uddi-org:api", "name");
            }
        }
        {
            // A null or empty description list writes no description elements at all.
            DescriptionArrayList descriptionArrayList = uddiObject.getDescriptionArrayList();
            if (!Helper.isNull(descriptionArrayList)) {
                if (descriptionArrayList.size() > 0) {
                    Serializer descriptionDataSer = null;
                    String descriptionNamespace = null;
                    String descriptionTag = null;
                    SerializationMappingValue descriptionValue = null;
                    DescriptionArrayListIterator descriptionIt = descriptionArrayList.descriptionArrayListIterator();
                    while (descriptionIt.hasNext()) {
                        Description description = descriptionIt.next();
                        // The lookup happens for each entry, so descriptions of different runtime
                        // classes in the same list can go through different serializers.
                        if ((descriptionValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(description.getClass().getName(), new QName("urn:uddi-org:api", "description")))) != null) {
                            descriptionDataSer = descriptionValue.getSerializer();
                            descriptionNamespace = descriptionValue.getElement().getNamespaceURI();
                            descriptionTag = descriptionValue.getElement().getLocalPart();
                            descriptionDataSer.serialize(dataWriter, description, descriptionNamespace, descriptionTag, mapping);
                        } else {
                            // Unmapped descriptions use the shared DescriptionSerializer with the
                            // default description element.
                            DescriptionSerializer.getInstance().serialize(dataWriter, description, "urn:uddi-org:api", "description", mapping);
                        }
                    }
                }
            }
        }
        // overviewDoc, identifierBag and categoryBag follow the same pattern as name: a mapped
        // serializer and element when the key exists, else the matching default serializer and
        // element name.
        OverviewDoc overviewDocField = uddiObject.getOverviewDoc();
        if (!Helper.isNull(overviewDocField)) {
            SerializationMappingValue overviewDocMappingValue;
            if (mapping.containsKey(new SerializationMappingKey(overviewDocField.getClass().getName(), new QName("urn:uddi-org:api", "overviewDoc")))) {
                overviewDocMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(overviewDocField.getClass().getName(), new QName("urn:uddi-org:api", "overviewDoc")));
                overviewDocMappingValue.getSerializer().serialize(dataWriter, overviewDocField, overviewDocMappingValue.getElement().getNamespaceURI(), overviewDocMappingValue.getElement().getLocalPart(), mapping);
            } else {
                OverviewDocSerializer.getInstance().serialize(dataWriter, overviewDocField, "urn:uddi-org:api", "overviewDoc", mapping);
            }
        }
        IdentifierBag identifierBagField = uddiObject.getIdentifierBag();
        if (!Helper.isNull(identifierBagField)) {
            SerializationMappingValue identifierBagMappingValue;
            if (mapping.containsKey(new SerializationMappingKey(identifierBagField.getClass().getName(), new QName("urn:uddi-org:api", "identifierBag")))) {
                identifierBagMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(identifierBagField.getClass().getName(), new QName("urn:uddi-org:api", "identifierBag")));
                identifierBagMappingValue.getSerializer().serialize(dataWriter, identifierBagField, identifierBagMappingValue.getElement().getNamespaceURI(), identifierBagMappingValue.getElement().getLocalPart(), mapping);
            } else {
                IdentifierBagSerializer.getInstance().serialize(dataWriter, identifierBagField, "urn:uddi-org:api", "identifierBag", mapping);
            }
        }
        CategoryBag categoryBagField = uddiObject.getCategoryBag();
        if (!Helper.isNull(categoryBagField)) {
            SerializationMappingValue categoryBagMappingValue;
            if (mapping.containsKey(new SerializationMappingKey(categoryBagField.getClass().getName(), new QName("urn:uddi-org:api", "categoryBag")))) {
                categoryBagMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(categoryBagField.getClass().getName(), new QName("urn:uddi-org:api", "categoryBag")));
                categoryBagMappingValue.getSerializer().serialize(dataWriter, categoryBagField, categoryBagMappingValue.getElement().getNamespaceURI(), categoryBagMappingValue.getElement().getLocalPart(), mapping);
            } else {
                CategoryBagSerializer.getInstance().serialize(dataWriter, categoryBagField, "urn:uddi-org:api", "categoryBag", mapping);
            }
        }
    }

    /**
     * No references are gathered for TModel; the body is empty.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * Configuration is ignored; the serializer needs no setup before use.
     */
    public void init(Configurable configurable) {
    }
}
