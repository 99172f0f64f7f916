/*
 * Builds a Find_business from a find_business element of the UDDI v3 namespace. The framework
 * entry resolves the element mapping and hands the tokenizer to SerializationSupport with this
 * instance; the three-argument deserialize copies the attributes, moves to the first content
 * token, runs the private worker, and then requires the element to have ended. The worker takes
 * maxRows and listHead, then tests for the optional children in a fixed order: authInfo,
 * findQualifiers, repeated name, identifierBag, categoryBag, tModelBag, find_tModel, discoveryURLs
 * and find_relatedBusinesses. Nested structures are read through deserializers the mapping may
 * replace, and each list is created only once an item is found.
 */
package org.ixretia.uddi.client.v3.serialization;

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
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.Find_business;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.DiscoveryURL;
import org.ixretia.uddi.client.v3.struct.DiscoveryURLArrayList;
import org.ixretia.uddi.client.v3.struct.Find_relatedBusinesses;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.IdentifierBag;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.NameArrayList;

/**
 * Reads a find_business element into a Find_business: its attributes, then its content in the order the schema
 * gives.
 */
public class Find_businessDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance; the class keeps no fields, so one object serves repeated and nested calls.
     */
    public static final Find_businessDeserializer deserializer = new Find_businessDeserializer();

    public static Find_businessDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        // A new object per element; properties with no matching attribute or child keep the
        // constructor's values.
        Find_business uddiObject = new Find_business();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // tok is the state of the first non-whitespace token after the start tag; END_TOKEN
            // means there are no children and every child test below is skipped.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true makes the worker reject attributes other than maxRows and listHead.
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Children out of schema order end up here. For example, name followed by authInfo:
            // authInfo is tested first and does not match, the name loop reads the name, authInfo
            // is not tested again, so tok is not END_TOKEN and this throws.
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
            // Absent attributes leave maxRows and listHead unset, because the setters run only for
            // non-null text.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "maxRows");
            if (value != null) {
                // The text is parsed by IntegerDeserializer and boxed for the setter.
                uddiObject.setMaxRows(new Integer(IntegerDeserializer.deserialize(value)));
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "listHead");
            if (value != null) {
                uddiObject.setListHead(new Integer(IntegerDeserializer.deserialize(value)));
            }
            // Checked while token still holds the start tag, before readToken overwrites it.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Refreshes token from the tokenizer before the children; the attribute copies taken
            // earlier are what survive.
            dataTokenizer.readToken(token);
            // Each child is tested once in schema order; a non-matching child leaves tok as it was
            // for the next test.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "authInfo")) {
                uddiObject.setAuthInfo(StringDeserializer.deserialize(dataTokenizer, token));
                // next moves past the element just read and returns the state of the token after
                // it.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "findQualifiers")) {
                // Enters the findQualifiers wrapper; for an empty wrapper the state is END_TOKEN
                // straight away and the loop is skipped.
                tok = SerializationSupport.next(dataTokenizer, token);
                StringArrayList findQualifierArrayList = null;
                while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "findQualifier")) {
                    // Lazy creation means an empty findQualifiers wrapper leaves the property
                    // unset.
                    if (findQualifierArrayList == null) {
                        findQualifierArrayList = new StringArrayList();
                    }
                    findQualifierArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (findQualifierArrayList != null) {
                    uddiObject.setFindQualifierArrayList(findQualifierArrayList);
                }
                // Only findQualifier children are allowed inside the wrapper; anything else is
                // rejected before its end.
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                // Moves past the wrapper's end tag.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // name repeats directly under find_business with no wrapper, so no end-tag check
            // follows this loop.
            NameArrayList nameArrayList = null;
            // The loop runs while the current element maps to a name deserializer. For example,
            // two name elements then identifierBag: two Names are added, getDeserializer returns
            // null for identifierBag, the loop stops, and the identifierBag test below matches.
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "name",
                    org.ixretia.uddi.client.v3.serialization.NameDeserializer.getInstance())) != null) {
                if (nameArrayList == null) {
                    nameArrayList = new NameArrayList();
                }
                nameArrayList.add((Name) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // With no name children the list stays null and setNameArrayList is never called.
            if (nameArrayList != null) {
                uddiObject.setNameArrayList(nameArrayList);
            }
            // A null result means the current element is not identifierBag; otherwise the mapped
            // deserializer, or IdentifierBagDeserializer by default, reads it.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "identifierBag",
                    org.ixretia.uddi.client.v3.serialization.IdentifierBagDeserializer.getInstance())) != null) {
                uddiObject.setIdentifierBag((IdentifierBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // categoryBag follows identifierBag; after this test neither is looked for again.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "categoryBag",
                    org.ixretia.uddi.client.v3.serialization.CategoryBagDeserializer.getInstance())) != null) {
                uddiObject.setCategoryBag((CategoryBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Same wrapper pattern as findQualifiers, collecting tModelKey strings from tModelBag.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "tModelBag")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                StringArrayList tModelKeyArrayList = null;
                while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "tModelKey")) {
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
            // find_tModel is read through the mapping, defaulting to Find_tModelDeserializer.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_tModel",
                    org.ixretia.uddi.client.v3.serialization.Find_tModelDeserializer.getInstance())) != null) {
                uddiObject.setFind_tModel((Find_tModel) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // discoveryURLs is a wrapper like findQualifiers, but its items are structures read
            // through the mapping rather than plain strings.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "discoveryURLs")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                DiscoveryURLArrayList discoveryURLArrayList = null;
                // The loop ends at the first element inside the wrapper that does not map to a
                // discoveryURL deserializer, or at the wrapper's end.
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "discoveryURL",
                        org.ixretia.uddi.client.v3.serialization.DiscoveryURLDeserializer.getInstance())) != null) {
                    if (discoveryURLArrayList == null) {
                        discoveryURLArrayList = new DiscoveryURLArrayList();
                    }
                    discoveryURLArrayList.add((DiscoveryURL) deserializer.deserialize(dataTokenizer, token, mapping));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (discoveryURLArrayList != null) {
                    uddiObject.setDiscoveryURLArrayList(discoveryURLArrayList);
                }
                // Any element other than discoveryURL inside the wrapper is rejected here.
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                // Moves past the discoveryURLs end tag to the last possible child.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_relatedBusinesses",
                    org.ixretia.uddi.client.v3.serialization.Find_relatedBusinessesDeserializer.getInstance())) != null) {
                // The cast assumes the chosen deserializer returns a Find_relatedBusinesses.
                uddiObject.setFind_relatedBusinesses((Find_relatedBusinesses) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // END_TOKEN means all content was consumed; anything else is left for the caller to
            // report as unexpected.
            return tok;
        } catch (InvalidParameterException e) {
            // Parameter errors keep their message when wrapped; tokenizer and I/O errors are
            // wrapped as they are.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Find_business uddiObject,
                           Vector usedAttribute, int tok) throws MessageProcessingException {
        // Leaves the attribute check off, so an extending deserializer can take its own attributes
        // from the same copies and then check what remains.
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
        // find_business and the v3 namespace name the element read when the mapping gives no other
        // deserializer.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:api_v3", "find_business", this);
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
