package com.ixretia.wasp.management.console.web.data;

/**
 * The permission the permission screen edits: the chosen type (or a custom type in newType),
 * the name and the actions.
 */
public class PermissionData extends WrappedPermission {

    /** A custom permission class typed in by the user. */
    public String newType;

    public PermissionData() {
    }

    public PermissionData(WrappedPermission permission) {
        super(permission.getType(), permission.getName(), permission.getActions());
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }
}
