/*
 * Finds the registry services that were published from a given WSDL document, optionally narrowed
 * by a standard UDDI find request. find() parses the WSDL with initDefinition and maps its types
 * against the registry through the inherited assignWsdlTypes and resolveWsdlMapping. It then turns
 * the mapped services into WsdlServiceInfos. One of the retain overloads removes the infos whose
 * service keys the extra find request did not return; the tModel variant turns its result into a
 * find_binding and reuses the binding variant. A single shared instance keeps the stubs from the
 * first getInstance call.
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
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v2.struct.Find_binding;
import org.ixretia.uddi.client.v2.struct.Find_service;
import org.ixretia.uddi.client.v2.struct.Find_tModel;
import org.ixretia.uddi.client.v2.struct.ServiceInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.ServiceList;
import org.ixretia.uddi.client.v2.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Find_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlServiceInfos;

public class WsdlFind extends WsdlInquiry {
    private static Category log = Category.getCategory("wsdl2uddi_api_v2." + WsdlFind.class.getName());

    private static WsdlFind instanceRef;

    /**
     * Stub supported UDDI service portType
     */
    private Inquire uddi_inquiry_portType;

    /**
     * Stub supported UDDI service portType
     */
    private Publish uddi_publication_portType;

    /**
     * Constructor
     */
    private WsdlFind(Inquire inquiry_portType, Publish publication_portType) {
        init(inquiry_portType, publication_portType);
    }

    /**
     * Get WsdlFind instance
     */
    synchronized static public WsdlFind getInstance(Inquire inquiry_portType, Publish publication_portType) {
        // Runs under the class lock; after the first call, the stubs passed by later callers are
        // not used.
        if (instanceRef == null) {
            instanceRef = new WsdlFind(inquiry_portType, publication_portType);
        }

        return instanceRef;
    }

    /**
     * Init method
     */
    private void init(Inquire inquiry_portType, Publish publication_portType) {
        try {
            this.uddi_inquiry_portType = inquiry_portType;
            this.uddi_publication_portType = publication_portType;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Initialization failed !", e);
        }
    }

    /**
     * find method
     */
    public WsdlServiceInfos find(Find_wsdlServiceInfo find_wsdlServiceInfo) throws UDDIException {
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();
        WsdlServiceInfos wsdlServiceInfos = findByWsdl(wsdl2uddiMapping, find_wsdlServiceInfo.getAuthInfo(),
                find_wsdlServiceInfo.getWsdl());

        // Only one filter is applied, chosen in the order find_service, find_binding, find_tModel.
        // When the request holds several, the later ones are ignored.
        if (find_wsdlServiceInfo.getFind_service() != null) {
            retain(wsdlServiceInfos, find_wsdlServiceInfo.getFind_service());
        } else if (find_wsdlServiceInfo.getFind_binding() != null) {
            retain(wsdlServiceInfos, find_wsdlServiceInfo.getFind_binding());
        } else if (find_wsdlServiceInfo.getFind_tModel() != null) {
            retain(wsdlServiceInfos, find_wsdlServiceInfo.getFind_tModel());
        }

        if (wsdlServiceInfos == null) {
            throw new UDDIException(UDDIException.E_unsupported, Wsdl2uddiV2ResourceBundle.getString(
                    "ERROR_30011_Wsdl_not_published_P1", find_wsdlServiceInfo.toXML()));
        }

        return wsdlServiceInfos;
    }

    private WsdlServiceInfos findByWsdl(WsdlTypeHolder wsdl2uddiMapping, String authInfo, Wsdl wsdl) throws UDDIException {
        initDefinition(wsdl);

        assignWsdlTypes(this.uddi_inquiry_portType, this.uddi_publication_portType, wsdl2uddiMapping, authInfo);

        resolveWsdlMapping(wsdl2uddiMapping, false);

        WsdlServiceInfos wsdlServiceInfos = new WsdlServiceInfos();

        dumpWsdlServiceMapping(wsdlServiceInfos, wsdl2uddiMapping);
        return wsdlServiceInfos;
    }

    /**
     * Keeps an info only if its service key matches, ignoring case, one of the services that
     * find_service returns. Example: infos with keys A and B and a result holding only a keep A
     * and drop B. If the call returns null, nothing is removed, while a result with no service
     * list removes every info.
     */
    private void retain(WsdlServiceInfos wsdlServiceInfos, Find_service find_service) throws UDDIException {
        ServiceList serviceList = this.uddi_inquiry_portType.find_service(find_service);

        if (wsdlServiceInfos.getWsdlServiceInfoArrayList() != null) {
            WsdlServiceInfoArrayListIterator iterator = 
                wsdlServiceInfos.getWsdlServiceInfoArrayList().wsdlServiceInfoArrayListIterator();

            while (iterator.hasNext()) {
                WsdlServiceInfo wsdlServiceInfo = iterator.next();
                String sk = wsdlServiceInfo.getServiceKey();
                boolean notFound = true;
                
                if (serviceList != null) {
                    if (serviceList.getServiceInfoArrayList() != null) {
                        ServiceInfoArrayListIterator serviceInfoIterator = 
                            serviceList.getServiceInfoArrayList().serviceInfoArrayListIterator();
                        while (serviceInfoIterator.hasNext()) {
                            if (sk.equalsIgnoreCase(serviceInfoIterator.next().getServiceKey())) {
                                notFound = false;
                            }
                        }
                    }
                    if (notFound) {
                        // Removal goes through the iterator, so the list can shrink while it is
                        // walked.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Works like the find_service variant, but matches against the service keys of the binding
     * templates that find_binding returns. A null result again removes nothing.
     */
    private void retain(WsdlServiceInfos wsdlServiceInfos, Find_binding find_binding) throws UDDIException {
        log.debug("retain with find_binding .... ");
        BindingDetail bindingDetail = this.uddi_inquiry_portType.find_binding(find_binding);

        if (wsdlServiceInfos.getWsdlServiceInfoArrayList() != null) {
            WsdlServiceInfoArrayListIterator iterator = 
                wsdlServiceInfos.getWsdlServiceInfoArrayList().wsdlServiceInfoArrayListIterator();

            while (iterator.hasNext()) {
                WsdlServiceInfo wsdlServiceInfo = iterator.next();
                String sk = wsdlServiceInfo.getServiceKey();
                boolean notFound = true;

                if (bindingDetail != null) {
                    if (bindingDetail.getBindingTemplateArrayList() != null) {
                        BindingTemplateArrayListIterator bindingTemplateIterator = 
                            bindingDetail.getBindingTemplateArrayList().bindingTemplateArrayListIterator();
                        while (bindingTemplateIterator.hasNext()) {
                            if (sk.equalsIgnoreCase(bindingTemplateIterator.next().getServiceKey())) {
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
     * Turns the found tModels into one find_binding request that names all their keys, then
     * filters through the binding variant. An info is kept when its service key matches that of a
     * returned binding template. If find_tModel returns no tModels, no filtering happens and all
     * infos stay.
     */
    private void retain(WsdlServiceInfos wsdlerviceInfos, Find_tModel find_tModel) throws UDDIException {
        try {
            TModelList tModelList = this.uddi_inquiry_portType.find_tModel(find_tModel);
            // get TModelList
            if (tModelList != null) {
                TModelInfoArrayListIterator iterator = tModelList.getTModelInfoArrayList() != null ? tModelList
                        .getTModelInfoArrayList().tModelInfoArrayListIterator() : null;

                if (iterator != null && iterator.hasNext()) {
                    Find_binding find_binding = new Find_binding();
                    find_binding.setGeneric("2.0");
                    // set required find parametr
                    find_binding.setServiceKey("");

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
