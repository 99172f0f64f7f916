package com.garnetor.transport.http.client;

import com.garnetor.transport.http.ChunkableOutputStream;
import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.SocketEx;
import com.garnetor.transport.util.TransportMethodHelper;
import com.garnetor.transport.util.WriteLine;
import com.garnetor.util.Base64;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.garnetor.transport.RawOutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.Version;

/**
 * HttpRequest represents HTTP request to be sent by RawOutputMessage
 * object that forms payload of that HTTP requests must be written into
 * HttpRequest, using <code>write()</code> methods.
 *
 *
 */
public class HttpRequest extends RawOutputMessage {
    private static final byte SPACE = (byte) 32;
    private static final byte[] HTTP;
    private static final byte[] CRLF;

    static {
        // US-ASCII is always supported by the JVM, so the catch should not be reached.
        try {
            HTTP = "HTTP/1.1".getBytes("US-ASCII");
            CRLF = "\r\n".getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * SocketEx object
     */
    private SocketEx socket;
    private boolean chunking;

    /**
     * transport method
     */
    private TransportMethod method;

    /**
     * endpoint to be accessed
     */
    private URI endpoint;

    /**
     * Request path
     */
    private String path;

    /**
     * Headers of HTTP message
     */
    private Headers headers;


    /**
     * flag indicates if its already commited
     */
    private boolean committedHeaders = false;


    private boolean checkResponse;


    private HttpResponse response;
    private boolean canResponseGo = false;
    private boolean close = false;
    private boolean corrupted = false;

    /**
     * Constructor for Httprequest class
     *
     * @param socket        SocketEx instance
     * @param endpoint      endpoint to be accessed
     * @param method        HTTP method
     * @param chunking      chunking flag
     * @param checkResponse if this is sync HTTP Request
     * @throws IOException when IO errors occur
     */
    public HttpRequest(SocketEx socket, URI endpoint, TransportMethod method,
            boolean chunking, boolean checkResponse) throws IOException {
        // socket.output is cast to ChunkableOutputStream throughout this class, so it must be one.
        super(socket.output);

        this.chunking = chunking;
        this.method = method;
        this.checkResponse = checkResponse;

        headers = new Headers(13);
        init(socket, endpoint);
    }

    /*
    * SocketEx, method, path
    */
    public void init(SocketEx socket, URI endpoint) {
        init(socket, endpoint, true);
    }

    /**
     * Passing false keeps the content already buffered in the stream instead of resetting it.
     */
    void init(SocketEx socket, URI endpoint, boolean reinitBufferStream) {
        init(socket);

        headers.set("User-Agent", Version.getVersion());

        this.endpoint = endpoint;

        // A proxy gets the absolute URI in the request line. Subclasses can return false from
        // proxyCanChangeRequestUri() to send only the location.
        if (((HttpPool.HttpSocketData) socket.ext).useProxy &&
                proxyCanChangeRequestUri()) {

            // it is proxy, send external form
            path = endpoint.toExternalForm();

        } else {
            path = endpoint.getLocation();
        }

        // A request line needs a path, so a null or empty location becomes "/".
        if (path == null || path.length() == 0) path = "/";

        // Only POST and PUT are ever chunked, and only when requested. Every other method gets
        // chunking switched off.
        if (chunking && (method == TransportMethod.POST || method == TransportMethod.PUT)) {
            ChunkableOutputStream chunkableOutputStream = (
                    ChunkableOutputStream) getWrappedStream();
            chunkableOutputStream.setChunking(true);
            if (reinitBufferStream) {
                chunkableOutputStream.reinitBufferStream();
            }
        } else {
            ChunkableOutputStream chunkableOutputStream = (
                    ChunkableOutputStream) getWrappedStream();
            chunkableOutputStream.setChunking(false);
            if (reinitBufferStream) {
                chunkableOutputStream.reinitBufferStream();
            }
        }

        // Note: HTTP/1.1 considers that not specifying port gives implicit
        // port 80 (even if different port was specified earlier).

        if (endpoint.getPort() >= 0) {
            headers.set("Host", endpoint.getHost() + ':' + endpoint.getPort());
        } else {
            headers.set("Host", endpoint.getHost());
        }

        // Follows the stream's actual state. The header is removed so a reused request does not
        // keep a stale value.
        if (((ChunkableOutputStream) getWrappedStream()).isChunking()) {
            headers.set("Transfer-Encoding", "chunked");
        } else {
            headers.remove("Transfer-Encoding");
        }

        headers.set("Connection", "keep-alive");
        if (((HttpPool.HttpSocketData) socket.ext).useProxy) {
            headers.set("Proxy-Connection", "keep-alive");
        }

        // Proxy credentials come from socket properties first, then from system properties. Basic
        // credentials come only from socket properties.
        String proxyAuth = getProxyAuthString(socket,
                getProxyUsernameKey(), getProxyPasswordKey());

        if (proxyAuth != null) {
            setStringHeader("Proxy-Authorization", proxyAuth);
        }

        String basicAuth = getBasicAuthString(socket,
                getBasicUsernameKey(), getBasicPasswordKey());
        if (basicAuth != null) {
            setStringHeader("Authorization", basicAuth);
        }
    }

    /**
     * Returns endpoint associated with this request
     *
     * @return endpoint associated with this request
     */
    public URI getEndpoint() {
        return endpoint;
    }


    /**
     * Returns the property key used to retrieve from System
     * properties proxy username
     *
     * @return proxy username property key
     */
    protected String getProxyUsernameKey() {
        return "http.proxyUserName";
    }

    /**
     * Returns the property key used to retrieve from System
     * properties proxy password
     *
     * @return proxy password property key
     */
    protected String getProxyPasswordKey() {
        return "http.proxyPassword";
    }

    /**
     * Returns the property key used to retrieve from System
     * properties basic HTTP authentication username key.
     *
     * @return Basic HTTP authentication username key.
     */
    protected String getBasicUsernameKey() {
        return "http.basicUserName";
    }

    /**
     * Retuns the property key used to retrieve from System
     * properties basic HTTP authencation password
     *
     * @return Basic HTTP authentication password key
     */
    protected String getBasicPasswordKey() {
        return "http.basicPassword";
    }

    /**
     * Returns if proxy can change request URI passed to request method.
     * Normally they do so, but some proxies require
     * using path and host header, and can't change request URI.
     *
     * @return true if proxy can change request URI
     */
    protected boolean proxyCanChangeRequestUri() {
        return true;
    }

    /**
     * Init request before it can be reused (except headers).
     * Called after socket is connected (or reconnected) or memory saved.
     *
     * @param socket SocketEx associated with socket.output
     */
    public void init(SocketEx socket) {
        // Resets per-exchange state for reuse on a (re)connected socket. Headers are left alone.
        this.socket = socket;
        close = false;
        corrupted = false;
        committedHeaders = false;
        response = null;
        canResponseGo = false;

        setWrappedStream(this.socket.output);
    }


    /**
     * Creates Basic authorization header for this request
     *
     * @return header value
     */
    public static String getProxyAuthString(SocketEx socket, String usernameKey, String passwordKey) {

        // basic authentication
        String proxyAuthName = null;
        String proxyAuthPass = null;

        Map props = socket.getProperties();
        if (props != null) {
            proxyAuthName = (String) props.get(usernameKey);
            proxyAuthPass = (String) props.get(passwordKey);
        }

        // When the socket properties lack a user name, both user and password are taken from
        // system properties, even if a password was set on the socket.
        if (proxyAuthName == null) {
            proxyAuthName = System.getProperty(usernameKey);
            proxyAuthPass = System.getProperty(passwordKey);
        }

        if (proxyAuthName != null) {
            // there is authentication
            if (proxyAuthPass == null) proxyAuthPass = "";

            try {
                byte[] user_pass = (proxyAuthName + ':' + proxyAuthPass)
                        .getBytes("UTF-8");
                user_pass = Base64.encode(user_pass, false);
                // For example, "user:pass" becomes "Basic dXNlcjpwYXNz".
                String basicAuth = "Basic " + new String(user_pass, "UTF-8");
                return basicAuth;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeWrappedException(e);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns value for <b>Authorization: Basic</b> header
     *
     * @param socket SocketEx object
     * @return value for <b>Authorization: Basic</b> header
     */
    public static String getBasicAuthString(SocketEx socket, String usernameKey, String passwordKey) {
        String basicAuthName = null;
        String basicAuthPass = null;

        Map props = socket.getProperties();
        // Without socket properties no Authorization header is sent.
        if (props == null) return null;

        basicAuthName = (String) props.get(usernameKey);
        basicAuthPass = (String) props.get(passwordKey);

        if (basicAuthName != null) {
            // there is authentication
            if (basicAuthPass == null) basicAuthPass = "";

            try {
                byte[] user_pass = (basicAuthName + ':' + basicAuthPass)
                        .getBytes("UTF-8");
                user_pass = Base64.encode(user_pass, false);
                String basicAuth = "Basic " + new String(user_pass, "UTF-8");
                return basicAuth;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeWrappedException(e);
            }
        } else {
            return null;
        }
    }

    /**
     * Set HTTP status code of this request.
     * Makes equivalent of <code>setIntHeader("x-wasp-sc", statusCode)</code>
     *
     * @param sc status code
     */
    public void setStatusCode(int sc) {
        setIntHeader("x-wasp-sc", sc);
    }


    /**
     * Adds a header to this HTTP message
     *
     * @param name  name of header
     * @param value value of header
     */
    public void setStringHeader(String name, String value) {
        // Headers cannot change once they have been written to the stream.
        if (committedHeaders) {
            throw new RuntimeException("Headers already committed");
        }

        headers.set(name, value);
    }

    /*
    * Write a single byte into request
    * @param b byte to write into request
    */
    public void write(int b) throws IOException {
        // With chunking, the request line and headers must precede the first body byte, so they
        // are committed before writing.
        if (!committedHeaders && ((ChunkableOutputStream) getWrappedStream())
                .isChunking()) {

            letsGo(false);
        }

        try {
            super.write(b);
        } catch (IOException e) {
            // On a chunked write failure, letsGo(false) gets one chance to reconnect and resend,
            // then the write is repeated once. A second failure propagates. Non-chunked errors are
            // rethrown as is.
            if (((ChunkableOutputStream) getWrappedStream()).isChunking()) {
                letsGo(false);
                super.write(b);
            } else {
                throw e;
            }
        }
    }

    /**
     * Write a byte array into request
     *
     * @param b byte array to be written into request
     */
    public void write(byte[] b) throws IOException {
        if (!committedHeaders && ((ChunkableOutputStream) getWrappedStream())
                .isChunking()) {

            letsGo(false);
        }

        try {
            super.write(b, 0, b.length);
        } catch (IOException e) {
            if (((ChunkableOutputStream) getWrappedStream()).isChunking()) {
                letsGo(false);
                super.write(b, 0, b.length);
            } else {
                throw e;
            }
        }
    }

    /**
     * Writes part of byte array into request
     *
     * @param b   byte array to be written into request
     * @param off offset
     * @param len length
     */
    public void write(byte[] b, int off, int len) throws IOException {
        if (!committedHeaders && ((ChunkableOutputStream) getWrappedStream())
                .isChunking()) {

            letsGo(false);
        }

        try {
            super.write(b, off, len);
        } catch (IOException e) {
            if (((ChunkableOutputStream) getWrappedStream()).isChunking()) {
                letsGo(false);
                super.write(b, off, len);
            } else {
                throw e;
            }
        }
    }

    /**
     * Flush request
     */
    public void flush() throws IOException {
        letsGo(false);
    }

    /**
     * Records the response so that a later close() also closes it.
     */
    public synchronized boolean isClosed(HttpResponse response) {
        this.response = response;
        return close;
    }

    /**
     * Closes request and associated response
     */
    public synchronized void close() throws IOException {
        // Repeated close() calls do nothing.
        if (close) {
            return;
        }

        // A corrupted request is not sent. The socket is dropped if no response exists yet;
        // otherwise the corruption is handed to the response.
        if (corrupted) {
            if (response == null) {
                socket.close();
            } else {
                closeResponse();
            }
            close = true;
            return;
        }

        // Writes any pending headers, flushes and closes the body stream.
        letsGo(true);
        close = true;

        if (response != null) {
            // response received first, close it
            closeResponse();
        }

        // read answer and check for errors
        if (checkResponse) {
            // Synchronous mode reads the response here. A status of 300 or higher closes it and
            // raises an IOException with the code and message.
            response = new HttpResponse(socket, this, false);
            if (response.getStatusCode() >= 300) {
                response.close();
                throw new IOException("HTTP server " + socket + " returned an error: " +
                        response.getStatusCode() + " - " + response.getStatusMessage());
            }

            closeResponse();
        }

        // set to null if close() assigned before, because of error
        response = null;
    }

    /**
     * Passes the corrupted flag to the response only once, then clears it.
     */
    private void closeResponse() throws IOException {
        if (corrupted) {
            response.setCorrupted();
            corrupted = false;
        }
        response.close();
    }

    /**
     * Determines if associated response can be received. If async
     * invocation then false.
     *
     * @return true if response can be received.
     */
    public boolean canResponseGo() {
        return canResponseGo;
    }

    /**
     * Resend request after close
     */
    public void resend() throws IOException {
        // Clears the sent and closed flags so close() performs the whole send again. The stream's
        // restore() is called before that.
        committedHeaders = false;
        close = false;
        ((ChunkableOutputStream) getWrappedStream()).restore();
        close();
    }

    /**
     * Resend request after close, the cookie header will be set.
     *
     * @param cookie cookie header value
     */
    public void resend(String cookie) throws IOException {
        committedHeaders = false;
        close = false;
        // Must come after committedHeaders is cleared, otherwise setStringHeader would throw.
        if (cookie != null) {
            setStringHeader("Cookie", cookie);
        }
        ((ChunkableOutputStream) getWrappedStream()).restore();
        close();
    }

    /**
     * Send HTTP message in one go
     *
     * @param close flag indicating if the message is complete
     */
    private void letsGo(boolean close) throws IOException {
        // Runs at most twice. A second pass happens only after an IOException on a reused (not
        // fresh) socket: the socket is reopened, the buffered body and chunking flag move to the
        // new output, and the request line and headers are written again. An
        // InterruptedIOException is rethrown at once and never retried.
        for (int i = 0; i < 2; i++) {
            try {
                boolean committed = false;
                if (!committedHeaders) {
                    boolean chunking = ((ChunkableOutputStream) getWrappedStream())
                            .isChunking();

                    // Headers go out only when chunking or when the message is complete. A
                    // non-chunked body stays buffered until close, so Content-Length can be
                    // computed. A plain flush() without chunking therefore only flushes.
                    if (close || chunking) {
                        OutputStream rawOutput = ((ChunkableOutputStream)
                                getWrappedStream()).getRawStream();
                        WriteLine line = ((ChunkableOutputStream) getWrappedStream()).line;

                        // request line
                        rawOutput.write(TransportMethodHelper.toBytes(method));
                        rawOutput.write(SPACE);
                        line.write(path, false);
                        rawOutput.write(SPACE);
                        rawOutput.write(HTTP);
                        rawOutput.write(CRLF);

                        // Content-Length is set only for non-chunked POST and PUT, from the length
                        // buffered so far. This must happen before headers.write() below, or the
                        // header would be missing from the request.
                        if (close && !((ChunkableOutputStream) getWrappedStream())
                                .isChunking() && (method == TransportMethod.POST ||
                                method == TransportMethod.PUT)) {
                            setIntHeader("Content-Length", ((ChunkableOutputStream)
                                    getWrappedStream()).getContentLength());
                        }

                        // headers (does not add CRLF).
                        headers.write(line);

                        committedHeaders = true;
                        committed = true;
                    }
                }

                // flush to push out to socket
                getWrappedStream().flush();

                if (close) {
                    getWrappedStream().close();
                }

                // Wakes a thread waiting on this object for the response once the headers are on
                // the wire. It is set only once per exchange; init(SocketEx) clears it.
                if (committed && !canResponseGo) {
                    synchronized (this) {
                        canResponseGo = true;
                        notify();
                    }
                }
                break;
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {

                // if e.g. keep-alive socket, try again
                if (i == 0 && !socket.isFresh()) {
                    try {
                        socket.close();
                    } catch (IOException _i) {
                    }

                    // Saved before reopening because socket.open() replaces socket.output. The
                    // replacement gets the old buffer and chunking state so the body can be
                    // resent.
                    OutputStream buffer = ((ChunkableOutputStream) socket.output)
                            .getBufferStream();
                    boolean chunking = ((ChunkableOutputStream) socket.output)
                            .isChunking();

                    // open socket already defined
                    try {
                        socket.open();
                    } catch (IOException _i) {
                        // Reconnect failed. Release any waiter before rethrowing, so it does not
                        // block forever on canResponseGo.
                        if (!canResponseGo) {
                            synchronized (this) {
                                canResponseGo = true;
                                notify();
                            }
                        }
                        throw _i;
                    }

                    ((ChunkableOutputStream) socket.output).setBufferStream(buffer);
                    ((ChunkableOutputStream) socket.output).setChunking(chunking);

                    setWrappedStream(socket.output);
                    // Forces the request line and headers to be rewritten on the new connection
                    // during the second pass.
                    committedHeaders = false;
                } else {
                    // Gives up: waiters are released first, then the original error propagates.
                    if (!canResponseGo) {
                        synchronized (this) {
                            canResponseGo = true;
                            notify();
                        }
                    }

                    // communication error
                    throw e;
                }
            }
        }
    }

    public void setCorrupted() {
        corrupted = true;
    }

    boolean isCorrupted() {
        return corrupted;
    }
}
