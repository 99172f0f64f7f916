/*
 * Reads a remind_approver XML element into a new Remind_approver object. The framework entry point
 * picks a deserialization mapping from the current call contexts. If a deserializer is registered
 * for the current element it gets the work; otherwise the three-argument deserialize does it. That
 * method copies the element's attributes that are outside the schema-instance namespace and moves
 * to the first non-whitespace token. It then lets RequestWrapperDeserializer fill the request,
 * rejects any attributes still listed, and requires the element to end there. Failures inside the
 * try blocks come out as MessageProcessingException.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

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
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Remind_approver;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Remind_approverDeserializer implements XMLDeserializer, Deserializer {

  /**
   * Holds no instance state, so this one shared instance serves every call.
   */
  public static final Remind_approverDeserializer deserializer = new Remind_approverDeserializer();

  public static Remind_approverDeserializer getInstance() {
    return deserializer;
  }

  public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {

    Remind_approver remind_approver = new Remind_approver();

    // Holds copies of the attributes not yet accounted for; any still listed when the strict check
    // runs make the parse fail.
    java.util.Vector usedAttribute = new java.util.Vector();
    for (int i = 0; i < token.getAttributeCount(); i++) {
      Attribute attribute = token.getAttribute(i);
      // Attributes in the XML Schema instance namespace, such as xsi:type, are never counted as
      // unexpected.
      if (!"http://www.w3.org/2001/XMLSchema-instance".equals((attribute.uri))) {
        // Copies are taken because readToken later overwrites the same token object.
        Attribute attributeCopy = new Attribute();
        attribute.writeTo(attributeCopy);
        usedAttribute.add(attributeCopy);
      }
    }
    try {
      // The first non-whitespace token code is handed on, so the wrapper starts at real content.
      int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      // RequestWrapperDeserializer reads its share of the content into the same object and returns
      // the token code to continue from.
      tok = RequestWrapperDeserializer.getInstance().deserialize(dataTokenizer, token, mapping, remind_approver, usedAttribute, tok);
      // Strict pass: checkAttribute is true, so leftover attributes now raise an error.
      tok = deserialize(dataTokenizer, token, mapping, remind_approver, usedAttribute, true, tok);
      // anything but the end of the element is unexpected here
      if (tok != Tokenizer.END_TOKEN) {
        throw new MessageProcessingException(
          "Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
      }
      return remind_approver;
    }
    catch (IOException e) {
      throw new MessageProcessingException(e);
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
    catch (Exception e) {
      throw new MessageProcessingException(e);
    }
  }

  /**
   * Reads the next token into token but returns the incoming tok unchanged, so the caller's
   * END_TOKEN test sees the code the wrapper left.
   */
  private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Remind_approver remind_approver, java.util.Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {

    try {
      Deserializer deserializer = null;
      // Only the strict call checks, and an empty list passes. With two leftovers A and B the
      // message reads "Unexpected input attribute(s) A, B in " followed by the token.
      if (checkAttribute && usedAttribute.size() != 0) {
        String attributes = "";
        Attribute attribute;
        Iterator iterator = usedAttribute.iterator();
        while (iterator.hasNext()) {
          attribute = (Attribute) iterator.next();
          if (attributes.length() != 0) {
            attributes = attributes + ", " + attribute.toString();
          } else {
            attributes = attributes + attribute.toString();
          }
        }
        throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
      }
      dataTokenizer.readToken(token);
      return tok;
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
    catch (Exception e) {
      throw new MessageProcessingException(e);
    }
  }

  /**
   * Non-strict entry: reads the next token without checking leftover attributes.
   */
  public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Remind_approver remind_approver, java.util.Vector usedAttribute, int tok) throws MessageProcessingException {
    return deserialize(dataTokenizer, token, mapping, remind_approver, usedAttribute, false, tok);
  }

  /**
   * Called by the framework; targetClass, context and chain are not used here.
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {

    // A client context's mapping wins over the endpoint's. If a client context exists but holds no
    // mapping, the endpoint's is used, else the static default.
    Map mapping = null;
    ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
    if (serviceEndpointContext != null) {
      mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
    }

    ServiceClientContext serviceClientContext = Current.getServiceClientContext();
    if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
      mapping = (Map) serviceClientContext.getContextData().get("deserializationMapping");
    }

    if (mapping == null) {
      mapping = ExtensionMapping.deserializationMapping;
    }

    try {
      // The key pairs the fixed remind_approver name with the name of the element the tokenizer is
      // on, so a separate deserializer can be registered for each incoming element name.
      if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
        return  ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "remind_approver"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
      } else {      
        // With no mapping entry, this class's own parsing handles the element.
        return deserialize(dataTokenizer, token, mapping);
      }
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
  }

  /**
   * Returns the same mechanism string as Remind_approverSerializer.
   */
  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

  public void init(Configurable conf) {

  }

}
