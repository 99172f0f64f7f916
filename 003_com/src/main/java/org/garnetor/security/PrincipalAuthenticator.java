package org.garnetor.security;

/**
 * Authenticates a principal by name and authentication data (a password, for example).
 */
public interface PrincipalAuthenticator {

    /**
     * Authenticates the principal.
     *
     * @param securityName the name identifying the principal
     * @param authData the authentication data
     * @return the result; its credentials are set on success
     */
    public AuthResult authenticate(String securityName, byte[] authData);

    /**
     * Continues a multi-step authentication with the peer's response.
     *
     * @param responseData the data the peer answered
     * @param credIn the credentials of the previous step
     * @return the result of this step
     */
    public AuthResult continueAuthentication(byte[] responseData, Credentials credIn);
}
