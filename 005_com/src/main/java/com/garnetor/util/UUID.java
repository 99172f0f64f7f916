package com.garnetor.util;

/**
 * Static access to a shared {@link UUIDgen}.
 */
public class UUID {

    private static final UUIDgen generator = new UUIDgen();

    private UUID() {
    }

    /**
     * Returns a new random UUID in its 36-character text form.
     */
    public static String uuidgen() {
        return generator.uuidgen();
    }
}
