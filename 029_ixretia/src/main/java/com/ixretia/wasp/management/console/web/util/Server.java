package com.ixretia.wasp.management.console.web.util;

import com.garnetor.debug.Category;
import com.ixretia.wasp.bc.SysServices;
import com.ixretia.wasp.management.console.web.config.ConsoleConfiguration;
import com.ixretia.web.Context;
import com.ixretia.web.config.ConfigurationException;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.NoSuchProviderException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.garnetor.security.ContextExpiredException;
import org.garnetor.security.Credentials;
import org.garnetor.security.WASPPrincipal;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.admin.PolicyManagement;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Console-side handle on one managed server. It holds the server's addresses and caches one API
 * proxy per interface and security mode. It also tracks whether the server requires authentication
 * and what the current user may do. Proxies and permissions are dropped when the URL changes and
 * on logout.
 */
public class Server implements Serializable {
    private static Category cat = Category.getCategory(Server.class.getName());

    boolean alive;

    private String serverName;
    private String description;
    private String url;
    private String secureUrl; 

    private HashMap apiHashMap = new HashMap();

    private SecurityDomain domain;
    private boolean local;
    private PermissionCollection permissionCollection;

    /**
     * True while the security state still has to be fetched. It is set back to true after a failed
     * fetch and on logout, so the next check asks the server again.
     */
    private boolean initSecureInfo = true;
    private boolean secure;

    boolean https;
    
    private String implVersion = null; 


    public Server(String serverName, String description, String url, String secureUrl, boolean local) {
        this.serverName = serverName;
        this.description = description;
        this.url = url;
        this.secureUrl = secureUrl;
        this.local = local;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String newServerName) throws ConfigurationException {
        // A null name is rejected before anything changes.
        if (newServerName == null) {
            throw new IllegalArgumentException("Server name can not be null");
        }

        // domain may be null when new instance of this class in instantiated
        if (domain == null) {
            serverName = newServerName;
        }
        else {
            // The domain keeps servers by name. So the entry under the old name is removed before
            // the field changes, and the server is re-added under the new name afterwards.
            if (!newServerName.equals(serverName)) {
                domain.removeServer(serverName);
                serverName = newServerName;
                domain.addServer(this);
            }

            // In a domain without a current server, this server becomes current even when its name
            // did not change.
            if (domain.getCurrentServer() == null) {
                domain.setCurrentServer(newServerName);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * The current url must be non-null, since equals is called on it. Proxies and the interface
     * version belong to the old endpoint, so both are dropped when the address changes. Setting
     * the same url keeps them.
     */
    public void setUrl(String url) {
        // when url should be changed whole api cache is released
        if (!(this.url).equals(url)) {
            apiHashMap.clear();
            implVersion = null;
        }

        this.url = url;
    }

    /**
     * Returns api for given interface (e.g. DeployService). User principal is used for init api.
     *
     * @param iFace requested interface of API
     * @param secure whether the api should authenticate with the domain credentials
     * @return api proxy for given interface
     * @throws ConfigurationException Server is incorrectly configured
     * @throws SecurityException Security error occures
     * @see Server#createApi(Class iFace, boolean secure) for details
     */
    public Object getApi(Class iFace, boolean secure) throws ConfigurationException, SecurityException {
        // The version is fetched by a ping on first use and kept until url or secureUrl changes.
        if (implVersion == null) {
            implVersion = getImplVersion();
        }

        // The key is the interface name plus the flag, e.g.
        // "org.ixretia.wasp.admin.PingService:false", so secure and anonymous proxies for one
        // interface stay apart.
        Object api = apiHashMap.get(iFace.getName()+":"+secure);
        if (api == null) {
            api = createApi(iFace, secure);
        }
        return api;
    }

    /**
     * @see Server#getApi(Class iFace, boolean secure) for details
     */
    public Object getApi(Class iFace) throws ConfigurationException, SecurityException {
        // The mode follows what the server reports, which may run the first security check.
        return getApi(iFace, isSecure());
    }

    /**
     * Pings server to get its interface version (e.g. 1.1).
     *
     * @return interface version string
     * @exception ConfigurationException Server is incorrectly configured.
     * @exception SecurityException Security error occures
     */
    private String getImplVersion() throws ConfigurationException, SecurityException {
        PingService pingService = (PingService) createApi(PingService.class, false);
        String version = pingService.getVersion();
        //Version String Syntax:
        //XYZY/0.0.0 (.*) interface version 1.1.0 (tomcat_41)

        // looks up interface version and searches for it in the middle of
        // version String. Then searches form next number until next dot.
        // Then takes substring of version String.
        String pingVersionString = "interface version";
        // This skips the marker and the space after it. In "... interface version 1.1.0
        // (tomcat_41)" it points at the first "1".
        int startVersionPos = version.indexOf(pingVersionString) + pingVersionString.length() + 1; //+1 for space

        int endIndex = startVersionPos;
        boolean notDot = true;
        // The scan starts one character past startVersionPos, so that character is taken without a
        // check. Digits and the first dot are consumed, and the scan stops at the second dot, so
        // the example yields "1.1". Some other character must follow the number, or charAt runs
        // past the end.
        while(true) {
            endIndex++;
            char c = version.charAt(endIndex);
            if (c >= '0' && c <= '9') {
                continue;
            }
            if (c == '.' && notDot) { // only the first dot is accepted
                notDot = false;
                continue;
            }
            return version.substring(startVersionPos, endIndex);
        }
    }

    /**
     * Returns api for given interface (e.g. DeployService). User principal is used for init api.
     *
     * @param iFace requested interface of API
     * @param secure whether the api should authenticate with the domain credentials
     * @return api proxy for given interface
     * @exception ConfigurationException Server is incorrectly configured.
     * @exception SecurityException Security error occures
     */
    private Object createApi(Class iFace, boolean secure) throws ConfigurationException, SecurityException {
        // Builds a new proxy and replaces the cache entry. The domain must be set, and the
        // interface must have a service entry in the console configuration.
        DomainManager manager = domain.getManager();
        ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service service = (ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service) manager.apiInfos.get(iFace.getName());
        if (service == null) {
            throw new ConfigurationException("Invalid config file: Can't find configuration for service " + iFace.toString() + ".");
        }
        String serverUrl;
        Credentials[] creds = null;
        String serviceUrl;
        // The secure URL is used only when the service is marked https, this server is https, and
        // the service path is non-empty.
        if (service.isHttps() && this.isHttps() && service.getPath() != null && service.getPath().length() > 0) {
            serverUrl = secureUrl;
        }
        else {
            serverUrl = url;
        }
        serviceUrl = serverUrl + service.getPath();
        String[] acceptingProviders = null;
        if (secure) {
            // This is checked before the requirements lookup, so no secure API is built with an
            // empty password.
            if (domain.getPass() == null || domain.getPass().length == 0) {
                throw new SecurityException("Password can not be NULL");
            }
            try {
                // These are the authentication providers the endpoint accepts. An empty list means
                // no credentials are attached.
                acceptingProviders = SysServices.getAnRequirementsForEndpoint(url, service.getSysname());
            } catch (WebServiceLookupException e) {
                cat.error("Unable to get Security Requirements", e);
                throw new SecurityException("Unable to get Security Requirements for "+service.getPath());
            }
            if (acceptingProviders.length == 0) {
                creds = null;
            } else {
                try {
                    String authData = new String(domain.getPass(), "UTF-8");
                    if (needSSLClientAuthentication()) {
                        // When SSL client authentication is required, an extra last slot holds SSL
                        // credentials, which are set globally before any handshake. Provider
                        // credentials keep the indexes of acceptingProviders.
                        creds = new Credentials[acceptingProviders.length+1];
                        // null is used for initial SSL handhsake
                        creds[acceptingProviders.length] = WaspSecurity.acquireClientCredentials(domain.getUsername(), authData, "SSL");
                        WaspSecurity.setCredentials((ServiceClient)null, creds);
                    }
                    else
                        creds = new Credentials[acceptingProviders.length];

                    for(int i = 0; i < acceptingProviders.length; i++) {
                        creds[i] = WaspSecurity.acquireClientCredentials(domain.getUsername(), authData, acceptingProviders[i]);
                        // A provider that yields no credentials aborts creation, and nothing is
                        // cached.
                        if (creds[i] == null)   {
                            throw new SecurityException("Authentication failed for mechanism "+acceptingProviders[i]);
                        }
                    }
                }
                catch (NoSuchProviderException e) {
                    throw new RuntimeWrappedException(e);
                }
                catch (Exception e) {
                    throw new RuntimeWrappedException(e);
                }
            }
        } // if (secure)
        Object api = null;
        try {
            Map properties = new HashMap();
            // 5*60*1000 = 300000 ms.
            properties.put("connection.timeout", String.valueOf(5*60*1000)); // 5min
            if (creds != null) {
                // The first accepting provider is the one that starts authentication.
                api = SysServices.lookup(serverUrl, service.getSysname(), iFace, "4.6", properties);
                SysServices.setCredentials(api, creds);
                SysServices.setInitiatingProvider(api, acceptingProviders[0]);
            }
            else {
                // Without credentials the lookup goes to the plain URL and passes no interface.
                api = SysServices.lookup(url, service.getSysname(), "4.6", properties);
            }
        }
        catch (LookupException e) {
            // Lookup failures become ConfigurationException, and any other failure is wrapped
            // unchecked. Both log the service URL and interface.
            String msg = "API:  " + serviceUrl + " " + iFace.getName() + " can not be created. ";
            cat.error(msg, e);
            throw new ConfigurationException(msg, e);
        }
        catch (Exception e) {
            String msg = "API:  " + serviceUrl + " " + iFace.getName() + " can not be created. ";
            cat.error(msg, e);
            throw new RuntimeWrappedException(msg, e);
        }

        // Callers always get this proxy, so every call passes through the per-request cache and
        // retry below.
        InvocationHandler handler = new ServerInvocationHandler(api);

        Object proxyInstance =
                Proxy.newProxyInstance(api.getClass().getClassLoader(),
                        new Class[]{iFace},
                        handler);

        apiHashMap.put(iFace.getName()+":"+secure, proxyInstance);
        return proxyInstance;
    }

    public String getSecureUrl() {
        return secureUrl;
    }

    public void setSecureUrl(String secureUrl) {
        // when url should be changed whole api cache is released
        if (!(this.secureUrl).equals(secureUrl)) {
            apiHashMap.clear();
            implVersion = null;
        }

        this.secureUrl = secureUrl;
    }

    /**
     * Invalidates all apis when user is logged out.
     */
    public void logout() {
        // Proxies carry the user's credentials, so all are dropped. Permissions and the security
        // state are fetched again on next use. The interface version is kept.
        apiHashMap.clear();
        permissionCollection = null;
        initSecureInfo = true;
    }

    /**
     * Returns true when this server is part of this domain.
     *
     * @return true, when this server is part of this domain
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public SecurityDomain getDomain() {
        return domain;
    }

    public void setDomain(SecurityDomain domain) {
        this.domain = domain;
    }

    /**
     * Checks if server is up and running.
     *
     * @return true, when server is up and running
     */
    public boolean isAlive() {
        // Any failure, including configuration errors, reads as not alive.
        try {
            PingService service = (PingService) getApi(PingService.class, false);
            return service.isAlive();
        }
        catch (Exception e) {
            return false;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Retrieves Version of Ixretia Server.
     *
     * @return a String with Ixretia Server version.
     *         If Ixretia Server is down a String is:
     *         "Server is down."
     */
    public String getServerVersion() {
        String version = null;
        try {
            PingService service = (PingService) getApi(PingService.class, false);
            version = service.getVersion();
        }
        catch (Exception e) {
            // Any failure yields this fixed text instead of an exception.
            return "Server is down.";
        }
        return version;
    }

    /**
     * Gets the permission collection of the current user.
     *
     * @return current user permission collection
     */
    public PermissionCollection getPermissionCollection() {
        initSecureInfo();
        return permissionCollection;
    }

    /**
     * Sets the permission collection to the provided value.
     *
     * @param permissionCollection new permission collection
     */
    public void setPermissionCollection(PermissionCollection permissionCollection) {
        initSecureInfo();
        this.permissionCollection = permissionCollection;
    }

    /**
     * Checks if current user has given permission.
     *
     * @param permission permission to test for
     * @return true if current user has permission; false otherwise
     */
    public boolean implies(Permission permission) {
        initSecureInfo();
        // A server that does not require authentication grants everything. A secure server with no
        // loaded permissions grants nothing.
        if (!isSecure()) {
            return true;
        } else {
            if (permissionCollection != null) {
                return permissionCollection.implies(permission);
            } else {
                return false;
            }
        }
    }

    public boolean isSecure() {
        initSecureInfo();
        return secure;
    }

    /*
     * Inits secure info about server asking the server for his runtime status,
     * rather than checking if there is user is logged in.
     */
    public void initSecureInfo() {
        // runtime chack
        if (initSecureInfo) {
            // The flag is cleared before the query and restored on failure, so the query is
            // retried on the next call. secure keeps its previous value, which is false until a
            // query succeeds.
            initSecureInfo = false;
            try {
                String[] providers = SysServices.getAnRequirementsForEndpoint(url, "Administration");
                if (providers.length > 0) {
                    secure = true;
                } else {
                    secure = false;
                }
            }
            catch (Exception e) {
                initSecureInfo = true;
                cat.error("Security Error: ", e);
            }
        }

        // this updates permission collection for user, not connected with
        // security IS RUN
        try {
            // Permissions are loaded only for a secure server with a logged-in user, and only
            // while none are held. A null username or password asks for anonymous permissions.
            if (permissionCollection==null && secure && domain.isLogged()) {
                PolicyManagement policyManagement = (PolicyManagement) getApi(PolicyManagement.class, true );

                // there use can be anonymous, lets try if
                // getPrincipalPermissions(null, null) works

                if (domain.getUsername() != null && domain.getPass() != null) {
                    permissionCollection = policyManagement.getPrincipalPermissions( null, new WASPPrincipal(domain.getUsername()) );
                } else {
                    permissionCollection = policyManagement.getPrincipalPermissions( null, null );
                }
            }
        } catch (Exception e) {
            // A failure here also makes the runtime check rerun next time.
            initSecureInfo = true;
            cat.error("Security Error: ", e);
        }
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void clearCache(Context context) {
        // Clears both the per-request result cache and the session lists kept by
        // ServiceAdministrationHelper.
        Map m = (Map) Current.getCallContext().getContextData().get(
                SERVICE_CACHE);
        if (m!=null) m.clear();
        ServiceAdministrationHelper.clearCache(context);
    }
    
    public static final String SERVICE_CACHE = "wasp.mgmt.console.services.cache";
    
    private Map getCache() {
        // The result cache lives in the current call context's data. It lasts one request and is
        // shared by every proxy used in it.
        Map m = (Map) Current.getCallContext().getContextData().get(
                SERVICE_CACHE);
        if (m == null) {
            m = new HashMap();
            Current.getCallContext().getContextData().put(SERVICE_CACHE, m);
        }
        return m;
    }

    private Object getCachedResult(Object proxy, Method method, Object[] argObjects) {        
        Map cache = getCache();
        String key = getHashKey(proxy, method, argObjects);
        return cache.get(key);
    }

    /**
     * creates hash key from given objects
     * 
     * @param proxy
     * @param m
     * @param args
     * @return hash key from given objects
     */
    String getHashKey(Object proxy, Method m, Object[] args) {
        // Hash codes are joined by "|", e.g. "12345|67890|4242", and null parts are skipped. For
        // the argument array this is its own hashCode, not one computed from the elements.
        StringBuffer ret = new StringBuffer();

        if (proxy != null) {
            ret.append(proxy.hashCode());
            ret.append("|");
        }

        if (m != null) {
            ret.append(m.hashCode());
            ret.append("|");
        }

        if (args != null) {
            ret.append(args.hashCode());
        }

        return ret.toString();
    }

    private void storeCachedResult(Object api, Method method, Object[] args, Object result) {
        Map cache = getCache();
        String key = getHashKey(api, method, args);
        cache.put(key, result);
    }

    /**
     * Wraps each service call. It reuses a result already obtained in this request, retries once
     * after an expired context, and can log timing.
     */
    private class ServerInvocationHandler implements InvocationHandler {
        Object api;

        ServerInvocationHandler(Object api) {
            this.api=api;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            long time = System.currentTimeMillis();

            try {
                // search REQUEST map to be sure (identity supposed) thats
                // particular methods and parameters was already invoked but data
                // could be changed by another method! (invalidation)
                Object o = getCachedResult(api, method, args);
                // A null result counts as a miss, so methods returning null or void run every
                // time. A cached result can be stale if another call in the same request changed
                // the data.
                if (o == null) {
                    o = method.invoke(api, args);
                    storeCachedResult(api, method, args, o);
                }

                // Timing is logged only when the system property management.console.showTimeInfo
                // is "true".
                if ("true".equals(System.getProperty("management.console.showTimeInfo"))) {
                    String arguments = "";
                    if (args != null) {
                        for (int i = 0; i < args.length; i++) {
                            Object arg = args[i];
                            if (arg != null) {
                                arguments += arg.toString();
                            } else {
                                arguments += "null";
                            }
                            if (i < args.length - 1) {
                                arguments += ", ";
                            }
                        }
                    }
                    cat.info( "[" + (System.currentTimeMillis()-time) + "ms] " + api.getClass().getInterfaces()[0].getName() + "." + method.getName() + "(" + arguments + ")" );
                }
                return o;
            }
            catch (InvocationTargetException e) {
                Throwable targetException = e.getTargetException();

                if (targetException != null) {
                    // An expired context is retried once, unless an argument is a
                    // MessageAttachment. The retried result is not cached.
                    if (targetException instanceof ContextExpiredException) {

                        boolean canRepeat = true;

                        for (int i = 0; args != null && i < args.length; i++) {
                            if (args[i] instanceof MessageAttachment) {
                                canRepeat = false;
                            }
                        }
                        if (canRepeat) {
                            try {
                                return method.invoke(api, args);
                            }
                            catch (InvocationTargetException ite) {
                                if (ite.getTargetException() != null) {
                                    // The service's own exception is thrown rather than the
                                    // reflection wrapper.
                                    throw ite.getTargetException();
                                } else {
                                    throw ite;
                                }
                            }
                        }
                    }
                    throw targetException;
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * 0 means not yet known, 1 means client authentication is required, and 2 means it is not. A 0
     * is probed again on the next call.
     */
    private int needSSLClientAuth;
    public boolean needSSLClientAuthentication() {
        // A plain http server never needs it. The probe pings the secure PingService with no
        // initiating provider.
        if ( !https ) return false;
        try {
            switch( needSSLClientAuth ) {
                case 1: return true;
                case 2: return false;
            }
            PingService api = (PingService) Registry.lookup(secureUrl+"/PingService/", PingService.class);
            IRegistry registry = (IRegistry) org.garnetor.wasp.Context.getInstance(IRegistry.class.getName());
            ServiceClient sc = registry.getServiceClient(api);
            WaspSecurity.setInitiatingProvider(sc, null);
            // This is set before the ping, so a failure of the call itself still leaves "not
            // required" recorded.
            needSSLClientAuth = 2;
            api.isAlive();
            return false;
        } catch ( Exception e ) {
            // Only a lookup failure rooted in SSLPeerUnverifiedException marks client
            // authentication as required.
            if (e instanceof LookupException) {
                Throwable reason = ((LookupException) e).getRootException();
                if (reason!=null
                    && reason instanceof SSLPeerUnverifiedException) {
                    cat.debug("SSL client authentication required.");
                    needSSLClientAuth = 1;
                    return true;
                }
            }
            cat.warn("Ixretia Server Admin Console: ", e);
            return false;
        }
    }
}
