package com.ixretia.wasp.admin;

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

/**
 * Administration service of the server (interface version 4.0): server preferences, endpoint
 * security and monitoring, and the life cycle of service instances.
 */
public interface AdminService {

    /**
     * Returns the server preferences selected by the given structure.
     */
    TaggedStructure getServerPreferences(TaggedStructure what) throws AdminServiceException;

    /**
     * Changes server preferences and returns the resulting values.
     */
    TaggedStructure setServerPreferences(TaggedStructure prefs) throws AdminServiceException;

    /**
     * Switches whether calls of the endpoint must be authorized.
     */
    void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException;

    /**
     * Returns true when calls of the endpoint must be authorized.
     */
    boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    /**
     * Returns the identities the endpoint uses with each security provider.
     */
    IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    /**
     * Adds an identity association to the endpoint.
     */
    void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException;

    /**
     * Removes an identity association from the endpoint.
     */
    void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException;

    /**
     * Returns the security provider the endpoint initiates calls with.
     */
    String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    /**
     * Sets the security provider the endpoint initiates calls with.
     */
    void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException;

    /**
     * Returns the security providers the endpoint accepts.
     */
    String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    /**
     * Replaces the security providers the endpoint accepts.
     */
    void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException;

    /**
     * Adds a security provider the endpoint accepts.
     */
    void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException;

    /**
     * Adds security providers the endpoint accepts.
     */
    void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException;

    /**
     * Reads or switches debugging of the endpoint; returns whether it is on.
     */
    boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /**
     * Reads, starts, stops or resets the throughput log of the endpoint.
     */
    ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /**
     * Reads, starts, stops or resets the performance log of the endpoint.
     */
    ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /**
     * Returns the version of the server.
     */
    Version getServerVersion();

    /**
     * Returns every deployed service instance with its state.
     */
    ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException;

    /**
     * Returns the state of a service instance.
     */
    ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    /**
     * Returns the endpoints of a service instance.
     */
    ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException;

    /**
     * Returns the endpoints of several service instances.
     */
    ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException;

    /**
     * Returns the monitoring switches of an endpoint.
     */
    ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException;

    /**
     * Returns the package that declares a service instance.
     */
    org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException;

    /**
     * Reads or switches polymorphism of the endpoint; returns whether it is on.
     */
    boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException;

    /**
     * Reads or changes the state of a service instance; returns the state.
     */
    int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException;

    /**
     * Reads or changes the message size limit of the endpoint; returns the limit.
     */
    int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException;

    /**
     * Reads or changes the IP filter of the endpoint.
     */
    IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException;

    /**
     * Lists, adds or removes interceptors of the endpoint.
     */
    InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, InterceptorInfo interceptorInfo) throws AdminServiceException;

    /**
     * Enables a service instance.
     */
    void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    /**
     * Disables a service instance.
     */
    void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    /**
     * Starts a service instance.
     */
    void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

    /**
     * Stops a service instance.
     */
    void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException;

}
