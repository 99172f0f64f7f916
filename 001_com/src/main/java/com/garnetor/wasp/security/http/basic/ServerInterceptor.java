/*
 * Authenticates incoming HTTP Basic requests on server connections. intercept reads the
 * Authorization header, decodes "user:password", wraps it in a WaspCallbackHandler over the user
 * store, registers it as received credentials on the server Current and fires a success event. A
 * missing or malformed header, or a wrapped LoginException, leads to sendChallenge, which writes a
 * 401 with a WWW-Authenticate header, closes the message and throws StopProcessingException to
 * stop further processing. Other failures become RuntimeException.
 */
package com.garnetor.wasp.security.http.basic;

import com.garnetor.debug.Category;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.garnetor.util.Base64;
import com.ixretia.wasp.monitoring.events.LogEventAuthFailed;
import com.ixretia.wasp.monitoring.events.LogEventAuthSuccess;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.security.auth.login.LoginException;

import org.garnetor.config.Configurable;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.security.util.RuntimeWrappedException;
import org.garnetor.transport.Connection;
import org.garnetor.transport.URI;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.webservice.Current;

public class ServerInterceptor implements TransportInterceptor {
    private static final Category log = Category.getCategory(ServerInterceptor.class.getName());

    public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException, StopProcessingException {
        // Client-side connections pass through untouched.
        if (!(connection instanceof org.garnetor.transport.server.ServerConnection))
            return;

        org.garnetor.transport.server.ServerConnection serverConnection = (org.garnetor.transport.server.ServerConnection) connection;

        org.garnetor.transport.InputMessage im = connection.getInputMessage();

        String cred = im.getStringHeader("Authorization");

        // send 401 challenge if necesarry
        if (cred == null || cred.startsWith("Basic ") == false) {
            // sendChallenge always throws, so execution never goes on with a null or non-Basic
            // header.
            sendChallenge(connection);
        }

        // the credentials are "user:password" encoded in Base64
        byte[] credBytes = cred.substring(6).getBytes("UTF-8");
        String userPass = new String(Base64.decode(credBytes), "UTF-8");
        int DOT = userPass.indexOf(':');
        // A decoded value with no colon is answered with a challenge, which throws.
        if (DOT == -1) {
            sendChallenge(connection);
        }

        // Splits at the first colon, so passwords may contain colons: "bob:a:b" gives user "bob"
        // and password "a:b".
        String userId = userPass.substring(0, DOT);
        String password = userPass.substring(DOT + 1);

        try {
            WaspCallbackHandler handler =
                    new WaspCallbackHandler(
                            userId,
                            password,
                            PStore.getInstance("").getUserStore(),
                            Current.getCallContext().getContextData());

            org.garnetor.security.server.Current current =
                    org.garnetor.security.server.Current.getInstance();
            // A LoginException wrapped in RuntimeWrappedException from these calls is treated as a
            // failed login in the catch below.
            ReceivedCredentials recCred =
                    new ReceivedCredentialsImpl(
                            userId,
                            "HttpBasic",
                            "NamePasswordAN",
                            handler);
            current.setReceivedCredentials(recCred);
            org.ixretia.monitoring.EventManager.fireEvent(new LogEventAuthSuccess(userId, "HttpBasic",
                    serverConnection.getClientAddress(), connection.getURI().toExternalForm()));
        } catch (RuntimeWrappedException e) {
            // A failed login fires a failure event and sends a challenge, which throws
            // StopProcessingException, so the logging below runs only for other wrapped causes.
            if (e.getException() instanceof LoginException) {
                org.ixretia.monitoring.EventManager.fireEvent(new LogEventAuthFailed(userId, "HttpBasic",
                        serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e.getException()));
                sendChallenge(connection);
            }
            log.error("setReceivedCredentials error ", e);
            throw new RuntimeException("error seting ReceivedCredentials " + (e.getMessage() != null ? e.getMessage() : ""));
        } catch (Throwable e) {
            log.error("setReceivedCredentials error ", e);
            throw new RuntimeException("error seting ReceivedCredentials " + (e.getMessage() != null ? e.getMessage() : ""));
        }

    }

    private void sendChallenge(Connection connection) throws StopProcessingException  {
        org.garnetor.transport.OutputMessage omsg = connection.getOutputMessage();
        omsg.setStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED);

        // For an http or https URI with context path "/app" the header becomes Basic
        // realm="WASP(/app)"; other schemes or an empty path keep "WASP".
        String realmName = "WASP";

        URI uri = connection.getURI();
        if (uri.getScheme().startsWith("http")) {
            String contextPath = uri.getContextPath();
            if (contextPath != null && contextPath.length() > 0)
                realmName = realmName + "(" + contextPath + ")";

        }

        String realm = "Basic realm=\"" + realmName + "\"";
        omsg.setStringHeader("WWW-Authenticate", realm);
        try {

            // An IOException here is only logged; processing is still stopped below.
            omsg.flush();
            omsg.close();
        } catch (IOException e) {
            log.error("IOException when sending challenge, connection: " + connection.getURI().toExternalForm(), e);
        }
        // faultGenerated is set to TRUE before processing is aborted.
        com.ixretia.wasp.ServiceManagerImpl.faultGenerated.set(Boolean.TRUE);
        throw new StopProcessingException();
    }

    public void load(Configurable config) {
    }

    public void destroy() {
    }
}
