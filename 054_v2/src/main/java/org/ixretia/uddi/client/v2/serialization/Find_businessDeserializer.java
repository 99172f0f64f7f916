/*
 * Turns a find_business element from the token stream into a Find_business object. The
 * three-argument deserialize copies the start tag's attributes, steps to the first child and hands
 * both to the private worker. The worker sets generic and maxRows, then reads the optional
 * children in the fixed order findQualifiers, name (repeated), identifierBag, categoryBag,
 * tModelBag, discoveryURLs, and returns the token state left after them. The caller rejects
 * anything still unread at that point. The framework entry routes through SerializationSupport
 * with a mapping that can replace the nested deserializers, and the six-argument overload lets
 * deserializers of extending structures reuse the worker without the attribute check.
 */
package org.ixretia.uddi.client.v2.serialization;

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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.IntegerDeserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.v2.struct.ExtensionMapping;
import org.ixretia.uddi.client.v2.struct.Find_business;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.DiscoveryURL;
import org.ixretia.uddi.client.v2.struct.DiscoveryURLArrayList;
import org.ixretia.uddi.client.v2.struct.IdentifierBag;
import org.ixretia.uddi.client.v2.struct.Name;
import org.ixretia.uddi.client.v2.struct.NameArrayList;

/**
 * Reads a find_business element into a Find_business: its attributes, then its content in the order the schema
 * gives.
 */
public class Find_businessDeserializer implements XMLDeserializer, Deserializer {

    /**
     * The class has no instance fields, so this one shared instance can serve every caller.
     */
    public static final Find_businessDeserializer deserializer = new Find_businessDeserializer();

    public static Find_businessDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Expects token to hold the find_business start tag. Children out of schema order are
     * rejected: with categoryBag before identifierBag, the worker reads categoryBag, returns with
     * identifierBag still unread, and the END_TOKEN check below throws.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        Find_business uddiObject = new Find_business();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // Skips whitespace to the first child or the end tag; the returned state, not the
            // token's contents, drives every presence check in the worker.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true makes this call check the leftover attributes, because no extending
            // deserializer is involved here.
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // END_TOKEN here is the close of find_business; any other state means an element the
            // worker did not accept at that position.
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            // I/O and tokenizer failures both surface as MessageProcessingException, the only
            // checked exception this method declares.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of Find_business, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Find_business uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // A null result means the attribute is absent and leaves the field unset; only
            // attributes not taken here remain for checkAttributes.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "generic");
            if (value != null) {
                uddiObject.setGeneric(value);
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "maxRows");
            if (value != null) {
                // The attribute text is parsed by IntegerDeserializer and boxed, e.g. maxRows="10"
                // becomes Integer 10.
                uddiObject.setMaxRows(new Integer(IntegerDeserializer.deserialize(value)));
            }
            // Extending deserializers pass false, so their own attributes, not taken yet, are not
            // reported at this point.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Must run after checkAttributes: it refills token with the child that
            // nextNonWhitespace reached, overwriting the start tag that checkAttributes receives.
            dataTokenizer.readToken(token);
            // findQualifiers is a wrapper: step into it, collect each findQualifier text, require
            // its end tag, then step past that end tag to the next sibling.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v2", "findQualifiers")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                // Created on the first findQualifier, so an empty findQualifiers wrapper leaves
                // the field null rather than an empty list.
                StringArrayList findQualifierArrayList = null;
                while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v2", "findQualifier")) {
                    if (findQualifierArrayList == null) {
                        findQualifierArrayList = new StringArrayList();
                    }
                    findQualifierArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (findQualifierArrayList != null) {
                    uddiObject.setFindQualifierArrayList(findQualifierArrayList);
                }
                // Any element other than findQualifier inside the wrapper stops the loop short of
                // END_TOKEN and is rejected here.
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                // Moves from the wrapper's end tag on to the next child of find_business.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Any number of name elements, including none, are read; the loop ends when
            // getDeserializer returns null, and the mapping may supply a deserializer other than
            // NameDeserializer.
            NameArrayList nameArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "name",
                    org.ixretia.uddi.client.v2.serialization.NameDeserializer.getInstance())) != null) {
                if (nameArrayList == null) {
                    nameArrayList = new NameArrayList();
                }
                nameArrayList.add((Name) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (nameArrayList != null) {
                uddiObject.setNameArrayList(nameArrayList);
            }
            // identifierBag and categoryBag are each read at most once and in this order; a second
            // identifierBag stays unread and fails the END_TOKEN check of the three-argument
            // deserialize.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "identifierBag",
                    org.ixretia.uddi.client.v2.serialization.IdentifierBagDeserializer.getInstance())) != null) {
                uddiObject.setIdentifierBag((IdentifierBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "categoryBag",
                    org.ixretia.uddi.client.v2.serialization.CategoryBagDeserializer.getInstance())) != null) {
                uddiObject.setCategoryBag((CategoryBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // tModelBag is handled like findQualifiers: tModelKey texts go into a list created on
            // first use, so an empty bag leaves the field null.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v2", "tModelBag")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                StringArrayList tModelKeyArrayList = null;
                while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v2", "tModelKey")) {
                    if (tModelKeyArrayList == null) {
                        tModelKeyArrayList = new StringArrayList();
                    }
                    tModelKeyArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (tModelKeyArrayList != null) {
                    uddiObject.setTModelKeyArrayList(tModelKeyArrayList);
                }
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // discoveryURLs wraps any number of discoveryURL elements, each decoded through the
            // mapping or DiscoveryURLDeserializer; other content inside it fails the END_TOKEN
            // check after the loop.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v2", "discoveryURLs")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                DiscoveryURLArrayList discoveryURLArrayList = null;
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "discoveryURL",
                        org.ixretia.uddi.client.v2.serialization.DiscoveryURLDeserializer.getInstance())) != null) {
                    if (discoveryURLArrayList == null) {
                        discoveryURLArrayList = new DiscoveryURLArrayList();
                    }
                    discoveryURLArrayList.add((DiscoveryURL) deserializer.deserialize(dataTokenizer, token, mapping));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (discoveryURLArrayList != null) {
                    uddiObject.setDiscoveryURLArrayList(discoveryURLArrayList);
                }
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Example: for content holding two findQualifier elements and one name, tok reaches
            // END_TOKEN after the name, each later check fails on its first test, and END_TOKEN
            // comes back.
            return tok;
        } catch (InvalidParameterException e) {
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * The caller must prepare usedAttribute and tok as the three-argument deserialize does;
     * attributes left over after generic and maxRows are not checked by this call.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Find_business uddiObject,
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
        Map mapping = SerializationSupport.deserializationMapping(ExtensionMapping.deserializationMapping);
        // Supplies this instance as the default for a find_business element in the UDDI v2
        // namespace.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:api_v2", "find_business", this);
    }

    public String getMechanismType() {
        // The same mechanism string is returned by Find_businessSerializer.
        return "ixretia:xmlser/1.0";
    }

    /**
     * No configuration is read; the instance keeps no settings.
     */
    public void init(Configurable conf) {
    }
}
