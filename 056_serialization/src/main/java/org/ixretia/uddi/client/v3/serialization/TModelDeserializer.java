/*
 * Builds a TModel from a tModel element. The three-argument deserialize copies the start token's
 * attributes, finds the first non-whitespace content, and runs the private reader. That reader
 * takes the tModelKey and deleted attributes, rejects leftover attributes when asked, then reads
 * children in a fixed order: one required name, any descriptions, any overviewDocs, an optional
 * identifierBag and an optional categoryBag. Each step runs only while tok is not END_TOKEN and
 * the mapping yields a deserializer for the expected element, so a child out of order stops
 * reading and the caller reports it as unexpected.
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
import org.ixretia.uddi.client.serialization.BooleanDeserializer;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.Description;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v3.struct.IdentifierBag;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.OverviewDoc;
import org.ixretia.uddi.client.v3.struct.OverviewDocArrayList;

/**
 * Reads a tModel element into a TModel: its attributes, then its content in the order the schema
 * gives.
 */
public class TModelDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance; other deserializers, such as the one for tModelDetail, reach this class
     * through getInstance.
     */
    public static final TModelDeserializer deserializer = new TModelDeserializer();

    public static TModelDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        // Starts empty and is filled in place by the private reader; properties whose attribute or
        // element is absent are never set.
        TModel uddiObject = new TModel();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // Only the state of the next token is fetched here; the token object itself still
            // holds the start element until the private reader refreshes it.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Any content left after the last accepted child, such as a second name or an unknown
            // element, leaves tok other than END_TOKEN and is rejected here.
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
     * Reads the attributes and the content of TModel, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, TModel uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // takeAttribute draws the value out of usedAttribute so that checkAttributes later
            // sees only the attributes no step consumed; a missing attribute leaves tModelKey
            // unset.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "tModelKey");
            if (value != null) {
                uddiObject.setTModelKey(value);
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "deleted");
            if (value != null) {
                // The attribute text is converted by BooleanDeserializer and stored as deleted
                // only when the attribute is present.
                uddiObject.setDeleted(BooleanDeserializer.deserialize(value));
            }
            // Subtype deserializers pass false through the public six-argument overload and check
            // the attributes still in usedAttribute after adding their own.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Must come after checkAttributes, which still needs the start token; from here the
            // token is refreshed to the content.
            dataTokenizer.readToken(token);
            // A single name is accepted; a second name is not read here and ends up rejected by
            // the caller as unexpected.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "name",
                    org.ixretia.uddi.client.v3.serialization.NameDeserializer.getInstance())) != null) {
                uddiObject.setName((Name) deserializer.deserialize(dataTokenizer, token, mapping));
                // next advances past the element just read and returns the state the following
                // step tests.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Required: if content is empty or starts with, say, a description, no name was set
            // and reading fails here.
            if (uddiObject.getName() == null) {
                throw SerializationSupport.missingElement("urn:uddi-org:api_v3", "name");
            }
            // Created lazily so that with zero description children the setter is never called and
            // the property keeps its default.
            DescriptionArrayList descriptionArrayList = null;
            // Repeats for consecutive description children; for example three in a row give a list
            // of three in document order.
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
            // Runs only after descriptions, so a description that appears after an overviewDoc
            // stops this loop and is reported as unexpected.
            OverviewDocArrayList overviewDocArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "overviewDoc",
                    org.ixretia.uddi.client.v3.serialization.OverviewDocDeserializer.getInstance())) != null) {
                if (overviewDocArrayList == null) {
                    overviewDocArrayList = new OverviewDocArrayList();
                }
                overviewDocArrayList.add((OverviewDoc) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (overviewDocArrayList != null) {
                uddiObject.setOverviewDocArrayList(overviewDocArrayList);
            }
            // At most one identifierBag, and only after any overviewDocs; a categoryBag placed
            // before it stops this step and the next one accepts it.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "identifierBag",
                    org.ixretia.uddi.client.v3.serialization.IdentifierBagDeserializer.getInstance())) != null) {
                uddiObject.setIdentifierBag((IdentifierBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "categoryBag",
                    org.ixretia.uddi.client.v3.serialization.CategoryBagDeserializer.getInstance())) != null) {
                uddiObject.setCategoryBag((CategoryBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Returns the state after the last child consumed so the caller can tell whether
            // content remains.
            return tok;
        } catch (InvalidParameterException e) {
            // The original message is kept on the wrapping exception so callers see the reason
            // reading stopped.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Entry for deserializers of extended structures: same reading, but attribute checking is left
     * to them.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, TModel uddiObject,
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
        // ExtensionMapping's table is the fallback when the current call supplies no mapping of
        // its own.
        Map mapping = SerializationSupport.deserializationMapping(ExtensionMapping.deserializationMapping);
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:api_v3", "tModel", this);
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
