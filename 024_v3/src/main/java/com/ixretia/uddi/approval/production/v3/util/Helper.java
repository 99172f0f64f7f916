/*
 * Converts structures to and from XML by running a given Serializer or Deserializer over token
 * streams. The String, Reader, DOM element, Writer, Document and StringBuffer overloads each end
 * in one of the two methods that take a map, which lay any caller map over the static
 * ExtensionMapping maps. Deserialization tries an extension deserializer registered for the pair
 * of declared and found element first, then the given deserializer if the element matches the
 * declared name, and finally requires the tokenizer to be in END_TOKEN. Deserialization failures
 * reach the caller as InvalidParameterException or WrappedException; serialization failures of the
 * wrapped kinds become RuntimeWrappedException.
 */
package com.ixretia.uddi.approval.production.v3.util;

import com.garnetor.xml.Element2Tokenizer;
import com.garnetor.xml.ReaderTokenizer;
import com.garnetor.xml.ReaderTokenizerPool;
import com.garnetor.xml.Writer2Element;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.util.WrappedException;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.InvalidParameterException;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.util.UDDITokenWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static helpers that turn approval production structures into XML and back, through tokenizers and token
 * writers.
 */
public final class Helper {

    /**
     * Only static members exist, so instances are never needed.
     */
    private Helper() {
    }

    /**
     * next() runs once before returning, so callers get a tokenizer already advanced by one step
     * rather than one sitting at the start of input.
     */
    public static Tokenizer getTokenizer(String inquiry) throws Exception {
        StringReader reader = new StringReader(inquiry);
        Tokenizer tokenizer = new ReaderTokenizer(reader);
        tokenizer.next();
        return tokenizer;
    }

    public static Tokenizer getTokenizer(Element element) throws Exception {
        Tokenizer tokenizer = new Element2Tokenizer(element);
        tokenizer.next();
        return tokenizer;
    }

    /**
     * The reader is not closed here; it stays owned by the caller.
     */
    public static Tokenizer getTokenizer(Reader reader) throws Exception {
        Tokenizer tokenizer = new ReaderTokenizer(reader);
        tokenizer.next();
        return tokenizer;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }


    /**
     * The chain is borrowed from the context and given back in the finally block, even when
     * readToken or the deserializer throws. The next deserializer is cast to XMLDeserializer, and
     * the token is read before the deserializer receives it.
     */
    public static Object deserialize(Tokenizer tok, Token token, Class clazz, DeserializationContext ctx) throws TokenizerException, IOException, MessageProcessingException {
        DeserializationChain chain = ctx.getDeserializationChain(clazz);
        XMLDeserializer deserializer = (XMLDeserializer) chain.getNextDeserializerAs("ixretia:xmlser/1.0");
        try {
            tok.readToken(token);
            return deserializer.deserialize(tok, token, clazz, ctx, chain);
        } finally {
            ctx.releaseDeserializationChain(chain);
        }
    }

    public static Object deserialize(String namespace, String name, Deserializer deserializer, String input) throws InvalidParameterException, WrappedException {
        // Strings go through the Reader overload, so they share its pooled tokenizer and its
        // exception handling.
        return deserialize(namespace, name, deserializer, new StringReader(input));
    }

    public static Object deserialize(String namespace, String name, Deserializer deserializer, Reader input) throws InvalidParameterException, WrappedException {
        ReaderTokenizer tokenizer = null;
        try {
            // The tokenizer comes from a pool and is primed with setInput and next() before the
            // map-taking overload reads from it.
            tokenizer = ReaderTokenizerPool.getReaderTokenizer();
            tokenizer.setInput(input);
            tokenizer.next();
            return deserialize(namespace, name, deserializer, tokenizer);
        } catch (IOException e) {
            // Failures while priming the tokenizer reach the caller as a WrappedException.
            throw new WrappedException(e);
        } catch (TokenizerException e) {
            // A TokenizerException gets the same treatment as an IOException.
            throw new WrappedException(e);
        }
        finally {
            // The tokenizer is null only when the pool call threw, so there is nothing to release.
            // Release happens after deserialization has finished, so a pooled tokenizer is not
            // handed out while still in use.
            if(tokenizer != null) {
                ReaderTokenizerPool.releaseReaderTokenizer(tokenizer);
            }
        }
    }

    public static Object deserialize(String namespace, String name, Deserializer deserializer, Element input) throws InvalidParameterException, WrappedException {
        // No pool is involved for DOM input, so nothing is released afterwards.
        Tokenizer tokenizer = new Element2Tokenizer(input);
        return deserialize(namespace, name, deserializer, tokenizer);
    }

    public static Object deserialize(String namespace, String name, Deserializer deserializer, Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        // A null map means only the ExtensionMapping defaults apply.
        return deserialize(namespace, name, deserializer, tokenizer, null);
    }

    public static Object deserialize(String namespace, String name, Deserializer deserializer, Tokenizer tokenizer, Map deserializationMap) throws InvalidParameterException, WrappedException {
        try {
            //constructing deserialization map
            //if map is set as argument then it is used
            //if not map from ExtensionMapping class is used
            if(null==deserializationMap)
                deserializationMap = ExtensionMapping.deserializationMapping;
            else {
                //if map was set then constructing new map from arguments and default one
                Map tmpMap = new HashMap(ExtensionMapping.deserializationMapping);
                //putting into default ones also given ones
                tmpMap.putAll(deserializationMap);
                // putAll runs after the copy, so a caller entry replaces a default that has an
                // equal key. The static map itself is never written to.
                deserializationMap = tmpMap;
            }

            // readToken fills this token with the current element, and the chosen deserializer
            // receives it.
            Token token = new Token();
            tokenizer.readToken(token);

            Object o = null;
            // An extension keyed by the declared and found QNames wins. For example, declared
            // {ns}errorReport and found {ns2}x with such a key registered uses the extension.
            // Found {ns}errorReport with no key uses the given deserializer. Anything else, or a
            // tokenizer already at END_TOKEN, throws.
            if(tokenizer.currentState() != Tokenizer.END_TOKEN && deserializationMap.containsKey(new DeserializationMappingKey(new QName(namespace, name), new QName(tokenizer.getNamespace(), tokenizer.getLocalName()))))
                o = ((Deserializer)deserializationMap.get(new DeserializationMappingKey(new QName(namespace, name), new QName(tokenizer.getNamespace(), tokenizer.getLocalName())))).deserialize(tokenizer, token, deserializationMap);
            else if (tokenizer.currentState() != Tokenizer.END_TOKEN && name.equals(tokenizer.getLocalName()) && namespace.equals(tokenizer.getNamespace()))
                o = deserializer.deserialize(tokenizer, token, deserializationMap);
            else
                throw new MessageProcessingException("Unexpected input element {" + tokenizer.getNamespace() + "}" + tokenizer.getLocalName());

            // Only a tokenizer left in state END_TOKEN after the object is built is accepted; anything
            // else is reported as an unexpected element.
            if (tokenizer.currentState() == Tokenizer.END_TOKEN)
                return o;
            throw new MessageProcessingException("Unexpected input element {" + tokenizer.getNamespace() + "}" + tokenizer.getLocalName());
        } catch (Exception e) {
            // One WrappedException level is unwrapped, then one InvocationTargetException level,
            // in that order. An InvalidParameterException nested this way is rethrown as itself.
            Throwable cause = e;

            if (cause instanceof WrappedException) {
                cause = ((WrappedException) cause).getRootException();
            }
            if (cause instanceof InvocationTargetException) {
                cause = ((InvocationTargetException) cause).getTargetException();
            }
            if (cause instanceof InvalidParameterException)
                throw (InvalidParameterException) cause;

            // Every other failure, including the MessageProcessingException thrown above, becomes
            // a WrappedException around the unwrapped cause.
            throw new WrappedException(cause);
        }
    }

    /**
     * Callers see only unchecked exceptions, because anything thrown while writing is wrapped in
     * RuntimeWrappedException.
     */
    public static String serialize(Object value, String namespace, String name, Serializer serializer) {
        Writer writer = new StringWriter();
        try {
            serialize(value, namespace, name, serializer, writer);
        } catch(Exception e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    public static void serialize(Object value, String namespace, String name, Serializer serializer, Writer writer) {
        try {
            // The character writer is turned into a token writer so the shared TokenWriter path
            // does the work.
            TokenWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            serialize(value, namespace, name, serializer, tokenWriter);
        }
        catch(Exception e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public static Element serialize(Object value, String namespace, String name, Serializer serializer, Document doc) {
        Writer2Element tokenWriter = new Writer2Element(doc);
        try {
            serialize(value, namespace, name, serializer, tokenWriter);
        }
        catch(Exception e) {
            throw new RuntimeWrappedException(e);
        }
        // The first root element that Writer2Element built is returned. If none was built, get(0)
        // throws outside the try, so that exception is not wrapped.
        return (Element)tokenWriter.getRootElements().get(0);
    }

    public static void serialize(Object value, String namespace, String name, Serializer serializer, StringBuffer buffer) {
        // The whole string is built first, so the buffer is left untouched if serialization
        // throws.
        buffer.append(serialize(value, namespace, name, serializer));
    }

    public static void serialize(Object value, String namespace, String name, Serializer serializer, TokenWriter tokenWriter) {
        serialize(value, namespace, name, serializer, tokenWriter, null);
    }

    public static void serialize(Object value, String namespace, String name, Serializer serializer, TokenWriter tokenWriter, Map serializationMap) {
        // Every token writer is wrapped in UDDITokenWriter before the serializer sees it,
        // including those created by the other overloads.
        tokenWriter = new UDDITokenWriter(tokenWriter);

        try {
            //constructing serialization map
            //if map is set as argument then it is used
            //if not map from ExtensionMapping class is used
            if(null==serializationMap)
                serializationMap = ExtensionMapping.serializationMapping;
            else {
                //if map was set then constructing new map from arguments and default one
                Map tmpMap = new HashMap(ExtensionMapping.serializationMapping);
                //putting into default ones also given ones
                tmpMap.putAll(serializationMap);
                // The merge rule is the same as for deserialization: caller entries override
                // defaults with equal keys.
                serializationMap = tmpMap;
            }

            serializer.serialize(tokenWriter, value, namespace, name, serializationMap);
        }
        catch(MessageCreatingException e) {
            // Only MessageCreatingException is caught and wrapped here; other runtime exceptions
            // pass through unchanged.
            throw new RuntimeWrappedException(e);
        }
    }

}
