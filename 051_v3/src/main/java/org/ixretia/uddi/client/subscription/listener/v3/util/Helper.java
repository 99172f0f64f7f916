/*
 * Static utilities that turn UDDI subscription-listener structures into XML and back through the
 * garnetor tokenizer and token-writer APIs. Each deserialize overload that takes text, a Reader or
 * a DOM element builds a Tokenizer and hands it to the mapping-aware overload. That overload picks
 * a registered extension deserializer or the caller's default and insists that nothing follows the
 * element. The String, StringBuffer, Writer and DOM serialize overloads all end in the TokenWriter
 * overload. When a caller supplies extra mappings, both directions work on a copy of the global
 * ExtensionMapping table, so per-call entries never alter the shared maps.
 */
package org.ixretia.uddi.client.subscription.listener.v3.util;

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
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.subscription.listener.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.util.UDDITokenWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Helper
{
    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private Helper()
    {
    }


    /**
     * <code>getTokenizer</code> creates a <code>Tokenizer</code> instance from input
     * String <code>string</code>.
     *
     * @param string a <code>String</code> value
     * @return the <code>Tokenizer</code>
     * @exception Exception if an error occurs
     */
    public static Tokenizer getTokenizer(String string) throws Exception
    {
        StringReader stringReader = new StringReader(string);
        Tokenizer tokenizer = new ReaderTokenizer(stringReader);
        // Advances to the first token, so the caller gets a tokenizer already positioned at the
        // start of the input.
        tokenizer.next();
        return tokenizer;
    }


    /**
     * <code>getTokenizer</code> creates a <code>Tokenizer</code> instance from input
     * Element <code>element</code>.
     *
     * @param element a <code>Element</code> value
     * @return the <code>Tokenizer</code>
     * @exception Exception if an error occurs
     */
    public static Tokenizer getTokenizer(Element element) throws Exception
    {
        Tokenizer tokenizer = new Element2Tokenizer(element);
        tokenizer.next();
        return tokenizer;
    }


    /**
     * <code>getTokenizer</code> creates a <code>Tokenizer</code> instance from input
     * Reader <code>reader</code>.
     *
     * @param reader a <code>Reader</code> value
     * @return the <code>Tokenizer</code>
     * @exception Exception if an error occurs
     */
    public static Tokenizer getTokenizer(Reader reader) throws Exception
    {
        Tokenizer tokenizer = new ReaderTokenizer(reader);
        tokenizer.next();
        return tokenizer;
    }


    /**
     * <code>isNull</code> checks if Object <code>object</code> is null.
     *
     * @param object an <code>Object</code> value
     * @return a <code>boolean</code> value
     */
    public static boolean isNull(Object object)
    {
        return object == null;
    }


    /**
     * <code>deserialize</code>
     *
     * @param dataTokenizer a <code>Tokenizer</code> value
     * @param currentToken a <code>Token</code> value
     * @param memberClass a <code>Class</code> value
     * @param context a <code>DeserializationContext</code> value
     * @return an <code>Object</code> value
     * @exception TokenizerException if an error occurs
     * @exception IOException if an error occurs
     * @exception MessageProcessingException if an error occurs
     */
    public static Object deserialize(Tokenizer dataTokenizer,
                                     Token currentToken,
                                     Class memberClass,
                                     DeserializationContext context) throws TokenizerException, IOException, MessageProcessingException
    {
        // Borrows a chain for memberClass from the context. The finally block hands it back even
        // when reading or deserializing throws.
        DeserializationChain chain = context.getDeserializationChain(memberClass);

        XMLDeserializer deserializer = (XMLDeserializer)chain.getNextDeserializerAs("ixretia:xmlser/1.0");

        try
        {
            // Fills currentToken from the tokenizer's present position before both are handed to
            // the deserializer.
            dataTokenizer.readToken(currentToken);
            return deserializer.deserialize(dataTokenizer, currentToken, memberClass, context, chain);
        }
        finally
        {
            context.releaseDeserializationChain(chain);
        }
    }


    public static Object deserialize(String namespace, String localName, Deserializer deserializer, String data) throws InvalidParameterException, WrappedException
    {
        return deserialize(namespace, localName, deserializer, new StringReader(data));
    }


    public static Object deserialize(String namespace, String localName, Deserializer deserializer, Reader data) throws InvalidParameterException, WrappedException
    {
        ReaderTokenizer dataTokenizer = null;
        try
        {
            // Borrows a pooled tokenizer. Releasing it in finally returns it on success and on
            // every exception path, and the null check covers a failure inside getReaderTokenizer
            // itself.
            dataTokenizer = ReaderTokenizerPool.getReaderTokenizer();
            dataTokenizer.setInput(data);
            // Positions the tokenizer on the first token before the root element is compared.
            dataTokenizer.next();
            return deserialize(namespace, localName, deserializer, dataTokenizer);
        }
        catch (IOException e)
        {
            // Only errors from setup or the first read arrive here, because the inner overload
            // catches and wraps its own.
            throw new WrappedException(e);
        }
        catch (TokenizerException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            if (null != dataTokenizer)
            {
                ReaderTokenizerPool.releaseReaderTokenizer(dataTokenizer);
            }
        }
    }


    public static Object deserialize(String namespace, String localName, Deserializer deserializer, Element data) throws InvalidParameterException, WrappedException
    {
        Tokenizer dataTokenizer = new Element2Tokenizer(data);
        return deserialize(namespace, localName, deserializer, dataTokenizer);
    }


    public static Object deserialize(String namespace, String localName, Deserializer deserializer, Tokenizer dataTokenizer) throws InvalidParameterException, WrappedException
    {
        // With no caller mapping, only the global extension table is consulted.
        return deserialize(namespace, localName, deserializer, dataTokenizer, null);
    }


    public static Object deserialize(String namespace, String localName, Deserializer deserializer, Tokenizer dataTokenizer, Map mapping) throws InvalidParameterException, WrappedException
    {
        try
        {
            // With no caller map, the shared table is used directly. Otherwise the shared table is
            // copied and the caller's entries are put over it, so for a duplicate key the caller's
            // deserializer wins and the global map stays unchanged.
            if (null == mapping)
            {
                mapping = ExtensionMapping.deserializationMapping;
            }
            else
            {
                Map temp = new HashMap(ExtensionMapping.deserializationMapping);
                temp.putAll(mapping);
                mapping = temp;
            }

            Token token = new Token();
            // Captures the token at the current position, and the checks below use the tokenizer's
            // state and element name after this read.
            dataTokenizer.readToken(token);

            Object object = null;
           // on an end tag there is no element to look up; registered extensions take precedence
           if((dataTokenizer.currentState() != Tokenizer.END_TOKEN) && mapping.containsKey(new DeserializationMappingKey(new QName(namespace, localName), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
           {
                // The key pairs the expected root QName with the QName actually read, so an
                // extension is chosen only for that exact pair. The extension receives the merged
                // mapping for nested lookups.
                object = ((Deserializer)mapping.get(new DeserializationMappingKey(new QName(namespace, localName), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
           }
           else
            {
                // Without an extension, the element must match both localName and namespace. For
                // example, expecting notify_subscriptionListener but reading any other name or
                // namespace throws MessageProcessingException.
                if( (dataTokenizer.currentState() == Tokenizer.END_TOKEN) || !localName.equals(dataTokenizer.getLocalName()) || !namespace.equals(dataTokenizer.getNamespace()) )
                {
                    throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
                }
                // deserialize common non-extension object from XML
                object = deserializer.deserialize(dataTokenizer, token, mapping);
            }
            // junk after document
            if (dataTokenizer.currentState()!=Tokenizer.END_TOKEN)
            {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return object;
        }
        catch (Exception e)
        {
            // Unwraps one WrappedException layer and then one InvocationTargetException layer, so
            // an InvalidParameterException raised inside a deserializer reaches the caller
            // unwrapped.
            Throwable throwable = e;
            
            if (throwable instanceof WrappedException)
            {
                throwable = ((WrappedException)throwable).getRootException();
            }
            if (throwable instanceof InvocationTargetException)
            {
                throwable = ((InvocationTargetException)throwable).getTargetException();
            }
            if (throwable instanceof InvalidParameterException)
            {
                throw (InvalidParameterException)throwable;
            }
            // Everything else, including the element-mismatch exceptions thrown above, leaves as a
            // WrappedException.
            throw new WrappedException(throwable);
        }
    }


    public static String serialize(Object object, String namespace, String localName, Serializer serializer)
    {
        // Collects the output in memory, and the string is returned only after serialization
        // finishes without error.
        Writer writer = new StringWriter();
        try
        {
            Helper.serialize(object, namespace, localName, serializer, writer);
        }
        catch (Exception e)
        {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }


    public static void serialize(Object object, String namespace, String localName, Serializer serializer, Writer writer)
    {
        try
        {
            // Wraps the raw Writer in the UDDI indenting writer, so the TokenWriter overload does
            // the actual work.
            TokenWriter dataWriter = new UDDIIndentXmlWriter(writer, false);
            serialize(object, namespace, localName, serializer, dataWriter);
        }
        catch (Exception e)
        {
            throw new RuntimeWrappedException(e);
        }
    }


    public static Element serialize(Object object, String namespace, String localName, Serializer serializer, Document document)
    {
        Writer2Element dataWriter = new Writer2Element(document);
        try
        {
            serialize(object, namespace, localName, serializer, dataWriter);
        }
        catch (Exception e)
        {
            throw new RuntimeWrappedException(e);
        }
        // Only the first root element that the writer built in the document is returned.
        return (Element)dataWriter.getRootElements().get(0);
    }


    public static void serialize(Object object, String namespace, String localName, Serializer serializer, StringBuffer stringBuffer)
    {
        // The full string is produced before the append, so a failure leaves stringBuffer
        // untouched.
        stringBuffer.append(serialize(object, namespace, localName, serializer));
    }


    public static void serialize(Object object, String namespace, String localName, Serializer serializer, TokenWriter writer)
    {
        serialize(object, namespace, localName, serializer, writer, null);
    }


    public static void serialize(Object object, String namespace, String localName, Serializer serializer, TokenWriter writer, Map mapping)
    {
        // Every caller-supplied writer is wrapped in a UDDITokenWriter before the serializer sees
        // it.
        writer = new UDDITokenWriter(writer);
        try
        {
            // Follows the same merge rule as deserialization: caller entries override global ones
            // in a private copy.
            if (null == mapping)
            {
                mapping = ExtensionMapping.serializationMapping;
            }
            else
            {
                Map temp = new HashMap(ExtensionMapping.serializationMapping);
                temp.putAll(mapping);
                mapping = temp;
            }
            serializer.serialize(writer, object, namespace, localName, mapping);
        }
        catch (MessageCreatingException e)
        {
            // MessageCreatingException is turned into an unchecked RuntimeWrappedException, and
            // runtime exceptions pass through unchanged.
            throw new RuntimeWrappedException(e);
        }
    }

}
