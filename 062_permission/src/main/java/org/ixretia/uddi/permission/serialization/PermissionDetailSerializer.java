/*
 * Writes a PermissionDetail as a permissionDetail element, the top of a tree that nests
 * permissionDescriptors, principals and permissionDescriptor elements. The chain-facing serialize
 * resolves the mapping from the endpoint or client context, falling back to the extension default,
 * then uses a plugged serializer or its own four-argument serialize. Unlike the nested
 * serializers, that overload also maps the empty prefix to the element's namespace. The body
 * writes one permissionDescriptors element per list entry through a mapped serializer or
 * PermissionDescriptorsSerializer, and the same mapping flows down the whole tree from this one
 * call.
 */
package org.ixretia.uddi.permission.serialization;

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
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.PermissionDescriptors;
import org.ixretia.uddi.permission.struct.PermissionDescriptorsArrayList;
import org.ixretia.uddi.permission.struct.PermissionDescriptorsArrayListIterator;
import org.ixretia.uddi.permission.struct.PermissionDetail;
import org.ixretia.uddi.permission.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

//default serialization
public class PermissionDetailSerializer implements XMLSerializer,
                                                   Serializer {

   /**
    * Stateless shared instance; there are no other fields.
    */
   public static final PermissionDetailSerializer serializer = new PermissionDetailSerializer();


   public static PermissionDetailSerializer getInstance() {
      return serializer;
   }


   /**
    * The context and next arguments are not read; the mapping comes from Current.
    */
   public void serialize(TokenWriter dataWriter, Object data,
                         SerializationContext context,
                         SerializationChain next)
   throws MessageCreatingException {


      // Never null once the fallback below runs, which the lookups rely on.
      Map mapping = null;

      // The client context's entry, when not null, overrides the endpoint context's. A null
      // result falls back to ExtensionMapping.serializationMapping.
      ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
      // Without the entry in the endpoint context, mapping stays null for the client step or
      // default to replace.
      if (serviceEndpointContext != null)
         mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");

      ServiceClientContext serviceClientContext = Current.getServiceClientContext();
      if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
         mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");

      //default
      if (mapping == null)
         mapping = ExtensionMapping.serializationMapping;




      SerializationMappingValue serializationMappingValue = null;
      // The key uses the runtime class name of data and the permissionDetail element name.
      if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "permissionDetail")))) != null) {
         //plug
         Serializer serializer = serializationMappingValue.getSerializer();
         // The mapped element name lets an entry rename or re-namespace the top element.
         String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
         String localPart = serializationMappingValue.getElement().getLocalPart();
         // The resolved mapping is handed on so nested writing sees the same overrides.
         serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
      }
      else {
         //default
         serialize(dataWriter,data, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", mapping);
      }


   }


   /**
    * data must be a PermissionDetail; anything else fails at the cast with ClassCastException.
    */
   public void serialize(TokenWriter dataWriter, Object data,
                         String namespace, String localName,
                         Map mapping)
   throws MessageCreatingException {


      PermissionDetail uddiObject = (PermissionDetail)data;
      try {
         dataWriter.enter(namespace, localName);
         // Runs right after enter, before any attribute or child is written, mapping the empty
         // prefix to the namespace this element was opened with.
         dataWriter.setPrefixForNamespace("",namespace);
         serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
         serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
         dataWriter.leave();
      }
      catch (IOException e) {
         // Writer IOExceptions reach callers as MessageCreatingException.
         throw new MessageCreatingException(e);
      }


   }


   /**
    * Empty hook: PermissionDetail has no attributes.
    */
   public void serializeAttribute(TokenWriter dataWriter,
                                  PermissionDetail uddiObject,
                                  String namespace, String localName,
                                  Map mapping)
   throws MessageCreatingException {

   }


   /**
    * The only content is the list; a PermissionDetail with no entries is written as an empty
    * element.
    */
   public void serializeBody(TokenWriter dataWriter,
                             PermissionDetail uddiObject,
                             String namespace, String localName,
                             Map mapping)
   throws MessageCreatingException, IOException {


      //array base
      Serializer serializer = null;
      PermissionDescriptorsArrayList permissionDescriptorsArrayList = uddiObject.getPermissionDescriptorsArrayList();
      SerializationMappingValue serializationMappingValue = null;
      String namespaceURI = null;
      String localPart = null;
      // A null list and an empty list both write nothing.
      if (!Helper.isNull(permissionDescriptorsArrayList)) {
         if (permissionDescriptorsArrayList.size() > 0){
            for (PermissionDescriptorsArrayListIterator iterator = permissionDescriptorsArrayList.permissionDescriptorsArrayListIterator(); iterator.hasNext(); ) {
               PermissionDescriptors item = iterator.next();

               // One lookup per entry by runtime class name; e.g. two entries give two
               // permissionDescriptors elements in list order.
               if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors")))) != null) {
                  serializer = serializationMappingValue.getSerializer();
                  namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                  localPart = serializationMappingValue.getElement().getLocalPart();
                  serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
               }
               else
                  PermissionDescriptorsSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", mapping);
            }
         }
      }


   }


   /**
    * Collects no references for the chain.
    */
   public void grabReferences(Object data,
                              SerializationContext context,
                              SerializationChain next)
   throws MessageCreatingException {

   }


   /**
    * Configuration is ignored.
    */
   public void init(Configurable configurable) {

   }


   /**
    * Matches the mechanism string of the other two serializers in this package.
    */
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }


}
