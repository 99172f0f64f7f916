package org.ixretia.uddi.client;

/**
 * The UDDI version the client works for, from the system property org.ixretia.uddi.version. The
 * version decides how values that break the older specifications are handled: with 1 (or -1,
 * strict) an over-long key is refused, with 2 or 3 it is cut to its length.
 */
public final class UDDIVersion {

    public static final String PROPERTY = "org.ixretia.uddi.version";

    public static final int DEFAULT_VERSION = 3;

    private UDDIVersion() {
    }

    /**
     * @return the version set by the system property, or DEFAULT_VERSION
     */
    public static int getCurrentVersion() {
        String value = System.getProperty(PROPERTY);
        if (value == null) {
            return DEFAULT_VERSION;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VERSION;
        }
    }
}
