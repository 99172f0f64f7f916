/*
 * Connection pool that turns pooled HTTP sockets into TLS sockets. get keys pooled sockets by
 * userinfo plus the SSL client credential name. newSocket opens a plain socket through HttpPool
 * and, when the socket data says a proxy is used, tunnels it with CONNECT. It then wraps the
 * socket in TLS, handshakes and, if enabled, checks the certificate name against the host.
 * checkCrt is read on every new socket and can be changed at runtime.
 */
package com.garnetor.transport.https.client;

import com.garnetor.transport.http.client.HttpPool;
import com.garnetor.transport.http.client.HttpRequest;
import com.garnetor.transport.https.SecurityUtils;
import com.garnetor.transport.https.impl.JSSEHelper;
import com.garnetor.transport.util.Bytes;
import com.garnetor.transport.util.ReadLine;
import com.garnetor.transport.util.SocketEx;
import com.garnetor.transport.util.socketpool.SocketPool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.garnetor.security.Credentials;
import org.ixretia.wasp.Version;

public class HttpsPool extends HttpPool {

    private static final byte SPACE = (byte)' ';

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CONNECT = {'C', 'O', 'N', 'N', 'E', 'C', 'T'};
    private static final byte[] HTTP = {'H', 'T', 'T', 'P', '/', '1', '.', '1'};

    /**
     * A single reused line reader for proxy replies, shared by every tunnel handshake of this
     * pool.
     */
    private ReadLine readLine = new ReadLine(null);

    private boolean checkCrt;
    private SSLSocketFactory sslFactory;

    public HttpsPool(int initialSize, boolean checkServerCert, SSLSocketFactory sslSocketFactory) throws GeneralSecurityException, ClassNotFoundException {
        super(initialSize);
        this.checkCrt = checkServerCert;
        this.sslFactory = sslSocketFactory;
    }

    /** Allows to dynamically turn the server certification ON/OFF */
    public void setCheckServerCertificate(boolean checkCrt) {
        this.checkCrt = checkCrt;
    }

    /** Get a pooled socket, keyed also by the SSL client certificate name if there is one */
    public SocketEx get(String userinfo, String host, int port, int timeout, int updateInterval, Map properties, 
            SocketPool.GetExtension getExtension) throws UnknownHostException, IOException {
        // Without an SSL client credential the plain userinfo is used as the key.
        Credentials cred =  SecurityUtils.getSSLClientCredentials();
        if (cred == null) {
            return super.get(userinfo, host, port, timeout, updateInterval, properties, getExtension);
        }        
        // add the userinfo + cert name to separate connections for every client certificate
        String sslUserinfo = (userinfo==null?"":userinfo) + cred.getName();
        return super.get(sslUserinfo, host, port, timeout, updateInterval, properties, getExtension);
    }

    /** Create new secure socket. */
    protected Socket newSocket(SocketEx socket, String server, int port, int timeout) throws IOException {
        Socket plainSocket = super.newSocket(socket, server, port, timeout);
        SSLSocket sslSocket;
        // Through a proxy, the CONNECT exchange must finish on the plain socket before TLS is
        // layered on it; passing true makes closing the TLS socket also close the plain one.
        if (((HttpSocketData) socket.ext).useProxy) {
            doTunnelHandshake(socket, plainSocket, server, port);
            sslSocket = (SSLSocket) sslFactory.createSocket(plainSocket, server, port, true);
        } else {
            sslSocket = (SSLSocket) sslFactory.createSocket(plainSocket, server, port, true);
        }

        try {
            // A failed handshake closes the socket before rethrowing, so it is not left open.
            sslSocket.startHandshake();
        } catch (IOException e) {
            sslSocket.close();
            throw e;
        }
        // important: don't cache sessions
        sslSocket.getSession().invalidate(); 

        if (checkCrt) {
            String certName = JSSEHelper.getPeerName(sslSocket);
            String host = server;
            //check host name for pattern matching
            if (!wildcardMatch(certName.toLowerCase(), host.toLowerCase())) {
                boolean match = false;            
                String[] alternativeNames = JSSEHelper.getPeerAlternativeNameS(sslSocket);
                for (int i = 0; i < alternativeNames.length; i++) {
                    if (wildcardMatch(alternativeNames[i].toLowerCase(), host.toLowerCase())) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    sslSocket.close();
                    throw new SSLException("Name in certificate '" + certName + "' doesn't match host name '" + host + "'.");
                }
                return sslSocket;
            }
        }
        return sslSocket;
    }

    // Wildcard matching, the only meta character is *
    private static boolean wildcardMatch(String pattern, String name) {
        return wildcardMatch(pattern, name, 0, 0, pattern.length(), name.length());
    }

    private static boolean wildcardMatch(String pattern, String name, int ppos, int npos, int plen, int nlen) {        
        // find first star
        int star = pattern.indexOf('*', ppos);

        // There is no star
        if (star < 0) {
            // With no star left, the rest of the pattern and the rest of the name must have equal
            // length and equal text.
            return plen - ppos == nlen - npos && pattern.regionMatches(ppos, name, npos, plen - ppos);
        }
        // There is no match before star beginning
        if (!pattern.regionMatches(ppos, name, npos, star - ppos)) {
            return false;
        }

        // Star at the end of pattern matches the rest of the name
        if (star == plen - 1) {
            return true;
        }

        // Performing loops shifting name from beginning
        while (!wildcardMatch(pattern, name, star + 1, npos, plen, nlen) && npos < nlen) {
            npos++;
        }

        return npos < nlen;
    }

    /**
     * Sends an HTTP/1.1 CONNECT for server:port over the plain socket passed as sslSocket, with
     * Host, User-Agent and optional proxy and basic authorization headers, then reads the proxy's
     * status line. A 2xx status accepts the tunnel after the remaining header lines are discarded;
     * any other status closes the pooled socket and throws with the status message.
     */
    private void doTunnelHandshake(SocketEx socket, Socket sslSocket, String server, int port) throws IOException {
        OutputStream output = sslSocket.getOutputStream();
        byte[] host = (server + ':' + port).getBytes("US-ASCII");
        output.write(CONNECT);
        output.write(SPACE);
        output.write(host);
        output.write(SPACE);
        output.write(HTTP);
        output.write(CRLF);
        output.write("Host: ".getBytes("US-ASCII"));
        output.write(host);

        output.write(CRLF);
        output.write("User-Agent: ".getBytes("US-ASCII"));
        output.write(Version.getVersion().getBytes("US-ASCII"));
        output.write(CRLF);
        String proxyBasicAuth = HttpRequest.getProxyAuthString(socket, "https.proxyUserName", "https.proxyPassword");
        if (proxyBasicAuth != null) {
            output.write("Proxy-Authorization: ".getBytes("US-ASCII"));
            output.write(proxyBasicAuth.getBytes("US-ASCII"));
            output.write(CRLF);
        }
        String basicAuth = HttpRequest.getBasicAuthString(socket, "https.basicUserName", "https.basicPassword");
        if (basicAuth != null) {
            output.write("Authorization: ".getBytes("US-ASCII"));
            output.write(basicAuth.getBytes("US-ASCII"));
            output.write(CRLF);
        }
        // This marks the end of the HTTP header
        output.write(CRLF);
        output.flush();

        // Read the HTTP status line.
        readLine.setInputStream(sslSocket.getInputStream());
        readLine.read();
        new String(readLine.buffer, 0, 0, readLine.count);
        // Find the first space
        int space1 = Bytes.indexOf(readLine.buffer, 0, readLine.count, SPACE);
        if (space1 == -1) {
            socket.close();
            throw new IOException("Malformed status line from the proxy during CONNECT to " + socket);
        }

        // Obtain status code
        int sc = -1;
        int space2 = Bytes.indexOf(readLine.buffer, space1 + 1, readLine.count - (space1 + 1), SPACE);
        if (space2 != -1) {
            sc = Bytes.parseInt(readLine.buffer, space1 + 1, space2 - (space1 + 1));
        } else {
            sc = Bytes.parseInt(readLine.buffer, space1 + 1, readLine.count - (space1 + 1));
        }

        // Status message
        String sm;
        if (space2 != -1) {
            // The deprecated String constructor with high byte 0 maps each byte to one char.
            sm = new String(readLine.buffer, 0, space2 + 1, readLine.count - (space2 + 1));
        } else {
            sm = "";
        }

        if (sc >= 200 && sc < 300) {
            // Reads and discards lines until read returns 0.
            while (readLine.read() != 0) {
                // Skip the remaining header lines
            }
            return;
        } else {
            socket.close();
            throw new IOException("Error '" + sm + "' from the proxy during CONNECT to " + socket);
        }
    }
}
