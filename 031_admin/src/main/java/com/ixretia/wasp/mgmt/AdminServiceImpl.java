/*
 * Most operations first turn their admin argument into a runtime object: an endpoint through
 * getRuntimeEndpoint, which looks it up by path in the service manager and fails when none is
 * published, or an instance through getRuntimeInstance. Preference calls then go to the
 * ServerPreferencesImpl singleton. Security calls hand the endpoint's context to WaspSecurity, and
 * the setters turn NoSuchProviderException into AdminServiceException. Monitoring calls go to the
 * endpoint's EndpointMonitor. Identity associations are edited as arrays in the endpoint's
 * ServiceBindingConfig and stored with Configurator.flush. The only state kept is the static
 * instance of getApiInstance.
 */
package com.ixretia.wasp.mgmt;

import com.garnetor.debug.Category;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.ixretia.wasp.admin.preferences.ServerPreferencesImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.server.InvalidStateTransitionException;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.IdentityAssociationImpl;
import org.ixretia.wasp.admin.InterceptorInfo;
import org.ixretia.wasp.admin.IpFilterInfo;
import org.ixretia.wasp.admin.IpFilterRule;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceEndpointPerformanceLog;
import org.ixretia.wasp.admin.ServiceEndpointThroughputLog;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;
import org.ixretia.wasp.admin.Version;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.w3c.dom.Element;

/**
 * The administration service (interface version 4.6) over the running server: it reads and
 * changes the service manager's instances and endpoints, the security settings of endpoints
 * through {@link WaspSecurity}, and the monitoring of endpoints. No permission is checked here;
 * {@link SecureAdminServiceImpl} checks them before it calls this class.
 */
public class AdminServiceImpl extends MgmtService implements AdminService {

    private static final Category cat = Category.getCategory(AdminServiceImpl.class.getName());

    /** Control operations of the interface. */
    public static final int ENABLE = 2;
    /**
     * The values are distinct powers of two, but serviceInstanceStateControl and
     * interceptorControl compare them with ==, so one operation is passed at a time: ENABLE |
     * READ, which is 34, falls to the error case.
     */
    public static final int DISABLE = 4;
    public static final int READ = 32;
    public static final int LIST_ALL = 64;
    public static final int ADD = 128;
    public static final int REMOVE = 1024;
    public static final int CLEAN = 4096;
    public static final int RESET = 8192;

    /**
     * Set once by getApiInstance and never replaced afterwards.
     */
    private static AdminService apiInstance = null;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized AdminService getApiInstance() {
        // The method is synchronized, so two threads making the first call at the same time still
        // get the same object.
        if (apiInstance == null) {
            apiInstance = new AdminServiceImpl();
        }
        return apiInstance;
    }

    // ---------------------------------------------------------------- preferences

    public PrefsMetadata[] getPrefsMetadata() throws AdminServiceException {
        // The three preference methods pass the call straight to the ServerPreferencesImpl
        // singleton and add nothing of their own.
        return ServerPreferencesImpl.getInstance().getPrefsMetadata();
    }

    public Element getPreferences(PrefsMetadata prefs) throws AdminServiceException {
        return ServerPreferencesImpl.getInstance().getPreferences(prefs);
    }

    public String[] setPreferences(PrefsMetadata prefs, Element elem) throws AdminServiceException {
        return ServerPreferencesImpl.getInstance().setPreferences(prefs, elem);
    }

    public Element getSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String provider) throws AdminServiceException {
        // Always throws, whatever the endpoint or provider; the setter below does the same.
        throw new AdminServiceException("No security provider preferences: no security provider is installed");
    }

    public String[] setSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String providerName, Element elem) throws AdminServiceException {
        throw new AdminServiceException("No security provider preferences: no security provider is installed");
    }

    public String getSecurityProviderPrefsIFace(String ifaceName) throws AdminServiceException {
        try {
            // A null interface gives null, otherwise its fully qualified class name;
            // NoSuchProviderException is wrapped with its own message and kept as the cause.
            Class iface = WaspSecurity.getProviderPropertiesIface(ifaceName);
            return iface == null ? null : iface.getName();
        } catch (NoSuchProviderException e) {
            throw new AdminServiceException(e.getMessage(), e);
        }
    }

    public String[] setEndpointPreferences(PrefsMetadata beanMetadata, Element beanDOM, ServiceEndpoint endpoint) throws AdminServiceException {
        // Every endpoint preference is rejected, which matches getEndpointPrefsMetadata listing
        // none; a null metadata shows as "<null>" in the message.
        throw new AdminServiceException("Unknown endpoint preference " + (beanMetadata == null ? "<null>" : beanMetadata.name));
    }

    public Element getEndpointPreferences(PrefsMetadata beanMetadata, ServiceEndpoint endpoint) throws AdminServiceException {
        throw new AdminServiceException("Unknown endpoint preference " + (beanMetadata == null ? "<null>" : beanMetadata.name));
    }

    public PrefsMetadata[] getEndpointPrefsMetadata() throws AdminServiceException {
        return new PrefsMetadata[0];
    }

    public String[] getEndpointOperations(String endpointPath) throws AdminServiceException {
        // Takes a bare path, so it looks the endpoint up itself rather than through
        // getRuntimeEndpoint, with the same error when none is published there.
        org.ixretia.wasp.webservice.ServiceEndpoint endpoint = getServiceManager().getServiceEndpoint(endpointPath);
        if (endpoint == null) {
            throw new AdminServiceException("No service endpoint at " + endpointPath);
        }
        // getMethods gives the public methods, inherited ones included. Those declared by Object
        // are dropped, and overloads are listed once, so echo(String), echo(int) and ping() give
        // echo and ping, in the order getMethods returns them.
        java.lang.reflect.Method[] methods = endpoint.getInterface().getMethods();
        List names = new ArrayList();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getDeclaringClass() != Object.class && !names.contains(methods[i].getName())) {
                names.add(methods[i].getName());
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    // ---------------------------------------------------------------- security

    private ServiceEndpointContext getEndpointContext(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        // Throws AdminServiceException when no endpoint is published at the path, before
        // WaspSecurity is reached.
        return getRuntimeEndpoint(serviceEndpoint).getContext();
    }

    public void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException {
        try {
            // NoSuchProviderException from WaspSecurity is wrapped with its message and kept as
            // the cause, as in every security setter here.
            WaspSecurity.setAuthorizationRequired(getEndpointContext(serviceEndpoint), authorizationRequired);
        } catch (NoSuchProviderException e) {
            throw new AdminServiceException(e.getMessage(), e);
        }
    }

    public boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        try {
            return WaspSecurity.isAuthorizationRequired(getEndpointContext(serviceEndpoint));
        } catch (NoSuchProviderException e) {
            throw new AdminServiceException(e.getMessage(), e);
        }
    }

    /**
     * The service binding configuration of the endpoint (GetServiceBinding for a GET endpoint),
     * where its identity associations are kept; null when it has none.
     */
    private static ServiceBindingConfig getBindingConfig(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        org.ixretia.wasp.webservice.ServiceEndpoint endpoint = getRuntimeEndpoint(serviceEndpoint);
        // A null Configurable makes this return null rather than throw; getIdentityAssociations
        // treats that as having no associations, while addIdentityAssociation treats it as an
        // error.
        Configurable c = Configurator.getConfigurable(endpoint.getServiceType() == 2 ? "GetServiceBinding" : "ServiceBinding", endpoint.getPath());
        return c == null ? null : (ServiceBindingConfig) c.narrow(ServiceBindingConfig.class);
    }

    /**
     * The identity associations of the endpoint's configuration, without their passwords.
     */
    public IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        ServiceBindingConfig config = getBindingConfig(serviceEndpoint);
        // A null config and a null array both give an empty result, not null.
        ServiceBindingConfig.IdentityAssociation[] associations = config == null ? null : config.getIdentityAssociations();
        IdentityAssociationImpl[] result = new IdentityAssociationImpl[associations == null ? 0 : associations.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new IdentityAssociationImpl();
            result[i].setProviderName(associations[i].getProviderName());
            result[i].setIdentityName(associations[i].getIdentityName());
        }
        return result;
    }

    /**
     * Adds the association to the endpoint's configuration, which is stored; the endpoint uses it
     * from its next publish.
     */
    public void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        ServiceBindingConfig config = getBindingConfig(serviceEndpoint);
        if (config == null) {
            // Unlike the getter, adding needs an existing binding configuration.
            throw new AdminServiceException("The endpoint " + serviceEndpoint.path + " has no service binding configuration");
        }
        // A new entry is made by the config and filled from the argument before it is appended.
        ServiceBindingConfig.IdentityAssociation added = config.newIdentityAssociation();
        identityAssociation.copy(added, true);
        // The new entry goes at the end of a fresh array built from the old one; no duplicate
        // check is made, so adding the same provider twice leaves two entries.
        List list = new ArrayList();
        ServiceBindingConfig.IdentityAssociation[] old = config.getIdentityAssociations();
        for (int i = 0; old != null && i < old.length; i++) {
            list.add(old[i]);
        }
        list.add(added);
        config.setIdentityAssociations((ServiceBindingConfig.IdentityAssociation[]) list.toArray(new ServiceBindingConfig.IdentityAssociation[list.size()]));
        Configurator.flush();
    }

    /**
     * Drops the associations of the provider from the endpoint's configuration, which is stored.
     */
    public void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        ServiceBindingConfig config = getBindingConfig(serviceEndpoint);
        ServiceBindingConfig.IdentityAssociation[] old = config == null ? null : config.getIdentityAssociations();
        // No configuration or no associations means there is nothing to remove, and nothing is
        // flushed.
        if (old == null) {
            return;
        }
        List list = new ArrayList();
        for (int i = 0; i < old.length; i++) {
            // Entries are matched on provider name only, identity names are ignored, and every
            // match is dropped: removing provider A from A/x, B/y, A/z leaves B/y. Entries with a
            // null provider are always kept, and a null provider name in the argument removes
            // nothing.
            if (old[i].getProviderName() == null || !old[i].getProviderName().equals(identityAssociation.getProviderName())) {
                list.add(old[i]);
            }
        }
        // The array is set and flushed even when nothing matched.
        config.setIdentityAssociations((ServiceBindingConfig.IdentityAssociation[]) list.toArray(new ServiceBindingConfig.IdentityAssociation[list.size()]));
        Configurator.flush();
    }

    public String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return WaspSecurity.getInitiatingProvider(getEndpointContext(serviceEndpoint));
    }

    /** The provider name "no" stands for no provider, as in a ServiceBinding's configuration. */
    private static final String NO_PROVIDER = "no";

    public void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        try {
            // Only the exact string "no" clears the provider; any other name, null included, goes
            // to WaspSecurity as given.
            WaspSecurity.setInitiatingProvider(getEndpointContext(serviceEndpoint), NO_PROVIDER.equals(providerName) ? null : providerName);
        } catch (NoSuchProviderException e) {
            throw new AdminServiceException(e.getMessage(), e);
        }
    }

    public String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return WaspSecurity.getAcceptingProviders(getEndpointContext(serviceEndpoint));
    }

    public void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        try {
            // Only a one-element array holding "no" becomes null; ["no", "x"] is passed on with
            // "no" still in it, and null or an empty array goes through unchanged.
            if (providerNames != null && providerNames.length == 1 && NO_PROVIDER.equals(providerNames[0])) {
                providerNames = null;
            }
            WaspSecurity.setAcceptingProviders(getEndpointContext(serviceEndpoint), providerNames);
        } catch (NoSuchProviderException e) {
            throw new AdminServiceException(e.getMessage(), e);
        }
    }

    public void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        // Delegates with a one-element array, so the merging and the "no" handling are those of
        // the plural method.
        addAcceptingSecurityProviders(serviceEndpoint, new String[] {providerName});
    }

    public void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        // Old names keep their order and new ones are appended once each, since contains checks
        // the growing list: old [a, b] plus [b, c, c] gives [a, b, c]. The merged array then goes
        // through setAcceptingSecurityProviders, so ["no"] clears the list only when no provider
        // was accepted before.
        String[] old = getAcceptingSecurityProviders(serviceEndpoint);
        List all = new ArrayList();
        for (int i = 0; old != null && i < old.length; i++) {
            all.add(old[i]);
        }
        for (int i = 0; providerNames != null && i < providerNames.length; i++) {
            if (!all.contains(providerNames[i])) {
                all.add(providerNames[i]);
            }
        }
        setAcceptingSecurityProviders(serviceEndpoint, (String[]) all.toArray(new String[all.size()]));
    }

    // ---------------------------------------------------------------- monitoring

    public boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        // Each monitoring call fetches the endpoint's monitor with the flag true and uses it
        // without a null check, while toEndpointInfo passes false and checks for null.
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).debugControl(controlOperation);
    }

    public ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).throughputControl(controlOperation);
    }

    public ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).performanceControl(controlOperation);
    }

    public boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).polymorphismControl(controlOperation);
    }

    public int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException {
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).messageSizeControl(controlOperation, maxMessageLength);
    }

    public IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException {
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).ipFilterControl(controlOperation, allowedByDefault, ipFilterRules);
    }

    public InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, InterceptorInfo interceptorInfo) throws AdminServiceException {
        // LIST_ALL is answered before the endpoint is resolved, so for that operation
        // serviceEndpoint may be null or unknown; every other operation needs a published
        // endpoint.
        if (controlOperation == LIST_ALL) {
            return EndpointMonitor.getKnownInterceptors();
        }
        return EndpointMonitor.get(getRuntimeEndpoint(serviceEndpoint), true).interceptorControl(controlOperation, interceptorInfo);
    }

    // ---------------------------------------------------------------- instances and endpoints

    public Version getServerVersion() {
        Version result = new Version();
        // Takes the version from the runtime's org.ixretia.wasp.Version, not from the admin
        // Version type built here.
        result.version = org.ixretia.wasp.Version.getVersion();
        return result;
    }

    /**
     * Returns the instances of every published endpoint, each once, with their states.
     */
    public ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException {
        // One instance may back several endpoints; the set keeps it once, at the position of its
        // first endpoint, and an instance with no published endpoint is not listed.
        org.ixretia.wasp.webservice.ServiceEndpoint[] endpoints = getServiceManager().getServiceEndpoints();
        Set seen = new HashSet();
        List result = new ArrayList();
        for (int i = 0; i < endpoints.length; i++) {
            ServiceInstanceImpl instance = (ServiceInstanceImpl) endpoints[i].getServiceInstance();
            // A null instance is skipped; add returns false for an instance already seen, relying
            // on the equals and hashCode of ServiceInstanceImpl.
            if (instance == null || !seen.add(instance)) {
                continue;
            }
            ServiceInstanceInfo info = new ServiceInstanceInfo();
            // The admin view is rebuilt from the instance's name, and the state is a snapshot
            // taken at this call.
            info.serviceInstance = toServiceInstance(instance.getName());
            info.state = instance.getState();
            result.add(info);
        }
        return (ServiceInstanceInfo[]) result.toArray(new ServiceInstanceInfo[result.size()]);
    }

    public ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        // Fills the same fields as getServiceInstances, for one instance.
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        ServiceInstanceInfo info = new ServiceInstanceInfo();
        info.serviceInstance = toServiceInstance(instance.getName());
        info.state = instance.getState();
        return info;
    }

    public ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        org.ixretia.wasp.webservice.ServiceEndpoint[] endpoints = getServiceManager().getServiceEndpoints();
        List infos = new ArrayList();
        for (int i = 0; i < endpoints.length; i++) {
            // Compared by identity, so only endpoints holding that very instance object are
            // counted.
            if (endpoints[i].getServiceInstance() == instance) {
                infos.add(toEndpointInfo(endpoints[i]));
            }
        }
        return (ServiceEndpointInfo[]) infos.toArray(new ServiceEndpointInfo[infos.size()]);
    }

    public ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException {
        List result = new ArrayList();
        // A null array gives an empty result; the endpoints of each instance follow in input
        // order, and an exception for any instance ends the whole call with nothing returned.
        for (int i = 0; serviceInstances != null && i < serviceInstances.length; i++) {
            ServiceEndpointInfo[] infos = getServiceInstanceEndpoints(serviceInstances[i]);
            for (int j = 0; j < infos.length; j++) {
                result.add(infos[j]);
            }
        }
        return (ServiceEndpointInfo[]) result.toArray(new ServiceEndpointInfo[result.size()]);
    }

    public ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        // Fails like getRuntimeEndpoint when no endpoint is published at the path.
        return toEndpointInfo(getRuntimeEndpoint(serviceEndpoint));
    }

    public org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        ServiceInstance named = toServiceInstance(instance.getName());
        // An instance whose name yields an empty context and an empty namespace has no package,
        // and null is returned without asking the repository.
        if (named.context.length() == 0 && named.targetNamespace.length() == 0) {
            return null;
        }
        // Packages are looked up by context, and the first one whose target namespace matches is
        // returned; no match, or a null array, gives null.
        PackageInfo[] packages = getPackageRepository().getPackages(named.context);
        for (int i = 0; packages != null && i < packages.length; i++) {
            if (named.targetNamespace.equals(packages[i].pckg.targetNamespace)) {
                return packages[i].pckg;
            }
        }
        return null;
    }

    public int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException {
        // ENABLE and DISABLE go through the service manager, ADD and REMOVE only start or stop the
        // running instance, and READ changes nothing. The other constants, such as LIST_ALL, CLEAN
        // or RESET, and any ORed value fall to the error.
        switch (controlOperation) {
        case ENABLE:
            enableServiceInstance(serviceInstance);
            break;
        case DISABLE:
            disableServiceInstance(serviceInstance);
            break;
        case ADD:
            startServiceInstance(serviceInstance);
            break;
        case REMOVE:
            stopServiceInstance(serviceInstance);
            break;
        case READ:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + controlOperation);
        }
        // The instance is resolved again after the operation and its current state is returned, so
        // READ is only a state query.
        return getRuntimeInstance(serviceInstance).getState();
    }

    /**
     * Enables the instance and keeps it enabled in the configuration.
     */
    public void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        try {
            // Any exception from the service manager is wrapped, with its message appended after
            // the instance named in the text.
            getServiceManager().enable(instance.getName());
        } catch (Exception e) {
            throw new AdminServiceException("Cannot enable " + serviceInstance + ": " + e.getMessage(), e);
        }
    }

    /**
     * Disables the instance and keeps it disabled in the configuration.
     */
    public void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        try {
            getServiceManager().disable(instance.getName());
        } catch (Exception e) {
            throw new AdminServiceException("Cannot disable " + serviceInstance + ": " + e.getMessage(), e);
        }
    }

    /**
     * Starts the instance for the running server only; its configuration is not changed.
     */
    public void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        try {
            // Calls the instance directly rather than the service manager's enable used above.
            instance.enable();
            // Blocks until waitForState returns for the given combination of state values; an
            // interrupt during the wait is reported as an AdminServiceException.
            instance.waitForState(4 | 8 | 1);
        } catch (InvalidStateTransitionException e) {
            throw new AdminServiceException("Cannot start " + serviceInstance + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new AdminServiceException("Interrupted while starting " + serviceInstance, e);
        }
    }

    /**
     * Stops the instance for the running server only: it answers no calls until it is started
     * again; its configuration is not changed.
     */
    public void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceImpl instance = getRuntimeInstance(serviceInstance);
        try {
            instance.disable();
            // As when starting, the caller waits here, so the state returned by
            // serviceInstanceStateControl is read after the wait has ended.
            instance.waitForState(1);
        } catch (InvalidStateTransitionException e) {
            throw new AdminServiceException("Cannot stop " + serviceInstance + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new AdminServiceException("Interrupted while stopping " + serviceInstance, e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Returns the published endpoint of the given path.
     */
    static org.ixretia.wasp.webservice.ServiceEndpoint getRuntimeEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        // A null endpoint or a null path fails here with its own message, before any lookup is
        // made.
        if (serviceEndpoint == null || serviceEndpoint.path == null) {
            throw new AdminServiceException("No service endpoint given");
        }
        org.ixretia.wasp.webservice.ServiceEndpoint endpoint = getServiceManager().getServiceEndpoint(serviceEndpoint.path);
        if (endpoint == null) {
            throw new AdminServiceException("No service endpoint at " + serviceEndpoint.path);
        }
        return endpoint;
    }

    private ServiceEndpointInfo toEndpointInfo(org.ixretia.wasp.webservice.ServiceEndpoint endpoint) {
        ServiceEndpointInfo info = new ServiceEndpointInfo();
        // The cast assumes that every published endpoint's instance is a ServiceInstanceImpl, as
        // getServiceInstances also does.
        String instanceName = ((ServiceInstanceImpl) endpoint.getServiceInstance()).getName();
        info.serviceEndpoint = new ServiceEndpoint(endpoint.getPath(), toServiceInstance(instanceName));
        // With the flag false a null monitor is allowed, and the endpoint is then reported with
        // debug off.
        EndpointMonitor monitor = EndpointMonitor.get(endpoint, false);
        info.debug = monitor != null && monitor.isDebug();
        return info;
    }
}
