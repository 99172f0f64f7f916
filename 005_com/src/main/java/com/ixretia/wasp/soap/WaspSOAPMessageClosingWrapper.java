/*
 * Wraps a WaspSOAPMessage so that releasing the message also closes the transport input and output
 * that belong to it. Every message operation is forwarded unchanged to the wrapped instance, so
 * callers can use the wrapper in its place. Only release adds behavior: it closes the transport
 * streams first and then releases the wrapped message.
 */
package com.ixretia.wasp.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPPart;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * Delegates to a wrapped message and closes the transport input and output on release.
 */
public class WaspSOAPMessageClosingWrapper extends WaspSOAPMessage {
    /**
     * Target of every forwarded call, including the final release.
     */
    private WaspSOAPMessage wrapped;
    /**
     * Closed on release; null means there is nothing to close on this side.
     */
    private InputMessage input;
    /**
     * Closed after input on release, and may likewise be null.
     */
    private OutputMessage output;

    /**
     * No checks are made here: wrapped is dereferenced on every call, while input and output may
     * each be null.
     */
    public WaspSOAPMessageClosingWrapper(WaspSOAPMessage wrapped, InputMessage input, OutputMessage output) {
        this.wrapped = wrapped;
        this.input = input;
        this.output = output;
    }

    /**
     * Closes input, then output, then releases wrapped. The first IOException from either close is
     * rethrown as RuntimeWrappedException once the remaining steps have run.
     */
    public void release() {
        RuntimeWrappedException failure = null;
        // A null input is skipped rather than treated as an error.
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                failure = new RuntimeWrappedException(e);
            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                // An input failure takes precedence, and the output's IOException is then dropped,
                // so at most one failure is reported.
                if (failure == null) {
                    failure = new RuntimeWrappedException(e);
                }
            }
        }
        // Runs even when a close failed. If this call itself throws, that exception propagates and
        // any stored close failure is lost.
        wrapped.release();
        if (failure != null) {
            throw failure;
        }
    }

    public String getXMLProtocol() {
        return wrapped.getXMLProtocol();
    }

    public MessageFactory getMessageFactory() {
        return wrapped.getMessageFactory();
    }

    public String getContentDescription() {
        return wrapped.getContentDescription();
    }

    public void setContentDescription(String description) {
        wrapped.setContentDescription(description);
    }

    public SOAPPart getSOAPPart() {
        return wrapped.getSOAPPart();
    }

    public void removeAllAttachments() {
        wrapped.removeAllAttachments();
    }

    public int countAttachments() {
        return wrapped.countAttachments();
    }

    public Iterator getAttachments() {
        return wrapped.getAttachments();
    }

    public Iterator getAttachments(MimeHeaders headers) {
        return wrapped.getAttachments(headers);
    }

    public void addAttachmentPart(AttachmentPart attachmentPart) {
        wrapped.addAttachmentPart(attachmentPart);
    }

    public AttachmentPart createAttachmentPart() {
        return wrapped.createAttachmentPart();
    }

    public AttachmentPart createAttachmentPart(DataHandler dataHandler) {
        return wrapped.createAttachmentPart(dataHandler);
    }

    public MimeHeaders getMimeHeaders() {
        return wrapped.getMimeHeaders();
    }

    public AttachmentPart createAttachmentPart(Object content, String contentType) {
        return wrapped.createAttachmentPart(content, contentType);
    }

    public void saveChanges() throws SOAPException {
        wrapped.saveChanges();
    }

    public boolean saveRequired() {
        return wrapped.saveRequired();
    }

    public void writeTo(OutputStream out) throws SOAPException, IOException {
        wrapped.writeTo(out);
    }

    public String getSOAPAction() {
        return wrapped.getSOAPAction();
    }

    public void setSOAPAction(String soapAction) {
        wrapped.setSOAPAction(soapAction);
    }

    public String getAttachmentType() {
        return wrapped.getAttachmentType();
    }

    public void setAttachmentType(String attachmentType) {
        wrapped.setAttachmentType(attachmentType);
    }

    /**
     * Returns the wrapped message's own clone, not a new wrapper, so releasing the clone does not
     * close input or output.
     */
    public Object clone() {
        return wrapped.clone();
    }
}
