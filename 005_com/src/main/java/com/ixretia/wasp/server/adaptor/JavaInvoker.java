package com.ixretia.wasp.server.adaptor;

import com.garnetor.debug.Category;
import com.garnetor.soap.ProcedureNotPresentException;
import com.garnetor.soap.encoding.SOAPEncodingTokenWriter;
import com.garnetor.wasp.serialization.JaxRPC;
import com.garnetor.wasp.serialization.MessageAttachmentReference;
import com.garnetor.wasp.serialization.MultirefHandler;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.wasp.server.adaptor.RPCInstanceSelector;
import com.garnetor.wasp.server.adaptor.ServerMessageAttachment;
import com.garnetor.wasp.server.adaptor.XMLAdaptorException;
import com.garnetor.xmlrpc.encoding.EncodingRepository;
import com.garnetor.wasp.server.CallMediator;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.rpc.ServerLazySerializationHelper;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.Connection;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.SoapFaultException;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.PostDeserializationHandler;
import org.garnetor.wasp.serialization.ReferenceDeserializationContext;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.xml.ElementFinalizingTokenizerWrapper;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.XMLWriterReader;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingToken;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;

/**
 * Helpers for calling Java methods that implement WSDL operations, and the server side of such a
 * call: the request of a Java service is read into the arguments of the Java method, the method
 * is called on the implementation object and its results are written into the response.
 */
public class JavaInvoker {
    private static final Category dbg = Category.getCategory(JavaInvoker.class.getName());

    private JavaInvoker() {
    }

    /**
     * Orders the parts of an operation like the parameters of the Java method: entry i of the
     * result is the part of parameter i. Attachment parts go to the attachment parameters and
     * the other parts to the other parameters, each keeping the order of the operation. When the
     * parts do not fit the parameters that way, the parts are returned in their own order.
     *
     * @param methodInfo the operation
     * @param paramTypes the parameter types of the Java method
     * @return the parts in parameter order
     */
    public static SOAPMethodInfo.PartInfo[] reorderPartInfoStatic(SOAPMethodInfo methodInfo, Class[] paramTypes) {
        SOAPMethodInfo.PartInfo[] parts = methodInfo.parts;
        if (parts == null || paramTypes == null || parts.length != paramTypes.length) {
            return parts;
        }
        List attachmentParts = new ArrayList();
        List otherParts = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isAttachment) {
                attachmentParts.add(parts[i]);
            } else {
                otherParts.add(parts[i]);
            }
        }
        SOAPMethodInfo.PartInfo[] result = new SOAPMethodInfo.PartInfo[parts.length];
        int nextAttachment = 0;
        int nextOther = 0;
        for (int i = 0; i < paramTypes.length; i++) {
            if (MessageAttachment.class.isAssignableFrom(paramTypes[i])
                    && nextAttachment < attachmentParts.size()) {
                result[i] = (SOAPMethodInfo.PartInfo) attachmentParts.get(nextAttachment++);
            } else if (nextOther < otherParts.size()) {
                result[i] = (SOAPMethodInfo.PartInfo) otherParts.get(nextOther++);
            } else {
                return parts;
            }
        }
        return result;
    }

    /**
     * Calls the Java service of an endpoint with the request held in the message context. The
     * operation is chosen by the SOAP action or else by the first element of the body; its parts
     * are read into the arguments of the Java method, which is then called on the implementation
     * object. The response (return value and out parameters) replaces the request in the context.
     * When the operation is unknown, the parts cannot be read or the method throws, the request
     * is replaced by an empty message for the fault and an XMLAdaptorException with the cause is
     * thrown.
     *
     * @param threadLocals the contexts of the current thread, set to the endpoint and call
     * @param msgContext the message context holding the request
     * @param serviceEndpoint the endpoint called
     * @return true when no response is to be sent (one-way operation)
     * @throws XMLAdaptorException when the call fails
     */
    public static boolean invoke(CurrentImpl.ThreadLocals threadLocals, SOAPMessageContext msgContext,
            ServiceEndpointImpl serviceEndpoint) throws XMLAdaptorException {
        WaspInternalSOAPMessage request = (WaspInternalSOAPMessage) msgContext.getMessage();
        if (request == null) {
            return true;
        }
        String encodingID = serviceEndpoint.getEncodingID();
        String encodingURI = serviceEndpoint.getEncodingURI();
        EncodingRepository encodingRepository = null;
        EncodingTokenizer encodingTokenizer = null;
        SOAPMethodInfo methodInfo = null;
        Schema schema = null;
        String encoding = null;
        try {
            Map callData = threadLocals.callContext.getContextData();
            Map endpointData = threadLocals.serviceEndpointContext.getContextData();
            String protocol = request.getXMLProtocol();
            String serializationID = serviceEndpoint.getSerializationID();

            // the first element of the body names the operation
            Tokenizer body = request.getBodyTokenzier();
            QName firstElement = null;
            int tok;
            if (encodingURI == null) {
                tok = SerializationHelper.nextNonWhitespace(body);
                if (tok == Tokenizer.START_TOKEN) {
                    firstElement = new QName(body.getNamespace(), body.getLocalName());
                }
            } else {
                encodingRepository = (EncodingRepository) Context.getInstance("com.garnetor.xmlrpc.encoding.EncodingRepository");
                encodingTokenizer = encodingRepository.getEncodingTokenizer(encodingID, encodingURI);
                byte token;
                while ((token = body.next()) == Tokenizer.CONTENT) {
                    ;
                }
                tok = 0;
                if (token != Tokenizer.END_DOCUMENT) {
                    encodingTokenizer.setInput(body, encodingID);
                    tok = encodingTokenizer.next();
                    if (tok != EncodingToken.END_OF_DOCUMENT) {
                        firstElement = new QName(encodingTokenizer.getTokenNamespaceURI(), encodingTokenizer.getTokenName());
                    }
                }
            }
            msgContext.setProperty("xmlAdaptor.inputQName", firstElement);

            // the operation, the implementation object and its Java method
            WSRegistry registry = (WSRegistry) endpointData.get("core.ws_registry");
            String instanceID = (String) callData.get(org.garnetor.webservice.CallContext.INSTANCE_ID_KEY);
            Connection connection = (Connection) msgContext.getProperty("xmlAdaptor.connection");
            RPCInstanceSelector selector = new RPCInstanceSelector();
            selector.init(registry, instanceID, (connection != null) ? connection.getURI() : null, serviceEndpoint);
            if (!selector.selectMethodBySOAPAction(request.getSOAPAction(), protocol)) {
                selector.selectMethodByFirstElement((firstElement != null) ? firstElement.getNamespaceURI() : null,
                        (firstElement != null) ? firstElement.getLocalPart() : null, protocol);
            }
            if (selector.getService() == null) {
                selector.setService(registry.getService(instanceID));
            }
            methodInfo = selector.getMethodInfo();
            Method method = selector.getMethod();
            Object service = selector.getService();
            msgContext.setProperty("xmlAdaptor.operation", methodInfo.operationName);

            // Without an encoding of the endpoint, an encoded operation is read with the encoding
            // its WSDL gives, as the client writes it; the body stands at the operation element.
            if (encodingTokenizer == null && methodInfo.requestMessageEncodingURI != null && tok == Tokenizer.START_TOKEN) {
                encodingURI = methodInfo.requestMessageEncodingURI;
                encodingRepository = (EncodingRepository) Context.getInstance("com.garnetor.xmlrpc.encoding.EncodingRepository");
                encodingTokenizer = encodingRepository.getEncodingTokenizer(encodingID, encodingURI);
                encodingTokenizer.setInput(body, encodingID);
                tok = encodingTokenizer.next();
            }

            // the parts of the Java parameters, and the part of the return value
            Class[] paramTypes = method.getParameterTypes();
            SOAPMethodInfo.PartInfo[] parts = reorderPartInfoStatic(methodInfo, paramTypes);
            if (parts == null) {
                parts = new SOAPMethodInfo.PartInfo[0];
            }
            boolean hasReturn = !Void.TYPE.equals(method.getReturnType());
            SOAPMethodInfo.PartInfo returnPart = hasReturn ? methodInfo.returnValuePart : null;
            boolean firstOutAsReturn = hasReturn && returnPart == null && parts.length == paramTypes.length + 1;
            SOAPMethodInfo.PartInfo[] paramParts = new SOAPMethodInfo.PartInfo[paramTypes.length];
            int count = 0;
            for (int i = 0; i < parts.length; i++) {
                if (firstOutAsReturn && returnPart == null && parts[i].partType == 2) {
                    returnPart = parts[i];
                } else if (count < paramParts.length) {
                    paramParts[count++] = parts[i];
                } else {
                    count = -1;
                    break;
                }
            }
            if (count != paramParts.length) {
                throw new ProcedureNotPresentException("The parts of operation " + methodInfo.operationName
                        + " do not fit the parameters of " + method);
            }

            // the arguments: in parts read from the body, holders for out and in-out parts
            Object[] args = new Object[paramTypes.length];
            for (int i = 0; i < args.length; i++) {
                if (paramParts[i].partType != 1 && JaxRPC.isHolder(paramTypes[i])) {
                    args[i] = paramTypes[i].newInstance();
                }
            }
            encoding = (encodingURI != null) ? encodingURI : methodInfo.requestMessageEncodingURI;
            SOAPPortInfo portInfo = selector.getPortInfo();
            schema = portInfo.getSchema(serializationID, encoding);
            if (schema == null) {
                portInfo.prepareSchema(serializationID, encoding);
                schema = portInfo.getSchema(serializationID, encoding);
            }
            SerializationRepository serializationRepository = (SerializationRepository) Context
                    .getInstance("org.garnetor.wasp.serialization.SerializationRepository");
            DeserializationContext dectx = serializationRepository.createDeserializationContext(serializationID, encoding);
            try {
                dectx.setSchema(schema, true);
                dectx.setClassLoader(service.getClass().getClassLoader());
                if (encodingTokenizer == null) {
                    // RPC and wrapped document style have one element around the parts
                    if (tok == Tokenizer.START_TOKEN && (methodInfo.rpcOperation || methodInfo.inWrapperQName != null)) {
                        tok = SerializationHelper.nextNonWhitespace(body);
                    }
                    while (tok == Tokenizer.START_TOKEN) {
                        int pos = findInPart(methodInfo, paramParts, body.getLocalName());
                        SOAPMethodInfo.PartInfo part = paramParts[pos];
                        if (args[pos] != null && JaxRPC.isHolder(args[pos])) {
                            WaspSerializationHelper.deserializeHolder(body, args[pos], dectx, part.inSchemaType, part.inSchemaElement);
                        } else {
                            args[pos] = WaspSerializationHelper.deserialize(body, paramTypes[pos], dectx, part.inSchemaType, part.inSchemaElement);
                        }
                        tok = SerializationHelper.nextNonWhitespace(body);
                    }
                } else {
                    if (tok != EncodingToken.END_OF_DOCUMENT && methodInfo.rpcOperation) {
                        tok = encodingTokenizer.next();
                    }
                    while (tok != EncodingToken.END_OF_DOCUMENT && !(methodInfo.rpcOperation && tok == EncodingToken.END_OF_NODE)) {
                        int pos = findInPart(methodInfo, paramParts, encodingTokenizer.getTokenName());
                        SOAPMethodInfo.PartInfo part = paramParts[pos];
                        if (args[pos] != null && JaxRPC.isHolder(args[pos])) {
                            WaspSerializationHelper.deserializeHolder(encodingTokenizer, args[pos], dectx, part.inSchemaType, part.inSchemaElement);
                        } else {
                            args[pos] = WaspSerializationHelper.deserialize(encodingTokenizer, paramTypes[pos], dectx, part.inSchemaType, part.inSchemaElement);
                        }
                        tok = encodingTokenizer.next();
                    }
                }
                dectx.resolveLocalReferences();
                bindAttachments((ReferenceDeserializationContext) dectx, request);
                for (Iterator i = dectx.getPostDeserializationHandlers(); i.hasNext();) {
                    ((PostDeserializationHandler) i.next()).deserializationFinished(dectx);
                }
            } finally {
                serializationRepository.releaseDeserializationContext(dectx);
            }

            // the call, through the server's call mediators and the endpoint's service mediators
            Object ret = mediate(service, method, args, serviceEndpoint, new QName(methodInfo.operationName));
            if (methodInfo.operationType == 1) {
                msgContext.setMessage(null);
                request.release();
                return true;
            }

            // the response: the return value, then the out and in-out parts
            List outParts = new ArrayList();
            List outValues = new ArrayList();
            if (returnPart != null) {
                outParts.add(returnPart);
                outValues.add(ret);
            }
            for (int i = 0; i < args.length; i++) {
                SOAPMethodInfo.PartInfo part = paramParts[i];
                if (part.partType != 1 && (!part.isAttachment || methodInfo.useHrefInBody) && !part.isSoapHeader) {
                    outParts.add(part);
                    outValues.add(JaxRPC.isHolder(args[i]) ? JaxRPC.getHolderValue(args[i]) : args[i]);
                }
            }
            WaspInternalSOAPMessage response = (WaspInternalSOAPMessage) request.getMessageFactory().createMessage();
            response.setEnvelopePrefix(serviceEndpoint.getEnvelopePrefix());
            SOAPEnvelope envelope = response.getSOAPPart().getEnvelope();
            SOAPBody responseBody = envelope.getBody();
            String responseEncoding = (encodingURI != null) ? encodingURI : methodInfo.responseMessageEncodingURI;
            if (!"soap12".equals(protocol) && responseEncoding != null) {
                responseBody.addAttribute(SOAPFactory.newInstance().createName("encodingStyle", null,
                        "http://schemas.xmlsoap.org/soap/envelope/"), responseEncoding);
            }
            ServerLazySerializationHelper filler = new ServerLazySerializationHelper(methodInfo,
                    (SOAPMethodInfo.PartInfo[]) outParts.toArray(new SOAPMethodInfo.PartInfo[outParts.size()]),
                    outValues.toArray(), (returnPart != null) ? 0 : -1, schema, serializationID, responseEncoding,
                    serviceEndpoint.isMultirefs(), protocol, response);
            if (methodInfo.containsResponseAttachment) {
                response.setAttachmentType(methodInfo.useDime ? "application/dime" : "multipart/related");
            }
            LazyFillingTokenizer lazyTokenizer = new LazyFillingTokenizer(filler, responseBody);
            response.setLazyFillingTokenizer(lazyTokenizer);
            Tokenizer bodyWithEnd = new ElementFinalizingTokenizerWrapper(
                    new ElementFinalizingTokenizerWrapper(lazyTokenizer, responseBody), envelope);
            ((SOAPElementContent) responseBody).setContent(bodyWithEnd);
            response.startProcessing();
            msgContext.setMessage(response);
            request.release();
            return false;
        } catch (InvocationTargetException e) {
            dbg.debug("Java service ended with exception:", e.getTargetException());
            Throwable fault = declaredFault(methodInfo, e.getTargetException(), schema,
                    serviceEndpoint.getSerializationID(), encoding);
            throw new XMLAdaptorException(prepareFaultMessage(msgContext, request, fault));
        } catch (XMLAdaptorException e) {
            throw e;
        } catch (Throwable e) {
            dbg.debug("Java service cannot be called:", e);
            throw new XMLAdaptorException(prepareFaultMessage(msgContext, request, e));
        } finally {
            if (encodingTokenizer != null) {
                encodingRepository.releaseEncodingTokenizer(encodingID, encodingURI, encodingTokenizer);
            }
        }
    }

    /**
     * Calls the Java method as the mediators let it: the call mediators of the service manager
     * (in turn) run the service mediators of the endpoint (in turn), the last of which calls the
     * method. A mediator refuses the call by throwing.
     */
    private static Object mediate(final Object service, final Method method, final Object[] args,
            final ServiceEndpointImpl endpoint, final QName operation) throws Exception {
        final ServiceMediator[] mediators = endpoint.getMediatorsAsArray();
        Object manager = Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
        CallMediator[] callMediators = (manager instanceof ServiceManagerImpl) ? ((ServiceManagerImpl) manager).getCallMediators() : null;
        if (mediators.length == 0 && callMediators == null) {
            return method.invoke(service, args);
        }
        final Object[] result = new Object[2];
        final PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
            public Object run() throws Exception {
                result[0] = method.invoke(service, args);
                return result[0];
            }
        };
        Runnable call = new Runnable() {
            public void run() {
                try {
                    if (mediators.length == 0) {
                        action.run();
                    } else {
                        Iterator following = Arrays.asList(mediators).iterator();
                        ((ServiceMediator) following.next()).invoke(action, endpoint.getPath(), method, operation, following);
                    }
                } catch (Exception e) {
                    result[1] = e;
                }
            }
        };
        if (callMediators == null) {
            call.run();
        } else {
            Iterator following = Arrays.asList(callMediators).iterator();
            ((CallMediator) following.next()).invoke(call, following);
        }
        if (result[1] != null) {
            throw (Exception) result[1];
        }
        return result[0];
    }

    /**
     * Binds the attachments the request's body refers to (by content ID or location) to the
     * attachment parts of the request.
     */
    private static void bindAttachments(ReferenceDeserializationContext dectx, SOAPMessage request) {
        for (Iterator i = dectx.getRemoteReferences(); i != null && i.hasNext();) {
            Map.Entry reference = (Map.Entry) i.next();
            if (reference.getValue() instanceof MessageAttachmentReference) {
                ((MessageAttachmentReference) reference.getValue())
                        .setObjectValue(new ServerMessageAttachment(request, (String) reference.getKey(), null));
            }
        }
    }

    /**
     * Returns the index of the in (or in-out) part an element of the request stands for: by the
     * name of the part's schema element in document style, by the part name in RPC style.
     */
    private static int findInPart(SOAPMethodInfo methodInfo, SOAPMethodInfo.PartInfo[] parts, String name)
            throws MessageProcessingException {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < parts.length; i++) {
                SOAPMethodInfo.PartInfo part = parts[i];
                if (part.partType == 2) {
                    continue;
                }
                String partName = (!methodInfo.rpcOperation && part.inSchemaElement != null)
                        ? part.inSchemaElement.getName().getLocalPart() : part.partName;
                if (name.equals(partName)) {
                    return i;
                }
            }
            name = WaspSerializationHelper.mapElementNameForJava5(name);
        }
        throw new MessageProcessingException("Unmatched in parameter " + name + " of operation "
                + methodInfo.operationName);
    }

    /**
     * Returns the fault to report for an exception thrown by the Java method: an exception of a
     * fault the operation declares becomes a server SoapFaultException whose detail is the
     * exception written as the element (or type) of the fault's part; any other exception is
     * returned as it is.
     */
    private static Throwable declaredFault(SOAPMethodInfo methodInfo, Throwable exception, Schema schema,
            String serializationID, String encoding) {
        if (methodInfo == null || methodInfo.faultsInfo == null || !(exception instanceof Exception)) {
            return exception;
        }
        SOAPMethodInfo.FaultPartInfo[] faultParts = methodInfo.faultsInfo.getFaultParts();
        for (int i = 0; faultParts != null && i < faultParts.length; i++) {
            SOAPMethodInfo.FaultPartInfo faultPart = faultParts[i];
            if (faultPart.getJavaType() == null) {
                continue;
            }
            try {
                Class faultClass = Class.forName(faultPart.getJavaType(), false, exception.getClass().getClassLoader());
                if (!faultClass.isInstance(exception)) {
                    continue;
                }
                XMLWriterReader detail = new XMLWriterReader();
                QName elementName = (faultPart.getSchemaElement() != null)
                        ? faultPart.getSchemaElement().getName() : new QName("", faultPart.getName());
                SerializationRepositoryImpl repository = (SerializationRepositoryImpl) Context
                        .getInstance("org.garnetor.wasp.serialization.SerializationRepository");
                SerializationContext context = repository.createSerializationContext(serializationID, encoding);
                try {
                    context.setSchema(schema, true);
                    if (encoding != null) {
                        EncodingTokenWriter encodingWriter = new SOAPEncodingTokenWriter();
                        encodingWriter.setTokenWriter(detail);
                        ((MultirefHandler) context).setMultirefsInline(true);
                        WaspSerializationHelper.writeObject(encodingWriter, exception, context,
                                faultPart.getSchemaElement(), faultPart.getSchemaType(), elementName);
                        encodingWriter.flush();
                    } else {
                        WaspSerializationHelper.writeObject(detail, exception, context,
                                faultPart.getSchemaElement(), faultPart.getSchemaType(), elementName);
                    }
                } finally {
                    repository.releaseSerializationContext(context);
                }
                String message = exception.getMessage();
                return new SoapFaultException(Constants.SERVER_FAULT_CODE,
                        (message != null) ? message : exception.getClass().getName(), null, detail);
            } catch (Exception e) {
                dbg.warn("Declared fault " + faultPart.getFaultName() + " cannot be written", e);
                return exception;
            }
        }
        return exception;
    }

    /**
     * Replaces the request in the context with an empty message of the same protocol, which the
     * fault is written into, and returns the exception to report.
     */
    private static Throwable prepareFaultMessage(SOAPMessageContext msgContext, WaspInternalSOAPMessage request,
            Throwable cause) {
        try {
            msgContext.setMessage(request.getMessageFactory().createMessage());
            request.release();
        } catch (SOAPException e) {
            dbg.debug("Fault message cannot be created", e);
        }
        return cause;
    }
}
