package com.ixretia.security.permutil;

import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Principal;
import java.util.Collection;
import java.util.Iterator;

import org.ixretia.security.policy.UpdateablePolicy;

/**
 * Abstract implementation of <code>PermissionProcessor</code> defines the common "strategy"
 * of permission processing. The most important part are methods  <code> cacheActions</code>
 * and  <code> processCache</code>.  Permissions are not directly applied into policy first, but cached.
 */
public abstract class PermissionProcessor {
    protected Collection permissionBuffer = null;

    public void cacheActions(Collection pb) {
        permissionBuffer = pb;
    }

    protected abstract void rawProcess (UpdateablePolicy pol, CodeSource cs, Principal principal, Permission perm) throws AccessControlException;
    public abstract void process (UpdateablePolicy pol, CodeSource cs, Principal principal, Permission perm) throws AccessControlException;


    public void processCache(UpdateablePolicy pol, CodeSource cs) {
        if (permissionBuffer == null) {
            return;
        }
        
        if (permissionBuffer != null) {
                for (Iterator it = permissionBuffer.iterator(); it.hasNext();) {
                    //each entry is {permission, principal}
                    Object[] pair = (Object[])it.next();
                    rawProcess(pol, cs, (Principal)pair[1], (Permission)pair[0]);
                }
        }
    }
}
