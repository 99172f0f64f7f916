/*
 * Writes a RequestList object as one XML element through a TokenWriter. The framework entry point
 * picks a mapping table: a client context entry wins over an endpoint context entry, and the
 * static ExtensionMapping table is used when neither context supplies one. It then looks for an
 * override serializer keyed by the object's runtime class and the requestList name. Without an
 * override, it writes the element itself. That means opening the element, then the optional
 * truncated attribute, the optional listDescription child and one requestInfo child per list item,
 * then closing it. Each child is checked against the same mapping before its default serializer is
 * used.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.struct.RequestInfoArrayListIterator;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.struct.ListDescription;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serializer for class "RequestList" and all its subtypes.
 **/


public class RequestListSerializer implements org.garnetor.wasp.serialization.XMLSerializer, org.ixretia.uddi.client.serialization.Serializer {
    /**
     * Single shared instance handed out by getInstance; the class has no instance fields, so
     * reusing it across calls carries no state between them.
     */
    public final static RequestListSerializer serializer = new RequestListSerializer();

    public static RequestListSerializer getInstance() {
        return serializer;
    }


    /**
     * Checks if the data object has some subtypes and serializes them using appropriate serializers
     * If the object is not polymorphic (of base class reference type) it is serialized using this serializer's class
     **/
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        java.util.Map mapping = null;

        // The mapping is looked up in the endpoint context first and then in the client context. A
        // client context's entry, when it holds one, replaces the endpoint result.
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (java.util.Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (java.util.Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        // Reached when neither context supplied a table, or when the endpoint context held none
        // and the client context held none either.
        if (mapping == null) {
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
        }

        SerializationMappingValue mappingValue = null;

        // The key pairs the runtime class name with the element QName. A registered subclass of
        // RequestList can therefore get its own serializer and element name, while a plain
        // RequestList with no entry takes the else branch and is written as
        // {approval/5.0}requestList.
        if (((mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/5.0", "requestList"))))) != null)) {
            Serializer serializer = mappingValue.getSerializer();
            String namespace = mappingValue.getElement().getNamespaceURI();
            String localName = mappingValue.getElement().getLocalPart();
            // The delegate receives the same mapping, so lookups for its nested children use the
            // same table as this call.
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        } else {
            // Default path: the element name is fixed here, and the five-argument overload does
            // the writing.
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/5.0", "requestList", mapping);
        }
    }

    /**
     * Serializes object to the output stream, using given namespace and localName in XML context.
     * Context is given by namespace and localName
     **/
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, java.util.Map mapping) throws MessageCreatingException {
        // A data object that is not a RequestList fails here with a ClassCastException before
        // anything is written.
        org.ixretia.uddi.approval.v3.struct.RequestList uddiObject = (org.ixretia.uddi.approval.v3.struct.RequestList) data;
        try {
            dataWriter.enter(namespace, localName);
            dataWriter.setPrefixForNamespace("", namespace);

            // Attributes are emitted right after enter and before any child, so they belong to the
            // start tag just opened.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);

            dataWriter.leave();
        } catch (IOException e) {
            // Only IOException from the writer is wrapped here; a MessageCreatingException from
            // the helpers passes through unchanged.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.RequestList uddiObject, String namespace, String localName, java.util.Map mapping) throws MessageCreatingException {
        Boolean truncatedField = uddiObject.getTruncated();

        // truncated is a Boolean object, so it can be absent; the attribute is written only when
        // Helper.isNull does not report it as null. It is written with an empty namespace, under
        // the plain name truncated.
        if (!Helper.isNull(truncatedField)) {
            org.ixretia.uddi.client.serialization.BooleanSerializer.serializeAttribute(dataWriter, truncatedField, "", "truncated");
        }
    }

    public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.RequestList uddiObject, String namespace, String localName, java.util.Map mapping) throws MessageCreatingException, IOException {
        ListDescription listDescriptionField = uddiObject.getListDescription();

        if (!Helper.isNull(listDescriptionField)) {
            // listDescription is keyed under the uddiclient-core namespace, not the approval
            // namespace used for the list element. The key is built twice, once for containsKey
            // and again for get.
            if (mapping.containsKey(new SerializationMappingKey(listDescriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")))) {
                SerializationMappingValue mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(listDescriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription"))));
                Serializer serializer = mappingValue.getSerializer();
                String namespace2 = mappingValue.getElement().getNamespaceURI();
                String localName2 = mappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, listDescriptionField, namespace2, localName2, mapping);
            } else {
                // Without a mapping entry, the shared ListDescriptionSerializer writes the child
                // as {uddiclient-core/5.0}listDescription.
                org.ixretia.uddi.client.serialization.ListDescriptionSerializer.getInstance().serialize(dataWriter, listDescriptionField, "http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription", mapping);
            }
        }


        org.ixretia.uddi.approval.v3.struct.RequestInfoArrayList requestInfoArrayList = uddiObject.getRequestInfoArrayList();

        // A null or empty list writes no requestInfo elements at all.
        if (!Helper.isNull(requestInfoArrayList) && requestInfoArrayList.size() > 0) {
            Serializer serializer = null;
            String localName2 = null, namespace2 = null;
            SerializationMappingValue mappingValue = null;

            RequestInfoArrayListIterator iterator1 = requestInfoArrayList.requestInfoArrayListIterator();
            while (iterator1.hasNext()) {
                org.ixretia.uddi.approval.v3.struct.RequestInfo item1 = iterator1.next();
                // The lookup runs per item, so items of different runtime classes in one list can
                // each go to a different serializer. mappingValue, serializer and the names are
                // overwritten on every iteration that finds an entry.
                if (((mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(item1.getClass().getName(), new QName("http://ixretia.com/uddi/approval/5.0", "requestInfo"))))) != null)) {
                    serializer = mappingValue.getSerializer();
                    namespace2 = mappingValue.getElement().getNamespaceURI();
                    localName2 = mappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item1, namespace2, localName2, mapping);
                } else {
                    // An unmapped item is written by RequestInfoSerializer as
                    // {approval/5.0}requestInfo.
                    org.ixretia.uddi.approval.v3.serialization.RequestInfoSerializer.getInstance().serialize(dataWriter, item1, "http://ixretia.com/uddi/approval/5.0", "requestInfo", mapping);
                }
            }
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }


    public void init(Configurable config) {
    }

    /**
     * The same mechanism identifier is returned by the other serializers and by the deserializer
     * in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }


}
