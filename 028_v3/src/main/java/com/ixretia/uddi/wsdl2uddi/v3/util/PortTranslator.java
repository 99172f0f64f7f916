package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlServiceHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.AccessPoint;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v3.struct.InstanceDetails;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

public class PortTranslator extends WsdlTypeTranslator {

    private static Category log = Category.getCategory("com.ixretia.uddi.wsdl2uddi.v3.util.PortTranslator");
    
    private static PortTranslator reference = null;
    
    /**
     * This is written as the accessPoint useType for http:address ports and for http:binding.
     */
    private static final String HTTP_TRANSPORT = "http";  
    /**
     * This is written as the accessPoint useType when the address or binding extension is of an
     * unrecognised kind.
     */
    private static final String OTHER_TRANSPORT = "other";

    /**
     * Private constructor.
     */
    private PortTranslator() {
    }

    /**
     * Gets reference to this singleton.
     *
     * @return reference to this singleton
     */
    protected synchronized static PortTranslator getReference() {
        // Lazy creation is guarded by the synchronized method, so concurrent callers share a
        // single instance.
        if (reference == null) {
            reference = new PortTranslator();
        }
        return reference;
    }
    
    /**
     * Selects all suitable BindingTemplates assigned to current businessservice 
     * for all ports of wsdl:service in wsdl document.
     * 
     * @param wsdlService wsdl service
     * @param serviceMapping WsdlServiceHolder to fill with selected binding 
     *        templates.
     * @throws UDDIException if UDDI error occurs.
     */    
    protected void assign(javax.wsdl.Service wsdlService, WsdlServiceHolder serviceMapping) throws UDDIException {
        Map portMap = wsdlService.getPorts();
        Collection values = portMap.values();
        Iterator iterator = values.iterator();
        
        while (iterator.hasNext()) {
            javax.wsdl.Port wsdlPort = (javax.wsdl.Port) iterator.next();
            
            // The business service gets an empty list the first time any port is seen. After this
            // method it is never null if the WSDL service has at least one port.
            if (serviceMapping.getBusinessService().getBindingTemplateArrayList() == null) {
                serviceMapping.getBusinessService().setBindingTemplateArrayList(new BindingTemplateArrayList());
            }
            
            // Each port gets its own result list. A template whose instance infos name several
            // ports appears in the list of each of those ports. A port with no match is still
            // mapped, to an empty list.
            BindingTemplateArrayList suitableBindingTemplates = selectSuitableBindingTemplates(wsdlPort, serviceMapping.getBusinessService().getBindingTemplateArrayList());
            serviceMapping.addPortMapping(wsdlPort, suitableBindingTemplates);
        }        
    }
    
    /**
     * Creates BindingTemplateArrayList containing suitable binding templates 
     * for given wsdl port.
     * 
     * @param wsdlPort wsdl port
     * @param bindingTemplateArrayList list of binding templates 
     * 
     * @return BindingTemplateArrayList containing suitable binding templates
     */    
    private BindingTemplateArrayList selectSuitableBindingTemplates(javax.wsdl.Port wsdlPort, BindingTemplateArrayList bindingTemplateArrayList) {
        // An empty list, never null, is returned when there are no templates or none match.
        BindingTemplateArrayList resultList = new BindingTemplateArrayList();
        
        if (bindingTemplateArrayList != null) {
            BindingTemplateArrayListIterator iter = bindingTemplateArrayList.bindingTemplateArrayListIterator();
                
            while(iter.hasNext()) {
                BindingTemplate bindingTemplate = iter.next();
                if(isSuitableBindingTemplate(wsdlPort, bindingTemplate)){
                    resultList.add(bindingTemplate);
                }
            }            
        }
        
        return resultList;
    }
    
    /**
     * Determines if bindingTemplate is suitable for port
     * 
     * @param wsdlPort wsdl port
     * @param bindingTemplate binding template to check
     * 
     * @return true if bindingTemplate is suitable for port
     */    
    private boolean isSuitableBindingTemplate(javax.wsdl.Port wsdlPort, BindingTemplate bindingTemplate) {
        
        if (bindingTemplate != null) {
            TModelInstanceInfoArrayList tModelInstanceInfoArrayList = bindingTemplate.getTModelInstanceInfoArrayList();
            if(tModelInstanceInfoArrayList != null) {
                TModelInstanceInfoArrayListIterator instInfosIter = tModelInstanceInfoArrayList.tModelInstanceInfoArrayListIterator(); 
                while (instInfosIter.hasNext()) {
                    TModelInstanceInfo tModelInstanceInfo = instInfosIter.next();
                    if (tModelInstanceInfo != null ) {
                        InstanceDetails instanceDetails = tModelInstanceInfo.getInstanceDetails();
                        if ( instanceDetails != null) {
                            String bindingLocalName = instanceDetails.getInstanceParms();
                            // This matches the InstanceDetails that
                            // fillTModelInstanceInfoArrayList writes, where instanceParms holds
                            // the port's local name. Templates published by translate can
                            // therefore be found again here. A null instanceParms never matches.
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
     * Translates wsdl:port to uddi bindingTemplate.
     *
     * @param wsdlService wsdl:service containing the port.
     * @param wsdlPort wsdl:port to translate; its localName is put into InstanceDetails of
     *      bindingTemplate.tModelInstanceInfoArrayList.
     * @param portTypeTModel TModel that represents port type entity
     * @param bindingTModel TModel that represents binding entity.
     * @param port port object with key of referenced entity or with new entity to
     *      publish, or with publishingMethod
     * @return BindingTemplate filled according to PublishingMethod.
     * @throws UDDIException if UDDI error occurs.
     */
    protected final BindingTemplate translate(javax.wsdl.Service wsdlService,
                                                         javax.wsdl.Port wsdlPort,
                                                         String portTypeTModel,                                                             
                                                         String bindingTModel,
                                                         org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port) throws UDDIException {
        
        // The port name and the service QName are logged so that the translation of a given port
        // can be traced.
        log.debug("Translating port '" + wsdlPort.getName() + "' to " + "BindingTemplate." + " Service '" + wsdlService.getQName() + "'");
        try {
            BindingTemplate bindingTemplate = null;

            // With reuse, nothing is built and null is returned. Callers must treat null as "keep
            // what is already published".
            if (port != null && org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod.reuse.equals(port.getPublishingMethod())) {
                log.debug("PublishingMethod.reuse ... ");
                return null;
            }
            // This branch is taken when the caller supplies an existing template or key and did
            // not ask for create. Only rewrite produces a template here. Any other method returns
            // null.
            if (port != null && (port.getBindingTemplate() != null || port.getBindingKey() != null) &&
                !org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod.create.equals(port.getPublishingMethod())) {
                if (org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod.rewrite.equals(port.getPublishingMethod())) {
                    log.debug("PublishingMethod.rewrite ... ");
                    // create BindingTemplate
                    bindingTemplate = port.getBindingTemplate() == null ? new BindingTemplate() :  port.getBindingTemplate();                    
                    if (port.getBindingKey() != null) {
                        bindingTemplate.setBindingKey(port.getBindingKey());
                    }

                    // fill bindingTemplate
                    fillBindingTemplate(port.getName(), wsdlService.getQName().getNamespaceURI(), bindingTemplate);

                    // evaluate TModelInstanceInfoArrayList
                    fillTModelInstanceInfoArrayList(bindingTemplate, wsdlPort, bindingTModel, portTypeTModel);                                               

                    //evaluate accessPoint and useType                    
                    bindingTemplate.setAccessPoint(createAccessPoint(wsdlPort));
                    
                    // evaluate description
                    if (bindingTemplate.getDescriptionArrayList() != null) {
                        DescriptionArrayList dal = bindingTemplate.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, createDescriptions(4, wsdlPort.getDocumentationElement()));
                        bindingTemplate.setDescriptionArrayList(dal);
                    } else {
                        bindingTemplate.setDescriptionArrayList(createDescriptions(4, wsdlPort.getDocumentationElement()));
                    }                   

                }
                else {
                    bindingTemplate = null;
                }
            } else {
                log.debug("PublishingMethod.create ... ");
                // create BindingTemplate
                bindingTemplate = new BindingTemplate();                

                // prefilled binding template
                BindingTemplate prefilledBindingTemplate = port != null ? port.getBindingTemplate() : null;

                // set accessPoint from wsdl:port
                bindingTemplate.setAccessPoint(createAccessPoint(wsdlPort));
                
                // create description            
                bindingTemplate.setDescriptionArrayList(createDescriptions(4, wsdlPort.getDocumentationElement()));
                // A prefilled template contributes its category bag, its descriptions and its
                // access point. Its descriptions come first, and the generated ones are added
                // after them.
                if (prefilledBindingTemplate != null) {
                    // copy CategoryBag
                    if (prefilledBindingTemplate.getCategoryBag() != null) {
                        bindingTemplate.setCategoryBag(prefilledBindingTemplate.getCategoryBag());
                    }
                    
                    // add all other descriptions
                    if (prefilledBindingTemplate.getDescriptionArrayList() != null) {
                        DescriptionArrayList dal = prefilledBindingTemplate.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, bindingTemplate.getDescriptionArrayList());
                        bindingTemplate.setDescriptionArrayList(dal);
                    }
                    
                    // set prefilled access point
                    if (prefilledBindingTemplate.getAccessPoint() != null) {
                        bindingTemplate.setAccessPoint(prefilledBindingTemplate.getAccessPoint());
                    }
                }                                

                // fill bindingTemplate
                fillBindingTemplate(wsdlPort.getName(), wsdlService.getQName().getNamespaceURI(), bindingTemplate);
                                 
                // evaluate TModelInstanceInfoArrayList
                fillTModelInstanceInfoArrayList(bindingTemplate, wsdlPort, bindingTModel, portTypeTModel);                

                // set predefined key into new stored bindingTemplate
                if(port != null && port.getBindingKey() != null) {
                    bindingTemplate.setBindingKey(port.getBindingKey());
                }
                // evaluate accessPoint and useType
                if (prefilledBindingTemplate == null || prefilledBindingTemplate.getAccessPoint() == null) {
                    bindingTemplate.setAccessPoint(createAccessPoint(wsdlPort));
                }
            }        

            return bindingTemplate;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }
    
    /**
     * Creates accessPoint from wsdl:port. 
     *  
     * @param port wsdl:port 
     * 
     * @return instance of AccessPoint
     * 
     * @throws UDDIException
     */
    private AccessPoint createAccessPoint(javax.wsdl.Port port) throws UDDIException {
        log.debug("Creating accessPoint from port '" + port.getName() + "'");
        AccessPoint accessPoint = new AccessPoint();
        translateAddressExtensions(port, accessPoint);
        return accessPoint;
    }
    
    /**
     * Translates wsdl extensibility address 
     * 
     * @param port wsdl:port
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateAddressExtensions(javax.wsdl.Port port, AccessPoint accessPoint) throws UDDIException {
        ExtensibilityElement extensibilityElement = null;
        // iterates extensibility elements of port
        List extensibilityElements = port.getExtensibilityElements();
        Iterator iterator = extensibilityElements.iterator();

        // Only the first extensibility element of the port is examined; any further address
        // elements are ignored. A port with no extensibility elements leaves extensibilityElement
        // null and fails below with error 10050.
        if (iterator.hasNext()) {
            extensibilityElement = (ExtensibilityElement)iterator.next();
            if (extensibilityElement instanceof SOAPAddress) {
                log.debug("wsdl:port contains soap:address extension");
                translateSOAPAddress((SOAPAddress)extensibilityElement, accessPoint);
                // determines transport type from port's binding extensibilityElement
                translateSOAPTransport(port.getBinding(), accessPoint);
            } else if (extensibilityElement instanceof HTTPAddress) {
                log.debug("wsdl:port contains http:address extension");
                translateHTTPAddress((HTTPAddress)extensibilityElement, accessPoint);
                translateHTTPTransport(accessPoint);
            } else {
                // An address that is neither soap:address nor http:address still yields an access
                // point, with an empty value and useType "other".
                translateOtherAddress(extensibilityElement, accessPoint);
                translateOtherTransport(accessPoint);
            }
        }
        if (extensibilityElement == null) {
            throw new UDDIException(10050, Wsdl2uddiV3ResourceBundle.getString("ERROR_24002_Invalid_wsdl_P1", "address extension"));
        }
    }

    /**
     * Translates SOAPAddress to uddi accessPoint.
     * 
     * @param soapAddress wsdl soap:address extensibility element
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateSOAPAddress(SOAPAddress soapAddress, AccessPoint accessPoint) throws UDDIException {
        try {
            // The soap:address location URI is taken as the access point value as it stands.
            accessPoint.setValue(soapAddress.getLocationURI());
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }
    
    /**
     * Translates HTTPAddress to uddi accessPoint.
     * 
     * @param httpAddress wsdl http:address extensibility element
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateHTTPAddress(HTTPAddress httpAddress, AccessPoint accessPoint) throws UDDIException {
        try {
            // The http:address location URI is taken as the access point value as it stands.
            accessPoint.setValue(httpAddress.getLocationURI());
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }    
    
    /**
     * Translates other extensibility address to uddi accessPoint.
     * 
     * @param addressExtension wsdl other extensibility element
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateOtherAddress(ExtensibilityElement addressExtension, AccessPoint accessPoint) throws UDDIException {
        try {
            // Other address extensions give no location this class can read, so the value is set
            // to an empty string.
            accessPoint.setValue("");
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }    
    
    /**
     * Translates SOAP transport binding 
     * 
     * @param binding wsdl:binding
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateSOAPTransport(Binding binding, AccessPoint accessPoint) throws UDDIException {
        try {
            List extensibilityElements = binding.getExtensibilityElements(); 
            Iterator iterator = extensibilityElements.iterator();
            ExtensibilityElement extensibilityElement = null;
            
            // Only the first extensibility element of the binding decides the useType. If the
            // binding has none, the useType set here stays unset and no error is raised.
            if (iterator.hasNext()) {
                extensibilityElement = (ExtensibilityElement)iterator.next();
                if (extensibilityElement instanceof SOAPBinding) {
                    log.debug("wsdl:port contains soap:binding extension");
                    // For soap:binding, the transport URI declared in the WSDL becomes the
                    // useType. For http:binding, the fixed value "http" is used instead.
                    accessPoint.setUseType(((SOAPBinding)extensibilityElement).getTransportURI());
                } else if (extensibilityElement instanceof HTTPBinding) {
                    log.debug("wsdl:port contains http:binding extension");
                    accessPoint.setUseType(HTTP_TRANSPORT);
                } else {    
                    accessPoint.setUseType(OTHER_TRANSPORT);
                }
            }        
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }
   
    /**
     * Translates HTTP transport binding 
     * 
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateHTTPTransport(AccessPoint accessPoint) throws UDDIException {
        try {
            accessPoint.setUseType(HTTP_TRANSPORT);
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }        
    }
  
    /**
     * Translates other transport binding 
     * 
     * @param accessPoint uddi accessPoint
     * 
     * @throws UDDIException
     */
    private void translateOtherTransport(AccessPoint accessPoint) throws UDDIException {
        try {                    
            accessPoint.setUseType(OTHER_TRANSPORT);
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }    
    
    /**
     * Fills uddi tModelInstanceInfoArrayList with binding template and port 
     * type instance info.
     * 
     * @param bindingTemplate given bindingTemplate
     * @param port wsdl port 
     * @param bindingTModelKey binding tModel key
     * @param portTypeTModelKey port type tModel key
     * 
     * @throws UDDIException
     */
    private final void fillTModelInstanceInfoArrayList(BindingTemplate bindingTemplate, javax.wsdl.Port port, String bindingTModelKey, String portTypeTModelKey) throws UDDIException {
        log.debug("fillTModelInstanceInfoArrayList wsdl:port '" + port.getName() + "'");
        try {
            InstanceDetails instanceDetails = new InstanceDetails();
            // Only the binding tModel entry carries this InstanceDetails. If bindingTModelKey is
            // null, nothing records the port name, and isSuitableBindingTemplate will not match
            // the resulting template later.
            instanceDetails.setInstanceParms(port.getName());
            
            // binding
            if (bindingTModelKey != null) {
                TModelInstanceInfo tModelInstanceInfo = new TModelInstanceInfo();
                tModelInstanceInfo.setTModelKey(bindingTModelKey);
                tModelInstanceInfo.setInstanceDetails(instanceDetails);
                bindingTemplate.addTModelInstanceInfo(tModelInstanceInfo);
            }

            // port type
            if (portTypeTModelKey != null) {
                TModelInstanceInfo tModelInstanceInfo = new TModelInstanceInfo();
                tModelInstanceInfo.setTModelKey(portTypeTModelKey);
                // The port type entry carries no InstanceDetails, so only the binding entry
                // identifies the port.
                bindingTemplate.addTModelInstanceInfo(tModelInstanceInfo);
            }      
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * The name parameter is not used when filling the category bag. Only the entity type reference
     * is added.
     */
    private void fillBindingTemplate (String name, String namespace, BindingTemplate bindingTemplate) throws UDDIException {
        // A missing category bag is created so that fillCategoryBag always has a bag to add to.
        if (bindingTemplate.getCategoryBag() == null) {
            bindingTemplate.setCategoryBag(new CategoryBag());
        }
        CategoryBag categoryBag = bindingTemplate.getCategoryBag();
        fillCategoryBag(categoryBag, name, namespace); 
        bindingTemplate.setCategoryBag(categoryBag);
    }
    
    private void fillCategoryBag(CategoryBag categoryBag, String name, String namespace) throws UDDIException {                        
        try {
            // The wsdl entity type "port" is added only if it is not already present. Repeated
            // translation of the same template therefore does not add a duplicate keyed reference.
            if (!containsWsdlEntityTypeCategory(categoryBag)) {
                KeyedReference kr = KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);
                kr.setKeyValue("port");                
                categoryBag.addKeyedReference(kr);                
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }
}
