/*
 * Holds credentials obtained through a JAAS login. The public constructor runs a LoginContext
 * built from the given configuration name and callback handler, keeps the resulting Subject and,
 * when no name was supplied, takes the name from the first principal in that subject. A failed
 * login is logged and rethrown unchecked. The four association option fields are plain settable
 * values that play no part in login. They count toward equality together with the subject, while
 * the hash code uses only the subject.
 */
package com.garnetor.security;

import com.garnetor.debug.Category;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.garnetor.security.AssociationOptions;
import org.garnetor.security.Credentials;
import org.garnetor.security.util.RuntimeWrappedException;

public class CredentialsImpl implements Credentials {
    private static Category log = Category.getCategory (CredentialsImpl.class.getName());

    protected String name;
    protected int authenticationStatus;
    protected String providerName;
    protected Subject subject;

    protected AssociationOptions acceptingSupportedOptions;
    protected AssociationOptions acceptingRequiredOptions;
    protected AssociationOptions invocationSupportedOptions;
    protected AssociationOptions invocationRequiredOptions;

    protected CredentialsImpl ()
    {
        // Subclasses using this constructor must assign subject before equals or hashCode is
        // called, since both dereference it.
        this.authenticationStatus = 2;
    }

    public CredentialsImpl (String name, String providerName,
            String loginContextName, CallbackHandler handler)
    {
        this.name = name;
        this.providerName = providerName;
        this.authenticationStatus = 2;

        try {
            LoginContext loginCtx = new LoginContext (loginContextName,
                    handler);
            loginCtx.login ();
            subject = loginCtx.getSubject ();
            // Reached only when login returned without an exception, so status 0 marks a completed
            // login; a failed attempt never yields an instance.
            authenticationStatus = 0;

            // set the name according to the first principal that implements
            // java.security.Principal
            if (name == null || name.length () == 0) {
                // The subject's principal set decides the iteration order, and so which principal
                // supplies the name; with no principals the name keeps its null or empty value.
                Iterator it = subject.getPrincipals ().iterator ();
                Object princ;
                while (it.hasNext ()) {
                    princ = it.next ();
                    if (princ instanceof Principal) {
                        this.name = ((Principal) princ).getName ();
                        break;
                    }
                }
            }
        } catch (LoginException e) {
            // The LoginException is kept as the cause of the wrapper, so callers need not declare
            // it but can still reach the provider's reason.
            log.debug ("login fails", e);
            throw new RuntimeWrappedException (
                    "Login fails, root cause: " + e.getMessage (), e);
        }
    }

    public int getAuthenticationStatus ()
    {
        return authenticationStatus;
    }

    public String getProviderName ()
    {
        return providerName;
    }

    public javax.security.auth.Subject getSubject ()
    {
        return subject;
    }

    public org.garnetor.security.AssociationOptions getAcceptingOptionsSupported ()
    {
        return acceptingSupportedOptions;
    }

    public void setAcceptingOptionsSupported (
            org.garnetor.security.AssociationOptions value)
    {
        acceptingSupportedOptions = value;
    }

    public org.garnetor.security.AssociationOptions getAcceptingOptionsRequired ()
    {
        return acceptingRequiredOptions;
    }

    public void setAcceptingOptionsRequired (
            org.garnetor.security.AssociationOptions value)
    {
        acceptingRequiredOptions = value;
    }

    public org.garnetor.security.AssociationOptions getInvocationOptionsSupported ()
    {
        return invocationSupportedOptions;
    }

    public void setInvocationOptionsSupported (
            org.garnetor.security.AssociationOptions value)
    {
        invocationSupportedOptions = value;
    }

    public org.garnetor.security.AssociationOptions getInvocationOptionsRequired ()
    {
        return invocationRequiredOptions;
    }

    public void setInvocationOptionsRequired (
            org.garnetor.security.AssociationOptions value)
    {
        invocationRequiredOptions = value;
    }

    public boolean equals (Object another)
    {
        if (another instanceof CredentialsImpl) {
            CredentialsImpl other = (CredentialsImpl) another;
            // Options are compared by reference, so two credentials over equal subjects are equal
            // only if they share the very same option objects, or both hold null for each.
            if (acceptingRequiredOptions == other.acceptingRequiredOptions
                    && acceptingSupportedOptions == other.acceptingSupportedOptions
                    && invocationRequiredOptions == other.invocationRequiredOptions
                    && invocationSupportedOptions == other.invocationSupportedOptions) {
                return subject.equals (other.subject);
            }
        }
        return false;
    }

    public int hashCode ()
    {
        // Hashing on the subject alone stays consistent with equals, because equal instances
        // always have equal subjects.
        return subject.hashCode ();
    }

    public String toString ()
    {
        return "Credentials for: " + name;
    }

    public String getName ()
    {
        return name;
    }
}
