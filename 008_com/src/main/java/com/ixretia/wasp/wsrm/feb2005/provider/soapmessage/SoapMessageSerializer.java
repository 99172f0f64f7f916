/*
 * Converts a WaspSOAPMessage to bytes and back. store writes three CRLF-ended UTF-8 lines: the
 * SOAP action, the XML protocol and the attachment type, each written as "null" when missing. It
 * then writes the MIME headers through OutputMessage and the message as multipart. load reads the
 * same three lines, picks a message factory for the protocol, parses the headers through
 * InputMessage and builds the message from the multipart remainder. Factories are cached per
 * protocol in a shared synchronized map and are created through one provider connection opened
 * when the class loads.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.soapmessage;

import com.garnetor.debug.Category;
import com.garnetor.transport.mime.MultipartInputMessage;
import com.garnetor.transport.mime.MultipartOutputMessage;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.messaging.JAXMException;
import javax.xml.messaging.ProviderConnectionFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.messaging.WaspProviderConnection;
import org.ixretia.wasp.soap.WaspSOAPMessage;

public class SoapMessageSerializer {

    private static Category log =
            Category.getCategory("com.ixretia.msgrepository.impl.WaspSOAPMessageSerializer");

    private static final String MIME_PREFIX = "MIME_HEADER_";

    /**
     * Shared by all instances; getMessageFactory creates factories through it.
     */
    private static WaspProviderConnection providerConnection = null;

    static {
        try {
            providerConnection =
                    (WaspProviderConnection) ProviderConnectionFactory.newInstance()
                            .createConnection();
        } catch (JAXMException e) {
            log.error(e);
            // Wrapping the JAXMException aborts class initialization, so later uses of the class
            // fail instead of running without a connection.
            throw new RuntimeWrappedException("Unable to load a message; reason : "
                    + e.getMessage(), e);
        }
    }

    /**
     * Maps a protocol name to its MessageFactory. The map is shared by all instances and threads,
     * so it is synchronized.
     */
    private static Map messageFactoryMap = Collections.synchronizedMap(new HashMap());

    static {
        // Static initializers run in source order, so this block runs after providerConnection has
        // been set.
        try {
            // Preloads the soap11 and soap12 factories so that load usually finds them on the
            // first get.
            messageFactoryMap.put("soap11", providerConnection.createMessageFactory("soap11"));
        } catch (JAXMException e) {
            log.error(e);
            throw new RuntimeWrappedException(
                    "Unable to create a message factory for protocol soap11"
                            + " reason : " + e.getMessage(), e);
        }
    }

    static {
        try {
            messageFactoryMap.put("soap12", providerConnection.createMessageFactory("soap12"));
        } catch (JAXMException e) {
            log.error(e);
            throw new RuntimeWrappedException(
                    "Unable to create a message factory for protocol soap12"
                            + " reason : " + e.getMessage(), e);
        }
    }

    public SoapMessageSerializer() {
    }

    public void store(WaspSOAPMessage waspSOAPMessage, OutputStream outputStream) throws IOException {
        String soapAction = waspSOAPMessage.getSOAPAction();
        String protocol = waspSOAPMessage.getXMLProtocol();
        String attachmentType = waspSOAPMessage.getAttachmentType();

        // An action whose text is literally "null" is written the same way as a missing one, so
        // load reads it back as null.
        if (soapAction == null) soapAction = "null";
        if (protocol == null) protocol = "null";
        if (attachmentType == null) {
            attachmentType = "null";
        } else {
            // The original type was already copied into attachmentType, so the preamble records it
            // while the message itself is written as multipart/related. load restores the recorded
            // type.
            waspSOAPMessage.setAttachmentType("multipart/related");
        }

        outputStream.write(soapAction.getBytes("UTF-8"));
        writeLineEnd(outputStream);
        outputStream.write(protocol.getBytes("UTF-8"));
        writeLineEnd(outputStream);
        outputStream.write(attachmentType.getBytes("UTF-8"));
        writeLineEnd(outputStream);

        // The headers go into outputMessage before writeTo, and OutputMessage writes them ahead of
        // the first body byte, which is where InputMessage in load reads them.
        try {
            // we write using the multipart implementation
            OutputMessage outputMessage = new OutputMessage(outputStream);
            transformMimeHeaders(waspSOAPMessage, outputMessage);
            waspSOAPMessage.writeTo(new MultipartOutputMessage(outputMessage));
        } catch (SOAPException e) {
            // Turns the SOAPException into an IOException that keeps only its text, so callers see
            // one exception type.
            throw new IOException(e.toString());
        }
    }

    public WaspSOAPMessage load(InputStream inputStream) throws IOException {
        // The lines must be read in the order store wrote them. Each read consumes its CRLF, so
        // the header block starts at the next byte.
        String soapAction = readLine(inputStream);
        String protocol = readLine(inputStream);
        String attachmentType = readLine(inputStream);

        if ("null".equals(soapAction)) soapAction = null;
        if ("null".equals(protocol)) protocol = null;
        if ("null".equals(attachmentType)) attachmentType = null;

        MessageFactory messageFactory = null;

        try {
            // For example, protocol soap12 finds the factory preloaded by the static block.
            messageFactory = getMessageFactory(protocol);
        } catch (JAXMException e) {
            log.error("", e);
            throw new IOException("Unable to create a message factory for protocol " +
                    protocol + " reason : " + e.getMessage());
        }

        WaspSOAPMessage waspSOAPMessage = null;

        try {
            InputMessage message = new InputMessage(inputStream);
            // Only headers whose names begin with MIME_PREFIX are passed on to the new message.
            MimeHeaders mimeHeaders = untransformMimeHeaders(message);

            waspSOAPMessage =
                    (WaspSOAPMessage) messageFactory.createMessage(
                            mimeHeaders, new MultipartInputMessage(message));
        } catch (SOAPException e) {
            log.error("", e);
            throw new IOException("Unable to create a message; protocol " + protocol +
                    " reason : " + e.getMessage());
        }

        // Set after creation because the factory builds the message only from headers and body,
        // while these two values come from the preamble.
        waspSOAPMessage.setSOAPAction(soapAction);
        waspSOAPMessage.setAttachmentType(attachmentType);

        return waspSOAPMessage;
    }

    private void writeLineEnd(OutputStream outputStream) throws IOException {
        outputStream.write('\r');
        outputStream.write('\n');
    }


    /**
     * Double-checked lookup: the first get takes only the map's own lock, and the second runs under
     * the map's lock, so each protocol's factory is created once. A null factory is returned but
     * not cached, so the next call asks the connection again.
     */
    public static MessageFactory getMessageFactory(String protocol) throws JAXMException {
        MessageFactory messageFactory = (MessageFactory) messageFactoryMap.get(protocol);
        if (messageFactory == null) {
            synchronized (messageFactoryMap) {
                messageFactory = (MessageFactory) messageFactoryMap.get(protocol);
                if (messageFactory == null) {
                    messageFactory = providerConnection.createMessageFactory(protocol);
                    if (messageFactory != null) {
                        messageFactoryMap.put(protocol, messageFactory);
                    }
                }
            }
        }
        return messageFactory;
    }

    public static WaspProviderConnection getProviderConnection() {
        return providerConnection;
    }

    /**
     * Reads bytes up to the first LF and drops every CR. The bytes are decoded as UTF-8, so
     * "soap11\r\n" yields "soap11". End of stream before an LF throws EOFException.
     */
    private String readLine(InputStream inputStream) throws IOException {

        int read = -1;

        // -1: initial, 0: after CR, 1: after LF (line complete)
        int state = -1;

        ByteArrayOutputStream buff = new ByteArrayOutputStream();

        final int CR = 13;
        final int LF = 10;

        // Loops until an LF is seen. A CR only changes state and is never copied, so "a\rb\n"
        // yields "ab".
        while (state != 1) {
            read = inputStream.read();
            if (read == -1) {
                throw new EOFException("Unexpected end of stream while reading a line");
            }
            if (read == CR) {
                state = 0;
                continue;
            } else if (read == LF) {
                state = 1;
                continue;
            }

            buff.write(read);

            continue;
        }
        return buff.toString("UTF-8");
    }

    private void transformMimeHeaders(WaspSOAPMessage soapMessage, OutputMessage outputMessage) {
        MimeHeaders mimeHeaders = soapMessage.getMimeHeaders();
        // Copies every MIME header name and value into outputMessage, which lower-cases the names.
        // Two headers that differ only in case therefore keep only the last value.
        for (Iterator iterator = mimeHeaders.getAllHeaders(); iterator.hasNext();) {
            MimeHeader mimeHeader = (MimeHeader) iterator.next();
            outputMessage.setStringHeader(mimeHeader.getName(), mimeHeader.getValue());
        }
    }

    private MimeHeaders untransformMimeHeaders(InputMessage inputMessage) throws IOException {
        Iterator iterator = inputMessage.getHeaderNames().iterator();
        MimeHeaders mimeHeaders = new MimeHeaders();
        while (iterator.hasNext()) {
            String headerName = (String) iterator.next();
            // The check is case-sensitive against MIME_PREFIX.
            if (headerName.startsWith(MIME_PREFIX)) {
                String value = inputMessage.getStringHeader(headerName);
                mimeHeaders.addHeader(headerName, value);
            }
        }
        return mimeHeaders;
    }

}
