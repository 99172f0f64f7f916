package org.ixretia.uddi.client.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * The steps every structure serializer and deserializer shares: choosing the mapping of the
 * current call, writing a value through the serializer mapped for its class, finding the
 * deserializer of the element at hand, and keeping the attributes not read yet.
 */
public final class SerializationSupport {

    public static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    private SerializationSupport() {
    }

    /**
     * The serialization mapping of the current call: the client context's, else the endpoint
     * context's, else the given default.
     */
    public static Map serializationMapping(Map defaultMapping) {
        return contextMapping("serializationMapping", defaultMapping);
    }

    /**
     * The deserialization mapping of the current call: the client context's, else the endpoint
     * context's, else the given default.
     */
    public static Map deserializationMapping(Map defaultMapping) {
        return contextMapping("deserializationMapping", defaultMapping);
    }

    private static Map contextMapping(String name, Map defaultMapping) {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get(name);
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get(name) != null) {
            mapping = (Map) serviceClientContext.getContextData().get(name);
        }
        return mapping == null ? defaultMapping : mapping;
    }

    /**
     * Writes the value as the declared element, through the serializer the mapping gives for the
     * value's class there, else through the default serializer. A null value writes nothing.
     */
    public static void serialize(TokenWriter dataWriter, Object value, String namespace, String localName,
                                 Serializer defaultSerializer, Map mapping) throws MessageCreatingException {
        if (value == null) {
            return;
        }
        SerializationMappingValue mapped = mapping == null ? null : (SerializationMappingValue) mapping.get(
                new SerializationMappingKey(value.getClass().getName(), new QName(namespace, localName)));
        if (mapped != null) {
            mapped.getSerializer().serialize(dataWriter, value, mapped.getElement().getNamespaceURI(),
                                             mapped.getElement().getLocalPart(), mapping);
        } else {
            defaultSerializer.serialize(dataWriter, value, namespace, localName, mapping);
        }
    }

    /**
     * Writes every element of the list as the declared element.
     */
    public static void serializeAll(TokenWriter dataWriter, Iterator values, String namespace, String localName,
                                    Serializer defaultSerializer, Map mapping) throws MessageCreatingException {
        while (values.hasNext()) {
            serialize(dataWriter, values.next(), namespace, localName, defaultSerializer, mapping);
        }
    }

    /**
     * Writes every string of the list as a simple element.
     */
    public static void serializeStrings(TokenWriter dataWriter, Iterator values, String namespace, String localName)
            throws MessageCreatingException {
        while (values.hasNext()) {
            StringSerializer.serialize(dataWriter, (String) values.next(), namespace, localName);
        }
    }

    /**
     * The deserializer of the element the tokenizer stands on, when that element may stand where
     * {namespace}localName is declared: the default deserializer for the declared element itself,
     * the mapped one for an element the mapping puts in its place, else null.
     */
    public static Deserializer getDeserializer(Tokenizer dataTokenizer, Map mapping, String namespace,
                                               String localName, Deserializer defaultDeserializer)
            throws TokenizerException {
        if (dataTokenizer.currentState() != Tokenizer.START_TOKEN) {
            return null;
        }
        String actualNamespace = dataTokenizer.getNamespace() == null ? "" : dataTokenizer.getNamespace();
        if (localName.equals(dataTokenizer.getLocalName()) && namespace.equals(actualNamespace)) {
            return defaultDeserializer;
        }
        if (mapping == null) {
            return null;
        }
        return (Deserializer) mapping.get(new DeserializationMappingKey(new QName(namespace, localName),
                                                                        new QName(actualNamespace,
                                                                                  dataTokenizer.getLocalName())));
    }

    /**
     * Tells whether the tokenizer stands on the start of {namespace}localName.
     */
    public static boolean isElement(Tokenizer dataTokenizer, String namespace, String localName)
            throws TokenizerException {
        return dataTokenizer.currentState() == Tokenizer.START_TOKEN
               && localName.equals(dataTokenizer.getLocalName())
               && namespace.equals(dataTokenizer.getNamespace() == null ? "" : dataTokenizer.getNamespace());
    }

    /**
     * Moves to the next token that is not whitespace and reads it into token.
     *
     * @return the state of that token
     */
    public static int next(Tokenizer dataTokenizer, Token token) throws TokenizerException, IOException {
        int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
        dataTokenizer.readToken(token);
        return tok;
    }

    /**
     * Copies the attributes of the start token, but the xsi ones, since later reads overwrite
     * the token.
     */
    public static Vector readAttributes(Token token) {
        Vector usedAttribute = new Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            if (!XSI_NS.equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }
        return usedAttribute;
    }

    /**
     * Takes the attribute {namespace}localName out of the list.
     *
     * @return its value, or null when it is not there
     */
    public static String takeAttribute(Vector usedAttribute, String namespace, String localName) {
        for (Iterator it = usedAttribute.iterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            String uri = attribute.uri == null ? "" : attribute.uri;
            if (localName.equals(attribute.localName) && namespace.equals(uri)) {
                it.remove();
                return attribute.value;
            }
        }
        return null;
    }

    /**
     * Refuses the attributes left in the list: the element does not declare them.
     */
    public static void checkAttributes(Vector usedAttribute, Token token) throws MessageProcessingException {
        if (usedAttribute.size() == 0) {
            return;
        }
        StringBuffer attributes = new StringBuffer();
        for (Iterator it = usedAttribute.iterator(); it.hasNext();) {
            if (attributes.length() != 0) {
                attributes.append(", ");
            }
            attributes.append(it.next().toString());
        }
        throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
    }

    /**
     * The fault for an element that may not stand where the tokenizer is.
     */
    public static MessageProcessingException unexpectedElement(Tokenizer dataTokenizer) {
        try {
            return new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}"
                                                  + dataTokenizer.getLocalName());
        } catch (TokenizerException e) {
            return new MessageProcessingException(e);
        }
    }

    /**
     * The fault for a required element that is not there.
     */
    public static MessageProcessingException missingElement(String namespace, String localName) {
        return new MessageProcessingException("Missing required input element {" + namespace + "}" + localName);
    }

    /**
     * Reads the element the framework hands over (the entry of an XMLDeserializer): through the
     * deserializer the mapping puts in place of the declared element, else the default one.
     */
    public static Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping, String namespace,
                                     String localName, Deserializer defaultDeserializer)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = getDeserializer(dataTokenizer, mapping, namespace, localName,
                                                        defaultDeserializer);
            return (deserializer == null ? defaultDeserializer : deserializer).deserialize(dataTokenizer, token,
                                                                                          mapping);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }
}
