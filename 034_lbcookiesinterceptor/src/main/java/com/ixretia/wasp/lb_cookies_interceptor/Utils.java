package com.ixretia.wasp.lb_cookies_interceptor;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Cookie helpers of the load-balancer interceptors. The cookies a client received are kept per
 * thread, so each calling thread (or the sequence that restores them) sends back its own.
 */
public class Utils {

  /** Cookie attributes of a Set-Cookie header that are not cookies themselves. */
  private static final String[] ATTRIBUTES = {"path", "domain", "version", "expires", "max-age",
                                              "secure", "comment", "httponly", "port", "discard"};

  private static final ThreadLocal clientCookies = new ThreadLocal();

  private static final SecureRandom random = new SecureRandom();

  private Utils() {
  }

  /**
   * Returns the value of the cookie <code>name</code> in a Cookie or Set-Cookie header value,
   * or null when the header does not carry it.
   */
  public static String getCookie(String cookieHeader, String name) {
    return (String) parse(cookieHeader).get(name);
  }

  /**
   * Returns a new random sticky id.
   */
  public static String genId() {
    byte[] bytes = new byte[8];
    random.nextBytes(bytes);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xff);
      if (hex.length() == 1) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Stores the cookies of a Set-Cookie (or Cookie) header value as this thread's client cookies;
   * a cookie of the same name is replaced.
   */
  public static void addClientCookies(String cookieHeader) {
    Map cookies = (Map) clientCookies.get();
    if (cookies == null) {
      cookies = new LinkedHashMap();
      clientCookies.set(cookies);
    }
    cookies.putAll(parse(cookieHeader));
  }

  /**
   * Returns this thread's client cookies as a Cookie header value ("a=1; b=2"), or null when
   * there are none.
   */
  public static String getClientCookies() {
    Map cookies = (Map) clientCookies.get();
    if (cookies == null || cookies.isEmpty()) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (Iterator it = cookies.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (sb.length() > 0) {
        sb.append("; ");
      }
      sb.append(e.getKey()).append('=').append(e.getValue());
    }
    return sb.toString();
  }

  /**
   * Parses name=value pairs separated by ';' (or ',' between cookies), leaving out attributes
   * such as path and version and the quotes around values.
   */
  private static Map parse(String header) {
    Map result = new LinkedHashMap();
    if (header == null) {
      return result;
    }
    StringTokenizer st = new StringTokenizer(header, ";,");
    while (st.hasMoreTokens()) {
      String pair = st.nextToken().trim();
      int eq = pair.indexOf('=');
      if (eq <= 0) {
        continue;
      }
      String name = pair.substring(0, eq).trim();
      String value = pair.substring(eq + 1).trim();
      if (name.startsWith("$") || isAttribute(name)) {
        continue;
      }
      if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
        value = value.substring(1, value.length() - 1);
      }
      result.put(name, value);
    }
    return result;
  }

  private static boolean isAttribute(String name) {
    for (int i = 0; i < ATTRIBUTES.length; i++) {
      if (ATTRIBUTES[i].equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

}
