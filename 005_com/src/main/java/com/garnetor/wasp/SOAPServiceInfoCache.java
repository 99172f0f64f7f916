/*
 * Static helpers turn a WSDL Definition into arrays of info objects: one WSDLServiceInfo per
 * service, or one WSDLPortInfo per binding or per port type, gathered through WSDLUtil's flat
 * lookups. The endpoint variants first fetch the Definition from the WSDLRepository in the
 * Context, passing transport properties through, then reuse getServices. All objects built in one
 * call share a single WSDLSchemas made for that Definition. No state is kept between calls, and
 * destroy does nothing.
 */
package com.garnetor.wasp;

import com.garnetor.wsdl.util.WSDLUtil;

import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.garnetor.xml.schema.SchemaException;
import org.xml.sax.SAXException;

/**
 * Non-instantiable helper building SOAPServiceInfo and SOAPPortInfo objects from WSDL definitions.
 */
public final class SOAPServiceInfoCache {

    private SOAPServiceInfoCache() {
        super();
    }

    public static void destroy() {
    }

    public static SOAPServiceInfo[] getServiceInfos(String wsdlEndpoint) throws Exception {
        // Null transport properties are passed through to the repository and the schemas.
        return getServiceInfos(wsdlEndpoint,null);
    }

    public static SOAPServiceInfo[] getServiceInfos(Definition definition) throws Exception {
        return getServices(definition);
    }

    public static SOAPServiceInfo[] getServiceInfos(String wsdlEndpoint, Map transportProps)
        throws Exception {
        SOAPServiceInfo[] retval;
        try {
            WSDLRepository wsdlRepo =
                (WSDLRepository) Context.getInstance(WSDLRepository.class);
            // Only a SAXException is rewrapped below, as a WSDLException with code "OTHER_ERROR".
            // Any other exception propagates unchanged.
            Definition definition = wsdlRepo.getDefinition(wsdlEndpoint, false, transportProps);
            retval=getServices(definition, transportProps);
        } catch (SAXException e) {
            throw new WSDLException("OTHER_ERROR", "SAXException", e);
        }
        return retval;
    }

    public static SOAPServiceInfo[] getServices(Definition definition) throws SchemaException {
        return getServices(definition,null);
    }

    public static SOAPServiceInfo[] getServices(Definition definition, Map transportProps) throws SchemaException {
        // The array is sized from the map and filled in the order the map's values iterate, so
        // that order fixes the element order.
        Map services = WSDLUtil.flatGetServices(definition);
        SOAPServiceInfo[] ret = new SOAPServiceInfo[services.size()];

        int count = 0;
        Service service;
        // One WSDLSchemas with the transport properties serves every service info of this call.
        WSDLSchemas wsdlSchemas = new WSDLSchemas(definition,transportProps);
        for (Iterator i = services.values().iterator(); i.hasNext();) {
            service = (Service) i.next();
            ret[count++] = new WSDLServiceInfo(definition, service, wsdlSchemas);
        }

        return ret;
    }

    public static SOAPPortInfo[] getBindings(Definition definition) throws SchemaException {
        Map bindings = WSDLUtil.flatGetBindings(definition);
        SOAPPortInfo[] ret = new SOAPPortInfo[bindings.size()];

        int count = 0;
        Binding binding;
        // Built without transport properties, unlike getServices.
        WSDLSchemas wsdlSchemas = new WSDLSchemas(definition);
        for (Iterator i = bindings.values().iterator(); i.hasNext();) {
            binding = (Binding) i.next();
            // Only the binding, its port type, the definition and the schemas are supplied, and
            // the other arguments are null.
            ret[count++] =
                new WSDLPortInfo(null, definition, null, null, binding, binding.getPortType(), wsdlSchemas);
        }

        return ret;
    }

    public static SOAPPortInfo[] getPortTypes(Definition definition) throws SchemaException {
        Map portTypes = WSDLUtil.flatGetPortTypes(definition);
        SOAPPortInfo[] ret = new SOAPPortInfo[portTypes.size()];

        int count = 0;
        PortType portType;
        WSDLSchemas wsdlSchemas = new WSDLSchemas(definition);
        for (Iterator i = portTypes.values().iterator(); i.hasNext();) {
            portType = (PortType) i.next();
            // Here even the binding is null, so each info carries just its port type.
            ret[count++] = new WSDLPortInfo(null, definition, null, null, null, portType, wsdlSchemas);
        }

        return ret;
    }
}
