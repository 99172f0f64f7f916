/*
 * Reads an approvalRequestStatus enumeration element back into an ApprovalRequestStatus object.
 * The chain entry deserialize picks a deserialization mapping from the client context, the
 * endpoint context or the static default. It lets a registered deserializer take over when one
 * matches the current element, and otherwise calls the three-argument deserialize. That method
 * gathers every attribute outside the XML Schema instance namespace and passes them to the private
 * deserialize. The private method rejects any such attribute, reads the optional text as the
 * enumeration value and requires the element to end right after it.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.EnumHelper;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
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
import org.ixretia.uddi.client.serialization.Deserializer;

public class ApprovalRequestStatusDeserializer implements XMLDeserializer, Deserializer {

    public static final ApprovalRequestStatusDeserializer deserializer = new ApprovalRequestStatusDeserializer();

    public static ApprovalRequestStatusDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {

        Vector  usedAttribute = new Vector();
        for(int i=0; i < token.getAttributeCount(); i++){
            Attribute attribute = token.getAttribute(i);
            // Attributes in the XML Schema instance namespace, such as xsi:type or xsi:nil, are
            // left out, so they never trigger the unexpected-attribute error.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                    Attribute copiedAttribute = new Attribute();
                // Each kept attribute is written into a new Attribute object, and it is that new
                // object that is stored, not the one held by the token.
                attribute.writeTo(copiedAttribute);
                usedAttribute.add(copiedAttribute);
                }
            }
        return deserialize(dataTokenizer, token, mapping, usedAttribute, true);
    }

    private org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Vector usedAttribute, boolean checkatt) throws MessageProcessingException {
        try {
	        org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus uddiObject = null;
            org.ixretia.uddi.client.serialization.Deserializer deserializer = null;
            Attribute attribute = null;
            // With checkatt true, any collected attribute fails the parse. Two attributes appear
            // in the message as their two toString forms joined by a comma and a space.
            if (checkatt && usedAttribute.size() != 0) {
		String attribStr = "";
                for(java.util.Iterator iterator = usedAttribute.iterator();iterator.hasNext();){
                    attribute = (Attribute)iterator.next();
                    if (attribStr.length() != 0) {
                        attribStr += ", " +  attribute.toString();
                } else {
                    attribStr += attribute.toString();
                    }
                }
                throw new org.garnetor.xmlrpc.MessageProcessingException("Unexpected input attribute(s) " + attribStr + " in " + token.toString());
            }
            // The tokenizer stands on the start token; this reads the token after it, which is
            // either text content or the end of the element.
            int tok = dataTokenizer.next();
            uddiObject = null;
            // Text content is optional. When the next token is not CONTENT, uddiObject stays null, so an
            // element with no content yields null.
            if (tok == Tokenizer.CONTENT) {
                    String w_enum = dataTokenizer.readContent();
                    // The enumeration class is resolved on first use and then reused from the
                    // static field. A failed resolution raises NoClassDefFoundError, an Error that
                    // the catch clauses below do not intercept, since they catch only Exception.
                    // EnumHelper then maps the text to the enumeration.
                    uddiObject = (org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus) EnumHelper.deserializeEnumeration((approvalRequestStatusClass == null ? (approvalRequestStatusClass = classForName("org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus")) : approvalRequestStatusClass), w_enum, new org.garnetor.xml.schema.Type(new javax.xml.namespace.QName("enumeration")));
                // Whitespace tokens after the content are skipped, so whitespace before the end
                // tag is accepted.
                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                }
            // Anything other than token END_TOKEN after the optional content is rejected, e.g. a nested
            // child element.
            if (tok != Tokenizer.END_TOKEN) {
                throw new org.garnetor.xmlrpc.MessageProcessingException("Unexpected input element {"+ dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
              }
            return uddiObject;
        } catch (IOException e) {
            // Tokenizer failures, I/O failures and any other exception are all rethrown as
            // MessageProcessingException, so callers handle a single checked type.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (java.lang.Exception e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        }
    }

    /**
     * Runs with checkatt false, so attributes in usedAttribute are not rejected.
     */
    public void deserialize(Tokenizer dataTokenizer, Token token, Map mapping, org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus approvalRequestStatus, Vector usedAttribute) throws MessageProcessingException {
        deserialize(dataTokenizer, token, mapping,usedAttribute, false);
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class type, DeserializationContext context, DeserializationChain next) throws MessageProcessingException {
        Map mapping = null;
        org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
        if (serviceEndpointContext != null){
            mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
        }
        org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null){
            mapping = (Map) serviceClientContext.getContextData().get("deserializationMapping");
        }
        if (mapping == null){
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.deserializationMapping;
        }
        try {
            // The override key pairs the schema type QName approvalRequestStatus with the name of
            // the element actually being read. An entry can therefore apply to a status child
            // alone and not to other elements of the same type.
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0","approvalRequestStatus"),new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
            {
                // The registered deserializer receives the same tokenizer, token and mapping, and
                // its result is returned unchanged.
                return ((org.ixretia.uddi.client.serialization.Deserializer)mapping.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0","approvalRequestStatus"),new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            }
            else
            {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    static Class classForName(String s)
    {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy
            // class lookup can sit inline inside an expression.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Lazily resolved class of the enumeration being deserialized
    static Class approvalRequestStatusClass;

}
