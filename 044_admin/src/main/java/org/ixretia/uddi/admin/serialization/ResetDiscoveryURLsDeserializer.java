/*
 * Turns a resetDiscoveryURLs XML element into a ResetDiscoveryURLs object; the only child it reads
 * is an optional authInfo in the UDDI v3 namespace. The framework entry point takes the
 * deserialization mapping from the current endpoint or client context, falling back to the default
 * table. It passes the element to a deserializer registered for its name if one exists. Otherwise
 * the three-argument reader rejects attributes outside the XML Schema instance namespace, reads
 * authInfo if it is the first child, and requires the element to close right after.
 */
package org.ixretia.uddi.admin.serialization;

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
import org.ixretia.uddi.admin.struct.ExtensionMapping;
import org.ixretia.uddi.admin.struct.ResetDiscoveryURLs;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ResetDiscoveryURLsDeserializer implements XMLDeserializer, Deserializer {
  
  /**
   * Shared instance returned by getInstance; the class has no instance fields.
   */
  public static final ResetDiscoveryURLsDeserializer deserializer = new ResetDiscoveryURLsDeserializer();

  public static ResetDiscoveryURLsDeserializer getInstance() {
    return deserializer;
  }

  /**
   * Entry for an element whose start token is in token. Non-xsi attributes are collected and later
   * rejected. After the child pass the next token must be the element's end. An empty element, or
   * one holding only authInfo, is accepted; a second authInfo raises "Unexpected input element".
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws
      MessageProcessingException {
    
    ResetDiscoveryURLs resetDiscoveryURLs = new ResetDiscoveryURLs();
    Vector usedAttribute = new Vector();
    Attribute attribute;
    Attribute copy;
    for (int i = 0; i < token.getAttributeCount(); i++) {
      attribute = token.getAttribute(i);
      if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
        copy = new Attribute();
        attribute.writeTo(copy);
        usedAttribute.add(copy);
      }
    }
    try {
      // Skips whitespace so tok is the type of the first child, or END_TOKEN for an empty element.
      int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      tok = deserialize(dataTokenizer, token, mapping, resetDiscoveryURLs, usedAttribute, true, tok);
      // token type END_TOKEN marks the end of the enclosing element
      if (tok != Tokenizer.END_TOKEN) {
        throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
      }
     return resetDiscoveryURLs;
      
    }
    catch (IOException ex) {
      throw new MessageProcessingException(ex);
    }
    catch (TokenizerException ex) {
      throw new MessageProcessingException(ex);
    }
    catch (Exception e) {
      throw new MessageProcessingException(e);
    }
  }
  
  /**
   * Child pass for the single optional child. There is no required element, so nothing fails here
   * for absence. It returns the type of the token after authInfo, or the incoming tok when
   * authInfo is not first.
   */
  private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ResetDiscoveryURLs resetDiscoveryURLs, Vector usedAttribute, boolean checkAttribute, int tok) throws
      MessageProcessingException {
    try {
      Deserializer deserializer = null;
      String authInfo = null;
      boolean isNotExtension;
      Attribute attribute;
      // Only the element entry passes checkAttribute as true. Offending attributes are joined into
      // the error text; for example, two attributes a and b give "a, b".
      if (checkAttribute && usedAttribute.size() != 0) {
        String attributes = "";
        Iterator iterator = usedAttribute.iterator();
        while (iterator.hasNext()) {
          attribute = (Attribute)iterator.next();
          if (attributes.length() != 0) {
            attributes = attributes + ", " + attribute.toString();
          }
          else {
            attributes = attributes + attribute.toString();
          }
        }
        throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
      }
      isNotExtension = false;
      dataTokenizer.readToken(token);
      // A child named authInfo in the UDDI v3 namespace is read directly; otherwise a mapping
      // entry pairing authInfo with the actual child name selects a substitute deserializer. The
      // END_TOKEN test comes first, so a closed element is never treated as a child.
      if (tok != Tokenizer.END_TOKEN && ((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
        if (isNotExtension) {
          authInfo = StringDeserializer.deserialize(dataTokenizer, token);
          resetDiscoveryURLs.setAuthInfo(authInfo);
          // Moves to the next non-whitespace token so the returned tok describes what follows
          // authInfo.
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
        }
        else {
          deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
          // The substitute's result is cast to String; a non-String result throws
          // ClassCastException, which the catch wraps.
          authInfo = (String)deserializer.deserialize(dataTokenizer, token, mapping);
          resetDiscoveryURLs.setAuthInfo(authInfo);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
          
        }
      }
      return tok;
    }
    catch (TokenizerException ex) {
      throw new MessageProcessingException(ex);
    }
    catch (Exception e) {
      throw new MessageProcessingException(e);
    }
   
  }
  
  /**
   * Child pass without the attribute check; the caller must compare the returned token type with
   * END_TOKEN itself.
   */
  public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ResetDiscoveryURLs resetDiscoveryURLs, Vector usedAttribute, int tok) throws
      MessageProcessingException {
    return deserialize(dataTokenizer, token, mapping, resetDiscoveryURLs, usedAttribute, false, tok);
  }

  /**
   * A client context's mapping entry, when it holds one, replaces the endpoint's. A null mapping
   * falls back to the default table.
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass,
                            DeserializationContext context,
                            DeserializationChain deserializationChain) throws
      MessageProcessingException {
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
      // This key uses the administrationUtils 5.0 namespace, while the replaceURL classes use 6.0;
      // a mapping entry must carry this exact QName to match.
      if (mapping.containsKey(new DeserializationMappingKey(new QName(
          "http://ixretia.com/uddi/administrationUtils/5.0",
          "resetDiscoveryURLs"),
          new QName(dataTokenizer.getNamespace(),
                    dataTokenizer.getLocalName())))) {
        return ((Deserializer) mapping.get(
          new DeserializationMappingKey(
          new QName("http://ixretia.com/uddi/administrationUtils/5.0",
                    "resetDiscoveryURLs"),
                                        new QName(dataTokenizer.getNamespace(),
          dataTokenizer.getLocalName())))).deserialize(dataTokenizer,
          token, mapping);
      }
      else {
        // No registered substitute, so the built-in reader handles attributes, authInfo and the
        // closing check.
        return deserialize(dataTokenizer, token, mapping);
      }
    }
    catch (TokenizerException ex) {
      // Only TokenizerException is wrapped here; a MessageProcessingException from either reader
      // passes through unchanged.
      throw new MessageProcessingException(ex);
    }
  }

  public String getMechanismType() {
    // Same mechanism identifier as the replaceURL serializer and deserializer.
    return "ixretia:xmlser/1.0";
  }

  public void init(Configurable config) {
    
  }
}
