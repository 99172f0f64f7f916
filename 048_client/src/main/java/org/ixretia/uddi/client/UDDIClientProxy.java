/*
 * Turns each call on a proxied UDDI interface into a SOAP 1.1 request, sends it through the
 * provider connection, and maps the response to the method's return value or to an exception.
 * invoke accepts one UDDIObject argument, optionally followed by a message attachment, and has
 * MyFiller write the object into the body lazily, with a reference to any attachment part. The
 * response goes either into a ResponseMessageAttachment or through the return type's static
 * fromXML with deserializationMapping. Faults go through parseFault to the subclass's
 * parseFaultBody and end in an exception. Messages are released in finally blocks, except a
 * response whose attachment stream was handed out, which ClosingStream releases when closed.
 */
package org.ixretia.uddi.client;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.ixretia.jaxm.messaging.ProviderConnectionImpl;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.Detail;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;
import org.garnetor.xml.ElementFinalizingTokenizerWrapper;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.wasp.messaging.WaspProviderConnection;
import org.ixretia.wasp.soap.FirstElementSkippingTokenizer;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Base class for proxy objects used in client runtime.
 */
public abstract class UDDIClientProxy implements InvocationHandler {

    /**
     * Only invoke uses it, for argument, result and timing output, and only when debug is enabled.
     */
    private static final Category log_invocation =
            Category.getCategory("uddiclient_core.method_invocation");

    /**
     * Both constructors create the factory from the provider connection with "soap11", so every
     * request is a SOAP 1.1 message.
     */
    private MessageFactory messageFactory;
    private WaspProviderConnection providerConnection;
    private ServiceClient serviceClient;

    /**
     * Passed unchanged as the Map argument of the static fromXML on return types
     * (deserializationMapping) and of UDDIObject.toXML in MyFiller (serializationMapping).
     */
    protected Map deserializationMapping;
    protected Map serializationMapping;

    protected UDDIClientProxy(ServiceClient serviceClient) throws SOAPException {
        providerConnection = new ProviderConnectionImpl();
        messageFactory = providerConnection.createMessageFactory("soap11");
        this.serviceClient = serviceClient;
    }

    /**
     * Unlike the other constructor, this one creates its own ServiceClient and points it at
     * serviceUrl instead of using a caller's client.
     */
    protected UDDIClientProxy(String serviceUrl) throws SOAPException {
        providerConnection = new ProviderConnectionImpl();
        messageFactory = providerConnection.createMessageFactory("soap11");
        serviceClient = ServiceClient.create();
        serviceClient.setServiceURL(serviceUrl);
    }

    public ServiceClient getServiceClient() {
        return serviceClient;
    }

    protected static Object getClassInstance(String className, String methodName)
            throws UDDIException {
        try {
            // Null parameter types and null arguments select and call a public no-argument method,
            // and the null receiver makes it a static call, for example a factory method. Each
            // listed reflective failure is rethrown as a UDDIException with E_fatalError.
            return Class.forName(className).getMethod(methodName, null).invoke(null, null);
        } catch (ClassCastException e) {
            throw new UDDIException(UDDIException.E_fatalError, e);
        } catch (ClassNotFoundException e) {
            throw new UDDIException(UDDIException.E_fatalError, e);
        } catch (IllegalAccessException e) {
            throw new UDDIException(UDDIException.E_fatalError, e);
        } catch (NoSuchMethodException e) {
            throw new UDDIException(UDDIException.E_fatalError, e);
        } catch (InvocationTargetException e) {
            throw new UDDIException(UDDIException.E_fatalError, e);
        }
    }

    /**
     * Parse UDDI fault tokenizer.
     *
     * @param fault JAXM Fault object
     * @throws Exception JAXM exception
     */
    protected void parseFault(SOAPFault fault) throws Exception {
        // A missing fault is a RuntimeException rather than a SOAPFaultException, so callers can
        // tell it from a real server fault.
        if (fault == null) {
            throw new RuntimeException("Unable to deserialize fault - NO FAULT");
        }
        Detail detail = fault.getDetail();

        if (detail != null) {
            // The cast requires the detail object to be a SOAPElementContent, which exposes the
            // detail as a token stream.
            SOAPElementContent tokenizerElementContent = (SOAPElementContent) detail;

            Tokenizer faultTokenizer = tokenizerElementContent.getContent();
            // Moves the tokenizer to the first non-whitespace token before parseFaultBody reads
            // it.
            SerializationHelper.nextNonWhitespace(faultTokenizer);
            Iterator it = detail.getChildElements();
            SOAPElement faultElement = null;
            // The loop does not stop at a match, so with two element children the second one is
            // passed on, not the first.
            for (;it.hasNext();) {
                Object element = it.next();
                if (element instanceof SOAPElement) {
                    faultElement = (SOAPElement) element;
                }
            }
            if (faultElement != null) {
                parseFaultBody(faultTokenizer, faultElement, fault);
            }
        }
        // This is reached when there is no detail, when the detail has no element child, or when
        // parseFaultBody returns without throwing, so every fault ends in an exception.
        SOAPElement faultCode = SAAJUtils.getFaultCodeElement(fault);
        // The fault code string is turned into a QName with the fault-code element, and the
        // exception carries the original string, actor and detail.
        throw new SOAPFaultException(SAAJUtils.stringToQName(faultCode, fault.getFaultCode()),
                fault.getFaultString(),
                fault.getFaultActor(),
                fault.getDetail());
    }

    /**
     * Reads the detail content from faultTokenizer. If it returns instead of throwing, parseFault
     * throws a SOAPFaultException.
     */
    protected abstract void parseFaultBody(Tokenizer faultTokenizer, SOAPElement firstElement, SOAPFault fault) throws Exception;

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Object result = null;
        long beginTime = 0;
        long endTime   = 0;
        // beginTime is set only here, and it is read only under the same check in the outer
        // finally.
        if (log_invocation.isDebugEnabled()) {
            beginTime = System.currentTimeMillis();
            log_invocation.debug("begin method " + method.getName()+"(");
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) {
                        log_invocation.debug(",");
                    }
                    log_invocation.debug (" " + args[i]);
                }
            }
            log_invocation.debug(" )");
        }
        try {

            boolean readAttachmentsNow = false;
            int attachmentPosition = -1;
            // The attachment's position is the last argument whose class is a MessageAttachment or
            // RequestMessageAttachment. The class objects are loaded on first use and then kept in
            // the static fields.
            for (int i = 0; i < args.length; i++) {
                if (((messageAttachmentClass == null) ? (messageAttachmentClass = loadClass("org.garnetor.wasp.types.MessageAttachment")) : messageAttachmentClass).isAssignableFrom(args[i].getClass()) ||
                    ((requestMessageAttachmentClass == null) ? (requestMessageAttachmentClass = loadClass("org.garnetor.wasp.types.RequestMessageAttachment")) : requestMessageAttachmentClass).isAssignableFrom(args[i].getClass())) {
                    attachmentPosition = i;
                }
            }
            // Allowed shapes are one argument, or two with one of them an attachment. For example,
            // three arguments are rejected, and two with no attachment are rejected. args[0] is
            // always the one serialized into the body.
            if (args.length > 2 || (attachmentPosition == -1 && args.length > 1)) {
                throw new UDDIException( "Invalid parameters !!!");
            }
            SOAPMessage requestMessage = null;
            SOAPMessage responseMessage = null;
            try {
                requestMessage = messageFactory.createMessage();
                ((WaspInternalSOAPMessage) requestMessage).setEnvelopePrefix("");
                SOAPPart part = requestMessage.getSOAPPart();
                SOAPEnvelope envelope = part.getEnvelope();
                SOAPBody body = envelope.getBody();

                String attachmentId = null;

                // The attachment part is added before the filler is built, so its content id can
                // be written as an href in the body.
                if (attachmentPosition != -1) {
                    // there is an attachment
                    AttachmentPart attachmentPart = createAttachmentPart(
                            (MessageAttachment) args[attachmentPosition], requestMessage);
                    requestMessage.addAttachmentPart(attachmentPart);
                    attachmentId = attachmentPart.getContentId();
                }

                // The body is not serialized here. LazyFillingTokenizer pulls tokens from MyFiller
                // on demand once processing starts.
                LazyFillingTokenizer writerReader = new LazyFillingTokenizer(
                        new MyFiller((UDDIObject) args[0], attachmentId));
                ((WaspInternalSOAPMessage) requestMessage).setLazyFillingTokenizer(writerReader);
                Tokenizer bodyTokenizer = new FirstElementSkippingTokenizer(writerReader);
                // The body wrapper sits inside the envelope wrapper, so the stream is bound to the
                // body element first and then to the envelope.
                Tokenizer finalizedBodyTokenizer = new ElementFinalizingTokenizerWrapper(
                        new ElementFinalizingTokenizerWrapper(bodyTokenizer, body), envelope);

                ((SOAPElementContent) body).setContent(finalizedBodyTokenizer);
                ((WaspInternalSOAPMessage) requestMessage).startProcessing();
                // The request is filled, sent and answered in this one call, and the response body
                // is then read as a token stream.
                responseMessage = providerConnection.call(requestMessage, serviceClient);

                body = responseMessage.getSOAPPart().getEnvelope().getBody();
                Tokenizer rt = null;
                SOAPElementContent responseTokenizerElementContent = null;
                if (!body.hasFault()) {
                    responseTokenizerElementContent = (SOAPElementContent) body;
                    rt = responseTokenizerElementContent.getContent();
                    // Moves the response tokenizer forward one token before fromXML or the return
                    // checks read it.
                    rt.next();
                    // The request's own attachment argument gets the response's first attachment
                    // only when it is a ResponseMessageAttachment.
                    if (attachmentPosition != -1 &&
                            ((responseMessageAttachmentClass == null) ? (responseMessageAttachmentClass = loadClass("org.garnetor.wasp.types.ResponseMessageAttachment")) : responseMessageAttachmentClass)
                              .isAssignableFrom(args[attachmentPosition].getClass())) {
                        // The flag is set once reading succeeds so that the finally block leaves the
                        // response message alive for the ClosingStream.
                        readAttachments((MessageAttachment) args[attachmentPosition], responseMessage);
                        // With the flag set, the finally block keeps the response alive for the
                        // ClosingStream handed to the caller.
                        readAttachmentsNow = true;
                    }
                    // A void method returns null after any attachment has been read, and the debug
                    // log shows "null".
                    if (method.getReturnType().equals(void.class)) {
                        return null;
                    }
                    if (((responseMessageAttachmentClass == null) ? (responseMessageAttachmentClass = loadClass("org.garnetor.wasp.types.ResponseMessageAttachment")) : responseMessageAttachmentClass)
                            .isAssignableFrom(method.getReturnType())) {

                        // A ResponseMessageAttachment return type needs a public no-argument
                        // constructor. The new instance gets the response's first attachment as
                        // its data stream.
                        ResponseMessageAttachment attach = (ResponseMessageAttachment) method.getReturnType().newInstance();
                        readAttachments(attach, responseMessage);
                        readAttachmentsNow = true;
                        result = attach;
                        return result;
                    }
                    // Any other return type needs a static fromXML(Tokenizer, Map). It is called
                    // with a null receiver, the response tokenizer and deserializationMapping. An
                    // exception it throws arrives as InvocationTargetException and is not
                    // unwrapped here.
                    result = method.getReturnType().getMethod("fromXML",
                            new Class[]{
                                    (tokenizerClass == null) ? (tokenizerClass = loadClass("org.garnetor.xml.Tokenizer")) : tokenizerClass,
                                    (mapClass == null) ? (mapClass = loadClass("java.util.Map")) : mapClass
                            }).invoke(null, new Object[]{rt, deserializationMapping});
                    return result;
                }
                // parseFault throws for every fault, so a fault response does not fall through
                // to return null.
                parseFault(body.getFault());
            } finally {
                // The request is released in every case. The response is released unless an
                // attachment stream from it was handed out.
                if (requestMessage != null) {
                    ((WaspInternalSOAPMessage) requestMessage).release();
                }
                if (responseMessage != null && !readAttachmentsNow) {
                    ((WaspInternalSOAPMessage) responseMessage).release();
                }
            }
        } finally {
            // Runs on normal and exceptional exits alike. After an exception, result is still
            // null.
            if (log_invocation.isDebugEnabled()) {
                endTime = System.currentTimeMillis();
                log_invocation.debug("end method "+method.getName());
                log_invocation.debug("result: " +((result == null) ? "null" : result.toString()));
                log_invocation.debug("time: " + (endTime-beginTime) + " ms");
            }
        }
        return result;
    }

    protected AttachmentPart createAttachmentPart(MessageAttachment att, SOAPMessage message) throws IOException {
        // Uses "application/binary" when the attachment has no content type.
        String aux = att.getContentType();
        if (aux == null) {
            aux = "application/binary";
         }
         InputStream is = att.getData();
         // A request attachment, legacy or current type, must carry data, or an IOException is
         // thrown. Any other attachment without data is sent as a zero-byte stream.
         if (is == null) {
            if (((legacyRequestMessageAttachmentClass == null) ? (legacyRequestMessageAttachmentClass = loadClass("org.garnetor.wasp.RequestMessageAttachment")) : legacyRequestMessageAttachmentClass).isAssignableFrom(att.getClass()) ||
                    ((requestMessageAttachmentClass == null) ? (requestMessageAttachmentClass = loadClass("org.garnetor.wasp.types.RequestMessageAttachment")) : requestMessageAttachmentClass).isAssignableFrom(att.getClass())) {
               throw new IOException("RequestMessageAttachment must have seted data.");
            }
            is = new ByteArrayInputStream(new byte[0]);
         }
         AttachmentPart attachment = message.createAttachmentPart(is, aux);
         // The content id and location are copied only when set. invoke then reads the id back
         // from the part, whether copied or left to the factory.
         aux = att.getContentId();
         if (aux != null) {
            attachment.setContentId(aux);
         }
         aux = att.getContentLocation();
         if (aux != null) {
            attachment.setContentLocation(aux);
         }
         return attachment;
    }

    protected MessageAttachment readAttachments(MessageAttachment messageAttachment, SOAPMessage msg) throws SOAPException, IOException {
        // Only the first attachment is used. If there is none, the iterator's next throws
        // NoSuchElementException.
        AttachmentPart attachmentPart = (AttachmentPart) msg.getAttachments().next();
        Object input = attachmentPart.getContent();
        InputStream is;
        // Uses the content directly when it is already a stream, and otherwise reads it through
        // the DataHandler.
        if (input instanceof InputStream) {
            is = (InputStream) input;
        } else {
            is = attachmentPart.getDataHandler().getInputStream();
        }
        is = new ClosingStream(is, msg);
        messageAttachment.setData(is);
        return messageAttachment;
    }

    /**
     * Each field starts null and is filled by loadClass the first time the matching check in
     * invoke or createAttachmentPart runs.
     */
    static Class   messageAttachmentClass;
    static Class   requestMessageAttachmentClass;
    static Class   responseMessageAttachmentClass;
    static Class   tokenizerClass;
    static Class   mapClass;
    static Class   legacyRequestMessageAttachmentClass;

    /**
     * A missing class becomes an unchecked NoClassDefFoundError with the same message, so callers
     * declare no checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This stream releases the SOAPMessage (<code>soapMessage.release()</code>) when
     * this stream is closed.
     */
    public static class ClosingStream extends FilterInputStream {

        /**
         * The message released on close. It may be null, and then close does nothing.
         */
        SOAPMessage soapMessage;

        public ClosingStream(InputStream in, SOAPMessage soapMessage) {
            super(in);
            this.soapMessage = soapMessage;
        }

        /**
         * Releases the SOAPMessage; the underlying stream itself is not closed here.
         *
         * @throws IOException if an I/O error occurs
         */
        public void close() throws IOException {
            if (soapMessage != null) {
                ((WaspInternalSOAPMessage) soapMessage).release();
            }
        }
    }

    /**
     * An inner class, so serializationMapping is read from the enclosing proxy when the body is
     * filled, not when the filler is created.
     */
    class MyFiller implements LazyFillingTokenizer.Filler {

        UDDIObject uddiObject;
        String attachmentId;

        public MyFiller(UDDIObject uddiObject, String attachmentId) {
            this.uddiObject = uddiObject;
            this.attachmentId = attachmentId;
        }

        public void fillTokenWriter(TokenWriter writer) throws IOException,
                TokenizerException {
            // Writes the request object first, then the optional attachment reference element
            // after it.
            uddiObject.toXML(writer, serializationMapping);

            if (attachmentId != null) {
                writer.enter("http://uddi-vendor.example/uddi/attachment/5.0", "attachment");
                // The href is "cid:" plus the content id. For example, the id "part1" gives href
                // "cid:part1", which points at the attachment part added in invoke.
                writer.writeAttribute("", "href", "cid:" + attachmentId);
                writer.leave();
            }
        }
    }
}
