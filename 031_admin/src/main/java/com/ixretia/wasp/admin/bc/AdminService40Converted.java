/*
 * Adapts a 4.0 admin service, reached through a service client and a reference, to the management
 * AdminService interface. Most operations forward unchanged to the 4.0 reference; the two instance
 * queries translate state codes through ServiceState and turn a null array into an empty one.
 * Server preferences are bridged lazily: initSP builds, once, a list of renamed PrefsMetadata and
 * a name-to-wrapper map, and the three preference methods call it first. getEndpointOperations
 * reads operation names from the endpoint's WSDL, and the endpoint- and provider-level preference
 * operations always throw AdminServiceException.
 */
package com.ixretia.wasp.admin.bc;

import com.ixretia.wasp.admin.bc.preference.WASP40General;
import com.ixretia.wasp.admin.bc.preference.WASP40SecurityPreferences;
import com.ixretia.wasp.admin.bc.preference.WASP40ServerPreference;
import com.ixretia.wasp.admin.bc.preference.WASP40TransportPreferences;
import com.ixretia.wasp.admin.utils.WsdlHelper;
import com.ixretia.wasp.bc.Converted;
import com.ixretia.wasp.bc.Convertor;

import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.garnetor.security.Credentials;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.server.ServiceState;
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
import org.ixretia.wasp.webservice.ServiceClient;
import org.w3c.dom.Element;

/**
 * <p/>
 * Exposes a WASP 4.0 admin service through the {@link AdminService} interface.
 * </p>
 */

public class AdminService40Converted implements AdminService, Converted {

    /**
     * Convertor supplied by the caller and handed back through getConvertor.
     */
    protected AdminServiceConvertor convertor;
    /**
     * Client whose credentials and initiating provider are set by setCredentials and
     * setInitiatingProvider.
     */
    protected ServiceClient scWASP40;
    /**
     * 4.0 admin reference that receives every forwarded call and supplies the raw preference
     * wrappers in initSP.
     */
    protected com.ixretia.wasp.admin.AdminService refWASP40;
    /**
     * Base address prefixed to endpoint paths in getEndpointOperations.
     */
    protected String serverURL;
    /**
     * Metadata list in insertion order, each entry carrying the unique name assigned by
     * addPreference; getPrefsMetadata copies it to an array, and the preference methods test
     * membership against it.
     */
    protected List mds40;
    /**
     * Maps each unique preference name to the 4.0 wrapper that reads and writes it; after each
     * addPreference its keys match the names in mds40, one entry per wrapper.
     */
    protected Map pref2conv;
    /**
     * Guards initSP so the list and map are built once; it stays false until the whole build
     * finishes, so a failure midway makes the next call rebuild from new, empty collections.
     */
    protected boolean initedSP;


    /**
     * Stores the collaborators only; no call to the 4.0 service happens here, because the
     * preference table is built on the first preference request.
     */
    public AdminService40Converted(AdminServiceConvertor convertor, ServiceClient sc, com.ixretia.wasp.admin.AdminService ref, String serverURL) {
        this.convertor = convertor;
        scWASP40 = sc;
        refWASP40 = ref;
        this.serverURL = serverURL;
        initedSP = false;
    }

    public Convertor getConvertor() {
        return convertor;
    }

    public ServiceClient getServiceClient() {
        return scWASP40;
    }

    /**
     * Sets the credentials used by the underlying WASP 4.0 service client.
     */


    public void setCredentials(Credentials[] credentials) {
        WaspSecurity.setCredentials(scWASP40, credentials);
    }

    /**
     * Sets the initiating security provider of the underlying WASP 4.0 service client.
     */


    public void setInitiatingProvider(String providerName) throws NoSuchProviderException {
        WaspSecurity.setInitiatingProvider(scWASP40, providerName);
    }

    /**
     * Order matters for naming: the general preference is added first, then the security wrappers,
     * then the transports, so when names clash the earlier wrapper keeps the plain name and later
     * ones get numeric suffixes.
     */
    public void initSP() {
        if (!initedSP) {
            mds40 = new ArrayList();
            pref2conv = new HashMap();

            addPreference(new WASP40General(refWASP40));

            WASP40ServerPreference[] prefs;

            prefs = WASP40SecurityPreferences.getSecurityPreferences(refWASP40);

            for (int i = 0; i < prefs.length; i++) {
                addPreference(prefs[i]);
            }

            // Each helper's array is iterated directly, so each must return a non-null array; an
            // empty one adds nothing.
            prefs = WASP40TransportPreferences.getTransports(refWASP40);

            for (int i = 0; i < prefs.length; i++) {
                addPreference(prefs[i]);
            }

            // Set only after all wrappers are registered, so the flag never marks a partly built
            // table as complete.
            initedSP = true;
        }
    }

    /**
     * Registers one wrapper under a name that is unique within pref2conv and records matching
     * metadata in mds40.
     */
    private void addPreference(WASP40ServerPreference pref) {
        PrefsMetadata md = pref.getWASP45PrefsMetada();
        String name = md.name;
        // The suffix counter restarts at 0 on each call, so a third wrapper named X skips the
        // taken X and X1 and becomes X2, while the first X keeps the plain name.
        int id = 0;
        // find unique name
        String tname = name;
        while (pref2conv.containsKey(tname)) tname = name + (++id);
        // A new PrefsMetadata is built so the stored entry carries the unique name while keeping
        // the original type, configuration interface and type-specific data; the wrapper's own
        // metadata object is not modified here.
        md = new PrefsMetadata(tname, md.type, md.configurationIface, md.typeSpecific);
        //create pref2conv map
        pref2conv.put(tname, pref);
        // The list and the map are updated together, so every listed name resolves to its wrapper
        // in getPreferences and setPreferences.
        mds40.add(md);
    }


    /**
     * Triggers the lazy build, then returns a new array made from the list, so callers cannot add
     * to or reorder the internal list through it.
     */
    public PrefsMetadata[] getPrefsMetadata() throws AdminServiceException {
        initSP();
        return (PrefsMetadata[]) mds40.toArray(new PrefsMetadata[0]);
    }

    public Element getPreferences(PrefsMetadata prefs) throws AdminServiceException {
        initSP();

        // Membership is checked with List.contains, that is through PrefsMetadata.equals, against
        // the renamed entries from addPreference; a null argument puts "<null>" in the message in
        // place of a name.
        if (prefs == null || !mds40.contains(prefs)) {
            throw new AdminServiceException("unknown server preference " + (prefs == null ? "<null>" : prefs.name));
        }

        // The lookup uses prefs.name, the unique key assigned by addPreference.
        WASP40ServerPreference sp = (WASP40ServerPreference) pref2conv.get(prefs.name);

        // The element comes from the wrapper's getWASP45 method and is returned as is.
        return sp.getWASP45();
    }

    public String[] setPreferences(PrefsMetadata prefs, Element elem) throws AdminServiceException {
        initSP();

        // Same validation as getPreferences, done before any write, so unknown or null metadata
        // never reaches a wrapper.
        if (prefs == null || !mds40.contains(prefs)) {
            throw new AdminServiceException("unknown server preference " + (prefs == null ? "<null>" : prefs.name));
        }

        WASP40ServerPreference sp = (WASP40ServerPreference) pref2conv.get(prefs.name);

        // The element is handed to the matching wrapper, and its String array result is returned
        // unchanged.
        return sp.setWASP45(elem);
    }


    /**
     * Implementation  of
     * {@link AdminService#debugControl(ServiceEndpoint, int)}.
     */

    public boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        // Like most methods below, this forwards its arguments unchanged to the 4.0 reference, so
        // results and AdminServiceException failures come straight from that service.
        return refWASP40.debugControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#dataThroughputControl(ServiceEndpoint, int)}.
     */

    public ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return refWASP40.dataThroughputControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#performanceControl(ServiceEndpoint, int)}.
     */

    public ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return refWASP40.performanceControl(serviceEndpoint, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#setAuthorizationRequired(ServiceEndpoint, boolean)}
     */

    public void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException {
        refWASP40.setAuthorizationRequired(serviceEndpoint, authorizationRequired);
    }

    /**
     * Implementation  of
     * {@link AdminService#isAuthorizationRequired(ServiceEndpoint)}
     */

    public boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return refWASP40.isAuthorizationRequired(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#getIdentityAssociations(ServiceEndpoint)}
     */

    public IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return refWASP40.getIdentityAssociations(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#addIdentityAssociation(ServiceEndpoint, IdentityAssociationImpl)}
     */

    public void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        refWASP40.addIdentityAssociation(serviceEndpoint, identityAssociation);
    }

    /**
     * Implementation  of
     * {@link AdminService#removeIdentityAssociation(ServiceEndpoint, IdentityAssociationImpl)}
     */

    public void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
        refWASP40.removeIdentityAssociation(serviceEndpoint, identityAssociation);
    }

    /**
     * Implementation  of
     * {@link AdminService#getInitiatingSecurityProvider(ServiceEndpoint)}
     */


    public String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return refWASP40.getInitiatingSecurityProvider(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#setInitiatingSecurityProvider(ServiceEndpoint, String)}
     */


    public void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        refWASP40.setInitiatingSecurityProvider(serviceEndpoint, providerName);
    }

    /**
     * Implementation  of
     * {@link AdminService#getAcceptingSecurityProviders(ServiceEndpoint)}.
     */


    public String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return refWASP40.getAcceptingSecurityProviders(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#setAcceptingSecurityProviders(ServiceEndpoint, String[])}.
     */


    public void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        refWASP40.setAcceptingSecurityProviders(serviceEndpoint, providerNames);
    }

    /**
     * Implementation  of
     * {@link AdminService#addAcceptingSecurityProvider(ServiceEndpoint, String)}.
     */


    public void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
        refWASP40.addAcceptingSecurityProvider(serviceEndpoint, providerName);
    }

    /**
     * Implementation  of
     * {@link AdminService#addAcceptingSecurityProviders(ServiceEndpoint, String[])}.
     */


    public void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
        refWASP40.addAcceptingSecurityProviders(serviceEndpoint, providerNames);
    }

    /**
     * Implementation  of
     * {@link AdminService#getServerVersion()}
     */

    public Version getServerVersion() {
        return refWASP40.getServerVersion();
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstances()}
     */

    public ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException {
        ServiceInstanceInfo[] instanceInfos = refWASP40.getServiceInstances();
        // A null array from the 4.0 service is turned into an empty array, so callers can always
        // iterate the result.
        if (instanceInfos == null) return new ServiceInstanceInfo[0];
        for (int i = 0; i < instanceInfos.length; i++) {
            ServiceInstanceInfo instanceInfo = instanceInfos[i];
            // Each state code is read as a 4.0 value with ServiceState.from_int and mapped by
            // ServiceState.convert, then written back into the same element, so the returned array
            // is the 4.0 result changed in place.
            instanceInfo.state = ServiceState.convert(ServiceState.from_int(instanceInfo.state));
        }
        return instanceInfos;
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstance(ServiceInstance)}
     */

    public ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        ServiceInstanceInfo instanceInfo = refWASP40.getServiceInstance(serviceInstance);
        // A null result is passed back as null rather than raised as an exception, and only a
        // non-null result gets the state mapping used by getServiceInstances.
        if (instanceInfo == null) return null;
        instanceInfo.state = ServiceState.convert(ServiceState.from_int(instanceInfo.state));
        return instanceInfo;
    }

    /**
     * Implementation  of
     * {@link AdminService#serviceInstanceStateControl(ServiceInstance, int)}.
     */

    public int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException {
        return refWASP40.serviceInstanceStateControl(serviceInstance, controlOperation);
    }

    /**
     * Implementation  of
     * {@link AdminService#enableServiceInstance(ServiceInstance)}.
     */

    public void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        refWASP40.enableServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#disableServiceInstance(ServiceInstance)}.
     */

    public void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        refWASP40.disableServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#startServiceInstance(ServiceInstance)}.
     */

    public void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        refWASP40.startServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#stopServiceInstance(ServiceInstance)}.
     */

    public void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
        refWASP40.stopServiceInstance(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstanceEndpoints(ServiceInstance)}
     */

    public ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException {
        // Endpoint lists are returned as the 4.0 service supplies them, with no null replacement
        // or state mapping.
        return refWASP40.getServiceInstanceEndpoints(serviceInstance);
    }

    /**
     * Retrive endpoint operations from remote WSDL
     *
     * @param   endpointPath remote endpoint path relative to the server URL
     * @return  array of Strings where every entry contain operation name
     */

    public String[] getEndpointOperations(String endpointPath) throws AdminServiceException {
        // The WSDL reader comes from a factory named by class; readWSDL gets a null context URI,
        // so the second argument alone locates the document.
        try {
            WSDLReader reader = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl").newWSDLReader();
            // A slash is inserted only when the path lacks one: "admin/Svc" becomes serverURL +
            // "/admin/Svc", while "/admin/Svc" is appended as given.
            Definition def = reader.readWSDL(null, serverURL + (endpointPath.startsWith("/") ? "" : "/") + endpointPath);
            QName[] operations = WsdlHelper.extractWsdlOperationsQNames(def, null);

            // A null or an empty operation list yields an empty array instead of null.
            if (operations == null || operations.length == 0) {
                return new String[0];
            }

            String[] retVal = new String[operations.length];

            for (int i = 0; i < operations.length; i++) {
                // Only the local part of each QName is kept, so the namespace is dropped, and two
                // operations with the same local name in different namespaces give equal strings.
                retVal[i] = operations[i].getLocalPart();
            }

            return retVal;
        } catch (WSDLException e) {
            // Only WSDLException is wrapped, with the original kept as the cause; other runtime
            // failures, such as a null endpointPath at startsWith, propagate unwrapped.
            throw new AdminServiceException("Cannot retrieve WSDL", e);
        }
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceInstancesEndpoints(ServiceInstance[])}
     */

    public ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException {
        // The whole instance array is forwarded in a single call, with no per-instance handling
        // here.
        return refWASP40.getServiceInstancesEndpoints(serviceInstances);
    }

    /**
     * Implementation  of
     * {@link AdminService#getServiceEndpoint(ServiceEndpoint)}
     */


    public ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
        return refWASP40.getServiceEndpoint(serviceEndpoint);
    }

    /**
     * Implementation  of
     * {@link AdminService#interceptorControl(ServiceEndpoint, int, InterceptorInfo)}.
     */

    public InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, InterceptorInfo interceptorInfo) throws AdminServiceException {
        return refWASP40.interceptorControl(serviceEndpoint, controlOperation, interceptorInfo);
    }

    /**
     * Implementation  of
     * {@link AdminService#messageSizeInterceptorControl(ServiceEndpoint, int, int)}.
     */

    public int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException {
        return refWASP40.messageSizeInterceptorControl(serviceEndpoint, controlOperation, maxMessageLength);
    }

    /**
     * Implementation  of
     * {@link AdminService#ipFilterInterceptorControl(ServiceEndpoint, int, boolean, IpFilterRule[])}.
     */

    public IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException {
        return refWASP40.ipFilterInterceptorControl(serviceEndpoint, controlOperation, allowedByDefault, ipFilterRules);
    }

    /**
     * Implementation  of
     * {@link AdminService#getPackage(ServiceInstance)}.
     */


    public org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException {
        // Package information passes straight through from the 4.0 reference.
        return refWASP40.getPackage(serviceInstance);
    }

    /**
     * Implementation  of
     * {@link AdminService#polymorphismControl(ServiceEndpoint, int)}.
     */

    public boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
        return refWASP40.polymorphismControl(serviceEndpoint, controlOperation);
    }


    public Element getSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String provider) throws AdminServiceException {
        // Security provider preferences cannot be reached through this adapter; each of these
        // three methods throws AdminServiceException on every call, whatever the arguments.
        throw new AdminServiceException("Operation not supported.");
    }


    public String[] setSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String providerName, Element elem) throws AdminServiceException {
        throw new AdminServiceException("Operation not supported.");
    }

    public String getSecurityProviderPrefsIFace(String ifaceName) throws AdminServiceException {
        throw new AdminServiceException("Operation not supported.");
    }


    public String[] setEndpointPreferences(PrefsMetadata beanMetadata, Element beanDOM, ServiceEndpoint endpoint) throws AdminServiceException {
        // Endpoint-level preferences also always throw, so only the server-wide preferences built
        // by initSP are available through this class.
        throw new AdminServiceException("Operation not supported.");
    }

    public Element getEndpointPreferences(PrefsMetadata beanMetadata, ServiceEndpoint endpoint) throws AdminServiceException {
        throw new AdminServiceException("Operation not supported.");
    }

    public PrefsMetadata[] getEndpointPrefsMetadata() throws AdminServiceException {
        // Also throws on every call, so getPrefsMetadata is the only source of preference metadata
        // here.
        throw new AdminServiceException("Operation not supported.");
    }
}
