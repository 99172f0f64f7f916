/*
 * Removes a permission from the given principal and from every other principal the policy lists
 * for that permission. When cacheActions has set a buffer, process only queues {permission,
 * principal} pairs and leaves the policy unchanged until processCache runs.
 */
package com.ixretia.security.permutil;

import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Principal;

import org.ixretia.security.policy.PrincipalEntries;
import org.ixretia.security.policy.UpdateablePolicy;

/**
 * Implementation of <code>PermissionProcessor</code>
 * removes permission recursivelly from each alias and also from principal.
 */
public class RecursivePermissionRemover extends PermissionProcessor {



    public void rawProcess (UpdateablePolicy pol, CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
         pol.removePermission(cs, principal, perm);
    }

    public void process (UpdateablePolicy pol, CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        PrincipalEntries pe = pol.getPrincipalEntries(perm);
        Principal otherPrinc;
        while (pe.hasNext()) {
            otherPrinc = (Principal)pe.next();
            // With a buffer set, removal is deferred, and pairs keep the permission-first order
            // that processCache reads.
            if (permissionBuffer == null) {
                rawProcess(pol, cs, otherPrinc, perm);
            } else {
                permissionBuffer.add(new Object[] {perm, otherPrinc});
            }
        }

        if (permissionBuffer == null) {
            rawProcess(pol, cs, principal, perm);
        } else {
            permissionBuffer.add(new Object[] {perm, principal});
        }
    }
}
