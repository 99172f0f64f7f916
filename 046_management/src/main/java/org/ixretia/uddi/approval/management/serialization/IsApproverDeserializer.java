/*
 * Reads an isApprover element from a Tokenizer into an IsApprover that holds a required name and
 * an optional authInfo. The framework entry, the five-argument deserialize, picks a mapping table
 * from the current endpoint or client context, or falls back to ExtensionMapping. It hands the
 * element to a deserializer registered there, or else to the three-argument deserialize. That
 * method rejects stray attributes and lets the private worker walk the children in a fixed order.
 * The worker returns the token type it stopped on, and the caller requires that type to be
 * END_TOKEN.
 */
package org.ixretia.uddi.approval.management.serialization;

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
import org.ixretia.uddi.approval.management.struct.ExtensionMapping;
import org.ixretia.uddi.approval.management.struct.IsApprover;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 *  Deserializer for type {http://ixretia.com/uddi/approval_management/6.0}isApprover.
 */
public class IsApproverDeserializer implements XMLDeserializer,Deserializer {

    public static final IsApproverDeserializer deserializer = new IsApproverDeserializer();

    public static IsApproverDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Builds a new IsApprover on each call. The tokenizer must sit on the start of the isApprover
     * element. Every failure, including the unexpected-element error thrown below, reaches the
     * caller as a MessageProcessingException.
     */
    public Object deserialize(Tokenizer dataTokenizer,
                              Token token,
                              java.util.Map mapping) throws MessageProcessingException {
        IsApprover someObject = new IsApprover();

        // Copies every attribute outside the XML Schema instance namespace, so xsi attributes are
        // allowed. The worker rejects the element if any copied attribute remains.
        Vector usedAttribute = new Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }

        try {
            // Skips whitespace to reach the first child or the end tag; the worker starts from
            // this token type.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // checkAttribute is true here, so any non-xsi attribute makes the parse fail.
            tok = deserialize(dataTokenizer, token, mapping, someObject, usedAttribute, true, tok);
            // token type END_TOKEN marks the end of the element
            if (tok != Tokenizer.END_TOKEN) {
                // Reached when a child matched neither name nor authInfo in sequence, such as an
                // unknown element or a second name. The worker leaves tok on that child's start,
                // and its QName is reported.
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return someObject;
        } catch (java.io.IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException t) {
            throw new MessageProcessingException(t);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Worker shared by both overloads. It receives the current token type in tok and returns the
     * type after the last child it consumed. Children are matched strictly as name, then authInfo.
     * Each match stores the value on someObject and advances tok past whitespace.
     */
    private int deserialize(Tokenizer dataTokenizer,
                            Token token,
                            java.util.Map mapping,
                            IsApprover someObject,
                            Vector usedAttribute,
                            boolean checkAttribute,
                            int tok) throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String name = null;
            String authInfo = null;

            // Only the top-level call checks attributes here. The attributes are listed
            // comma-separated, as in "a, b".
            if (checkAttribute && usedAttribute.size() != 0) {
                String attributes = "";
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

            boolean isNotExtension = false;
            dataTokenizer.readToken(token);
            if (tok == Tokenizer.END_TOKEN) {
            } else if ((isNotExtension = "name".equals(dataTokenizer.getLocalName()) &&"http://ixretia.com/uddi/approval_management/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_management/6.0", "name"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                if (isNotExtension) {
                    name = StringDeserializer.deserialize(dataTokenizer, token);
                    someObject.setName(name);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    // A mapped substitute for name is also read as plain text with
                    // StringDeserializer.
                    name = StringDeserializer.deserialize(dataTokenizer, token);
                    someObject.setName(name);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }
            // This runs whether or not name was found, so a lone authInfo is consumed and then
            // fails the required-name check.
            if (tok == Tokenizer.END_TOKEN) {
            } else if ((isNotExtension = "authInfo".equals(dataTokenizer.getLocalName()) &&"http://ixretia.com/uddi/approval_management/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_management/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                if (isNotExtension) {
                    authInfo = StringDeserializer.deserialize(dataTokenizer, token);
                    someObject.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    // The registered Deserializer reads the substitute element. Its result is cast
                    // to String, so a mapping that yields another type fails with
                    // ClassCastException, which is rethrown wrapped.
                    deserializer = (Deserializer) mapping.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_management/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
                    authInfo = (String) deserializer.deserialize(dataTokenizer, token, mapping);
                    someObject.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // name is required. Example: <isApprover><authInfo>t</authInfo></isApprover> leaves
            // name null and is rejected here.
            if (name == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval_management/6.0}name).");
            }

            return tok;
        } catch (TokenizerException t) {
            throw new MessageProcessingException(t);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer,
                           Token token,
                           java.util.Map mapping,
                           IsApprover someObject,
                           Vector usedAttribute,
                           int tok) throws MessageProcessingException {
        // Body-only entry: checkAttribute is false, so the attributes passed in are not checked.
        return deserialize(dataTokenizer, token, mapping, someObject, usedAttribute, false, tok);
    }

    public Object deserialize(Tokenizer dataTokenizer,
                              Token token,
                              Class targetClass,
                              DeserializationContext context,
                              DeserializationChain chain) throws MessageProcessingException {
        // The client context's mapping replaces the endpoint's when both contexts give one. If
        // neither gives a mapping, the static ExtensionMapping table is used.
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null) {
            Map clientMapping = (java.util.Map) serviceClientContext.getContextData().get("deserializationMapping");
            if (clientMapping != null) {
                mapping = clientMapping;
            }
        }

        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }

        try {
            // A deserializer registered for isApprover under the element's actual QName takes over
            // the whole element. Otherwise the built-in parsing runs, and both paths receive the
            // chosen mapping for nested lookups.
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_management/6.0", "isApprover"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((org.ixretia.uddi.client.serialization.Deserializer) mapping.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_management/6.0", "isApprover"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (TokenizerException t) {
            throw new MessageProcessingException(t);
        }
    }

    /**
     * Returns the same mechanism identifier as IsApproverSerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable configurable) {
    }
}
