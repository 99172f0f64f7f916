/*
 * Turns an XML approval request element into an ApprovalRequest object, reading its child elements
 * in one fixed order. The framework entry picks a deserialization mapping from the current
 * endpoint or client context, or from ExtensionMapping, and hands it to the public three-argument
 * method. That method copies the element's attributes and calls the private worker, then requires
 * the tokenizer to be at END_TOKEN. The worker tries each child name once, in schema order, and
 * then checks the required fields. The mapping lets a differently named element stand in for any
 * child, and its registered deserializer then reads it.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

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
import org.ixretia.uddi.approval.v3.struct.ApprovalKeys;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequest;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.serialization.DateDeserializer;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serves both as a framework XMLDeserializer and as a Deserializer that the parent deserializers
 * in this package can call directly with a mapping already chosen.
 */
public class ApprovalRequestDeserializer implements XMLDeserializer, Deserializer {
    /**
     * Shared instance returned by getInstance; the class keeps no per-call fields, so every parse
     * gets its tokenizer, token, mapping and target object as arguments.
     */
    public static final ApprovalRequestDeserializer deserializer = new ApprovalRequestDeserializer();

    public static ApprovalRequestDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Reads one complete approval request element, whose start tag is in token, and rejects it if
     * it has any attribute outside the XML Schema instance namespace or any child that the worker
     * does not consume.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {

        ApprovalRequest approvalRequest = new ApprovalRequest();

        // Holds the attributes left to report; xsi attributes such as xsi:type or xsi:nil are
        // skipped because they are type markup, not data.
        Vector usedAttribute = new Vector();
        for(int i = 0; i < token.getAttributeCount(); i ++) {
            Attribute attribute = token.getAttribute(i);

            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                // Each kept attribute is written into a fresh Attribute, so the list does not
                // share the token's own attribute objects.
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }
        try {

            // tok holds the type of the first non-whitespace token inside the element; if the
            // element is empty, this is END_TOKEN and no child check will match.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

            // Passing true makes the worker throw if usedAttribute is not empty, so an element
            // like one with a stray id attribute fails before any child is read.
            tok = deserialize(dataTokenizer, token, mapping, approvalRequest, usedAttribute, true, tok);

            // Child parsing leaves tok at END_TOKEN only when every child was consumed. Any other value
            // means an element remained that none of the ordered checks accepted.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }

            return approvalRequest;

        } catch (java.io.IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Fills approvalRequest from the children and returns the token type left after the last child
     * it consumed. Each optional child is tried once, in the order key, name, description,
     * requestorName, status, time, approvalKeys, and then any number of record elements. On entry,
     * tok must already be at the first non-whitespace token. The local variables only record which
     * fields were seen, for the required-field checks at the end.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequest approvalRequest, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {

        try {

            java.lang.String key = null;
            java.lang.String name = null;
            java.lang.String description = null;
            java.lang.String requestorName = null;
            org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus status = null;
            java.util.Date time = null;
            org.ixretia.uddi.approval.v3.struct.ApprovalKeys approvalKeys = null;
            org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecordArrayList recordArrayList = null;

            Deserializer deserializer = null;

            // When checkAttribute is true, any leftover attribute fails the whole element; the
            // message joins them with ", ", so attributes a and b give "a, b".
            if (checkAttribute && (usedAttribute.size() != 0)) {
                String attributes = "";
                for (Iterator i = usedAttribute.iterator(); i.hasNext();) {
                    Attribute att = (Attribute)i.next();
                    if (attributes.length() != 0) {
                        attributes = attributes + ", " + att.toString();
                    }
                    else {
                        attributes = attributes + att.toString();
                    }
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
            }

            // Reassigned by every child check: true when the element has the expected local name
            // in the approval namespace, false when it matched only through the mapping.
            boolean isNotExtension = false;

            // Loads the current element's name into the tokenizer state that getLocalName and
            // getNamespace read; each consumed child repeats this for the element after it.
            dataTokenizer.readToken(token);

            // A child matches either by its exact approval-namespace name or by a mapping entry
            // keyed on the pair of expected field name and actual element QName. The ternary skips
            // the map lookup when the name already matches.
            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("key".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "key"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                // For the string fields both branches read the element text the same way; the
                // mapping here only decides which element names are accepted as the key.
                if (isNotExtension) {
                    key = StringDeserializer.deserialize(dataTokenizer,token);
                    approvalRequest.setKey(key);

                    // Moves to the next sibling before the next check, so each check sees the
                    // element that follows the one just consumed.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                key = StringDeserializer.deserialize(dataTokenizer,token);
                approvalRequest.setKey(key);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            // Because each check runs only once and in sequence, a child out of order is not
            // picked up later. For example, if description comes before name, the name check
            // fails, description is consumed, and the later name element matches nothing, so the
            // missing-name error is thrown.
            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("name".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "name"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    name = StringDeserializer.deserialize(dataTokenizer,token);
                    approvalRequest.setName(name);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                name = StringDeserializer.deserialize(dataTokenizer,token);
                approvalRequest.setName(name);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("description".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "description"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    description = StringDeserializer.deserialize(dataTokenizer,token);
                    approvalRequest.setDescription(description);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                description = StringDeserializer.deserialize(dataTokenizer,token);
                approvalRequest.setDescription(description);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("requestorName".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestorName"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    requestorName = StringDeserializer.deserialize(dataTokenizer,token);
                    approvalRequest.setRequestorName(requestorName);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                requestorName = StringDeserializer.deserialize(dataTokenizer,token);
                approvalRequest.setRequestorName(requestorName);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            // status is a structured child, so the built-in branch uses
            // ApprovalRequestStatusDeserializer, while a mapped element is read by whatever
            // Deserializer the mapping stores under the same key.
            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("status".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "status"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    status = (ApprovalRequestStatus) ApprovalRequestStatusDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                    approvalRequest.setStatus(status);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                status = (ApprovalRequestStatus) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "status"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                approvalRequest.setStatus(status);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            // Both branches parse the element text with DateDeserializer; a mapped name changes
            // only which element is accepted.
            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("time".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "time"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    time = DateDeserializer.deserialize(dataTokenizer,token);
                    approvalRequest.setTime(time);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                time = DateDeserializer.deserialize(dataTokenizer,token);
                approvalRequest.setTime(time);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            // approvalKeys is nested like status: a built-in name uses ApprovalKeysDeserializer,
            // and a mapped one uses the registered deserializer.
            if( (tok != Tokenizer.END_TOKEN) && (((isNotExtension = (("approvalKeys".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())))) ? true : mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalKeys"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    approvalKeys = (ApprovalKeys) ApprovalKeysDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                    approvalRequest.setApprovalKeys(approvalKeys);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                else {
                approvalKeys = (ApprovalKeys) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalKeys"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                approvalRequest.setApprovalKeys(approvalKeys);

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                dataTokenizer.readToken(token);

                }
            }


            // Unlike the checks above, the mapping lookup here is not guarded by tok != END_TOKEN.
            if( ((tok != Tokenizer.END_TOKEN) && (isNotExtension = (("record".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "record"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                // Repeats for consecutive record elements. The map lookup in this condition also
                // stores the mapped deserializer in deserializer, so the else branch below can use
                // it without a second lookup.
                while( ((tok != Tokenizer.END_TOKEN) && (isNotExtension = (("record".equals(dataTokenizer.getLocalName())) && ("http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))))) || ((deserializer = (Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "record"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null))
                {
                    // The list is created on the first record only, so records keep their document
                    // order. If no record element follows, the field is not set at all.
                    if (recordArrayList == null) {
                        recordArrayList = new org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecordArrayList();
                    }

                    if (isNotExtension) {
                        recordArrayList.add((org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecord) ApprovalRequestRecordDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
                    }
                    else {
                    recordArrayList.add((org.ixretia.uddi.approval.v3.struct.ApprovalRequestRecord) deserializer.deserialize(dataTokenizer, token, mapping));
                    }


                    // Advances past each record so the loop condition can test the next sibling;
                    // the loop ends at END_TOKEN or at the first element that is neither a record
                    // nor mapped as one.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

                    dataTokenizer.readToken(token);
                }
                approvalRequest.setRecordArrayList(recordArrayList);

            }


            // The required fields are checked only after all children are consumed, so a missing
            // name is reported even when the rest of the element parsed.
            if (name == null) {
            throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}name).");
            }

            if (requestorName == null) {
            throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}requestorName).");
            }

            if (approvalKeys == null) {
            throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}approvalKeys).");
            }

            // The returned tok tells the caller whether children remain; the public three-argument
            // method treats anything but END_TOKEN as an unexpected element.
            return tok;

        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Entry for callers that fill their own ApprovalRequest and handle attributes themselves.
     * Attribute rejection is off, and the caller must check the returned token type for leftover
     * children.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequest approvalRequest, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer,token,mapping,approvalRequest,usedAttribute,false,tok);
    }

    /**
     * Chooses the mapping in priority order: a non-null client-context mapping replaces the
     * endpoint one, and ExtensionMapping.deserializationMapping applies when neither context
     * supplies a map.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;

        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null) {
            Map clientMapping = (Map) serviceClientContext.getContextData().get("deserializationMapping");
            if (clientMapping != null) {
                mapping = clientMapping;
            }
        }

        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }

        try {
            // a deserializer mapped for this element takes precedence over the built-in one
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            }

            // The built-in path then parses the element with the mapping chosen above, and that
            // mapping is passed down to every nested child deserializer.
            return deserialize(dataTokenizer, token, mapping);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }

    }

    /**
     * Names the serialization mechanism this deserializer is registered under, as a fixed string.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {

}}
