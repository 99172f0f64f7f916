package org.ixretia.uddi.security;

import javax.security.auth.Subject;

/**
 * The registry's security API: who is calling, and as which subject.
 */
public interface SecurityApi {

    /**
     * @param authInfo the caller's authentication token (null: anonymous)
     * @return the name of the user the token belongs to
     * @throws SecurityException if the token is not valid
     */
    public String getInvoker(String authInfo) throws SecurityException;

    /**
     * @param userName a user name
     * @return the subject of that user, with its principal and the permissions granted to it
     * @throws SecurityException if the user cannot be resolved
     */
    public Subject getSubject(String userName) throws SecurityException;
}
