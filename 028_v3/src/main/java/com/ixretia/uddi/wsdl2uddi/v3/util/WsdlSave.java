/*
 * Publishes a WSDL-to-UDDI mapping by checking it, letting inherited helpers fill a WsdlTypeHolder
 * with the UDDI entities that already exist, and then saving everything inside one read-write
 * database transaction. The saves run in a fixed order: port type tModels first, then binding
 * tModels, then business services with their binding templates. Each step writes the keys the
 * registry returns back into the request's mapping entries, and later steps read those keys to
 * link bindings to port types and ports to bindings. Entries marked ignore are removed from the
 * request's own lists, so the WsdlDetail handed back reflects exactly what was published.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Save_service;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Publish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;

/**
 * Singleton that keeps the inquiry and publication ports for every registry call and builds on the
 * parsing and lookup helpers inherited from WsdlPublish.
 */
public class WsdlSave extends WsdlPublish {

    private static Category log = Category
            .getCategory("wsdl2uddi_api_v3.com.ixretia.uddi.wsdl2uddi.v3.util.WsdlSave");

    /**
     * Shared instance created by the first getInstance call; it keeps the ports from that first
     * call for the life of the class.
     */
    private static WsdlSave instanceRef = null;

    /**
     * Used for every save_tModel and save_service call.
     */
    private UDDI_Publication_PortType publication_portType;

    /**
     * Used by the translators and to fetch an existing business service by key when a port must be
     * attached to it.
     */
    private UDDI_Inquiry_PortType inquiry_portType;

    /**
     * Private, so instances come only from getInstance.
     */
    private WsdlSave(UDDI_Inquiry_PortType inquiry, UDDI_Publication_PortType publication) {
        init(inquiry, publication);
    }

    /**
     * Synchronized so two first callers cannot create two instances; once the instance exists the
     * arguments are ignored, even if they are different ports.
     */
    public static synchronized WsdlSave getInstance(UDDI_Inquiry_PortType inquiry,
            UDDI_Publication_PortType publication) {
        if (instanceRef == null) instanceRef = new WsdlSave(inquiry, publication);
        return instanceRef;
    }

    /**
     * Only stores the two ports in the fields; any failure is rethrown as an unchecked
     * RuntimeWrappedException.
     */
    private void init(UDDI_Inquiry_PortType inquiry, UDDI_Publication_PortType publication) {
        try {
            inquiry_portType = inquiry;
            publication_portType = publication;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Initialization failed !", e);
        }
    }

    /**
     * Checks the mapping, resolves which WSDL types already have UDDI counterparts, rejects a
     * mapping that is not exact, then publishes within a transaction; the returned WsdlDetail is
     * the request's own object, with keys filled in and ignored entries removed.
     */
    public WsdlDetail save(Publish_wsdl publishWsdl) throws UDDIException {
        // Fails fast with error 10050 when no WsdlMapping is given, before any preparation or
        // registry lookup.
        checkWsdlMapping(publishWsdl.getWsdlDetail().getWsdlMapping());

        prepareWsdlDetail(publishWsdl.getWsdlDetail());

        WsdlMapping wsdlMapping = publishWsdl.getWsdlDetail().getWsdlMapping();
        // Filled by assignWsdlTypes and resolveWsdlMapping, then read by every dump method to
        // decide between creating, updating and reusing entities.
        WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();

        // assign forWsdlMapping variables
        assignWsdlTypes(wsdlMapping, inquiry_portType, publication_portType, wsdl2uddiMapping, publishWsdl
                .getAuthInfo());
        // resolve bindingResolve, serviceResolve
        resolveWsdlMapping(wsdl2uddiMapping);


        // Rejection happens before the transaction starts, so an inexact mapping leaves the
        // registry unchanged.
        if (!wsdl2uddiMapping.isExactMapping()) { throw new UDDIException(10050,
                Wsdl2uddiV3ResourceBundle.getString("ERROR_24004_Invalid_mapping_P2", new String[] { "publish",
                        getDefinition().getDocumentBaseURI() })); }

        // update wsdl_mapping and dump all tModels
        dumpWsdlTypesMapping(publishWsdl.getAuthInfo(), wsdlMapping, wsdl2uddiMapping);

        // Same object the caller passed in, now holding the keys that the dump steps wrote back.
        return publishWsdl.getWsdlDetail();
    }

    /**
     * Null is the only case rejected here; an empty mapping passes.
     */
    private void checkWsdlMapping(WsdlMapping wsdlMapping) throws UDDIException {
        if (wsdlMapping == null) { throw new UDDIException(10050,
                Wsdl2uddiV3ResourceBundle.getString("ERROR_24009_Unspecified_structure_P1", "WsdlMapping")); }
    }

    /**
     * Wraps the publishing in a read-write transaction, logs SQLException and
     * DatabaseCoreException, and reports both as UDDIException 10500.
     */
    private void dumpWsdlTypesMapping(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping)
            throws UDDIException {
        boolean success = false;
        try {
            TransactionManager transMan = ApiManager.getApiManager().getDatabase().getTransactionManager();
            success = false;
            // The transaction is opened before any save so that all three dump steps fall inside
            // it.
            transMan.beginReadWrite();
            try {
                dumpWsdlTypesMappingInternal(authInfo, wsdlMapping, wsdl2uddiMapping);
                transMan.commit();
                success = true;
            } finally {
                // The success flag is set only after commit returns, so any exception from the
                // dump steps or from commit, including a UDDIException, leads to a rollback here.
                if (!success) transMan.rollback();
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
     * The order of the three steps matters: bindings look up port type tModel keys from the
     * mapping, and ports look up both port type and binding keys. Each step depends on the keys
     * the step before it wrote back.
     */
    private void dumpWsdlTypesMappingInternal(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping)
            throws UDDIException {
        // The port type and binding translators are obtained with both ports, while the port
        // translator takes no arguments.
        PortTypeTranslator portTypelTranslator = PortTypeTranslator.getReference(inquiry_portType,
                publication_portType);
        dumpPortTypeMapping(authInfo, wsdlMapping, wsdl2uddiMapping, portTypelTranslator);

        BindingTranslator bindingTranslator = BindingTranslator.getReference(inquiry_portType, publication_portType);
        dumpBindingMapping(authInfo, wsdlMapping, wsdl2uddiMapping, bindingTranslator);

        ServiceTranslator serviceTranslator = ServiceTranslator.getReference(inquiry_portType, publication_portType);
        PortTranslator portTranslator = PortTranslator.getReference();
        dumpServiceMapping(authInfo, wsdlMapping, wsdl2uddiMapping, serviceTranslator, portTranslator);
    }

    /**
     * For each port type that is not ignored, takes one of three paths. With no existing tModel,
     * it translates a new one. When an existing tModel appears in the own or explicit mapping, it
     * re-translates onto that tModel as an update. Otherwise it only copies the existing key. New
     * and updated tModels go to the registry in one save_tModel call, and the returned keys are
     * copied back by position.
     */
    private void dumpPortTypeMapping(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping,
            PortTypeTranslator portTypelTranslator) throws UDDIException {
        try {
            Save_tModel save_tModel = new Save_tModel();
            // authInfo is set only when one was supplied; otherwise the request goes without it.
            if(authInfo != null){
               save_tModel.setAuthInfo(authInfo);
            }
            PortTypeArrayList portTypeArrayList = wsdlMapping.getPortTypes().getPortTypeArrayList();
            PortTypeArrayListIterator iterator = portTypeArrayList.portTypeArrayListIterator();
            PortType portType = null;
            TModel tModel = null;
            List savedPortTypes = new ArrayList();
            while (iterator.hasNext()) {
                portType = iterator.next();

                // Removing through the iterator deletes the entry from the request's list itself,
                // so later key lookups such as getPortTypeTModel never see it and the returned
                // mapping omits it.
                if (PublishingMethod.ignore.equals(portType.getPublishingMethod())) {
                    iterator.remove();
                    continue;
                }

                // Resolves the WSDL port type through the inherited lookup, using the namespace
                // and local name from the mapping entry.
                javax.wsdl.PortType wsdlPortType = getPortType(new QName(portType.getNamespace(), portType.getName()));

                // finding mapping
                tModel = (wsdl2uddiMapping.getPortTypesForMapping() == null ? null
                        : (TModel) wsdl2uddiMapping.getPortTypesForMapping().get(wsdlPortType));

                // A null result means the resolver found no registry tModel for this port type,
                // either because it has no mapping or because the holder itself is null.
                if (tModel == null) { // mapping is not defined - create new
                                          // mapping
                    if (PublishingMethod.reuse.equals(portType.getPublishingMethod()) && (portType.getTModelKey() == null || portType.getTModelKey().length() == 0)) {
                        portType.setPublishingMethod(PublishingMethod.create);
                    }
                    
                    // The translator may return null; the port type is then neither saved nor
                    // given a key in this pass.
                    tModel = portTypelTranslator.translate(definition, wsdlPortType, portType);
                    if (tModel != null) {
                        save_tModel.addTModel(tModel);
                        // Kept in the same order as the addTModel calls, because the returned keys
                        // are matched to this list by position.
                        savedPortTypes.add(portType);
                    }
                } else {

                    // An existing tModel listed in either the own or the explicit port type
                    // mapping is updated: it is attached to the entry and re-translated, so the
                    // save keeps its identity.
                    if ((wsdl2uddiMapping.getOwnPortTypeMapping() != null && wsdl2uddiMapping.getOwnPortTypeMapping()
                            .get(wsdlPortType) != null)
                            || (wsdl2uddiMapping.getPortTypeMapping() != null && wsdl2uddiMapping.getPortTypeMapping()
                                    .get(wsdlPortType) != null)) {
                        portType.setTModel(tModel);
                        tModel = portTypelTranslator.translate(definition, wsdlPortType, portType);
                        if (tModel != null) {
                            save_tModel.addTModel(tModel);
                            savedPortTypes.add(portType);
                        }
                    } else {
                        // Existing tModel reused as it is: only its key is copied, and nothing is
                        // sent to the registry for this entry.
                        portType.setTModelKey(tModel.getTModelKey());
                    }
                }
            }
            // save_tModel is called only when the request holds a tModel list.
            if (save_tModel.getTModelArrayList() != null) {
                log.debug("Try to save wsdl:portTypes TModels" + save_tModel.toXML());
                TModelDetail tModelDetail = publication_portType.save_tModel(save_tModel);
                if (tModelDetail != null) {
                    // Normalized before its tModel list is read for the positional pairing below.
                    tModelDetail.normalize();
                    TModelArrayListIterator tModelArrayListIterator = tModelDetail.getTModelArrayList()
                            .tModelArrayListIterator();
                    Iterator savedIterator = savedPortTypes.iterator();
                    // Keys returned by save_tModel are assigned by position. The nth returned
                    // tModel goes to the nth saved port type. Pairing stops at whichever list
                    // ends first, so any leftover entries keep the key they already had.
                    while (tModelArrayListIterator.hasNext() && savedIterator.hasNext()) {
                        portType = (PortType) savedIterator.next();
                        tModel = tModelArrayListIterator.next();
                        portType.setTModelKey(tModel.getTModelKey());
                    }
                }
            }
        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(10500);
        }
    }

    /**
     * Same create, update and reuse logic as for port types, applied to bindings. Each binding
     * tModel also needs the key of its port type tModel, which the port type step has already
     * written into the mapping.
     */
    private void dumpBindingMapping(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping, BindingTranslator bindingTranslator)
            throws UDDIException {
        try {
            Save_tModel save_tModel = new Save_tModel();
            if(authInfo != null){
               save_tModel.setAuthInfo(authInfo);
            }
            BindingArrayList bindingArrayList = wsdlMapping.getBindings().getBindingArrayList();
            BindingArrayListIterator iterator = bindingArrayList.bindingArrayListIterator();
            org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding binding = null;
            String portTypeTModel = null;
            List savedBindings = new ArrayList();
            TModel tModel = null;
            while (iterator.hasNext()) {
                binding = iterator.next();

                // Removed from the request's list, so getBindingTModel returns null for this
                // binding when ports are processed later.
                if (PublishingMethod.ignore.equals(binding.getPublishingMethod())) {
                    iterator.remove();
                    continue;
                }

                javax.wsdl.Binding wsdlBinding = getBinding(new QName(binding.getNamespace(), binding.getName()));

                // finding mapping

                WsdlBindingHolder binding2TModelMapping = (wsdl2uddiMapping.getBindingsForMapping() == null ? null
                        : (WsdlBindingHolder) wsdl2uddiMapping.getBindingsForMapping().get(wsdlBinding));

                if (binding2TModelMapping == null) { // mapping is not defined
                    // Reuse with an empty or missing tModelKey falls back to create, just as for
                    // port types.
                    if (PublishingMethod.reuse.equals(binding.getPublishingMethod()) && (binding.getTModelKey() == null || binding.getTModelKey().length() == 0)) {
                        binding.setPublishingMethod(PublishingMethod.create);
                    }
                 
                    // - create new mapping
                    portTypeTModel = getPortTypeTModel(wsdlMapping, wsdlBinding.getPortType());
                    // The port type key comes from the mapping's port type entries; it is null
                    // when that port type was ignored or has no entry.
                    tModel = bindingTranslator.translate(definition, wsdlBinding, binding, portTypeTModel);

                    if (tModel != null) {
                        save_tModel.addTModel(tModel);
                        savedBindings.add(binding);
                    }

                } else {

                    if ((wsdl2uddiMapping.getOwnBindingMapping() != null && wsdl2uddiMapping.getOwnBindingMapping()
                            .get(wsdlBinding) != null)
                            || (wsdl2uddiMapping.getBindingMapping() != null && wsdl2uddiMapping.getBindingMapping()
                                    .get(wsdlBinding) != null)) {
                        // Update path: the existing binding tModel is attached, and the port type
                        // key stored in the holder is used instead of a search of the mapping.
                        binding.setTModel(binding2TModelMapping.getBindingTModel());
                        portTypeTModel = binding2TModelMapping.getPortTypeTModelKey();
                        tModel = bindingTranslator.translate(definition, wsdlBinding, binding, portTypeTModel);
                        if (tModel != null) {
                            save_tModel.addTModel(tModel);
                            savedBindings.add(binding);
                        }
                    } else {
                        // Reuse path: the key is taken from the holder's existing binding tModel,
                        // and the binding is not resaved.
                        binding.setTModelKey(binding2TModelMapping.getBindingTModel().getTModelKey());
                    }
                }
            }
            if (save_tModel.getTModelArrayList() != null) {
                log.debug("Try to save wsdl:binding TModels : " + save_tModel.toXML());
                TModelDetail tModelDetail = publication_portType.save_tModel(save_tModel);
                if (tModelDetail != null) {
                    tModelDetail.normalize();
                    TModelArrayListIterator tModelArrayListIterator = tModelDetail.getTModelArrayList()
                            .tModelArrayListIterator();
                    Iterator savedIterator = savedBindings.iterator();
                    // Keys are matched to savedBindings by position, just as for port types.
                    while (tModelArrayListIterator.hasNext() && savedIterator.hasNext()) {
                        binding = (Binding) savedIterator.next();
                        tModel = tModelArrayListIterator.next();
                        binding.setTModelKey(tModel.getTModelKey());
                    }
                }
            }
        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(10500);
        }
    }

    /**
     * Publishes every service that is not ignored as a business service under the mapping's
     * business key, lets dumpPortMapping attach a binding template for each port, then saves all
     * services in one save_service call. Service keys and binding keys are copied back by
     * position.
     */
    private void dumpServiceMapping(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping, ServiceTranslator serviceTranslator,
            PortTranslator portTranslator) throws UDDIException {
        try {
            Save_service save_service = new Save_service();
            if(authInfo != null){
               save_service.setAuthInfo(authInfo);
            }
            ServiceArrayList serviceArrayList = wsdlMapping.getServices().getServiceArrayList();
            ServiceArrayListIterator iterator = serviceArrayList.serviceArrayListIterator();
            Service service = null;
            WsdlServiceHolder serviceMapping = null;
            BusinessService businessService = null;
            Map portsForMapping = null;
            List savedServices = new ArrayList();
            // When the service list is empty, no business key is required and no save_service call
            // is made.
            if (serviceArrayList.size() > 0) {
                while (iterator.hasNext()) {
                    service = iterator.next();

                    if (PublishingMethod.ignore.equals(service.getPublishingMethod())) {
                        iterator.remove();
                        continue;
                    }

                    // A business key is needed once a service is not ignored; when neither
                    // businessKey nor businessEntity.businessKey is set, error 10050 propagates
                    // and dumpWsdlTypesMapping rolls back the transaction.
                    if (wsdlMapping.getBusinessKey()==null && (wsdlMapping.getBusinessEntity()==null || wsdlMapping.getBusinessEntity().getBusinessKey()==null)) { throw new UDDIException(
                            10050, Wsdl2uddiV3ResourceBundle.getString(
                                    "ERROR_24010_Missing_req_element_P2", new String[] { "businessKey", "WsdlMapping" })); }

                    // The direct businessKey takes precedence over the business entity's key when
                    // both are present.
                    String businessKey = wsdlMapping.getBusinessKey() != null?wsdlMapping.getBusinessKey():wsdlMapping.getBusinessEntity().getBusinessKey();


                    QName qName = new QName(service.getNamespace(), service.getName());
                    javax.wsdl.Service wsdlService = getService(qName);

                    serviceMapping = (wsdl2uddiMapping.getServicesForMapping() == null ? null
                            : (WsdlServiceHolder) wsdl2uddiMapping.getServicesForMapping().get(wsdlService));

                    portsForMapping = (serviceMapping == null ? null : serviceMapping.getPortsForMapping());

                    // Downgraded to create only when no existing business service was resolved and
                    // no serviceKey was given to reuse.
                    if (serviceMapping == null && PublishingMethod.reuse.equals(service.getPublishingMethod()) && (service.getServiceKey() == null || service.getServiceKey().length() == 0)) {
                        service.setPublishingMethod(PublishingMethod.create);
                    }
                    
                    // The assignment inside the condition sets businessService as a side effect;
                    // an existing service is attached as the base for an update unless create was
                    // requested.
                    if (serviceMapping != null && (businessService = serviceMapping.getBusinessService()) != null
                            && !PublishingMethod.create.equals(service.getPublishingMethod())) {
                        service.setBusinessService(businessService); // dump as
                                                                         // update
                    }

                    // The translation result replaces whatever businessService held; it may be
                    // null, and in that case nothing is saved for this service.
                    businessService = serviceTranslator.translate(wsdlService, service);
                    
                    if (businessService != null) {
                        // The business key is set on the translated service before it is queued,
                        // so every saved service is placed under the same business.
                        businessService.setBusinessKey(businessKey);
                        service.setBusinessService(businessService);
                        save_service.addBusinessService(businessService);
                        savedServices.add(service);
                    }
                    // Runs even when translation gave null; dumpPortMapping can then fetch the
                    // service by serviceKey to attach its ports.
                    dumpPortMapping(authInfo, wsdlMapping, wsdlService, portsForMapping, businessService, service,
                            portTranslator);
                }
                log.debug("Try to save service : " + save_service.toXML());
                // The whole batch is sent only if at least one business service was queued.
                if (save_service.getBusinessServiceArrayList() != null) {
                    ServiceDetail serviceDetail = publication_portType.save_service(save_service);

                    if (serviceDetail != null) {
                        // Normalized before the returned services and their binding templates are
                        // read.
                        serviceDetail.normalize();
                        BusinessServiceArrayList businessServiceArrayList = serviceDetail.getBusinessServiceArrayList();
                        if (businessServiceArrayList != null) {
                            BusinessServiceArrayListIterator serviceArrayListIterator = businessServiceArrayList
                                    .businessServiceArrayListIterator();
                            Iterator savedIterator = savedServices.iterator();
                            PortArrayListIterator portArrayListIterator = null;
                            // Returned business services are paired with the saved mapping services by
                            // position. Within each pair, ports are paired with the returned
                            // binding templates by position. Pairing stops at the shorter list.
                            while (serviceArrayListIterator.hasNext() && savedIterator.hasNext()) {
                                businessService = serviceArrayListIterator.next();
                                service = (Service) savedIterator.next();
                                // Ignored ports were already removed from this list by
                                // dumpPortMapping, so only published ports take part in the
                                // pairing.
                                PortArrayList portArrayList = service.getPorts().getPortArrayList();
                                portArrayListIterator = portArrayList == null ? null : portArrayList.portArrayListIterator();
                                BindingTemplateArrayList bindingTemplateArrayList = businessService
                                        .getBindingTemplateArrayList();
                                if (bindingTemplateArrayList != null && portArrayListIterator != null) {
                                    BindingTemplateArrayListIterator bindingArrayListIterator = bindingTemplateArrayList
                                            .bindingTemplateArrayListIterator();
                                    while (portArrayListIterator.hasNext() && bindingArrayListIterator.hasNext()) {
                                        org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port = portArrayListIterator.next();
                                        BindingTemplate bindingTemplate = bindingArrayListIterator.next();
                                        port.setBindingKey(bindingTemplate.getBindingKey());
                                    }
                                }
                                // Each saved mapping service receives the key the registry
                                // returned, which matters when it was published as new.
                                service.setServiceKey(businessService.getServiceKey());
                            }
                        }
                    }
                }
            }
        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(10500);
        }
    }

    /**
     * For each port that is not ignored, it finds any existing binding template by port name and
     * attaches it. It builds a template from the port type and binding tModel keys held in the
     * mapping, and puts that template into the business service. Any template already there with
     * the same binding key is replaced.
     */
    private void dumpPortMapping(String authInfo, WsdlMapping wsdlMapping, javax.wsdl.Service wsdlService, Map portsForMapping,
            BusinessService businessService, Service wsdl2uddiService, PortTranslator portTranslator)
            throws UDDIException {
        try {
            org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayList portArrayList = wsdl2uddiService.getPorts()
                    .getPortArrayList();
            // A service with no port list is skipped entirely.
            PortArrayListIterator iterator = portArrayList == null ? null : portArrayList.portArrayListIterator();
            if (iterator != null) {
                org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port = null;
                BindingTemplate bindingTemplate = null;
                javax.wsdl.Port wsdlPort = null;
                while (iterator.hasNext()) {
                    port = iterator.next();

                    if (PublishingMethod.ignore.equals(port.getPublishingMethod())) {
                        iterator.remove();
                        continue;
                    }

                    // The WSDL port is looked up by the mapping entry's name, and its own name
                    // then keys the existing template in portsForMapping.
                    wsdlPort = wsdlService.getPort(port.getName());
                    bindingTemplate = (portsForMapping == null ? null : ((BindingTemplate) portsForMapping
                            .get(wsdlPort.getName())));

                    // Reuse with no bindingKey and no existing template becomes create, like the
                    // other entity kinds.
                    if(bindingTemplate == null && PublishingMethod.reuse.equals(port.getPublishingMethod()) && (port.getBindingKey() == null || port.getBindingKey().length() == 0)){
                        port.setPublishingMethod(PublishingMethod.create);
                    }
                
                    if (bindingTemplate != null) {
                        port.setBindingTemplate(bindingTemplate);
                    }

                    // Both keys come from the mapping entries written by the earlier tModel steps;
                    // either one is null if the matching entry was ignored or not found.
                    String portTypeKey = getPortTypeTModel(wsdlMapping, wsdlPort.getBinding().getPortType());
                    String bindingKey = getBindingTModel(wsdlMapping, wsdlPort.getBinding());

                    bindingTemplate = portTranslator.translate(wsdlService, wsdlPort, portTypeKey, bindingKey, port);
                    if (bindingTemplate != null) {
                        // When translation of the service gave null but the mapping carries a
                        // non-empty serviceKey, the registered service is fetched so the template
                        // can still be attached to it.
                        if (businessService == null && wsdl2uddiService != null
                                && wsdl2uddiService.getServiceKey() != null && wsdl2uddiService.getServiceKey().length() > 0) {
                            String serviceKey = wsdl2uddiService.getServiceKey();
                            businessService = getBusinessServiceByServiceKey(authInfo, serviceKey);
                        }
                            if (businessService != null) {
                                // Any template with the same binding key is removed before the
                                // add, so an updated template replaces the old one instead of
                                // appearing twice.
                                remove(businessService, bindingTemplate.getBindingKey());
                                businessService.addBindingTemplate(bindingTemplate);
                            }
                     }
                }
            }
        } catch (InvalidParameterException e) {
            log.error("InvalidParameterException", e);
            throw new UDDIException(10500);
        }
    }


    /**
     * Queries the registry for exactly one service key and returns the first service in the
     * detail, or null when the detail holds no service list.
     */
    private BusinessService getBusinessServiceByServiceKey(String authInfo, String serviceKey) throws InvalidParameterException,
            UDDIException {
        Get_serviceDetail get_serviceDetail = new Get_serviceDetail(new StringArrayList(serviceKey), authInfo);
        ServiceDetail serviceDetail = inquiry_portType.get_serviceDetail(get_serviceDetail);
        BusinessServiceArrayList serviceList=serviceDetail.getBusinessServiceArrayList();
        return serviceList==null?null:serviceList.get(0);
    }

    /**
     * Removes at most one template, the first whose binding key equals bindingKey ignoring case. A
     * null service, a missing template list, or a null bindingKey leaves the service unchanged.
     */
    private void remove(BusinessService businessService, String bindingKey) {
        
        BindingTemplate bt2Remove=null;
        BindingTemplateArrayListIterator iterator = null;
        if(businessService == null || businessService.getBindingTemplateArrayList() == null){
            return;
        }
        iterator = businessService.getBindingTemplateArrayList().bindingTemplateArrayListIterator();
        if(iterator == null)
            return;

        while(iterator.hasNext()){
            bt2Remove = iterator.next();
            if(bindingKey != null && bt2Remove.getBindingKey().equalsIgnoreCase(bindingKey)){
                // Returns straight after the removal, so the iterator is never advanced over the
                // changed list.
                businessService.getBindingTemplateArrayList().remove(bt2Remove);
                return;
            }
        }
    }

    /**
     * Linear search of the mapping's bindings for the entry matching both local name and namespace
     * URI of the WSDL binding, returning its tModel key, or null when there is no match or no
     * list.
     */
    private String getBindingTModel(WsdlMapping wsdlMapping, javax.wsdl.Binding wsdlBinding) {
        String key = null;
        Binding binding = null;
        if (wsdlMapping.getBindings() != null && wsdlMapping.getBindings().getBindingArrayList() != null) {
            BindingArrayListIterator iterator = wsdlMapping.getBindings().getBindingArrayList()
                    .bindingArrayListIterator();
            while (iterator.hasNext()) {
                binding = iterator.next();
                // A match needs both parts; for example, a binding named B in namespace urn:a does
                // not match an entry named B in namespace urn:b.
                if (wsdlBinding.getQName().getLocalPart().equals(binding.getName())
                        && wsdlBinding.getQName().getNamespaceURI().equals(binding.getNamespace())) {
                    key = binding.getTModelKey();
                    break;
                }
            }
        }
        return key;
    }

    /**
     * Same search as getBindingTModel, applied to port types: the first entry with the same local
     * name and namespace gives the key, otherwise the result is null.
     */
    private String getPortTypeTModel(WsdlMapping wsdlMapping, javax.wsdl.PortType wsdlPortType) {
        String key = null;
        PortType portType = null;
        if (wsdlMapping.getPortTypes()!=null && wsdlMapping.getPortTypes().getPortTypeArrayList()!=null) {
            PortTypeArrayListIterator iterator = wsdlMapping.getPortTypes().getPortTypeArrayList()
                    .portTypeArrayListIterator();
            while (iterator.hasNext()) {
                portType = iterator.next();
                if (wsdlPortType.getQName().getLocalPart().equals(portType.getName())
                        && wsdlPortType.getQName().getNamespaceURI().equals(portType.getNamespace())) {
                    key = portType.getTModelKey();
                    break;
                }
            }
        }
        return key;
    }
}
