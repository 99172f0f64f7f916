package org.garnetor.security;

import javax.security.auth.Subject;

/**
 * Credentials of an authenticated principal: the JAAS subject that a login produced, the
 * provider that authenticated it and the association options that apply to it.
 */
public interface Credentials {

    /** Returns 0 when the principal is authenticated, another value otherwise. */
    public int getAuthenticationStatus();

    /** Returns the name of the security provider that produced these credentials. */
    public String getProviderName();

    /** Returns the JAAS subject holding the principals and credentials. */
    public Subject getSubject();

    /** Returns the name of the principal. */
    public String getName();

    public AssociationOptions getAcceptingOptionsSupported();

    public void setAcceptingOptionsSupported(AssociationOptions value);

    public AssociationOptions getAcceptingOptionsRequired();

    public void setAcceptingOptionsRequired(AssociationOptions value);

    public AssociationOptions getInvocationOptionsSupported();

    public void setInvocationOptionsSupported(AssociationOptions value);

    public AssociationOptions getInvocationOptionsRequired();

    public void setInvocationOptionsRequired(AssociationOptions value);
}
