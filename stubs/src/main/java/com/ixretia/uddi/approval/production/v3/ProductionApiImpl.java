/*
 * Stand-in for the production side of the registry's approval API (the outside UDDI registry
 * program is not in the tree), written from ProductionStub and ProductionApi: the registry
 * endpoint serves it over SOAP; approved entities go into the registry stand-in's store.
 */
package com.ixretia.uddi.approval.production.v3;

import com.ixretia.uddi.approval.production.v3.struct.Approve;
import com.ixretia.uddi.approval.production.v3.struct.CheckExistence;
import com.ixretia.uddi.approval.production.v3.struct.Download_taxonomy;
import com.ixretia.uddi.approval.production.v3.struct.GetEntitiesDetail;
import com.ixretia.uddi.approval.production.v3.struct.GetNoReferencingEntities;
import com.ixretia.uddi.approval.production.v3.struct.Upload_taxonomy;
import com.ixretia.uddi.publishing.v3.ext.PublishingExtApiImpl;
import com.ixretia.uddi.server.RegistryStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.account.struct.Delete_userAccount;
import org.ixretia.uddi.account.struct.Enable_userAccount;
import org.ixretia.uddi.account.struct.Get_userAccount;
import org.ixretia.uddi.account.struct.Save_userAccount;
import org.ixretia.uddi.account.struct.UserAccount;
import org.ixretia.uddi.approval.v3.ApprovalException;
import org.ixretia.uddi.approval.v3.struct.EntitiesDetail;
import org.ixretia.uddi.approval.v3.struct.Keys;
import org.ixretia.uddi.client.UDDIException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.Add_publisherAssertions;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.Delete_binding;
import org.ixretia.uddi.client.v3.struct.Delete_business;
import org.ixretia.uddi.client.v3.struct.Delete_service;
import org.ixretia.uddi.client.v3.struct.Delete_tModel;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.uddi.client.v3.struct.ErrInfo;
import org.ixretia.uddi.client.v3.struct.OperationalInfo;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.Result;
import org.ixretia.uddi.client.v3.struct.Save_binding;
import org.ixretia.uddi.client.v3.struct.Save_business;
import org.ixretia.uddi.client.v3.struct.Save_service;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.group.struct.Add_user;
import org.ixretia.uddi.group.struct.Delete_group;
import org.ixretia.uddi.group.struct.Get_group;
import org.ixretia.uddi.group.struct.Group;
import org.ixretia.uddi.group.struct.Groups;
import org.ixretia.uddi.group.struct.Remove_user;
import org.ixretia.uddi.group.struct.Save_group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The production registry's side of approval: an approved request's entities are saved and
 * deleted in the registry store (published under the requestor's name), user accounts and groups
 * are kept in memory, and a taxonomy uploaded as the request's attachment (an XML document whose
 * first tModelKey attribute names its tModel) is sent back as the response's attachment.
 */
public class ProductionApiImpl implements ProductionApi {

    private static final ProductionApiImpl instance = new ProductionApiImpl();

    private final UDDI_Publication_PortType publishing = PublishingExtApiImpl.getApiInstance();

    /** User accounts by user name. */
    private final Map accounts = new TreeMap();

    /** Groups by name. */
    private final Map groups = new TreeMap();

    /** Taxonomy documents by tModel key: Object[] {content type, bytes}. */
    private final Map taxonomies = new HashMap();

    public static ProductionApi getApiInstance() {
        return instance;
    }

    private static void check(UDDIObject request) throws ApprovalException {
        try {
            request.check();
        } catch (InvalidParameterException e) {
            throw new ApprovalException(e);
        }
    }

    private static Object copy(UDDIObject o) throws ApprovalException {
        try {
            return o.clone();
        } catch (CloneNotSupportedException e) {
            throw new ApprovalException(e);
        }
    }

    private static ApprovalException unknown(String what, String name) {
        return new ApprovalException(UDDIException.E_invalidKeyPassed, what + " " + name + " is not known by the registry.");
    }

    private static DispositionReport report(int errno, String errCode, String text) throws ApprovalException {
        try {
            Result result = new Result();
            result.setErrno(errno);
            result.setErrInfo(new ErrInfo(errCode, text));
            DispositionReport report = new DispositionReport();
            report.addResult(result);
            return report;
        } catch (InvalidParameterException e) {
            throw new ApprovalException(e);
        }
    }

    public void approve(Approve approve) throws ApprovalException {
        check(approve);
        if (approve.getApprovalEntitiesDetail() == null) {
            return;
        }
        String publisher = approve.getRequestorName();
        try {
            EntitiesDetail saving = approve.getApprovalEntitiesDetail().getEntitiesDetail4Saving();
            if (saving != null) {
                if (saving.getTModelArrayList() != null) {
                    Save_tModel save = new Save_tModel();
                    save.setAuthInfo(publisher);
                    for (Iterator it = saving.getTModelArrayList().iterator(); it.hasNext();) {
                        save.addTModel((TModel) it.next());
                    }
                    publishing.save_tModel(save);
                }
                if (saving.getBusinessEntityArrayList() != null) {
                    Save_business save = new Save_business();
                    save.setAuthInfo(publisher);
                    for (Iterator it = saving.getBusinessEntityArrayList().iterator(); it.hasNext();) {
                        save.addBusinessEntity((BusinessEntity) it.next());
                    }
                    publishing.save_business(save);
                }
                if (saving.getBusinessServiceArrayList() != null) {
                    Save_service save = new Save_service();
                    save.setAuthInfo(publisher);
                    for (Iterator it = saving.getBusinessServiceArrayList().iterator(); it.hasNext();) {
                        save.addBusinessService((BusinessService) it.next());
                    }
                    publishing.save_service(save);
                }
                if (saving.getBindingTemplateArrayList() != null) {
                    Save_binding save = new Save_binding();
                    save.setAuthInfo(publisher);
                    for (Iterator it = saving.getBindingTemplateArrayList().iterator(); it.hasNext();) {
                        save.addBindingTemplate((BindingTemplate) it.next());
                    }
                    publishing.save_binding(save);
                }
                if (saving.getPublisherAssertionArrayList() != null) {
                    Add_publisherAssertions add = new Add_publisherAssertions();
                    add.setAuthInfo(publisher);
                    for (Iterator it = saving.getPublisherAssertionArrayList().iterator(); it.hasNext();) {
                        add.addPublisherAssertion((PublisherAssertion) it.next());
                    }
                    publishing.add_publisherAssertions(add);
                }
            }
            EntitiesDetail deleting = approve.getApprovalEntitiesDetail().getEntitiesDetail4Deletion();
            if (deleting != null) {
                if (deleting.getBindingTemplateArrayList() != null) {
                    Delete_binding delete = new Delete_binding();
                    delete.setAuthInfo(publisher);
                    for (Iterator it = deleting.getBindingTemplateArrayList().iterator(); it.hasNext();) {
                        delete.addBindingKey(((BindingTemplate) it.next()).getBindingKey());
                    }
                    publishing.delete_binding(delete);
                }
                if (deleting.getBusinessServiceArrayList() != null) {
                    Delete_service delete = new Delete_service();
                    delete.setAuthInfo(publisher);
                    for (Iterator it = deleting.getBusinessServiceArrayList().iterator(); it.hasNext();) {
                        delete.addServiceKey(((BusinessService) it.next()).getServiceKey());
                    }
                    publishing.delete_service(delete);
                }
                if (deleting.getBusinessEntityArrayList() != null) {
                    Delete_business delete = new Delete_business();
                    delete.setAuthInfo(publisher);
                    for (Iterator it = deleting.getBusinessEntityArrayList().iterator(); it.hasNext();) {
                        delete.addBusinessKey(((BusinessEntity) it.next()).getBusinessKey());
                    }
                    publishing.delete_business(delete);
                }
                if (deleting.getTModelArrayList() != null) {
                    Delete_tModel delete = new Delete_tModel();
                    delete.setAuthInfo(publisher);
                    for (Iterator it = deleting.getTModelArrayList().iterator(); it.hasNext();) {
                        delete.addTModelKey(((TModel) it.next()).getTModelKey());
                    }
                    publishing.delete_tModel(delete);
                }
            }
        } catch (InvalidParameterException e) {
            throw new ApprovalException(e);
        } catch (UDDIException e) {
            throw new ApprovalException(e.getErrno(), e.getMessage());
        }
    }

    private static boolean publishedBy(RegistryStore store, String key, String requestor) {
        OperationalInfo info = store.getOperationalInfo(key);
        return info != null && requestor.equals(info.getAuthorizedName());
    }

    public EntitiesDetail getEntitiesDetail(GetEntitiesDetail getEntitiesDetail) throws ApprovalException {
        check(getEntitiesDetail);
        String requestor = getEntitiesDetail.getRequestorName();
        RegistryStore store = RegistryStore.getInstance();
        EntitiesDetail detail = new EntitiesDetail();
        synchronized (store) {
            for (Iterator it = store.allTModels().iterator(); it.hasNext();) {
                TModel t = (TModel) it.next();
                if (publishedBy(store, t.getTModelKey(), requestor)) {
                    detail.addTModel((TModel) copy(t));
                }
            }
            for (Iterator it = store.allBusinesses().iterator(); it.hasNext();) {
                BusinessEntity b = (BusinessEntity) it.next();
                if (publishedBy(store, b.getBusinessKey(), requestor)) {
                    detail.addBusinessEntity((BusinessEntity) copy(b));
                }
            }
        }
        return detail;
    }

    private static void missing(StringArrayList keys, Collection found, StringBuffer out) {
        if (keys == null) {
            return;
        }
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (!found.contains(RegistryStore.normalizeKey(key))) {
                out.append(out.length() == 0 ? "" : " ").append(key);
            }
        }
    }

    private static Collection keysOf(Collection entities) {
        java.util.Set keys = new java.util.HashSet();
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object e = it.next();
            String key = e instanceof TModel ? ((TModel) e).getTModelKey()
                         : e instanceof BusinessEntity ? ((BusinessEntity) e).getBusinessKey()
                         : e instanceof BusinessService ? ((BusinessService) e).getServiceKey()
                         : ((BindingTemplate) e).getBindingKey();
            keys.add(RegistryStore.normalizeKey(key));
        }
        return keys;
    }

    /**
     * All the keys exist: a success report; else E_invalidKeyPassed naming the missing keys.
     */
    public DispositionReport checkExistence(CheckExistence checkExistence) throws ApprovalException {
        check(checkExistence);
        Keys keys = checkExistence.getKeys();
        RegistryStore store = RegistryStore.getInstance();
        StringBuffer absent = new StringBuffer();
        synchronized (store) {
            missing(keys.getTModelKeyArrayList(), keysOf(store.allTModels()), absent);
            missing(keys.getBusinessKeyArrayList(), keysOf(store.allBusinesses()), absent);
            missing(keys.getServiceKeyArrayList(), keysOf(store.allServices()), absent);
            missing(keys.getBindingKeyArrayList(), keysOf(store.allBindings()), absent);
        }
        if (absent.length() > 0) {
            throw new ApprovalException(UDDIException.E_invalidKeyPassed, "Keys not known by the registry: " + absent);
        }
        return report(UDDIException.E_success, "E_success", "All the entities exist.");
    }

    /**
     * The tModels of the keys that no binding template of the registry refers to, in the report's
     * text.
     */
    public DispositionReport getNoReferencingEntities(GetNoReferencingEntities request) throws ApprovalException {
        check(request);
        RegistryStore store = RegistryStore.getInstance();
        StringBuffer free = new StringBuffer();
        synchronized (store) {
            StringArrayList keys = request.getTModelKeyArrayList();
            for (Iterator it = keys == null ? new java.util.ArrayList().iterator() : keys.iterator(); it.hasNext();) {
                String key = RegistryStore.normalizeKey((String) it.next());
                boolean referenced = false;
                for (Iterator b = store.allBindings().iterator(); b.hasNext() && !referenced;) {
                    BindingTemplate binding = (BindingTemplate) b.next();
                    referenced = binding.toXML().indexOf("\"" + key + "\"") >= 0;
                }
                if (!referenced) {
                    free.append(free.length() == 0 ? "" : " ").append(key);
                }
            }
        }
        return report(UDDIException.E_success, "E_success", free.toString());
    }

    public synchronized UserAccount get_userAccount(Get_userAccount request) throws ApprovalException {
        check(request);
        UserAccount account = (UserAccount) accounts.get(request.getUserName());
        if (account == null) {
            throw unknown("User", request.getUserName());
        }
        return (UserAccount) copy(account);
    }

    public synchronized UserAccount save_userAccount(Save_userAccount request) throws ApprovalException {
        check(request);
        UserAccount account = (UserAccount) copy(request.getUserAccount());
        accounts.put(account.getUserName(), account);
        return (UserAccount) copy(account);
    }

    public synchronized UserAccount delete_userAccount(Delete_userAccount request) throws ApprovalException {
        check(request);
        UserAccount account = (UserAccount) accounts.remove(request.getUserName());
        if (account == null) {
            throw unknown("User", request.getUserName());
        }
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            StringArrayList users = ((Group) it.next()).getUserNameArrayList();
            if (users != null) {
                users.remove(account.getUserName());
            }
        }
        return account;
    }

    public synchronized void enable_userAccount(Enable_userAccount request) throws ApprovalException {
        check(request);
        UserAccount account = (UserAccount) accounts.get(request.getUserName());
        if (account == null) {
            throw unknown("User", request.getUserName());
        }
        account.setEnabled(request.getEnable());
    }

    public ResponseMessageAttachment download_taxonomy(Download_taxonomy request) throws ApprovalException {
        check(request);
        Object[] taxonomy;
        synchronized (taxonomies) {
            taxonomy = (Object[]) taxonomies.get(RegistryStore.normalizeKey(request.getTModelKey()));
        }
        if (taxonomy == null) {
            throw unknown("Taxonomy", request.getTModelKey());
        }
        try {
            ResponseMessageAttachment attachment = new ResponseMessageAttachment();
            attachment.setContentType((String) taxonomy[0]);
            attachment.setData(new ByteArrayInputStream((byte[]) taxonomy[1]));
            return attachment;
        } catch (IOException e) {
            throw new ApprovalException(e);
        }
    }

    public void upload_taxonomy(Upload_taxonomy request, RequestMessageAttachment attachment) throws ApprovalException {
        check(request);
        byte[] data;
        String key = null;
        String type;
        try {
            if (attachment == null || attachment.getData() == null) {
                throw new ApprovalException(UDDIException.E_invalidValue, "The taxonomy is not attached.");
            }
            type = attachment.getContentType();
            data = read(attachment.getData());
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
            NodeList all = doc.getElementsByTagName("*");
            for (int i = 0; i < all.getLength() && key == null; i++) {
                String value = ((Element) all.item(i)).getAttribute("tModelKey");
                key = value.length() == 0 ? null : value;
            }
        } catch (ApprovalException e) {
            throw e;
        } catch (Exception e) {
            throw new ApprovalException(UDDIException.E_invalidValue, "The taxonomy cannot be read: " + e.getMessage());
        }
        if (key == null) {
            throw new ApprovalException(UDDIException.E_invalidValue, "The taxonomy names no tModelKey.");
        }
        synchronized (taxonomies) {
            taxonomies.put(RegistryStore.normalizeKey(key), new Object[] {
                type == null ? "text/xml" : type, data});
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private Group group(String name) throws ApprovalException {
        Group group = (Group) groups.get(name);
        if (group == null) {
            throw unknown("Group", name);
        }
        return group;
    }

    public synchronized Groups get_group(Get_group request) throws ApprovalException {
        check(request);
        Groups result = new Groups();
        for (Iterator it = request.getNameArrayList().iterator(); it.hasNext();) {
            result.addGroup((Group) copy(group((String) it.next())));
        }
        return result;
    }

    public synchronized Groups save_group(Save_group request) throws ApprovalException {
        check(request);
        Groups result = new Groups();
        for (Iterator it = request.getGroupArrayList().iterator(); it.hasNext();) {
            Group group = (Group) copy((Group) it.next());
            groups.put(group.getName(), group);
            result.addGroup((Group) copy(group));
        }
        return result;
    }

    public synchronized Groups delete_group(Delete_group request) throws ApprovalException {
        check(request);
        Groups result = new Groups();
        for (Iterator it = request.getNameArrayList().iterator(); it.hasNext();) {
            String name = (String) it.next();
            result.addGroup(group(name));
            groups.remove(name);
        }
        return result;
    }

    public synchronized void add_user(Add_user request) throws ApprovalException {
        check(request);
        Group group = group(request.getName());
        for (Iterator it = request.getUserNameArrayList().iterator(); it.hasNext();) {
            String user = (String) it.next();
            if (!accounts.containsKey(user)) {
                throw unknown("User", user);
            }
            if (group.getUserNameArrayList() == null || !group.getUserNameArrayList().contains(user)) {
                group.addUserName(user);
            }
        }
    }

    public synchronized void remove_user(Remove_user request) throws ApprovalException {
        check(request);
        Group group = group(request.getName());
        for (Iterator it = request.getUserNameArrayList().iterator(); it.hasNext();) {
            String user = (String) it.next();
            if (group.getUserNameArrayList() == null || !group.getUserNameArrayList().remove(user)) {
                throw unknown("Member", user + " of group " + group.getName());
            }
        }
    }
}
