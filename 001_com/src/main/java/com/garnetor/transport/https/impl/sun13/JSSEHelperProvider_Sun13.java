/*
 * Builds JSSE socket factories on the older com.sun.net.ssl API by wrapping the project's key and
 * trust manager bases in Sun13 adapters and initialising an "SSL" context with them. canWork
 * probes for that API and registers the Sun provider when no "SSL" context can be obtained. The
 * factory methods depend on that registration, because without it SSLContext.getInstance("SSL")
 * throws NoSuchAlgorithmException. Peer alternative names are not read on this path.
 */
package com.garnetor.transport.https.impl.sun13;

import com.garnetor.transport.https.impl.ClientX509KeyManagerBase;
import com.garnetor.transport.https.impl.JSSEHelperProvider;
import com.garnetor.transport.https.impl.ServerX509KeyManagerBase;
import com.garnetor.transport.https.impl.X509TrustManagerBase;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class JSSEHelperProvider_Sun13 implements JSSEHelperProvider {

    /**
     * Throws ClassNotFoundException when any of the three API classes is absent, which tells the
     * caller that this provider cannot be used.
     */
    public static void canWork() throws Exception {
        Class.forName("com.sun.net.ssl.X509KeyManager");
        Class.forName("com.sun.net.ssl.TrustManager");
        Class.forName("com.sun.net.ssl.SSLContext");
        
        // Register the security provider if it is not registered yet
        try {
            SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            // Security.addProvider appends the provider, so providers registered earlier keep
            // precedence.
            Security.addProvider(new Provider());
        }
    }
    
    @Override
    public SSLServerSocketFactory createSSLServerSocketFactory(
        ServerX509KeyManagerBase serverKeyManager, X509TrustManagerBase trustManager)
        throws GeneralSecurityException, ClassNotFoundException {
        
        KeyManager km = new X509KeyManager_Sun13(serverKeyManager);
        TrustManager tm = new X509TrustManager_Sun13(trustManager);
        
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // Each factory gets its own context, initialised with exactly one key manager, one trust
        // manager and a fresh SecureRandom.
        sslContext.init(new KeyManager[]{km}, new TrustManager[]{tm}, new SecureRandom());

        SSLServerSocketFactory fact = sslContext.getServerSocketFactory();
        return fact;
    }
    
    @Override
    public SSLSocketFactory createSSLSocketFactory(
        ClientX509KeyManagerBase clientKeyManager, X509TrustManagerBase trustManager)
        throws GeneralSecurityException, ClassNotFoundException {
            
        KeyManager km = new X509KeyManager_Sun13(clientKeyManager);
        TrustManager tm = new X509TrustManager_Sun13(trustManager);

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(new KeyManager[]{km}, new TrustManager[]{tm}, new SecureRandom());

        SSLSocketFactory sslFactory = sslContext.getSocketFactory();
        return sslFactory;
    }

    @Override
    public String[] getPeerAlternativeNames(SSLSocket socket)
        throws SSLException {
        
        // Always returns the same shared empty array, never null, whatever the socket.
        return NO_NAMES;
    }
    
    private static final String[] NO_NAMES = new String[0];
}
