/*
 * Extends the mortbay JsseListener so that the HTTPS listener builds its server socket factory
 * from a configured key alias and password, can require client certificates, and passes client
 * credentials to the SSL security provider. Jettys supplies the three settings through the
 * setters. newServerSocket applies the client-auth flag to each socket, and createFactory reads
 * alias and password when it is called. When client authentication is on, customizeRequest builds
 * credentials from the peer certificates once per SSL session, caches them in the session and
 * presets them on the provider. acceptSocket accepts connections and applies the read timeouts.
 */
package com.garnetor.transport.https.server;

import com.garnetor.debug.Category;
import com.garnetor.transport.https.impl.JSSEHelper;
import com.garnetor.wasp.security.ssl.SSLServerProvider;
import com.mortbay.HTTP.HttpRequest;
import com.mortbay.HTTP.JsseListener;
import com.mortbay.Util.Code;
import com.mortbay.Util.InetAddrPort;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.NoSuchProviderException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.garnetor.security.server.Current;
import org.garnetor.util.RuntimeWrappedException;

/*======================================================================*/
/** JSSE SSL Listener.
 * This specialization of JsseListener provides a JSSE encrypted socket
 */
class JsseListenerImpl extends JsseListener 
{
    // *********************
    // CONSTANTS AND MEMBERS
    // *********************
    
    private static final Category log = Category.getCategory("com.garnetor.transport.https.server.JsseListenerImpl");
        
    /**
     * Session attribute name under which the credentials are cached, so that all requests on one
     * SSL session share a single credentials object.
     */
    private static final String CREDS_KEY = "wasp.sessionReceivedCredentials"; 
    
    private boolean needsClientAuth = false;
    private String alias;
    private String password;
    
    // ************
    // CONSTRUCTORS
    // ************
    /** Constructor. 
     */
    public JsseListenerImpl() throws IOException {     
    }

    
    /** New ServerSocket.
     * Create a new SSL Server socket.
     * @param p_address Address and port to listen for connections
     * @param p_acceptQueueSize The size of the accept queue length.
     */
    @Override
    protected ServerSocket newServerSocket(InetAddrPort p_address, int p_acceptQueueSize)
    throws IOException {
        try {
            // The socket comes from the superclass and is cast to SSLServerSocket, so the
            // client-auth flag in effect at creation time is applied to it.
            SSLServerSocket socket = (SSLServerSocket) super.newServerSocket(p_address, p_acceptQueueSize);
            socket.setNeedClientAuth(needsClientAuth);
            return socket;
        } catch(IOException e) {
            log.warn("newServerSocket error", e);
            // fillInStackTrace resets the trace of the same exception object to this point before
            // it is rethrown.
            throw (IOException) e.fillInStackTrace();
        }
    }
    
    public void  setNeedsClientAuth(boolean needsClientAuth)    {
        this.needsClientAuth = needsClientAuth;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPassword(String password) {
        this.password = password;
    }
   
    /** Instantiate SSL ServerSocketFactory. */
    protected SSLServerSocketFactory createFactory() throws Exception  {
      // Alias and password are read only now, so they must be set before the listener creates its
      // factory.
      final SSLServerSocketFactory fact  =  JSSEHelper.createSSLServerSocketFactory(alias, password);
      return fact;
    }


    @Override
    protected void  customizeRequest(Socket socket, HttpRequest request)  {
        // The base customisation always runs. Without client authentication the method stops here
        // and never talks to the security provider.
        super.customizeRequest( socket, request ) ;
        if(!needsClientAuth) 
            return;
        
        try {
            SSLSocket sslSocket = (SSLSocket)socket;

            SSLSession session = sslSocket.getSession();

            //---
            //--- the peer credentials are cached in the session so they are not rebuilt on every call
            //---
            SSLServerProvider.SessionReceivedCredentials creds = 
                    (SSLServerProvider.SessionReceivedCredentials) session.getValue( CREDS_KEY );
            // Only the first request on a session builds the credentials. If the peer presents no
            // certificates, the SSLException becomes "No client certificate available."
            if (creds == null) {
                creds = new SSLServerProvider.SessionReceivedCredentials(JSSEHelper.getPeerCertificates(sslSocket));
                session.putValue( CREDS_KEY, creds );
            }

            // A missing "SSL" provider raises NoSuchProviderException, which is rethrown as an
            // unchecked error that fails the request.
            SSLServerProvider provider = (SSLServerProvider)Current.getInstance().getProvider("SSL");
            provider.presetCurrentAccepting(creds);
        } catch(NoSuchProviderException e) {
            log.debug("presetServerCredentials error ", e);  
            throw new RuntimeWrappedException("Acme Web Services SSL Security provider is not available.", e);
        } catch (SSLException e) {
            log.debug("unable get peer certificates", e);
            throw new RuntimeWrappedException("No client certificate available.", e);
        }
    }
    
    /**
     * Accepts one connection. The listening socket's timeout is taken from the parameter, and the
     * accepted socket's timeout from the _maxReadTimeMs field.
     */
    protected Socket acceptSocket(ServerSocket serverSocket, int maxReadTimeMs) {
        try
        {
            Socket socket = null;
            
            // The cached _soTimeOut avoids calling setSoTimeout on every accept when the value has
            // not changed.
            if (_soTimeOut != maxReadTimeMs)
            {
                _soTimeOut = maxReadTimeMs;
                _listen.setSoTimeout(_soTimeOut);
            }
           
            socket = _listen.accept();
           
            if(_maxReadTimeMs > 0)
            {
                // A value of zero or less leaves the accepted socket's default timeout in place.
                socket.setSoTimeout(_maxReadTimeMs);
            }
            return socket;
        }
        catch(SocketException ignore)
        {
            // Socket errors and accept timeouts (InterruptedIOException) are swallowed and the
            // method returns null.
            Code.ignore(ignore);
        }
        catch(InterruptedIOException ignore)
        {
            if(Code.verbose(99))
                Code.ignore(ignore);
        }
        catch(SSLException e) {
            // SSLException is an IOException, so it must be caught before the general IOException
            // clause. Here it is rethrown unchecked instead of being swallowed.
            log.error("SSL exception caught.", e);
            throw new RuntimeWrappedException("Error during socket accepting", e);
        }
        catch(IOException e)
        {
            Code.warning(e);
            log.warn("IOException caught.", e);
        }
        // Reached only after a swallowed exception, so null means no connection was accepted on
        // this call.
        return null;
    }
}
