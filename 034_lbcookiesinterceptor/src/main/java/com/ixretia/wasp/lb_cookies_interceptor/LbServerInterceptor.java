/*
 * Server-side half of sticky-cookie load balancing. intercept wraps the response so that a
 * Set-Cookie header can be added later. When the request's Cookie header lacks the sticky cookie,
 * it stores an id, fixed or generated, in the call context under COOKIE_VALUE_KEY.
 * CookieSetterWrapper looks that id up only on the first status or body write, so the header
 * reflects what intercept stored before the response began.
 */
package com.ixretia.wasp.lb_cookies_interceptor;

import com.garnetor.debug.Category;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.webservice.Current;

public class LbServerInterceptor implements TransportInterceptor {
  private static Category log = Category.getCategory("com.ixretia.wasp.lb_cookies_interceptor.LbServerInterceptor");

  private String stickyName;
  private String cookieValue;

  /**
   * Links intercept, which stores the id, to CookieSetterWrapper, which reads it.
   */
  public static final String COOKIE_VALUE_KEY = "cookie.value.key";

  public LbServerInterceptor(String stickyName, String cookieValue) {
    this.stickyName = stickyName;
    this.cookieValue = cookieValue;
  }

  public void load(Configurable conf) throws WaspInternalException {
  }

  public void destroy() {
  }

  public void intercept(Connection con, InterceptorChain chain, int direction) throws StopProcessingException, IOException {
    if (con instanceof ClientConnection) {
      // we run on server only.
      return;
    }
    if (con.getOutputMessage() != null) {
      // The wrapper is installed before the id is stored. This works because the wrapper looks the
      // id up only once output begins.
      con.setOutputMessage(new CookieSetterWrapper(con.getOutputMessage(), stickyName));
    }
    InputMessage in = con.getInputMessage();

    String cookieHeaderString = null;
    if (in != null) {
      cookieHeaderString = in.getStringHeader("Cookie");
    }

    String stickyValue = null;
    if (cookieHeaderString != null) {
      stickyValue = Utils.getCookie(cookieHeaderString, stickyName);
    }

    // A request that already carries the sticky cookie stores nothing, so its response gets no
    // Set-Cookie header.
    if (stickyValue == null) {
      con.getOutputMessage();
      String newId = this.cookieValue;
      if (newId == null) {
        newId = Utils.genId();
      }
      Current.getCallContext().getContextData().put(COOKIE_VALUE_KEY, newId);
    }

  }

  private static class CookieSetterWrapper extends OutputMessageWrapper {
    private boolean hasBeenSet = false;
    private String stickyName = null;

    public CookieSetterWrapper(OutputMessage message, String stickyName) {
      super(message);
      this.stickyName = stickyName;
    }

    private void setCookie(String from) {
      // hasBeenSet becomes true even when no id was found, so each wrapper sets the header at most
      // once.
      if (hasBeenSet) {
        return;
      }
      String newId = (String) Current.getCallContext().getContextData().get(COOKIE_VALUE_KEY);
      if (newId != null) {
        // For example, stickyName sticky-cookie and id abc give sticky-cookie=abc; path=/;
        // version=1;.
        setStringHeader("Set-Cookie", stickyName + "=" + newId + "; path=/; version=1;");
      }
      hasBeenSet = true;
    }

    public void setStatusCode(int statusCode) {
      // setCookie runs before delegating so that the header is on the message before the status is
      // set or any body bytes are written.
      setCookie("setStatusCode(int)");
      super.setStatusCode(statusCode);
    }

    public void write(byte[] b) throws IOException {
      setCookie("write(byte[])");
      super.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
      setCookie("write(byte[]),int,int");
      super.write(b, off, len);
    }

    public void write(int b) throws IOException {
      setCookie("write(int)");
      super.write(b);
    }

  }

}
