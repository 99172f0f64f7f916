/*
 * Administrative web service front end that pairs a server preferences object with a service
 * administration delegate. Calls about endpoints, security providers, interceptors, logs and
 * service instance lifecycle go unchanged to the delegate from
 * SecureAdminServiceImpl.getApiInstance(). Server preference reads and writes go to the shared
 * ServerPreferencesImpl after a check for AllPermission. The two instance queries rewrite each
 * returned state code through ServiceState before handing the result back. One instance is kept in
 * a static field and returned by getApiInstance, and the container lifecycle calls init and
 * destroy are passed on to the preferences object.
 */
package com.ixretia.wasp.admin;

import com.garnetor.debug.Category;
import com.ixretia.wasp.admin.preferences.ServerPreferencesImpl;
import com.ixretia.wasp.mgmt.MgmtService;
import com.ixretia.wasp.mgmt.SecureAdminServiceImpl;

import java.security.AllPermission;

import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.server.ServiceState;
import org.garnetor.webservice.server.Initializable;
import org.garnetor.webservice.server.WebServiceContext;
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
import org.ixretia.wasp.admin.preferences.TaggedStructure;

public class AdminServiceImpl extends MgmtService implements AdminService, Initializable {

    private static final Category cat = Category.getCategory(AdminServiceImpl.class.getName());

    /**
     * Shared instance handed out by getApiInstance; it is filled by that method or by the first
     * constructor call, whichever runs first, and this class never resets it to null.
     */
    private static AdminService apiInstance = null;

    /**
     * Returns the shared {@link AdminService} instance, creating it on first use.
     */
    public static AdminService getApiInstance() {
        // If a constructor has already run, that earlier object is returned instead of a new one
        // being created.
        if (apiInstance == null) {
            // The constructor itself stores the new object in apiInstance, so this assignment
            // writes the same reference again.
            apiInstance = new AdminServiceImpl();
        }
        return apiInstance;
    }

    /**
     * Process-wide preferences object taken from ServerPreferencesImpl.getInstance() in the
     * constructor; init and destroy act on it, and the two preference methods read and write
     * through it.
     */
    private ServerPreferencesImpl serverPreferences;
    /**
     * Delegate for every endpoint and service instance operation; the field initializer runs
     * before the constructor body, so the delegate is fetched once per AdminServiceImpl object at
     * construction.
     */
    private org.ixretia.wasp.mgmt.AdminService serviceAdministration = SecureAdminServiceImpl.getApiInstance();

    public AdminServiceImpl() {
        serverPreferences = ServerPreferencesImpl.getInstance();
        // Registers only the first object constructed as the shared instance; later objects still
        // work, but getApiInstance keeps returning the first one.
        if (apiInstance == null) {
            apiInstance = this;
        }
    }

    /**
     * Lifecycle hook that passes the web service context to the preferences object, the only part
     * of this class that receives it.
     */
    public void init(WebServiceContext serviceContext) {
        serverPreferences.init(serviceContext);
    }

    /**
     * Forwards the teardown to the same preferences object that init prepared.
     */
    public void destroy() {
        serverPreferences.destroy();
    }

    public TaggedStructure getServerPreferences(TaggedStructure what) throws AdminServiceException {
        // The permission check comes first, so any failure it raises stops the call before the
        // preferences are read; the delegate-backed methods below make no such check in this
        // class.
        WaspSecurity.checkPermission(new AllPermission());
        return serverPreferences.getServerPreferences(what);
    }

    public TaggedStructure setServerPreferences(TaggedStructure prefs) throws AdminServiceException {
        // The same AllPermission check is placed before the write, so if the check throws, no
        // preference is written; the returned structure comes straight from the preferences
        // object.
        WaspSecurity.checkPermission(new AllPermission());
        return serverPreferences.setServerPreferences(prefs);
    }

    public void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException {
        // Authorization flag changes go straight to the delegate, with no check or conversion
        // here.
        serviceAdministration.setAuthorizationRequired(serviceEndpoint, authorizationRequired);
    }

    public boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return serviceAdministration.isAuthorizationRequired(serviceEndpoint);
    }

    public IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return serviceAdministration.getIdentityAssociations(serviceEndpoint);
    }

    public void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        serviceAdministration.addIdentityAssociation(serviceEndpoint, identityAssociation);
    }

    public void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        serviceAdministration.removeIdentityAssociation(serviceEndpoint, identityAssociation);
    }

    /**
     * Implementation  of
     * {@link AdminService#getInitiatingSecurityProvider(ServiceEndpoint)}
     */


    public String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        // The security provider getters and setters in this group pass the endpoint and provider
        // names through untouched; no provider name is validated in this class.
        return serviceAdministration.getInitiatingSecurityProvider(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#setInitiatingSecurityProvider(ServiceEndpoint, String)}
     */


    public void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        serviceAdministration.setInitiatingSecurityProvider(serviceEndpoint, providerName);
    }

    /**
     * Implementation  of
     * {@link AdminService#getAcceptingSecurityProviders(ServiceEndpoint)}.
     */


    public String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return serviceAdministration.getAcceptingSecurityProviders(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#setAcceptingSecurityProviders(ServiceEndpoint, String[])}.
     */


    public void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        serviceAdministration.setAcceptingSecurityProviders(serviceEndpoint, providerNames);
    }

    /**
     * Implementation  of
     * {@link AdminService#addAcceptingSecurityProvider(ServiceEndpoint, String)}.
     */


    public void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        serviceAdministration.addAcceptingSecurityProvider(serviceEndpoint, providerName);
    }

    /**
     * Implementation  of
     * {@link AdminService#addAcceptingSecurityProviders(ServiceEndpoint, String[])}.
     */


    public void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        serviceAdministration.addAcceptingSecurityProviders(serviceEndpoint, providerNames);
    }

    /**
     * Implementation  of
     * {@link AdminService#debugControl(ServiceEndpoint, int)}.
     */

    public boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        // Control operations take an int code that this class never interprets; the code and the
        // delegate's result travel through unchanged.
        return serviceAdministration.debugControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#dataThroughputControl(ServiceEndpoint, int)}.
     */

    public ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return serviceAdministration.dataThroughputControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#performanceControl(ServiceEndpoint, int)}.
     */

    public ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return serviceAdministration.performanceControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#getServerVersion()}
     */

    public Version getServerVersion() {
        // Returns whatever version object the delegate reports, with no permission check and no
        // declared exception.
        return serviceAdministration.getServerVersion();
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstances()}
     */

    public ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException {
        // The delegate's array must be non-null here, since its length is read directly; an empty
        // array is returned as is.
        ServiceInstanceInfo[] instanceInfos = serviceAdministration.getServiceInstances();

        for (int i = 0; i < instanceInfos.length; i++) {
            ServiceInstanceInfo instanceInfo = instanceInfos[i];
            // Rewrites each state code in place via ServiceState.convert(...).value(), so the
            // caller gets the delegate's own array with changed elements rather than a copy.
            instanceInfo.state = ServiceState.convert(instanceInfo.state).value();
        }
        return instanceInfos;
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstance(ServiceInstance)}
     */

    public ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceInfo serviceInstanceInfo = serviceAdministration.getServiceInstance(serviceInstance);
        // Applies the same state rewrite as getServiceInstances to the single info object; the
        // delegate's result is dereferenced, so it must not be null.
        serviceInstanceInfo.state = ServiceState.convert(serviceInstanceInfo.state).value();
        return serviceInstanceInfo;
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstanceEndpoints(ServiceInstance)}
     */

    public ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException {
        // Endpoint lookups are returned as the delegate produced them; unlike the instance
        // queries, no state field is rewritten.
        return serviceAdministration.getServiceInstanceEndpoints(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstancesEndpoints(ServiceInstance[])}
     */

    public ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException {
        return serviceAdministration.getServiceInstancesEndpoints(serviceInstances);
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceEndpoint(ServiceEndpoint)}
     */


    public ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return serviceAdministration.getServiceEndpoint(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#getPackage(ServiceInstance)}.
     */


    public org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException {
        return serviceAdministration.getPackage(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#polymorphismControl(ServiceEndpoint, int)}.
     */

    public boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return serviceAdministration.polymorphismControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#serviceInstanceStateControl(ServiceInstance, int)}.
     */

    public int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException {
        // The returned int is the delegate's answer to the state control operation, passed back
        // without any ServiceState mapping.
        return serviceAdministration.serviceInstanceStateControl(serviceInstance, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#messageSizeInterceptorControl(ServiceEndpoint, int, int)}.
     */

    public int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException {
        return serviceAdministration.messageSizeInterceptorControl(serviceEndpoint, controlOperation, maxMessageLength);
    }

    /**
     * Implementation  of
     * {@link AdminService#ipFilterInterceptorControl(ServiceEndpoint, int, boolean, IpFilterRule[])}.
     */

    public IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException {
        // The IP filter settings, including the default allow flag and the rule array, are
        // forwarded in one call so the delegate receives them together.
        return serviceAdministration.ipFilterInterceptorControl(serviceEndpoint, controlOperation, allowedByDefault, ipFilterRules);
    }

    /**
     * Implementation  of
     * {@link AdminService#interceptorControl(ServiceEndpoint, int, InterceptorInfo)}.
     */

    public InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, InterceptorInfo interceptorInfo) throws AdminServiceException {
        return serviceAdministration.interceptorControl(serviceEndpoint, controlOperation, interceptorInfo);
    }

    /**
     * Implementation  of
     * {@link AdminService#enableServiceInstance(ServiceInstance)}.
     */

    public void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        // Enable, disable, start and stop are thin forwards; any AdminServiceException from the
        // delegate reaches the caller as is.
        serviceAdministration.enableServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#disableServiceInstance(ServiceInstance)}.
     */

    public void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        serviceAdministration.disableServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#startServiceInstance(ServiceInstance)}.
     */

    public void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        serviceAdministration.startServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#stopServiceInstance(ServiceInstance)}.
     */

    public void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        // The last lifecycle forward; like the others, it adds no state conversion or permission
        // check.
        serviceAdministration.stopServiceInstance(serviceInstance);
    }
}
