/*
 * Adapts a JAAS-style Policy to the UpdateablePolicy contract. Permission lookup and refresh
 * always go to the wrapped policy. Update, entry and role calls are forwarded only when the
 * constructor found the wrapped policy to be an UpdateablePolicy that reported itself updatable;
 * otherwise they throw AccessControlException. The updatability decision is made once, at
 * construction, and every guarded method reads it.
 */
package org.ixretia.security.policy;

import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.security.jaas.Policy;
import javax.security.auth.Subject;

/**
   This is a wrapper of a JAAS Policy as an updateable policy. Updates are delegated only when the
   wrapped policy is itself an updatable UpdateablePolicy.
   @see Policy
*/

public class Policy2UpdateablePolicy extends UpdateablePolicy {

    /**
     * Target of getPermissions and refresh, whatever its type.
     */
    private Policy policy;
    /**
     * The same object as policy, cast, when policy is an UpdateablePolicy; otherwise null. Guarded
     * calls reach it only while isUpdatable is true, which implies it is non-null.
     */
    private UpdateablePolicy nestedPolicy;
    /**
     * Fixed at construction, so later changes in the nested policy's own isUpdatable result are
     * not picked up.
     */
    private boolean isUpdatable;

    /**
       Wraps the currently installed JAAS Policy.
    */
    public Policy2UpdateablePolicy(Map initParams) {
        // initParams is not used. The Map signature is what UpdateablePolicy.initSingleton looks
        // up by reflection.
        this(Policy.getPolicy());
    }

    public Policy2UpdateablePolicy(Policy policy) {
        super(null);
        this.policy = policy;
        // instanceof is false for null, so a null policy counts as read-only. For example,
        // wrapping an AcceptingUpdateablePolicy gives true here and then false from its
        // isUpdatable, so every guarded method throws.
        isUpdatable = policy instanceof UpdateablePolicy;
        if (isUpdatable) {
            nestedPolicy = (UpdateablePolicy) policy;
            isUpdatable = nestedPolicy.isUpdatable();
        } else {
            nestedPolicy = null;
        }

    }

    public boolean isUpdatable() {
        return isUpdatable;
    }

    public boolean isRoleManager() {
        // A nested policy that can manage roles but is not updatable still yields false here, and
        // the role methods below throw.
        if (isUpdatable) {
            return nestedPolicy.isRoleManager();
        }
        return false;
    }

    public void addPermissions(CodeSource cs, Principal principal, PermissionCollection pc) throws AccessControlException {
        if (isUpdatable) {
            nestedPolicy.addPermissions(cs, principal, pc);
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    public boolean addPermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        if (isUpdatable) {
            return nestedPolicy.addPermission(cs, principal, perm);
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    public boolean removePermission(CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        if (isUpdatable) {
            return nestedPolicy.removePermission(cs, principal, perm);
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    public PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal) throws AccessControlException {
        if (isUpdatable) {
            return nestedPolicy.getPrincipalPermissions(cs, principal);
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    public PermissionCollection getPrincipalPermissions(CodeSource cs, Principal principal, boolean roleInheritted) throws AccessControlException {
        if (isUpdatable) {
            return nestedPolicy.getPrincipalPermissions(cs, principal, roleInheritted);
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    /**
     * Reading entries is gated on updatability as well, not only changes.
     */
    public PrincipalEntries getPrincipalEntries() throws AccessControlException {
        if (isUpdatable) {
            return nestedPolicy.getPrincipalEntries();
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    public PrincipalEntries getPrincipalEntries(Permission perm) throws AccessControlException {
        if (isUpdatable) {
            return nestedPolicy.getPrincipalEntries(perm);
        } else {
            throw new AccessControlException("Security policy is read only");
        }
    }

    public Iterator getRoleNames() {
        if (isUpdatable) {
            return nestedPolicy.getRoleNames();
        } else {
            throw new AccessControlException("Security policy cannot manage roles");
        }
    }

    public boolean addPermissionToRole(String roleName, Permission perm) {
        if (isUpdatable) {
            return nestedPolicy.addPermissionToRole(roleName, perm);
        } else {
            throw new AccessControlException("Security policy cannot manage roles");
        }
    }

    public boolean removePermissionFromRole(String roleName, Permission perm) {
        if (isUpdatable) {
            return nestedPolicy.removePermissionFromRole(roleName, perm);
        } else {
            throw new AccessControlException("Security policy cannot manage roles");
        }
    }

    public PermissionCollection getRolePermissions(String roleName) {
        if (isUpdatable) {
            return nestedPolicy.getRolePermissions(roleName);
        } else {
            throw new AccessControlException("Security policy cannot manage roles");
        }
    }

    /**
     * Not gated: a read-only wrapper still refreshes and answers permission queries through the
     * wrapped policy.
     */
    public void refresh() {
        policy.refresh();
    }

    /**
     * For example, over an AcceptingUpdateablePolicy this returns its single AllPermission
     * collection for any subject.
     */
    public PermissionCollection getPermissions(Subject subj, CodeSource cs) {
        return policy.getPermissions(subj, cs);
    }

}
