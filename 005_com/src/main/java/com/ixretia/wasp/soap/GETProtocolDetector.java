/*
 * Recognises calls made over the HTTP GET binding and makes their plain XML payload look like a
 * SOAP envelope to the rest of the processor. canHandle checks the current call context and, on a
 * match, wraps the given tokenizer in EnvBodyInsertingTokenizer, with FaultInsertingTokenizer in
 * between when the status is 500; getTokenizer then returns that wrapped tokenizer. Both wrappers
 * are pull-based state machines: each next() call either emits one synthetic token picked by
 * boolean flags or forwards to the wrapped tokenizer.
 */
package com.ixretia.wasp.soap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.transport.InputMessage;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;
import org.ixretia.wasp.webservice.Current;

/**
 * @see ProtocolDetector
 */
public class GETProtocolDetector implements ProtocolDetector {

    /**
     * Set only by canHandle and returned by getTokenizer, so it stays null until canHandle has
     * matched once, and each later match replaces it.
     */
    private Tokenizer tokenizer;

    public boolean canHandle(Tokenizer tokenizer, InputMessage inputMessage) throws TokenizerException, IOException {

        // Without a call context there is no protocol data to inspect, so the detector declines
        // rather than dereferencing null.
        if (Current.getCallContext() == null) return false;

        // Only an exact match on the "wasp.xml.protocol" context value selects this detector; any
        // other value, including a differently cased one, falls through to false.
        if ("httpget".equals(Current.getCallContext().getContextData().get("wasp.xml.protocol"))) {
            // Status 500 marks the payload as an error response to be wrapped as fault detail; any
            // other status, for example 200, treats it as a normal body.
            boolean fault = (inputMessage.getStatusCode() == 500);
            if (fault) {
                // The fault wrapper sits inside, so the stream reads Envelope, Body, Fault,
                // faultcode, faultstring, detail, payload, then the matching end tags, with Fault
                // relying on the e prefix declared on Envelope.
                this.tokenizer = new EnvBodyInsertingTokenizer(new FaultInsertingTokenizer(tokenizer));
            } else {
                this.tokenizer = new EnvBodyInsertingTokenizer(tokenizer);
            }
            return true;
        }

        return false;
    }

    /**
     * @see ProtocolDetector#getTokenizer
     */
    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    /**
     * This tokenizer inserts Envelope and Body tokens to the stream.
     * Token types: 0 start document, 1 end document, 2 start element, 3 end element.
     */
    public static class EnvBodyInsertingTokenizer extends TokenizerWrapper {

        /**
         * Each flag marks one synthetic token already emitted or still due; next() tests them in
         * order, so the caller sees start Envelope, start Body, the wrapped tokens up to their end
         * document, then end Body, end Envelope and end document.
         */
        private boolean envelopeInserted = false;
        private boolean bodyInserted = false;

        private boolean endEnvelope = false;
        private boolean endDocument = false;

        /**
         * True until the first delegated read, which must take the token the wrapped tokenizer
         * already stands on rather than advance past it.
         */
        private boolean skipNext = true;

        public EnvBodyInsertingTokenizer(Tokenizer tokenizer) {
            super(tokenizer);
            // Starts the wrapper on a start-document token so a caller that inspects the current
            // state before the first next() sees type 0.
            Token token = new Token();
            token.type = 0;
            setCurrentToken(token);
        }

        public byte next() throws TokenizerException, IOException {
            if (!envelopeInserted) {
                envelopeInserted = true;

                Token token = new Token();
                token.type = 2;
                token.localName = "Envelope";
                token.prefix = "e";
                token.uri = "http://ixretia.com/wasp/protocol/get";

                Map prefixMap = new HashMap();
                prefixMap.put("e", "http://ixretia.com/wasp/protocol/get");

                // Only Envelope carries the prefix map binding e, so every later e-prefixed token,
                // including an inserted Fault, depends on this being emitted first.
                setCurrentToken(token, prefixMap, new String[]{"e"});
                return token.type;
            } else if (!bodyInserted) {
                bodyInserted = true;

                Token token = new Token();
                token.type = 2;
                token.localName = "Body";
                token.prefix = "e";
                token.uri = "http://ixretia.com/wasp/protocol/get";

                setCurrentToken(token);
                return token.type;
            } else if (endEnvelope) {
                endEnvelope = false;
                endDocument = true;

                Token token = new Token();
                token.type = 3;
                token.localName = "Envelope";
                token.prefix = "e";
                token.uri = "http://ixretia.com/wasp/protocol/get";

                setCurrentToken(token);
                return token.type;
            } else if (endDocument) {
                endDocument = false;
                Token token = new Token();
                token.type = 1;
                setCurrentToken(token);
                return token.type;
            } else {
                byte next;

                // The first delegated token is read with currentState() after
                // setCurrentState(null), so whatever the wrapped tokenizer already holds is passed
                // on instead of being skipped by an extra next().
                if (skipNext) {
                    skipNext = false;
                    setCurrentState(null);
                    next = getTokenizer().currentState();
                } else {
                    next = super.next();
                }

                switch (next) {
                    // The wrapped end document is swallowed and replaced by end Body; endEnvelope
                    // then makes the next two calls return end Envelope and end document.
                    case 1:
                        endEnvelope = true;
                        Token token = new Token();
                        token.type = 3;
                        token.localName = "Body";
                        token.prefix = "e";
                        token.uri = "http://ixretia.com/wasp/protocol/get";
                        setCurrentToken(token);
                        return token.type;
                    default:
                        return next;
                }
            }
        }
    }

    /**
     * This tokenizer inserts soap fault to the beginning of the stream. It works only with
     * EnvBodyInsertingTokenizer.
     * Token types: 0 start document, 1 end document, 2 start element, 3 end element, 4 content.
     */
    public static class FaultInsertingTokenizer extends TokenizerWrapper {

        /**
         * Each flag stands for one synthetic token; together they lay out Fault, faultcode with
         * content e:Server, faultstring with content Server Error and an open detail element
         * before any wrapped token.
         */
        private boolean faultInserted = false;
        private boolean faultCodeInserted = false;
        private boolean faultCodeContentInserted = false;
        private boolean faultStringInserted = false;
        private boolean faultStringContentInserted = false;
        private boolean detailInserted = false;

        private boolean endFault = false;
        private boolean endFaultCode = false;
        private boolean endFaultString = false;
        private boolean endDocument = false;
        private boolean skipNext = true;

        public FaultInsertingTokenizer(Tokenizer tokenizer) {
            super(tokenizer);
            Token token = new Token();
            token.type = 0;
            setCurrentToken(token);
        }

        public byte next() throws TokenizerException, IOException {
            if (!faultInserted) {
                faultInserted = true;

                Token token = new Token();
                token.type = 2;
                token.localName = "Fault";
                token.prefix = "e";
                token.uri = "http://ixretia.com/wasp/protocol/get";
                setCurrentToken(token);
                return token.type;
            } else if (!faultCodeInserted) {
                faultCodeInserted = true;

                Token token = new Token();
                token.type = 2;
                token.localName = "faultcode";
                token.uri = "";
                setCurrentToken(token);
                return token.type;
            } else if (!faultCodeContentInserted) {
                faultCodeContentInserted = true;

                // Setting endFaultCode here makes the next call close faultcode, since every
                // branch tested before it is already spent.
                endFaultCode = true;
                setCurrentContent("e:Server");
                // Type 4 is content; the text e:Server uses the e prefix declared on the Envelope.
                return 4;
            } else if (endFaultCode) {
                endFaultCode = false;

                Token token = new Token();
                token.type = 3;
                token.localName = "faultcode";
                token.uri = "";
                setCurrentToken(token);
                return token.type;
            } else if (!faultStringInserted) {
                faultStringInserted = true;

                Token token = new Token();
                token.type = 2;
                token.localName = "faultstring";
                token.uri = "";
                setCurrentToken(token);
                return token.type;
            } else if (!faultStringContentInserted) {
                faultStringContentInserted = true;

                endFaultString = true;
                setCurrentContent("Server Error");
                return 4;
            } else if (endFaultString) {
                endFaultString = false;

                Token token = new Token();
                token.type = 3;
                token.localName = "faultstring";
                token.uri = "";
                setCurrentToken(token);
                return token.type;
            } else if (!detailInserted) {
                detailInserted = true;

                Token token = new Token();
                token.type = 2;
                token.localName = "detail";
                token.uri = "";
                setCurrentToken(token);
                return token.type;
            } else if (endFault) {
                endFault = false;
                endDocument = true;

                Token token = new Token();
                token.type = 3;
                token.localName = "Fault";
                token.prefix = "e";
                token.uri = "http://ixretia.com/wasp/protocol/get";
                setCurrentToken(token);
                return token.type;
            } else if (endDocument) {
                Token token = new Token();
                token.type = 1;
                setCurrentToken(token);
                return token.type;
            } else {
                byte next;

                // Same first-read rule as in EnvBodyInsertingTokenizer: the wrapped tokenizer's
                // current token is forwarded rather than skipped.
                if (skipNext) {
                    skipNext = false;
                    setCurrentState(null);
                    next = getTokenizer().currentState();
                } else {
                    next = super.next();
                }

                switch (next) {
                    // The payload's end document closes detail instead; the next calls emit end
                    // Fault and end document, which EnvBodyInsertingTokenizer in turn receives as
                    // type 1 and replaces with end Body.
                    case 1:
                        endFault = true;
                        Token token = new Token();
                        token.type = 3;
                        token.localName = "detail";
                        token.uri = "";
                        setCurrentToken(token);
                        return token.type;
                    default:
                        return next;
                }
            }
        }
    }
}
