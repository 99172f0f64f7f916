package com.garnetor.transport.http.client;

import com.garnetor.transport.http.ChunkableInputStream;
import com.garnetor.transport.http.ChunkableOutputStream;
import com.garnetor.transport.util.Bytes;
import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.SocketEx;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;

/**
 * HTTP response to an HttpRequest, read from the same pooled socket. The status line and headers
 * are read on first use: after the request has been sent (finishRequest) or once its headers are
 * on the wire. The body is then read through the socket's ChunkableInputStream, which stops at the
 * content length or decodes chunks. Closing the response drains the body and gives the socket back
 * to the pool, unless the server closes the connection.
 */
public class HttpResponse extends RawInputMessage {
    private static final byte SPACE = (byte) ' ';

    private SocketEx socket;
    private HttpRequest request;
    private boolean finishRequest;

    private boolean headersRead = false;
    private int statusCode = -1;
    private String statusMessage;
    private Headers headers = new Headers(13);
    private boolean keepAlive = false;
    private boolean closed = false;
    private boolean corrupted = false;

    /**
     * Creates the response to the request sent over the socket. With finishRequest true the
     * request is completed (sent) before the response is read; otherwise reading waits until the
     * request has sent its headers.
     */
    public HttpResponse(SocketEx socket, HttpRequest request, boolean finishRequest) {
        super(socket.input);
        this.socket = socket;
        this.request = request;
        this.finishRequest = finishRequest;
    }

    protected void initStream() throws IOException {
        readHeaders();
    }

    /**
     * Returns the HTTP status code.
     */
    public int getStatusCode() throws IOException {
        readHeaders();
        return statusCode;
    }

    /**
     * Returns the reason phrase of the status line.
     */
    public String getStatusMessage() throws IOException {
        readHeaders();
        return statusMessage;
    }

    public Set getHeaderNames() throws IOException {
        readHeaders();
        return headers.getNames();
    }

    public String getStringHeader(String name) throws IOException {
        readHeaders();
        return headers.get(name);
    }

    /**
     * Marks the exchange as broken: closing then drops the connection instead of pooling it.
     */
    public void setCorrupted() {
        corrupted = true;
    }

    /**
     * Reads the rest of the body and releases the socket to the pool. While the request is not
     * yet complete this only registers with it; the request closes the response when it is.
     */
    public synchronized void close() throws IOException {
        if (closed)
            return;
        if (corrupted) {
            closed = true;
            socket.close();
            return;
        }
        if (!request.isClosed(this))
            return;
        closed = true;

        try {
            readHeaders();
            if (!keepAlive) {
                socket.close();
                return;
            }
            ((ChunkableInputStream) socket.input).close();
            ((ChunkableOutputStream) socket.output).freeRestorableStream();
            socket.release();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            throw e;
        }
    }

    /**
     * Reads status line and headers once. A kept-alive connection that the server closed in the
     * meantime fails here; then the request is sent again on a new connection, if its body can be
     * restored.
     */
    private synchronized void readHeaders() throws IOException {
        if (headersRead)
            return;
        headersRead = true;

        if (finishRequest) {
            request.close();
        } else {
            synchronized (request) {
                while (!request.canResponseGo()) {
                    try {
                        request.wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException("Interrupted while waiting for the request to be sent");
                    }
                }
            }
        }

        try {
            readStatusAndHeaders();
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            if (socket.isFresh() || !resend())
                throw e;
            readStatusAndHeaders();
        }
    }

    /**
     * Sends the request again over a new connection. Returns false when its body cannot be
     * restored (it was chunked or too large to keep).
     */
    private boolean resend() throws IOException {
        ChunkableOutputStream out = (ChunkableOutputStream) socket.output;
        if (out.isChunking() || !out.isRestorable())
            return false;
        OutputStream buffer = out.getBufferStream();

        try {
            socket.close();
        } catch (IOException ignore) {
        }
        socket.open();

        ChunkableOutputStream newOut = (ChunkableOutputStream) socket.output;
        newOut.setBufferStream(buffer);
        newOut.setChunking(false);
        request.init(socket);
        request.resend();
        setWrappedStream(socket.input);
        return true;
    }

    private void readStatusAndHeaders() throws IOException {
        ChunkableInputStream in = (ChunkableInputStream) socket.input;
        in.setHaveLength(false);
        in.setChunking(false);

        String protocol;
        do {
            // status line, such as "HTTP/1.1 200 OK"; interim 1xx responses are skipped
            int count = in.line.read();
            while (count == 0)
                count = in.line.read();
            byte[] line = in.line.buffer;

            int space1 = Bytes.indexOf(line, 0, count, SPACE);
            if (space1 == -1 || count < 5 || line[0] != 'H' || line[1] != 'T' || line[2] != 'T'
                    || line[3] != 'P' || line[4] != '/') {
                throw new IOException("Malformed status line from " + socket + ": "
                                      + new String(line, 0, 0, count));
            }
            protocol = new String(line, 0, 0, space1);
            int space2 = Bytes.indexOf(line, space1 + 1, count - (space1 + 1), SPACE);
            int end = space2 == -1 ? count : space2;
            try {
                statusCode = Bytes.parseInt(line, space1 + 1, end - (space1 + 1));
            } catch (NumberFormatException e) {
                throw new IOException("Malformed status code from " + socket + ": "
                                      + new String(line, 0, 0, count));
            }
            statusMessage = space2 == -1 ? "" : new String(line, 0, space2 + 1, count - (space2 + 1));

            headers.clear();
            headers.read(in.line);
        } while (statusCode >= 100 && statusCode < 200);

        String connection = headers.get("Connection");
        if (connection == null)
            connection = headers.get("Proxy-Connection");
        if ("HTTP/1.0".equals(protocol))
            keepAlive = "keep-alive".equalsIgnoreCase(connection);
        else
            keepAlive = !"close".equalsIgnoreCase(connection);

        String transferEncoding = headers.get("Transfer-Encoding");
        if (transferEncoding != null && transferEncoding.toLowerCase().indexOf("chunked") != -1) {
            in.setChunking(true);
            in.setContentLength(0);
            in.setHaveLength(true);
        } else if (statusCode == 204 || statusCode == 304) {
            in.setContentLength(0);
            in.setHaveLength(true);
        } else {
            int length = -1;
            try {
                length = headers.getInt("Content-Length");
            } catch (NumberFormatException e) {
                // treated as unknown length
            }
            if (length >= 0) {
                in.setContentLength(length);
                in.setHaveLength(true);
            } else {
                // the body ends when the server closes the connection
                keepAlive = false;
            }
        }
    }
}
