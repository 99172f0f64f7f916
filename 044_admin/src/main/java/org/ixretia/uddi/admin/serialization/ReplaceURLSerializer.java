/*
 * Writes a ReplaceURL object as XML: a replaceURL element holding, in order, authInfo in the UDDI
 * v3 namespace, then oldURLPrefix and newURLPrefix in the administrationUtils 6.0 namespace. Each
 * child is written only when Helper.isNull returns false for its value. The framework entry point
 * picks the serialization mapping from the current endpoint or client context, falling back to the
 * default table, and gives the whole object to a serializer registered for its class when one
 * exists. Otherwise the five-argument serialize opens the element, writes attributes and body, and
 * closes it, turning writer IOExceptions into MessageCreatingException.
 */
package org.ixretia.uddi.admin.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.admin.struct.ExtensionMapping;
import org.ixretia.uddi.admin.struct.ReplaceURL;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ReplaceURLSerializer implements XMLSerializer, Serializer {
  
  /**
   * Shared instance returned by getInstance; there are no instance fields.
   */
  public static final ReplaceURLSerializer serializer = new ReplaceURLSerializer();
  
  public static ReplaceURLSerializer getInstance() {
    return serializer;
  }
  
  /**
   * The mapping is chosen the same way as in the deserializer: a client context's entry, when it
   * holds one, replaces the endpoint mapping, and null falls back to the default table. A
   * serializer registered for this data class under replaceURL takes over and writes the element
   * name from its mapping entry.
   */
  public void serialize(TokenWriter dataWriter, Object data, SerializationContext
                        serializationContext, SerializationChain serializationChain) throws
      MessageCreatingException {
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
    // The key uses the runtime class name of data, so a subclass of ReplaceURL matches only an
    // entry registered under its own class name; null data throws NullPointerException here.
    if ( (serializationMappingValue =
          (SerializationMappingValue)mapping.get(
                                        new SerializationMappingKey(data.getClass().getName(),
      new QName(
      "http://ixretia.com/uddi/administrationUtils/6.0",
      "replaceURL")))) != null) {
      
      Serializer serializer = serializationMappingValue.getSerializer();
      String namespace = serializationMappingValue.getElement().getNamespaceURI();
      String localName = serializationMappingValue.getElement().getLocalPart();
      // The registered serializer takes its element name from the mapping value rather than
      // replaceURL, and receives the same mapping for nested lookups.
      serializer.serialize(dataWriter, data, namespace, localName, mapping);
    }
    else {
      serialize(dataWriter, data, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", mapping);
    }
  }
  
  /**
   * Casts data to ReplaceURL, so any other type fails with ClassCastException. The caller passes
   * the element name; the framework entry passes replaceURL in the 6.0 namespace.
   */
  public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws
      MessageCreatingException {
    ReplaceURL uddiObject = (ReplaceURL) data;
    try {
      dataWriter.enter(namespace, localName);
      // Binds the empty prefix to namespace for this element.
      dataWriter.setPrefixForNamespace("", namespace);
      serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
      dataWriter.leave();
    }
    catch (IOException e) {
      throw new MessageCreatingException(e);
    }
    
  }
  
  public void serializeAttribute(TokenWriter dataWriter, ReplaceURL uddiObject, String namespace, String localName, Map mapping) throws
      MessageCreatingException {
  }
  
  /**
   * Writes the children in the fixed order authInfo, oldURLPrefix, newURLPrefix, which is the
   * order ReplaceURLDeserializer reads them in. A null field is left out, so an object without
   * both prefixes is written without complaint, but ReplaceURLDeserializer rejects it when it is
   * read back.
   */
  public void serializeBody(TokenWriter dataWriter, ReplaceURL uddiObject, String namespace, String localName, Map mapping) throws
      MessageCreatingException, IOException {
    
    String authInfoField = uddiObject.getAuthInfo();
    if (!Helper.isNull(authInfoField)) {
      
      // The key's class name is that of the String value, so a serializer registered under the
      // String class name and authInfo takes over and may write a different element name.
      if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("urn:uddi-org:api_v3", "authInfo")))) {
        SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(
            new SerializationMappingKey(authInfoField.getClass().getName(), new QName("urn:uddi-org:api_v3", "authInfo")));
        serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
      }
      else {
        // Default output: a text element named authInfo in the UDDI v3 namespace.
        StringSerializer.serialize(dataWriter, authInfoField, "urn:uddi-org:api_v3", "authInfo");
      }
    }
    // Each prefix is written through StringSerializer as an oldURLPrefix or newURLPrefix element
    // in the 6.0 namespace.
    String oldURLPrefixField = uddiObject.getOldURLPrefix();
    if (!Helper.isNull(oldURLPrefixField)) {
      
      if (mapping.containsKey(new SerializationMappingKey(oldURLPrefixField.getClass().getName(), new QName("http://ixretia.com/uddi/administrationUtils/6.0", "oldURLPrefix")))) {
        SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(
            new SerializationMappingKey(oldURLPrefixField.getClass().getName(), new QName("http://ixretia.com/uddi/administrationUtils/6.0", "oldURLPrefix")));
        StringSerializer.serialize(dataWriter, oldURLPrefixField, "http://ixretia.com/uddi/administrationUtils/6.0", "oldURLPrefix");
      }
      else {
        StringSerializer.serialize(dataWriter, oldURLPrefixField, "http://ixretia.com/uddi/administrationUtils/6.0", "oldURLPrefix");
      }
    }
    String newURLPrefixField = uddiObject.getNewURLPrefix();
    if (!Helper.isNull(newURLPrefixField)) {
      
      if (mapping.containsKey(new SerializationMappingKey(newURLPrefixField.getClass().getName(), new QName("http://ixretia.com/uddi/administrationUtils/6.0", "newURLPrefix")))) {
        SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(
            new SerializationMappingKey(newURLPrefixField.getClass().getName(), new QName("http://ixretia.com/uddi/administrationUtils/6.0", "newURLPrefix")));
        StringSerializer.serialize(dataWriter, newURLPrefixField, "http://ixretia.com/uddi/administrationUtils/6.0", "newURLPrefix");
      }
      else {
        StringSerializer.serialize(dataWriter, newURLPrefixField, "http://ixretia.com/uddi/administrationUtils/6.0", "newURLPrefix");
      }
    }
  }
  
  public void grabReferences(Object data, SerializationContext serializationContext, SerializationChain serializationChain) throws
      MessageCreatingException {
  }
  
  public void init(Configurable config) {
    
  }
  
  public String getMechanismType() {
    // Mechanism identifier shared with ReplaceURLDeserializer.
    return "ixretia:xmlser/1.0";
  }
}
