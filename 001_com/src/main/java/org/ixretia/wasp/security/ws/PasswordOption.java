package org.ixretia.wasp.security.ws;

/**
 * How a UsernameToken carries its password: as text, or as a digest of nonce, creation time and
 * password.
 */
public final class PasswordOption {

    public static final PasswordOption TEXT = new PasswordOption("PasswordText");

    public static final PasswordOption DIGEST = new PasswordOption("PasswordDigest");

    private String name;

    private PasswordOption(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
