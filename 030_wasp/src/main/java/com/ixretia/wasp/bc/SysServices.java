package com.ixretia.wasp.bc;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.ClassSpaceNotFoundException;
import com.ixretia.wasp.webservice.RegistryImpl;

import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.Credentials;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.PackageRepository;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 *
 * SysServices is a facade for the system web services of the Ixretia Server. Calling methods
 * for this class returns client side proxies for services, obtained through
 * the convertor registered for the service and the server version.
 *
 * @see org.ixretia.wasp.webservice.Registry
 */
public class SysServices {
    private Category log = Category.getCategory("com.ixretia.wasp.bc.SysServices");

    /** the simple names of the known system services */
    public static final String PING = "Ping";
    public static final String DEPLOY = "Deploy";
    public static final String SECURITY_INFO = "Security Info";
    public static final String POLICY = "Policy Management";
    public static final String PSTORE = "PStore";
    public static final String ADMINISTRATION = "Administration";
    public static final String WSDL2JAVA = "WSDL2Java";
    public static final String WSDISCOVERY = "WsDiscovery";
    public static final String WSDISCOVERY_MGMT_API = "WsDiscoveryMgmtApi";

    //any version from Ixretia
    public static final String WASP_46 = "4.6";
    public static final String WASP_45 = "4.5";
    public static final String WASP_40 = "4.0";
    public static final String WASP_31 = "3.1";
    public static final String WASP_30 = "3.0";

    /**
     * a version representing any version that is newer than the regular
     * WASP versions shipped - should be used for dynamic version resolution
     * from SysService objects.
     */
    public static String WASP_FORWARD = "+";
    /**
     * The order matters. converted2Const returns the first entry that prefixes the ping version,
     * and WASP_FORWARD must stay last as the catch-all. The array holds the value WASP_FORWARD had
     * at class initialisation.
     */
    private static final String [] waspVersions = {
        WASP_46,
        WASP_45,
        WASP_40,
        WASP_31,
        WASP_30,
        WASP_FORWARD
    };

    /** the latest version */
    public static final String WASP_LATEST = WASP_46;

    /** assume all system services are in the system context */
    private static final String systemContext = "system";

    /** the URL of the Ping service, used to get the server version */
    private static final String PING_SERVICE_URL = "/PingService/";

    /** the singleton instance */
    private static SysServices instance = null;

    /** the map >service id - list of the registered convertors<*/
    private Map convertors = new HashMap();

    /** the URL to version mapping */
    private Map url2Version = new HashMap();

    /** Has it been initialized already */
    private boolean initialized = false;

    /** The configuration element type. */
    private static final String CONFIG_ELEMENT_TYPE = "sysServicesConvertors";

    /** The configuration name. */
    private static final String CONFIG_ELEMENT_NAME = "main";

    /**
     * Becomes the shared instance before any convertor loads. A getInstance() call made during
     * loading then returns this object instead of creating another one.
     */
    private void load(SysServicesConfig sysServicesConfig) {

        //register itself as the instance to be used by services
        instance = this;

        SysServicesConfig.Convertor[] convertorConfigs
                = sysServicesConfig.getConvertors();

        for (int i = 0; i < convertorConfigs.length; i++) {
            SysServicesConfig.Convertor convertorConfig = convertorConfigs[i];

            loadConvertor(convertorConfig);
        }
    }


    /**
     * The class is tried on the default class loader first, then in the given package. Any failure
     * is logged and this convertor is skipped, leaving the others unaffected.
     */
    private void loadConvertor(SysServicesConfig.Convertor convertorConfig) {
        String className = convertorConfig.getClassName();
        String packageName = convertorConfig.getPackageName();

        Class convertorClass = null;

        try {
            convertorClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            convertorClass = null;
        }

        if (convertorClass == null) {
            convertorClass = loadClassFromPackage(packageName, className);
        }

        if (convertorClass == null) {
            log.debug("Cannot load the backward compatibility "
                    + "convertor from the package " + packageName + ", "
                    + convertorClass);
            return;
        }

        Convertor convertor = null;

        try {
            // Needs an accessible no-argument constructor. A class that is not a Convertor fails
            // the cast inside this try and is skipped the same way.
            convertor = (Convertor) convertorClass.newInstance();
        } catch (Exception e) {
             log.error("Unable to load class : " + className);
             return;
        }

        Convertor.SysServiceItem []sysServiceItems = convertor.getMaintainedServiceItems();

        if (sysServiceItems == null || sysServiceItems.length == 0) {
            return;
        }

        // The same convertor instance is added once per accepted item. A service can therefore
        // list it several times, for example once per source version.
        for (int i = 0; i < sysServiceItems.length; i++) {
            Convertor.SysServiceItem sysServiceItem = sysServiceItems[i];

            String serviceName = sysServiceItem.getServiceName();
            String sourceVersion = sysServiceItem.getSourceVersion();
            // An item with an unknown version is skipped, and the convertor's other items still
            // register.
            if (!checkWaspVersion(sourceVersion)) {
                log.error("Unknown source version : " + sourceVersion);
                continue;
            }

            String targetVersion = sysServiceItem.getTargetVersion();
            if (!checkWaspVersion(targetVersion)) {
                log.error("Unknown target version : " + targetVersion);
                continue;
            }

            //Register

            Vector registeredConvertors = (Vector)convertors.get(serviceName);

            if (registeredConvertors == null) {
                registeredConvertors = new Vector();
                convertors.put(serviceName, registeredConvertors);
            }

            registeredConvertors.add(convertor);
        }
    }

    /**
     * Exact membership test against waspVersions. Unlike converted2Const, it does no prefix
     * matching.
     */
    private boolean checkWaspVersion(String targetVersion) {
        for (int i = 0; i < waspVersions.length; i++) {
            if (targetVersion.equals(waspVersions[i])) {
                return true;
            }
        }

        return false;
    }

    PackageRepository getPackageRepository() {
        return (PackageRepository) Context.getInstance(PackageRepository.class);
    }

    private static RegistryImpl getRegistryImpl() {
        return (RegistryImpl)Context.getInstance(IRegistry.class);
    }

    /**
     * Load the convertor class from the package.
     *
     * @param packageName - a package name in QName notation.
     * @param className - a class name.
     *
     * @return - a class itself or null on error.
     */
    protected Class loadClassFromPackage(String packageName, String className) {
        // let's find the package in the system context
        PackageRepository packageRepository = getPackageRepository();

        // Expects "{namespace}local" notation. A name without braces is taken as a local part with
        // an empty namespace.
        QName qName = QName.valueOf(packageName);

        // Packages are searched only in the "system" context.
        PackageInfo packageInfo
                = packageRepository.findPackage(
                        qName.getNamespaceURI(),
                        qName.getLocalPart(), systemContext);

        if (packageInfo == null) {
            return null;
        }

        // Every missing step here ends in null rather than an exception. Callers treat null as
        // "class not found".
        ClassSpace classSpace = null;
        try {
            classSpace =
                    ClassSpaceHelper.getClassSpace(packageInfo.classLoader);
        } catch (ClassSpaceNotFoundException e) {
            classSpace = null;
        }

        if (classSpace == null) {
            return null;
        }

        ClassLoader classLoader = classSpace.getClassLoader();

        if (classLoader == null) {
            return null;
        }

        try {
            return classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Configures from the configuration.
     */
    private synchronized void init() {

        // A missing configuration leaves initialized false and convertors empty. Each later call
        // retries, and lookups fail with "No convertor provided".
        if (initialized) {
            // nothing to do
            return;
        }

        Configurator configurator = (Configurator)
                Context.getInstance(Configurator.class.getName());

        Configurable configurable = Configurator.getConfigurable(
                CONFIG_ELEMENT_TYPE, CONFIG_ELEMENT_NAME);

        if (configurable == null) {
            return;
        }

        SysServicesConfig sysServicesConfig = (SysServicesConfig)
                configurable.narrow(SysServicesConfig.class);

        if (sysServicesConfig == null) {
            return;
        }

        load(sysServicesConfig);

        initialized = true;
    }

    /**
     * Get the authentication and authorization requirements for given service.
     *
     * @param serverURL String - server address to check
     * @param serviceId String - service unique id
     * @return String[] - the A&AN requirements for given service.
     * @throws WebServiceLookupException
     */
    public static String[] getAnRequirementsForEndpoint(String serverURL, String serviceId) throws WebServiceLookupException {
        // Strips one trailing slash and rejects a null or empty URL.
        serverURL = checkServerUrl(serverURL);

        return getInstance().getAnRequirementsForEndpointServiceSPI(serverURL, serviceId);
    }

    /**
     * checks if an URL does not end on a slash - there are traps and pitfalls
     * in case if the serverURL ends with the slash
     *
     * @param serverUrl the server's URL
     * @return a fixed URL
     */
    private static String checkServerUrl(String serverUrl) {
        // A null or empty URL fails immediately with IllegalArgumentException.
        if (serverUrl == null || serverUrl.length() < 1) {
            throw new IllegalArgumentException("Invalid server URL");
        }

        if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
            return serverUrl.substring(0, serverUrl.length() - 1);
        }

        return serverUrl;
    }

    private String[] getAnRequirementsForEndpointServiceSPI(String serverURL, String serviceId) throws WebServiceLookupException {

        //check registries
        init();

        // An unknown service id raises IllegalArgumentException, not WebServiceLookupException.
        Vector serviceConvertors = (Vector)convertors.get(serviceId);

        if (serviceConvertors == null) {
            throw new IllegalArgumentException("No convertor provided for the "
                    + "service : " + serviceId);
        }

        //get the Ixretia version
        String sourceVersion = null;
        // Ping failures are rethrown wrapped in WebServiceLookupException.
        try {
            sourceVersion = getSourceServerVersion(serverURL);
        } catch (LookupException e) {
            throw new WebServiceLookupException(e);
        }

        //get the convertor
        Convertor theConvertor = getConvertor(serviceConvertors, sourceVersion, 
                null, serviceId);

        if (theConvertor == null) {
            throw new WebServiceLookupException("Unable to get convertor for "
                    + "the conversion of the " + serviceId + " service to "
                    + "Ixretia Server version " + sourceVersion);
        }

        Convertor.SysServiceItem []sysServiceItems = theConvertor.getMaintainedServiceItems();
        
        String serviceEndpointPath = null;

        // There is no break, so when several items match, the last one's endpoint is used.
        for (int i = 0; i < sysServiceItems.length; i++) {
            Convertor.SysServiceItem sysServiceItem = sysServiceItems[i];

            String serviceName = sysServiceItem.getServiceName();
            String convertorSourceVersion = sysServiceItem.getSourceVersion();

            if (serviceName != null && serviceName.equals(serviceId)
                    && convertorSourceVersion != null
                    && convertorSourceVersion.equals(sourceVersion)) {
                serviceEndpointPath = sysServiceItem.getServiceEndpoint();
            }
        }

        // The serviceEndpointPath stays null if no matching item provides
        // an endpoint; the null path is passed on as it is.
        return WaspSecurity.getAnRequirementsForEndpoint(serverURL,
                serviceEndpointPath, false);

    }

    /**
     * Get Service Client for specified proxy.
     *
     * @param proxy generated from wsdl webservice client stub
     * @return instance of <CODE>ServiceClient</CODE> which contains internal state
     *         of specified proxy
     */
    public static ServiceClient getServiceClient(Object proxy) {

        // A null proxy gives a null client.
        if (proxy == null) {
            return null;
        }

        // Converted proxies carry their own ServiceClient, which the registry does not know about.
        if (proxy instanceof Converted) {
            return ((Converted)proxy).getServiceClient();
        } else {

            return getRegistryImpl().getServiceClient(proxy);
        }
    }

    /**
     * Set credentials to specified proxy.
     * A null proxy passes the credentials with a null service client.
     *
     * @see org.garnetor.security.Credentials
     * @param proxy generated from wsdl webservice client stub
     * @param credentials array of authentication credentials
     */
    public static void setCredentials(Object proxy, Credentials[]credentials) {

        if (proxy == null) {
            WaspSecurity.setCredentials((ServiceClient)null, credentials);
        } else {

            // converted proxies delegate the call themselves
            if (proxy instanceof Converted) {
                ((Converted)proxy).setCredentials(credentials);
            } else {
                WaspSecurity.setCredentials(
                        getRegistryImpl().getServiceClient(proxy), credentials);
            }
        }
    }

    /**
     * Sets an initiating provider that will be used with the proxy.
     *
     * @param proxy generated from wsdl webservice client stub
     * @param providerName - a provider
     * @throws NoSuchProviderException - if the provider has not been 
     *         registered as the available provider.
     */
    public static void setInitiatingProvider(Object proxy, String providerName)
            throws NoSuchProviderException {

        // converted proxies delegate the call themselves
        if (proxy instanceof Converted) {
            ((Converted)proxy).setInitiatingProvider(providerName);
        } else {
            WaspSecurity.setInitiatingProvider(
                    getRegistryImpl().getServiceClient(proxy), providerName);
        }
    }

    /**
     * The smart lookup for the system services - can return the dynamically
     * converted objects for old services.
     *
     * @param serverURL the server URL.
     * @param serviceId the service unique id.
     * @param requiredVersion the required interface version.
     * @return the wsdl2java-generated stub (the thing).
     * @throws IllegalArgumentException - in case of illegal argument.
     * @throws LookupException - in case of lookup problems.
     */
    public static Object lookup(String serverURL, String serviceId, String requiredVersion)
            throws IllegalArgumentException, LookupException {
        serverURL = checkServerUrl(serverURL);

        return getInstance().lookupService(serverURL, serviceId, requiredVersion, null);
    }

    /**
     * The smart lookup for the system services - can return the dynamically
     * converted objects for old services.
     *
     * @param serverURL the server URL.
     * @param serviceId the service unique id.
     * @param requiredVersion the required interface version.
     * @param lookupParams the parameters to set on the lookup.
     * @return the wsdl2java-generated stub (the thing).
     * @throws IllegalArgumentException - in case of illegal argument.
     * @throws LookupException - in case of lookup problems.
     */
    public static Object lookup(String serverURL, String serviceId, String requiredVersion,
            Map lookupParams)
            throws IllegalArgumentException, LookupException {
        serverURL = checkServerUrl(serverURL);
        
        return getInstance().lookupService(serverURL, serviceId, requiredVersion, lookupParams);
    }

    /**
     * The common lookup for the all services
     *
     * @param serverURL the server URL.
     * @param serviceId the service unique id.
     * @param iface - a service interface to lookup the service for.
     * @param requiredVersion the required interface version.
     * @param lookupParams the parameters to set on the lookup.
     * @return response with service client
     * @throws IllegalArgumentException - in case of illegal argument.
     * @throws LookupException - in case of lookup problems.
     */
    public static Object lookup(String serverURL, String serviceId, Class iface, String requiredVersion,
            Map lookupParams)
            throws IllegalArgumentException, LookupException {
        serverURL = checkServerUrl(serverURL);

        // Ids starting with "/" are endpoint paths of custom services. Any other id names a system
        // service and goes through the convertors, ignoring iface.
        if (serviceId == null || serviceId.length() == 0) {
            throw new IllegalArgumentException("Invalid service id or service "
                    + "endpoint path: " + serviceId);
        }

        if (!serviceId.startsWith("/")) {
            //service id (standard lookup for the system services)
            return getInstance().lookupService(serverURL, serviceId, requiredVersion,
                lookupParams);
        }

        // For custom services the serviceId is a service endpoint path.
        ServiceClient serviceClient
                = ServiceClient.create(serverURL + serviceId, iface, lookupParams);

        // For endpoint paths the required version is not used. For example, "/MyService/" is
        // looked up at serverURL + "/MyService/".
        return Registry.lookup(serviceClient);
    }

    /**
     * Get the service object of interest.
     *
     * @param serverURL the server URL.
     * @param serviceId the service global id.
     * @param lookupParams the parameters to set on the lookup.
     * @return the wsdl2java-generated stub (the thing).
     * @throws IllegalArgumentException in case of illegal argument
     * @throws LookupException in case of lookup problems
     */
    private Object lookupService(String serverURL, String serviceId, String requiredVersion,
            Map lookupParams)
            throws IllegalArgumentException, LookupException {

        //check registries
        init();

        //get the Convertors that are related to this service id
        Vector serviceConvertors = (Vector)convertors.get(serviceId);

        // Services with no registered convertor are rejected before the server is pinged.
        if (serviceConvertors == null) {
            throw new IllegalArgumentException("No convertor provided for the "
                    + "service : " + serviceId);
        }

        //get the Ixretia version
        String sourceVersion = getSourceServerVersion(serverURL);

        //get the convertor
        Convertor theConvertor = 
                getConvertor(serviceConvertors, sourceVersion, requiredVersion, 
                        serviceId);

        if (theConvertor != null) {

            // Null parameters select the four-argument convertor lookup.
            if (lookupParams != null) {
                return theConvertor.lookup(serviceId, serverURL, sourceVersion,
                        requiredVersion, lookupParams);
            }

            return theConvertor.lookup(serviceId, serverURL, sourceVersion,
                    requiredVersion);
        }

        // The message lists the required version first and the server version second.
        throw new LookupException("Cannot find the convertor for " + serviceId
                + " " + requiredVersion + "->" + sourceVersion);
    }

    /**
     * Returns the first convertor, in registration order, with an item matching the service id and
     * source version. The target version must also match unless requiredVersion is null. Null
     * items are skipped. Returns null when nothing matches.
     */
    private Convertor getConvertor(Vector serviceConvertors, String sourceVersion, 
            String requiredVersion, String serviceId) {

        //iterate through them and compute the desired convertor
        Convertor theConvertor = null;

        for (int i = 0; i < serviceConvertors.size(); i++) {
            Convertor convertor = (Convertor) serviceConvertors.elementAt(i);

            Convertor.SysServiceItem []sysServiceItems = convertor.getMaintainedServiceItems();

            for (int j = 0; j < sysServiceItems.length; j++) {
                Convertor.SysServiceItem sysServiceItem = sysServiceItems[j];

                if (sysServiceItem == null) {
                    //a wrong item
                    continue;
                }

                String convertorSourceVersion = sysServiceItem.getSourceVersion();
                String convertorTargetVersion = sysServiceItem.getTargetVersion();
                String convertorServiceName = sysServiceItem.getServiceName();

                if (convertorSourceVersion.equals(sourceVersion)
                    && serviceId.equals(convertorServiceName)
                    && (requiredVersion == null
                    || convertorTargetVersion.equals(requiredVersion))) {
                    theConvertor = convertor;
                }

                // Stops at the first match. Duplicate registrations of one convertor therefore do
                // not change the result.
                if (theConvertor != null) {
                    //finished
                    break;
                }
            }

            if (theConvertor != null) {
                // finished;
                break;
            }
        }

        return theConvertor;
    }


    /**
     * Get the Ixretia's version for the serverURL.
     *
     * @param serverURL the server URL.
     * @return the version.
     * @throws LookupException in case of lookup problems.
     */
    private String getSourceServerVersion(String serverURL) throws LookupException {

        // A cached version for this URL skips the ping.
        String version = (String)url2Version.get(serverURL);

        String sourceVersion = null;

        if (version == null) {
            sourceVersion = getSourceVersion(serverURL);

            // A null version string from the ping raises LookupException.
            if (sourceVersion == null) {
                throw new LookupException("The sourceVersion is null" + serverURL);
            }

            //the sourceVersion is a string like
            //Ixretia Server interface version 2.0 6013
            //the version number follows "interface version"

            version = convertVersion(sourceVersion);
        }

        // Null here means the ping string had no "interface version" followed by a value.
        if (version == null) {
            throw new LookupException("Unknown version : " + sourceVersion);
        }

        sourceVersion = version;

        //the Convertors expect the versions like 3.0, 4.6

        return sourceVersion;
    }

    /**
     * Get version of the server as a string
     *
     * @param serverURL the serverURL
     * @return String representation of the server version
     * @throws LookupException
     */
    private String getSourceVersion(String serverURL) throws LookupException {
        // The version is obtained by calling the Ping service at serverURL + "/PingService/".
        PingService pingService = null;
        pingService = (PingService) Registry.lookup(
                serverURL + PING_SERVICE_URL, PingService.class);

        String pingVersion = pingService.getVersion();
        return pingVersion;
    }

    /**
     * Tokens are split on whitespace. "interface" must be followed directly by "version", and the
     * next token is taken. For example, "Ixretia Server interface version 4.5 1234" gives "4.5".
     * After "interface" with a different next token, the search continues from there.
     */
    private String convertVersion(String pingVersion) {
        StringTokenizer tokenizer = new StringTokenizer(pingVersion);

        boolean found = false;

        while (!found && tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (token.equals("interface")) {
                token = tokenizer.nextToken();

                if (token.equals("version")) {
                    pingVersion = tokenizer.nextToken();

                    found = true;
                }
            }
        }

        if (!found) {
            //not found
            return null;
        }

        return converted2Const(pingVersion);
    }

    /**
     * Returns the first known version that prefixes the input, otherwise WASP_FORWARD. For
     * example, "4.5.1" gives "4.5", and "2.0" matches none and gives "+".
     */
    private static String converted2Const(String pingVersion) {
        for (int i = 0; i < waspVersions.length; i++) {
            String waspVersion = waspVersions[i];

            if (pingVersion.startsWith(waspVersion)) {
                return waspVersion;
            }
        }

        return WASP_FORWARD;
    }

    /**
     * Gets the singleton instance.
     *
     * @return the instance.
     */
    protected static SysServices getInstance() {
        // A new instance is not configured here. init() loads the convertors on its first lookup,
        // and load() then sets instance to that same object.
        if (instance != null) {
            return instance;
        }

        return instance = new SysServices();
    }
}
