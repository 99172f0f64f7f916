package org.ixretia.uddi.security.permission;

import java.security.Permission;

/**
 * The permission to call one operation of a registry API: the name is the API interface, the
 * action the operation. "*" as the operation (or as the name) stands for all of them.
 */
public class ApiUserPermission extends Permission {

    private final String operation;

    public ApiUserPermission(String apiName, String operation) {
        super(apiName);
        this.operation = operation;
    }

    public String getActions() {
        return operation;
    }

    public boolean implies(Permission permission) {
        if (!(permission instanceof ApiUserPermission)) {
            return false;
        }
        ApiUserPermission other = (ApiUserPermission) permission;
        return ("*".equals(getName()) || getName().equals(other.getName()))
               && ("*".equals(operation) || operation.equals(other.operation));
    }

    public boolean equals(Object obj) {
        return obj instanceof ApiUserPermission && getName().equals(((ApiUserPermission) obj).getName())
               && operation.equals(((ApiUserPermission) obj).operation);
    }

    public int hashCode() {
        return getName().hashCode() * 31 + operation.hashCode();
    }
}
