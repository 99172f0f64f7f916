/*
 * Turns a subscriptionFilter element into a SubscriptionFilter. Its ten possible children are
 * api_v3 requests: the five find_ requests and the five get_ requests. Each child is optional,
 * taken at most once and only in one fixed order, and each is read by a v3 deserializer that the
 * mapping for the call may replace. The framework entry picks the mapping and passes this instance
 * to SerializationSupport; the three-argument deserialize copies the attributes, runs the private
 * reader and then requires that nothing is left in the element. The reader returns the token state
 * where it stopped, so readers of extending types can continue from there.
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
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionFilter;
import org.ixretia.uddi.client.v3.struct.Find_binding;
import org.ixretia.uddi.client.v3.struct.Find_business;
import org.ixretia.uddi.client.v3.struct.Find_relatedBusinesses;
import org.ixretia.uddi.client.v3.struct.Find_service;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.Get_assertionStatusReport;
import org.ixretia.uddi.client.v3.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v3.struct.Get_businessDetail;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;

/**
 * Reads a subscriptionFilter element into a SubscriptionFilter: its attributes, then its content in the order the schema
 * gives.
 */
public class SubscriptionFilterDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Stateless shared instance. SubscriptionDeserializer passes it as the default reader for
     * subscriptionFilter.
     */
    public static final SubscriptionFilterDeserializer deserializer = new SubscriptionFilterDeserializer();

    public static SubscriptionFilterDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        SubscriptionFilter uddiObject = new SubscriptionFilter();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // END_TOKEN means an empty subscriptionFilter: every check is skipped and an object
            // with all ten fields unset is returned.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Any child the reader did not take ends here as an unexpected element. For example,
            // with get_tModelDetail followed by find_service, the blocks from find_binding to
            // get_serviceDetail fail and get_tModelDetail is read. The get_assertionStatusReport
            // block then fails on find_service, so the returned state is not END_TOKEN. Two
            // find_business elements end the same way, because each block runs only once.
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
     * Reads the attributes and the content of SubscriptionFilter, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, SubscriptionFilter uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;

            // This reader takes no attributes, so with checkAttribute true every attribute of the
            // start tag goes to checkAttributes.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Loads the current token into token and overwrites the start tag; the attribute copy
            // made earlier does not depend on it.
            dataTokenizer.readToken(token);
            // Every block follows the same pattern. getDeserializer is given the element name and
            // the default v3 deserializer, and the mapping may name another. A null result means
            // the current element is a different one, so the field stays unset and the next block
            // is tried. The tok test keeps an element that has already ended from being matched.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_binding",
                    org.ixretia.uddi.client.v3.serialization.Find_bindingDeserializer.getInstance())) != null) {
                // A deserializer named by the mapping must return a Find_binding, or this cast
                // fails; the same holds for each block below with its own type.
                uddiObject.setFind_binding((Find_binding) deserializer.deserialize(dataTokenizer, token, mapping));
                // next steps past the child just read and gives the state that the following block
                // tests.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_business",
                    org.ixretia.uddi.client.v3.serialization.Find_businessDeserializer.getInstance())) != null) {
                uddiObject.setFind_business((Find_business) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_relatedBusinesses",
                    org.ixretia.uddi.client.v3.serialization.Find_relatedBusinessesDeserializer.getInstance())) != null) {
                uddiObject.setFind_relatedBusinesses((Find_relatedBusinesses) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_service",
                    org.ixretia.uddi.client.v3.serialization.Find_serviceDeserializer.getInstance())) != null) {
                uddiObject.setFind_service((Find_service) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "find_tModel",
                    org.ixretia.uddi.client.v3.serialization.Find_tModelDeserializer.getInstance())) != null) {
                uddiObject.setFind_tModel((Find_tModel) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "get_bindingDetail",
                    org.ixretia.uddi.client.v3.serialization.Get_bindingDetailDeserializer.getInstance())) != null) {
                uddiObject.setGet_bindingDetail((Get_bindingDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "get_businessDetail",
                    org.ixretia.uddi.client.v3.serialization.Get_businessDetailDeserializer.getInstance())) != null) {
                uddiObject.setGet_businessDetail((Get_businessDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "get_serviceDetail",
                    org.ixretia.uddi.client.v3.serialization.Get_serviceDetailDeserializer.getInstance())) != null) {
                uddiObject.setGet_serviceDetail((Get_serviceDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "get_tModelDetail",
                    org.ixretia.uddi.client.v3.serialization.Get_tModelDetailDeserializer.getInstance())) != null) {
                uddiObject.setGet_tModelDetail((Get_tModelDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // get_assertionStatusReport is the last child accepted; anything after it is left for
            // the caller's END_TOKEN check.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "get_assertionStatusReport",
                    org.ixretia.uddi.client.v3.serialization.Get_assertionStatusReportDeserializer.getInstance())) != null) {
                uddiObject.setGet_assertionStatusReport((Get_assertionStatusReport) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // END_TOKEN when all the content was consumed; otherwise the state of the first
            // element not taken.
            return tok;
        } catch (InvalidParameterException e) {
            // InvalidParameterException keeps its message; tokenizer and I/O errors are wrapped as
            // they are.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * For readers of types extending SubscriptionFilter. Attributes are not checked here, and the
     * caller must check that the returned state is END_TOKEN.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, SubscriptionFilter uddiObject,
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
        // The element itself is matched as subscriptionFilter in sub_v3, while all its children
        // are in api_v3.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:sub_v3", "subscriptionFilter", this);
    }

    public String getMechanismType() {
        // Same mechanism type as the rest of the package.
        return "ixretia:xmlser/1.0";
    }

    /**
     * No configuration is read.
     */
    public void init(Configurable conf) {
    }
}
