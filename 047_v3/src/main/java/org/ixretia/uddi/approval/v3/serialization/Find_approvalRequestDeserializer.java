/*
 * Builds a Find_approvalRequest object from one XML element of the approval 6.0 namespace by
 * reading its attributes and child elements from a tokenizer. The framework entry point picks a
 * mapping of extension deserializers from the current endpoint or client context, or else
 * ExtensionMapping's default. It then either hands the whole element to a mapped deserializer or
 * collects the element's attributes and runs the private worker. The worker reads the maxRows and
 * listHead attributes, then the children in a fixed order: requestName, timeInterval, repeated
 * requestStatus, requestorName, repeated find_qualifier and authInfo. The tokenizer and one Token
 * are shared by every step, and each child read ends by advancing to the next non-whitespace token
 * and loading it into that Token, so the next check sees the following element.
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatusArrayList;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Find_approvalRequest;
import org.ixretia.uddi.approval.v3.struct.Find_qualifier;
import org.ixretia.uddi.approval.v3.struct.Find_qualifierArrayList;
import org.ixretia.uddi.approval.v3.struct.TimeInterval;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Holds no per-call state in fields; all parsing state lives in locals and parameters, so the
 * shared instance below can serve every call.
 */
public class Find_approvalRequestDeserializer implements XMLDeserializer, Deserializer {
    public final static Find_approvalRequestDeserializer deserializer = new Find_approvalRequestDeserializer();
    public static Find_approvalRequestDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Parses the current element into a fresh object and accepts it only if every attribute is
     * recognised and the children end exactly at the closing tag.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        Find_approvalRequest find_approvalRequest = new Find_approvalRequest();
        Vector usedAttribute = new Vector();

        for (int i = 0; i < token.getAttributeCount(); ++i) {
            Attribute attribute = token.getAttribute(i);
            // Schema-instance attributes such as a type declaration are left out of the list, so
            // they are never reported as unexpected.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                // A separate copy is kept because the worker refills the same token with
                // readToken, and the list must still describe the element's own attributes.
                Attribute attributeCopy = new Attribute();
                attribute.writeTo(attributeCopy);
                usedAttribute.add(attributeCopy);
            }
        }
        int tok;

        try {
            // The worker expects tok to be the type of the first non-whitespace token inside the
            // element, which is either a child start or the end tag.
            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, find_approvalRequest, usedAttribute, true, tok);
            // Token type END_TOKEN here means all children were consumed; anything else is a child that is
            // unknown or out of order.
            if (tok == Tokenizer.END_TOKEN) {
                return find_approvalRequest;
            }
            else {
                // The message names the element the worker stopped on, the first child it could
                // not place in the expected order.
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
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
     * Fills find_approvalRequest from the attributes in usedAttribute and the children that
     * follow, removing each attribute it uses from usedAttribute. It returns the type of the token
     * it stopped on. Setters run only for parts that are present, so absent parts keep whatever
     * the object already held. When checkAttribute is true, any attribute left over is an error.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Find_approvalRequest find_approvalRequest, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String requestName = null;
            TimeInterval timeInterval = null;
            ApprovalRequestStatusArrayList requestStatusArrayList = null;
            String requestorName = null;
            Find_qualifierArrayList find_qualifierArrayList = null;
            String authInfo = null;

            Integer maxRows = null;
            Integer listHead = null;
            Attribute attribute;
            boolean isNotExtension;

            // Takes the first attribute named maxRows with a non-null value and a null or empty
            // namespace. For example, maxRows="10" becomes Integer 10, while a non-numeric value
            // makes new Integer throw and is wrapped below. Removing it keeps it out of the
            // leftover check, and the break means a second maxRows stays in the list.
            for (Iterator maxRowsIterator = usedAttribute.iterator(); maxRowsIterator.hasNext();) {
                attribute = (Attribute) maxRowsIterator.next();
                if (attribute.value != null && "maxRows".equals(attribute.localName) && ((attribute.uri == null || attribute.uri.length() == 0) && "".length() == 0 || attribute.uri != null && attribute.uri.equals(""))) {
                    maxRows = new Integer(org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(attribute.value));
                    find_approvalRequest.setMaxRows(maxRows);
                    maxRowsIterator.remove();
                    break;
                }
            }


            // Same handling as maxRows: the first listHead without a namespace is parsed, set and
            // removed, so only duplicates or unknown attributes remain.
            for (Iterator listHeadIterator = usedAttribute.iterator(); listHeadIterator.hasNext();) {
                attribute = (Attribute) listHeadIterator.next();
                if (attribute.value != null && "listHead".equals(attribute.localName) && ((attribute.uri == null || attribute.uri.length() == 0) && "".length() == 0 || attribute.uri != null && attribute.uri.equals(""))) {
                    listHead = new Integer(org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(attribute.value));
                    find_approvalRequest.setListHead(listHead);
                    listHeadIterator.remove();
                    break;
                }
            }

            // Only the three-argument path passes true; the public six-argument path passes false
            // and leaves leftover attributes in usedAttribute for its caller.
            if (checkAttribute && usedAttribute.size() != 0) {
                // Builds a comma-separated list of the leftovers; two leftovers a and b give "a,
                // b" in the message.
                String attributes = "";
                for (Iterator attributesIterator = usedAttribute.iterator(); attributesIterator.hasNext();) {
                    attribute = (Attribute) attributesIterator.next();
                    if (attributes.length() != 0) {
                        attributes += ", " + attribute.toString();
                    } else {
                        attributes += attribute.toString();
                    }
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
            }

            isNotExtension = false;
            // Loads the token at the current tokenizer position into token so the child checks and
            // child deserializers below see the first child's data.
            dataTokenizer.readToken(token);

            // A child matches either by exact name in the approval namespace, which sets
            // isNotExtension to true, or by a mapping key that pairs the expected name with the
            // element's actual name. The assignment inside the condition keeps isNotExtension in
            // step with the element being checked.
            if ((tok != Tokenizer.END_TOKEN) && ((isNotExtension = ("requestName".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestName"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {

                if (isNotExtension == true) {
                    requestName = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    find_approvalRequest.setRequestName(requestName);
                    // Advancing past whitespace and reloading the token is what lets the next
                    // step's check see the following element.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    requestName = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    find_approvalRequest.setRequestName(requestName);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            if ((tok != Tokenizer.END_TOKEN) && ((isNotExtension = ("timeInterval".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {

                if (isNotExtension == true) {
                    // The nested element is parsed by its own deserializer with the same
                    // tokenizer, token and mapping, so extensions registered for its children also
                    // apply.
                    timeInterval = (TimeInterval) TimeIntervalDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                    find_approvalRequest.setTimeInterval(timeInterval);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    // The mapped deserializer is fetched with the same key that matched in the
                    // condition, so it is the one registered for this element's actual name.
                    timeInterval = (TimeInterval) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    find_approvalRequest.setTimeInterval(timeInterval);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // requestStatus may repeat, and the list is created only on the first match, so with
            // no requestStatus children the list setter is never called.
            if ((tok != Tokenizer.END_TOKEN) && (isNotExtension = ("requestStatus".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestStatus"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {

                // In the extension case, the lookup result is stored in deserializer for the loop
                // body, and the loop ends when neither the name matches nor the mapping has an
                // entry. For example, three requestStatus children give three adds and a list of
                // size 3, and tok then points at the element after them.
                for (; (tok != Tokenizer.END_TOKEN) && (isNotExtension = ("requestStatus".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (deserializer = ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestStatus"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))!=null;  ) {
                    if (requestStatusArrayList == null) {
                        requestStatusArrayList = new ApprovalRequestStatusArrayList();
                    }

                    if (isNotExtension == true) {
                        requestStatusArrayList.add((ApprovalRequestStatus) ApprovalRequestStatusDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
                    } else {
                        requestStatusArrayList.add((ApprovalRequestStatus) deserializer.deserialize(dataTokenizer, token, mapping));
                    }
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
                // The list is set once, after every consecutive requestStatus child has been
                // added.
                find_approvalRequest.setRequestStatusArrayList(requestStatusArrayList);
            }

            if ((tok != Tokenizer.END_TOKEN) && ((isNotExtension = ("requestorName".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "requestorName"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {

                if (isNotExtension == true) {
                    requestorName = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    find_approvalRequest.setRequestorName(requestorName);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    requestorName = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    find_approvalRequest.setRequestorName(requestorName);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // Same repeat handling as requestStatus: consecutive find_qualifier children are
            // gathered into one lazily created list.
            if ((tok != Tokenizer.END_TOKEN) && (isNotExtension = ("find_qualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "find_qualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {

                for (; (tok != Tokenizer.END_TOKEN) && (isNotExtension = ("find_qualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (deserializer = ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "find_qualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))!=null;  ) {
                    if (find_qualifierArrayList == null) {
                        find_qualifierArrayList = new Find_qualifierArrayList();
                    }

                    if (isNotExtension == true) {
                        // Each qualifier is parsed by its own deserializer, which consumes that
                        // child element from the shared tokenizer.
                        find_qualifierArrayList.add((Find_qualifier) Find_qualifierDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
                    } else {
                        find_qualifierArrayList.add((Find_qualifier) deserializer.deserialize(dataTokenizer, token, mapping));
                    }
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
                find_approvalRequest.setFind_qualifierArrayList(find_qualifierArrayList);
            }

            // authInfo is the last expected child; after it, the returned tok must be the end
            // token for the three-argument path to accept the element.
            if ((tok != Tokenizer.END_TOKEN) && ((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {

                if (isNotExtension == true) {
                    authInfo = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    find_approvalRequest.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                    // Returns the same value the final return would, just earlier.
                    return tok;
                } else {
                    authInfo = org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(dataTokenizer, token);
                    find_approvalRequest.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // If a child did not fit the order, tok is still that child's start. For example,
            // authInfo followed by requestName: every step up to authInfo is skipped, authInfo is
            // read, and tok then points at requestName, which the caller reports as unexpected.
            return tok;
        }
        catch (TokenizerException e) {
            // Tokenizer failures while reading children are wrapped so callers handle a single
            // exception type.
            throw new MessageProcessingException(e);
        }
        catch (Exception e) {
            // Other exceptions, such as a number format failure, a failed cast or a failure inside
            // a nested deserializer, are wrapped the same way.
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Entry point that parses the attributes and children into an existing instance and returns
     * the token it stopped on. It does not check for leftover attributes or for a final token of
     * type END_TOKEN; the caller must do both.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Find_approvalRequest find_approvalRequest, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, find_approvalRequest, usedAttribute, false, tok);
    }

    /**
     * Framework entry point: it chooses the extension mapping for this call, then either delegates
     * the whole element or parses it with the built-in rules.
     */
    public java.lang.Object deserialize(Tokenizer dataTokenizer, Token token, java.lang.Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;

        // The endpoint context's mapping is taken first; a client context replaces it only when
        // its own entry is non-null.
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("deserializationMapping");
        }
        // Without a context mapping, the shared default from ExtensionMapping is used, so mapping
        // is never null below.
        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }

        try {
            // A mapping entry keyed by find_approvalRequest and the element's actual qualified
            // name takes over the whole element, and the built-in parse is skipped.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "find_approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "find_approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            }

            // With no such entry, the built-in parse runs with the same mapping, so child-level
            // extensions still apply.
            return deserialize(dataTokenizer, token, mapping);
        }
        catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Returns the fixed mechanism identifier string for this deserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * The body is empty, so any configuration passed in has no effect.
     */
    public void init(Configurable conf) {
    }
}
