package com.ixretia.wasp.rpc;

import com.garnetor.soap.encoding.SOAP12EncodingTokenWriter;
import com.garnetor.soap.encoding.SOAPEncodingTokenWriter;
import com.garnetor.wasp.serialization.MultirefHandler;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.ixretia.wasp.mtom.registry.OutputMtomAttachmentRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.wsdl.AttachmentType;
import org.garnetor.wasp.serialization.ReferenceSerializationContext;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;

/**
 * Writes the request body of a call when the message is written: the operation element (RPC
 * style) or the wrapper element (wrapped document style), the input parts, and, for SOAP encoding
 * with multi-references, the referenced values after the operation element.
 */
public class ClientLazySerializationHelper implements LazyFillingTokenizer.Filler {

    /** The name of the elements that hold multi-referenced values. */
    private static final QName MULTIREF = new QName("", "multiRef");

    private WaspCallImpl.MethodInvocationState mis;
    private String serializationID;
    private boolean doMultirefs;
    private String protocol;
    private OutputMtomAttachmentRegistry outputMtomAttRegistry;

    /**
     * Creates the helper for the invocation.
     *
     * @param mis the invocation, holding the operation and the parameter values by part
     * @param serializationID the serialization of the client
     * @param doMultirefs whether SOAP encoded values referenced more than once are written once
     * @param protocol "soap11" or "soap12"
     * @param outputMtomAttRegistry the registry of the MTOM attachments of the request, or null
     */
    public ClientLazySerializationHelper(WaspCallImpl.MethodInvocationState mis, String serializationID,
            boolean doMultirefs, String protocol, OutputMtomAttachmentRegistry outputMtomAttRegistry) {
        this.mis = mis;
        this.serializationID = serializationID;
        this.doMultirefs = doMultirefs;
        this.protocol = protocol;
        this.outputMtomAttRegistry = outputMtomAttRegistry;
    }

    /**
     * Adds the attachments the body written with the context refers to (all but MTOM ones, which
     * the MTOM registry writes) to the message as attachment parts with the content IDs the
     * references name; the server's response uses it too.
     */
    static void addAttachmentParts(SerializationContext context, javax.xml.soap.SOAPMessage message) throws IOException {
        List attachments = ((ReferenceSerializationContext) context).getAttachmentsWithType();
        for (int i = 0; attachments != null && i < attachments.size(); i++) {
            ReferenceSerializationContext.AttachmentWithType attachment =
                    (ReferenceSerializationContext.AttachmentWithType) attachments.get(i);
            if (attachment.getAttachmentType() == AttachmentType.MTOM) {
                continue;
            }
            MessageAttachment data = attachment.getMessageAttachment();
            String contentType = data.getContentType();
            // an in/out attachment the caller left empty goes as an empty part for the service to fill
            AttachmentPart part = message.createAttachmentPart(data.getData() != null ? data.getData()
                    : new java.io.ByteArrayInputStream(new byte[0]),
                    contentType != null ? contentType : "application/octet-stream");
            part.setContentId(data.getContentId());
            if (data.getContentLocation() != null) {
                part.setContentLocation(data.getContentLocation());
            }
            message.addAttachmentPart(part);
        }
    }

    /**
     * Writes the body content.
     */
    public void fillTokenWriter(TokenWriter writer) throws IOException, TokenizerException {
        WaspCallImpl.MethodProperties method = mis.method;
        SOAPMethodInfo methodInfo = method.weakMethodInfo.getMethodInfo();
        if (methodInfo == null) {
            throw new IllegalStateException("The method information of the call is no longer available");
        }
        SOAPMethodInfo.PartInfo[] parts = method.methodInfoParts;
        SerializationRepositoryImpl repository = (SerializationRepositoryImpl) Context
                .getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        SerializationContext context = repository.createSerializationContext(serializationID, method.encoding);
        boolean registryInitialized = false;
        try {
            if (outputMtomAttRegistry != null) {
                outputMtomAttRegistry.init(context);
                registryInitialized = true;
            }
            context.setSchema(method.schema, true);
            boolean encoded = method.encoding != null;
            EncodingTokenWriter encodingWriter = null;
            if (encoded) {
                encodingWriter = "soap12".equals(protocol)
                        ? (EncodingTokenWriter) new SOAP12EncodingTokenWriter()
                        : (EncodingTokenWriter) new SOAPEncodingTokenWriter();
                encodingWriter.setTokenWriter(writer);
                ((MultirefHandler) context).setMultirefsInline(!doMultirefs);
            }

            QName wrapper = null;
            if (methodInfo.rpcOperation) {
                wrapper = methodInfo.requestName;
            } else if (methodInfo.inWrapperQName != null) {
                wrapper = methodInfo.inWrapperQName;
            }
            if (wrapper != null) {
                writer.enter(wrapper.getNamespaceURI(), wrapper.getLocalPart());
            }
            for (int i = 0; i < parts.length; i++) {
                SOAPMethodInfo.PartInfo part = parts[i];
                // an attachment is written in the body as a reference when the operation says so
                if (part.partType == 2 || (part.isAttachment && !methodInfo.useHrefInBody) || part.isSoapHeader) {
                    continue;
                }
                Object value = mis.params == null || i >= mis.params.length ? null : mis.params[i];
                QName elementName;
                if (!methodInfo.rpcOperation && part.inSchemaElement != null) {
                    elementName = part.inSchemaElement.getName();
                } else {
                    elementName = new QName("", part.partName);
                }
                if (encoded) {
                    WaspSerializationHelper.writeParam(encodingWriter, value, part, context, elementName, elementName, true);
                } else {
                    WaspSerializationHelper.writeParam(writer, value, part, context, elementName, elementName, true);
                }
            }
            if (wrapper != null) {
                writer.leave();
            }
            if (encoded && doMultirefs) {
                writeMultirefs(encodingWriter, context);
            }
            if (encodingWriter != null) {
                encodingWriter.flush();
            }
            writer.flush();
            addAttachmentParts(context, mis.request);
        } catch (MessageCreatingException e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        } finally {
            if (registryInitialized) {
                // keep the MTOM attachments after the context is given back
                outputMtomAttRegistry.releaseAttachmentContext();
            }
            repository.releaseSerializationContext(context);
        }
    }

    /**
     * Writes each multi-referenced value once, as a multiRef element after the operation; values
     * referenced while doing so are written in turn; the server's response uses it too.
     */
    static void writeMultirefs(EncodingTokenWriter encodingWriter, SerializationContext context)
            throws MessageCreatingException {
        MultirefHandler multirefs = (MultirefHandler) context;
        Set written = new HashSet();
        boolean more = true;
        while (more) {
            more = false;
            List pending = new ArrayList();
            for (Iterator i = multirefs.getReferencesIterator(); i.hasNext();) {
                MultirefHandler.MultirefHolder holder = (MultirefHandler.MultirefHolder) i.next();
                if (!holder.isSerialized && !written.contains(holder)) {
                    pending.add(holder);
                }
            }
            for (Iterator i = pending.iterator(); i.hasNext();) {
                MultirefHandler.MultirefHolder holder = (MultirefHandler.MultirefHolder) i.next();
                written.add(holder);
                multirefs.setSerializingMultirefs(true);
                WaspSerializationHelper.writeObject(encodingWriter, holder.value, context, null, holder.schemaType, MULTIREF);
                more = true;
            }
        }
    }
}
