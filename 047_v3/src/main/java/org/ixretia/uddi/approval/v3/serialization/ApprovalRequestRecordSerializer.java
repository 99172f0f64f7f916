/*
 * Writes an ApprovalRequestRecord as an XML element, the reverse of
 * ApprovalRequestRecordDeserializer. The framework entry point picks the serialization mapping
 * from the endpoint or client context. If a mapped serializer is registered for the record's
 * class, it writes the whole record. Otherwise the built-in path opens the element, writes no
 * attributes, writes the body and closes the element. The body emits user, action, time and
 * message in that order, each through a mapped serializer when the mapping has an entry for the
 * value's class and slot, or through a built-in writer otherwise.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecord;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.serialization.DateSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ApprovalRequestRecordSerializer implements XMLSerializer, org.ixretia.uddi.client.serialization.Serializer {

    /**
     * One shared instance; the class has no fields.
     */
    public static final ApprovalRequestRecordSerializer serializer = new ApprovalRequestRecordSerializer();

    public static ApprovalRequestRecordSerializer getInstance() {
        return serializer;
    }

    /**
     * The mapping lookup matches the deserializer's: the endpoint value comes first, a non-null
     * client value replaces it, and ExtensionMapping.serializationMapping is the fallback.
     */
    public void serialize(TokenWriter dataWriter, Object obj, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext endpointCtx = Current.getServiceEndpointContext();
        if (endpointCtx != null) {
            mapping = (Map) endpointCtx.getContextData().get("serializationMapping");
        }
        ServiceClientContext clientCtx = Current.getServiceClientContext();
        if (clientCtx != null) {
            Map clientMapping = (Map) clientCtx.getContextData().get("serializationMapping");
            if (clientMapping != null) {
                mapping = clientMapping;
            }
        }
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }
        SerializationMappingValue v = null;
        // The key is obj's runtime class name plus the record slot, so a subclass of
        // ApprovalRequestRecord needs its own entry. A found entry also sets the element name that
        // is written. obj must be non-null, since getClass is called on it.
        if ((v = (SerializationMappingValue) mapping.get(new SerializationMappingKey(obj.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord")))) != null) {
            Serializer ser = v.getSerializer();
            String ns = v.getElement().getNamespaceURI(), local = v.getElement().getLocalPart();
            ser.serialize(dataWriter, obj, ns, local, mapping);
        } else {
            serialize(dataWriter, obj, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", mapping);
        }
    }

    /**
     * The cast throws ClassCastException if obj is not an ApprovalRequestRecord. IOException from
     * the writer becomes MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object obj, String namespace, String localName, Map mapping) throws MessageCreatingException {
        ApprovalRequestRecord uddiObject = (ApprovalRequestRecord) obj;
        try {
            dataWriter.enter(namespace, localName);
            // Attributes are written between enter and the body so that they belong to the start
            // tag just opened.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException ex) {
            throw new MessageCreatingException(ex);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, ApprovalRequestRecord uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
        // there is nothing to serialize as attribute
    }

    /**
     * Fields are written in the order the deserializer reads them. Fields for which Helper.isNull
     * returns true are skipped, but a skipped user, action or time makes the output fail that
     * deserializer's required-element checks.
     */
    public void serializeBody(TokenWriter dataWriter, ApprovalRequestRecord uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        java.lang.String userField = uddiObject.getUser();
        if (!org.ixretia.uddi.approval.v3.util.Helper.isNull(userField)) {
            // A mapping entry for user gives the serializer and element name to write it with.
            if (mapping.containsKey(new SerializationMappingKey(userField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "user")))) {
                SerializationMappingValue v = (SerializationMappingValue) mapping.get(new SerializationMappingKey(userField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "user")));
                v.getSerializer().serialize(dataWriter, userField, v.getElement().getNamespaceURI(), v.getElement().getLocalPart(), mapping);
            } else {
                StringSerializer.serialize(dataWriter, userField, "http://ixretia.com/uddi/approval/6.0", "user");
            }
        }
        org.ixretia.uddi.approval.v3.struct.ApprovalRequestAction actionField = uddiObject.getAction();
        if (!org.ixretia.uddi.approval.v3.util.Helper.isNull(actionField)) {
            if (mapping.containsKey(new SerializationMappingKey(actionField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "action")))) {
                SerializationMappingValue v = (SerializationMappingValue) mapping.get(new SerializationMappingKey(actionField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "action")));
                Serializer ser = v.getSerializer();
                String ns = v.getElement().getNamespaceURI(), local = v.getElement().getLocalPart();
                ser.serialize(dataWriter, actionField, ns, local, mapping);
            } else {
                // Unlike the string and date writers, this built-in writer also receives the
                // mapping.
                ApprovalRequestActionSerializer.getInstance().serialize(dataWriter, actionField, "http://ixretia.com/uddi/approval/6.0", "action", mapping);
            }
        }
        Date timeField = uddiObject.getTime();
        if (!org.ixretia.uddi.approval.v3.util.Helper.isNull(timeField)) {
            // Keyed by the value's runtime class name. For example, a java.sql.Timestamp in the
            // time field is looked up as java.sql.Timestamp, not java.util.Date, and goes to
            // DateSerializer unless that name has its own entry.
            if (mapping.containsKey(new SerializationMappingKey(timeField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "time")))) {
                SerializationMappingValue v = (SerializationMappingValue) mapping.get(new SerializationMappingKey(timeField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "time")));
                v.getSerializer().serialize(dataWriter, timeField, v.getElement().getNamespaceURI(), v.getElement().getLocalPart(), mapping);
            } else {
                DateSerializer.serialize(dataWriter, timeField, "http://ixretia.com/uddi/approval/6.0", "time");
            }
        }
        java.lang.String messageField = uddiObject.getMessage();
        // Message is optional on the reading side, so skipping it here still gives output the
        // deserializer accepts.
        if (!org.ixretia.uddi.approval.v3.util.Helper.isNull(messageField)) {
            if (mapping.containsKey(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message")))) {
                SerializationMappingValue v = (SerializationMappingValue) mapping.get(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message")));
                v.getSerializer().serialize(dataWriter, messageField, v.getElement().getNamespaceURI(), v.getElement().getLocalPart(), mapping);
            } else {
                StringSerializer.serialize(dataWriter, messageField, "http://ixretia.com/uddi/approval/6.0", "message");
            }
        }
    }

    public void grabReferences(Object obj, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
        // there is nothing to process
    }

    public void init(Configurable config) {
    }

    /**
     * Same mechanism string as the deserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
