package com.ixretia.wasp.security.ws.provider;

import com.garnetor.debug.Category;
import com.ixretia.saaj.soap.NameImpl;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.iface.WSTimestampHeader;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;
import com.ixretia.wasp.security.ws.impl.WSSecurityImpl;
import com.ixretia.wasp.security.ws.xop.OutputXopMessage;
import com.ixretia.wasp.security.ws.xop.XopHelper;
import com.ixretia.wasp.security.ws.xop.XopMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.RawOutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.WSSEConf;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Web services Security OutputMessage.
 * <p>
 * The message is buffered and secured when the message is closed
 * or when the next part is started.
 * </p>
 */
public class WSSecurityOutputMessage extends RawOutputMessage {

    /**
     * Logger
     */
    private static final Category log = Category
            .getCategory("com.ixretia.wasp.security.ws.provider.WSSecurityOutputMessage");
    /**
     * Read once at class load. A value that is not an integer is logged and replaced by -1.
     */
    private static final String WSS_XOP_CIPHERDATA_TRESHOLD_PROPERTY = "ssj.wss.xop.cipherdate.treshold.bytes";
    private static final int WSS_XOP_CIPHERDATA_THESHOLD;
    static {
       String thresholdProperty = System.getProperty(WSS_XOP_CIPHERDATA_TRESHOLD_PROPERTY, "512");
       int val;
       try {
           val = Integer.valueOf(thresholdProperty);
       } catch (NumberFormatException nfe) {
           log.warn("Invalid property value.", nfe);
           val = -1;
       }
       WSS_XOP_CIPHERDATA_THESHOLD = val;
    }


    /**
     * Initial size of the message buffer.
     */
    private static final int INIT_MSG_BUFFER_SIZE = 256;

    private OutputMessage outputMessage;

    /**
     * Web Services Security functionality implementation.
     */
    private WSSecurity wsSecurity;

    /**
     * Security configuration
     */
    private MessageConf senderConf;

    /**
     * Message buffer used for storing message data before it is secured.
     */
    private AccessibleByteArrayOutputStream messageBuffer;

    /**
     * If true secured data are directly forwarded to outputMessage.
     */
    private boolean applied = false;

    private boolean faultGenerated = false;

    private boolean closed = false;

    private boolean isXop = false;

    private List parts = null;

    private XopMessage.PartHeaders headers = null;

    /**
     * Create a wrapping WSSecurityOutputMessage object.
     */
    public WSSecurityOutputMessage(OutputMessage outputMessage, WSSecurity wsSecurity) {
        super(outputMessage);
        this.outputMessage = outputMessage;
        this.wsSecurity = wsSecurity;
        this.messageBuffer = new AccessibleByteArrayOutputStream();
    }

    /**
     * Writes <code>i</code> to the message buffer or directly to the outputMessage if
     * applied state was reached.
     *
     * @param i byte to write
     * @exception IOException of any subsequent occurs.
     */
    public void write(int i) throws IOException {
        if (applied) {
            outputMessage.write(i);
        } else {
            messageBuffer.write(i);
        }
    }

    /**
     * Writes bytes to the message buffer or directly to the outputMessage if
     * applied state was reached.
     *
     * @param bytes content to write
     * @exception IOException of any subsequent occurs.
     */
    public void write(byte bytes[]) throws IOException {
        if (applied) {
            outputMessage.write(bytes);
        } else {
            messageBuffer.write(bytes);
        }
    }

    /**
     * Writes bytes to the message buffer or directly to the outputMessage if
     * applied state was reached.
     *
     * @param bytes content to write
     * @param i start position
     * @param lenght length to write
     * @exception IOException of any subsequent occurs.
     */
    public void write(byte bytes[], int i, int lenght) throws IOException {
        if (applied) {
            outputMessage.write(bytes, i, lenght);
        } else {
            messageBuffer.write(bytes, i, lenght);
        }
    }

    public void flush() throws IOException {
        if (applied) outputMessage.flush();
    }

    public void setStatusCode(int sc) {
        // A status of 500 or above marks the reply as a fault for isUnsecure.
        if (sc >= 500) faultGenerated = true;
        outputMessage.setStatusCode(sc);
    }

    /**
     * headers is non-null only after the first nextPart() of an XOP message. Headers set from then
     * on belong to the current attachment part, not the transport.
     */
    public void setStringHeader(String name, String value) {
        if (headers != null) {
            headers.setHeader(name, value);
        } else {
            outputMessage.setStringHeader(name, value);
        }
    }

    /**
     * For XOP nothing reaches the transport here: the first call stores the root envelope bytes,
     * later calls close the current attachment part, and the buffer is reset. Without XOP the
     * buffered part is secured now and further parts pass through unchanged.
     */
    public void nextPart() throws IOException {
        if (isXop) {
            if (parts == null) {
                addXopRootPart();
                cleanPart();
            } else {
                finishPart();
                cleanPart();
            }
        } else {
            applyWsSecurity();
            outputMessage.nextPart();
        }
    }

    private void addXopRootPart() {
        parts = new ArrayList();
        parts.add(messageBuffer.toByteArray());
    }

    private void cleanPart() {
        messageBuffer.reset();
        headers = new XopMessage.PartHeaders();
    }

    private void finishPart() {
        XopMessage.Part p = new XopMessage.Part(headers, messageBuffer.toByteArray());
        parts.add(p);
    }

    public void close() throws IOException {
        // Repeated calls do nothing. For XOP the part being written is stored first, and the
        // buffer is dropped because applyWsSecurity takes the root from parts.
        if (!closed) {
            closed = true;
            if (isXop) {
                if (parts == null) {
                    addXopRootPart();
                } else {
                    finishPart();
                }
                messageBuffer = null;
                headers = null;
            }
            boolean secured = false;
            try {
                applyWsSecurity();
                secured = true;
            } finally {
                // a message that could not be secured is dropped, not sent
                if (!secured) {
                    outputMessage.setCorrupted();
                }
                outputMessage.close();
            }
        }
    }

    public void setContentType(String type) {
        // Once any XOP content type is seen, the message stays XOP, even if a later type is not.
        isXop = isXop || XopHelper.isXopContentType(type);
        super.setContentType(type);
    }

    public void setMultipartType(String type) throws IOException {
        outputMessage.setMultipartType(type);
    }

    /**
     * Exposes the internal array so the buffered message is parsed without copying. Only the first
     * getCount() bytes are valid.
     */
    private static class AccessibleByteArrayOutputStream extends ByteArrayOutputStream {
        public AccessibleByteArrayOutputStream() {
            super(INIT_MSG_BUFFER_SIZE);
        }

        byte[] getBuf() {
            return buf;
        }

        int getCount() {
            return count;
        }
    }

    /**
     * Use all property values to apply Security Specification on a message
     * stored in the internal buffer.
     * Rewrite the message only if the message is secured.
     */
    private void applyWsSecurity() throws IOException {
        // applied is set before any work, so this method runs at most once. From here on, every
        // write and flush goes straight to the transport instead of the buffer.
        if (applied) return;
        applied = true;


        byte msgBytes[];
        int validMessageBytes;

        // Without XOP the buffer is the message, and only its first getCount() bytes are valid.
        // With XOP the root envelope is the byte array stored first in parts, and the rest of the
        // list are attachment parts.
        if (parts == null) {
            msgBytes = messageBuffer.getBuf();
            validMessageBytes = messageBuffer.getCount();
        } else {
            msgBytes = (byte[]) parts.remove(0);
            validMessageBytes = msgBytes.length;
        }

        messageBuffer = null;

        // An empty message writes nothing at all, not even the XML declaration.
        if (validMessageBytes == 0) return;

        senderConf = WSSecurityHelper.getSenderConf();
        Map ctxData = Current.getCallContext().getContextData();

        WSSecurityException incomingEx = (WSSecurityException) ctxData.get("incomingException");
        boolean unsecureOut = isUnsecure(incomingEx, ctxData);
        if (unsecureOut) {
            writeUnsecure(incomingEx, msgBytes, validMessageBytes);
            return;
        }

        try {

            Document msgDom = convertMessageToDom(msgBytes, validMessageBytes);
            msgBytes = null;

            OutputXopMessage msg = null;
            if (isXop) {
                msg = new OutputXopMessage(msgDom, parts);
                msgDom = msg.toXmlInfoset();
            }

            try {
                Element timestampElement = null;
                if (shouldTimestamp()) {
                    WSTimestampHeader timestampHeader = wsSecurity.createTimestampHeader(senderConf, msgDom);
                    timestampElement = timestampHeader.getTimestampElement();
                }

                wsSecurity.createSecurityHeader(senderConf, msgDom, timestampElement);

                if (isXop) {
                    msgDom = msg.restoreXop(msgDom);

                    final Integer ctxMaxParts = (Integer) ctxData.get("wasp.mtom.max.attachment.parts");
                    final Integer ctxTreshhold = (Integer) ctxData.get("wasp.mtom.attachment.size.treshold");

                    // Context values override both limits. The part count is unlimited by default,
                    // and the threshold falls back to the system property, 512 unless set.
                    int maxParts = ctxMaxParts != null ? ctxMaxParts : Integer.MAX_VALUE;
                    int treshold = ctxTreshhold != null ? ctxTreshhold : WSS_XOP_CIPHERDATA_THESHOLD;

                    msgDom = msg.xopOptimizeCipherValue(msgDom, treshold, maxParts);
                }

                // The UTF-8 declaration precedes the serialized DOM. Bytes that came before the
                // original declaration were already copied out by convertMessageToDom.
                outputMessage.write(XML_DECL_UTF8);

                byte respMsgBytes[] = wsSecurity.byteArrayFromDOM(msgDom);
                outputMessage.write(respMsgBytes);

                if (isXop) {
                    msg.writePartsTo(outputMessage);
                }
            } catch (WSSecurityException e) {
                // Only for processing type 2 is a failure while building the security header
                // written out as a SOAP fault. Otherwise it propagates to the outer handler.
                if (Current.getProcessingType() != Current.SERVER_PROCESSING) throw e;
                serializeWSSecurityFault(outputMessage, e);
            }

        } catch (Throwable e) {
            // Every failure, including Errors, is rethrown as a WSSecurityException. An overlapped
            // call context, if present, gets the same unsecure flag and exception entries the
            // input side sets.
            WSSecurityException exception = WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
            CallContext receivedCallContext = (CallContext) Current.getCallContext().getContextData().get("wasp.client.overlappedCallContext");
            if (receivedCallContext != null) {
                receivedCallContext.getContextData().put("UNSECURE_OUTPUT", Boolean.TRUE);
                receivedCallContext.getContextData().put("incomingException", exception);
            }

            throw exception;
        }
    }

    private boolean isUnsecure(WSSecurityException incomingEx, Map ctxData) {
        // A fault goes out unsecured unless the configuration sets secure faults to true. A fault
        // here is either a status of 500 or above set on this message or an exception recorded by
        // the input side. Otherwise the UNSECURE_OUTPUT context flag decides.
        boolean isFault = faultGenerated || incomingEx != null;        
        boolean confSecureFault = senderConf != null ? Boolean.TRUE.equals(senderConf.getSecureFault()) : false;
        if (isFault) return !confSecureFault;
        Boolean unsecureOutputSetting = (Boolean) ctxData.get("UNSECURE_OUTPUT");
        boolean contextUnsecureOpt = unsecureOutputSetting != null && unsecureOutputSetting.booleanValue();
        return contextUnsecureOpt;
    }

    private void writeUnsecure(WSSecurityException incomingEx, byte[] msgBytes, int validMessageBytes) throws IOException {
        boolean faultSerialized = false;
        // A recorded incoming exception replaces the buffered reply with a 500 fault. If that
        // fault cannot be built, the original bytes and attachment parts are sent instead.
        if (incomingEx != null) {
            try {
                outputMessage.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
                serializeWSSecurityFault(outputMessage, incomingEx);
                faultSerialized = true;
            } catch (SOAPException e) {
                log.error("Unable to create SAAJ for  WS-Security exception", e);
            }
        }
        if (!faultSerialized) {
            outputMessage.write(msgBytes, 0, validMessageBytes);
            // the stored XOP attachment parts follow the root, as OutputXopMessage.writePartsTo
            // writes them on the secured path
            for (int i = 0; parts != null && i < parts.size(); i++) {
                XopMessage.Part part = (XopMessage.Part) parts.get(i);
                outputMessage.nextPart();
                part.headers.pushToOutput(outputMessage);
                outputMessage.write(part.data);
            }
        }
    }

    private void serializeWSSecurityFault(OutputMessage outputMessage, WSSecurityException e) throws SOAPException, IOException {
        log.error(e);
        SOAPMessage soapMessage = MessageFactory.newInstance().createMessage();
        SOAPPart soapPart = soapMessage.getSOAPPart();
        SOAPFault soapFault = soapPart.getEnvelope().getBody().addFault();

        // The wsse prefix is declared on the fault so that a fault code using that prefix
        // resolves.
        soapFault.addNamespaceDeclaration(WSSecurityImpl.getWssePrefix(), getWsseNamespace());
        soapFault.setFaultCode(e.getFaultCode());
        String exceptionMsg = e.getMessage();
        if (exceptionMsg == null) exceptionMsg = "";
        soapFault.setFaultString(exceptionMsg);
        addStackTraceDetail(soapFault, e);
        outputMessage.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
        soapMessage.writeTo(outputMessage);
    }

    private String getWsseNamespace() {
        String wsseNamespace = null;
        if (senderConf != null) {
            wsseNamespace = senderConf.getWsseNamespace();
        }
        if (wsseNamespace == null) {
            wsseNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        }
        return wsseNamespace;
    }

    /**
     * XML Declartion string in a byte array encoded in UTF-8
     */
    private static final byte[] XML_DECL_UTF8;

    static {
        try {
            XML_DECL_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     *
     * @param msgBytes message to convert
     * @param validMessageBytes number of valid bytes in the msgBytes array
     * @return DOM representation of the input (msgBytes) message.
     */
    private Document convertMessageToDom(byte[] msgBytes, int validMessageBytes) {
        if (msgBytes == null || validMessageBytes == 0)
            throw new IllegalArgumentException("Wrong (empty) msgBytes parameter");

        try {

            // Bytes in front of the XML declaration are written out unchanged
            // and only the rest is parsed.
            int xmlPos = 0;

            int i = 0;
            // The five bytes "<?xml" are matched. With 10 valid bytes the limit is 6, so the last
            // start checked is 5, reading bytes 5 to 9. If no match is found, xmlPos stays 0 and
            // the whole buffer is parsed.
            int limit = validMessageBytes - 4;
            while (i < limit) {
                if (msgBytes[i] == '<' && msgBytes[i + 1] == '?' &&
                        msgBytes[i + 2] == 'x' && msgBytes[i + 3] == 'm' &&
                        msgBytes[i + 4] == 'l') {
                    xmlPos = i;
                    break;
                }
                i++;
            }

            // Bytes before the declaration go to the transport directly, ahead of anything
            // applyWsSecurity writes later.
            for (int j = 0; j < xmlPos; j++) {
                outputMessage.write(msgBytes[j]);
            }

            ByteArrayInputStream messageByteIs = new ByteArrayInputStream(msgBytes, xmlPos, validMessageBytes - xmlPos);

            Document dom = WSProviderHelper.getDocumentBuilder().parse(messageByteIs);

            return dom;
        } catch (Exception e) {
            log.error("Unable to parse the message", e);
            try {
                log.error(new String(msgBytes, 0, validMessageBytes, "UTF-8"));
            } catch (UnsupportedEncodingException uee) {
                log.error("Unable to print message", uee);
            }
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e);
        }
    }

    private boolean shouldTimestamp() {
        // Timestamps are added only when the configuration says true. A missing configuration or
        // value means no timestamp.
        Boolean confBoolean = senderConf != null ? senderConf.getCreateTimestampHeader() : null;
        return confBoolean != null ? confBoolean.booleanValue() : false;
    }


    /**
     * Add stack trace details to the <code>fault</code>. The full stack trace is added only
     * if the fault stack trace is enabled in the security configuration, otherwise
     * only the string form of the throwable is added.
     *
     * @param soapFault soapFault to which stack trace detail is to be added.
     * @param t         throwable
     */
    private void addStackTraceDetail(SOAPFault soapFault, Throwable t) throws SOAPException {
        final Detail detail = soapFault.addDetail();
        DetailEntry entry = detail.addDetailEntry(new NameImpl("garnetor-java-mapping." + t.getClass().getName(), "ijm", "urn:garnetor-java-mapping"));

        // A failure here is ignored. The detail entry is left without a stack-trace child, and the
        // fault itself is still written.
        try {
            StringWriter traceWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(traceWriter);

            WSSEConf wsseConf = WSSecurityHelper.getSecurityConfiguration();
            if (wsseConf != null && Boolean.TRUE.equals(wsseConf.getFaultStackTrace())) {
                t.printStackTrace(printWriter);
            } else {
                printWriter.println(t);
            }
            printWriter.flush();
            printWriter.close();

            final SOAPElement stacktrace = entry.addChildElement("stack-trace", "ijm", "urn:garnetor-java-mapping");
            stacktrace.addTextNode(traceWriter.toString().replace((char) 0, ' '));
        } catch (Exception e) {
            // ignore exceptions while adding stack trace
        }
    }
}
