package com.ixretia.wasp.lb_cookies_interceptor;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 * On the client, sends back the cookies received earlier and picks up the Set-Cookie header of
 * the response.
 */
public class LbClientInterceptor implements TransportInterceptor {

  public void load(Configurable conf) {
  }

  public void destroy() {
  }

  public void intercept(Connection con, InterceptorChain chain, int position) throws IOException {
    if (!(con instanceof ClientConnection)) {
      // we run on client only.
      return;
    }
    OutputMessage out = con.getOutputMessage();
    String cookies = Utils.getClientCookies();
    if (out != null && cookies != null) {
      out.setStringHeader("Cookie", cookies);
    }
    InputMessage in = con.getInputMessage();
    if (in != null && !(in instanceof InputMessageWrapper)) {
      con.setInputMessage(new InputMessageWrapper(in));
    }
  }

}
