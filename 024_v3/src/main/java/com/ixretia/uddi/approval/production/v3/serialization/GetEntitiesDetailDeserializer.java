/*
 * Reads a getEntitiesDetail element into a GetEntitiesDetail, accepting at most one child,
 * requestorName. The framework entry point resolves a deserialization mapping from the endpoint
 * context, the client context or ExtensionMapping, and delegates to any deserializer registered
 * for the current element. Otherwise the three-argument deserialize collects the non-xsi
 * attributes, skips to the first non-whitespace token and calls the private worker. The worker
 * rejects any attribute, reads requestorName when it comes first and returns the following token.
 * That token must be the end tag, so any other child makes the read fail.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import com.ixretia.uddi.approval.production.v3.struct.GetEntitiesDetail;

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
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class GetEntitiesDetailDeserializer implements XMLDeserializer, Deserializer {

  /**
   * Shared instance returned by getInstance; no per-call state is kept in fields.
   */
  public static final GetEntitiesDetailDeserializer deserializer = new GetEntitiesDetailDeserializer();

  public static GetEntitiesDetailDeserializer getInstance() {
    return deserializer;
  }

  /**
   * For an empty element, requestorName stays unset. All failures surface as
   * MessageProcessingException.
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
    throws MessageProcessingException
  {
    GetEntitiesDetail getEntitiesDetail = new GetEntitiesDetail();
    Vector usedAttribute = new Vector();
    // xsi attributes are skipped. Any other attribute ends up rejected by the worker, since none
    // is consumed for this type.
    for (int i = 0; i < token.getAttributeCount(); i++) {
      Attribute attribute = token.getAttribute(i);
      if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
        Attribute copiedAttribute = new Attribute();
        attribute.writeTo(copiedAttribute);
        usedAttribute.add(copiedAttribute);
      }
    }
    try {
      // Whitespace between the start tag and the first child is skipped, so tok is a child start,
      // text content or the end tag.
      int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      tok = deserialize(dataTokenizer, token, mapping, getEntitiesDetail, usedAttribute, true, tok);
      // Example: <getEntitiesDetail><requestorName>a</requestorName></getEntitiesDetail> leaves
      // tok at the end tag and succeeds. Another element after requestorName, or any element in
      // its place, stops here with that element's name in the message.
      if (tok != Tokenizer.END_TOKEN) {
        throw new MessageProcessingException(new StringBuffer().append("Unexpected input element {").append(dataTokenizer.getNamespace()).append("}").append(dataTokenizer.getLocalName()).toString());
      }
      return getEntitiesDetail;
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
   * When checkAttribute is true, any remaining attribute is an error. The public overload passes
   * false, so attributes left in the list are tolerated.
   */
  private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, GetEntitiesDetail getEntitiesDetail, Vector usedAttribute, boolean checkAttribute, int tok)
    throws MessageProcessingException
  {
    try {
      Deserializer deserializer = null;
      String requestorName = null;
      // Nothing removes entries from usedAttribute beforehand, so with checkAttribute set every
      // attribute present is reported, joined with ", ".
      if (checkAttribute && usedAttribute.size() != 0) {
        String attributes = "";
        Iterator iterator = usedAttribute.iterator();
        while (iterator.hasNext()) {
          Attribute attribute = (Attribute) iterator.next();
          if (attributes.length() != 0) {
            attributes = new StringBuffer().append(attributes).append(", ").append(attribute.toString()).toString();
          } else {
            attributes = new StringBuffer().append(attributes).append(attribute.toString()).toString();
          }
        }
        throw new MessageProcessingException(new StringBuffer().append("Unexpected input attribute(s) ").append(attributes).append(" in ").append(token.toString()).toString());
      }
      boolean isNotExtension = false;
      // Refreshes token from the tokenizer's current position before the child is examined; this
      // is done again after requestorName is read.
      dataTokenizer.readToken(token);
      // An empty element arrives here already at END_TOKEN and is returned with no field set.
      if (tok != Tokenizer.END_TOKEN) {
        // requestorName is accepted under its own name in the approval namespace, or under any
        // element name registered for it in the mapping. Short-circuiting skips the mapping lookup
        // when the name matches directly. A mapped name is read by its registered deserializer.
        if ((isNotExtension = "requestorName".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval_production/5.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_production/5.0", "requestorName"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
          if (isNotExtension) {
            requestorName = StringDeserializer.deserialize(dataTokenizer, token);
            getEntitiesDetail.setRequestorName(requestorName);
            // After the child, whitespace is skipped so the returned token is the next element or
            // the parent's end tag.
            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            dataTokenizer.readToken(token);
          }
          else {
            // A mapped child name uses the deserializer registered for it, whose result must be a
            // String or the cast fails.
            deserializer = (Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_production/5.0", "requestorName"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
            requestorName = (String) deserializer.deserialize(dataTokenizer, token, mapping);
            getEntitiesDetail.setRequestorName(requestorName);
            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            dataTokenizer.readToken(token);
          }
        }
      }
      return tok;
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
    catch (Exception e) {
      throw new MessageProcessingException(e);
    }
  }

  public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, GetEntitiesDetail getEntitiesDetail, Vector usedAttribute, int tok)
    throws MessageProcessingException
  {
    return deserialize(dataTokenizer, token, mapping, getEntitiesDetail, usedAttribute, false, tok);
  }

  /**
   * Framework entry point. A client context mapping overrides the endpoint one, with
   * ExtensionMapping as the fallback. A deserializer registered for the approval getEntitiesDetail
   * name paired with the current element replaces this class's own parsing.
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain)
    throws MessageProcessingException
  {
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
      if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_production/5.0", "getEntitiesDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
      {
        return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_production/5.0", "getEntitiesDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
      }
      return deserialize(dataTokenizer, token, mapping);
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
  }

  /**
   * Mechanism identifier shared with the other serializers here; init ignores its configuration.
   */
  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

  public void init(Configurable conf) {
  }

}
