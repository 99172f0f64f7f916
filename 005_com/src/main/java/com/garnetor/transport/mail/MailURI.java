package com.garnetor.transport.mail;

import com.garnetor.transport.util.URLDecoder;

import java.util.Set;

import org.garnetor.transport.URI;

/**
 * Wraps a URI. Path and fragment can be overridden by the x-wasp-path and x-wasp-fragment
 * parameters, which getAbsolutePath produces.
 */
public class MailURI implements URI
{
  private URI baseURI;
  public static final String PATH_PARAMETER = "x-wasp-path";
  public static final String FRAGMENT_PARAMETER = "x-wasp-fragment";


  /**
   * Constructs MailURI from URI
   */
  public MailURI(URI baseURI)
  {
    this.baseURI = baseURI;
  }

  /**
   * Get scheme part of uri
   */
  public String getScheme()
  {
    return baseURI.getScheme();
  }

  /**
   * Returns user info (user:password)
   */
  public String getUserinfo()
  {
    return baseURI.getUserinfo();
  }

  /**
   * Get host part of getLocation
   */
  public String getHost()
  {
    return baseURI.getHost();
  }

  /**
   * Returns port, or -1 if unspecified
   */
  public int getPort()
  {
    return baseURI.getPort();
  }

  /**
   * Returns context path; the base path when a path parameter is present
   * @return context path
   */
  public String getContextPath()
  {
    // When x-wasp-path is present, the base path is the context path. For example, a base path of
    // "/a" with x-wasp-path=b gives context "/a" and path "b".
    if (getParameter(PATH_PARAMETER) != null)
    {
      return baseURI.getPath();
    }
    return baseURI.getContextPath();
  }

  /**
   * Gets location part of uri
   */
  public String getLocation()
  {
    return baseURI.getLocation();
  }

  /**
   * Gets path part of uri
   */
  public String getPath()
  {
    if (getParameter(PATH_PARAMETER) != null)
    {
      return getParameter(PATH_PARAMETER);
    }

    return baseURI.getPath();
  }


  /**
   * Returns query string
   */
  public String getQuery()
  {
    return baseURI.getQuery();
  }


  /**
   * Get parameter names, or null if none exists
   */
  public Set getParameterNames()
  {
    return baseURI.getParameterNames();
  }

  /**
   * Get parameter value, or null if none exists
   */
  public String getParameter(String name)
  {
    return baseURI.getParameter(name);
  }

  /**
   * gets parameter values
   */
  public String[] getParameters(String name)
  {
    return baseURI.getParameters(name);
  }

  /**
   * Returns fragment part of uri
   */
  public String getFragment()
  {
    if (getParameter(FRAGMENT_PARAMETER) != null)
    {
      return getParameter(FRAGMENT_PARAMETER);
    }

    return baseURI.getFragment();
  }

  /**
   * Returns external form of URI.
   */
  public String toExternalForm()
  {
    return baseURI.toExternalForm();
  }

  /**
   * Stringify this URI
   */
  public String toString()
  {
    // The result is decoded, so it can differ from toExternalForm. For example, "%20" shows as a
    // space.
    return URLDecoder.decode(toExternalForm());
  }
}
