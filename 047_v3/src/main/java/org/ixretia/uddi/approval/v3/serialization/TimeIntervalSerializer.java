/*
 * Writes a TimeInterval as an XML element whose children are an optional from followed by an
 * optional to. The framework entry point picks a mapping table, then delegates to an override
 * registered for the object's runtime class, or calls the five-argument serialize. That method
 * opens the element, writes no attributes, writes the TimePoint children and closes the element.
 * Each child is looked up by its runtime class and element name, with TimePointSerializer as the
 * default.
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
import org.ixretia.uddi.approval.v3.struct.TimeInterval;
import org.ixretia.uddi.approval.v3.struct.TimePoint;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class TimeIntervalSerializer

  implements Serializer, XMLSerializer
{

  /**
   * The class has no instance fields, so this one instance returned by getInstance can serve every
   * call.
   */
  public static final TimeIntervalSerializer serializer =
      new TimeIntervalSerializer();

  public static TimeIntervalSerializer getInstance()
  {
    return serializer;
  }


  public void serialize( TokenWriter dataWriter, Object data, SerializationContext context,
      SerializationChain next)
    throws MessageCreatingException
  {
    // Same lookup order as the deserializer: the endpoint context, then the client context
    // when it holds an entry, then ExtensionMapping.serializationMapping if the result is null.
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
    
    // A hit pairs the exact runtime class of data with the timeInterval name, and the override may
    // change the serializer, the element name and the namespace.
    if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval")))) != null)
    {
      Serializer serializer = serializationMappingValue.getSerializer();
      String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
      String localPart = serializationMappingValue.getElement().getLocalPart();
      serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
    }
    else
    {
        serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "timeInterval", mapping);
    }

  }

  /**
   * Casting data throws ClassCastException for anything that is not a TimeInterval. Unlike
   * Save_approvalRequestSerializer, this method maps no default prefix before writing children.
   */
  public void serialize( TokenWriter dataWriter, Object data, String namespace,
      String localName, Map mapping)
    throws MessageCreatingException
  {

    TimeInterval uddiObject = (TimeInterval) data;

    try
    {
      dataWriter.enter(namespace, localName);
      serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
      serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
      // Closes the timeInterval element, and I/O failures surface as MessageCreatingException.
      dataWriter.leave();
    }
    catch (IOException ex)
    {
      throw new MessageCreatingException(ex);
    }

  }

  public void serializeAttribute( TokenWriter dataWriter, TimeInterval uddiObject,
      String namespace, String localName, Map mapping)
    throws MessageCreatingException
  {

  }

  /**
   * from must be written before to, because TimeIntervalDeserializer reads to after from and not
   * before it. If both are null the element is written empty, and the deserializer rejects that,
   * so callers must set at least one.
   */
  public void serializeBody( TokenWriter dataWriter, TimeInterval uddiObject,
      String namespace, String localName, Map mapping)
    throws MessageCreatingException, IOException
  {
     
    TimePoint fromField = uddiObject.getFrom();
    if (!Helper.isNull(fromField))
    {
        // The key uses the field's runtime class, so a TimePoint subclass matches only an entry
        // registered for that subclass.
        if (mapping.containsKey(new SerializationMappingKey(fromField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "from"))))
        {
           SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(fromField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "from")));
           serializationMappingValue.getSerializer().serialize(dataWriter, fromField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
        }
        else
        {
           // Default path: the element name is fixed to from in the approval namespace, regardless
           // of this method's namespace argument.
           org.ixretia.uddi.approval.v3.serialization.TimePointSerializer.getInstance().serialize(dataWriter, fromField, "http://ixretia.com/uddi/approval/6.0", "from", mapping);
        }

        // to is written inside the from branch, which guarantees it follows from. The else branch
        // below covers to written alone.
        TimePoint toField = uddiObject.getTo();
        if (!Helper.isNull(toField))
        {
            if (mapping.containsKey(new SerializationMappingKey(toField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "to"))))
            {
               SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(toField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "to")));
               serializationMappingValue.getSerializer().serialize(dataWriter, toField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else
            {
               org.ixretia.uddi.approval.v3.serialization.TimePointSerializer.getInstance().serialize(dataWriter, toField, "http://ixretia.com/uddi/approval/6.0", "to", mapping);
            }

        }
    }
    else
    {
        // from is absent, so only to can appear, written the same way as in the branch above.
        TimePoint toField = uddiObject.getTo();
        if (!Helper.isNull(toField))
        {
            if (mapping.containsKey(new SerializationMappingKey(toField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "to"))))
            {
               SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(toField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "to")));
               serializationMappingValue.getSerializer().serialize(dataWriter, toField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else
            {
               org.ixretia.uddi.approval.v3.serialization.TimePointSerializer.getInstance().serialize(dataWriter, toField, "http://ixretia.com/uddi/approval/6.0", "to", mapping);
            }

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

  /**
   * A no-op, since the serializer needs no configuration.
   */
  public void init( Configurable conf)
  {

  }

  /**
   * Returns the same mechanism identifier as TimeIntervalDeserializer, which pairs the two for the
   * framework.
   */
  public String getMechanismType()
  {
    return "ixretia:xmlser/1.0";
  }

}
