/*
 * Adds, edits or removes one permission granted to a role or a user through PolicyManagement.
 * processPage takes the role name, user name and permission from the request, falling back to
 * values kept in the local session, so follow-up posts without them still refer to the same
 * target. When a permission is present it becomes the editable PermissionData and an old copy that
 * save and remove act on; without one the page is in add mode. The form binds its inputs to that
 * data, then parse, type validation and the save or remove action run in that order. Any exception
 * there shows an error and re-displays the form with the entered values.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.data.PermissionData;
import com.ixretia.wasp.management.console.web.data.WrappedPermission;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.task.preferences.Security;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBeanValue;

import java.security.Permission;

import org.garnetor.security.WASPPrincipal;
import org.ixretia.wasp.admin.PolicyManagement;

public class EditPermission extends SecureDomainConsoleTask {

    // -------------------------------------------------- Variables and Constants
    
    protected static Category cat = Category.getCategory(EditPermission.class.getName());

    public static final String ACTION_SAVE = "ACTION_SAVE";

    public static final String ACTION_REMOVE = "ACTION_REMOVE";

    public static final String ROLE_NAME = "ROLE_NAME";

    public static final String USER_NAME = "USER_NAME";

    public static final String PERMISSION_OBJECT = "PERMISSION_OBJECT";

    public static final String OLD_WRAPPED_PERMISSION = "OLD_WRAPPED_PERMISSION";

    public static String ID = "pstore.EditPermission";

    /**
     * The same array is both labels and values of the type selector; index 0, "custom permission",
     * is not a class name but means the type is taken from the newType input.
     */
    public static final String permissionTypes[] = {"custom permission", "java.security.AllPermission",
            "org.ixretia.security.perm.ACLPermission",
            "org.ixretia.security.perm.AllWSManagePermission",
            "org.ixretia.security.perm.DelegatePackagePermission",
            "org.ixretia.security.perm.DelegatePermission",
            "org.ixretia.security.perm.DelegateServiceEndpointPermission",
            "org.ixretia.security.perm.DelegateServiceInstancePermission",
            "org.ixretia.security.perm.PStorePermission",
            "org.ixretia.security.perm.WASPDeployPermission",
            "org.ixretia.security.perm.WASPGetPermission",
            "org.ixretia.security.perm.WASPPermissions",
            "org.ixretia.security.perm.WASPRole",
            "org.ixretia.security.perm.WASPUndeployPermission",
            "org.ixretia.security.perm.WSBManagePermission",
            "org.ixretia.security.perm.WSConfigPermission",
            "org.ixretia.security.perm.WSInvokePermission",
            "org.ixretia.security.perm.WSManageACLPermission",
            "org.ixretia.security.perm.WSManagePermission",
            "org.ixretia.security.perm.WSMonitoringPermission",
            "org.ixretia.security.perm.WSSecurityMechsPermission",
            "org.ixretia.security.perm.WSStatePermission"};


    // ---------------------------------------------------------------- Methods

    /**
     * Process page.
     *
     * @throws WebException web exception
     */
    public void processPage() throws WebException {
        Security.initializeLeftMenu(context, container.getLeftGroup());

        // The second getApi argument is passed as true here and in EditRole, unlike the
        // single-argument lookup in Certificates.
        PolicyManagement policyManagement = (PolicyManagement) dm.getCurrentServer().getApi(PolicyManagement.class, true);

        String action = request.getParameter("action");
        String roleName = request.getParameter(ROLE_NAME);
        if (roleName == null) {
            roleName = (String) localSession.getValue(ROLE_NAME);
        } else {
            localSession.putValue(ROLE_NAME, roleName);
        }
        String userName = request.getParameter(USER_NAME);
        if (userName == null) {
            userName = (String) localSession.getValue(USER_NAME);
        } else {
            localSession.putValue(USER_NAME, userName);
        }

        // A permission posted with the request is kept under PERMISSION_OBJECT + "_REQ" so later
        // posts that carry none still rebuild the same old and edited values.
        Permission permission = (Permission) request.getParameterAsObject(PERMISSION_OBJECT);
        if (permission != null) {
            localSession.putValue(PERMISSION_OBJECT + "_REQ", permission);
        } else {
            permission = (Permission) localSession.getValue(PERMISSION_OBJECT + "_REQ");
        }

        WrappedPermission tempWrappedPermission = null;

        if (permission != null) {
            tempWrappedPermission = new WrappedPermission(permission);
        }

        PermissionData wrappedPermission = null;
        if (tempWrappedPermission != null) {
            wrappedPermission = new PermissionData(tempWrappedPermission);
        }

        WrappedPermission oldWrappedPermission = null;
        try {
            if (wrappedPermission != null) {
                // The old copy is built from type, name and actions before the form can change
                // wrappedPermission, so it still describes the permission as it was granted; a
                // failure only logs and leaves add mode.
                oldWrappedPermission = new WrappedPermission(wrappedPermission.getType(), wrappedPermission.getName(), wrappedPermission.getActions());
            }
        } catch (Exception e) {
            cat.error(e.getMessage(), e);
        }

        // The old copy is written every request, so it becomes null whenever no permission came
        // from the request or the "_REQ" session value.
        localSession.putValue(OLD_WRAPPED_PERMISSION, oldWrappedPermission);
        oldWrappedPermission = (WrappedPermission) localSession.getValue(OLD_WRAPPED_PERMISSION);

        if (wrappedPermission == null) {
            // Without a new permission the last edited PermissionData from the session is reused;
            // if there is none, an empty PermissionData is used, which puts the page in add mode.
            wrappedPermission = (PermissionData) localSession.getValue(PERMISSION_OBJECT);
        } else {
            localSession.putValue(PERMISSION_OBJECT, wrappedPermission);
        }

        if (wrappedPermission == null) {
            wrappedPermission = new PermissionData();
        }

        Group main = container.getMainGroup();

        // Only the description group differs between edit and add; the remove control below is
        // likewise added only when an old permission exists.
        if (oldWrappedPermission != null) {
            // modification of permission
            Group editDescGroup = new Group(context);
            editDescGroup.setName("editDescGroup");
            main.addWebBean(editDescGroup);
        } else {
            // adding of permission
            Group addDescGroup = new Group(context);
            addDescGroup.setName("addDescGroup");
            main.addWebBean(addDescGroup);
        }

        // Role and user are shown only when known; either or both may be set, and save and remove
        // act on each one that is not null.
        if (roleName != null) {
            WebBeanValue roleNameBean = new WebBeanValue(context);
            roleNameBean.setName("roleName");
            roleNameBean.setCaption("ACL_Role");
            roleNameBean.setValue(roleName);
            main.addWebBean(roleNameBean);
        }

        if (userName != null) {
            WebBeanValue userNameVal = new WebBeanValue(context);
            userNameVal.setName("userName");
            userNameVal.setCaption("ACL_User");
            userNameVal.setValue(userName);
            main.addWebBean(userNameVal);
        }

        Group editPermissionGroup = new Group(context);
        editPermissionGroup.setName("editPermissionGroup");
        editPermissionGroup.setCaption("ACL_Edit_Permission_Group");
        main.addWebBean(editPermissionGroup);

        SelectOne permissionList = new SelectOne(context);
        permissionList.setName("permissionList");
        permissionList.setLabels(permissionTypes);
        permissionList.setValues(permissionTypes);
        permissionList.setPropertyName("type");
        permissionList.setCaption("ACL_PermissionType");
        editPermissionGroup.addWebBean(permissionList);

        // The loop leaves i at the matching index, or at permissionTypes.length when the type is
        // not listed.
        int i = 0;
        for (; i < permissionTypes.length; i++) {
            String permissionType = permissionTypes[i];
            if (permissionType.equals(wrappedPermission.getType())) {
                break;
            }
        }

        // An unlisted type, for example a class outside the list, is moved into newType and the
        // selector is set to "custom permission", which is the combination the save validation
        // accepts.
        if (i >= permissionTypes.length) {
            // permission type is custom
            wrappedPermission.newType = wrappedPermission.getType();
            permissionList.setDefaultValue(permissionTypes[0]);
        }

        Input permissionInput = new Input(context);
        permissionInput.setName("permisiionInput");
        permissionInput.setCaption("ACL_CustomPermissionType");
        // Property names "type", "newType", "name" and "actions" bind these inputs to the
        // PermissionData passed to form.initialize.
        permissionInput.setPropertyName("newType");
        editPermissionGroup.addWebBean(permissionInput);

        Input objectIdInput = new Input(context);
        objectIdInput.setName("objectIdInput");
        objectIdInput.setCaption("ACL_ObjectID");
        objectIdInput.setPropertyName("name");
        editPermissionGroup.addWebBean(objectIdInput);

        Input actions = new Input(context);
        actions.setName("actionsInput");
        actions.setPropertyName("actions");
        actions.setCaption("ACL_Actions");
        editPermissionGroup.addWebBean(actions);

        Control control = new Control(context);
        control.setLabel("GL_Back");
        // Back goes one level up the session stack, to the page that opened this task.
        control.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        control.setName("back");
        main.addWebBean(control);

        Control savePermission = new Control(context);
        savePermission.setName("savePermission");
        savePermission.setLabel("GL_Save");
        savePermission.setActionName(ACTION_SAVE);
        main.addWebBean(savePermission);

        if (oldWrappedPermission != null) {
            Control removePermission = new Control(context);
            removePermission.setName("removePermission");
            removePermission.setLabel("ACL_Remove_Permission");
            removePermission.setActionName(ACTION_REMOVE);
            main.addWebBean(removePermission);
        }

        // The form is initialized before parse so the parsed values land in wrappedPermission
        // before validation and save read it.
        form.initialize(context, wrappedPermission);

        try {
            form.parse(context);

            if (ACTION_SAVE.equals(action) || ACTION_REMOVE.equals(action)) {
                // Selecting "custom permission" without a custom type is rejected, and so is
                // giving a custom type while a listed type is selected; exactly one source for the
                // type must be set.
                if (wrappedPermission.newType == null && permissionTypes[0].equals(wrappedPermission.getType())) {
                    ErrorBean errorBean = new ErrorBean(context);
                    errorBean.setErrorMessage("Permission type can't be null.");
                    errorBean.setDisableBackButton(true);
                    container.getMainGroup().addWebBean(errorBean);
                    form.initialize(context, wrappedPermission);
                    return;
                }

                if (wrappedPermission.newType != null && !permissionTypes[0].equals(wrappedPermission.getType())) {
                    ErrorBean errorBean = new ErrorBean(context);
                    errorBean.setErrorMessage("Set only one permission type.");
                    errorBean.setDisableBackButton(true);
                    container.getMainGroup().addWebBean(errorBean);
                    form.initialize(context, wrappedPermission);
                    return;
                }
                // With "custom permission" selected, the custom text becomes the actual type, so
                // toPermission builds the custom class.
                if (wrappedPermission.newType != null && permissionTypes[0].equals(wrappedPermission.getType())) {
                    wrappedPermission.setType(wrappedPermission.newType);
                }
            }

            if (ACTION_SAVE.equals(action)) {
                wrappedPermission.toPermission(); // test parameters
                if (roleName != null) {
                    // The new permission is added first and the old one removed only when the add
                    // returns true, so a failed add leaves the old grant in place.
                    if (policyManagement.addPermissionToRole(roleName, wrappedPermission.toPermission())) {
                        if (oldWrappedPermission != null) {
                            policyManagement.removePermissionFromRole(roleName, oldWrappedPermission.toPermission());
                        }
                    }
                }
                if (userName != null) {
                    // User grants go through addPermission with a WASPPrincipal for the user name
                    // and null as the first argument, in parallel to the role branch.
                    if (policyManagement.addPermission(null, new WASPPrincipal(userName), wrappedPermission.toPermission())) {
                        if (oldWrappedPermission != null) {
                            policyManagement.removePermission(null, new WASPPrincipal(userName), oldWrappedPermission.toPermission());
                        }
                    }
                }
                // Save returns to the caller only after every add and remove call has finished
                // without an exception; an exception goes to the catch below instead.
                context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
            }

            if (ACTION_REMOVE.equals(action)) {
                // Remove acts only when an old permission exists; in add mode nothing is removed
                // but the task still returns.
                if (roleName != null && oldWrappedPermission != null) {
                    policyManagement.removePermissionFromRole(roleName, oldWrappedPermission.toPermission());
                }
                if (userName != null && oldWrappedPermission != null) {
                    policyManagement.removePermission(null, new WASPPrincipal(userName), oldWrappedPermission.toPermission());
                }
                context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
            }

        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            errorBean.setDisableBackButton(true);
            container.getMainGroup().addWebBean(errorBean);
            // Re-initializing with wrappedPermission keeps the user's entered values, and the back
            // button on the error is disabled.
            form.initialize(context, wrappedPermission);
            return;
        }
    }



}
