/*
 * A SOAP 1.1 message that is filled from a MessageSource. It reads attachments lazily from the
 * source's remaining parts and writes itself out either as bare SOAP XML or as a multipart
 * message. init stores the source and loads the MIME headers. It hands the XML part and its
 * tokenizer to the SOAP part, adds an MTOM input registry when the XML part has a XOP content
 * type, and keeps an iterator over the other parts. AttachmentPartIterator turns those parts into
 * attachments only as far as a caller asks, and attaModCount guards it against concurrent
 * additions. release clears all state and returns the object to its pool if one was set; clone and
 * copyAttachmentsTo buffer attachment bytes so that both messages share the same data handlers.
 */
package com.ixretia.saaj.soap;

import com.garnetor.soap.EnvelopeOutCache;
import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.bc.MessageImpl;
import com.ixretia.saaj.soap.pools.AttachmentPartPool;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.mtom.registry.InputMtomAttachmentRegistry;
import com.ixretia.wasp.mtom.registry.OutputMtomAttachmentRegistry;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.activation.DataSource;
import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.sax.SAXSource;

import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerSource;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.soap.AutoCloseListener;
import org.ixretia.wasp.soap.MessagePart;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.MimeHeadersSource;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.ixretia.wasp.webservice.CallContext;

/**
 * Implementation extends {@link WaspInternalSOAPMessage}, and represents SAAJ SOAP message.
 * It supports: attachments, too.
 */
public class InitializableWaspSoapMessageImpl extends WaspInternalSOAPMessage
        implements PoolableObject {
    /**
     * Writes use this mixed-case name, while getSOAPAction reads with the lower-case form below;
     * Content-Description follows the same split between setter and getter.
     */
    private static final String SOAP_ACTION = "SOAPAction";
    private static final String SOAP_ACTION_LC = SOAP_ACTION.toLowerCase();

    /**
     * Chunk size for writing attachments, and the starting size of the copy buffer in
     * copyAttachmentsTo, which doubles each time it fills.
     */
    private static final int BUFFER_SIZE = 1024;

    /** Source of this message */
    private MessageSource source;
    /** SOAP pool, for this message. If this object is null, then it is not pooled. */
    private Pool pool;

    /** mime headers, associated with this message */
    private MimeHeadersImpl headers = new MimeHeadersImpl();
    /** SOAP part of this message */
    private SOAPPartImpl soapPart = newSOAPPart();

    /** Source of the XML part tokenizer */
    private TokenizerSource tokenizerSource = new TokenizerSource();

    /** List of the attachment parts, associated with this message */
    private List attachments = new ArrayList();

    /** boolean flag that determines if attachments were moved to the another message */
    private boolean attachmentsMoved = false;

    /*
     * Iterator of the parts in input stream (to fill in attachments list)
     */
    private Iterator parts;

    /**
     * The number of times this message has been structurally modified. Structural modifications are those that change the
     * size of the list or otherwise perturb it in such a fashion that iterations in progress may yield incorrect results.
     */
    transient volatile int attaModCount;

    /**
     * Associated message factory.
     */
    private MessageFactory messageFactory;

    /**
     * Related XmlRpc message
     */
    private MessageImpl xmlRpcMessage;

    /**
     * MIME type of attachments.
     */
    private String attachmentType;

    /**
     * Stays null until the first copyAttachmentsTo call, then holds the buffered handlers in
     * attachment order so later copies reuse them by position instead of reading the streams
     * again.
     */
    private List dataHandlerList = null;
    /**
     * Set through setOutputMtomAttachmentRegistry; when non-null, writeTo emits its converted
     * parts before the ordinary attachments, and copies of the message get a deep clone of it.
     */
    private OutputMtomAttachmentRegistry outputMtomAttReg = null;
    /**
     * Created by init only when the XML part is XOP; release drops it.
     */
    private InputMtomAttachmentRegistry inputMtomAttReg = null;


    /**
     * Constructs SOAP message implementation
     */
    public InitializableWaspSoapMessageImpl() {
        // Gives a new message a SOAPAction header holding two quote characters, the same state
        // release restores.
        setDefaultSOAPAction();
    }

    /**
     * Initializes message with the source.
     * @param source message source
     */
    public void init(MessageSource source) throws SOAPException, IOException {
        // The source is kept until release or close; release releases it only if moveAttachments
        // was not called.
        this.source = source;
        // Headers are loaded before the protocol check, so on a mismatch the headers and source
        // are already set when the exception is thrown.
        headers.init(source);
        attachmentType = source.getAttachmentType();

        // getXMLProtocol returns soap11 here and can be overridden; any source reporting a
        // different protocol string is rejected with a SOAPException.
        if (!getXMLProtocol().equals(source.getXMLProtocol()))
            throw new SOAPException("Unable to initialize '" + getXMLProtocol() +
                    "' WaspSOAPMessage from input which" + "contains " + source.getXMLProtocol()
                    + " message!");

        // The tokenizer goes into the shared tokenizerSource before soapPart.init, which receives
        // that same holder.
        tokenizerSource.setTokenizer(source.getXMLPartTokenizer());
        MessagePart xmlPart = this.source.getXMLPart();
        soapPart.init(xmlPart, attachmentType, tokenizerSource);
        // A XOP content type marks an MTOM message; the registry is bound to this message and
        // given to the SOAP part so it can resolve the included parts.
        if (MtomXopHelper.isXopContentType(xmlPart.getContentType()))
        {
            inputMtomAttReg = new InputMtomAttachmentRegistry(this);
            soapPart.setMtomRegistry(inputMtomAttReg);
        }

        // The iterator is not consumed here; AttachmentPartIterator builds attachments from it on
        // demand, and an IOException is rethrown unchecked.
        try {
            parts = source.getPartsWithoutXMLPart();
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Gets SOAP protocol version.
     *
     * @return SOAP protocol version
     */
    public String getXMLProtocol()

    {
        // Compared against the source's protocol string in init.
        return "soap11";
    }


    /**
     * Release message object.
     * Should be called to release it. Message object will be returned to the
     * pool.
     */
    public void release() {
        // The superclass state is released first, then the headers and SOAP part are emptied.
        super.release();

        headers.removeAllHeaders();
        soapPart.clear();

        if (source != null) {
            // Moved attachments now sit in another message, so the source is only dropped, not
            // released.
            if (!attachmentsMoved) source.release();
            source = null;
        }

        // Must run before attachmentsMoved is reset below, because removeAllAttachments reads that
        // flag to decide whether to release each part.
        removeAllAttachments();
        parts = null;
        attachmentType = null;
        attachmentsMoved = false;
        // removeAllHeaders dropped the SOAPAction header, so the default quoted empty value is put
        // back.
        setDefaultSOAPAction();

        xmlRpcMessage = null;
        dataHandlerList = null;
        inputMtomAttReg = null;
        outputMtomAttReg = null;

        // The pool field is cleared before handing the object back, so a second release call does
        // not return it to the pool twice.
        if (pool != null) {
            Pool aux = pool;
            pool = null;
            aux.release(this);
        }
    }

    /* (non-Javadoc)
     * @see PoolableObject#setPool(com.garnetor.util.Pool)
     */
    public void setPool(Pool pool) {
        // Set by the pool owner; a non-null pool makes release return this object to it.
        this.pool = pool;
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.Message#getContentDescription()
     */
    public String getContentDescription() {
        try {
            // Looked up under the lower-case name; an IOException from the headers is rethrown
            // unchecked.
            return headers.getMimeHeader("content-description");
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.Message#setContentDescription(java.lang.String)
     */
    public void setContentDescription(String description) {
        headers.setHeader("Content-Description", description);
    }

    public SOAPPart getSOAPPart()

    {
        return soapPart;
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#removeAllAttachments()
     */
    public void removeAllAttachments() {
        // When attachments were moved, the parts were added to another message, so they are only
        // removed from this list and not released.
        if (!attachmentsMoved) {
            Iterator i = attachments.iterator();
            while (i.hasNext()) {
                AttachmentPartImpl part = (AttachmentPartImpl) i.next();
                part.release();
            }
        }

        attachments.clear();
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#countAttachments()
     */
    public int countAttachments() {
        // fills attachments
        if (parts != null && parts.hasNext()) {
            // Draining a fresh iterator forces every remaining input part into the attachments
            // list; without this the size would count only the parts read so far.
            for (Iterator i = getAttachments(); i.hasNext();)
                i.next();
        }

        return attachments.size();
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#getAttachments()
     */
    public Iterator getAttachments() {
        // The iterator records the current attaModCount, so an addAttachmentPart call afterwards
        // makes its hasNext throw ConcurrentModificationException.
        return new AttachmentPartIterator(attaModCount);
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#getAttachments(javax.xml.soap.MimeHeaders)
     */
    public Iterator getAttachments(MimeHeaders headers) {
        // Yields only attachments for which hasAllHeaders is true for the given headers, loading
        // input parts lazily like getAttachments.
        return new NamedAttachmentPartIterator(headers);
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#addAttachmentPart(javax.xml.soap.AttachmentPart)
     */
    public void addAttachmentPart(AttachmentPart attachmentPart) {
        // Bumping the counter invalidates every AttachmentPartIterator that is already open.
        attaModCount++;

        attachments.add(attachmentPart);
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#createAttachmentPart()
     */
    public AttachmentPart createAttachmentPart() {
        // The part comes from a shared pool and is not attached until addAttachmentPart is called
        // with it.
        return AttachmentPartPool.getAttachmentPart();
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#getMimeHeaders()
     */
    public MimeHeaders getMimeHeaders() {
        // Returns the live header object, so changes through it affect what writeTo emits.
        return headers;
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#saveChanges()
     */
    public void saveChanges() throws SOAPException {
    }

    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#saveRequired()
     */
    public boolean saveRequired() {
        // saveChanges does nothing and no save is ever reported as needed.
        return false;
    }



    /* (non-Javadoc)
     * @see javax.xml.soap.SOAPMessage#writeTo(java.io.OutputStream)
     */
    public void writeTo(OutputStream out) throws SOAPException, IOException {
        // Only an OutputMessage gets MIME headers and attachments; any other stream receives just
        // the SOAP part XML.
        if (out instanceof OutputMessage) {
            OutputMessage om = (OutputMessage) out;

            // Only attachments already in the list are counted here, not input parts still unread
            // in the source.
            if (attachmentType == null && attachments.size() > 0)

            {
                // if no default attachmentType is set, it used default
                // application type specified in wasp configuration
                attachmentType = getDefaultAttachmentType();
                // if default application type is not set or available,
                // it is used mutipart/related
                if (attachmentType == null)
                    attachmentType = "multipart/related";
            }

            // Headers are written before the multipart type is set and before the SOAP part, and
            // that order matches the output layout.
            headers.writeTo(om, false);

            // A non-null attachment type switches the output to multipart, and the SOAP part
            // receives the same type so it writes itself as the first part.
            if (attachmentType != null)
                om.setMultipartType(attachmentType);

            try {
                soapPart.writeTo(om, attachmentType);
            } catch (TokenizerException e) {
                throw new SOAPException(e);
            }

            if (attachmentType != null) {
                // One buffer is reused for every attachment written below.
                byte[] buffer = new byte[BUFFER_SIZE];

                // MTOM parts are converted and written first, so they follow the SOAP part
                // directly and precede the ordinary attachments.
                if (outputMtomAttReg!=null)
                {
                    Iterator mtomAttachmentParts =
                            outputMtomAttReg.convertToAttachmentParts(this).iterator();

                    writeAttachmentParts(mtomAttachmentParts, om, buffer);
                }

                // Uses the lazy iterator, so input parts not read yet are pulled from the source
                // while writing.
                writeAttachmentParts(getAttachments(), om, buffer);
            }

            // Only the OutputMessage is closed; a plain stream is left open for the caller.
            om.close();
        } else {
            try {
                soapPart.writeTo(out);
            } catch (TokenizerException e) {
                throw new SOAPException(e);
            }
        }
    }

    private void writeAttachmentParts(final Iterator attachments, final OutputMessage outputMsg,
                final byte[] buffer) throws IOException, SOAPException
    {
        // Each attachment starts a new MIME part; each item must be an AttachmentPartImpl, or the
        // cast throws ClassCastException.
        for (Iterator i = attachments; i.hasNext();) {
            outputMsg.nextPart();
            AttachmentPartImpl part = (AttachmentPartImpl) i.next();
            part.writeTo(outputMsg, buffer);
        }        
    }

    /**
     * Obtains default attachment type (application type of attachments)
     * @return application type of attachments
     */
    private String getDefaultAttachmentType() {
        // Looked up in the global Context by name on each call.
        IWasp iwasp = (IWasp) Context.getInstance("org.ixretia.wasp.Wasp");
        return iwasp.getDefaultAttachmentType();
    }

    /**
     * Obtains Content-Type header.
     * @return The Content-Type header value or <b>null</b>, when one not exists.
     * @throws IOException
     */
    protected String getContentType() throws IOException {
        // The lower-case header name is used for both reading and writing Content-Type.
        return headers.getMimeHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC);
    }

    /**
     * Sets Content-Type header.
     * @param contentType Content-Type header value.
     */
    protected void setContentType(String contentType) {
        headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC, contentType);
    }


    /**
     * Gets SOAPAction header.
     *
     * @return SOAPAction header
     */
    public String getSOAPAction() {
        // Strips one pair of surrounding quotes: "urn:a" gives urn:a; with spaces around the
        // quotes the first test fails, then trim and the second test give urn:a; null and empty
        // values come back unchanged.
        try {
            String header = headers.getMimeHeader(SOAP_ACTION_LC);
            if (header == null || header.length() == 0) return header;

            if ((header.charAt(0) == '"') && (header.charAt(header.length() - 1) == '"'))
                return header.substring(1, header.length() - 1);
            
            header = header.trim();
            if (header.length() == 0) return header;
            if ((header.charAt(0) == '"') && (header.charAt(header.length() - 1) == '"'))
                return header.substring(1, header.length() - 1);

            return header;
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Sets SOAPAction header.
     *
     * @param soapAction SOAPAction header or <b>null</b> for default empty one.
     */
    public void setSOAPAction(String soapAction) {
        // A null action becomes empty, so the header holds just two quotes.
        if (soapAction == null)
            soapAction = "";

        // The value is always stored quoted: setSOAPAction("urn:a") stores "urn:a" with quotes,
        // which getSOAPAction turns back into urn:a.
        StringBuffer sa = new StringBuffer();
        sa.append('"');
        sa.append(soapAction);
        sa.append('"');

        headers.setHeader(SOAP_ACTION, sa.toString());
    }

    /**
     * Gets attachment type.
     *
     * @return The attachment MIME type or <b>null<b>, when message doesn't contains attachments.
     */
    public String getAttachmentType() {
        // Null unless init or the setter supplied a type; writeTo fills it in when attachments are
        // present.
        return this.attachmentType;
    }

    /**
     * Sets attachment MIME type.
     *
     * @param attachmentType attachment MIME type.
     */
    public void setAttachmentType(String attachmentType) {
        // A non-null type makes writeTo produce multipart output even when there are no
        // attachments.
        this.attachmentType = attachmentType;
    }

    /**
     * Obtains message factory, associated with this message.
     *
     * @return The message factory or <b>null</b> when none is set.
     */
    public MessageFactory getMessageFactory() {
        // clone calls createMessage on this factory, so it must be set before cloning.
        return messageFactory;
    }

    /**
     * Sets messasge factory, associated with this message.
     *
     * @param messageFactory the message factory
     */
    public void setMessageFactory(MessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /**
     * Sets related XmlRpc message.
     * @param message the message
     */
    public void setXmlRpcMessage(MessageImpl message) {
        // Kept only as a reference and cleared by release.
        this.xmlRpcMessage = message;
    }

    public MessageImpl getXmlRpcMessage() {
        return xmlRpcMessage;
    }

    /**
     * Iterator for parts
     */
    private class AttachmentPartIterator implements Iterator {
        /**
         * Snapshot of attaModCount at creation; any later mismatch aborts the iteration.
         */
        private int version;
        /**
         * Position of the next element to return, which may lie beyond the parts loaded so far.
         */
        private int index = 0;

        public AttachmentPartIterator(int version) {
            this.version = version;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            // Checked before anything else, even when the element is already loaded.
            if (version != attaModCount) throw new ConcurrentModificationException();

            // Already loaded, so no input needs to be read.
            if (attachments.size() > index)
                return true;

            // read further input parts only until the requested index is available

        	if (parts == null) return false;
            // No further input parts remain, so the iteration ends here.
            if (!parts.hasNext()) return false;

            // Reads at least one part and stops once index is reachable; at index 2 with an empty
            // list, up to three parts are read. These additions do not bump attaModCount, so lazy
            // loading never invalidates other open iterators.
            do {
                MessagePart part = (MessagePart) parts.next();
                AttachmentPartImpl attachment = (AttachmentPartImpl) createAttachmentPart();
                attachment.init(part);
                attachments.add(attachment);
            } while (attachments.size() <= index && parts.hasNext());

            // False only when the input ran out before reaching index.
            return attachments.size() > index;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next() {
            // Fast path for loaded elements; otherwise hasNext may load more parts and applies the
            // modification check.
            if (attachments.size() > index)
                return attachments.get(index++);

            if (hasNext())
                return attachments.get(index++);

            throw new NoSuchElementException("Iterator has reached the last element.");
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // Removal is unsupported because attachments are only added or cleared as a whole.
            throw new UnsupportedOperationException("AttachmentPartIterator does not support remove()");
        }
    }

    /**
     * Filtering iteration over header
     */
    private class NamedAttachmentPartIterator implements Iterator {
        /**
         * Headers every returned attachment must carry.
         */
        private MimeHeaders headers;
        /**
         * Lazy iterator over all attachments, so filtering also pulls input parts from the source.
         */
        private Iterator all;
        /**
         * Look-ahead match found by hasNext and handed out by next.
         */
        private AttachmentPart next;

        public NamedAttachmentPartIterator(MimeHeaders headers) {
            this.headers = headers;
            all = getAttachments();
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            AttachmentPartImpl candidate = null;

            // A cached match means repeated hasNext calls do not skip any attachments.
            if (next != null) return true;

            while (all.hasNext()) {
                candidate = (AttachmentPartImpl) all.next();
                // An attachment matches only when hasAllHeaders accepts the requested headers.
                if (candidate.hasAllHeaders(headers)) {
                    next = candidate;
                    return true;
                }
            }

            return false;
        }

		/* (non-Javadoc)
		 * @see java.util.Iterator#next()
		 */
        public Object next() {
            // Throws once no cached match exists and the search finds none.
            if (next == null && !hasNext())
                throw new NoSuchElementException("Iterator has reached the last element.");

            AttachmentPart ret = next;

            // Clears the look-ahead so the next hasNext searches further.
            next = null;

            return ret;
        }

		/* (non-Javadoc)
		 * @see java.util.Iterator#remove()
		 */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public void setAutoClose(boolean close, AutoCloseListener listener) {
        // Does nothing once the source was dropped by release or close.
        if (source != null) source.setAutoClose(close, listener);
    }

    public Tokenizer getBodyTokenzier() throws TokenizerException, IOException, SOAPException 
    {
        // Delegates to the SOAP part, which owns the tokenizer state.
        return soapPart.getBodyTokenizer();        
    }

    public void startProcessing() throws SOAPException {
        // Delegates to the SOAP part, which owns the parsing state.
        soapPart.startProcessing();       
    }

    public void setLazyFillingTokenizer(LazyFillingTokenizer tokenizer)
    {
        // The SOAP part keeps this tokenizer for filling its content lazily.
        soapPart.setLazyFillingTokenizer(tokenizer);
    }

    /**
     * Declares each namespace under prefixes wn0, wn1 and so on, skipping the empty one and the
     * XML, XSI and XSD namespaces. pos only grows for declared ones, so a set of urn:a, the empty
     * string and urn:b yields two prefixes without gaps.
     */
    public void writeNamespaces(SOAPMethodInfo methodInfo, Set namespaces, boolean writeNamespaces) throws SOAPException {
        SOAPEnvelope envelope = getSOAPPart().getEnvelope();

        if (writeNamespaces) {
            int pos = 0;
            for (Iterator i = namespaces.iterator(); i.hasNext();) {
            String ns =(String)i.next() ;
            if ("".equals(ns) ||
                "http://www.w3.org/XML/1998/namespace".equals(ns) || 
                "http://www.w3.org/2001/XMLSchema-instance".equals(ns) || 
                "http://www.w3.org/2001/XMLSchema".equals(ns)) continue;
                
            envelope.addNamespaceDeclaration("wn"+(pos++),ns);
            }
        }

        // XSD and XSI are always declared as d and i, whether or not writeNamespaces is set, which
        // is why the loop skips them.
        envelope.addNamespaceDeclaration("d", "http://www.w3.org/2001/XMLSchema");
        envelope.addNamespaceDeclaration("i", "http://www.w3.org/2001/XMLSchema-instance");
    }


    public void setEnvelopeOutCache(EnvelopeOutCache envelopeOutCache) {
        // The SOAP part keeps this cache for writing the envelope.
        soapPart.setEnvelopeOutCache(envelopeOutCache);        
    }

    /**
     * @summary Checks if message has fault or not.
     * @return <b>true</b> if message hasfault otherwise <b>false</b>
     * @throws SOAPException
     * @category SENDER, RECEIVER
     */
    public boolean hasFault() throws SOAPException 
    {
        // Asks the SOAP part directly, with no shortcut.
        return soapPart.hasFault();        
    }


    /**
     * @summary Checks if message has fault or not.
     * Method is optimized for common case when there is no fault.
     * @param callContext sender's call-context (can be <b>null</b>).
     * @return <b>true</b> if message hasfault otherwise <b>false</b>
     * @throws SOAPException
     * @category SENDER, RECEIVER
     */
    public boolean hasFault(CallContext callContext) throws SOAPException {
        // Only the presence of the key matters; any non-null value skips the body check, which may
        // otherwise need to load the envelope.
        if (callContext != null) {
            Map ctx = callContext.getContextData();
            if (ctx.get("MessageSourceImpl.faultNotPresent") != null) return false;
        }

        return getSOAPPart().getEnvelope().getBody().hasFault();
    }


    public void setEnvelopePrefix(String prefix) throws SOAPException 
    {
        // A null prefix leaves the current one in place.
        if (prefix == null) return;
        soapPart.setEnvelopePrefix(prefix);
    }

    public void close() throws SOAPException {
        // The SOAP part is fully loaded before the source is released; after close, setAutoClose
        // and cache do nothing and release does not release the source again.
        soapPart.load();

        if (source != null) {
        	source.release();
        	source = null;
        }
    }

    public void cache() 
    {
        // Has effect only while the source is still held.
        if (source != null) source.cache();        
    }

    /**
     * Clones current message.
     *
     * @return this's clone, or <b>null</b> when cloning fails.
     */
    public Object clone() {
        try {
            // Requires messageFactory to be set; a NullPointerException here is not caught by the
            // SOAPException handler.
            SOAPMessage ret = messageFactory.createMessage();
            ((WaspInternalSOAPMessage)ret).getAttributes().putAll(getAttributes());

            // Removes the target's header element before the envelope content is copied over.
            ret.getSOAPPart().getEnvelope().getHeader().detachNode();

            MimeHeaders hs = ret.getMimeHeaders();
            // Headers are added on top of those the new message already has; the SOAP action is
            // then reset from the unquoted value, so "urn:a" comes back quoted as before.
            for (Iterator i = headers.getHeadersMap().entrySet().iterator(); i.hasNext();) {
                Map.Entry entry =  (Map.Entry) i.next();
                hs.addHeader((String) entry.getKey(), (String) entry.getValue());
            }

            ((WaspSOAPMessage) ret).setSOAPAction(getSOAPAction());
            ((WaspSOAPMessage)ret).setAttachmentType(attachmentType);
            
            // The SOAP part is copied before the attachments.
            cloneSOAPPart(ret.getSOAPPart());
            copyAttachmentsTo((WaspInternalSOAPMessage) ret);

            return ret;
        } catch (SOAPException e) {
            // Only a SOAPException yields null; runtime exceptions propagate.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On the first call, reads each attachment fully into memory, gives both this attachment and
     * its copy the same buffered handler, and stores the handlers in dataHandlerList. Later calls
     * reuse that list by position, so the attachment count and order must not change in between.
     */
    public void copyAttachmentsTo(final WaspInternalSOAPMessage targetMessage) throws SOAPException
    {
        cloneMtomAttachments(targetMessage);

        int counter = 0;
        List dhl = null;

        // The collecting list exists only on the first call; later calls take the reuse branch.
        if (dataHandlerList == null)
            dhl = new ArrayList();
        
        for (Iterator i = getAttachments(); i.hasNext(); ) {
            final AttachmentPart attachmentPart = (AttachmentPart) i.next();
            AttachmentPart targetAttachmentPart = targetMessage.createAttachmentPart();
            final String contentType = attachmentPart.getContentType();

            if (dataHandlerList == null) {
                // Growth example: a 1500-byte stream fills 1024 bytes, the buffer doubles to 2048,
                // the next read adds 476, and a read of minus one ends the loop with length 1500.
                int bufferSize = BUFFER_SIZE;
                byte[] buffer = new byte[bufferSize];
                InputStream inputStream = null;

                try {
                    inputStream = attachmentPart.getDataHandler().getInputStream();
                } catch (Exception e) {
                    throw new SOAPException("Unable to obtain an input "
                            + "stream from the attachment", e);
                }

                int length = 0;
                try {
                    for (int read; (read = inputStream.read(buffer, length, buffer.length - length)) >= 0;) {
                        length += read;

                        // Most likely that the stream was larger than
                        // anticipated, so increase buffer size.
                        if (length == bufferSize) {
                            bufferSize *= 2;

                            byte[] newBuffer = new byte[bufferSize];
                            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);

                            buffer = newBuffer;
                        }
                    }
                } catch (IOException e) {
                    // The stream is closed before the read failure is rethrown unchecked.
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                    throw new RuntimeWrappedException(e);
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new SOAPException("Unable to close the "
                            + "attachment stream", e);
                }

                // Final copies let the anonymous DataSource read the buffer and length.
                final byte[] finalBuf = buffer;
                final int dataLength = length;

                // Each getInputStream call returns a new stream over the same bytes, so both
                // messages can read the data repeatedly; output stream and name are null.
                final AttachmentPartImpl.DummyDataHandler dataHandler =
                        new AttachmentPartImpl.DummyDataHandler(new DataSource() {

                            public InputStream getInputStream() throws IOException {
                                return new ByteArrayInputStream(finalBuf, 0, dataLength);
                            }

                            public OutputStream getOutputStream() throws IOException {
                                return null;
                            }

                            public String getContentType() {
                                return contentType;
                            }

                            public String getName() {
                                return null;
                            }
                        });
                // The original stream has been consumed, so the source attachment also switches to
                // the buffered handler.
                targetAttachmentPart.setDataHandler(dataHandler);
                attachmentPart.setDataHandler(dataHandler); 

                dhl.add(dataHandler);
            } else {
                // Reuses handlers by position, counting attachments in iteration order.
                targetAttachmentPart.setDataHandler(
                        (AttachmentPartImpl.DummyDataHandler)dataHandlerList.get(counter));
                attachmentPart.setDataHandler(
                        (AttachmentPartImpl.DummyDataHandler)dataHandlerList.get(counter));
                counter++;
            }

            // copy all the headers
            for (Iterator allMimeHeaders = attachmentPart.getAllMimeHeaders();
                 allMimeHeaders.hasNext();) {
                MimeHeader mimeHeader = (MimeHeader)allMimeHeaders.next();
                targetAttachmentPart.addMimeHeader(mimeHeader.getName(),
                                                mimeHeader.getValue());
            }

            // Adding bumps the target's modification count.
            targetMessage.addAttachmentPart(targetAttachmentPart);
        }

        // The handler list is stored only when it was built during this call.
        if (dataHandlerList == null)
            dataHandlerList = dhl;

    }

    private void cloneMtomAttachments(WaspInternalSOAPMessage targetMessage) throws SOAPException
	{
		// The output registry is deep-copied through the target's setter, which also hands it to
		// the target's SOAP part; the input registry is not copied, and a new one bound to the
		// target is created only when the target is of this class.
		if (outputMtomAttReg!=null) {
			try
			{
				targetMessage.setOutputMtomAttachmentRegistry(outputMtomAttReg.deepClone());
			}
			catch (IOException ioe)
			{
				throw new SOAPException(ioe);
			}
		}
			
		// input attachments!
		if (inputMtomAttReg!=null &&
				targetMessage instanceof InitializableWaspSoapMessageImpl) {
			((InitializableWaspSoapMessageImpl)targetMessage).inputMtomAttReg =
				new InputMtomAttachmentRegistry(targetMessage);
		}
	}

    /**
     * Child elements are collected first and detached afterwards, so the envelope is not changed
     * while its child iterator is open; the source envelope is then copied in.
     */
    private void cloneSOAPPart(SOAPPart soapPart) throws SOAPException {
        SOAPEnvelope envelopeFrom = this.soapPart.getEnvelope();
        SOAPEnvelope envelopeTo = soapPart.getEnvelope();

        // clear
        List removeNodes = new ArrayList();
        for (Iterator i = envelopeTo.getChildElements(); i.hasNext();) removeNodes.add(i.next());
        for (Iterator i = removeNodes.iterator(); i.hasNext();) ((Node) i.next()).detachNode();

        SAAJUtils.cloneElement(envelopeFrom, envelopeTo);
    }

    /**
     * @summary Creates a new SOAP part.
     * @return New SOAP part.
     * @category Message - part initialization - internals.
     */
    protected SOAPPartImpl newSOAPPart() 
    {
        // Called from a field initializer, so an override runs before subclass fields are
        // initialized.
        return new SOAPPartImpl();
    }

    /**
     * @summary Sets the default SOAP action.
     * @category Message - part initialization - internals.
     */
    protected void setDefaultSOAPAction() {
        // Called by the constructor and by release.
        setSOAPAction("");
    }

    
    public QName getFaultCode() throws IllegalStateException, SOAPException 
    {
        // Delegates to the SOAP part, which holds the parsed fault.
        return soapPart.getFaultCode();       
    }

    /**
     * Loads all remaining input parts and adds the same objects to the target; they stay in this
     * list too, but the flag stops release from releasing them or the source.
     */
    public void moveAttachments(WaspInternalSOAPMessage targetMessage) throws SOAPException {
        for (Iterator i = getAttachments(); i.hasNext();) {
            AttachmentPart attachmentPart = (AttachmentPart) i.next();
            targetMessage.addAttachmentPart(attachmentPart);
        }

        attachmentsMoved = true;
    }

    /**
     * Obtains the SOAP part content as a streaming source.
     */
    public SAXSource getStreamSoapPartContent() throws SOAPException {
        // Delegates to the SOAP part, which builds the streaming source.
        return soapPart.getStreamContent();
    }

    public void setOutputMtomAttachmentRegistry(OutputMtomAttachmentRegistry outputMtomAttReg)
    {
		// The SOAP part gets the same registry, and writeTo then emits its parts.
		this.outputMtomAttReg = outputMtomAttReg;
        soapPart.setMtomRegistry(outputMtomAttReg);
    }

    public InputMtomAttachmentRegistry getInputMtomAttachmentRegistry()
    {
        // Non-null only after init found a XOP XML part.
        return this.inputMtomAttReg;
    }
}
