/*
 * Compresses responses with gzip when the request's Accept-Encoding header allows it. intercept
 * checks that the connection has both messages, scans the header and, when gzip is accepted,
 * replaces the connection's output message with a private wrapper. The wrapper drops
 * Content-Length headers, since any declared length would describe the uncompressed bytes. When
 * its stream is initialized, it marks the response with Content-Encoding gzip and puts a
 * GZIPOutputStream over the wrapped stream.
 */
package com.ixretia.transport.content_encoding;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 * Interceptor wraps the output as GZIPOutputStream.
 */
public class GzipContentEncodingInterceptor implements TransportInterceptor {
    private static final String GZIP = "gzip";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String CONTENT_LENGTH = "Content-Length";

    public void load(Configurable configurable)  throws WaspInternalException {
    }

    public void destroy() {
    }

    public void intercept(Connection connection, InterceptorChain interceptorChain, int position) throws StopProcessingException, IOException {
        InputMessage inputMessage = connection.getInputMessage();
        OutputMessage outputMessage = connection.getOutputMessage();
        // Without both a request and a response message there is nothing to negotiate, so the
        // connection is left unchanged.
        if (inputMessage == null || outputMessage == null) {
            return;
        }
        String acceptEncoding = inputMessage.getStringHeader(ACCEPT_ENCODING);
        // A missing Accept-Encoding header leaves the output uncompressed.
        if (acceptEncoding != null) {
            AcceptEncodingScanner aes = new AcceptEncodingScanner(acceptEncoding);
            if (aes.allowsGzipEncoding()) {
                // From here on, users of the connection's output message get the wrapper instead
                // of the original message.
                connection.setOutputMessage(new GZipOutputMessageWrapper(outputMessage));
            }
        }
    }

    private static class GZipOutputMessageWrapper extends OutputMessageWrapper {
        public GZipOutputMessageWrapper(OutputMessage wrappedOutputMessage) throws IOException {
            super(wrappedOutputMessage);
        }

        public void setStringHeader(String name, String value) {
            // Content-Length is dropped in any letter case, because the compressed length differs
            // from the one callers compute.
            if (!isContentLength(name)) {
                super.setStringHeader(name, value);
            }
        }

        public void setIntHeader(String name, int value) {
            if (!isContentLength(name)) {
                super.setIntHeader(name, value);
            }
        }

        /**
         * A null name throws NullPointerException here.
         */
        private boolean isContentLength(String name) {
            return name.equalsIgnoreCase(CONTENT_LENGTH);
        }

        protected void initStream() throws IOException {
            // This passes through the overriding setStringHeader, which lets Content-Encoding
            // through unchanged.
            setStringHeader(CONTENT_ENCODING, GZIP);
            setWrappedStream(new GZIPOutputStream(getWrappedStream()));
        }

        /**
         * Flushes only once the stream has been initialized or is being closed.
         */
        public void flush() throws IOException {
            if (isInited) {
                super.flush();
            }
        }

        public void close() throws IOException {
            // This is set before super.close so that any flush reached while closing passes the
            // isInited check.
            isInited = true;
            super.close();
        }
    }
}
