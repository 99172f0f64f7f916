/*
 * Turns an XML element whose text is an enumeration value into an ApprovalRequestAction, or into
 * null when the element is empty. The framework entry picks a mapping from the current endpoint or
 * client context, falling back to ExtensionMapping, and hands the element to a Deserializer
 * registered for it; otherwise it uses the three-argument reader here. That reader collects the
 * attributes outside the xsi namespace and passes them to the private reader. The private reader
 * rejects them, reads at most one content token and requires the element's end token next.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.EnumHelper;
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
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestAction;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Reads a action element whose text content is an enumeration value.
 */
public class ApprovalRequestActionDeserializer implements XMLDeserializer, Deserializer {
    public ApprovalRequestActionDeserializer() {
    }

    /**
     * Shared instance returned by getInstance; the class has no instance fields, so one object
     * serves every call.
     */
    public static final ApprovalRequestActionDeserializer deserializer = new ApprovalRequestActionDeserializer();

    public static ApprovalRequestActionDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Attributes in the XML Schema instance namespace, such as xsi:type or xsi:nil, are left out
     * so they never count as unexpected. Each other attribute is copied into a new Attribute
     * before it is listed.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        Vector usedAttribute = new Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }
        return deserialize(dataTokenizer, token, mapping, usedAttribute, true);
    }

    /**
     * With checkAttribute true, any attribute left in usedAttribute is an error. Otherwise the
     * element must hold either one CONTENT token followed by its end tag, or its end tag at once.
     */
    private ApprovalRequestAction deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Vector usedAttribute, boolean checkAttribute) throws MessageProcessingException {
        int tok;
        try {
            Deserializer deserializer = null;
            ApprovalRequestAction entity = null;
            if (checkAttribute) {
                if (usedAttribute.size() != 0) {
                    String attributes = "";
                    Iterator iterator = usedAttribute.iterator();
                    while (iterator.hasNext()) {
                        Attribute attribute = (Attribute)iterator.next();
                        // The separator goes only between items, so two attributes A and B give
                        // "A, B", and a single one gives its text with no leading comma.
                        if (attributes.length() != 0) {
                            attributes = attributes + ", " + attribute.toString();
                        } else {
                            attributes += attribute.toString();
                        }
                    }
                    throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
                }
            }
            // First token after the start tag: CONTENT when the element has text, END_TOKEN for an
            // empty element such as <action/>.
            tok = dataTokenizer.next();
            // Content is read and mapped to a ApprovalRequestAction only for token code CONTENT. If the first
            // token is code END_TOKEN, no value is read and null is returned.
            if (tok == Tokenizer.CONTENT) {
                String value = dataTokenizer.readContent();
                Type type = new Type(new QName("enumeration"));
                // EnumHelper maps the text onto the matching ApprovalRequestAction value, with a
                // plain enumeration type built here as the schema type.
                entity = (ApprovalRequestAction)EnumHelper.deserializeEnumeration(org.ixretia.uddi.approval.v3.struct.ApprovalRequestAction.class, value, type);
                        // nastavy hodnotu
                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            }
            // Anything other than the end tag at this point, such as a child element, rejects the
            // input, and the message names the element the tokenizer now stands on.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return entity;
        } catch (IOException e) {
            // I/O and tokenizer failures, and other exceptions raised while reading or mapping the
            // value, reach the caller as a MessageProcessingException.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Reads the same content with checkAttribute false, so any attributes in usedAttribute are not
     * rejected here.
     */
    public void deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestAction action, Vector usedAttribute) throws MessageProcessingException {
        deserialize(dataTokenizer, token, mapping, usedAttribute, false);
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;
        // Mapping precedence: the endpoint context's deserializationMapping is taken first, a
        // non-null one in the client context replaces it, and
        // ExtensionMapping.deserializationMapping is used when neither gives one.
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
            mapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }
        try {
            // The key pairs the declared action element name with the name of the element the
            // tokenizer is on. When the mapping holds that pair, its Deserializer reads the
            // element in place of this class.
            if (mapping.containsKey(new DeserializationMappingKey(
                new QName("http://ixretia.com/uddi/approval/6.0", "action"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer)mapping.get(new DeserializationMappingKey(
                    new QName("http://ixretia.com/uddi/approval/6.0", "action"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
                        .deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Matches the mechanism string of ApprovalRequestActionSerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
