package org.garnetor.xml.security;

import com.garnetor.xml.ReaderTokenizer;
import com.garnetor.xml.security.TokenizerUtil;

import java.io.ByteArrayInputStream;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerResolver;

/**
 * The data a signature reference digests: either tokenized XML (the element the tokenizer stands
 * on, with the namespaces in scope there) or the bytes a transform produced. Tokenized data is
 * read once and kept, so that it can be transformed and digested again when a signature is
 * checked; getBytes gives its canonical form (Canonical XML 1.0).
 */
public class ReferencedData {

    private Tokenizer source;
    private String xml;
    private byte[] bytes;

    public ReferencedData(Tokenizer source) {
        this.source = source;
    }

    public ReferencedData(byte[] bytes) {
        this.bytes = bytes;
    }

    private synchronized String getXML() throws SignatureException {
        if (xml == null && source != null) {
            xml = TokenizerUtil.subtreeToString(source);
            source = null;
        }
        return xml;
    }

    /**
     * Returns a new tokenizer over the data, on its first token.
     */
    public Tokenizer getTokenizer() throws SignatureException {
        try {
            String x = getXML();
            ReaderTokenizer t = x != null ? new ReaderTokenizer(new java.io.StringReader(x))
                : new ReaderTokenizer(new ByteArrayInputStream(bytes));
            t.next();
            return t;
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Cannot read the referenced data. " + e.getMessage(), e);
        }
    }

    /**
     * Returns the bytes of the data: the canonical form of tokenized data.
     */
    public synchronized byte[] getBytes() throws SignatureException {
        if (bytes == null) {
            try {
                bytes = TokenizerResolver.toCanonicalForm(getTokenizer(), true);
            } catch (SignatureException e) {
                throw e;
            } catch (Exception e) {
                throw new SignatureException("Cannot canonicalize the referenced data. " + e.getMessage(), e);
            }
        }
        return bytes;
    }
}
