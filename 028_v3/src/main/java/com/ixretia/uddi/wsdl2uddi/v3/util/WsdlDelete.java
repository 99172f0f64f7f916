/*
 * Unpublishes a WSDL document from the registry: delete works out which business services, binding
 * tModels and port type tModels the WSDL corresponds to, then deletes them through the publication
 * port. Resolution runs through the inherited prepareWsdlDetail, assignWsdlTypes and
 * resolveWsdlMapping, which fill a WsdlTypeHolder whose maps are keyed by the parsed WSDL objects.
 * The dump methods then look each request entry up in those maps, write the keys they find back
 * into the request's WsdlMapping, and send one delete request per kind. All deletes run inside a
 * single read-write transaction, and the updated WsdlDetail goes back to the caller.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.database.TransactionManager;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.sql.SQLException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.Delete_service;
import org.ixretia.uddi.client.v3.struct.Delete_tModel;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Bindings;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypes;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Services;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Unpublish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;

public class WsdlDelete extends WsdlPublish {
    private static Category log =
        Category.getCategory(
            "wsdl2uddi_api_v3.com.ixretia.uddi.wsdl2uddi.v3.util.WsdlDelete");

    /**
     * Lazily created singleton: getInstance builds it from the arguments of its first call only,
     * and later calls return it unchanged, ignoring their arguments.
     */
    private static WsdlDelete instanceRef;

    /**
     * The publication port receives the delete_service and delete_tModel requests; the inquiry
     * port is only passed on to assignWsdlTypes for resolving.
     */
    private UDDI_Publication_PortType publication_portType;
    private UDDI_Inquiry_PortType inquiry_portType;

    private WsdlDelete(
        UDDI_Inquiry_PortType uddi_inquiry_portType,
        UDDI_Publication_PortType uddi_publication_portType) {
        init(uddi_inquiry_portType, uddi_publication_portType);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; a null port type
     * given on the first call stays for the life of the instance.
     */
    public static synchronized WsdlDelete getInstance(
        UDDI_Inquiry_PortType uddi_inquiry_portType,
        UDDI_Publication_PortType uddi_publication_portType) {
        if (WsdlDelete.instanceRef == null) {
            WsdlDelete.instanceRef =
                new WsdlDelete(uddi_inquiry_portType, uddi_publication_portType);
        }
        return WsdlDelete.instanceRef;
    }

    /**
     * Only stores the two port types; neither is checked for null.
     */
    private void init(
        UDDI_Inquiry_PortType uddi_inquiry_portType,
        UDDI_Publication_PortType uddi_publication_portType) {
        try {
            this.inquiry_portType = uddi_inquiry_portType;
            this.publication_portType = uddi_publication_portType;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Initialization failed !", e);
        }
    }

    /**
     * Returns the request's WsdlDetail, whose mapping the dump methods update with the resolved
     * service, binding, tModel and business keys. Throws UDDIException when a WSDL given without a
     * mapping does not map exactly, or when any lookup or delete fails.
     */
    public WsdlDetail delete(Unpublish_wsdl unpublish_wsdl)
        throws UDDIException {

        WsdlMapping wsdlMapping =
            unpublish_wsdl.getWsdlDetail().getWsdlMapping();
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();

        // A missing mapping is replaced by an empty one attached to the request, so the dump
        // methods always have a mapping to write keys into.
        if (wsdlMapping == null) {
            wsdlMapping = new WsdlMapping();
            unpublish_wsdl.getWsdlDetail().setWsdlMapping(wsdlMapping);
        }

        /* Do not search for wsdl mapping , if mapping is provided*/
        if ((wsdlMapping.getServices() != null
            && wsdlMapping.getServices().getServiceArrayList() != null)
            || (wsdlMapping.getBindings() != null
                && wsdlMapping.getBindings().getBindingArrayList() != null)
            || (wsdlMapping.getPortTypes() != null
                && wsdlMapping.getPortTypes().getPortTypeArrayList() != null)) {

            // Only the listed entries are mapped; the entries prepareWsdlDetail appends after them
            // for the rest of the WSDL find nothing and are not deleted.
            int portTypes = (wsdlMapping.getPortTypes() == null || wsdlMapping.getPortTypes().getPortTypeArrayList() == null)
                ? 0 : wsdlMapping.getPortTypes().getPortTypeArrayList().size();
            // The counts are read before prepareWsdlDetail runs, so they measure only what the
            // caller listed; for example two listed bindings give bindings = 2 even if the WSDL
            // declares five.
            int bindings = (wsdlMapping.getBindings() == null || wsdlMapping.getBindings().getBindingArrayList() == null)
                ? 0 : wsdlMapping.getBindings().getBindingArrayList().size();
            int services = (wsdlMapping.getServices() == null || wsdlMapping.getServices().getServiceArrayList() == null)
                ? 0 : wsdlMapping.getServices().getServiceArrayList().size();
            prepareWsdlDetail(unpublish_wsdl.getWsdlDetail());
            // assignWsdlTypes resolves this separate mapping, so only the caller's entries end up
            // in wsdl2uddiMapping; the dump methods still walk the full wsdlMapping.
            WsdlMapping listed = new WsdlMapping();
            listed.setPortTypes(new PortTypes());
            listed.setBindings(new Bindings());
            listed.setServices(new Services());
            try {
                // subList(0, n) keeps the first n entries, the ones present before
                // prepareWsdlDetail ran.
                listed.getPortTypes().setPortTypeArrayList(wsdlMapping.getPortTypes().getPortTypeArrayList().subList(0, portTypes));
                listed.getBindings().setBindingArrayList(wsdlMapping.getBindings().getBindingArrayList().subList(0, bindings));
                listed.getServices().setServiceArrayList(wsdlMapping.getServices().getServiceArrayList().subList(0, services));
            } catch (InvalidParameterException e) {
                throw new UDDIException(e);
            }
            assignWsdlTypes(
                listed,
                inquiry_portType,
                publication_portType,
                wsdl2uddiMapping,
                unpublish_wsdl.getAuthInfo());

            // No exact-mapping check in this branch: a caller-supplied mapping may cover only part
            // of the WSDL.
            resolveWsdlMapping(wsdl2uddiMapping);
        } else {
            // Without a caller mapping the whole WSDL is resolved and must map exactly to
            // published entities; otherwise the unpublish is refused with error 10050 before
            // anything is deleted.
            prepareWsdlDetail(unpublish_wsdl.getWsdlDetail());

            assignWsdlTypes(
                wsdlMapping,
                inquiry_portType,
                publication_portType,
                wsdl2uddiMapping,
                unpublish_wsdl.getAuthInfo());

            resolveWsdlMapping(wsdl2uddiMapping);
            if (!wsdl2uddiMapping.isExactMapping()) {
                throw new UDDIException(
                    10050,
                    Wsdl2uddiV3ResourceBundle.getString("ERROR_24004_Invalid_mapping_P2",
                        new String[]{"unpublish", getDefinition().getDocumentBaseURI()}));
            }
        }
        // Both branches pass the request's own wsdlMapping, not the listed copy, so keys are
        // written into the detail returned below.
        dumpWsdlTypesMapping(
            unpublish_wsdl.getAuthInfo(),
            wsdlMapping,
            wsdl2uddiMapping);

        return unpublish_wsdl.getWsdlDetail();
    }

    /**
     * Wraps the deletes in one read-write transaction: commit on success, rollback when anything
     * escapes, including a UDDIException from a delete, which then propagates unchanged. SQL and
     * database-core failures are logged and reported as UDDI error 10500.
     */
    private void dumpWsdlTypesMapping(
        final String authInfo,
        final WsdlMapping wsdlMapping,
        final WsdlTypeHolder wsdl2uddiMapping)
        throws UDDIException {
        try {
            TransactionManager transMan = ApiManager.getApiManager().getDatabase().getTransactionManager();
            boolean ok = false;
            transMan.beginReadWrite();
            try {
                dumpWsdlTypesMappingInternal(authInfo, wsdlMapping, wsdl2uddiMapping);
                transMan.commit();
                // Set only after commit returns, so a commit that throws also triggers the
                // rollback in finally.
                ok = true;
            } finally {
                if (!ok) transMan.rollback();
            }
        } catch (SQLException ex) {
            log.error("SQLException", ex);
            throw new UDDIException(10500);
        } catch (DatabaseCoreException ex) {
            log.error("DatabaseCoreException", ex);
            throw new UDDIException(10500);
        }
    }

    /**
     * Services are handled first, then bindings, then port types; an exception in one step skips
     * the later ones. The holder supplies one map per kind.
     */
    private void dumpWsdlTypesMappingInternal(
        final String authInfo,
        final WsdlMapping wsdlMapping,
        final WsdlTypeHolder wsdl2uddiMapping)
        throws UDDIException {

        dumpServiceMapping(authInfo, wsdlMapping, wsdl2uddiMapping.getServicesForMapping());

        dumpBindingMapping(
            authInfo,
            wsdlMapping,
            wsdl2uddiMapping.getBindingsForMapping());

        dumpPortTypeMapping(
            authInfo,
            wsdlMapping,
            wsdl2uddiMapping.getPortTypesForMapping());
    }

    /**
     * Collects one tModel key per listed port type. A key already on the entry is used as it is;
     * otherwise the entry's namespace and name are resolved to the parsed port type and looked up
     * in portTypesForMapping. Entries that resolve to nothing are skipped.
     */
    private void dumpPortTypeMapping(
        String authInfo,
        WsdlMapping wsdlMapping,
        Map portTypesForMapping)
        throws UDDIException {
        try {

            Delete_tModel delete_tModel = new Delete_tModel();
            delete_tModel.setAuthInfo(authInfo);

            if (wsdlMapping.getPortTypes() != null) {
                PortTypeArrayList portTypeArrayList =
                    wsdlMapping.getPortTypes().getPortTypeArrayList();

                if (portTypeArrayList != null) {
                    PortTypeArrayListIterator iterator =
                        portTypeArrayList.portTypeArrayListIterator();
                    PortType portType = null;
                    javax.wsdl.PortType wsdlPortType = null;
                    Object member = null;
                    QName qName = null;
                    while (iterator.hasNext()) {
                        portType = iterator.next();
                        if (portType.getTModelKey() != null) {
                            delete_tModel.addTModelKey(portType.getTModelKey());
                        } else {
                            qName =
                                new QName(
                                    portType.getNamespace(),
                                    portType.getName());
                            wsdlPortType = getPortType(qName);
                            member =
                                (portTypesForMapping == null
                                    ? null
                                    : portTypesForMapping.get(wsdlPortType));
                            // The found key is written back onto the entry, so the returned detail
                            // shows what was deleted.
                            if (member != null && member instanceof TModel) {
                                TModel tModel = (TModel) member;
                                portType.setTModelKey(tModel.getTModelKey());
                                delete_tModel.addTModelKey(tModel.getTModelKey());
                            }
                        }
                    }
                    // Sends one delete_tModel carrying all collected keys, and none when no key
                    // list was built.
                    if (delete_tModel.getTModelKeyArrayList() != null) {
                        log.debug(
                            "Try to delete wsdl:portType TModels"
                                + delete_tModel.toXML());
                        this.publication_portType.delete_tModel(delete_tModel);
                    }

                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Same scheme as dumpPortTypeMapping, except that the map holds WsdlBindingHolder values and
     * the key comes from the binding tModel each one carries.
     */
    private void dumpBindingMapping(
        String authInfo,
        WsdlMapping wsdlMapping,
        Map bindingsForMapping)
        throws UDDIException {
        try {
            Delete_tModel delete_tModel = new Delete_tModel();
            delete_tModel.setAuthInfo(authInfo);

            if (wsdlMapping.getBindings() != null) {
                BindingArrayList bindingArrayList =
                    wsdlMapping.getBindings().getBindingArrayList();

                if (bindingArrayList != null) {
                    BindingArrayListIterator iterator =
                        bindingArrayList.bindingArrayListIterator();
                    Binding binding = null;
                    javax.wsdl.Binding wsdlBinding = null;
                    Object member = null;
                    QName qName = null;
                    while (iterator.hasNext()) {
                        binding = iterator.next();
                        if (binding.getTModelKey() != null) {
                            delete_tModel.addTModelKey(binding.getTModelKey());

                        } else {
                            qName =
                                new QName(
                                    binding.getNamespace(),
                                    binding.getName());
                            wsdlBinding = getBinding(qName);
                            member =
                                (bindingsForMapping == null
                                    ? null
                                    : bindingsForMapping.get(wsdlBinding));
                            // Values of any other type are ignored and leave the entry without a
                            // key.
                            if (member != null
                                && member instanceof WsdlBindingHolder) {

                                WsdlBindingHolder binding2TModelMapping =
                                    (WsdlBindingHolder) member;

                                binding.setTModelKey(
                                    binding2TModelMapping
                                        .getBindingTModel()
                                        .getTModelKey());
                                delete_tModel.addTModelKey(
                                    binding2TModelMapping
                                        .getBindingTModel()
                                        .getTModelKey());
                            }
                        }
                    }
                    if (delete_tModel.getTModelKeyArrayList() != null) {
                        log.debug(
                            "Try to delete wsdl:binding TModels : "
                                + delete_tModel.toXML());
                        this.publication_portType.delete_tModel(delete_tModel);
                    }
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Resolves each listed service to its business service key, the same way the tModel methods
     * do. Each service resolved through the map also gets its ports' binding keys filled in and
     * its business key copied onto wsdlMapping; with several such services, the last one's
     * business key is kept. Services that already carry a key are deleted without these extra
     * steps.
     */
    private void dumpServiceMapping(
        String authInfo,
        WsdlMapping wsdlMapping,
        Map servicesForMapping)
        throws UDDIException {
        try {
            Delete_service delete_service = new Delete_service();
            delete_service.setAuthInfo(authInfo);

            if (wsdlMapping.getServices() != null) {
                ServiceArrayList serviceArrayList =
                    wsdlMapping.getServices().getServiceArrayList();
                if (serviceArrayList != null) {
                    ServiceArrayListIterator iterator =
                        serviceArrayList.serviceArrayListIterator();
                    Service service = null;
                    javax.wsdl.Service wsdlService = null;
                    WsdlServiceHolder serviceMapping = null;
                    Object member = null;
                    QName qName = null;
                    String businessKey = null;

                    while (iterator.hasNext()) {
                        service = iterator.next();
                        if (service.getServiceKey() != null) {
                            delete_service.addServiceKey(
                                service.getServiceKey());
                        } else {
                            qName =
                                new QName(
                                    service.getNamespace(),
                                    service.getName());
                            wsdlService = getService(qName);
                            member =
                                (servicesForMapping == null
                                    ? null
                                    : servicesForMapping.get(wsdlService));
                            if (member != null
                                && member instanceof WsdlServiceHolder) {
                                serviceMapping = (WsdlServiceHolder) member;

                                service.setServiceKey(
                                    serviceMapping
                                        .getBusinessService()
                                        .getServiceKey());

                                dumpPortMapping(
                                    wsdlService,
                                    serviceMapping,
                                    service);
                                businessKey =
                                    serviceMapping
                                        .getBusinessService()
                                        .getBusinessKey();
                                wsdlMapping.setBusinessKey(businessKey);

                                delete_service.addServiceKey(
                                    serviceMapping
                                        .getBusinessService()
                                        .getServiceKey());
                            }
                        }
                    }
                    // All collected services go in a single delete_service request.
                    if (delete_service.getServiceKeyArrayList() != null) {
                        log.debug(
                            "Try to delete service : "
                                + delete_service.toXML());
                        this.publication_portType.delete_service(
                            delete_service);
                    }

                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * Copies binding keys onto the request's ports. Each port name is looked up in the WSDL
     * service, and that port's name is then looked up in the holder's ports map, which holds
     * BindingTemplate values. Ports with no template keep their current binding key.
     */
    private void dumpPortMapping(
        javax.wsdl.Service wsdlService,
        WsdlServiceHolder serviceMapping,
        Service service)
        throws UDDIException {
        try {
            if (service.getPorts() != null
                && service.getPorts().getPortArrayList() != null) {

                PortArrayListIterator iterator =
                    service
                        .getPorts()
                        .getPortArrayList()
                        .portArrayListIterator();
                javax.wsdl.Port wsdlPort = null;
                Port port = null;
                BindingTemplate bindingTemplate = null;
                while (iterator.hasNext()) {
                    port = iterator.next();
                    wsdlPort = wsdlService.getPort(port.getName());
                    bindingTemplate =
                        (serviceMapping != null
                            && serviceMapping.getPortsForMapping() != null
                            ? (BindingTemplate) serviceMapping
                                .getPortsForMapping()
                                .get(
                                wsdlPort.getName())
                            : null);
                    if (bindingTemplate != null) {
                        port.setBindingKey(bindingTemplate.getBindingKey());
                    }
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

}
