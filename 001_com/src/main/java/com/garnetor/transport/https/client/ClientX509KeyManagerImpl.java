/*
 * Key manager that looks up its credential from the SSL client context on first use and caches it;
 * a null result is looked up again on the next call.
 */
package com.garnetor.transport.https.client;

import com.garnetor.transport.https.SecurityUtils;
import com.garnetor.transport.https.X509KeyManagerImpl;

import org.garnetor.security.Credentials;

public class ClientX509KeyManagerImpl extends X509KeyManagerImpl {

    protected Credentials cred = null;
    
    protected Credentials getCredentials() {
        if (cred == null) {
            cred = SecurityUtils.getSSLClientCredentials();
        }
        return cred;
    }
    
}
