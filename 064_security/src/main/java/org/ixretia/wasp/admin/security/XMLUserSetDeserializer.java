/*
 * Rebuilds a HashSet from the item elements written by XMLUserSetSerializer. deserialize tracks
 * nesting so that only text directly inside first-level children is kept, and decodes each child
 * as it closes. decode turns an "s:" item into a String and a "u:" item into a RawUserEntry with
 * its UserProperty array.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.security.util.Base64;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.HashSet;
import java.util.StringTokenizer;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads a set written by {@link XMLUserSetSerializer} into a HashSet of names (String) or users
 * (RawUserEntry). The tokenizer is left on the member's end; a nil member is null.
 */
public class XMLUserSetDeserializer implements XMLDeserializer {

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException {
        try {
            if (SerializationHelper.isNil(token)) {
                dataTokenizer.next();
                return null;
            }
            HashSet result = new HashSet();
            StringBuffer item = null;
            int depth = 0;
            // The loop ends on the member's own end token. A member with no items yields an empty
            // set, not null.
            for (byte state = dataTokenizer.next(); depth > 0 || state != Tokenizer.END_TOKEN; state = dataTokenizer.next()) {
                if (state == Tokenizer.START_TOKEN) {
                    depth++;
                    if (depth == 1) item = new StringBuffer();
                } else if (state == Tokenizer.CONTENT && depth == 1) {
                    item.append(dataTokenizer.readContent());
                } else if (state == Tokenizer.END_TOKEN) {
                    depth--;
                    // Items go into a HashSet, so a repeated name is dropped, as is a second user
                    // with the same non-null userId, since RawUserEntry equality compares userId.
                    if (depth == 0) result.add(decode(item.toString().trim()));
                } else if (state == Tokenizer.END_DOCUMENT) {
                    throw new MessageProcessingException("Unexpected end of the message in " + token.getLocalName());
                }
            }
            return result;
        } catch (MessageProcessingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    static Object decode(String item) throws Exception {
        if (item.startsWith("s:")) {
            return text(item.substring(2));
        }
        if (item.startsWith("u:")) {
            // StringTokenizer skips empty tokens between bars, and after the userId is taken,
            // countTokens gives the property count. For example, "u:<id>|<n1>:-|<n2>:<v2>" gives
            // two properties, the first with a null value.
            StringTokenizer st = new StringTokenizer(item.substring(2), "|");
            String userId = text(st.nextToken());
            UserProperty[] props = new UserProperty[st.countTokens()];
            for (int i = 0; i < props.length; i++) {
                String p = st.nextToken();
                // Base64 has no colon, so the first colon separates the encoded name from the
                // value.
                int colon = p.indexOf(':');
                String value = p.substring(colon + 1);
                props[i] = new UserProperty(text(p.substring(0, colon)),
                    value.equals("-") ? null : Base64.decode(value.getBytes("US-ASCII")));
            }
            return new RawUserEntry(userId, props);
        }
        throw new MessageProcessingException("Not a set entry: " + item);
    }

    /**
     * Unlike the value, text read here has no "-" null marker and is always Base64-decoded.
     */
    private static String text(String base64) throws Exception {
        return new String(Base64.decode(base64.getBytes("US-ASCII")), "UTF-8");
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
