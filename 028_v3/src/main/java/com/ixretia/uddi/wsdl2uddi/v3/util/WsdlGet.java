/*
 * Looks up WSDL service descriptions published in a UDDI registry and returns them as
 * WsdlServiceInfos. One shared instance holds the inquiry and publication stubs, and get uses
 * exactly one search criterion, checked in the order wsdl, serviceKey, bindingKey, tModelKey.
 * Searches by binding key or tModel key find the owning services and pass each one through
 * getByServiceKey, then merge the results so that no service key appears twice. For each service,
 * dumpBusinessService fills in the name, namespace, ports and one WSDL location. It finds portType
 * and binding tModels by batching tModel keys into get_tModelDetail calls and matching each
 * returned tModel's category bag against canonical keyed references.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.BindingDetail;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.Find_binding;
import org.ixretia.uddi.client.v3.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.NameArrayListIterator;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Get_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfos;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

/** API for querying WSDLs published in the current UDDI registry.
  */
public class WsdlGet extends WsdlInquiry 
{
    /**
     * Logger used for the debug trace that each key-based lookup writes before it calls the
     * registry.
     */
    private static Category log = Category.getCategory("wsdl2uddi_api_v3.com.ixretia.uddi.wsdl2uddi.v3.util.WsdlGet");

    /**
     * Lazily created singleton, read and written only inside the synchronized getInstance.
     */
    private static WsdlGet instanceRef = null;
    /**
     * Inquiry stub behind every registry call made in this class: get_serviceDetail,
     * get_bindingDetail, get_tModelDetail and find_binding.
     */
    private UDDI_Inquiry_PortType uddi_inquiry_portType = null;
    /**
     * Only the WSDL-based search uses this stub here, passing it to assignWsdlTypes together with
     * the inquiry stub.
     */
    private UDDI_Publication_PortType uddi_publication_portType = null;

    /**
     * Private, so instances can only be obtained through getInstance.
     */
    private WsdlGet(UDDI_Inquiry_PortType uddi_inquiry_pt, UDDI_Publication_PortType uddi_publication_pt)
    {
        init( uddi_inquiry_pt, uddi_publication_pt );
    }

    /** Returns the instance of class    
      * @param uddi_inquiry_pt UDDI Web service client stub for inquiry API.
      * @param uddi_publication_pt UDDI Web service client stub for publication API.
      * @return instance object
      */
    public static synchronized WsdlGet getInstance(UDDI_Inquiry_PortType uddi_inquiry_pt, UDDI_Publication_PortType uddi_publication_pt) 
    {
        // Only the first call's stubs are stored; every later call returns that same instance and
        // does not use its own arguments.
        if (null == instanceRef) {
            instanceRef = new WsdlGet(uddi_inquiry_pt, uddi_publication_pt);
        }
        return instanceRef;
    }

    private void init(UDDI_Inquiry_PortType uddi_inquiry_pt, UDDI_Publication_PortType uddi_publication_pt) 
    {
        try {
             uddi_inquiry_portType = uddi_inquiry_pt;
             uddi_publication_portType = uddi_publication_pt;
        }
        catch (Exception ex) {
            throw new RuntimeWrappedException("Initialization failed !", ex);
        }
    }

    /**
      * Searches the current UDDI registry and returns WsdlServiceInfos based on the criteria specified. If no criteria is set or the WSDL is not published, {@link org.ixretia.uddi.client.v3.UDDIException} is thrown.
      * @param info get_wsdlServiceInfo Search pattern
      * @return WsdlServiceInfos WsdlServiceInfo published/registered in UDDI
      * @exception org.ixretia.uddi.client.v3.UDDIException
      */
    public WsdlServiceInfos get(Get_wsdlServiceInfo info) throws UDDIException
    {
        // Stays null when no criterion is set, which leads to the exception below.
        WsdlServiceInfos wsdlServiceInfos = null;
        // The holder is read only by the wsdl branch, which fills it and then copies it into the
        // result.
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();

        // The first non-null criterion wins; for example, if both a serviceKey and a bindingKey
        // are set, only the serviceKey lookup runs.
        if (info.getWsdl() != null) {
            wsdlServiceInfos = getByWsdl(wsdl2uddiMapping, info.getAuthInfo(), info.getWsdl());
        }
        else if (info.getServiceKey() != null) {
            wsdlServiceInfos = getByServiceKey(info.getAuthInfo(), info.getServiceKey());
        }
        else if (info.getBindingKey() != null) {
            wsdlServiceInfos = getByBindingKey(info.getAuthInfo(), info.getBindingKey() );
        }
        else if (info.getTModelKey() != null) {
            wsdlServiceInfos = getByTModelKey(info.getAuthInfo(), info.getTModelKey());
            // Here null means that no bindingTemplate references the tModel, so the caller gets an
            // empty result rather than the not-published exception the other branches raise.
            if ( wsdlServiceInfos == null)  {
                // no bindingTemplates referencing this TModel, thus no WSDL
                wsdlServiceInfos = new WsdlServiceInfos();
            }
        }
        // Reached when no criterion was set, or when a serviceKey or bindingKey lookup returned
        // null because the response held no service or template list.
        if ( wsdlServiceInfos == null){
            throw new UDDIException(10050, Wsdl2uddiV3ResourceBundle.getString("ERROR_24011_Wsdl_not_published_P0"));
        }
        return wsdlServiceInfos;
    }

    // get resources by any WSDL2UDDI type
    private WsdlServiceInfos getByWsdl(WsdlTypeHolder wsdl2uddiMapping, String authInfo, Wsdl anyWsdlTypes) throws UDDIException
    {
        // These inherited steps work on the same holder in a fixed order: set the definition,
        // assign types using both stubs and authInfo, resolve the mapping with the flag false,
        // then copy the mapping into a new result.
        initDefinition( anyWsdlTypes );
        assignWsdlTypes(uddi_inquiry_portType, uddi_publication_portType, wsdl2uddiMapping, authInfo);
        resolveWsdlMapping(wsdl2uddiMapping, false);

        WsdlServiceInfos wsdlServiceInfos = new WsdlServiceInfos();
        dumpWsdlServiceMapping(wsdlServiceInfos, wsdl2uddiMapping);
        return wsdlServiceInfos;
    }

    // get resources by serviceKey
    private WsdlServiceInfos getByServiceKey(String authInfo, String businessServiceKey)  throws UDDIException
    {
        // Stays null only if the response has no service list; otherwise the result is non-null
        // even when no service qualifies.
        WsdlServiceInfos wsdlServiceInfos = null;

        log.debug("getByServiceKey '" + businessServiceKey + "'");
        try {
            // The request carries a single key plus the caller's authInfo.
            Get_serviceDetail getServiceDetail = new Get_serviceDetail();
            getServiceDetail.addServiceKey(businessServiceKey);
            getServiceDetail.setAuthInfo( authInfo );

            ServiceDetail serviceDetail = uddi_inquiry_portType.get_serviceDetail(getServiceDetail);

            BusinessServiceArrayListIterator serviceIt = (null != serviceDetail.getBusinessServiceArrayList()) ?
                serviceDetail.getBusinessServiceArrayList().businessServiceArrayListIterator() : null;

            if (null != serviceIt)  {
                wsdlServiceInfos =  new WsdlServiceInfos();
                WsdlServiceInfo wsdlServiceInfo = null;

                while (serviceIt.hasNext()) {
                    wsdlServiceInfo =  new WsdlServiceInfo();

                    BusinessService businessService = serviceIt.next();
                    // Services that isWsdlService rejects are skipped, so the returned collection
                    // can be empty but still non-null.
                    if (!isWsdlService(businessService)) continue;

                    // A UDDIException thrown here, for example for conflicting WSDL locations,
                    // aborts the whole lookup, including any bindingKey or tModelKey search that
                    // called it.
                    dumpBusinessService(authInfo, businessService, wsdlServiceInfo );
                     wsdlServiceInfos.addWsdlServiceInfo(wsdlServiceInfo);
                }
            }
        }

        catch (InvalidParameterException ex) {
            // Rewrapped so that get and its helpers only ever surface UDDIException to the caller.
            throw new UDDIException(ex);
        }
        return wsdlServiceInfos;
    }

    // get resources by bindingKey, through the services owning the bindingTemplates
    private WsdlServiceInfos getByBindingKey(String authInfo, String bindingKey)  throws UDDIException
    {
        // Stays null if the response lists no templates, which get then reports as not published.
        WsdlServiceInfos wsdlServiceInfos = null;

        log.debug("getByBindingKey '" + bindingKey + "'");
        try {
            Get_bindingDetail getBindingDetail = new Get_bindingDetail();
            getBindingDetail.addBindingKey(bindingKey);
            getBindingDetail.setAuthInfo( authInfo );

            BindingDetail bindingDetail = uddi_inquiry_portType.get_bindingDetail(getBindingDetail);

            BindingTemplateArrayListIterator btIt = (null != bindingDetail.getBindingTemplateArrayList()) ?
                bindingDetail.getBindingTemplateArrayList().bindingTemplateArrayListIterator() : null;

            if ( btIt != null) {
                while ( btIt.hasNext() ) {

                    BindingTemplate bindingTemplate = btIt.next();
                    // Each template looks up its owning service again, and the results are merged
                    // by service key; two templates B1 and B2 of service S give {S} from the first
                    // call, and the second merge adds nothing.
                    if (wsdlServiceInfos == null) wsdlServiceInfos =  getByServiceKey(authInfo, bindingTemplate.getServiceKey());
                    else
                        wsdlServiceInfos = dumpWsdlServiceInfos(wsdlServiceInfos, getByServiceKey(authInfo, bindingTemplate.getServiceKey())) ;
                }
            }
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
        return wsdlServiceInfos;
    }

    // fill WsdlServiceInfo for this businessService
    private void dumpBusinessService(String authInfo, BusinessService businessService, WsdlServiceInfo wsdlServiceInfo) throws UDDIException
    {
        try {
            // The service key is always copied; the name comes from the first name entry with a
            // non-null value, and later names are ignored.
            wsdlServiceInfo.setServiceKey( businessService.getServiceKey() );
            String name = null;

            NameArrayListIterator itNames = (null != businessService.getNameArrayList()) ?
                businessService.getNameArrayList().nameArrayListIterator() : null;
            if (null != itNames)  {
                while (itNames.hasNext()) {
                    if (null != (name = itNames.next().getValue())) {
                        wsdlServiceInfo.setName(name);
                        break;
                    }
                }
            }

            // The namespace is the key value of the first keyed reference that uses the
            // XML_NAMESPACE canonical tModel; it is left unset when there is none.
            String definitionNamespace = getKeyedReferenceValue(businessService.getCategoryBag(), WsdlTModelConstants.XML_NAMESPACE);
            if(null != definitionNamespace)  {
                wsdlServiceInfo.setNamespace( definitionNamespace );
            }

            BindingTemplateArrayListIterator btIterator = (null != businessService.getBindingTemplateArrayList()) ?
                businessService.getBindingTemplateArrayList().bindingTemplateArrayListIterator() : null;

            if (null != btIterator) {

                // wsdlLocation keeps the first location found across all templates, while
                // currentWsdlLocation holds the location for the template being examined.
                String currentWsdlLocation = null;
                String wsdlLocation = null;
                TModel corrTModel = null;

                while (btIterator.hasNext()) {
                    BindingTemplate bindingTemplate = btIterator.next();
                    PortInfo pi = new PortInfo();

                    // The port info is filled in before its location is known, and it is kept only
                    // if the template resolves to a location.
                    dumpBindingTemplate(authInfo, bindingTemplate, pi);
                    //search for the corresponding portType TModel: 1st. check for categoryBag, 2nd. check for tModelInstanceInfos
                    corrTModel = getPortTypeTModel(bindingTemplate.getCategoryBag());
                    if (null == corrTModel) corrTModel = getPortTypeTModel(authInfo, bindingTemplate.getTModelInstanceInfoArrayList());
                    currentWsdlLocation = getWsdlLocation(corrTModel);

                    // Templates that give no WSDL location are dropped from the ports without any
                    // error.
                    if (null != currentWsdlLocation) {
                        // check if all bindingTemplates point to the same WSDL
                        if ( wsdlLocation == null)  {
                            wsdlLocation = currentWsdlLocation;
                        }
                        else if ( !wsdlLocation.equals(currentWsdlLocation) ) {
                            // For templates with locations A, A and B, the third throws with this
                            // service's key, and no partial result is returned.
                            throw new UDDIException(10050, Wsdl2uddiV3ResourceBundle.getString("ERROR_24012_Multiple_service_location_P1", businessService.getServiceKey()) );
                        }
                        wsdlServiceInfo.addPortInfo(pi);
                    }
                }

                // Set only when at least one template supplied a location and so contributed a
                // port.
                if (null != wsdlLocation) wsdlServiceInfo.setWsdlLocation(wsdlLocation);
            }
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
    }

    // get the name (portName) of the bindingTemplate
    // get the corresponding binding TModel's instanceParms
    protected void dumpBindingTemplate(String authInfo, BindingTemplate bt, PortInfo pi) throws UDDIException
    {
        try {
            // The access point and binding key are copied whether or not a name can be found.
            pi.setAccessPoint( bt.getAccessPoint() );
            pi.setBindingKey( bt.getBindingKey() );
            String bindingTemplateName = null;
            // Looks among the tModels this template references for one classified as a WSDL
            // binding.
            TModel bindingTModel = getBindingTModel(authInfo, bt.getTModelInstanceInfoArrayList());
	
  	    // When a binding tModel is found, the name comes only from the instanceParms of its
  	    // instance info, with no fallback to the category bag; otherwise it comes from the
  	    // template's XML_LOCALNAME keyed reference.
  	    if ( bindingTModel != null) {
              bindingTemplateName = getBindingTemplateName(bindingTModel.getTModelKey(), bt.getTModelInstanceInfoArrayList());
	    } else 	
  	      bindingTemplateName = getKeyedReferenceValue(bt.getCategoryBag(), WsdlTModelConstants.XML_LOCALNAME);

            // Left unset when the chosen source yields null.
            if (null != bindingTemplateName) pi.setName( bindingTemplateName );	
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
    }

    /**
     * Returns the instanceParms of the first instance info that has the given tModel key and
     * non-null parms, skipping earlier matches with no details or parms; returns null on null
     * input or when nothing matches.
     */
    protected String getBindingTemplateName(String bindingTModelKey, TModelInstanceInfoArrayList  tmiial)
    {
        if (null == bindingTModelKey || null == tmiial) return null;
        String instanceParms = null;

        TModelInstanceInfoArrayListIterator itTmiial = (null != tmiial) ? tmiial.tModelInstanceInfoArrayListIterator() : null;
        if ( null != itTmiial)  {
            while (itTmiial.hasNext()) {
                TModelInstanceInfo tmii = itTmiial.next();
                if ( bindingTModelKey.equals(tmii.getTModelKey()) )  {
                    instanceParms = (tmii.getInstanceDetails() != null) ? tmii.getInstanceDetails().getInstanceParms() : null;
                    if ( instanceParms != null)  break;
                }
            }
        }
        return instanceParms;
    }

    // return corresponding portType TModel if any
    protected TModel getPortTypeTModel(CategoryBag categoryBag) throws UDDIException
    {
        // Finds a tModel classified under WSDL_ENTITY_TYPE with value "portType", compared
        // ignoring case by isCorrespondingTModel, among the keys referenced in the bag.
        return getCorrespondingTModel(categoryBag, WsdlTModelConstants.WSDL_ENTITY_TYPE, "portType");
    }

    // return corresponding portType TModel if any
    protected TModel getPortTypeTModel(String authInfo,  TModelInstanceInfoArrayList tmiial) throws UDDIException
    {
        // Same classification, but the candidate keys come from the instance infos and the request
        // carries authInfo.
        return getCorrespondingTModel(authInfo, tmiial, WsdlTModelConstants.WSDL_ENTITY_TYPE, "portType");
    }

    // return corresponding binding TModel if any
    protected TModel getBindingTModel(String authInfo, TModelInstanceInfoArrayList tmiial) throws UDDIException
    {
        // Same search as the instance-info portType lookup, but for tModels classified as
        // "binding".
        return getCorrespondingTModel(authInfo, tmiial, WsdlTModelConstants.WSDL_ENTITY_TYPE, "binding");
    }

    protected TModel getTModelDB(Get_tModelDetail gtmd, WsdlTModelConstants wsdlCanonicalTModels, String canonicalTModelKeyValue) throws UDDIException
    {
        // One get_tModelDetail call covers every candidate key; the first tModel in response order
        // that passes isCorrespondingTModel is returned, and a null detail or an absent list gives
        // null.
        TModelDetail tmd = uddi_inquiry_portType.get_tModelDetail(gtmd);

        if (null != tmd) {
            TModelArrayListIterator itTm = (null != tmd.getTModelArrayList()) ? tmd.getTModelArrayList().tModelArrayListIterator() : null;
            TModel currentTModel = null;
            if (null != itTm) {
                while (itTm.hasNext()) {
                    // cursor for TModel arraylist
                    currentTModel = itTm.next();
                    if ( isCorrespondingTModel(currentTModel, wsdlCanonicalTModels, canonicalTModelKeyValue) ) return currentTModel;
                }
            }
        }
        return null;
    }

    protected TModel getCorrespondingTModel(CategoryBag categoryBag, WsdlTModelConstants wsdlCanonicalTModels, String canonicalTModelKeyValue) throws UDDIException
    {
        try {
            if ( categoryBag == null) return null;
            TModel correspondingTModel = null;

            // The key of every keyed reference, whatever its value, becomes a candidate, so
            // classification is decided by the tModels themselves rather than by this bag.
            KeyedReferenceArrayListIterator kt = (categoryBag.getKeyedReferenceArrayList() != null) ?
                categoryBag.getKeyedReferenceArrayList().keyedReferenceArrayListIterator() : null;

            if (kt != null)  {

                Get_tModelDetail gtmd = new Get_tModelDetail();
                while (kt.hasNext()) gtmd.addTModelKey(kt.next().getTModelKey());
                // Stays null when the bag has no keyed reference list, and no registry call is
                // made.
                correspondingTModel = getTModelDB(gtmd, wsdlCanonicalTModels, canonicalTModelKeyValue);
            }
            return correspondingTModel;
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
    }

    protected TModel getCorrespondingTModel(String authInfo, TModelInstanceInfoArrayList tmiial, WsdlTModelConstants wsdlCanonicalTModels, String canonicalTModelKeyValue) throws UDDIException
    {
        try {
            // Null input returns null without any registry call.
            if ((null == tmiial)) return null;
            TModel correspondingTModel = null;

            TModelInstanceInfoArrayListIterator itTmiial = tmiial.tModelInstanceInfoArrayListIterator();

            if (itTmiial != null)  {
                Get_tModelDetail gtmd = new Get_tModelDetail();
                // Unlike the category-bag overload, this request carries the caller's authInfo.
                gtmd.setAuthInfo(authInfo);

                while (itTmiial.hasNext()) gtmd.addTModelKey(itTmiial.next().getTModelKey());
                correspondingTModel = getTModelDB(gtmd, wsdlCanonicalTModels, canonicalTModelKeyValue);
            }
            return correspondingTModel;
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
    }

    // checks whether the tModel's categoryBag holds a keyedReference of the given canonical tModel (and key value, if set)
    protected boolean isCorrespondingTModel(TModel tModel, WsdlTModelConstants wsdlCanonicalTModels, String canonicalTModelKeyValue)
    {
        // Stays false when the tModel has no category bag or no keyed reference list.
        boolean status = false;
        KeyedReference keyedReference = null;

        CategoryBag categoryBag = tModel.getCategoryBag();
        if ( categoryBag == null ) return status;

        KeyedReferenceArrayListIterator kt = (categoryBag.getKeyedReferenceArrayList() != null) ?
            categoryBag.getKeyedReferenceArrayList().keyedReferenceArrayListIterator() : null;
        // cursor for categoryBag

        if (kt != null)  {
            while (kt.hasNext()) {
                keyedReference = kt.next();
                // A match needs the reference's tModel key to equal the canonical key exactly and,
                // when a value is given, its keyValue to equal that value ignoring case; for
                // example "PortType" matches "portType", and a null value accepts any keyValue.
                status = keyedReference.getTModelKey().equals(wsdlCanonicalTModels.getTModelKey());
                status = canonicalTModelKeyValue != null ? status && canonicalTModelKeyValue.equalsIgnoreCase(keyedReference.getKeyValue()) : status;
                // Stops at the first match; without one, status keeps the false result of the last
                // reference.
                if ( status ) break;
            }
        }
        return status;
    }

    /**
     * Returns the key value of the first keyed reference that uses the canonical tModel, without
     * comparing values, or null if the bag, list or match is missing.
     */
    protected String getKeyedReferenceValue(CategoryBag categoryBag, WsdlTModelConstants wsdlCanonicalTModels)
    {
        if ( categoryBag == null) return null;

        String keyValue = null;

        KeyedReferenceArrayList tmpKrA = categoryBag.getKeyedReferenceArrayList();
        KeyedReferenceArrayListIterator kt = (tmpKrA == null) ? null : tmpKrA.keyedReferenceArrayListIterator();

        if (kt != null)  {

            KeyedReference keyedReference = null;

            while (kt.hasNext()) {
                keyedReference = kt.next();
                if (keyedReference.getTModelKey().equals(wsdlCanonicalTModels.getTModelKey()) )  {
                    keyValue =  keyedReference.getKeyValue();
                    break;
                }
            }
        }
        return keyValue;
    }

    // find wsdl bindings/services referenced by the TModel
    private WsdlServiceInfos getByTModelKey(String authInfo, String tModelKey)  throws UDDIException
    {
        // Stays null unless some bindingTemplate references one of the returned tModels.
        WsdlServiceInfos wsdlServiceInfos = null;

        log.debug("getByTModelKey '" + tModelKey + "'");
        try {
            Get_tModelDetail getTModelDetail = new Get_tModelDetail();
            getTModelDetail.addTModelKey(tModelKey);
            TModelDetail tModelDetail = uddi_inquiry_portType.get_tModelDetail(getTModelDetail);
            TModelArrayListIterator itTModelAList = (null != tModelDetail.getTModelArrayList()) ?
                tModelDetail.getTModelArrayList().tModelArrayListIterator() : null;

            if ( itTModelAList != null) {
                while ( itTModelAList.hasNext()) {

                    TModel tModel = itTModelAList.next();

                    // find bindingTemplates referencing this tModel
                    BindingDetail bindingDetail = getBindingDetail(tModel.getTModelKey());
                    BindingTemplateArrayListIterator btIt = null;
                    if ( bindingDetail.getBindingTemplateArrayList() != null )
                        btIt = bindingDetail.getBindingTemplateArrayList().bindingTemplateArrayListIterator();

                    if ( btIt != null) {
                        while ( btIt.hasNext() ) {

                            BindingTemplate bindingTemplate = btIt.next();
                            if (wsdlServiceInfos == null) wsdlServiceInfos =  getByServiceKey(authInfo, bindingTemplate.getServiceKey());
                            else
                                wsdlServiceInfos = dumpWsdlServiceInfos(wsdlServiceInfos, getByServiceKey(authInfo, bindingTemplate.getServiceKey())) ;
                        }
                    }
                }
            }
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
        return wsdlServiceInfos;
    }

    /**
     * The search's only criterion is the tModel key, and the request is sent without authInfo.
     */
    private BindingDetail getBindingDetail(String tModelKey) throws UDDIException
    {
        try {
            Find_binding fb = new Find_binding();
            fb.addTModelKey(tModelKey);
            return uddi_inquiry_portType.find_binding(fb);
        }
        catch (InvalidParameterException ex) {
            throw new UDDIException(ex);
        }
    }

    /**
     * Linear scan comparing service keys with equals, so merging n infos into m costs about n
     * times m comparisons.
     */
    private boolean contains(WsdlServiceInfos wsi, WsdlServiceInfo si)
    {
        boolean contains = false;
        WsdlServiceInfoArrayListIterator wsilIt = (wsi.getWsdlServiceInfoArrayList() != null) ? wsi.getWsdlServiceInfoArrayList().wsdlServiceInfoArrayListIterator() : null;

        if (wsilIt != null) {
            while(wsilIt.hasNext())  {
                WsdlServiceInfo item = wsilIt.next();
                contains = item.getServiceKey().equals(si.getServiceKey());
                if (contains) break;
            }
        }

        return contains;
    }

    private WsdlServiceInfos dumpWsdlServiceInfos(WsdlServiceInfos wsdlServiceInfos1, WsdlServiceInfos wsdlServiceInfos2)
    {
        // If either side is null the other is returned as is, so two nulls give null.
        if ( wsdlServiceInfos1 == null ) return wsdlServiceInfos2;
        if ( wsdlServiceInfos2 == null ) return wsdlServiceInfos1;

        WsdlServiceInfoArrayListIterator wsali = (wsdlServiceInfos2.getWsdlServiceInfoArrayList() != null) ?
            wsdlServiceInfos2.getWsdlServiceInfoArrayList().wsdlServiceInfoArrayListIterator() : null;

        if  (wsali != null) {
            while (wsali.hasNext()) {
                WsdlServiceInfo item = wsali.next();
                // The first collection is modified in place and returned; for example, {S1,S2}
                // merged with {S2,S3} becomes {S1,S2,S3}, keeping the first collection's order and
                // then adding new entries in the order of the second.
                if (! contains(wsdlServiceInfos1, item)) wsdlServiceInfos1.addWsdlServiceInfo(item);
            }
        }

        return wsdlServiceInfos1;
    }

}
