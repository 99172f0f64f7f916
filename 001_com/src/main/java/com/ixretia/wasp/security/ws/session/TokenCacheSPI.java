package com.ixretia.wasp.security.ws.session;

import java.util.Collection;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;

/**
 * A cache of security tokens (e.g. of sessions), keyed by an identifying object. TokenCache
 * delegates to the provider set on it.
 */
public abstract class TokenCacheSPI {

    /**
     * Stores the token; returns the token stored before under the key, or null.
     */
    public abstract Object put(Object token, SecurityTokenSPI data);

    public abstract Object remove(Object token);

    public abstract boolean contains(Object token);

    public abstract SecurityTokenSPI get(Object token);

    public abstract Collection tokens();

    /**
     * Drops what is no longer valid.
     */
    public abstract void refresh();
}
