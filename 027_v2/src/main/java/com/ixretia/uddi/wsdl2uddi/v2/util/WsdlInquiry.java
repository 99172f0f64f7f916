package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayList;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfos;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

/**
 * Holds logic for WSDL inquires. 
 */
abstract class WsdlInquiry extends WsdlApiNode {
    
    /**
     * Translates (reads) wsdl:types from UDDI to WSDL 1.1 structure
     *
     * @param inquiry_portType     inquiry client stub
     * @param publication_portType publication client stub
     * @param wsdl2uddiMapping
     * @param authInfo             authentication token
     *
     * @throws UDDIException thrown if something is wrong
     */
    protected synchronized void assignWsdlTypes(Inquire inquiry_portType,
                                                Publish publication_portType,
                                                WsdlTypeHolder wsdl2uddiMapping,
                                                String authInfo) throws UDDIException {
        // Port types, bindings and services are translated in this order, the order in which WSDL
        // elements refer to each other: a binding names a port type, and a service's ports name
        // bindings.
        PortTypeTranslator portTypeTranslator = PortTypeTranslator.getReference(inquiry_portType,
                                                                                publication_portType);
        assignPortTypes(portTypeTranslator,
                        wsdl2uddiMapping,
                        authInfo);

        BindingTranslator bindingTranslator = BindingTranslator.getReference(inquiry_portType,
                                                                             publication_portType);
        assignBindings(bindingTranslator,
                       wsdl2uddiMapping,
                       authInfo);

        ServiceTranslator serviceTranslator = ServiceTranslator.getReference(inquiry_portType,
                                                                             publication_portType);
        assignServices(serviceTranslator,
                       wsdl2uddiMapping,
                       authInfo);
    }

    /**
     * Passes every port type from getPortTypes() to the translator, which fills wsdl2uddiMapping.
     * The iteration order is that of the underlying map.
     */
    private void assignPortTypes(PortTypeTranslator portTypelTranslator,
                                 WsdlTypeHolder wsdl2uddiMapping,
                                 String authInfo) throws UDDIException {
        Collection values = getPortTypes().values();
        for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
            portTypelTranslator.assign(wsdl2uddiMapping,
                                       authInfo,
                                       (PortType) iterator.next());
        }
    }

    private void assignBindings(BindingTranslator bindingTranslator,
                                WsdlTypeHolder wsdl2uddiMapping,
                                String authInfo) throws UDDIException {
        Collection values = getBindings().values();
        for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
            bindingTranslator.assign(wsdl2uddiMapping,
                                     authInfo,
                                     (Binding) iterator.next());
        }
    }

    private void assignServices(ServiceTranslator serviceTranslator,
                                WsdlTypeHolder wsdl2uddiMapping,
                                String authInfo) throws UDDIException {
        Collection values = getServices().values();
        for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
            serviceTranslator.assign(wsdl2uddiMapping,
                                     authInfo,
                                     (Service) iterator.next());
        }
    }

    /**
     * Create wsdl client mapping from wsdl2uddi mapping. The wsdl client mapping 
     * maps WSDL service to web site that publishes the service in UDDI.
     *
     * @param wsdlServiceInfos wsdl client mapping
     * @param wsdl2uddiMapping
     *
     * @throws UDDIException thrown if something is wrong.
     */
    protected void dumpWsdlServiceMapping(WsdlServiceInfos wsdlServiceInfos,
                                          WsdlTypeHolder wsdl2uddiMapping) throws UDDIException {
        try {
            // Own service mappings are dumped before the other service mappings, and both append
            // to the same wsdlServiceInfos. A Service present in both maps therefore yields
            // entries from each. A null map is skipped.
            Map map = wsdl2uddiMapping.getOwnServiceMapping();
            if (map != null) {
                Set set = map.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    dumpWsdlServiceMapping((Service) entry.getKey(),
                                           (WsdlServiceHolder[]) entry.getValue(),
                                           wsdl2uddiMapping,
                                           wsdlServiceInfos);
                }
            }
            map = wsdl2uddiMapping.getServiceMapping();
            if (map != null) {
                Set set = map.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    dumpWsdlServiceMapping((Service) entry.getKey(),
                                           (WsdlServiceHolder[]) entry.getValue(),
                                           wsdl2uddiMapping,
                                           wsdlServiceInfos);
                }
            }
        } catch (InvalidParameterException e) {
            // Wraps InvalidParameterException so callers only handle UDDIException.
            throw new UDDIException(e);
        }
    }

    /**
     * Recognizes if a given UDDI service is a wsdl service.
     *
     * @param businessService UDDI service
     *
     * @return true if the service is a wsdl service, otherwise false
     */
    protected boolean isWsdlService(BusinessService businessService) {
        KeyedReferenceArrayList krList;
        boolean isWsdl = false;

        // A service without a category bag, or with no keyed references, is not a WSDL service.
        krList = businessService.getCategoryBag() == null ? null
                : businessService.getCategoryBag().getKeyedReferenceArrayList();

        if (krList != null) {
            // The iterator is null-checked as well. The loop stops at the first reference that
            // marks the service as a WSDL service.
            for (KeyedReferenceArrayListIterator krIt = krList.keyedReferenceArrayListIterator();
                 krIt != null && krIt.hasNext();) {
                KeyedReference kr = krIt.next();
                // The tModel key is compared ignoring case, but the key value must be exactly
                // "service".
                isWsdl =
                        WsdlTModelConstants.WSDL_ENTITY_TYPE.getTModelKey().equalsIgnoreCase(kr.getTModelKey()) &&
                        "service".equals(kr.getKeyValue());

                if (isWsdl) {
                    break;
                }
            }
        }

        return isWsdl;
    }

    /**
     * Creates wsdl client mapping items from mapping between wsdl serivice and uddi 
     * service. The mapping maps wsdl service to service endpoints that provide the 
     * service.
     *
     * @param serviceInfo      for web service client mapping
     * @param services         WSDL to UDDI mapping to dump
     * @param wsdl2uddiMapping
     * @param wsdlServiceInfos
     *
     * @throws InvalidParameterException thrown if an error occurred
     * @throws UDDIException             thrown if an error occurred
     */
    private void dumpWsdlServiceMapping(Service serviceInfo,
                                        WsdlServiceHolder[] services,
                                        WsdlTypeHolder wsdl2uddiMapping,
                                        WsdlServiceInfos wsdlServiceInfos)
            throws InvalidParameterException,
                   UDDIException {
        // A null array adds nothing, and null holders are skipped. A holder whose business service
        // is not categorized as a WSDL service produces no WsdlServiceInfo.
        if (services != null) {
            for (int i = 0; i < services.length; i++) {
                WsdlServiceHolder wsdlService = services[i];

                if (wsdlService == null) {
                    continue;
                }

                WsdlServiceInfo wsdlServiceInfo = new WsdlServiceInfo();
                if (isWsdlService(wsdlService.getBusinessService())) {
                    wsdlServiceInfo.setName(
                            serviceInfo.getQName().getLocalPart());
                    wsdlServiceInfo.setNamespace(
                            serviceInfo.getQName().getNamespaceURI());
                    wsdlServiceInfo.setServiceKey(
                            wsdlService.getBusinessService().getServiceKey());

                    // Own and other port type mappings are merged for the location lookup. On a
                    // shared port type key the entry from getPortTypeMapping() wins.
                    Map portTypes = safelyJoinMaps(wsdl2uddiMapping.getOwnPortTypeMapping(),
                                                   wsdl2uddiMapping.getPortTypeMapping());

                    dumpWsdlPortMapping(wsdlService,
                                        portTypes,
                                        wsdlServiceInfo);

                    // Added only after the port mapping succeeded. If dumpWsdlPortMapping throws,
                    // this info is never added.
                    wsdlServiceInfos.addWsdlServiceInfo(wsdlServiceInfo);
                }
            }
        }
    }

    /**
     * Always returns a new map, empty when both inputs are null. Entries from map2 overwrite
     * entries from map1 with the same key.
     */
    private Map safelyJoinMaps(Map map1, Map map2) {
        Map resultMap = new HashMap();

        if (map1 != null) {
            resultMap.putAll(map1);
        }
        if (map2 != null) {
            resultMap.putAll(map2);
        }

        return resultMap; 
    }

    /**
     * Creates wsdl client mapping items from mapping between WSDL port and the  
     * service endpoints that provide the port implementation.
     *
     * @param wsdlServiceMapping WSDL service to endpoint mapping
     * @param portTypeMapping    WSDL port type to tModel mapping
     * @param wsdlServiceInfo    for web service client mapping
     *
     * @throws UDDIException thrown if an error occurred
     */
    private void dumpWsdlPortMapping(WsdlServiceHolder wsdlServiceMapping,
                                     Map portTypeMapping,
                                     WsdlServiceInfo wsdlServiceInfo) throws UDDIException {
        try {
            Map map = wsdlServiceMapping.getPortMapping();
            if (map != null) {
                String wsdlLocation = null;
                String previousWsdlLocation = null;

                Iterator portIter = map.entrySet().iterator();
                while (portIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) portIter.next();
                    Port wsdlPort = (Port) entry.getKey();
                    // Each port maps to a BindingTemplateArrayList. Every binding template yields
                    // its own PortInfo carrying the port name, so a port with two templates
                    // appears twice.
                    BindingTemplateArrayList bindingTemplates = (BindingTemplateArrayList) entry.getValue();

                    BindingTemplateArrayListIterator btIter = bindingTemplates.bindingTemplateArrayListIterator();
                    while (btIter.hasNext()) {
                        BindingTemplate bindingTemplate = btIter.next();

                        PortInfo wsdlPortInfo = new PortInfo();
                        wsdlPortInfo.setAccessPoint(bindingTemplate.getAccessPoint());
                        wsdlPortInfo.setBindingKey(bindingTemplate.getBindingKey());
                        wsdlPortInfo.setName(wsdlPort.getName());

                        wsdlServiceInfo.addPortInfo(wsdlPortInfo);
                    }

                    // The location comes from the first tModel mapped to the port's port type.
                    wsdlLocation = getWsdlLocation(portTypeMapping,
                                                   wsdlPort.getBinding().getPortType());
                    if (previousWsdlLocation == null) {
                        previousWsdlLocation = wsdlLocation;
                    }
                    // All ports of one service must resolve to the same WSDL location. For
                    // example, ports at "a.wsdl" and "a.wsdl" pass, but "a.wsdl" followed by
                    // "b.wsdl" raises error 10050 naming the service key.
                    if (previousWsdlLocation != null &&
                        !previousWsdlLocation.equals(wsdlLocation)) {
                        throw new UDDIException(UDDIException.E_unsupported,
                                                Wsdl2uddiV2ResourceBundle.getString("ERROR_30012_Multiple_service_location_P1",
                                                                                    wsdlServiceMapping.getBusinessService().
                                                                                    getServiceKey()));
                    }
                    previousWsdlLocation = wsdlLocation;
                }

                // After the loop this is the last port's location, which the check above has made
                // equal to every earlier one. With no ports, or no resolvable location, no
                // location is set.
                if (wsdlLocation != null) {
                    wsdlServiceInfo.setWsdlLocation(wsdlLocation);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Returns WSDL location for a given WSDL port type from WSDL port type to 
     * tModel mapping.
     *
     * @param portTypeMapping WSDL port type to tModel mapping
     * @param wsdlPortType    portType to find wsdl location for
     * @return WSDL location of the given port type
     */
    private String getWsdlLocation(Map portTypeMapping, PortType wsdlPortType) {
        Object member;
        // Returns null when there is no mapping, when the port type is unmapped, or when its
        // tModel list is empty. Only the first tModel is consulted.
        if (portTypeMapping != null && (member = portTypeMapping.get(wsdlPortType)) != null) {
            TModelArrayList list = (TModelArrayList) member;
            TModelArrayListIterator iter = list.tModelArrayListIterator();
            if (iter.hasNext()) {
                TModel portTypeTModel = iter.next();
                return getWsdlLocation(portTypeTModel);
            }
        }
        return null;
    }

    /**
     * Returns WSDL location contained in a given tModel's overview URL.
     *
     * @param portTypeTModel WSDL port type representant
     * @return tModel's WSDL location
     */
    protected String getWsdlLocation(TModel portTypeTModel) {
        // Returns null for a null tModel or for a tModel without an overview doc. Otherwise it
        // returns the overview URL, which may itself be null.
        if (portTypeTModel == null) {
            return null;
        }
        String wsdlLocation = null;

        wsdlLocation = portTypeTModel.getOverviewDoc() != null
                ? portTypeTModel.getOverviewDoc().getOverviewURL()
                : null;

        return wsdlLocation;
    }

}
