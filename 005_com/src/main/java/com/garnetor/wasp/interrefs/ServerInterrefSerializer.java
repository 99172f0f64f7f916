/*
 * Writes a server-side object as an interface reference that a client can later call: objects for
 * which WebServiceHelper returns a WebService go through the inherited client serializer, and all
 * others become a structure holding a service QName, a WSDL address, a registry instance ID and,
 * unless the call context sets wasp.service.NoPTMappingPassing to true, port type QNames.
 * serialize first asks the PortTypeMappingRegistry for a service mapped to the object's class,
 * under the configuration name read from the current ServiceEndpointContext. When a mapping
 * exists, the address and port types come from the WSDLRepository or, if the repository lacks the
 * service, from the current connection and the endpoint's WSDL. Without a mapping,
 * processUnknownInterrefClass derives a service QName and a generator WSDL URL from the call URI
 * and records them in the class cache, the WSDL repository and the mapping registry. ServiceInfo
 * carries those results back to serialize.
 */
package com.garnetor.wasp.interrefs;

import com.garnetor.util.ClassCache;
import com.garnetor.wasp.InterfaceIntrospector;
import com.garnetor.wasp.PortTypeMappingRegistry;
import com.garnetor.wasp.WSDLSchemas;
import com.garnetor.wasp.WSDLServiceInfo;
import com.garnetor.wasp.serialization.SerializationException;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.garnetor.wasp.wsdl.WSDLRepositoryImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.garnetor.webservice.client.WebService;
import org.garnetor.webservice.client.WebServiceHelper;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Server-side Java interface reference serializer. Serializes references to
 * Java service instances.
 *
 * <p>Uses {@link ClientInterrefSerializer} functionality for context independent services.
 * Additionally, adds instance Id, accessor Port Type (coming from {@link InterfaceIntrospector} and
 * {@link PortTypeMappingRegistry}), to XML. This allows client side serializer
 * to initialize client context dependent WebService.
 */
public class ServerInterrefSerializer extends ClientInterrefSerializer {

    /**
     * Overrides client interface ref serializer.
     *
     * @return serialization mechanism
     */
    public String getMechanismType() {
        // Returned in place of the inherited mechanism identifier for references written by this
        // serializer.
        return "ixretia:encser/1.0";
    }

    /**
     * Only registers the object under the current member's schema type; unlike serialize it writes
     * nothing and makes no WebService check.
     */
    public void grabReferences(
        Object data,
        SerializationContext serContext,
        SerializationChain chain)
        throws MessageCreatingException {
        serContext.registerReference(data, serContext.getCurrentMember().getType());
    }

    /**
     * Serialize a complex object.
     *
     * @param objectData service
     * @throws MessageCreatingException XML errors
     */
    public void serialize(
        EncodingTokenWriter out,
        Object objectData,
        int[] arrayPos,
        final SerializationContext serContext,
        final SerializationChain chain)
        throws MessageCreatingException {

        final String namespace;

        // A non-null result sends the object down the inherited client path, which skips the
        // mapping lookup and instance registration below.
        WebService webService = WebServiceHelper.getWebService(objectData);
        if(webService != null) {
            super.serialize(out, objectData, arrayPos, serContext, chain);
        } else {

            // The member is read before entering it because its name and type are needed for the
            // structure start; the returned state must be handed to leave once the structure ends.
            Member member = serContext.getCurrentMember();
            SchemaContext.State inStructure = serContext.enterCurrentMember();
            serContext.nextSchemaConstruct();

            // With use 1 the child elements are qualified by the fixed interface namespace; any
            // other use writes them with a null namespace.
            if (getUse() == 1) {
                namespace = "http://garnetor.com/interface";
            }
            else {
                namespace = null;
            }

            // wsc is dereferenced right away, so this path needs an endpoint context, whereas
            // getPortTypeMappingRegistryConfigName returns null without one.
            CallContext context = Current.getCallContext();
            ServiceEndpointContext wsc = Current.getServiceEndpointContext();
            Map wsContext = wsc.getContextData();


            PortTypeMappingRegistry ptMappingRegistry = (PortTypeMappingRegistry)Context.getInstance("com.garnetor.wasp.PortTypeMappingRegistry");


            String ptMappingRegistryConfigName = getPortTypeMappingRegistryConfigName();
            // in case wasp.service.NoPTMappingPassing is set, we do not pass any PTM mapping information, only Service QName
            // and WSDL URL
            Boolean noPTMPassingObject = (Boolean) context.getContextData().get("wasp.service.NoPTMappingPassing");
            // Only an explicit Boolean true disables passing; a missing entry or false keeps port
            // types in the output.
            boolean noPTMPassing = (noPTMPassingObject != null && noPTMPassingObject.booleanValue());
            String address = null;
            String instID = null;



            // ok lets' check if mapping exists
            QName serviceQName = ptMappingRegistry.getServiceForClass(ptMappingRegistryConfigName, objectData.getClass());

            // service qname, full service information
            List portTypeQNames = null;
            // A mapped class reuses an existing service description instead of generating one.
            if (serviceQName != null) {
                // Mapping for given object class exists!
                WSDLRepository wsdlRepo = (WSDLRepository) Context.getInstance("org.garnetor.wasp.wsdl.WSDLRepository");

                // tries to find corresponding service in the repository
                WSDLRepository.ServiceInfo repoService = wsdlRepo.findService(serviceQName);

                SOAPServiceInfo serviceInfo = null;
                if (repoService != null) {

                    Definition wsdl = repoService.getDefinition();
                    // The WSDL document's base URI becomes the wsdl element written to the client.
                    address = wsdl.getDocumentBaseURI();

                    // With passing disabled serviceInfo stays null, so no port types are
                    // collected, but the service QName and address are still written.
                    if (!noPTMPassing) {
                        Service wsdlService = repoService.getService();
                        try {
                            //go for it!
                            serviceInfo = new WSDLServiceInfo(wsdl, wsdlService, new WSDLSchemas(wsdl));
                        } catch (SchemaException e) {
                            // Schema errors are rethrown as SerializationException with the schema
                            // error as cause.
                            throw new SerializationException("Exception during creating wsdl service info", e);
                        }
                    }
                } else {
                    //a very weird case?
                    Connection connection = (Connection) context.getContextData().get("wasp.transport.connection");
                    // Without a repository entry the address falls back to the URI of the
                    // connection stored in the call context.
                    URI serviceCallURI = connection.getURI();
                    address = serviceCallURI.toExternalForm();


                    Map serviceInfoMap = (Map) wsContext.get("wasp.service.info.map");
                    // The entry under the null key of wasp.service.info.map is used as is when its
                    // service QName equals the mapped one; otherwise the service is looked up in
                    // the endpoint's WSDL.
                    serviceInfo = (SOAPServiceInfo)serviceInfoMap.get(null);
                    if (!serviceQName.equals(serviceInfo.getServiceQName())) {
                        // the connection and serviceInfo is for another service
                        Definition wsdl = null;
                        try {
                            // A failure loading the endpoint WSDL, or a WSDL without the mapped
                            // service, aborts serialization.
                            ServiceEndpoint serviceEndpoint = Current.getServiceEndpointContext().getServiceEndpoint();
                            wsdl = serviceEndpoint.getWSDL();
                        } catch (Exception e) {
                            throw new SerializationException("couldn't load service wsdl",e);
                        }
                        Service service = wsdl.getService(serviceQName);
                        if (service == null) {
                            throw new SerializationException("No definition found for service " + serviceQName);
                        }

                        //go for it!
                        if (!noPTMPassing) {
                            try {
                                serviceInfo = new WSDLServiceInfo(wsdl, service, new WSDLSchemas(wsdl));
                            } catch (SchemaException e) {
                                throw new SerializationException("Exception during creating wsdl service info", e);
                            }
                        }
                    }
                }

                // Port type QNames are collected in port order, so two ports sharing a port type
                // add it twice; a service with no ports leaves the list null and no mapping
                // section is written.
                if (!noPTMPassing && serviceInfo != null) {
                    // retrieve port types for given service
                    SOAPPortInfo[] portInfos = serviceInfo.getPortInfos();
                    if (portInfos.length > 0) {
                        portTypeQNames = new ArrayList(portInfos.length);
                        for (int i = 0; i < portInfos.length; i++) {
                            portTypeQNames.add(portInfos[i].getPortTypeQName());
                        }
                    }

                }
            } else {
                // map does not exist, we need to create WSDL on the fly
                ServiceInfo si = processUnknownInterrefClass(ptMappingRegistryConfigName, objectData.getClass(), null);
                if (si == null) throw new SerializationException("No service found for class " + objectData.getClass().getName());
                // The generated service replaces the lookup results; port types are taken only
                // when passing is enabled.
                serviceQName = si.getServiceQName();
                address = si.getWSDLUrl();
                if (!noPTMPassing) portTypeQNames = si.getPortTypeQNames();


            }


            // registers web service object instance
            WSRegistry registry = (WSRegistry) wsc.getContextData().get("core.ws_registry");


            // An ID the registry already holds for this object is reused; only when none exists is
            // the object registered, with false as the second argument.
            instID = registry.getServiceInstanceId(objectData);
            if (instID == null) {
                instID = registry.registerService(objectData, false);
            }

            // use the member's schema type name, falling back to the generic interref type
            // serialize
            QName typeQName;
            if (member.getType() != null && member.getType().getName() != null) typeQName = member.getType().getName();
            else typeQName = Interrefs.IREF_TYPE_QNAME;
            // Children are written in a fixed order: service, wsdl, instanceID when present, then
            // the port type mapping when port types were gathered.
            out.writeStructureStart(member.getName(), typeQName, arrayPos, null);
            {
                // service QName
                out.writeQName(new QName(namespace, "service"), null, serviceQName, null, null);
                // wsdl
                out.writePrimitive(new QName(namespace, "wsdl"), null, address, null, null);
                // instance id
                if (instID != null) out.writePrimitive(new QName(namespace, "instanceID"), null, instID, null, null);

                if (portTypeQNames != null) serializePTMappingInformation(out, serContext, portTypeQNames, namespace);
            }
            out.writeStructureEnd();
            // Restores the schema state saved by enterCurrentMember; it is reached only when
            // nothing above throws.
            serContext.leave(inStructure);
        }
    }

    /**
     * Method is intended to return port type mapping configuration name.
     *
     * @return Name (identifier) of PortTypeMapping configuration of the service, the serialization is taking place in
     */
    protected String getPortTypeMappingRegistryConfigName() {
        // Returns null when there is no endpoint context or its data lacks
        // wasp.JavaAdaptor.PortTypeMappingRegistryConfig; the value keys both the lookup in
        // serialize and the new mappings in processUnknownInterrefClass.
        ServiceEndpointContext wsc = Current.getServiceEndpointContext();
        if (wsc == null) return null;
        Map context = wsc.getContextData();
        return (String) context.get("wasp.JavaAdaptor.PortTypeMappingRegistryConfig");
    }

    /**
     * Registers a generated service and its port types for a class without an existing mapping.
     */
    public static ServiceInfo processUnknownInterrefClass(String ptmRepoConfig, Class clazz, URI sURI) throws MessageCreatingException {

        CallContext context = Current.getCallContext();

        // A non-null sURI replaces the transport URI; its external form namespaces the service and
        // port type QNames and is passed to the generator as serviceURI.
        URI serviceCallURI = sURI;
        if (serviceCallURI == null) {
            serviceCallURI = ((Connection) context.getContextData().get("wasp.transport.connection")).getURI();
        }
        String serviceURI = serviceCallURI.toExternalForm();

        String clazzName = clazz.getName();

        String clazzUID = ClassHelper.getClassUID(clazz);
        // Dollar signs become underscores so the UID can act as the service QName's local part,
        // for example a UID a$b gives a_b.
        String convertedClazzUID = clazzUID.replace('$', '_');

        ServiceInfo ret = new ServiceInfo();

        // The check runs before anything is registered, so rejecting an interface leaves the class
        // cache and repositories untouched.
        if (clazz.isInterface()) {
            throw new MessageCreatingException("Unable to process interface classes!");
        }

        //1. create service qname
        QName serviceQName = new QName(serviceURI, convertedClazzUID);
        ret.setServiceQName(serviceQName);
        //2. create wsdl url with class name as param
        Endpoint endpoint = new Endpoint(serviceCallURI);
        endpoint.setLocation("/internal/java/wsdlGenerator/");
        endpoint.setParameter("class", clazzName);
        endpoint.setParameter("serviceURI", serviceURI);
        String protocol = (String)context.getContextData().get("wasp.xml.protocol");
        if (protocol != null) {
            endpoint.setParameter("protocol", protocol);
        }
        ret.setWSDLUrl(endpoint.toExternalForm());

        // Classes are cached under the service URI, a colon and space, then the class name, so the
        // same class is entered separately for each service URI.
        ClassCache.setClassForName(serviceURI + ": " + clazzName, clazz);
        Class[] interfaces = InterfaceIntrospector.getExportInterfaces(clazz);

        List portTypeQNames = new ArrayList(5);

        PortTypeMappingRegistry ptmr = (PortTypeMappingRegistry) Context.getInstance("com.garnetor.wasp.PortTypeMappingRegistry");
        WSDLRepository wsdlR = (WSDLRepository) Context.getInstance("org.garnetor.wasp.wsdl.WSDLRepository");
        // _registerService and _registerPort are called through WSDLRepositoryImpl, so any other
        // repository implementation ends with an unchecked exception.
        if (!(wsdlR instanceof WSDLRepositoryImpl))  throw new RuntimeException("Unknown WSDLRepository implementation!");

        //register service to repository
        ((WSDLRepositoryImpl) wsdlR)._registerService(ret.getWSDLUrl(), serviceQName);

        // Records the class against the generated service under ptmRepoConfig, the same
        // configuration name serialize passes to getServiceForClass.
        ptmr.setImplementationMapping(ptmRepoConfig, clazz, ret.getServiceQName());

        for (int i = 0; i < interfaces.length; i++) {
            String cName = interfaces[i].getName();
            ClassCache.setClassForName(serviceURI + ": " + cName, interfaces[i]);
            String cUID = ClassHelper.getClassUID(interfaces[i]);
            // Each exported interface gets a port type whose namespace is the service URI, a slash
            // and the interface UID, with the unconverted UID as local part; service URI S and UID
            // U give namespace S/U and local part U.
            QName ptQName = new QName(serviceURI + "/" + cUID, cUID);
            portTypeQNames.add(ptQName);

            //register portType to repository
            ((WSDLRepositoryImpl) wsdlR)._registerPort(ret.getWSDLUrl(), serviceQName, cUID, ptQName);

            // Maps the port type back to its interface under the same configuration.
            ptmr.setInterfaceMapping(ptmRepoConfig, ptQName, interfaces[i]);
        }
        ret.setPortTypeQNames(portTypeQNames);

        return ret;
    }

    /**
     * Holder for the results of processUnknownInterrefClass; the list given to the constructor or
     * setter is stored by reference, not copied.
     */
    public static class ServiceInfo {

        private QName serviceQName;

        private String wsdlUrl;

        private List portTypeQNames;

        public ServiceInfo(){}

        public ServiceInfo(QName serviceQName, String wsdlUrl, List portTypeQNames) {
            this.serviceQName = serviceQName;
            this.wsdlUrl = wsdlUrl;
            this.portTypeQNames = portTypeQNames;
        }

        public QName getServiceQName() {
            return serviceQName;
        }

        public void setServiceQName(QName serviceQName) {
            this.serviceQName = serviceQName;
        }

        public String getWSDLUrl() {
            return wsdlUrl;
        }

        public void setWSDLUrl(String wsdlUrl) {
            this.wsdlUrl = wsdlUrl;
        }

        public List getPortTypeQNames() {
            return portTypeQNames;
        }

        public void setPortTypeQNames(List portTypeQNames) {
            this.portTypeQNames = portTypeQNames;
        }

    }

}
