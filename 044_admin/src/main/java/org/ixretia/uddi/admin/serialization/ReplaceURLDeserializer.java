/*
 * Turns a replaceURL XML element into a ReplaceURL object. It reads an optional authInfo child,
 * then the required oldURLPrefix and newURLPrefix children, in that fixed order. The framework
 * entry point picks a mapping table from the current endpoint or client context and hands the
 * element to a deserializer registered for its name, if there is one; otherwise the built-in
 * reader runs. That reader first collects the element's attributes that are outside the XML Schema
 * instance namespace, then walks the children with one shared tokenizer and token. It returns the
 * last token type so the caller can check that the element has closed.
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
import org.ixretia.uddi.admin.struct.ReplaceURL;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ReplaceURLDeserializer implements XMLDeserializer, Deserializer {
  
  /**
   * Single shared instance returned by getInstance; the class has no instance fields, so one
   * object can serve every caller.
   */
  public static final ReplaceURLDeserializer deserializer = new ReplaceURLDeserializer();

  public static ReplaceURLDeserializer getInstance() {
    return deserializer;
  }

  /**
   * Reads one element whose start token is already in token. Attributes in the XML Schema instance
   * namespace, such as xsi:type, are dropped, and every other attribute is copied into
   * usedAttribute, which the checking pass rejects if it is non-empty. Example: an element with
   * only xsi:type yields an empty list and passes, while one with id="1" fails.
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws
      MessageProcessingException {
    
    ReplaceURL replaceURL = new ReplaceURL();
    Vector usedAttribute = new Vector();
    Attribute attribute;
    Attribute copy;
    for (int i = 0; i < token.getAttributeCount(); i++) {
      attribute = token.getAttribute(i);
      if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
        copy = new Attribute();
        // The child pass refills token through readToken, so each kept attribute is copied out
        // first.
        attribute.writeTo(copy);
        usedAttribute.add(copy);
      }
    }
    try {
      // Skips whitespace to reach the first child or the closing tag; the child pass tests this
      // type against END_TOKEN.
      int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      tok = deserialize(dataTokenizer, token, mapping, replaceURL, usedAttribute, true, tok);
      // token type END_TOKEN marks the end of the enclosing element
      if (tok != Tokenizer.END_TOKEN) {
        // Any child left after the known ones ends up here, with its qualified name in the
        // message; for example, a second newURLPrefix after the first.
        throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
      }
     return replaceURL;
      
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
   * Child pass shared by both public readers. checkAttribute is true only from the element entry
   * point, and the public six-argument overload passes false, which skips the attribute test. On
   * entry tok is the type of the current token; on return it is the type of the token after the
   * last consumed child.
   */
  private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ReplaceURL replaceURL, Vector usedAttribute, boolean checkAttribute, int tok) throws
      MessageProcessingException {
    try {
      Deserializer deserializer = null;
      String authInfo = null;
      String oldURLPrefix = null;
      String newURLPrefix = null;
      boolean isNotExtension;
      Attribute attribute;
      if (checkAttribute && usedAttribute.size() != 0) {
        // Joins the offending attributes for the error text; for example, two attributes a and b
        // give "a, b".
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
	  
      // The assignment inside the condition records whether the child is the plain UDDI v3
      // authInfo. When it is not, the mapping is asked whether another element name is registered
      // to stand in for authInfo. The END_TOKEN test comes first, so a closed element is never
      // looked at as a child.
      if (tok != Tokenizer.END_TOKEN && ((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName( "urn:uddi-org:api_v3", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
        if (isNotExtension) {
          // Reads the text of authInfo, then steps to the next non-whitespace token so the
          // following check sees the next child.
          authInfo = StringDeserializer.deserialize(dataTokenizer, token);
          replaceURL.setAuthInfo(authInfo);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
        }
        else {
          // The mapped deserializer is fetched with the same key just tested, and its result is
          // cast to String; a non-String result throws ClassCastException, which the catch wraps.
          deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
          authInfo = (String)deserializer.deserialize(dataTokenizer, token, mapping);
          replaceURL.setAuthInfo(authInfo);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
          
        }
      }
      // Unlike authInfo, the two prefixes live in the administrationUtils 6.0 namespace. Each
      // block runs at most once, so each prefix may appear only once and only after the children
      // checked before it.
      if (tok != Tokenizer.END_TOKEN && ((isNotExtension = ("oldURLPrefix".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/administrationUtils/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName( "http://ixretia.com/uddi/administrationUtils/6.0", "oldURLPrefix"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
        if (isNotExtension) {
          
          oldURLPrefix = StringDeserializer.deserialize(dataTokenizer, token);
          replaceURL.setOldURLPrefix(oldURLPrefix);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
        }
        else {
          
          oldURLPrefix = StringDeserializer.deserialize(dataTokenizer, token);
          replaceURL.setOldURLPrefix(oldURLPrefix);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
          
        }
      }
      if (tok != Tokenizer.END_TOKEN && ((isNotExtension = ("newURLPrefix".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/administrationUtils/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName( "http://ixretia.com/uddi/administrationUtils/6.0", "newURLPrefix"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
        if (isNotExtension) {
          
          newURLPrefix = StringDeserializer.deserialize(dataTokenizer, token);
          replaceURL.setNewURLPrefix(newURLPrefix);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
        }
        else {
          
          newURLPrefix = StringDeserializer.deserialize(dataTokenizer, token);
          replaceURL.setNewURLPrefix(newURLPrefix);
          tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
          dataTokenizer.readToken(token);
          
        }
      }
      // Both prefixes are required. A child that is absent, or that comes out of order, leaves its
      // local null and fails here; for example, newURLPrefix sent before oldURLPrefix is read as
      // newURLPrefix, and oldURLPrefix stays null.
      if (oldURLPrefix == null) {
        throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/administrationUtils/6.0}oldURLPrefix).");
      }
      if (newURLPrefix == null) {
        throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/administrationUtils/6.0}newURLPrefix).");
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
   * Child pass without the attribute check. The caller supplies the current token type, gets back
   * the type after the children, and must test it for END_TOKEN itself.
   */
  public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ReplaceURL replaceURL, Vector usedAttribute, int tok) throws
      MessageProcessingException {
    return deserialize(dataTokenizer, token, mapping, replaceURL, usedAttribute, false, tok);
  }

  /**
   * The endpoint context's mapping is read first. A client context's entry, when it holds one,
   * replaces the endpoint mapping; otherwise the endpoint's stays. A null mapping then falls back
   * to the shared default table.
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
      // The key pairs the expected replaceURL name with the actual element name. If the mapping
      // registers a deserializer for that pair, it handles the whole element; otherwise the
      // built-in three-argument reader does.
      if (mapping.containsKey(new DeserializationMappingKey(new QName(
          "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL"),
          new QName(dataTokenizer.getNamespace(),
                    dataTokenizer.getLocalName())))) {
        return ( (Deserializer) mapping.get(
          new DeserializationMappingKey(new QName(
          "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL"),
                                        new QName(dataTokenizer.getNamespace(),
          dataTokenizer.getLocalName())))).deserialize(dataTokenizer,
                         token, mapping);
      }
      else {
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
    // Mechanism identifier shared with ReplaceURLSerializer.
    return "ixretia:xmlser/1.0";
  }

  public void init(Configurable config) {
    
  }
}
