/*
 * Finds the element that a signature reference's "#id" URI names by scanning the given document's
 * tokenizer forward, and returns that same tokenizer stopped on the matching start tag. Any other
 * URI, a null one included, ends in a SignatureException, as do a missing document and an id that
 * no element carries.
 */
package com.garnetor.xml.security;

import com.garnetor.xml.ReaderTokenizer;

import java.io.InputStream;
import java.net.URL;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.SignatureException;

/**
 * Resolves a URI of a signature to the element it names: "#id" is the element of the default
 * document whose Id (of any namespace) is id. Any other URI is refused: a URI taken from the
 * signed document is not fetched.
 */
public class UriResolver {

    /**
     * The tokenizer is shared with the caller and is not rewound: the search starts where it
     * stands, so an element already passed is not found, and the caller reads the match from the
     * returned position.
     */
    public static Tokenizer resolve(String uri, Tokenizer defaultDocument) throws SignatureException {
        try {
            if (uri != null && uri.startsWith("#")) {
                if (defaultDocument == null) {
                    throw new SignatureException("No document to resolve " + uri);
                }
                String id = uri.substring(1);
                Token token = new Token();
                byte state = defaultDocument.currentState();
                while (state != Tokenizer.END_DOCUMENT) {
                    if (state == Tokenizer.START_TOKEN) {
                        defaultDocument.readToken(token);
                        for (int i = 0; i < token.attEnd; i++) {
                            String name = token.attArr[i].localName;
                            // Attributes match by local name in three spellings, Id, ID and id,
                            // and the value must equal the id exactly, case included.
                            if (("Id".equals(name) || "ID".equals(name) || "id".equals(name))
                                && id.equals(token.attArr[i].value)) {
                                return defaultDocument;
                            }
                        }
                    }
                    state = defaultDocument.next();
                }
                throw new SignatureException("No element with Id " + id);
            }
            if (uri == null || !uri.startsWith("#")) {
                throw new SignatureException("Only a same-document URI (#id) is resolved, not " + uri);
            }
            InputStream in = new URL(uri).openStream();
            boolean ok = false;
            try {
                Tokenizer t = new ReaderTokenizer(in);
                byte state = t.next();
                while (state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT) {
                    state = t.next();
                }
                ok = true;
                return t;
            } finally {
                if (!ok) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (SignatureException ex) {
            // Errors raised above pass through unchanged, so they are not wrapped a second time
            // under "Cannot resolve".
            throw ex;
        } catch (Exception ex) {
            throw new SignatureException("Cannot resolve " + uri + ". " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }
}
