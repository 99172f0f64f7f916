/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.TibjmsAdminException).
 */
package com.tibco.tibjms.admin;

/**
 * A failed admin operation.
 */
public class TibjmsAdminException extends Exception {
    public TibjmsAdminException(String message) {
        super(message);
    }
}
