package org.garnetor.security;

/**
 * The result of an authentication by a {@link PrincipalAuthenticator}.
 */
public class AuthResult {

    /** 0 when the authentication succeeded, another value when it failed. */
    public int resultCode;

    /** The credentials of the authenticated principal when the authentication succeeded. */
    public Credentials creds;

    /** Why the authentication failed, or null. */
    public Throwable errorReason;
}
