/*
 * Configures the client side of the HttpDigest provider: the client interceptor to install and a
 * principal authenticator for name-password credentials.
 */
package com.garnetor.wasp.security.http.digest;

import com.garnetor.wasp.security.providerbase.ClientProviderBase;
import com.garnetor.wasp.security.providerbase.PrincipalAuthenticatorBase;

import java.util.Map;

/**
 * Class provides WASP security client side configuration supporing HTTP digest authentication AN.
 *
 */
public class HttpDigestClientProvider extends ClientProviderBase
{
    public HttpDigestClientProvider()
    {
        this.names=HTTP_DIGEST_CLIENT_NAMES;
        clientInterceptorName="[system][http://ixretia.com/wasp/app/security_providers][HttpDigestClientInterceptor]";
        authenticator=new PrincipalAuthenticatorBase( "HttpDigest", "NamePasswordNoAN", true);
        clientInterceptorDirection=3;
    }

    /**
     * Ignores the parameters and drops every cached client context, so each next call fetches a
     * new challenge.
     */
    public void resetContexts(Map parameters)
    {
        ClientInterceptor.resetContexts();
    }

	public Class getPropertiesIface() {
		return null;
	}
}
