/*
 * Removes from a UDDI version 2 registry the services and tModels that were published for a WSDL
 * document. delete() takes an unpublish request and builds a WSDL-to-UDDI mapping in a
 * WsdlTypeHolder through the inherited assignWsdlTypes and resolveWsdlMapping. It then hands that
 * mapping to dumpWsdlTypesMapping, which runs inside one read-write database transaction. That
 * step sends delete_service for the services, then delete_tModel for the binding tModels and for
 * the portType tModels. Keys found on the way are written back into the request's WsdlMapping
 * entries, and delete() returns the request's WsdlDetail. One shared instance holds the inquiry
 * and publication stubs given on the first getInstance call.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.database.TransactionManager;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.sql.SQLException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.Delete_service;
import org.ixretia.uddi.client.v2.struct.Delete_tModel;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Binding;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Bindings;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypes;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Services;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Unpublish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlMapping;

public class WsdlDelete extends WsdlPublish {
    private static Category log = Category.getCategory("wsdl2uddi_api_v2." + WsdlDelete.class.getName());

    /**
     * Shared instance, created lazily by getInstance; it keeps the stubs passed on the first call.
     */
    private static WsdlDelete instanceRef;

    /**
     * Stub supported UDDI service portType
     */
    private Publish publication_portType;

    /**
     * Stub supported UDDI service portType
     */
    private Inquire inquiry_portType;

    /**
     * Constructor
     */
    private WsdlDelete(Inquire inquiry_portType, Publish publication_portType) {
        init(inquiry_portType, publication_portType);
    }

    /**
     * Get WsdlDelete instance
     */
    synchronized static public WsdlDelete getInstance(Inquire inquiry_portType, Publish publication_portType) {
        // The check runs under the class lock, so concurrent first calls create only one instance;
        // once it exists, the stubs passed by later callers are not used.
        if (instanceRef == null) {
            instanceRef = new WsdlDelete(inquiry_portType, publication_portType);
        }

        return instanceRef;
    }

    /**
     * Init method
     */
    private void init(Inquire inquiry_portType, Publish publication_portType) {
        try {
            this.inquiry_portType = inquiry_portType;
            this.publication_portType = publication_portType;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Initialization failed !", e);
        }
    }

    /**
     * Delete generated Published WSDL structures
     */
    public WsdlDetail delete(Unpublish_wsdl unpublish_wsdl) throws UDDIException {

        // The request must carry a WsdlDetail; only the mapping inside it may be absent.
        WsdlMapping wsdlMapping = unpublish_wsdl.getWsdlDetail().getWsdlMapping();
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();

        if (wsdlMapping == null) {
            // An empty mapping is attached to the detail, so the detail always holds a mapping
            // when prepareWsdlDetail and the later steps run.
            wsdlMapping = new WsdlMapping();

            unpublish_wsdl.getWsdlDetail().setWsdlMapping(wsdlMapping);
        }

        // If the caller lists any services, bindings or portTypes, only those entries are deleted.
        // This branch maps only the listed entries, so listed entries without a key are resolved,
        // while the entries prepareWsdlDetail appends after them for the rest of the WSDL find
        // nothing and are skipped. Otherwise the whole WSDL is mapped against the
        // registry, and an inexact mapping fails with 10050 before anything is deleted.
        if (((wsdlMapping.getServices() != null) && (wsdlMapping.getServices().getServiceArrayList() != null))
                || ((wsdlMapping.getBindings() != null) && (wsdlMapping.getBindings().getBindingArrayList() != null))
                || ((wsdlMapping.getPortTypes() != null) && (wsdlMapping.getPortTypes().getPortTypeArrayList() != null))) {

            // The counts of the caller's own entries are taken before prepareWsdlDetail changes
            // the lists, and a missing list counts as 0. Example: two listed services and no
            // bindings or portTypes give services=2, bindings=0, portTypes=0.
            int portTypes = (wsdlMapping.getPortTypes() == null || wsdlMapping.getPortTypes().getPortTypeArrayList() == null)
                    ? 0 : wsdlMapping.getPortTypes().getPortTypeArrayList().size();
            int bindings = (wsdlMapping.getBindings() == null || wsdlMapping.getBindings().getBindingArrayList() == null)
                    ? 0 : wsdlMapping.getBindings().getBindingArrayList().size();
            int services = (wsdlMapping.getServices() == null || wsdlMapping.getServices().getServiceArrayList() == null)
                    ? 0 : wsdlMapping.getServices().getServiceArrayList().size();
            prepareWsdlDetail(unpublish_wsdl.getWsdlDetail());
            WsdlMapping listed = new WsdlMapping();
            listed.setPortTypes(new PortTypes());
            listed.setBindings(new Bindings());
            listed.setServices(new Services());
            try {
                // subList(0, n) keeps only the first n entries, the ones the caller listed. In the
                // example above, five services present after preparation are cut back to the two
                // listed ones, and the bindings and portTypes lists in listed are empty. A failure
                // here is reported as a UDDIException.
                listed.getPortTypes().setPortTypeArrayList(wsdlMapping.getPortTypes().getPortTypeArrayList().subList(0, portTypes));
                listed.getBindings().setBindingArrayList(wsdlMapping.getBindings().getBindingArrayList().subList(0, bindings));
                listed.getServices().setServiceArrayList(wsdlMapping.getServices().getServiceArrayList().subList(0, services));
            } catch (InvalidParameterException e) {
                throw new UDDIException(e);
            }
            // Only the listed entries are mapped, so wsdl2uddiMapping holds registry entries for
            // those alone, and this branch makes no exact-mapping check.
            assignWsdlTypes(listed, inquiry_portType, publication_portType, wsdl2uddiMapping, unpublish_wsdl
                    .getAuthInfo());
            resolveWsdlMapping(wsdl2uddiMapping);
        } else {
            // Prepare WSDL Detail only for set WSDL Definition
            prepareWsdlDetail(unpublish_wsdl.getWsdlDetail());
            // Assign mapping structures
            assignWsdlTypes(wsdlMapping, inquiry_portType, publication_portType, wsdl2uddiMapping, unpublish_wsdl
                    .getAuthInfo());

            // Resolve mapping structures
            resolveWsdlMapping(wsdl2uddiMapping);
            //check mapping
            if (!wsdl2uddiMapping.isExactMapping()) {
                // WSDL-to-UDDI mapping process failed !
                throw new UDDIException(UDDIException.E_unsupported, Wsdl2uddiV2ResourceBundle.getString(
                        "ERROR_30004_Invalid_mapping_P2", new String[] { "unpublish",
                                getDefinition().getDocumentBaseURI() }));

            }
        }
        // Runs for both branches with the request's full mapping, not with listed, so the keys
        // found during the deletes are written into the entries the caller gets back.
        dumpWsdlTypesMapping(unpublish_wsdl.getAuthInfo(), wsdlMapping, wsdl2uddiMapping);
        // The request's own detail object is returned, now carrying the keys that the delete
        // requests used.
        return unpublish_wsdl.getWsdlDetail();
    }

    // -- PRIVATE METHODS

    private void dumpWsdlTypesMapping(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping)
            throws UDDIException {
        try {
            TransactionManager transMan = ApiManager.getApiManager().getDatabase().getTransactionManager();
            // Set only after commit returns. The finally block rolls back when any delete step or
            // the commit throws, including UDDIException and runtime errors, which then propagate
            // unchanged.
            boolean ok = false;
            transMan.beginReadWrite();
            try {
                dumpWsdlTypesMappingInternal(authInfo, wsdlMapping, wsdl2uddiMapping);
                transMan.commit();
                ok = true;
            } finally {
                if (!ok) {
                    transMan.rollback();
                }
            }
        } catch (SQLException ex) {
            // Database errors from the transaction calls are logged and reach the caller only as
            // E_fatalError, without their cause.
            log.error("SQLException", ex);
            throw new UDDIException(UDDIException.E_fatalError);
        } catch (DatabaseCoreException ex) {
            log.error("DatabaseCoreException", ex);
            throw new UDDIException(UDDIException.E_fatalError);
        }
    }

    private void dumpWsdlTypesMappingInternal(String authInfo,
            WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping) throws UDDIException {

        // Services are handled first, then binding tModels, then portType tModels. The service
        // step also writes the business key and the port binding keys into wsdlMapping.
        dumpServiceMapping(authInfo, wsdlMapping, wsdl2uddiMapping.getServicesForMapping());
        dumpBindingMapping(authInfo, wsdlMapping, wsdl2uddiMapping.getBindingsForMapping());
        dumpPortTypeMapping(authInfo, wsdlMapping, wsdl2uddiMapping.getPortTypesForMapping());

    }

    /**
     * Collects the tModel keys of the listed portTypes into one delete_tModel request. An entry
     * that already has a key is used as it is. Otherwise the portType is looked up by namespace
     * and name in the WSDL definition, and the TModel mapped to it supplies the key, which is also
     * stored on the entry. Entries with no mapped TModel are skipped.
     */
    private void dumpPortTypeMapping(String authInfo, WsdlMapping wsdlMapping, Map portTypesForMapping)
            throws UDDIException {

        try {
            Delete_tModel delete_tModel = new Delete_tModel();
            // "2.0" marks a UDDI version 2 request, and authInfo authorizes the publication call.
            delete_tModel.setGeneric("2.0");
            delete_tModel.setAuthInfo(authInfo);

            if (wsdlMapping.getPortTypes() != null) {
                PortTypeArrayList portTypeArrayList = wsdlMapping.getPortTypes().getPortTypeArrayList();

                if (portTypeArrayList != null) {
                    PortTypeArrayListIterator iterator = portTypeArrayList.portTypeArrayListIterator();
                    PortType portType = null;
                    javax.wsdl.PortType wsdlPortType = null;

                    while (iterator.hasNext()) {
                        portType = iterator.next();

                        if (portType.getTModelKey() != null) {
                            delete_tModel.addTModelKey(portType.getTModelKey());
                        } else {
                            QName qName = new QName(portType.getNamespace(), portType.getName());
                            wsdlPortType = getPortType(qName);
                            // The map is keyed by the javax.wsdl PortType object taken from the
                            // definition, not by its name.
                            Object member = (portTypesForMapping == null) ? null : portTypesForMapping.get(wsdlPortType);

                            if (member != null) {
                                if (member instanceof TModel) {
                                    TModel tModel = (TModel) member;
                                    portType.setTModelKey(tModel.getTModelKey());
                                    delete_tModel.addTModelKey(tModel.getTModelKey());
                                }
                            }
                        }
                    }

                    // The request is sent only when its key list is not null, which the code takes
                    // as the sign that a key was added.
                    if (delete_tModel.getTModelKeyArrayList() != null) {
                        log.debug("Try to delete wsdl:portType TModels" + delete_tModel.toXML());
                        this.publication_portType.delete_tModel(delete_tModel);
                    }
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }

        return;
    }

    /**
     * Follows the same steps as dumpPortTypeMapping, but for bindings. Here the map value is a
     * WsdlBindingHolder, and the key comes from its binding tModel.
     */
    private void dumpBindingMapping(String authInfo, WsdlMapping wsdlMapping, Map bindingsForMapping)
            throws UDDIException {
        
        try {
            Delete_tModel delete_tModel = new Delete_tModel();
            delete_tModel.setGeneric("2.0");
            delete_tModel.setAuthInfo(authInfo);

            if (wsdlMapping.getBindings() != null) {
                BindingArrayList bindingArrayList = wsdlMapping.getBindings().getBindingArrayList();

                if (bindingArrayList != null) {
                    BindingArrayListIterator iterator = bindingArrayList.bindingArrayListIterator();
                    Binding binding = null;
                    javax.wsdl.Binding wsdlBinding = null;

                    while (iterator.hasNext()) {
                        binding = iterator.next();

                        if (binding.getTModelKey() != null) {
                            delete_tModel.addTModelKey(binding.getTModelKey());
                        } else {
                            QName qName = new QName(binding.getNamespace(), binding.getName());
                            wsdlBinding = getBinding(qName);
                            Object member = (bindingsForMapping == null) ? null : bindingsForMapping.get(wsdlBinding);

                            if (member != null) {
                                if (member instanceof WsdlBindingHolder) {
                                    WsdlBindingHolder binding2TModelMapping = (WsdlBindingHolder) member;
                                    // The found key is stored on the caller's Binding entry, so
                                    // the returned WsdlDetail shows which tModel the delete
                                    // request named.
                                    binding.setTModelKey(binding2TModelMapping.getBindingTModel().getTModelKey());
                                    delete_tModel.addTModelKey(binding2TModelMapping.getBindingTModel().getTModelKey());
                                }
                            }
                        }
                    }

                    if (delete_tModel.getTModelKeyArrayList() != null) {
                        log.debug("Try to delete wsdl:binding TModels : " + delete_tModel.toXML());
                        this.publication_portType.delete_tModel(delete_tModel);
                    }
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }

        return;
    }

    /**
     * Collects service keys the same way and sends one delete_service. For a service resolved
     * through the map, it also fills in the binding keys of its ports and sets the mapping's
     * business key. A service that already carried a key keeps its ports as given.
     */
    private void dumpServiceMapping(String authInfo, WsdlMapping wsdlMapping, Map servicesForMapping)
        throws UDDIException {

        try {
            Delete_service delete_service = new Delete_service();
            delete_service.setGeneric("2.0");
            delete_service.setAuthInfo(authInfo);

            if (wsdlMapping.getServices() != null) {
                ServiceArrayList serviceArrayList = wsdlMapping.getServices().getServiceArrayList();

                if (serviceArrayList != null) {
                    ServiceArrayListIterator iterator = serviceArrayList.serviceArrayListIterator();
                    Service service = null;
                    WsdlServiceHolder serviceMapping = null;
                    javax.wsdl.Service wsdlService = null;
                    String businessKey = null; // for mapping purpose

                    while (iterator.hasNext()) {
                        service = iterator.next();

                        if (service.getServiceKey() != null) {
                            delete_service.addServiceKey(service.getServiceKey());
                        } else {
                            QName qName = new QName(service.getNamespace(), service.getName());
                            wsdlService = getService(qName);
                            Object member = (servicesForMapping == null) ? null : servicesForMapping.get(wsdlService);

                            if (member != null) {

                                if (member instanceof WsdlServiceHolder) {
                                    serviceMapping = (WsdlServiceHolder) member;
                                    service.setServiceKey(serviceMapping.getBusinessService().getServiceKey());
                                    dumpPortMapping(wsdlService, serviceMapping, service);

                                    businessKey = serviceMapping.getBusinessService().getBusinessKey();
                                    // Each service resolved through the map overwrites the
                                    // business key, so the mapping ends with the business key of
                                    // the last such service.
                                    wsdlMapping.setBusinessKey(businessKey);

                                    delete_service.addServiceKey(serviceMapping.getBusinessService().getServiceKey());
                                }
                            }
                        }
                    }

                    // As with the tModel requests, the call is made only when a key list exists.
                    if (delete_service.getServiceKeyArrayList() != null) {
                        log.debug("Try to delete service : " + delete_service.toXML());
                        this.publication_portType.delete_service(delete_service);
                    }
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }

        return;
    }

    /**
     * For each port of the caller's service entry, looks up the port of the same name in the WSDL
     * service, then the BindingTemplate mapped under that port name, and copies its binding key
     * onto the entry. Ports with no mapped template keep whatever binding key they had. An entry
     * with no port list returns at once.
     */
    private void dumpPortMapping(javax.wsdl.Service wsdlService, WsdlServiceHolder serviceMapping, Service service)
            throws UDDIException {

        try {
            if (service.getPorts() == null) {
                return;
            }

            if (service.getPorts().getPortArrayList() == null) {
                return;
            }

            PortArrayListIterator iterator = service.getPorts().getPortArrayList().portArrayListIterator();
            Port port = null;
            javax.wsdl.Port wsdlPort;
            BindingTemplate bindingTemplate = null;

            while (iterator.hasNext()) {
                port = iterator.next();

                wsdlPort = wsdlService.getPort(port.getName());

                // portsForMapping is keyed by the port name string, while the service, binding and
                // portType maps are keyed by javax.wsdl objects.
                bindingTemplate = (serviceMapping == null || serviceMapping.getPortsForMapping() == null) ? null
                        : (BindingTemplate) serviceMapping.getPortsForMapping().get(wsdlPort.getName());

                if (bindingTemplate != null) {
                    port.setBindingKey(bindingTemplate.getBindingKey());
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }

        return;
    }
}
