package com.garnetor.wsdl.xml;

import com.garnetor.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

/**
 * Reads WSDL documents into definitions of the product's factory. The parsing is wsdl4j's; this
 * class names the factory and adds HTTP authentication for the documents it fetches.
 * <p>
 * Besides javax.wsdl.verbose and javax.wsdl.importDocuments it takes these features:
 * credentials, whose value is folded into the name, e.g. "http.basicUserName.joe" set to true
 * (false clears the credential); "wasp.wsdl.get.http.basic.first.attempt", true by default, which
 * sends basic credentials with the first request rather than after a 401 reply; and
 * "WSDLSyntaxChecking", kept for callers, while wsdl4j's parser always checks the syntax.
 */
public class WSDLReaderImpl extends com.ibm.wsdl.xml.WSDLReaderImpl {
  public static final String FEATURE_SYNTAX_CHECKING = "WSDLSyntaxChecking";

  public static final String FEATURE_BASIC_FIRST_ATTEMPT = "wasp.wsdl.get.http.basic.first.attempt";

  private static final String[] CREDENTIAL_KEYS = {
      "http.basicUserName", "https.basicUserName", "http.basicPassword", "https.basicPassword",
      "http.proxyUserName", "http.proxyPassword", "https.proxyUserName", "https.proxyPassword"};

  /**
   * Credential key to value, e.g. "http.basicUserName" to "joe".
   */
  private Map credentials = new HashMap();

  private boolean syntaxChecking = true;

  private boolean basicFirstAttempt = true;

  public WSDLReaderImpl() {
    setFactoryImplName("com.garnetor.wsdl.factory.WSDLFactoryImpl");
  }

  public void setFeature(String name, boolean value) throws IllegalArgumentException {
    if (FEATURE_SYNTAX_CHECKING.equals(name)) {
      syntaxChecking = value;
      return;
    }
    if (FEATURE_BASIC_FIRST_ATTEMPT.equals(name)) {
      basicFirstAttempt = value;
      return;
    }
    String key = getCredentialKey(name);
    if (key != null) {
      if (value) {
        credentials.put(key, name.substring(key.length() + 1));
      } else {
        credentials.remove(key);
      }
      return;
    }
    super.setFeature(name, value);
  }

  public boolean getFeature(String name) throws IllegalArgumentException {
    if (FEATURE_SYNTAX_CHECKING.equals(name)) {
      return syntaxChecking;
    }
    if (FEATURE_BASIC_FIRST_ATTEMPT.equals(name)) {
      return basicFirstAttempt;
    }
    String key = getCredentialKey(name);
    if (key != null) {
      return name.substring(key.length() + 1).equals(credentials.get(key));
    }
    return super.getFeature(name);
  }

  /**
   * The credential key the feature name starts with, or null.
   */
  private static String getCredentialKey(String name) {
    if (name == null) {
      return null;
    }
    for (int i = 0; i < CREDENTIAL_KEYS.length; i++) {
      if (name.startsWith(CREDENTIAL_KEYS[i] + ".")) {
        return CREDENTIAL_KEYS[i];
      }
    }
    return null;
  }

  /**
   * Without credentials wsdl4j fetches the document and its imports itself. With credentials
   * they are fetched here, so that each request carries them.
   */
  public Definition readWSDL(String contextURI, String wsdlURI) throws WSDLException {
    if (credentials.isEmpty()) {
      return super.readWSDL(contextURI, wsdlURI);
    }
    URL url;
    InputSource base;
    try {
      URL contextURL = (contextURI != null) ? new URL(contextURI) : null;
      url = resolve(contextURL, wsdlURI);
      base = open(url);
    } catch (IOException e) {
      throw new WSDLException(WSDLException.OTHER_ERROR, "Unable to read WSDL from '" + wsdlURI + "'", e);
    }
    return readWSDL(new AuthLocator(url.toString(), base));
  }

  /**
   * A relative location with no context is taken as a file path.
   */
  private static URL resolve(URL context, String spec) throws MalformedURLException {
    try {
      return new URL(context, spec);
    } catch (MalformedURLException e) {
      if (context == null) {
        return new java.io.File(spec).toURI().toURL();
      }
      throw e;
    }
  }

  /**
   * Opens the URL, adding proxy and basic credentials of its scheme to HTTP requests.
   */
  private InputSource open(URL url) throws IOException {
    URLConnection con = url.openConnection();
    if (con instanceof HttpURLConnection) {
      String scheme = url.getProtocol();
      String user = (String) credentials.get(scheme + ".basicUserName");
      String password = (String) credentials.get(scheme + ".basicPassword");
      // Proxy credentials go only to a configured proxy, never to the server itself.
      String proxyUser = (String) credentials.get(scheme + ".proxyUserName");
      String proxyAuth = null;
      if (proxyUser != null && System.getProperty(scheme + ".proxyHost") != null) {
        proxyAuth = basic(proxyUser, (String) credentials.get(scheme + ".proxyPassword"));
        con.setRequestProperty("Proxy-Authorization", proxyAuth);
      }
      if (user != null || password != null) {
        if (basicFirstAttempt) {
          con.setRequestProperty("Authorization", basic(user, password));
        } else if (((HttpURLConnection) con).getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
          ((HttpURLConnection) con).disconnect();
          con = url.openConnection();
          if (proxyAuth != null) {
            con.setRequestProperty("Proxy-Authorization", proxyAuth);
          }
          con.setRequestProperty("Authorization", basic(user, password));
        }
      }
    }
    InputSource ret = new InputSource(con.getInputStream());
    ret.setSystemId(url.toString());
    return ret;
  }

  private static String basic(String user, String password) throws UnsupportedEncodingException {
    String pair = (user != null ? user : "") + ":" + (password != null ? password : "");
    return "Basic " + new String(Base64.encode(pair.getBytes("UTF-8"), false), "US-ASCII");
  }

  /**
   * Hands wsdl4j the base document already opened and fetches each import with the reader's
   * credentials. An import that cannot be fetched gives null, which wsdl4j reports.
   */
  private class AuthLocator implements WSDLLocator {
    private final String baseURI;

    private InputSource base;

    private String latestImportURI;

    AuthLocator(String baseURI, InputSource base) {
      this.baseURI = baseURI;
      this.base = base;
    }

    public InputSource getBaseInputSource() {
      return base;
    }

    public String getBaseURI() {
      return baseURI;
    }

    public InputSource getImportInputSource(String parentLocation, String importLocation) {
      try {
        URL url = resolve((parentLocation != null) ? new URL(parentLocation) : null, importLocation);
        latestImportURI = url.toString();
        return open(url);
      } catch (IOException e) {
        latestImportURI = importLocation;
        return null;
      }
    }

    public String getLatestImportURI() {
      return latestImportURI;
    }
  }
}
