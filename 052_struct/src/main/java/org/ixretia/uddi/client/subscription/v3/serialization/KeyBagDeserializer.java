/*
 * Reads a keyBag element into a KeyBag: an optional deleted flag, then runs of tModelKey,
 * businessKey, serviceKey and bindingKey strings, in that order. The three-argument entry builds
 * the object, captures the attributes, skips whitespace and calls the shared private reader. It
 * then requires that reader to stop at the end token. The framework entry goes through
 * SerializationSupport.deserialize, which may pick a mapped deserializer. The public six-argument
 * overload lets other deserializers run the same reader without the attribute check.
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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.serialization.BooleanDeserializer;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.KeyBag;

/**
 * Reads a keyBag element into a KeyBag: its attributes, then its content in the order the schema
 * gives.
 */
public class KeyBagDeserializer implements XMLDeserializer, Deserializer {

    /**
     * One shared instance. The class has no fields, so every caller can reuse it.
     */
    public static final KeyBagDeserializer deserializer = new KeyBagDeserializer();

    public static KeyBagDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        KeyBag uddiObject = new KeyBag();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // tok is the state of the first non-whitespace token after the start tag. An empty
            // keyBag yields END_TOKEN here, so every child check is skipped and an empty KeyBag is
            // returned.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Each group is read in a single pass, so out-of-order children end up here. For
            // example, with businessKey then tModelKey, the tModelKey loop stops at businessKey,
            // the businessKey loop reads it, and the trailing tModelKey is left over and rejected.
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
     * Reads the attributes and the content of KeyBag, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, KeyBag uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {

            // Attributes are checked only on the path with checkAttribute true. Callers of the
            // six-argument overload handle any leftover attributes themselves.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Loads the current token into token before the child readers consume it.
            dataTokenizer.readToken(token);
            // deleted is read at most once. When it is absent, setDeleted is never called and the
            // KeyBag keeps whatever it was constructed with.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:sub_v3", "deleted")) {
                uddiObject.setDeleted(BooleanDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // The list is created only when the first tModelKey appears. A bag with no tModelKey
            // elements never calls the setter, unlike one with an empty list.
            StringArrayList tModelKeyArrayList = null;
            // Consecutive tModelKey elements are gathered in document order, and duplicates are
            // kept.
            while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:sub_v3", "tModelKey")) {
                if (tModelKeyArrayList == null) {
                    tModelKeyArrayList = new StringArrayList();
                }
                tModelKeyArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tModelKeyArrayList != null) {
                uddiObject.setTModelKeyArrayList(tModelKeyArrayList);
            }
            // Same lazy pattern as tModelKey: the businessKey setter is called only if at least
            // one businessKey element was read.
            StringArrayList businessKeyArrayList = null;
            while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:sub_v3", "businessKey")) {
                if (businessKeyArrayList == null) {
                    businessKeyArrayList = new StringArrayList();
                }
                businessKeyArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (businessKeyArrayList != null) {
                uddiObject.setBusinessKeyArrayList(businessKeyArrayList);
            }
            // serviceKey follows businessKey, and a serviceKey placed earlier is not picked up by
            // this loop.
            StringArrayList serviceKeyArrayList = null;
            while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:sub_v3", "serviceKey")) {
                if (serviceKeyArrayList == null) {
                    serviceKeyArrayList = new StringArrayList();
                }
                serviceKeyArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (serviceKeyArrayList != null) {
                uddiObject.setServiceKeyArrayList(serviceKeyArrayList);
            }
            // bindingKey is the last group. Anything after it is left for the caller's end-token
            // check.
            StringArrayList bindingKeyArrayList = null;
            while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:sub_v3", "bindingKey")) {
                if (bindingKeyArrayList == null) {
                    bindingKeyArrayList = new StringArrayList();
                }
                bindingKeyArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (bindingKeyArrayList != null) {
                uddiObject.setBindingKeyArrayList(bindingKeyArrayList);
            }
            // Returns the state after the last child consumed, which is END_TOKEN only when the
            // whole content was read.
            return tok;
        } catch (TokenizerException e) {
            // Tokenizer and I/O failures both reach the caller as MessageProcessingException.
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, KeyBag uddiObject,
                           Vector usedAttribute, int tok) throws MessageProcessingException {
        // Always passes false, so attributes are never checked on this path.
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
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:sub_v3", "keyBag", this);
    }

    public String getMechanismType() {
        // Must equal the mechanism name Helper.deserialize asks the deserialization chain for, or
        // this deserializer is not selected.
        return "ixretia:xmlser/1.0";
    }

    /**
     * Nothing is configurable, so the configuration is ignored.
     */
    public void init(Configurable conf) {
    }
}
