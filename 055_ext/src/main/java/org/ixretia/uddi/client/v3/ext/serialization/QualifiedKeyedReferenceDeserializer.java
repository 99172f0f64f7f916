/*
 * Reads a qualifiedKeyedReference element from a token stream into a QualifiedKeyedReference
 * object. The framework entry picks a mapping from the endpoint or client context, or the default
 * extension mapping, and then either hands the element to a deserializer registered in that
 * mapping or runs the built-in path. The built-in path copies the element's non-xsi attributes and
 * lets KeyedReferenceDeserializer fill the base keyed-reference part. It then reads an optional v3
 * findQualifiers list and requires the element to end right after it. Each step returns the
 * current token code, which the next step takes as input, so the steps must run in this order.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.struct.QualifiedKeyedReference;
import org.ixretia.uddi.client.v3.serialization.KeyedReferenceDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class QualifiedKeyedReferenceDeserializer implements XMLDeserializer, Deserializer {
    
    /**
     * Shared instance returned by getInstance; the class keeps no instance fields, so one object
     * can serve every call.
     */
    public static final QualifiedKeyedReferenceDeserializer deserializer = new QualifiedKeyedReferenceDeserializer();
    
    public static QualifiedKeyedReferenceDeserializer getInstance() {
        return deserializer;
    }    
    
    /**
     * Built-in path: used when the mapping holds no override for the element. Any I/O, tokenizer
     * or other exception is rethrown as a MessageProcessingException.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        
        QualifiedKeyedReference qualifiedKeyedReference = new QualifiedKeyedReference();
        
        // Attributes are copied rather than referenced because the same Token object is refilled
        // by later readToken calls, which would overwrite the originals.
        Vector usedAttribute = new Vector();
        
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            
            // Attributes in the XML Schema instance namespace, such as xsi:type, are left out so
            // they are never reported as unexpected.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);    
            }
        }
        
        try {            
            // Skips whitespace to reach the first child element or the element's end token; the
            // result seeds the base keyed-reference pass.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        
            // The base KeyedReference part is read first and returns the token it stopped on. The
            // extension pass then continues from that token with the attribute check switched on.
            tok = KeyedReferenceDeserializer.getInstance().deserialize(dataTokenizer, token, mapping, qualifiedKeyedReference, usedAttribute, tok);
            tok = deserialize(dataTokenizer, token, mapping, qualifiedKeyedReference, usedAttribute, true, tok);
            
            // After both passes, anything other than the end token is a child element that neither
            // pass recognised, and it is reported by namespace and local name.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            
            return qualifiedKeyedReference;
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }
    
    
    /**
     * Reads the extension-specific content, which is an optional findQualifiers block, and returns
     * the token code where it stopped. When checkAttribute is true, it first fails if
     * usedAttribute still holds any entry. The public six-argument overload passes false, which
     * leaves that check to its caller.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, QualifiedKeyedReference qualifiedKeyedReference, Vector usedAttribute, boolean checkAttribute, int tok)
        throws MessageProcessingException {
        try {
            //variables for findQualifier
            Deserializer deserializer = null;
            StringArrayList findQualifierArrayList = null;
            
            if(checkAttribute) {
                // An empty vector passes the check. Otherwise every remaining attribute is joined
                // with ", ", so two leftovers a and b give "a, b" in the message.
                if (usedAttribute.size() != 0) {
                    String attributes = "";
                    
                    for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext(); ) {
                        Attribute attribute = (Attribute) iterator.next();
                        if (attributes.length() != 0) {
                            attributes = attributes + ", " + attribute.toString();
                            
                        } else {
                            attributes = attributes + attribute.toString();
                            
                        }
                    }
                    
                    throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
                }
                
            }
            
            boolean isNotExtension = false;
                
            // Loads the element the tokenizer is positioned on into token, so the name checks
            // below see the current element.
            dataTokenizer.readToken(token);
            
            // When the content has already ended, no findQualifiers block is possible and the
            // token code is returned unchanged.
            if (tok != Tokenizer.END_TOKEN) {
                // findQualifiers is optional and is only recognised in the UDDI v3 namespace. Any
                // other element falls through and is returned for the caller to reject.
                if ("findQualifiers".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace())) {
                    dataTokenizer.readToken(token);
                    // The findQualifiers wrapper itself may carry no attributes.
                    if (token.getAttributeCount() != 0) {
                        throw new MessageProcessingException("Unexpected input attribute {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
                    }
                    
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                    // The block is entered when the first child is a v3 findQualifier, or when the
                    // mapping has a deserializer keyed by the findQualifier QName together with
                    // the child's actual QName.
                    if (tok != Tokenizer.END_TOKEN && (isNotExtension = "findQualifier".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "findQualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                        // isNotExtension marks a plain v3 findQualifier. For any other child, the
                        // loop continues only while the mapping supplies a deserializer for that
                        // element, which is kept in deserializer for use below.
                        while (tok != Tokenizer.END_TOKEN && (isNotExtension = "findQualifier".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace())) || (deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "findQualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null) {
                            
                            // The list is created lazily on the first qualifier read.
                            if (findQualifierArrayList == null) {
                                findQualifierArrayList = new StringArrayList();
                            }
                            
                            if (isNotExtension) {
                                // Standard qualifiers are read as plain text. Mapped extension
                                // elements go through their registered deserializer, whose result
                                // is cast to String.
                                findQualifierArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                            } else {
                                findQualifierArrayList.add((String) deserializer.deserialize(dataTokenizer, token, mapping));
                            }
                            // Moves to the next qualifier or to the end of findQualifiers, and
                            // reloads token so the loop test checks the new element's name.
                            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                            dataTokenizer.readToken(token);
                        }
                        qualifiedKeyedReference.setFindQualifierArrayList(findQualifierArrayList);
                    }
                    // Steps past the findQualifiers end token to the next sibling or the parent's
                    // end, which the caller checks against END_TOKEN.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                    
                }
            }
            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }
    
    
    /**
     * Runs the extension pass without the leftover-attribute check and returns the token code it
     * stopped on.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, QualifiedKeyedReference qualifiedKeyedReference, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, qualifiedKeyedReference, usedAttribute, false, tok);
    }
    
    
    
    /**
     * Framework entry. A client context's entry, when it holds one, replaces the endpoint's
     * mapping, and a null result falls back to the default extension mapping.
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
            // The lookup key pairs the extension qualifiedKeyedReference QName with the QName
            // actually found. For example, an element {n}x is delegated only if the mapping
            // registers a deserializer under (qualifiedKeyedReference, {n}x); otherwise the
            // built-in path reads it.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey( new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }
    
    
    /**
     * Returns the same mechanism identifier as the other serializers in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
    /**
     * No configuration is read; the instance needs no setup.
     */
    public void init(Configurable conf) {
    }
    
}
