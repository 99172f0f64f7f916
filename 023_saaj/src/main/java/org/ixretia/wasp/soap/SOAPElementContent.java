package org.ixretia.wasp.soap;

import org.garnetor.xml.Tokenizer;

/**
 * A SOAP element whose content can be read, or replaced, as a token stream.
 */
public interface SOAPElementContent {

    /**
     * Replaces the children of the element by what the tokenizer yields; the tokenizer gives the
     * children and then the element's end.
     */
    public void setContent(Tokenizer tokenizer);

    /**
     * Returns a tokenizer over the element and its content.
     */
    public Tokenizer getContent();
}
