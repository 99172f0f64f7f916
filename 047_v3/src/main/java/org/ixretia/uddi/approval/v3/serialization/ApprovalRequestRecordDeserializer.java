/*
 * Reads an approvalRequestRecord XML element into an ApprovalRequestRecord. The framework entry
 * point picks a mapping from the current endpoint or client context. If a mapped deserializer is
 * registered for the element, it gets the whole element; otherwise the token-level entry reads it.
 * That entry copies the element's non-xsi attributes and then calls the private worker. The worker
 * rejects any such attribute and reads the user, action, time and message children in that fixed
 * order, each with a built-in reader or a mapped one. The element must then end; user, action and
 * time are required and message is optional.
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestAction;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecord;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.serialization.DateDeserializer;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ApprovalRequestRecordDeserializer implements XMLDeserializer, org.ixretia.uddi.client.serialization.Deserializer {

    /**
     * One shared instance; the class has no fields, so each call keeps its state in parameters and
     * locals.
     */
    public static final ApprovalRequestRecordDeserializer deserializer = new ApprovalRequestRecordDeserializer();

    public static ApprovalRequestRecordDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Expects the tokenizer on the record's start tag with its attributes in token. Returns the
     * filled record, or throws MessageProcessingException for stray attributes, leftover children
     * or missing required children.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        ApprovalRequestRecord data = new ApprovalRequestRecord();
        Vector usedAttribute = new Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            // Attributes in the XML Schema instance namespace, such as xsi:type, are dropped and
            // never count as unexpected. Every other attribute is copied, because the worker later
            // overwrites token with child tokens.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }
        try {
            // Skips whitespace to the first child start or the element's end; the worker takes
            // this token type as its starting tok.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true makes the worker reject every collected attribute, so this entry
            // accepts only xsi attributes on the record.
            tok = deserialize(dataTokenizer, token, mapping, data, usedAttribute, true, tok);
            // token type END_TOKEN ends the enclosing element; anything else is left over
            if (tok != Tokenizer.END_TOKEN) {
                // For example, a second message child, or an unknown element after time, is left
                // unread by the worker and is reported here.
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
        } catch (IOException ex) {
            throw new MessageProcessingException(ex);
        } catch (TokenizerException ex1) {
            throw new MessageProcessingException(ex1);
        } catch (Exception ex2) {
            throw new MessageProcessingException(ex2);
        }
        return data;
    }

    /**
     * Worker that reads the children in order and returns the token type after the last child it
     * consumed. A return of END_TOKEN means the element end was reached. When checkAttribute is false,
     * leftover attributes are ignored and the caller owns that check.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestRecord data, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            org.ixretia.uddi.client.serialization.Deserializer elDes = null;
            java.lang.String user = null;
            org.ixretia.uddi.approval.v3.struct.ApprovalRequestAction action = null;
            java.util.Date time = null;
            java.lang.String message = null;
            // Runs only when checkAttribute is set, and the public six-argument entry passes
            // false. It builds a comma-separated list for the error; for example, attributes a and
            // b give "a, b".
            if (checkAttribute && usedAttribute.size() != 0) {
                String attributes = "";
                for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext();) {
                    Attribute attribute = (Attribute) iterator.next();
                    if (attributes.length() != 0) {
                        attributes += ", " + attribute.toString();
                    } else {
                        attributes += attribute.toString();
                    }
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
            }
            // Each slot test below sets this to show whether the child had the built-in name. That
            // choice picks the built-in reader over the mapping.
            boolean isNotExtension = false;
            // Loads the current token into token before the first slot test. Every branch below
            // reloads it after advancing, so token always matches tok.
            dataTokenizer.readToken(token);
            if (tok != Tokenizer.END_TOKEN) {
                // A child fills the user slot when it is user in the approval namespace, or when
                // the mapping has a key pairing the user slot with the child's actual name. The
                // assignment inside the condition short-circuits, so the mapping is consulted only
                // for other names. If neither test holds, nothing is consumed and the child is
                // left for the next slot test.
                if ((isNotExtension = ("user".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "user"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                    if (isNotExtension) {
                        user = StringDeserializer.deserialize(dataTokenizer, token);
                        data.setUser(user);
                        // Advances past whitespace to the next child or the end, then reloads
                        // token, so the next slot test sees the new position.
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        user = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "user"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                        data.setUser(user);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }
            // Each slot is tested once, in this fixed order, so a child can only fill a slot after
            // the last one filled. An out-of-order child is either left unread or leaves a
            // required slot empty.
            if (tok != Tokenizer.END_TOKEN) {
                if ((isNotExtension = ("action".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "action"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                    if (isNotExtension) {
                        // A mapped entry in the else branch may supply its own deserializer, but
                        // its result must still cast to ApprovalRequestAction.
                        action = (ApprovalRequestAction) ApprovalRequestActionDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                        data.setAction(action);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        elDes = (org.ixretia.uddi.client.serialization.Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "action"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
                        action = (ApprovalRequestAction) elDes.deserialize(dataTokenizer, token, mapping);
                        data.setAction(action);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }
            if (tok != Tokenizer.END_TOKEN) {
                if ((isNotExtension = ("time".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "time"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                    if (isNotExtension) {
                        time = DateDeserializer.deserialize(dataTokenizer, token);
                        data.setTime(time);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        time = (java.util.Date) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "time"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                        data.setTime(time);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }
            if (tok != Tokenizer.END_TOKEN) {
                if ((isNotExtension = ("message".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "message"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                    if (isNotExtension) {
                        message = StringDeserializer.deserialize(dataTokenizer, token);
                        data.setMessage(message);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        message = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "message"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                        data.setMessage(message);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }
            // These checks run after all slots are tried. For example, children action and time
            // alone skip the user slot, read action and time, and then fail here on user. Message
            // has no check and stays unset when absent.
            if (user == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}user).");
            }
            if (action == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}action).");
            }
            if (time == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}time).");
            }
            // Returns the token type at the first child not consumed, or END_TOKEN; the caller
            // decides whether leftovers are an error.
            return tok;
        } catch (TokenizerException ex) {
            throw new MessageProcessingException(ex);
        } catch (Exception ex1) {
            throw new MessageProcessingException(ex1);
        }
    }

    /**
     * For callers that have already handled the element's attributes and set tok on the first
     * child. Attributes are not checked here, and the caller must test the result for END_TOKEN.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestRecord data, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, data, usedAttribute, false, tok);
    }

    /**
     * The mapping comes first from the endpoint context's deserializationMapping. A non-null
     * client context mapping replaces it, and ExtensionMapping.deserializationMapping is used if
     * it is still null.
     */
    public Object deserialize(Tokenizer tokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;
        ServiceEndpointContext endpointCtx = Current.getServiceEndpointContext();
        if (endpointCtx != null) {
            mapping = (Map) endpointCtx.getContextData().get("deserializationMapping");
        }
        ServiceClientContext clientCtx = Current.getServiceClientContext();
        if (clientCtx != null && clientCtx.getContextData().get("deserializationMapping") != null) {
            mapping = (Map) clientCtx.getContextData().get("deserializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }
        Deserializer elDes = null;
        try {
            // An entry keyed by the record slot and the element's actual name takes over the whole
            // element, children included, and receives the same mapping.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord"), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())))) {
                elDes = (Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord"), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())));
                return elDes.deserialize(tokenizer, token, mapping);
            }
        } catch (TokenizerException ex) {
            throw new MessageProcessingException(ex);
        }
        return deserialize(tokenizer, token, mapping);
    }

    public void init(Configurable config) {
    }

    /**
     * Same mechanism string as ApprovalRequestRecordSerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
