/*
 * Turns an XML delete_approvalRequest element into a Delete_approvalRequest struct. The framework
 * calls the five-argument deserialize. It picks a mapping from the current endpoint context, the
 * client context or the ExtensionMapping default, and then either hands the whole element to a
 * deserializer registered in that mapping or uses the three-argument entry. That entry copies the
 * attributes that are not in the schema-instance namespace. The private worker then reads one or
 * more requestKey elements and an optional authInfo, and any of these children can be redirected
 * to an extension deserializer through the same mapping. The worker returns the current token
 * code, so the caller can require that the element ends there.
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
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Delete_approvalRequestDeserializer implements XMLDeserializer, org.ixretia.uddi.client.serialization.Deserializer {

    /**
     * Shared instance handed out by getInstance; the class has no instance fields, so one object
     * serves every call.
     */
    public static final Delete_approvalRequestDeserializer deserializer = new Delete_approvalRequestDeserializer();

    public static org.ixretia.uddi.approval.v3.serialization.Delete_approvalRequestDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Entry point for this element. It collects the element's attributes, reads the body with the
     * attribute check on, and requires token code END_TOKEN once the body is done.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        // Starts empty; fields are set only as their elements are read in the body.
        org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest delete_approvalRequest = new org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest();
        Vector usedAttribute = new Vector();

        // Attributes are copied out before the body is read, because the same token object is
        // later refilled by readToken.
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);

            // Schema-instance attributes such as a type or nil marker are ignored; any other
            // attribute is kept and later rejected.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }

        try {
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true makes the worker fail on any attribute collected above.
            tok = deserialize(dataTokenizer, token, mapping, delete_approvalRequest, usedAttribute, true, tok);

            // Any code other than END_TOKEN here means an element is left after authInfo, and it is
            // reported by name.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }

        return delete_approvalRequest;
    }

    /**
     * Reads the body in a fixed order: zero or more requestKey elements, then at most one
     * authInfo. It fails if no requestKey was read and returns the token code left after the last
     * accepted child. Example: requestKey, authInfo, requestKey leaves the code of the second
     * requestKey, which the caller at the entry point then reports as unexpected.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest delete_approvalRequest, Vector usedAttribute, boolean checkAttribute, int tok) throws org.garnetor.xmlrpc.MessageProcessingException {
        try {
            Deserializer deserializer = null;
            org.ixretia.uddi.client.base.StringArrayList requestKeyArrayList = null;
            java.lang.String authInfo = null;

            // With the check on, one stray attribute is enough to fail; the message lists all of
            // them joined by ", ".
            if (checkAttribute && (usedAttribute.size() != 0)) {
                java.lang.String attributes = "";

                for (Iterator i = usedAttribute.iterator(); i.hasNext();) {
                    Attribute attribute = (Attribute) i.next();

                    if (attributes.length() != 0) {
                        attributes += ", " + attribute.toString();
                    } else {
                        attributes += attribute.toString();
                    }
                }

                throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
            }


            boolean isNotExtension = false;

            // Loads the current token's name and namespace so that the name tests below and the
            // child deserializers read from it.
            dataTokenizer.readToken(token);

            // A child counts as a requestKey if it is named requestKey in the approval namespace,
            // or if the mapping has an extension entry keyed by the expected requestKey name
            // paired with the child's actual name. isNotExtension records which case applied.
            if (tok != Tokenizer.END_TOKEN && (isNotExtension = "requestKey".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                // The same test as above, but it fetches the extension deserializer in place so
                // that the loop body can use it; the loop stops at the first child that matches
                // neither case.
                while (tok != Tokenizer.END_TOKEN && (isNotExtension = "requestKey".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || (deserializer = (Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null) {
                    // The list is created lazily, so it stays null when no requestKey is present,
                    // and the required-element check below depends on that.
                    if (requestKeyArrayList == null) {
                        requestKeyArrayList = new org.ixretia.uddi.client.base.StringArrayList();
                    }

                    // Plain requestKey elements go to the built-in string reader; otherwise the
                    // mapped deserializer's result is cast to String.
                    if (isNotExtension) {
                        requestKeyArrayList.add(org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token));
                    } else {
                        requestKeyArrayList.add((java.lang.String) deserializer.deserialize(dataTokenizer, token, mapping));
                    }

                    // Each child read is followed by a step to the next non-whitespace token and a
                    // reload of its name before the next test.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }

                delete_approvalRequest.setRequestKeyArrayList(requestKeyArrayList);
            }

            // Unlike the requestKey test, this whole condition is guarded by the end-token check,
            // so a finished body skips authInfo entirely.
            if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
                if (isNotExtension) {
                    authInfo = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    delete_approvalRequest.setAuthInfo(authInfo);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    // The extension case fetches the deserializer keyed by the authInfo name and
                    // the actual element name, and casts its result to String.
                    deserializer = (Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
                    authInfo = (java.lang.String) deserializer.deserialize(dataTokenizer, token, mapping);
                    delete_approvalRequest.setAuthInfo(authInfo);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }


            // At least one requestKey is required; a body containing only authInfo fails here.
            if (requestKeyArrayList == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}requestKeyArrayList).");
            }


            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Framework entry point. The mapping key pairs the delete_approvalRequest name with the
     * element's actual name, so a registered extension can take over the whole element.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();

        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();

        // The client context is checked second, so its mapping, when it holds one, wins when both
        // contexts exist.
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("deserializationMapping");
        }

        if (mapping == null) {
            // Used only when neither context supplies a mapping.
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.deserializationMapping;
        }

        try {
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (TokenizerException e2) {
            throw new MessageProcessingException(e2);
        }
    }

    /**
     * Fills a struct the caller supplies, with the attribute check off, so collected attributes
     * are not rejected here.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest delete_approvalRequest, Vector usedAttribute, int tok) throws org.garnetor.xmlrpc.MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, delete_approvalRequest, usedAttribute, false, tok);
    }

    /**
     * The same mechanism string as the matching serializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
