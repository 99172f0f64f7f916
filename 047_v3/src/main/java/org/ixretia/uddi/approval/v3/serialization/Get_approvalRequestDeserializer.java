/*
 * Turns a get_approvalRequest XML element into a Get_approvalRequest object, reading an optional
 * requestKey element and then an optional authInfo element in that order, and failing if
 * requestKey never arrives. The framework entry point picks a mapping table from the current
 * endpoint or client context, or else the static default. If that table registers another
 * deserializer for the whole element, that deserializer handles it; otherwise the top-level method
 * does. The top-level method rejects unexpected attributes and leftover child elements, and the
 * private worker walks the fields and keeps tok and token pointing at the same element.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.XMLConstants;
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
import org.ixretia.uddi.approval.v3.struct.Get_approvalRequest;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Registered with the framework as an XMLDeserializer and callable by other generated code through
 * the Deserializer interface, so the same logic serves both paths.
 */
public class Get_approvalRequestDeserializer implements XMLDeserializer, Deserializer {

    /**
     * The class has no instance fields, so this one shared instance can serve every call.
     */
    public final static Get_approvalRequestDeserializer deserializer = new Get_approvalRequestDeserializer();

    public static Get_approvalRequestDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Top-level entry: collects the element's attributes, reads the children through the private
     * worker with attribute checking on, and then requires that nothing is left before the closing
     * tag.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        Get_approvalRequest get_approvalRequest = new Get_approvalRequest();

        Vector usedAttribute = new Vector();
        // Attributes in the XML Schema instance namespace, such as xsi:type, are skipped. Every
        // other attribute is copied into usedAttribute, and with checkAttribute true any one of
        // them makes the worker fail, so <get_approvalRequest foo="1"> is rejected.
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            if (!XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI.equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }

        try {
            // Moves tok to the first non-whitespace token inside the element, which the worker
            // expects as its starting position.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // The value returned is the first token after the last consumed field. Anything other
            // than END_TOKEN means an element was left unread, and it is reported by name.
            tok = deserialize(dataTokenizer, token, mapping, get_approvalRequest, usedAttribute, true, tok);
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {"
                    + dataTokenizer.getNamespace() +
                    "}" + dataTokenizer.getLocalName());
            }
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
        return get_approvalRequest;
    }

    /**
     * Reads the fields in schema order and returns the first token it did not consume. Both field
     * blocks are optional while reading, but the final check makes requestKey mandatory.
     * checkAttribute decides whether leftover attributes are an error.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Get_approvalRequest get_approvalRequest, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {

        try {
            Deserializer deserializer = null;
            String requestKey = null;
            String authInfo = null;
            // An empty usedAttribute passes, and so does any call with checkAttribute false,
            // however many attributes were collected.
            if (checkAttribute && usedAttribute.size() != 0) {
                String attributes = "";
                Iterator iterator = usedAttribute.iterator();
                while (iterator.hasNext()) {
                    Attribute attribute = (Attribute) iterator.next();
                    // Joins the attribute texts with ", ", so two attributes a and b give "a, b"
                    // in the message.
                    if (attributes.length() != 0) {
                        attributes = attributes +
                            ", " + attribute.toString();
                    } else {
                        attributes = attributes + attribute.toString();
                    }
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " +
                    attributes +
                    " in " + token.toString());
            }

            // Records whether the element matched the plain schema name, which selects
            // StringDeserializer rather than a deserializer from the mapping.
            boolean isNotExtension = false;

            // Refills token from the tokenizer so that token describes the element tok stopped at
            // before a field deserializer receives it. Each branch below repeats this after
            // advancing.
            dataTokenizer.readToken(token);
            // Short-circuiting matters here. When tok is END_TOKEN, nothing else is evaluated and
            // isNotExtension keeps its previous value. When the name matches the approval
            // namespace, the mapping is never consulted. The mapping key pairs the schema element
            // with the name actually read, so a registered substitute name is also accepted.
            if ((tok != Tokenizer.END_TOKEN) && ((isNotExtension = ("requestKey".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
                if (isNotExtension) {
                    // After the value is read, tok and token move on to the next element so the
                    // authInfo check starts from the right place.
                    requestKey = StringDeserializer.deserialize(dataTokenizer, token);
                    get_approvalRequest.setRequestKey(requestKey);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    // The mapped deserializer is looked up again with the same key and receives
                    // the whole mapping, so nested substitutions still apply. Its result is cast
                    // to String.
                    requestKey = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    get_approvalRequest.setRequestKey(requestKey);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // authInfo is only tried after requestKey. For input <authInfo/><requestKey/>, the
            // first check fails on the name authInfo and this block consumes authInfo. tok then
            // points at requestKey, requestKey stays null, and the missing-element error below is
            // thrown.
            if ((tok != Tokenizer.END_TOKEN) && ((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
                if (isNotExtension) {
                    authInfo = StringDeserializer.deserialize(dataTokenizer, token);
                    get_approvalRequest.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    authInfo = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    get_approvalRequest.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }
            // Fires both when no requestKey element was consumed and when its deserializer
            // returned null.
            if (requestKey == null) {
                throw new MessageProcessingException("Missing required input element " +
                    "({http://ixretia.com/uddi/approval/6.0}requestKey)" +
                    ".");
            }
            // END_TOKEN here means the element was fully consumed. Any other value is checked by
            // the caller.
            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Public variant that never applies the attribute check. The caller supplies tok at the first
     * child and receives the first token that was not read.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Get_approvalRequest get_approvalRequest, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, get_approvalRequest, usedAttribute, false, tok);
    }

    /**
     * Framework entry: the endpoint context's mapping is taken first, a client context mapping
     * replaces it only when one is present, and the static ExtensionMapping table is the fallback.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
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
            // The key pairs the schema element with the name actually read, so a deserializer
            // registered for a substitute element name takes over the whole element and receives
            // the same mapping.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            }
            return deserialize(dataTokenizer, token, mapping);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Same mechanism string as the matching serializer, which lets the two pair up under one
     * serialization mechanism.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }


}
