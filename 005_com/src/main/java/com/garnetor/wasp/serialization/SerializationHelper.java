package com.garnetor.wasp.serialization;

import com.garnetor.debug.Category;
import com.garnetor.xml.TokenPool;
import com.ixretia.wasp.rpc.XMLExceptionDeserializer;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Entry points the serializers use to write and read nested values: each call looks up the chain
 * for the value's class and schema type in the context and runs its first serializer or
 * deserializer. Also holds small helpers for the XML attributes (id, href, xsi:type, xsi:nil)
 * the serializers read and write.
 */
public final class SerializationHelper {

    /**
     * Category for debug output of the serialization framework.
     */
    public static final Category dcat = Category.getCategory("com.garnetor.wasp.serialization.debug");

    /**
     * Mechanism type of the literal XML serializers.
     */
    private static final String XML_MECHANISM = "ixretia:xmlser/1.0";

    /**
     * Namespace of the XML Schema instance attributes.
     */
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Older XML Schema instance namespaces, still accepted when reading.
     */
    private static final String[] OLD_XSI_NS = {
        "http://www.w3.org/2000/10/XMLSchema-instance", "http://www.w3.org/1999/XMLSchema-instance"
    };

    /**
     * Namespace of the DIME reference attribute.
     */
    private static final String DIME_REFERENCE_NS = "http://schemas.xmlsoap.org/ws/2002/04/reference/";

    /**
     * Finds the schema type the value is written as when it differs from the declared one.
     */
    private static final PolymorphismHelper polymorphismHelper = new PolymorphismHelper();

    /**
     * Reads faults in place of the last deserializer of a chain.
     */
    private static final XMLExceptionDeserializer xmlExceptionDeserializer = new XMLExceptionDeserializer();

    private SerializationHelper() {
    }

    /**
     * Writes a value as the current member with the encoded serializers, then moves the context
     * to the next member.
     *
     * @param dataWriter the writer
     * @param data the value, may be null
     * @param arrayPos the position in an array, or null
     * @param context the serialization context
     * @return the next member, or null when there is none
     * @throws MessageCreatingException if the value cannot be written
     */
    public static Member serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos,
            SerializationContext context) throws MessageCreatingException {
        Type originalType = replaceBySubtype(context, data);
        SerializationChain chain = context.getSerializationChain(data == null ? null : data.getClass());
        try {
            Serializer serializer = (Serializer) chain.getNextSerializerAs(Deserializer.MECHANISM_TYPE);
            serializer.serialize(dataWriter, data, arrayPos, context, chain);
        } finally {
            context.releaseSerializationChain(chain);
            if (originalType != null) {
                context.replaceTopMemberType(originalType);
            }
        }
        return context.nextMember();
    }

    /**
     * Writes a value as the current schema construct with the literal XML serializers, then
     * moves the context to the next construct.
     *
     * @param dataWriter the writer
     * @param data the value, may be null
     * @param context the serialization context
     * @throws MessageCreatingException if the value cannot be written
     */
    public static void serialize(TokenWriter dataWriter, Object data, SerializationContext context)
            throws MessageCreatingException {
        Type originalType = replaceBySubtype(context, data);
        SerializationChain chain = context.getSerializationChain(data == null ? null : data.getClass());
        try {
            XMLSerializer serializer = (XMLSerializer) chain.getNextSerializerAs(XML_MECHANISM);
            serializer.serialize(dataWriter, data, context, chain);
        } finally {
            context.releaseSerializationChain(chain);
            if (originalType != null) {
                context.replaceTopMemberType(originalType);
            }
        }
        context.nextSchemaConstruct();
    }

    /**
     * Registers the objects a value references with the context, using the first serializer of
     * its chain, whatever its mechanism. The context is not moved.
     *
     * @param data the value, may be null
     * @param context the serialization context
     * @throws MessageCreatingException if the value cannot be walked
     */
    public static void grabReferences(Object data, SerializationContext context)
            throws MessageCreatingException {
        if (data == null) {
            return;
        }
        Type originalType = replaceBySubtype(context, data);
        SerializationChain chain = context.getSerializationChain(data.getClass());
        try {
            if (!chain.hasMoreSerializers()) {
                return;
            }
            javax.xml.rpc.encoding.Serializer first = ((SerializationChainImpl) chain).peekNextSerializer();
            if (first instanceof Serializer) {
                Serializer serializer = (Serializer) chain.getNextSerializerAs(first.getMechanismType());
                serializer.grabReferences(data, context, chain);
            } else if (first instanceof XMLSerializer) {
                XMLSerializer serializer = (XMLSerializer) chain.getNextSerializerAs(first.getMechanismType());
                serializer.grabReferences(data, context, chain);
            }
        } finally {
            context.releaseSerializationChain(chain);
            if (originalType != null) {
                context.replaceTopMemberType(originalType);
            }
        }
    }

    /**
     * Reads the element the encoding tokenizer stands on as the next schema construct of that
     * name.
     *
     * @param dataTokenizer the tokenizer standing on the element
     * @param targetClass the class the value is read as
     * @param context the deserialization context
     * @return the value, or a reference resolved later
     * @throws MessageProcessingException if the value cannot be read
     */
    public static Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass,
            DeserializationContext context) throws MessageProcessingException {
        return deserialize(dataTokenizer, targetClass, context, null);
    }

    /**
     * Reads the element the encoding tokenizer stands on as the next schema construct of that
     * name, with the object that contains it on the stack of deserialized objects.
     *
     * @param dataTokenizer the tokenizer standing on the element
     * @param targetClass the class the value is read as
     * @param context the deserialization context
     * @param parent the object the value belongs to, or null
     * @return the value, or a reference resolved later
     * @throws MessageProcessingException if the value cannot be read
     */
    public static Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass,
            DeserializationContext context, Object parent) throws MessageProcessingException {
        String namespaceURI = dataTokenizer.getTokenNamespaceURI();
        String name = dataTokenizer.getTokenName();
        if (context.nextSchemaConstruct(namespaceURI, name) == null) {
            throw new MessageProcessingException("Unexpected element {" + namespaceURI + "}" + name);
        }
        if (parent == null) {
            return deserializeElement(dataTokenizer, targetClass, context, true);
        }
        context.pushDeserializedObject(parent);
        try {
            return deserializeElement(dataTokenizer, targetClass, context, true);
        } finally {
            context.popDeserializedObject();
        }
    }

    /**
     * Reads the element the encoding tokenizer stands on as the current schema construct.
     *
     * @param dataTokenizer the tokenizer standing on the element
     * @param targetClass the class the value is read as
     * @param context the deserialization context
     * @param bindId whether a value carrying an id is bound to it in the context
     * @return the value, or a reference resolved later
     * @throws MessageProcessingException if the value cannot be read
     */
    public static Object deserializeElement(EncodingTokenizer dataTokenizer, Class targetClass,
            DeserializationContext context, boolean bindId) throws MessageProcessingException {
        String id = bindId ? dataTokenizer.getID() : null;
        // a value whose xsi:type names a type derived from the declared one, of a subclass of the
        // target class (a bean in an anyType item), is read as that type and class
        Type originalType = null;
        Type xsiType = getXsiType(dataTokenizer, context);
        Class subclass = getSubclass(xsiType, targetClass, context);
        if (subclass != null) {
            originalType = context.replaceTopMemberType(xsiType);
            targetClass = subclass;
        }
        DeserializationChain chain = context.getDeserializationChain(targetClass);
        Object ret;
        try {
            Deserializer deserializer = (Deserializer) chain.getNextDeserializerAs(Deserializer.MECHANISM_TYPE);
            ret = deserializer.deserialize(dataTokenizer, targetClass, context, chain);
        } finally {
            context.releaseDeserializationChain(chain);
            if (originalType != null) {
                context.replaceTopMemberType(originalType);
            }
        }
        if (id != null) {
            context.setReferencedValue(id, ret);
        }
        return ret;
    }

    /**
     * Reads the element whose start token was just read as the next schema construct of that
     * name. The tokenizer is left on the end tag of the element.
     *
     * @param dataTokenizer the tokenizer standing on the start tag
     * @param token the start token
     * @param targetClass the class the value is read as
     * @param context the deserialization context
     * @return the value, or a reference resolved later
     * @throws MessageProcessingException if the value cannot be read
     */
    public static Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass,
            DeserializationContext context) throws MessageProcessingException {
        if (context.nextSchemaConstruct(token.getNamespace(), token.getLocalName()) == null) {
            throw new MessageProcessingException("Unexpected element {" + token.getNamespace() + "}"
                    + token.getLocalName());
        }
        return deserializeElement(dataTokenizer, token, targetClass, context);
    }

    /**
     * Reads the element the tokenizer stands on as the current schema construct; its start tag is
     * read into the given token first. The tokenizer is left on the end tag of the element.
     *
     * @param dataTokenizer the tokenizer standing on the start tag
     * @param token the token the start tag is read into
     * @param targetClass the class the value is read as
     * @param context the deserialization context
     * @return the value, or a reference resolved later
     * @throws MessageProcessingException if the value cannot be read
     */
    public static Object deserializeCurrent(Tokenizer dataTokenizer, Token token, Class targetClass,
            DeserializationContext context) throws MessageProcessingException {
        try {
            dataTokenizer.readToken(token);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
        return deserializeElement(dataTokenizer, token, targetClass, context);
    }

    /**
     * Reads the element whose start token was just read as the current schema construct, with
     * the literal XML deserializers. The tokenizer is left on the end tag of the element.
     *
     * @param dataTokenizer the tokenizer standing on the start tag
     * @param token the start token
     * @param targetClass the class the value is read as
     * @param context the deserialization context
     * @return the value, or a reference resolved later
     * @throws MessageProcessingException if the value cannot be read
     */
    public static Object deserializeElement(Tokenizer dataTokenizer, Token token, Class targetClass,
            DeserializationContext context) throws MessageProcessingException {
        DeserializationChain chain = context.getDeserializationChain(targetClass);
        try {
            XMLDeserializer deserializer = (XMLDeserializer) chain.getNextDeserializerAs(XML_MECHANISM);
            return deserializer.deserialize(dataTokenizer, token, targetClass, context, chain);
        } finally {
            context.releaseDeserializationChain(chain);
        }
    }

    /**
     * Reads a fault detail element as an exception: like {@link #deserializeElement(Tokenizer,
     * Token, Class, DeserializationContext)}, but the last deserializer of the chain is the
     * exception deserializer.
     *
     * @param dataTokenizer the tokenizer standing on the start tag
     * @param token the start token
     * @param targetClass the exception class
     * @param context the deserialization context
     * @return the exception
     * @throws MessageProcessingException if the fault cannot be read
     */
    public static Exception deserializeFaultElement(Tokenizer dataTokenizer, Token token, Class targetClass,
            DeserializationContext context) throws MessageProcessingException {
        DeserializationChain chain = context.getDeserializationChain(targetClass);
        try {
            ((DeserializationChainImpl) chain).replaceLast(xmlExceptionDeserializer);
            XMLDeserializer deserializer = (XMLDeserializer) chain.getNextDeserializerAs(XML_MECHANISM);
            return (Exception) deserializer.deserialize(dataTokenizer, token, targetClass, context, chain);
        } finally {
            context.releaseDeserializationChain(chain);
        }
    }

    /**
     * Moves the tokenizer past whitespace text.
     *
     * @param tokenizer the tokenizer
     * @return the type of the first event that is not whitespace text
     * @throws TokenizerException if the XML is malformed
     * @throws IOException if reading fails
     */
    public static byte nextNonWhitespace(Tokenizer tokenizer) throws TokenizerException, IOException {
        byte state = tokenizer.next();
        while (state == Tokenizer.CONTENT && tokenizer.whitespaceContent()) {
            state = tokenizer.next();
        }
        return state;
    }

    /**
     * Reads the text content of the element the tokenizer stands on. The tokenizer is left on the
     * first event after the text.
     *
     * @param tokenizer the tokenizer standing on the start tag
     * @return the text, or null when the element starts with no text
     * @throws TokenizerException if the XML is malformed
     * @throws IOException if reading fails
     */
    public static String readTextContent(Tokenizer tokenizer) throws TokenizerException, IOException {
        StringBuffer text = null;
        while (tokenizer.next() == Tokenizer.CONTENT) {
            if (text == null) {
                text = new StringBuffer();
            }
            text.append(tokenizer.readContent());
        }
        return text == null ? null : text.toString();
    }

    /**
     * Tells whether the start token is marked nil (xsi:nil, or xsi:null of older schema
     * versions).
     *
     * @param token the start token
     * @return true for a nil element
     */
    public static boolean isNil(Token token) {
        if (isTrue(token.getAttributeValue(XSI_NS, "nil"))) {
            return true;
        }
        if (isTrue(token.getAttributeValue(XSI_NS, "null"))) {
            return true;
        }
        for (int i = 0; i < OLD_XSI_NS.length; i++) {
            if (isTrue(token.getAttributeValue(OLD_XSI_NS[i], "null"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTrue(String value) {
        return "true".equals(value) || "1".equals(value);
    }

    /**
     * Fails when a nil element was read for a construct that may not be nil.
     *
     * @param construct the schema construct of the element
     * @param token the start token, used in the message
     * @throws MessageProcessingException if the construct is not nillable
     */
    public static void assertCanBeNil(SchemaConstruct construct, Token token) throws MessageProcessingException {
        if (construct instanceof Member && !((Member) construct).isNillable()) {
            throw new MessageProcessingException("Element {" + token.getNamespace() + "}"
                    + token.getLocalName() + " is nil but its schema does not allow nil");
        }
    }

    /**
     * Returns the id attribute of the start token.
     *
     * @param token the start token
     * @return the id, or null
     */
    public static String getId(Token token) {
        return token.getAttributeValue(null, "id");
    }

    /**
     * Returns the href attribute of the start token.
     *
     * @param token the start token
     * @return the reference, or null
     */
    public static String getReference(Token token) {
        return token.getAttributeValue(null, "href");
    }

    /**
     * Returns the DIME reference (location attribute) of the start token.
     *
     * @param token the start token
     * @return the reference, or null
     */
    public static String getDimeReference(Token token) {
        return token.getAttributeValue(DIME_REFERENCE_NS, "location");
    }

    /**
     * Returns the xsi:type of the start token, resolved in the scope of the element.
     *
     * @param tokenizer the tokenizer standing on the start tag
     * @param token the start token
     * @return the type name, or null when the element has no xsi:type
     */
    public static QName getXsiType(Tokenizer tokenizer, Token token) {
        String type = token.getAttributeValue(XSI_NS, "type");
        for (int i = 0; type == null && i < OLD_XSI_NS.length; i++) {
            type = token.getAttributeValue(OLD_XSI_NS[i], "type");
        }
        if (type == null) {
            return null;
        }
        return tokenizer.parseQName(type);
    }

    /**
     * Writes the xsi:type attribute naming the given type on the element just opened.
     *
     * @param dataWriter the writer
     * @param name the name of the schema type
     * @throws IOException if writing fails
     */
    public static void writeXsiType(TokenWriter dataWriter, QName name) throws IOException {
        String prefix = dataWriter.getPrefixForNamespace(name.getNamespaceURI());
        String value = (prefix == null || prefix.length() == 0)
                ? name.getLocalPart() : prefix + ":" + name.getLocalPart();
        dataWriter.writeAttribute(XSI_NS, "type", value);
    }

    /**
     * Writes an empty element marked xsi:nil.
     *
     * @param dataWriter the writer
     * @param name the element name
     * @throws IOException if writing fails
     */
    public static void writeNil(TokenWriter dataWriter, QName name) throws IOException {
        dataWriter.enter(name.getNamespaceURI(), name.getLocalPart());
        dataWriter.writeAttribute(XSI_NS, "nil", "true");
        dataWriter.leave();
    }

    /**
     * Writes an empty element whose href attribute refers to the given reference.
     *
     * @param dataWriter the writer
     * @param name the element name
     * @param reference the reference
     * @throws IOException if writing fails
     */
    public static void writeReference(TokenWriter dataWriter, QName name, String reference) throws IOException {
        dataWriter.enter(name.getNamespaceURI(), name.getLocalPart());
        dataWriter.writeAttribute(null, "href", reference);
        dataWriter.leave();
    }

    /**
     * Writes an empty element whose DIME location attribute refers to the given reference.
     *
     * @param dataWriter the writer
     * @param name the element name
     * @param reference the reference
     * @throws IOException if writing fails
     */
    public static void writeDimeReference(TokenWriter dataWriter, QName name, String reference)
            throws IOException {
        dataWriter.enter(name.getNamespaceURI(), name.getLocalPart());
        dataWriter.writeAttribute(DIME_REFERENCE_NS, "location", reference);
        dataWriter.leave();
    }

    /**
     * Returns the schema type the element's xsi:type names, or null when it has none.
     */
    private static Type getXsiType(EncodingTokenizer dataTokenizer, DeserializationContext context)
            throws MessageProcessingException {
        String typeName = dataTokenizer.getTokenTypeName();
        if (typeName == null) {
            return null;
        }
        try {
            return context.getSchemaType(new QName(dataTokenizer.getTokenTypeNamespaceURI(), typeName));
        } catch (SchemaException e) {
            return null;
        }
    }

    /**
     * Returns the class of the given type (an element's xsi:type) when that type is derived from
     * the declared one and its class is a subclass of the target class, else null.
     */
    private static Class getSubclass(Type actual, Class targetClass, DeserializationContext context) {
        Type declared = context.getCurrentConstructSchemaType();
        if (declared == null || actual == null || actual == declared
                || (actual.getName() != null && actual.getName().equals(declared.getName()))
                || !PolymorphismHelper.isExtendedFrom(actual, declared)) {
            return null;
        }
        try {
            String className = context.getType(actual);
            if (className == null) {
                return null;
            }
            Class actualClass = Class.forName(className, true, context.getClassLoader());
            return actualClass != targetClass && targetClass.isAssignableFrom(actualClass) ? actualClass : null;
        } catch (SchemaException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Replaces the type of the current construct by the schema type of the value's class when
     * that type is derived from the declared one, so that the value is written with its own type
     * (and an xsi:type).
     *
     * @return the declared type when it was replaced, else null
     */
    private static Type replaceBySubtype(SerializationContext context, Object data)
            throws MessageCreatingException {
        if (data == null) {
            return null;
        }
        Type declared = context.getCurrentConstructSchemaType();
        if (declared == null) {
            return null;
        }
        Type actual = polymorphismHelper.getClassSchemaType(context, data.getClass());
        if (actual == null || actual == declared
                || (actual.getName() != null && actual.getName().equals(declared.getName()))
                || !PolymorphismHelper.isExtendedFrom(actual, declared)) {
            return null;
        }
        return context.replaceTopMemberType(actual);
    }
}
