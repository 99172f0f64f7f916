package org.ixretia.wasp.admin.security;

import java.security.AccessControlException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;

import org.ixretia.security.policy.UpdateablePolicy;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.PolicyManagement;

/**
 * The "Policy Management" service of a server (published at /PolicyManagement/): reads and
 * changes the server's updateable authorization policy (UpdateablePolicy.getUpdateablePolicy(),
 * set up by the server's security module from securityPreferences). Only the default security
 * domain exists: the domain argument must be null or empty. A policy that cannot be changed
 * (isUpdatable false) refuses the changes with an AdminServiceException. A change is written
 * through at once (refresh), so the policy's store holds it.
 */
public class PolicyManagementImpl implements PolicyManagement {

    private UpdateablePolicy policy(String domain, boolean update) throws AdminServiceException {
        if (domain != null && domain.length() > 0) {
            throw new AdminServiceException("Unknown security domain " + domain);
        }
        UpdateablePolicy policy = UpdateablePolicy.getUpdateablePolicy();
        if (policy == null) {
            throw new AdminServiceException("The server has no authorization policy");
        }
        if (update && !policy.isUpdatable()) {
            throw new AdminServiceException("The authorization policy of the server ("
                + policy.getClass().getName() + ") cannot be changed");
        }
        return policy;
    }

    /** Writes a change through to the policy's store. */
    private static boolean saved(UpdateablePolicy policy, boolean changed) {
        if (changed) {
            policy.refresh();
        }
        return changed;
    }

    public PermissionCollection getPrincipalPermissions(String domain, Principal principal) throws AdminServiceException {
        try {
            return policy(domain, false).getPrincipalPermissions(null, principal);
        } catch (AccessControlException e) {
            throw new AdminServiceException(e.getMessage());
        }
    }

    public boolean addPermission(String domain, Principal principal, Permission permission) throws AdminServiceException {
        try {
            UpdateablePolicy policy = policy(domain, true);
            return saved(policy, policy.addPermission(null, principal, permission));
        } catch (AccessControlException e) {
            throw new AdminServiceException(e.getMessage());
        }
    }

    public boolean removePermission(String domain, Principal principal, Permission permission) throws AdminServiceException {
        try {
            UpdateablePolicy policy = policy(domain, true);
            return saved(policy, policy.removePermission(null, principal, permission));
        } catch (AccessControlException e) {
            throw new AdminServiceException(e.getMessage());
        }
    }

    public boolean addPermissionToRole(String roleName, Permission permission) throws AdminServiceException {
        UpdateablePolicy policy = policy(null, true);
        if (!policy.isRoleManager()) {
            throw new AdminServiceException("The authorization policy of the server manages no roles");
        }
        try {
            return saved(policy, policy.addPermissionToRole(roleName, permission));
        } catch (AccessControlException e) {
            throw new AdminServiceException(e.getMessage());
        }
    }

    public boolean removePermissionFromRole(String roleName, Permission permission) throws AdminServiceException {
        UpdateablePolicy policy = policy(null, true);
        if (!policy.isRoleManager()) {
            throw new AdminServiceException("The authorization policy of the server manages no roles");
        }
        try {
            return saved(policy, policy.removePermissionFromRole(roleName, permission));
        } catch (AccessControlException e) {
            throw new AdminServiceException(e.getMessage());
        }
    }
}
