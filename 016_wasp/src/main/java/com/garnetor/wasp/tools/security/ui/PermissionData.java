package com.garnetor.wasp.tools.security.ui;

/**
 * A permission type the policy editor offers: display name, permission class and which
 * public constructors it has (none, name, name and actions).
 */
public class PermissionData {

    public String name;

    public String clazz;

    public boolean paramNone;

    public boolean paramOne;

    public boolean paramTwo;

    public String toString() {
        return name;
    }
}
