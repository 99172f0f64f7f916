package com.garnetor.transport.https.client;

import com.garnetor.transport.http.client.HttpConnection;
import com.garnetor.transport.util.SocketEx;

import java.io.IOException;

import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;

/**
 * One HTTPS request/response pair: an HTTP connection over a pooled SSL socket.
 */
public class HttpsConnection extends HttpConnection
{
   public HttpsConnection(SocketEx socket, URI endpoint, TransportMethod method,
      boolean requestChunking) throws IOException
   {
      super(socket, endpoint, method, requestChunking);
   }
}
