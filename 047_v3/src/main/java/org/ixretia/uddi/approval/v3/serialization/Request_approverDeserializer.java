/*
 * Turns a request_approver XML element into a Request_approver struct for the wasp serialization
 * framework. The framework enters through the five-argument deserialize. That method picks a
 * mapping from the current endpoint or client context. It then either hands the element to a
 * deserializer registered in that mapping or parses it here. Parsing rejects every attribute
 * outside the XMLSchema-instance namespace. It then reads the children requestKey, message and
 * authInfo in that fixed order, each at most once, and requires requestKey. The private worker
 * returns the token where it stopped, so each caller decides whether the element is complete.
 */
package org.ixretia.uddi.approval.v3.serialization;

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
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Request_approver;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Request_approverDeserializer implements XMLDeserializer,  Deserializer {
    /**
     * getInstance returns this shared instance; the class has no other fields, so every call works
     * only on its arguments and locals.
     */
    public static final Request_approverDeserializer deserializer = new Request_approverDeserializer();


    public Request_approverDeserializer() {
    }


    /**
    * Get singleton instance of deserializer
    */
    public static Request_approverDeserializer getInstance() {
        return deserializer;
    }


    /**
    * Deserializes uddiObject uddi SOAP API
    * @param dataTokenizer Source data
    * @param dataToken Input element token
    * @param mapping Service client/service endpoind mapping
    * @return Request_approver struct
    */
    public Object deserialize(Tokenizer dataTokenizer, Token dataToken, Map mapping) throws MessageProcessingException {
        Request_approver request_approver = new Request_approver();
        // Collects a fresh copy, made with writeTo, of each attribute outside the
        // XMLSchema-instance namespace; xsi attributes such as xsi:type pass, and any collected
        // one makes the worker throw.
        Vector usedAttribute = new Vector();
        for (int i = 0; i < dataToken.getAttributeCount(); i++) {
            Attribute attribute = dataToken.getAttribute(i);
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute a = new Attribute();
                attribute.writeTo(a);
                usedAttribute.add(a);
            }
            
        }
        try {
            // Skips whitespace to the first child token, or END_TOKEN for an empty element; an
            // empty element therefore reads no child, leaves requestKey null and fails as missing
            // requestKey.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, dataToken, mapping, request_approver, usedAttribute, true, tok);
            // After the known children, any tok other than END_TOKEN means an element was left unread,
            // such as a duplicate, an unknown name or one out of order.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return request_approver;
        }
        catch (IOException exc) {
            throw new MessageProcessingException(exc);
        }
        catch (TokenizerException exc) {
            throw new MessageProcessingException(exc);
        }
        catch (Exception exc) {
            throw new MessageProcessingException(exc);
        }
    }


    /**
     * Tests each field once in the order requestKey, message, authInfo and stops at the first
     * element that matches none of the fields still ahead. Example with children message then
     * requestKey: the requestKey test fails on message, message is read, and the authInfo test
     * fails on requestKey. requestKey stays null, so the missing-element error is thrown before
     * the caller's leftover-element check.
     */
    private int deserialize(Tokenizer dataTokenizer, Token dataToken, Map mapping, Request_approver request_approver, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String requestKey = null;
            String message = null;
            String authInfo = null;
            boolean isNotExtension = false;
            // Example: attributes a and b give "Unexpected input attribute(s) " followed by the
            // two joined with ", ", then " in " and the element token.
            if (checkAttribute && (usedAttribute.size() != 0)) {
                String attributes = "";
                Iterator iterator = usedAttribute.iterator();
                while (iterator.hasNext()) {
                    Attribute attribute = (Attribute)iterator.next();
                    if (attributes.length() != 0) {
                        attributes = (attributes + ", ") + attribute.toString();
                        continue;
                    }
                    attributes = attributes + attribute.toString();
                }
                throw new MessageProcessingException(((("Unexpected input attribute(s) " + attributes) + " in ") + dataToken.toString()));
            }
            // dataToken is reloaded from the tokenizer here and after every child, so it always
            // matches tok when handed to the next reader.
            dataTokenizer.readToken(dataToken);
            // A child matches by exact name in the approval namespace, or when the mapping pairs
            // the requestKey field QName with the child's own QName. Both paths read text with
            // StringDeserializer, so a mapping entry only widens the accepted names. At END_TOKEN
            // the name test is skipped and isNotExtension keeps its old value.
            if ((tok != Tokenizer.END_TOKEN) && (((isNotExtension = ("requestKey".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    request_approver.setRequestKey(requestKey = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    // Moves past the child and any whitespace, so tok is the next child's token or
                    // END_TOKEN for the next field test.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
                else {
                    request_approver.setRequestKey(requestKey = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
            }
            if ((tok != Tokenizer.END_TOKEN) && (((isNotExtension = ("message".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "message"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    request_approver.setMessage(message = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
                else {
                    request_approver.setMessage(message = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
            }
            if ((tok != Tokenizer.END_TOKEN) && (((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    request_approver.setAuthInfo(authInfo = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
                else {
                    request_approver.setAuthInfo(authInfo = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
            }
            // Only requestKey is required; message and authInfo may be absent without error.
            if (requestKey == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}requestKey).");
            }
            return tok;
        }
        catch (TokenizerException exc) {
            throw new MessageProcessingException(exc);
        }
        catch (Exception exc) {
            throw new MessageProcessingException(exc);
        }
    }


    /**
    * Deserializes uddiObject UDDI SOAP API
    * @param dataTokenizer input data tokenizer
    * @param dataToken token used by tokenizer for receiving tokens
    * @param mapping serialization/deserialization mapping
    * @param request_approver uddiObject Request_approver uddiObject to store deserialized data
    * @param tok first token in uddiObject
    * @return token ending current uddiObject (the last input token processed by this deserializer)
    * @exception MessageProcessingException
    */
    public int deserialize(Tokenizer dataTokenizer, Token dataToken, Map mapping, Request_approver request_approver, Vector usedAttribute, int tok) throws MessageProcessingException {
        // Runs the same child parse without rejecting attributes and without the leftover-element
        // check; the returned tok tells the caller where parsing stopped.
        return deserialize(dataTokenizer, dataToken, mapping, request_approver, usedAttribute, false, tok);
    }


    /**
    * Starts wasp deserialization process
    */
    public Object deserialize(Tokenizer tokenizer, Token token, Class clazz, DeserializationContext deserializationContext, DeserializationChain deserializationChain) throws MessageProcessingException {
        Map mapping = null;
        // An endpoint mapping is replaced by a non-null client mapping, and
        // ExtensionMapping.deserializationMapping is used when neither supplies one; for example,
        // an endpoint mapping with no client mapping stays in use.
        ServiceEndpointContext seContext = Current.getServiceEndpointContext();
        if (seContext != null) {
            mapping = (Map)seContext.getContextData().get("deserializationMapping");
        }
        ServiceClientContext scContext = Current.getServiceClientContext();
        if (scContext != null && scContext.getContextData().get("deserializationMapping") != null) {
            mapping = (Map)scContext.getContextData().get("deserializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }
        try {
            // An entry keyed by the request_approver QName and the element's actual QName sends
            // the whole element to the registered deserializer, which gets the same mapping for
            // its children.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "request_approver"), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())))) {
                return ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "request_approver"), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())))).deserialize(tokenizer, token, mapping);
            } else {
                return deserialize(tokenizer, token, mapping);
            }
        }
        catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * Returns the same fixed mechanism identifier as Request_approverSerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }


    /**
     * Takes no configuration.
     */
    public void init(Configurable conf) {
    }
}
