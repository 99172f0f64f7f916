package org.garnetor.wasp;

import java.security.AccessControlException;
import java.security.AllPermission;
import java.security.NoSuchProviderException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;

import org.garnetor.config.Configurable;
import org.garnetor.security.Credentials;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * This class represents Ixretia Server Security interface for use by Ixretia Server components 
 * to access functionality of security module in transparent way.
 * All calls are delegated to the installed SPI implementation.
 */
public class WaspSecurity {

    public final static String HTTP_BASIC_USER_NAME = "http.basicUserName";
    public final static String HTTP_BASIC_PASSWORD = "http.basicPassword";
    public final static String HTTPS_REQUEST_CHUNKING = "https.request.chunking";
    public final static String HTTPS_PROXY_USER_NAME = "https.proxyUserName";
    public final static String HTTPS_PROXY_PASSWORD = "https.proxyPassword";
    public final static String HTTPS_BASIC_USER_NAME = "https.basicUserName";
    public final static String HTTPS_BASIC_PASSWORD = "https.basicPassword";
    /** 
     * Encapsulates authentication support information retrieved from security module in form of Map.
     * 
     * If no security module is installed, following Map is returned:
     * WaspSecurity.AUTHENTICATION_SUPPORTED = false
     * WaspSecurity.AUTHORIZATION_SUPPORTED = false
     */
    public final static String AUTHENTICATION_SUPPORTED = "AUTHENTICATION_SUPPORTED";
    /** 
     * Encapsulates authorization support information retrieved from security module in form of Map (see documentation of WaspSecurity.AUTHENTICATION_SUPPORTED for more details).
     */
    public final static String AUTHORIZATION_SUPPORTED = "AUTHORIZATION_SUPPORTED";
    /** 
     * Key which can be used to get HTTP transport context from Hashtable.
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     * If HashTable contains this key, value contains private data for Kerberos stub operation. It contains:
     * <UL>
     * <LI>Current security provider name
     * <LI>GSS{@link org.ietf.jgss.GSSContext} which can establish secure connection on base of previous context
     * <LI>{@link java.util.List} of initialized GSSContext objects to be used for connection to server
     * </UL>
     */ 
    public final static String IXRETIA_KRB_PRIVATE_STATE = "IXRETIA_KRB_PRIVATE_STATE";
    /** 
     * Key which can be used to get HTTP transport context from Hashtable.
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     * If HashTable contains this key, value contains {@link java.lang.Integer} with GSS protection level for Kerberos stub operation to override default.
     * Protection level values are defined GSS-API mechanism specific parameter values (0 - default).
     */
    public final static String IXRETIA_KRB_QOP_VALUE = "IXRETIA_KRB_QOP_VALUE";
    /** 
     * Key which can be used to get HTTP transport context from Hashtable (values are {@link java.lang.Boolean}).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     * If HashTable contains this key, value contains computing of MIC message signature for Kerberos stub operation if it is set.
     */
    public final static String IXRETIA_KRB_REQ_MIC = "IXRETIA_KRB_REQ_MIC";
    /** 
     * Key which can be used to get HTTP transport context from Hashtable (values are {@link java.lang.Boolean}).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     * If HashTable contains this key, value contains requirement that client shall send service ticket to server.
     */
    public final static String IXRETIA_REQ_MUTUAL_AUTH = "IXRETIA_REQ_MUTUAL_AUTH";
    /** 
     * Key which can be used to get HTTP transport context from Hashtable (values are {@link java.lang.String}).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_REQ_CONF = "IXRETIA_REQ_CONF";
    /** 
     * Realms this module belongs to. Realms are divided by spaces.
     */
    public final static String IXRETIA_KERBEROS_SERVICE_REALM = "IXRETIA_KERBEROS_SERVICE_REALM";
    /**
     * Key which can be used to get WS-Security context from Hashtable (value is String which has name of
     * canonicalization method that will be used to canonicalize the XML).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_SOAPDSIG_CANONICALIZATION_METHOD = "IXRETIA_SOAPDSIG_CANONICALIZATION_METHOD";
    /**
     * Key which can be used to get WS-Security context from Hashtable (value is String which has name of
     * digest method).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_SOAPDSIG_DIGEST_METHOD = "IXRETIA_SOAPDSIG_DIGEST_METHOD";
    /**
     * Key which can be used to get WS-Security context from Hashtable (value is String which has name of
     * signature method).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_SOAPDSIG_SIGNATURE_METHOD = "IXRETIA_SOAPDSIG_SIGNATURE_METHOD";
    /**
     * Key which can be used to get WS-Security context from Hashtable (value is List of transforms
     * that will be applied on XML that will be processed).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_SOAPDSIG_TRANSFORMS = "IXRETIA_SOAPDSIG_TRANSFORMS";
    /**
     * Key which can be used to get WS-Security context from Hashtable (value is String which has name of
     * signature key that will be used to sign messages).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_SOAPDSIG_KEYNAME = "IXRETIA_SOAPDSIG_KEYNAME";
    /**
     * Key which can be used to get WS-Security context from Hashtable (value
     * is String which has name of signature type use to sign messages).
     * This Hashtable can be obtained from ServiceData in RequestContext and ResponseContext.
     */
    public final static String IXRETIA_SOAPDSIG_SIGNATURE_TYPE = "IXRETIA_SOAPDSIG_SIGNATURE_TYPE";
    /** 
     * Key which can be used to get Ixretia Server Stub security provider name for particular Stub context.
     * This context can be obtained from ServiceClient object.
     */
    public final static String STUB_CONTEXT_SECURITY_PROVIDER = "Stub.securityProvider";
    /** 
     * Key which can be used to get Ixretia Server Stub user credentials (introduced by client) for particular Stub context.
     * This context can be obtained from ServiceClient object.
     */
    public final static String STUB_CONTEXT_CREDENTIALS = "Stub.credentials";
    /** Id of configuration node containing list of security providers installed into security module. */
    public final static String SEC_PROV_PREFS_CONF_NAME = "securityProviderPreferences";

    /**
     * This starts as the default implementation, so every static method works before init is
     * called. init later replaces it, and each delegate reads the field at call time, so the swap
     * applies to all calls made afterwards.
     */
    private static WaspSecurity.SPI instance = new WaspSecurityImpl();
    /**
     * This flag becomes true on the first init and nothing shown sets it back to false.
     */
    private static boolean initialized = false;

    /**
     * Installs the implementation of the security support.
     * The first call always succeeds; later calls are accepted only from classes in package
     * com.garnetor.wasp.security. whose name ends with SecurityModule, otherwise a RuntimeException is thrown.
     */
    public static void init(WaspSecurity.SPI implementation) {
        // The first call is unconditional and accepts any caller and any value; only the second
        // and later calls go through the caller check.
        if (!initialized) {
            initialized = true;
            instance = implementation;
        } else {
            // Creating the exception here makes element 0 of its stack trace this init method, so
            // element 1 is the class that called init directly. Only that immediate caller is
            // checked, not the rest of the stack.
            StackTraceElement[] stackTrace = (new Exception()).getStackTrace();            
            String invokerClass = stackTrace[1].getClassName();
            // The prefix keeps its trailing dot, so subpackages match: a caller named
            // com.garnetor.wasp.security.x.FooSecurityModule passes, while
            // com.garnetor.wasp.securityx.FooSecurityModule and com.garnetor.wasp.security.Foo do not.
            if ((invokerClass.startsWith("com.garnetor.wasp.security.")) &&
                    (invokerClass.endsWith("SecurityModule"))) {
                // Replacing the implementation leaves initialized true, so every later call must
                // pass the same caller check again.
                instance = implementation;
            } else {
                throw new RuntimeException("WaspSecurity is already initialized.");
            }
        }
    }

    /**
     * Representing information regarding WaspSecurity initialization state
     * @return <code>true</code> if it was already initialized
     */
    public static boolean isInitialized() {
        // A replacement made by a security module does not change this value, so it cannot tell
        // whether the default implementation is still installed.
        return initialized;
    }

    /**
     *	Returns Map object containing information about security installed in security module for example AUTHENTICATION_SUPPORTED, AUTHORIZATION_SUPPORTED (see documentation
     * of this class AUTHENTICATION_SUPPORTED key for more information).	
     * @return The security information stored in the map. If no security module is installed then these security information are returned:
     * <COPY>
     * AUTHENTICATION_SUPPORTED = "false"
     * AUTHORIZATION_SUPPORTED = "false"
     * </COPY> 
     */
    public static Map getInstalledSecurityInfo() {
        return instance.getInstalledSecurityInfo();
    }


    /**
     *  Returns immutable PermissionCollection with permissions which principal added by AuthenticationPermissionModule is assumed to have.
     *  
     * @return collection of permissions that will be automatically granted.
     */
    public static PermissionCollection getDefaultPrincipalPermissions() throws AccessControlException {
        return instance.getDefaultPrincipalPermissions();
    }

    /**
     * Returns the name of the initiating security provider for given service client.
     * 
     * Assumption:
     * If returned value is <code>null</code> no initiating provider is set.
     */
    public static String getInitiatingProvider(ServiceClient serviceClient) {
        return instance.getInitiatingProvider(serviceClient);
    }

    /**
     * Returns the name of the initiating security provider for given service endpoint.
     * 
     * Assumption:
     * If returned value is <code>null</code> no initiating provider is set.
     */    
    public static String getInitiatingProvider(ServiceEndpointContext serviceEndpointContext) {
        return instance.getInitiatingProvider(serviceEndpointContext);
    }

    /**
     * Returns the names of providers accepting requests for given service endpoint.
     * 
     * If returned value is <code>STRAR_0</code> all providers can accept.
     */
    public static String[] getAcceptingProviders(ServiceEndpointContext serviceEndpointContext) {
        // This is always the array the installed implementation returns. The default
        // implementation returns an empty array, meaning any provider may accept.
        return instance.getAcceptingProviders(serviceEndpointContext);
    }

    /**
     * Returns true if the application credentials are set.
     */
    public static boolean isAppCredentialsSet() {
        // The answer is derived from getCredentials(null) unless the installed implementation
        // overrides isAppCredentialsSet.
        return instance.isAppCredentialsSet();
    }

    /**
     * Modifies lookup properties to specify the requirements on the provider which can handle the request.
     *
     * @param props
     */
    public static Properties modifyLookupProperties(Properties props) {
        return instance.modifyLookupProperties(props);
    }

    /**
     * Retrieves the first principal from within current invoker context
     * @return first Principal from current invoker context or <code>null</code> if  no such invoker found (<code>null</code> represents anonymous invoker in ixretia server)
     */
    public static Principal getInvokerFirstPrincipal() {
        // Under the default implementation this is always null, because there is never an invoker
        // subject.
        return instance.getInvokerFirstPrincipal();
    }

    /**
     * Retrieves an iterator over the principals within current invoker context
     * @return iterator over all principals from current principal set. It returns <code>null</code> when
     * no current subject is found or such subject does not contain any principal.
     */
    public static Iterator getInvokerPrincipals() {
        return instance.getInvokerPrincipals();
    }

    /**
     * Retrieves current subject representing invoking authenticated user.
     */
    public static Subject getInvokerSubject() {
        return instance.getInvokerSubject();
    }

    /**
     * This method is invoked by principal-authorization module to inform security module whether authorization is required for given endpoint.
     */
    public static void setAuthorizationRequired(ServiceEndpointContext serviceEndpointContext, boolean required) throws NoSuchProviderException {
        instance.setAuthorizationRequired(serviceEndpointContext, required);
    }

    /**
     * This method is invoked by principal-authorization module to check whether authorization is required for given endpoint.
     */
    public static boolean isAuthorizationRequired(ServiceEndpointContext serviceEndpointContext) throws NoSuchProviderException {
        // Callers must be ready for NoSuchProviderException: the default implementation throws it
        // on every call, not only for unknown providers.
        return instance.isAuthorizationRequired(serviceEndpointContext);
    }

    /**
     * The method is invoked by principal-authorization module to select accepting providers for 
     * given service endpoint.
     *
     * @param serviceEndpointContext
     * @param name security provider names
     */
    public static void setAcceptingProviders(ServiceEndpointContext serviceEndpointContext, String[] name) throws NoSuchProviderException {
        instance.setAcceptingProviders(serviceEndpointContext, name);
    }

    /**
     * The method is invoked by principal-authorization module to select initiating provider for 
     * given service endpoint.
     *
     * @param serviceEndpointContext
     * @param name security provider name
     * 
     * @exception NoSuchProviderException thrown if provider name can not be used.
     */
    public static void setInitiatingProvider(ServiceEndpointContext serviceEndpointContext, String name) throws NoSuchProviderException {
        instance.setInitiatingProvider(serviceEndpointContext, name);
    }

    /**
     * This method is invoked by application to set credentials.
     * 
     * @param serviceEndpointContext
     * @param creds array of Credentials objects.
     */
    public static void setCredentials(ServiceEndpointContext serviceEndpointContext, Credentials[] creds) {
        instance.setCredentials(serviceEndpointContext, creds);
    }

    /**
     * This method is invoked by application to acquire credentials as client-side.
     * 
     * Credentials will be created according to chosen security provider name and client credentials parameters.
     * 
     * @return created credentials
     * 
     * @exception NoSuchProviderException
     */
    public static Credentials acquireClientCredentials(String user, String password, String security_provider) throws NoSuchProviderException {
        return instance.acquireClientCredentials(user, password, security_provider);
    }

    /**
     * This method is invoked by application to acquire credentials as server-side.
     * 
     * Credentials will be created according to chosen security provider name and server credentials parameters.
     * 
     * @return created credentials
     * 
     * @exception NoSuchProviderException
     */
    public static Credentials acquireServerCredentials(String user, String password, String security_provider) throws NoSuchProviderException {
        return instance.acquireServerCredentials(user, password, security_provider);
    }

    /**
     * Returns credentials associated with given service client.
     * 
     * If no credentials are set, null is returned.
     */
    public static Credentials[] getCredentials(ServiceClient serviceClient) {
        return instance.getCredentials(serviceClient);
    }
    
    /**
     * This method is invoked by the application OR the principal-authentication module.
     * 
     * ServiceClient shall be created with this credentials.
     * 
     * @param serviceClient
     * @param credentials array of Credentials objects.
     */
    public static void setCredentials(ServiceClient serviceClient, Credentials credentials[]) {
        instance.setCredentials(serviceClient, credentials);
    }

    /**
     * This method is invoked by the application OR the principal-authentication module.
     * 
     * ServiceClient shall be created with this provider to do the authentication.
     * 
     * @param serviceClient
     * @param provider_name name registered by security module
     * 
     * @exception NoSuchProviderException   thrown if provider_name not matched.
     */
    public static void setInitiatingProvider(ServiceClient serviceClient, String provider_name) throws NoSuchProviderException {
        instance.setInitiatingProvider(serviceClient, provider_name);
    }

    /**
     * The method is invoked by the application.
     * 
     * Server shall authenticate and authorize according to this map.
     * 
     * @param serviceEndpointContext
     * @param properties
     */
    public static void setProviderProperties(ServiceEndpointContext serviceEndpointContext, Map properties) {
        instance.setProviderProperties(serviceEndpointContext, properties);
    }

    /**
     * The method is invoked by the application.
     * 
     * ServiceClient shall be created with this map.
     * 
     * @param serviceClient
     * @param properties
     */
    public static void setProviderProperties(ServiceClient serviceClient, Map properties) {
        instance.setProviderProperties(serviceClient, properties);
    }

    /**
     * The method is invoked by the application.
     * 
     * Server shall authenticate and authorize according to these properties.
     * 
     * @param serviceEndpointContext
     * @param config properties of the server security provider
     * @param provider_name name registered by security module
     * 
     * @exception NoSuchProviderException   thrown if provider_name not matched.
     */
    public static void setProviderProperties(ServiceEndpointContext serviceEndpointContext, Configurable config, String provider_name) throws NoSuchProviderException {
        instance.setProviderProperties(serviceEndpointContext, config, provider_name);
    }

    /**
     * Returns properties set for given service endpoint and provider.
     * 
     * @param serviceEndpointContext
     * @param provider_name name registered by security module
     */
    public static Configurable getProviderProperties(ServiceEndpointContext serviceEndpointContext, String provider_name) {
        return instance.getProviderProperties(serviceEndpointContext, provider_name);
    }

    /**
     * The method is invoked by the application.
     * 
     * ServiceClient shall be created with this configurable object
     * 
     * @param serviceClient
     * @param config properties of the client security provider
     * @param provider_name name registered by security module
     * 
     *  @exception NoSuchProviderException  thrown if provider_name not matched.
     */
    public static void setProviderProperties(ServiceClient serviceClient, Configurable config, String provider_name) throws NoSuchProviderException {
        instance.setProviderProperties(serviceClient, config, provider_name);
    }

    /**
     * Returns properties set for given service client and provider.
     * @param serviceClient ServiceClient for which are properties requested
     * @param provider_name name registered by security module
     */
    public static Configurable getProviderProperties(ServiceClient serviceClient, String provider_name) {
        return instance.getProviderProperties(serviceClient, provider_name);
    }
    
    /** Reset client-side credentials */
    public static void resetCredentials() {
        instance.resetCredentials();
    }
    
    /**
     * Gets security requirements for given service endpoint
     * 
     * @param serverURL Server URL where is endpoint located.
     * @param serviceEndpointPath Path to service endpoint.
     * @return Supported providers names
     * @exception WebServiceLookupException Some problem occur during endpoint publication lookup
     */
    public static String[] getAnRequirementsForEndpoint(String serverURL, String serviceEndpointPath) throws WebServiceLookupException {
        // This calls the implementation's two-argument form, which defaults to POST unless a
        // module overrides it.
        return instance.getAnRequirementsForEndpoint(serverURL, serviceEndpointPath);
    }

    /**
     * Gets security requirements for given service endpoint
     * 
     * @param serverURL Server URL where is endpoint located.
     * @param serviceEndpointPath Path to service endpoint.
     * @param httpMethodIsGet Flag indicates whether HTTP method used for lookup is GET (<code>true</code>) or POST (<code>false</code>)
     * @return Supported providers names
     * @exception WebServiceLookupException Some problem occur during endpoint publication lookup
     */
    public static String[] getAnRequirementsForEndpoint(String serverURL, String serviceEndpointPath, boolean httpMethodIsGet) throws WebServiceLookupException {
        return instance.getAnRequirementsForEndpoint(serverURL, serviceEndpointPath, httpMethodIsGet);
    }
    
    /**
     * Checks whether the current context allows the permission requested.
     * 
     * @param perm permission requested
     * 
     * @exception AccessControlException Reason for non-granted permission
     */
    public static void checkPermission(Permission perm) throws AccessControlException {
        instance.checkPermission(perm);
    }
    
    /**
     * The method gets properties interface type intended to be used as parameter of setProviderProperties(...) for provider named by provider_name.
     * 
     * @param provider_name name registered by security module
     * 
     * @exception NoSuchProviderException   thrown if provider_name not matched.
     */
    public static Class getProviderPropertiesIface(String provider_name) throws NoSuchProviderException {
        return instance.getProviderPropertiesIface(provider_name);
    }

    /** Default implementation used when no security module is installed. */
    public static class WaspSecurityImpl extends SPI {
        private PermissionCollection defaultPermCol = new Permissions();
        private Map installedSecurity;

        public WaspSecurityImpl() {
            // AllPermission implies every other permission, so with no security module a principal
            // is treated as holding every permission.
            defaultPermCol.add(new AllPermission());
            // This must come after the add, because Permissions.add on a read-only collection
            // throws SecurityException. From here on the shared collection cannot be changed by
            // any caller.
            defaultPermCol.setReadOnly();
            HashMap map = new HashMap(3);
            // The values are the strings "false", not Boolean objects, so callers must compare
            // them as strings.
            map.put(AUTHENTICATION_SUPPORTED, "false");
            map.put(AUTHORIZATION_SUPPORTED, "false");
            // Every caller receives this same map, and put or remove on it throws
            // UnsupportedOperationException.
            installedSecurity = Collections.unmodifiableMap(map);
        }

        protected Map getInstalledSecurityInfo() {
            return installedSecurity;
        }

        protected PermissionCollection getDefaultPrincipalPermissions() throws AccessControlException {
            return defaultPermCol;
        }

        protected String[] getAcceptingProviders(ServiceEndpointContext serviceEndpointContext) {
            // A zero-length array here means that all providers may accept, as the facade method's
            // own comment states.
            return STRAR_0;
        }

        protected Properties modifyLookupProperties(Properties props) {
            // The same Properties object comes back unchanged, so the caller's instance is both
            // the input and the result.
            return props;
        }

        protected Subject getInvokerSubject() {
            // Returning null marks the invoker as anonymous. Because of that,
            // getInvokerFirstPrincipal and getInvokerPrincipals also return null under this
            // implementation.
            return null;
        }

        /**
         * The default implementation throws even when required is false, so callers cannot switch
         * authorization on or off without an installed module.
         */
        protected void setAuthorizationRequired(ServiceEndpointContext serviceEndpointContext, boolean required) throws NoSuchProviderException {
            throw new NoSuchProviderException("Current Ixretia Server Security cannot control authorization settings!");
        }

        /**
         * Reading the setting throws as well, so even a query from the principal-authorization
         * module has to handle NoSuchProviderException when no module is installed.
         */
        protected boolean isAuthorizationRequired(ServiceEndpointContext serviceEndpointContext) throws NoSuchProviderException {
            throw new NoSuchProviderException("Current Ixretia Server Security cannot control authorization settings!");
        }

        protected void setAcceptingProviders(ServiceEndpointContext serviceEndpointContext, String[] name) throws NoSuchProviderException {
            // A null or empty array is accepted without effect, because it selects no providers.
            // Any non-empty list is rejected.
            if (name != null && name.length != 0) {
                throw new NoSuchProviderException("Current Ixretia Server Security cannot set accepting providers");
            }
        }

        protected void setInitiatingProvider(ServiceEndpointContext serviceEndpointContext, String name) throws NoSuchProviderException {
            // Clearing the initiating provider with null is a no-op. Any name, even one that might
            // be valid, is rejected.
            if (name == null) {
                return;
            }
            throw new NoSuchProviderException("Current Ixretia Server Security cannot set initiating provider");
        }

        /**
         * Credentials are discarded here, so getCredentials keeps returning null and
         * isAppCredentialsSet stays false.
         */
        protected void setCredentials(ServiceEndpointContext serviceEndpointContext, Credentials[] creds) {
        }

        /**
         * Both the client and the server variant throw for every provider name, including null.
         */
        protected Credentials acquireClientCredentials(String user, String password, String security_provider) throws NoSuchProviderException {
            throw new NoSuchProviderException("Current Ixretia Server Security cannot create credentials!");
        }

        protected Credentials acquireServerCredentials(String user, String password, String security_provider) throws NoSuchProviderException {
            throw new NoSuchProviderException("Current Ixretia Server Security cannot create credentials!");
        }

        protected Credentials[] getCredentials(ServiceClient serviceClient) {
            // This is null rather than an empty array, which matches the facade's rule that null
            // means no credentials are set.
            return null;
        }

        protected void setCredentials(ServiceClient serviceClient, Credentials credentials[]) {
        }

        protected void setInitiatingProvider(ServiceClient serviceClient, String provider_name) throws NoSuchProviderException {
            // The same rule applies as for endpoints: null is ignored and any provider name
            // throws.
            if (provider_name == null) {
                return;
            }
            throw new NoSuchProviderException("Current Ixretia Server Security cannot set initiating provider");
        }

        protected void setProviderProperties(ServiceClient serviceClient, Map properties) {
        }

        protected void setProviderProperties(ServiceEndpointContext serviceEndpointContext, Map map) {
        }

        protected Configurable getProviderProperties(ServiceEndpointContext serviceEndpointContext, String provider_name) {
            return null;
        }

        /**
         * No NoSuchProviderException is thrown, even though one is declared, so any provider name
         * is accepted and the configuration is discarded. getProviderProperties then returns null.
         */
        protected void setProviderProperties(ServiceEndpointContext serviceEndpointContext, Configurable config, String provider_name) throws NoSuchProviderException {
        }

        protected Configurable getProviderProperties(ServiceClient serviceClient, String provider_name) {
            return null;
        }

        protected void setProviderProperties(ServiceClient serviceClient, Configurable config, String provider_name) throws NoSuchProviderException {
        }

        protected void resetCredentials() {
        }

        protected String[] getAnRequirementsForEndpoint(String serverURL, String serviceEndpointPath, boolean httpMethodIsGet) throws WebServiceLookupException {
            // This returns the same shared empty array for GET and POST lookups alike.
            return STRAR_0;
        }

        protected String getInitiatingProvider(ServiceClient serviceClient) {
            return null;
        }

        protected String getInitiatingProvider(ServiceEndpointContext serviceEndpointContext) {
            return null;
        }

        /**
         * This check does nothing, so every permission check passes. That matches the
         * AllPermission collection returned as the default principal permissions.
         */
        protected void checkPermission(Permission perm) throws AccessControlException {
        }

        protected Class getProviderPropertiesIface(String providerName) throws NoSuchProviderException {
            // An unknown provider name yields null here rather than the declared
            // NoSuchProviderException.
            return null;
        }
    }
    
    //inherited by security implementation module
    public static abstract class SPI {
        /**
         * A zero-length array has no elements that could be changed, so one instance is returned
         * to every caller.
         */
        protected static final String[] STRAR_0 = new String[0];

        /**
         * The constructor is protected, so only subclasses such as WaspSecurityImpl or a security
         * module can create an implementation.
         */
        protected SPI() {
        }
        
        protected abstract Map getInstalledSecurityInfo();
        protected abstract PermissionCollection getDefaultPrincipalPermissions() throws AccessControlException;
        
        protected abstract String getInitiatingProvider(ServiceClient serviceClient);
        protected abstract String getInitiatingProvider(ServiceEndpointContext serviceEndpointContext);
        protected abstract String[] getAcceptingProviders(ServiceEndpointContext serviceEndpointContext);        
        protected abstract Properties modifyLookupProperties(Properties props);
        protected abstract Subject getInvokerSubject();
        
        protected abstract void setAuthorizationRequired(ServiceEndpointContext serviceEndpointContext, boolean required) throws NoSuchProviderException;
        protected abstract boolean isAuthorizationRequired(ServiceEndpointContext serviceEndpointContext) throws NoSuchProviderException;
        protected abstract void setAcceptingProviders(ServiceEndpointContext serviceEndpointContext, String[] name) throws NoSuchProviderException;
        protected abstract void setInitiatingProvider(ServiceEndpointContext serviceEndpointContext, String name) throws NoSuchProviderException;
        protected abstract void setCredentials(ServiceEndpointContext serviceEndpointContext, Credentials[] creds);
        
        protected abstract Credentials acquireClientCredentials(String user, String password, String security_provider) throws NoSuchProviderException;
        protected abstract Credentials acquireServerCredentials(String user, String password, String security_provider) throws NoSuchProviderException;
        protected abstract Credentials[] getCredentials(ServiceClient serviceClient);
        protected abstract void setCredentials(ServiceClient serviceClient, Credentials credentials[]);
        protected abstract void setInitiatingProvider(ServiceClient serviceClient, String provider_name) throws NoSuchProviderException;
        protected abstract void setProviderProperties(ServiceClient serviceClient, Map properties);
        protected abstract void setProviderProperties(ServiceEndpointContext serviceEndpointContext, Map map);
        protected abstract void setProviderProperties(ServiceEndpointContext serviceEndpointContext, Configurable config, String provider_name) throws NoSuchProviderException;
        protected abstract Configurable getProviderProperties(ServiceEndpointContext serviceEndpointContext, String provider_name);
        protected abstract void setProviderProperties(ServiceClient serviceClient, Configurable config, String provider_name) throws NoSuchProviderException;
        protected abstract Configurable getProviderProperties(ServiceClient serviceClient, String provider_name);
        protected abstract void resetCredentials();
        
        /**
         * The two-argument lookup always means POST, because false is passed for httpMethodIsGet.
         * Subclasses only need to implement the three-argument form.
         */
        protected String[] getAnRequirementsForEndpoint(String serverURL, String serviceEndpointPath) throws WebServiceLookupException {
            return getAnRequirementsForEndpoint(serverURL, serviceEndpointPath, false);
        }        
        protected abstract String[] getAnRequirementsForEndpoint(String serverURL, String serviceEndpointPath, boolean httpMethodIsGet) throws WebServiceLookupException;
        protected abstract void checkPermission(Permission perm) throws AccessControlException;
        protected abstract Class getProviderPropertiesIface(String providerName) throws NoSuchProviderException;
        
        /** Application credentials are those returned for a <code>null</code> service client. */
        protected boolean isAppCredentialsSet() {
            // Application credentials are the ones stored under a null service client, so
            // getCredentials implementations must accept a null argument.
            Credentials[] creds = getCredentials(null);
            // A null array and a zero-length array both count as not set. For example,
            // getCredentials(null) returning new Credentials[0] makes this false.
            if (creds != null && creds.length > 0) {
                return true;

            } else {
                return false;
            }        
        }
        
        /** Returns the first principal of the invoker subject or <code>null</code>. */
        protected Principal getInvokerFirstPrincipal() {
            Subject subj = getInvokerSubject();
            if (subj == null) {
                return null;
            }
            
            // Subject.getPrincipals returns the subject's own principal set, not a copy.
            Set principals = subj.getPrincipals();
            // "First" means first in that set's iteration order. An empty principal set gives
            // null, just as a missing subject does, so callers cannot tell the two cases apart.
            if (principals.size() > 0) {
                Iterator iter = principals.iterator();
                return (Principal)iter.next();
            } else {
                return null;
            }        
        }

        /** Returns an iterator over the invoker subject principals or <code>null</code> if there are none. */
        protected Iterator getInvokerPrincipals() {
            // When there is no subject, the result is null rather than an empty iterator, so
            // callers must check for null before iterating.
            Subject subj = getInvokerSubject();
            if (subj == null) {
                return null;
            }        
            
            Set principals = subj.getPrincipals();
            if (principals.size() > 0) {
                // The iterator runs over the subject's live principal set, so calling remove on it
                // removes that principal from the subject.
                return principals.iterator();
            } else {
                // An empty principal set also yields null, consistent with the facade's contract
                // that no principals means null.
                return null;
            }        
        }
    }
}
