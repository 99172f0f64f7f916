/*
 * Static glue between the UDDI v2 struct classes and the XML token layer. Deserialization sends
 * every input form (String, Reader, DOM Element, Tokenizer) into one method. That method merges
 * any caller map over ExtensionMapping.deserializationMapping, reads the root token, picks a
 * mapped or the default deserializer, and requires the input to end after that element.
 * Serialization sends String, StringBuffer, Writer and DOM targets into a TokenWriter wrapped in
 * UDDITokenWriter, merges the serialization mapping the same way, and reports failures as
 * RuntimeWrappedException. Reader input borrows a tokenizer from ReaderTokenizerPool and returns
 * it in a finally block.
 */
package org.ixretia.uddi.client.v2.util;

import com.garnetor.xml.Element2Tokenizer;
import com.garnetor.xml.ReaderTokenizer;
import com.garnetor.xml.ReaderTokenizerPool;
import com.garnetor.xml.Writer2Element;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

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
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.util.UDDITokenWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Final with a private constructor, so the class is used only through its static methods.
 */
public final class Helper {
    /**
    * Private constructor.
    */
    private Helper() {    
    }

    /**
    * Returns XML parser on the top of message.
    * @exception Exception if the first token cannot be read
    */
    public static Tokenizer getTokenizer(String msg) throws Exception {
        StringReader reader = new StringReader(msg); 
        Tokenizer tok = new ReaderTokenizer(reader);          
        // next() moves the tokenizer to its first token, the opened state that the Tokenizer-based
        // deserialize overloads expect.
        tok.next();      
        return tok;
    }    
        
    /**
     * Returns XML parser on the top of message.
     * @exception Exception if the first token cannot be read
     */
    public  static Tokenizer getTokenizer( Element e ) throws Exception {
        Tokenizer tok = new Element2Tokenizer(e);        
        tok.next();      
        return tok; 
    }
        
     /**
     * Returns XML parser on the top of message.
     * @exception Exception if the first token cannot be read
     */
    public static Tokenizer getTokenizer(Reader reader) throws Exception {        
        Tokenizer tok = new ReaderTokenizer(reader);          
        tok.next();      
        return tok;
    }    

    
    /**
     * Test whether an object is null
     */
    public static boolean isNull(java.lang.Object value) {
        return value == null;
    }
    
    /**
     * Deserialize to an object.
     */
    public static Object deserialize(
        Tokenizer dataTokenizer,
        Token currentToken,
        Class memberClass,
        DeserializationContext context)
        throws TokenizerException, IOException, MessageProcessingException {

        Object member = null;

        // get deserializer
        DeserializationChain chain = context.getDeserializationChain(memberClass);
        try {

        // The chain supplies the deserializer registered for the ixretia:xmlser/1.0 format. It is
        // released in the finally block even if this cast or the deserialization throws.
        XMLDeserializer deserializer = (XMLDeserializer) chain.getNextDeserializerAs("ixretia:xmlser/1.0");

        // get first token and deserialize
        dataTokenizer.readToken(currentToken);
        // currentToken is filled by readToken just before this call, so the deserializer starts on
        // that token.
        member = deserializer.deserialize(dataTokenizer, currentToken, memberClass, context, chain);

        } finally {
            // release context
            context.releaseDeserializationChain(chain);
        }

        return member;
    }
    
    
    /**
     * Deserialize to an object.
     */   
    public static Object deserialize(java.lang.String soapNamespace, java.lang.String soapElement,
                               org.ixretia.uddi.client.serialization.Deserializer deserializer, 
                               java.lang.String data) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
         // The string goes through the Reader path and so uses a pooled tokenizer.
         return deserialize(soapNamespace, soapElement, deserializer, new StringReader(data));                               
    }   
    
    /**
     * Deserialize to an object.
     */    
    public static Object deserialize(java.lang.String soapNamespace, java.lang.String soapElement,
                                     org.ixretia.uddi.client.serialization.Deserializer deserializer, 
                                     java.io.Reader data) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        ReaderTokenizer dataTokenizer = null;
        try {
            // The borrowed tokenizer must go back to the pool. The null test in finally covers a
            // failure before the borrow succeeded.
            dataTokenizer = ReaderTokenizerPool.getReaderTokenizer();
            dataTokenizer.setInput(data);
            dataTokenizer.next(); // tokenizer must be opened
            return deserialize(soapNamespace, soapElement, deserializer, dataTokenizer);     
        } catch (java.io.IOException e) { 
            // Only the failures of opening the tokenizer are wrapped here, since the inner call
            // already converts its own failures.
            throw new org.garnetor.util.WrappedException(e);
        } catch (org.garnetor.xml.TokenizerException e) {
            // Only opening failures are wrapped here. Failures from the inner call have already
            // been converted.
            throw new org.garnetor.util.WrappedException(e);
        } finally {            
            if (dataTokenizer != null) {
                ReaderTokenizerPool.releaseReaderTokenizer(dataTokenizer);	 
            }
        }
    }
    
    /**
     * Deserialize to an object.
     */    
    public static Object deserialize(java.lang.String soapNamespace, java.lang.String soapElement,
                                     org.ixretia.uddi.client.serialization.Deserializer deserializer, 
                                     Element data) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        Tokenizer dataTokenizer = new Element2Tokenizer( data ) ;
        return deserialize(soapNamespace, soapElement, deserializer, dataTokenizer);     
    }
    
    /**
     * Deserialize to an object.
     */    
    public static Object deserialize(java.lang.String soapNamespace, java.lang.String soapElement,
                                     org.ixretia.uddi.client.serialization.Deserializer deserializer, 
                                     Tokenizer dataTokenizer) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        // A null map means that only the default extension mapping applies.
        return deserialize(soapNamespace, soapElement, deserializer, dataTokenizer, null);     
    }

    /**
     * Deserialize to an object.
     */    
    public static Object deserialize(java.lang.String soapNamespace, java.lang.String soapElement,
                                     org.ixretia.uddi.client.serialization.Deserializer deserializer, 
                                     Tokenizer dataTokenizer, java.util.Map map) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        try {            
            // The default map is copied and never modified. For example, if the caller's map and
            // the defaults share a key, the caller's deserializer wins because putAll runs after
            // the copy.
            if (map == null) {
                map = org.ixretia.uddi.client.v2.struct.ExtensionMapping.deserializationMapping;
            } else {
                final java.util.Map tempMap = new java.util.HashMap(org.ixretia.uddi.client.v2.struct.ExtensionMapping.deserializationMapping);
                tempMap.putAll(map);
                map = tempMap;
            }
       
            Object object = null;
            
            org.garnetor.xml.Token token = new org.garnetor.xml.Token();           
            // The token read here is the root element start of the input.
            dataTokenizer.readToken(token);               
            
            // The lookup key pairs the expected element (soapNamespace, soapElement) with the
            // element actually found. When the mapping holds that pair, its deserializer replaces
            // the one passed in, which allows an extension element in place of the expected one.
            if (dataTokenizer.currentState() != Tokenizer.END_TOKEN && map.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName(soapNamespace, soapElement), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                object = ((org.ixretia.uddi.client.serialization.Deserializer) map.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new QName(soapNamespace, soapElement), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, map);
            } else if (dataTokenizer.currentState() == Tokenizer.END_TOKEN || !soapElement.equals(dataTokenizer.getLocalName()) || !soapNamespace.equals(dataTokenizer.getNamespace())) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            } else {
                object = deserializer.deserialize(dataTokenizer, token, map);
            }
            
            // nothing may follow the deserialized element
            if (dataTokenizer.currentState() != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
	    }
            return object;            
        } catch (Exception e) {
            // The exception is unwrapped one WrappedException level and then one
            // InvocationTargetException level. For example, a WrappedException around an
            // InvocationTargetException around an InvalidParameterException is rethrown as that
            // InvalidParameterException, and anything else is wrapped once in a new
            // WrappedException.
            Throwable t = e;
            if (t instanceof WrappedException) {
                t = ((WrappedException) t).getRootException();
            }
            if (t instanceof InvocationTargetException) {
                t = ((InvocationTargetException) t).getTargetException();
            }
            if (t instanceof org.ixretia.uddi.InvalidParameterException) {
                throw (org.ixretia.uddi.InvalidParameterException) t;
            } else {
                throw new WrappedException(t);
            }
        }        
    }
    
    
    /**
     * Serialize the object to is XML representation.
     */
    public static String serialize(java.lang.Object data, java.lang.String soapNamespace, java.lang.String soapElement,
                                org.ixretia.uddi.client.serialization.Serializer serializer) {           
        
        // The string is returned only when serialization finished without throwing. Any exception
        // becomes a RuntimeWrappedException.
        final java.io.Writer writer = new java.io.StringWriter();
        try {
            serialize(data, soapNamespace, soapElement, serializer, writer);
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }
        
        // Return the String from the StringWriter
        return writer.toString();
    }                                
                                   
    /**
     * Serialize the object to the output Writer.
     */
    public static void serialize(java.lang.Object data, java.lang.String soapNamespace, java.lang.String soapElement,
                                Serializer serializer, java.io.Writer output) {
        try {
            // The Writer is adapted to a TokenWriter before the shared TokenWriter overload runs.
            org.garnetor.xml.TokenWriter dataWriter = new org.ixretia.uddi.client.util.UDDIIndentXmlWriter(output, false);
            serialize(data, soapNamespace, soapElement, serializer, dataWriter);
        } catch (Exception e) {
            throw new org.garnetor.util.RuntimeWrappedException(e);
        }
    }        
        
    /**
     * Serialize the object.
     */
    public static Element serialize(java.lang.Object data, java.lang.String soapNamespace, java.lang.String soapElement,
                                Serializer serializer, Document document) {
        // The new DOM nodes are built inside the given document. Only the first root element is
        // returned, so any further root elements are left out of the result.
        Writer2Element dataWriter = new Writer2Element(document);                
        try {
            serialize(data, soapNamespace, soapElement, serializer, dataWriter);
        } catch (Exception e) {
            throw new org.garnetor.util.RuntimeWrappedException(e);
        }        
        return (Element) dataWriter.getRootElements().get(0);  
    }          
    
    /**
     * Serialize the object to XML representation.
     */
    public static void serialize(final java.lang.Object data, java.lang.String soapNamespace, java.lang.String soapElement,
                                 Serializer serializer, StringBuffer buffer) {		
        // The whole XML is built as a String first, so nothing is appended if serialization fails.
        buffer.append(serialize(data, soapNamespace, soapElement, serializer));
    }
    
    /**
    * Serialize.
    */
    public static void serialize( java.lang.Object data, java.lang.String soapNamespace, java.lang.String soapElement,
                                  Serializer serializer, TokenWriter tokenWriter ) {
        serialize( data, soapNamespace, soapElement, serializer, tokenWriter, null);
    }         
    
    /**
    * Serialize.
    */	
    public static void serialize( java.lang.Object data, java.lang.String soapNamespace, java.lang.String soapElement,
                                  Serializer serializer, TokenWriter tokenWriter, java.util.Map map ) {                                                               
        // Every TokenWriter, including one supplied by a caller, is wrapped in a UDDITokenWriter
        // before use.
        tokenWriter = new UDDITokenWriter(tokenWriter);                  
        try {   
            // The merge works as in deserialization: the shared default map stays unchanged, and
            // caller entries override defaults on duplicate keys.
            if (map == null) {			
                map = org.ixretia.uddi.client.v2.struct.ExtensionMapping.serializationMapping;
            } else {		   			
                final java.util.Map tempMap = new java.util.HashMap(org.ixretia.uddi.client.v2.struct.ExtensionMapping.serializationMapping);
                tempMap.putAll(map);
                map = tempMap;	 		    	 
            }
            
            serializer.serialize(tokenWriter,data, soapNamespace, soapElement, map);                                                                               
        } catch (MessageCreatingException e) {
            // Only MessageCreatingException is converted here. Other exceptions pass through to
            // the caller, and the String, Writer and DOM overloads then wrap them.
            throw new RuntimeWrappedException(e);
        }                                                 
    }        
}
