package com.ixretia.wasp.management.console.web.task.preferences;

import com.ixretia.wasp.management.console.web.webbean.MenuGroup;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;

/**
 * The security section's menu: the persistent store's keys and certificates, and a new role.
 */
public class Security {

    /** Tasks of the menu: id and label. */
    private static final String[][] ITEMS = {
        {"pstore.Keys", "ITM_Key"},
        {"pstore.Certificates", "ITM_Certificates"},
        {"pstore.AddUser", "ITM_UserAdd"},
        {"pstore.EditRole", "ACL_Add_Role"},
    };

    /** Adds the menu to the left group of a console page. */
    public static void initializeLeftMenu(Context context, Group left) {
        MenuGroup menu = new MenuGroup(context);
        menu.setName("securityMenu");
        menu.setCaption("TREE_Security");
        for (int i = 0; i < ITEMS.length; i++) {
            Control c = new Control(context);
            c.setName("security" + i);
            c.setLabel(ITEMS[i][1]);
            c.setTargetTaskId(ITEMS[i][0]);
            c.setTargetDepth(new Integer(0));
            menu.addWebBean(c);
        }
        left.addWebBean(menu);
    }
}
