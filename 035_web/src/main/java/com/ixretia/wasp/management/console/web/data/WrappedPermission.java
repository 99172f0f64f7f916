package com.ixretia.wasp.management.console.web.data;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.security.Permission;

/**
 * A permission kept as its class name, name and actions (so it travels with a page's state);
 * toPermission makes the permission again.
 */
public class WrappedPermission implements Serializable {

    protected String type;
    protected String name;
    protected String actions;

    public WrappedPermission() {
    }

    public WrappedPermission(Permission permission) {
        this(permission.getClass().getName(), permission.getName(), permission.getActions());
    }

    public WrappedPermission(String type, String name, String actions) {
        this.type = type;
        this.name = name;
        this.actions = actions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    /**
     * The permission: its class's (name, actions) constructor, else its (name) constructor.
     * @throws IllegalArgumentException the class or its constructor is not there, or refuses
     *         the name or actions
     */
    public Permission toPermission() {
        try {
            Class c = Class.forName(type, true, WrappedPermission.class.getClassLoader());
            if (!Permission.class.isAssignableFrom(c)) {
                throw new IllegalArgumentException(type + " is not a permission");
            }
            try {
                Constructor k = c.getConstructor(new Class[] {String.class, String.class});
                return (Permission) k.newInstance(new Object[] {name, actions});
            } catch (NoSuchMethodException e) {
                Constructor k = c.getConstructor(new Class[] {String.class});
                return (Permission) k.newInstance(new Object[] {name});
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("Invalid permission " + type + ": " + e.getTargetException().getMessage());
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid permission " + type + ": " + e);
        }
    }
}
