/*
 * HTTP client variant that runs over TLS. load merges the httpsPreferences defaults into the given
 * configuration, reads the server-certificate check flag and builds an HttpsPool around a JSSE
 * socket factory, then hands the merged configuration to the HTTP client's own loading.
 * vetoableChange later flips that flag on the live pool, and connections are created as
 * HttpsConnection objects with port 443 as the default.
 */
package com.garnetor.transport.https.client;

import com.garnetor.transport.http.client.HttpClient;
import com.garnetor.transport.http.client.HttpConnection;
import com.garnetor.transport.https.impl.JSSEHelper;
import com.garnetor.transport.util.SocketEx;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.config.HttpsClientConfig;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;

public class HttpsClient extends HttpClient {

    private static final boolean DEFAULT_CHECK_SERVER_CERT = true;

    public void load(Configurable c) {
        Configurable cr;
        Configurator configurator = (Configurator) Context.getInstance(Configurator.class.getName());
        Configurable confDefaults = Configurator.getConfigurable("httpsPreferences", "https");
        // Without stored defaults the given configuration is used unchanged.
        if (confDefaults != null) {
            cr = Configurator.setDefaultsOnConfigurable(c, confDefaults);
        } else {
            cr = c;
        }        
        
        try {
            boolean checkCert = DEFAULT_CHECK_SERVER_CERT;
            HttpsClientConfig config;
            config = (HttpsClientConfig)cr.narrow(HttpsClientConfig.class);
            // If the setting cannot be read, the check stays on, which is the default.
            try {
                checkCert = config.getCheckServerCertificate();
            } catch (Exception e) {
                // no configuration
            }            
            // 13 is passed as the pool's initial size; checked security and class-loading errors
            // are rethrown unchecked.
            pool = new HttpsPool(13, checkCert, JSSEHelper.createSSLSocketFactory());
        } catch (ClassNotFoundException e) {
            throw new RuntimeWrappedException(e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeWrappedException(e);
        }

        super.load(cr);
    }

    public synchronized void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
        String pname = event.getPropertyName();
        
        if ("checkServerCertificate".equals(pname)) {
            // Only a case-insensitive "true" string enables the check; anything else, including
            // null, turns it off. The cast holds because load installs an HttpsPool.
            boolean newVal = Boolean.valueOf((String)event.getNewValue()).booleanValue();
            ((HttpsPool)pool).setCheckServerCertificate(newVal);
        }
        super.vetoableChange(event);
    }

    protected HttpConnection newConnection(SocketEx socket, URI endpoint, TransportMethod method,
                                           Map properties, boolean requestChunking) throws IOException {
        // The properties map is not passed on to the connection.
        return new HttpsConnection(socket, endpoint, method, requestChunking);
    }

    protected int getDefaultPort() {
        return 443;
    }

    protected String getCallContextRequestChunkingProperty() {
        return "https.request.chunking";
    }
}
