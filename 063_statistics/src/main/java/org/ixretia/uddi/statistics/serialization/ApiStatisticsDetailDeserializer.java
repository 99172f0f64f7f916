/*
 * Turns an apiStatisticsDetail element, the per-API entry that AccessStatisticsDetailDeserializer
 * collects, into an ApiStatisticsDetail. The three-argument deserialize copies the start tag's
 * attributes and takes the state of the next non-whitespace item, then hands both to the private
 * worker. The worker parses apiName as text, requestCount and exceptionCount as longs and lastCall
 * as a date, then collects methodStatisticsDetail children. Every read reuses one Token object, so
 * all attribute work is done before the first readToken. Extending structures reach the same
 * worker through the public six-argument overload, and the framework reaches this class through
 * the five-argument entry.
 */
package org.ixretia.uddi.statistics.serialization;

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
import org.ixretia.uddi.client.serialization.DateDeserializer;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.LongDeserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.statistics.struct.ExtensionMapping;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetail;
import org.ixretia.uddi.statistics.struct.MethodStatisticsDetail;
import org.ixretia.uddi.statistics.struct.MethodStatisticsDetailArrayList;

/**
 * Reads a apiStatisticsDetail element into a ApiStatisticsDetail: its attributes, then its content in the order the schema
 * gives.
 */
public class ApiStatisticsDetailDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance returned by getInstance; it has no per-call state, so one object serves
     * every element.
     */
    public static final ApiStatisticsDetailDeserializer deserializer = new ApiStatisticsDetailDeserializer();

    public static ApiStatisticsDetailDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Entered with token on the start tag; the result holds only the attributes and children that
     * were present.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        ApiStatisticsDetail uddiObject = new ApiStatisticsDetail();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // tok is END_TOKEN for an empty <apiStatisticsDetail .../>, in which case the worker
            // looks up no methodStatisticsDetail child.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Reached when the content ends with an element the worker did not take, e.g. an
            // unknown child after the method list.
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            // Checked failures are wrapped into the only checked exception the signature declares.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of ApiStatisticsDetail, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApiStatisticsDetail uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // apiName is stored as the raw attribute text, with no parsing.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "apiName");
            if (value != null) {
                uddiObject.setApiName(value);
            }
            // Counts go through LongDeserializer; requestCount="1200" sets 1200, while a missing
            // exceptionCount leaves its field at the object's default.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "requestCount");
            if (value != null) {
                uddiObject.setRequestCount(LongDeserializer.deserialize(value));
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "exceptionCount");
            if (value != null) {
                uddiObject.setExceptionCount(LongDeserializer.deserialize(value));
            }
            // lastCall is parsed by DateDeserializer and set only when the attribute is present.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "lastCall");
            if (value != null) {
                uddiObject.setLastCall(DateDeserializer.deserialize(value));
            }
            // token still holds the start tag at this point, which the check needs, so it must run
            // before readToken replaces it.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // From here token holds the content item whose state tok already gave.
            dataTokenizer.readToken(token);
            MethodStatisticsDetailArrayList methodStatisticsDetailArrayList = null;
            // The mapping may name another deserializer for methodStatisticsDetail in place of the
            // default. The loop ends at the element's end or at the first child of another name,
            // which the caller then rejects.
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                    org.ixretia.uddi.statistics.serialization.MethodStatisticsDetailDeserializer.getInstance())) != null) {
                // Created only when a first child is found, so an element without methods never
                // calls the setter.
                if (methodStatisticsDetailArrayList == null) {
                    methodStatisticsDetailArrayList = new MethodStatisticsDetailArrayList();
                }
                // The cast requires the chosen deserializer to yield a MethodStatisticsDetail; any
                // other result fails here with a ClassCastException.
                methodStatisticsDetailArrayList.add((MethodStatisticsDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                // Moves token to the next item so the loop condition tests the following child.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (methodStatisticsDetailArrayList != null) {
                uddiObject.setMethodStatisticsDetailArrayList(methodStatisticsDetailArrayList);
            }
            return tok;
        } catch (InvalidParameterException e) {
            // Keeps the original message, for example from an attribute value that could not be
            // parsed.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Subtype deserializers call this after taking their own attributes from usedAttribute; it
     * skips the leftover-attribute check for them.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApiStatisticsDetail uddiObject,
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
        // Lookup key is the statistics namespace with the local name apiStatisticsDetail.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", this);
    }

    /**
     * Same mechanism identifier as the other classes of this package, under which the framework
     * registers this deserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * No configuration is read.
     */
    public void init(Configurable conf) {
    }
}
