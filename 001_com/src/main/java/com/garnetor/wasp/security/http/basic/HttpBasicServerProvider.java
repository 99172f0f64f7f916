/*
 * Server-side HTTP Basic provider: sets its names, the HttpBasic server interceptor and a
 * "HttpBasic"/"NamePasswordNoAN" authenticator on ServerProviderBase.
 */
package com.garnetor.wasp.security.http.basic;

import com.garnetor.wasp.security.providerbase.PrincipalAuthenticatorBase;
import com.garnetor.wasp.security.providerbase.ServerProviderBase;

import java.util.Map;

public class HttpBasicServerProvider extends ServerProviderBase {
    public HttpBasicServerProvider() {
        names = HTTP_BASIC_SERVER_NAMES;
        serverInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][HttpBasicServerInterceptor]";
        authenticator = new PrincipalAuthenticatorBase("HttpBasic", "NamePasswordNoAN", true);
        serverInterceptorDirection = 3;
        // Also names the same client interceptor that HttpBasicClientProvider uses.
        clientInterceptorName = "[system][http://ixretia.com/wasp/app/security_providers][HttpBasicClientInterceptor]";
        clientInterceptorDirection = 2;
    }

    public void resetContexts(Map parameters) {
    }

    public Class getPropertiesIface() {
        return null;
    }

}
