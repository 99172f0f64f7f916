package com.garnetor.wasp;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.header.HeaderProcessingException;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.bc.MessageConvertor;
import org.ixretia.wasp.webservice.Current;

/**
 * Runs an HProcessor as a message handler. Each handler call goes to a hook for its side and
 * direction; by default the hooks call the matching method of the processor, and subclasses
 * override them to do more. A HeaderProcessingException of a hook becomes a JAXRPCException.
 */
public abstract class HPAdaptor extends GenericHandler {
    private final HProcessor hpInstance;

    private final String name;

    private final String position;

    private final QName[] headers;

    /**
     * @param hpInstance the header processor
     * @param name the name of the handler
     * @param position the position of the handler in its chains, as text
     * @param headers the headers the handler understands
     */
    protected HPAdaptor(HProcessor hpInstance, String name, String position, QName[] headers) {
        this.hpInstance = hpInstance;
        this.name = name;
        this.position = position;
        this.headers = headers;
    }

    public QName[] getHeaders() {
        return headers;
    }

    /**
     * @return the header processor run by the handler
     */
    protected HProcessor getHPInstance() {
        return hpInstance;
    }

    /**
     * @param context the message context
     * @return the data of the current call context
     */
    protected Map getCallContextData(MessageContext context) {
        return Current.getCallContext().getContextData();
    }

    /**
     * Converts the SOAP message of a context for the header processor.
     *
     * @param context the message context
     * @param isInput true for an incoming message
     * @return the converted message
     */
    protected Message convertMessage(MessageContext context, boolean isInput) {
        WaspSOAPMessage message = (WaspSOAPMessage) ((SOAPMessageContext) context).getMessage();
        return MessageConvertor.convertSOAPMessage(message, isInput, true);
    }

    /**
     * Hook for an incoming request on the server.
     *
     * @param context the message context
     * @throws HeaderProcessingException when the headers are wrong
     */
    protected void processServerInput(MessageContext context) throws HeaderProcessingException {
        hpInstance.processInput(convertMessage(context, true));
    }

    /**
     * Hook for an outgoing response on the server.
     *
     * @param context the message context
     * @throws HeaderProcessingException when the headers cannot be written
     */
    protected void processServerOutput(MessageContext context) throws HeaderProcessingException {
        hpInstance.processOutput(convertMessage(context, false));
    }

    /**
     * Hook for an outgoing request on the client.
     *
     * @param context the message context
     * @throws HeaderProcessingException when the headers cannot be written
     */
    protected void processClientOutput(MessageContext context) throws HeaderProcessingException {
        hpInstance.processOutput(convertMessage(context, false));
    }

    /**
     * Hook for an incoming response on the client.
     *
     * @param context the message context
     * @throws HeaderProcessingException when the headers are wrong
     */
    protected void processClientInput(MessageContext context) throws HeaderProcessingException {
        hpInstance.processInput(convertMessage(context, true));
    }

    public boolean handleRequest(MessageContext context) {
        try {
            if (Current.getProcessingType() == Current.CLIENT_PROCESSING) {
                processClientOutput(context);
            } else {
                processServerInput(context);
            }
        } catch (HeaderProcessingException e) {
            throw new JAXRPCException("Exception during processing of handler " + name + ": " + e);
        }
        return true;
    }

    public boolean handleResponse(MessageContext context) {
        try {
            if (Current.getProcessingType() == Current.CLIENT_PROCESSING) {
                processClientInput(context);
            } else {
                processServerOutput(context);
            }
        } catch (HeaderProcessingException e) {
            throw new JAXRPCException("Exception during processing of handler " + name + ": " + e);
        }
        return true;
    }

    public boolean handleFault(MessageContext context) {
        try {
            if (Current.getProcessingType() == Current.CLIENT_PROCESSING) {
                hpInstance.processInputFault(convertMessage(context, true));
            } else {
                hpInstance.processOutputFault(convertMessage(context, false));
            }
        } catch (HeaderProcessingException e) {
            throw new JAXRPCException("Exception during processing of handler " + name + ": " + e);
        }
        return true;
    }

    public String toString() {
        return "HPAdaptor " + name + " at " + position + " for " + hpInstance.getClass().getName();
    }
}
