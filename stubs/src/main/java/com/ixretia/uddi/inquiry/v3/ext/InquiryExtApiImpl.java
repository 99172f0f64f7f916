/*
 * Stand-in for the registry server's UDDI v3 inquiry API (the outside UDDI registry program is
 * not in the tree), written from the client's stubs: UDDIInquiryStub's local mode loads this
 * class by name and calls getApiInstance(); the registry endpoint serves it over SOAP.
 */
package com.ixretia.uddi.inquiry.v3.ext;

import com.ixretia.uddi.publishing.v3.ext.PublishingExtApiImpl;
import com.ixretia.uddi.server.RegistryStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v3.Constants;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.struct.BindingDetail;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessDetail;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessInfo;
import org.ixretia.uddi.client.v3.struct.BusinessList;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.Find_binding;
import org.ixretia.uddi.client.v3.struct.Find_business;
import org.ixretia.uddi.client.v3.struct.Find_service;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v3.struct.Get_businessDetail;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v3.struct.IdentifierBag;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.ListDescription;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.NameArrayList;
import org.ixretia.uddi.client.v3.struct.ServiceDetail;
import org.ixretia.uddi.client.v3.struct.ServiceInfo;
import org.ixretia.uddi.client.v3.struct.ServiceList;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.v3.struct.TModelInfo;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v3.struct.TModelList;

/**
 * Finds and gets the entities of the in-memory registry. Names match exactly and with case by
 * default; approximateMatch lets % stand for any run of characters and _ for one character,
 * caseInsensitiveMatch ignores case, sortByNameDesc reverses the order by name. A category bag
 * matches when the entity has all of its references (orAllKeys: any of them), an identifier bag
 * when it has any of them (andAllKeys: all), a tModel bag when the entity's binding templates
 * use all of its tModels (orAllKeys: any). An unknown key is refused with E_invalidKeyPassed.
 */
public class InquiryExtApiImpl implements UDDI_Inquiry_PortType {

    private static final InquiryExtApiImpl instance = new InquiryExtApiImpl();

    private final RegistryStore store = RegistryStore.getInstance();

    public static UDDI_Inquiry_PortType getApiInstance() {
        return instance;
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

    private static Object copy(UDDIObject o) throws UDDIException {
        try {
            return o.clone();
        } catch (CloneNotSupportedException e) {
            throw new UDDIException(e);
        }
    }

    /**
     * The find qualifiers of a request, by short name or by tModel key.
     */
    static class Qualifiers {
        boolean approximate;
        boolean caseInsensitive;
        boolean descending;
        boolean orAllKeys;
        boolean andAllKeys;

        Qualifiers(StringArrayList qualifiers) throws UDDIException {
            if (qualifiers == null) {
                return;
            }
            for (int i = 0; i < qualifiers.size(); i++) {
                String q = qualifiers.get(i);
                if (is(q, Constants.FQ_APPROXIMATE_MATCH_SHORT_NAME, Constants.FQ_APPROXIMATE_MATCH_KEY)) {
                    approximate = true;
                } else if (is(q, Constants.FQ_EXACT_MATCH_SHORT_NAME, Constants.FQ_EXACT_MATCH_KEY)) {
                    approximate = false;
                } else if (is(q, Constants.FQ_CASE_INSENSITIVE_MATCH_SHORT_NAME, Constants.FQ_CASE_INSENSITIVE_MATCH_KEY)) {
                    caseInsensitive = true;
                } else if (is(q, Constants.FQ_CASE_SENSITIVE_MATCH_SHORT_NAME, Constants.FQ_CASE_SENSITIVE_MATCH_KEY)) {
                    caseInsensitive = false;
                } else if (is(q, Constants.FQ_SORT_BY_NAME_DESC_SHORT_NAME, Constants.FQ_SORT_BY_NAME_DESC_KEY)) {
                    descending = true;
                } else if (is(q, Constants.FQ_SORT_BY_NAME_ASC_SHORT_NAME, Constants.FQ_SORT_BY_NAME_ASC_KEY)) {
                    descending = false;
                } else if (is(q, Constants.FQ_OR_ALL_KEYS_SHORT_NAME, Constants.FQ_OR_ALL_KEYS_KEY)) {
                    orAllKeys = true;
                } else if (is(q, Constants.FQ_AND_ALL_KEYS_SHORT_NAME, Constants.FQ_AND_ALL_KEYS_KEY)) {
                    andAllKeys = true;
                } else {
                    throw new UDDIException(UDDIException.E_unsupported, "Find qualifier " + q + " is not supported.");
                }
            }
        }

        private static boolean is(String q, String shortName, String key) {
            return q.equals(shortName) || q.equalsIgnoreCase(key);
        }

        boolean matches(String pattern, String value) {
            if (value == null) {
                return false;
            }
            if (caseInsensitive) {
                pattern = pattern.toLowerCase();
                value = value.toLowerCase();
            }
            return approximate ? like(pattern, 0, value, 0) : pattern.equals(value);
        }

        /**
         * SQL LIKE matching: % any run of characters, _ one character, \ escapes the next one.
         */
        private static boolean like(String p, int i, String v, int j) {
            while (i < p.length()) {
                char c = p.charAt(i);
                if (c == '%') {
                    for (int k = j; k <= v.length(); k++) {
                        if (like(p, i + 1, v, k)) {
                            return true;
                        }
                    }
                    return false;
                }
                if (c == '\\' && i + 1 < p.length()) {
                    c = p.charAt(++i);
                } else if (c == '_') {
                    if (j >= v.length()) {
                        return false;
                    }
                    i++;
                    j++;
                    continue;
                }
                if (j >= v.length() || v.charAt(j) != c) {
                    return false;
                }
                i++;
                j++;
            }
            return j == v.length();
        }

        /**
         * Any of the names asked for matches any of the names given (and their languages agree
         * when the name asked for has one).
         */
        boolean matchesNames(NameArrayList asked, NameArrayList names) {
            if (asked == null || asked.size() == 0) {
                return true;
            }
            if (names == null) {
                return false;
            }
            for (int i = 0; i < asked.size(); i++) {
                Name a = asked.get(i);
                for (int j = 0; j < names.size(); j++) {
                    Name n = names.get(j);
                    if (matches(a.getValue(), n.getValue())
                        && (a.getLang() == null || a.getLang().equalsIgnoreCase(n.getLang()))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * A reference matches by tModel and value; its key name counts only in the general keywords
     * value set, as the v3 specification says.
     */
    private static boolean contains(List refs, KeyedReference asked) {
        boolean keyNameCounts = "uddi:uddi.org:categorization:general_keywords".equalsIgnoreCase(asked.getTModelKey());
        for (Iterator it = refs.iterator(); it.hasNext();) {
            KeyedReference ref = (KeyedReference) it.next();
            if (ref.getTModelKey().equalsIgnoreCase(asked.getTModelKey())
                && ref.getKeyValue().equals(asked.getKeyValue())
                && (!keyNameCounts || String.valueOf(asked.getKeyName()).equals(String.valueOf(ref.getKeyName())))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param all true when every reference asked for must be there, false when one is enough
     */
    private static boolean matchesReferences(List asked, List refs, boolean all) {
        if (asked.isEmpty()) {
            return true;
        }
        for (Iterator it = asked.iterator(); it.hasNext();) {
            boolean found = contains(refs, (KeyedReference) it.next());
            if (found && !all) {
                return true;
            }
            if (!found && all) {
                return false;
            }
        }
        return all;
    }

    private static List references(CategoryBag bag) {
        List refs = new ArrayList();
        if (bag != null && bag.getKeyedReferenceArrayList() != null) {
            for (Iterator it = bag.getKeyedReferenceArrayList().iterator(); it.hasNext();) {
                refs.add(it.next());
            }
        }
        return refs;
    }

    private static List references(IdentifierBag bag) {
        List refs = new ArrayList();
        if (bag != null && bag.getKeyedReferenceArrayList() != null) {
            for (Iterator it = bag.getKeyedReferenceArrayList().iterator(); it.hasNext();) {
                refs.add(it.next());
            }
        }
        return refs;
    }

    /**
     * The tModels the binding templates use.
     */
    private static List tModelKeys(Iterator bindings) {
        List keys = new ArrayList();
        while (bindings.hasNext()) {
            BindingTemplate binding = (BindingTemplate) bindings.next();
            if (binding.getTModelInstanceInfoArrayList() == null) {
                continue;
            }
            for (Iterator it = binding.getTModelInstanceInfoArrayList().iterator(); it.hasNext();) {
                keys.add(RegistryStore.normalizeKey(((TModelInstanceInfo) it.next()).getTModelKey()));
            }
        }
        return keys;
    }

    private static boolean matchesTModels(StringArrayList asked, List keys, boolean any) {
        if (asked == null || asked.size() == 0) {
            return true;
        }
        for (int i = 0; i < asked.size(); i++) {
            boolean found = keys.contains(RegistryStore.normalizeKey(asked.get(i)));
            if (found && any) {
                return true;
            }
            if (!found && !any) {
                return false;
            }
        }
        return !any;
    }

    private static Iterator bindingsOf(BusinessService service) {
        return service.getBindingTemplateArrayList() == null ? new ArrayList().iterator()
                                                             : service.getBindingTemplateArrayList().iterator();
    }

    private static String firstName(NameArrayList names) {
        return names == null || names.size() == 0 ? "" : names.get(0).getValue();
    }

    /**
     * Sorts by the first name, then cuts the page maxRows and listHead ask for.
     */
    private static List page(List found, final Qualifiers q, Integer maxRows, Integer listHead, ListDescription[] description)
            throws UDDIException {
        Collections.sort(found, new Comparator() {
            public int compare(Object a, Object b) {
                int c = ((String) ((Object[]) a)[0]).compareToIgnoreCase((String) ((Object[]) b)[0]);
                return q.descending ? -c : c;
            }
        });
        int head = listHead == null ? 1 : Math.max(1, listHead.intValue());
        int rows = maxRows == null ? Integer.MAX_VALUE : maxRows.intValue();
        List result = new ArrayList();
        for (int i = head - 1; i < found.size() && result.size() < rows; i++) {
            result.add(((Object[]) found.get(i))[1]);
        }
        ListDescription ld = new ListDescription();
        ld.setActualCount(found.size());
        ld.setIncludeCount(result.size());
        ld.setListHead(head);
        description[0] = ld;
        return result;
    }

    public BusinessList find_business(Find_business body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        List found = new ArrayList();
        try {
            for (Iterator it = store.allBusinesses().iterator(); it.hasNext();) {
                BusinessEntity business = (BusinessEntity) it.next();
                if (!q.matchesNames(body.getNameArrayList(), business.getNameArrayList())
                    || !matchesReferences(references(body.getCategoryBag()), references(business.getCategoryBag()), !q.orAllKeys)
                    || !matchesReferences(references(body.getIdentifierBag()), references(business.getIdentifierBag()), q.andAllKeys)) {
                    continue;
                }
                if (body.getTModelKeyArrayList() != null) {
                    List keys = new ArrayList();
                    if (business.getBusinessServiceArrayList() != null) {
                        for (Iterator s = business.getBusinessServiceArrayList().iterator(); s.hasNext();) {
                            keys.addAll(tModelKeys(bindingsOf((BusinessService) s.next())));
                        }
                    }
                    if (!matchesTModels(body.getTModelKeyArrayList(), keys, q.orAllKeys)) {
                        continue;
                    }
                }
                BusinessInfo info = new BusinessInfo();
                info.setBusinessKey(business.getBusinessKey());
                info.setNameArrayList(business.getNameArrayList());
                info.setDescriptionArrayList(business.getDescriptionArrayList());
                if (business.getBusinessServiceArrayList() != null) {
                    for (Iterator s = business.getBusinessServiceArrayList().iterator(); s.hasNext();) {
                        info.addServiceInfo(serviceInfo((BusinessService) s.next()));
                    }
                }
                found.add(new Object[] {firstName(business.getNameArrayList()), copy(info)});
            }
            ListDescription[] ld = new ListDescription[1];
            List page = page(found, q, body.getMaxRows(), body.getListHead(), ld);
            BusinessList list = new BusinessList();
            for (Iterator it = page.iterator(); it.hasNext();) {
                list.addBusinessInfo((BusinessInfo) it.next());
            }
            list.setListDescription(ld[0]);
            list.setTruncated(Boolean.valueOf(page.size() < found.size()));
            return list;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    private static ServiceInfo serviceInfo(BusinessService service) throws InvalidParameterException {
        ServiceInfo info = new ServiceInfo();
        info.setServiceKey(service.getServiceKey());
        info.setBusinessKey(service.getBusinessKey());
        info.setNameArrayList(service.getNameArrayList());
        return info;
    }

    public ServiceList find_service(Find_service body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        List found = new ArrayList();
        try {
            for (Iterator it = store.allServices().iterator(); it.hasNext();) {
                BusinessService service = (BusinessService) it.next();
                if ((body.getBusinessKey() != null && !body.getBusinessKey().equalsIgnoreCase(service.getBusinessKey()))
                    || !q.matchesNames(body.getNameArrayList(), service.getNameArrayList())
                    || !matchesReferences(references(body.getCategoryBag()), references(service.getCategoryBag()), !q.orAllKeys)
                    || !matchesTModels(body.getTModelKeyArrayList(), tModelKeys(bindingsOf(service)), q.orAllKeys)) {
                    continue;
                }
                found.add(new Object[] {firstName(service.getNameArrayList()), serviceInfo(service)});
            }
            ListDescription[] ld = new ListDescription[1];
            List page = page(found, q, body.getMaxRows(), body.getListHead(), ld);
            ServiceList list = new ServiceList();
            for (Iterator it = page.iterator(); it.hasNext();) {
                list.addServiceInfo((ServiceInfo) copy((ServiceInfo) it.next()));
            }
            list.setListDescription(ld[0]);
            list.setTruncated(Boolean.valueOf(page.size() < found.size()));
            return list;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    public BindingDetail find_binding(Find_binding body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        if (body.getServiceKey() != null && store.getService(body.getServiceKey()) == null) {
            throw unknownKey(body.getServiceKey());
        }
        List found = new ArrayList();
        for (Iterator it = store.allBindings().iterator(); it.hasNext();) {
            BindingTemplate binding = (BindingTemplate) it.next();
            List one = new ArrayList();
            one.add(binding);
            if ((body.getServiceKey() != null && !body.getServiceKey().equalsIgnoreCase(binding.getServiceKey()))
                || !matchesTModels(body.getTModelKeyArrayList(), tModelKeys(one.iterator()), q.orAllKeys)
                || !matchesReferences(references(body.getCategoryBag()), references(binding.getCategoryBag()), !q.orAllKeys)) {
                continue;
            }
            found.add(new Object[] {binding.getBindingKey(), binding});
        }
        ListDescription[] ld = new ListDescription[1];
        List page = page(found, q, body.getMaxRows(), body.getListHead(), ld);
        BindingDetail detail = new BindingDetail();
        for (Iterator it = page.iterator(); it.hasNext();) {
            detail.addBindingTemplate((BindingTemplate) copy((BindingTemplate) it.next()));
        }
        detail.setListDescription(ld[0]);
        detail.setTruncated(Boolean.valueOf(page.size() < found.size()));
        return detail;
    }

    public TModelList find_tModel(Find_tModel body) throws UDDIException {
        check(body);
        Qualifiers q = new Qualifiers(body.getFindQualifierArrayList());
        List found = new ArrayList();
        try {
            for (Iterator it = store.allTModels().iterator(); it.hasNext();) {
                TModel tModel = (TModel) it.next();
                if (tModel.isDeleted()
                    || (body.getName() != null && !q.matchesNames(new NameArrayList(body.getName()), new NameArrayList(tModel.getName())))
                    || !matchesReferences(references(body.getCategoryBag()), references(tModel.getCategoryBag()), !q.orAllKeys)
                    || !matchesReferences(references(body.getIdentifierBag()), references(tModel.getIdentifierBag()), q.andAllKeys)) {
                    continue;
                }
                TModelInfo info = new TModelInfo();
                info.setTModelKey(tModel.getTModelKey());
                info.setName(tModel.getName());
                info.setDescriptionArrayList(tModel.getDescriptionArrayList());
                found.add(new Object[] {tModel.getName().getValue(), copy(info)});
            }
            ListDescription[] ld = new ListDescription[1];
            List page = page(found, q, body.getMaxRows(), body.getListHead(), ld);
            TModelList list = new TModelList();
            for (Iterator it = page.iterator(); it.hasNext();) {
                list.addTModelInfo((TModelInfo) it.next());
            }
            list.setListDescription(ld[0]);
            list.setTruncated(Boolean.valueOf(page.size() < found.size()));
            return list;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    public BusinessDetail get_businessDetail(Get_businessDetail body) throws UDDIException {
        check(body);
        BusinessDetail detail = new BusinessDetail();
        StringArrayList keys = body.getBusinessKeyArrayList();
        for (int i = 0; i < keys.size(); i++) {
            BusinessEntity business = store.getBusiness(keys.get(i));
            if (business == null) {
                throw unknownKey(keys.get(i));
            }
            detail.addBusinessEntity((BusinessEntity) copy(business));
        }
        return detail;
    }

    public ServiceDetail get_serviceDetail(Get_serviceDetail body) throws UDDIException {
        check(body);
        ServiceDetail detail = new ServiceDetail();
        StringArrayList keys = body.getServiceKeyArrayList();
        for (int i = 0; i < keys.size(); i++) {
            BusinessService service = store.getService(keys.get(i));
            if (service == null) {
                throw unknownKey(keys.get(i));
            }
            detail.addBusinessService((BusinessService) copy(service));
        }
        return detail;
    }

    public BindingDetail get_bindingDetail(Get_bindingDetail body) throws UDDIException {
        check(body);
        BindingDetail detail = new BindingDetail();
        StringArrayList keys = body.getBindingKeyArrayList();
        for (int i = 0; i < keys.size(); i++) {
            BindingTemplate binding = store.getBinding(keys.get(i));
            if (binding == null) {
                throw unknownKey(keys.get(i));
            }
            detail.addBindingTemplate((BindingTemplate) copy(binding));
        }
        return detail;
    }

    public TModelDetail get_tModelDetail(Get_tModelDetail body) throws UDDIException {
        check(body);
        TModelDetail detail = new TModelDetail();
        StringArrayList keys = body.getTModelKeyArrayList();
        for (int i = 0; i < keys.size(); i++) {
            TModel tModel = store.getTModel(keys.get(i));
            if (tModel == null) {
                throw unknownKey(keys.get(i));
            }
            detail.addTModel((TModel) copy(tModel));
        }
        return detail;
    }
}
