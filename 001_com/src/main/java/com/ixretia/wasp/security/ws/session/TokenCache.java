/*
 * Keeps one process-wide token cache whose operations all delegate to a TokenCacheSPI provider.
 * Until setProvider installs a real provider, the instance wraps DefaultTokenCache, so put,
 * remove, contains and get throw UnsupportedOperationException while tokens returns an empty set.
 */
package com.ixretia.wasp.security.ws.session;

import java.util.Collection;
import java.util.Collections;

import org.ixretia.wasp.security.ws.SecurityTokenSPI;

public final class TokenCache {
	
	
	private static TokenCache instance = new TokenCache(new DefaultTokenCache());
	
	/**
	 * Set once setProvider succeeds and never reset, so a provider can be installed only once
	 * while this class stays loaded.
	 */
	private static boolean initialized = false;

    public static synchronized TokenCache getInstance() {
        return instance;
    }
	
    /**
     * Replaces the shared instance rather than its provider, so a caller that kept an earlier
     * getInstance result keeps using the old provider; a second call throws IllegalStateException.
     */
    public static synchronized void setProvider(TokenCacheSPI provider)
        throws IllegalStateException {
        if (initialized) {
            throw new IllegalStateException("Cache already initialized");
        }
        
        instance = new TokenCache(provider);
        initialized = true;
    }
    
    public Object put(Object token, SecurityTokenSPI data) {
        return provider.put(token, data);   
    }
    
    public Object remove(Object token) {
        return provider.remove(token);
    }
    
    public boolean contains(Object token) {
        return provider.contains(token);
    }
    
    public SecurityTokenSPI get(Object token) {
        return provider.get(token);
    }
    
    public Collection tokens() {
        return provider.tokens();
    }
    
    private TokenCache(TokenCacheSPI provider) {
        this.provider = provider;
    }
    
    private TokenCacheSPI provider;
    
    /**
     * Placeholder provider: every lookup or update throws, tokens gives an immutable empty set and
     * refresh does nothing.
     */
    static final class DefaultTokenCache extends TokenCacheSPI {
        
        private static final String EXCEPTION_MESSAGE = "Cache not implemented";
        
        public DefaultTokenCache() {
        }
        
        public Object put(Object token, SecurityTokenSPI data) {
            throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
        }
        
        public Object remove(Object token) {
            throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
        }
        
        public boolean contains(Object token) {
            throw new UnsupportedOperationException(EXCEPTION_MESSAGE);           
        }
        
        public SecurityTokenSPI get(Object token) {
            throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
        }
        
        public Collection tokens() {
            return Collections.EMPTY_SET;
        }

		public void refresh() {
		}        
    }
}
