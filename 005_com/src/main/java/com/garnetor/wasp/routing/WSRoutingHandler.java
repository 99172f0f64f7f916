package com.garnetor.wasp.routing;

import com.garnetor.wasp.HPAdaptor;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.header.HeaderProcessingException;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * The handler for ws-routing.
 */
public class WSRoutingHandler extends HPAdaptor {

    /**
     * The only header this handler claims: the routing "path" element.
     */
    static private final QName[] QNAMES = {
            new QName("http://schemas.xmlsoap.org/rp", "path")
    };

    /**
     * This initializer runs after the super constructor returns, so getHPInstance() yields the
     * WSRoutingHeaderProcessor passed in the constructor below.
     */
    private WSRoutingHeaderProcessor hp = (WSRoutingHeaderProcessor) getHPInstance();

    public WSRoutingHandler() {
        super(new WSRoutingHeaderProcessor(), "X-WASP-ROUTE-HEADER", "0", QNAMES);
    }

    /**
     * Processes routing headers of the outgoing message when output addressing headers are present.
     */
    protected void processServerOutput(MessageContext context) throws HeaderProcessingException {
        Map contextData = getCallContextData(context);
        AddressingHeaders addr = (AddressingHeaders) contextData.get("addressing.output");
        // Routing output is written only when outgoing addressing headers were put into the call
        // context; otherwise the message passes unchanged.
        if (addr != null) {
            hp.processOutput(convertMessage(context, false), contextData,getSOAPAction(context));
        }
    }

    /**
     * resolves SOAPAction of MessageContext
     *
     * @param context MessageContext
     * @return SOAPAction
     */
    private String getSOAPAction(MessageContext context) {
        // Assumes a SOAPMessageContext whose message is a WaspSOAPMessage; any other context or
        // message type throws ClassCastException.
        return ((WaspSOAPMessage)((SOAPMessageContext)context).getMessage()).getSOAPAction();
    }

    /**
     * process client output
     * @param context message context
     * @throws HeaderProcessingException
     */
    protected void processClientOutput(MessageContext context) throws HeaderProcessingException {
        // Clients handle outgoing messages exactly as the server does.
        processServerOutput(context);
    }

    /**
     * process serverInput.
     * @param context message context
     * @throws HeaderProcessingException
     */
    protected void processServerInput(MessageContext context) throws HeaderProcessingException {
        Message message = convertMessage(context, false);
        hp.processInput(message);

        // Copies the SOAPAction of the converted message back onto the context's SOAP message, so
        // a value changed while processing the routing header is seen by later handlers.
        if (message instanceof WaspSOAPMessage ) {
            String soapAction = ((WaspSOAPMessage)message).getSOAPAction();
            ((WaspSOAPMessage)((SOAPMessageContext)context).getMessage()).setSOAPAction(soapAction);
        }

    }

    /**
     * process client input
     * @param context message context
     * @throws HeaderProcessingException
     */
    protected void processClientInput(MessageContext context) throws HeaderProcessingException {
        hp.processInput(convertMessage(context, false));
    }

    /**
     * converts MessageContext to Message
     * @param context messageContext, where from the message is taken
     * @param isInput passed on to the adaptor's conversion
     * @return the converted message
     */
    protected Message convertMessage(MessageContext context, boolean isInput) {
        return super.convertMessage(context, isInput);
    }
}
