/*
 * Writes a download_taxonomy object as an XML element through a TokenWriter for the
 * ixretia:xmlser/1.0 mechanism. The framework entry point picks a mapping table from the current
 * endpoint or client context, falling back to the static ExtensionMapping table. It then either
 * hands the object to a serializer registered for its class and element, or writes the object
 * itself. Self-writing opens the element, emits attributes (none for this type), writes the body
 * and closes the element. The body holds an optional requestorName child, followed by an optional
 * tModelKey child in the UDDI v3 namespace.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import com.ixretia.uddi.approval.production.v3.struct.Download_taxonomy;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import com.ixretia.uddi.approval.production.v3.util.Helper;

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
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Download_taxonomySerializer implements XMLSerializer, Serializer {

  /**
   * Shared instance returned by getInstance; the class keeps no per-call state, so one object
   * serves every caller.
   */
  public static final Download_taxonomySerializer serializer = new Download_taxonomySerializer();

  public static Download_taxonomySerializer getInstance() {
    return serializer;
  }

  public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
    throws MessageCreatingException
  {
    // The mapping is resolved in three steps. The endpoint context's entry is taken first, a
    // non-null client context entry then replaces it, and the static ExtensionMapping table is
    // used only when both gave null.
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
    // The key pairs the runtime class name of data with the default element name. A hit delegates
    // to the registered serializer, using the element name stored in that entry instead of
    // download_taxonomy.
    if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy")))) != null) {
      Serializer serializer = serializationMappingValue.getSerializer();
      String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
      String localPart = serializationMappingValue.getElement().getLocalPart();
      serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
    }
    else {
      // No registration for this class: write it under the default approval-namespace element.
      serialize(dataWriter, data, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", mapping);
    }
  }

  /**
   * Writes one complete element. data must be a Download_taxonomy or the cast throws
   * ClassCastException, and an IOException from the writer is rethrown wrapped in
   * MessageCreatingException.
   */
  public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping)
    throws MessageCreatingException
  {
    Download_taxonomy uddiObject = (Download_taxonomy)data;
    try {
      dataWriter.enter(namespace, localName);
      // Binds the empty prefix to the element's namespace while inside it; the requestorName child
      // shares that namespace.
      dataWriter.setPrefixForNamespace("", namespace);
      // Attributes go out before the body so they belong to the start tag just entered.
      serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
      dataWriter.leave();
    }
    catch (IOException e) {
      throw new MessageCreatingException(e);

    }
  }

  /**
   * Download_taxonomy carries no attributes, so nothing is written here.
   */
  public void serializeAttribute(TokenWriter dataWriter, Download_taxonomy uddiObject, String namespace, String localName, Map mapping)
    throws MessageCreatingException
  {
  }

  /**
   * Children are written in a fixed order, requestorName then tModelKey, and a field for which
   * Helper.isNull returns true is left out. With or without a mapping entry for the field's class
   * and element, the value is written through StringSerializer under the fixed element name.
   */
  public void serializeBody(TokenWriter dataWriter, Download_taxonomy uddiObject, String namespace, String localName, Map mapping)
    throws MessageCreatingException, IOException
  {
    String requestorNameField = uddiObject.getRequestorName();
    if (!Helper.isNull(requestorNameField)) {
      if (mapping.containsKey(new SerializationMappingKey(requestorNameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_production/5.0", "requestorName")))) {
        SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(requestorNameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_production/5.0", "requestorName")));

        StringSerializer.serialize(dataWriter, requestorNameField, "http://ixretia.com/uddi/approval_production/5.0", "requestorName");
      }
      else {
        StringSerializer.serialize(dataWriter, requestorNameField, "http://ixretia.com/uddi/approval_production/5.0", "requestorName");

      }
    }
    // tModelKey is written in the UDDI v3 namespace, not the approval namespace of its parent.
    String tModelKeyField = uddiObject.getTModelKey();
    if (!Helper.isNull(tModelKeyField)) {
      if (mapping.containsKey(new SerializationMappingKey(tModelKeyField.getClass().getName(), new QName("urn:uddi-org:api_v3", "tModelKey")))) {
        SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(tModelKeyField.getClass().getName(), new QName("urn:uddi-org:api_v3", "tModelKey")));

        StringSerializer.serialize(dataWriter, tModelKeyField, "urn:uddi-org:api_v3", "tModelKey");
      }
      else {
        StringSerializer.serialize(dataWriter, tModelKeyField, "urn:uddi-org:api_v3", "tModelKey");

      }
    }
  }

  /**
   * No reference tracking is done for this type, and init ignores its configuration.
   */
  public void grabReferences(Object data, SerializationContext context, SerializationChain next)
    throws MessageCreatingException
  {
  }

  public void init(Configurable configurable) {
  }

  /**
   * Mechanism identifier under which this serializer is registered.
   */
  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }
}
