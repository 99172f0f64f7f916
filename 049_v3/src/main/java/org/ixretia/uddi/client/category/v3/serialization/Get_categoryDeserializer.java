/*
 * Turns a get_category element into a Get_category object. The framework entry picks a mapping
 * table and passes this deserializer to SerializationSupport.deserialize. The three-argument
 * deserialize copies the attributes, moves to the first non-whitespace token and runs the shared
 * private reader. That reader takes maxRows and listHead, then reads, in order, an optional
 * authInfo, an optional single getQualifier, an optional getQualifiers wrapper with its own
 * getQualifier children, and an optional keyedReference. The token state `tok` is threaded through
 * every step, and whatever is not the end token afterwards is rejected.
 */
package org.ixretia.uddi.client.category.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.IntegerDeserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.category.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.category.v3.struct.Get_category;
import org.ixretia.uddi.client.category.v3.struct.GetQualifier;
import org.ixretia.uddi.client.category.v3.struct.GetQualifierArrayList;
import org.ixretia.uddi.client.v3.struct.KeyedReference;

/**
 * Reads a get_category element into a Get_category: its attributes, then its content in the order the schema
 * gives.
 */
public class Get_categoryDeserializer implements XMLDeserializer, Deserializer {

    /**
     * The class has no instance fields, so this single instance is shared by every call.
     */
    public static final Get_categoryDeserializer deserializer = new Get_categoryDeserializer();

    public static Get_categoryDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        Get_category uddiObject = new Get_category();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // An empty element yields END_TOKEN here, and the reader then sets only the
            // attributes.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Content in the wrong order stops the reader early. For example, keyedReference
            // followed by authInfo leaves authInfo current, and it is rejected here.
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of Get_category, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Get_category uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // Only unqualified attributes match, because the lookup uses an empty namespace.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "maxRows");
            if (value != null) {
                // An InvalidParameterException from the integer parse is rewrapped further down,
                // keeping its message.
                uddiObject.setMaxRows(new Integer(IntegerDeserializer.deserialize(value)));
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "listHead");
            if (value != null) {
                uddiObject.setListHead(new Integer(IntegerDeserializer.deserialize(value)));
            }
            // Runs after maxRows and listHead are removed, so only unknown attributes remain to be
            // checked.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Replaces the start-element data in `token`, which is why the attributes were copied
            // first.
            dataTokenizer.readToken(token);
            // authInfo is recognised only as the first child and read at most once.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "http://ixretia.com/uddi/category/v3/5.0", "authInfo")) {
                uddiObject.setAuthInfo(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // A getQualifier directly under get_category is stored in its own single property,
            // separate from the wrapped list below. Its deserializer may return null for an
            // element with no text.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "http://ixretia.com/uddi/category/v3/5.0", "getQualifier",
                    org.ixretia.uddi.client.category.v3.serialization.GetQualifierDeserializer.getInstance())) != null) {
                uddiObject.setGetQualifier((GetQualifier) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // The getQualifiers wrapper is optional; when it is absent, the list property is never
            // set.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "http://ixretia.com/uddi/category/v3/5.0", "getQualifiers")) {
                // Steps from the wrapper's start tag to its first child, or to its end when it is
                // empty.
                tok = SerializationSupport.next(dataTokenizer, token);
                GetQualifierArrayList getQualifierArrayList = null;
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "http://ixretia.com/uddi/category/v3/5.0", "getQualifier",
                        org.ixretia.uddi.client.category.v3.serialization.GetQualifierDeserializer.getInstance())) != null) {
                    // Created lazily, so an empty wrapper leaves the list property unset rather
                    // than empty.
                    if (getQualifierArrayList == null) {
                        getQualifierArrayList = new GetQualifierArrayList();
                    }
                    getQualifierArrayList.add((GetQualifier) deserializer.deserialize(dataTokenizer, token, mapping));
                    // Traced for a wrapper holding two getQualifier children: the loop adds two
                    // entries, and `tok` ends on the wrapper's end token.
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (getQualifierArrayList != null) {
                    uddiObject.setGetQualifierArrayList(getQualifierArrayList);
                }
                // Any non-getQualifier child inside the wrapper stops the loop and fails the whole
                // element here.
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                // Moves past the wrapper's end to the next sibling, or to the end of get_category.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // keyedReference from the UDDI v3 namespace, read at most once; a repeat is rejected
            // by the caller.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "keyedReference",
                    org.ixretia.uddi.client.v3.serialization.KeyedReferenceDeserializer.getInstance())) != null) {
                uddiObject.setKeyedReference((KeyedReference) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Returned so the caller, or an extending deserializer, can read further content or
            // require the end token.
            return tok;
        } catch (InvalidParameterException e) {
            // The message of InvalidParameterException is carried over, while other failures are
            // wrapped as they are.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Entry for deserializers of extending structures. It skips the attribute check, so the caller
     * must check leftover attributes and must pass `tok` as read after the start tag.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Get_category uddiObject,
                           Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, false, tok);
    }

    /**
     * Framework entry: the mapping of the current call (else the package's ExtensionMapping) may
     * name another deserializer for the element found.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass,
                              DeserializationContext context, DeserializationChain chain)
            throws MessageProcessingException {
        // The mapping of the current call takes precedence, with ExtensionMapping as the fallback.
        Map mapping = SerializationSupport.deserializationMapping(ExtensionMapping.deserializationMapping);
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://ixretia.com/uddi/category/v3/5.0", "get_category", this);
    }

    /**
     * Same mechanism string as the other serializers and deserializers in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * Nothing to configure.
     */
    public void init(Configurable conf) {
    }
}
