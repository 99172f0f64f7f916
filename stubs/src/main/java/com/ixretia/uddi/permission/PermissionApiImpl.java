/*
 * Stand-in for the registry server's permission API (the outside UDDI registry program is not in
 * the tree), written from the client's stub: PermissionStub's local mode loads this class by name
 * and calls getApiInstance(); the registry endpoint serves it over SOAP.
 */
package com.ixretia.uddi.permission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.struct.ErrorReport;
import org.ixretia.uddi.client.struct.ListDescription;
import org.ixretia.uddi.permission.PermissionApi;
import org.ixretia.uddi.permission.PermissionException;
import org.ixretia.uddi.permission.struct.FindQualifier;
import org.ixretia.uddi.permission.struct.FindQualifierArrayList;
import org.ixretia.uddi.permission.struct.Find_principal;
import org.ixretia.uddi.permission.struct.Get_permission;
import org.ixretia.uddi.permission.struct.PermissionDescriptor;
import org.ixretia.uddi.permission.struct.PermissionDescriptorArrayList;
import org.ixretia.uddi.permission.struct.PermissionDescriptors;
import org.ixretia.uddi.permission.struct.PermissionDetail;
import org.ixretia.uddi.permission.struct.Principal;
import org.ixretia.uddi.permission.struct.PrincipalList;
import org.ixretia.uddi.permission.struct.Principals;
import org.ixretia.uddi.permission.struct.Set_permission;
import org.ixretia.uddi.permission.struct.Who_hasPermission;

/**
 * Keeps the permissions of principals (users and groups) in memory: set_permission replaces the
 * permission descriptors of a principal, get_permission reads them, who_hasPermission finds the
 * principals holding a permission (its type and name, and every action asked for), find_principal
 * finds principals by name (% matches any text) and kind.
 */
public class PermissionApiImpl implements PermissionApi {

    /** Error number of a request the registry cannot take. */
    public static final int E_INVALID_REQUEST = 20200;

    /** Error number of a principal the registry does not know. */
    public static final int E_UNKNOWN_PRINCIPAL = 21005;

    private static final PermissionApiImpl instance = new PermissionApiImpl();

    /** "type:name" of the principal to Object[] {Principal, PermissionDescriptorArrayList}. */
    private final Map permissions = new TreeMap();

    public static PermissionApi getApiInstance() {
        return instance;
    }

    private static PermissionException error(int errno, String message) {
        try {
            return new PermissionException(new ErrorReport(errno, message));
        } catch (InvalidParameterException e) {
            return new PermissionException(e);
        }
    }

    private static void check(UDDIObject request) throws PermissionException {
        try {
            request.check();
        } catch (InvalidParameterException e) {
            throw error(E_INVALID_REQUEST, e.getMessage());
        }
    }

    private static String id(Principal principal) {
        return (principal.getType() == null ? "user" : principal.getType()) + ":" + principal.getValue();
    }

    public synchronized void set_permission(Set_permission req) throws PermissionException {
        check(req);
        PermissionDescriptors descriptors = req.getPermissionDescriptors();
        if (descriptors == null || descriptors.getPrincipal() == null) {
            throw error(E_INVALID_REQUEST, "set_permission names no principal.");
        }
        try {
            PermissionDescriptorArrayList list = descriptors.getPermissionDescriptorArrayList();
            permissions.put(id(descriptors.getPrincipal()), new Object[] {
                (Principal) descriptors.getPrincipal().clone(),
                list == null ? new PermissionDescriptorArrayList() : (PermissionDescriptorArrayList) list.clone()});
        } catch (CloneNotSupportedException e) {
            throw new PermissionException(e);
        }
    }

    public synchronized PermissionDetail get_permission(Get_permission req) throws PermissionException {
        check(req);
        PermissionDetail detail = new PermissionDetail();
        if (req.getPrincipalArrayList() == null) {
            return detail;
        }
        try {
            for (Iterator it = req.getPrincipalArrayList().iterator(); it.hasNext();) {
                Principal principal = (Principal) it.next();
                Object[] entry = (Object[]) permissions.get(id(principal));
                if (entry == null) {
                    throw error(E_UNKNOWN_PRINCIPAL, "Principal " + principal.getValue() + " has no permissions.");
                }
                detail.addPermissionDescriptors(new PermissionDescriptors((Principal) entry[0],
                        (PermissionDescriptorArrayList) ((PermissionDescriptorArrayList) entry[1]).clone()));
            }
        } catch (InvalidParameterException e) {
            throw error(E_INVALID_REQUEST, e.getMessage());
        } catch (CloneNotSupportedException e) {
            throw new PermissionException(e);
        }
        return detail;
    }

    /** True when a held descriptor is of the type and name asked and has every action asked. */
    private static boolean holds(PermissionDescriptorArrayList held, PermissionDescriptor asked) {
        for (Iterator it = held.iterator(); it.hasNext();) {
            PermissionDescriptor d = (PermissionDescriptor) it.next();
            if (!equal(d.getType(), asked.getType()) || !equal(d.getName(), asked.getName())) {
                continue;
            }
            StringArrayList actions = asked.getActionArrayList();
            boolean all = true;
            for (Iterator a = actions == null ? new ArrayList().iterator() : actions.iterator(); a.hasNext();) {
                String action = (String) a.next();
                if (d.getActionArrayList() == null || !d.getActionArrayList().contains(action)) {
                    all = false;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public synchronized Principals who_hasPermission(Who_hasPermission req) throws PermissionException {
        check(req);
        Principals principals = new Principals();
        for (Iterator it = permissions.values().iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            if (holds((PermissionDescriptorArrayList) entry[1], req.getPermissionDescriptor())) {
                principals.addPrincipal((Principal) entry[0]);
            }
        }
        return principals;
    }

    /** Name match: % stands for any text; case sensitive only with caseSensitiveMatch. */
    private static boolean matches(String pattern, String name, boolean caseSensitive) {
        if (pattern == null) {
            return true;
        }
        StringBuffer regex = new StringBuffer(caseSensitive ? "" : "(?i)");
        String[] parts = pattern.split("%", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(java.util.regex.Pattern.quote(parts[i]));
        }
        return name.matches(regex.toString());
    }

    public synchronized PrincipalList find_principal(Find_principal req) throws PermissionException {
        check(req);
        FindQualifierArrayList qualifiers = req.getFindQualifierArrayList();
        boolean users = qualifiers != null && qualifiers.contains(FindQualifier.findUsers);
        boolean groups = qualifiers != null && qualifiers.contains(FindQualifier.findGroups);
        boolean caseSensitive = qualifiers != null && qualifiers.contains(FindQualifier.caseSensitiveMatch);
        boolean descending = qualifiers != null && qualifiers.contains(FindQualifier.sortByNameDesc);
        List found = new ArrayList();
        for (Iterator it = permissions.values().iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            Principal principal = (Principal) entry[0];
            boolean group = "group".equals(principal.getType());
            if ((users || groups) && !(group ? groups : users)) {
                continue;
            }
            if (!matches(req.getName(), principal.getValue(), caseSensitive)) {
                continue;
            }
            if (req.getPermissionDescriptor() != null
                && !holds((PermissionDescriptorArrayList) entry[1], req.getPermissionDescriptor())) {
                continue;
            }
            found.add(principal);
        }
        java.util.Collections.sort(found, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return ((Principal) a).getValue().compareTo(((Principal) b).getValue());
            }
        });
        if (descending) {
            java.util.Collections.reverse(found);
        }
        int head = req.getListHead() == null ? 1 : Math.max(1, req.getListHead().intValue());
        int max = req.getMaxRows() == null ? Integer.MAX_VALUE : req.getMaxRows().intValue();
        PrincipalList list = new PrincipalList();
        int included = 0;
        for (int i = head - 1; i < found.size() && included < max; i++, included++) {
            list.addPrincipal((Principal) found.get(i));
        }
        ListDescription description = new ListDescription();
        description.setListHead(head);
        description.setActualCount(found.size());
        description.setIncludeCount(included);
        list.setListDescription(description);
        list.setTruncated(Boolean.valueOf(head - 1 + included < found.size()));
        return list;
    }
}
