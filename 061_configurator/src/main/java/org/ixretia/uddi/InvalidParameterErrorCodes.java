package org.ixretia.uddi;

import java.io.Serializable;

/**
 * Kinds of invalid parameter found by the structures' setters and check() methods. The instances
 * are compared with equals; each carries the number and the name it is reported with.
 */
public final class InvalidParameterErrorCodes implements Serializable {

    /**
     * A required element or attribute is not set.
     */
    public static final InvalidParameterErrorCodes E_MISSING_REQUIRED_ELEMENT =
            new InvalidParameterErrorCodes(1, "E_missingRequiredElement");

    /**
     * A value is longer than its schema allows.
     */
    public static final InvalidParameterErrorCodes E_NAME_TOO_LONG =
            new InvalidParameterErrorCodes(2, "E_nameTooLong");

    /**
     * A value is shorter than its schema allows.
     */
    public static final InvalidParameterErrorCodes E_NAME_TOO_SHORT =
            new InvalidParameterErrorCodes(3, "E_nameTooShort");

    /**
     * A value or a combination of values the structure does not support.
     */
    public static final InvalidParameterErrorCodes E_UNSUPPORTED =
            new InvalidParameterErrorCodes(4, "E_unsupported");

    private final int code;
    private final String name;

    private InvalidParameterErrorCodes(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * @return the number of this kind
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the name of this kind, such as E_nameTooLong
     */
    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof InvalidParameterErrorCodes
               && ((InvalidParameterErrorCodes) other).code == code;
    }

    public int hashCode() {
        return code;
    }

    public String toString() {
        return name;
    }
}
