/*
 * Turns an XML element into an ApprovalRequestInfo, and is also the framework entry point that can
 * hand the element to a deserializer chosen through a mapping. The framework call finds the
 * mapping and either delegates to a mapped deserializer or calls the three-argument deserialize.
 * That method gathers the attributes and calls the private worker. The worker rejects any gathered
 * attribute, then reads children strictly in the order key, name, description, requestorName,
 * status, time, each at most once, and returns the token code it stopped on. The caller must then
 * see END_TOKEN, or the element is rejected.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Date;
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfo;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.serialization.DateDeserializer;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ApprovalRequestInfoDeserializer implements XMLDeserializer, Deserializer {

   /**
    * Single shared instance returned by getInstance; the class keeps no per-call state in fields,
    * so one instance serves every call.
    */
   public static final ApprovalRequestInfoDeserializer deserializer = new ApprovalRequestInfoDeserializer();

   public static ApprovalRequestInfoDeserializer getInstance() {
      return deserializer;
   }

   /**
    * Reads a whole element whose start tag is in token. Any attribute outside the XML Schema
    * instance namespace makes the call fail. After the children, the next token code must be END_TOKEN;
    * otherwise the first element left unread is reported.
    */
   public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
      ApprovalRequestInfo approvalRequestInfo = new ApprovalRequestInfo();
      // Any entry left in this list makes the worker throw when checkAttribute is true.
      Vector usedAttribute = new Vector();
      // Store the attributes except the XML Schema instance ones.
      Attribute attribute;
      for (int i = 0; i < token.getAttributeCount(); i++) {
         attribute = token.getAttribute(i);
         if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
            Attribute copy = new Attribute();
            // writeTo fills a fresh Attribute from the token's one, so the list holds its own
            // objects rather than the token's.
            attribute.writeTo(copy);
            usedAttribute.add(copy);
         }
      }
      // Deserialize.
      try {
         // Whitespace before the first child is skipped. Every child check compares tok with END_TOKEN
         // before reading.
         int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
         // checkAttribute is true here, so a stored attribute is reported before any child is
         // read; the returned code is for the token after the last consumed child.
         tok = deserialize(dataTokenizer, token, mapping, approvalRequestInfo, usedAttribute, true, tok);

         // Anything but END_TOKEN means a child was left unread, e.g. key, name, requestorName,
         // status, time, time passes every required check but leaves the second time unread, so
         // the message names that time element.
         if (tok != Tokenizer.END_TOKEN) {
            throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
         }
         return approvalRequestInfo;
      } catch (IOException e) {
         throw new MessageProcessingException(e);
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }
   }

   /**
    * Worker shared by both public entry points: tok must be the code of the first non-whitespace
    * token after the start tag, with the tokenizer positioned on it. Before the first child test
    * it calls readToken to load that token, and it returns the code of the token after the last
    * child it consumed. The locals record which required children were seen.
    */
   private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestInfo approvalRequestInfo, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
      try {
      Deserializer deserializer = null;
      // Each child test sets this to whether the element name matched exactly in the approval
      // namespace; false means the match came only through the mapping.
      boolean isNotExtension = false;

        // Required element 'key'
        String key = null;
        // Required element 'name'
        String name = null;
        // Optional element 'description'
        String description = null;
        // Required element 'requestorName'
        String requestorName = null;
        // Required element 'status'
        ApprovalRequestStatus status = null;
        // Required element 'time'
        Date time = null;

       //start deserialization and check attributes
      if (checkAttribute && usedAttribute.size() != 0) {
         // no attributes are allowed here, so report the unknown ones
         String attributes = "";
         // Builds a comma-separated list for the message, e.g. attributes a and b give "a, b".
         for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext();) {
            Attribute attribute = (Attribute) iterator.next();
            if (attributes.length() != 0) {
               attributes = attributes + ", " + attribute.toString();
            } else {
               attributes = attributes + attribute.toString();
            }
         }
         throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
      }

         // deserialize elements
         dataTokenizer.readToken(token);

         // Deserialize element 'key'
        if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "key".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "key"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
            // The check above both tests tok and sets isNotExtension. When tok is END_TOKEN,
            // short-circuiting leaves isNotExtension from the previous element, but this branch is
            // then not entered. A child with another name is still taken as key when the mapping
            // holds a DeserializationMappingKey pairing key with that child's name.
            if (isNotExtension) {
               // The child is read whole by its deserializer; nextNonWhitespace then moves to the
               // next sibling or to the parent's end, and readToken refreshes token so the next
               // test and any error message see the new element.
               key = StringDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setKey(key);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
            else {
               // On a mapping-only match the value is still read as a plain string; only status
               // looks up the mapped deserializer.
               key = StringDeserializer.deserialize(dataTokenizer, token);
                approvalRequestInfo.setKey(key);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
        }
         // Deserialize element 'name'
        if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "name".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "name"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
            // name is tested only after key, so in name, key, ... the key test fails on name, name
            // is consumed, key is never matched, and the call fails as a missing key.
            if (isNotExtension) {
               name = StringDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setName(name);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
            else {
               name = StringDeserializer.deserialize(dataTokenizer, token);
                approvalRequestInfo.setName(name);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
        }
         // Deserialize element 'description'
        if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "description".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "description"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
            // description is optional: when absent, tok and the tokenizer stay put and the next
            // test sees the same element.
            if (isNotExtension) {
               description = StringDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setDescription(description);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
            else {
               description = StringDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setDescription(description);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
        }
         // Deserialize element 'requestorName'
        if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "requestorName".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestorName"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
            if (isNotExtension) {
               requestorName = StringDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setRequestorName(requestorName);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
            else {
               requestorName = StringDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setRequestorName(requestorName);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
        }
         // Deserialize element 'status'
        if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "status".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "status"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
            if (isNotExtension) {
               // The status element goes to ApprovalRequestStatusDeserializer with the same
               // mapping, so types nested in it resolve the same way.
               status = (ApprovalRequestStatus)ApprovalRequestStatusDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
               approvalRequestInfo.setStatus(status);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
            else {
               // Same key as in the test above; the entry must be a Deserializer, or the cast
               // fails and the catch below wraps it as a MessageProcessingException.
               deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "status"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
               status = (ApprovalRequestStatus)deserializer.deserialize(dataTokenizer, token, mapping);
               approvalRequestInfo.setStatus(status);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
        }
         // Deserialize element 'time'
        if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "time".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "time"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
            if (isNotExtension) {
               // time is the last child tested; anything after it is left for the caller's
               // END_TOKEN check.
               time = DateDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setTime(time);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
            else {
               time = DateDeserializer.deserialize(dataTokenizer, token);
               approvalRequestInfo.setTime(time);
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
               dataTokenizer.readToken(token);
            }
        }

        // Element count check.
        if ( key == null  ) {
          // Required checks run only after all six tests, so order problems surface here as a
          // missing element; description has no check.
          throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}key).");
        }
        if ( name == null  ) {
          throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}name).");
        }

        if ( requestorName == null  ) {
          throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}requestorName).");
        }
        if ( status == null  ) {
          throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}status).");
        }
        if ( time == null  ) {
          throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}time).");
        }

         // The END_TOKEN check is left to the caller.
         return tok;
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }
   }

   /**
    * Runs the same worker with the attribute check off; the caller supplies the
    * ApprovalRequestInfo to fill, the attribute list and the current token code, and must check
    * the returned code itself.
    */
   public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestInfo approvalRequestInfo, Vector usedAttribute, int tok) throws MessageProcessingException {
      return deserialize(dataTokenizer, token, mapping, approvalRequestInfo, usedAttribute, false, tok);
   }

   /**
    * targetClass, context and chain are not used. The mapping comes from the endpoint context. It
    * is replaced by the client context's mapping when that entry is non-null, and falls back to
    * ExtensionMapping.deserializationMapping when neither gives one.
    */
   public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
      Map mapping = null;
      ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
      if (serviceEndpointContext != null) {
         mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
      }
      ServiceClientContext serviceClientContext = Current.getServiceClientContext();
      if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
         mapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
      }
      if (mapping == null) {
         mapping = ExtensionMapping.deserializationMapping;
      }
      try {
         // The key pairs the approvalRequestInfo name in the approval namespace with the element's
         // actual name, so the element is handed off only when that exact pair is registered.
         if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
            Deserializer deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
            return deserializer.deserialize(dataTokenizer, token, mapping);
         }
         // With no mapping entry, the element is read here with the attribute check on.
         return deserialize(dataTokenizer, token, mapping);
      } catch (TokenizerException e) {
         throw new MessageProcessingException(e);
      }
   }

   public String getMechanismType() {
      return "ixretia:xmlser/1.0";
   }

   /**
    * No configuration is read.
    */
   public void init(Configurable conf) {
   }
}
