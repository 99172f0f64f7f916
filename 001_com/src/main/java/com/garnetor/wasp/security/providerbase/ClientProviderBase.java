package com.garnetor.wasp.security.providerbase;

import com.garnetor.debug.Category;

import org.garnetor.security.PrincipalAuthenticator;
import org.garnetor.security.spi.ClientSecurityProvider;

/**
 * Base implementation of {@link org.garnetor.security.spi.ClientSecurityProvider} for HTTP-* and SSL
 * providers. Extended by {@link ServerProviderBase} class that implements server-side support.
 */
public abstract class ClientProviderBase implements ClientSecurityProvider {

	// Logging support
	private static final Category log = Category
			.getCategory("com.garnetor.wasp.security.providerbase.ClientProviderBase");

	public static final String HTTP_BASIC_CLIENT_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][HttpBasicClientInterceptor]";

	public static final String[] HTTP_BASIC_CLIENT_NAMES = { "HttpBasic" };

	public static final String HTTP_DIGEST_CLIENT_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][HttpDigestClientInterceptor]";

	public static final String[] HTTP_DIGEST_CLIENT_NAMES = { "HttpDigest" };

	public static final String KERBEROS_CLIENT_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][KerberosClientInterceptor]";

	public static final String[] KERBEROS_CLIENT_NAMES = { "Kerberos" };

	public static final String SSL_CLIENT_INTERCEPTOR_NAME = "";

	public static final String[] SSL_CLIENT_NAMES = { "SSL" };

	public static final String SPKM_CLIENT_INTERCEPTOR_NAME = "[system][http://ixretia.com/wasp/app/security_providers][GSSClientInterceptor]";

	public static final String[] SPKM_CLIENT_NAMES = { "SPKM" };

	/**
	 * Returned as-is by getNames, so callers share this array. It stays null until a subclass
	 * assigns it.
	 */
	protected String[] names = null;

	protected PrincipalAuthenticator authenticator = null;

	protected String clientInterceptorName = null;

	/**
	 * Passed unchanged to the interceptor list on insert; defaults to 0 unless a subclass sets it.
	 */
	protected int clientInterceptorDirection = 0;

	/**
	 * Returns the principal authenticator of this provider.
	 *
	 * @see PrincipalAuthenticator#authenticate
	 */
	public PrincipalAuthenticator getAuthenticator() {
		return authenticator;
	}

	public String[] getNames() {
		return names;
	}

	/**
	 * A new empty Properties on every call, so changes made by a caller are not kept.
	 */
	public java.util.Properties getProperties() {
		return new java.util.Properties();
	}

	/**
	 * Inserts the client interceptor at the first position of the
	 * interceptors of the service client.
	 *
	 * @param map
	 *            the parameter map with the key "WebServiceStub" identifying
	 *            the {@link org.ixretia.wasp.webservice.ServiceClient}
	 */
	public void setCurrent(java.util.Map map) {
		// A null map or a missing "WebServiceStub" entry makes this a no-op, not an error.
		if (map == null) {
			return;
		}

		org.ixretia.wasp.webservice.ServiceClient sc = (org.ixretia.wasp.webservice.ServiceClient) map
				.get("WebServiceStub");
		if (sc == null) {
			return;
		}

		com.garnetor.wasp.interceptor.InterceptorRepository ir = (com.garnetor.wasp.interceptor.InterceptorRepository) org.garnetor.wasp.Context
				.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
		// Index 0 puts this interceptor ahead of any already on the client's list.
		sc.getInterceptors().insert(0,
				ir.getInterceptor(clientInterceptorName),
				clientInterceptorDirection);
	}

	/**
	 * Removes the client interceptor from the interceptors of the service
	 * client.
	 *
	 * @param map
	 *            the parameter map with the key "WebServiceStub" identifying
	 *            the {@link org.ixretia.wasp.webservice.ServiceClient}
	 */
	public void unsetCurrent(java.util.Map map) {
		if (map == null) {
			return;
		}

		org.ixretia.wasp.webservice.ServiceClient sc = (org.ixretia.wasp.webservice.ServiceClient) map
				.get("WebServiceStub");
		if (sc == null) {
			return;
		}

		// Looks the interceptor up by the same name as setCurrent, so clientInterceptorName must
		// not change between the two calls.
		com.garnetor.wasp.interceptor.InterceptorRepository ir = (com.garnetor.wasp.interceptor.InterceptorRepository) org.garnetor.wasp.Context
				.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
		sc.getInterceptors().remove(ir.getInterceptor(clientInterceptorName));
	}

	/**
	 * @see org.garnetor.security.spi.SecurityProvider#resetContexts
	 */
	public abstract void resetContexts(java.util.Map map);

	/**
	 * @see org.garnetor.security.spi.SecurityProvider#getPropertiesIface
	 */
	public abstract Class getPropertiesIface();
}
