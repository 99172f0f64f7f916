/*
 * Writes a Save_approvalRequest object as one XML element through a TokenWriter. The framework
 * entry point picks a mapping table from the current endpoint or client context, or falls back to
 * the default table. It then either hands the whole object to an override registered for its
 * runtime class, or calls the five-argument serialize. That method opens the element, writes the
 * approvalRequest, message and authInfo children in that order, and closes the element. Each child
 * is first looked up in the same table, so one mapping governs the whole tree.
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequest;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Save_approvalRequest;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Save_approvalRequestSerializer

  implements Serializer, XMLSerializer
{

  /**
   * The class has no instance fields, so this one instance returned by getInstance can serve every
   * call.
   */
  public static final Save_approvalRequestSerializer serializer =
      new Save_approvalRequestSerializer();

  public static Save_approvalRequestSerializer getInstance()
  {
    return serializer;
  }


  public void serialize( TokenWriter dataWriter, Object data, SerializationContext context,
      SerializationChain next)
    throws MessageCreatingException
  {
    // The mapping is looked up in the endpoint context first, then in the client context. Whenever
    // the client context holds an entry, it replaces the endpoint value. A null result falls back
    // to ExtensionMapping.serializationMapping.
    Map mapping = null;
    ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
    if (serviceEndpointContext != null)
    {
        mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
    }
    ServiceClientContext serviceClientContext = Current.getServiceClientContext();
    if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
    {
        mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
    }

    if (mapping == null)
    {
        mapping = ExtensionMapping.serializationMapping;
    }

    SerializationMappingValue serializationMappingValue = null;
    
    // The key pairs the runtime class name of data with the default element name, so an entry only
    // matches that exact class. A hit can change both the serializer and the element name. For
    // example, an entry whose element is {X}foo makes the output element foo in namespace X.
    if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "save_approvalRequest")))) != null)
    {
      Serializer serializer = serializationMappingValue.getSerializer();
      String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
      String localPart = serializationMappingValue.getElement().getLocalPart();
      // The full mapping is passed on so that the override's own nested lookups use the same
      // table.
      serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
    }
    else
    {
        // No override was found, so this class writes the element under its default name in the
        // approval namespace.
        serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "save_approvalRequest", mapping);
    }

  }

  /**
   * Casting data throws ClassCastException for any object that is not a Save_approvalRequest.
   * Attributes are written before the body because both must follow enter and precede leave.
   */
  public void serialize( TokenWriter dataWriter, Object data, String namespace,
      String localName, Map mapping)
    throws MessageCreatingException
  {

    Save_approvalRequest uddiObject = (Save_approvalRequest) data;

    try
    {
      dataWriter.enter(namespace, localName);
      // Maps the empty prefix to this element's namespace, so child elements in the same namespace
      // can be written without a prefix.
      dataWriter.setPrefixForNamespace("", namespace);
      serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
      dataWriter.leave();
    }
    catch (IOException ex)
    {
      // Writer I/O failures reach callers only as MessageCreatingException.
      throw new MessageCreatingException(ex);
    }

  }

  /**
   * No attributes are written, but the call still sits between enter and serializeBody.
   */
  public void serializeAttribute( TokenWriter dataWriter, Save_approvalRequest uddiObject,
      String namespace, String localName, Map mapping)
    throws MessageCreatingException
  {

  }

  public void serializeBody( TokenWriter dataWriter, Save_approvalRequest uddiObject,
                             String namespace, String localName, Map mapping)
    throws MessageCreatingException, IOException
  {

    ApprovalRequest approvalRequestField = uddiObject.getApprovalRequest();
    // A field that Helper.isNull reports as null produces no element at all, and its lookup is
    // skipped.
    if (!Helper.isNull(approvalRequestField))
    {
        // The key uses the field's runtime class, so a subclass of ApprovalRequest matches only an
        // entry registered for that subclass.
        if (mapping.containsKey(new SerializationMappingKey(approvalRequestField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest"))))
        {
           SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(approvalRequestField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest")));
           serializationMappingValue.getSerializer().serialize(dataWriter, approvalRequestField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        }
        else
        {
           // The default child name is fixed here and does not depend on the namespace or
           // localName arguments of this method.
           org.ixretia.uddi.approval.v3.serialization.ApprovalRequestSerializer.getInstance().serialize(dataWriter, approvalRequestField, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", mapping);
        }
    }


    String messageField = uddiObject.getMessage();
    if (!Helper.isNull(messageField))
    {
        if (mapping.containsKey(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message"))))
        {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message")));
            serializationMappingValue.getSerializer().serialize(dataWriter, messageField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        }
        else
        {
            // String children use the static StringSerializer, which is not given the mapping
            // table.
            org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, messageField, "http://ixretia.com/uddi/approval/6.0", "message");
        }
    }


    String authInfoField = uddiObject.getAuthInfo();
    if (!Helper.isNull(authInfoField))
    {
        if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"))))
        {
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")));
            serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        }
        else
        {
            // authInfo is always written last when present, after approvalRequest and message.
            org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval/6.0", "authInfo");
        }
    }


  }

  /**
   * A no-op, so this serializer registers no references with the chain.
   */
  public void grabReferences( Object data, SerializationContext context,
      SerializationChain next)
    throws MessageCreatingException
  {

  }

  public void init( Configurable conf)
  {

  }

  /**
   * Returns the same mechanism identifier as the deserializer and serializer for TimeInterval.
   */
  public String getMechanismType()
  {
    return "ixretia:xmlser/1.0";
  }

}
