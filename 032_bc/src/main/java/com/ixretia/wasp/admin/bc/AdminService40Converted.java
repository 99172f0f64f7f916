/*
 * Wraps a com.ixretia.wasp.admin.AdminService reference (refWASP40) behind the
 * org.ixretia.wasp.mgmt.AdminService interface, so callers of the newer interface can manage a
 * server reached through that reference. Most operations pass their arguments and results straight
 * through. Service instance states are re-encoded through ServiceState. Server preferences are
 * built once, on the first preference call, into a list of uniquely named PrefsMetadata and a
 * name-to-preference map, and get/set look preferences up by that name. Endpoint operation names
 * come from the endpoint's WSDL, read relative to serverURL, and the endpoint and
 * security-provider preference calls always throw AdminServiceException.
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

import org.garnetor.security.Credentials;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.server.ServiceState;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.IdentityAssociationImpl;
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
import org.ixretia.wasp.webservice.ServiceClient;
import org.w3c.dom.Element;

/**
 * Admin Service Converted
 *
 */
public class AdminService40Converted implements org.ixretia.wasp.mgmt.AdminService, Converted {

	/**
	 * Returned unchanged by getConvertor; no other method here uses it.
	 */
	protected AdminServiceConvertor convertor;
	/**
	 * Client whose security settings setCredentials and setInitiatingProvider change through
	 * WaspSecurity.
	 */
	protected ServiceClient scWASP40;
	/**
	 * Target of nearly every delegated call and the source passed to each preference wrapper built
	 * in initSP.
	 */
	protected com.ixretia.wasp.admin.AdminService refWASP40;
    /**
     * Base location that getEndpointOperations joins with an endpoint path to find that endpoint's
     * WSDL.
     */
    protected String serverURL;
	/**
	 * Metadata copies with unique names, in registration order; null until initSP runs, and
	 * returned as an array by getPrefsMetadata.
	 */
	protected List mds40;
	/**
	 * Maps each unique name in mds40 to the preference it was built from, so a PrefsMetadata name
	 * finds its preference.
	 */
	protected Map pref2conv;
	/**
	 * Guards initSP so the preference list and map are built at most once per instance.
	 */
	protected boolean initedSP;
	
	public AdminService40Converted(AdminServiceConvertor convertor, ServiceClient sc, com.ixretia.wasp.admin.AdminService ref, String serverURL) {
		this.convertor = convertor;
		scWASP40 = sc;
		refWASP40 = ref;
        this.serverURL = serverURL;
		
		// Preference objects are not built here; the first preference call builds them through
		// initSP.
		initedSP = false;
	}
	
	public Convertor getConvertor() {
		return convertor;
	}

	public ServiceClient getServiceClient() {
		return scWASP40;
	}

	public void setCredentials(Credentials[] credentials) {
		WaspSecurity.setCredentials(scWASP40, credentials);
	}

	public void setInitiatingProvider(String providerName) throws NoSuchProviderException {
		WaspSecurity.setInitiatingProvider(scWASP40, providerName);
	}
	
	/**
	 * Every preference method calls this first; after the first run it does nothing, so later
	 * changes on the server do not add or remove preference entries.
	 */
	public void initSP() {
		if(!initedSP) {
			// Both collections are created before any addPreference call, which reads and fills
			// them.
			mds40 = new ArrayList();
			pref2conv = new HashMap();
	
			// General
			addPreference(new WASP40General(refWASP40));
	
			// Security
			WASP40ServerPreference[] prefs = WASP40SecurityPreferences.getSecurityPreferences(refWASP40);
			for (int i = 0; i < prefs.length; i++) {
				addPreference(prefs[i]);
			}
	
			// WASP 4.0 transport specific preferences
			prefs = WASP40TransportPreferences.getTransports(refWASP40);
			for (int i = 0; i < prefs.length; i++) {
				addPreference(prefs[i]);
			}
			
			// Set only after all three groups are registered.
			initedSP = true;
		}
	}
			
	/**
	 * Gives each preference a name not yet in pref2conv by appending an increasing counter to its
	 * own metadata name.
	 */
	private void addPreference(WASP40ServerPreference pref) {
		String name = pref.getWASP45PrefsMetada().name;
		String tname = name;
		int id = 0;
		// Example: with keys SSL and SSL1 already present, a new SSL tries SSL, then SSL1, and
		// stores SSL2; a first SSL stays SSL.
		while(pref2conv.containsKey(tname)) {
			tname = name + ++id;
		}
		PrefsMetadata md = pref.getWASP45PrefsMetada();
		// A copy with the unique name is stored, keeping type, interface and type-specific data,
		// so the name a caller sees matches the map key.
		md = new PrefsMetadata(tname, md.type, md.configurationIface, md.typeSpecific);
		pref2conv.put(tname, pref);
		mds40.add(md);
	}
	
	public PrefsMetadata[] getPrefsMetadata() throws AdminServiceException {
		initSP();
		// Returns a new array each call, in registration order; callers pass these objects back to
		// getPreferences and setPreferences.
		return (PrefsMetadata[])mds40.toArray(new PrefsMetadata[0]);
	}

	public Element getPreferences(PrefsMetadata prefs) throws AdminServiceException {
		initSP();
		// Null or metadata not equal to an entry in mds40 is rejected before lookup, so the map
		// lookup below finds an entry.
		if (prefs == null || !mds40.contains(prefs)) {
			throw new AdminServiceException(
				"unknown server preference " + (prefs == null ? "<null>" : prefs.name));
		}
		WASP40ServerPreference sp = (WASP40ServerPreference) pref2conv.get(prefs.name);
		// The preference converts its settings into the element returned here.
		return sp.getWASP45();
	}
	
	public String[] setPreferences(PrefsMetadata prefs, Element elem) throws AdminServiceException {
		initSP();
		if (prefs == null || !mds40.contains(prefs)) {
			throw new AdminServiceException(
				"unknown server preference " + (prefs == null ? "<null>" : prefs.name));
		}
		WASP40ServerPreference sp = (WASP40ServerPreference) pref2conv.get(prefs.name);
		// Hands the element to the preference, which applies it and returns the resulting strings.
		return sp.setWASP45(elem);
	}	
	
	/**
	 * From here on, unless noted, calls forward unchanged to refWASP40 and its
	 * AdminServiceException propagates as is.
	 */
	public boolean debugControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
		return refWASP40.debugControl(serviceEndpoint, controlOperation);
	}

	public ServiceEndpointThroughputLog dataThroughputControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
		return refWASP40.dataThroughputControl(serviceEndpoint, controlOperation);
	}

	public ServiceEndpointPerformanceLog performanceControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
		return refWASP40.performanceControl(serviceEndpoint, controlOperation);
	}

	public void setAuthorizationRequired(ServiceEndpoint serviceEndpoint, boolean authorizationRequired) throws AdminServiceException {
		refWASP40.setAuthorizationRequired(serviceEndpoint, authorizationRequired);
	}
	public boolean isAuthorizationRequired(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
		return refWASP40.isAuthorizationRequired(serviceEndpoint);
	}

	public IdentityAssociationImpl[] getIdentityAssociations(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
		return refWASP40.getIdentityAssociations(serviceEndpoint);
	}
	public void addIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
		refWASP40.addIdentityAssociation(serviceEndpoint, identityAssociation);
	}
	public void removeIdentityAssociation(ServiceEndpoint serviceEndpoint, IdentityAssociationImpl identityAssociation) throws AdminServiceException {
		refWASP40.removeIdentityAssociation(serviceEndpoint, identityAssociation);
	}

	public String getInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
		return refWASP40.getInitiatingSecurityProvider(serviceEndpoint);
	}

	public void setInitiatingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
		refWASP40.setInitiatingSecurityProvider(serviceEndpoint, providerName);	
	}

	public String[] getAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
		return refWASP40.getAcceptingSecurityProviders(serviceEndpoint);
	}

	public void setAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
		refWASP40.setAcceptingSecurityProviders(serviceEndpoint, providerNames);
	}

	public void addAcceptingSecurityProvider(ServiceEndpoint serviceEndpoint, String providerName) throws AdminServiceException {
		refWASP40.addAcceptingSecurityProvider(serviceEndpoint, providerName);
	}

	public void addAcceptingSecurityProviders(ServiceEndpoint serviceEndpoint, String[] providerNames) throws AdminServiceException {
		refWASP40.addAcceptingSecurityProviders(serviceEndpoint, providerNames);
	}

	public Version getServerVersion() {
		return refWASP40.getServerVersion();
	}
	
	public ServiceInstanceInfo[] getServiceInstances() throws AdminServiceException {
		// The returned objects are changed in place, not copied.
		ServiceInstanceInfo[] instanceInfos = refWASP40.getServiceInstances();
		// A null result from the reference becomes an empty array, so callers can iterate without
		// a null check.
		if (instanceInfos == null) return new ServiceInstanceInfo[0];
		for (int i = 0; i < instanceInfos.length; i++) {
			ServiceInstanceInfo instanceInfo = instanceInfos[i];
			// The stored int is read as a ServiceState by from_int and re-encoded by convert,
			// putting each state into the encoding this interface returns.
			instanceInfo.state = ServiceState.convert(ServiceState.from_int(instanceInfo.state));
		}
		return instanceInfos;
	}

	public ServiceInstanceInfo getServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
		ServiceInstanceInfo instanceInfo = refWASP40.getServiceInstance(serviceInstance);
		// Null means no such instance and is passed through without conversion.
		if (instanceInfo == null) return null;
		// Same state re-encoding as getServiceInstances, for one instance.
		instanceInfo.state = ServiceState.convert(ServiceState.from_int(instanceInfo.state));
		return instanceInfo;
	}

	public int serviceInstanceStateControl(ServiceInstance serviceInstance, int controlOperation) throws AdminServiceException {
		return refWASP40.serviceInstanceStateControl(serviceInstance, controlOperation);
	}
	public void enableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
		refWASP40.enableServiceInstance(serviceInstance);
	}

	public void disableServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
		refWASP40.disableServiceInstance(serviceInstance);
	}

	public void startServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
		refWASP40.startServiceInstance(serviceInstance);
	}

	public void stopServiceInstance(ServiceInstance serviceInstance) throws AdminServiceException {
		refWASP40.stopServiceInstance(serviceInstance);
	}

	public ServiceEndpointInfo[] getServiceInstanceEndpoints(ServiceInstance serviceInstance) throws AdminServiceException {
		return refWASP40.getServiceInstanceEndpoints(serviceInstance);
	}
	
    public String[] getEndpointOperations(String endpointPath) throws AdminServiceException {
        try {
            javax.wsdl.xml.WSDLReader reader =
                WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl").newWSDLReader();
            // Adds a slash only when the path lacks one: serverURL S with path a/svc or /a/svc
            // both read S/a/svc; the context URI is null, so the second argument is used as given.
            Definition def = reader.readWSDL(null, serverURL + (endpointPath.startsWith("/") ? "" : "/") + endpointPath);
            // The null second argument is passed as given to WsdlHelper.
            javax.xml.namespace.QName[] operations = WsdlHelper.extractWsdlOperationsQNames(def, null);
            // A WSDL without operations gives an empty array, not null.
            if(operations==null || operations.length==0) return new String[0];
            String[] retVal = new String[operations.length];
            for(int i = 0; i<operations.length; i++) {
                // Only local names are kept, so operations in different namespaces with the same
                // local name appear as equal strings.
                retVal[i] = operations[i].getLocalPart();
            }
            return retVal;
        } catch (WSDLException e) {
            // WSDL read or parse failures become AdminServiceException with the cause kept; other
            // runtime exceptions propagate unchanged.
            throw new AdminServiceException("Cannot retrieve WSDL", e);
        }
    }
    
	public ServiceEndpointInfo[] getServiceInstancesEndpoints(ServiceInstance[] serviceInstances) throws AdminServiceException {
		return refWASP40.getServiceInstancesEndpoints(serviceInstances);
	}
	
	public ServiceEndpointInfo getServiceEndpoint(ServiceEndpoint serviceEndpoint) throws AdminServiceException {
		return refWASP40.getServiceEndpoint(serviceEndpoint);
	}

	public org.ixretia.wasp.admin.InterceptorInfo[] interceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, org.ixretia.wasp.admin.InterceptorInfo interceptorInfo) throws AdminServiceException {
		return refWASP40.interceptorControl(serviceEndpoint, controlOperation, interceptorInfo);
	}

	public int messageSizeInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, int maxMessageLength) throws AdminServiceException {
		return refWASP40.messageSizeInterceptorControl(serviceEndpoint, controlOperation, maxMessageLength);
	}

	public IpFilterInfo ipFilterInterceptorControl(ServiceEndpoint serviceEndpoint, int controlOperation, boolean allowedByDefault, IpFilterRule[] ipFilterRules) throws AdminServiceException {
		return refWASP40.ipFilterInterceptorControl(serviceEndpoint, controlOperation, allowedByDefault, ipFilterRules);
	}
	public org.ixretia.wasp.admin.Package getPackage(ServiceInstance serviceInstance) throws AdminServiceException {
		return refWASP40.getPackage(serviceInstance);
	}
		
	public boolean polymorphismControl(ServiceEndpoint serviceEndpoint, int controlOperation) throws AdminServiceException {
		return refWASP40.polymorphismControl(serviceEndpoint, controlOperation);
	}
	
	/**
	 * This and the five methods below throw on every call, so callers of this wrapper cannot read
	 * or write security-provider or endpoint preferences.
	 */
	public Element getSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String provider) throws AdminServiceException {
		throw new AdminServiceException("Operation not supported.");
	}
	
	public String[] setSecurityProviderPrefs(ServiceEndpoint serviceEndpoint, String providerName, Element elem) throws AdminServiceException {
		throw new AdminServiceException("Operation not supported.");
	}
	
	public String getSecurityProviderPrefsIFace(String ifaceName) throws AdminServiceException {
		throw new AdminServiceException("Operation not supported.");
	}

	public String[] setEndpointPreferences(PrefsMetadata beanMetadata, Element beanDOM, ServiceEndpoint endpoint) throws AdminServiceException {
		throw new AdminServiceException("Operation not supported.");
	}

	public Element getEndpointPreferences(PrefsMetadata beanMetadata, ServiceEndpoint endpoint) throws AdminServiceException {
		throw new AdminServiceException("Operation not supported.");
	}
	
	public PrefsMetadata[] getEndpointPrefsMetadata() throws AdminServiceException {
		throw new AdminServiceException("Operation not supported.");
	}

}
