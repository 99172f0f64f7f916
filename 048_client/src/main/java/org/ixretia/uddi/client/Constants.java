package org.ixretia.uddi.client;

/**
 * Limits of the registry values, each as {minimum length, maximum length}, and the side the code
 * runs on.
 */
public final class Constants {

    private Constants() {
    }

    /** A UUID: 8-4-4-4-12 hexadecimal digits. */
    public static final int[] L_UUID = {36, 36};

    /** A UDDI v2 business, service or binding key (a UUID). */
    public static final int[] L_BASE_KEY = {1, 36};

    /** A UDDI v2 tModel key: uuid: and a UUID. */
    public static final int[] L_TMODEL_KEY = {1, 41};

    /** A description. */
    public static final int[] L_DESCRIPTION = {0, 255};

    /**
     * 1 where the code runs inside the registry server (keys are then kept in lower case), 0 in
     * a client.
     */
    public static final int SERVER_FLAG = 0;
}
