package com.garnetor.util.xml;

import java.io.IOException;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;

/**
 * This tokenizer stops at end tag even if not all start tags was closed.
 * Every token is forwarded from associated tokenizer. I.e. 
 * BalancingTokenizer can be used e.g. to read XML-RPC parameters one by one -
 * it will stop on param or packet close tag and tag will not be read yet.
 */
public class BalancingTokenizer extends TokenizerWrapper
{
    /** 
     * Depth of opened tags. Document starts with depth=0, every start tag
     * increments depth, every close tag decrements it. When close tag is read 
     * and depth is -1 this is closing tag of top element of input document and
     * tokenizer should stop.
     */
    private int depth = 0;
    /** Tokenizer state constants */
    private static final byte START = 1;
    private static final byte END = 2;
    private byte state = START;
    
    public BalancingTokenizer(Tokenizer tokenizer)
    {
        super(tokenizer);
    }
    
    public byte next() throws TokenizerException, IOException
    {
        switch(state)
        {
            case START :

                // Code 2 is a start tag and 3 a close tag; every token is returned unchanged.
                byte token = super.next();
                switch(token)
                {
                    // start tag
                    case START_TOKEN : depth++; break;
                    // close tag
                    case END_TOKEN : 
                        // Falling through into default does nothing. The unmatched close tag is
                        // still returned, and only later calls stop.
                        if (--depth == -1) state = END;
                    default : break;
                }
                return token;
                
            // After the unmatched close tag, every call returns 1 without reading the wrapped
            // tokenizer again, so the tokens after it stay unread there.
            case END : return END_DOCUMENT;
            default : return UNKNOWN; // fake
        }
    }
}
