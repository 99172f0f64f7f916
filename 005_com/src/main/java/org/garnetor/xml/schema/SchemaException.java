/*
 * Schema error that extends the wrapped-exception base and carries a flag saying whether a user
 * error was reported.
 */
package org.garnetor.xml.schema;

import org.garnetor.util.UserErrorNotificationStatus;
import org.garnetor.util.WrappedException;

/**
 * XML Schema exception class
 */
public class SchemaException extends WrappedException
    implements UserErrorNotificationStatus {
    boolean userErrorReported = false;

    public SchemaException() {
    };
    
    public SchemaException(String message) {
        super(message);
    }
    
    public SchemaException(String message, Throwable reason) {
        super(message, reason);
        // Taking over the cause's flag keeps that state when the cause is wrapped; any other cause
        // leaves the flag false.
        if (reason instanceof UserErrorNotificationStatus) {
            userErrorReported = 
                ((UserErrorNotificationStatus)reason).getUserErrorReported();
        }
    }
    
    public SchemaException(Throwable reason) {
        super(reason);
        if (reason instanceof UserErrorNotificationStatus) {
            userErrorReported = 
                ((UserErrorNotificationStatus)reason).getUserErrorReported();
        }
    }
    
    /**
     * Lets a handler set the flag after construction.
     */
    public void setUserErrorReported(boolean userErrorReported) {
        this.userErrorReported = userErrorReported;
    }
    
    public boolean getUserErrorReported() {
        return userErrorReported;
    }
}
