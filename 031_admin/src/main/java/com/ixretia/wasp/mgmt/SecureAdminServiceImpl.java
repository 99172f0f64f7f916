/*
 * Publishes the administration operations behind a permission check: each instance method first
 * demands AllPermission through WaspSecurity and then passes its arguments unchanged to the
 * instance from AdminServiceImpl.getApiInstance(), returning that instance's result. The static
 * getApiInstance gives out one shared wrapper created on first use. Nothing is done here with the
 * arguments or results besides passing them on.
 */
package com.ixretia.wasp.mgmt;

import java.security.AllPermission;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.IdentityAssociationImpl;
import org.ixretia.wasp.admin.InterceptorInfo;
import org.ixretia.wasp.admin.IpFilterInfo;
import org.ixretia.wasp.admin.IpFilterRule;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceEndpointPerformanceLog;
import org.ixretia.wasp.admin.ServiceEndpointThroughputLog;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;
import org.ixretia.wasp.admin.Version;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * The administration service (interface version 4.6) as it is published: every operation
 * demands AllPermission of the caller through {@link WaspSecurity} and is then done by
 * {@link AdminServiceImpl}.
 */
public class SecureAdminServiceImpl implements AdminService {

    /**
     * Created by getApiInstance and kept for the life of the class.
     */
    private static AdminService apiInstance = null;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized AdminService getApiInstance() {
        // Checked and set under the class lock, so concurrent first calls get the same instance.
        if (apiInstance == null) {
            apiInstance = new SecureAdminServiceImpl();
        }
        return apiInstance;
    }

    /**
     * Filled when the wrapper is built, so the wrapper from getApiInstance holds the instance that
     * AdminServiceImpl.getApiInstance() gave at that moment.
     */
    private AdminService delegate = AdminServiceImpl.getApiInstance();

    /**
     * Demands AllPermission of the caller.
     */
    private void check() {
        // A new AllPermission is demanded on each call, so the check is made again for every
        // operation's caller.
        WaspSecurity.checkPermission(new AllPermission());
    }

    /**
     * The preference operations pass the metadata and DOM elements through unchanged.
     */
    public PrefsMetadata[] getPrefsMetadata() throws AdminServiceException {
        check();
        return delegate.getPrefsMetadata();
    }

    public Element getPreferences(PrefsMetadata prefs) throws AdminServiceException {
        check();
        return delegate.getPreferences(prefs);
    }

    public String[] setPreferences(PrefsMetadata prefs, Element elem) throws AdminServiceException {
        check();
        return delegate.setPreferences(prefs, elem);
    }

    /**
     * The security provider settings of an endpoint go to the delegate with the provider name as
     * given.
     */
    public Element getSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String provider) throws AdminServiceException {
        check();
        return delegate.getSecurityProviderPrefs(serviceEndpoint, provider);
    }

    public String[] setSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String providerName, Element elem) throws AdminServiceException {
        check();
        return delegate.setSecurityProviderPrefs(serviceEndpoint, providerName, elem);
    }

    public String getSecurityProviderPrefsIFace(String ifaceName) throws AdminServiceException {
        check();
        return delegate.getSecurityProviderPrefsIFace(ifaceName);
    }

    public String[] setEndpointPreferences(PrefsMetadata beanMetadata, Element beanDOM, ServiceEndpoint endpoint) throws AdminServiceException {
        check();
        return delegate.setEndpointPreferences(beanMetadata, beanDOM, endpoint);
    }

    public Element getEndpointPreferences(PrefsMetadata beanMetadata, ServiceEndpoint endpoint) throws AdminServiceException {
        check();
        return delegate.getEndpointPreferences(beanMetadata, endpoint);
    }

    public PrefsMetadata[] getEndpointPrefsMetadata() throws AdminServiceException {
        check();
        return delegate.getEndpointPrefsMetadata();
    }

    public String[] getEndpointOperations(String endpointPath) throws AdminServiceException {
        check();
        return delegate.getEndpointOperations(endpointPath);
    }

    /**
     * The flag is passed to the delegate as is.
     */
    public void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException {
        check();
        delegate.setAuthorizationRequired(serviceEndpoint, authorizationRequired);
    }

    public boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        check();
        return delegate.isAuthorizationRequired(serviceEndpoint);
    }

    /**
     * Identity associations are read, added and removed by the delegate for the given endpoint.
     */
    public IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        check();
        return delegate.getIdentityAssociations(serviceEndpoint);
    }

    public void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        check();
        delegate.addIdentityAssociation(serviceEndpoint, identityAssociation);
    }

    public void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        check();
        delegate.removeIdentityAssociation(serviceEndpoint, identityAssociation);
    }

    /**
     * The initiating provider is read or set by name; the accepting providers may be replaced as a
     * whole, or one or several may be added.
     */
    public String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        check();
        return delegate.getInitiatingSecurityProvider(serviceEndpoint);
    }

    public void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        check();
        delegate.setInitiatingSecurityProvider(serviceEndpoint, providerName);
    }

    public String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        check();
        return delegate.getAcceptingSecurityProviders(serviceEndpoint);
    }

    public void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        check();
        delegate.setAcceptingSecurityProviders(serviceEndpoint, providerNames);
    }

    public void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        check();
        delegate.addAcceptingSecurityProvider(serviceEndpoint, providerName);
    }

    public void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        check();
        delegate.addAcceptingSecurityProviders(serviceEndpoint, providerNames);
    }

    /**
     * The control operations pass the operation code through unchanged; the delegate decides what
     * each code means.
     */
    public boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        check();
        return delegate.debugControl(serviceEndpoint, controlOperation);
    }

    public ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        check();
        return delegate.dataThroughputControl(serviceEndpoint, controlOperation);
    }

    public ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        check();
        return delegate.performanceControl(serviceEndpoint, controlOperation);
    }

    /**
     * Declares no AdminServiceException, so it calls the check and the delegate without a throws
     * clause.
     */
    public Version getServerVersion() {
        check();
        return delegate.getServerVersion();
    }

    /**
     * Instance and endpoint queries return the delegate's answers as they are.
     */
    public ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException {
        check();
        return delegate.getServiceInstances();
    }

    public ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        return delegate.getServiceInstance(serviceInstance);
    }

    public ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        return delegate.getServiceInstanceEndpoints(serviceInstance);
    }

    public ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException {
        check();
        return delegate.getServiceInstancesEndpoints(serviceInstances);
    }

    public ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        check();
        return delegate.getServiceEndpoint(serviceEndpoint);
    }

    /**
     * Uses the full name of the admin Package type, so it isn't taken for java.lang.Package.
     */
    public org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        return delegate.getPackage(serviceInstance);
    }

    public boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        check();
        return delegate.polymorphismControl(serviceEndpoint, controlOperation);
    }

    /**
     * The returned int is the delegate's result for the state control.
     */
    public int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException {
        check();
        return delegate.serviceInstanceStateControl(serviceInstance, controlOperation);
    }

    /**
     * The size limit goes to the delegate together with the operation code.
     */
    public int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException {
        check();
        return delegate.messageSizeInterceptorControl(serviceEndpoint, controlOperation, maxMessageLength);
    }

    /**
     * The default and the rules go to the delegate together with the operation code.
     */
    public IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException {
        check();
        return delegate.ipFilterInterceptorControl(serviceEndpoint, controlOperation, allowedByDefault, ipFilterRules);
    }

    public InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, InterceptorInfo interceptorInfo) throws AdminServiceException {
        check();
        return delegate.interceptorControl(serviceEndpoint, controlOperation, interceptorInfo);
    }

    /**
     * Enabling and disabling an instance are passed to the delegate one to one.
     */
    public void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        delegate.enableServiceInstance(serviceInstance);
    }

    public void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        delegate.disableServiceInstance(serviceInstance);
    }

    /**
     * Starting and stopping an instance are passed to the delegate one to one.
     */
    public void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        delegate.startServiceInstance(serviceInstance);
    }

    public void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        check();
        delegate.stopServiceInstance(serviceInstance);
    }
}
