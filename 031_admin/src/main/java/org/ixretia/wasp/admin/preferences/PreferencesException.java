/*
 * Signals a refused preference value as an admin-service exception, with a message and,
 * optionally, the underlying cause.
 */
package org.ixretia.wasp.admin.preferences;

import org.ixretia.wasp.admin.AdminServiceException;

/**
 * A preference value was refused.
 */
public class PreferencesException extends AdminServiceException {

    public PreferencesException(String message) {
        super(message);
    }

    public PreferencesException(String message, Throwable cause) {
        super(message, cause);
    }
}
