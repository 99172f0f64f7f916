/*
 * Shows a form with one role-name input, a back control and a save control, and on
 * ACTION_SAVE_ROLE registers the entered name as a role by calling addPermissionToRole with a null
 * permission before returning to the calling task. An empty or missing name throws a WebException
 * instead of returning.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.task.preferences.Security;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;

import org.ixretia.wasp.admin.PolicyManagement;

/**
 * Use this task to edit roles.
 */
public class EditRole extends SecureDomainConsoleTask {

// -------------------------------------------------- Variables and Constants

    protected static Category cat = Category.getCategory(RemoveRole.class.getName());

    public static String ID = "pstore.EditRole";

    /**
     * Only ACTION_SAVE_ROLE is handled by processPage; the other action names are not checked
     * here.
     */
    public static final String ACTION_SAVE_ROLE = "ACTION_SAVE_ROLE";

    public static final String ACTION_ADD_ROLE = "ACTION_ADD_ROLE";

    public static final String ACTION_ADD_PERMISSION_ROLE = "ACTION_PERMISSION_ROLE";

    
// ------------------------------------------------------------- Methods

    /**
     * Main method to work during request processing.
     *
     * @throws WebException web exception
     */
    public void processPage() throws WebException {
        Security.initializeLeftMenu(context, container.getLeftGroup());

        String action = request.getParameter("action");

        Group main = container.getMainGroup();

        Group addRoleGroup = new Group(context);
        addRoleGroup.setName("addRoleGroup");
        addRoleGroup.setCaption("ACL_Add_Role");
        main.addWebBean(addRoleGroup);

        Input roleNameInput = new Input(context);
        roleNameInput.setName("inputRoleName");
        roleNameInput.setCaption("ACL_Role_Name");
        addRoleGroup.addWebBean(roleNameInput);

        Control control = new Control(context);
        control.setName("back");
        control.setLabel("GL_Back");
        // Back goes one level up the session stack, to the page that opened this task.
        control.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        addRoleGroup.addWebBean(control);
        
        Control addRoleControl = new Control(context);
        addRoleControl.setName("addRoleControl");
        addRoleControl.setLabel("ACL_Add_Role");
        addRoleControl.setActionName(ACTION_SAVE_ROLE);
        // The browser requires the role name input before posting the save action; the server
        // check below still rejects an empty name.
        addRoleControl.addJavaScriptChecker(roleNameInput, "required");
        addRoleGroup.addWebBean(addRoleControl);

        // The form is initialized with no data object, so the input starts empty and its value is
        // read straight from the request.
        form.initialize(context, null);

        if (ACTION_SAVE_ROLE.equals(action)) {
            // The input's generated id is the request parameter name under which its value is
            // posted.
            String newRoleName = request.getParameter(roleNameInput.getId());
            if (newRoleName != null && newRoleName.length() > 0) {
                PolicyManagement pm = (PolicyManagement) dm.getCurrentServer().getApi(PolicyManagement.class, true);
                // The role is registered by adding it with a null permission, so it is created
                // without any granted permission.
                pm.addPermissionToRole(newRoleName, null);
                context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);                
            } else {
                throw new WebException("Role name can not be null!");
            }
        }

    }

}
