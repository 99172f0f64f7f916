/*
 * Writes a Reject_request as a reject_request XML element. The framework entry point picks a
 * serialization mapping from the call contexts. It then either hands the object to a serializer
 * registered for its runtime class, under the element name that entry gives, or writes it itself
 * under the default name. Writing it itself opens the element and binds its namespace as the
 * default. It writes the attributes from RequestWrapperSerializer and from this class before
 * either body, then closes the element.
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
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Reject_request;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Reject_requestSerializer implements XMLSerializer, Serializer {

  /**
   * Holds no instance state, so this one shared instance serves every call.
   */
  public static final Reject_requestSerializer serializer = new Reject_requestSerializer();

  public static Reject_requestSerializer getInstance() {
    return serializer;
  }

  /**
   * context and next are not used; the mapping alone decides who writes.
   */
  public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    
    // A client context's mapping wins over the endpoint's. A client context without a mapping
    // leaves the endpoint's, else the static default is used.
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

    // try to use pluggable serializer
    SerializationMappingValue serializationMappingValue = null;
    // The lookup key is the object's runtime class name together with the reject_request name, so
    // a subclass of Reject_request needs its own entry to get a registered serializer.
    if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "reject_request")))) != null) {
      Serializer serializer = serializationMappingValue.getSerializer();
      String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
      String localPart= serializationMappingValue.getElement().getLocalPart();
      // The entry's element name replaces the default one.
      serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
    } else {
      serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "reject_request", mapping);
    }
  }

  public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {

    // Throws ClassCastException for anything that is not a Reject_request.
    Reject_request uddiObject = (Reject_request) data;
    try {
      dataWriter.enter(namespace, localName);
      // Binding the empty prefix makes this namespace the default, so names in it can be written
      // without a prefix.
      dataWriter.setPrefixForNamespace("", namespace);

      // All attribute writes come before any body write, since attributes belong to the start tag
      // and cannot follow element content.
      RequestWrapperSerializer.getInstance().serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      RequestWrapperSerializer.getInstance().serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
      serializeBody(dataWriter, uddiObject, namespace, localName, mapping);

      // leave closes the element opened by enter; an IOException before this point skips it.
      dataWriter.leave();

    }
    catch (IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /**
   * Adds no attributes of its own; the wrapper's are the only ones written.
   */
  public void serializeAttribute(TokenWriter dataWriter, Reject_request uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
  }

  /**
   * Adds no content after the wrapper's body.
   */
  public void serializeBody(TokenWriter dataWriter, Reject_request uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {

  }

  public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
  }

  public void init(Configurable configuration) {
  }

  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

}
