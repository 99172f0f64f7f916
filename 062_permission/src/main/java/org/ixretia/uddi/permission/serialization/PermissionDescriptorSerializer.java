/*
 * Writes a PermissionDescriptor object as one XML element in the permission 5.0 namespace through
 * a TokenWriter. The chain-facing serialize first picks a mapping from the current service
 * endpoint or client context, falling back to ExtensionMapping.serializationMapping. It then
 * either hands the object to a serializer plugged in for its class and element name, or calls its
 * own four-argument serialize. That overload opens the element, writes attributes (none for this
 * type), writes the body and closes the element. The body writes optional type and name children
 * and then one action element per string in the action list, passing the same mapping down.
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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.PermissionDescriptor;
import org.ixretia.uddi.permission.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

//default serialization
public class PermissionDescriptorSerializer implements XMLSerializer,
                                                       Serializer {

   /**
    * Shared instance; the class has no other fields, so this one object can serve every call.
    */
   public static final PermissionDescriptorSerializer serializer = new PermissionDescriptorSerializer();


   /**
    * PermissionDescriptorsSerializer uses this instance to write each nested descriptor that has
    * no mapped serializer.
    */
   public static PermissionDescriptorSerializer getInstance() {
      return serializer;
   }


   /**
    * The context and next arguments are never read; the mapping comes from the Current contexts
    * instead.
    */
   public void serialize(TokenWriter dataWriter, Object data,
                         SerializationContext context,
                         SerializationChain next)
   throws MessageCreatingException {


      // Null until a context supplies a map; after the fallback below it is never null, which
      // every lookup further down relies on.
      Map mapping = null;

      // The endpoint context is read first. A client context's entry then overwrites the result
      // when not null, so the client's entry wins; with neither, the default map is used.
      ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
      // An endpoint context without the entry leaves mapping null, which the client step or the
      // default then replaces.
      if (serviceEndpointContext != null)
         mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");

      ServiceClientContext serviceClientContext = Current.getServiceClientContext();
      if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
         mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");

      //default
      if (mapping == null)
         mapping = ExtensionMapping.serializationMapping;




      SerializationMappingValue serializationMappingValue = null;
      // The key is built from the runtime class name of data, not the declared type, together with
      // the permissionDescriptor element name.
      if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor")))) != null) {
         //plug
         Serializer serializer = serializationMappingValue.getSerializer();
         // The mapping value carries its own element name, so an entry can rename or re-namespace
         // the element as well as swap the writer.
         String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
         String localPart = serializationMappingValue.getElement().getLocalPart();
         // The resolved mapping is passed on so the plugged serializer sees the same overrides for
         // any nested content.
         serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
      }
      else {
         //default
         serialize(dataWriter,data, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor", mapping);
      }


   }


   /**
    * Can be called directly with an explicit mapping, skipping context resolution; data must be a
    * PermissionDescriptor or the cast throws ClassCastException.
    */
   public void serialize(TokenWriter dataWriter, Object data,
                         String namespace, String localName,
                         Map mapping)
   throws MessageCreatingException {


      PermissionDescriptor uddiObject = (PermissionDescriptor)data;
      try {
         // Opening first means attributes and children land inside this element; leave below
         // closes it only after the body is written.
         dataWriter.enter(namespace, localName);
         serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
         serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
         dataWriter.leave();
      }
      catch (IOException e) {
         // Writer IOExceptions are wrapped so callers deal only with MessageCreatingException.
         throw new MessageCreatingException(e);
      }


   }


   /**
    * Empty hook: a PermissionDescriptor is written with no attributes.
    */
   public void serializeAttribute(TokenWriter dataWriter,
                                  PermissionDescriptor uddiObject,
                                  String namespace, String localName,
                                  Map mapping)
   throws MessageCreatingException {

   }


   /**
    * Children come out in a fixed order (type, name, then actions); when every part is absent,
    * nothing is written between enter and leave.
    */
   public void serializeBody(TokenWriter dataWriter,
                             PermissionDescriptor uddiObject,
                             String namespace, String localName,
                             Map mapping)
   throws MessageCreatingException, IOException {


      //element
      String typeField =  uddiObject.getType();
      // Omitted entirely when Helper.isNull is true for the value, so no empty type element is
      // produced.
      if (!Helper.isNull(typeField)) {
         if (mapping.containsKey(new SerializationMappingKey(typeField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "type")))){
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(typeField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "type")));
            StringSerializer.serialize(dataWriter, typeField, "http://ixretia.com/uddi/permission/5.0", "type");
         }
         else
            //default
            StringSerializer.serialize(dataWriter, typeField, "http://ixretia.com/uddi/permission/5.0", "type");
      }


      //element
      String nameField =  uddiObject.getName();
      // Checked after type, so in the output any name element follows any type element.
      if (!Helper.isNull(nameField)) {
         if (mapping.containsKey(new SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "name")))){
            SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "name")));
            StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/permission/5.0", "name");
         }
         else
            //default
            StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/permission/5.0", "name");
      }


      //array base
      Serializer serializer = null;
      // The serializer, mapping value and element-name variables are reassigned per item and read
      // only when that item has a mapping entry.
      StringArrayList actionArrayList = uddiObject.getActionArrayList();
      SerializationMappingValue serializationMappingValue = null;
      String namespaceURI = null;
      String localPart = null;
      if (!Helper.isNull(actionArrayList)) {
         // An empty list writes nothing, the same as a null list.
         if (actionArrayList.size() > 0){
            for (StringArrayListIterator iterator = actionArrayList.stringArrayListIterator(); iterator.hasNext(); ) {
               String item = iterator.next();

               // One lookup per item, keyed by its runtime class name and the action element name;
               // three strings give three lookups and three elements in list order.
               if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0", "action")))) != null) {
                  serializer = serializationMappingValue.getSerializer();
                  namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                  localPart = serializationMappingValue.getElement().getLocalPart();
                  serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
               }
               else
                  StringSerializer.serialize(dataWriter, item, "http://ixretia.com/uddi/permission/5.0", "action");
            }
         }
      }


   }


   /**
    * Records no references; the chain gets nothing from this step.
    */
   public void grabReferences(Object data,
                              SerializationContext context,
                              SerializationChain next)
   throws MessageCreatingException {

   }


   /**
    * Configuration is ignored; no setup is needed before serialize.
    */
   public void init(Configurable configurable) {

   }


   /**
    * All three serializers in this package report this same mechanism string.
    */
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }


}
