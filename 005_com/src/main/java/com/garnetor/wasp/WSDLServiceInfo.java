package com.garnetor.wasp;

import com.garnetor.util.xml.DOMWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.SchemaException;

/**
 * Service info backed by a WSDL service
 */
public class WSDLServiceInfo implements SOAPServiceInfo {


    /**
     * The WSDL document instance
     */
    private javax.wsdl.Definition definition;

    /**
     * The WSDL service instance
     */
    private javax.wsdl.Service service;

    /**
     * The documentation of this WSDL service
     */
    private String documentation;

    /**
     * Mapping between port name and port info
     * of this WSDL service
     */
    private Map portNameToPortInfo = new HashMap();

    /**
     * Mapping between portType name and list of port names
     */
    private Map portTypeNameToPortInfoNames = new HashMap();


    /**
     * An array of ports of this WSDL service
     */
    private org.garnetor.wasp.wsdl.SOAPPortInfo[] portInfos;

    /**
     * Passed to every WSDLPortInfo created here, so all ports share one schema cache.
     */
    private WSDLSchemas wsdlSchemas;

    /**
     * @param definition
     * @param service
     * @param wsdlSchemas
     * @throws SchemaException
     */
    public WSDLServiceInfo(Definition definition, Service service, WSDLSchemas wsdlSchemas) throws SchemaException {


        this.definition = definition;
        this.service = service;
        // The documentation element is serialized once, at construction.
        this.documentation = DOMWriter.serializeContent(service.getDocumentationElement(), true);

        this.wsdlSchemas = wsdlSchemas;
    }

    /**
     * Return the source of the documentation.
     * May be null, which indicates "no info".
     */
    public String getDocumentation() {
        return this.documentation;
    }

    public javax.xml.namespace.QName getServiceQName() {
        return this.service.getQName();
    }

    public synchronized org.garnetor.wasp.wsdl.SOAPPortInfo[] getPortInfos(javax.xml.namespace.QName portTypeName) {
        /*
         * find all ports that support a given porttype name
         */
        if (portTypeName == null) {
            return null;
        }
        // Port names per port type are cached on first query, so later changes to the service's
        // ports are not seen. An unmatched port type caches and returns an empty array, not null.
        String names[] = (String[]) portTypeNameToPortInfoNames.get(portTypeName);
        if (names == null) {
            Map servicePorts = this.service.getPorts();
            java.util.ArrayList retArrayList = new ArrayList();
            // For each port of this service compare ports porttypes   
            Iterator it = servicePorts.keySet().iterator();
            while (it.hasNext()) {

                String currPortName = (String) it.next();
                javax.wsdl.Port port = (javax.wsdl.Port) servicePorts.get(currPortName);
                javax.wsdl.Binding binding = port.getBinding();
                javax.wsdl.PortType portType = binding.getPortType();
                // Matching is by full QName, so a port type with the same local name in another
                // namespace does not match.
                if (portTypeName.equals(portType.getQName())) {
                    retArrayList.add(port.getName());
                }
            }
            names = new String[retArrayList.size()];
            names = (String[]) retArrayList.toArray(names);
            portTypeNameToPortInfoNames.put(portTypeName, names);
        }

        org.garnetor.wasp.wsdl.SOAPPortInfo ret[] = new org.garnetor.wasp.wsdl.SOAPPortInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // Port infos come from getPortInfo, so they are shared with its per-name cache.
            ret[i] = getPortInfo(names[i]);
        }


        return ret;
    }


    /**
     * Return all ports described by this service info instance.
     * If no ports are supported (this completely sucks), then
     * an empty array is returned, and never null.
     */
    public synchronized org.garnetor.wasp.wsdl.SOAPPortInfo[] getPortInfos() {
        // Built once. Every later call returns the same array instance, so writes into it are seen
        // by all callers.
        if (this.portInfos != null) {
            return this.portInfos;
        }
        try {
            Map ports = this.service.getPorts();
            if (ports.size() == 0) {
                this.portInfos = new org.garnetor.wasp.wsdl.SOAPPortInfo[0];
                return this.portInfos;
            }
            this.portInfos = new org.garnetor.wasp.wsdl.SOAPPortInfo[ports.size()];
            int i = 0;
            Iterator it = ports.values().iterator();
            while (it.hasNext()) {
                javax.wsdl.Port port = (Port) it.next();
                javax.wsdl.Binding binding = port.getBinding();
                org.garnetor.wasp.wsdl.SOAPPortInfo ret;

                // An info made here replaces any that getPortInfo already cached under the same
                // name.
                ret = new WSDLPortInfo(this, this.definition, this.service, port, binding, binding.getPortType(), this.wsdlSchemas);

                this.portNameToPortInfo.put(port.getName(), ret);

                this.portInfos[i++] = ret;
            }
            return this.portInfos;
        }
        catch (SchemaException ce) {
            // Wrapped in an unchecked exception because this method declares no checked
            // exceptions.
            throw new RuntimeWrappedException(ce);
        }
    }

    /**
     * Return an object that describes the port, or null if no such
     * port is found.
     */
    public synchronized org.garnetor.wasp.wsdl.SOAPPortInfo getPortInfo(String portName) {

        if (portName == null) {
            return null;
        }
        try {

            org.garnetor.wasp.wsdl.SOAPPortInfo ret = (org.garnetor.wasp.wsdl.SOAPPortInfo) this.portNameToPortInfo.get(portName);
            if (ret != null) {
                return ret;
            }
            javax.wsdl.Port port = this.service.getPort(portName);
            // An unknown port name yields null, and nothing is cached for it.
            if (port == null) {
                return null;
            }

            javax.wsdl.Binding binding = port.getBinding();

            ret = new WSDLPortInfo(this, this.definition, this.service, port, binding, binding.getPortType(), this.wsdlSchemas);
            this.portNameToPortInfo.put(portName, ret);

            return ret;
        }
        catch (SchemaException ce) {
            throw new RuntimeWrappedException(ce);
        }
    }

    public synchronized WSDLSchemas getWSDLSchemas() {
        return this.wsdlSchemas;
    }

    public synchronized javax.wsdl.Definition getDefinition() {
        return this.definition;
    }

}
