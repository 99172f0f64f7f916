package com.garnetor.wasp.security.interceptor;

import com.garnetor.security.util.GSSHelper;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.security.Config;
import org.garnetor.security.Credentials;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;

/**
 * Client side interceptor for the GARNETOR security framework.
 * 
 * It logically provides a client half of the GSS-API functionality.
 * It negotiates the <code>GSSContext</code> with the server and wraps the
 * connection's messages for encryption and decryption of the data.
 */

public class ClientInterceptor extends InterceptorBase {

	/**
	 * Shared by every client interceptor instance. Maps the key built from server URI plus our
	 * credential name to an established context, so each server and identity pair negotiates only
	 * once.
	 */
	private static Hashtable contexts = new Hashtable(11, (float).75);

	/**
	 * Set only by load, and intercept dereferences it whenever no context is cached, so load must
	 * run before the first call.
	 */
	private GSSManager gss = null;

	public ClientInterceptor() { }


	/** 
	 * 
	 * Establishes secured context with the server.
	 * 
	 * When invoked it checks whether the security context has been established 
	 * for this server (cached per server URI and credential name) and creates a new
	 * one if none exists yet.
	 * <code>SessionManager</code> is used for communication.
	 * When the context is found, <code>SecureOutputMessage</code> and
	 * <code>SecureInputMessage</code> are inserted for logical encryption
	 * and decryption of the data.
	 * 
	 * @param connection Connection wrapper that captures information about current 
	 *              attempt to contact the server (URI, Connection target 
	 * 				<code>InputMessage</code> and <code>OutputMessage</code>).
	 * 				For each invocation, different instance of Connection is used.
	 * @param intChain Interceptor chain of which this interceptor is part of.
	 * @param pos Position within the interceptor chain.
	 */
	public void intercept(Connection connection, InterceptorChain intChain, int pos) {

		GSSName ourName;
		GSSCredential cred;

		String uriString = connection.getURI().toExternalForm();

		Map map = org.ixretia.wasp.webservice.Current.getServiceClientContext().getContextData();
			
		// Credentials set on the stub win; the thread's client Current is asked only when these
		// are null or empty.
		Credentials[] creds = (Credentials[])map.get("Stub.credentials");

		if (creds == null || creds.length == 0)
			creds = org.garnetor.security.client.Current.getInstance().getCredentials();
		if (creds == null || creds.length == 0)
			throw new RuntimeException("No Credentials found.");

		int i;
		// The first SPKM credential is used; any later ones are ignored.
		for (i = 0; i < creds.length; i++) {
			if (creds[i].getProviderName().equals("SPKM")) break; 
		}
		if (i == creds.length) throw new RuntimeException("No SPKM credentials found");

		Set gssCreds = creds[i].getSubject().getPrivateCredentials(GSSCredential.class);
			
			
		if ((gssCreds != null) && (! gssCreds.isEmpty())) {
			cred = (GSSCredential) gssCreds.iterator().next();
		}
		else {
			throw new RuntimeException("Unable to get GSSCredential instance from JAAS Subject");
		}
				
		try {
			ourName = cred.getName();
		} catch (GSSException e) {
			throw new RuntimeWrappedException(e);
		}

		String hashedValue = uriString+ourName;
			
		GSSContext context = (GSSContext)contexts.get(hashedValue);
				
		if (context == null) {

			InputMessage inMsg = null;

			try {

				GSSName peerName = gss.createName(uriString, GSSName.NT_USER_NAME);

				Endpoint sManagerURI = new Endpoint(uriString);
				// The handshake goes to the session manager, which the server interceptor lets
				// through without a secured body.
				sManagerURI.setParameter("select", "session_manager");
						    
				context = gss.createContext(peerName, null, cred, GSSContext.DEFAULT_LIFETIME);
				context.requestConf(true);
				context.requestSequenceDet(true);

				String sessionID = null;

				// One POST per round. On the first round inMsg is null, so initSecContext writes
				// the initial token; later rounds feed it the server's reply, and the session ID
				// echoes back so the server can tie the rounds together.
				while (!context.isEstablished()) {

					CallContext callContext = Current.getCallContext();
					Properties lookupProps = (Properties)callContext.getContextData().get("CallContext.lookupProperties");
						    
					ClientConnection con = sManagerURI.newConnection(TransportMethod.POST, lookupProps);
					OutputMessage outMsg = con.getOutputMessage();

					if (sessionID != null) {
						outMsg.setStringHeader("x-garnetor-sessionID", sessionID);
					}

					outMsg.setContentType("application/octet-stream");
						    
					context.initSecContext(inMsg, outMsg);

					// The previous reply is closed only after initSecContext has consumed its
					// token.
					if (inMsg != null) {
						inMsg.close();
						inMsg = null;
					}

					outMsg.flush();
					outMsg.close();

					inMsg = con.getInputMessage();
						    
					if (inMsg.getStatusCode() != HttpURLConnection.HTTP_OK) {
						throw new RuntimeException("Unable to establish secure channel to: "+uriString+
											", server returned: "+inMsg.getStatusCode());
					}
					
					sessionID = inMsg.getStringHeader("x-garnetor-sessionID");

				}

				if (inMsg != null) inMsg.close();

				// Cached only once established, so a failed handshake leaves no entry and the next
				// call starts over.
				contexts.put(hashedValue, context);
						    
			} catch (Exception e) {
				if (inMsg != null) {
					try {
						inMsg.close();
					} catch (Exception ce) {
					}
				}
				throw new RuntimeWrappedException("Cannot establish secure channel to: "+uriString, e);
			}
		}

		if (context == null) {
			throw new RuntimeException("Unable to establish secure connection to: "+uriString);
		}
		
		OutputMessage outMsg = connection.getOutputMessage();
		// Set on the raw message before wrapping; the server rejects requests without this exact
		// value.
		outMsg.setStringHeader("x-garnetor-content-type", "x-garnetor/secured");

		connection.setOutputMessage(new SecureOutputMessage(outMsg, context));

		BufferedInputStream bufIn = new BufferedInputStream(connection.getInputMessage());

		// The hashed key lets a 408 reply evict this cache entry so the next call renegotiates.
		connection.setInputMessage(new SecureInputMessage(connection.getInputMessage(), bufIn, context, this, hashedValue));

	}


	public void load(Configurable config) {

		gss = GSSHelper.getManager1(Config.getId());

	}


	public void destroy() {	}


	/**
	 * uri here is the cache key from intercept, not a bare URI. Dispose errors are ignored, and
	 * the entry is removed either way.
	 */
	public void removeClientContext(String uri) {
		GSSContext context = (GSSContext)contexts.get(uri);
		if (context != null) {
			try {
				context.dispose();
			} catch (GSSException e) {

			}
			contexts.remove(uri);
		}
	}
	
	/**
	 * Disposes every cached context, ignoring dispose errors, then empties the cache, forcing new
	 * handshakes for all servers.
	 */
	public static void resetContexts() {
		Iterator it = contexts.entrySet().iterator();
		Map.Entry entry;
		while (it.hasNext()) {
			entry = (Map.Entry)it.next();
			GSSContext context = (GSSContext)entry.getValue();
			try {
				context.dispose();
			} catch (GSSException e) {				
			}
		}
		contexts.clear();
	}

}
