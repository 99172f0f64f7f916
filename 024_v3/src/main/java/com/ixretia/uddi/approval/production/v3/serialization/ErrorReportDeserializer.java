/*
 * Reads an errorReport element from a Tokenizer into an ErrorReport. An errorCode attribute with
 * no namespace becomes the error code, and the element's text content becomes the value. The
 * framework entry point resolves a deserialization mapping and delegates to any deserializer
 * registered for the current element name. Otherwise the three-argument deserialize copies the
 * start tag's attributes, advances one token and calls the private worker. The worker consumes
 * errorCode, rejects leftover attributes when asked, reads the text and returns the next token,
 * which must be the end tag.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.ixretia.uddi.approval.production.v3.struct.ErrorReport;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;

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
import org.ixretia.uddi.client.serialization.IntegerDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ErrorReportDeserializer implements XMLDeserializer, Deserializer {

  /**
   * Shared instance returned by getInstance; no per-call state is kept in fields.
   */
  public static final ErrorReportDeserializer deserializer = new ErrorReportDeserializer();

  public static ErrorReportDeserializer getInstance() {
    return deserializer;
  }

  /**
   * Parses the element whose start token is token. It returns the filled ErrorReport, and every
   * failure, including those raised by the worker, reaches the caller as
   * MessageProcessingException.
   */
  public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
    throws MessageProcessingException
  {
    ErrorReport errorReport = new ErrorReport();
    Vector usedAttribute = new Vector();
    // Attributes in the XML Schema instance namespace, such as xsi:type, are dropped. The rest are
    // copied into a separate list so the worker can remove the ones it consumes.
    for (int i = 0; i < token.getAttributeCount(); i++) {
      Attribute attribute = token.getAttribute(i);
      if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
        Attribute copiedAttribute = new Attribute();
        attribute.writeTo(copiedAttribute);
        usedAttribute.add(copiedAttribute);
      }
    }
    try {
      // Plain next is used rather than nextNonWhitespace, so text at the start of the element is
      // not skipped before the worker looks for a CONTENT token.
      int tok = dataTokenizer.next();
      tok = deserialize(dataTokenizer, token, mapping, errorReport, usedAttribute, true, tok);
      // tok must be the element's end by now; a child element after the text is rejected with its
      // name in the message.
      if (tok != Tokenizer.END_TOKEN) {
        throw new MessageProcessingException(new StringBuffer().append("Unexpected input element {").append(dataTokenizer.getNamespace()).append("}").append(dataTokenizer.getLocalName()).toString());
      }
      return errorReport;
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
   * checkAttribute decides whether attributes left after errorCode is consumed are an error. The
   * public six-argument overload passes false and leaves them unchecked.
   */
  private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ErrorReport errorReport, Vector usedAttribute, boolean checkAttribute, int tok)
    throws MessageProcessingException
  {
    try {
      Deserializer deserializer = null;
      int errorCode = 0;
      String value = null;
      Iterator iterator = usedAttribute.iterator();
      while (iterator.hasNext()) {
        Attribute attribute = (Attribute) iterator.next();
        // Only the first errorCode attribute whose namespace is null or empty is used. It is
        // parsed by IntegerDeserializer, stored and removed from the list so it is not counted as
        // unexpected. Example: errorCode="5" sets error code 5 and leaves the list empty. Without
        // such an attribute, setErrorCode is never called.
        if (attribute.value != null && attribute.localName.equals("errorCode")) {
          if (((attribute.uri == null || attribute.uri.length() == 0) && "".length() == 0) || (attribute.uri != null && attribute.uri.equals(""))) {
            errorCode = IntegerDeserializer.deserialize(attribute.value);
            errorReport.setErrorCode(errorCode);
            iterator.remove();
            break;
          }
        }
      }
      // Any attribute still listed is unknown. All of them are joined with ", " into one message
      // together with the start token.
      if (checkAttribute && usedAttribute.size() != 0) {
        String attributes = "";
        Iterator attributeIterator = usedAttribute.iterator();
        while (attributeIterator.hasNext()) {
          Attribute attribute = (Attribute) attributeIterator.next();
          if (attributes.length() != 0) {
            attributes = new StringBuffer().append(attributes).append(", ").append(attribute.toString()).toString();
          } else {
            attributes = new StringBuffer().append(attributes).append(attribute.toString()).toString();
          }
        }
        throw new MessageProcessingException(new StringBuffer().append("Unexpected input attribute(s) ").append(attributes).append(" in ").append(token.toString()).toString());
      }
      boolean isNotExtension = false;
      // Text is read only when the first token is CONTENT. An errorReport with no text leaves value null
      // and fails just below.
      if (tok == Tokenizer.CONTENT) {
        value = dataTokenizer.readContent();
        errorReport.setValue(value);
        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      }
      if (value == null) {
        throw new MessageProcessingException("Missing required input element");
      }
      // The returned token is the first non-whitespace token after the text, for the caller to
      // check.
      return tok;
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
    catch (Exception e) {
      throw new MessageProcessingException(e);
    }
  }

  public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ErrorReport errorReport, Vector usedAttribute, int tok)
    throws MessageProcessingException
  {
    return deserialize(dataTokenizer, token, mapping, errorReport, usedAttribute, false, tok);
  }

  /**
   * Framework entry point. A client context mapping overrides the endpoint one, and
   * ExtensionMapping is the fallback. The key pairs the uddiclient-core errorReport name with the
   * element under the tokenizer, and a registered deserializer for that pair replaces this class's
   * own parsing.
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
      if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
      {
        return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
      }
      return deserialize(dataTokenizer, token, mapping);
    }
    catch (TokenizerException e) {
      throw new MessageProcessingException(e);
    }
  }

  /**
   * Same mechanism identifier as the matching serializer; init ignores its configuration.
   */
  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

  public void init(Configurable conf) {
  }

}
