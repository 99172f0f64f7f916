/*
 * Wraps a tokenizer so that every element start and end token it yields is reported to an
 * XMLTraceImpl. The XMLTraceImpl keeps the stack of open elements, and this class counts the
 * nesting in depth. Callers use next as usual, and getXMLStackDump joins the count with the
 * tracer's stack.
 */
package com.ixretia.wasp.xml.trace;

import java.io.IOException;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;

public class TracingTokenizerWrapper extends TokenizerWrapper {

    /**
     * Rises on each start token and falls on each end token, so it is the nesting level after the
     * token just read.
     */
    int depth = 0;

    XMLTraceImpl tracer;

    public TracingTokenizerWrapper(Tokenizer tokenizer, XMLTraceImpl tracer) {
        super(tokenizer);
        this.tracer = tracer;
    }

    /**
     * Returns the wrapped tokenizer's type unchanged; only start and end tokens also read their
     * name into a fresh Token and notify the tracer.
     */
    public byte next() throws TokenizerException, IOException {
        byte next = super.next();
        Token stoken;
        switch (next) {
        // start of an element
        case Tokenizer.START_TOKEN:
            stoken = new Token();
            readToken(stoken);
            depth++;
            tracer.enter(stoken.getNamespace(), stoken.getLocalName());
            break;
        // end of an element
        case Tokenizer.END_TOKEN:
            stoken = new Token();
            depth--;
            readToken(stoken);
            tracer.leave(stoken.getNamespace(), stoken.getLocalName());
            break;
        }

        return next;
    }

    public String getXMLStackDump() {
        return "current element depth: " + depth + ", element stack dump:\n"
                + tracer.getXMLStackDump();
    }

}
