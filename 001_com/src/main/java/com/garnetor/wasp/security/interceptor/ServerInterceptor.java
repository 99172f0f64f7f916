package com.garnetor.wasp.security.interceptor;

import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.garnetor.security.spkm.SpkmParseTokenResult;
import com.garnetor.security.spkm.SpkmSupport;
import com.garnetor.wasp.security.smanager.ContextData;
import com.garnetor.wasp.security.smanager.SessionManager;
import com.ixretia.wasp.monitoring.events.LogEventAuthFailed;
import com.ixretia.wasp.ServiceManagerImpl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.garnetor.config.Configurable;
import org.garnetor.security.ContextExpiredException;
import org.garnetor.security.server.Current;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.ietf.jgss.GSSException;
import org.ixretia.monitoring.EventManager;

/**
 * Server side interceptor for the GARNETOR security framework.
 * <p>
 *
 * It logically provides a server half of the GSS-API functionality.
 * It accepts requests secured with an established GSSContext and provides the
 * <code>SecureInputMessage</code> for logical decryption of the data.
 * <code>SecureOutputMessage</code> is provided to encrypt the output from
 * the web service itself.
 */

public class ServerInterceptor extends InterceptorBase {

	public ServerInterceptor() { super(); }

	/**
	 * 
	 * Attaches the security context of a secured request to the connection.
	 * 
	 *<p>
	 * Requests to the session manager are passed through unchanged. Other
	 * requests must be marked as secured; the leading SPKM wrap token is parsed
	 * to find the <code>GSSContext</code>, and unsecured requests or other token
	 * types are rejected.<p>
	 * When the context is found, <code>SecureInputMessage</code> and
	 * <code>SecureOutputMessage</code> are inserted for logical decryption and
	 * encryption of the data respectively.
	 *
	 * @param connection Server connection provided by transport.
	 * @param intChain Interceptor chain of which this interceptor is part of.
	 * @param pos Position within the interceptor chain.
	 *
	 */

	public void intercept(Connection connection, InterceptorChain intChain, int pos) {

		ServerConnection serverConnection = (ServerConnection)connection;
		try {

			// Handshake rounds come to the session manager and pass through unwrapped.
			if ("session_manager".equals(connection.getURI().getParameter("select"))) {
				return;
			}

			InputMessage inMsg = connection.getInputMessage();
		
			String typeHeader = inMsg.getStringHeader("x-garnetor-content-type");

			// Every other request must carry the marker the client interceptor sets; missing or
			// different values are logged and rejected.
			if (typeHeader == null || !typeHeader.equals("x-garnetor/secured")) {
				RuntimeException e = new RuntimeException("Request is not secured; SPKM secured requests required");
				EventManager.fireEvent(new LogEventAuthFailed("", "SPKM", serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e));
				throw e;
			}

			BufferedInputStream bufIn = new BufferedInputStream(inMsg);
			bufIn.mark(200); // rewound after parsing so unwrap sees the whole token

			SpkmParseTokenResult result = new SpkmParseTokenResult();
			SpkmSupport.spkmParseToken(bufIn, result);

			// Only token type 5 is accepted here; others are logged and rejected before the stream
			// is rewound.
			if (result.tokenType != 5) {
				RuntimeException e = new RuntimeException("Unexpected token type: "+SpkmSupport.tokenTypes[result.tokenType]+" received");
				EventManager.fireEvent(new LogEventAuthFailed("", "SPKM", serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e));
				throw e;
			}

			bufIn.reset();

			Current current = Current.getInstance();
			// The context's target name is used as the client's identity.
			String clientName = result.context.getTargName().toString();
				
			WaspCallbackHandler handler = new WaspCallbackHandler(clientName);
				
			// The context must be one the session manager knows; otherwise the request is
			// rejected.
			ContextData contextData = SessionManager.getContextData(result.context);
			if (contextData == null) {
				RuntimeException e = new RuntimeException("Unable to get GSSContext info from Session Manager");
				EventManager.fireEvent(new LogEventAuthFailed("", "SPKM", serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e));
				throw e;
			}

			current.setReceivedCredentials(new ReceivedCredentialsImpl(clientName, "SPKM", handler,
												   contextData.getAcceptingCredentials(), result.context));

			// uri is null, so a 408 seen here removes no client cache entry.
			connection.setInputMessage(new SecureInputMessage(inMsg, bufIn, result.context, this, null));
			connection.setOutputMessage(new SecureOutputMessage(connection.getOutputMessage(), result.context));
		}
		catch (IOException e) {
			EventManager.fireEvent(new LogEventAuthFailed("", "SPKM", serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e));
			throw new RuntimeWrappedException(e);
		}
		catch (GSSException e) {
			EventManager.fireEvent(new LogEventAuthFailed("", "SPKM", serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e));
			// An expired context answers 408 with the reply closed and a fault flagged; the client
			// reacts by dropping its cached context.
			if (e.getMajor() == GSSException.CONTEXT_EXPIRED) {
				connection.getOutputMessage().setStatusCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
				try { connection.getOutputMessage().close(); } catch (IOException e1) {}
				ServiceManagerImpl.faultGenerated.set(Boolean.TRUE);
				throw new ContextExpiredException("Security Context expired or not available");
			}
			throw new RuntimeWrappedException(e);
		}
	}


	/**
	 * Called when the interceptor is loaded; the configuration is not used.
	 *
	 * @param config Configuration of the interceptor.
	 *
	 */
	public void load(Configurable config) { }

	/**
	 * Called when the interceptor instance is released; nothing to clean up.
	 */
	public void destroy() {}

	/**
	 * Nothing to remove: the server keeps no per-URI cache.
	 */
	public void removeClientContext(String uri) {
	}

}
