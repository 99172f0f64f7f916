package org.garnetor.xml;

import java.io.IOException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;

/**
 * Wraps a tokenizer that yields the children of an element and reports the end tag of that
 * element when the wrapped tokenizer reaches the end of the document. The end of the document is
 * reported on the call after that.
 */
public class ElementFinalizingTokenizerWrapper extends TokenizerWrapper {

    private final Token endToken = new Token();

    private final Token endDocumentToken = new Token();

    private boolean finalized;

    /**
     * Wraps the tokenizer; the end tag reported is that of the given element.
     */
    public ElementFinalizingTokenizerWrapper(Tokenizer tokenizer, SOAPElement element) {
        super(tokenizer);
        Name name = element.getElementName();
        endToken.type = Tokenizer.END_TOKEN;
        endToken.uri = name.getURI();
        if (endToken.uri != null && endToken.uri.length() == 0) {
            endToken.uri = null;
        }
        endToken.localName = name.getLocalName();
        endToken.prefix = name.getPrefix();
        endDocumentToken.type = Tokenizer.END_DOCUMENT;
    }

    /**
     * Moves to the next event, turning the first end of the document into the element's end tag.
     */
    public byte next() throws TokenizerException, IOException {
        if (finalized) {
            // the wrapped tokenizer already ended; it is not read again
            setCurrentToken(endDocumentToken);
            return Tokenizer.END_DOCUMENT;
        }
        byte state = super.next();
        if (state == Tokenizer.END_DOCUMENT && !finalized) {
            finalized = true;
            setCurrentToken(endToken);
            return Tokenizer.END_TOKEN;
        }
        return state;
    }
}
