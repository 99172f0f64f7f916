/*
 * Writes an ErrorReport as an element that carries an errorCode attribute and has the report's
 * value as text content. The framework entry point resolves the serialization mapping from the
 * endpoint context, the client context or ExtensionMapping. It delegates to a serializer
 * registered for the object's class and the uddiclient-core errorReport element. Otherwise it
 * writes the element itself by entering it, writing the attribute, writing the text and leaving.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import com.ixretia.uddi.approval.production.v3.struct.ErrorReport;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ErrorReportSerializer implements XMLSerializer, Serializer {

  /**
   * Shared instance returned by getInstance; the class keeps no per-call state.
   */
  public static final ErrorReportSerializer serializer = new ErrorReportSerializer();

  public static ErrorReportSerializer getInstance() {
    return serializer;
  }

  public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
    throws MessageCreatingException
  {
    // A client context mapping replaces the endpoint one, and ExtensionMapping is used only when
    // neither gives a map.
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
    // A registered entry also supplies the element name to write, replacing errorReport.
    if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport")))) != null) {
      Serializer serializer = serializationMappingValue.getSerializer();
      String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
      String localPart = serializationMappingValue.getElement().getLocalPart();
      serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
    }
    else {
      serialize(dataWriter, data, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", mapping);
    }
  }

  public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping)
    throws MessageCreatingException
  {
    // data must be an ErrorReport, and an IOException from the writer is wrapped in
    // MessageCreatingException.
    ErrorReport uddiObject = (ErrorReport)data;
    try {
      dataWriter.enter(namespace, localName);
      // The attribute step runs before the body because the attribute belongs to the start tag
      // entered just above.
      serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
      dataWriter.leave();
    }
    catch (IOException e) {
      throw new MessageCreatingException(e);

    }
  }

  public void serializeAttribute(TokenWriter dataWriter, ErrorReport uddiObject, String namespace, String localName, Map mapping)
    throws MessageCreatingException
  {
    // The error code is written every time, with no namespace, even when it is 0.
    int errorCode = uddiObject.getErrorCode();
    IntegerSerializer.serializeAttribute(dataWriter, errorCode, "", "errorCode");
  }

  public void serializeBody(TokenWriter dataWriter, ErrorReport uddiObject, String namespace, String localName, Map mapping)
    throws MessageCreatingException, IOException
  {
    // ErrorReportDeserializer rejects an errorReport with no text, so a value is needed for the
    // element to be read back.
    dataWriter.writeContent(uddiObject.getValue());
  }

  /**
   * No reference tracking; init ignores its configuration.
   */
  public void grabReferences(Object data, SerializationContext context, SerializationChain next)
    throws MessageCreatingException
  {
  }

  public void init(Configurable configurable) {
  }

  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }
}
