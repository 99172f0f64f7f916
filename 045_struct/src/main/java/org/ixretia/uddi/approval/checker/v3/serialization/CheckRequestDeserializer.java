/*
 * Reads a checkRequest element from a tokenizer into a new CheckRequest. The framework entry
 * builds a mapping from the package's ExtensionMapping and passes it to SerializationSupport, with
 * this object as the default deserializer. The three-argument deserialize saves the start token's
 * attributes and skips whitespace. It then runs the shared private reader, which checks attributes
 * and takes an optional approvalEntitiesDetail followed by an optional requestorName, in that
 * order. Whatever token state is left must be END_TOKEN, or the element is rejected.
 */
package org.ixretia.uddi.approval.checker.v3.serialization;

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
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.approval.checker.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.checker.v3.struct.CheckRequest;
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;

/**
 * Reads a checkRequest element into a CheckRequest: its attributes, then its content in the order the schema
 * gives.
 */
public class CheckRequestDeserializer implements XMLDeserializer, Deserializer {

    /**
     * The class has no fields, so one shared instance serves every call.
     */
    public static final CheckRequestDeserializer deserializer = new CheckRequestDeserializer();

    public static CheckRequestDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        CheckRequest uddiObject = new CheckRequest();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // On an empty element, tok is already END_TOKEN, so both children are skipped and both
            // fields stay unset.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Children out of order end up here. For example, if requestorName comes before
            // approvalEntitiesDetail, the first check finds no deserializer and the second reads
            // requestorName. tok then sits on approvalEntitiesDetail, not END_TOKEN, and the
            // element is reported as unexpected.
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
     * Reads the attributes and the content of CheckRequest, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, CheckRequest uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;

            // Subclass deserializers pass false. The attributes they have not consumed stay in
            // usedAttribute for them to check.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Copies the tokenizer's current token into token before any child is read. The child
            // deserializers below receive this token.
            dataTokenizer.readToken(token);
            // getDeserializer may return a deserializer mapped for the element found, or the
            // default one passed in. A null result leaves the field unset and tok unchanged, so
            // the requestorName check still sees the same token.
            if (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail",
                    org.ixretia.uddi.approval.v3.serialization.ApprovalEntitiesDetailDeserializer.getInstance())) != null) {
                uddiObject.setApprovalEntitiesDetail((ApprovalEntitiesDetail) deserializer.deserialize(dataTokenizer, token, mapping));
                // Advances past the child that was just read. The new state then decides the next
                // check.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // Unlike approvalEntitiesDetail, requestorName is matched only by exact namespace and
            // local name, with no lookup in the mapping.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "http://vendor.example/uddi/approval_checker/5.0", "requestorName")) {
                uddiObject.setRequestorName(StringDeserializer.deserialize(dataTokenizer, token));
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
     * Always skips the attribute check, so the caller must check the leftover attributes itself.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, CheckRequest uddiObject,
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
        // The current call's mapping is taken if there is one; otherwise ExtensionMapping's static
        // map is used.
        Map mapping = SerializationSupport.deserializationMapping(ExtensionMapping.deserializationMapping);
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://vendor.example/uddi/approval_checker/5.0", "checkRequest", this);
    }

    /**
     * Helper requests this same mechanism string from the deserialization chain.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
