/*
 * Checks a permission against the calling thread's access control context, or, when a Subject is
 * given, inside Subject.doAs so the subject's principals take part in the check. Failures on the
 * doAs path are reported as AccessControlException.
 */
package org.ixretia.security.policy;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Map;

import javax.security.auth.Subject;

/**
   JAAS implementation of WASP AccessController.<p>
   
   Checks permission using JAAS doAs() method.
 */
public final class JAASAccessController extends WASPAccessController {

    public JAASAccessController(Map initParams) {
        super(initParams);
    }

    /**
     * Static nested class, so it carries only the permission. Its run performs the check inside
     * the context that doAs sets up and returns null on success.
     */
    private static class AccessControlPrivilegedAction implements PrivilegedExceptionAction {

        Permission perm;

        AccessControlPrivilegedAction(Permission perm) {
            this.perm = perm;
        }

        public Object run() throws Exception {
            AccessController.checkPermission(perm);
            return null;
        }
    }

    public void checkPermission(Subject subj, Permission perm) throws AccessControlException {
        if (subj == null) {
            // With no subject, the check uses only the current context, with no principals added.
            AccessController.checkPermission(perm);
            return;
        }

        try {
            Subject.doAs(subj, new AccessControlPrivilegedAction(perm));
        } catch (PrivilegedActionException e) {
            Exception ex = e.getException();
            if (ex != null) {
                if (ex instanceof AccessControlException) {
                    throw (AccessControlException) ex.fillInStackTrace();
                }
                throw new AccessControlException(ex.getMessage(), perm);
            }
            throw new AccessControlException("Unsufficient permissions of the caller. Detail:" + e.getMessage(), perm);
        } catch (SecurityException e) {
            if (e instanceof AccessControlException) {
                throw (AccessControlException) e;
            }
            throw new AccessControlException("Unable to perform Subject.doAs() action.");
        }
    }
}
