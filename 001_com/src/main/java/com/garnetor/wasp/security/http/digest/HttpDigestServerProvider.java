/*
 * Configures the server side of the HttpDigest provider, naming the server and client interceptors
 * and a principal authenticator. HttpDigestConfig, the type ServerInterceptor narrows its provider
 * properties to, supplies algorithm, qop, context lifetime and sweep interval.
 */
package com.garnetor.wasp.security.http.digest;

import com.garnetor.wasp.security.providerbase.PrincipalAuthenticatorBase;
import com.garnetor.wasp.security.providerbase.ServerProviderBase;

import java.util.Map;

import org.garnetor.wasp.security.http.digest.HttpDigestConfig;

/**
 * Class provides WASP security server side configuration supporing HTTP digest authentication AN.
 *
 */
public class HttpDigestServerProvider extends ServerProviderBase
{
    public HttpDigestServerProvider()
    {
        this.names=HTTP_DIGEST_SERVER_NAMES;
        serverInterceptorName="[system][http://ixretia.com/wasp/app/security_providers][HttpDigestServerInterceptor]";
        authenticator=new PrincipalAuthenticatorBase( "HttpDigest", "NamePasswordNoAN", true);
        serverInterceptorDirection=3;
        
        clientInterceptorName="[system][http://ixretia.com/wasp/app/security_providers][HttpDigestClientInterceptor]";
        clientInterceptorDirection=3;
    }

	/**
	 * Server contexts are not cleared here; ServerInterceptor's timer sweep removes them once they
	 * expire.
	 */
	public void resetContexts(Map parameters) {

	}

	public Class getPropertiesIface() {		
		return HttpDigestConfig.class;
	}
}
