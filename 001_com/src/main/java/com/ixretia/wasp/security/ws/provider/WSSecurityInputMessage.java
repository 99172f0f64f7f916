/*
 * Wraps an incoming transport message so that the service reads the SOAP envelope only after
 * WS-Security processing. initStream reads the original stream and parses it to a DOM, rebuilding
 * XOP attachments into the infoset when the content type is XOP. An optional DOM handler from the
 * call context then sees the document, the timestamp and security headers are checked, and the DOM
 * is serialized into the buffer that becomes the wrapped stream. On failure, handleException
 * records the error and a 500 status in the call context data before rethrowing. nextPart and the
 * header accessors switch between the transport's own parts and the attachment parts held in
 * memory after XOP conversion.
 */
package com.ixretia.wasp.security.ws.provider;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.iface.WSSecurityHeader;
import com.ixretia.wasp.security.ws.iface.WSTimestampHeader;
import com.ixretia.wasp.security.ws.iface.WsSecurityDOMHandler;
import com.ixretia.wasp.security.ws.impl.WSSecurityHeaderImpl;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;
import com.ixretia.wasp.security.ws.xop.InputXopMessage;
import com.ixretia.wasp.security.ws.xop.XopHelper;
import com.ixretia.wasp.security.ws.xop.XopMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.config.Configurator;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.RawInputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.security.ws.IncomingValidator;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class WSSecurityInputMessage extends RawInputMessage {
    private static final Category log = Category
            .getCategory("com.ixretia.wasp.security.ws.provider.WSSecurityInputMessage");

    private final WSSecurity wsSecurity;

    private final InputMessage origInputMessage;

    /**
     * Makes the first nextPart call treat the root part as already being read, so that call only
     * advances the transport.
     */
    private boolean behindFirstPart = false;

    /**
     * Constructor of the class. It initializes the inputMessage class member.
     *
     * @param inputMessage input message to be encapsulated (for stream data access).
     */
    public WSSecurityInputMessage(final InputMessage inputMessage, final WSSecurity wsSecurity) {
        super(inputMessage);
        this.wsSecurity = wsSecurity;
        origInputMessage = inputMessage;
        // Java requires super(...) to run first, so this check runs after the superclass has
        // already received the argument.
        if (inputMessage == null) {
            throw new NullPointerException("The inputMessage paramater must not be null");
        }
    }

    /**
     * Its read always returns -1. One shared instance serves as the wrapped stream when the
     * incoming message has no bytes.
     */
    private static class EmptyInputStream extends InputStream {
        static InputStream INSTANCE = new EmptyInputStream();

        public int read() throws IOException {
            return -1;
        }
    }

    /**
     * The class inherits PushbackInputStream because one byte is required to be read and unread
     */
    private static class DurablePushbackInputStream extends PushbackInputStream {
        public DurablePushbackInputStream(InputStream in) {
            super(in);
        }

        /**
         * Closing this stream does nothing, so a close from a consumer such as the parser leaves
         * origInputMessage open; convertXopToXml still reads later parts from it.
         */
        @Override
        public synchronized void close() throws IOException {
            //empty body to hide close()
        }
    }

    /**
     * Initialize the internal stream by performing WS-Security operations. These operations includes decryption
     * and signature removals plus decoding and verifying the security elements.
     * The secured SOAP Body is passed to the the service.
     */
    protected void initStream() throws IOException {
        final CallContext callContext = Current.getCallContext();
        final Map ctxData = callContext.getContextData();
        try {
            // Reading one byte detects an empty message without a parse error, and unread puts it
            // back so the parser sees the whole stream.
            final PushbackInputStream pin = new DurablePushbackInputStream(origInputMessage);
            final int b = pin.read();
            if (b < 0) {
                super.setWrappedStream(EmptyInputStream.INSTANCE);
                return;
            }
            pin.unread(b);

            Document message = convertToDom(pin);
            // The DOM handler sees the document before timestamp checks and decryption.
            invokeDomHandler(ctxData, message);
            validateMessage(message);

            // These serialized bytes are what later reads through the superclass return.
            final InputStream in = new ByteArrayInputStream(wsSecurity.byteArrayFromDOM(message));
            super.setWrappedStream(in);

        } catch (Exception e) {
            // handleException always throws, so initStream never completes normally after a
            // failure.
            handleException(e, ctxData);
        }
    }

    private Document convertToDom(InputStream in) throws IOException, ParserConfigurationException {
        Document message;
        try {
            message = WSProviderHelper.getDocumentBuilder().parse(in);

            // xopPart is still null here, so this reads the transport's own content type.
            if (XopHelper.isXopContentType(getContentType())) {
                message = convertXopToXml(message);
            }

        } catch (SAXException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                    "The response doesn't contain a valid SOAP message: " + e.getMessage(), log);
        }
        return message;
    }

    private Document convertXopToXml(Document message) throws IOException {
        byte[] buf = new byte[256];
        List parts = new ArrayList();
        // xopMsg is still null during this loop, so nextPart advances origInputMessage and
        // read(buf) drains the current part until -1. Headers are pulled the same way, from the
        // transport's current part.
        while (nextPart()) {

            XopMessage.PartHeaders h = new XopMessage.PartHeaders();
            h.pullFromInput(this);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read;
            while ((read = read(buf)) != -1) {
                baos.write(buf, 0, read);
            }
            parts.add(new XopMessage.Part(h, baos.toByteArray()));
        }
        // Once xopMsg is set, later nextPart calls serve these stored parts from memory instead of
        // the transport.
        xopMsg = new InputXopMessage(message, parts);
        message = xopMsg.toXmlInfoset();
        return message;
    }

    private InputXopMessage xopMsg = null;

    private void invokeDomHandler(Map ctxData, Document message) {
        WsSecurityDOMHandler domHandler = (WsSecurityDOMHandler) ctxData.get("ws.security.dom.handler");
        if (domHandler != null) {
            domHandler.handle(message);
        }
    }

    private void validateMessage(Document message) {
        WSTimestampHeader timestampHeader = wsSecurity.getTimestampHeader(message);
        if (timestampHeader != null) timestampHeader.validate();

        // The timestamp is removed only at the end, so it stays in the document while every
        // security header is decrypted and verified.
        WSSecurityHeader securityHeaders[] = wsSecurity.getSecurityHeaders(message);
        if (securityHeaders.length > 0) {
            for (int i = 0; i < securityHeaders.length; i++)
                securityHeaders[i].decryptAndVerify();
        } else {
            // if there are no security headers and incoming validation is set up, validate.
            final IncomingValidator validator = WSSecurityHeaderImpl.getValidatorInstance();
            if (validator != null) {
                final org.ixretia.wasp.security.ws.conf.MessageConf wsSecInMsgConf = (MessageConf) Configurator.newRuntimeConfigurable().narrow(MessageConf.class);
                validator.validate(wsSecInMsgConf);
            }
        }

        // Consume the timestamp header.
        if (timestampHeader != null)
            timestampHeader.removeFromMessage();

    }

    private void handleException(Exception e, Map ctxData) throws IOException {
        log.error(e);
        // WSSecurityOutputMessage reads UNSECURE_OUTPUT and incomingException from the same
        // context data to send its reply unsecured or as a fault.
        ctxData.put("UNSECURE_OUTPUT", Boolean.TRUE);
        if (e instanceof WSSecurityException) {
            ctxData.put("incomingException", e);
        } else {
            ctxData.put("incomingException", new WSSecurityException("wsse:InvalidSecurity", e));
        }
        ctxData.put("transport.StatusCode", new Integer(HttpURLConnection.HTTP_INTERNAL_ERROR));
        origInputMessage.close();
        // Runtime exceptions are rethrown unchanged. Checked ones, including IOException, are
        // wrapped in RuntimeWrappedException.
        if (e instanceof RuntimeException) throw (RuntimeException) e;
        throw new RuntimeWrappedException(e);
    }

    public String getMultipartType() throws IOException {
        return origInputMessage.getMultipartType();
    }

    public int getStatusCode() throws IOException {
        return origInputMessage.getStatusCode();
    }

    public Set getHeaderNames() throws IOException {
        // After nextPart has served a stored XOP part, headers come from that part rather than
        // from the transport.
        return xopPart != null ? xopPart.headers.getHeaderNames() : origInputMessage.getHeaderNames();
    }

    public String getStringHeader(String name) throws IOException {
        return xopPart != null ? xopPart.headers.getHeader(name) : origInputMessage.getStringHeader(name);
    }

    public String getContentType() throws IOException {
        if (xopPart != null) {
            return xopPart.headers.getHeader("Content-Type");
        } else {
            return origInputMessage.getContentType();
        }
    }

    private XopMessage.Part xopPart = null;

    /**
     * The first call only marks the root as consumed and advances the transport. After XOP
     * conversion, each call wraps the next stored part's data and returns false when none remain.
     * Otherwise the call rewraps origInputMessage and advances it.
     */
    public boolean nextPart() throws IOException {
        if (!behindFirstPart) {
            behindFirstPart = true;
        } else {
            if (xopMsg != null) {
                xopPart = xopMsg.getNextPart();
                if (xopPart != null) {
                    setWrappedStream(new ByteArrayInputStream(xopPart.data));
                    return true;
                }
                return false;
            }
            setWrappedStream(origInputMessage);
        }
        return origInputMessage.nextPart();
    }

    /**
     * Clearing xopPart and xopMsg makes the header accessors fall back to the original message.
     */
    public void close() throws IOException {
        origInputMessage.close();
        super.close();
        xopPart = null;
        xopMsg = null;
    }
}
