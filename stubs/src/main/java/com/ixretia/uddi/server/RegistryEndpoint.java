/*
 * Stand-in for the SOAP endpoint of the registry server (the outside UDDI registry program is
 * not in the tree): published on this product's server through the server home's configuration
 * (a ServiceInstance with a ServiceBinding on the RawAdaptor), it serves the stand-in APIs so
 * that the stubs' remote mode calls them over SOAP.
 */
package com.ixretia.uddi.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.FaultSerializationHelper;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.xml.XmlWriter;
import com.ixretia.jaxm.messaging.ProviderConnectionImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.util.WrappedException;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.webservice.RawService;

/**
 * Reads the request element of the SOAP body, calls the method of that name of the API
 * registered for the element's namespace, and writes the result as the response body. An
 * exception the API throws is written as a SOAP fault by the fault serializer the configuration
 * registers for it in UDDIFaultSerialization (a UDDIException with its dispositionReport as the
 * detail); a request that cannot be read is answered with the exception the API declares, as its
 * check would refuse it. A request attachment (multipart/related) is handed to a method that takes a
 * RequestMessageAttachment as its second parameter; a ResponseMessageAttachment (returned, or
 * passed as the second parameter) is sent back as a MIME attachment. Other APIs join by register.
 * Each call is counted in AccessStatistics under the API's class name (without Impl) and the
 * request's name.
 */
public class RegistryEndpoint implements RawService {

    private static final Category log = Category.getCategory(RegistryEndpoint.class.getName());

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The fault serialization of the registry's exceptions, as the configuration names it. */
    public static final String FAULT_SERIALIZATION = "UDDIFaultSerialization";

    /** API objects by the namespace of their request elements. */
    private static final Map apis = new HashMap();

    /** Deserialization and serialization mappings by namespace, for extension structures. */
    private static final Map mappings = new HashMap();

    static {
        register("urn:uddi-org:api_v3", com.ixretia.uddi.inquiry.v3.ext.InquiryExtApiImpl.getApiInstance(),
                 org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping.deserializationMapping,
                 org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping.serializationMapping);
        register("urn:uddi-org:api_v3", com.ixretia.uddi.publishing.v3.ext.PublishingExtApiImpl.getApiInstance(),
                 null, null);
        register("urn:uddi-org:api_v2", com.ixretia.uddi.server.v2.ValidateValuesImpl.getApiInstance(), null, null);
        register("urn:uddi-org:api_v2", com.ixretia.uddi.server.v2.RegistryV2Impl.getApiInstance(), null, null);
        register("urn:uddi-org:api", com.ixretia.uddi.server.v1.ValidateValuesImpl.getApiInstance(), null, null);
        register("http://ixretia.com/uddi/configurator/5.0", com.ixretia.uddi.configurator.ConfiguratorApiImpl.getApiInstance(),
                 org.ixretia.uddi.configurator.struct.ExtensionMapping.deserializationMapping,
                 org.ixretia.uddi.configurator.struct.ExtensionMapping.serializationMapping);
        // find_principal is a request of the permission API's 5.5 namespace
        register("http://ixretia.com/uddi/permission/5.0", com.ixretia.uddi.permission.PermissionApiImpl.getApiInstance(),
                 org.ixretia.uddi.permission.struct.ExtensionMapping.deserializationMapping,
                 org.ixretia.uddi.permission.struct.ExtensionMapping.serializationMapping);
        register("http://ixretia.com/uddi/permission/5.5", com.ixretia.uddi.permission.PermissionApiImpl.getApiInstance(),
                 org.ixretia.uddi.permission.struct.ExtensionMapping.deserializationMapping,
                 org.ixretia.uddi.permission.struct.ExtensionMapping.serializationMapping);
        // the approval production API and its account and group requests
        register("http://ixretia.com/uddi/approval_production/5.0",
                 com.ixretia.uddi.approval.production.v3.ProductionApiImpl.getApiInstance(),
                 com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping.deserializationMapping,
                 com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping.serializationMapping);
        register("http://ixretia.com/uddi/account/5.0", com.ixretia.uddi.approval.production.v3.ProductionApiImpl.getApiInstance(),
                 com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping.deserializationMapping,
                 com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping.serializationMapping);
        register("http://ixretia.com/uddi/group/5.0", com.ixretia.uddi.approval.production.v3.ProductionApiImpl.getApiInstance(),
                 com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping.deserializationMapping,
                 com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping.serializationMapping);
        // a subscriber's listener, notified by a registry
        register("urn:uddi-org:subr_v3", com.ixretia.uddi.subscription.listener.SubscriptionListenerImpl.getApiInstance(),
                 org.ixretia.uddi.client.subscription.listener.v3.struct.ExtensionMapping.deserializationMapping,
                 org.ixretia.uddi.client.subscription.listener.v3.struct.ExtensionMapping.serializationMapping);
        register("http://ixretia.com/uddi/statistics/5.0", com.ixretia.uddi.statistics.StatisticsApiImpl.getApiInstance(),
                 org.ixretia.uddi.statistics.struct.ExtensionMapping.deserializationMapping,
                 org.ixretia.uddi.statistics.struct.ExtensionMapping.serializationMapping);
    }

    private MessageFactory messageFactory;

    /**
     * Registers an API: its public methods named as request elements of the namespace are
     * served. Several APIs may share a namespace.
     */
    public static synchronized void register(String namespace, Object api, Map deserializationMapping,
                                             Map serializationMapping) {
        Map byName = (Map) apis.get(namespace);
        if (byName == null) {
            byName = new HashMap();
            apis.put(namespace, byName);
        }
        Method[] methods = api.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (types.length >= 1 && UDDIObject.class.isAssignableFrom(types[0])
                && methods[i].getDeclaringClass() != Object.class) {
                byName.put(methods[i].getName(), new Object[] {api, methods[i]});
            }
        }
        if (deserializationMapping != null) {
            mappings.put(namespace, new Map[] {deserializationMapping, serializationMapping});
        }
    }

    private static synchronized Object[] find(String namespace, String name) {
        Map byName = (Map) apis.get(namespace);
        return byName == null ? null : (Object[]) byName.get(name);
    }

    private synchronized MessageFactory getMessageFactory() throws Exception {
        if (messageFactory == null) {
            messageFactory = new ProviderConnectionImpl().createMessageFactory("soap11");
        }
        return messageFactory;
    }

    public void process(Connection connection) {
        OutputMessage out = connection.getOutputMessage();
        try {
            InputMessage in = connection.getInputMessage();
            String contentType = in.getStringHeader("Content-Type");
            String[] partType = new String[1];
            byte[][] parts = split(contentType, readAll(in), partType);
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", "text/xml; charset=utf-8");
            SOAPMessage request = getMessageFactory().createMessage(headers, new ByteArrayInputStream(parts[0]));
            SOAPBody body = request.getSOAPPart().getEnvelope().getBody();
            Tokenizer tokenizer = ((SOAPElementContent) body).getContent();
            SerializationHelper.nextNonWhitespace(tokenizer);
            String namespace = tokenizer.getNamespace();
            String name = tokenizer.getLocalName();
            Object[] target = find(namespace, name);
            if (target == null) {
                writeFault(out, "Client", "Unknown request {" + namespace + "}" + name);
                return;
            }
            Method method = (Method) target[1];
            Map[] mapping = (Map[]) mappings.get(namespace);
            Class[] types = method.getParameterTypes();
            Object arg;
            try {
                arg = types[0].getMethod("fromXML", new Class[] {Tokenizer.class, Map.class})
                              .invoke(null, new Object[] {tokenizer, mapping == null ? null : mapping[0]});
            } catch (InvocationTargetException e) {
                writeFault(out, refusal(method, e.getTargetException()));
                return;
            }
            Object[] args;
            ResponseMessageAttachment responseAttachment = null;
            if (types.length == 2 && RequestMessageAttachment.class.isAssignableFrom(types[1])) {
                RequestMessageAttachment attachment = new RequestMessageAttachment();
                if (parts.length > 1) {
                    attachment.setContentType(partType[0]);
                    attachment.setData(new ByteArrayInputStream(parts[1]));
                }
                args = new Object[] {arg, attachment};
            } else if (types.length == 2 && ResponseMessageAttachment.class.isAssignableFrom(types[1])) {
                responseAttachment = new ResponseMessageAttachment();
                args = new Object[] {arg, responseAttachment};
            } else {
                args = new Object[] {arg};
            }
            Object result;
            String apiName = target[0].getClass().getName();
            apiName = apiName.substring(apiName.lastIndexOf('.') + 1).replaceAll("Impl$", "");
            try {
                result = method.invoke(target[0], args);
                AccessStatistics.getInstance().record(apiName, name, false);
            } catch (InvocationTargetException e) {
                AccessStatistics.getInstance().record(apiName, name, true);
                // the fault serializer the configuration registers for the exception writes the
                // fault (UDDIFaultSerialization: the dispositionReport or errorReport as detail)
                writeFault(out, e.getTargetException());
                return;
            }
            if (result instanceof ResponseMessageAttachment) {
                responseAttachment = (ResponseMessageAttachment) result;
                result = null;
            }
            StringWriter xml = new StringWriter();
            if (result != null) {
                ((UDDIObject) result).toXML(new UDDIIndentXmlWriter(xml, false), mapping == null ? null : mapping[1]);
            }
            write(out, 200, envelope(xml.toString()), responseAttachment);
        } catch (Exception e) {
            log.error("Registry request failed", e);
            try {
                writeFault(out, "Server", e.toString());
            } catch (IOException ignored) {
                // the connection is gone
            }
        }
    }

    /**
     * Splits a multipart/related body into the bodies of its parts (the envelope first); a plain
     * body is one part. The content type of the second part (the attachment) goes to partType[0].
     */
    private static byte[][] split(String contentType, byte[] data, String[] partType) throws IOException {
        int b = contentType == null ? -1 : contentType.toLowerCase().indexOf("boundary=");
        if (b < 0 || !contentType.toLowerCase().startsWith("multipart/")) {
            return new byte[][] {data};
        }
        String boundary = contentType.substring(b + 9);
        int end = boundary.indexOf(';');
        boundary = (end < 0 ? boundary : boundary.substring(0, end)).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String text = new String(data, "ISO-8859-1");
        String delimiter = "--" + boundary;
        List bodies = new ArrayList();
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String partHeaders = text.substring(at, headersEnd).toLowerCase();
            int ct = partHeaders.indexOf("content-type:");
            if (bodies.size() == 1 && ct >= 0) {
                int eol = partHeaders.indexOf('\r', ct);
                partType[0] = text.substring(at + ct + 13, eol < 0 ? headersEnd : at + eol).trim();
            }
            bodies.add(text.substring(headersEnd + 4, next).getBytes("ISO-8859-1"));
            at = next + 2;
        }
        return (byte[][]) bodies.toArray(new byte[bodies.size()][]);
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0;) {
            data.write(buffer, 0, n);
        }
        is.close();
        return data.toByteArray();
    }

    private static String envelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV
               + "\"><soapenv:Body>" + bodyContent + "</soapenv:Body></soapenv:Envelope>";
    }

    private static String escape(String text) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            b.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : String.valueOf(c));
        }
        return b.toString();
    }

    /**
     * The exception the API method declares for a request that could not be read, made as the
     * APIs make it from the InvalidParameterException of a request their check refuses (a UDDI
     * exception with E_invalidValue); a request that is not read for another reason (a required
     * element missing) is refused the same way.
     */
    private static Throwable refusal(Method method, Throwable cause) throws Exception {
        if (cause instanceof WrappedException) {
            cause = ((WrappedException) cause).getRootException();
        }
        if (!(cause instanceof InvalidParameterException)) {
            cause = new InvalidParameterException(cause.getMessage());
        }
        Class type = method.getExceptionTypes()[0];
        try {
            return (Throwable) type.getConstructor(new Class[] {InvalidParameterException.class})
                                   .newInstance(new Object[] {cause});
        } catch (NoSuchMethodException e) {
            return (Throwable) type.getConstructor(new Class[] {Exception.class}).newInstance(new Object[] {cause});
        }
    }

    /**
     * Writes the exception as the fault serializer the configuration registers for it writes it.
     */
    private static void writeFault(OutputMessage out, Throwable exception) throws IOException {
        SimpleFault fault = new SimpleFault();
        FaultSerializationHelper.serializeFault(FAULT_SERIALIZATION, exception, fault);
        write(out, 500, envelope(fault.toXML()), null);
    }

    private static void writeFault(OutputMessage out, String code, String text) throws IOException {
        SimpleFault fault = new SimpleFault();
        fault.setFaultCode(new QName(SOAP_ENV, code));
        fault.setFaultString(text);
        write(out, 500, envelope(fault.toXML()), null);
    }

    /**
     * A SOAP 1.1 fault written by a fault serializer: code, string and the detail it writes.
     */
    static class SimpleFault implements Fault {
        private QName faultCode = new QName(SOAP_ENV, "Server");
        private String faultString = "";
        private String faultActor;
        private final List subcodes = new ArrayList();
        private StringWriter detail;
        private TokenWriter detailWriter;

        public QName getFaultCode() {
            return faultCode;
        }

        public void setFaultCode(QName faultCode) {
            this.faultCode = faultCode;
        }

        public List getFaultSubcodes() {
            return subcodes;
        }

        public void addFaultSubcode(QName subcode) {
            subcodes.add(subcode);
        }

        public String getFaultString() {
            return faultString;
        }

        public void setFaultString(String faultString) {
            this.faultString = faultString == null ? "" : faultString;
        }

        public void setFaultReason(String reason) {
            setFaultString(reason);
        }

        public String getFaultActor() {
            return faultActor;
        }

        public void setFaultRole(String role) {
            faultActor = role;
        }

        public void setFaultNode(String node) {
        }

        public Tokenizer getDetailTokenizer() {
            return null;
        }

        public TokenWriter getDetailTokenWriter() throws IOException {
            if (detailWriter == null) {
                detail = new StringWriter();
                detailWriter = new XmlWriter(detail, false);
            }
            return detailWriter;
        }

        String toXML() {
            String code = SOAP_ENV.equals(faultCode.getNamespaceURI()) ? "soapenv:" + faultCode.getLocalPart()
                          : faultCode.getLocalPart();
            return "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(faultString)
                   + "</faultstring>" + (detail == null ? "" : "<detail>" + detail + "</detail>") + "</soapenv:Fault>";
        }
    }

    /**
     * Writes the envelope, alone or as the root part of a multipart/related message followed by
     * the attachment.
     */
    private static void write(OutputMessage out, int status, String envelope, MessageAttachment attachment)
            throws IOException {
        out.setStatusCode(status);
        byte[] xml = envelope.getBytes("UTF-8");
        if (attachment == null || attachment.getData() == null) {
            out.setContentType("text/xml; charset=utf-8");
            out.write(xml);
            out.close();
            return;
        }
        String boundary = "----=_RegistryPart_" + System.currentTimeMillis();
        String contentId = attachment.getContentId() == null ? "attachment" : attachment.getContentId();
        String type = attachment.getContentType() == null ? "application/octet-stream" : attachment.getContentType();
        out.setContentType("multipart/related; type=\"text/xml\"; start=\"<envelope>\"; boundary=\"" + boundary + "\"");
        OutputStream o = out;
        o.write(("--" + boundary + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-ID: <envelope>\r\n\r\n")
                .getBytes("ISO-8859-1"));
        o.write(xml);
        o.write(("\r\n--" + boundary + "\r\nContent-Type: " + type + "\r\nContent-ID: <" + contentId + ">\r\n\r\n")
                .getBytes("ISO-8859-1"));
        o.write(readAll(attachment.getData()));
        o.write(("\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
        o.close();
    }
}
