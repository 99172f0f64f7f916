/*
 * Turns the text of one SOAP member back into the key, certificate or alias entry that
 * XMLKeyMaterialSerializer wrote. deserialize walks the tokens up to the member's own end, keeps
 * only the text directly inside the member, and hands the trimmed string to decode. decode splits
 * the Base64 data off at the last colon and picks a factory by the leading tag. Any failure other
 * than a MessageProcessingException is wrapped in one, so callers deal with a single exception
 * type.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.security.util.Base64;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.security.cert.CertificateFactory;

import javax.crypto.spec.SecretKeySpec;

import org.garnetor.config.Configurable;
import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads a key, certificate or alias entry written by {@link XMLKeyMaterialSerializer}: certificates through
 * the CertificateFactory of their type, keys through the KeyFactory of their algorithm
 * (PKCS#8 private, X.509 public, RAW secret). The tokenizer is left on the member's end; a
 * nil or empty member is null.
 */
public class XMLKeyMaterialDeserializer implements XMLDeserializer {

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException {
        try {
            // Steps one token on before returning null, so a nil member, like a filled one, leaves
            // the tokenizer on its end.
            if (SerializationHelper.isNil(token)) {
                dataTokenizer.next();
                return null;
            }
            StringBuffer text = new StringBuffer();
            // depth counts the elements nested inside the member. The loop stops only at an end
            // token at depth 0, which is the member's own end, and text inside nested elements is
            // ignored.
            int depth = 0;
            for (byte state = dataTokenizer.next(); depth > 0 || state != Tokenizer.END_TOKEN; state = dataTokenizer.next()) {
                if (state == Tokenizer.CONTENT && depth == 0) {
                    text.append(dataTokenizer.readContent());
                } else if (state == Tokenizer.START_TOKEN) {
                    depth++;
                } else if (state == Tokenizer.END_TOKEN) {
                    depth--;
                } else if (state == Tokenizer.END_DOCUMENT) {
                    throw new MessageProcessingException("Unexpected end of the message in " + token.getLocalName());
                }
            }
            String value = text.toString().trim();
            if (value.length() == 0) {
                return null;
            }
            return decode(value);
        } catch (MessageProcessingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * "cert:type:data", "key:algorithm:format:data" or "entry:entryType:data".
     */
    static Object decode(String value) throws Exception {
        // Base64 text never holds a colon, so the last colon divides the header from the data. For
        // example, "key:RSA:PKCS#8:<data>" gives the head {key, RSA, PKCS#8}.
        int colon = value.lastIndexOf(':');
        byte[] bytes = Base64.decode(value.substring(colon + 1).getBytes("US-ASCII"));
        String[] head = value.substring(0, colon).split(":");
        // The part count guards each form: an entry and a certificate need two header parts, and a
        // key needs three.
        if (head[0].equals("entry") && head.length == 2) {
            // The alias is the UTF-8 text of the data. The entry type must parse as an int;
            // otherwise the NumberFormatException is wrapped by deserialize.
            return new Entry(new String(bytes, "UTF-8"), Integer.parseInt(head[1]));
        }
        if (head[0].equals("cert") && head.length == 2) {
            return CertificateFactory.getInstance(head[1]).generateCertificate(new ByteArrayInputStream(bytes));
        }
        if (head[0].equals("key") && head.length == 3) {
            String alg = head[1];
            String format = head[2];
            // These format names are the ones Key.getFormat reports for private, public and secret
            // keys, as the serializer writes them. Any other format is refused.
            if (format.equals("PKCS#8")) {
                return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(bytes));
            }
            if (format.equals("X.509")) {
                return KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(bytes));
            }
            if (format.equals("RAW")) {
                return new SecretKeySpec(bytes, alg);
            }
            throw new MessageProcessingException("Unsupported key format " + format);
        }
        throw new MessageProcessingException("Not a key or certificate: " + head[0]);
    }

    /** An alias entry as read: its alias and entry type. */
    static class Entry implements AliasEntry {
        private final String alias;
        private final int type;

        Entry(String alias, int type) {
            this.alias = alias;
            this.type = type;
        }

        public String getAlias() {
            return alias;
        }

        public int getEntryType() {
            return type;
        }

        public String toString() {
            return alias;
        }
    }

    /**
     * Same mechanism type as XMLKeyMaterialSerializer declares.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * Nothing is configured.
     */
    public void init(Configurable conf) {
    }
}
