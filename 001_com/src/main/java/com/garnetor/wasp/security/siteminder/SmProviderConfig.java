package com.garnetor.wasp.security.siteminder;

/**
 * The Siteminder provider preferences (<code>securityProviderPreferences</code> named
 * "Siteminder"): the request header (or cookie) that carries the login name the SiteMinder agent
 * authenticated, and the prefixes of the further headers and cookies handed to the login.
 */
public interface SmProviderConfig
{
   /** The header with the login name, or null for "SM-USERDN". */
   public String getLoginNameHeader();

   /** Prefixes of the cookies passed on; none passes every cookie. */
   public String[] getCookiePrefixes();

   /** Prefixes of the HTTP headers passed on; none passes every header. */
   public String[] getHttpHeaderPrefixes();
}
