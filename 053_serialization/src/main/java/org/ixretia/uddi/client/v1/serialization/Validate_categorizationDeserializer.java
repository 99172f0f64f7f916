/*
 * Turns a validate_categorization XML element into a Validate_categorization object. The framework
 * entry point picks a deserialization mapping from the current endpoint or client context. It then
 * either hands the element to a mapped extension deserializer or runs the element parser here.
 * That parser copies the element's attributes and runs the shared body routine. The body consumes
 * the generic attribute, reads the optional child elements in one fixed order and enforces the
 * required ones, and the parser then insists that the element ends there. The tokenizer and token
 * are shared cursors: each step leaves them on the next unread item for the step after it.
 */
package org.ixretia.uddi.client.v1.serialization;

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
import org.ixretia.uddi.client.v1.struct.BusinessEntity;
import org.ixretia.uddi.client.v1.struct.BusinessService;
import org.ixretia.uddi.client.v1.struct.ExtensionMapping;
import org.ixretia.uddi.client.v1.struct.TModel;
import org.ixretia.uddi.client.v1.struct.Validate_categorization;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Validate_categorizationDeserializer implements XMLDeserializer, Deserializer {
   /**
    * Single shared instance returned by getInstance. The class has no other fields, so all parsing
    * state lives in parameters and locals.
    */
   public static final Validate_categorizationDeserializer deserializer    = new Validate_categorizationDeserializer();

   public static Validate_categorizationDeserializer getInstance() {
      return deserializer;
   }

   /**
    * Parses one element whose start tag is held in token. The object is returned only if the body
    * routine stops exactly at the element's end. Every failure, including a
    * MessageProcessingException raised inside, is rewrapped as a new MessageProcessingException.
    */
   public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
      Validate_categorization validate_categorization = new Validate_categorization();

      // obtain element attributes
      Vector usedAttribute = new Vector();
      // Attributes in the XML Schema instance namespace, such as xsi:type, are dropped here so
      // they never count as unexpected. Every other attribute goes into usedAttribute.
      for (int i = 0; i < token.getAttributeCount(); i++) {
         Attribute attribute = token.getAttribute(i);
         if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
            // token is later passed to readToken by the body routine, so each attribute is copied
            // out of it first.
            Attribute copy = new Attribute();
            attribute.writeTo(copy);
            usedAttribute.add(copy);
         }
      }

      try {

         // Skips whitespace to the first child or to the end tag; tok is the kind of that item.
         int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
         tok = deserialize(dataTokenizer, token, mapping, validate_categorization, usedAttribute, true, tok);
         // Any kind other than END_TOKEN is an element the body did not accept, such as a repeated
         // or out-of-order child. For example, tModelKey, keyValue, tModelKey passes the body's
         // checks, stops at the second tModelKey and fails here.
         if (tok == Tokenizer.END_TOKEN)
            return validate_categorization;
         else
            throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());

      } catch (IOException e) {
         throw new MessageProcessingException(e);
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }

   }

   // Body deserialization
   private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Validate_categorization validate_categorization, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
      try {
         Deserializer deserializer = null;
         String tModelKey = null;
         String keyValue = null;
         BusinessEntity businessEntity = null;
         BusinessService businessService = null;
         TModel tModel = null;
         String generic = null;
         Iterator iterator = null;
         Attribute attribute = null;
         // Takes the first attribute named generic that has no namespace (null or empty URI). It
         // stores the value and removes the attribute from usedAttribute, so whatever remains was
         // not consumed. Attributes with a null value are passed over.
         iterator = usedAttribute.iterator();
         while (iterator.hasNext()) {
            attribute = (Attribute)iterator.next();
            if (attribute.value != null) {
               if ("generic".equals(attribute.localName) && ((attribute.uri == null || attribute.uri.length() == 0) && "".length() == 0 || attribute.uri != null && attribute.uri.equals(""))) {
                  generic = new String(StringDeserializer.deserialize(attribute.value));
                  validate_categorization.setGeneric(generic);
                  iterator.remove();
                  break;
               }
            }
         }
         // Only the element-level entry (checkAttribute true) rejects leftovers. The public
         // overload passes false and leaves unknown attributes in usedAttribute for its caller.
         // Example: generic="1.0" plus foo="x" leaves foo, which is listed in the exception
         // together with the start token.
         if (checkAttribute && usedAttribute.size() != 0) {
            String attributes = "";
            iterator = usedAttribute.iterator();
            while (iterator.hasNext()) {
               attribute = (Attribute)iterator.next();
               if (attributes.length() != 0) {
                  attributes += ", " + attribute.toString();
               } else {
                  attributes += attribute.toString();
               }
            }
            throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
         }
         // isNotExtension records whether a child matched its standard name in urn:uddi-org:api
         // rather than a mapped substitute. The current item is read into token before the child
         // tests.
         boolean isNotExtension = false;
         dataTokenizer.readToken(token);

         // Children are tried once each, in the fixed order tModelKey, keyValue, businessEntity,
         // businessService, tModel, and each may be absent. A child matches by its standard name,
         // or by a mapping key that pairs the standard QName with the actual element QName, which
         // lets an extension element stand in with its own deserializer. The standard name is
         // tested first, so a mapping entry for it is never used. After a match, the cursor skips
         // whitespace and the next item is read into token.
         if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "tModelKey".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api", "tModelKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer
               .getLocalName()))))) {
            if (isNotExtension) {

               // Standard string children use the built-in string deserializer. The mapped branch
               // casts the mapped deserializer's result to String, so a result of another type
               // throws ClassCastException, which the final catch rewraps.
               tModelKey = StringDeserializer.deserialize(dataTokenizer, token);
               validate_categorization.setTModelKey(tModelKey);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            } else {

               tModelKey = (String)((Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api", "tModelKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
               validate_categorization.setTModelKey(tModelKey);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);

            }
         }
         // An element that matched no earlier test is carried forward to the next test. For
         // example, keyValue before tModelKey skips the tModelKey test, keyValue is read here, and
         // the later tModelKey matches nothing.
         if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "keyValue".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api", "keyValue"), new QName(dataTokenizer.getNamespace(), dataTokenizer
               .getLocalName()))))) {
            if (isNotExtension) {

               keyValue = StringDeserializer.deserialize(dataTokenizer, token);
               validate_categorization.setKeyValue(keyValue);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            } else {

               keyValue = (String)((Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api", "keyValue"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
               validate_categorization.setKeyValue(keyValue);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);

            }
         }
         if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "businessEntity".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api", "businessEntity"), new QName(dataTokenizer.getNamespace(),
               dataTokenizer.getLocalName()))))) {
            if (isNotExtension) {

               // Complex children use their own singleton deserializers and receive the same
               // mapping, so nested extension lookups use the same table.
               businessEntity = (BusinessEntity)BusinessEntityDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
               validate_categorization.setBusinessEntity(businessEntity);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            } else {

               businessEntity = (BusinessEntity)((Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api", "businessEntity"), new QName(dataTokenizer.getNamespace(), dataTokenizer
                     .getLocalName())))).deserialize(dataTokenizer, token, mapping);
               validate_categorization.setBusinessEntity(businessEntity);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);

            }
         }
         if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "businessService".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api", "businessService"), new QName(dataTokenizer.getNamespace(),
               dataTokenizer.getLocalName()))))) {
            if (isNotExtension) {

               businessService = (BusinessService)BusinessServiceDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
               validate_categorization.setBusinessService(businessService);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            } else {

               businessService = (BusinessService)((Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api", "businessService"), new QName(dataTokenizer.getNamespace(), dataTokenizer
                     .getLocalName())))).deserialize(dataTokenizer, token, mapping);
               validate_categorization.setBusinessService(businessService);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);

            }
         }
         if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "tModel".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api", "tModel"), new QName(dataTokenizer.getNamespace(), dataTokenizer
               .getLocalName()))))) {
            if (isNotExtension) {

               tModel = (TModel)TModelDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
               validate_categorization.setTModel(tModel);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            } else {

               tModel = (TModel)((Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api", "tModel"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token,
                     mapping);
               validate_categorization.setTModel(tModel);

               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);

            }
         }

         // The required checks run only after all children are read. With keyValue first,
         // tModelKey stays null and this throws; an element with no children fails here too.
         // generic is checked last, so a missing child is reported before a missing attribute.
         if (tModelKey == null) {
            throw new MessageProcessingException("Missing required input element ({urn:uddi-org:api}tModelKey).");
         }
         if (keyValue == null) {
            throw new MessageProcessingException("Missing required input element ({urn:uddi-org:api}keyValue).");
         }
         if (generic == null) {
            throw new MessageProcessingException("Missing required input attribute (generic).");
         }
         // Returns the kind of the first item not consumed; END_TOKEN means the whole element was
         // read.
         return tok;
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }
   }

   /**
    * Entry for callers that supply their own object and attribute list. It runs the same body
    * without rejecting leftover attributes and returns the next item's kind instead of checking
    * for the end.
    */
   public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Validate_categorization validate_categorization, Vector usedAttribute, int tok) throws MessageProcessingException {
      return deserialize(dataTokenizer, token, mapping, validate_categorization, usedAttribute, false, tok);
   }

   public void init(Configurable conf) {
   }

   /**
    * Framework entry point. The endpoint context's mapping is taken first, replaced by the client
    * context's when that is present, and otherwise ExtensionMapping.deserializationMapping is
    * used. If the mapping holds a deserializer for this element's actual name against
    * validate_categorization, that deserializer does the work; otherwise the local parser does.
    */
   public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
      Map mapping = null;
      ServiceEndpointContext sec = Current.getServiceEndpointContext();
      if (sec != null)
         mapping = (Map)sec.getContextData().get("deserializationMapping");
      ServiceClientContext scc = Current.getServiceClientContext();
      if (scc != null && scc.getContextData().get("deserializationMapping") != null)
         mapping = (Map)scc.getContextData().get("deserializationMapping");

      if (mapping == null)
         mapping = ExtensionMapping.deserializationMapping;

      try {
         if (mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api", "validate_categorization"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
            return ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api", "validate_categorization"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
         else
            return deserialize(dataTokenizer, token, mapping);
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      }
   }

   /**
    * Same mechanism string as the matching serializer returns.
    */
   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }
}
