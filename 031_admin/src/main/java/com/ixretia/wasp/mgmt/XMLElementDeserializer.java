/*
 * Turns the XML content of a message member back into a standalone DOM element. It walks the
 * tokenizer with a depth counter, copies only the first top-level child element, and skips
 * everything else up to the member's own closing tag. It reports the same mechanism type as the
 * serializer, so the two pair up.
 */
package com.ixretia.wasp.mgmt;

import com.garnetor.wasp.serialization.SerializationHelper;

import javax.xml.parsers.DocumentBuilderFactory;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerWrapper;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.w3c.dom.Element;

/**
 * Reads the first element inside the member the tokenizer stands on into a DOM element (the
 * counterpart of {@link XMLElementSerializer}); the tokenizer is left on the member's end. A nil or
 * empty member is null.
 */
public class XMLElementDeserializer implements XMLDeserializer {

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException {
        try {
            // A nil member has no content to walk, so one step moves the tokenizer on before null
            // is returned.
            if (SerializationHelper.isNil(token)) {
                dataTokenizer.next();
                return null;
            }
            Element ret = null;
            // Depth counts skipped start tags not yet closed, so the loop ends only on the
            // member's own end tag. For example, after the result, <b><c/></b> goes 1, 2, 1, 0,
            // then the member's end stops at depth 0.
            int depth = 0;
            for (byte state = dataTokenizer.next(); depth > 0 || state != Tokenizer.END_TOKEN; state = dataTokenizer.next()) {
                // Only the first start tag at member level becomes the result; later siblings fall
                // to the depth branch.
                if (state == Tokenizer.START_TOKEN && depth == 0 && ret == null) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    ret = TokenizerWrapper.getDOMRepresentation(dataTokenizer, factory.newDocumentBuilder().newDocument());
                    // Attaches the element as the root of its fresh document, so it is not left as
                    // an orphan node.
                    ret.getOwnerDocument().appendChild(ret);
                } else if (state == Tokenizer.START_TOKEN) {
                    depth++;
                } else if (state == Tokenizer.END_TOKEN) {
                    depth--;
                } else if (state == Tokenizer.END_DOCUMENT) {
                    throw new MessageProcessingException("Unexpected end of the message in " + token.getLocalName());
                }
            }
            // An empty member ends the loop at once and yields null.
            return ret;
        } catch (MessageProcessingException e) {
            // Rethrown as is so it is not wrapped a second time; parser and DOM errors are wrapped
            // below.
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
