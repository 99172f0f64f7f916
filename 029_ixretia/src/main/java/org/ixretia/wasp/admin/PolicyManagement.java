package org.ixretia.wasp.admin;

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

}
