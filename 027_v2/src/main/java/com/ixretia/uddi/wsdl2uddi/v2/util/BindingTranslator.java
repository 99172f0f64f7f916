package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v2.struct.Find_tModel;
import org.ixretia.uddi.client.v2.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.Name;
import org.ixretia.uddi.client.v2.struct.RegisteredInfo;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.v2.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

/**
 * This class provides the interface to map WSDL Binding definitions to UDDI tModels.
 */

public class BindingTranslator extends WsdlTypeTranslator {

    /**
     * Shared by all instances; the class keeps no other static state.
     */
    private static Category log = Category.getCategory("com.ixretia.uddi.wsdl2uddi.v2.util.BindingTranslator");

    private Inquire inquiry_portType;

    private Publish publication_portType;

    /**
     * Single shared instance created by the first getReference call.
     */
    private static BindingTranslator reference = null;

    private BindingTranslator(Inquire inquiry_portType, Publish publication_portType) {
        this.inquiry_portType = inquiry_portType;
        this.publication_portType = publication_portType;
    }

    /**
     * The ports passed on the first call are kept for the life of the class, and later arguments
     * are ignored. The method is synchronized so concurrent first calls create only one instance.
     */
    protected static synchronized BindingTranslator getReference(Inquire inquiry_portType,
            Publish publication_portType) {
        if (reference == null)
            reference = new BindingTranslator(inquiry_portType, publication_portType);
        return reference;
    }

    /**
     * Assigns all <wsdl:binding> definitions <wsdl:definition> element to already registered 
     * UDDI tModel of type wsdlBinding. 
     * 
     * @param  wsdl2uddiMapping - a <code>WsdlTypeHolder</code> that holds mapping for one 
     *                            WSDL  in UDDI
     * @param  authInfo - a <code>String</code> with authorization information from UDDI
     * @param  wsdlBinding - a WSDL Binding object
     * @throws UDDIException if UDDI error occurs
     */
    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, Binding wsdlBinding) throws UDDIException {
        // Without user properties, tModels are looked up by the QName of the WSDL binding.
        assign(wsdl2uddiMapping, authInfo, wsdlBinding, null);
    }

    /**
     * Assigns prefilled <wsdl:binding> definitions from <wsdl:definition> element.
     * 
     * @param  wsdl2uddiMapping - a <code>WsdlTypeHolder</code> that holds mapping for one
     *                            WSDL  in UDDI
     * @param  authInfo - a <code>String</code> with authorization information from UDDI
     * @param  wsdlBinding - a WSDL Binding object
     * @param  binding - <code>Binding</code> object with user defined properties
     * @throws UDDIException if UDDI error occurs
     */
    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, Binding wsdlBinding,
            org.ixretia.uddi.client.wsdl2uddi.v2.struct.Binding binding) throws UDDIException {

        log.debug("assign wsdl:binding '" + wsdlBinding + "'");

        try {

            Get_tModelDetail get_tModelDetail = null;
            // fill get_tModelDetail structure
            if ((binding != null)
                    && ((binding.getTModel() != null) || (binding.getTModelKey() != null))) { // binding had some user defined tModel

                // A user tModel that has neither its own key nor a key on the binding falls back
                // to a search.
                if ((binding.getTModelKey() == null) && (binding.getTModel().getTModelKey() == null)) { // user didn't supplied the tModelKey
                    get_tModelDetail = createGet_tModelDetail(binding.getTModel().getCategoryBag(),
                            binding.getName(), binding.getNamespace());
                } else { // user wants use existing one, binding does not have to have CategoryBag

                    // A key set on the binding wins over a key inside the user tModel. The user
                    // categoryBag is ignored here.
                    get_tModelDetail = new Get_tModelDetail();
                    get_tModelDetail.setGeneric("2.0");
                    get_tModelDetail.addTModelKey(binding.getTModelKey() != null ? binding.getTModelKey() : binding
                            .getTModel().getTModelKey());
                }
            } else { // let's search all tModelKeys

                get_tModelDetail = createGet_tModelDetail(null, wsdlBinding.getQName().getLocalPart(), wsdlBinding
                        .getQName().getNamespaceURI());
            }

            // call UDDI for binding bind_tModel details - get_tModelDetail
            if (get_tModelDetail != null) {
                // The request is null when find_tModel returned no list, and then nothing is
                // assigned for this binding.
                TModelDetail tModelDetail = inquiry_portType.get_tModelDetail(get_tModelDetail);

                // all received tModels are assigned to this binding

                if (tModelDetail != null) {

                    // normalize
                    tModelDetail.normalize();

                    // assign binding
                    WsdlBindingHolder[] bindings = new WsdlBindingHolder[tModelDetail.getTModelArrayList().size()];

                    TModelArrayListIterator iterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();
                    // Starts at -1 so the first increment gives index 0.
                    int i = -1;
                    while (iterator.hasNext()) {
                        i++;

                        TModel bindingTModel = iterator.next();

                        // normalize received UDDI data object
                        bindingTModel.normalize();

                        //create new binding holder object
                        WsdlBindingHolder binding2TModelMapping = new WsdlBindingHolder();

                        // set this tModel object
                        binding2TModelMapping.setBindingTModel(bindingTModel);

                        // A tModel without a categoryBag gets a holder with no portType key.
                        if (bindingTModel.getCategoryBag() != null) {
                            KeyedReferenceArrayListIterator keyedReferenceArrayListIterator = bindingTModel
                                    .getCategoryBag().getKeyedReferenceArrayList().keyedReferenceArrayListIterator();

                            while (keyedReferenceArrayListIterator.hasNext()) {
                                KeyedReference keyedReference = keyedReferenceArrayListIterator.next();
                                // Only references under the portType reference tModel count. If
                                // there are several, the last one's key value wins.
                                if (WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE.getTModelKey().equals(
                                        keyedReference.getTModelKey())) {
                                    //this tModel is associated with proper portType
                                    String tModelKey = keyedReference.getKeyValue();

                                    binding2TModelMapping.setPortTypeTModelKey(tModelKey);
                                }
                            }

                        }

                        // set it object to array
                        bindings[i] = binding2TModelMapping;
                    }

                    // All found tModels go into the foreign binding mapping first. mergeTModels
                    // then moves the user's own tModels out of it, so this call must come before
                    // the merge.
                    wsdl2uddiMapping.addBindingMapping(wsdlBinding, bindings);

                    // With no authInfo this stays null and mergeTModels returns at once, so every
                    // found tModel stays foreign.
                    RegisteredInfo registeredInfo = null;
                    //let's find out which tModels are registered by current user
                    if (authInfo != null) {
                        Get_registeredInfo getRegisteredInfo = new Get_registeredInfo();
                        getRegisteredInfo.setAuthInfo(authInfo);
                        getRegisteredInfo.setGeneric("2.0");

                        registeredInfo = publication_portType.get_registeredInfo(getRegisteredInfo);

                    }

                    //move tModels registered by current user to the own binding list

                    this.mergeTModels(wsdl2uddiMapping, wsdlBinding, tModelDetail, registeredInfo);

                }
            }
        } catch (InvalidParameterException e) {
            // Parameter errors from the client structures are reported to callers as UDDI error
            // 10500.
            log.error("InvalidParameterException", e);
            throw new UDDIException(UDDIException.E_fatalError);
        }
    }

    /**
     * Method returns GetTModelDetail structure for all tModels 
     * with specified categoryBag or name field.
     * @param categoryBag The UDDI CategoryBag to search with made from WSDL binding extensions
     * @param name The UDDI name to search with
     * @param namespace The namespace of WSDL to search with
     */
    private Get_tModelDetail createGet_tModelDetail(CategoryBag categoryBag, String name, String namespace)
            throws UDDIException {

        // Searches without a portType reference.
        return createGet_tModelDetail(categoryBag, name, namespace, null);
    }

    /**
     * Method returns GetTModelDetail structure for all tModels 
     * with specified categoryBag or name field.
     * @param categoryBag The UDDI CategoryBag to search with made from WSDL binding extensions
     * @param name The UDDI name to search with
     * @param namespace The namespace of WSDL to search with
     * @param portTypeTModelKey The tModelKey of portType used in this binding
     */
    private Get_tModelDetail createGet_tModelDetail(CategoryBag categoryBag, String name, String namespace,
            String portTypeTModelKey) throws UDDIException {

        // The name and the categoryBag are both set on find_tModel.
        try {

            // if user doesn't supply categoryBag info, create an empty one
            if (categoryBag == null) {
                // A non-null bag passed in is filled in place, so a bag taken from a user tModel
                // gains the added references.
                categoryBag = new CategoryBag();
            }

            Find_tModel findTModel = new Find_tModel();

            // The bag must be filled before the request is sent; the same object is set on
            // findTModel below.
            this.fillCategoryBag(categoryBag, namespace, portTypeTModelKey);

            // add categoryBag to message
            findTModel.setCategoryBag(categoryBag);

            // set the requested result name - name
            findTModel.setName(new Name(name));

            findTModel.setGeneric("2.0");

            // call UDDI repository for tModel details
            TModelList tModelList = inquiry_portType.find_tModel(findTModel);

            // Null when the registry returns no list or no info list. An empty info list still
            // gives a request that holds no keys.
            Get_tModelDetail get_tModelDetail = null;

            if (tModelList != null) {
                TModelInfoArrayListIterator tModelInfoArrayListIterator = (tModelList.getTModelInfoArrayList() != null) ? tModelList
                        .getTModelInfoArrayList().tModelInfoArrayListIterator()
                        : null;

                if (tModelInfoArrayListIterator != null) {
                    get_tModelDetail = new Get_tModelDetail();
                    get_tModelDetail.setGeneric("2.0");
                    // request details of every found tModel
                    while (tModelInfoArrayListIterator.hasNext()) {

                        // add tModel UUID to get_tModelDetail structure
                        get_tModelDetail.addTModelKey(tModelInfoArrayListIterator.next().getTModelKey());
                    }
                }
            }
            return get_tModelDetail;
        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(UDDIException.E_fatalError);
        }
    }

    /**
     * Translates one wsdl:binding object from <wsdl:definition> to UDDI tModel object structure.
     *
     * In create mode tModel element is generated as a new one, optionally prefilled 
     * with information given in <code>Binding</code> object.<br>
     * In rewrite mode previous tModel content is replaced with 
     * one generated from <wsdl:binding>.<br>
     * Reuse mode means that <code>null</code> is returned.<br>
     *
     * @param  definition - a WSDL <code>Definition</code> object to which doc 
     *                      this  <wsdl:binding> belongs
     * @param  wsdlBinding - a WSDL <code>Binding</code> object of <wsdl:binding>
     * @param  binding - a <code>Binding</code> object with user defined properties
     * @param  portTypeTModelKey - a <code>String</code> containing associated 
     *                             portType tModelKey
     * @throws UDDIException if translation fails
     */
    protected final TModel translate(Definition definition, Binding wsdlBinding,
            org.ixretia.uddi.client.wsdl2uddi.v2.struct.Binding binding, String portTypeTModelKey)
            throws UDDIException {

        // Returns null for reuse. Rewrite needs a user tModel or key. Otherwise a new tModel is
        // created.
        log.debug("translate wsdl:binding '" + wsdlBinding.getQName() + "' to TModel");
        TModel tModel = null;

        try {

            // WsdlTypePublishingMethod.reusePublishingMethod
            if (binding != null && PublishingMethod.reuse.equals(binding.getPublishingMethod())) {

                // Reuse publishes nothing, so callers get null.
                log.debug("PublishingMethod.reuse ... ");

                // do nothing.
                tModel = null;
            } else {

                // WsdlTypePublishingMethod.createPublishingMethod and rewritePublishingMethod
                // fill tModel details
                if ((binding != null)
                        && ((binding.getTModel() != null) || (binding.getTModelKey() != null))
                        && (!PublishingMethod.create.equals(binding.getPublishingMethod()))) {

                    // WsdlTypePublishingMethod.rewritePublishingMethod
                    if (PublishingMethod.rewrite.equals(binding.getPublishingMethod())) {

                        // This branch runs only for rewrite. When a user tModel or key is given,
                        // any other method except create, including none, leaves tModel null.
                        log.debug("PublishingMethod.rewrite ... ");

                        // create new tModel from binding.getTModel if not null
                        // else create empty one with key (rewrite)
                        tModel = (binding.getTModel() == null) ? new TModel() : binding.getTModel();

                        // set tModelKey
                        if (binding.getTModelKey() != null) {
                            // The key on the binding overrides any key already in the user tModel.
                            tModel.setTModelKey(binding.getTModelKey());
                        }

                        //fill tModel with category structures      
                        this.fillTModel(binding, binding.getName(), binding.getNamespace(), tModel, portTypeTModelKey);

                        // translate all extension elements
                        this.translateExtensions(wsdlBinding, tModel);

                        // generate overview document pointing to the WSDL
                        tModel.setOverviewDoc(this.createOverviewDoc(definition));

                        // if neccessary, add documentation entry
                        if (tModel.getDescriptionArrayList() != null) {
                            // The user's descriptions stay first, and the descriptions built from
                            // the WSDL documentation are passed in to be merged after them.
                            DescriptionArrayList dal = tModel.getDescriptionArrayList();
                            addAllOtherDescriptions(dal, this.createDescriptions(2, wsdlBinding
                                    .getDocumentationElement()));
                            tModel.setDescriptionArrayList(dal);
                        } else {
                            // Without user descriptions, only the WSDL documentation is used.
                            tModel.setDescriptionArrayList(this.createDescriptions(2, wsdlBinding
                                    .getDocumentationElement()));
                        }

                    }

                } else {
                    // WsdlTypePublishingMethod.createPublishingMethod
                    // create method - create new tModel from WSDL wsdl:binding element

                    log.debug("PublishingMethod.create ... ");
                    // create instance of new tModel object
                    tModel = new TModel();

                    // get tModel object, prefilled with user definition
                    TModel prefilledTModel = (binding == null) ? null : binding.getTModel();

                    // add documentation entry
                    tModel.setDescriptionArrayList(this.createDescriptions(2, wsdlBinding.getDocumentationElement()));

                    // add user defined tModel properties
                    if (prefilledTModel != null) {

                        // add user defined categoryBag if not null
                        if (prefilledTModel.getCategoryBag() != null) {
                            // The user's bag object is shared, so the references added by
                            // fillTModel and translateExtensions also appear in it.
                            tModel.setCategoryBag(prefilledTModel.getCategoryBag());
                        }

                        // add user defined all description elements, optional element

                        if (prefilledTModel.getDescriptionArrayList() != null) {
                            // The user's list becomes the final list, with the WSDL descriptions
                            // added to it.
                            DescriptionArrayList dal = prefilledTModel.getDescriptionArrayList();
                            addAllOtherDescriptions(dal, tModel.getDescriptionArrayList());
                            tModel.setDescriptionArrayList(dal);
                        }
                    }

                    //fill tModel with category structures 
                    this.fillTModel(binding, wsdlBinding.getQName().getLocalPart(), wsdlBinding.getQName()
                            .getNamespaceURI(), tModel, portTypeTModelKey);

                    // translate all extension elements to categoryBag element
                    this.translateExtensions(wsdlBinding, tModel);

                    // generate overview document pointing to the WSDL
                    tModel.setOverviewDoc(this.createOverviewDoc(definition));

                }
            }

        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(UDDIException.E_fatalError);
        }

        return tModel;
    }

    /**
     * Method fills the tModel's CategoryBag with search terms, if null 
     * creates empty tModel struct.
     *
     * @param  binding - a <code>Binding</code> object structure
     * @param  name - a <Code>String</code> containing local name for WSDL binding object, 
     *                usually supplied by <code>Binding</code>.
     * @param  namespace - a <Code>String</code> containing namespace for WSDL binding object.
     * @param  tModel - a <code>TModel</code> object structure to extend
     * @param  portTypeTModelKey - a <code>String</code> for associated portType
     * @throws UDDIException if CategoryBag cannot be created or filled
     */
    private void fillTModel(org.ixretia.uddi.client.wsdl2uddi.v2.struct.Binding binding, String name,
            String namespace, TModel tModel, String portTypeTModelKey) throws UDDIException {

        // The name from the user tModel wins. Failing that, the name passed in is used, so create
        // mode falls back to the WSDL local name.
        try {
            // if tModel == null create new object, else to update existing object
            if (tModel == null)
                tModel = new TModel();

            // A name object with a null value counts as missing and is replaced below.
            if ((binding != null) && (binding.getTModel() != null) && (binding.getTModel().getName() != null)) {
                tModel.setName(binding.getTModel().getName());
            }

            // if user didn't add the user friendly name, use the given name
            if (tModel.getName() == null || tModel.getName().getValue() == null)
                tModel.setName(new Name(name));

            // create if needed new category bag
            if (tModel.getCategoryBag() == null)
                tModel.setCategoryBag(new CategoryBag());

            // Same object as on the tModel, so filling it changes the tModel.
            CategoryBag categoryBag = tModel.getCategoryBag();

            // fill categoryBag
            this.fillCategoryBag(categoryBag, namespace, portTypeTModelKey);

        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(UDDIException.E_fatalError);
        }
    }

    /**
     * Method fills the tModel's CategoryBag with name value and categorization structures, if null 
     * creates empty categoryBag.
     *
     * @param  categoryBag - a <code>CategoryBag</code> object structure
     * @param  namespace - a <Code>String</code> containing namespace certain WSDL binding object
     * @param  portTypeTModelKey - a <code>String</code> for associated portType
     * @throws UDDIException if the categoryBag cannot be filled
     */
    private void fillCategoryBag(CategoryBag categoryBag, String namespace, String portTypeTModelKey)
            throws UDDIException {

        // Each facet is added only when the bag lacks it. User categorizations are kept, and a
        // second call adds no duplicates.
        try {
            // if categoryBag == null create new object, else update existing object
            if (categoryBag == null)
                categoryBag = new CategoryBag();

            // if user doesn't supply own categorizations, add searching facets based on WSDL binding entity
            if (!this.containsNamespaceCategory(categoryBag) && (namespace != null) && (namespace.length() > 0)) {
                // add namespace information 
                KeyedReference keyedReference = KeyedReferenceFactory
                        .getInstance(WsdlTModelConstants.XML_NAMESPACE);
                // Skipped for a null or empty namespace.
                keyedReference.setKeyValue(namespace);
                categoryBag.addKeyedReference(keyedReference);
            }

            if (!this.containsWsdlEntityTypeCategory(categoryBag)) {
                // add type of entity - binding 
                KeyedReference keyedReference = KeyedReferenceFactory
                        .getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);

                // Entity type value for this translator; other WSDL entity types use their own
                // values.
                keyedReference.setKeyValue("binding");
                categoryBag.addKeyedReference(keyedReference);
            }

            // check wsdl specification reference
            if (!this.containsWsdlSpecTaxonomy(categoryBag)) {
                // The factory presets the value and the key name of this reference.
                categoryBag.addKeyedReference(KeyedReferenceFactory
                        .getInstance(WsdlTModelConstants.WSDL_SPECIFICATION));
            }

            // Without a portType key no reference is added, even though the bag may lack one.
            if (portTypeTModelKey != null && !this.containsPortTypeReferenceCategory(categoryBag)) {
                // add reference to portType tModel
                KeyedReference wsdlKeyedReference = KeyedReferenceFactory
                        .getInstance(WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE);
                wsdlKeyedReference.setKeyValue(portTypeTModelKey);
                categoryBag.addKeyedReference(wsdlKeyedReference);
            }

        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(UDDIException.E_fatalError);
        }
    }

    /**
     * Translates extension elements of <code>wsdlBinding</code> to UDDI categoryBag.
     * Tries to find protocol and transport information  (SOAP/1.1 and HTTP).
     * 
     * @param  wsdlBinding - a WSDL <code>Binding</code> object
     * @param  tModel - an UDDI tModel object whose <code>CategoryBag</code> is extended
     * @throws UDDIException if the binding has no extension elements or categorization fails
     */
    private void translateExtensions(Binding wsdlBinding, TModel tModel) throws UDDIException {

        try {

            // An empty list is accepted and adds nothing. Only null is rejected, with error 10050.
            List list = wsdlBinding.getExtensibilityElements();

            if (list == null) {
                throw new UDDIException(UDDIException.E_unsupported, Wsdl2uddiV2ResourceBundle.getString(
                        "ERROR_30002_Invalid_wsdl_P1", "wsdl:binding extensions"));
            }

            // if tModel.getCategoryBag() is null add empty one 
            if (tModel.getCategoryBag() == null)
                tModel.setCategoryBag(new CategoryBag());

            // categoryBag to which protocol mappings are added
            CategoryBag categoryBag = tModel.getCategoryBag();

            for (int i = 0; i < list.size(); i++) {

                // Every element must be an ExtensibilityElement, or the cast throws
                // ClassCastException.
                ExtensibilityElement extElement = (ExtensibilityElement) list.get(i);

                //check for protocol categorization
                if (extElement instanceof SOAPBinding) {
                    // At most one SOAP protocol reference is added, even if there are several SOAP
                    // elements or the user already gave a protocol.
                    if (!this.containsProtocolCategorization(tModel.getCategoryBag())) {

                        // The factory gives this reference the SOAP protocol key as its value.
                        categoryBag.addKeyedReference(KeyedReferenceFactory
                                .getInstance(WsdlTModelConstants.PROTOCOL_CATEGORIZATION));

                        SOAPBinding soapBinding = (SOAPBinding) extElement;

                        log.debug("Binding has soap extension");

                        // The transport reference is added only for an exact match with the SOAP
                        // over HTTP transport URI.
                        if ("http://schemas.xmlsoap.org/soap/http".equals(soapBinding.getTransportURI())) {
                            //create transport categorization structure
                            KeyedReference keyedReference = KeyedReferenceFactory
                                    .getInstance(WsdlTModelConstants.TRANSPORT_CATEGORIZATION);

                            categoryBag.addKeyedReference(keyedReference);
                        }

                    }
                }

                if (extElement instanceof HTTPBinding) {
                    // At most one protocol reference is added, as for SOAP above.
                    if (!this.containsProtocolCategorization(tModel.getCategoryBag())) {
                        log.debug("Binding has http extension");

                        //create protocol categorization structure
                        KeyedReference keyedReference = KeyedReferenceFactory
                                .getInstance(WsdlTModelConstants.PROTOCOL_CATEGORIZATION);

                        //add http information
                        keyedReference.setKeyValue(WsdlTModelConstants.HTTP_PROTOCOL.getTModelKey());

                        categoryBag.addKeyedReference(keyedReference);
                    }
                }

            }

        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(UDDIException.E_fatalError);
        }

    }

    /**
     * Method moves tModels registered by the current user to own list.
     */
    private void mergeTModels(WsdlTypeHolder wsdl2uddiMapping, Binding wsdlBinding, TModelDetail tModelDetail,
            RegisteredInfo registeredInfo) {

        // With no registration info, every tModel stays in the foreign list.
        if (registeredInfo == null)
            return;

        TModelArrayListIterator iterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();
        // Keyed by tModelKey for lookup of the user's registered entries below.
        Map allTModels = new WeakHashMap(tModelDetail.getTModelArrayList().size());
        while (iterator.hasNext()) {
            TModel tModel = iterator.next();
            allTModels.put(tModel.getTModelKey(), tModel);
        }

        TModelInfoArrayListIterator tModelInfoArrayListIterator = (registeredInfo.getTModelInfoArrayList() != null) ? registeredInfo
                .getTModelInfoArrayList().tModelInfoArrayListIterator()
                : null;

        if (tModelInfoArrayListIterator != null) {
            while (tModelInfoArrayListIterator.hasNext()) {
                // Only tModels that were found and are registered by the current user are moved.
                // Other registered tModels are skipped.
                TModel tModel = (TModel) allTModels.get(tModelInfoArrayListIterator.next().getTModelKey());
                if (tModel != null) {
                    // Removing comes first because the removed holder is the one added to the own
                    // list.
                    WsdlBindingHolder toBeAdded = this.removeFromForeignList(wsdl2uddiMapping, wsdlBinding, tModel);
                    this.addToOwnList(wsdl2uddiMapping, wsdlBinding, toBeAdded);
                }
            }
        }

    }

    /**
     * Method adds new WsdlBindingHolder to ownList.
     */
    private void addToOwnList(WsdlTypeHolder wsdl2uddiMapping, Binding wsdlBinding, WsdlBindingHolder toBeAdded) {

        // The array grows by one on each call. For example, 2 holders give a new array of length 3
        // with the new holder at index 2.
        if (wsdl2uddiMapping.getOwnBindingMapping() != null
                && wsdl2uddiMapping.getOwnBindingMapping().containsKey(wsdlBinding)) {

            WsdlBindingHolder[] oldOwnWsdlBindingHolderArray = (WsdlBindingHolder[]) wsdl2uddiMapping
                    .getOwnBindingMapping().get(wsdlBinding);

            WsdlBindingHolder[] newOwnWsdlBindingHolderArray = new WsdlBindingHolder[oldOwnWsdlBindingHolderArray.length + 1];
            for (int i = 0; i < oldOwnWsdlBindingHolderArray.length; i++) {
                newOwnWsdlBindingHolderArray[i] = oldOwnWsdlBindingHolderArray[i];
            }

            newOwnWsdlBindingHolderArray[newOwnWsdlBindingHolderArray.length - 1] = toBeAdded;

            wsdl2uddiMapping.getOwnBindingMapping().put(wsdlBinding, newOwnWsdlBindingHolderArray);

        } else {

            // The first own holder for this binding starts a new entry.
            WsdlBindingHolder[] resultWsdlBindingHolderArray = new WsdlBindingHolder[1];
            resultWsdlBindingHolderArray[0] = toBeAdded;

            wsdl2uddiMapping.addOwnBindingMapping(wsdlBinding, resultWsdlBindingHolderArray);

        }

    }

    /**
     * Method removes existing WsdlBindingHolder from foreignList.
     */
    private WsdlBindingHolder removeFromForeignList(WsdlTypeHolder wsdl2uddiMapping, Binding wsdlBinding,
            TModel bindingTModel) {

        // Expects an entry for wsdlBinding. assign has always stored one before the merge.
        WsdlBindingHolder[] oldForeignWsdlBindingHolderArray = (WsdlBindingHolder[]) wsdl2uddiMapping
                .getBindingMapping().get(wsdlBinding);

        WsdlBindingHolder[] newForeignWsdlBindingHolderArray = new WsdlBindingHolder[oldForeignWsdlBindingHolderArray.length - 1];

        // When a single holder remains, the whole entry is removed and that holder is returned
        // without comparing keys.
        if (newForeignWsdlBindingHolderArray.length == 0) {
            WsdlBindingHolder toBeRemoved = oldForeignWsdlBindingHolderArray[0];
            wsdl2uddiMapping.getBindingMapping().remove(wsdlBinding);
            return toBeRemoved;

        } else {
            // Keeps every holder whose key differs. The new array is one shorter, so exactly one
            // holder is expected to match. For example, 3 holders with the middle one matching
            // give [old0, old2].
            int j = -1;
            WsdlBindingHolder toBeRemoved = null;
            for (int i = 0; i < oldForeignWsdlBindingHolderArray.length; i++) {
                if (!oldForeignWsdlBindingHolderArray[i].getBindingTModel().getTModelKey().equals(
                        bindingTModel.getTModelKey())) {
                    j++;
                    newForeignWsdlBindingHolderArray[j] = oldForeignWsdlBindingHolderArray[i];

                } else {
                    toBeRemoved = oldForeignWsdlBindingHolderArray[i];
                }
            }

            wsdl2uddiMapping.getBindingMapping().put(wsdlBinding, newForeignWsdlBindingHolderArray);
            return toBeRemoved;

        }
    }

}
