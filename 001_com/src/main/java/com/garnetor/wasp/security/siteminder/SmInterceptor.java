/*
 * Authenticates incoming HTTP requests from identity data that an upstream agent places in request
 * headers and cookies. load reads the login-name header and the header and cookie prefix filters
 * from SmProviderConfig. intercept walks every header, collects matching headers and cookies into
 * a parameter map, and picks the login name from the login-name header or cookie. With no login
 * name, it records a failure event, sets a 401 status and stops processing. Otherwise it exposes
 * the map in the call context while the received credentials are built, stores those credentials
 * in the security Current, and fires a success event.
 */
package com.garnetor.wasp.security.siteminder;

import com.garnetor.debug.Category;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.ixretia.wasp.monitoring.events.LogEventAuthFailed;
import com.ixretia.wasp.monitoring.events.LogEventAuthSuccess;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.garnetor.config.Configurable;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.monitoring.EventManager;
import org.ixretia.wasp.webservice.Current;

/**
 * Accepts SiteMinder authentication information inserted in header fields
 * and cookies of the http request. Headers and cookies matching the
 * configured prefixes are passed as callback data; the name of the
 * authenticated user is taken from the login-name header or cookie and
 * used for the received credentials (see
 * com.garnetor.security.server.ReceivedCredentialsImpl).
 */
public class SmInterceptor implements TransportInterceptor {

  private final static Category log = 
    Category.getCategory("com.garnetor.wasp.security.siteminder.SmInterceptor");

  /**
   * Compared case-insensitively, so "Cookie" and "cookie" are both parsed as cookie lists.
   */
  private static final String COOKIE_HEADER_NAME = "COOKIE"; 

  /**
   * An empty set means no filtering: prefixMatch then accepts every header name.
   */
  private Set httpHeaderPrefixes = new HashSet();
  /**
   * An empty set means every cookie name passes the prefix filter.
   */
  private Set cookiePrefixes = new HashSet();
  /**
   * Stays null until load runs. A null name never matches in equalsIgnoreCase, so intercept can
   * then find no login name and rejects the request with 401.
   */
  private String loginNameHeader = null;

  /**
   * intercept method. 
   *
   * Processes all headers of incoming connection input message. Puts all 
   * defined headers and cookies into callback data and extract name of 
   * authenticated user from specified http header (SM-USERDN by default).
   * Uses this name for the received credentials.
   *
   * @param connection a <code>Connection</code> value
   * @param chain an <code>InterceptorChain</code> value
   * @param direction an <code>int</code> value
   * @exception StopProcessingException if no login name is present
   */
  public void intercept(Connection connection, InterceptorChain chain,
                        int direction) throws StopProcessingException,
                                              IOException {
    InputMessage inputMessage = connection.getInputMessage();
    // A missing input message or header set is logged, and the method returns without stopping
    // processing and without setting credentials.
    if (inputMessage == null) {
      log.error("Cannot get input message");
      return;
    }

    Set hns = inputMessage.getHeaderNames();
    if (hns == null) {
      log.error("No header names avaliable");
      return;
    }

    String loginName = null;
    final Map parameters = new HashMap(); // parameters from HTTP request 

    for (Iterator headerNames = hns.iterator(); headerNames.hasNext();) {
      String headerName = (String)headerNames.next();
      String headerValue = inputMessage.getStringHeader(headerName);
      // Any header may yield a login name and later results overwrite earlier ones, so with
      // several candidates the last one in iteration order wins.
      String loginNameTemp = processHeader(headerName, headerValue, parameters);
      if (loginNameTemp != null) {        
        loginName = loginNameTemp; // take last
      }
    }

    // The failure event records "<missing>" as the user, and the 401 status is set on the output
    // message before processing stops.
    if (loginName == null) {
      EventManager.fireEvent(new LogEventAuthFailed("<missing>", "Siteminder", 
                                                    ((ServerConnection) connection).getClientAddress(),
                                                    connection.getURI().toExternalForm()));
      connection.getOutputMessage().setStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED);
      throw new StopProcessingException();
    }

    Map contextData = Current.getCallContext().getContextData();
    // The parameter map is in the context data only while the credentials and their callback
    // handler are being constructed; the key is removed right afterwards.
    contextData.put("callContextParamKey", parameters);

    ReceivedCredentials recCred = new ReceivedCredentialsImpl(loginName, 
                                                              SmServerProvider.PROVIDER_NAME, 
                                                              SmServerProvider.LOGIN_CONTEXT_NAME, 
                                                              new WaspCallbackHandler(loginName, null, 
                                                                                      null, contextData));
    contextData.remove("callContextParamKey");

    // Stores the credentials in the server security Current rather than the web service Current
    // imported above.
    org.garnetor.security.server.Current.getInstance().setReceivedCredentials(recCred);
    EventManager.fireEvent(new LogEventAuthSuccess(loginName, "Siteminder", 
                                                   ((ServerConnection) connection).getClientAddress(),
                                                   connection.getURI().toExternalForm()));
  }

  /**
   * Prefixes add to the existing sets, so calling load again widens the filter instead of
   * replacing it.
   */
  public void load(Configurable config) throws WaspInternalException {
    SmProviderConfig c = (SmProviderConfig)config.narrow(SmProviderConfig.class);

    loginNameHeader = c.getLoginNameHeader();    

    if (loginNameHeader == null) {
      // Used only when the configuration gives no login-name header.
      loginNameHeader = "SM-USERDN"; // default
    }

    String[] cookiePrefs = c.getCookiePrefixes();
    String[] httpHeaderPrefs = c.getHttpHeaderPrefixes();

    for (int i = 0; i < httpHeaderPrefs.length; i++) {
      String httpHeaderPref = httpHeaderPrefs[i];
      httpHeaderPrefixes.add(httpHeaderPref);
    }

    for (int i = 0; i < cookiePrefs.length; i++) {
      String cookiesPref = cookiePrefs[i];
      cookiePrefixes.add(cookiesPref);
    }
    
  }

  public void destroy() {
  }

  /**
   * Cookie attribute names, compared in lower case, that are never treated as cookies.
   */
  private static Set EXCLUDED_NAMES = new HashSet();
  static {
    EXCLUDED_NAMES.add("path");
    EXCLUDED_NAMES.add("comment");
    EXCLUDED_NAMES.add("domain");
    EXCLUDED_NAMES.add("max-age");
    EXCLUDED_NAMES.add("secure");
    EXCLUDED_NAMES.add("version");
  }

  private String processHeader(String headerName, String headerValue, 
                               Map parameters) {
    String loginName = null;
    // The cookie header is handled on its own: its login name can come only from a cookie, and the
    // header-prefix filter does not apply to it.
    if (headerName.compareToIgnoreCase(COOKIE_HEADER_NAME) == 0) {
      return parseCookiesHeader(headerValue, parameters);
    }

    // The login-name header is also copied into the parameter map if it passes the prefix filter.
    if (headerName.equalsIgnoreCase(loginNameHeader)) {
      loginName = headerValue;
    }

    if (prefixMatch(headerName, httpHeaderPrefixes)) {
      // Header names are stored in lower case, while cookie names keep their original case.
      parameters.put(headerName.toLowerCase(), headerValue); // put header
    }

    return loginName;
  }

  private String parseCookiesHeader(String cookieHeader, Map parameters) {
    if (cookieHeader == null) {
      return null;
    }

    String loginName = null;
    // Returning delimiters makes ";" and "=" separate tokens. For example, "a=1; path=/" gives
    // "a", "=", "1", ";", " path", "=", "/". Here "a" maps to "1", "path" is excluded, and "/" is
    // skipped because no token follows it.
    StringTokenizer stringTokenizer = new StringTokenizer(cookieHeader, ";=", true);
    while (stringTokenizer.hasMoreTokens()) {
      String cookieName = stringTokenizer.nextToken().trim();
      if ((cookieName.indexOf(';') == -1) && // not a delimiter
          (cookieName.indexOf('=') == -1)&& 
          (!EXCLUDED_NAMES.contains(cookieName.toLowerCase())) && // not attributes
          prefixMatch(cookieName, cookiePrefixes) &&
          (stringTokenizer.hasMoreTokens() && stringTokenizer.nextElement().equals("=") 
           && stringTokenizer.hasMoreElements())) {

        if (cookieName.equalsIgnoreCase(loginNameHeader)) {
          // The login cookie is not added to the parameter map. If it appears more than once, the
          // last occurrence wins.
          loginName = stringTokenizer.nextToken().trim(); // take last
        }
        else {
          parameters.put(cookieName, stringTokenizer.nextToken().trim()); // add to callback data
        }
      }
    }

    return loginName;
  }

  /**
   * Matching is by case-insensitive prefix, so the prefix "SM" accepts "sm-user". A null or empty
   * prefix set accepts every name.
   */
  private boolean prefixMatch(String paramName, Set prefixes) {
    if (prefixes == null || prefixes.isEmpty()) { // no filter
      return true;
    }

    for (Iterator iterator = prefixes.iterator(); iterator.hasNext();) {
      String prefix = (String)iterator.next();
      if (paramName.toLowerCase().startsWith(prefix.toLowerCase())) {
        return true;
      }
    }
    
    log.debug("No prefix match the parameter " + paramName);
    return false;
  }

}
