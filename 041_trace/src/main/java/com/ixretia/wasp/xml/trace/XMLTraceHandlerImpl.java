package com.ixretia.wasp.xml.trace;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.SOAPPart;

import org.garnetor.xml.TokenizerSource;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.xml.trace.XMLTrace;
import org.ixretia.wasp.xml.trace.XMLTraceHandler;

/**
 * Debugging message handler which registers a XMLTrace instance in the current
 * call context under the key specified in the constructor. XMLTrace instance
 * can be then used for debugging purposes within the context call e.g. to
 * collect stack dump on exception. A new XMLTrace instance is created for
 * every processed message.
 */
public class XMLTraceHandlerImpl extends GenericHandler implements
        XMLTraceHandler {

    String traceKey;

    public XMLTraceHandlerImpl(String traceKey) {
        // A null key is replaced by a fixed default, so the trace is always stored under a
        // non-null key.
        if (traceKey != null)
            this.traceKey = traceKey;
        else
            this.traceKey = "XMLTraceHandler.xmlTrace.key";
    }

    /**
     * Assumes a SOAP message context; any other context fails the cast. Returning true lets the
     * handler chain continue.
     */
    public boolean handleRequest(MessageContext msgCtx)
            throws SOAPFaultException {
        setWrappingTokenizer(((SOAPMessageContext) msgCtx).getMessage().getSOAPPart());
        return true;
    }

    public boolean handleResponse(MessageContext msgCtx) {
        setWrappingTokenizer(((SOAPMessageContext) msgCtx).getMessage().getSOAPPart());
        return true;
    }

    public QName[] getHeaders() {
        return null;
    }
    
    public String getTraceKey() {
        return traceKey;
    }

    /**
     * Any failure, such as content that is not a TokenizerSource, is rethrown as JAXRPCException.
     */
    private void setWrappingTokenizer(SOAPPart part) throws JAXRPCException {
        try {
            TokenizerSource source = (TokenizerSource) part.getContent();
            XMLTrace trace = new XMLTraceImpl();
            TracingTokenizerWrapper loggingTokenizer = new TracingTokenizerWrapper(
                    source.getTokenizer(), (XMLTraceImpl) trace);
            // Requests and responses use the same key, so each new message replaces the previous
            // trace in the call context.
            Current.getCallContext().getContextData().put(traceKey, trace);
            source.setTokenizer(loggingTokenizer);
            // The content is set back so the part uses the wrapped tokenizer.
            part.setContent(source);
        } catch (Exception e) {
            throw new JAXRPCException(e);
        }
    }

}
