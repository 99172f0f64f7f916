/*
 * Writes a TimePoint as XML. The "inclusive" flag is written as an unqualified boolean attribute,
 * and the value as XSD dateTime text content. The framework entry point picks a mapping in the
 * same order as the matching deserializer: client context, then endpoint context, then the
 * ExtensionMapping default. It looks up the object's class name with the timePoint type name, then
 * uses the registered serializer and element name or falls back to a timePoint element in the
 * approval namespace.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.TimePoint;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class TimePointSerializer implements XMLSerializer, Serializer {
 
   /**
    * Shared instance; serialization uses only its arguments, so one object serves all calls.
    */
   public final static TimePointSerializer serializer = new TimePointSerializer();

   public static TimePointSerializer getInstance(){
      return serializer;
   }

   public void serialize(final TokenWriter dataWriter, final Object obj, final SerializationContext context, final SerializationChain nextChain)
      throws MessageCreatingException
   {
      SerializationMappingValue value = null;
      Map mapping = null;

      final ServiceEndpointContext seCtx = Current.getServiceEndpointContext();
      if (seCtx != null)
         mapping = (Map)seCtx.getContextData().get("serializationMapping");

      final ServiceClientContext scCtx = Current.getServiceClientContext();
      if (scCtx != null && scCtx.getContextData().get("serializationMapping") != null)
          mapping = (Map)scCtx.getContextData().get("serializationMapping");

      if (mapping == null) mapping = ExtensionMapping.serializationMapping;

      // A hit supplies both the serializer and the element name to write, so a mapped class can
      // appear under a different element than timePoint.
      if ((value = (SerializationMappingValue)mapping.get(new SerializationMappingKey(obj.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "timePoint")))) != null){
         Serializer serializer = value.getSerializer();
         String namespaceURI = value.getElement().getNamespaceURI();
         String localName = value.getElement().getLocalPart();
         serializer.serialize(dataWriter, obj, namespaceURI, localName, mapping);
      }
      else{
         serialize(dataWriter, obj, "http://ixretia.com/uddi/approval/6.0", "timePoint", mapping);
      }
   }

   public void serialize(final TokenWriter dataWriter, final Object obj, final String ns, final String localName, final Map mapping)
      throws MessageCreatingException
   {
      // Any object that is not a TimePoint fails here with a ClassCastException.
      org.ixretia.uddi.approval.v3.struct.TimePoint uddiObject = (org.ixretia.uddi.approval.v3.struct.TimePoint)obj;
      try{
         // Attributes must go onto the open element before any content is written, which is why
         // serializeAttribute runs before serializeBody and leave closes the element last.
         dataWriter.enter(ns, localName);
         serializeAttribute(dataWriter, uddiObject, ns, localName, mapping);
         serializeBody(dataWriter, uddiObject, ns, localName, mapping);
         dataWriter.leave();
      } catch (IOException e){
         throw new MessageCreatingException(e);
      }
   }

   public void serializeAttribute(final TokenWriter dataWriter, final org.ixretia.uddi.approval.v3.struct.TimePoint uddiObject, final String ns, final String localName, final Map mapping)
      throws MessageCreatingException{

      boolean inclusive = uddiObject.isInclusive();
      // The flag is always written, so false appears explicitly rather than being omitted.
      BooleanSerializer.serializeAttribute(dataWriter,inclusive,"","inclusive");
     
   }

   public void serializeBody(final TokenWriter dataWriter, final org.ixretia.uddi.approval.v3.struct.TimePoint uddiObject, final String ns, final String localName, final Map mapping)
      throws MessageCreatingException, IOException{

     //body
     dataWriter.writeContent(new DateTime(uddiObject.getValue()).toString());
   }

   /**
    * Left empty: a TimePoint is written inline with nothing to register beforehand.
    */
   public void grabReferences(Object source, final SerializationContext context, final SerializationChain nextChain)
      throws MessageCreatingException
   {
   }

   public void init(Configurable configurable) {}

   /**
    * Same identifier as the deserializer, pairing the two within one serialization mechanism.
    */
   public java.lang.String getMechanismType() {
       return "ixretia:xmlser/1.0";
   }
}
