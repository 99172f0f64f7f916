/*
 * Shows which users of the persistent store hold one permission and lets the console grant it or
 * revoke it. The permission is rebuilt by reflection from its class, name and actions, which are
 * kept in the local session so later posts can omit them. A grant or revoke action runs first;
 * only then is each user's permission set asked whether it implies the permission, so the two
 * lists already show the change. Any failure on the way replaces the page with an error bean.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import java.lang.reflect.Constructor;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;

import org.garnetor.security.WASPPrincipal;
import org.ixretia.wasp.admin.PolicyManagement;
import org.ixretia.wasp.admin.security.PStoreService;

/**
 * The users who hold one permission on an object (a package, service instance, endpoint or an
 * operation of one), as ACLPermissions chose it: PERMISSION_TYPE (the permission's class),
 * ACLPermissions.OBJECT_ID (its name) and ACTION (its actions, none for all). The users of the
 * server's persistent store are split into those whose permissions (Policy Management service)
 * imply it and the others; a user is granted it or has it taken away.
 */
public class UsersACLTask extends SecureDomainConsoleTask {

    private static Category cat = Category.getCategory(UsersACLTask.class.getName());

    /** Task ID. */
    public static final String ID = "applications.UsersACLTask";

    private static final String ACTION_GRANT = "ACTION_ACL_GRANT";
    private static final String ACTION_REVOKE = "ACTION_ACL_REVOKE";
    private static final String USER_ID = "userID";

    /** The users of the page: those holding the permission and the others. */
    public static class UsersData {
        private final String[] granted;
        private final String[] others;

        public UsersData(String[] granted, String[] others) {
            this.granted = granted;
            this.others = others;
        }

        public String[] getGranted() {
            return granted;
        }

        public String[] getOthers() {
            return others;
        }
    }

    /** The request's value of name, else the one kept in the local session; kept for later posts. */
    private String parameter(String name) {
        // The value is stored back every time, so a post that carries only action and userID still
        // finds the type, name and actions; if neither source has one, null is stored.
        Object value = request.getParameterAsObject(name);
        if (value == null) {
            value = localSession.getValue(name);
        }
        localSession.putValue(name, value);
        return value == null ? null : value.toString();
    }

    /** The permission of the given class, name and actions (null: all). */
    static Permission permission(String type, String name, String actions) throws Exception {
        // With actions, the class must have a (String, String) constructor, taking name then
        // actions; without them, a (String) constructor. An unknown class or missing constructor
        // throws, and processPage shows this as an error.
        Class c = Class.forName(type);
        if (actions != null) {
            Constructor constr = c.getConstructor(new Class[] {String.class, String.class});
            return (Permission) constr.newInstance(new Object[] {name, actions});
        }
        Constructor constr = c.getConstructor(new Class[] {String.class});
        return (Permission) constr.newInstance(new Object[] {name});
    }

    public void processPage() throws WebException {
        Group main = container.getMainGroup();
        String type = parameter("PERMISSION_TYPE");
        String objectId = parameter(ACLPermissions.OBJECT_ID);
        String actions = parameter("ACTION");
        UsersData data;
        try {
            Permission permission = permission(type, objectId, actions);
            PolicyManagement policy = (PolicyManagement) dm.getCurrentServer().getApi(PolicyManagement.class);
            PStoreService pstore = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class);
            String action = request.getParameter("action");
            String user = request.getParameter(USER_ID);
            // A grant or revoke needs both a known action and a userID; any other post only lists
            // the users.
            if (ACTION_GRANT.equals(action) && user != null) {
                policy.addPermission(null, new WASPPrincipal(user), permission);
            } else if (ACTION_REVOKE.equals(action) && user != null) {
                policy.removePermission(null, new WASPPrincipal(user), permission);
            }
            String[] users = pstore.getUserIds();
            List granted = new ArrayList();
            List others = new ArrayList();
            // A null user array leaves both lists empty.
            for (int i = 0; users != null && i < users.length; i++) {
                // Because implies is used, a user also counts as granted when a broader permission
                // of his covers this one.
                if (policy.getPrincipalPermissions(null, new WASPPrincipal(users[i])).implies(permission)) {
                    granted.add(users[i]);
                } else {
                    others.add(users[i]);
                }
            }
            data = new UsersData((String[]) granted.toArray(new String[0]), (String[]) others.toArray(new String[0]));
        } catch (Exception e) {
            cat.error("Unable to read the ACL", e);
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            main.addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        WebBeanValue value = new WebBeanValue(context);
        value.setName("permissionType");
        value.setCaption("Permission");
        value.setValue(type);
        main.addWebBean(value);
        value = new WebBeanValue(context);
        value.setName("objectId");
        value.setCaption("Object ID");
        value.setValue(objectId);
        main.addWebBean(value);
        value = new WebBeanValue(context);
        value.setName("actions");
        value.setCaption("Actions");
        // No actions means the permission was built with its name alone, shown as "*".
        value.setValue(actions == null ? "*" : actions);
        main.addWebBean(value);

        // Each row gives: bean name, data property, caption, control name, control label and
        // action. The properties "granted" and "others" match the getters of the UsersData that
        // the form is initialized with, so granted users get Revoke and the others get Grant.
        String[][] lists = {{"grantedUsers", "granted", "Users with the permission", "revoke", "Revoke", ACTION_REVOKE},
            {"otherUsers", "others", "Other users", "grant", "Grant", ACTION_GRANT}};
        for (int i = 0; i < lists.length; i++) {
            SortedGroupList list = new SortedGroupList(context);
            list.setName(lists[i][0]);
            list.setPropertyName(lists[i][1]);
            list.setCaption(lists[i][2]);
            list.setMultipage(false);
            list.setDefaultSortingField(".");
            main.addWebBean(list);
            WebBeanValue userName = new WebBeanValue(context);
            userName.setName(USER_ID);
            userName.setCaption("ITM_UserID");
            userName.setPropertyName(".");
            list.addPaternWebBean(userName);
            Control control = new Control(context);
            control.setName(lists[i][3]);
            control.setLabel(lists[i][4]);
            control.setActionName(lists[i][5]);
            // The row's own user id is posted as userID, which the next request reads together
            // with the action at the top of this method.
            control.addPropertyParameter(USER_ID, ".");
            list.addPaternWebBean(control);
        }

        Control back = new Control(context);
        back.setLabel("GL_Back");
        // Back goes one level up the session stack, to the page that opened this one.
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        main.addWebBean(back);
        form.initialize(context, data);
    }
}
