/*
 * Stand-in for the registry server's entity store (the outside UDDI registry program is not in
 * the tree): the published entities kept in memory, written from the registry client's callers.
 */
package com.ixretia.uddi.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.OperationalInfo;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.TModel;

/**
 * The entities of the stand-in registry, by key. Businesses hold their services and services
 * their binding templates, as saved; the maps by key point to the same objects. Every access is
 * synchronized on the store.
 */
public class RegistryStore {

    private static final RegistryStore instance = new RegistryStore();

    private final Map businesses = new HashMap();
    private final Map services = new HashMap();
    private final Map bindings = new HashMap();
    private final Map tModels = new HashMap();
    private final Map operationalInfos = new HashMap();
    private final List assertions = new ArrayList();

    public static RegistryStore getInstance() {
        return instance;
    }

    /**
     * @return a new key of the uddi: scheme
     */
    public static String newKey() {
        return "uddi:" + UUID.randomUUID().toString();
    }

    public static String normalizeKey(String key) {
        return key == null ? null : key.trim().toLowerCase();
    }

    public synchronized BusinessEntity getBusiness(String key) {
        return (BusinessEntity) businesses.get(normalizeKey(key));
    }

    public synchronized BusinessService getService(String key) {
        return (BusinessService) services.get(normalizeKey(key));
    }

    public synchronized BindingTemplate getBinding(String key) {
        return (BindingTemplate) bindings.get(normalizeKey(key));
    }

    public synchronized TModel getTModel(String key) {
        return (TModel) tModels.get(normalizeKey(key));
    }

    public synchronized Collection allBusinesses() {
        return new ArrayList(businesses.values());
    }

    public synchronized Collection allServices() {
        return new ArrayList(services.values());
    }

    public synchronized Collection allBindings() {
        return new ArrayList(bindings.values());
    }

    public synchronized Collection allTModels() {
        return new ArrayList(tModels.values());
    }

    public synchronized List allAssertions() {
        return new ArrayList(assertions);
    }

    public synchronized void addAssertion(PublisherAssertion assertion) {
        if (!assertions.contains(assertion)) {
            assertions.add(assertion);
        }
    }

    public synchronized OperationalInfo getOperationalInfo(String key) {
        return (OperationalInfo) operationalInfos.get(normalizeKey(key));
    }

    /**
     * Keeps when and by whom the entity was published; the first save sets created.
     */
    public synchronized void touch(String key, String publisher) {
        key = normalizeKey(key);
        OperationalInfo info = (OperationalInfo) operationalInfos.get(key);
        Date now = new Date();
        try {
            if (info == null) {
                info = new OperationalInfo();
                info.setEntityKey(key);
                info.setCreated(now);
                info.setNodeID("uddi:localhost:node");
                info.setAuthorizedName(publisher);
                operationalInfos.put(key, info);
            }
            info.setModified(now);
            info.setModifiedIncludingChildren(now);
        } catch (org.ixretia.uddi.InvalidParameterException e) {
            // the key was checked when the entity was saved
        }
    }

    public synchronized void putBusiness(BusinessEntity business) {
        businesses.put(normalizeKey(business.getBusinessKey()), business);
    }

    public synchronized void putService(BusinessService service) {
        services.put(normalizeKey(service.getServiceKey()), service);
    }

    public synchronized void putBinding(BindingTemplate binding) {
        bindings.put(normalizeKey(binding.getBindingKey()), binding);
    }

    public synchronized void putTModel(TModel tModel) {
        tModels.put(normalizeKey(tModel.getTModelKey()), tModel);
    }

    public synchronized Object removeBusiness(String key) {
        operationalInfos.remove(normalizeKey(key));
        return businesses.remove(normalizeKey(key));
    }

    public synchronized Object removeService(String key) {
        operationalInfos.remove(normalizeKey(key));
        return services.remove(normalizeKey(key));
    }

    public synchronized Object removeBinding(String key) {
        operationalInfos.remove(normalizeKey(key));
        return bindings.remove(normalizeKey(key));
    }
}
