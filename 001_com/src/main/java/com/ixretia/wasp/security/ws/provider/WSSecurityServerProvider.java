package com.ixretia.wasp.security.ws.provider;

import com.garnetor.debug.Category;
import com.garnetor.security.client.PrincipalAuthenticatorImpl;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.security.providerbase.ServerProviderBase;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;

import java.util.Map;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.webservice.ServiceClient;

public class WSSecurityServerProvider extends ServerProviderBase {

	private Category log = Category
			.getCategory("com.ixretia.wasp.security.ws.provider.WSSecurityServerProvider");

	// possible security names
	public static final String[] WS_SECURITY_NAMES = new String[] { "WS-Security" };

	protected static final String INTERCEPTOR_NAME = "WSSecurityInterceptor";

	/** Create new WSSecurityServerProvider */
	public WSSecurityServerProvider() {
		// The repository is looked up by the prefix plus the interface's simple name, and cast to
		// the implementation because only it offers addInterceptor. setCurrent and unsetCurrent
		// later fetch this same interceptor by INTERCEPTOR_NAME.
		InterceptorRepositoryImpl interceptorRepository = (InterceptorRepositoryImpl) Context
				.getInstance("com.garnetor.wasp.interceptor."
						+ InterceptorRepository.class.getSimpleName());

		interceptorRepository.addInterceptor(INTERCEPTOR_NAME,
				new WSSecurityInterceptor(WSSecurityHelper
						.getGlobalConfiguration()));

		// These inherited fields make the server side and the client side share one registered
		// interceptor name.
		names = WS_SECURITY_NAMES;
		serverInterceptorName = INTERCEPTOR_NAME;
		clientInterceptorName = INTERCEPTOR_NAME;
		// The authenticator uses the first entry of WS_SECURITY_NAMES as its security name.
		authenticator = new PrincipalAuthenticatorImpl(WS_SECURITY_NAMES[0],
				"NamePasswordNoAN");
		// The client direction value is the one passed to insert in setCurrent.
		serverInterceptorDirection = 3;
		clientInterceptorDirection = 3;

	}

	/**
	 * Enable WS-Security by setting an interceptor for the given
	 * WebServiceStub.
	 * 
	 * @param parameters
	 *            Map with the following content:
	 * <ul>
	 * <li>"WebServiceStub" - (ServiceClient) WebServiceStub for which the
	 * WS-security is enabled.</li>
	 * </ul>
     */
	public void setCurrent(Map parameters) {
		// A null map or a missing "WebServiceStub" entry makes this a silent no-op.
		if (parameters == null) {
			return;
		}

		ServiceClient sc = (ServiceClient) parameters.get("WebServiceStub");

		if (sc == null) {
			return;
		}

		InterceptorRepository ir = (InterceptorRepository) Context
				.getInstance("com.garnetor.wasp.interceptor."
						+ InterceptorRepository.class.getSimpleName());

		sc.getInterceptors().insert(ir.getInterceptor(clientInterceptorName),
				clientInterceptorDirection);
	}

	/**
	 * Disable WS-Security by removing an interceptor from the given
	 * WebServiceStub.
	 * 
	 * @param parameters
	 *            Map with the following content:
	 * <ul>
	 * <li>"WebServiceStub" - (ServiceClient) WebServiceStub for which the
	 * WS-security is disabled.</li>
	 * </ul>
     */
	public void unsetCurrent(Map parameters) {
		// Null handling here matches setCurrent.
		if (parameters == null) {
			return;
		}

		ServiceClient sc = (ServiceClient) parameters.get("WebServiceStub");

		if (sc == null) {
			return;
		}

		InterceptorRepository ir = (InterceptorRepository) Context
				.getInstance("com.garnetor.wasp.interceptor."
						+ InterceptorRepository.class.getSimpleName());

		// This removes the instance registered by the constructor, which is looked up by
		// clientInterceptorName.
		sc.getInterceptors().remove(ir.getInterceptor(clientInterceptorName));
	}

	/**
	 * This provider keeps no per-context state, so there is nothing to reset.
	 */
	public void resetContexts(Map parameters) {
	}

	/**
	 * Get interface with optional message properties. If null is returned no
	 * specific message properties are supported.
	 * 
	 * @return interface of the supported message properties.
	 */
	public Class getPropertiesIface() {
		return MessageConf.class;
	}

}
