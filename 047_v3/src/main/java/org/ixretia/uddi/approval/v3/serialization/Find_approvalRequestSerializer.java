/*
 * Writes a Find_approvalRequest object as an XML element. The context-aware serialize picks the
 * mapping table and the element name, then hands off to the element writer. The element writer
 * opens the element, writes the maxRows and listHead attributes, then writes each non-null child
 * in a fixed order and closes the element. Each child and each list item is first looked up in the
 * mapping by its runtime class name and element QName. A hit sends it to the mapped serializer
 * under the mapped element name; a miss uses the built-in serializer for that type under its
 * default name.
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatusArrayList;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatusArrayListIterator;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Find_approvalRequest;
import org.ixretia.uddi.approval.v3.struct.Find_qualifier;
import org.ixretia.uddi.approval.v3.struct.Find_qualifierArrayList;
import org.ixretia.uddi.approval.v3.struct.Find_qualifierArrayListIterator;
import org.ixretia.uddi.approval.v3.struct.TimeInterval;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Find_approvalRequestSerializer implements XMLSerializer, Serializer {
    public Find_approvalRequestSerializer() {
    }

    /**
     * Shared instance returned by getInstance. The class has no fields, so one instance can serve
     * every call.
     */
    public static final Find_approvalRequestSerializer serializer = new Find_approvalRequestSerializer();

    public static Find_approvalRequestSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point used through the XMLSerializer interface. The context and next arguments are not
     * read here. The mapping comes from the current call context instead.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            // The endpoint value is taken even when it is null. A null here is caught by the
            // fallback check further down.
            mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        // A client-context mapping replaces the endpoint one, but only when it is present. For
        // example, if both contexts hold a mapping, the client one is used.
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null) {
            // The default table is used when neither context supplied one, so mapping is never
            // null past this point.
            mapping = ExtensionMapping.serializationMapping;
        }
        String namespace = null;
        String localName = null;
        Serializer serializer = null;
        SerializationMappingValue serializationMappingValue = null;
        // The key pairs the runtime class name of data with the default element QName. A subclass
        // therefore needs its own entry to be redirected.
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(
                data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "find_approvalRequest")))) != null) {
            serializer = serializationMappingValue.getSerializer();
            namespace = serializationMappingValue.getElement().getNamespaceURI();
            localName = serializationMappingValue.getElement().getLocalPart();
            // The mapped serializer writes the whole element under the element name it was
            // registered with, so this class writes nothing for it.
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", mapping);
        }
    }

    /**
     * Writes one complete element, start to end, under the given name. The cast fails with
     * ClassCastException if data is not a Find_approvalRequest.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        Find_approvalRequest uddiObject = (Find_approvalRequest)data;
        try {
            dataWriter.enter(namespace, localName);
            // Binds the element's namespace as the default (empty) prefix, so children in the same
            // namespace need no prefix.
            dataWriter.setPrefixForNamespace("", namespace);
            // Attributes are written right after enter and before any child content, while the
            // start tag is still the current one.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // I/O failures from the writer reach callers only as MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Both attributes are written with an empty namespace, so they come out unqualified. Either
     * one is left off when its value is null.
     */
    public void serializeAttribute(TokenWriter dataWriter, Find_approvalRequest uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
        String namespace_ = "";
        Integer maxRows = uddiObject.getMaxRows();
        if (!Helper.isNull(maxRows)) {
            IntegerSerializer.serializeAttribute(dataWriter, maxRows, namespace_, "maxRows");
        }
        Integer listHead = uddiObject.getListHead();
        if (!Helper.isNull(listHead)) {
            IntegerSerializer.serializeAttribute(dataWriter, listHead, namespace_, "listHead");
        }
    }

    /**
     * Child order is fixed: requestName, timeInterval, each requestStatus, requestorName, each
     * find_qualifier, authInfo. Reordering these blocks reorders the output. Child element names
     * use the fixed approval namespace, not the namespace parameter, unless a mapping entry says
     * otherwise.
     */
    public void serializeBody(TokenWriter dataWriter, Find_approvalRequest uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        String namespace_ = null;
        String localName_ = null;
        Serializer serializer = null;
        // Reused for every field and list item. Each branch assigns it before reading it.
        SerializationMappingValue serializationMappingValue = null;
        String requestNameField = uddiObject.getRequestName();
        if (!Helper.isNull(requestNameField)) {
            // The key uses the field value's runtime class plus the child element QName, the same
            // scheme as the top-level lookup.
            if (mapping.containsKey(new SerializationMappingKey(requestNameField.getClass().getName(),
                    new QName("http://ixretia.com/uddi/approval/6.0", "requestName")))) {
                serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(requestNameField.getClass().getName(),
                        new QName("http://ixretia.com/uddi/approval/6.0", "requestName")));
                serializationMappingValue.getSerializer().serialize(dataWriter, requestNameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                // With no mapping entry, the string is written as a simple text element named
                // requestName.
                StringSerializer.serialize(dataWriter, requestNameField, "http://ixretia.com/uddi/approval/6.0", "requestName");
            }
        }
        TimeInterval timeIntervalField = uddiObject.getTimeInterval();
        if (!Helper.isNull(timeIntervalField)) {
            if (mapping.containsKey(new SerializationMappingKey(timeIntervalField.getClass().getName(),
                    new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval")))) {
                serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(timeIntervalField.getClass().getName(),
                        new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval")));
                serializationMappingValue.getSerializer().serialize(dataWriter, timeIntervalField,
                        serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                // The nested object is written through its own serializer, which does its own
                // mapping lookups for the fields inside it.
                TimeIntervalSerializer.getInstance().serialize(dataWriter, timeIntervalField, "http://ixretia.com/uddi/approval/6.0", "timeInterval", mapping);
            }
        }
        ApprovalRequestStatusArrayList requestStatusArrayList = uddiObject.getRequestStatusArrayList();
        if (!Helper.isNull(requestStatusArrayList)) {
            // A null or empty list writes no requestStatus elements at all. No wrapper element is
            // written either way.
            if (requestStatusArrayList.size() > 0) {
                ApprovalRequestStatusArrayListIterator requestStatusArrayListIterator = requestStatusArrayList.approvalRequestStatusArrayListIterator();
                while (requestStatusArrayListIterator.hasNext()) {
                    ApprovalRequestStatus item = requestStatusArrayListIterator.next();
                    // Each item is looked up on its own, so items of different runtime classes in
                    // one list can go to different serializers.
                    if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(),
                            new QName("http://ixretia.com/uddi/approval/6.0", "requestStatus")))) != null) {
                        serializer = serializationMappingValue.getSerializer();
                        namespace_ = serializationMappingValue.getElement().getNamespaceURI();
                        localName_ = serializationMappingValue.getElement().getLocalPart();
                        serializer.serialize(dataWriter, item, namespace_, localName_, mapping);
                    } else {
                        // Unmapped items all share the built-in serializer and the default element
                        // name.
                        ApprovalRequestStatusSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/approval/6.0", "requestStatus", mapping);
                    }
                }
            }
        }
        // Same pattern as requestName: skipped when null, mapped if an entry exists, otherwise
        // written as plain text.
        String requestorNameField = uddiObject.getRequestorName();
        if (!Helper.isNull(requestorNameField)) {
            if (mapping.containsKey(new SerializationMappingKey(requestorNameField.getClass().getName(),
                    new QName("http://ixretia.com/uddi/approval/6.0", "requestorName")))) {
                serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(requestorNameField.getClass().getName(),
                        new QName("http://ixretia.com/uddi/approval/6.0", "requestorName")));
                serializationMappingValue.getSerializer().serialize(dataWriter, requestorNameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                StringSerializer.serialize(dataWriter, requestorNameField, "http://ixretia.com/uddi/approval/6.0", "requestorName");
            }
        }
        // Same per-item pattern as the requestStatus list. For example, a list of two qualifiers
        // gives two sibling find_qualifier elements, in iteration order.
        Find_qualifierArrayList find_qualifierArrayList = uddiObject.getFind_qualifierArrayList();
        if (!Helper.isNull(find_qualifierArrayList)) {
            if (find_qualifierArrayList.size() > 0) {
                Find_qualifierArrayListIterator find_qualifierArrayListIterator = find_qualifierArrayList.find_qualifierArrayListIterator();
                while (find_qualifierArrayListIterator.hasNext()) {
                    Find_qualifier item = find_qualifierArrayListIterator.next();
                    if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(),
                            new QName("http://ixretia.com/uddi/approval/6.0", "find_qualifier")))) != null) {
                        serializer = serializationMappingValue.getSerializer();
                        namespace_ = serializationMappingValue.getElement().getNamespaceURI();
                        localName_ = serializationMappingValue.getElement().getLocalPart();
                        serializer.serialize(dataWriter, item, namespace_, localName_, mapping);
                    } else {
                        Find_qualifierSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/approval/6.0", "find_qualifier", mapping);
                    }
                }
            }
        }
        // authInfo is the last child written, just before the element is closed.
        String authInfoField = uddiObject.getAuthInfo();
        if (!Helper.isNull(authInfoField)) {
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(),
                    new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")))) {
                serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(),
                        new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")));
                serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval/6.0", "authInfo");
            }
        }
    }

    /**
     * Collects nothing. All output is written inline by serialize.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    /**
     * Identifier shared by the serializers and deserializers here, through which the framework can
     * match them.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
