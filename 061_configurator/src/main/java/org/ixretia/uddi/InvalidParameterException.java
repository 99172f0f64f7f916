package org.ixretia.uddi;

/**
 * Thrown by a structure's setter or check() when a value breaks the structure's rules. The
 * message is the product's text for the fault; the error code tells its kind.
 */
public class InvalidParameterException extends Exception {

    private InvalidParameterErrorCodes errorCodes;

    /**
     * @param errorCodes the kind of fault
     * @param message the text of the fault
     */
    public InvalidParameterException(InvalidParameterErrorCodes errorCodes, String message) {
        super(message);
        this.errorCodes = errorCodes;
    }

    /**
     * @param message the text of the fault; the kind is E_UNSUPPORTED
     */
    public InvalidParameterException(String message) {
        this(InvalidParameterErrorCodes.E_UNSUPPORTED, message);
    }

    /**
     * @return the kind of fault
     */
    public InvalidParameterErrorCodes getErrorCodes() {
        return errorCodes;
    }
}
