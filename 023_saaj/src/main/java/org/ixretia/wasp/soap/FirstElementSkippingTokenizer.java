package org.ixretia.wasp.soap;

import java.io.IOException;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;

/**
 * Reads the content of one element of the wrapped tokenizer without the element's own tags: the
 * events inside it are passed on, and its end tag ends the document.
 */
public class FirstElementSkippingTokenizer extends TokenizerWrapper {

    private final Token endDocumentToken = new Token();

    /** Whether the start tag of the element is still to be read by the first next(). */
    private boolean skipStart;

    /** Whether the end tag of the element is reported as the end of the document. */
    private boolean endAsDocumentEnd;

    /** Depth below the skipped element. */
    private int depth;

    /** Set once the skipped element, or the wrapped document, has ended. */
    private boolean ended;

    /**
     * Wraps a tokenizer that is on the start tag of the element to skip (or not yet started); the
     * element's end tag ends the document.
     */
    public FirstElementSkippingTokenizer(Tokenizer tokenizer) {
        this(tokenizer, false, true);
    }

    /**
     * Wraps a tokenizer. With skipStart set, the first next() first reads up to and past the start
     * tag of the element; otherwise the tokenizer is taken to be on it. With
     * endAsDocumentEnd set, the element's end tag is reported as the end of the document;
     * otherwise the end tag is reported and the end of the document follows it. Until the first
     * next() no event is reported (state 0), so a start tag the tokenizer is on is not seen.
     */
    public FirstElementSkippingTokenizer(Tokenizer tokenizer, boolean skipStart, boolean endAsDocumentEnd) {
        super(tokenizer);
        this.skipStart = skipStart;
        this.endAsDocumentEnd = endAsDocumentEnd;
        endDocumentToken.type = Tokenizer.END_DOCUMENT;
        setCurrentToken(new Token());
    }

    /**
     * Moves to the next event inside the skipped element.
     */
    public byte next() throws TokenizerException, IOException {
        if (ended) {
            setCurrentToken(endDocumentToken);
            return Tokenizer.END_DOCUMENT;
        }
        if (skipStart) {
            skipStart = false;
            byte state = super.next();
            while (state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT) {
                state = super.next();
            }
            if (state == Tokenizer.END_DOCUMENT) {
                ended = true;
                return state;
            }
        }
        byte state = super.next();
        switch (state) {
            case Tokenizer.START_TOKEN:
                depth++;
                break;
            case Tokenizer.END_TOKEN:
                if (depth == 0) {
                    ended = true;
                    if (endAsDocumentEnd) {
                        setCurrentToken(endDocumentToken);
                        return Tokenizer.END_DOCUMENT;
                    }
                } else {
                    depth--;
                }
                break;
            case Tokenizer.END_DOCUMENT:
                ended = true;
                break;
            default:
                break;
        }
        return state;
    }
}
