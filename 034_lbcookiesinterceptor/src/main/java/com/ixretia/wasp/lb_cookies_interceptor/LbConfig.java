package com.ixretia.wasp.lb_cookies_interceptor;

/**
 * Configuration of the load-balancer cookies module (attributes of its module element).
 */
public interface LbConfig {

  /**
   * Returns "cookie-insert" (the balancer sets the cookie) or "cookie-passive" (the server sets
   * it); null when not configured.
   */
  String getMode();

  /**
   * Returns the name of the sticky cookie; null when not configured.
   */
  String getStickyName();

  /**
   * Returns the value given to every client; null when each client gets a generated id.
   */
  String getCookieValue();

}
