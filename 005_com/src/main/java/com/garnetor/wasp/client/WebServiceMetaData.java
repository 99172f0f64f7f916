package com.garnetor.wasp.client;

import com.garnetor.wasp.SOAPServiceInfoCache;

import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.garnetor.xml.schema.SchemaException;

/**
 * SOAP service meta data to allow automatic selection of service,
 * port and interface.
 *
 */
public class WebServiceMetaData {

    /** WSDL URL */
    private String wsdlURL;
    /** SOAP services */
    private SOAPServiceInfo[] services;
    /** Interface */
    private Class iface;
    /** SOAP service */
    private SOAPServiceInfo defaultService;
    /** SOAP port */
    private SOAPPortInfo defaultPort;
    /** Endpoint URI */
    private String endpointURI;

    /**
     * Create empty WebServiceMetaData
     */
    public WebServiceMetaData() {
    }

    /**
     * Create WebServiceMetaData with given services and interface
     *
     * @param services       Services
     * @param defaultService Default service
     * @param defaultPort    Default port
     * @param iface          The interface
     * @param endpointURI    Endpoint URI
     * @param wsdlURL        The WSDL URL
     */
    public WebServiceMetaData(SOAPServiceInfo services[],
                              SOAPServiceInfo defaultService, SOAPPortInfo defaultPort,
                              Class iface, String endpointURI, String wsdlURL) {
        // Stores the array and references as given, with no validation.
        this.services = services;
        this.defaultService = defaultService;
        this.defaultPort = defaultPort;
        this.iface = iface;
        this.endpointURI = endpointURI;
        this.wsdlURL = wsdlURL;
    }

    /**
     * This constructor created WebServiceMetaData for given wsdl definition,
     * service, port and interface.
     *
     * @param definition  The WSDL definition with additional initialized members.
     *                    definition.getDocumentBaseURI().
     * @param service     The service
     * @param port        The port
     * @param iface       The interface
     * @param endpointURI Endpoint URI
     *
     * @throws WebServiceLookupException if there is a problem
     */
    public WebServiceMetaData(Definition definition, Service service, Port port,
                              Class iface, String endpointURI) throws WebServiceLookupException {

        // Schema problems from the cache become WebServiceLookupException. A missing service or
        // port is signalled by an unchecked RuntimeException that is not wrapped.
        try {
            SOAPServiceInfo defaultService = null;
            SOAPPortInfo defaultPort = null;
            SOAPServiceInfo[] services = SOAPServiceInfoCache.getServices(definition);

            // lookup SOAPService
            QName serviceQName = service.getQName();
            // Matches by service QName; the first match wins.
            for (int i = 0; i < services.length; ++i) {
                if (serviceQName.equals(services[i].getServiceQName())) {
                    defaultService = services[i];
                    break;
                }
            }
            if (defaultService == null) {
                throw new RuntimeException("Can not find service within this wsdl");
            }

            // lookup SOAPPort
            defaultPort = defaultService.getPortInfo(port.getName());
            if (defaultPort == null) {
                throw new RuntimeException("Can not find port within service");
            }

            // use default EndpointURI
            if (endpointURI == null) {
                // A caller-supplied endpoint overrides the port's own address; only null falls
                // back to it.
                endpointURI = defaultPort.getEndpointURI();
            }

            //set members
            this.wsdlURL = definition.getDocumentBaseURI();
            this.services = services;
            this.defaultService = defaultService;
            this.defaultPort = defaultPort;
            this.iface = iface;
            this.endpointURI = endpointURI;

        } catch (SchemaException e) {
            throw new WebServiceLookupException(e);
        }
    }

    /**
     * This constructor created WebServiceMetaData for given wsdl definition,
     * service. Set service into resulting meta data.
     *
     * @param definition The WSDL definition with additional initialized members.
     *                   definition.getDocumentBaseURI().
     * @param service    The service
     *
     * @throws WebServiceLookupException if there is a problem
     */
    public WebServiceMetaData(Definition definition, Service service)
            throws WebServiceLookupException {

        // Only wsdlURL, services and the default service are set; port, interface and endpoint
        // stay null.
        try {
            //default values
            SOAPServiceInfo defaultService = null;
            SOAPServiceInfo[] services = SOAPServiceInfoCache.getServices(definition);

            // lookup SOAPService
            QName serviceQName = service.getQName();
            for (int i = 0; i < services.length; ++i) {
                if (serviceQName.equals(services[i].getServiceQName())) {
                    defaultService = services[i];
                    break;
                }
            }
            if (defaultService == null) {
                throw new RuntimeException("Can not find service within this wsdl");
            }

            //set members
            this.wsdlURL = definition.getDocumentBaseURI();
            this.services = services;
            this.defaultService = defaultService;

        } catch (SchemaException e) {
            throw new WebServiceLookupException(e);
        }
    }

    /**
     * This constructor created WebServiceMetaData for given wsdl definition,
     * endpoint URI and interface. Selects the service and port whose endpoint
     * URI matches.
     *
     * @param definition  The wsdl with additional initialized members.
     *                    definition.getDocumentBaseURI().
     * @param iface       The interface
     * @param endpointURI Endpoint URI
     * @param requestedBindingQName
     *                    Preferred binding extensibilityElement QName.
     *
     * @throws WebServiceLookupException if there is a problem
     */
    public WebServiceMetaData(Definition definition, Class iface,
                              String endpointURI, QName requestedBindingQName)
            throws WebServiceLookupException {

        try {
            SOAPServiceInfo[] services = SOAPServiceInfoCache.getServices(definition);

            SOAPServiceInfo defaultService = null;
            SOAPPortInfo defaultPort = null;

            if (services.length == 1) {
                //lookup defaultSOAPService
                defaultService = services[0];
                //lookup defaultSOAPPort
                SOAPPortInfo[] portInfos = defaultService.getPortInfos();
                // With one service and a single port, that port is taken without comparing its
                // endpoint to endpointURI.
                if (portInfos.length == 1) {
                    defaultPort = portInfos[0];
                } else {
                    // Among several ports, the first whose endpoint equals endpointURI becomes the
                    // default. When a binding is requested, the scan goes on, and a later endpoint
                    // match with that binding replaces it. A null endpointURI matches no port
                    // here, so the constructor then fails with "Can not find port".
                    for (int i = 0; i < portInfos.length; ++i) {
                        //the port must match the given endpointURI
                        String portEndpointURI = portInfos[i].getEndpointURI();
                        if (portEndpointURI != null && portEndpointURI.equals(endpointURI)) {
                            if (defaultPort == null) {
                                defaultPort = portInfos[i];
                                //defaultPort found
                                if (requestedBindingQName == null) {
                                    break;
                                }
                            }
                            //Select the best PortType
                            if (portInfos[i].getBindingExtensibilityElementQName().
                                    equals(requestedBindingQName)) {
                                defaultPort = portInfos[i];
                                break;
                            }
                        }
                    }
                }
            } else {//more than one
                //lookup the best SOAPService
                search_services:
                for (int j = 0; j < services.length; ++j) {
                    //lookup the best SOAPPort
                    SOAPPortInfo[] portInfos = services[j].getPortInfos();
                    // The same rule applies across services. The first endpoint match fixes both
                    // service and port. A later match with the requested binding replaces both and
                    // ends the whole search; without one, the first match stays. An empty services
                    // array also ends here, in "Can not find service".
                    for (int i = 0; i < portInfos.length; ++i) {
                        //the port must match the given endpointURI
                        String portEndpointURI = portInfos[i].getEndpointURI();
                        if (portEndpointURI != null && portEndpointURI.equals(endpointURI)) {
                            if (defaultPort == null) {
                                defaultService = services[j];
                                defaultPort = portInfos[i];
                                //defaultPort found
                                if (requestedBindingQName == null) {
                                    break search_services;
                                }
                            }
                            //Select the best PortType
                            if (portInfos[i].getBindingExtensibilityElementQName().
                                    equals(requestedBindingQName)) {
                                defaultService = services[j];
                                defaultPort = portInfos[i];
                                break search_services;
                            }
                        }
                    }
                }
            }
            //setup defaults
            if (defaultService == null) {
                throw new RuntimeException("Can not find service within this wsdl");
            }
            if (defaultPort == null) {
                throw new RuntimeException("Can not find port within service");
            }
            // Only the single-port path above can arrive here with a null endpointURI, because the
            // scans never match a null endpoint.
            if (endpointURI == null) {
                endpointURI = defaultPort.getEndpointURI();
            }

            //set members
            this.wsdlURL = definition.getDocumentBaseURI();
            this.services = services;
            this.defaultService = defaultService;
            this.defaultPort = defaultPort;
            this.iface = iface;
            this.endpointURI = endpointURI;

        } catch (SchemaException e) {
            throw new WebServiceLookupException(e);
        }
    }

    /**
     * This constructor created WebServiceMetaData for given wsdl definition
     * and interface. Find SOAPService with best SOAPPort.
     *
     * @param definition  The wsdl document with additional initialized members.
     *                    definition.getDocumentBaseURI().
     * @param iface       The interface
     * @param requestedBindingQName
     *                    Preferred binding extensibilityElement QName.
     * @throws WebServiceLookupException if there is a problem
     */
    public WebServiceMetaData(Definition definition, Class iface,
                              QName requestedBindingQName)
            throws WebServiceLookupException {

        try {
            SOAPServiceInfo[] services = SOAPServiceInfoCache.getServices(definition);
            SOAPServiceInfo defaultService = null;
            SOAPPortInfo defaultPort = null;//the first SOAPort

            //the port matching requestedBindingQName (at most one allowed)
            SOAPPortInfo defaultPreferredPort = null;

            int portInfoCount = 0;
            // portInfoCount runs across all services, not per service. Examples: a single port
            // overall is used. Exactly one port with the requested binding picks that port and its
            // service. Two ports with that binding throw. After any service, if no binding match
            // has been found yet and more than one port has been counted, the constructor throws,
            // even when a later service would hold the match.
            for (int j = 0; j < services.length; ++j) {
                //lookup the SOAPort
                SOAPPortInfo[] portInfos = services[j].getPortInfos();
                for (int i = 0; i < portInfos.length; ++i) {
                    if (portInfos[i].getBindingExtensibilityElementQName().
                            equals(requestedBindingQName)) {
                        if (defaultPreferredPort != null) {
                            throw new WebServiceLookupException(
                                    "Multiple SOAP ports found in services "
                                    + defaultService.getServiceQName()
                                    + ", " + services[j].getServiceQName());
                        } else {
                            defaultService = services[j];
                            defaultPreferredPort = portInfos[i];
                        }
                    }
                    // The first port seen is kept as a fallback, so a WSDL with a single port
                    // works even when no binding matches.
                    if (defaultPort == null) {
                        defaultService = services[j];
                        defaultPort = portInfos[i];
                    }
                    portInfoCount++;
                }
                if (defaultPreferredPort != null) {//preferred port found
                    // Once found, the preferred port replaces the fallback and stops later ports
                    // from taking its place.
                    defaultPort = defaultPreferredPort;
                } else {//not match yet
                    if (portInfoCount > 1) {
                        throw new WebServiceLookupException(
                                "Multiple SOAP ports found in services "
                                + defaultService.getServiceQName()
                                + ", " + services[j].getServiceQName());
                    }
                }
            }

            //setup defaults
            if (defaultService == null) {
                // Reached with an empty services array, or with services that have no ports.
                throw new RuntimeException("Can not find SOAP service within this wsdl");
            }
            if (defaultPort == null) {
                throw new RuntimeException("Can not find SOAP port within service");
            }

            //set members
            this.wsdlURL = definition.getDocumentBaseURI();
            this.services = services;
            this.defaultService = defaultService;
            this.defaultPort = defaultPort;
            this.iface = iface;
            // Here the endpoint always comes from the chosen port; no caller value can override
            // it.
            this.endpointURI = this.defaultPort.getEndpointURI();

        } catch (SchemaException e) {
            throw new WebServiceLookupException(e);
        }
    }

    ////////////////////////////////////////////////////////////////
    //Getter & Setter
    ////////////////////////////////////////////////////////////////
    /**
     *Returns string representation of meta data
     *
     * @return String
     */
    public String toString() {
        StringBuffer sbRet = new StringBuffer();
        sbRet.append("WebServiceMetaData:");
        // When mappings exist, each mapped interface is listed with its port in place of the
        // single service, port and interface.
        if (hasMultipleInterfaceMappings()) {
            Class[] ifaceA = getMappedInterfaces();
            if (ifaceA != null && ifaceA.length > 0) {
                for (int i = 0; i < ifaceA.length; i++) {
                    sbRet.append(" [ Interface=" + ifaceA[i].getName() + " "
                            + getInterfaceMapping(ifaceA[i]).toString() + " ]");
                }
            }
        } else {
            if (defaultService != null && defaultService.getServiceQName() != null) {
                sbRet.append(" Service=" + defaultService.getServiceQName());
            }
            if (defaultPort != null && defaultPort.getPortName() != null) {
                sbRet.append(" Port=" + defaultPort.getPortName());
            }
            if (iface != null) {
                sbRet.append(" Interface=" + iface.getName());
            }
        }
        if (endpointURI != null) {
            sbRet.append(" EndpointURI=" + endpointURI);
        }
        return sbRet.toString();
    }

    public String getWSDLUrl() {
        return wsdlURL;
    }

    public void setWSDLUrl(String wsdlURL) {
        this.wsdlURL = wsdlURL;
    }

    public SOAPServiceInfo[] getServices() {
        return services;
    }

    public void setServices(SOAPServiceInfo[] services) {
        this.services = services;
    }

    public Class getInterface() {
        return iface;
    }

    public void setInterface(Class iface) {
        this.iface = iface;
    }

    public SOAPServiceInfo getService() {
        return defaultService;
    }

    public void setService(SOAPServiceInfo service) {
        this.defaultService = service;
    }

    public SOAPPortInfo getPort() {
        return defaultPort;
    }

    public void setPort(SOAPPortInfo port) {
        this.defaultPort = port;
    }

    public String getEndpointURI() {
        return endpointURI;
    }

    public void setEndpointURI(String endpointURI) {
        this.endpointURI = endpointURI;
    }

    //////////////////////////////////////////////////////////////////
    // Address & Interface mappings support
    //////////////////////////////////////////////////////////////////
    private boolean hasMultipleInterfaceMappings = false;
    private Map ifaceMap;
    private Map portMap;

    public boolean hasMultipleInterfaceMappings() {
        return hasMultipleInterfaceMappings;
    }

    public void setInterfaceMapping(Class iface, PortInfo portInfo) {
        // The flag is set before the recursive call, so the nested call skips this block and only
        // stores its entry instead of recursing again.
        if (!hasMultipleInterfaceMappings) {//first time
            hasMultipleInterfaceMappings = true;
            ifaceMap = new HashMap(2);
            portMap = new HashMap(2);
            // On the first mapping, the existing interface, port and service are carried over as a
            // mapping of their own. This keeps them visible once toString switches to the mapped
            // view.
            if (this.iface != null && defaultPort != null && defaultService != null) {
                setInterfaceMapping(this.iface,
                        new PortInfo(defaultPort, defaultService));
            }
        }
        // Two maps give lookups in both directions. Both rely on PortInfo equality, meaning port
        // name plus service QName.
        ifaceMap.put(iface, portInfo);
        portMap.put(portInfo, iface);
    }

    /**
     * The maps exist only after the first setInterfaceMapping call. Until then this and the other
     * map getters throw NullPointerException.
     */
    public PortInfo getInterfaceMapping(Class iface) {
        return (PortInfo) ifaceMap.get(iface);
    }

    public Class getPortMapping(PortInfo portInfo) {
        return (Class) portMap.get(portInfo);
    }

    public Class[] getMappedInterfaces() {
        // Order follows the HashMap and is not stable.
        return (Class[]) ifaceMap.keySet().toArray(new Class[0]);
    }

    public PortInfo[] getMappedPortInfos() {
        return (PortInfo[]) portMap.keySet().toArray(new PortInfo[0]);
    }

    ////////////////////////////////////////////////////////////////
    // Utility Class PortInfo
    ////////////////////////////////////////////////////////////////
    /**
     * PortInfo
     *
     */
    public static class PortInfo {

        /** SOAP port */
        private SOAPPortInfo port;
        /** SOAP service */
        private SOAPServiceInfo service;
        /** WSDL definition */
        private Definition definition;

        /**
         * Create empty portInfo
         */
        public PortInfo() {
        }

        /**
         * Create PortInfo
         *
         * @param port    Port
         * @param service Service
         */
        public PortInfo(SOAPPortInfo port, SOAPServiceInfo service) {
            this.port = port;
            this.service = service;
        }

        /**
         * Create PortInfo
         *
         * @param port       Port
         * @param service    Service
         * @param definition WSDL definition
         */
        public PortInfo(SOAPPortInfo port, SOAPServiceInfo service,
                        Definition definition) {
            this.port = port;
            this.service = service;
            this.definition = definition;
        }

        public Definition getDefinition() {
            return definition;
        }

        public void setDefinition(Definition definition) {
            this.definition = definition;
        }

        public SOAPPortInfo getPort() {
            return port;
        }

        public void setPort(SOAPPortInfo port) {
            this.port = port;
        }

        public SOAPServiceInfo getService() {
            return service;
        }

        public void setService(SOAPServiceInfo service) {
            this.service = service;
        }

        /**
         * Cached hashcode value
         */
        private int cachedHashCode = -1;

        /**
         * PortInfos are equal if portName and serviceQName are
         * identical. It SHOULD not be used across different WSDLs.
         */
        public int hashCode() {
            // -1 marks "not yet computed", and a real hash of -1 is just recomputed on each call.
            // The value is cached on first use, so port and service must be set by then and left
            // unchanged while the object is a map key.
            if (cachedHashCode == -1) {
                cachedHashCode = port.getPortName().
                        hashCode() ^ service.getServiceQName().hashCode();
            }
            return cachedHashCode;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof PortInfo)) {
                return false;
            }

            PortInfo toCmp = (PortInfo) obj;

            // The definition is ignored here, as in hashCode. Both objects need a non-null port
            // and service.
            return port.getPortName().
                    equals(toCmp.getPort().getPortName()) &&
                    service.getServiceQName().
                    equals(toCmp.getService().getServiceQName());
        }

        public String toString() {
            StringBuffer sbRet = new StringBuffer();
            sbRet.append("PortInfo:");
            if (service != null) {
                sbRet.append(" Service=");
                sbRet.append(service.getServiceQName().toString());
            }
            if (port != null) {
                sbRet.append(" Port=");
                sbRet.append(port.getPortName());
            }
            return sbRet.toString();
        }
    }
}
