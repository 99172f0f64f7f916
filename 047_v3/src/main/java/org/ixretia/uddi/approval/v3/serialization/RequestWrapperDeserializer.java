/*
 * Reads a RequestWrapper element from a Tokenizer into a new RequestWrapper object. The framework
 * entry point picks a deserialization table the same way the serializers do: a client context
 * entry wins, then the endpoint context, then the static default. It hands the whole element to an
 * override deserializer when one is registered for this element's name. Otherwise the
 * three-argument method copies the attributes, moves to the first non-whitespace token and calls
 * the private worker. The worker rejects stray attributes, reads the optional children requestKey,
 * message, sender and authInfo in that order, and requires requestKey. Control then returns to the
 * caller, which insists that the next token closes the element.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Deserializer for class "RequestWrapper" and all its subtypes.
 **/


public class RequestWrapperDeserializer implements org.garnetor.wasp.serialization.XMLDeserializer, org.ixretia.uddi.client.serialization.Deserializer {
    /**
     * Single shared instance; each deserialize call builds its own RequestWrapper and local state,
     * so nothing is carried between calls.
     */
    public static final RequestWrapperDeserializer deserializer = new RequestWrapperDeserializer();

    public static RequestWrapperDeserializer getInstance() {
        return deserializer;
    }


    /**
     * Deserializes a RequestWrapper element; attributes outside the XML Schema instance namespace are rejected.
     **/
    public Object deserialize(Tokenizer dataTokenizer, Token token, java.util.Map mapping) throws MessageProcessingException {
        // A fresh result object is created per call and filled field by field as children are
        // recognised.
        org.ixretia.uddi.approval.v3.struct.RequestWrapper obj = new org.ixretia.uddi.approval.v3.struct.RequestWrapper();
        int tok;


        // The same Token object is later passed to readToken in the worker, so attributes are
        // copied out rather than kept as references. This lets them still be reported after the
        // token is reloaded.
        java.util.Vector usedAttribute = new java.util.Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            org.garnetor.xml.Attribute currentAttribute = token.getAttribute(i);
            // Attributes in the XML Schema instance namespace are ignored. Any other attribute is
            // collected, and a non-empty collection later makes the worker fail.
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(currentAttribute.uri)) {
                continue;  // skip
            }
            org.garnetor.xml.Attribute saveAttr = new org.garnetor.xml.Attribute();
            currentAttribute.writeTo(saveAttr);
            usedAttribute.add(saveAttr);
        }


        try {
            // The returned value is the type of the first non-whitespace token after the start
            // tag, which the worker uses as its starting tok.
            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true turns on the attribute check. For example, <requestWrapper foo="x">
            // fails with "Unexpected input attribute(s) ...".
            tok = deserialize(dataTokenizer, token, mapping, obj, usedAttribute, true, tok);


            // token type END_TOKEN marks the end of the enclosing element
            if (tok != Tokenizer.END_TOKEN) {
                // This fires when a child is left unread. For example, the children requestKey,
                // sender, message are accepted up to sender, and the message check has already
                // passed by then. The authInfo test then stops at message, so the error names
                // {...}message.
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }

            return obj;
        } catch (IOException e) {
            // I/O and tokenizer failures from either step are reported to the caller as
            // MessageProcessingException.
            throw new MessageProcessingException(e);
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }


    }


    /**
     * Reads the children in the fixed order requestKey, message, sender and authInfo. Each is
     * accepted at most once, and a child that does not match its turn is left unread. Returns the
     * type of the first token not consumed; END_TOKEN means the end of the enclosing element.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, java.util.Map mapping, org.ixretia.uddi.approval.v3.struct.RequestWrapper obj, java.util.Vector usedAttribute, boolean verifyAttributeUsage, int tok) throws MessageProcessingException {

        try {
            Deserializer deserializer;

            // These locals record what was read; only requestKeyField is checked after all four
            // children.
            String requestKeyField = null;
            String messageField = null;
            String senderField = null;
            String authInfoField = null;

            // The message lists every stray attribute, comma-separated. For example, two
            // attributes a and b produce "a, b".
            if (verifyAttributeUsage && usedAttribute.size() != 0) {
                String msg = "";
                Iterator i = usedAttribute.iterator();
                while (i.hasNext()) {
                    org.garnetor.xml.Attribute saveAttr = (org.garnetor.xml.Attribute) i.next();
                    if (msg.length() != 0) {
                        msg += ", " + saveAttr.toString();
                    } else {
                        msg += saveAttr.toString();
                    }
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " + msg + " in " + token.toString());
            }

            boolean isExt = false;

            // Loads the tokenizer's current position into token before the first child test, so a
            // child deserializer receives that child's start element.
            dataTokenizer.readToken(token);

            // isExt is set only when the child is exactly {approval/6.0}requestKey. Because of the
            // short-circuit ||, the mapping is consulted only when that test fails, so the
            // built-in string read wins even if a mapping entry exists for that same name.
            if ((tok != Tokenizer.END_TOKEN) &&
                    (((isExt = "requestKey".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) ||
                            (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))))) {


                // Both branches end the same way: they advance past whitespace and reload token,
                // so the next test sees the following child or the end of the element.
                if (isExt) {
                    requestKeyField = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);

                    obj.setRequestKey(requestKeyField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    // The delegate's result is cast to String; any failure, including a
                    // ClassCastException, is caught by the catch-all below and wrapped.
                    deserializer = (Deserializer) (mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
                    requestKeyField = (String) deserializer.deserialize(dataTokenizer, token, mapping);

                    obj.setRequestKey(requestKeyField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // isExt is reassigned by each test that runs, so a true value left from requestKey
            // cannot select the built-in branch for message.
            if ((tok != Tokenizer.END_TOKEN) &&
                    (((isExt = "message".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) ||
                            (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "message"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))))) {


                if (isExt) {
                    messageField = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);

                    obj.setMessage(messageField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    deserializer = (Deserializer) (mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "message"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
                    messageField = (String) deserializer.deserialize(dataTokenizer, token, mapping);

                    obj.setMessage(messageField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // sender is tested only after message, so a sender placed before message ends this
            // method early with message unread.
            if ((tok != Tokenizer.END_TOKEN) &&
                    (((isExt = "sender".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) ||
                            (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "sender"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))))) {


                if (isExt) {
                    senderField = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);

                    obj.setSender(senderField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    deserializer = (Deserializer) (mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "sender"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
                    senderField = (String) deserializer.deserialize(dataTokenizer, token, mapping);

                    obj.setSender(senderField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // authInfo is the last child recognised; anything still present after it is returned
            // to the caller, which rejects it.
            if ((tok != Tokenizer.END_TOKEN) &&
                    (((isExt = "authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) ||
                            (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))))) {


                if (isExt) {
                    authInfoField = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);

                    obj.setAuthInfo(authInfoField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    deserializer = (Deserializer) (mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
                    authInfoField = (String) deserializer.deserialize(dataTokenizer, token, mapping);

                    obj.setAuthInfo(authInfoField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }


            // requestKey is the only required child. For example, an empty <requestWrapper/>
            // reaches here with END_TOKEN and nothing read. The check also fails when the child
            // was present but its deserializer returned null.
            if (requestKeyField == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}requestKey).");
            }


            // The caller compares this value with END_TOKEN to detect unread trailing children.
            return tok;
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * Reads the child elements into obj without checking the attributes and returns the last token type.
     **/


    public int deserialize(Tokenizer dataTokenizer, Token token, java.util.Map mapping, org.ixretia.uddi.approval.v3.struct.RequestWrapper obj, java.util.Vector usedAttribute, int tok) throws MessageProcessingException {
        // With false, a non-empty usedAttribute is not checked. This path also makes no END_TOKEN
        // check on the returned value.
        return deserialize(dataTokenizer, token, mapping, obj, usedAttribute, false, tok);
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class resultClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        java.util.Map mapping = null;

        // The lookup order and fallback match the serializers in this package, but this uses the
        // deserializationMapping key.
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (java.util.Map) serviceEndpointContext.getContextData().get("deserializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
            mapping = (java.util.Map) serviceClientContext.getContextData().get("deserializationMapping");
        }

        if (mapping == null) {
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.deserializationMapping;
        }


        try {
            // The key pairs the requestWrapper QName with the actual element's QName taken from
            // the tokenizer. An element registered as a substitute for requestWrapper is therefore
            // handed whole to its own deserializer, together with the same mapping.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                Deserializer deserializer = (Deserializer) (mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
                return deserializer.deserialize(dataTokenizer, token, mapping);
            }

            // The built-in path does not check the outer element's own name; it reads whatever
            // element the tokenizer is on.
            return deserialize(dataTokenizer, token, mapping);
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new MessageProcessingException(e);
        }

    }


    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }


    public void init(org.garnetor.config.Configurable conf) {
    }


}
