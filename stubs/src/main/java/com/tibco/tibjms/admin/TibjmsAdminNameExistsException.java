/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.TibjmsAdminNameExistsException).
 */
package com.tibco.tibjms.admin;

/**
 * An object of that name exists already.
 */
public class TibjmsAdminNameExistsException extends TibjmsAdminException {
    public TibjmsAdminNameExistsException(String message) {
        super(message);
    }
}
