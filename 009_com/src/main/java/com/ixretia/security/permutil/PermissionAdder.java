/*
 * Adds a permission for a principal and code source to an updateable policy, applying it
 * immediately through rawProcess.
 */
package com.ixretia.security.permutil;

import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Principal;

import org.ixretia.security.policy.UpdateablePolicy;

/**
 * Implementation of <code>PermissionProcessor</code>
 * adds permission to principal.
 */
public class PermissionAdder extends PermissionProcessor {
    public void rawProcess (UpdateablePolicy pol, CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        pol.addPermission(cs, principal, perm);
    }

    public void process (UpdateablePolicy pol, CodeSource cs, Principal principal, Permission perm) throws AccessControlException {
        // Applies at once and never consults permissionBuffer, even after cacheActions has set
        // one.
        rawProcess(pol, cs, principal, perm);
    }
}
