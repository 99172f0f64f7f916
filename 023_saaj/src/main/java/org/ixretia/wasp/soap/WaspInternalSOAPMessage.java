package org.ixretia.wasp.soap;

import com.ixretia.wasp.mtom.registry.InputMtomAttachmentRegistry;
import com.ixretia.wasp.mtom.registry.OutputMtomAttachmentRegistry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.SOAPException;

import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.ixretia.wasp.webservice.CallContext;

/**
 * The runtime's view of a SOAP message: streaming access to the body, fault checks, attributes
 * the runtime attaches to the message, and attachment moves between messages.
 */
public abstract class WaspInternalSOAPMessage extends WaspSOAPMessage {

    /** The HTTP binding's urlEncoded operation encoding (GET parameters). */
    public static final javax.xml.namespace.QName URL_ENCODED =
            new javax.xml.namespace.QName("http://schemas.xmlsoap.org/wsdl/http/", "urlEncoded");

    /** The HTTP binding's urlReplacement operation encoding (parts replaced in the location). */
    public static final javax.xml.namespace.QName URL_REPLACEMENT =
            new javax.xml.namespace.QName("http://schemas.xmlsoap.org/wsdl/http/", "urlReplacement");

    private Map attributes = new HashMap();

    /**
     * Returns the attributes the runtime attached to this message; the map is live.
     */
    public Map getAttributes() {
        return attributes;
    }

    /**
     * Drops the attributes; subclasses free the rest of the message.
     */
    public void release() {
        attributes.clear();
    }

    /**
     * With close set, the message closes its input once it has been read, and then tells the
     * listener.
     */
    public abstract void setAutoClose(boolean close, AutoCloseListener listener);

    /**
     * Returns a tokenizer over the content of the body.
     */
    public abstract Tokenizer getBodyTokenzier() throws TokenizerException, IOException, SOAPException;

    /**
     * Tells the message that it is about to be sent or processed.
     */
    public abstract void startProcessing() throws SOAPException;

    /**
     * Sets the tokenizer that fills the body lazily when the message is written.
     */
    public abstract void setLazyFillingTokenizer(LazyFillingTokenizer tokenizer);

    /**
     * Sets the prefix of the envelope namespace.
     */
    public abstract void setEnvelopePrefix(String prefix) throws SOAPException;

    /**
     * Tells whether the body holds a fault.
     */
    public abstract boolean hasFault() throws SOAPException;

    /**
     * Tells whether the body holds a fault; the call context may be null.
     */
    public abstract boolean hasFault(CallContext callContext) throws SOAPException;

    /**
     * Copies the attachments of this message into the given message.
     */
    public abstract void copyAttachmentsTo(WaspInternalSOAPMessage targetMessage) throws SOAPException;

    /**
     * Moves the attachments of this message into the given message.
     */
    public abstract void moveAttachments(WaspInternalSOAPMessage targetMessage) throws SOAPException;

    /**
     * Sets the registry of the MTOM attachments that are written with this message.
     */
    public abstract void setOutputMtomAttachmentRegistry(OutputMtomAttachmentRegistry outputMtomAttReg);

    /**
     * Returns the registry of the MTOM attachments of a received message, or null.
     */
    public abstract InputMtomAttachmentRegistry getInputMtomAttachmentRegistry();

    /**
     * Declares the namespaces on the envelope, so the body need not declare them; with
     * writeNamespaces false they are only remembered.
     */
    public abstract void writeNamespaces(SOAPMethodInfo methodInfo, Set namespaces, boolean writeNamespaces)
            throws SOAPException;
}
