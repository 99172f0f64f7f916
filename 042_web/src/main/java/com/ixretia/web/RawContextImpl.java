/*
 * Builds the per-request context from a transport connection. The constructor captures the request
 * URI and output message, copies request parameters into a table, and settles the look-and-feel id
 * in the global session. Parameters come from the multipart request when one is given, else from
 * the URI. They are read through the inner ParamsImpl view, which works on whatever table is
 * current. Session access goes through the session stack, while per-context values live in a
 * separate map shared with no session. A static helper maps the User-Agent header to a short
 * browser name of the kind the constructor stores.
 */
package com.ixretia.web;

import com.garnetor.debug.Category;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.RequestHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.util.upload.MultipartRequest;
import com.ixretia.web.webbean.Page;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;

public class RawContextImpl implements Context {

  static Category cat = Category.getCategory(RawContextImpl.class.getName());

  SessionStack stack;

  /**
   * Counter behind getNextId and resetIdGenerator, starting at 1 and changed only while holding
   * lock.
   */
  int id = 1;

  Object lock = new Object();

  MultipartRequest mrequest;

  /**
   * Look-and-feel id as a numeric string; getLAF and setLAF work on the global session value, not
   * on this field.
   */
  String LAF;

  /**
   * Holds a String for a single-valued parameter and a String[] for a multi-valued one; ParamsImpl
   * reads this field on every call, so replacing it changes what every view returns.
   */
  Map paramTable;

  boolean parseAllowed;

  TaskDispatcher taskDispatcher;

  LookAndFeel lookAndFeel;

  ReflectionHelper reflectionHelper;

  WebConfigurator webConfigurator;

  WebResourceBundle resourceBundle;

  Page page;

  Connection connection;

  URI request;

  OutputMessage response;

  ParamsImpl params;

  ServerSession httpSession;
  private HashMap contextParameters = new HashMap();
  
  /**
   * Always replaced by the constructor argument.
   */
  private String browserType = "unknown";

  public RawContextImpl(Connection connection, MultipartRequest mrequest,
      SessionStack stack, TaskDispatcher taskDispatcher,
      LookAndFeel lookAndFeel, ReflectionHelper reflectionHelper,
      WebConfigurator webConfigurator, WebResourceBundle resourceBundle, ServerSession httpSession, String browserType) {
    this.connection = connection;
    this.request = connection.getURI();
    this.response = connection.getOutputMessage();
    this.stack = stack;
    this.taskDispatcher = taskDispatcher;
    this.lookAndFeel = lookAndFeel;
    this.mrequest = mrequest;
    this.reflectionHelper = reflectionHelper;
    this.webConfigurator = webConfigurator;
    this.resourceBundle = resourceBundle;
    this.httpSession = httpSession;
    this.browserType = browserType;
    // Parameters are loaded before initLAF, but initLAF reads the LAF parameter straight from the
    // request URI rather than from the table.
    initParameters();
    initLAF();
  }

  /**
   * A numeric LAF request parameter wins and is saved in the global session. Otherwise the session value
   * is kept, and the default is stored on first use. On that first visit the LAF field stays null
   * while the session holds the default.
   */
  private void initLAF() {
    String sLAF = (String) getGlobalSession().getValue("LAF");
    if (sLAF != null) {
      LAF = sLAF;
    } else {
      getGlobalSession().putValue("LAF",
          String.valueOf(lookAndFeel.getDefaultLAF()));
    }
    // Read from the URI even for multipart requests, so a LAF field sent only in a multipart body
    // is not seen here.
    String newLAF = request.getParameter("LAF");
    if (newLAF != null) {
      try {
        // Parsed only to validate; the string form is what gets stored, e.g. "2" is saved as "2",
        // while "abc" is logged and dropped.
        Integer.parseInt(newLAF);
        LAF = newLAF;
        getGlobalSession().putValue("LAF", newLAF);
      } catch (NumberFormatException e) {
        cat.debug("Ignoring non-numeric LAF parameter", e);
      }
    }
  }

  /**
   * Fills paramTable from exactly one source: the multipart request if present, otherwise the URI.
   * Names starting with "carrybag" are skipped. One value is stored as a String and several as a
   * String[], e.g. a=1&a=2 maps a to {"1","2"} while b=3 maps b to "3". When the source yields no
   * names, the table stays empty.
   */
  private void initParameters() {
    paramTable = new HashMap();
    Set names;
    Iterator it;
    String[] values;
    String name;
    boolean multipart = (mrequest != null);
    if (multipart) {
      Enumeration names2 = mrequest.getParameterNames();
      if (names2 != null) {
        while (names2.hasMoreElements()) {
          name = (String) names2.nextElement();
          if (name.startsWith("carrybag"))
            continue;
          values = RequestHelper.changeEncoding(mrequest.getParameterValues(name), null);
          if (values.length > 1)
            paramTable.put(name, values);
          else
            paramTable.put(name, values[0]);
        }
      } else
        return;
    }
    // Multipart requests never reach this branch, so their URI query parameters are not added to
    // the table.
    if (!multipart) {
      paramTable = new HashMap();
      names = request.getParameterNames();
      if (names != null)
        it = names.iterator();
      else
        return;
      while (it.hasNext()) {
        name = (String) it.next();
        if (name.startsWith("carrybag"))
          continue;
        values = RequestHelper.changeEncoding(request.getParameters(name), null);
        if (values.length > 1)
          paramTable.put(name, values);
        else
          paramTable.put(name, values[0]);
      }
    }
  }

  public Session getGlobalSession() {
    return stack.getGlobalSession();
  }

  public LocalSession getLocalSession() {
    return stack.getCurrentSession();
  }

  /**
   * Created lazily once; because ParamsImpl reads paramTable on each call, it still reflects later
   * changes to the table.
   */
  public Params getParams() {
    if (params == null)
      params = new ParamsImpl();
    return params;
  }

  public int getLAF() {
    // initLAF, run by the constructor, ensures the global session holds a value, so this parses a
    // stored string such as "3" into 3.
    return Integer.parseInt((String) getGlobalSession().getValue("LAF"));
  }

  public void setLAF(int LAF) {
    getGlobalSession().putValue("LAF", String.valueOf(LAF));
  }

  public String getNextId() {
    // Returns "i1", "i2" and so on in call order; the lock keeps concurrent callers from getting
    // the same number.
    synchronized (lock) {
      return "i" + String.valueOf(id++);
    }
  }

  public void resetIdGenerator() {
    // The next id after a reset is "i1" again, so ids are unique only between resets.
    synchronized (lock) {
      id = 1;
    }
  }

  public SessionStack getSessionStack() {
    return stack;
  }

  public boolean isParseAllowed() {
    return parseAllowed;
  }

  public void setParseAllowed(boolean parseAllowed) {
    this.parseAllowed = parseAllowed;
  }

  public TaskDispatcher getTaskDispatcher() {
    return taskDispatcher;
  }

  public LookAndFeel getLookAndFeel() {
    return lookAndFeel;
  }

  /**
   * Inner view over the enclosing paramTable; getParameter casts to String, so multi-valued names
   * need getParameterAsObject, which returns the String[].
   */
  public class ParamsImpl implements Params {
    public String getParameter(String key) {
      return (String) paramTable.get(key);
    }

    public Object getParameterAsObject(String key) {
      return paramTable.get(key);
    }

    public Iterator getParameterNames() {
      return paramTable.keySet().iterator();
    }

    public Map getParameterMap() {
      // Returns the live table, so a caller's changes alter this context's parameters.
      return paramTable;
    }

    public void addActionParameters(Map parameters) {
      // Merges entries in, overwriting any existing entry with the same name.
      paramTable.putAll(parameters);
    }

    /**
     * DO NOT USE THIS METHOD !!!
     */
    public void putParameters(Map parameters) {
      // Replaces the table itself, so later reads through any ParamsImpl see the new map.
      paramTable = parameters;
    }

  }

  public Page getPage() {
    return page;
  }

  public void setPage(Page page) {
    this.page = page;
  }

  public UserRoles getUserRoles() {
    return taskDispatcher.getUserRoles();
  }

  public MultipartRequest getMrequest() {
    return mrequest;
  }

  public void setMrequest(MultipartRequest mrequest) {
    this.mrequest = mrequest;
  }

  public void addResponseHeader(String name, String value) {
    this.response.setStringHeader(name, value);
  }

  public void setResponseContentType(String contentType) {
    this.response.setContentType(contentType);
  }

  /**
   * @return The type of the browser (opera, gecko, ie6, ie5.5, ie5.0, ie, nn4, unknown).
   */  
  public String getBrowserType() {
    return browserType;
  }

  /**
   * Finds out browser type (from the User-Agent request header).
   * 
   * @param connection the connection carrying the request
   * @return the browser type
   */  
  public static String getBrowserType(Connection connection) {
    String userAgent = null;
    try {
      userAgent = connection.getInputMessage().getStringHeader("User-Agent");
    } catch (IOException e) {
      cat.debug("Can't determine User-Agent", e);
    }
    
    // A missing or unreadable header becomes an empty string, matches no test and yields
    // "unknown".
    if (userAgent == null)
      userAgent = "";
    
    //test for various browsers
    if (userAgent.indexOf("Opera") > -1 )
      return "opera";
    if (userAgent.indexOf("Gecko") > -1 )
      return "gecko";
    if (userAgent.indexOf("MSIE 6.") > -1 )
      return "ie6";
    if (userAgent.indexOf("MSIE 5.5") > -1 )
      return "ie5.5";
    if (userAgent.indexOf("MSIE 5.0") > -1 )
      return "ie5.0";
    if (userAgent.indexOf("MSIE") > -1 )
      return "ie";
      
    //test if Netscape 4.x
    int mozillaIndex = userAgent.indexOf("Mozilla/4.");
    if (mozillaIndex > -1) {
      // 10 is the length of "Mozilla/4."; a space two characters later marks a two-digit minor
      // version. For example, "Mozilla/4.79 [en]" leaves "79 [en]" with the space at 2 and returns
      // nn4, while "Mozilla/4.0 (compatible" puts the space at 1 and falls through.
      String sub = userAgent.substring(mozillaIndex + 10);
      int spaceIndex = sub.indexOf(" ");
      if (spaceIndex == 2)
        return "nn4";
    }
    
    //default
    return "unknown";
  }

  public void setBrowserType(String browserType) {
    this.browserType = browserType;
  }

  public ReflectionHelper getReflectionHelper() {
    return reflectionHelper;
  }

  public WebConfigurator getWebConfigurator() {
    return webConfigurator;
  }

  public WebResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  public void setResourceBundle(WebResourceBundle resourceBundle) {
    this.resourceBundle = resourceBundle;
  }

  public ServerSession getHttpSession() {
    return httpSession;
  }

  public String getUrl() {
    // A non-null system property overrides the configured URL; otherwise the configurator's
    // configuration must be a Configuration, or the cast throws.
    if (System.getProperty("wasp.web.url") != null) {
      return System.getProperty("wasp.web.url");
    } 
    
    Configuration config = ((Configuration) getWebConfigurator().getConfiguration());
    return config.getWebFramework().getUrl();
  }

  public String getSecureUrl() {
    // Same override rule as getUrl, using the secure-URL property and the secure-URL setting.
    if (System.getProperty("wasp.web.secure.url") != null) {
      return System.getProperty("wasp.web.secure.url");
    }
    
    Configuration config = ((Configuration) getWebConfigurator().getConfiguration());
    return config.getWebFramework().getSecureUrl();
  }
  
  public void putValue(String key, Object value) {
    // Values stored here belong to this context only and are written to neither session.
    contextParameters.put( key, value );
  }
  

  public Object getValue(String key) {
    return contextParameters.get(key);
  }

  public Connection getConnection() {
    return connection;
  }

}
