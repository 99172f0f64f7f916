/*
 * Wraps an incoming transport message so that the first use of any of its header, status,
 * content-type or multipart accessors also passes the message's Set-Cookie header to
 * Utils.addClientCookies. Each accessor returns the wrapped message's own result, and a flag
 * limits the capture to one attempt per wrapper.
 */
package com.ixretia.wasp.lb_cookies_interceptor;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.util.Set;

import org.garnetor.transport.InputMessage;

public class InputMessageWrapper extends org.garnetor.transport.InputMessageWrapper {
  private static Category log = Category.getCategory("com.ixretia.wasp.lb_cookies_interceptor.InputMessageWrapper"); 

  private boolean stickyIdSet = false;

  public InputMessageWrapper(InputMessage inputMessage) {
    super(inputMessage);
  }

  /**
   * Every accessor below delegates first and only then triggers the one-time capture.
   */
  public int getStatusCode() throws IOException {
    int retVal = super.getStatusCode();
    setStickyId();
    return retVal;
  }

  public Set getHeaderNames() throws IOException {
    Set retVal = super.getHeaderNames();
    setStickyId();
    return retVal;
  }

  public String getContentType() throws IOException {
    String retVal = super.getContentType();
    setStickyId();
    return retVal;

  }

  public String getStringHeader(String name) throws IOException {
    String retVal = super.getStringHeader(name);
    setStickyId();
    return retVal;

  }

  public int getIntHeader(String name) throws IOException {
    int retVal = super.getIntHeader(name);
    setStickyId();
    return retVal;

  }

  public long getDateHeader(String name) throws IOException {
    long retVal = super.getDateHeader(name);
    setStickyId();
    return retVal;

  }

  public String getMultipartType() throws IOException {
    String retVal = super.getMultipartType();
    setStickyId();
    return retVal;

  }

  public boolean nextPart() throws IOException {
    boolean retVal = super.nextPart();
    setStickyId();
    return retVal;

  }

  /** 
   * Reads the Set-Cookie header once and stores it as a client cookie.
   */
  private void setStickyId() {
    if (stickyIdSet) {
      return;
    }

    try {
      // The flag is set before the read because getStringHeader, overridden here, calls back into
      // this method; without it, that nested call would recurse.
      stickyIdSet = true;
      String cookieHeader = getStringHeader("Set-Cookie");
      if (cookieHeader != null) {
        Utils.addClientCookies(cookieHeader);
      }
    }
    catch (IOException e) {
      // A failed read is only logged, and because the flag is already set it is never retried.
      log.error("", e);
    }
  }

}
