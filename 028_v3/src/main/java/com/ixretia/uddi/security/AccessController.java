package com.ixretia.uddi.security;

import java.util.Iterator;

import javax.security.auth.Subject;

import org.ixretia.uddi.security.SecurityException;
import org.ixretia.uddi.security.permission.ApiUserPermission;

/**
 * Decides whether a subject holds a registry permission: one of the permissions among its
 * public credentials must imply it.
 */
public class AccessController {

    private AccessController() {
    }

    /**
     * @throws SecurityException (E_userMismatch) if the subject does not hold the permission
     */
    public static void checkPermission(Subject subject, ApiUserPermission permission) throws SecurityException {
        if (subject != null) {
            for (Iterator it = subject.getPublicCredentials(ApiUserPermission.class).iterator(); it.hasNext();) {
                if (((ApiUserPermission) it.next()).implies(permission)) {
                    return;
                }
            }
        }
        String user = subject == null || subject.getPrincipals().isEmpty() ? "nobody"
                      : subject.getPrincipals().iterator().next().toString();
        throw new SecurityException(SecurityException.E_USER_MISMATCH, "User " + user + " may not call "
                + permission.getName() + "." + permission.getActions() + ".");
    }
}
