package org.ixretia.uddi.client.v2.struct;

import java.io.Serializable;

import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;

/**
 * The kind of URL of a UDDI v2 access point.
 */
public final class URLType implements Serializable {

    public static final URLType mailto = new URLType("mailto");
    public static final URLType http = new URLType("http");
    public static final URLType https = new URLType("https");
    public static final URLType ftp = new URLType("ftp");
    public static final URLType fax = new URLType("fax");
    public static final URLType phone = new URLType("phone");
    public static final URLType other = new URLType("other");

    private static final URLType[] VALUES = {mailto, http, https, ftp, fax, phone, other};

    private final String value;

    private URLType(String value) {
        this.value = value;
    }

    /**
     * @return the value as written in XML
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value one of mailto, http, https, ftp, fax, phone, other
     * @return the URL type of that value
     * @throws InvalidParameterException for any other value
     */
    public static URLType fromValue(String value) throws InvalidParameterException {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].value.equals(value)) {
                return VALUES[i];
            }
        }
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"URLType", value}));
    }

    public boolean equals(Object other) {
        return other instanceof URLType && value.equals(((URLType) other).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
