package org.ixretia.wasp.mgmt;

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
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * Administration service of the server (interface version 4.6): server and endpoint preferences
 * as documents, endpoint security and monitoring, interceptors and the life cycle of service
 * instances. Service instance states are the runtime's codes (1 disabled, 2 offline, 4 enabled,
 * 8 active, 32 disabling, 64 initializing).
 * <p>
 * Control operations: 2 enable, 4 disable, 32 read, 64 list all, 128 add or start, 1024 remove
 * or stop, 4096 clean, 8192 reset.
 */
public interface AdminService {

    /** Returns the metadata of every server preference group. */
    PrefsMetadata[] getPrefsMetadata() throws AdminServiceException;

    /** Returns the preference document of a group. */
    Element getPreferences(PrefsMetadata prefs) throws AdminServiceException;

    /** Applies the preference document of a group; returns the messages of the change. */
    String[] setPreferences(PrefsMetadata prefs, Element elem) throws AdminServiceException;

    /** Returns the preferences of a security provider of an endpoint. */
    Element getSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String provider) throws AdminServiceException;

    /** Sets the preferences of a security provider of an endpoint. */
    String[] setSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String providerName, Element elem) throws AdminServiceException;

    /** Returns the preference interface of a security provider. */
    String getSecurityProviderPrefsIFace(String ifaceName) throws AdminServiceException;

    /** Sets endpoint preferences of the given group. */
    String[] setEndpointPreferences(PrefsMetadata beanMetadata, Element beanDOM, ServiceEndpoint endpoint) throws AdminServiceException;

    /** Returns endpoint preferences of the given group. */
    Element getEndpointPreferences(PrefsMetadata beanMetadata, ServiceEndpoint endpoint) throws AdminServiceException;

    /** Returns the metadata of every endpoint preference group. */
    PrefsMetadata[] getEndpointPrefsMetadata() throws AdminServiceException;

    /** Returns the operation names of the endpoint at the path, read from its WSDL. */
    String[] getEndpointOperations(String endpointPath) throws AdminServiceException;

    void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException;

    boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException;

    void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException;

    String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException;

    String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException;

    void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException;

    void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException;

    /** Reads (32) or switches (2, 4) debugging of the endpoint, or cleans its log (4096). */
    boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /** Reads (32), starts (128), stops (1024) or resets (8192) the throughput log. */
    ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /** Reads (32), starts (128), stops (1024) or resets (8192) the performance log. */
    ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    Version getServerVersion();

    ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException;

    ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException;

    ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException;

    ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException;

    boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /** Reads (32) or changes (2 enable, 4 disable, 128 start, 1024 stop) the state; returns it. */
    int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException;

    /** Reads (32), sets (128) or removes (1024) the message size limit; returns the limit. */
    int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException;

    /** Reads (32), sets (128) or removes (1024) the IP filter of the endpoint. */
    IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException;

    /** Lists the endpoint's (32) or all (64) interceptors, adds (128) or removes (1024) one. */
    InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, InterceptorInfo interceptorInfo) throws AdminServiceException;

    void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;
}
