package com.ixretia.wasp.rpc.handler;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.header.HeaderProcessingException;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.ixretia.wasp.handler.WaspHandlerInfo;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.bc.MessageConvertor;
import org.ixretia.wasp.webservice.Current;

/**
 * Adaptor class of HeaderProcessor for use as HandlerInstance. <p>
 * Communicates with HeaderProcessor.
 *
 */
public class HPAdaptor extends GenericHandler {

    private HeaderProcessor hpInstance;

    private int direction;

    private QName[] understandsHeaders;

    private boolean needsBody;

    /** Constructor of HPAdaptor.
     * @param hpInstance instance of HeaderProcessor
     * @param info handler info providing direction, headers and body requirement
     */
    public HPAdaptor(HeaderProcessor hpInstance, WaspHandlerInfo info) {
        this.hpInstance = hpInstance;
        this.direction = info.getDirection();
        this.understandsHeaders = info.getHeaders();
        // info must be a WaspHandlerInfoImpl, or the cast throws ClassCastException.
        this.needsBody = ((WaspHandlerInfoImpl)info).isNeedsBody();
    }

    /**
     * Invokes HeaderProcessor.processOutput() on the client side or HeaderProcessor.processInput() on the server side.
     * @param context MessageContext
     * @return always true
     */
    public boolean handleRequest(MessageContext context) {
        // Processing type 1 is the client side. A HeaderProcessingException becomes a
        // JAXRPCException, a runtime exception, so the chain invoker reports it as a fault State.
        if (getProcessingType() == 1) {
            if ((direction & 2) == 2) {
                try {
                    hpInstance.processOutput(convertMessage(context, false));
                } catch (HeaderProcessingException e) {
                    throw new JAXRPCException("Exception during processing " + hpInstance.getClass().getName() + "." + e);
                }
            }
        } else {
            if ((direction & 1) == 1) {
                try {
                    hpInstance.processInput(convertMessage(context, true));
                } catch (HeaderProcessingException e) {
                    throw new JAXRPCException("Exception during processing " + hpInstance.getClass().getName() + "." + e);
                }
            }
        }

        // Never stops the chain; failures are reported only by throwing.
        return true;
    }

    /**
     * Invokes HeaderProcessor.processInput() on the client side or HeaderProcessor.processOutput() on the server side.
     * @param context MessageContext
     * @return always true
     */
    public boolean handleResponse(MessageContext context) {
        if (getProcessingType() == 1) {
            if ((direction & 1) == 1) {
                try {
                    hpInstance.processInput(convertMessage(context, true));
                } catch (HeaderProcessingException e) {
                    throw new JAXRPCException("Exception during processing " + hpInstance.getClass().getName() + "." + e);
                }
            }
        } else {
            if ((direction & 2) == 2) {
                try {
                    hpInstance.processOutput(convertMessage(context, false));
                } catch (HeaderProcessingException e) {
                    throw new JAXRPCException("Exception during processing " + hpInstance.getClass().getName() + "." + e);
                }
            }
         }
        
        return true;
    }

    /**
     * Invokes HeaderProcessor.processInputFault() on the client side or HeaderProcessor.processOutputFault() on the server side.
     * @param context MessageContext
     * @return always true
     */
    public boolean handleFault(MessageContext context) {
        if (getProcessingType() == 1) {
            // Each side checks only its own fault bit: 4 for input faults, 8 for output faults.
            if ((direction & 4) == 4) {
                try {
                    hpInstance.processInputFault(convertMessage(context, true));
                } catch (HeaderProcessingException e) {
                    throw new JAXRPCException("Exception during processing " + hpInstance.getClass().getName() + "." + e);
                }
            }
        } else {
            if ((direction & 8) == 8) {

                try {
                    hpInstance.processOutputFault(convertMessage(context, false));
                } catch (HeaderProcessingException e) {
                    throw new JAXRPCException("Exception during processing " + hpInstance.getClass().getName() + "." + e);
                }
            }
        }      

        return true;
    }

    public QName[] getHeaders() {
        return understandsHeaders;
    }

    private int processingType = -1;
    /**
     * Read from Current once and cached, so later calls ignore changes to the current processing
     * type.
     */
    private int getProcessingType() {
        if(processingType == -1) {
            processingType = Current.getProcessingType();
        }
        return processingType;
    }

    /**
     * Called from handleXXX methods. Converts the SAAJ message of the context.
     */
    private Message convertMessage(MessageContext context, boolean isInput) {
        // The context must be a SOAPMessageContext holding a WaspSOAPMessage. isInput is true
        // exactly on the processInput paths.
        final WaspSOAPMessage saajMess = (WaspSOAPMessage)((SOAPMessageContext)context).getMessage();
        return MessageConvertor.convertSOAPMessage(saajMess, isInput, needsBody);
    }

    /**
     * Changes which processor hooks run on later handle calls.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

}
