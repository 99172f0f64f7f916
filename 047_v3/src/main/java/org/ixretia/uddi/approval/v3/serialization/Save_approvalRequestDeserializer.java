/*
 * Turns a save_approvalRequest XML element into a Save_approvalRequest struct for the wasp
 * serialization framework. The framework enters through the five-argument deserialize. That method
 * picks a mapping from the client or endpoint context and either delegates the element to a
 * registered deserializer or parses it here. Parsing rejects attributes outside the
 * XMLSchema-instance namespace. It then reads the children approvalRequest, message and authInfo
 * in that fixed order, each at most once. approvalRequest is required and is parsed as a nested
 * struct, by ApprovalRequestDeserializer or by a mapped deserializer.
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequest;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Save_approvalRequest;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Save_approvalRequestDeserializer implements XMLDeserializer,  Deserializer {
    /**
     * getInstance returns this shared instance; the class has no other fields, so every call works
     * only on its arguments and locals.
     */
    public static final Save_approvalRequestDeserializer deserializer = new Save_approvalRequestDeserializer();


    public Save_approvalRequestDeserializer() {
    }


    /**
    * Get singleton instance of deserializer
    */
    public static Save_approvalRequestDeserializer getInstance() {
        return deserializer;
    }


    /**
    * Deserializes uddiObject uddi SOAP API
    * @param dataTokenizer Source data
    * @param dataToken Input element token
    * @param mapping Service client/service endpoind mapping
    * @return Save_approvalRequest struct
    */
    public Object deserialize(Tokenizer dataTokenizer, Token dataToken, Map mapping) throws MessageProcessingException {
        Save_approvalRequest save_approvalRequest = new Save_approvalRequest();
        // Collects a fresh copy of each attribute outside the XMLSchema-instance namespace; any
        // collected attribute makes the worker throw, while xsi attributes pass.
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
            // Skips whitespace to the first child token, or END_TOKEN for an empty element, which
            // then fails as missing approvalRequest.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, dataToken, mapping, save_approvalRequest, usedAttribute, true, tok);
            // After the known children, any tok other than END_TOKEN means an element was left unread,
            // such as a duplicate, an unknown name or one out of order.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return save_approvalRequest;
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
     * Tests each field once in the order approvalRequest, message, authInfo and stops at the first
     * element matching none of the fields still ahead. Example with children approvalRequest then
     * authInfo: approvalRequest is parsed, the message test fails on authInfo, authInfo is read
     * and tok reaches END_TOKEN. With only message present, approvalRequest stays null and the
     * missing-element error is thrown.
     */
    private int deserialize(Tokenizer dataTokenizer, Token dataToken, Map mapping, Save_approvalRequest save_approvalRequest, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            ApprovalRequest approvalRequest = null;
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
            // the approvalRequest field QName with the child's own QName. At END_TOKEN the name
            // test is skipped and isNotExtension keeps its old value.
            if ((tok != Tokenizer.END_TOKEN) && (((isNotExtension = ("approvalRequest".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    // Exact-name path: the ApprovalRequestDeserializer singleton parses the nested
                    // element with the same mapping, so its own children can be remapped too.
                    save_approvalRequest.setApprovalRequest(approvalRequest = ((ApprovalRequest)ApprovalRequestDeserializer.getInstance().deserialize(dataTokenizer, dataToken, mapping)));
                    // Moves past the nested element and any whitespace, so tok is the next child's
                    // token or END_TOKEN.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
                else {
                    // Extension path: the deserializer registered for this QName pairing parses
                    // the element. Its result is cast to ApprovalRequest, so any other type ends
                    // as ClassCastException, which the catch below wraps.
                    save_approvalRequest.setApprovalRequest(approvalRequest = ((ApprovalRequest)((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequest"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, dataToken, mapping)));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
            }
            // Unlike approvalRequest, both message paths read plain text with StringDeserializer,
            // so a mapping entry here only widens which element names are accepted.
            if ((tok != Tokenizer.END_TOKEN) && (((isNotExtension = ("message".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "message"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    save_approvalRequest.setMessage(message = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
                else {
                    save_approvalRequest.setMessage(message = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
            }
            // Same rule as message, for authInfo; it is the last child read, so anything after it
            // is left for the caller's END_TOKEN check.
            if ((tok != Tokenizer.END_TOKEN) && (((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                if (isNotExtension) {
                    save_approvalRequest.setAuthInfo(authInfo = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
                else {
                    save_approvalRequest.setAuthInfo(authInfo = StringDeserializer.deserialize(dataTokenizer, dataToken));
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(dataToken);
                }
            }
            // Only approvalRequest is required; message and authInfo may be absent without error.
            if (approvalRequest == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/approval/6.0}approvalRequest).");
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
    * @param save_approvalRequest uddiObject Save_approvalRequest uddiObject to store deserialized data
    * @param tok first token in uddiObject
    * @return token ending current uddiObject (the last input token processed by this deserializer)
    * @exception MessageProcessingException
    */
    public int deserialize(Tokenizer dataTokenizer, Token dataToken, Map mapping, Save_approvalRequest save_approvalRequest, Vector usedAttribute, int tok) throws MessageProcessingException {
        // Runs the same child parse without rejecting attributes and without the leftover-element
        // check; the returned tok tells the caller where parsing stopped.
        return deserialize(dataTokenizer, dataToken, mapping, save_approvalRequest, usedAttribute, false, tok);
    }


    /**
    * Starts wasp deserialization process
    */
    public Object deserialize(Tokenizer tokenizer, Token token, Class clazz, DeserializationContext deserializationContext, DeserializationChain deserializationChain) throws MessageProcessingException {
        Map mapping = null;
        // An endpoint mapping is replaced by a non-null client mapping, and
        // ExtensionMapping.deserializationMapping is used when neither supplies one.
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
            // An entry keyed by the save_approvalRequest QName and the element's actual QName
            // sends the whole element to the registered deserializer, which gets the same mapping
            // for its children.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "save_approvalRequest"), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())))) {
                return ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "save_approvalRequest"), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())))).deserialize(tokenizer, token, mapping);
            } else {
                return deserialize(tokenizer, token, mapping);
            }
        }
        catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * Returns the same fixed mechanism identifier as the other serializers here.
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
