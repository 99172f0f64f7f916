/*
 * Keeps one security-preferences bean for an editing UI, loaded from one of three sources: the
 * configurator registered in the running Context, a fresh XML configurator built from a file path,
 * or a remote AdminService. Each loader first clears all state through setConfigEmpty, and on
 * failure clears it again and rethrows a RuntimeWrappedException, so a failed load never leaves
 * part of a source behind. The global accessors read and write the loaded module, and flush writes
 * it back either through the configurator or through the service. The per-endpoint methods work
 * only after setEndpointPath has picked an endpoint, and they use the local binding config when a
 * configurator is set and otherwise the remote service.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.wasp.ToolsSetup;
import com.garnetor.wasp.config.Property;
import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.config.SecurityModuleConfig.PropertySerializer;
import com.garnetor.wasp.config.SecurityModuleConfig.SecurityProvider;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.server.config.ServiceBindingConfig.IdentityAssociation;
import com.ixretia.wasp.admin.utils.ConfigServiceAdministration;
import com.ixretia.wasp.bc.SysServices;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.IdentityAssociationImpl;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.ixretia.wasp.webservice.LookupException;
import org.w3c.dom.Element;

/**
 * Each setConfig method clears the helper first, so at most one of configurator and service is set
 * at a time; the configurator is checked first wherever the code dispatches on the source.
 */
public class SecurityModuleHelper {


    //
    // CONSTANTS
    //


    private static final String POST_SBID_CONF = "ServiceBinding";

    /**
     * Configurable type names for service bindings; setEndpointPath uses this one for GET
     * endpoints and POST_SBID_CONF for any other transport type, with the endpoint path as the
     * configurable name.
     */
    private static final String GET_SBID_CONF = "GetServiceBinding";

    /**
     * Fallback name, looked up with type "module", used only when no "securityPreferences"/"main"
     * configurable exists.
     */
    protected final static String SECURITY_MODULE_NAME = "SecurityModule";

    /**
     * This is the name of the configurator property whose value is the absolute path
     * to the directory under which this WASP server is installed.
     */
    private static final String WASP_LOCATION_PROP = "wasp.location";

    /**
     * This is the relative path from the value of <code>WASP_LOCATION_PROP</code>
     * to the configuration file.
     */
    private static final String WASP_CONF_LOCATION_PROP = "wasp.config.location";



    //
    // INSTANCE VARIABLES
    //

    private AdminService service;
    /**
     * Non-null in local mode (configuration file or context configurator); it takes precedence
     * over service in isConfigAvailable, flush, getServiceEndpoints, setEndpointPath and every
     * per-endpoint method.
     */
    protected IConfigurator configurator;
    /**
     * Null until a load succeeds; every global getter then returns null and every global setter
     * does nothing.
     */
    protected SecurityModuleConfig module; // main preferences

    // 4 marks a GET endpoint
    private int endpointType = 0;

    /**
     * Set only in configurator mode by setEndpointPath, and only when a matching binding
     * configurable exists; while it is null the local branches of the per-endpoint methods are
     * skipped.
     */
    ServiceBindingConfig endpointConfig = null;

    /**
     * Built only in service mode by setEndpointPath; it carries the path, service instance and
     * transport method that the remote per-endpoint calls receive.
     */
    ServiceEndpoint endpoint = null;


    //
    // CONSTRUCTORS
    //

    public SecurityModuleHelper () {
    }



    //
    // PUBLIC METHODS
    //


    public void setConfigEmpty() {
        // The endpoint selection is cleared as well, because endpointConfig or endpoint belongs to
        // the source being dropped.
        service = null;
        configurator = null;
        module = null;

        setEndpointEmpty();
    }

    public void setCurrentSecurityModuleConfig() {
        // Clearing first means an exception below can never leave values from an earlier source in
        // place.
        setConfigEmpty();

        try {
            // The configurator comes from the Context registry under the interface name, so flush
            // later writes through that same shared instance.
            configurator = (IConfigurator) Context.getInstance(IConfigurator.class.getName());
            Configurable conf = getSecurityPreferencesConfigurable(configurator);
            module = (SecurityModuleConfig) conf.narrow(SecurityModuleConfig.class);

        } catch (RuntimeWrappedException e) {
            // configurator may already be assigned when the lookup below fails, so state is
            // cleared again before the exception leaves.
            setConfigEmpty();
            // The message is prefixed with the kind of exception caught, so nested failures show
            // as a chain of prefixes.
            throw new RuntimeWrappedException(
                    "Non Specific Error(RuntimeWrappedException): \n" + e.getMessage());
        } catch (RuntimeException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Non Specific Error(RuntimeException): \n" + e.getMessage());
        }
    }


    /**
     * Resolves the security preferences section of an already initialised configurator, trying the
     * "securityPreferences"/"main" section first.
     */
    private Configurable getSecurityPreferencesConfigurable(IConfigurator configurator)
    throws RuntimeWrappedException{

        // SecurityPreferences  before  SecurityModule
        Configurable conf = configurator.getConfigurable("securityPreferences", "main");
        // Only reached when the first lookup returned null; the older "module" section named
        // SECURITY_MODULE_NAME is tried next.
        if (conf == null) conf = configurator.getConfigurable("module", SECURITY_MODULE_NAME);

        // When neither section exists this exception is thrown, and both callers wrap it once more
        // under their own prefix.
        if (conf == null) throw new RuntimeWrappedException(
                "Security Preferences configuration is not available.");
        
        return conf;        
    }




    /**
     * Init configurator properties
     *
     * @param filename configuration file name.
     */
    private Map initConfigProperties(String filename) {
        // Splits the file path into an install location and a relative config path, e.g.
        // "/opt/w/conf/server.xml" gives wasp.location "/opt/w" and wasp.config.location
        // "conf/server.xml", while "/data/my.xml" gives "/data" and "my.xml".
        Map properties = new HashMap();

        try {
            // Canonicalising makes the path absolute and resolves "." and ".." parts, so the
            // parent directory name checked below is the real one.
            File file = new File(filename).getCanonicalFile();

            File parent = new File(file.getParent());
            String waspLocation;
            String confLocation;
            // The comparison is case-sensitive: only a parent directory named exactly "conf" moves
            // the install location one level up.
            if (parent.getName().equals("conf")) {
                waspLocation = parent.getParentFile().getAbsolutePath();
                confLocation = "conf/" + file.getName();
            } else {
                waspLocation = file.getParentFile().getAbsolutePath();
                confLocation = file.getName();
            }

            properties.put(WASP_LOCATION_PROP, waspLocation);
            properties.put(WASP_CONF_LOCATION_PROP, confLocation);

            return properties;

        } catch (IOException e) {
            // An IOException from canonicalisation is reported as a configurator initialisation
            // failure.
            throw new RuntimeWrappedException(
                    "Unable to initialize Configurator: \n" + e.getMessage());
        }

    }



    /**
     * Loads the preferences from an XML configuration file through a new XMLConfigurator; edits to
     * module reach the file only when flush calls configurator.flush.
     */
    public void setConfigFile(String filename) {
        setConfigEmpty();

        // A null name is rejected before any file access.
        if (filename == null) {
            setConfigEmpty();
            throw new RuntimeWrappedException("Unable to read file - filename is null.");
        }

        try {
            Map props = initConfigProperties(filename);

            configurator = new XMLConfigurator();
            // init must run before getConfigurable, because the configurator locates its file from
            // the two path properties built above.
            configurator.init(props);

            // SecurityPreferences  before  SecurityModule
            Configurable conf = getSecurityPreferencesConfigurable(configurator);            
            module = (SecurityModuleConfig) conf.narrow(SecurityModuleConfig.class);

        } catch (RuntimeWrappedException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Non Specific Error(RuntimeWrappedException): \n" + e.getMessage());
        } catch (RuntimeException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Non Specific Error(RuntimeException): \n" + e.getMessage());
        }
   }

    /**
     * Adopts a service that is already connected, then loads the module from it through update; if
     * update throws, state has been cleared again.
     */
    public void setConfigService(AdminService adminService) {
        setConfigEmpty();

        service = adminService;

        update();
    }

    /**
     * Protected so that a subclass can replace how the administration service is obtained; the
     * Context.getInstance result is discarded.
     */
    protected AdminService createAdminService(String server) throws LookupException {
        Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");

        // Looks up the service named "Administration" with version "4.6" at the given server; a
        // failed lookup surfaces as LookupException, which the caller wraps.
        return (AdminService) SysServices.lookup(server, "Administration", "4.6");
    }

    /**
     * Connects to a remote server, optionally logging in first. resetSecurity runs before the
     * credential checks, so earlier credentials are dropped even when this call fails. A null
     * username skips login entirely; a username with a null password, a false result from
     * setSecurity or an unknown provider name each clear state and throw.
     */
    public void setConfigService(String server, String username, String password, String provider) {
        setConfigEmpty();

        Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");

        ToolsSetup.resetSecurity();

        if (username != null) {
            if (password == null) {
                setConfigEmpty();
                throw new RuntimeWrappedException("Unable to authenticate user - password is null.");
            }

            try {
                if (! ToolsSetup.setSecurity(username, password, provider)) {
                    setConfigEmpty();
                    throw new RuntimeWrappedException("Unable to authenticate user - username or password is wrong.");
                }
            } catch (NoSuchProviderException e) {
                setConfigEmpty();
                throw new RuntimeWrappedException(
                        "No such provider found: \n" + provider + "\n" + e.getMessage());
            }
        }


        try {
            service = createAdminService(server);

            // The initiating provider is set on the service only when both a username and a
            // provider were given.
            if (username != null && provider != null)
                SysServices.setInitiatingProvider(service, provider);

            // These metadata values name the same section that the local lookup tries first
            // ("securityPreferences"/"main"); update builds the identical metadata.
            PrefsMetadata prefs = new PrefsMetadata();
            prefs.name = "SecurityPreferences";
            prefs.configurationIface = SecurityModuleConfig.class.getName();
            prefs.type = "securityPreferences";
            prefs.typeSpecific = "main";

            Element elm = service.getPreferences(prefs);
            // The DOM element is converted into a SecurityModuleConfig bean; edits to it go back
            // to the server only when flush calls setPreferences.
            module = (SecurityModuleConfig) PreferencesHelper.DOM2Bean(elm, prefs); 

        } catch (NoSuchProviderException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Unable to set Authentication Provider: \n" + e.getMessage());
        } catch (LookupException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Unable to lookup for AdminService: \n" + e.getMessage());
        } catch (AdminServiceException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "AdminService Error: \n" + e.getMessage());
        } catch (RuntimeWrappedException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Non Specific Error(RuntimeWrappedException), Login failed: \n" + e.getMessage());
        } catch (RuntimeException e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Non Specific Error(RuntimeException), Login failed: \n" + e.getMessage());
        } catch (Exception e) {
            setConfigEmpty();
            throw new RuntimeWrappedException(
                    "Non Specific Error(Exception), Login failed: \n" + e.getMessage());
        }
    }



    /**
     * Reports whether a source is connected; it does not look at module, so it can be true while
     * getters return null, for example when a bean lacks a nested section.
     */
    public boolean isConfigAvailable() {
        if (configurator != null)
            return true;
        if (service != null)
            return true;

        return false;
    }

    /**
     * Reloads module from the server and discards unsaved edits; in configurator mode, or with no
     * source, it does nothing.
     */
    public void update() {
        // only when working through the admin service
        if(configurator == null && service != null) {
            try {
                PrefsMetadata prefs = new PrefsMetadata();
                prefs.name = "SecurityPreferences";
                prefs.configurationIface = SecurityModuleConfig.class.getName();
                prefs.type = "securityPreferences";
                prefs.typeSpecific = "main";

                Element elm = service.getPreferences(prefs);
                module = (SecurityModuleConfig)
                    PreferencesHelper.DOM2Bean(elm, prefs);
            } catch (AdminServiceException e) {
                setConfigEmpty();
                throw new RuntimeWrappedException(
                        "AdminService Error: \n" + e.getMessage());
            } catch (RuntimeWrappedException e) {
                setConfigEmpty();
                throw new RuntimeWrappedException(
                        "Non Specific Error(RuntimeWrappedException): \n" + e.getMessage());
            } catch (RuntimeException e) {
                setConfigEmpty();
                throw new RuntimeWrappedException(
                        "Non Specific Error(RuntimeException): \n" + e.getMessage());
            }
        }
    }



    /**
     * Writes the edited preferences back to the current source. Unlike the loaders, a failure here
     * does not clear state, so the edited module stays available after the exception. With no
     * source it does nothing.
     */
    public void flush() {
        if (configurator != null) {

            configurator.flush();

        }  else
        // if service != null
        if (service != null) {

            try {
                // Metadata and DOM are both derived from the bean itself, so the section type and
                // name sent match what was loaded.
                PrefsMetadata prefs = PreferencesHelper.getBeanMetadata(module);
                Element elm = PreferencesHelper.getBeanDOM(module);
                service.setPreferences(prefs, elm);

            } catch (AdminServiceException e){
                throw new RuntimeWrappedException(
                        "AdminService Error: \n" + e.getMessage());
            } catch (RuntimeException e){
                throw new RuntimeWrappedException(
                        "Non Specific Error(RuntimeException): \n" + e.getMessage());
            }

        }
    }


    /**
     * Returns a new Property from the module's factory method, or null when nothing is loaded, so
     * callers must check for null.
     */
    public Property newProperty() {
        if (module != null)
            return module.newProperty();
        return null;
    }

    /**
     * Returns null when no module is loaded, which callers must tell apart from an empty array.
     */
    public Property[] getSystemProperties() {
        if (module != null) {
            return module.getProperties();
        }

        return null;
    }

    public void setSystemProperties(Property[] properties) {
        if (module != null)
            module.setProperties(properties);
    }



    /**
     * The persistent-store accessors below go through the nested init-params section, so they
     * return null or do nothing when either the module or that section is missing.
     */
    public Property[] getPStoreProperties() {
        if (module != null) {
            if (module.getPStoreInitParams() != null) {
                return module.getPStoreInitParams().getProperties();
            }
        }

        return null;
    }

    public void setPStoreProperties(Property[] properties) {
        if (module != null) {
            if (module.getPStoreInitParams() != null) {
                module.getPStoreInitParams().setProperties(properties);
            }
        }
    }

    /**
     * Null when no module is loaded or the init-params section is absent.
     */
    public PropertySerializer newPropertySerializer() {
        if (module != null) {
            if (module.getPStoreInitParams() != null)
                return module.getPStoreInitParams().newPropertySerializer();
        }

        return null;
    }

    public PropertySerializer[] getPropertySerializers() {
        if (module != null) {
            if (module.getPStoreInitParams() != null)
                return module.getPStoreInitParams().getPropertySerializers();
        }

        return null;
    }

    public void setPropertySerializers(PropertySerializer[] serializers) {
        if (module != null) {
            if (module.getPStoreInitParams() != null)
                module.getPStoreInitParams().setPropertySerializers(serializers);
        }
    }




    /**
     * The access-controller getters and setters follow the same pattern, doing nothing or
     * returning null when the module or its access-controller section is missing.
     */
    public String getAccessControllerProviderClass() {
        if (module != null) {
            if (module.getAccessController() != null)
                return module.getAccessController().getProviderClass();
        }

        return null;
    }

    public void setAccessControllerProviderClass(String clazz) {
        if (module != null) {
            if (module.getAccessController() != null)
                module.getAccessController().setProviderClass(clazz);
        }
    }

    public Property[] getAccessControllerProperties() {
        if (module != null) {
            if (module.getAccessController() != null)
                return module.getAccessController().getProperties();
        }

        return null;
    }

    public void setAccessControllerProperties(Property[] properties) {
        if (module != null) {
            if (module.getAccessController() != null)
                module.getAccessController().setProperties(properties);
        }
    }




    /**
     * The updateable-policy getters and setters follow the same pattern on the updateable-policy
     * section.
     */
    public String getUpdateablePolicyProviderClass() {
        if (module != null) {
            if (module.getUpdateablePolicy() != null)
                return module.getUpdateablePolicy().getProviderClass();
        }

        return null;
    }

    public void setUpdateablePolicyProviderClass(String clazz) {
        if (module != null) {
            if (module.getUpdateablePolicy() != null)
                module.getUpdateablePolicy().setProviderClass(clazz);
        }
    }

    public Property[] getUpdateablePolicyProperties() {
        if (module != null) {
            if (module.getUpdateablePolicy() != null)
                return module.getUpdateablePolicy().getProperties();
        }

        return null;
    }

    public void setUpdateablePolicyProperties(Property[] properties) {
        if (module != null) {
            if (module.getUpdateablePolicy() != null)
                module.getUpdateablePolicy().setProperties(properties);
        }
    }



    /**
     * Null when nothing is loaded, as with the other factory methods.
     */
    public SecurityProvider newSecurityProvider() {
        if (module != null)
            return module.newSecurityProvider();

        return null;
    }

    public SecurityProvider[] getSecurityProviders() {
        if (module != null)
            return module.getSecurityProviders();

        return null;
    }

    public void setSecurityProviders(SecurityProvider[] providers) {
        if (module != null)
            module.setSecurityProviders(providers);
    }

    /**
     * Builds one UI row per provider from the module-wide accepting and initiating lists. A null
     * or empty argument yields an empty array, while the per-endpoint variant returns null in that
     * case. module is read without a check, so a source must be loaded first.
     */
    public SecurityProviderData[] getSecurityProviderDatas(SecurityProvider[] providers) {
        if (providers == null || providers.length < 1)
            return new SecurityProviderData[0];

        SecurityProviderData[] providerDatas = new SecurityProviderData[providers.length];
        for (int i = 0; i < providers.length; i++) {
            providerDatas[i] = new SecurityProviderData();
            providerDatas[i].name = providers[i].getProviderName();
        }


        // Accepting Security Provider
        String[] accepting = module.getAcceptingSecurityProviders();
        // Matching is by name: providers A, B, C with accepting ["B", "X"] mark only B; names not
        // present among the providers are ignored.
        for (int i = 0; i < providerDatas.length; i++) {
            for (int j = 0; j < accepting.length; j++) {
                if (accepting[j].equals(providerDatas[i].name))
                    providerDatas[i].accepting = true;
            }
        }

        // Initiating Security Provider
        String initiating = module.getInitiatingSecurityProvider();
        // Every row whose name equals the initiating name is marked, so duplicate provider names
        // would each be flagged.
        if (initiating != null) {
            for (int i = 0; i < providerDatas.length; i++) {
                if (initiating.equals(providerDatas[i].name))
                    providerDatas[i].initiating = true;
            }
        }

        return providerDatas;
    }

    /**
     * Collects the names of flagged rows in row order; with no flagged rows an empty array is
     * stored, clearing the accepting list.
     */
    public void setAcceptingSecurityProviders(SecurityProviderData[] providerDatas) {
        Vector nameVector = new Vector();
        for (int i = 0; i < providerDatas.length; i++) {
            if (providerDatas[i].accepting)
                nameVector.add(providerDatas[i].name);
        }
		String[] names =
				(String[]) nameVector.toArray(new String[nameVector.size()]);
        module.setAcceptingSecurityProviders(names);
    }

    /**
     * The first flagged row wins; with none, null is stored as the initiating provider.
     */
    public void setInitiatingSecurityProvider(SecurityProviderData[] providerDatas) {
        String name = null;
        for (int i = 0; i < providerDatas.length; i++) {
            if (providerDatas[i].initiating) {
                name = providerDatas[i].name;
                break;
            }
        }
        module.setInitiatingSecurityProvider(name);
    }





    /**
     * Lists endpoints in two steps: fetch all service instances, then ask for the endpoints of
     * those instances. Local mode does this through ConfigServiceAdministration over the
     * configurator, and remote mode through the service. Any AdminServiceException or
     * RuntimeException, or having no source, yields null rather than an exception.
     */
    public ServiceEndpoint[] getServiceEndpoints() {
        if (configurator != null) {
            try {
                ConfigServiceAdministration admin = new ConfigServiceAdministration(configurator);

                ServiceInstanceInfo[] instanceInfos = admin.getServiceInstances();
                // A null info array is treated as empty, so the endpoint query still runs with
                // zero instances.
                ServiceInstance[] instances = new ServiceInstance[ (instanceInfos != null) ? instanceInfos.length : 0 ];
                for (int i = 0; i < instances.length; i++) {
                    instances[i] = instanceInfos[i].serviceInstance;
                }

                ServiceEndpointInfo[] endpointInfos = admin.getServiceInstancesEndpoints(instances);
                ServiceEndpoint[] endpoints = new ServiceEndpoint[ (endpointInfos != null) ? endpointInfos.length : 0 ];
                for (int i = 0; i < endpoints.length; i++) {
                    endpoints[i] = endpointInfos[i].serviceEndpoint;
                }
                return endpoints;
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        } else
        if (service != null) {
            try {
                ServiceInstanceInfo[] instanceInfos = service.getServiceInstances();
                ServiceInstance[] instances = new ServiceInstance[ (instanceInfos != null) ? instanceInfos.length : 0 ];
                for (int i = 0; i < instances.length; i++) {
                    instances[i] = instanceInfos[i].serviceInstance;
                }

                ServiceEndpointInfo[] endpointInfos = service.getServiceInstancesEndpoints(instances);
                ServiceEndpoint[] endpoints = new ServiceEndpoint[ (endpointInfos != null) ? endpointInfos.length : 0 ];
                for (int i = 0; i < endpoints.length; i++) {
                    endpoints[i] = endpointInfos[i].serviceEndpoint;
                }
                return endpoints;
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        }
        return null;
    }








    /**
     * Resets the endpoint selection; afterwards every per-endpoint getter returns null or false
     * and every setter does nothing.
     */
    public void setEndpointEmpty() {
        endpointType = 0;
        endpointConfig = null;
        endpoint = null;
    }

    /**
     * Selects the endpoint the per-endpoint methods act on, storing endpointType even when the
     * path is null. In configurator mode the binding is looked up in the GET or POST section and
     * serviceInstance is not used; if none exists, endpointConfig stays null. In service mode only
     * a ServiceEndpoint key is built, with no remote call.
     */
    public void setEndpointPath(ServiceInstance serviceInstance, String endpointPath, int endpointType) {
        setEndpointEmpty();

        this.endpointType = endpointType;

        if (endpointPath != null) {
            if (configurator != null) {
                Configurable configurable = configurator.
                getConfigurable((endpointType == ServiceEndpoint.TRANSPORT_METHOD_GET) ? GET_SBID_CONF : POST_SBID_CONF,
                                endpointPath);

                if (configurable != null)
                    endpointConfig = (ServiceBindingConfig) configurable.narrow(ServiceBindingConfig.class);
            } else
            if (service != null) {
                endpoint = new ServiceEndpoint(endpointPath, null);
                endpoint.serviceInstance = serviceInstance;
                endpoint.transportMethod = endpointType;
            }
        }
    }

    /**
     * Matches by provider name; entries with a null name are skipped, and a null provider never
     * matches because String.equals(null) is false.
     */
    public boolean doesExistIdentityAssociation(String provider) {
        IdentityAssociation[] identityAssociation = getIdentityAssociationsPerEnd();
        if (identityAssociation == null)
            return false;

        for (int i = 0; i < identityAssociation.length; i++)
            if (identityAssociation[i].getProviderName() != null)
                if (identityAssociation[i].getProviderName().equals(provider))
                    return true;

        return false;
    }

    /**
     * In service mode a failed remote call returns null, the same result as having no endpoint
     * selected.
     */
    public IdentityAssociation[] getIdentityAssociationsPerEnd() {
        if (configurator != null && endpointConfig != null)
            return endpointConfig.getIdentityAssociations();
        else if (service != null && endpoint != null) {
            try {
                return service.getIdentityAssociations(endpoint);
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        }

        return null;
    }

    /**
     * Locally the current array is rebuilt with the new entry appended, with no check for an
     * existing entry of the same provider. Remotely the argument must be an
     * IdentityAssociationImpl, as newIdentityAssociationPerEnd returns; any other type fails the
     * cast, and that error is wrapped like other runtime errors.
     */
    public void addIdentityAssociationPerEnd(IdentityAssociation identityAssociation) {
        if (configurator != null && endpointConfig != null) {
            IdentityAssociation[] oldIdentityAssociations = getIdentityAssociationsPerEnd();
            Vector identityAssociationsVector = new Vector();
            if (oldIdentityAssociations != null)
                for (int i = 0; i < oldIdentityAssociations.length; i++)
                    identityAssociationsVector.add(oldIdentityAssociations[i]);
            identityAssociationsVector.add(identityAssociation);

            IdentityAssociation[] newIdentityAssociations =
                    (IdentityAssociation[]) identityAssociationsVector.toArray(new IdentityAssociation[identityAssociationsVector.size()]);

            endpointConfig.setIdentityAssociations(newIdentityAssociations);
        } else if (service != null && endpoint != null) {
            try {
                service.addIdentityAssociation(endpoint, (IdentityAssociationImpl) identityAssociation);
            } catch (AdminServiceException e) {
                throw new RuntimeWrappedException(
                        "AdminService Error: \n" + e.getMessage());
            } catch (RuntimeException e) {
                throw new RuntimeWrappedException(
                        "Non Specific Error(RuntimeException): \n" + e.getMessage());
            }
        }
    }

    /**
     * Locally every entry with the same provider name is dropped and entries with a null name are
     * kept, so [A, B, A] minus A leaves [B]. Remotely the argument must be an
     * IdentityAssociationImpl for the cast below.
     */
    public void removeIdentityAssociationPerEnd(IdentityAssociation identityAssociation) {
        if (configurator != null && endpointConfig != null) {
            IdentityAssociation[] oldIdentityAssociations = getIdentityAssociationsPerEnd();
            Vector identityAssociationsVector = new Vector();
            if (oldIdentityAssociations != null)
                for (int i = 0; i < oldIdentityAssociations.length; i++)
                    if (oldIdentityAssociations[i].getProviderName() == null
                            || ! oldIdentityAssociations[i].getProviderName().equals(identityAssociation.getProviderName()))
                        identityAssociationsVector.add(oldIdentityAssociations[i]);

            IdentityAssociation[] newIdentityAssociations =
                    (IdentityAssociation[]) identityAssociationsVector.toArray(new IdentityAssociation[identityAssociationsVector.size()]);

            endpointConfig.setIdentityAssociations(newIdentityAssociations);
        } else if (service != null && endpoint != null) {
            try {
                service.removeIdentityAssociation(endpoint, (IdentityAssociationImpl) identityAssociation);
            } catch (AdminServiceException e) {
                throw new RuntimeWrappedException(
                        "AdminService Error: \n" + e.getMessage());
            } catch (RuntimeException e) {
                throw new RuntimeWrappedException(
                        "Non Specific Error(RuntimeException): \n" + e.getMessage());
            }
        }
    }



    /**
     * Returns the kind of object the current mode's add and remove expect, or null when no
     * endpoint is selected.
     */
    public IdentityAssociation newIdentityAssociationPerEnd() {
        if (configurator != null && endpointConfig != null)
            return endpointConfig.newIdentityAssociation();
        else if (service != null && endpoint != null)
            return new IdentityAssociationImpl();

        return null;
    }

    /**
     * Same row building as getSecurityProviderDatas, but the accepting and initiating names come
     * from the selected endpoint. A null or empty argument returns null here. Remote failures are
     * treated as an empty accepting list and no initiating provider.
     */
    public SecurityProviderData[] getSecurityProviderDatasPerEnd(SecurityProvider[] providers) {
        if (providers == null || providers.length < 1)
            return null;

        SecurityProviderData[] providerDatas = new SecurityProviderData[providers.length];
        for (int i = 0; i < providers.length; i++) {
            providerDatas[i] = new SecurityProviderData();
            providerDatas[i].name = providers[i].getProviderName();
        }


        // Accepting Security Provider
        String[] accepting = null;
        if (configurator != null && endpointConfig != null)
            accepting = endpointConfig.getAcceptingSecurityProviders();
        else if (service != null && endpoint != null) {
            try {
                accepting = service.getAcceptingSecurityProviders(endpoint);
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        }
        if (accepting == null) {
            accepting = new String[0];
        }
        for (int i = 0; i < providerDatas.length; i++) {
            for (int j = 0; j < accepting.length; j++) {
                if (accepting[j].equals(providerDatas[i].name))
                    providerDatas[i].accepting = true;
            }
        }

        // Initiating Security Provider
        String initiating = null;
        if (configurator != null && endpointConfig != null)
            initiating = endpointConfig.getInitiatingSecurityProvider();
        else if (service != null && endpoint != null) {
            try {
                initiating = service.getInitiatingSecurityProvider(endpoint);
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        }

        if (initiating != null) {
            for (int i = 0; i < providerDatas.length; i++) {
                if (initiating.equals(providerDatas[i].name))
                    providerDatas[i].initiating = true;
            }
        }

        return providerDatas;
    }

    /**
     * A null argument is ignored. The flagged names are collected as in
     * setAcceptingSecurityProviders, then stored locally or sent to the service; a
     * RuntimeException from the remote call is caught and not reported.
     */
    public void setAcceptingSecurityProvidersPerEnd(SecurityProviderData[] providerDatas) throws AdminServiceException {
        if (providerDatas == null)
            return;

        Vector nameVector = new Vector();
        for (int i = 0; i < providerDatas.length; i++) {
            if (providerDatas[i].accepting)
                nameVector.add(providerDatas[i].name);
        }
		String[] names =
				(String[]) nameVector.toArray(new String[nameVector.size()]);

        if (configurator != null && endpointConfig != null)
            endpointConfig.setAcceptingSecurityProviders(names);
        else if (service != null && endpoint != null) {
            try {
                service.setAcceptingSecurityProviders(endpoint, names);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * A null argument is ignored; the first flagged row's name, or null when none is flagged, is
     * stored locally or sent to the service, and remote exceptions are caught and not reported.
     */
    public void setInitiatingSecurityProviderPerEnd(SecurityProviderData[] providerDatas) {
        if (providerDatas == null)
            return;

        String name = null;
        for (int i = 0; i < providerDatas.length; i++) {
            if (providerDatas[i].initiating) {
                name = providerDatas[i].name;
                break;
            }
        }

        if (configurator != null && endpointConfig != null)
            endpointConfig.setInitiatingSecurityProvider(name);
        else if (service != null && endpoint != null) {
            try {
                service.setInitiatingSecurityProvider(endpoint, name);
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * False only when the type given to setEndpointPath is the GET transport method; after
     * setEndpointEmpty the stored type is 0.
     */
    public boolean enableAuthorizationRequiredPerEnd() {
        return endpointType != ServiceEndpoint.TRANSPORT_METHOD_GET;
    }

    /**
     * Returns false when no endpoint is selected or when reading fails, so false alone does not
     * show that the flag is off.
     */
    public boolean isAuthorizationRequiredPerEnd() {
        if (configurator != null && endpointConfig != null) {
            try {
                return endpointConfig.isAuthorizationRequired();
            } catch (Exception e) {
            }
        }
        else if (service != null && endpoint != null) {
            try {
                return service.isAuthorizationRequired(endpoint);
            } catch (AdminServiceException e) {
            } catch (RuntimeException e) {
            }
        }

        return false;
    }

    /**
     * With no endpoint selected this does nothing; remote failures are wrapped and thrown, unlike
     * the provider setters above.
     */
    public void setAuthorizationRequiredPerEnd(boolean required) {
        if (configurator != null && endpointConfig != null)
            endpointConfig.setAuthorizationRequired(required);
        else if (service != null && endpoint != null) {
            try {
                service.setAuthorizationRequired(endpoint, required);
            } catch (AdminServiceException e) {
                throw new RuntimeWrappedException(
                        "AdminService Error: \n" + e.getMessage());
            } catch (RuntimeException e) {
                throw new RuntimeWrappedException(
                        "Non Specific Error(RuntimeException): \n" + e.getMessage());
            }
        }
    }

}
