/*
 * Supplies a policy that grants every permission while refusing every change and every query about
 * principals, entries or roles. One static, read-only Permissions holding AllPermission is built
 * when the class loads, and getPermissions hands it out for any subject and code source. Each
 * update, entry and role method throws AccessControlException, and refresh does nothing.
 * isUpdatable and isRoleManager both report false, so callers can learn this before calling.
 */
package org.ixretia.security.policy;

import java.security.AccessControlException;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.Subject;

/**
   A read-only Updateable Policy implementation.
   <p>
   All update and role management methods throw AccessControlException. It always passes security
   checks using AllPermission.
*/
public class AcceptingUpdateablePolicy extends UpdateablePolicy {


    /**
     * Shared by all instances. Because getPermissions returns this same object, every caller sees
     * one collection.
     */
    static private Permissions perms = new Permissions();

    static {
        perms.add(new AllPermission());
        // Made read-only after AllPermission is added, so a caller that receives it from
        // getPermissions cannot widen the shared grant. Permissions.add then throws
        // SecurityException.
        perms.setReadOnly();
    }

    /**
     * UpdateablePolicy.initSingleton looks up this Map constructor by reflection when the class is
     * named in wasp.policy.impl. Removing it makes that instantiation fail.
     */
    public AcceptingUpdateablePolicy(Map initParams) {
        super(initParams);
    }

    public AcceptingUpdateablePolicy() {
        super(null);
    }

    public boolean isUpdatable() {
        return false;
    }

    public boolean isRoleManager() {
        return false;
    }

    public void addPermissions(CodeSource cs, Principal principal, PermissionCollection pc) throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public boolean addPermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public boolean removePermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal) throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal, boolean roleInheritted) throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public PrincipalEntries getPrincipalEntries() throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public PrincipalEntries getPrincipalEntries(Permission perm) throws AccessControlException {
        throw new AccessControlException("Security policy is read only");
    }

    public Iterator getRoleNames() throws AccessControlException {
        throw new AccessControlException("Security policy cannot manage roles");
    }

    public boolean addPermissionToRole(String roleName, Permission perm) {
        throw new AccessControlException("Security policy cannot manage roles");
    }

    public boolean removePermissionFromRole(String roleName, Permission perm) {
        throw new AccessControlException("Security policy cannot manage roles");
    }

    public PermissionCollection getRolePermissions(String roleName) {
        throw new AccessControlException("Security policy cannot manage roles");
    }

    public void refresh() {
    }

    /**
     * Both arguments are ignored, including null ones. For example, any subject with any code
     * source receives the same single AllPermission collection.
     */
    public PermissionCollection getPermissions(Subject subj, CodeSource cs) {
        return perms;
    }

}
