/*
 * Writes a PermissionDescriptors object, a principal plus a list of permission descriptors, as a
 * permissionDescriptors element. The chain-facing serialize resolves the mapping from the endpoint
 * or client context, or uses the extension default, then either delegates to a plugged serializer
 * for the object's class or calls its own four-argument serialize. The body writes the principal
 * through a mapped serializer or PrincipalSerializer, then each descriptor through a mapped
 * serializer or PermissionDescriptorSerializer. The same mapping map is threaded through every
 * nested call, so a single resolution here governs the whole subtree. PermissionDetailSerializer
 * calls this class for each entry in its list.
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
import org.ixretia.uddi.permission.struct.PermissionDescriptor;
import org.ixretia.uddi.permission.struct.PermissionDescriptorArrayList;
import org.ixretia.uddi.permission.struct.PermissionDescriptorArrayListIterator;
import org.ixretia.uddi.permission.struct.PermissionDescriptors;
import org.ixretia.uddi.permission.struct.Principal;
import org.ixretia.uddi.permission.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

//default serialization
public class PermissionDescriptorsSerializer implements XMLSerializer,
                                                        Serializer {

   /**
    * Sole field; since no state is kept, this one instance is reused for every call, including
    * those from PermissionDetailSerializer.
    */
   public static final PermissionDescriptorsSerializer serializer = new PermissionDescriptorsSerializer();


   /**
    * PermissionDetailSerializer reaches this class through this accessor when a
    * permissionDescriptors entry has no mapped serializer.
    */
   public static PermissionDescriptorsSerializer getInstance() {
      return serializer;
   }


   /**
    * The context and next parameters are unused; resolution rests on Current's endpoint and client
    * contexts.
    */
   public void serialize(TokenWriter dataWriter, Object data,
                         SerializationContext context,
                         SerializationChain next)
   throws MessageCreatingException {


      // Guaranteed non-null after the fallback below, which the lookups that follow depend on.
      Map mapping = null;

      // The client context's entry, when not null, replaces the endpoint's. If neither context
      // holds one, the default extension mapping is used.
      ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
      // An endpoint context lacking the entry leaves mapping null for the next steps to fill.
      if (serviceEndpointContext != null)
         mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");

      ServiceClientContext serviceClientContext = Current.getServiceClientContext();
      if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
         mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");

      //default
      if (mapping == null)
         mapping = ExtensionMapping.serializationMapping;




      SerializationMappingValue serializationMappingValue = null;
      // Keyed by the runtime class name of data plus the permissionDescriptors element name, so
      // the entry must name the exact class being written.
      if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors")))) != null) {
         //plug
         Serializer serializer = serializationMappingValue.getSerializer();
         // The element name comes from the mapping value, letting an entry change the element's
         // name and namespace, not only its writer.
         String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
         String localPart = serializationMappingValue.getElement().getLocalPart();
         // The mapping is forwarded so the plugged serializer applies the same overrides to nested
         // elements.
         serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
      }
      else {
         //default
         serialize(dataWriter,data, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", mapping);
      }


   }


   /**
    * Expects a PermissionDescriptors in data; any other type fails at the cast with
    * ClassCastException.
    */
   public void serialize(TokenWriter dataWriter, Object data,
                         String namespace, String localName,
                         Map mapping)
   throws MessageCreatingException {


      PermissionDescriptors uddiObject = (PermissionDescriptors)data;
      try {
         // The element is opened before attributes and body so both belong to it, and closed only
         // after the body.
         dataWriter.enter(namespace, localName);
         serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
         serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
         dataWriter.leave();
      }
      catch (IOException e) {
         // Writer IOExceptions surface to callers as MessageCreatingException.
         throw new MessageCreatingException(e);
      }


   }


   /**
    * Empty hook: PermissionDescriptors has no attributes.
    */
   public void serializeAttribute(TokenWriter dataWriter,
                                  PermissionDescriptors uddiObject,
                                  String namespace, String localName,
                                  Map mapping)
   throws MessageCreatingException {

   }


   /**
    * The principal is written before the descriptors, so in the output it always precedes every
    * permissionDescriptor element.
    */
   public void serializeBody(TokenWriter dataWriter,
                             PermissionDescriptors uddiObject,
                             String namespace, String localName,
                             Map mapping)
   throws MessageCreatingException, IOException {


      //element
      Principal principalField =  uddiObject.getPrincipal();
      // A principal for which Helper.isNull is true produces no principal element at all.
      if (!Helper.isNull(principalField)) {
         // The same key is used for containsKey and get; the mapped value's element name replaces
         // principal in the output.
         if (mapping.containsKey(new SerializationMappingKey(principalField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "principal")))){
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(principalField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "principal")));
            serializationMappingValue.getSerializer().serialize(dataWriter, principalField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
         }
         else
            //default
            PrincipalSerializer.getInstance().serialize(dataWriter, principalField, "http://ixretia.com/uddi/permission/5.0", "principal", mapping);
      }


      //array base
      Serializer serializer = null;
      // These locals are reassigned for each item and read only when that item has a mapping
      // entry.
      PermissionDescriptorArrayList permissionDescriptorArrayList = uddiObject.getPermissionDescriptorArrayList();
      SerializationMappingValue serializationMappingValue = null;
      String namespaceURI = null;
      String localPart = null;
      if (!Helper.isNull(permissionDescriptorArrayList)) {
         // A null list and an empty list both produce no descriptor elements.
         if (permissionDescriptorArrayList.size() > 0){
            for (PermissionDescriptorArrayListIterator iterator = permissionDescriptorArrayList.permissionDescriptorArrayListIterator(); iterator.hasNext(); ) {
               PermissionDescriptor item = iterator.next();

               // Looked up per item by runtime class name, so one list can mix mapped and unmapped
               // descriptor classes.
               if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor")))) != null) {
                  serializer = serializationMappingValue.getSerializer();
                  namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                  localPart = serializationMappingValue.getElement().getLocalPart();
                  serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
               }
               else
                  PermissionDescriptorSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", mapping);
            }
         }
      }


   }


   /**
    * No references are collected for the chain.
    */
   public void grabReferences(Object data,
                              SerializationContext context,
                              SerializationChain next)
   throws MessageCreatingException {

   }


   /**
    * Configuration is ignored; serialize needs no prior setup.
    */
   public void init(Configurable configurable) {

   }


   /**
    * Same mechanism string as the other serializers in this package.
    */
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }


}
