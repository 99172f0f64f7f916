/*
 * Decides access by asking a Policy for the permissions granted to a Subject and throwing
 * AccessControlException unless they imply the requested permission. The policy comes either from
 * the configuration map or straight from the constructor.
 */
package com.ixretia.security.policy;

import java.security.AccessControlException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Map;

import org.garnetor.security.jaas.Policy;
import javax.security.auth.Subject;

import org.ixretia.security.policy.WASPAccessController;

/**
 * Provides access control based on J2SE policy.
 *
 * @see org.ixretia.security.policy.WASPAccessController
 */
public final class PolicyAccessController extends WASPAccessController {

    private Policy policy;

    public PolicyAccessController(Map configurationParameters) {
        super(configurationParameters);

        // Null when the key is missing; checkPermission then rejects every request.
        this.policy = (Policy)configurationParameters.get("wasp.ac.policy.instance");
    }

    public PolicyAccessController(Policy policy) {
        super(null);
        this.policy = policy;
    }

    public void checkPermission(Subject subject, Permission perm) throws AccessControlException {

        if( policy == null ) {
            throw new AccessControlException("There is no policy!");
        }

        // Passes null as the second argument, so the decision rests on the subject alone.
        PermissionCollection perms = policy.getPermissions(subject, null);

        // Any permission the returned collection does not imply is refused.
        if (!perms.implies(perm)) {
            throw new AccessControlException("Insufficient privileges, " + perm + " permission is required");
        }

    }

}
