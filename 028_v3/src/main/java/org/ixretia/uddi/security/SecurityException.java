package org.ixretia.uddi.security;

/**
 * A security check of the registry failed: the caller is unknown or lacks a permission. The
 * error number is the UDDI error it is reported as.
 */
public class SecurityException extends Exception {

    /** E_userMismatch: the caller may not do this. */
    public static final int E_USER_MISMATCH = 10140;

    /** E_authTokenRequired: the caller is not known. */
    public static final int E_AUTH_TOKEN_REQUIRED = 10120;

    private final int errno;

    public SecurityException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }
}
