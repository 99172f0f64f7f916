package com.ixretia.wasp.util;

import java.util.ArrayList;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;

/**
 * <p>Handler to add and extract attachements (DataHandlers) to/from the call context.</p>
 * <p>
 * It is registered with {@link #registerAttachmentsHandler(Processing)}.
 * </p>
 * <h1>Client</h1>
 * <p>
 * Attachments stored in call context are added to the outgoing request. Attachments of the
 * response are stored in call context when the response is handled.
 * </p>
 * <h1>Server</h1>
 * <p>Attachments of the incoming request are stored in call context.</p>
 * Attachments stored in call context are added to the outgoing response.
 */
public class AttachmentsHandler implements Handler {

    /**
     * The value under this key is a DataHandler[].
     */
    public static final String ATTACHMENTS_CONTEXT_KEY = "com.ixretia.wasp.handlers.AttachmentsHandler.data";

    private static final DataHandler[] emptyAttachmentArray = new DataHandler[] {};

    /**
     * Stores the DataHandlers of all attachments of the current message, replacing any earlier
     * value. With no attachments it stores an empty array, not null.
     */
    private void addAttachmentsToContext(MessageContext messageContext) {
        SOAPMessageContext smc = (SOAPMessageContext)messageContext;

        SOAPMessage msg = smc.getMessage();
        Iterator i = msg.getAttachments();
        ArrayList al = new ArrayList(3);

        while (i.hasNext()) {
            AttachmentPart part = (AttachmentPart)i.next();
            try {
                al.add(part.getDataHandler());
            } catch (SOAPException e) {
                throw new RuntimeWrappedException("error while getting DataHandler of attachment", e);
            }
        }

        Current.getCallContext().getContextData().put(ATTACHMENTS_CONTEXT_KEY,
                                                      al.toArray(emptyAttachmentArray));
    }

    /**
     * Adds one new attachment per stored DataHandler and keeps existing attachments. No stored
     * value adds nothing. The message must be a WaspSOAPMessage.
     */
    private void addAttachmentsToMessage(MessageContext messageContext) {
        SOAPMessageContext smc = (SOAPMessageContext)messageContext;
        WaspSOAPMessage msg = (WaspSOAPMessage)smc.getMessage();

        DataHandler[] attachments = (DataHandler[])Current.getCallContext().getContextData().get(ATTACHMENTS_CONTEXT_KEY);

        if (attachments != null) {
            for (int i = 0; i < attachments.length; i++) {
                DataHandler dataHandler = attachments[i];
                AttachmentPart ap = msg.createAttachmentPart(dataHandler);
                msg.addAttachmentPart(ap);
            }
        }
    }

    public boolean handleRequest(MessageContext messageContext) throws SOAPFaultException {
        // processing type 1 is the client side
        if (Current.getProcessingType() == 1) {
            addAttachmentsToMessage(messageContext);
        } else {
            addAttachmentsToContext(messageContext);
        }
        return true;
    }

    public boolean handleResponse(MessageContext messageContext) {
        // The mirror image of handleRequest: the client reads the response into the context, and
        // the server writes the context into the response.
        if (Current.getProcessingType() == 1) {
            addAttachmentsToContext(messageContext);
        } else {
            addAttachmentsToMessage(messageContext);
        }
        return true;
    }

    public boolean handleFault(MessageContext messageContext) {
        // Faults get no attachment handling, and the chain continues.
        return true;
    }

    public void init(HandlerInfo config) {
    }

    public QName[] getHeaders() {
        return new QName[0];
    }

    public void destroy() {
    }

    public static void registerAttachmentsHandler(Processing processing) {
        processing.getHandlers().insert(new AttachmentsHandler());
    }
}
