/*
 * Maps a WSDL service element to UDDI businessService entries, both to find existing registrations
 * and to build a new one to publish. The assign methods pick candidate service keys, either from
 * configured keys or by a find_service search on name and category bag. They then fetch the
 * service details, wrap each result in a holder that PortTranslator fills in, and record the
 * holders under the WSDL service. When authInfo is given, mergeServices moves the services that
 * the caller's own registered businesses contain from the general mapping into the own mapping.
 * translate builds the businessService to publish according to the configured publishing method,
 * sharing the name and category bag filling helpers with the search path.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v3.Wsdl2uddiConstants;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.util.Map;
import java.util.WeakHashMap;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.BusinessInfo;
import org.ixretia.uddi.client.v3.struct.BusinessInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v3.struct.Find_service;
import org.ixretia.uddi.client.v3.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.InfoSelection;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.RegisteredInfo;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.ServiceInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.ServiceList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

public class ServiceTranslator extends WsdlTypeTranslator {

	/**
	 * Shared by every instance; used for debug tracing of the WSDL element being handled.
	 */
	private static Category log = Category.getCategory(ServiceTranslator.class.getName());

    /**
     * Inquiry API used for find_service and get_serviceDetail lookups; set once by the
     * constructor.
     */
    private UDDI_Inquiry_PortType uddi_inquiry_portType = null;
    /**
     * Publication API, used here only for get_registeredInfo when an authInfo is supplied.
     */
    private UDDI_Publication_PortType uddi_publication_portType = null;
    
    /**
     * Single shared instance created lazily by getReference.
     */
    private static ServiceTranslator reference;

    private ServiceTranslator(UDDI_Inquiry_PortType uddi_inquiry_portType, UDDI_Publication_PortType uddi_publication_portType) {
    	this.uddi_inquiry_portType = uddi_inquiry_portType;
    	this.uddi_publication_portType = uddi_publication_portType;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls return that
     * first instance and ignore the port types passed in.
     */
    protected static synchronized ServiceTranslator getReference(UDDI_Inquiry_PortType uddi_inquiry_portType, UDDI_Publication_PortType uddi_publication_portType) {
        if (reference == null) reference = new ServiceTranslator(uddi_inquiry_portType, uddi_publication_portType);
        return reference;
    }
    
    /**
     * Assign service mappings to the given wsdl2uddi holder for the given 'wsdlService' element. 
     * @param wsdl2uddiMapping holder of the wsdl2uddi mappings
     * @param authInfo authentication information to authenticate when accessing UDDI registry
     * @param wsdlService wsdl element
     * @throws UDDIException
     */
	protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, javax.wsdl.Service wsdlService) throws UDDIException {
		// Delegates with no configuration directive, so candidates are searched by the WSDL
		// service's QName alone.
		assign(wsdl2uddiMapping, authInfo, wsdlService, null);
	}
	
	 /**
     * Assign service mappings to the given wsdl2uddi holder for the given 'wsdlService' element. 
     * @param wsdl2uddiMapping holder of the wsdl2uddi mappings
     * @param authInfo authentication information to authenticate when accessing UDDI registry
     * @param wsdlService wsdl element
     * @param service (can be null) configuration directive
     * @throws UDDIException
     */
    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, javax.wsdl.Service wsdlService, Service service) throws UDDIException {
    	log.debug("assign wsdl:service '" + wsdlService + "'");
    	try {	
	    	// retrieve UDDI service candidates
	    	Get_serviceDetail get_serviceDetail = null;
	    	// A configured service counts as a directive only when it carries a service key or a
	    	// businessService; otherwise the else branch searches by the WSDL QName, e.g.
	    	// {urn:x}Stock gives the name "Stock" and the namespace "urn:x".
	    	if (service != null && (service.getServiceKey() != null || service.getBusinessService() != null)) {
	    		// By the check above, a null serviceKey here means the businessService is
	    		// non-null, so its key can be read safely; only when neither key exists is a
	    		// search by the configured category bag, name and namespace needed.
	    		if (service.getServiceKey() == null && service.getBusinessService().getServiceKey() == null)
	    			get_serviceDetail = createGet_serviceDetail(service.getBusinessService().getCategoryBag(), service.getName(), service.getNamespace());
	    		else {
	    			get_serviceDetail = new Get_serviceDetail();
	    			// An explicit key skips the search entirely; the directive's own serviceKey
	    			// takes precedence over the one inside its businessService.
	    			get_serviceDetail.addServiceKey(service.getServiceKey() != null ? service.getServiceKey() : service.getBusinessService().getServiceKey()); 
	    		}
	    	}
	    	else
	    		get_serviceDetail = createGet_serviceDetail(null, wsdlService.getQName().getLocalPart(), wsdlService.getQName().getNamespaceURI());
	    	// Null when the search returned no service list, in which case nothing is mapped for
	    	// this WSDL service.
	    	if (get_serviceDetail != null) {
		    	get_serviceDetail.setAuthInfo(authInfo);
		    	ServiceDetail serviceDetail = uddi_inquiry_portType.get_serviceDetail(get_serviceDetail);
		    	if (serviceDetail != null) {
		    		// normalize is called before reading the list so its size matches what the
		    		// iterator will yield.
		    		serviceDetail.normalize();
		    		// One holder per returned businessService; all of them start in the general
		    		// (foreign) mapping and may be moved to the own mapping later by
		    		// mergeServices.
		    		WsdlServiceHolder[] services = new WsdlServiceHolder[serviceDetail.getBusinessServiceArrayList().size()];
		    		BusinessServiceArrayListIterator iterator = serviceDetail.getBusinessServiceArrayList().businessServiceArrayListIterator();
		    		PortTranslator portTranslator = PortTranslator.getReference();
		    		// Starts at -1 and is incremented before use, so the first holder lands at
		    		// index 0.
		    		int i = -1;
		    		while (iterator.hasNext()) {
		    			i++;
		    			BusinessService businessService = iterator.next();
		    			WsdlServiceHolder serviceMapping = new WsdlServiceHolder();
		    			serviceMapping.setBusinessService(businessService);
		    			// PortTranslator receives each candidate holder along with the WSDL
		    			// service, so every businessService is matched against the same WSDL
		    			// element.
		    			portTranslator.assign(wsdlService, serviceMapping);
		    			services[i] = serviceMapping;
		    		}
		    		// Must happen before mergeServices, which reads and rewrites this mapping.
		    		wsdl2uddiMapping.addServiceMapping(wsdlService, services);
		    		
		    		RegisteredInfo registeredInfo = null;
		    		// The publisher's registered businesses can only be queried with
		    		// authentication; without it registeredInfo stays null and mergeServices moves
		    		// nothing.
		    		if (authInfo != null) {
		    			Get_registeredInfo getRegisteredInfo = new Get_registeredInfo(InfoSelection.all);
		    			getRegisteredInfo.setAuthInfo(authInfo);
		    			registeredInfo = uddi_publication_portType.get_registeredInfo(getRegisteredInfo);
		    		}

		    		// Reclassifies services that the authenticated publisher owns.
		    		mergeServices(wsdl2uddiMapping, wsdlService, serviceDetail, registeredInfo);
		    	}
	    	}
    	} catch (InvalidParameterException ipe) {
			throw new UDDIException(ipe);
		}
	}
        
	/**
	 * Create Get_serviceDetail and fill in all candidate service keys found by name and categories.
	 * @param categoryBag category bag to search by, if provided
	 * @param serviceName Name of the service
	 * @param namespaceURI Namespace URI of the service
	 * @return Get_serviceDetail with all candidates serviceKeys
	 * @throws UDDIException
	 */
    private Get_serviceDetail createGet_serviceDetail(CategoryBag categoryBag, String serviceName, String namespaceURI) throws UDDIException {
    	// Adds namespace, entity type and local name references to the bag before searching, so
    	// matches must carry the same categorisation as published services.
    	try {
    		if (categoryBag == null)
				categoryBag = new CategoryBag();
    		Find_service find_service = new Find_service();
			fillCategoryBag(categoryBag, serviceName, namespaceURI);
			find_service.setCategoryBag(categoryBag);
			find_service.addName(new Name(serviceName));
			ServiceList serviceList = uddi_inquiry_portType.find_service(find_service);
			Get_serviceDetail get_serviceDetail = null;
			// A null list, or a list without service infos, yields null; an empty info list yields
			// a request with no keys.
			if (serviceList != null) {
				serviceList.normalize();
				if (serviceList.getServiceInfoArrayList() != null) {
					ServiceInfoArrayListIterator iterator = serviceList.getServiceInfoArrayList().serviceInfoArrayListIterator();
					get_serviceDetail = new Get_serviceDetail();
					while (iterator.hasNext()) {
						get_serviceDetail.addServiceKey(iterator.next().getServiceKey());
					}
				}
			}
			return get_serviceDetail;
    	} catch (InvalidParameterException ipe) {
			throw new UDDIException(ipe);
		}
    }
    
    /**
     * Build the businessService to publish according to the publishing method;
     * returns null for the reuse method.
     */
    protected final BusinessService translate(javax.wsdl.Service wsdlService, Service service) throws UDDIException {
    	log.debug("translate wsdl:service '" + wsdlService + "'");
    	BusinessService businessService = null;
    	try {
	    	if (PublishingMethod.reuse.equals(service.getPublishingMethod())) {
	    		log.debug("PublishingMethod.reuse ... ");
	    		return null;
	    	} else if (service != null && (service.getBusinessService() != null || service.getBusinessKey() != null) && !PublishingMethod.create.equals(service.getPublishingMethod())) {
	    		if (PublishingMethod.rewrite.equals(service.getPublishingMethod())) {
					log.debug("PublishingMethod.rewrite ... ");
					// Starts from the configured businessService so its existing fields survive;
					// the directive's serviceKey, if present, overrides the one inside it.
					businessService = (service.getBusinessService() == null ? new BusinessService() : service.getBusinessService());
					if (service.getServiceKey() != null)
						businessService.setServiceKey(service.getServiceKey());
					fillBusinessService(service, service.getName(), service.getNamespace(), businessService);
					if (businessService.getDescriptionArrayList() != null) {
							DescriptionArrayList dal = businessService.getDescriptionArrayList();
							// WSDL documentation descriptions are added to the configured
							// descriptions, which keep their place at the front.
							addAllOtherDescriptions(dal, createDescriptions(Wsdl2uddiConstants.WSDL_SERVICE, wsdlService.getDocumentationElement()));
							businessService.setDescriptionArrayList(dal);
					} else businessService.setDescriptionArrayList(createDescriptions(Wsdl2uddiConstants.WSDL_SERVICE, wsdlService.getDocumentationElement()));	
	    		}
	    	} else {
				log.debug("PublishingMethod.create ... ");
				// The create path always starts from a fresh businessService and copies only the
				// category bag and descriptions from any prefilled one.
				businessService = new BusinessService();
				BusinessService prefilledBusinessService = service.getBusinessService();
	    		businessService.setDescriptionArrayList(createDescriptions(Wsdl2uddiConstants.WSDL_SERVICE, wsdlService.getDocumentationElement()));
				if (prefilledBusinessService != null) {
					if (prefilledBusinessService.getCategoryBag() != null)
						businessService.setCategoryBag(prefilledBusinessService.getCategoryBag());
					if (prefilledBusinessService.getDescriptionArrayList() != null) {
						DescriptionArrayList dal = prefilledBusinessService.getDescriptionArrayList();
						// Prefilled descriptions come first, followed by those from the WSDL
						// documentation element.
						addAllOtherDescriptions(dal, businessService.getDescriptionArrayList());
						businessService.setDescriptionArrayList(dal);
					}
				}
				// Unlike rewrite, the name and namespace come from the WSDL QName rather than from
				// the directive.
				fillBusinessService(service, wsdlService.getQName().getLocalPart(), wsdlService.getQName().getNamespaceURI(), businessService);
				if (service != null && service.getServiceKey() != null)
					businessService.setServiceKey(service.getServiceKey());		
	    	} 	
	    	return businessService;
    	} catch (InvalidParameterException ipe) {
			throw new UDDIException(ipe);
		}
    }

    /**
     * Sets the name list and category bag on the given businessService; the directive's name list,
     * when present, replaces whatever list the businessService already had.
     */
    private void fillBusinessService(Service service, String name, String namespace, BusinessService businessService) throws UDDIException {
		Name serviceName = null;
		try {
			if (businessService == null)
				businessService = new BusinessService();
			serviceName = new Name(name);
			if (service != null && service.getBusinessService() != null && service.getBusinessService().getNameArrayList() != null) {
				businessService.setNameArrayList(service.getBusinessService().getNameArrayList());			
			}
			// The given name is appended only if the list does not already contain an equal Name,
			// which avoids duplicate names when the configured list already holds it.
			if (!(businessService.getNameArrayList() != null && businessService.getNameArrayList().contains(serviceName))) {
				businessService.addName(serviceName);
			}
			if (businessService.getCategoryBag() == null)
				businessService.setCategoryBag(new CategoryBag());
			CategoryBag categoryBag = businessService.getCategoryBag();			
			fillCategoryBag(categoryBag, name, namespace);
			businessService.setCategoryBag(categoryBag);
		} catch (InvalidParameterException ipe) {
			throw new UDDIException(ipe);
		}
	}
    
  /**
   * Each reference is added only when the bag lacks one of its kind, so filling the same bag twice
   * adds nothing new.
   */
  private void fillCategoryBag(CategoryBag categoryBag, String name, String namespace) throws UDDIException {
		try{
			if (categoryBag == null) 
				categoryBag = new CategoryBag();
			// An empty or null namespace adds no namespace reference; this happens when the WSDL
			// service has no target namespace.
			if (!containsNamespaceCategory(categoryBag) && namespace != null && namespace.length() > 0) {
				KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.XML_NAMESPACE);
				keyedReference.setKeyValue(namespace);
				categoryBag.addKeyedReference(keyedReference);
			}
			if (!containsWsdlEntityTypeCategory(categoryBag)) {
				KeyedReference keyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);
				// Marks the entity as a WSDL service within the entity type taxonomy.
				keyedReference.setKeyValue("service");
				categoryBag.addKeyedReference(keyedReference);
			}
			// The local name check takes the name into account, so a bag that holds a different
			// local name still gets this one.
			if (!containsLocalnameTaxonomy(categoryBag, name)) {
				KeyedReference wsdlKeyedReference = KeyedReferenceFactory.getInstance(WsdlTModelConstants.XML_LOCALNAME);
				wsdlKeyedReference.setKeyValue(name);
				categoryBag.addKeyedReference(wsdlKeyedReference);
			}	
		} catch (InvalidParameterException ipe) {
			throw new UDDIException(ipe);
		}
	}
  
  /**
   * Indexes the fetched services by service key, then walks every service listed under the
   * publisher's registered businesses. Each match is moved from the general mapping to the own
   * mapping.
   */
  private void mergeServices(WsdlTypeHolder wsdl2uddiMapping, javax.wsdl.Service wsdlService, ServiceDetail serviceDetail, RegisteredInfo registeredInfo) {
		BusinessServiceArrayListIterator iterator = serviceDetail.getBusinessServiceArrayList().businessServiceArrayListIterator();
		// hashing all services (not just our already in uddi for this concrete wsdl)
		
		Map allServices = new WeakHashMap(serviceDetail.getBusinessServiceArrayList().size());
		while (iterator.hasNext()) {
			BusinessService businessService = iterator.next();
			allServices.put(businessService.getServiceKey(), businessService);
		}
		// Null registeredInfo, or a registeredInfo without a business list, leaves the mappings
		// unchanged.
		BusinessInfoArrayListIterator businessInfoIterator = (registeredInfo == null || registeredInfo.getBusinessInfoArrayList() == null ? null : registeredInfo.getBusinessInfoArrayList().businessInfoArrayListIterator());
		if (businessInfoIterator != null) {
			// lets check all our services
			while (businessInfoIterator.hasNext()) {
				BusinessInfo businessInfo = businessInfoIterator.next();
				// Businesses without services are skipped.
				ServiceInfoArrayListIterator serviceInfoIterator = (businessInfo.getServiceInfoArrayList() == null ? null : businessInfo.getServiceInfoArrayList().serviceInfoArrayListIterator()); 
				if (serviceInfoIterator != null) {
					// some services are here
					while (serviceInfoIterator.hasNext()) {
						// check just our services in hashed allServices map
						BusinessService businessService = (BusinessService)allServices.remove(serviceInfoIterator.next().getServiceKey());
						if (businessService != null) {
							// we found our businessService
							// 1. remove it from the foreign list
							WsdlServiceHolder toBeAdded = removeFromForeignList(wsdl2uddiMapping, wsdlService, businessService);
							// 2. add it to our own list
							addToOwnList(wsdl2uddiMapping, wsdlService, toBeAdded);
						}
					}
				}
			}
		}
	}
    
    /**
     * Appends one holder to the own mapping entry for wsdlService, creating the entry if it does
     * not exist yet.
     */
    private void addToOwnList(WsdlTypeHolder wsdl2uddiMapping, javax.wsdl.Service wsdlService, WsdlServiceHolder toBeAdded) {
    	if (wsdl2uddiMapping.getOwnServiceMapping() != null && wsdl2uddiMapping.getOwnServiceMapping().containsKey(wsdlService) ) {
			WsdlServiceHolder[] oldOwnWsdlServiceHolderArray = (WsdlServiceHolder[]) wsdl2uddiMapping.getOwnServiceMapping().get(wsdlService);
			// Grows the array by one: with 2 existing holders, a new array of 3 is made and
			// toBeAdded goes to index 2.
			WsdlServiceHolder[] newOwnWsdlServiceHolderArray = new WsdlServiceHolder[oldOwnWsdlServiceHolderArray.length+1];
			for (int i = 0; i<oldOwnWsdlServiceHolderArray.length; i++) {
				newOwnWsdlServiceHolderArray[i] = oldOwnWsdlServiceHolderArray[i];
			}
                
			newOwnWsdlServiceHolderArray[newOwnWsdlServiceHolderArray.length-1] = toBeAdded;
			wsdl2uddiMapping.getOwnServiceMapping().put(wsdlService, newOwnWsdlServiceHolderArray);
		} else {
			WsdlServiceHolder[] resultWsdlServiceHolderArray = new WsdlServiceHolder[1];
			resultWsdlServiceHolderArray[0] = toBeAdded;
			wsdl2uddiMapping.addOwnServiceMapping(wsdlService, resultWsdlServiceHolderArray);
    	}
	}
    
    // removes the holder of the given businessService from the foreign mapping and returns it
    private WsdlServiceHolder removeFromForeignList(WsdlTypeHolder wsdl2uddiMapping, javax.wsdl.Service wsdlService, BusinessService businessService) {
		// The entry must exist here, because assign stored it before mergeServices runs.
		WsdlServiceHolder[] oldForeignWsdlServiceHolderArray = (WsdlServiceHolder[]) wsdl2uddiMapping.getServiceMapping().get(wsdlService); 
		WsdlServiceHolder[] newForeignWsdlServiceHolderArray = new WsdlServiceHolder[oldForeignWsdlServiceHolderArray.length-1];
		// A single holder is removed along with the whole entry and returned without comparing its
		// key.
		if (newForeignWsdlServiceHolderArray.length == 0) {
			// only one service in the array
			WsdlServiceHolder toBeRemoved = oldForeignWsdlServiceHolderArray[0];
			wsdl2uddiMapping.getServiceMapping().remove(wsdlService);
			return toBeRemoved;
		} 
		
		int j = -1;
		WsdlServiceHolder toBeRemoved = null;
		for (int i = 0; i<oldForeignWsdlServiceHolderArray.length; i++) {
			// Copies every holder whose key differs into the shorter array: for [A, B, C] with B's
			// key, the result is [A, C] and B is returned.
			if (!oldForeignWsdlServiceHolderArray[i].getBusinessService().getServiceKey().equals(businessService.getServiceKey())) {
				j++;
				newForeignWsdlServiceHolderArray[j] = oldForeignWsdlServiceHolderArray[i];
			} else {
				toBeRemoved = oldForeignWsdlServiceHolderArray[i];
			}
		}
		// Replaces the entry so later removals for the same WSDL service work on the reduced
		// array.
		wsdl2uddiMapping.getServiceMapping().put(wsdlService, newForeignWsdlServiceHolderArray);
		return toBeRemoved;
	}
}
