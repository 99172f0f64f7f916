package com.garnetor.security.pstore;

import java.io.UnsupportedEncodingException;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Creates Serializer for user passwords.
 */
public class PasswordPropertySerializer implements PropertySerializer {
    /**
     * Created lazily by getInstance. The class holds no state, so one instance can serve every
     * caller.
     */
    private static PropertySerializer singleton;

    /**
     * Gets default singleton instance.
     */
    public static PropertySerializer getInstance() {
        if (singleton == null) {
            singleton = new PasswordPropertySerializer();
        }

        return singleton;
    }

    /**
     * Encode password as UTF-8 encoded array of bytes.
     *
     * @param property its a String password.
     * @throws RuntimeWrappedException if UTF-8 is not supported by underlaying Java Virtual Machine.
     */
    public byte[] encode(Object property) {
        try {
            // A null password encodes to null, not to an empty array.
            if (property == null) {
                return null;
            }

            // A property that is not a String throws ClassCastException, which the catch below
            // does not wrap.
            return ((String) property).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException("UTF-8 encoding exception", e);
        }
    }


    /**
     * Decode password as UTF-8 encoded String.
     *
     * @param encoded is a UTF-8 encoded string byte array.
     * @throws RuntimeWrappedException if UTF-8 is not supported by underlaying Java Virtual Machine.
     */
    public Object decode(byte[] encoded) {
        // Null bytes decode to an empty string, so a null password comes back as "" after encode
        // and decode.
        if (encoded == null) {
            return "";
        }

        try {
            return new String(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException("UTF-8 encoding exception", e);
        }
    }

    /**
     * Gets Serializer description.
     */
    public String getPropertyDescription() {
        return "User password";
    }

    /**
     * Gets Class which will be accepted for inserting into UserStore.
     */
    public Class getAcceptingClass() {
        return String.class;
    }

    /**
     * Gets Serializer type.
     */
    public String getType() {
        return "application/password";
    }
}
