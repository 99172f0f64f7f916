/*
 * Turns a subscriptionResultsList element from a token stream into a SubscriptionResultsList
 * object. The three-argument deserialize saves the attributes, steps to the first content token
 * and calls the private worker. The worker reads the someResultsUnavailable attribute, then tests
 * each child element once, in a fixed order, storing whatever matches and advancing the token
 * state. Deserializers of extending structures call the public six-argument overload, which leaves
 * the leftover-attribute check to them and returns the token state so they can keep reading their
 * own content. The framework entry resolves a mapping and passes this deserializer to
 * SerializationSupport.deserialize.
 */
package org.ixretia.uddi.client.subscription.v3.serialization;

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
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.ixretia.uddi.client.subscription.v3.struct.CoveragePeriod;
import org.ixretia.uddi.client.subscription.v3.struct.KeyBag;
import org.ixretia.uddi.client.subscription.v3.struct.KeyBagArrayList;
import org.ixretia.uddi.client.subscription.v3.struct.Subscription;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItem;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItemArrayList;
import org.ixretia.uddi.client.v3.struct.BindingDetail;
import org.ixretia.uddi.client.v3.struct.BusinessDetail;
import org.ixretia.uddi.client.v3.struct.BusinessList;
import org.ixretia.uddi.client.v3.struct.RelatedBusinessesList;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.ServiceList;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelList;

/**
 * Reads a subscriptionResultsList element into a SubscriptionResultsList: its attributes, then its content in the order the schema
 * gives.
 */
public class SubscriptionResultsListDeserializer implements XMLDeserializer, Deserializer {

    /**
     * The class keeps no instance fields, so this one instance serves every call without any state
     * shared between them.
     */
    public static final SubscriptionResultsListDeserializer deserializer = new SubscriptionResultsListDeserializer();

    public static SubscriptionResultsListDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Reads a whole subscriptionResultsList element whose start tag is in token, and fails unless
     * the content ends exactly where the accepted children stop.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        SubscriptionResultsList uddiObject = new SubscriptionResultsList();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // Skips whitespace to find the first content token; END_TOKEN here means the element
            // is empty, and every child check in the worker is then skipped.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true makes the worker reject any attribute still left after
            // someResultsUnavailable is taken, since no extending structure reads this element.
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Any token other than the end of the element is a child the worker did not accept.
            // Example: content of subscription then chunkToken; chunkToken is not present at its
            // slot, subscription is read, and chunkToken is left over, so this throws.
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            // Low-level read failures are wrapped so callers see only MessageProcessingException.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of SubscriptionResultsList, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, SubscriptionResultsList uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // Taking the attribute removes it from usedAttribute, so the check below, or an
            // extending deserializer, sees only the ones still unread; an absent attribute leaves
            // the field unset.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "someResultsUnavailable");
            if (value != null) {
                uddiObject.setSomeResultsUnavailable(Boolean.valueOf(BooleanDeserializer.deserialize(value)));
            }
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // The attributes are already copied, so the token can now be refilled with the first
            // content item that the child checks below inspect.
            dataTokenizer.readToken(token);
            // Each optional child is tried once in schema order: the test passes only when the
            // current element matches, the value is stored, and next advances tok; a missing child
            // falls through to the following test.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:sub_v3", "chunkToken")) {
                uddiObject.setChunkToken(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // getDeserializer gives the deserializer to use for coveragePeriod, possibly one the
            // mapping names for an extension, and null when the current element is something else.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:sub_v3", "coveragePeriod",
                    org.ixretia.uddi.client.subscription.v3.serialization.CoveragePeriodDeserializer.getInstance())) != null) {
                uddiObject.setCoveragePeriod((CoveragePeriod) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:sub_v3", "subscription",
                    org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionDeserializer.getInstance())) != null) {
                uddiObject.setSubscription((Subscription) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // The children from bindingDetail through tModelList are matched in the api_v3
            // namespace, the ones before them in sub_v3; the namespace must match as well as the
            // local name.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "bindingDetail",
                    org.ixretia.uddi.client.v3.serialization.BindingDetailDeserializer.getInstance())) != null) {
                uddiObject.setBindingDetail((BindingDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "businessDetail",
                    org.ixretia.uddi.client.v3.serialization.BusinessDetailDeserializer.getInstance())) != null) {
                uddiObject.setBusinessDetail((BusinessDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "serviceDetail",
                    org.ixretia.uddi.client.v3.serialization.ServiceDetailDeserializer.getInstance())) != null) {
                uddiObject.setServiceDetail((ServiceDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "tModelDetail",
                    org.ixretia.uddi.client.v3.serialization.TModelDetailDeserializer.getInstance())) != null) {
                uddiObject.setTModelDetail((TModelDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "businessList",
                    org.ixretia.uddi.client.v3.serialization.BusinessListDeserializer.getInstance())) != null) {
                uddiObject.setBusinessList((BusinessList) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "relatedBusinessesList",
                    org.ixretia.uddi.client.v3.serialization.RelatedBusinessesListDeserializer.getInstance())) != null) {
                uddiObject.setRelatedBusinessesList((RelatedBusinessesList) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "serviceList",
                    org.ixretia.uddi.client.v3.serialization.ServiceListDeserializer.getInstance())) != null) {
                uddiObject.setServiceList((ServiceList) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "tModelList",
                    org.ixretia.uddi.client.v3.serialization.TModelListDeserializer.getInstance())) != null) {
                uddiObject.setTModelList((TModelList) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // assertionStatusReport is a wrapper with no field of its own: only the
            // assertionStatusItem elements inside it are kept.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v3", "assertionStatusReport")) {
                // Moves inside the wrapper to its first child, or to END_TOKEN when the wrapper is
                // empty.
                tok = SerializationSupport.next(dataTokenizer, token);
                AssertionStatusItemArrayList assertionStatusItemArrayList = null;
                while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "assertionStatusItem",
                        org.ixretia.uddi.client.v3.serialization.AssertionStatusItemDeserializer.getInstance())) != null) {
                    // The list is created on the first item only, so an empty or missing report
                    // leaves the field null rather than an empty list.
                    if (assertionStatusItemArrayList == null) {
                        assertionStatusItemArrayList = new AssertionStatusItemArrayList();
                    }
                    assertionStatusItemArrayList.add((AssertionStatusItem) deserializer.deserialize(dataTokenizer, token, mapping));
                    tok = SerializationSupport.next(dataTokenizer, token);
                }
                if (assertionStatusItemArrayList != null) {
                    uddiObject.setAssertionStatusItemArrayList(assertionStatusItemArrayList);
                }
                // After the items the wrapper must close; any other element inside it is rejected
                // here rather than by the outer check.
                if (tok != Tokenizer.END_TOKEN) {
                    throw SerializationSupport.unexpectedElement(dataTokenizer);
                }
                // Steps past the wrapper's end to the next child of subscriptionResultsList.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            KeyBagArrayList keyBagArrayList = null;
            // keyBag may repeat any number of times and is the last child tested; the loop stops
            // at the first element that is not a keyBag or at the end of content, with the list
            // again created only on the first item.
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:sub_v3", "keyBag",
                    org.ixretia.uddi.client.subscription.v3.serialization.KeyBagDeserializer.getInstance())) != null) {
                if (keyBagArrayList == null) {
                    keyBagArrayList = new KeyBagArrayList();
                }
                keyBagArrayList.add((KeyBag) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (keyBagArrayList != null) {
                uddiObject.setKeyBagArrayList(keyBagArrayList);
            }
            // The caller decides what the returned state means: the outer method requires
            // END_TOKEN, while an extending deserializer may go on to read its own children.
            return tok;
        } catch (InvalidParameterException e) {
            // Keeps the message of a value rejected as invalid while reading the attribute or a
            // child.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Entry for deserializers of extending structures: they supply the object and the attribute
     * copies, get back the token state, and check the remaining attributes themselves.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, SubscriptionResultsList uddiObject,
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
        // The start tag is expected as subscriptionResultsList in the sub_v3 namespace, and this
        // deserializer is passed as the default to use.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:sub_v3", "subscriptionResultsList", this);
    }

    public String getMechanismType() {
        // Same mechanism string as the matching serializer.
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
