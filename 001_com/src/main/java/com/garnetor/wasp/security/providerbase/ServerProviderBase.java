package com.garnetor.wasp.security.providerbase;

import com.garnetor.debug.Category;

import org.garnetor.security.spi.ServerSecurityProvider;

/**
 * Implementation of {@link org.garnetor.security.spi.ServerSecurityProvider} for
 * HTTP-* and SSL providers. It extends {@link ClientProviderBase} class that
 * implements client-side support.
 */
public abstract class ServerProviderBase extends ClientProviderBase implements
		ServerSecurityProvider {

	public static final String HTTP_BASIC_SERVER_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][HttpBasicServerInterceptor]";

	/**
	 * Same single name as the matching client-side array.
	 */
	public static final String[] HTTP_BASIC_SERVER_NAMES = { "HttpBasic" };

	public static final String HTTP_DIGEST_SERVER_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][HttpDigestServerInterceptor]";

	public static final String[] HTTP_DIGEST_SERVER_NAMES = { "HttpDigest" };

	public static final String KERBEROS_SERVER_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][KerberosServerInterceptor]";

	public static final String[] KERBEROS_SERVER_NAMES = { "Kerberos" };

	public static final String SSL_SERVER_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][SSLInterceptor]";

	public static final String[] SSL_SERVER_NAMES = { "SSL" };

	public static final String SPKM_SERVER_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][GSSServerInterceptor]";

	public static final String[] SPKM_SERVER_NAMES = { "SPKM" };

	// Logging support
	private static final Category log = Category
			.getCategory("com.garnetor.wasp.security.providerbase.ServerProviderBase");

	/**
	 * Server-side counterpart of clientInterceptorName; null until a subclass sets it.
	 */
	protected String serverInterceptorName = null;

	/**
	 * Passed unchanged to insert on the endpoint's interceptor list; defaults to 0.
	 */
	protected int serverInterceptorDirection = 0;

	/**
	 * Implements
	 * {@link org.garnetor.security.spi.ServerSecurityProvider#setCurrentInitiating}.
	 * It is simple delegation to {@link ClientProviderBase#setCurrent} method.
	 *
	 * @param map
	 *            the parameter map with the key "WebServiceStub" identifying
	 *            the {@link org.ixretia.wasp.webservice.ServiceClient}
	 */
	public void setCurrentInitiating(java.util.Map map) {
		// The initiating side of a server provider acts as a client, so it reuses the client-side
		// insertion at position 0.
		setCurrent(map);
	}

	/**
	 * Implements
	 * {@link org.garnetor.security.spi.ServerSecurityProvider#unsetCurrentInitiating}.
	 * It is simple delegation to {@link ClientProviderBase#unsetCurrent}
	 * method.
	 *
	 * @param map
	 *            the parameter map with the key "WebServiceStub" identifying
	 *            the {@link org.ixretia.wasp.webservice.ServiceClient}
	 */
	public void unsetCurrentInitiating(java.util.Map map) {
		unsetCurrent(map);
	}

	/**
	 * Implements
	 * {@link org.garnetor.security.spi.ServerSecurityProvider#setCurrentAccepting}.
	 * Inserts the server interceptor into the interceptors of the service
	 * endpoint.
	 *
	 * @param map
	 *            the parameter map from which the
	 *            {@link org.ixretia.wasp.webservice.ServiceEndpointContext}
	 *            is obtained
	 */
	public void setCurrentAccepting(java.util.Map map) {

		// Unlike setCurrent, there is no null check on the map here. What happens with a missing
		// context depends on ServerProviderHelper.
		com.garnetor.wasp.interceptor.InterceptorRepository ir = (com.garnetor.wasp.interceptor.InterceptorRepository) org.garnetor.wasp.Context
				.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");

		org.ixretia.wasp.webservice.ServiceEndpointContext seCtx = com.garnetor.wasp.security.util.ServerProviderHelper
				.getServiceEndpointContext(map);

		// No index is given, unlike the client side, which forces position 0. The list decides
		// where the interceptor goes.
		seCtx.getServiceEndpoint().getInterceptors().insert(
				ir.getInterceptor(serverInterceptorName),
				serverInterceptorDirection);
	}

	/**
	 * Implements
	 * {@link org.garnetor.security.spi.ServerSecurityProvider#unsetCurrentAccepting}.
	 * Removes the server interceptor from the interceptors of the service
	 * endpoint.
	 *
	 * @param map
	 *            the parameter map from which the
	 *            {@link org.ixretia.wasp.webservice.ServiceEndpointContext}
	 *            is obtained
	 */
	public void unsetCurrentAccepting(java.util.Map map) {

		com.garnetor.wasp.interceptor.InterceptorRepository ir = (com.garnetor.wasp.interceptor.InterceptorRepository) org.garnetor.wasp.Context
				.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");

		org.ixretia.wasp.webservice.ServiceEndpointContext seCtx = com.garnetor.wasp.security.util.ServerProviderHelper
				.getServiceEndpointContext(map);

		// Looks the interceptor up by the same name as setCurrentAccepting, so
		// serverInterceptorName must not change between the two calls.
		seCtx.getServiceEndpoint().getInterceptors().remove(
				ir.getInterceptor(serverInterceptorName));
	}
}
