/*
 * Wraps the connection's current input and output messages in DIME message wrappers, replacing
 * each one that is present and leaving a null one alone; load and destroy do nothing.
 */
package com.garnetor.wasp.interceptor;

import com.garnetor.transport.dime.DIMEInputMessage;
import com.garnetor.transport.dime.DIMEOutputMessage;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 * DIME interceptor.
 */
public class DIMEInterceptor implements TransportInterceptor {
  public DIMEInterceptor() {
  }

  public void load(Configurable config) {
  }

  public void destroy() {
  }

  /**
   * Neither chain nor index is used here. Each call wraps whatever messages the connection holds
   * at that moment, so calling it twice wraps twice.
   */
  public void intercept(Connection connection, InterceptorChain chain, int index) {
    InputMessage in = connection.getInputMessage();

    if (in != null) {
      connection.setInputMessage(new DIMEInputMessage(in));
    }

    OutputMessage out = connection.getOutputMessage();

    if (out != null) {
      connection.setOutputMessage(new DIMEOutputMessage(out));
    }
  }
}
