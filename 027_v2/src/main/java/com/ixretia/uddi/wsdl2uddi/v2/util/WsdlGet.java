/*
 * Reads WSDL service descriptions back out of a UDDI version 2 registry and returns them as a
 * WsdlServiceInfos container. The public get method takes one request and picks a lookup path: a
 * WSDL document, a service key, a binding key or a tModel key. The binding and tModel paths first
 * find the service keys involved, then reuse the service-key path and merge its results without
 * duplicate service keys. Each matching business service is turned into a WsdlServiceInfo by
 * dumpBusinessService, which fills in the name, namespace, WSDL location and ports. It finds the
 * portType and binding tModels by asking the registry for tModel details and checking their
 * category bags. All lookups go through the one inquiry proxy held by the shared singleton.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingDetail;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.BusinessServiceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.Find_binding;
import org.ixretia.uddi.client.v2.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v2.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.NameArrayListIterator;
import org.ixretia.uddi.client.v2.struct.ServiceDetail;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Get_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfos;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

/**
 * Gets the WSDL service descriptions from UDDI and returns them in a
 * structure.
 *
 */
public class WsdlGet extends WsdlInquiry {
    /**
     * Logger whose category name is the class name with the "wsdl2uddi_api_v2." prefix; used only
     * for debug traces of the key-based lookups.
     */
    private static Category log = Category
	    .getCategory("wsdl2uddi_api_v2." + WsdlGet.class.getName());

    //
    // instance variables
    //
    private Inquire uddi_inquiry_portType;
    /**
     * Publication proxy; in this class it is only passed on to the inherited assignWsdlTypes step
     * of the WSDL-document path, while every lookup here uses the inquiry proxy.
     */
    private Publish uddi_publication_portType;

    //
    // singleton
    //
    private static WsdlGet instanceRef = null;

    /**
     * Private so that instances are created only through getInstance.
     */
    private WsdlGet(Inquire inquiry_portType, Publish publication_portType) {
	init(inquiry_portType, publication_portType);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see a null reference and each
     * build an instance. Only the first call's proxies are stored; later calls return that same
     * instance and their arguments are ignored.
     */
    public static synchronized WsdlGet getInstance(
	Inquire inquiry_portType, Publish publication_portType) {
	if (instanceRef == null) {
	    instanceRef = new WsdlGet(inquiry_portType, publication_portType);
	}
	return instanceRef;
    }

    // end of singleton things

    /**
     * Initialization of client proxies for UDDI inquiry(search) and
     * publication.
     */
    private void init(Inquire inquiry_portType, Publish publication_portType) {
	// Stores the two proxies as given; they are used later by every lookup, so they must be set
	// before get is called.
	try {
	    this.uddi_inquiry_portType = inquiry_portType;
	    this.uddi_publication_portType = publication_portType;
	} catch (Exception e) {
	    throw new RuntimeWrappedException("Initialization failed !", e);
	}
    }

    /**
     * Gets WsdlServiceInfo structure from UDDI.
     * 
     * @param get_wsdlServiceInfo
     *            carries a key for UDDI inquiry API or a WSDL document
     * @exception UDDIException
     *                thrown by UDDI inquiry API
     * @return Structured UDDI contents of results
     */
    public WsdlServiceInfos get(Get_wsdlServiceInfo get_wsdlServiceInfo) throws UDDIException {
	// Tests the request fields in a fixed order and uses only the first one that is non-null. For
	// example, a request carrying both a WSDL document and a service key is resolved from the WSDL
	// alone.
	WsdlServiceInfos result = null;
	WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();
	// The holder created above is used only on this path, where the inherited mapping steps fill
	// it.
	if (get_wsdlServiceInfo.getWsdl() != null) {
	    result = getByWsdl(wsdl2uddiMapping, get_wsdlServiceInfo
		    .getAuthInfo(), get_wsdlServiceInfo.getWsdl());

	} else if (get_wsdlServiceInfo.getServiceKey() != null) {
	    result = getByServiceKey(get_wsdlServiceInfo.getServiceKey());
	} else if (get_wsdlServiceInfo.getBindingKey() != null) {
	    result = getByBindingKey(get_wsdlServiceInfo.getBindingKey());
	} else if (get_wsdlServiceInfo.getTModelKey() != null) {
	    result = getByTModelKey(get_wsdlServiceInfo.getTModelKey());
	    // A tModel key that matches nothing yields an empty container instead of an error, unlike
	    // the service and binding key paths.
	    if (result == null) {
		result = new WsdlServiceInfos();
	    }
	}
	// Reached when no lookup field was set, or when the WSDL, service or binding path returned
	// null. The caller then gets an E_unsupported error instead of a null result.
	if (result == null) {
	    throw new UDDIException(UDDIException.E_unsupported,
		    Wsdl2uddiV2ResourceBundle
			    .getString("ERROR_30011_Wsdl_not_published_P0"));
	}
	return result;
    }

    /**
     * Gets WsdlServiceInfo from UDDI inquiry API, resolves instance details
     * and categoryBag
     * 
     * @param wsdl2uddiMapping
     *            structure for storing obtained data
     * @param authInfo
     *            authentication token
     * @param wsdl
     *            WSDL document
     * @exception UDDIException
     *                thrown by UDDI API
     */
    private WsdlServiceInfos getByWsdl(WsdlTypeHolder wsdl2uddiMapping,
	    String authInfo, Wsdl wsdl) throws UDDIException {
	// init wsdl definition
	initDefinition(wsdl);
	// get wsdl entity type (wsdl service and its types
	assignWsdlTypes(uddi_inquiry_portType, uddi_publication_portType,
		wsdl2uddiMapping, authInfo);
	// The holder passes through the inherited steps in this order: definition set up from the
	// document, WSDL types assigned against the registry, then mapping resolved. The flag false is
	// passed as given.
	resolveWsdlMapping(wsdl2uddiMapping, false);

	// A fresh container is filled from the resolved holder, so the holder is not returned to the
	// caller.
	WsdlServiceInfos wsdlServiceInfos = new WsdlServiceInfos();
	dumpWsdlServiceMapping(wsdlServiceInfos, wsdl2uddiMapping);
	return wsdlServiceInfos;
    }

    /**
     * If we know a service key this is in most time easiest way to get data
     * about service.
     * 
     * @param serviceKey
     *            WSDL2UDDI's service key
     * @exception UDDIException
     *                thrown by UDDI API
     * @return WSDL2UDDI service data
     */
    private WsdlServiceInfos getByServiceKey(String serviceKey)
	    throws UDDIException {
	// Stays null when the response has no service list, which makes get report the WSDL as not
	// published. A list in which no service passes the WSDL check instead gives an empty, non-null
	// container.
	WsdlServiceInfos result = null;
	ServiceDetail serviceDetail = null;
	log.debug("getByServiceKey '" + serviceKey + "'");

	try {
	    Get_serviceDetail get_serviceDetail = new Get_serviceDetail();

	    get_serviceDetail.addServiceKey(serviceKey);
	    // aplied for WSDL2UDDI
	    get_serviceDetail.setGeneric("2.0");
	    // One get_serviceDetail call with the generic attribute set to "2.0". It returns full
	    // service records, including binding templates and category bags, that dumpBusinessService
	    // reads.
	    serviceDetail = uddi_inquiry_portType
		    .get_serviceDetail(get_serviceDetail);
	    BusinessServiceArrayListIterator businessServiceArrayListIterator = 
		    serviceDetail.getBusinessServiceArrayList() != null ? 
			    serviceDetail.getBusinessServiceArrayList().businessServiceArrayListIterator() : null; 

	    if (businessServiceArrayListIterator != null) {
		result = new WsdlServiceInfos();

		// get only wsdl document binding, ignore maps 
		WsdlServiceInfo wsdlServiceInfo = null;
		while (businessServiceArrayListIterator.hasNext()) {
		    // A new info object is created for each service, so skipped services leave nothing in
		    // the result.
		    wsdlServiceInfo = new WsdlServiceInfo();
		    BusinessService businessService = businessServiceArrayListIterator
			    .next();
		    // we don't support wsdl maps yet!
		    if (!isWsdlService(businessService))
			continue; // we process only WSDL documents
		    dumpBusinessService(businessService, wsdlServiceInfo);
		    result.addWsdlServiceInfo(wsdlServiceInfo);
		}
	    }
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
	return result;
    }

    /**
     * Resolves each binding template to its owning service and fetches that service through
     * getByServiceKey.
     */
    private WsdlServiceInfos getByBindingKey(String bindingKey)
	    throws UDDIException {
	WsdlServiceInfos result = null;
	BindingDetail bindingDetail = null;
	log.debug("getByBindingKey '" + bindingKey + "'");

	try {
	    Get_bindingDetail get_bindingDetail = new Get_bindingDetail();

	    get_bindingDetail.addBindingKey(bindingKey);
	    // aplied for WSDL2UDDI
	    get_bindingDetail.setGeneric("2.0");
	    bindingDetail = uddi_inquiry_portType
		    .get_bindingDetail(get_bindingDetail);
	    BindingTemplateArrayListIterator bindingTemplateArrayListIterator = 
		    bindingDetail.getBindingTemplateArrayList() != null ? 
			    bindingDetail.getBindingTemplateArrayList().bindingTemplateArrayListIterator() : null;

	    if (bindingTemplateArrayListIterator != null) {
		while (bindingTemplateArrayListIterator.hasNext()) {
		    BindingTemplate bindingTemplate = bindingTemplateArrayListIterator
			    .next();
		    // The first template's result becomes the base container. Later results are merged
		    // into it by service key, so two bindings of the same service give one entry, not two.
		    if (result == null) {
			result = getByServiceKey(bindingTemplate.getServiceKey());
		    } else {
			result
				= dumpWsdlServiceInfos(
					result,
					getByServiceKey(bindingTemplate
						.getServiceKey()));
		    }
		}
	    }
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
	return result;
    }

    /**
     * Follows tModel, then bindings that reference it, then their services. Each service record is
     * fetched through getByServiceKey.
     */
    private WsdlServiceInfos getByTModelKey(String tModelKey)
	    throws UDDIException {
	WsdlServiceInfos result = null;
	TModelDetail tModelDetail = null;
	log.debug("getByTModelKey '" + tModelKey + "'");

	try {
	    Get_tModelDetail get_tModelDetail = new Get_tModelDetail();

	    get_tModelDetail.addTModelKey(tModelKey);
	    // aplied for WSDL2UDDI
	    get_tModelDetail.setGeneric("2.0");
	    tModelDetail = uddi_inquiry_portType
		    .get_tModelDetail(get_tModelDetail);
	    TModelArrayListIterator tModelArrayListIterator = 
		    tModelDetail.getTModelArrayList() != null ? 
			    tModelDetail.getTModelArrayList().tModelArrayListIterator() : null;

	    if (tModelArrayListIterator != null) {
		while (tModelArrayListIterator.hasNext()) {
		    TModel tModel = tModelArrayListIterator.next();
		    // One find_binding call is made for each tModel returned. The calls are not batched.
		    BindingDetail bindingDetail
			    = getBindingDetail(tModel.getTModelKey());
		    BindingTemplateArrayListIterator bindingTemplateArrayListIterator = 
			    bindingDetail.getBindingTemplateArrayList() != null ? 
				    bindingDetail.getBindingTemplateArrayList().bindingTemplateArrayListIterator() : null;
		    if (bindingTemplateArrayListIterator != null) {		
			while (bindingTemplateArrayListIterator.hasNext()) {
			    BindingTemplate bindingTemplate 
				    = bindingTemplateArrayListIterator.next();			    
			    // The same merge as in getByBindingKey. A service reached through several tModels
			    // or bindings appears once, at the position where it was first found.
			    if (result == null) {
				result = getByServiceKey(bindingTemplate.getServiceKey());
			    } else {
				result = dumpWsdlServiceInfos(result,
					getByServiceKey(bindingTemplate.getServiceKey()));
			    }
			}
		    }
		}
	    }
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
	return result;
    }

    /**
     * Builds a find_binding request filtered by the single tModel key, with the generic attribute
     * set to "2.0", and returns the registry's answer unchanged.
     */
    private BindingDetail getBindingDetail(String tModelKey)
    throws UDDIException {
	try {
	    Find_binding find_binding = new Find_binding();

	    // THINK: do we need to search for null serviceKey ?
	    find_binding.setServiceKey("");
	    find_binding.addTModelKey(tModelKey);
	    // aplied for WSDL2UDDI
	    find_binding.setGeneric("2.0");

	    return uddi_inquiry_portType.find_binding(find_binding);
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
    }

    /**
     * Linear scan that compares service keys only. A container without a list counts as not
     * containing the entry.
     */
    private boolean contains(WsdlServiceInfos wsdlServiceInfos, WsdlServiceInfo servInfo) {
	boolean result = false;
	  WsdlServiceInfoArrayListIterator wsdlServiceInfoArrayListIterator = 
		wsdlServiceInfos.getWsdlServiceInfoArrayList() != null ? 
			wsdlServiceInfos.getWsdlServiceInfoArrayList().wsdlServiceInfoArrayListIterator() : null;

	    if (wsdlServiceInfoArrayListIterator != null) {
		while (wsdlServiceInfoArrayListIterator.hasNext()) {
		   WsdlServiceInfo current = wsdlServiceInfoArrayListIterator.next();
		   // Each element's key is compared in turn, and the scan stops at the first match.
		   result = current.getServiceKey().equals(servInfo.getServiceKey());
		   if (result) {
		       break;
		   }
		}
	    }
	return result;
    }

    /**
     * Merges toAdd into wsdlServiceInfos in place and returns the same object. If either side is
     * null, the other is returned as it is, so a null base plus a result gives that result.
     */
    private WsdlServiceInfos dumpWsdlServiceInfos(WsdlServiceInfos wsdlServiceInfos, WsdlServiceInfos toAdd) {
	if (wsdlServiceInfos == null) {
	    return toAdd;
	}
	if (toAdd == null) {
	    return wsdlServiceInfos;
	}
	WsdlServiceInfoArrayListIterator wsdlServiceInfoArrayListIterator = 
	    toAdd.getWsdlServiceInfoArrayList() != null ? 
		    toAdd.getWsdlServiceInfoArrayList().wsdlServiceInfoArrayListIterator() : null;
	if (wsdlServiceInfoArrayListIterator != null) {
	    while (wsdlServiceInfoArrayListIterator.hasNext()) {
		WsdlServiceInfo servInfo =  wsdlServiceInfoArrayListIterator.next();
		// The check runs against the growing base, so entries repeated within toAdd are also added
		// only once.
		if (!contains(wsdlServiceInfos, servInfo)) {
		    wsdlServiceInfos.addWsdlServiceInfo(servInfo);
		}
	    }
	}
	return wsdlServiceInfos;
    }
    
    /**
     * Fills wsdlServiceInfo from one business service. Several steps each call the registry again
     * to read tModel category bags.
     */
    private void dumpBusinessService(BusinessService businessService,
	    WsdlServiceInfo wsdlServiceInfo) throws UDDIException {
	try {
	    wsdlServiceInfo.setServiceKey(businessService.getServiceKey());

	    String value = null;

	    // get Name
	    NameArrayListIterator nameArrayListIterator = 
		businessService.getNameArrayList() != null ? 
			businessService.getNameArrayList().nameArrayListIterator() : null;

	    // Takes the first name whose value is non-null. Language variants after it are ignored.
	    if (nameArrayListIterator != null) {
		while (nameArrayListIterator.hasNext()) {
		   value = nameArrayListIterator.next().getValue();
		   if (value != null) {
		       wsdlServiceInfo.setName(value);
		       break;
		   }
		}
	    }

	    // get namespace from category bag
	    value = getKeyedReferenceValue(
		    businessService.getCategoryBag(), WsdlTModelConstants.XML_NAMESPACE);
	    if (value != null) {
		wsdlServiceInfo.setNamespace(value);
	    }

	    // get access point(s)
	    BindingTemplateArrayListIterator bindingTemplateArrayListIterator = 
		businessService.getBindingTemplateArrayList() != null ? 
			businessService.getBindingTemplateArrayList().bindingTemplateArrayListIterator() : null;

	    if (bindingTemplateArrayListIterator != null) {
		// PENDING: this finds "the only one wsdl location/port type"
		// and throws exception in case of multiple occurence
		// TODO: support for multiple wsdl location within one wsdl servce
		// entity
		String parentBindingLocation = null;
		String currentBindingLocation = null;
		TModel parentBindingTModel = null;

		while (bindingTemplateArrayListIterator.hasNext()) {
		    BindingTemplate bindingTemplate 
			    = bindingTemplateArrayListIterator.next();
		    PortInfo portInfo = new PortInfo();
		    // Runs for every template, including those dropped below for lacking a location, so
		    // each template costs its tModel lookups either way.
		    dumpBindingTemplate(bindingTemplate, portInfo);

		    parentBindingTModel 
			    = getPortTypeTModel(bindingTemplate
				    .getTModelInstanceInfoArrayList());
		    // The location is taken from the template's portType tModel, found through its
		    // instance infos.
		    currentBindingLocation = getWsdlLocation(parentBindingTModel);

		    // Ports without a location are left out. All located ports must share one location.
		    // Example: templates at X, X, then Y add two ports, then fail with E_unsupported on
		    // the third, naming the service key.
		    if (currentBindingLocation != null) {
			if (parentBindingLocation == null) {
			    parentBindingLocation = currentBindingLocation;
			} else {
			    if (!parentBindingLocation .equals(currentBindingLocation)) {
				throw new UDDIException(
					UDDIException.E_unsupported,
					Wsdl2uddiV2ResourceBundle.
					    getString(
						"ERROR_30012_Multiple_service_location_P1", 
						businessService.getServiceKey()));
			    }
			}
			wsdlServiceInfo.addPortInfo(portInfo);
		    }
		}
		// set the wsdlLocation
		if (parentBindingLocation != null) {
		    // Set only when at least one port had a location, so a service with no located ports
		    // keeps its default location.
		    wsdlServiceInfo.setWsdlLocation(parentBindingLocation);
		}
	    }
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
    }

    /**
     * Copies the access point and binding key, then names the port from the instance parameters
     * that point at the binding tModel.
     */
    protected void dumpBindingTemplate(BindingTemplate bindingTemplate, 
	    PortInfo portInfo) throws UDDIException {
	try {
	    portInfo.setAccessPoint(bindingTemplate.getAccessPoint());
	    portInfo.setBindingKey(bindingTemplate.getBindingKey());

	    String bindingTemplateName = null;
	    TModel bindingTModel 
		    = getBindingTModel(bindingTemplate.getTModelInstanceInfoArrayList());
	    // With no binding tModel found, the name is left unset instead of being set to null.
	    if (bindingTModel != null) {
		bindingTemplateName 
			= getBindingTemplateName(bindingTModel.getTModelKey(), 
				bindingTemplate.getTModelInstanceInfoArrayList());
	    }
	    if (bindingTemplateName != null) {
		portInfo.setName(bindingTemplateName);
	    }
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
    }

    /**
     * Returns the instanceParms of the first instance info whose tModel key matches and which has
     * non-null parameters. A matching entry without instance details is passed over, and the scan
     * continues.
     */
    protected String getBindingTemplateName(String tModelKey, TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
	if (tModelKey != null && tModelInstanceInfoArrayList != null) {
	    String result = null;
	    TModelInstanceInfoArrayListIterator tModelInstanceInfoArrayListIterator = 
		tModelInstanceInfoArrayList.tModelInstanceInfoArrayListIterator();
	    if (tModelInstanceInfoArrayListIterator != null) { 
		 while (tModelInstanceInfoArrayListIterator.hasNext()) {
		    TModelInstanceInfo tModelInstanceInfo =
			tModelInstanceInfoArrayListIterator.next();
		    
		    if (tModelKey.equals(tModelInstanceInfo.getTModelKey())) {
			result = 
			    tModelInstanceInfo.getInstanceDetails() != null ?
				    tModelInstanceInfo.getInstanceDetails().getInstanceParms() : null;  
		    }
		    if (result != null) {
			break;
		    }
		}
	    }
	    return result;
	}
	return null;
    }
    
    /**
     * Checks category-bag references for a WSDL entity-type value of "portType".
     */
    protected TModel getPortTypeTModel(CategoryBag categoryBag) throws UDDIException {
	return 
	    getCorrespondingTModel(categoryBag, 
		    WsdlTModelConstants.WSDL_ENTITY_TYPE, 
		    "portType");
    }
    
    // gets first portType TModel form array list
    protected TModel getPortTypeTModel(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) throws UDDIException {
	// Same portType test, but the candidate keys come from a binding template's instance infos.
	return 
	    getCorrespondingTModel(tModelInstanceInfoArrayList, 
		    WsdlTModelConstants.WSDL_ENTITY_TYPE, 
		    "portType");
    }    
    
    /**
     * Finds the tModel classified as a WSDL "binding" among the template's instance infos.
     */
    protected TModel getBindingTModel(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) throws UDDIException {
	return 
	    getCorrespondingTModel(tModelInstanceInfoArrayList, 
		    WsdlTModelConstants.WSDL_ENTITY_TYPE, 
		    "binding");
    }
    
    /**
     * Sends the prepared request and returns the first tModel, in response order, that passes
     * isCorrespondingTModel. Returns null for a null response, an empty list or no match.
     */
    protected TModel getTModelDB(Get_tModelDetail get_tModelDetail, 
	    WsdlTModelConstants wsdlCanonicalTModels, 
	    String keyValue) throws UDDIException { 
	    TModelDetail tModelDetail = 
		uddi_inquiry_portType.get_tModelDetail(get_tModelDetail);

	    if (tModelDetail != null) {
		TModel tModel = null;
		TModelArrayListIterator tmIterator = 
		    tModelDetail.getTModelArrayList() != null ? 
			    tModelDetail.getTModelArrayList().tModelArrayListIterator() : null;

		if (tmIterator != null) {
		    while (tmIterator.hasNext()) {
			tModel = tmIterator.next();

			if (isCorrespondingTModel(tModel, wsdlCanonicalTModels, keyValue)) {
			    return tModel;
			}
		    }
		}
    	    }
    	    return null;
    }
    
    /**
     * Candidate tModels are the ones named by the bag's keyed references.
     */
    protected TModel getCorrespondingTModel(CategoryBag categoryBag, 
	    WsdlTModelConstants wsdlCanonicalTModels, String keyValue) throws UDDIException{ 
	    try {
		if (categoryBag == null) {
		    return null;
		}
		TModel result = null;
		KeyedReferenceArrayListIterator keyedReferenceArrayListIterator = 
		    categoryBag.getKeyedReferenceArrayList() != null ? 
			    categoryBag.getKeyedReferenceArrayList().keyedReferenceArrayListIterator() : null;

		// A bag without a reference list returns null without calling the registry.
		if (keyedReferenceArrayListIterator != null) {
		    // create data request
		    Get_tModelDetail get_tModelDetail = new Get_tModelDetail();
		    // aplied for WSDL2UDDI
		    get_tModelDetail.setGeneric("2.0");

		    // All keys go into one request, so the whole bag costs a single round trip.
		    while (keyedReferenceArrayListIterator.hasNext()) {
			KeyedReference keyedReference = keyedReferenceArrayListIterator.next();
			// add tModelKeys from keyed reference to request
			get_tModelDetail.addTModelKey(keyedReference.getTModelKey());
		    }
		    result = getTModelDB(get_tModelDetail, wsdlCanonicalTModels, keyValue);
		}
    	    return result;
    	} catch (InvalidParameterException ipe) {
    	    throw new UDDIException(ipe);
    	}
    }
    
    /**
     * Same single-request lookup as the category-bag version, using the tModel keys of the
     * instance infos.
     */
    protected TModel getCorrespondingTModel(TModelInstanceInfoArrayList tModelInstanceInfoArrayList, 
	    WsdlTModelConstants wsdlCanonicalTModels, String keyValue) throws UDDIException {
	try {
	    if (tModelInstanceInfoArrayList == null) {
		return null;
	    }
	    TModel result = null;
	    TModelInstanceInfoArrayListIterator iterator = tModelInstanceInfoArrayList.tModelInstanceInfoArrayListIterator();
	    // A null list returns null before this point. Otherwise one get_tModelDetail call covers
	    // every instance info.
	    if (iterator != null) {
		// create data request
		Get_tModelDetail get_tModelDetail = new Get_tModelDetail();
		// aplied for WSDL2UDDI
		get_tModelDetail.setGeneric("2.0");	
		while (iterator.hasNext()) {
		    TModelInstanceInfo tModelInstanceInfo = iterator.next();
		    // add tModelKeys from instance infos to request
		    get_tModelDetail.addTModelKey(tModelInstanceInfo.getTModelKey());
		}	    
		result = getTModelDB(get_tModelDetail, wsdlCanonicalTModels, keyValue);
	    }
	    return result;
	} catch (InvalidParameterException ipe) {
	    throw new UDDIException(ipe);
	}
    }
    
    /**
     * A tModel matches when some keyed reference in its category bag uses the canonical tModel key
     * and, if keyValue is given, has that key value ignoring case. Example: references
     * (otherKey,"portType") and (entityKey,"Binding") with keyValue "binding" fail on the first
     * and match on the second.
     */
    protected boolean isCorrespondingTModel(TModel tModel,
	    WsdlTModelConstants wsdlCanonicalTModels, String keyValue) {
	CategoryBag categoryBag = tModel.getCategoryBag();
	if (categoryBag == null) {
	    return false;
	}
	boolean result = false;
	KeyedReferenceArrayListIterator keyedReferenceArrayListIterator = 
	    categoryBag.getKeyedReferenceArrayList() != null ? 
		    categoryBag.getKeyedReferenceArrayList().keyedReferenceArrayListIterator() : null;    
	if (keyedReferenceArrayListIterator != null) {
	    while (keyedReferenceArrayListIterator.hasNext()) {
		KeyedReference keyedReference = keyedReferenceArrayListIterator.next();
		result = keyedReference.getTModelKey().equals(wsdlCanonicalTModels.getTModelKey());
		// A null keyValue makes the check depend on the tModel key alone.
		if (keyValue != null) {
		    result = result && keyValue.equalsIgnoreCase(keyedReference.getKeyValue());
		}
		if (result) {
		    break;
		}
	    }
	}
	return result;
    }

    /**
     * Returns the key value of the first keyed reference whose tModel key equals the canonical
     * key. Key values are not compared here, and the returned value may itself be null.
     */
    protected String getKeyedReferenceValue(CategoryBag categoryBag, 
	    WsdlTModelConstants wsdlCanonicalTModels) {
	if (categoryBag == null) {
	    return null;
	}    
	String result = null;
	KeyedReferenceArrayList keyedReferenceArrayList = 
	    categoryBag.getKeyedReferenceArrayList();
	KeyedReferenceArrayListIterator keyedReferenceArrayListIterator = 
	    keyedReferenceArrayList == null ? null : keyedReferenceArrayList.keyedReferenceArrayListIterator();
    	KeyedReference keyedReference;
    	if (keyedReferenceArrayListIterator != null) {
    	    while (keyedReferenceArrayListIterator.hasNext()){
    		keyedReference = keyedReferenceArrayListIterator.next();
    		if (keyedReference.getTModelKey().equals(wsdlCanonicalTModels.getTModelKey())) {
    		    result = keyedReference.getKeyValue();
    		    break;
    		}
    	    }
    	}
    	return result;
    }    
}
