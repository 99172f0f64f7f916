/*
 * Writes an ApprovalRequestInfo as an XML element, in the shape ApprovalRequestInfoDeserializer
 * reads. The framework call finds a serialization mapping from the endpoint or client context,
 * falling back to ExtensionMapping, and may hand the whole object to a mapped serializer under a
 * mapped element name. Otherwise the five-argument serialize opens the element, writes no
 * attributes, and serializeBody emits key, name, description, requestorName, status and time in
 * that fixed order. Each child goes through a mapped serializer when one is registered for the
 * value's class and element name. The same mapping is passed down so nested types resolve through
 * it.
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfo;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.DateSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ApprovalRequestInfoSerializer implements XMLSerializer, Serializer {

   /**
    * Single shared instance returned by getInstance; the class keeps no per-call state in fields.
    */
   public static final ApprovalRequestInfoSerializer serializer = new ApprovalRequestInfoSerializer();

   public static ApprovalRequestInfoSerializer getInstance() {
      return serializer;
   }

   /**
    * context and next are not used. A client-context mapping overrides the endpoint one only when
    * non-null; with neither, ExtensionMapping.serializationMapping is used.
    */
   public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
      Map mapping = null;
      ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
      if (serviceEndpointContext != null) {
         mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
      }
      ServiceClientContext serviceClientContext = Current.getServiceClientContext();
      if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
         mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
      }
      if (mapping == null) {
         mapping = ExtensionMapping.serializationMapping;
      }
      SerializationMappingValue serializationMappingValue = null;
      // The key is the runtime class name of data plus the approvalRequestInfo element name, so
      // the entry must name the object's exact class to take effect.
      if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo")))) != null) {
         Serializer serializer = serializationMappingValue.getSerializer();
         String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
         String localPart = serializationMappingValue.getElement().getLocalPart();
         serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
      }
      else {
         // With no entry, the object is written under the default element name in the approval
         // namespace.
         serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", mapping);
      }
   }

   /**
    * data must be an ApprovalRequestInfo, or the cast throws a ClassCastException that is not
    * wrapped; enter and leave bracket the element, with attributes written before the body.
    */
   public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
      ApprovalRequestInfo uddiObject = (ApprovalRequestInfo)data;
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
    * Writes nothing, in line with the deserializer, which rejects any attribute outside the XML
    * Schema instance namespace.
    */
   public void serializeAttribute(TokenWriter dataWriter, ApprovalRequestInfo uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
   }

   /**
    * The six blocks follow the order in which the deserializer tests children; reordering them
    * would make the output fail to read back.
    */
   public void serializeBody(TokenWriter dataWriter, ApprovalRequestInfo uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
      // Element 'key'
      String keyField = uddiObject.getKey();
      // A value for which Helper.isNull holds is left out; for key, name, requestorName, status or
      // time the output then fails the deserializer's required-element checks.
      if ( !Helper.isNull(keyField) ) {
         // If there is class - element mapping of object
         if (mapping.containsKey(new SerializationMappingKey(keyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "key")))) {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(keyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "key")));
            // A mapped serializer writes under its own element name, which reads back only if the
            // deserialization mapping pairs key with that name.
            serializationMappingValue.getSerializer().serialize(dataWriter, keyField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         } else {
            StringSerializer.serialize(dataWriter, keyField, "http://ixretia.com/uddi/approval/6.0", "key");
         }
      }
      // Element 'name'
      String nameField = uddiObject.getName();
      if ( !Helper.isNull(nameField) ) {
         // If there is class - element mapping of object
         if (mapping.containsKey(new SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "name")))) {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "name")));
            serializationMappingValue.getSerializer().serialize(dataWriter, nameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         } else {
            StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/approval/6.0", "name");
         }
      }
      // Element 'description'
      String descriptionField = uddiObject.getDescription();
      // description is optional on read, so leaving it out still gives readable output.
      if ( !Helper.isNull(descriptionField) ) {
         // If there is class - element mapping of object
         if (mapping.containsKey(new SerializationMappingKey(descriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "description")))) {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(descriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "description")));
            serializationMappingValue.getSerializer().serialize(dataWriter, descriptionField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         } else {
            StringSerializer.serialize(dataWriter, descriptionField, "http://ixretia.com/uddi/approval/6.0", "description");
         }
      }
      // Element 'requestorName'
      String requestorNameField = uddiObject.getRequestorName();
      if ( !Helper.isNull(requestorNameField) ) {
         // If there is class - element mapping of object
         if (mapping.containsKey(new SerializationMappingKey(requestorNameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestorName")))) {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(requestorNameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestorName")));
            serializationMappingValue.getSerializer().serialize(dataWriter, requestorNameField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         } else {
            StringSerializer.serialize(dataWriter, requestorNameField, "http://ixretia.com/uddi/approval/6.0", "requestorName");
         }
      }
      // Element 'status'
      ApprovalRequestStatus statusField = uddiObject.getStatus();
      if ( !Helper.isNull(statusField) ) {
         // If there is class - element mapping of object
         if (mapping.containsKey(new SerializationMappingKey(statusField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "status")))) {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(statusField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "status")));
            Serializer serializer = serializationMappingValue.getSerializer();
            serializer.serialize(dataWriter, statusField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         } else {
                  // The default status path passes the mapping on, so types nested in the status
                  // resolve through it too.
                  ApprovalRequestStatusSerializer.getInstance().serialize(dataWriter, statusField, "http://ixretia.com/uddi/approval/6.0", "status", mapping);
         }
      }
      // Element 'time'
      Date timeField = uddiObject.getTime();
      if ( !Helper.isNull(timeField) ) {
         // If there is class - element mapping of object
         if (mapping.containsKey(new SerializationMappingKey(timeField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "time")))) {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(timeField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "time")));
            serializationMappingValue.getSerializer().serialize(dataWriter, timeField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         } else {
            DateSerializer.serialize(dataWriter, timeField, "http://ixretia.com/uddi/approval/6.0", "time");
         }
      }
     }

   public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
   }

   public void init(Configurable configurable) {
   }

   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }

}
