/*
 * Writes a Validate_categorization object as an XML element. The framework entry point chooses a
 * serialization mapping from the current endpoint or client context. It then either hands the
 * object to a serializer mapped for its runtime class and this element, or writes the element
 * here. Writing opens the element, binds the empty prefix to its namespace, emits the generic
 * attribute, writes the children in the order the deserializer reads them, and closes the element.
 * Each child can be redirected the same way, by its runtime class and standard element name.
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
import org.ixretia.uddi.client.v1.struct.BusinessEntity;
import org.ixretia.uddi.client.v1.struct.BusinessService;
import org.ixretia.uddi.client.v1.struct.ExtensionMapping;
import org.ixretia.uddi.client.v1.struct.TModel;
import org.ixretia.uddi.client.v1.struct.Validate_categorization;
import org.ixretia.uddi.client.v1.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Validate_categorizationSerializer implements XMLSerializer, Serializer {
   /**
    * Shared instance. The class holds no other fields, so each call keeps its state in parameters.
    */
   public static final Validate_categorizationSerializer serializer = new Validate_categorizationSerializer();

   public static Validate_categorizationSerializer getInstance() {
      return serializer;
   }

   // XMLSerializer SPI
   public void init(Configurable config) {
   }

   /**
    * Mapping precedence: the client context's serializationMapping when it is non-null, else the
    * endpoint context's, else ExtensionMapping.serializationMapping. A mapped serializer also
    * receives the element name stored in the mapping, so the output element can be renamed as well
    * as written differently.
    */
   public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
      Map mapping = null;
      ServiceEndpointContext sec = Current.getServiceEndpointContext();
      if (sec != null)
         mapping = (Map)sec.getContextData().get("serializationMapping");
      ServiceClientContext scc = Current.getServiceClientContext();
      if (scc != null && scc.getContextData().get("serializationMapping") != null)
         mapping = (Map)scc.getContextData().get("serializationMapping");

      if (mapping == null)
         mapping = ExtensionMapping.serializationMapping;

      SerializationMappingValue smv = null;
      // The lookup key uses the runtime class name, so a subclass of Validate_categorization
      // matches only an entry made for that subclass.
      if ((smv = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("urn:uddi-org:api", "validate_categorization")))) != null) {
         Serializer serializer = smv.getSerializer();
         String namespace = smv.getElement().getNamespaceURI();
         String local = smv.getElement().getLocalPart();
         serializer.serialize(dataWriter, data, namespace, local, mapping);
      } else {
         serialize(dataWriter, data, "urn:uddi-org:api", "validate_categorization", mapping);
      }
   }

   /**
    * data is cast to Validate_categorization, so any other type throws ClassCastException.
    * Attributes are written before the body, and an IOException from the writer becomes a
    * MessageCreatingException.
    */
   public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
      Validate_categorization uddiObject = (Validate_categorization)data;

      try {
         dataWriter.enter(namespace, localName);
         dataWriter.setPrefixForNamespace("", namespace);
         serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
         serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
         dataWriter.leave();
      } catch (IOException e) {
         throw new MessageCreatingException(e);
      }
   }

   public void serializeAttribute(TokenWriter dataWriter, Validate_categorization uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
      // generic is written with no namespace, which is the only form the deserializer accepts. A
      // value that Helper.isNull rejects is left out.
      String attribute = uddiObject.getGeneric();
      if (!Helper.isNull(attribute))
         StringSerializer.serializeAttribute(dataWriter, attribute, "", "generic");
   }

   public void serializeBody(TokenWriter dataWriter, Validate_categorization uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
      // Children follow the fixed order tModelKey, keyValue, businessEntity, businessService,
      // tModel, which is the only order the deserializer accepts. Each child is skipped when
      // Helper.isNull rejects it.
      String tModelKeyField = uddiObject.getTModelKey();
      if (!Helper.isNull(tModelKeyField)) {
         // The key pairs the field's runtime class name with the standard element name. A hit
         // sends the value to the mapped serializer under the mapped element name; otherwise the
         // string writer uses the standard name.
         if (mapping.containsKey(new SerializationMappingKey(tModelKeyField.getClass().getName(), new QName("urn:uddi-org:api", "tModelKey")))) {
            SerializationMappingValue smv = (SerializationMappingValue)mapping.get(new SerializationMappingKey(tModelKeyField.getClass().getName(), new QName("urn:uddi-org:api", "tModelKey")));

            smv.getSerializer().serialize(dataWriter, tModelKeyField, smv.getElement().getNamespaceURI(), smv.getElement().getLocalPart(), mapping);

         } else {
            StringSerializer.serialize(dataWriter, tModelKeyField, "urn:uddi-org:api", "tModelKey");
         }
      }

      String keyValueField = uddiObject.getKeyValue();
      if (!Helper.isNull(keyValueField)) {
         if (mapping.containsKey(new SerializationMappingKey(keyValueField.getClass().getName(), new QName("urn:uddi-org:api", "keyValue")))) {
            SerializationMappingValue smv = (SerializationMappingValue)mapping.get(new SerializationMappingKey(keyValueField.getClass().getName(), new QName("urn:uddi-org:api", "keyValue")));

            smv.getSerializer().serialize(dataWriter, keyValueField, smv.getElement().getNamespaceURI(), smv.getElement().getLocalPart(), mapping);

         } else {
            StringSerializer.serialize(dataWriter, keyValueField, "urn:uddi-org:api", "keyValue");
         }
      }

      BusinessEntity businessEntityField = uddiObject.getBusinessEntity();
      if (!Helper.isNull(businessEntityField)) {
         // Complex children fall back to their own singleton serializers and pass the same mapping
         // along, so their nested fields can be redirected too.
         if (mapping.containsKey(new SerializationMappingKey(businessEntityField.getClass().getName(), new QName("urn:uddi-org:api", "businessEntity")))) {
            SerializationMappingValue smv = (SerializationMappingValue)mapping.get(new SerializationMappingKey(businessEntityField.getClass().getName(), new QName("urn:uddi-org:api", "businessEntity")));

            smv.getSerializer().serialize(dataWriter, businessEntityField, smv.getElement().getNamespaceURI(), smv.getElement().getLocalPart(), mapping);
         } else {
            BusinessEntitySerializer.getInstance().serialize(dataWriter, businessEntityField, "urn:uddi-org:api", "businessEntity", mapping);
         }
      }

      BusinessService businessServiceField = uddiObject.getBusinessService();
      if (!Helper.isNull(businessServiceField)) {
         if (mapping.containsKey(new SerializationMappingKey(businessServiceField.getClass().getName(), new QName("urn:uddi-org:api", "businessService")))) {
            SerializationMappingValue smv = (SerializationMappingValue)mapping.get(new SerializationMappingKey(businessServiceField.getClass().getName(), new QName("urn:uddi-org:api", "businessService")));

            smv.getSerializer().serialize(dataWriter, businessServiceField, smv.getElement().getNamespaceURI(), smv.getElement().getLocalPart(), mapping);
         } else {
            BusinessServiceSerializer.getInstance().serialize(dataWriter, businessServiceField, "urn:uddi-org:api", "businessService", mapping);
         }
      }

      TModel tModelField = uddiObject.getTModel();
      if (!Helper.isNull(tModelField)) {
         if (mapping.containsKey(new SerializationMappingKey(tModelField.getClass().getName(), new QName("urn:uddi-org:api", "tModel")))) {
            SerializationMappingValue smv = (SerializationMappingValue)mapping.get(new SerializationMappingKey(tModelField.getClass().getName(), new QName("urn:uddi-org:api", "tModel")));

            smv.getSerializer().serialize(dataWriter, tModelField, smv.getElement().getNamespaceURI(), smv.getElement().getLocalPart(), mapping);
         } else {
            TModelSerializer.getInstance().serialize(dataWriter, tModelField, "urn:uddi-org:api", "tModel", mapping);
         }
      }

   }

   /**
    * Does nothing; this serializer collects no references.
    */
   public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
   }

   /**
    * Same mechanism string as the matching deserializer returns.
    */
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }
}
