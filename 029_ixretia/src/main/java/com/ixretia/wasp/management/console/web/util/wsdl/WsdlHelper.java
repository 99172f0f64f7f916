package com.ixretia.wasp.management.console.web.util.wsdl;

import com.garnetor.wasp.WSDLSchemas;
import com.garnetor.wasp.WSDLServiceInfo;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.admin.PackageRepositoryImpl;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;

import org.garnetor.transport.URI;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.xml.schema.SchemaException;

/**
 * Reads the WSDL of a service with the runtime's WSDL reader and describes its operations and
 * their parts for the invocation console.
 */
public class WsdlHelper {

    /** request parameter naming the service (local name) */
    public static final String SERVICE_NAME = "p.serviceName";

    /** request parameter naming the port */
    public static final String PORT_NAME = "p.portName";

    /** request parameter naming the operation */
    public static final String OPERATION_NAME = "p.operationName";

    /** request parameter with the SOAP action telling overloaded operations apart */
    public static final String SOAP_ACTION = "p.soapAction";

    /** the definition read */
    private Definition definition;

    /**
     * Reads the WSDL.
     *
     * @param wsdlUrl location of the WSDL, resolved against the console's address when relative
     * @param consoleUrl address of the console
     * @throws WSDLException when the WSDL cannot be read
     */
    public WsdlHelper(String wsdlUrl, String consoleUrl) throws WSDLException {
        definition = WSDLUtil.readWSDL(consoleUrl, wsdlUrl);
    }

    /**
     * Returns the definition read.
     *
     * @return WSDL definition
     */
    public Definition getDefinition() {
        return definition;
    }

    /**
     * Returns the operation the request selects by its service, port and operation name (and
     * SOAP action, when several operations of the port have the name).
     *
     * @param uri request address with the parameters
     * @return operation info
     * @throws IllegalArgumentException when the request names no operation of the WSDL
     * @throws SchemaException when the schema of the WSDL cannot be parsed
     * @throws WSDLException when the operations cannot be converted
     */
    public OperationInfo getOperationInfo(URI uri) throws SchemaException, WSDLException {
        String serviceName = uri.getParameter(SERVICE_NAME);
        String portName = uri.getParameter(PORT_NAME);
        String operationName = uri.getParameter(OPERATION_NAME);
        if (serviceName == null || portName == null || operationName == null) {
            throw new IllegalArgumentException("No operation selected");
        }
        Service service = null;
        for (Iterator it = WSDLUtil.flatGetServices(definition).values().iterator(); it.hasNext();) {
            Service s = (Service) it.next();
            if (serviceName.equals(s.getQName().getLocalPart())) {
                service = s;
                break;
            }
        }
        if (service == null) {
            throw new IllegalArgumentException("Service not found: " + serviceName);
        }
        SOAPPortInfo portInfo = new WSDLServiceInfo(definition, service, new WSDLSchemas(definition)).getPortInfo(portName);
        if (portInfo == null) {
            throw new IllegalArgumentException("Port not found: " + portName);
        }
        String soapAction = normalizeSoapAction(uri.getParameter(SOAP_ACTION));
        SOAPMethodInfo[] methodInfos = portInfo.getMethodInfos(getSerializationId(), false);
        SOAPMethodInfo found = null;
        for (int i = 0; i < methodInfos.length; i++) {
            SOAPMethodInfo methodInfo = methodInfos[i];
            if (methodInfo == null || !operationName.equals(methodInfo.operationName)) {
                continue;
            }
            if (found == null || soapAction.equals(normalizeSoapAction(methodInfo.soapAction))) {
                found = methodInfo;
            }
        }
        return new OperationInfo(service.getQName().getLocalPart(), portName, operationName, found);
    }

    /**
     * Returns the default serialization id of the runtime, under which the schemas of the WSDL
     * are prepared.
     *
     * @return serialization id
     */
    private static String getSerializationId() {
        PackageRepositoryImpl repository = (PackageRepositoryImpl) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
        return repository.getDefaultSerializationID();
    }

    /**
     * Returns the SOAP action without surrounding quotes, empty for none.
     *
     * @param soapAction SOAP action
     * @return normalized SOAP action
     */
    static String normalizeSoapAction(String soapAction) {
        if (soapAction == null) {
            return "";
        }
        soapAction = soapAction.trim();
        if (soapAction.length() >= 2 && soapAction.startsWith("\"") && soapAction.endsWith("\"")) {
            soapAction = soapAction.substring(1, soapAction.length() - 1);
        }
        return soapAction;
    }

    /**
     * One operation of a port of a service.
     */
    public static class OperationInfo {
        private String serviceName;
        private String portName;
        private String methodName;
        private SOAPMethodInfo methodInfo;

        /**
         * Creates the operation info.
         *
         * @param serviceName local name of the service
         * @param portName port name
         * @param methodName operation name
         * @param methodInfo the operation's method info, null when the port has no such operation
         */
        public OperationInfo(String serviceName, String portName, String methodName, SOAPMethodInfo methodInfo) {
            this.serviceName = serviceName;
            this.portName = portName;
            this.methodName = methodName;
            this.methodInfo = methodInfo;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getPortName() {
            return portName;
        }

        public String getMethodName() {
            return methodName;
        }

        /**
         * Returns the method info of the operation, or null when the port has no such operation.
         */
        public SOAPMethodInfo getMethodInfo() {
            return methodInfo;
        }

        /**
         * Returns the operation's SOAP action without surrounding quotes, empty for none.
         */
        public String getNormalizedSoapAction() {
            return methodInfo == null ? "" : normalizeSoapAction(methodInfo.soapAction);
        }
    }
}
