/*
 * Holds the per-request state handed to the web framework: the servlet request and response, an
 * optional multipart request, the session stack and helper objects. The constructor copies the
 * request parameters into paramTable and then settles the look-and-feel value in the global
 * session, so the stack must already supply a global session. ParamsImpl reads paramTable live
 * through the enclosing instance. getLAF and setLAF use the global session's "LAF" entry rather
 * than the LAF field. Element ids come from a counter guarded by lock.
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

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ContextImpl implements Context{

    static Category cat = Category.getCategory(ContextImpl.class.getName());

    /**
     * Next number handed out by getNextId; reset to 1 by resetIdGenerator.
     */
    int id = 1;
    Object lock = new Object();
    HttpServletRequest request;
    MultipartRequest mrequest;
    HttpServletResponse response;
    ParamsImpl params;
    String LAF;
    SessionStack stack;
    /**
     * Maps each parameter name to a String when it had one value, or to a String[] when it had
     * several.
     */
    Map paramTable;
    boolean parseAllowed;
    TaskDispatcher taskDispatcher;
    LookAndFeel lookAndFeel;
    ReflectionHelper reflectionHelper;
    WebConfigurator webConfigurator;
    WebResourceBundle resourceBundle;
    ServerSession httpSession;
    /**
     * Free-form values kept for this context only, through putValue and getValue; unrelated to the
     * request parameters.
     */
    HashMap contextParameters = new HashMap();

    Page page;

    ContextImpl(
            HttpServletRequest request
            , HttpServletResponse response
            , MultipartRequest mrequest
            , SessionStack stack
            , TaskDispatcher taskDispatcher
            , LookAndFeel lookAndFeel
            , ReflectionHelper reflectionHelper
            , WebConfigurator webConfigurator
            , WebResourceBundle resourceBundle
            , ServerSession httpSession
    ) {

        this.request = request;
        this.response = response;
        this.stack = stack;
        this.taskDispatcher = taskDispatcher;
        this.lookAndFeel = lookAndFeel;
        this.mrequest = mrequest;
        this.reflectionHelper = reflectionHelper;
        this.webConfigurator = webConfigurator;
        this.resourceBundle = resourceBundle;
        this.resourceBundle = resourceBundle;
        this.httpSession =  httpSession;

        // Both init steps read the request, so every field must be assigned first; initLAF also
        // needs the stack to return a global session.
        initParameters();
        initLAF();
    }

    public void putValue(String key, Object value){
        this.contextParameters.put(key, value);
    }

    public Object getValue(String key){
        return contextParameters.get(key);
    }


    /**
     * Settles the "LAF" session value: an existing value is kept, a missing one is set to the
     * look-and-feel default, and a decimal request parameter replaces either.
     */
    private void initLAF(){
        String sLAF = (String)getGlobalSession().getValue("LAF");
        if(sLAF != null)
            LAF = sLAF;
        else{
            // Only the session receives the default here; the LAF field stays null unless a valid
            // request parameter follows.
            getGlobalSession().putValue("LAF", String.valueOf(lookAndFeel.getDefaultLAF()));
        }
        // A decimal "LAF" request parameter overrides the session value; any other value is ignored. It is stored back so it holds for
        // later requests in the same global session. getLAF parses it as a decimal integer.
        String newLAF = request.getParameter("LAF");
        if(newLAF != null){
            try{
                Integer.parseInt(newLAF);
                LAF = newLAF;
                getGlobalSession().putValue("LAF", newLAF );
            }catch(NumberFormatException e){
                // not a decimal integer; the session value is kept
            }
        }
    }

    /**
     * Builds paramTable from the multipart request when one was given, otherwise from the servlet
     * request, re-encoding values with the request's character encoding.
     */
    private void initParameters(){
        paramTable = new HashMap();
        boolean multipart = (mrequest != null);
        if(multipart){
            Enumeration names = mrequest.getParameterNames();
            if(names != null){
                while(names.hasMoreElements()){
                    String name = (String) names.nextElement();
                    // Names beginning with "carrybag" never reach paramTable, so getParams cannot
                    // see them.
                    if(name.startsWith("carrybag"))
                        continue;
                    String[] values = RequestHelper.changeEncoding(mrequest.getParameterValues(name), request.getCharacterEncoding());
                    // A single value is stored unwrapped. For example, "a=1" gives "1", while
                    // "a=1&a=2" gives {"1","2"}.
                    if(values.length > 1)
                        paramTable.put(name, values);
                    else
                        paramTable.put(name, values[0]);
                }


            }
        }
        // Plain requests get the same treatment; the multipart branch and this one are exclusive.
        if(multipart == false){
            paramTable = new HashMap();
            Enumeration names = request.getParameterNames();
            while(names.hasMoreElements()){
                String name = (String) names.nextElement();
                if(name.startsWith("carrybag"))
                    continue;
                String[] values = RequestHelper.changeEncoding(request.getParameterValues(name), request.getCharacterEncoding());
                if(values.length > 1)
                    paramTable.put(name, values);
                else
                    paramTable.put(name, values[0]);
            }
        }
    }

    public Session getGlobalSession(){
        return stack.getGlobalSession();
    }

    public LocalSession getLocalSession(){
        return stack.getCurrentSession();
    }

    /**
     * Created lazily on first use; every instance reads the same paramTable, so reuse is only a
     * saving.
     */
    public Params getParams() {
        if(params == null)
            params = new ParamsImpl();
        return params;

    }

    /**
     * Reads the session rather than the LAF field, and throws NumberFormatException if the stored
     * value is not a decimal string.
     */
    public int getLAF() {
        return Integer.parseInt((String)getGlobalSession().getValue("LAF"));
    }

    public void setLAF(int LAF) {
        getGlobalSession().putValue("LAF", String.valueOf(LAF));
    }

    /**
     * Ids are "i" plus a counter, so after construction or a reset the calls return "i1", "i2",
     * "i3" in turn.
     */
    public String getNextId() {
        synchronized(lock){
            return "i"+String.valueOf(id++);
        }
    }

    public void resetIdGenerator() {
        synchronized(lock){
            id = 1;
        }
    }

    public SessionStack getSessionStack(){
        return stack;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public boolean isParseAllowed() {
        return parseAllowed;
    }

    public void setParseAllowed(boolean parseAllowed) {
        this.parseAllowed = parseAllowed;
    }
    
    public TaskDispatcher getTaskDispatcher(){
        return taskDispatcher;
    }

    public LookAndFeel getLookAndFeel(){
        return lookAndFeel;
    }

    /**
     * Parameter view backed by the enclosing paramTable, so it sees every later change to that
     * field.
     */
    class ParamsImpl implements Params{
        public String getParameter(String key){
            // Throws ClassCastException for names that had several values; use
            // getParameterAsObject for those, since they are stored as String[].
            return (String)paramTable.get(key);
        }
        public Object getParameterAsObject(String key){
            return paramTable.get(key);
        }
        public Iterator getParameterNames(){
            return paramTable.keySet().iterator();
        }
        public Map getParameterMap(){
            // Returns the live table, not a copy; changes through it affect every later lookup.
            return paramTable;
        }
        public void addActionParameters(Map parameters){
            // Merges into the table; a key already present is overwritten by the value from
            // parameters.
            paramTable.putAll(parameters);
        }
        public void putParameters(Map parameters){
            // Replaces the table by reference, so later changes to the caller's map show up here.
            paramTable = parameters;
        }
    }

    public Page getPage(){
        return page;
    }

    public void setPage(Page page){
        this.page = page;
    }

    public UserRoles getUserRoles() {
        return taskDispatcher.getUserRoles();
    }

    public String getBrowserType(){
        // A missing User-Agent header is treated as an empty string, which ends in "unknown".
        String userAgent = getRequest().getHeader("User-Agent");
        if (userAgent == null) {
            userAgent="";
        }

        // The first match wins, so the order matters: a string containing both "Gecko" and "MSIE"
        // yields "gecko".
        if (userAgent.indexOf("Opera") > -1) {
            return "opera";
        } else if (userAgent.indexOf("Gecko") > -1) {
            return "gecko";
        } else if (userAgent.indexOf("MSIE 6.") > -1) {
            return "ie6";
        } else if (userAgent.indexOf("MSIE 5.5") > -1) {
            return "ie5.5";
        } else if (userAgent.indexOf("MSIE 5.0") > -1) {
            return "ie5.0";
        } else if (userAgent.indexOf("MSIE") > -1) {
            return "ie";
        } else {
            // For "Mozilla/4.78 [en]" the text after "Mozilla/4." is "78 [en]"; its first space is
            // at index 2, so the result is "nn4".
            int mozillaIndex = userAgent.indexOf("Mozilla/4.");
            if (mozillaIndex > -1) {
                String sub = userAgent.substring(mozillaIndex+10);
                int spaceIndex = sub.indexOf(" ");
                if (spaceIndex == 2) {
                    return "nn4";
                }
            }
        }
        return "unknown";
    }

    public MultipartRequest getMrequest() {
        return mrequest;
    }

    public void setMrequest(MultipartRequest mrequest) {
        this.mrequest = mrequest;
    }

    public void addResponseHeader(String name, String value){
        response.setHeader(name, value);
    }

    public void setResponseContentType(String contentType){
        response.setContentType(contentType);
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

    public ServerSession getHttpSession(){
        return httpSession;
    }

    public String getUrl() {
        Configuration config = null;
        config = (Configuration) getWebConfigurator().getConfiguration();
        // The wasp.web.url system property, when set, takes precedence over the configured
        // framework URL.
        if (System.getProperty("wasp.web.url") != null)
            return System.getProperty("wasp.web.url");
        else
            return config.getWebFramework().getUrl();
    }

    public String getSecureUrl() {
        Configuration config = null;
        config = (Configuration) getWebConfigurator().getConfiguration();
        // Same precedence as getUrl, using wasp.web.secure.url and the configured secure URL.
        if (System.getProperty("wasp.web.secure.url") != null)
            return System.getProperty("wasp.web.secure.url");
        else
            return config.getWebFramework().getSecureUrl();
    }
}
