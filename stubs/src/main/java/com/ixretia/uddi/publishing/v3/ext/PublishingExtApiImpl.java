/*
 * Stand-in for the registry server's UDDI v3 publication API (the outside UDDI registry program
 * is not in the tree), written from the client's stubs: UDDIPublishStub's local mode loads this
 * class by name and calls getApiInstance(); the registry endpoint serves it over SOAP.
 */
package com.ixretia.uddi.publishing.v3.ext;

import com.ixretia.uddi.server.RegistryStore;

import java.util.Iterator;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.Add_publisherAssertions;
import org.ixretia.uddi.client.v3.struct.BindingDetail;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessDetail;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessInfo;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.Delete_binding;
import org.ixretia.uddi.client.v3.struct.Delete_business;
import org.ixretia.uddi.client.v3.struct.Delete_service;
import org.ixretia.uddi.client.v3.struct.Delete_tModel;
import org.ixretia.uddi.client.v3.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v3.struct.InfoSelection;
import org.ixretia.uddi.client.v3.struct.OperationalInfo;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayList;
import org.ixretia.uddi.client.v3.struct.RegisteredInfo;
import org.ixretia.uddi.client.v3.struct.Save_binding;
import org.ixretia.uddi.client.v3.struct.Save_business;
import org.ixretia.uddi.client.v3.struct.Save_service;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.ServiceInfo;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelInfo;

/**
 * Saves, deletes and lists the entities of the in-memory registry. Saving assigns the keys that
 * are not given; an unknown key is refused with E_invalidKeyPassed.
 */
public class PublishingExtApiImpl implements UDDI_Publication_PortType {

    private static final PublishingExtApiImpl instance = new PublishingExtApiImpl();

    private final RegistryStore store = RegistryStore.getInstance();

    public static UDDI_Publication_PortType getApiInstance() {
        return instance;
    }

    static void check(UDDIObject request) throws UDDIException {
        try {
            request.check();
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    static UDDIException unknownKey(String key) {
        return new UDDIException(UDDIException.E_invalidKeyPassed, "Key " + key + " is not known by the registry.");
    }

    static Object copy(UDDIObject o) throws UDDIException {
        try {
            return o.clone();
        } catch (CloneNotSupportedException e) {
            throw new UDDIException(e);
        }
    }

    static String publisher(String authInfo) {
        return authInfo == null ? "anonymous" : authInfo;
    }

    public TModelDetail save_tModel(Save_tModel body) throws UDDIException {
        check(body);
        TModelDetail detail = new TModelDetail();
        try {
            synchronized (store) {
                for (Iterator it = body.getTModelArrayList().iterator(); it.hasNext();) {
                    TModel tModel = (TModel) copy((TModel) it.next());
                    if (tModel.getTModelKey() == null || tModel.getTModelKey().length() == 0) {
                        tModel.setTModelKey(RegistryStore.newKey());
                    }
                    tModel.setTModelKey(RegistryStore.normalizeKey(tModel.getTModelKey()));
                    store.putTModel(tModel);
                    store.touch(tModel.getTModelKey(), publisher(body.getAuthInfo()));
                    detail.addTModel((TModel) copy(tModel));
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    public BusinessDetail save_business(Save_business body) throws UDDIException {
        check(body);
        BusinessDetail detail = new BusinessDetail();
        try {
            synchronized (store) {
                for (Iterator it = body.getBusinessEntityArrayList().iterator(); it.hasNext();) {
                    BusinessEntity business = (BusinessEntity) copy((BusinessEntity) it.next());
                    if (business.getBusinessKey() == null || business.getBusinessKey().length() == 0) {
                        business.setBusinessKey(RegistryStore.newKey());
                    }
                    business.setBusinessKey(RegistryStore.normalizeKey(business.getBusinessKey()));
                    BusinessEntity old = store.getBusiness(business.getBusinessKey());
                    if (old != null) {
                        removeServices(old.getBusinessServiceArrayList());
                    }
                    if (business.getBusinessServiceArrayList() != null) {
                        for (Iterator s = business.getBusinessServiceArrayList().iterator(); s.hasNext();) {
                            BusinessService service = (BusinessService) s.next();
                            service.setBusinessKey(business.getBusinessKey());
                            putService(service, body.getAuthInfo());
                        }
                    }
                    store.putBusiness(business);
                    store.touch(business.getBusinessKey(), publisher(body.getAuthInfo()));
                    detail.addBusinessEntity((BusinessEntity) copy(business));
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    /**
     * Gives the service and its binding templates their keys and keeps them.
     */
    private void putService(BusinessService service, String authInfo) throws InvalidParameterException {
        if (service.getServiceKey() == null || service.getServiceKey().length() == 0) {
            service.setServiceKey(RegistryStore.newKey());
        }
        service.setServiceKey(RegistryStore.normalizeKey(service.getServiceKey()));
        if (service.getBindingTemplateArrayList() != null) {
            for (Iterator b = service.getBindingTemplateArrayList().iterator(); b.hasNext();) {
                BindingTemplate binding = (BindingTemplate) b.next();
                binding.setServiceKey(service.getServiceKey());
                putBinding(binding, authInfo);
            }
        }
        store.putService(service);
        store.touch(service.getServiceKey(), publisher(authInfo));
    }

    private void putBinding(BindingTemplate binding, String authInfo) throws InvalidParameterException {
        if (binding.getBindingKey() == null || binding.getBindingKey().length() == 0) {
            binding.setBindingKey(RegistryStore.newKey());
        }
        binding.setBindingKey(RegistryStore.normalizeKey(binding.getBindingKey()));
        store.putBinding(binding);
        store.touch(binding.getBindingKey(), publisher(authInfo));
    }

    private void removeServices(BusinessServiceArrayList services) {
        if (services == null) {
            return;
        }
        for (Iterator it = services.iterator(); it.hasNext();) {
            BusinessService service = (BusinessService) it.next();
            removeBindings(service.getBindingTemplateArrayList());
            store.removeService(service.getServiceKey());
        }
    }

    private void removeBindings(BindingTemplateArrayList bindings) {
        if (bindings == null) {
            return;
        }
        for (Iterator it = bindings.iterator(); it.hasNext();) {
            store.removeBinding(((BindingTemplate) it.next()).getBindingKey());
        }
    }

    public ServiceDetail save_service(Save_service body) throws UDDIException {
        check(body);
        ServiceDetail detail = new ServiceDetail();
        try {
            synchronized (store) {
                for (Iterator it = body.getBusinessServiceArrayList().iterator(); it.hasNext();) {
                    BusinessService service = (BusinessService) copy((BusinessService) it.next());
                    BusinessEntity business = store.getBusiness(service.getBusinessKey());
                    if (business == null) {
                        throw unknownKey(service.getBusinessKey());
                    }
                    BusinessService old = service.getServiceKey() == null ? null : store.getService(service.getServiceKey());
                    if (old != null) {
                        removeBindings(old.getBindingTemplateArrayList());
                        business.getBusinessServiceArrayList().remove(old);
                    }
                    service.setBusinessKey(business.getBusinessKey());
                    putService(service, body.getAuthInfo());
                    business.addBusinessService(service);
                    detail.addBusinessService((BusinessService) copy(service));
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    public BindingDetail save_binding(Save_binding body) throws UDDIException {
        check(body);
        BindingDetail detail = new BindingDetail();
        try {
            synchronized (store) {
                for (Iterator it = body.getBindingTemplateArrayList().iterator(); it.hasNext();) {
                    BindingTemplate binding = (BindingTemplate) copy((BindingTemplate) it.next());
                    BusinessService service = store.getService(binding.getServiceKey());
                    if (service == null) {
                        throw unknownKey(binding.getServiceKey());
                    }
                    BindingTemplate old = binding.getBindingKey() == null ? null : store.getBinding(binding.getBindingKey());
                    if (old != null && service.getBindingTemplateArrayList() != null) {
                        service.getBindingTemplateArrayList().remove(old);
                    }
                    putBinding(binding, body.getAuthInfo());
                    service.addBindingTemplate(binding);
                    detail.addBindingTemplate((BindingTemplate) copy(binding));
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    /**
     * Every key is checked before anything is removed, so a bad key removes nothing.
     */
    public void delete_business(Delete_business body) throws UDDIException {
        check(body);
        synchronized (store) {
            StringArrayList keys = body.getBusinessKeyArrayList();
            for (int i = 0; i < keys.size(); i++) {
                if (store.getBusiness(keys.get(i)) == null) {
                    throw unknownKey(keys.get(i));
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                BusinessEntity business = store.getBusiness(keys.get(i));
                removeServices(business.getBusinessServiceArrayList());
                store.removeBusiness(keys.get(i));
            }
        }
    }

    public void delete_service(Delete_service body) throws UDDIException {
        check(body);
        synchronized (store) {
            StringArrayList keys = body.getServiceKeyArrayList();
            for (int i = 0; i < keys.size(); i++) {
                if (store.getService(keys.get(i)) == null) {
                    throw unknownKey(keys.get(i));
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                BusinessService service = store.getService(keys.get(i));
                removeBindings(service.getBindingTemplateArrayList());
                BusinessEntity business = store.getBusiness(service.getBusinessKey());
                if (business != null && business.getBusinessServiceArrayList() != null) {
                    business.getBusinessServiceArrayList().remove(service);
                }
                store.removeService(keys.get(i));
            }
        }
    }

    public void delete_binding(Delete_binding body) throws UDDIException {
        check(body);
        synchronized (store) {
            StringArrayList keys = body.getBindingKeyArrayList();
            for (int i = 0; i < keys.size(); i++) {
                if (store.getBinding(keys.get(i)) == null) {
                    throw unknownKey(keys.get(i));
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                BindingTemplate binding = store.getBinding(keys.get(i));
                BusinessService service = store.getService(binding.getServiceKey());
                if (service != null && service.getBindingTemplateArrayList() != null) {
                    service.getBindingTemplateArrayList().remove(binding);
                }
                store.removeBinding(keys.get(i));
            }
        }
    }

    /**
     * A tModel is never removed, only hidden: it is marked deleted, and find_tModel no longer
     * finds it, while get_tModelDetail still gives it.
     */
    public void delete_tModel(Delete_tModel body) throws UDDIException {
        check(body);
        synchronized (store) {
            StringArrayList keys = body.getTModelKeyArrayList();
            for (int i = 0; i < keys.size(); i++) {
                if (store.getTModel(keys.get(i)) == null) {
                    throw unknownKey(keys.get(i));
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                store.getTModel(keys.get(i)).setDeleted(true);
            }
        }
    }

    /**
     * @return whether the entity of the key was first saved by the publisher
     */
    private boolean ownedBy(String key, String publisher) {
        OperationalInfo info = store.getOperationalInfo(key);
        return info != null && publisher.equals(info.getAuthorizedName());
    }

    /**
     * The businesses, with their services, and the tModels that the caller (the publisher its
     * authInfo names) saved first.
     */
    public RegisteredInfo get_registeredInfo(Get_registeredInfo body) throws UDDIException {
        check(body);
        String me = publisher(body.getAuthInfo());
        RegisteredInfo info = new RegisteredInfo();
        try {
            for (Iterator it = store.allBusinesses().iterator(); it.hasNext();) {
                BusinessEntity business = (BusinessEntity) it.next();
                if (!ownedBy(business.getBusinessKey(), me)) {
                    continue;
                }
                BusinessInfo businessInfo = new BusinessInfo();
                businessInfo.setBusinessKey(business.getBusinessKey());
                businessInfo.setNameArrayList(business.getNameArrayList());
                if (business.getBusinessServiceArrayList() != null) {
                    for (Iterator s = business.getBusinessServiceArrayList().iterator(); s.hasNext();) {
                        BusinessService service = (BusinessService) s.next();
                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setServiceKey(service.getServiceKey());
                        serviceInfo.setBusinessKey(service.getBusinessKey());
                        serviceInfo.setNameArrayList(service.getNameArrayList());
                        businessInfo.addServiceInfo(serviceInfo);
                    }
                }
                info.addBusinessInfo(businessInfo);
            }
            for (Iterator it = store.allTModels().iterator(); it.hasNext();) {
                TModel tModel = (TModel) it.next();
                if (!ownedBy(tModel.getTModelKey(), me)) {
                    continue;
                }
                if ((InfoSelection.hidden.equals(body.getInfoSelection()) && !tModel.isDeleted())
                    || (InfoSelection.visible.equals(body.getInfoSelection()) && tModel.isDeleted())) {
                    continue;
                }
                TModelInfo tModelInfo = new TModelInfo();
                tModelInfo.setTModelKey(tModel.getTModelKey());
                tModelInfo.setName(tModel.getName());
                tModelInfo.setDescriptionArrayList(tModel.getDescriptionArrayList());
                info.addTModelInfo(tModelInfo);
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return info;
    }

    private void checkEnds(PublisherAssertion assertion) throws UDDIException {
        if (store.getBusiness(assertion.getFromKey()) == null) {
            throw unknownKey(assertion.getFromKey());
        }
        if (store.getBusiness(assertion.getToKey()) == null) {
            throw unknownKey(assertion.getToKey());
        }
    }

    public void add_publisherAssertions(Add_publisherAssertions body) throws UDDIException {
        check(body);
        for (Iterator it = body.getPublisherAssertionArrayList().iterator(); it.hasNext();) {
            checkEnds((PublisherAssertion) it.next());
        }
        for (Iterator it = body.getPublisherAssertionArrayList().iterator(); it.hasNext();) {
            store.addAssertion((PublisherAssertion) copy((PublisherAssertion) it.next()));
        }
    }
}
