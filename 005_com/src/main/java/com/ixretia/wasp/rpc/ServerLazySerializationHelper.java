package com.ixretia.wasp.rpc;

import com.garnetor.Namespaces;
import com.garnetor.soap.encoding.SOAP12EncodingTokenWriter;
import com.garnetor.soap.encoding.SOAPEncodingTokenWriter;
import com.garnetor.wasp.serialization.MultirefHandler;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.serialization.WaspSerializationHelper;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;

/**
 * Writes the response body of a call to a Java service when the message is written: the
 * response element (RPC style) or the output wrapper element (wrapped document style), the
 * return value and the out parts, and, for SOAP encoding with multi-references, the referenced
 * values after the response element. It is the server side counterpart of
 * ClientLazySerializationHelper; it may be asked to write the body more than once.
 */
public class ServerLazySerializationHelper implements LazyFillingTokenizer.Filler {

    private SOAPMethodInfo methodInfo;
    private SOAPMethodInfo.PartInfo[] parts;
    private Object[] values;
    private int returnIndex;
    private Schema schema;
    private String serializationID;
    private String encoding;
    private boolean doMultirefs;
    private String protocol;
    /** The response message the attachments the body refers to are added to, once, or null. */
    private javax.xml.soap.SOAPMessage message;

    /**
     * Creates the helper for the response of one call.
     *
     * @param methodInfo the operation called
     * @param parts the parts to write: the return part (if any) and the out and in-out parts
     * @param values the value of each part (holders already unwrapped)
     * @param returnIndex the index in parts of the return value, or -1 when there is none
     * @param schema the schema of the operation's types
     * @param serializationID the serialization of the endpoint
     * @param encoding the encoding URI of the response, or null for literal
     * @param doMultirefs whether SOAP encoded values referenced more than once are written once
     * @param protocol "soap11" or "soap12"
     * @param message the response message that takes the attachments the body refers to
     */
    public ServerLazySerializationHelper(SOAPMethodInfo methodInfo, SOAPMethodInfo.PartInfo[] parts,
            Object[] values, int returnIndex, Schema schema, String serializationID, String encoding,
            boolean doMultirefs, String protocol, javax.xml.soap.SOAPMessage message) {
        this.message = message;
        this.methodInfo = methodInfo;
        this.parts = parts;
        this.values = values;
        this.returnIndex = returnIndex;
        this.schema = schema;
        this.serializationID = serializationID;
        this.encoding = encoding;
        this.doMultirefs = doMultirefs;
        this.protocol = protocol;
    }

    /**
     * Writes the body content.
     */
    public void fillTokenWriter(TokenWriter writer) throws IOException, TokenizerException {
        SerializationRepositoryImpl repository = (SerializationRepositoryImpl) Context
                .getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        SerializationContext context = repository.createSerializationContext(serializationID, encoding);
        try {
            context.setSchema(schema, true);
            boolean encoded = encoding != null;
            boolean soap12 = "soap12".equals(protocol);
            EncodingTokenWriter encodingWriter = null;
            if (encoded) {
                encodingWriter = soap12
                        ? (EncodingTokenWriter) new SOAP12EncodingTokenWriter()
                        : (EncodingTokenWriter) new SOAPEncodingTokenWriter();
                encodingWriter.setTokenWriter(writer);
                ((MultirefHandler) context).setMultirefsInline(!doMultirefs);
            }

            QName wrapper = null;
            if (methodInfo.rpcOperation) {
                wrapper = methodInfo.responseName;
            } else if (methodInfo.outWrapperQName != null) {
                wrapper = methodInfo.outWrapperQName;
            }
            if (wrapper != null) {
                writer.enter(wrapper.getNamespaceURI(), wrapper.getLocalPart());
            }
            for (int i = 0; i < parts.length; i++) {
                SOAPMethodInfo.PartInfo part = parts[i];
                QName elementName;
                if (!methodInfo.rpcOperation && part.outSchemaElement != null) {
                    elementName = part.outSchemaElement.getName();
                } else {
                    elementName = new QName("", part.partName);
                }
                if (i == returnIndex && soap12 && methodInfo.rpcOperation) {
                    // SOAP 1.2 RPC names the return value accessor
                    writer.enter(Namespaces.SOAP12_RPC_NS, "result");
                    writer.writeContent(elementName.getLocalPart());
                    writer.leave();
                }
                if (encoded) {
                    WaspSerializationHelper.writeParam(encodingWriter, values[i], part, context, elementName, elementName, false);
                } else {
                    WaspSerializationHelper.writeParam(writer, values[i], part, context, elementName, elementName, false);
                }
            }
            if (wrapper != null) {
                writer.leave();
            }
            if (encoded && doMultirefs) {
                ClientLazySerializationHelper.writeMultirefs(encodingWriter, context);
            }
            if (encodingWriter != null) {
                encodingWriter.flush();
            }
            writer.flush();
            if (message != null) {
                ClientLazySerializationHelper.addAttachmentParts(context, message);
                message = null;
            }
        } catch (MessageCreatingException e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        } finally {
            repository.releaseSerializationContext(context);
        }
    }
}
