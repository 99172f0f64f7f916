package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.AccessPoint;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v2.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v2.struct.InstanceDetails;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.URLType;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod;

/**
 * Translator of WSDL Port into UDDI BindingTemplate structure
 */
public class PortTranslator extends WsdlTypeTranslator {

    /** Debug service. */
    private static Category log = Category.getCategory(PortTranslator.class.getName());

    /**
     * PortTranslator reference
     */
    private static PortTranslator reference;

    private PortTranslator() {
    }

    /**
     * Static PortTranslator factory
     *
     * @return PortTranslator instance
     */
    protected static synchronized PortTranslator getReference() {
        // The instance is created lazily, once. The method is synchronized so concurrent first
        // calls cannot create two instances.
        if (reference == null) {
            reference = new PortTranslator();
        }
        return reference;
    }

    /**
     * Fills WsdlServiceHolder with mappings (structures containing WSDL Port and its equivalent
     * BindingTemplates).
     *
     * @param wsdlService       WSDL Service element
     * @param serviceMapping WsdlServiceHolder containing a BusinessService to fill in with the
     *                          mappings found in WSDL Service
     */
    protected void assign(Service wsdlService, WsdlServiceHolder serviceMapping) throws UDDIException {
        Map portMap = wsdlService.getPorts();
        Collection values = portMap.values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            Port wsdlPort = (Port) iterator.next();
            // The BusinessService list is created once, before the first port, so templates later
            // added to it by the caller have a list to join. An empty list simply gives every port
            // an empty match list.
            if (serviceMapping.getBusinessService().getBindingTemplateArrayList() == null) {
                serviceMapping.getBusinessService().setBindingTemplateArrayList(new BindingTemplateArrayList());
            }
            // Each port gets its own new list. A template whose infos carry several port names can
            // appear in the lists of several ports, and a port with no match gets an empty list,
            // never null.
            BindingTemplateArrayList suitableBindingTemplates = selectSuitableBindingTemplates(wsdlPort,
                    serviceMapping.getBusinessService().getBindingTemplateArrayList());
            serviceMapping.addPortMapping(wsdlPort, suitableBindingTemplates);

        }
    }

    /**
     * Goes through list of BindingTemplates and selects only those which refer given port.
     *
     * @param wsdlPort                wsdl port defined in portMappings structure
     * @param bindingTemplateArrayList BindingTemplateArrayList
     * @return BindingTemplateArrayList of BindingTemplates which probably expose the given port
     */
    private BindingTemplateArrayList selectSuitableBindingTemplates(Port wsdlPort, BindingTemplateArrayList bindingTemplateArrayList) {
        BindingTemplateArrayList resultList = new BindingTemplateArrayList();

        // A null input list gives an empty result, so callers never receive null.
        if (bindingTemplateArrayList != null) {
            BindingTemplateArrayListIterator iter = bindingTemplateArrayList.bindingTemplateArrayListIterator();
            while (iter.hasNext()) {
                BindingTemplate bindingTemplate = iter.next();
                if (isSuitableBindingTemplate(wsdlPort, bindingTemplate)) {
                    resultList.add(bindingTemplate);
                }
            }
        }
        return resultList;
    }

    /**
     * Makes decision whether BindingTemplate is suitable for mapping by selecting the one which
     * contains as instanceParams the same values as wsdl:port@name
     *
     * @param wsdlPort        Port element in WSDL document
     * @param bindingTemplate BindingTemplate which should be tested
     * @return true if BindingTemplate is suitable, false otherwise
     */
    private boolean isSuitableBindingTemplate(Port wsdlPort, BindingTemplate bindingTemplate) {
        // Null templates, infos and instance details are skipped instead of failing, so partly
        // filled registry data simply does not match.
        if (bindingTemplate != null) {
            TModelInstanceInfoArrayList tModelInstanceInfoArrayList = bindingTemplate.getTModelInstanceInfoArrayList();
            if (tModelInstanceInfoArrayList != null) {
                TModelInstanceInfoArrayListIterator instInfosIter = tModelInstanceInfoArrayList.tModelInstanceInfoArrayListIterator();
                while (instInfosIter.hasNext()) {
                    TModelInstanceInfo tModelInstanceInfo = instInfosIter.next();
                    if (tModelInstanceInfo != null) {
                        InstanceDetails instanceDetails = tModelInstanceInfo.getInstanceDetails();
                        if (instanceDetails != null) {
                            String bindingLocalName = instanceDetails.getInstanceParms();
                            // Only the instanceParms text is compared, not the tModel key, so any
                            // tModelInstanceInfo whose instanceParms equals the port name makes
                            // the template suitable. A null instanceParms never matches, because
                            // equals on the port name returns false for null.
                            if (wsdlPort.getName().equals(bindingLocalName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Translates Port to BindingTemplate
     *
     * @param wsdlService    Service in WsdlDefinitions which contains given wsdlPort
     * @param wsdlPort       Port element within WsdlDefinitions
     * @param portTypeTModel key of the wsdl:portType tModel
     * @param bindingTModel  key of the wsdl:binding tModel
     * @param port           Port consisting of preloaded BindingTemplate
     * @return resulting BindingTemplate, or null when the port is to be reused
     */
    protected final BindingTemplate translate(Service wsdlService, Port wsdlPort, String portTypeTModel, String bindingTModel, org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port port) throws UDDIException {
        log.debug("Translating port '" + wsdlPort.getName() + "' to BindingTemplate. Service '" + wsdlService.getQName() + "'");

        try {
            BindingTemplate bindingTemplate = null;

            // selected not to export
            if (port != null && PublishingMethod.reuse.equals(port.getPublishingMethod())) {
                log.debug("PublishingMethod.reuse ... ");
                return null;
            }

            // process according to publishing method
            if (port != null && (port.getBindingTemplate() != null || port.getBindingKey() != null) && !PublishingMethod.create.equals(port.getPublishingMethod())) {
                if (PublishingMethod.rewrite.equals(port.getPublishingMethod())) {
                    log.debug("PublishingMethod.rewrite ... ");
                    // Rewrite changes the preloaded template object in place and keeps its
                    // existing tModelInstanceInfos. The two infos added below are appended to
                    // them, while the access point is always replaced by the one read from the
                    // WSDL.
                    bindingTemplate = (port.getBindingTemplate() == null) ? new BindingTemplate() : port.getBindingTemplate();
                    if (port.getBindingKey() != null) {
                        bindingTemplate.setBindingKey(port.getBindingKey());
                    }
                    fillTModelInstanceInfoArrayList(bindingTemplate, wsdlPort, bindingTModel, portTypeTModel);
                    bindingTemplate.setAccessPoint(createAccessPoint(wsdlPort));
                    if (bindingTemplate.getDescriptionArrayList() != null) {
                        DescriptionArrayList dal = bindingTemplate.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, createDescriptions(4, wsdlPort.getDocumentationElement()));
                        bindingTemplate.setDescriptionArrayList(dal);
                    } else {
                        bindingTemplate.setDescriptionArrayList(createDescriptions(4, wsdlPort.getDocumentationElement()));
                    }
                }
            } else {
                log.debug("PublishingMethod.create ... ");
                // create new one - create the binding template from port
                bindingTemplate = new BindingTemplate();
                // The result is a fresh template, so only the prefilled descriptions and access
                // point carry over. Its tModelInstanceInfos and other fields are not copied.
                BindingTemplate prefilledBindingTemplate = (port != null) ? port.getBindingTemplate() : null;
                bindingTemplate.setAccessPoint(createAccessPoint(wsdlPort));
                bindingTemplate.setDescriptionArrayList(createDescriptions(4, wsdlPort.getDocumentationElement()));

                // update descriptions and access point from the prefilled binding template
                if (prefilledBindingTemplate != null) {
                    if (prefilledBindingTemplate.getDescriptionArrayList() != null) {
                        // The prefilled description list is the base and the WSDL documentation
                        // descriptions are merged into it. Without prefilled descriptions, the
                        // WSDL ones set above stay as they are.
                        DescriptionArrayList dal = prefilledBindingTemplate.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, bindingTemplate.getDescriptionArrayList());
                        bindingTemplate.setDescriptionArrayList(dal);
                    }

                    // A prefilled access point takes priority over the WSDL address. The WSDL one
                    // is still built first, so a port with no address extension throws even when a
                    // prefilled access point exists.
                    if (prefilledBindingTemplate.getAccessPoint() != null) {
                        bindingTemplate.setAccessPoint(prefilledBindingTemplate.getAccessPoint());
                    }
                }

                fillTModelInstanceInfoArrayList(bindingTemplate, wsdlPort, bindingTModel, portTypeTModel);

                // The binding key is set last, so a key given on the port overrides whatever the
                // prefilled template carried.
                if (port != null && port.getBindingKey() != null) {
                    bindingTemplate.setBindingKey(port.getBindingKey());
                }
            }

            return bindingTemplate;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Creates an AccessPoint from address and transport informations
     *
     * @param port element which is translated to AccessPoint into UDDI
     * @return UDDI AccessPoint constructed from address and transport informations
     */
    private AccessPoint createAccessPoint(Port port) throws UDDIException {
        log.debug("Creating accessPoint from port '" + port.getName() + "'");

        AccessPoint accessPoint = new AccessPoint();
        translateAddressExtensions(port, accessPoint);
        return accessPoint;
    }

    /**
     * Parses wsdl:port's extensions for address definition. If no address is found UDDIException
     * is thrown.
     *
     * @param port        consisting address extensions
     * @param accessPoint AccessPoint to be filled in with data parsed from wsdl:port
     * @throws UDDIException
     */
    private void translateAddressExtensions(Port port, AccessPoint accessPoint) throws UDDIException {
        ExtensibilityElement extensibilityElement = null;
        List extensibilityElements = port.getExtensibilityElements();
        Iterator iterator = extensibilityElements.iterator();
        // Only the first extension of wsdl:port is read. If that first element is not soap:address
        // or http:address, the access point gets an empty value and URL type other, even when an
        // address extension follows later.
        if (iterator.hasNext()) {
            // only the first extension element is considered
            extensibilityElement = (ExtensibilityElement) iterator.next();
            if (extensibilityElement instanceof SOAPAddress) {
                log.debug("wsdl:port contains soap:address extension");
                translateSOAPAddress((SOAPAddress) extensibilityElement, accessPoint);
                // For soap:address, the URL type comes from the referenced wsdl:binding, not from
                // the address itself. http:address and other addresses use fixed types.
                translateSOAPTransport(port.getBinding(), accessPoint);
            } else if (extensibilityElement instanceof HTTPAddress) {
                log.debug("wsdl:port contains http:address extension");
                translateHTTPAddress((HTTPAddress) extensibilityElement, accessPoint);
                translateHTTPTransport(accessPoint);
            } else {
                translateOtherAddress(extensibilityElement, accessPoint);
                translateOtherTransport(accessPoint);
            }
        }
        // This throws only when the port has no extensions at all; an unrecognised first extension
        // still yields an access point.
        if (extensibilityElement == null) {
            throw new UDDIException(UDDIException.E_unsupported, Wsdl2uddiV2ResourceBundle.getString("ERROR_30002_Invalid_wsdl_P1", "address extension"));
        }
    }

    /**
     * Sets AccessPoint's value from soap:address extension element
     *
     * @param soapAddress soap:address found within wsdl:port definition
     * @param accessPoint AccessPoint extended by data taken from soap:address extensionElements
     * @throws UDDIException
     */
    private void translateSOAPAddress(SOAPAddress soapAddress, AccessPoint accessPoint) throws UDDIException {
        try {
            accessPoint.setValue(soapAddress.getLocationURI());
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Sets AccessPoint's value from http:address extension element
     *
     * @param httpAddress http:address found within wsdl:port definition
     * @param accessPoint AccessPoint extended by data taken from http:address extensionElements
     * @throws UDDIException
     */
    private void translateHTTPAddress(HTTPAddress httpAddress, AccessPoint accessPoint) throws UDDIException {
        try {
            accessPoint.setValue(httpAddress.getLocationURI());
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Sets an empty AccessPoint value for an unknown address extension
     *
     * @param addressExtension extension describing address of accesspoint
     * @param accessPoint      AccessPoint whose value is set
     * @throws UDDIException
     */
    private void translateOtherAddress(ExtensibilityElement addressExtension, AccessPoint accessPoint) throws UDDIException {
        try {
            accessPoint.setValue("");
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Sets AccessPoint's URLType from the first extension element of wsdl:binding
     *
     * @param binding     wsdl:binding definition referenced by pertinent wsdl:port definition
     * @param accessPoint AccessPoint extended by data taken from wsdl:binding extensionElements
     * @throws UDDIException
     */
    private void translateSOAPTransport(Binding binding, AccessPoint accessPoint) throws UDDIException {
        try {
            List extensibilityElements = binding.getExtensibilityElements();
            Iterator iterator = extensibilityElements.iterator();
            ExtensibilityElement extensibilityElement = null;
            // The URL type comes from the first extension of wsdl:binding only. A binding with no
            // extensions leaves the access point's URL type unset rather than other.
            if (iterator.hasNext()) {
                extensibilityElement = (ExtensibilityElement) iterator.next();
                if (extensibilityElement instanceof SOAPBinding) {
                    log.debug("wsdl:port contains soap:binding extension");
                    resolveURLType(accessPoint, (SOAPBinding) extensibilityElement);
                } else if (extensibilityElement instanceof HTTPBinding) {
                    log.debug("wsdl:port contains http:binding extension");
                    accessPoint.setURLType(URLType.http);
                } else {
                    accessPoint.setURLType(URLType.other);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Resolves URLType to one of protocols: fax, ftp, http, https, mailto, other, phone. Type
     * other will be applied if the soap:binding transport value matches none of them.
     *
     * @param accessPoint AccessPoint type is set according to extensibility elements in wsdl:binding
     * @param soapBinding soap:binding within pertinent wsdl:binding
     * @throws UDDIException
     */
    private void resolveURLType(AccessPoint accessPoint, SOAPBinding soapBinding) throws UDDIException {
        try {
            // Fax and ftp match by case-sensitive prefix, while http, https, mailto and phone need
            // a case-insensitive exact match. For example, a transport starting with the ftp value
            // plus more text resolves to ftp, while the http value followed by a path falls
            // through to other.
            if (soapBinding.getTransportURI().startsWith(URLType.fax.getValue())) {
                accessPoint.setURLType(URLType.fax);
            } else if (soapBinding.getTransportURI().startsWith(URLType.ftp.getValue())) {
                accessPoint.setURLType(URLType.ftp);
            } else if (soapBinding.getTransportURI().equalsIgnoreCase(URLType.http.getValue())) {
                accessPoint.setURLType(URLType.http);
            } else if (soapBinding.getTransportURI().equalsIgnoreCase(URLType.https.getValue())) {
                accessPoint.setURLType(URLType.https);
            } else if (soapBinding.getTransportURI().equalsIgnoreCase(URLType.mailto.getValue())) {
                accessPoint.setURLType(URLType.mailto);
            } else if (soapBinding.getTransportURI().equalsIgnoreCase(URLType.phone.getValue())) {
                accessPoint.setURLType(URLType.phone);
            } else {
                accessPoint.setURLType(URLType.other);
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Applies http URL type
     *
     * @param accessPoint AccessPoint type is set to be "http"
     * @throws UDDIException
     */
    private void translateHTTPTransport(AccessPoint accessPoint) throws UDDIException {
        try {
            accessPoint.setURLType(URLType.http);
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Applies other URL type
     *
     * @param accessPoint AccessPoint type is set to be "other"
     * @throws UDDIException
     */
    private void translateOtherTransport(AccessPoint accessPoint) throws UDDIException {
        try {
            accessPoint.setURLType(URLType.other);
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Adds tModelInstanceInfos for the wsdl:binding tModel (with the wsdl:port name as
     * instanceParms) and for the wsdl:portType tModel
     *
     * @param bindingTemplate   TModelInstanceInfo is added to bindingTemplate's list of
     *                          tModelInstanceInfos
     * @param port              Port used to construct tModelInstanceInfos
     * @param bindingTModelKey  key of the wsdl:binding tModel
     * @param portTypeTModelKey key of the wsdl:portType tModel
     * @throws UDDIException
     */
    private final void fillTModelInstanceInfoArrayList(BindingTemplate bindingTemplate, Port port, String bindingTModelKey, String portTypeTModelKey) throws UDDIException {
        log.debug("fillTModelInstanceInfoArrayList wsdl:port '" + port.getName() + "'");

        try {
            // creates InstanceDetails whose content is the name of wsdl:port
            InstanceDetails instanceDetails = new InstanceDetails();
            // The port name stored here as instanceParms is the exact value
            // isSuitableBindingTemplate compares against, so a template published by this method
            // is later matched back to the same wsdl:port by name; changing either side breaks
            // that pairing.
            instanceDetails.setInstanceParms(port.getName());

            TModelInstanceInfo tModelInstanceInfo = new TModelInstanceInfo();
            // sets as TModelInstanceInfo@TModelKey the key of the given wsdl:binding tModel
            tModelInstanceInfo.setTModelKey(bindingTModelKey);
            tModelInstanceInfo.setInstanceDetails(instanceDetails);
            // The wsdl:binding tModel entry carries instance details holding the port name. The
            // wsdl:portType entry added next has none.
            bindingTemplate.addTModelInstanceInfo(tModelInstanceInfo);

            tModelInstanceInfo = new TModelInstanceInfo();
            tModelInstanceInfo.setTModelKey(portTypeTModelKey);
            bindingTemplate.addTModelInstanceInfo(tModelInstanceInfo);
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }
}
