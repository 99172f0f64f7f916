/*
 * Answers two inquiry requests about a WSDL document against the registry. find resolves the
 * document's services to published business services, then optionally narrows that list with one
 * registry inquiry and pages it. findMapping resolves the same document and returns the mapping of
 * its parts to registry keys. Both go through the inherited initDefinition, assignWsdlTypes and
 * resolveWsdlMapping (called with false), then an inherited dump method turns the filled
 * WsdlTypeHolder into the result. The filters compare service keys ignoring case and drop entries
 * in place through the result list's iterator.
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
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.Find_binding;
import org.ixretia.uddi.client.v3.struct.Find_service;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.ListDescription;
import org.ixretia.uddi.client.v3.struct.ServiceInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.ServiceList;
import org.ixretia.uddi.client.v3.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfoArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfos;

public class WsdlFind extends com.ixretia.uddi.wsdl2uddi.v3.util.WsdlInquiry {
    private static Category log =
        Category.getCategory(
            "wsdl2uddi_api_v3.com.ixretia.uddi.wsdl2uddi.v3.util.WsdlFind");

    /**
     * Lazily created singleton: only the first getInstance call's port types are kept, and later
     * arguments are ignored.
     */
    private static WsdlFind instanceRef;

    /**
     * Used for every registry inquiry and resolution this shared instance makes.
     */
    private UDDI_Inquiry_PortType uddi_inquiry_portType;
    private UDDI_Publication_PortType uddi_publication_portType;

    private WsdlFind(
        UDDI_Inquiry_PortType uddi_inquiry_portType,
        UDDI_Publication_PortType uddi_publication_portType) {

        init(uddi_inquiry_portType, uddi_publication_portType);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized WsdlFind getInstance(
        UDDI_Inquiry_PortType uddi_inquiry_portType,
        UDDI_Publication_PortType uddi_publication_portType) {
        if (WsdlFind.instanceRef == null) {
            WsdlFind.instanceRef =
                new WsdlFind(uddi_inquiry_portType, uddi_publication_portType);
        }
        return WsdlFind.instanceRef;
    }

    private void init(
        UDDI_Inquiry_PortType uddi_inquiry_portType,
        UDDI_Publication_PortType uddi_publication_portType) {
        try {

            this.uddi_inquiry_portType = uddi_inquiry_portType;
            this.uddi_publication_portType = uddi_publication_portType;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Initialization failed !", e);
        }

    }

    /** Finds wsdl service infos, filtered by the inquiry given in the request and paged. */
    public WsdlServiceInfos find(Find_wsdlServiceInfo findWsdlServiceInfo)
        throws UDDIException {
        // Filtering happens before paging, so listHead and maxRows count positions in the filtered
        // list.
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();
        WsdlServiceInfos wsdlServiceInfos =
            findByWsdl(
                wsdl2uddiMapping,
                findWsdlServiceInfo.getAuthInfo(),
                findWsdlServiceInfo.getWsdl());

        // At most one filter applies: find_service wins over find_binding, which wins over
        // find_tModel, and the other filters in the request are ignored.
        if (findWsdlServiceInfo.getFind_service() != null) {
            retain(wsdlServiceInfos, findWsdlServiceInfo.getFind_service());
        } else if (findWsdlServiceInfo.getFind_binding() != null) {
            retain(wsdlServiceInfos, findWsdlServiceInfo.getFind_binding());
        } else if (findWsdlServiceInfo.getFind_tModel() != null) {
            retain(
                findWsdlServiceInfo.getAuthInfo(),
                wsdlServiceInfos,
                findWsdlServiceInfo.getFind_tModel());
        }
        postprocessPaging(wsdlServiceInfos, findWsdlServiceInfo);

        if (wsdlServiceInfos == null) {
            throw new UDDIException(
                10050,
                Wsdl2uddiV3ResourceBundle.getString("ERROR_24011_Wsdl_not_published_P1",
                    findWsdlServiceInfo.toXML()));
        }

        return wsdlServiceInfos;
    }

    /** Finds the wsdl mapping. From the inquiry parameters only the find qualifiers are taken */
    public WsdlMapping findMapping(Find_wsdlMapping find_wsdlMapping)
        throws UDDIException {
        // assignWsdlTypes receives no WSDL argument, so the definition has to be loaded here
        // first.
        initDefinition(find_wsdlMapping.getWsdl());
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();

        assignWsdlTypes(
            this.uddi_inquiry_portType,
            this.uddi_publication_portType,
            wsdl2uddiMapping,
            find_wsdlMapping.getAuthInfo());

        resolveWsdlMapping(wsdl2uddiMapping, false);

        WsdlMapping wsdlMapping = new WsdlMapping();
        dumpWsdlMapping(
            wsdlMapping,
            wsdl2uddiMapping,
            find_wsdlMapping.getFindQualifierArrayList());

        return wsdlMapping;
    }

    /**
     * Pages the list in place, using a 1-based listHead and maxRows. Without both values the list
     * is kept whole and the list description is cleared. actualCount holds the size before paging.
     * Example: five results, listHead 3 and maxRows 4 give lastItem 6, which is clamped to 5, so
     * items 3 to 5 are kept with includeCount 3.
     */
    private void postprocessPaging(
        WsdlServiceInfos wsdlServiceInfos,
        Find_wsdlServiceInfo findWsdlServiceInfo)
        throws UDDIException {
        if (wsdlServiceInfos == null
            || wsdlServiceInfos.getWsdlServiceInfoArrayList() == null) {
            return;
        }

        try {
            if (findWsdlServiceInfo.getListHead() == null
                || findWsdlServiceInfo.getMaxRows() == null) {
                wsdlServiceInfos.setListDescription(null);
                return;
            }

            WsdlServiceInfoArrayList resultList =
                wsdlServiceInfos.getWsdlServiceInfoArrayList();

            ListDescription lastListDescription = new ListDescription();
            lastListDescription.setActualCount(resultList.size());

            int listHead = findWsdlServiceInfo.getListHead().intValue();
            // A listHead below 1 is treated as 1.
            if (listHead < 1) {
                listHead = 1;
            }
            // Example: five results with listHead 7 give an empty page with includeCount 0, and
            // the description still reports listHead 7.
            if (listHead > resultList.size()) {
                // beyond the end of the list - empty result
                resultList = new WsdlServiceInfoArrayList();
            } else {
                int maxRows = findWsdlServiceInfo.getMaxRows().intValue();
                // A maxRows of 0 or less makes lastItem smaller than listHead, so the loop adds
                // nothing.
                int lastItem = listHead + maxRows - 1;

                if (lastItem > resultList.size()) {
                    lastItem = resultList.size();
                }

                WsdlServiceInfoArrayList originalResultList = resultList;
                resultList = new WsdlServiceInfoArrayList();
                // Positions are 1-based, hence get(i - 1).
                for (int i = listHead; i <= lastItem; i++) {
                    resultList.add(originalResultList.get(i - 1));
                }
            }

            lastListDescription.setListHead(listHead);
            lastListDescription.setIncludeCount(resultList.size());

            wsdlServiceInfos.setListDescription(lastListDescription);
            wsdlServiceInfos.setWsdlServiceInfoArrayList(resultList);
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    private WsdlServiceInfos findByWsdl(
        WsdlTypeHolder wsdl2uddiMapping,
        String authInfo,
        Wsdl wsdl)
        throws UDDIException {
        // Same sequence as findMapping, but the holder's services are dumped as WsdlServiceInfos
        // into a newly created object.
        initDefinition(wsdl);

        assignWsdlTypes(
            this.uddi_inquiry_portType,
            this.uddi_publication_portType,
            wsdl2uddiMapping,
            authInfo);

        resolveWsdlMapping(wsdl2uddiMapping, false);

        WsdlServiceInfos wsdlServiceInfos = new WsdlServiceInfos();
        dumpWsdlServiceMapping(wsdlServiceInfos, wsdl2uddiMapping);

        return wsdlServiceInfos;
    }

    /**
     * Keeps only the infos whose service key matches, ignoring case, a service returned by
     * find_service. If the inquiry returns no ServiceList nothing is removed, but a ServiceList
     * without entries removes every info.
     */
    private void retain(WsdlServiceInfos wsdlServiceInfos, Find_service find_service)
        throws UDDIException {

        ServiceList serviceList = uddi_inquiry_portType.find_service(find_service);
        if (wsdlServiceInfos.getWsdlServiceInfoArrayList() != null) {
            WsdlServiceInfoArrayListIterator iterator =
                wsdlServiceInfos
                    .getWsdlServiceInfoArrayList()
                    .wsdlServiceInfoArrayListIterator();

            WsdlServiceInfo wsdlServiceInfo = null;
            String sk = null;
            ServiceInfoArrayListIterator serviceInfoIterator = null;
            boolean notFound;

            while (iterator.hasNext()) {
                wsdlServiceInfo = iterator.next();
                sk = wsdlServiceInfo.getServiceKey();
                notFound = true;
                if (serviceList != null) {
                    if (serviceList.getServiceInfoArrayList() != null) {
                        serviceInfoIterator =
                            serviceList
                                .getServiceInfoArrayList()
                                .serviceInfoArrayListIterator();
                        while (serviceInfoIterator.hasNext()) {
                            if (sk.equalsIgnoreCase(
                                serviceInfoIterator.next().getServiceKey())) {
                                notFound = false;
                            }
                        }
                    }

                    if (notFound) {
                        iterator.remove();
                    }
                }

            }

        }
    }

    /**
     * Same filter as the find_service variant, but it matches against the service keys of the
     * binding templates that find_binding returns.
     */
    private void retain(
        WsdlServiceInfos wsdlServiceInfos,
        Find_binding find_binding)
        throws UDDIException {
        log.debug("retain with find_binding .... ");
        BindingDetail bindingDetail =
            uddi_inquiry_portType.find_binding(find_binding);
        if (wsdlServiceInfos.getWsdlServiceInfoArrayList() != null) {
            WsdlServiceInfoArrayListIterator iterator =
                wsdlServiceInfos
                    .getWsdlServiceInfoArrayList()
                    .wsdlServiceInfoArrayListIterator();

            WsdlServiceInfo wsdlServiceInfo = null;
            String sk = null;
            BindingTemplateArrayListIterator bindingTemplateIterator = null;
            boolean notFound;

            while (iterator.hasNext()) {
                wsdlServiceInfo = iterator.next();
                sk = wsdlServiceInfo.getServiceKey();
                notFound = true;
                if (bindingDetail != null) {
                    if (bindingDetail.getBindingTemplateArrayList() != null) {
                        bindingTemplateIterator =
                            bindingDetail
                                .getBindingTemplateArrayList()
                                .bindingTemplateArrayListIterator();
                        while (bindingTemplateIterator.hasNext()) {
                            if (sk.equalsIgnoreCase(
                                bindingTemplateIterator.next().getServiceKey())) {
                                notFound = false;
                            }
                        }
                    }

                    if (notFound) {
                        iterator.remove();
                    }
                }

            }

        }
    }

    /**
     * Turns a tModel filter into a binding filter: every tModel key found becomes a key of one
     * find_binding carrying the caller's authInfo, and that find_binding then filters the
     * services. For example, tModels A and B give one find_binding with keys A and B. When no
     * tModel is found, the list is left unfiltered.
     */
    private void retain(
        String authInfo,
        WsdlServiceInfos wsdlerviceInfos,
        Find_tModel find_tModel)
        throws UDDIException {
        try {
            TModelList tModelList = uddi_inquiry_portType.find_tModel(find_tModel);
            if (tModelList != null) {
                TModelInfoArrayListIterator iterator =
                    (tModelList.getTModelInfoArrayList() != null
                        ? tModelList
                            .getTModelInfoArrayList()
                            .tModelInfoArrayListIterator()
                        : null);
                if (iterator != null && iterator.hasNext()) {
                    Find_binding find_binding = new Find_binding();
                    if (authInfo != null) {
                        find_binding.setAuthInfo(authInfo);
                    }

                    while (iterator.hasNext()) {
                        find_binding.addTModelKey(iterator.next().getTModelKey());
                    }

                    retain(wsdlerviceInfos, find_binding);

                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }

    }
}
