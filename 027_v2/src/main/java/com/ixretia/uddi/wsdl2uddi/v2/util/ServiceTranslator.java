/*
 * Maps a WSDL service onto UDDI version 2 business services, both for publishing and for matching
 * entries already in the registry. translate builds the BusinessService to publish, following the
 * requested publishing method. assign finds existing services by key or by a find_service query on
 * name and category bag, and wraps each result in a WsdlServiceHolder stored on the caller's
 * WsdlTypeHolder. When an authInfo is given, assign also moves the services the caller has
 * registered from the general service mapping to the own service mapping. One shared instance,
 * reached through getReference, holds the inquiry and publication ports given on its first call.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Service;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BusinessInfo;
import org.ixretia.uddi.client.v2.struct.BusinessInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.BusinessServiceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v2.struct.Find_service;
import org.ixretia.uddi.client.v2.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v2.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.Name;
import org.ixretia.uddi.client.v2.struct.RegisteredInfo;
import org.ixretia.uddi.client.v2.struct.ServiceDetail;
import org.ixretia.uddi.client.v2.struct.ServiceInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.ServiceList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

/**
 * Its only instance fields are the two registry ports, so the one shared instance can serve every
 * call; per-call results go into the WsdlTypeHolder passed in.
 */
public class ServiceTranslator extends WsdlTypeTranslator {

    private static Category log =
            Category.getCategory(ServiceTranslator.class.getName());

    /**
     * Serves the find_service and get_serviceDetail lookups in assign and createGet_serviceDetail.
     */
    private Inquire inquiry_portType;
    /**
     * Used only to fetch registered info for the authInfo in assign.
     */
    private Publish publication_portType;

    /**
     * Set by the first getReference call and never replaced afterwards.
     */
    private static ServiceTranslator reference;

    private ServiceTranslator(Inquire inquiry_portType, Publish publication_portType) {
        this.inquiry_portType = inquiry_portType;
        this.publication_portType = publication_portType;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; once it exists, the
     * arguments of later calls are ignored and the original ports stay in use.
     */
    protected static synchronized ServiceTranslator getReference(Inquire inquiry_portType, Publish publication_portType) {
        if (reference == null)
            reference = new ServiceTranslator(inquiry_portType, publication_portType);

        return reference;
    }

    /**
     * Same as the four-argument form with no prefilled service, so the lookup always searches by
     * the WSDL service's own qualified name.
     */
    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, Service wsdlService) throws UDDIException {

        assign(wsdl2uddiMapping, authInfo, wsdlService, null);
    }

    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, Service wsdlService, org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service service) throws UDDIException {

        log.debug("assign wsdl:service '" + wsdlService + "'");

        try {

            Get_serviceDetail get_serviceDetail = null;

            if(service !=null
                    && (service.getServiceKey() != null
                            || service.getBusinessService() != null)) {

                // When service.getServiceKey() is null, the outer test guarantees
                // getBusinessService() is non-null, so this dereference cannot fail; with no key
                // anywhere, the prefilled category bag and the configured name drive a search.
                if(service.getServiceKey() == null
                    && service.getBusinessService().getServiceKey() == null ) {
                    get_serviceDetail = createGet_serviceDetail(service.getBusinessService().getCategoryBag(), service.getName(), service.getNamespace());
                } else { // we have serviceKey to replace wsdl service in uddi with
                    get_serviceDetail = new Get_serviceDetail();
                    get_serviceDetail.setGeneric("2.0");
                    // The key set directly on service takes precedence over the one inside its
                    // BusinessService.
                    get_serviceDetail.addServiceKey(
                        (service.getServiceKey() != null)
                        ? service.getServiceKey()
                        : service.getBusinessService().getServiceKey()
                    );
                }

            } else {
                get_serviceDetail = createGet_serviceDetail(null, wsdlService.getQName().getLocalPart(), wsdlService.getQName().getNamespaceURI());
            }

            // Null when the search returned no service list, and then nothing is added to the
            // mapping.
            if(get_serviceDetail != null) {
                ServiceDetail serviceDetail = inquiry_portType.get_serviceDetail(get_serviceDetail);

                if(serviceDetail != null) {

                    serviceDetail.normalize();

                    // The array has one slot per returned service; i starts at -1 and is
                    // incremented before use, so the first service lands at index 0 and the last
                    // at size minus one.
                    com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder[] services = new com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder[serviceDetail.getBusinessServiceArrayList().size()];
                    BusinessServiceArrayListIterator iterator = serviceDetail.getBusinessServiceArrayList().businessServiceArrayListIterator();

                    PortTranslator portTranslator = PortTranslator.getReference();

                    int i = -1;
                    while  (iterator.hasNext()) {
                        i++;
                        BusinessService businessService = iterator.next();

                        com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder serviceMapping = new com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder();

                        serviceMapping.setBusinessService(businessService);
                        // Each holder is passed to the port translator before it is stored, so
                        // every stored holder has already been through port assignment.
                        portTranslator.assign(wsdlService, serviceMapping);
                        services[i] = serviceMapping;
                    }

                    // Every matched service first goes into the general mapping for this WSDL
                    // service; mergeServices may then move some of them into the own mapping.
                    wsdl2uddiMapping.addServiceMapping(wsdlService, services);

                    RegisteredInfo registeredInfo = null;
                    // Without authInfo no ownership can be determined, registeredInfo stays null,
                    // and mergeServices returns at once.
                    if (authInfo != null) {
                        Get_registeredInfo getRegisteredInfo = new Get_registeredInfo();
                        getRegisteredInfo.setAuthInfo(authInfo);
                        getRegisteredInfo.setGeneric("2.0");

                        registeredInfo = publication_portType.get_registeredInfo(getRegisteredInfo);
                    }

                    mergeServices(wsdl2uddiMapping, wsdlService, serviceDetail, registeredInfo);
                }
            }
        } catch (InvalidParameterException e) { throw new UDDIException(e); }
    }

    /**
     * Returns null when the registry gives back no service list or no service info list; otherwise
     * it returns a request holding every found key, which can be none.
     */
    private Get_serviceDetail createGet_serviceDetail(CategoryBag categoryBag, String name, String namespace) throws UDDIException {

        try {

            if(categoryBag == null)
                categoryBag = new CategoryBag();

            Find_service find_service = new Find_service();
            
            // Adds references to the given bag itself, so a bag taken from a prefilled
            // BusinessService keeps the namespace, entity type and local name entries added here.
            fillCategoryBag(categoryBag, name, namespace);

            find_service.setCategoryBag(categoryBag);
            // The query filters by the plain name together with the category bag, so only services
            // matching both are found.
            find_service.addName(new Name(name));
            find_service.setGeneric("2.0");

            ServiceList serviceList = inquiry_portType.find_service(find_service);
            Get_serviceDetail get_serviceDetail = null;

            if(serviceList != null) {
                serviceList.normalize();
                if (serviceList.getServiceInfoArrayList() != null) {
                    ServiceInfoArrayListIterator iterator = serviceList.getServiceInfoArrayList().serviceInfoArrayListIterator();

                    get_serviceDetail = new Get_serviceDetail();
                    get_serviceDetail.setGeneric("2.0");

                    while(iterator.hasNext()) {
                        get_serviceDetail.addServiceKey(iterator.next().getServiceKey());
                    }
                }
            }

            return get_serviceDetail;

        } catch (InvalidParameterException e) { throw new UDDIException(e); }

    }

    /**
     * Returns null for the reuse method and also when a prefilled service or business key is given
     * with any method other than create or rewrite, since businessService then stays null.
     */
    protected final BusinessService translate(Service wsdlService, org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service service) throws UDDIException {

        log.debug("translate wsdl:service '" + wsdlService + "'");

        BusinessService businessService = null;
        
        try {

            /*
             * In case we want to reuse some existing entity in uddi,
             * leave the entity unchanged.
             */
            if(service != null && PublishingMethod.reuse.equals(service.getPublishingMethod())) {

                log.debug("PublishingMethod.reuse ... ");
                return null;

            } else if(service != null
                    && (service.getBusinessService() != null
                        || service.getBusinessKey() != null
                       )
                    && !PublishingMethod.create.equals(service.getPublishingMethod())) {

                // Rewrite keeps the prefilled BusinessService object itself, or a new one, and
                // names and categorizes it with the configured name and namespace rather than the
                // WSDL QName.
                if(PublishingMethod.rewrite.equals(service.getPublishingMethod())) {

                    log.debug("PublishingMethod.rewrite ... ");

                    businessService = service.getBusinessService() == null
                        ? new BusinessService()
                        : service.getBusinessService();

                    if (service.getServiceKey() != null)
                        businessService.setServiceKey(service.getServiceKey());

                    fillBusinessService(service, service.getName(), service.getNamespace(), businessService);

                    // WSDL documentation descriptions are appended to any descriptions already
                    // present, so existing ones stay first.
                    if(businessService.getDescriptionArrayList() != null) {
                        DescriptionArrayList dal = businessService.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, createDescriptions(3, wsdlService.getDocumentationElement()));
                        businessService.setDescriptionArrayList(dal);
                    }
                    else
                        businessService.setDescriptionArrayList(createDescriptions(3, wsdlService.getDocumentationElement()));
                }
            } else {

                // Reached for the create method, when no service is given, or when the given
                // service has neither a BusinessService nor a business key.
                log.debug("PublishingMethod.create ... ");

                businessService = new BusinessService();

                BusinessService prefilledBusinessService = service != null ? service.getBusinessService() : null;

                // Descriptions are built from the WSDL documentation before the prefilled ones are
                // considered, so that they can be appended after those below.
                businessService.setDescriptionArrayList(createDescriptions(3, wsdlService.getDocumentationElement()));

                if(prefilledBusinessService != null) {

                    // The prefilled category bag object itself is set here, so the category
                    // references added later by fillBusinessService also show up in it.
                    if(prefilledBusinessService.getCategoryBag() != null)
                        businessService.setCategoryBag(prefilledBusinessService.getCategoryBag());

                    if(prefilledBusinessService.getDescriptionArrayList() != null) {
                        // The result is the prefilled description list with the generated WSDL
                        // descriptions appended; that prefilled list object itself is reused.
                        DescriptionArrayList dal = prefilledBusinessService.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, businessService.getDescriptionArrayList());
                        businessService.setDescriptionArrayList(dal);
                    }
                }

                fillBusinessService(service, wsdlService.getQName().getLocalPart(), wsdlService.getQName().getNamespaceURI(), businessService);

                // A service key given on the configuration is applied last, so it overrides any
                // key in the prefilled data.
                if(service != null && service.getServiceKey() != null)
                    businessService.setServiceKey(service.getServiceKey());
            }

        } catch (InvalidParameterException e) { throw new UDDIException(e); }

        return businessService;
    }

    /**
     * Gives businessService the configured names, or else the given name, plus the category
     * references from fillCategoryBag.
     */
    private void fillBusinessService(org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service service, String name, String namespace, BusinessService businessService) throws UDDIException {

        Name serviceName = null;

        try {
            if (businessService == null)
                businessService = new BusinessService();

            serviceName = new Name(name);

            if(service != null
                    && service.getBusinessService() != null
                    && service.getBusinessService().getNameArrayList() != null) {

                // A prefilled name list replaces the target's list outright, and the two services
                // then share that list object.
                businessService.setNameArrayList(service.getBusinessService().getNameArrayList());
            }

            // The given name is added only when the list lacks it, so repeated fills do not
            // duplicate it.
            if(businessService.getNameArrayList() == null || !businessService.getNameArrayList().contains(serviceName))
                businessService.addName(serviceName);

            // fillCategoryBag only changes the bag it is given, so a bag must be attached first
            // for the references to end up on the service.
            if(businessService.getCategoryBag() == null)
                businessService.setCategoryBag(new CategoryBag());

            CategoryBag categoryBag = businessService.getCategoryBag();

            fillCategoryBag(categoryBag, name, namespace);

            businessService.setCategoryBag(categoryBag);

        } catch (InvalidParameterException e) { throw new UDDIException(e); }

    }

    /**
     * Each of the three references is added only when the inherited checks find none like it yet,
     * so calling this twice on the same bag adds nothing the second time.
     */
    private void fillCategoryBag(CategoryBag categoryBag, String name, String namespace) throws UDDIException {

        try {

            if(categoryBag == null)
                categoryBag = new CategoryBag();

            // A null or empty namespace adds no namespace reference, while the entity type and
            // local name references are still added.
            if(!containsNamespaceCategory(categoryBag)
                    && namespace != null
                    && namespace.length() > 0) {

                KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.XML_NAMESPACE);
                keyedReference.setKeyValue(namespace);
                categoryBag.addKeyedReference(keyedReference);
            }

            if(!containsWsdlEntityTypeCategory(categoryBag)) {
                KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);
                // Marks the entry as representing a WSDL service.
                keyedReference.setKeyValue("service");
                categoryBag.addKeyedReference(keyedReference);
            }

            if(!containsLocalnameTaxonomy(categoryBag, name)) {
                KeyedReference wsdlKeyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.XML_LOCALNAME);
                wsdlKeyedReference.setKeyValue(name);
                categoryBag.addKeyedReference(wsdlKeyedReference);
            }

        } catch (InvalidParameterException e) { throw new UDDIException(e); }

    }

    /**
     * Moves each matched service whose key is among the caller's registered services from the
     * general mapping to the own mapping; when registeredInfo is null both mappings stay as they
     * are.
     */
    private void mergeServices(WsdlTypeHolder wsdl2uddiMapping, Service wsdlService, ServiceDetail serviceDetail, RegisteredInfo registeredInfo) {

        if (registeredInfo == null)
            return;

        // serviceDetail is the same detail assign iterated, so every key here has a holder in the
        // general mapping.
        BusinessServiceArrayListIterator iterator = serviceDetail.getBusinessServiceArrayList().businessServiceArrayListIterator();
        // Keyed by serviceKey, so services sharing a key collapse into one entry and each is moved
        // at most once, even when several businesses list its key.
        Map allServices = new WeakHashMap(serviceDetail.getBusinessServiceArrayList().size());
        // process all service from detail
        while(iterator.hasNext()) {
            BusinessService businessService = iterator.next();
            allServices.put(businessService.getServiceKey(), businessService);
        }

        // process all registered services
        BusinessInfoArrayListIterator businessInfoIterator = registeredInfo.getBusinessInfoArrayList() != null ? registeredInfo.getBusinessInfoArrayList().businessInfoArrayListIterator() : null;
        if (businessInfoIterator != null) {
            while (businessInfoIterator.hasNext()) {
                BusinessInfo businessInfo = businessInfoIterator.next();
                ServiceInfoArrayListIterator serviceInfoIterator = businessInfo.getServiceInfoArrayList() != null ? businessInfo.getServiceInfoArrayList().serviceInfoArrayListIterator() : null;
                // current registered service
                if (serviceInfoIterator != null) {
                    while (serviceInfoIterator.hasNext()) {
                        // remove returns null for keys the caller registered that were not among
                        // the matched services, and those are skipped.
                        BusinessService businessService = (BusinessService)allServices.remove(serviceInfoIterator.next().getServiceKey());
                        if (businessService != null) {
                            // one service in "foreign" pool - remove and move to "own" pool

                            WsdlServiceHolder toBeAdded = removeFromForeignList(wsdl2uddiMapping, wsdlService, businessService);

                            addToOwnList(wsdl2uddiMapping, wsdlService, toBeAdded);
                        }
                    }
                }
            }

        }
    }

    /**
     * Appends one holder to the own mapping entry of wsdlService, creating that entry when it is
     * missing.
     */
    private void addToOwnList(WsdlTypeHolder wsdl2uddiMapping, Service wsdlService, WsdlServiceHolder toBeAdded) {
        // there is already some entry in own pool
        if (wsdl2uddiMapping.getOwnServiceMapping() != null
                && wsdl2uddiMapping.getOwnServiceMapping().containsKey(wsdlService)) {
            WsdlServiceHolder[] oldOwnWsdlServiceHolderArray = (WsdlServiceHolder[])wsdl2uddiMapping.getOwnServiceMapping().get(wsdlService);
            // The array grows by one, so with two existing holders the new array has three slots,
            // the old ones are copied to indexes 0 and 1, and the new holder goes to index 2.
            WsdlServiceHolder[] newOwnWsdlServiceHolderArray = new WsdlServiceHolder[oldOwnWsdlServiceHolderArray.length + 1];
            for (int i = 0; i < oldOwnWsdlServiceHolderArray.length; i++) {
                newOwnWsdlServiceHolderArray[i] = oldOwnWsdlServiceHolderArray[i];
            }

            // add to own pool
            newOwnWsdlServiceHolderArray[newOwnWsdlServiceHolderArray.length - 1] = toBeAdded;

            wsdl2uddiMapping.getOwnServiceMapping().put(wsdlService, newOwnWsdlServiceHolderArray);
        }
        else {
            WsdlServiceHolder[] resultWsdlServiceHolderArray = new WsdlServiceHolder[1];
            resultWsdlServiceHolderArray[0] = toBeAdded;
            wsdl2uddiMapping.addOwnServiceMapping(wsdlService, resultWsdlServiceHolderArray);
        }
    }

    /**
     * Requires an entry for wsdlService in the general mapping and expects exactly one holder in
     * it with the given service key; that holder is returned and the rest are kept.
     */
    private WsdlServiceHolder removeFromForeignList(WsdlTypeHolder wsdl2uddiMapping, Service wsdlService, BusinessService businessService) {
        WsdlServiceHolder[] oldForeignWsdlServiceHolderArray = (WsdlServiceHolder[])wsdl2uddiMapping.getServiceMapping().get(wsdlService);
        WsdlServiceHolder[] newForeignWsdlServiceHolderArray = new WsdlServiceHolder[oldForeignWsdlServiceHolderArray.length - 1];

        // With a single holder left, the whole entry is removed and that holder is returned
        // without comparing keys.
        if (newForeignWsdlServiceHolderArray.length == 0) {
            // no service left
            WsdlServiceHolder toBeRemoved = oldForeignWsdlServiceHolderArray[0];
            wsdl2uddiMapping.getServiceMapping().remove(wsdlService);
            return toBeRemoved;
        }
        else {
            int j = -1;
            WsdlServiceHolder toBeRemoved = null;
            // For holders [A, B, C] and the key of B, the new array has length 2; j takes values 0
            // and 1, giving [A, C], and B is returned.
            for (int i = 0; i < oldForeignWsdlServiceHolderArray.length; i++) {
                if (!oldForeignWsdlServiceHolderArray[i].getBusinessService().getServiceKey().equals(businessService.getServiceKey())) {
                    j++;
                    newForeignWsdlServiceHolderArray[j] = oldForeignWsdlServiceHolderArray[i];
                }
                else {
                    toBeRemoved = oldForeignWsdlServiceHolderArray[i];
                }
            }
            
            // The shorter array replaces the old one under the same WSDL service key.
            wsdl2uddiMapping.getServiceMapping().put(wsdlService, newForeignWsdlServiceHolderArray);

            return toBeRemoved;
        }
    }
}
