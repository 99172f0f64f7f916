/*
 * Lets configured services keep answering for their old interface versions by looking each one up
 * unchanged as the 4.6 interface, with one interface class and one endpoint path per service. A
 * lazy init reads the "identityConvertor"/"main" configuration once. It fills the service-name map
 * that lookup reads and the item array that getMaintainedServiceItems returns, with one item per
 * listed source version, each targeting 4.6. Both public entry points call init first, so either
 * may be called first. The interface class is loaded through Class.forName, then through the
 * configured package via SysServices.
 */
package com.ixretia.wasp.bc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;

/**
 * A simple identity convertor that can be used for conversions of the
 * Ixretia Server the services of which interface has been changed in 4.6
 * but no more complex infrastructure for converting is needed.
 */
public class IdentityConvertor implements Convertor {

    /** The configuration element type. */
    private static final String CONFIG_ELEMENT_TYPE = "identityConvertor";

    /** The configuration name. */
    private static final String CONFIG_ELEMENT_NAME = "main";

    /** Has it been initialized already */
    private boolean initialized = false;

    /** The service name to service info pairs */
    private Map serviceName2Infos = new HashMap();

    /** The items that can be resolved by this convertor */
    private SysServiceItem []sysServiceItems = null;

    /**
     * Passes null parameters, so the main lookup takes the two-argument Registry.lookup branch.
     */
    @Override
    public Object lookup(String SERVICE_NAME, String serverURL, String sourceVersion, 
            String requestedVersion) 
            throws IllegalArgumentException, LookupException {
        return lookup(SERVICE_NAME, serverURL, sourceVersion, requestedVersion, null);
    }

    @Override
    public Object lookup(String serviceName, String serverURL, String sourceVersion, 
            String requestedVersion, Map lookupParams) 
            throws IllegalArgumentException, LookupException {
        // initialized if necessary
        init();

        // A name absent from configuration, including every name while init has not yet succeeded,
        // leads to the exception below.
        IdentityServiceInfo serviceInfo 
                = (IdentityServiceInfo)serviceName2Infos.get(serviceName);

        if (serviceInfo == null) {
            throw new IllegalArgumentException("No identity convertor configured for "
                    + serviceName);
        }

        // Only "4.6" is accepted, the same target that every item built by init carries.
        if (requestedVersion == null || !requestedVersion.equals("4.6")) {
            throw new IllegalArgumentException("Unable to provide " 
                    + "identity conversion to interface version " 
                    + requestedVersion);
        }

        if (serverURL == null) {
            throw new IllegalArgumentException("serverURL must not be null");
        }

        // Exact string match against the comma-split list, so a configured " 4.0" with a leading
        // space never matches "4.0".
        int sourceVersionIndex = serviceInfo.versions.indexOf(sourceVersion);

        if (sourceVersionIndex == -1) {
            throw new IllegalArgumentException("Unable to provide "
                    + "identity conversion from the source version " 
                    + sourceVersion);
        }

        // let's check if the class is loadable by the default classloader.
        Class interfaceClass = null;
        // A ClassNotFoundException here only means the package route is tried next.
        try {
            interfaceClass = Class.forName(serviceInfo.interfaceName);
        } catch (ClassNotFoundException e) {
            interfaceClass = null;
        }

        // Falls back to the class loader of the configured package in the system context when the
        // default loader cannot see the interface.
        if (interfaceClass == null) {
             //use classloader resolution
             SysServices sysServices = SysServices.getInstance();

             if (sysServices == null) {
                 throw new LookupException("Unable to get instance of "
                         + "SysServices, it's null");
             }

             interfaceClass = sysServices.loadClassFromPackage(serviceInfo.packageName, 
                    serviceInfo.interfaceName);
        }

        // Reached when neither the default loader nor the package loader found the class.
        if (interfaceClass == null) {
            throw new LookupException("Unable to load class "
                    + serviceInfo.interfaceName
                    + " either from the default classloder of from the package "
                    + serviceInfo.packageName);
        }

        // Plain concatenation: server URL "S" and path "/Deploy/" give "S/Deploy/". SysServices
        // strips a trailing slash from the server URL before calling, so no double slash appears.
        String serviceURL = serverURL + serviceInfo.url;

        // When parameters are given, the four-argument Registry lookup is used instead.
        if (lookupParams == null) {
            return Registry.lookup(serviceURL, interfaceClass);
        }

        return Registry.lookup(serviceURL,  interfaceClass, serviceURL, lookupParams);
    }

    /**
     * If the configurable or its narrowed config is missing, returns without setting initialized,
     * so the next call tries again and sysServiceItems stays null until then.
     */
    private void init() {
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

        IdentityConvertorConfig config = (IdentityConvertorConfig)
                configurable.narrow(IdentityConvertorConfig.class);

        if (config == null) {
            return;
        }

        IdentityConvertorConfig.ServiceConfig []serviceConfigs = config.getServices();

        Vector tmpServiceItems = new Vector();
        for (int i = 0; i < serviceConfigs.length; i++) {
            IdentityConvertorConfig.ServiceConfig serviceConfig = serviceConfigs[i];

            if (serviceConfig == null) {
                continue;
            }

            // A later entry with the same service name replaces the earlier map entry, but the
            // items created for both stay in the array.
            IdentityServiceInfo serviceInfo = new IdentityServiceInfo();
            serviceInfo.interfaceName = serviceConfig.getInterfaceName();
            serviceInfo.packageName = serviceConfig.getPackageName();
            serviceInfo.url = serviceConfig.getServicePath();
            serviceInfo.versions = string2List(serviceConfig.getVersions());
            serviceInfo.serviceName = serviceConfig.getServiceName();

            // add into the hash
            serviceName2Infos.put(serviceInfo.serviceName, serviceInfo);

            // create convertor items
            for (int j = 0; j < serviceInfo.versions.size(); j++) {
                String version = (String) serviceInfo.versions.get(j);

                // Skips empty versions so that no item lacks a source version; StringTokenizer
                // already drops empty tokens between adjacent commas.
                if (version == null || version.equals("")) {
                    continue;
                }

                // Each item maps one source version to 4.6 and carries the service path as its
                // endpoint, which SysServices reads back when it asks for security requirements.
                tmpServiceItems.add(
                        new SysServiceItemImpl(serviceInfo.serviceName, version, "4.6", serviceInfo.url));
            }
        }

        sysServiceItems = (SysServiceItem [])tmpServiceItems.toArray(new SysServiceItem[0]);

        initialized = true;
    }

    /**
     * Splits on commas only and keeps whitespace: "4.5,4.0" gives ["4.5", "4.0"], while "4.5, 4.0"
     * gives ["4.5", " 4.0"].
     */
    private List string2List(String versions) {
        StringTokenizer tokenizer = new StringTokenizer(versions, ",");

        List list = new Vector();

        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }

        return list;
    }

    /**
     * Returns null while configuration is unavailable, and SysServices.loadConvertor then
     * registers nothing for this convertor.
     */
    @Override
    public SysServiceItem[] getMaintainedServiceItems() {
        init();

        return sysServiceItems;
    }

    /**
     * Holds one configured service: url is the endpoint path appended to the server URL, and
     * versions lists the accepted source versions in configuration order.
     */
    class IdentityServiceInfo {
        public String interfaceName; //old style full class name
        public String packageName;
        public String url;
        public List versions; //allowed versions of the old interface
        public String serviceName; //the service name
    }

    /**
     * Immutable value for one source-to-target conversion that this convertor maintains, matched
     * by SysServices on service name and versions.
     */
    public static class SysServiceItemImpl implements SysServiceItem {
        private String serviceName;
        private String sourceVersion;
        private String targetVersion;
        private String serviceEndpoint;

        public SysServiceItemImpl(String serviceName, String sourceVersion,
                String targetVersion, String serviceEndpoint) {
            this.serviceName = serviceName;
            this.sourceVersion = sourceVersion;
            this.targetVersion = targetVersion;
            this.serviceEndpoint = serviceEndpoint;
        }

        @Override
        public String getServiceName() {
            return serviceName;
        }

        @Override
        public String getSourceVersion() {
           return sourceVersion;
        }

        @Override
        public String getTargetVersion() {
           return targetVersion;
        }

        @Override
        public String getServiceEndpoint() {
           return serviceEndpoint;
        }
    }
}
