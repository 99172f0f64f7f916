/*
 * Reads a configurationDescriptor XML element into a ConfigurationDescriptor. The framework entry
 * point picks a deserialization mapping from the current context. If that mapping registers a
 * different deserializer for the element, that deserializer is used; otherwise the element is
 * parsed here. Parsing copies the element's attributes, skipping the XML Schema instance
 * namespace. It then takes the unqualified configName and configInterface attributes, requires
 * both of them, and requires the element itself to have no child content. Every failure is
 * reported as a MessageProcessingException.
 */
package org.ixretia.uddi.configurator.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ConfigurationDescriptorDeserializer implements XMLDeserializer, Deserializer {
   
   /**
    * Shared stateless instance; getInstance returns this same object every time.
    */
   public static final ConfigurationDescriptorDeserializer deserializer = new ConfigurationDescriptorDeserializer();

   public static ConfigurationDescriptorDeserializer getInstance() {
      return deserializer;
   }

   
   /**
    * Expects the tokenizer to be positioned on the start of the element. For example, with an
    * input of configurationDescriptor configName="db" configInterface="a.B" and no children, both
    * fields are set and the descriptor is returned.
    */
   public Object deserialize(Tokenizer dataTokenizer, Token dataInputElement, Map deserializationMapping) throws MessageProcessingException {
      ConfigurationDescriptor configurationDescriptor = new ConfigurationDescriptor();
      Vector atrs = new Vector();

      // Attributes are copied into a fresh vector because the helper below removes each one it
      // consumes.
      for (int i = 0 ; i < dataInputElement.getAttributeCount(); i++) {
         Attribute attr = dataInputElement.getAttribute(i);


         // Attributes in the schema-instance namespace, such as xsi:type, are dropped here, so
         // they never count as unexpected.
         if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attr.uri)) {
            Attribute clonedAttr = new Attribute();
            attr.writeTo(clonedAttr);
            atrs.add(clonedAttr);
         }
      }


      try {
         // The first token that is not whitespace must be the element's end. Any child element
         // leaves tok different from END_TOKEN and is rejected below.
         int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

         tok = deserialize(dataTokenizer, dataInputElement, deserializationMapping, configurationDescriptor, atrs, true, tok);

         if (tok != Tokenizer.END_TOKEN) {
            throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
         }

      } catch (IOException e) {
         throw new MessageProcessingException(e);
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }


      return configurationDescriptor;
   }


   /**
    * When checkAttr is true, any attribute left after configName and configInterface are taken out
    * causes the element to be rejected. When it is false, those attributes stay in atrs for the
    * caller. The tok passed in is returned unchanged.
    */
   private int deserialize(Tokenizer dataTokenizer, Token dataInputElement, Map deserializationMapping, ConfigurationDescriptor configurationDescriptor, Vector atrs, boolean checkAttr, int tok) throws MessageProcessingException {
      try {
         Deserializer deserializer = null;

         String configName = null;
         String configInterface = null;

         // Only an attribute with a null or empty namespace URI matches. A configName carrying a
         // namespace prefix stays in atrs and, when checkAttr is set, is reported as unexpected.
         for (Iterator iter = atrs.iterator(); iter.hasNext();) {
            Attribute attr = (Attribute)iter.next();

            //get value
            if ( attr.value != null && "configName".equals(attr.localName) && ((attr.uri == null || attr.uri.length()==0) &&  "".length()==0 || attr.uri != null && attr.uri.equals("") )) {
               configName = new String(StringDeserializer.deserialize(attr.value));

                  // After a match the attribute is removed and the loop stops, so at most one
                  // configName is consumed.
                  configurationDescriptor.setConfigName(configName);

               //remove attribute from vector
               iter.remove();
               //and exit
               break;
            }
         }


         for (Iterator iter = atrs.iterator(); iter.hasNext();) {
            Attribute attr = (Attribute)iter.next();

            //get value
            if ( attr.value != null && "configInterface".equals(attr.localName) && ((attr.uri == null || attr.uri.length()==0) &&  "".length()==0 || attr.uri != null && attr.uri.equals("") )) {
               configInterface = new String(StringDeserializer.deserialize(attr.value));

                  configurationDescriptor.setConfigInterface(configInterface);

               //remove attribute from vector
               iter.remove();
               //and exit
               break;
            }
         }

         //if checkAttr check if atrs is empty;
         if (checkAttr && atrs.size() != 0) {
            // Lists the leftover attributes separated by commas, for example "a, b", so that the
            // error names all of them at once.
            String unusedAttrs = "";

            for (Iterator iter = atrs.iterator(); iter.hasNext();) {
               Attribute attr = (Attribute)iter.next();

               if (unusedAttrs.length() != 0) {
                  unusedAttrs += ", " +  attr.toString();
               } else {
                  unusedAttrs += attr.toString();
               }
            }

            throw new MessageProcessingException("Unexpected input attribute(s) " + unusedAttrs + " in " + dataInputElement.toString());
         }

         //start deserialize body
         boolean foundTemplate = false;



         //move token to next
         dataTokenizer.readToken(dataInputElement);
         //end body deserialize

        if (configName == null) {
            // The unexpected-attribute check and the token read come before these
            // required-attribute checks. So an element with an extra attribute and no configName
            // reports the extra attribute.
            throw new MessageProcessingException("Missing required input attribute (configName).");
        }

        if (configInterface == null) {
            throw new MessageProcessingException("Missing required input attribute (configInterface).");
        }

         return tok;

      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }

   }


   /**
    * Lenient variant that leaves unmatched attributes in atrs instead of failing. It is for
    * callers that handle the remaining attributes themselves.
    */
   public int deserialize(Tokenizer dataTokenizer, Token dataInputElement, Map deserializationMapping, ConfigurationDescriptor configurationDescriptor, Vector atrs, int tok) throws MessageProcessingException {
      return deserialize(dataTokenizer, dataInputElement, deserializationMapping, configurationDescriptor, atrs, false, tok);
   }


   /**
    * Looks up the mapping in the endpoint context first. A non-null mapping in the client context
    * replaces it, and ExtensionMapping.deserializationMapping is the fallback when neither
    * provides one.
    */
   public Object deserialize(Tokenizer dataTokenizer, Token dataInputElement, Class javaType, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
      Map deserializationMapping = null;

      ServiceEndpointContext endPointContext = Current.getServiceEndpointContext();

      if (endPointContext != null) {
         deserializationMapping = (Map)endPointContext.getContextData().get("deserializationMapping");
      }

      ServiceClientContext clientContext = Current.getServiceClientContext();

      if (clientContext != null && clientContext.getContextData().get("deserializationMapping") != null) {
         deserializationMapping = (Map)clientContext.getContextData().get("deserializationMapping");
      }

      if (deserializationMapping == null) {
         deserializationMapping = ExtensionMapping.deserializationMapping;
      }


      try {
         // The key pairs the configurationDescriptor type name with the element actually being
         // read. A registered match therefore hands that element to another deserializer.
         if (deserializationMapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
            return ((Deserializer)deserializationMapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, dataInputElement, deserializationMapping);
         }

         // With no override registered, the element is parsed by the strict attribute-checking
         // path above.
         return deserialize(dataTokenizer, dataInputElement, deserializationMapping);
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      }
   }


   /**
    * Same mechanism identifier as the matching serializer.
    */
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }

   
   public void init(Configurable conf) {}
}
