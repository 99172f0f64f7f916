/*
 * Writes a ConfigurationDescriptor as a configurationDescriptor XML element. The framework entry
 * point picks a serialization mapping from the current context, in the same order the deserializer
 * uses. If that mapping registers a serializer and element name for the object's class, writing is
 * delegated to it. Otherwise the element is written here under the configurator namespace. The
 * descriptor is stored only as the unqualified attributes configName and configInterface, and the
 * element body is left empty, which matches the deserializer's requirement of an element with no
 * children.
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
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.uddi.configurator.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ConfigurationDescriptorSerializer implements XMLSerializer, Serializer {
   
   /**
    * Shared stateless instance, returned by getInstance.
    */
   public static final ConfigurationDescriptorSerializer serializer = new ConfigurationDescriptorSerializer();

   public static ConfigurationDescriptorSerializer getInstance() {
      return serializer;
   }

   
   /**
    * Mapping selection runs in order: endpoint context, then a non-null client-context value that
    * overrides it, then ExtensionMapping.serializationMapping as the fallback.
    */
   public void serialize(TokenWriter dataWriter, Object javaObject, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
      Map serializationMapping = null;

      ServiceEndpointContext endPointContext = Current.getServiceEndpointContext();

      if (endPointContext != null) {
         serializationMapping = (Map)endPointContext.getContextData().get("serializationMapping");
      }

      ServiceClientContext clientContext = Current.getServiceClientContext();

      if (clientContext != null && clientContext.getContextData().get("serializationMapping") != null) {
         serializationMapping = (Map)clientContext.getContextData().get("serializationMapping");
      }

      if (serializationMapping == null) {
         serializationMapping = ExtensionMapping.serializationMapping;
      }

      SerializationMappingValue serializationMappingValue;
      
      // The key is the runtime class name of javaObject together with the configurationDescriptor
      // QName. When a match is found, both the serializer and the output element name come from
      // the mapping value.
      if ((serializationMappingValue = (SerializationMappingValue)serializationMapping.get(new SerializationMappingKey(javaObject.getClass().getName(), new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor")))) != null) {
         Serializer serializer = serializationMappingValue.getSerializer();
         String namespace = serializationMappingValue.getElement().getNamespaceURI();
         String localName = serializationMappingValue.getElement().getLocalPart();
         
         serializer.serialize(dataWriter, javaObject, namespace, localName, serializationMapping);
      } else {
         serialize(dataWriter, javaObject, "http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor", serializationMapping);
      }
      
   }

   
   /**
    * The object must be a ConfigurationDescriptor, since it is cast without a check. Attributes
    * are written before the body because they belong to the element opened by enter.
    */
   public void serialize(TokenWriter dataWriter, Object javaObject, String namespace, String localName, Map serializationMapping) throws MessageCreatingException {
      ConfigurationDescriptor uddiObject = (ConfigurationDescriptor)javaObject;
      
      try {
         dataWriter.enter(namespace, localName);
         
         //serialize attributes
         serializeAttribute(dataWriter, uddiObject, namespace, localName, serializationMapping);
         
         //serialize body
         serializeBody(dataWriter, uddiObject, namespace, localName, serializationMapping);
         
         dataWriter.leave();
      } catch (IOException e) {
         throw new MessageCreatingException(e);
      }
   }

   
   public void serializeAttribute(TokenWriter dataWriter, ConfigurationDescriptor uddiObject, String namespace, String localName, Map serializationMapping) throws MessageCreatingException {
      //custom attr

      String configName = uddiObject.getConfigName();
      
      // Each attribute is written with an empty namespace, matching what the deserializer accepts.
      // An attribute is omitted when Helper.isNull reports its value as null.
      if (!Helper.isNull(configName)) {
      
            StringSerializer.serializeAttribute(dataWriter,  configName, "",  "configName");
      }
      String configInterface = uddiObject.getConfigInterface();
      
      if (!Helper.isNull(configInterface)) {
      
            StringSerializer.serializeAttribute(dataWriter,  configInterface, "",  "configInterface");
      }
   }


   /**
    * The element has no content, so the deserializer's end-token check succeeds on round trip.
    */
   public void serializeBody(TokenWriter dataWriter, ConfigurationDescriptor uddiObject, String namespace, String localName, Map serializationMapping) throws MessageCreatingException, IOException {
      // Nothing to do
   }


   /**
    * There are no references to collect, because a descriptor holds only two string attributes.
    */
   public void grabReferences(Object javaObject, SerializationContext context, SerializationChain chain) throws MessageCreatingException {}

   
   public void init(Configurable conf) {}
   
   
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }
}
