/*
 * Maps a WSDL portType to UDDI v2 tModels in two directions. The assign path looks up registry
 * tModels for a portType. It uses an explicit key when the caller's portType settings carry one,
 * and otherwise runs a find_tModel on a name plus a category bag holding namespace, WSDL entity
 * type and WSDL specification references. It records every match as a foreign mapping in the
 * WsdlTypeHolder, then moves those the authenticated publisher owns into the own mapping. The
 * translate path builds the TModel to publish according to the publishing method, and both paths
 * share fillCategoryBag.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Definition;
import javax.wsdl.PortType;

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
import org.ixretia.uddi.client.v2.struct.Name;
import org.ixretia.uddi.client.v2.struct.RegisteredInfo;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayList;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.v2.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

public class PortTypeTranslator extends WsdlTypeTranslator {

    /**
     * Logger used only for debug traces of assign and translate.
     */
    private static Category log =
        Category.getCategory("com.ixretia.uddi.wsdl2uddi.v2.util.PortTypeTranslator");

    /**
     * Inquiry client used for every find_tModel and get_tModelDetail call.
     */
    private Inquire inquiry_portType;
    /**
     * Publish client, used here only to fetch the publisher's registered info in assign.
     */
    private Publish publication_portType;

    /**
     * Lazily created shared instance handed out by getReference.
     */
    private static PortTypeTranslator reference;

    private PortTypeTranslator(Inquire inquiry_portType, Publish publication_portType) {
        this.inquiry_portType = inquiry_portType;
        this.publication_portType = publication_portType;
    }

    /**
     * Returns the shared translator, creating it on the first call; synchronized so two threads
     * cannot both see null and build two. Arguments on later calls are ignored, so the clients
     * given first stay in use for the life of the class.
     */
    protected static synchronized PortTypeTranslator getReference(
        Inquire inquiry_portType,
        Publish publication_portType) {

        if (reference == null) {
            reference = new PortTypeTranslator(
                inquiry_portType,
                publication_portType);
        }

        return reference;
    }

    /**
     * Same as the four-argument assign with no portType settings, so the lookup always goes by the
     * WSDL QName.
     */
    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, PortType wsdlPortType) throws UDDIException {
        assign(wsdl2uddiMapping, authInfo, wsdlPortType, null);
    }

    /**
     * Finds registry tModels for the portType and records them in wsdl2uddiMapping; a null
     * authInfo skips the ownership step and leaves every match in the foreign mapping.
     * InvalidParameterException from the struct setters is rewrapped as UDDIException.
     */
    protected void assign(WsdlTypeHolder wsdl2uddiMapping, String authInfo, PortType wsdlPortType, org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortType portType)
        throws UDDIException {

        log.debug("assign wsdl:portype '"+wsdlPortType+"'");

        try {
            Get_tModelDetail get_tModelDetail = null;
            // Settings with a tModel or key take priority over the WSDL QName. Because of this
            // check, when the key is null the tModel is non-null, so the next line can dereference
            // it.
            if ((portType != null)&& ((portType.getTModel() != null) || (portType.getTModelKey() != null))) {
                // Neither key is set, so search with the settings' own category bag, name and
                // namespace; the bag is filled in place by fillCategoryBag, so the settings'
                // tModel gains the added references.
                if ((portType.getTModelKey() == null) && (portType.getTModel().getTModelKey() == null)) {
                    get_tModelDetail = createGet_tModelDetail(portType.getTModel().getCategoryBag(), portType.getName(), portType.getNamespace());
                } else {
                    get_tModelDetail = new Get_tModelDetail();
                    get_tModelDetail.setGeneric("2.0");
                    // A key on the settings wins over the key inside the settings' tModel.
                    get_tModelDetail.addTModelKey((portType.getTModelKey() != null) ? portType.getTModelKey() : portType.getTModel().getTModelKey());
                }
            } else {
                // No usable settings: search by the QName's local part and namespace URI with a
                // fresh category bag.
                get_tModelDetail = createGet_tModelDetail(null, wsdlPortType.getQName().getLocalPart(), wsdlPortType.getQName().getNamespaceURI());
            }

            // Null when the search returned no tModel list, in which case nothing is recorded.
            if (get_tModelDetail != null) {

                TModelDetail tModelDetail =
                    inquiry_portType.get_tModelDetail(get_tModelDetail);

                if (tModelDetail != null) {
                    tModelDetail.normalize();

                    //  add to foreign maping
                    wsdl2uddiMapping.addPortTypeMapping(wsdlPortType, tModelDetail.getTModelArrayList());

                    // Every found tModel starts as foreign; with credentials, the publisher's
                    // registered tModels are fetched so mergeTModels can move the matching ones to
                    // the own mapping.
                    RegisteredInfo registeredInfo = null;
                    if (authInfo!= null) {
                        Get_registeredInfo getRegisteredInfo = new Get_registeredInfo();
                        getRegisteredInfo.setAuthInfo(authInfo);
                        getRegisteredInfo.setGeneric("2.0");
                        registeredInfo = publication_portType.get_registeredInfo(getRegisteredInfo);
                    }

                    mergeTModels(wsdl2uddiMapping, wsdlPortType, tModelDetail, registeredInfo);
                }
            }

        } catch (InvalidParameterException ipex) {
            throw new UDDIException(ipex);
        }
    }

    /**
     * Runs find_tModel and turns the hits into a Get_tModelDetail listing each returned key in
     * result order, or returns null when the result or its info list is null. The filled bag
     * restricts the search to tModels categorised as WSDL portTypes, and also by namespace when
     * one is given.
     */
    private Get_tModelDetail createGet_tModelDetail(CategoryBag categoryBag, String name, String namespace) throws UDDIException {
        try {
            if (categoryBag == null) {
                categoryBag = new CategoryBag();
            }

            Find_tModel findTModel = new Find_tModel();

            // fill portType informations from already added keyedReferences
            fillCategoryBag (categoryBag, namespace);

            findTModel.setCategoryBag(categoryBag);
            findTModel.setName(new Name(name));
            findTModel.setGeneric("2.0");

            TModelList tModelList = inquiry_portType.find_tModel(findTModel);

            Get_tModelDetail get_tModelDetail = null;

            if (tModelList != null) {
                TModelInfoArrayListIterator tModelInfoArrayListIterator =
                    (tModelList.getTModelInfoArrayList() != null)?
                        tModelList.getTModelInfoArrayList().tModelInfoArrayListIterator():
                        null;

                if (tModelInfoArrayListIterator != null) {
                    get_tModelDetail = new Get_tModelDetail();
                    get_tModelDetail.setGeneric("2.0");

                    while (tModelInfoArrayListIterator.hasNext()) {
                        get_tModelDetail.addTModelKey(tModelInfoArrayListIterator.next().getTModelKey());
                    }
                }
            }

            return get_tModelDetail;


        } catch (InvalidParameterException ipex) {
            throw new UDDIException(ipex);
        }
    }

    /**
     * Builds the tModel to publish for a WSDL portType, steered by the settings' publishing
     * method. reuse returns null, rewrite updates the given tModel or key, and create (or settings
     * with neither tModel nor key) builds a new one from the WSDL. Settings with a tModel or key
     * and any other method, including none, fall through without building and also return null.
     */
    protected final TModel translate(Definition definition, PortType wsdlPortType, org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortType portType) throws UDDIException {
        log.debug("translate wsdl:portType '" + wsdlPortType.getQName() + "' to TModel");

        TModel tModel = null;

        try {
            if ((portType != null) && PublishingMethod.reuse.equals(portType.getPublishingMethod())) {
                log.debug("PublishingMethod.reuse ... ");
                return null;
            } else if ((portType != null) && ((portType.getTModelKey() != null) || (portType.getTModel() != null)) && !PublishingMethod.create.equals(portType.getPublishingMethod())) {
                if (PublishingMethod.rewrite.equals(portType.getPublishingMethod())) {
                    log.debug("PublishingMethod.rewrite ... ");

                    // The settings' tModel is the base when present, and its key is replaced by
                    // the settings' key when that is set.
                    tModel = ((portType.getTModel() == null)?new TModel():portType.getTModel());

                    if (portType.getTModelKey() != null) {
                        tModel.setTModelKey(portType.getTModelKey());
                    }

                    // In rewrite the name and namespace come from the settings, not from the WSDL
                    // QName.
                    fillTModel(portType, portType.getName(), portType.getNamespace(), tModel);

                    tModel.setOverviewDoc(
                        createOverviewDoc(definition));

                    // Existing descriptions are kept, and the ones built from the WSDL
                    // documentation are merged into that list.
                    if (tModel.getDescriptionArrayList() != null) {
                        DescriptionArrayList dal = tModel.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, createDescriptions(1, wsdlPortType.getDocumentationElement()));
                        tModel.setDescriptionArrayList(dal);
                    } else {
                        tModel.setDescriptionArrayList(
                            createDescriptions(1, wsdlPortType.getDocumentationElement()));
                    }
                }
            } else {
                log.debug("PublishingMethod.create ... ");

                tModel = new TModel();

                // A tModel in the settings supplies the category bag and descriptions that seed
                // the new one; without settings it is null.
                TModel prefilledTModel = (portType != null) ? portType.getTModel() : null;

                tModel.setDescriptionArrayList(
                    createDescriptions(
                        1,
                        wsdlPortType.getDocumentationElement()));

                if (prefilledTModel != null) {
                    if (prefilledTModel.getCategoryBag() != null) {
                        // The prefilled bag is set as is, then fillTModel adds any WSDL references
                        // it lacks.
                        tModel.setCategoryBag(
                            prefilledTModel.getCategoryBag());
                    }
                    // The prefilled descriptions come first, with the generated ones merged in
                    // after them.
                    if (prefilledTModel.getDescriptionArrayList() != null) {
                        DescriptionArrayList dal = prefilledTModel.getDescriptionArrayList();
                        addAllOtherDescriptions(dal, tModel.getDescriptionArrayList());
                        tModel.setDescriptionArrayList(dal);
                    }
                }

                // Runs after the prefill so the name and WSDL references only fill gaps; for
                // example, a prefilled bag already holding a namespace reference keeps it and gets
                // none for the QName namespace.
                fillTModel(portType, wsdlPortType.getQName().getLocalPart(), wsdlPortType.getQName().getNamespaceURI(), tModel);

                tModel.setOverviewDoc(
                    createOverviewDoc(definition));
            }

            return tModel;
        } catch (InvalidParameterException ipex) {
            throw new UDDIException(ipex);
        }
    }

    /**
     * Gives tModel a name and the WSDL category references. The name on the settings' tModel
     * overrides first, and the name argument is used only if there is still no name or its value
     * is null.
     */
    private void fillTModel(org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortType portType, String name, String namespace, TModel tModel) throws UDDIException {
        try {
            if (tModel == null) {
                tModel = new TModel();
            }

            if ((portType!= null) && (portType.getTModel() != null) && (portType.getTModel().getName() != null)) {
                tModel.setName(portType.getTModel().getName());
            }

            if ((tModel.getName() == null) || (tModel.getName().getValue() == null)) {
                tModel.setName(new Name(name));
            }

            if (tModel.getCategoryBag() == null) {
                tModel.setCategoryBag(new CategoryBag());
            }
            CategoryBag categoryBag = tModel.getCategoryBag();

            fillCategoryBag (categoryBag, namespace);

        } catch (InvalidParameterException ipex) {
            throw new UDDIException(ipex);
        }
    }

    /**
     * Adds each of three keyed references only if the bag lacks one of that kind, so repeated
     * calls never duplicate them. The namespace reference is skipped for a null or empty
     * namespace, the entity type reference always says portType, and the specification reference
     * takes whatever the factory gives.
     */
    private void fillCategoryBag (CategoryBag categoryBag, String namespace) throws UDDIException {
        try {
            if (categoryBag == null) {
                categoryBag = new CategoryBag();
            }

            if (!containsNamespaceCategory(categoryBag)) {
                if ((namespace != null) && (namespace.length() > 0)) {
                    KeyedReference keyedReference =
                        KeyedReferenceFactory.getInstance(WsdlTModelConstants.XML_NAMESPACE);
                    keyedReference.setKeyValue(namespace);
                    categoryBag.addKeyedReference(keyedReference);
                }
            }

            if (!containsWsdlEntityTypeCategory(categoryBag)) {
                KeyedReference keyedReference =
                    KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_ENTITY_TYPE);
                keyedReference.setKeyValue("portType");
                categoryBag.addKeyedReference(keyedReference);
            }

            if (!containsWsdlSpecTaxonomy(categoryBag)) {
                categoryBag.addKeyedReference(
                    KeyedReferenceFactory.getInstance(WsdlTModelConstants.WSDL_SPECIFICATION));
            }
        } catch (InvalidParameterException ipex) {
            throw new UDDIException(ipex);
        }
    }

    /**
     * Moves the tModels the publisher registered from the foreign to the own mapping. Registered
     * keys that are not among the found tModels are ignored, so the publisher's unrelated tModels
     * never enter this portType's mapping.
     */
    private void mergeTModels(
        WsdlTypeHolder wsdl2uddiMapping,
        PortType wsdlPortType,
        TModelDetail tModelDetail,
        RegisteredInfo registeredInfo) {

        if (registeredInfo == null) {
            return;
        }

        TModelArrayListIterator iterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();

        // Indexes the found tModels by key so each registered key can be looked up directly.
        Map allTModels = new WeakHashMap(
            tModelDetail.getTModelArrayList().size());

        while (iterator.hasNext()) {
            TModel tModel = iterator.next();

            allTModels.put(tModel.getTModelKey(), tModel);
        }

        TModelInfoArrayListIterator tModelInfoArrayListIterator =
            (registeredInfo.getTModelInfoArrayList() != null)?
                registeredInfo.getTModelInfoArrayList().
                tModelInfoArrayListIterator(): null;

        if (tModelInfoArrayListIterator != null) {
            while (tModelInfoArrayListIterator.hasNext()) {
                TModel tModel =
                    (TModel)allTModels.get(
                        tModelInfoArrayListIterator.next().getTModelKey());

                if (tModel != null) {

                    // Example: found A and B, both owned. A is taken from the foreign list [A,B]
                    // by key, leaving [B]; then B hits the one-element case and the whole foreign
                    // entry is removed.
                    TModel toBeAdded = removeFromForeignList (wsdl2uddiMapping, wsdlPortType, tModel);

                    addToOwnList(wsdl2uddiMapping, wsdlPortType, toBeAdded);
                }
            }
        }
    }

    /**
     * Appends to the portType's own list if one exists, otherwise starts a new list with this
     * tModel.
     */
    private void addToOwnList(WsdlTypeHolder wsdl2uddiMapping, PortType wsdlPortType, TModel toBeAdded) {
        if ((wsdl2uddiMapping.getOwnPortTypeMapping() != null)&&(wsdl2uddiMapping.getOwnPortTypeMapping().containsKey(wsdlPortType))){
            TModelArrayList oldOwnWsdlPortTypeArrayList = (TModelArrayList)wsdl2uddiMapping.getOwnPortTypeMapping().get(wsdlPortType);
            oldOwnWsdlPortTypeArrayList.add(toBeAdded);
        } else {
            TModelArrayList resultWsdlPortTypeArrayList = new TModelArrayList();
            resultWsdlPortTypeArrayList.add(toBeAdded);
            wsdl2uddiMapping.addOwnPortTypeMapping(wsdlPortType, resultWsdlPortTypeArrayList);
        }
    }

    /**
     * Takes portTypeTModel out of the foreign list for wsdlPortType and returns it. A one-element
     * list is assumed to hold it, so the map entry is dropped without comparing keys; longer lists
     * are scanned by key, and null is returned if none matches.
     */
    private TModel removeFromForeignList(WsdlTypeHolder wsdl2uddiMapping, PortType wsdlPortType, TModel portTypeTModel) {
        TModelArrayList foreignWsdlPortTypeArrayList = (TModelArrayList)wsdl2uddiMapping.getPortTypeMapping().get(wsdlPortType);
        if (foreignWsdlPortTypeArrayList.size() == 1) {
            TModel toBeRemoved = foreignWsdlPortTypeArrayList.get(0);
            wsdl2uddiMapping.getPortTypeMapping().remove(wsdlPortType);
            return toBeRemoved;
        } else {
            TModel toBeRemoved = null;
            for (int i=0; i<foreignWsdlPortTypeArrayList.size();i++) {
                if (foreignWsdlPortTypeArrayList.get(i).getTModelKey().equals(portTypeTModel.getTModelKey())) {
                    toBeRemoved = foreignWsdlPortTypeArrayList.get(i);
                    foreignWsdlPortTypeArrayList.remove(i);
                }
            }
            return toBeRemoved;
        }
    }
}
