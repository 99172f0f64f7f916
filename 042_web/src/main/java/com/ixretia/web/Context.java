package com.ixretia.web;

import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.webbean.Page;

/**
 * Context of one request: its parameters, the stack of local sessions carried by the page,
 * the global session, the look and feel and the framework's helpers.
 */
public interface Context {

    /** The global session (bottom of the session stack). */
    public Session getGlobalSession();

    /** The local session of the current task (top of the session stack). */
    public LocalSession getLocalSession();

    /** Request parameters. */
    public Params getParams();

    /** Look and feel number (0 html, 1 raw xml, 2 xml transformed by XSLT). */
    public int getLAF();

    public void setLAF(int LAF);

    /** Next unique id of a web bean in this request. */
    public String getNextId();

    public void resetIdGenerator();

    public SessionStack getSessionStack();

    public boolean isParseAllowed();

    public void setParseAllowed(boolean parseAllowed);

    public TaskDispatcher getTaskDispatcher();

    public LookAndFeel getLookAndFeel();

    public Page getPage();

    public void setPage(Page page);

    public UserRoles getUserRoles();

    public void addResponseHeader(String name, String value);

    public void setResponseContentType(String contentType);

    public String getBrowserType();

    public ReflectionHelper getReflectionHelper();

    public WebConfigurator getWebConfigurator();

    public WebResourceBundle getResourceBundle();

    public void setResourceBundle(WebResourceBundle resourceBundle);

    /** The server side session of this client. */
    public ServerSession getHttpSession();

    public String getUrl();

    public String getSecureUrl();

    /** The multipart request of an upload, or null. */
    public com.ixretia.web.util.upload.MultipartRequest getMrequest();

    /** Values kept for this request only. */
    public void putValue(String key, Object value);

    public Object getValue(String key);

    /**
     * Parameters of the request.
     */
    public interface Params {

        public String getParameter(String key);

        public Object getParameterAsObject(String key);

        public java.util.Iterator getParameterNames();

        public java.util.Map getParameterMap();

        /** Merges the parameters into the request's ones. */
        public void addActionParameters(java.util.Map parameters);

        /** Replaces the request's parameters. */
        public void putParameters(java.util.Map parameters);
    }
}
