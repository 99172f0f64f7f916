package org.garnetor.transport;

import java.util.Set;

/**
 * Read-only view of a transport URI:
 * <code>scheme://userinfo@host:port contextPath path ?query #fragment</code>. The context path
 * is the part of the path that belongs to the server (for example a web application); the path
 * follows it. The query is also offered as decoded parameters.
 */
public interface URI
{
    /**
     * Returns the scheme, such as "http".
     */
    public String getScheme();

    /**
     * Returns the user info (user:password), or null.
     */
    public String getUserinfo();

    /**
     * Returns the host, or null.
     */
    public String getHost();

    /**
     * Returns the port, or -1 if unspecified.
     */
    public int getPort();

    /**
     * Returns the context path, or null.
     */
    public String getContextPath();

    /**
     * Returns the location on the server: context path, path and query, as sent in a request.
     */
    public String getLocation();

    /**
     * Returns the path after the context path.
     */
    public String getPath();

    /**
     * Returns the query string without '?', or null.
     */
    public String getQuery();

    /**
     * Returns the names of the query parameters, or null if there are none.
     */
    public Set getParameterNames();

    /**
     * Returns the first value of the query parameter, or null.
     */
    public String getParameter(String name);

    /**
     * Returns all values of the query parameter, or null.
     */
    public String[] getParameters(String name);

    /**
     * Returns the fragment without '#', or null.
     */
    public String getFragment();

    /**
     * Returns the URI as a string.
     */
    public String toExternalForm();
}
