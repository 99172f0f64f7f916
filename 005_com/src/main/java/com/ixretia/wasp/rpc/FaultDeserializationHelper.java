package com.ixretia.wasp.rpc;

import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.xmlrpc.encoding.EncodingRepository;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xmlrpc.Fault;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.bc.MessageConvertor;

/**
 * Reads the fault of a response as one of the faults the WSDL declares for the operation: the
 * first element of the fault detail selects the fault, whose Java exception is then deserialized
 * from it.
 */
public class FaultDeserializationHelper {

    private WaspCallImpl call;
    private SerializationRepository serializationRepository;
    private EncodingRepository encodingRepository;
    private String serializationID;
    private String encodingID;
    private String faultSerializationID;
    private Schema schema;
    private boolean encoded;
    private ClassLoader classLoader;

    /**
     * Creates the helper for one fault of a call.
     *
     * @param call the call the fault answers
     * @param serializationRepository the repository the deserialization context comes from
     * @param encodingRepository the repository of the encoding tokenizers
     * @param serializationID the serialization of the client
     * @param encodingID the encoding of the client
     * @param faultSerializationID the fault serialization of the client
     * @param schema the schema of the operation's types
     * @param encoded whether the operation uses an encoding (such as SOAP encoding)
     * @param classLoader the loader of the exception classes
     */
    public FaultDeserializationHelper(WaspCallImpl call, SerializationRepository serializationRepository,
            EncodingRepository encodingRepository, String serializationID, String encodingID,
            String faultSerializationID, Schema schema, boolean encoded, ClassLoader classLoader) {
        this.call = call;
        this.serializationRepository = serializationRepository;
        this.encodingRepository = encodingRepository;
        this.serializationID = serializationID;
        this.encodingID = encodingID;
        this.faultSerializationID = faultSerializationID;
        this.schema = schema;
        this.encoded = encoded;
        this.classLoader = classLoader;
    }

    /**
     * Returns the exception the fault of the response stands for, or null when the fault is none
     * of the operation's declared faults.
     */
    public Exception deserializeFault(WaspCallImpl.MethodInvocationState mis, SOAPMessage response) throws Exception {
        SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();
        if (methodInfo == null || methodInfo.faultsInfo == null) {
            return null;
        }
        Message message = MessageConvertor.convertSOAPMessage((WaspSOAPMessage) response, true, false);
        Fault fault = message.getFault();
        if (fault == null) {
            return null;
        }
        Tokenizer detail = fault.getDetailTokenizer();
        if (detail == null || detail.currentState() != Tokenizer.START_TOKEN) {
            return null;
        }
        QName first = new QName(detail.getNamespace() == null ? "" : detail.getNamespace(), detail.getLocalName());
        SOAPMethodInfo.FaultPartInfo[] faultParts = methodInfo.faultsInfo.getFaultParts();
        for (int i = 0; faultParts != null && i < faultParts.length; i++) {
            SOAPMethodInfo.FaultPartInfo faultPart = faultParts[i];
            if (matches(faultPart, first)) {
                return deserialize(mis, detail, faultPart);
            }
        }
        return null;
    }

    private static boolean matches(SOAPMethodInfo.FaultPartInfo faultPart, QName element) {
        if (faultPart.getSchemaElement() != null) {
            QName name = faultPart.getSchemaElement().getName();
            String ns = name.getNamespaceURI() == null ? "" : name.getNamespaceURI();
            return ns.equals(element.getNamespaceURI()) && name.getLocalPart().equals(element.getLocalPart());
        }
        return element.getLocalPart().equals(faultPart.getName());
    }

    private Exception deserialize(WaspCallImpl.MethodInvocationState mis, Tokenizer detail,
            SOAPMethodInfo.FaultPartInfo faultPart) throws Exception {
        Class exceptionClass = Class.forName(faultPart.getJavaType(), true,
                classLoader != null ? classLoader : FaultDeserializationHelper.class.getClassLoader());
        String encodingURI = encoded ? mis.method.encoding : null;
        DeserializationContext context = serializationRepository.createDeserializationContext(serializationID, encodingURI);
        try {
            context.setSchema(schema, true);
            context.setClassLoader(classLoader);
            Exception ret;
            if (encoded) {
                EncodingTokenizer encodingTokenizer = encodingRepository.getEncodingTokenizer(encodingID, encodingURI);
                try {
                    encodingTokenizer.setInput(detail, encodingID);
                    ret = (Exception) WaspSerializationHelper.deserializeFault(encodingTokenizer, exceptionClass, context,
                            faultPart.getSchemaType(), faultPart.getSchemaElement());
                } finally {
                    encodingRepository.releaseEncodingTokenizer(encodingID, encodingURI, encodingTokenizer);
                }
            } else {
                ret = WaspSerializationHelper.deserializeFault(detail, exceptionClass, context,
                        faultPart.getSchemaType(), faultPart.getSchemaElement());
            }
            context.resolveLocalReferences();
            return ret;
        } finally {
            serializationRepository.releaseDeserializationContext(context);
        }
    }
}
