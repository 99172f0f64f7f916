/*
 * Client-side HTTP Basic provider: sets its names, the HttpBasic client interceptor and a
 * "HttpBasic"/"NamePasswordNoAN" authenticator on ClientProviderBase.
 */
package com.garnetor.wasp.security.http.basic;

import com.garnetor.wasp.security.providerbase.ClientProviderBase;
import com.garnetor.wasp.security.providerbase.PrincipalAuthenticatorBase;

import java.util.Map;

public class HttpBasicClientProvider extends ClientProviderBase {

    public HttpBasicClientProvider() {
        this.names = HTTP_BASIC_CLIENT_NAMES;
        this.clientInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][HttpBasicClientInterceptor]";
        this.authenticator = new PrincipalAuthenticatorBase("HttpBasic", "NamePasswordNoAN", true);
        clientInterceptorDirection = 2;
    }

    /**
     * Holds no per-call contexts, so CurrentImpl.resetCredentials has no provider-side effect
     * here.
     */
    public void resetContexts(Map parameters) {
    }

    /**
     * Returns null: this provider has no properties interface.
     */
    public Class getPropertiesIface() {
        return null;
    }
}
