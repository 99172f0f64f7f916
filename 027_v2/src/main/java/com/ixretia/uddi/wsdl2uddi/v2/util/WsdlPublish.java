/*
 * Reconciles a WSDL mapping configuration with the WSDL definition it refers to, then hands the
 * unregistered entries to translators for registration. prepareWsdlDetail loads the definition and
 * walks port types, bindings and services in that order, ports within each service. Each walk
 * rejects mapping entries that the WSDL lacks and appends entries for WSDL elements that the
 * mapping omits, choosing a publishing method for them. assignWsdlTypes must run after that
 * preparation on the same mapping: it reads the lists without null checks and passes each entry
 * that has no UDDI key yet to the matching translator.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Port;
import javax.xml.namespace.QName;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Binding;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Bindings;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypes;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Ports;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Services;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlMapping;

abstract class WsdlPublish extends WsdlApiNode {
    /**
     * Loads the definition before the mapping is prepared, because every later lookup
     * (getPortType, getBinding, getService and the getDocumentBaseURI in error messages) reads the
     * definition set here.
     */
    protected synchronized void prepareWsdlDetail(WsdlDetail wsdlDetail) throws UDDIException {
        definition = initDefinition(wsdlDetail.getWsdl());
        prepareWsdlTypes(wsdlDetail.getWsdlMapping());
    }

    /**
     * Does nothing when the mapping is null. Each container is created when absent before its
     * prepare step, so the later steps and assignWsdlTypes can always reach a list. Parameter
     * errors from the mapping setters come out as UDDIException.
     */
    private void prepareWsdlTypes(WsdlMapping wsdlMapping) throws UDDIException {
        try {
            // set default of each namespaces, if necesary
            if (wsdlMapping != null) {
                // Container creation is repeated inside prepareWsdlPortTypes, so that method also
                // works when called on its own.
                if (wsdlMapping.getPortTypes() == null) {
                    wsdlMapping.setPortTypes(new PortTypes());
                }
                if (wsdlMapping.getPortTypes().getPortTypeArrayList() == null) {
                    wsdlMapping.getPortTypes().setPortTypeArrayList(new PortTypeArrayList());
                }
                // Port types are reconciled first, then bindings, then services; each step only
                // adds to its own list.
                prepareWsdlPortTypes(wsdlMapping);

                if (wsdlMapping.getBindings() == null) {
                    wsdlMapping.setBindings(new Bindings());
                }
                if (wsdlMapping.getBindings().getBindingArrayList() == null) {
                    wsdlMapping.getBindings().setBindingArrayList(new BindingArrayList());
                }
                prepareWsdlBindings(wsdlMapping);

                if (wsdlMapping.getServices() == null) {
                    wsdlMapping.setServices(new Services());
                }
                if (wsdlMapping.getServices().getServiceArrayList() == null) {
                    wsdlMapping.getServices().setServiceArrayList(new ServiceArrayList());
                }
                prepareWsdlServices(wsdlMapping);
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Each portType has publishingMethod.
     */
    private void prepareWsdlPortTypes(WsdlMapping wsdlMapping) throws UDDIException {
        // For example, if the mapping lists only port type {ns}A and the WSDL defines {ns}A and
        // {ns}B, A is checked and taken off the working map and B is appended with a chosen
        // publishing method.
        try {
            // copy origin portTypes into map for detection of undefined remain
            // portTypes
            Map original = new WeakHashMap();
            // The working copy is filled from the definition's port types. The removals below
            // assume it is keyed by QName, as the lookup in assignPortTypes is too.
            original.putAll(getPortTypes());

            // ensure that there exists portType's arraylist
            if (wsdlMapping.getPortTypes() == null) {
                wsdlMapping.setPortTypes(new PortTypes());
            }
            if (wsdlMapping.getPortTypes().getPortTypeArrayList() == null) {
                wsdlMapping.getPortTypes().setPortTypeArrayList(new PortTypeArrayList());
            }

            // iterate over configured portTypes
            PortTypeArrayList portTypeArrayList = wsdlMapping.getPortTypes().getPortTypeArrayList();
            // A null iterator is treated as an empty list, so every WSDL port type is then added
            // as undefined.
            PortTypeArrayListIterator iterator = portTypeArrayList.portTypeArrayListIterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    PortType portType = iterator.next();
                    // The mapping names a port type by namespace and local name; both parts must
                    // match the WSDL QName exactly.
                    QName qName = new QName(portType.getNamespace(), portType.getName());
                    javax.wsdl.PortType wsdlPortType = getPortType(qName);
                    // if mapping portType does not exist in the origin, exception
                    // is thrown
                    if (wsdlPortType == null) {
                        // The message carries the QName text and the WSDL document URI, and the
                        // first unknown entry stops the whole preparation.
                        String tempQName = new QName(portType.getNamespace(), portType.getName()).toString();
                        String tempURI = getDefinition().getDocumentBaseURI();
                        throw new UDDIException(Wsdl2uddiV2ResourceBundle.getString("ERROR_30013_Invalid_portType_mapping_P2", new String[] {
                                tempQName, tempURI}));
                    } else {
                        // remove portType in map. It will be used for undefined
                        // portTypes
                        original.remove(qName);
                    }
                }
            }
            // create portType for undefined resources
            if (original.size() != 0) {
                // Whatever is left is in the WSDL but not in the mapping. Adding happens only
                // after the configured list has been fully read, so the new entries are never
                // checked against the WSDL again.
                Collection values = original.values();
                Iterator iter = values.iterator();
                while (iter.hasNext()) {
                    javax.wsdl.PortType wsdlPortType = ((javax.wsdl.PortType) iter.next());
                    PortType portType = new PortType();
                    portType.setName(wsdlPortType.getQName().getLocalPart());
                    portType.setNamespace(wsdlPortType.getQName().getNamespaceURI());

                    // Publishing method precedence for added port types: the portTypes element's
                    // method, then the mapping-wide method, then reuse.
                    if (wsdlMapping.getPortTypes() != null && wsdlMapping.getPortTypes().getPublishingMethod() != null) {
                        portType.setPublishingMethod(wsdlMapping.getPortTypes().getPublishingMethod());
                    }
                    // set publishingMethod with value of /wsdlDetail/wsdlMapping/@publishingMethod,
                    // if portTypes' publishingMethod is null
                    else if (wsdlMapping.getPublishingMethod() != null) {
                        portType.setPublishingMethod(wsdlMapping.getPublishingMethod());
                    }
                    // default portType's publishinfMethod value is reuse
                    else {
                        portType.setPublishingMethod(PublishingMethod.reuse);
                    }
                    // Appending to the caller's list means the mapping itself now lists every WSDL
                    // port type, which assignPortTypes relies on.
                    portTypeArrayList.add(portType);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Same reconciliation as for port types, applied to bindings, with its own error key for a
     * binding named in the mapping but absent from the WSDL.
     */
    private void prepareWsdlBindings(WsdlMapping wsdlMapping) throws UDDIException {
        try {
            // copy origin Bindings into map for detection of undefined remain
            // bindings
            Map original = new WeakHashMap();
            // Keys are expected to be QNames, since configured bindings are removed by QName
            // below.
            original.putAll(getBindings());

            if (wsdlMapping.getBindings() == null) {
                wsdlMapping.setBindings(new Bindings());
            }
            if (wsdlMapping.getBindings().getBindingArrayList() == null) {
                wsdlMapping.getBindings().setBindingArrayList(new BindingArrayList());
            }

            // iterate over configured bindings
            BindingArrayList bindingArrayList = wsdlMapping.getBindings().getBindingArrayList();
            BindingArrayListIterator iterator = bindingArrayList.bindingArrayListIterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    Binding binding = iterator.next();
                    QName qName = new QName(binding.getNamespace(), binding.getName());
                    // Lookup uses the exact namespace and local name given in the mapping entry.
                    javax.wsdl.Binding wsdlBinding = getBinding(qName);

                    // if mapping binding does not exist in the origin, exception
                    // is thrown
                    if (wsdlBinding == null) {
                        String tempQName = new QName(binding.getNamespace(), binding.getName()).toString();
                        String tempURI = getDefinition().getDocumentBaseURI();
                        // The first binding missing from the WSDL aborts preparation with its
                        // QName and the document URI.
                        throw new UDDIException(Wsdl2uddiV2ResourceBundle.getString("ERROR_30014_Invalid_binding_mapping_P2", new String[] {
                                tempQName, tempURI}));
                    } else {
                        // remove binding in map. It will be used for undefined
                        // bindings
                        original.remove(qName);
                    }
                }
            }
            // create binding for undefined resources
            if (original.size() != 0) {
                // The remaining entries are WSDL bindings the mapping does not mention; each
                // becomes a new mapping entry.
                Collection values = original.values();
                Iterator iter = values.iterator();
                while (iter.hasNext()) {
                    javax.wsdl.Binding wsdlBinding = (javax.wsdl.Binding) iter.next();
                    Binding binding = new Binding();
                    binding.setName(wsdlBinding.getQName().getLocalPart());
                    binding.setNamespace(wsdlBinding.getQName().getNamespaceURI());

                    // set publishingMethod with value of /wsdlDetail/wsdlMapping/@publishingMethod,
                    // if bindings' publishingMethod is null
                    if (wsdlMapping.getBindings() != null && wsdlMapping.getBindings().getPublishingMethod() != null) {
                        binding.setPublishingMethod(wsdlMapping.getBindings().getPublishingMethod());
                    } else if (wsdlMapping.getPublishingMethod() != null) {
                        binding.setPublishingMethod(wsdlMapping.getPublishingMethod());
                    }
                    // default bindings' publishinfMethod value is reuse
                    else {
                        binding.setPublishingMethod(PublishingMethod.reuse);
                    }

                    bindingArrayList.add(binding);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Reconciles services like port types and bindings, and also reconciles the ports of each
     * service: configured services go through prepareWsdlPorts, while added services get one port
     * entry per WSDL port.
     */
    private void prepareWsdlServices(WsdlMapping wsdlMapping) throws UDDIException {
        try {
            // copy origin services into map for detection of undefined remain
            // services
            Map original = new WeakHashMap();
            // Working copy of the definition's services, keyed by QName as the removals below
            // expect.
            original.putAll(getServices());

            if (wsdlMapping.getServices() == null) {
                wsdlMapping.setServices(new Services());
            }
            if (wsdlMapping.getServices().getServiceArrayList() == null) {
                wsdlMapping.getServices().setServiceArrayList(new ServiceArrayList());
            }

            // iterate over configured services
            ServiceArrayList serviceArrayList = wsdlMapping.getServices().getServiceArrayList();
            ServiceArrayListIterator iterator = serviceArrayList.serviceArrayListIterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    Service service = iterator.next();
                    QName qName = new QName(service.getNamespace(), service.getName());
                    javax.wsdl.Service wsdlService = getService(qName);

                    // if mapping service does not exist in the origin, exception
                    // is thrown
                    if (wsdlService == null) {
                        String tempQName = new QName(service.getNamespace(), service.getName()).toString();
                        String tempURI = getDefinition().getDocumentBaseURI();
                        // An unknown service aborts before its ports are examined.
                        throw new UDDIException(Wsdl2uddiV2ResourceBundle.getString("ERROR_30015_Invalid_service_mapping_P2", new String[] {
                                tempQName, tempURI}));
                    } else {
                        // remove service in map. It will be used for undefined
                        // services
                        original.remove(qName);
                    }

                    // handle ports
                    if (service.getPorts() == null) {
                        // Empty port containers are created so prepareWsdlPorts always receives a
                        // list it can append to.
                        service.setPorts(new Ports());
                    }
                    if (service.getPorts().getPortArrayList() == null) {
                        service.getPorts().setPortArrayList(new PortArrayList());
                    }
                    // wsdlService is non-null here, since the null case threw above.
                    prepareWsdlPorts(wsdlService, service.getPorts().getPortArrayList());
                }
            }

            // create service for undefined resources
            if (original.size() != 0) {
                // Services left in the map exist only in the WSDL; each gets a new entry with its
                // ports filled in below.
                Collection values = original.values();
                Iterator iter = values.iterator();
                while (iter.hasNext()) {
                    javax.wsdl.Service wsdlService = (javax.wsdl.Service) iter.next();
                    Service service = new Service();
                    service.setName(wsdlService.getQName().getLocalPart());
                    service.setNamespace(wsdlService.getQName().getNamespaceURI());

                    // set publishingMethod with value of /wsdlDetail/wsdlMapping/@publishingMethod,
                    // if services' publishingMethod is null
                    if (wsdlMapping.getServices() != null && wsdlMapping.getServices().getPublishingMethod() != null) {
                        service.setPublishingMethod(wsdlMapping.getServices().getPublishingMethod());
                    } else if (wsdlMapping.getPublishingMethod() != null) {
                        service.setPublishingMethod(wsdlMapping.getPublishingMethod());
                    }
                    // default service's publishinfMethod value is reuse
                    else {
                        service.setPublishingMethod(PublishingMethod.reuse);
                    }

                    // create a port for each port of the service
                    Map portMap = wsdlService.getPorts();
                    if (portMap != null) {
                        Collection ports = portMap.values();
                        Iterator portIterator = ports.iterator();
                        // iterate over ports
                        while (portIterator.hasNext()) {
                            Port wsdlPort = (Port) portIterator.next();
                            org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port port = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port();
                            port.setName(wsdlPort.getName());

                            // The Ports container is created once, on the first port, and reused
                            // for the rest of the service's ports.
                            if (service.getPorts() == null) {
                                service.setPorts(new Ports());
                            }
                            // set publishingMethod of the port according priority by
                            // service's publishinfMethod
                            if (service.getPorts().getPublishingMethod() != null) {
                                port.setPublishingMethod(service.getPorts().getPublishingMethod());
                            } else if (service.getPublishingMethod() != null) {
                                port.setPublishingMethod(service.getPublishingMethod());
                            } else if (wsdlMapping.getPublishingMethod() != null) {
                                port.setPublishingMethod(wsdlMapping.getPublishingMethod());
                            } else {
                                port.setPublishingMethod(PublishingMethod.reuse);
                            }
                            // Ports are added through addPort here, not by appending to a
                            // PortArrayList as prepareWsdlPorts does.
                            service.getPorts().addPort(port);
                        }
                    }
                    // The service is appended only after its ports are complete.
                    serviceArrayList.add(service);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Ports are matched by plain local name within one WSDL service, not by QName, and the working
     * map is keyed by port name to match.
     */
    private void prepareWsdlPorts(javax.wsdl.Service service, PortArrayList portArrayList) throws UDDIException {
        try {
            // copy origin Ports into map for detection of undefined remain
            // ports
            Map original = new WeakHashMap();
            original.putAll(service.getPorts());

            PortArrayListIterator iterator = portArrayList.portArrayListIterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port port = iterator.next();
                    // Looks up the port on the given WSDL service only, so a port name valid in
                    // another service still fails here.
                    Port wsdlPort = service.getPort(port.getName());

                    // if mapping port does not exist in the origin, exception
                    // is thrown
                    if (wsdlPort == null) {
                        // The error message carries the port name and the document URI, not the
                        // service name.
                        throw new UDDIException(Wsdl2uddiV2ResourceBundle.getString("ERROR_30016_Invalid_port_mapping_P2", new String[] {
                                port.getName(), getDefinition().getDocumentBaseURI()}));
                    } else {
                        // remove port in map. It will be used for undefined
                        // ports
                        original.remove(port.getName());
                    }
                }
            }

            // create port for undefined resources
            if (original.size() != 0) {
                // Ports that are in the WSDL service but not in the mapping are appended.
                Collection values = original.values();
                Iterator iter = values.iterator();
                while (iter.hasNext()) {
                    Port wsdlPort = (Port) iter.next();
                    org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port port = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port();
                    port.setName(wsdlPort.getName());
                    // Added ports of a configured service always get create, with no precedence
                    // chain, unlike ports of services added wholesale, which inherit as shown in
                    // prepareWsdlServices.
                    port.setPublishingMethod(PublishingMethod.create);
                    portArrayList.add(port);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Requires a mapping already passed through prepareWsdlDetail: the port type, binding and
     * service lists are read without null checks. Order matters as shown: port types, then
     * bindings, then services, each with a translator obtained from the same inquiry and publish
     * clients.
     */
    protected synchronized void assignWsdlTypes(WsdlMapping wsdlMapping, Inquire inquiry_portType,
            Publish publication_portType, WsdlTypeHolder wsdl2uddiMapping, String authInfo) throws UDDIException {

                // assign undefined portTypes
                PortTypeTranslator portTypeTranslator = PortTypeTranslator.getReference(inquiry_portType,
                        publication_portType);
                // Every port type, configured or added during preparation, is visited;
                // assignPortTypes skips those that already carry a key.
                assignPortTypes(wsdlMapping.getPortTypes().getPortTypeArrayList(), portTypeTranslator,
                        wsdl2uddiMapping, authInfo);

                // assign undefined bindings
                BindingTranslator bindingTranslator = BindingTranslator.getReference(inquiry_portType,
                        publication_portType);
                assignBindings(wsdlMapping.getBindings().getBindingArrayList(), bindingTranslator,
                        wsdl2uddiMapping, authInfo);

                // assign undefined services
                ServiceTranslator serviceTranslator = ServiceTranslator.getReference(inquiry_portType,
                        publication_portType);
                assignServices(wsdlMapping.getServices().getServiceArrayList(), serviceTranslator,
                        wsdl2uddiMapping, authInfo);
            }

    private void assignPortTypes(PortTypeArrayList portTypeArrayList, PortTypeTranslator portTypelTranslator,
            WsdlTypeHolder wsdl2uddiMapping, String authInfo) throws UDDIException {

                // The list is not null-checked, unlike the binding and service lists below.
                PortTypeArrayListIterator iterator = portTypeArrayList.portTypeArrayListIterator();
                while (iterator.hasNext()) {
                    PortType portType = iterator.next();
                    // An entry that already has a tModelKey is left as it is, so only unregistered
                    // port types reach the translator.
                    if (portType.getTModelKey() == null) {
                        QName qName = new QName(portType.getNamespace(), portType.getName());
                        // The WSDL element is fetched by the entry's QName. Preparation guarantees
                        // that each entry exists in the definition, so the translator gets a real
                        // port type.
                        portTypelTranslator.assign(wsdl2uddiMapping, authInfo,
                                (javax.wsdl.PortType) getPortTypes().get(qName), portType);
                    }
                }
            }

    private void assignBindings(BindingArrayList bindingArrayList, BindingTranslator bindingTranslator,
            WsdlTypeHolder wsdl2uddiMapping, String authInfo) throws UDDIException {

                // The binding list may be null here, in which case no binding is handed to the
                // translator.
                Map original = new WeakHashMap();
                original.putAll(getBindings());

                if (bindingArrayList != null) {
                    BindingArrayListIterator iterator = bindingArrayList.bindingArrayListIterator();

                    while (iterator.hasNext()) {
                        Binding binding = iterator.next();
                        // Only bindings without a tModelKey are sent to the translator.
                        if (binding.getTModelKey() == null) {
                            QName qName = new QName(binding.getNamespace(), binding.getName());
                            // The WSDL binding is fetched by QName from the same definition that
                            // preparation checked against.
                            bindingTranslator.assign(wsdl2uddiMapping, authInfo,
                                    (javax.wsdl.Binding) getBindings().get(qName), binding);
                        }
                    }
                }
            }

    private void assignServices(ServiceArrayList serviceArrayList, ServiceTranslator serviceTranslator,
            WsdlTypeHolder wsdl2uddiMapping, String authInfo) throws UDDIException {

                // A null service list is skipped, so no service is handed to the translator.
                if (serviceArrayList != null) {
                    ServiceArrayListIterator iterator = serviceArrayList.serviceArrayListIterator();

                    while (iterator.hasNext()) {
                        Service service = iterator.next();
                        // A service is passed on only when its serviceKey is unset; its ports are
                        // not examined here.
                        if (service.getServiceKey() == null) {
                            QName qName = new QName(service.getNamespace(), service.getName());
                            // The WSDL service passed along is the one preparation matched, found
                            // by the entry's namespace and name.
                            serviceTranslator.assign(wsdl2uddiMapping, authInfo,
                                    (javax.wsdl.Service) getServices().get(qName), service);
                        }

                    }
                }
            }
}
