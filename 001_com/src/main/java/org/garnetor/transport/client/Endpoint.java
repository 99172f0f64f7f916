package org.garnetor.transport.client;

import com.garnetor.transport.URIPathNormalizer;
import com.garnetor.transport.util.URLDecoder;
import com.garnetor.transport.util.URLEncoder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.URI;
import org.garnetor.wasp.Context;

/**
 * Modifiable transport URI. It is parsed from a string, copied from another URI, resolved
 * against a base URI or built from its parts. The query is kept as given and also as decoded
 * parameters; changing either updates the other. An endpoint can open a client connection
 * through the transports registered for its scheme.
 */
public class Endpoint implements URI
{
    private String scheme;
    private String userinfo;
    private String host;
    private int port = -1;
    private String contextPath;
    private String path;
    private String query;
    private String fragment;

    /**
     * Decoded query parameters: name to a List of values, in query order. Null while the query
     * has not been parsed.
     */
    private Map parameters;

    /**
     * Parses an absolute URI such as <code>http://user@host:8080/path?a=1#top</code>. The whole
     * path becomes the path; the context path stays null.
     */
    public Endpoint(String uri) throws MalformedURLException
    {
        if (uri == null)
            throw new MalformedURLException("null URI");
        int colon = schemeEnd(uri);
        if (colon <= 0)
            throw new MalformedURLException("no protocol: " + uri);
        scheme = uri.substring(0, colon);
        parseRest(uri.substring(colon + 1));
    }

    /**
     * Copies another URI.
     */
    public Endpoint(URI uri)
    {
        scheme = uri.getScheme();
        userinfo = uri.getUserinfo();
        host = uri.getHost();
        port = uri.getPort();
        contextPath = uri.getContextPath();
        path = uri.getPath();
        query = uri.getQuery();
        fragment = uri.getFragment();
    }

    /**
     * Resolves a reference against a base URI. An absolute reference is parsed on its own. Any
     * other keeps the base scheme and, unless it names its own authority, the base authority and
     * context path; a path starting with '/' is taken within the base context path, any other
     * path relative to the directory of the base path.
     */
    public Endpoint(URI base, String relative) throws MalformedURLException
    {
        if (relative == null)
            relative = "";
        int colon = schemeEnd(relative);
        if (colon > 0) {
            scheme = relative.substring(0, colon);
            parseRest(relative.substring(colon + 1));
            return;
        }

        scheme = base.getScheme();
        if (relative.startsWith("//")) {
            parseRest(relative);
            return;
        }

        userinfo = base.getUserinfo();
        host = base.getHost();
        port = base.getPort();
        contextPath = base.getContextPath();

        String rest = relative;
        int hash = rest.indexOf('#');
        if (hash != -1) {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        int question = rest.indexOf('?');
        if (question != -1) {
            query = rest.substring(question + 1);
            rest = rest.substring(0, question);
        }

        String basePath = base.getPath();
        if (rest.length() == 0) {
            // Only a query or a fragment (or nothing): the base path stays.
            path = basePath;
            if (question == -1)
                query = base.getQuery();
        } else if (rest.charAt(0) == '/') {
            path = URIPathNormalizer.normalize(rest);
        } else {
            String dir = "";
            if (basePath != null) {
                int slash = basePath.lastIndexOf('/');
                if (slash != -1)
                    dir = basePath.substring(0, slash + 1);
            } else if (host != null) {
                dir = "/";
            }
            path = URIPathNormalizer.normalize(dir + rest);
        }
    }

    /**
     * Builds an endpoint from its parts; any part may be null and port -1.
     */
    public Endpoint(String scheme, String userinfo, String host, int port, String contextPath,
                    String path)
    {
        this(scheme, userinfo, host, port, contextPath, path, null, (String) null);
    }

    /**
     * Builds an endpoint from its parts, with a fragment and a query string.
     */
    public Endpoint(String scheme, String userinfo, String host, int port, String contextPath,
                    String path, String fragment, String query)
    {
        this.scheme = scheme;
        this.userinfo = userinfo;
        this.host = host;
        this.port = port;
        this.contextPath = contextPath;
        this.path = path;
        this.fragment = fragment;
        this.query = query;
    }

    /**
     * Builds an endpoint from its parts, with a fragment and the query given as parameters: each
     * name maps to a List (or Collection) of values, or to a single value.
     */
    public Endpoint(String scheme, String userinfo, String host, int port, String contextPath,
                    String path, String fragment, Map parameters)
    {
        this(scheme, userinfo, host, port, contextPath, path, fragment, (String) null);
        if (parameters != null) {
            this.parameters = new LinkedHashMap();
            for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                List values = new ArrayList();
                Object value = entry.getValue();
                if (value instanceof Collection) {
                    for (Iterator k = ((Collection) value).iterator(); k.hasNext();) {
                        Object element = k.next();
                        values.add(element == null ? null : element.toString());
                    }
                } else if (value instanceof String[]) {
                    String[] array = (String[]) value;
                    for (int j = 0; j < array.length; j++)
                        values.add(array[j]);
                } else if (value != null)
                    values.add(value.toString());
                this.parameters.put(entry.getKey(), values);
            }
            query = buildQuery();
        }
    }

    /**
     * Returns the index of the colon that ends a scheme at the start of the string, or -1.
     */
    private static int schemeEnd(String uri)
    {
        for (int i = 0; i < uri.length(); i++) {
            char c = uri.charAt(i);
            if (c == ':')
                return i;
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || (i > 0 && ((c >= '0' && c <= '9') || c == '+' || c == '-' || c == '.'));
            if (!ok)
                return -1;
        }
        return -1;
    }

    /**
     * Parses what follows the scheme: an optional "//authority", the path, query and fragment.
     */
    private void parseRest(String rest) throws MalformedURLException
    {
        int hash = rest.indexOf('#');
        if (hash != -1) {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        int question = rest.indexOf('?');
        if (question != -1) {
            query = rest.substring(question + 1);
            rest = rest.substring(0, question);
        }

        if (rest.startsWith("//")) {
            int slash = rest.indexOf('/', 2);
            String authority = slash == -1 ? rest.substring(2) : rest.substring(2, slash);
            rest = slash == -1 ? "" : rest.substring(slash);

            int at = authority.lastIndexOf('@');
            if (at != -1) {
                userinfo = authority.substring(0, at);
                authority = authority.substring(at + 1);
            }
            int portColon = authority.lastIndexOf(':');
            if (portColon != -1 && authority.indexOf(']', portColon) == -1) {
                String portStr = authority.substring(portColon + 1);
                authority = authority.substring(0, portColon);
                if (portStr.length() > 0) {
                    try {
                        port = Integer.parseInt(portStr);
                    } catch (NumberFormatException e) {
                        throw new MalformedURLException("Invalid port '" + portStr + "'");
                    }
                }
            }
            host = authority.length() > 0 ? authority : null;
        }
        path = rest;
    }

    // URI interface ---------------------------------------------------------------------------

    public String getScheme()
    {
        return scheme;
    }

    public String getUserinfo()
    {
        return userinfo;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getContextPath()
    {
        return contextPath;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Returns context path, path and query, for example "/ctx/svc?wsdl".
     */
    public String getLocation()
    {
        StringBuffer sb = new StringBuffer();
        if (contextPath != null)
            sb.append(contextPath);
        if (path != null)
            sb.append(path);
        if (query != null)
            sb.append('?').append(query);
        return sb.toString();
    }

    public String getQuery()
    {
        return query;
    }

    public String getFragment()
    {
        return fragment;
    }

    public Set getParameterNames()
    {
        Map params = getParameterMap();
        if (params.isEmpty())
            return null;
        return params.keySet();
    }

    public String getParameter(String name)
    {
        List values = (List) getParameterMap().get(name);
        if (values == null || values.isEmpty())
            return null;
        return (String) values.get(0);
    }

    public String[] getParameters(String name)
    {
        List values = (List) getParameterMap().get(name);
        if (values == null)
            return null;
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Returns <code>scheme:[//[userinfo@]host[:port]]location[#fragment]</code>.
     */
    public String toExternalForm()
    {
        StringBuffer sb = new StringBuffer();
        if (scheme != null)
            sb.append(scheme).append(':');
        if (host != null) {
            sb.append("//");
            if (userinfo != null)
                sb.append(userinfo).append('@');
            sb.append(host);
            if (port >= 0)
                sb.append(':').append(port);
        }
        sb.append(getLocation());
        if (fragment != null)
            sb.append('#').append(fragment);
        return sb.toString();
    }

    // Modifiers -------------------------------------------------------------------------------

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setContextPath(String contextPath)
    {
        this.contextPath = contextPath;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * Sets the query string; the parameters are parsed from it again.
     */
    public void setQuery(String query)
    {
        this.query = query;
        this.parameters = null;
    }

    /**
     * Sets path and query from a location such as "/svc?wsdl"; the context path is cleared.
     */
    public void setLocation(String location)
    {
        contextPath = null;
        if (location == null) {
            path = null;
            setQuery(null);
            return;
        }
        int question = location.indexOf('?');
        if (question == -1) {
            path = location;
            setQuery(null);
        } else {
            path = location.substring(0, question);
            setQuery(location.substring(question + 1));
        }
    }

    /**
     * Sets a query parameter to a single value, replacing its former values.
     */
    public void setParameter(String name, String value)
    {
        List values = new ArrayList(1);
        values.add(value);
        getParameterMap().put(name, values);
        query = buildQuery();
    }

    /**
     * Sets a query parameter to the given values, replacing its former values.
     */
    public void setParameters(String name, String[] values)
    {
        List list = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++)
            list.add(values[i]);
        getParameterMap().put(name, list);
        query = buildQuery();
    }

    // Connections -----------------------------------------------------------------------------

    /**
     * Opens a client connection to this endpoint with no connection properties.
     */
    public ClientConnection newConnection(TransportMethod method) throws IOException
    {
        return newConnection(method, null);
    }

    /**
     * Opens a client connection to this endpoint through the first client transport registered
     * for its scheme that supports the method.
     */
    public ClientConnection newConnection(TransportMethod method, Map properties) throws IOException
    {
        TransportRepository repository = (TransportRepository) Context.getInstance(
            "org.garnetor.transport.TransportRepository");
        if (repository == null)
            throw new IOException("No transport repository is available to connect to " + this);

        Transport[] transports = repository.getTransportForScheme(scheme);
        for (int i = 0; i < transports.length; i++) {
            Transport transport = transports[i];
            if ((transport.getType() & 2) != 0 && transport.getMethods().contains(method)) {
                ClientConnection connection = transport.newConnection(this, method, properties);
                if (connection != null)
                    return connection;
            }
        }
        throw new IOException("No transport supports " + method + " for '" + scheme + "' URI " + this);
    }

    // Helpers ---------------------------------------------------------------------------------

    private Map getParameterMap()
    {
        if (parameters == null) {
            parameters = new LinkedHashMap();
            if (query != null && query.length() > 0) {
                int start = 0;
                while (start <= query.length()) {
                    int amp = query.indexOf('&', start);
                    if (amp == -1)
                        amp = query.length();
                    String pair = query.substring(start, amp);
                    if (pair.length() > 0) {
                        int eq = pair.indexOf('=');
                        String name = URLDecoder.decode(eq == -1 ? pair : pair.substring(0, eq));
                        String value = eq == -1 ? "" : URLDecoder.decode(pair.substring(eq + 1));
                        List values = (List) parameters.get(name);
                        if (values == null) {
                            values = new ArrayList(1);
                            parameters.put(name, values);
                        }
                        values.add(value);
                    }
                    start = amp + 1;
                }
            }
        }
        return parameters;
    }

    private String buildQuery()
    {
        if (parameters.isEmpty())
            return null;
        StringBuffer sb = new StringBuffer();
        for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String name = URLEncoder.encode(String.valueOf(entry.getKey()));
            List values = (List) entry.getValue();
            for (int j = 0; j < values.size(); j++) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(name);
                Object value = values.get(j);
                if (value != null)
                    sb.append('=').append(URLEncoder.encode(value.toString()));
            }
        }
        return sb.toString();
    }

    // Object ----------------------------------------------------------------------------------

    /**
     * Two endpoints are equal when their external forms are.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof Endpoint))
            return false;
        return toExternalForm().equals(((Endpoint) o).toExternalForm());
    }

    public int hashCode()
    {
        return toExternalForm().hashCode();
    }

    /**
     * Returns the external form.
     */
    public String toString()
    {
        return toExternalForm();
    }
}
