/*
 * Adapts a remote policy management service to UpdateablePolicy. Permission reads and writes for
 * principals and roles go to the service, and each principal call passes null as its first
 * argument. Code sources are ignored by every method. No state is held here, so refresh has
 * nothing to do. Listing principals or roles and reading a role's permissions throw
 * AccessControlException, since the service has no such call.
 */
package com.ixretia.wasp.admin.security;

import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.ixretia.security.policy.PrincipalEntries;
import org.ixretia.security.policy.UpdateablePolicy;
import org.ixretia.wasp.admin.PolicyManagement;

/**
 * The authorization policy of a server seen through its "Policy Management" service. The
 * service grants and revokes permissions of principals (in the default security domain) and of
 * roles and reads a principal's permissions; it has no listing of principals or roles, so
 * those calls are refused.
 */
public class PolicyManagementProxy extends UpdateablePolicy {

    private PolicyManagement service;

    public PolicyManagementProxy(PolicyManagement service) {
        // The base gets an empty map, as entries live in the service and not in this object.
        super(new HashMap());
        this.service = service;
    }

    public boolean isUpdatable() {
        return true;
    }

    public boolean isRoleManager() {
        return true;
    }

    /** Nothing is cached here: every call goes to the service. */
    public void refresh() {
    }

    /** The permissions of every principal of the subject, merged. */
    public PermissionCollection getPermissions(Subject subj, CodeSource cs) {
        Permissions result = new Permissions();
        // A null subject still asks the service once, with a null principal.
        if (subj == null) {
            add(result, service.getPrincipalPermissions(null, null));
            return result;
        }
        // Makes one service call per principal; e.g. a subject with a user and a group principal
        // gets the union of both collections.
        for (Iterator it = subj.getPrincipals().iterator(); it.hasNext();) {
            add(result, service.getPrincipalPermissions(null, (Principal) it.next()));
        }
        return result;
    }

    private static void add(Permissions to, PermissionCollection from) {
        // A null collection from the service adds nothing.
        if (from == null) return;
        for (Enumeration e = from.elements(); e.hasMoreElements();) {
            to.add((Permission) e.nextElement());
        }
    }

    public void addPermissions(CodeSource cs, Principal principal, PermissionCollection pc)
        throws AccessControlException {
        // Sends one service call per permission; the boolean results are not returned.
        for (Enumeration e = pc.elements(); e.hasMoreElements();) {
            service.addPermission(null, principal, (Permission) e.nextElement());
        }
    }

    public boolean addPermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        return service.addPermission(null, principal, perm);
    }

    public boolean removePermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        return service.removePermission(null, principal, perm);
    }

    public PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal) throws AccessControlException {
        return service.getPrincipalPermissions(null, principal);
    }

    public PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal, boolean roleInheritted)
        throws AccessControlException {
        // roleInheritted is not passed on, so this returns the same as the three-argument form.
        return service.getPrincipalPermissions(null, principal);
    }

    public PrincipalEntries getPrincipalEntries() throws AccessControlException {
        throw new AccessControlException("The Policy Management service does not list principals");
    }

    public PrincipalEntries getPrincipalEntries(Permission perm) throws AccessControlException {
        throw new AccessControlException("The Policy Management service does not list principals");
    }

    public Iterator getRoleNames() {
        throw new AccessControlException("The Policy Management service does not list roles");
    }

    public boolean addPermissionToRole(String roleName, Permission perm) throws AccessControlException {
        return service.addPermissionToRole(roleName, perm);
    }

    public boolean removePermissionFromRole(String roleName, Permission perm) throws AccessControlException {
        return service.removePermissionFromRole(roleName, perm);
    }

    public PermissionCollection getRolePermissions(String roleName) throws AccessControlException {
        throw new AccessControlException("The Policy Management service does not read role permissions");
    }
}
