/*
 * Client-side transport interceptor that puts an HTTP Basic Authorization header on each outgoing
 * message. getClientCredentials looks first in the call context's "Stub.credentials" entry, then
 * in Current's credentials, and returns the first NamePasswordCredential held by a credential
 * whose provider name is "HttpBasic"; it throws RuntimeException when none is found.
 */
package com.garnetor.wasp.security.http.basic;

import com.garnetor.util.Base64;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.garnetor.config.Configurable;
import org.garnetor.security.Credentials;
import org.garnetor.security.client.Current;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.transport.Connection;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 * A client-side interceptor which adds HTTP Basic credentials to all outgoing requests.
 * <p/>
 * There is a static method, which gets credentials from the call context or
 * from org.garnetor.security.client.Current.
 */
public class ClientInterceptor implements TransportInterceptor {
    /**
     * Sets the header and returns without calling the chain.
     */
    public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException {
        // get credentials of HttpBasic provider (at least, should be)

        NamePasswordCredential cred = getClientCredentials();

        String user = cred.getName();
        String password = cred.getPassword();

        // For user "bob" and password "pw", "bob:pw" encodes to "Ym9iOnB3", so the header value is
        // "Basic Ym9iOnB3".
        byte[] user_pass = (user + ":" + password).getBytes("UTF-8");
        user_pass = Base64.encode(user_pass, false);
        String basicAuth = "Basic " + new String(user_pass, "UTF-8");

        // No header is set when there is no output message.
        if (connection.getOutputMessage() != null)
            connection.getOutputMessage().setStringHeader("Authorization", basicAuth);
    }

    public void load(Configurable config) {
    }

    public void destroy() {
    }

    public static NamePasswordCredential getClientCredentials() {
        Current current = Current.getInstance();

        Map map = org.ixretia.wasp.webservice.Current.getCallContext().getContextData();
        Credentials creds[] = (Credentials[]) map.get("Stub.credentials");

        // A missing or empty stub entry falls back to Current's credentials.
        if (creds == null || creds.length == 0)
            creds = current.getCredentials();

        if (creds == null || creds.length == 0)
            throw new RuntimeException("No Credentials for HttpBasic found.");

        for (int i = 0; i < creds.length; i++) {
            if (creds[i] == null)
                continue;
            // Credentials of other providers are skipped, and an HttpBasic credential without a
            // NamePasswordCredential is skipped too, so a later one can still match.
            if (creds[i].getProviderName().equals("HttpBasic")) {
                Subject sub = creds[i].getSubject();
                Set credSet = sub.getPrivateCredentials(NamePasswordCredential.class);
                if (credSet == null || credSet.size() == 0)
                    continue;

                // With several NamePasswordCredentials in the subject, whichever the set's
                // iterator yields first is used.
                return (NamePasswordCredential) credSet.iterator().next();
            }
        }

        throw new RuntimeException("No NamePasswordCredential found.");
    }
}
