package com.ixretia.security.permutil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

/**
 * Permission factory class helps to reconstruct permission stored as
 * a permission description in persistent storage.
 */
public class PermissionFactory {
    private static final Class [] STR_ARR1 = new Class[] {String.class};
    private static final Class [] STR_ARR2 = new Class[] {String.class, String.class};

    /**
     * Static factory method to create a <code>Permission</code> instance.
     * This method creates a Permission instance of the <code>className</code> class..
     */
    public static Permission createPermission(String className, String permName, String actions)
        throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
        IllegalAccessException, InvocationTargetException {
        Class c = Class.forName(className);
        Permission permission;
        if (permName == null) {
            permission = (Permission) c.newInstance();
        }
        else if (actions == null) {
            Constructor constr = c.getConstructor(STR_ARR1);
            permission = (Permission) constr.newInstance(new Object[] {permName});
        }
        else {
            Constructor constr = c.getConstructor(STR_ARR2);
            permission = (Permission) constr.newInstance(new Object[] {permName, actions});
        }

        return permission;
    }

}
