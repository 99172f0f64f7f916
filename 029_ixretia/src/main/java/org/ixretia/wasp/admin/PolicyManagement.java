package org.ixretia.wasp.admin;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;

/**
 * Remote access to the authorization policy of the server.
 */
public interface PolicyManagement {

    /**
     * Returns the permissions granted to a principal in a security domain; null domain means
     * the default one and null principal means anonymous access.
     */
    PermissionCollection getPrincipalPermissions(String domain, Principal principal) throws AdminServiceException;

    /**
     * Grants a permission to a principal in a security domain; returns false when nothing changed.
     */
    boolean addPermission(String domain, Principal principal, Permission permission) throws AdminServiceException;

    /**
     * Revokes a permission of a principal in a security domain; returns false when nothing changed.
     */
    boolean removePermission(String domain, Principal principal, Permission permission) throws AdminServiceException;

    /**
     * Grants a permission to a role, creating the role when needed; a null permission only
     * creates the role. Returns false when nothing changed.
     */
    boolean addPermissionToRole(String roleName, Permission permission) throws AdminServiceException;

    /**
     * Revokes a permission of a role; returns false when nothing changed.
     */
    boolean removePermissionFromRole(String roleName, Permission permission) throws AdminServiceException;

}
