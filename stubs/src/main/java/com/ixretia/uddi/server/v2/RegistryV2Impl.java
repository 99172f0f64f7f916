/*
 * Stand-in for the registry server's UDDI v2 inquiry and publication APIs (the outside UDDI
 * registry program is not in the tree), written from the v2 callers (the WSDL mapping's v2
 * engine and validators): the registry endpoint serves it over SOAP for urn:uddi-org:api_v2.
 */
package com.ixretia.uddi.server.v2;

import com.ixretia.uddi.server.CanonicalTModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingDetail;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BusinessDetail;
import org.ixretia.uddi.client.v2.struct.BusinessEntity;
import org.ixretia.uddi.client.v2.struct.BusinessInfo;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.Delete_service;
import org.ixretia.uddi.client.v2.struct.Delete_tModel;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.Find_binding;
import org.ixretia.uddi.client.v2.struct.Find_service;
import org.ixretia.uddi.client.v2.struct.Find_tModel;
import org.ixretia.uddi.client.v2.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v2.struct.Get_registeredInfo;
import org.ixretia.uddi.client.v2.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.Name;
import org.ixretia.uddi.client.v2.struct.NameArrayList;
import org.ixretia.uddi.client.v2.struct.RegisteredInfo;
import org.ixretia.uddi.client.v2.struct.Result;
import org.ixretia.uddi.client.v2.struct.Save_binding;
import org.ixretia.uddi.client.v2.struct.Save_business;
import org.ixretia.uddi.client.v2.struct.Save_service;
import org.ixretia.uddi.client.v2.struct.Save_tModel;
import org.ixretia.uddi.client.v2.struct.ServiceDetail;
import org.ixretia.uddi.client.v2.struct.ServiceInfo;
import org.ixretia.uddi.client.v2.struct.ServiceList;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.v2.struct.TModelInfo;
import org.ixretia.uddi.client.v2.struct.TModelList;

/**
 * The v2 registry in memory. Keys are UUIDs (tModel keys with uuid:), compared without case. Names match exactly
 * with case by default; approximateMatch lets % stand for any run of characters,
 * caseInsensitiveMatch ignores case. A category bag matches when the entity has all of its
 * references (orAllKeys: any); a tModel bag when the binding templates use all of its tModels
 * (orAllKeys: any). A deleted tModel is hidden from find_tModel but still served by
 * get_tModelDetail. An unknown key is refused with E_invalidKeyPassed. The canonical tModels are
 * there from the start.
 */
public class RegistryV2Impl implements Inquire, Publish {

    private static final RegistryV2Impl instance = new RegistryV2Impl();

    private final Map businesses = new HashMap();
    private final Map services = new HashMap();
    private final Map bindings = new HashMap();
    private final Map tModels = new HashMap();
    private final Set hidden = new HashSet();
    private final Map owners = new HashMap();

    private RegistryV2Impl() {
        try {
            for (int i = 0; i < CanonicalTModels.TMODELS.length; i++) {
                TModel tModel = new TModel();
                tModel.setTModelKey(CanonicalTModels.TMODELS[i][2]);
                tModel.setName(new Name(CanonicalTModels.TMODELS[i][0]));
                CategoryBag bag = new CategoryBag();
                bag.addKeyedReference(new KeyedReference(CanonicalTModels.TYPES[1], "uddi-org:types",
                                                         CanonicalTModels.TMODELS[i][3]));
                tModel.setCategoryBag(bag);
                tModels.put(key(tModel.getTModelKey()), tModel);
            }
        } catch (InvalidParameterException e) {
            throw new IllegalStateException(e.toString());
        }
        CanonicalTModels.seed();
    }

    public static RegistryV2Impl getApiInstance() {
        return instance;
    }

    private static String key(String key) {
        return key == null ? null : key.trim().toLowerCase();
    }

    /** A new business, service or binding key (a UUID). */
    private static String newKey() {
        return UUID.randomUUID().toString();
    }

    private static Object copy(UDDIObject o) throws UDDIException {
        try {
            return o.clone();
        } catch (CloneNotSupportedException e) {
            throw new UDDIException(e);
        }
    }

    private static void check(UDDIObject request) throws UDDIException {
        try {
            request.check();
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    private static UDDIException unknownKey(String key) {
        return new UDDIException(UDDIException.E_invalidKeyPassed, "Key " + key + " is not known by the registry.");
    }

    private static Object get(Map map, String key) throws UDDIException {
        Object o = map.get(key(key));
        if (o == null) {
            throw unknownKey(key);
        }
        return o;
    }

    private static List strings(StringArrayList list) {
        List out = new ArrayList();
        for (int i = 0; list != null && i < list.size(); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The find qualifiers of a request. */
    static class Qualifiers {
        boolean approximate;
        boolean caseInsensitive;
        boolean orAllKeys;

        Qualifiers(StringArrayList qualifiers) {
            for (Iterator it = strings(qualifiers).iterator(); it.hasNext();) {
                String q = (String) it.next();
                approximate |= "approximateMatch".equalsIgnoreCase(q);
                caseInsensitive |= "caseInsensitiveMatch".equalsIgnoreCase(q);
                orAllKeys |= "orAllKeys".equalsIgnoreCase(q);
            }
        }

        /**
         * Without qualifiers, a name here must equal the pattern exactly, case included, and % and
         * _ act as wildcards only under approximateMatch. The UDDI v2 standard does otherwise: by
         * default a name matches as a case-insensitive leftmost prefix, exactNameMatch and
         * caseSensitiveMatch narrow the match, and approximateMatch and caseInsensitiveMatch are
         * qualifiers of v3, not v2.
         */
        boolean nameMatches(String pattern, String name) {
            if (name == null) {
                return false;
            }
            if (caseInsensitive) {
                pattern = pattern.toLowerCase();
                name = name.toLowerCase();
            }
            if (!approximate) {
                return pattern.equals(name);
            }
            StringBuffer regex = new StringBuffer();
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
            }
            return name.matches(regex.toString());
        }

        boolean anyName(NameArrayList patterns, NameArrayList names) {
            if (patterns == null || patterns.size() == 0) {
                return true;
            }
            for (int i = 0; i < patterns.size(); i++) {
                for (int j = 0; names != null && j < names.size(); j++) {
                    if (nameMatches(patterns.get(i).getValue(), names.get(j).getValue())) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean categories(CategoryBag wanted, CategoryBag has) {
            if (wanted == null || wanted.getKeyedReferenceArrayList() == null
                || wanted.getKeyedReferenceArrayList().size() == 0) {
                return true;
            }
            boolean any = false;
            boolean all = true;
            for (int i = 0; i < wanted.getKeyedReferenceArrayList().size(); i++) {
                boolean found = has(wanted.getKeyedReferenceArrayList().get(i), has);
                any |= found;
                all &= found;
            }
            return orAllKeys ? any : all;
        }

        private static boolean has(KeyedReference wanted, CategoryBag bag) {
            for (int i = 0; bag != null && bag.getKeyedReferenceArrayList() != null
                            && i < bag.getKeyedReferenceArrayList().size(); i++) {
                KeyedReference r = bag.getKeyedReferenceArrayList().get(i);
                if (wanted.getTModelKey() != null && wanted.getTModelKey().equalsIgnoreCase(r.getTModelKey())
                    && wanted.getKeyValue() != null && wanted.getKeyValue().equals(r.getKeyValue())) {
                    return true;
                }
            }
            return false;
        }

        boolean tModels(List wanted, List bindingTemplates) {
            if (wanted.isEmpty()) {
                return true;
            }
            Set used = new HashSet();
            for (Iterator it = bindingTemplates.iterator(); it.hasNext();) {
                BindingTemplate b = (BindingTemplate) it.next();
                for (int i = 0; b.getTModelInstanceInfoArrayList() != null && i < b.getTModelInstanceInfoArrayList().size(); i++) {
                    used.add(key(b.getTModelInstanceInfoArrayList().get(i).getTModelKey()));
                }
            }
            boolean any = false;
            boolean all = true;
            for (Iterator it = wanted.iterator(); it.hasNext();) {
                boolean found = used.contains(key((String) it.next()));
                any |= found;
                all &= found;
            }
            return orAllKeys ? any : all;
        }
    }

    private static List bindingsOf(BusinessService service) {
        List out = new ArrayList();
        for (int i = 0; service.getBindingTemplateArrayList() != null && i < service.getBindingTemplateArrayList().size(); i++) {
            out.add(service.getBindingTemplateArrayList().get(i));
        }
        return out;
    }

    // inquiry

    public synchronized BindingDetail find_binding(Find_binding body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        BusinessService service = (BusinessService) get(services, body.getServiceKey());
        BindingDetail detail = new BindingDetail();
        List wanted = strings(body.getTModelKeyArrayList());
        for (Iterator it = bindingsOf(service).iterator(); it.hasNext();) {
            BindingTemplate b = (BindingTemplate) it.next();
            List one = new ArrayList();
            one.add(b);
            if (q.tModels(wanted, one)) {
                detail.addBindingTemplate((BindingTemplate) copy(b));
            }
        }
        return detail;
    }

    public synchronized ServiceList find_service(Find_service body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        if (body.getBusinessKey() != null && body.getBusinessKey().length() > 0) {
            get(businesses, body.getBusinessKey());
        }
        ServiceList list = new ServiceList();
        List wanted = strings(body.getTModelKeyArrayList());
        try {
            for (Iterator it = services.values().iterator(); it.hasNext();) {
                BusinessService s = (BusinessService) it.next();
                if ((body.getBusinessKey() == null || body.getBusinessKey().length() == 0
                     || body.getBusinessKey().equalsIgnoreCase(s.getBusinessKey()))
                    && q.anyName(body.getNameArrayList(), s.getNameArrayList())
                    && q.categories(body.getCategoryBag(), s.getCategoryBag())
                    && q.tModels(wanted, bindingsOf(s))) {
                    ServiceInfo info = new ServiceInfo();
                    info.setServiceKey(s.getServiceKey());
                    info.setBusinessKey(s.getBusinessKey());
                    info.setNameArrayList(s.getNameArrayList());
                    list.addServiceInfo(info);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return list;
    }

    public synchronized TModelList find_tModel(Find_tModel body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        TModelList list = new TModelList();
        try {
            for (Iterator it = tModels.values().iterator(); it.hasNext();) {
                TModel t = (TModel) it.next();
                if (hidden.contains(key(t.getTModelKey()))) {
                    continue;
                }
                if ((body.getName() == null || (t.getName() != null && q.nameMatches(body.getName().getValue(), t.getName().getValue())))
                    && q.categories(body.getCategoryBag(), t.getCategoryBag())) {
                    TModelInfo info = new TModelInfo();
                    info.setTModelKey(t.getTModelKey());
                    info.setName(t.getName());
                    list.addTModelInfo(info);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return list;
    }

    public synchronized BindingDetail get_bindingDetail(Get_bindingDetail body) throws UDDIException {
        check(body);
        BindingDetail detail = new BindingDetail();
        for (Iterator it = strings(body.getBindingKeyArrayList()).iterator(); it.hasNext();) {
            detail.addBindingTemplate((BindingTemplate) copy((BindingTemplate) get(bindings, (String) it.next())));
        }
        return detail;
    }

    public synchronized ServiceDetail get_serviceDetail(Get_serviceDetail body) throws UDDIException {
        check(body);
        ServiceDetail detail = new ServiceDetail();
        for (Iterator it = strings(body.getServiceKeyArrayList()).iterator(); it.hasNext();) {
            detail.addBusinessService((BusinessService) copy((BusinessService) get(services, (String) it.next())));
        }
        return detail;
    }

    public synchronized TModelDetail get_tModelDetail(Get_tModelDetail body) throws UDDIException {
        check(body);
        TModelDetail detail = new TModelDetail();
        for (Iterator it = strings(body.getTModelKeyArrayList()).iterator(); it.hasNext();) {
            detail.addTModel((TModel) copy((TModel) get(tModels, (String) it.next())));
        }
        return detail;
    }

    // publication

    private static String publisher(String authInfo) {
        return authInfo == null ? "anonymous" : authInfo;
    }

    private void checkOwner(String key, String authInfo) throws UDDIException {
        String owner = (String) owners.get(key(key));
        if (owner != null && !owner.equals(publisher(authInfo))) {
            throw new UDDIException(UDDIException.E_userMismatch, "Key " + key + " belongs to another publisher.");
        }
    }

    /**
     * The success report here carries only errno 0, with no errInfo. A UDDI v2 success result also
     * carries an errInfo with the errCode E_success.
     */
    private static DispositionReport success() {
        DispositionReport report = new DispositionReport();
        Result result = new Result();
        result.setErrno(0);
        report.addResult(result);
        return report;
    }

    private void removeBindings(BusinessService service) {
        for (Iterator it = bindingsOf(service).iterator(); it.hasNext();) {
            bindings.remove(key(((BindingTemplate) it.next()).getBindingKey()));
        }
    }

    private void putService(BusinessService service, String authInfo) throws InvalidParameterException, UDDIException {
        if (service.getServiceKey() == null || service.getServiceKey().length() == 0) {
            service.setServiceKey(newKey());
        }
        checkOwner(service.getServiceKey(), authInfo);
        BusinessService old = (BusinessService) services.get(key(service.getServiceKey()));
        if (old != null) {
            removeBindings(old);
        }
        for (Iterator it = bindingsOf(service).iterator(); it.hasNext();) {
            BindingTemplate b = (BindingTemplate) it.next();
            if (b.getBindingKey() == null || b.getBindingKey().length() == 0) {
                b.setBindingKey(newKey());
            }
            b.setServiceKey(service.getServiceKey());
            bindings.put(key(b.getBindingKey()), b);
        }
        services.put(key(service.getServiceKey()), service);
        owners.put(key(service.getServiceKey()), publisher(authInfo));
    }

    public synchronized BusinessDetail save_business(Save_business body) throws UDDIException {
        check(body);
        BusinessDetail detail = new BusinessDetail();
        try {
            for (int i = 0; i < body.getBusinessEntityArrayList().size(); i++) {
                BusinessEntity b = (BusinessEntity) copy(body.getBusinessEntityArrayList().get(i));
                if (b.getBusinessKey() == null || b.getBusinessKey().length() == 0) {
                    b.setBusinessKey(newKey());
                }
                checkOwner(b.getBusinessKey(), body.getAuthInfo());
                for (int j = 0; b.getBusinessServiceArrayList() != null && j < b.getBusinessServiceArrayList().size(); j++) {
                    BusinessService s = b.getBusinessServiceArrayList().get(j);
                    s.setBusinessKey(b.getBusinessKey());
                    putService(s, body.getAuthInfo());
                }
                b.setAuthorizedName(publisher(body.getAuthInfo()));
                businesses.put(key(b.getBusinessKey()), b);
                owners.put(key(b.getBusinessKey()), publisher(body.getAuthInfo()));
                detail.addBusinessEntity((BusinessEntity) copy(b));
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    public synchronized ServiceDetail save_service(Save_service body) throws UDDIException {
        check(body);
        ServiceDetail detail = new ServiceDetail();
        try {
            for (int i = 0; i < body.getBusinessServiceArrayList().size(); i++) {
                BusinessService s = (BusinessService) copy(body.getBusinessServiceArrayList().get(i));
                BusinessEntity business = (BusinessEntity) get(businesses, s.getBusinessKey());
                putService(s, body.getAuthInfo());
                if (business.getBusinessServiceArrayList() != null) {
                    for (int j = 0; j < business.getBusinessServiceArrayList().size(); j++) {
                        if (s.getServiceKey().equalsIgnoreCase(business.getBusinessServiceArrayList().get(j).getServiceKey())) {
                            business.getBusinessServiceArrayList().remove(j);
                            break;
                        }
                    }
                }
                business.addBusinessService(s);
                detail.addBusinessService((BusinessService) copy(s));
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    public synchronized BindingDetail save_binding(Save_binding body) throws UDDIException {
        check(body);
        BindingDetail detail = new BindingDetail();
        try {
            for (int i = 0; i < body.getBindingTemplateArrayList().size(); i++) {
                BindingTemplate b = (BindingTemplate) copy(body.getBindingTemplateArrayList().get(i));
                BusinessService service = (BusinessService) get(services, b.getServiceKey());
                checkOwner(b.getServiceKey(), body.getAuthInfo());
                if (b.getBindingKey() == null || b.getBindingKey().length() == 0) {
                    b.setBindingKey(newKey());
                } else if (service.getBindingTemplateArrayList() != null) {
                    for (int j = 0; j < service.getBindingTemplateArrayList().size(); j++) {
                        if (b.getBindingKey().equalsIgnoreCase(service.getBindingTemplateArrayList().get(j).getBindingKey())) {
                            service.getBindingTemplateArrayList().remove(j);
                            break;
                        }
                    }
                }
                service.addBindingTemplate(b);
                bindings.put(key(b.getBindingKey()), b);
                detail.addBindingTemplate((BindingTemplate) copy(b));
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    public synchronized TModelDetail save_tModel(Save_tModel body) throws UDDIException {
        check(body);
        TModelDetail detail = new TModelDetail();
        try {
            for (int i = 0; i < body.getTModelArrayList().size(); i++) {
                TModel t = (TModel) copy(body.getTModelArrayList().get(i));
                if (t.getTModelKey() == null || t.getTModelKey().length() == 0) {
                    t.setTModelKey("uuid:" + newKey());
                }
                checkOwner(t.getTModelKey(), body.getAuthInfo());
                t.setAuthorizedName(publisher(body.getAuthInfo()));
                tModels.put(key(t.getTModelKey()), t);
                hidden.remove(key(t.getTModelKey()));
                owners.put(key(t.getTModelKey()), publisher(body.getAuthInfo()));
                detail.addTModel((TModel) copy(t));
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return detail;
    }

    public synchronized DispositionReport delete_service(Delete_service body) throws UDDIException {
        check(body);
        for (Iterator it = strings(body.getServiceKeyArrayList()).iterator(); it.hasNext();) {
            String k = (String) it.next();
            BusinessService s = (BusinessService) get(services, k);
            checkOwner(k, body.getAuthInfo());
            removeBindings(s);
            services.remove(key(k));
            BusinessEntity b = (BusinessEntity) businesses.get(key(s.getBusinessKey()));
            if (b != null && b.getBusinessServiceArrayList() != null) {
                for (int j = 0; j < b.getBusinessServiceArrayList().size(); j++) {
                    if (k.equalsIgnoreCase(b.getBusinessServiceArrayList().get(j).getServiceKey())) {
                        b.getBusinessServiceArrayList().remove(j);
                        break;
                    }
                }
            }
        }
        return success();
    }

    public synchronized DispositionReport delete_tModel(Delete_tModel body) throws UDDIException {
        check(body);
        for (Iterator it = strings(body.getTModelKeyArrayList()).iterator(); it.hasNext();) {
            String k = (String) it.next();
            get(tModels, k);
            checkOwner(k, body.getAuthInfo());
            hidden.add(key(k));
        }
        return success();
    }

    public synchronized RegisteredInfo get_registeredInfo(Get_registeredInfo body) throws UDDIException {
        check(body);
        String me = publisher(body.getAuthInfo());
        RegisteredInfo info = new RegisteredInfo();
        try {
            for (Iterator it = businesses.values().iterator(); it.hasNext();) {
                BusinessEntity b = (BusinessEntity) it.next();
                if (me.equals(owners.get(key(b.getBusinessKey())))) {
                    BusinessInfo bi = new BusinessInfo();
                    bi.setBusinessKey(b.getBusinessKey());
                    bi.setNameArrayList(b.getNameArrayList());
                    for (Iterator si = services.values().iterator(); si.hasNext();) {
                        BusinessService s = (BusinessService) si.next();
                        if (b.getBusinessKey().equalsIgnoreCase(s.getBusinessKey())) {
                            ServiceInfo sinfo = new ServiceInfo();
                            sinfo.setServiceKey(s.getServiceKey());
                            sinfo.setBusinessKey(s.getBusinessKey());
                            sinfo.setNameArrayList(s.getNameArrayList());
                            bi.addServiceInfo(sinfo);
                        }
                    }
                    info.addBusinessInfo(bi);
                }
            }
            for (Iterator it = tModels.values().iterator(); it.hasNext();) {
                TModel t = (TModel) it.next();
                if (me.equals(owners.get(key(t.getTModelKey()))) && !hidden.contains(key(t.getTModelKey()))) {
                    TModelInfo ti = new TModelInfo();
                    ti.setTModelKey(t.getTModelKey());
                    ti.setName(t.getName());
                    info.addTModelInfo(ti);
                }
            }
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        return info;
    }
}
