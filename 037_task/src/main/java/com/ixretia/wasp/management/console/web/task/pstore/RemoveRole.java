/*
 * Removes a role, named by the ROLE_NAME request parameter, through the current server's Policy
 * Management service, then returns one level to the calling task. A failure of the service becomes
 * a WebException that names the role.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.web.WebException;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.PolicyManagement;

/**
 * Removes a role (ROLE_NAME) with its permissions, then returns to the caller.
 */
public class RemoveRole extends SecureDomainConsoleTask {

    public static final String ID = "pstore.RemoveRole";

    public void processPage() throws WebException {
        String roleName = request.getParameter(EditPermission.ROLE_NAME);
        // A missing or empty name is rejected before the service is fetched, so no remove call
        // ever runs without a role.
        if (roleName == null || roleName.length() == 0) {
            throw new WebException("Role name can not be null!");
        }
        PolicyManagement pm = (PolicyManagement) dm.getCurrentServer().getApi(PolicyManagement.class, true);
        try {
            pm.removePermissionFromRole(roleName, null);
        } catch (AdminServiceException e) {
            throw new WebException("Unable to remove role " + roleName, e);
        }
        context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
    }
}
