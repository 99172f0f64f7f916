package com.garnetor.wasp.tools.deployment.packagemaker;

/**
 * The content of a package cannot be prepared (a class, WSDL or descriptor entry is wrong).
 */
public class PackageContentException extends Exception {

    public PackageContentException(String message) {
        super(message);
    }

    public PackageContentException(String message, Throwable cause) {
        super(message, cause);
    }
}
