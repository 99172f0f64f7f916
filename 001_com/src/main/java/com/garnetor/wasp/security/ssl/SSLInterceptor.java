package com.garnetor.wasp.security.ssl;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.security.server.Current;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 *  Intercept point for SSL authentication.
 */

public class SSLInterceptor implements TransportInterceptor {
  /**
   *  Attempts to authenticate the request.
   *
   *@param  connection  Connection to be used for the transport
   *@param  chain       interceptor chain
   *@param  position    position in the interceptor chain
   *@exception  IOException  authentication error
   */
  public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException {
    try {
      Current current = Current.getInstance();
      // The provider registered under "SSL" is cast to SSLServerProvider; a missing or different
      // provider ends in the catch below.
      SSLServerProvider provider = (SSLServerProvider) current.getProvider("SSL");
      // Reading clears the thread local, so credentials registered once serve only one intercept
      // on this thread.
      SSLServerProvider.SessionReceivedCredentials creds = provider.getPresetCurrentAccepting();
      // No registered credentials means no accepted client certificate on this thread; the request
      // fails.
      if (creds == null) throw new RuntimeException("No user is registered with client certificate or no client certificate present.\nNote that the SSL server authentication provider works only if the server side https transport needs client authentication.");
      current.setReceivedCredentials(creds.getReceivedCredentials());
    }
    catch (Exception e) {
      OutputMessage outputMessage = connection.getOutputMessage();
      if (outputMessage != null) {
        // The response status is set before failing, but only when a response message exists.
        outputMessage.setStatusCode(0);
      }
      // Every failure, including the missing-certificate case, surfaces as IOException; only the
      // cause's text is kept, not the cause itself.
      throw new IOException("setReceivedCredentials error: " + e);
    }
  }

  public void load(Configurable configuration) {
  }

  public void destroy() {
  }
}
