/*
 * Writes an ApprovalRequest as one XML element in the approval 6.0 namespace, with a child element
 * for each field that is present. The chain entry serialize picks a mapping table from the current
 * client context, the endpoint context or the static default. It then either hands the whole
 * object to a serializer registered for its class and element name, or writes the object itself.
 * The five-argument serialize opens the element, runs serializeAttribute and then serializeBody,
 * and closes it. The same mapping is passed down to every field, so one table governs overrides at
 * every depth of the request.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.Serializer;

public class ApprovalRequestSerializer implements XMLSerializer, Serializer {

    /**
     * A single shared instance; the class keeps no per-call state in fields, so getInstance can
     * hand this same object to every caller.
     */
    public static final ApprovalRequestSerializer serializer = new ApprovalRequestSerializer();

    public static ApprovalRequestSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the WASP serialization chain. The client context is read after the endpoint
     * context, so its entry, when it holds one, replaces the endpoint's; a client context without
     * the entry leaves the endpoint's map. With neither, the static ExtensionMapping default is
     * used.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
        if (serviceEndpointContext != null){
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null){
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null){
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
        }
        org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
        // The override key pairs the runtime class name of data with the default element QName;
        // for example, an ApprovalRequest subclass needs its own entry, because its class name
        // differs from the base class's name.
        if ( (serializationMappingValue =(org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(data.getClass().getName(),new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest")))) != null){
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            // The registered serializer takes its element name from the mapping value, so an
            // override can rename the element as well as change how it is written.
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        }
        else{
            // With no override, this class writes the object itself under the default element name
            // approvalRequest.
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        // The cast throws ClassCastException when data is not an ApprovalRequest.
        org.ixretia.uddi.approval.v3.struct.ApprovalRequest uddiObject = (org.ixretia.uddi.approval.v3.struct.ApprovalRequest) data;
        try {
            dataWriter.enter(namespace, localName);
            // Declares the element's own namespace as the default namespace; this is set after
            // enter, so the binding belongs to the element just opened.
            dataWriter.setPrefixForNamespace("", namespace);
            // Runs before serializeBody, because attributes belong on the start tag and child
            // elements follow it.
            serializeAttribute(dataWriter,uddiObject,namespace,localName,mapping);
            serializeBody(dataWriter,uddiObject,namespace,localName,mapping);
            // Closes the element opened by enter; every child written by serializeBody sits
            // between these two calls.
            dataWriter.leave();

        } catch (IOException e) {
            // An IOException from the writer is wrapped, so callers only handle
            // MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so an ApprovalRequest element carries no attributes of its own.
     */
    public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.ApprovalRequest uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {

    }

    /**
     * Writes the children in a fixed order: key, name, description, requestorName, status, time,
     * approvalKeys, then the records. Moving one of these blocks changes the order of the elements
     * in the output.
     */
    public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.ApprovalRequest uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        // Every string field is written by StringSerializer under its default element name unless
        // the mapping has an entry for it.
        String keyField = uddiObject.getKey();
        // A field that Helper.isNull reports is skipped entirely, so no empty element is written
        // for it; the same check guards every field below.
        if (!Helper.isNull(keyField)) {
            // The override key uses the value's runtime class name, here java.lang.String,
            // together with the child element QName. For example, an entry for (java.lang.String,
            // {ns}key) redirects only the key field, not name or description.
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(keyField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "key")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(keyField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "key")));
		serializationMappingValue.getSerializer().serialize(dataWriter, keyField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
            org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, keyField, "http://ixretia.com/uddi/approval/6.0", "key");
	}
        }

        String nameField = uddiObject.getName();
        if (!Helper.isNull(nameField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(nameField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "name")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(nameField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "name")));
		serializationMappingValue.getSerializer().serialize(dataWriter, nameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
            org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/approval/6.0", "name");
	}
        }

        String descriptionField = uddiObject.getDescription();
        if (!Helper.isNull(descriptionField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(descriptionField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "description")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(descriptionField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "description")));
		serializationMappingValue.getSerializer().serialize(dataWriter, descriptionField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
            org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, descriptionField, "http://ixretia.com/uddi/approval/6.0", "description");
	}
        }

        String requestorNameField = uddiObject.getRequestorName();
        if (!Helper.isNull(requestorNameField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(requestorNameField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "requestorName")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(requestorNameField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "requestorName")));
		serializationMappingValue.getSerializer().serialize(dataWriter, requestorNameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
            org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, requestorNameField, "http://ixretia.com/uddi/approval/6.0", "requestorName");
	}
        }

        org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus statusField = uddiObject.getStatus();
        if (!Helper.isNull(statusField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(statusField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "status")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(statusField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "status")));
		org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
                serializer.serialize(dataWriter, statusField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
		// By default the status value goes to ApprovalRequestStatusSerializer under the element
		// name status, and that serializer writes the enumeration value as text. The mapping is
		// passed along to it.
		org.ixretia.uddi.approval.v3.serialization.ApprovalRequestStatusSerializer.getInstance().serialize(dataWriter, statusField, "http://ixretia.com/uddi/approval/6.0", "status", mapping);
	}
        }

        java.util.Date timeField = uddiObject.getTime();
        if (!Helper.isNull(timeField)) {
            // The key uses the value's runtime class. A java.sql.Timestamp held in this field
            // therefore matches only entries keyed by java.sql.Timestamp, not by java.util.Date.
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(timeField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "time")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(timeField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "time")));
		serializationMappingValue.getSerializer().serialize(dataWriter, timeField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
            org.ixretia.uddi.client.serialization.DateSerializer.serialize(dataWriter, timeField, "http://ixretia.com/uddi/approval/6.0", "time");
	}
        }

        org.ixretia.uddi.approval.v3.struct.ApprovalKeys approvalKeysField = uddiObject.getApprovalKeys();
        if (!Helper.isNull(approvalKeysField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(approvalKeysField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "approvalKeys")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(approvalKeysField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "approvalKeys")));
		org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
                serializer.serialize(dataWriter, approvalKeysField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        } else {
		// The mapping is passed to ApprovalKeysSerializer, so entries in it also apply to the
		// values nested inside approvalKeys.
		org.ixretia.uddi.approval.v3.serialization.ApprovalKeysSerializer.getInstance().serialize(dataWriter, approvalKeysField, "http://ixretia.com/uddi/approval/6.0", "approvalKeys", mapping);
	}
        }

        org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecordArrayList recordArrayList = uddiObject.getRecordArrayList();
        // Records are written only when the list exists and holds at least one item; an empty list
        // produces no record element at all.
        if (!Helper.isNull(recordArrayList) && recordArrayList.size()>0) {
            org.ixretia.uddi.client.serialization.Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
            org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecordArrayListIterator iterator = recordArrayList.approvalRequestRecordArrayListIterator();
            while(iterator.hasNext()){
                org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecord item = iterator.next();
                // Each item is looked up by its own class, so items of different classes in one
                // list can go to different serializers. The serializer, namespaceURI and localPart
                // variables are reassigned from each hit before they are used.
                if ( (serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue)mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(item.getClass().getName(),new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "record")))) != null)
                {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter,item,namespaceURI,localPart,mapping);
                }
                else
                {
                    // Each record becomes its own repeated record element directly under
                    // approvalRequest, with no element wrapping the list.
                    org.ixretia.uddi.approval.v3.serialization.ApprovalRequestRecordSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/approval/6.0", "record", mapping);
            }
        }
        }

    }

    /**
     * Collects nothing; no referenced objects are registered with the chain for an
     * ApprovalRequest.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        // The same mechanism identifier string is returned by each of the three classes shown
        // here.
        return "ixretia:xmlser/1.0";
    }


}
