/*
 * Turns a getQualifiers XML element into a GetQualifiers object that holds a list of GetQualifier
 * entries. The framework entry point first picks a mapping table: the current endpoint context,
 * then the client context, then the static ExtensionMapping table. If that table registers a
 * deserializer for the element, the whole element goes to it. Otherwise the three-argument method
 * rejects attributes outside the schema-instance namespace, and the private worker reads
 * consecutive getQualifier children through GetQualifierDeserializer or a mapped extension
 * deserializer; the element must then close.
 */
package org.ixretia.uddi.client.category.v3.serialization;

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
import org.ixretia.uddi.client.category.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.category.v3.struct.GetQualifier;
import org.ixretia.uddi.client.category.v3.struct.GetQualifierArrayList;
import org.ixretia.uddi.client.category.v3.struct.GetQualifiers;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class GetQualifiersDeserializer
    implements XMLDeserializer, Deserializer{

    /**
     * Returns the instance created when the class loads; the class has no other fields, so all
     * state lives in the arguments of each call.
     */
    public static GetQualifiersDeserializer getInstance() {
        return deserializer;
    }

    /**
     * The tokenizer is positioned on the opening getQualifiers tag, held in token. The method
     * returns only if the element ends right after its last getQualifier child, and every failure
     * surfaces as MessageProcessingException.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
        throws MessageProcessingException
    {
        GetQualifiers getQualifiersObj = new GetQualifiers();

        // Attributes in the XML Schema instance namespace, such as xsi:type, are skipped. Every
        // other attribute is copied into its own Attribute object, so the list keeps its values
        // after readToken later overwrites the shared token.
        Vector usedAttribute = new Vector();
        for(int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            if("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) continue;
            Attribute copy = new Attribute();
            attribute.writeTo(copy);
            usedAttribute.add(copy);
        }

        try {
            // Skips whitespace to reach the first child or the closing tag; the worker takes this
            // token code and returns the code of the first token it did not consume.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, getQualifiersObj, usedAttribute, true, tok);
            // Anything other than the end token here is an element the worker did not take as a
            // getQualifier, and its namespace and local name are reported.
            if(tok != Tokenizer.END_TOKEN)
                throw new MessageProcessingException((new StringBuffer()).append("Unexpected input element {").append(dataTokenizer.getNamespace()).append("}").append(dataTokenizer.getLocalName()).toString());
            else
                return getQualifiersObj;
        }
        catch(IOException e) {
            throw new MessageProcessingException(e);
        }
        catch(TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        catch(Exception e) {
            throw new MessageProcessingException(e);
        }        
    }

    /**
     * Worker shared by both entry points. When checkAttribute is true, any collected attribute is
     * an error; otherwise it loops over the children. For
     * <getQualifiers><getQualifier/><getQualifier/></getQualifiers> it adds two entries and
     * returns END_TOKEN.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, GetQualifiers getQualifiersObj, Vector usedAttribute, boolean checkAttribute, int tok)
        throws MessageProcessingException
    {
        try {
            Deserializer deserializer = null;
            GetQualifierArrayList getQualifierArrayListObj = null;
            if(checkAttribute && usedAttribute.size() != 0) {
                String attributes = "";
                for(Iterator iterator = usedAttribute.iterator(); iterator.hasNext();) {
                    Attribute attribute = (Attribute)iterator.next();
                    if(attributes.length() != 0) {
                        attributes = (new StringBuffer()).append(attributes).append(", ").append(attribute.toString()).toString();
                        continue;
                    }
                    attributes = (new StringBuffer()).append(attributes).append(attribute.toString()).toString();
                }

                // All offending attributes are joined with ", " into one message, together with
                // the opening tag.
                throw new MessageProcessingException((new StringBuffer()).append("Unexpected input attribute(s) ").append(attributes).append(" in ").append(token.toString()).toString());
            }
            boolean isNotExtension = false;
            // Loads the current tokenizer position into token, so the child deserializers receive
            // the tag they are about to read.
            dataTokenizer.readToken(token);
            // Enters the loop when the current element is either the built-in getQualifier or a
            // name that the mapping registers in place of getQualifier; isNotExtension records
            // whether the built-in name matched.
            if(tok != Tokenizer.END_TOKEN && (isNotExtension = "getQualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/category/v3/5.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                // Collect getQualifier elements, using a registered extension deserializer where the mapping has one
                while(tok != Tokenizer.END_TOKEN 
                    && (isNotExtension = "getQualifier".equals(dataTokenizer.getLocalName()) 
                        && "http://ixretia.com/uddi/category/v3/5.0".equals(dataTokenizer.getNamespace())) 
                    || (deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null) {
                    // The list is created lazily, so it stays null when no child matches; the
                    // required-element check below relies on that.
                    if(getQualifierArrayListObj == null)
                        getQualifierArrayListObj = new GetQualifierArrayList();
                    if(isNotExtension)
                        getQualifierArrayListObj.add((GetQualifier)GetQualifierDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
                    else
                        getQualifierArrayListObj.add((GetQualifier)deserializer.deserialize(dataTokenizer, token, mapping));
                    // Advances to the next significant token and loads it into token, so the loop
                    // condition tests the new element's name.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
                
                getQualifiersObj.setGetQualifierArrayList(getQualifierArrayListObj);
            }
            
            // At least one getQualifier child is required: an element with none fails here,
            // although the message names getQualifierArrayList.
            if(getQualifierArrayListObj == null)
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/category/v3/5.0}getQualifierArrayList).");
            else
                return tok;
        }
        catch(TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        catch(Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Public variant with the attribute check turned off, so attributes in usedAttribute do not
     * cause a failure; tok must be the first non-whitespace token after the opening tag.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, GetQualifiers getQualifiersObj, Vector usedAttribute, int tok)
        throws MessageProcessingException
    {
        return deserialize(dataTokenizer, token, mapping, getQualifiersObj, usedAttribute, false, tok);
    }

    /**
     * Framework entry; targetClass, context and chain are not consulted.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain)
        throws MessageProcessingException
    {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if(serviceEndpointContext != null)
            mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
        // The client context is read after the endpoint context, so when both exist the client's
        // entry wins when it is present. With no entry at all, the static ExtensionMapping
        // table is used.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null)
            mapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
        if(mapping == null)
            mapping = ExtensionMapping.deserializationMapping;
        try {
            // The key pairs the built-in getQualifiers name with the actual element name; a
            // deserializer registered under it reads the whole element instead of this class.
            if(mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifiers"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
                return ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifiers"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            else
                return deserialize(dataTokenizer, token, mapping);
        }
        catch(TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    public String getMechanismType()
    {
        // Names the serialization mechanism; the matching serializer returns the same string.
        return "ixretia:xmlser/1.0";
    }

    /**
     * Reads no configuration.
     */
    public void init(Configurable conf)
    {
    }

    public static final GetQualifiersDeserializer deserializer = new GetQualifiersDeserializer();

}
