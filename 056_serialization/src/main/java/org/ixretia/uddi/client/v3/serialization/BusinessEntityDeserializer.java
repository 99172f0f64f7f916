/*
 * Turns a businessEntity element into a BusinessEntity. The framework enters through the
 * five-argument deserialize, which picks the mapping and calls the three-argument one; that copies
 * attributes, steps into the content and hands over to the private deserialize. It reads the
 * businessKey attribute, then the children strictly in order: a discoveryURLs wrapper, one or more
 * name, descriptions, a contacts wrapper, a businessServices wrapper, an identifierBag and a
 * categoryBag, each through its own deserializer or a mapped replacement. Every step shares the
 * tokenizer and token and leaves them on the next sibling, so a child out of this order is left
 * unread and rejected.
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
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.Contact;
import org.ixretia.uddi.client.v3.struct.ContactArrayList;
import org.ixretia.uddi.client.v3.struct.Description;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v3.struct.DiscoveryURL;
import org.ixretia.uddi.client.v3.struct.DiscoveryURLArrayList;
import org.ixretia.uddi.client.v3.struct.IdentifierBag;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.NameArrayList;

/**
 * Reads a businessEntity element into a BusinessEntity: its attributes, then its content in the order the schema
 * gives.
 */
public class BusinessEntityDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Holds no instance state, so this one instance is shared by all calls, including those from
     * BusinessDetailDeserializer.
     */
    public static final BusinessEntityDeserializer deserializer = new BusinessEntityDeserializer();

    public static BusinessEntityDeserializer getInstance() {
        return deserializer;
    }

    /**
     * The token must hold the businessEntity start tag; returns the filled object or throws
     * MessageProcessingException.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        BusinessEntity uddiObject = new BusinessEntity();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // The first content token; its state is compared with END_TOKEN throughout the private
            // method.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Any token other than the end of businessEntity means a child was not consumed. For
            // example, with name, then identifierBag, then discoveryURLs, discoveryURLs is only
            // tried before the names, so it is left over and fails here.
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
     * Reads the attributes and the content of BusinessEntity, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, BusinessEntity uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // A missing businessKey leaves the key unset; a present one is stored as read.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "businessKey");
            if (value != null) {
                uddiObject.setBusinessKey(value);
            }
            // Done after businessKey is taken, so only attributes this class does not know remain.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            dataTokenizer.readToken(token);
            // discoveryURLs is an optional wrapper: its items are read inside it, not as direct
            // children of businessEntity.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "discoveryURLs")) {
                // Steps into the wrapper so the loop sees its first child.
                tok = SerializationSupport.next(dataTokenizer, token);
                DiscoveryURLArrayList discoveryURLArrayList = null;
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "discoveryURL",
                        org.ixretia.uddi.client.v3.serialization.DiscoveryURLDeserializer.getInstance())) != null) {
                    // Created only on the first item, so an empty wrapper leaves the property
                    // unset.
                    if (discoveryURLArrayList == null) {
                        discoveryURLArrayList = new DiscoveryURLArrayList();
                    }
                    discoveryURLArrayList.add((DiscoveryURL) deserializer.deserialize(dataTokenizer, token, mapping));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (discoveryURLArrayList != null) {
                    uddiObject.setDiscoveryURLArrayList(discoveryURLArrayList);
                }
                // After the items the wrapper's own end must follow; any other element inside
                // discoveryURLs is rejected here.
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                // Steps past the wrapper's end to the next sibling inside businessEntity.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Names are repeated direct children with no wrapper; the loop ends at the first
            // element that does not match name.
            NameArrayList nameArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "name",
                    org.ixretia.uddi.client.v3.serialization.NameDeserializer.getInstance())) != null) {
                if (nameArrayList == null) {
                    nameArrayList = new NameArrayList();
                }
                nameArrayList.add((Name) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (nameArrayList != null) {
                uddiObject.setNameArrayList(nameArrayList);
            }
            // At least one name is required. For example, if a description comes first, the name
            // loop does not run, the list stays null and missingElement is thrown.
            if (uddiObject.getNameArrayList() == null) {
                throw SerializationSupport.missingElement("urn:uddi-org:api_v3", "name");
            }
            // Descriptions are optional and may repeat; they are read only after the names.
            DescriptionArrayList descriptionArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "description",
                    org.ixretia.uddi.client.v3.serialization.DescriptionDeserializer.getInstance())) != null) {
                if (descriptionArrayList == null) {
                    descriptionArrayList = new DescriptionArrayList();
                }
                descriptionArrayList.add((Description) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (descriptionArrayList != null) {
                uddiObject.setDescriptionArrayList(descriptionArrayList);
            }
            // Same wrapper pattern as discoveryURLs: enter, read contact items, require the
            // wrapper's end, step past it.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "contacts")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                ContactArrayList contactArrayList = null;
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "contact",
                        org.ixretia.uddi.client.v3.serialization.ContactDeserializer.getInstance())) != null) {
                    if (contactArrayList == null) {
                        contactArrayList = new ContactArrayList();
                    }
                    contactArrayList.add((Contact) deserializer.deserialize(dataTokenizer, token, mapping));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (contactArrayList != null) {
                    uddiObject.setContactArrayList(contactArrayList);
                }
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // businessServices follows contacts and uses the same wrapper pattern.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "businessServices")) {
                tok = SerializationSupport.next(dataTokenizer, token);
                BusinessServiceArrayList businessServiceArrayList = null;
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "businessService",
                        org.ixretia.uddi.client.v3.serialization.BusinessServiceDeserializer.getInstance())) != null) {
                    if (businessServiceArrayList == null) {
                        businessServiceArrayList = new BusinessServiceArrayList();
                    }
                    businessServiceArrayList.add((BusinessService) deserializer.deserialize(dataTokenizer, token, mapping));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (businessServiceArrayList != null) {
                    uddiObject.setBusinessServiceArrayList(businessServiceArrayList);
                }
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // identifierBag is a single optional child, so there is no loop; it is only recognised
            // after businessServices.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "identifierBag",
                    org.ixretia.uddi.client.v3.serialization.IdentifierBagDeserializer.getInstance())) != null) {
                uddiObject.setIdentifierBag((IdentifierBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // categoryBag is the last child read; anything after it is returned to the caller to
            // reject.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "categoryBag",
                    org.ixretia.uddi.client.v3.serialization.CategoryBagDeserializer.getInstance())) != null) {
                uddiObject.setCategoryBag((CategoryBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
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
     * For deserializers of structures that extend BusinessEntity: attributes are not checked here,
     * so the caller can take its own from usedAttribute first.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, BusinessEntity uddiObject,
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
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:api_v3", "businessEntity", this);
    }

    /**
     * The mechanism string shared with BusinessEntitySerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
