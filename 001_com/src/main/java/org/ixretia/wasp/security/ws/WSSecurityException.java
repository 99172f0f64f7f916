package org.ixretia.wasp.security.ws;

import org.garnetor.security.util.RuntimeWrappedException;

/**
 * This is the WSSecurity base exception.
 *
 */
public class WSSecurityException extends RuntimeWrappedException {

    /**
     * Never null, except when the (String, Throwable) constructor receives a null code.
     */
    private String faultCode;

    public WSSecurityException(String faultCode) {
        super();
        this.faultCode = faultCode;
        // A null fault code falls back to wsse:InvalidSecurity.
        if (this.faultCode == null) {
            this.faultCode = "wsse:InvalidSecurity";
        }
    }

    public WSSecurityException(String faultCode, String message) {
        super(message);
        this.faultCode = faultCode;
        if (this.faultCode == null) {
            this.faultCode = "wsse:InvalidSecurity";
        }
    }

    public WSSecurityException(Throwable cause) {
        super(cause);
        // Wrapping a bare cause always yields the wsse:InvalidSecurity code.
        this.faultCode = "wsse:InvalidSecurity";
    }

    public WSSecurityException(String faultCode, Throwable cause) {
        // The message is cause.toString(), so a null cause throws NullPointerException. The fault
        // code is stored as given, with no default.
        super(cause.toString(), cause);
        this.faultCode = faultCode;
    }

    public String getFaultCode() {
        return faultCode;
    }

    /**
     * An unsupported token was provided.
     */
    public static final WSSecurityException UNSUPPORTED_SECURITY_TOKEN = new WSSecurityException(
        "wsse:UnsupportedSecurityToken", "An unsupported token was provided");

    /**
     * An error was discovered processing the <wsse:Security> header.
     */
    public static final WSSecurityException INVALID_SECURITY = new WSSecurityException(
            "wsse:InvalidSecurity", "An error was discovered processing the <wsse:Security> header.");

    /**
     * The login credentials could not be verified,
     * or the user does not have the proper authorization
     */
    public static final WSSecurityException FAILED_AUTHENTICATION = new WSSecurityException(
            "wsse:FailedAuthentication", "The security token could not be authenticated or authorized");

    /**
     * The signature or decryption was invalid.
     */
    public static final WSSecurityException FAILED_CHECK = new WSSecurityException(
            "wsse:FailedCheck", "The signature or decryption was invalid");

    /**
     * An invalid security token (typically received from the client)
     */
    public static final WSSecurityException INVALID_SECURITY_TOKEN = new WSSecurityException(
            "wsse:InvalidSecurityToken", "An invalid security token was provided");

    /**
     * Referenced security token could not be retrieved
     */
    public static final WSSecurityException SECURITY_TOKEN_UNAVAILABLE = new WSSecurityException(
            "wsse:SecurityTokenUnavailable", "Referenced security token could not be retrieved");

    /**
     * An unsupported security algorithm was used.
     */
    public static final WSSecurityException UNSUPPORTED_ALGORITHM = new WSSecurityException(
            "wsse:UnsupportedAlgorithm", "An unsupported signature or encryption algorithm was used");

}
