/*
 * Reads an approve element from a token stream into an Approve object. The framework entry point
 * picks a mapping table from the endpoint context, the client context or ExtensionMapping. It then
 * either hands the element to a mapped deserializer or parses the element itself. Parsing collects
 * the element's non-xsi attributes and rejects the element if any remain, reads an
 * approvalEntitiesDetail child and then an optional requestorName child in that fixed order, and
 * finally requires the closing tag. The mapping can register a deserializer under a pair of
 * expected and actual element names, which lets a differently named element stand in for either
 * child.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.ixretia.uddi.approval.production.v3.struct.Approve;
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
import org.ixretia.uddi.approval.v3.serialization.ApprovalEntitiesDetailDeserializer;
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ApproveDeserializer implements XMLDeserializer, Deserializer {
    /**
     * One shared instance serves all calls; parse state lives only in locals and in the token
     * passed in.
     */
    public static final ApproveDeserializer deserializer = new ApproveDeserializer();

    public static ApproveDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Parses a complete approve element whose start tag is in token and leaves the tokenizer at
     * its end tag. The mapping decides which child elements alternative deserializers may read.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        Approve uddiObject = new Approve();
        // Attributes are copied because later readToken calls overwrite token. Attributes in the
        // XML Schema instance namespace are left out, so they are tolerated.
        Vector usedAttribute = new Vector();
        for (int n = 0; n < token.getAttributeCount(); n++) {
            Attribute attribute = token.getAttribute(n);
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute localCopy = new Attribute();
                attribute.writeTo(localCopy);
                usedAttribute.add(localCopy);
            }
        }
        try {
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // checkAttribute is true here, so any attribute collected above makes the element
            // invalid.
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // 3 is the tokenizer's end-element token type
            if (tok != Tokenizer.END_TOKEN) {
                // Reached when a child follows the recognised ones. For example, with
                // approvalEntitiesDetail followed by an unknown foo, both child steps finish with
                // foo current, tok is not the end tag, and the message names foo with its
                // namespace.
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" +
                        dataTokenizer.getLocalName());
            }
            return uddiObject;
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Reads the children of an approve element into uddiObject, starting from the token type tok
     * that the caller already peeked. It returns the type of the token it stopped at, so the
     * caller can check for the end tag. Children are matched strictly in schema order, and an
     * unrecognised child is not consumed.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Approve uddiObject, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            ApprovalEntitiesDetail approvalEntitiesDetailField = null;
            String requestorNameField = null;
            // Only the top-level entry sets checkAttribute; the public six-argument overload skips
            // this check and leaves attribute handling to its caller.
            if (checkAttribute) {
                if (usedAttribute.size() != 0) {
                    String attributes = "";
                    for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext(); ) {
                        Attribute attribute = (Attribute) iterator.next();
                        if (attributes.length() != 0) {
                            attributes += ", " + attribute.toString();
                        } else {
                            attributes += attribute.toString();
                        }
                    }
                    throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
                }
            }
            boolean isNamespaceMatched = false;
            // Refreshes token from the tokenizer's current position, so a child deserializer
            // receives that child's start tag.
            dataTokenizer.readToken(token);
            if (tok != Tokenizer.END_TOKEN) {
                // isNamespaceMatched is true only for approvalEntitiesDetail in the approval 5.0
                // namespace. Otherwise the mapping is asked whether the current element name is
                // registered as a substitute for that expected name.
                if ((isNamespaceMatched = ("approvalEntitiesDetail".equals(dataTokenizer.getLocalName()) &&
                        "http://ixretia.com/uddi/approval/5.0".equals(dataTokenizer.getNamespace()))) ||
                        mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi" +
                                "/approval/5.0", "approvalEntitiesDetail"), new QName(dataTokenizer.getNamespace(),
                                dataTokenizer.getLocalName())))) {
                    if (isNamespaceMatched) {
                        approvalEntitiesDetailField = (ApprovalEntitiesDetail) ApprovalEntitiesDetailDeserializer
                                .getInstance().deserialize(dataTokenizer, token, mapping);
                        uddiObject.setApprovalEntitiesDetail(approvalEntitiesDetailField);
                        // After each child the next non-whitespace token is peeked and token is
                        // refreshed, so the next step sees the following sibling or the end tag.
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        // A mapped substitute must produce an ApprovalEntitiesDetail; otherwise
                        // the cast fails and the catch below reports it as
                        // MessageProcessingException.
                        approvalEntitiesDetailField = (ApprovalEntitiesDetail) ((Deserializer) mapping.get(new
                                DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/5.0"
                                , "approvalEntitiesDetail"), new QName(dataTokenizer.getNamespace(),
                                dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                        uddiObject.setApprovalEntitiesDetail(approvalEntitiesDetailField);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }

            if (tok != Tokenizer.END_TOKEN) {
                // requestorName lives in the approval_production namespace, not the approval
                // namespace used for approvalEntitiesDetail. A mapped requestorName is read by its
                // registered deserializer.
                if ((isNamespaceMatched = ("requestorName".equals(dataTokenizer.getLocalName()) &&
                        "http://ixretia.com/uddi/approval_production/5.0".equals(dataTokenizer.getNamespace()))) ||
                        mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi" +
                                "/approval_production/5.0", "requestorName"), new QName(dataTokenizer.getNamespace(),
                                dataTokenizer.getLocalName())))) {
                    if (isNamespaceMatched) {
                        // Without a mapping, the content of requestorName is read as a plain
                        // string.
                        requestorNameField = StringDeserializer.deserialize(dataTokenizer, token);
                        uddiObject.setRequestorName(requestorNameField);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        requestorNameField = (String) ((Deserializer) mapping.get(new
                                DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval_production/5.0"
                                , "requestorName"), new QName(dataTokenizer.getNamespace(),
                                dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                        uddiObject.setRequestorName(requestorNameField);
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }

            // approvalEntitiesDetail is required and requestorName is optional. So an approve that
            // holds only requestorName, or holds its children in reverse order, fails here:
            // requestorName is read, and the detail field is still null.
            if (approvalEntitiesDetailField == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi" +
                        "/approval/5.0}approvalEntitiesDetail).");
            }

            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Lets other code fill an Approve it created, without the attribute check. It returns the
     * stopping token type and does not verify the end tag itself.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Approve uddiObject, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, false, tok);
    }

    /**
     * A mapping from the client context overrides one from the endpoint context, and
     * ExtensionMapping is the fallback when neither supplies a table. The approve key is checked
     * against the current element name, so a substitute registered for approve takes over the
     * whole element.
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
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi" +
                    "/approval_production/5.0", "approve"), new QName(dataTokenizer.getNamespace(),
                    dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com" +
                        "/uddi/approval_production/5.0"
                        , "approve"), new QName(dataTokenizer.getNamespace(),
                        dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return (deserialize(dataTokenizer, token, mapping));
            }
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Returns the same mechanism string as ApproveSerializer.getMechanismType.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * No configuration is read; the shared instance is used as it is.
     */
    public void init(Configurable conf) {
    }
}
