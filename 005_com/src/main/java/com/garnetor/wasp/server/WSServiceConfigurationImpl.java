/*
 * Service-endpoint configuration whose settings live in the context data map of the given
 * WSContextImpl rather than in this object. Repository IDs for serialization, fault serialization,
 * header chains and interceptor chains are created through the inherited repositories and stored
 * under fixed keys for reuse. The boolean switches default to enabled when no entry is stored.
 * Mediator calls pass straight through to the context.
 */
package com.garnetor.wasp.server;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ProcessingConfigurationImpl;
import com.garnetor.wasp.ProtocolRepositoryImpl;
import com.garnetor.xmlrpc.header.HeaderProcessorChain;

import java.util.List;
import java.util.Map;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.ProtocolHandler;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.server.ServiceMediator;
import org.garnetor.wasp.server.config.ServiceEndpointConfiguration;

/**
 * Implementation of <code>WS(Service|Client)Configuration</code> interface
 * intended to be used for specific WS context configurations.
 * 
 */
public class WSServiceConfigurationImpl extends ProcessingConfigurationImpl
		implements ServiceEndpointConfiguration{

	private static final Category log = Category
			.getCategory(WSServiceConfigurationImpl.class.getName());

	// protocol repository
	private ProtocolRepositoryImpl pRepo;

	/**
	 * contextMap is fetched once in the constructor, and every getter and setter below reads and
	 * writes it directly.
	 */
	private WSContextImpl context;
	private Map contextMap;

	// context contents
	/** Holding instance of <code>ProtocolHandler</code> handling protocol. */
	public final static String PROTOCOL_HANDLER_INSTANCE_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.protocolHandlerInstance";
	
	public final static String SERVICE_HEADERS_NAME_WSCONTEXT_KEY = "core.handler.processing.id";
	public final static String SERVICE_TRANSPORT_INTERCEPTORS_NAME_WSCONTEXT_KEY = "core.processing.interceptors_id";
    public final static String SERVICE_SERIALIZATION_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.serializationID";
    public final static String SERVICE_ENCODING_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.encoding";
    public final static String SERVICE_ENCODINGID_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.encodingID";
    public static final String SERVICE_FAULTSERIALIZATION_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.faultSerializationID";
    public static final String SERVICE_DO_MULTIREFS_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.doMultirefs";
    public static final String SERVICE_NO_INSTANCE_IDS_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.noInstanceIDs";
    public static final String SERVICE_DO_POLYMORPHISM_WSCONTEXT_KEY = "com.garnetor.wasp.server.WSServiceConfigurationImpl.doPolymorphism";

	/**
	 * Fails with RuntimeException when the registered protocol repository is not a
	 * ProtocolRepositoryImpl.
	 */
	public WSServiceConfigurationImpl(WSContextImpl wsctxt) {
		super();
		this.context = wsctxt;
		this.contextMap = context.getContextData();
		// ProtocolRepository implementation
		try {
			pRepo = (ProtocolRepositoryImpl) Context.getInstance("org.garnetor.wasp.ProtocolRepository");
		} catch (ClassCastException e) {
			throw new RuntimeException("Unsupported repository implementation! ("
					+ e.getMessage() + ')');
		}
	}

	/**
	 * Without create, a missing ID gives null. With create, a new serialization is requested from
	 * the repository and stored, so later calls reuse it.
	 */
	public String getSerializationID(boolean create) {
		String retval = 
			(String) contextMap.get(SERVICE_SERIALIZATION_WSCONTEXT_KEY);
		if (retval == null && create) {
			retval = sRepo.createSerialization();
			contextMap.put(SERVICE_SERIALIZATION_WSCONTEXT_KEY, retval);
		}
		return retval;
	}

	/**
	 * Same lazy pattern as getSerializationID, under the fault serialization key.
	 */
	public String getFaultID(boolean create) {
		String retval = (String) contextMap
				.get(SERVICE_FAULTSERIALIZATION_WSCONTEXT_KEY);
		if (retval == null && create) {
			retval = sRepo.createFaultSerialization();
			contextMap.put(SERVICE_FAULTSERIALIZATION_WSCONTEXT_KEY, retval);
		}
		return retval;
	}

	/**
	 * With create, a new header ID replaces the stored one when none is stored or the repository
	 * has no incoming header processors for it. Without create, the stored value, possibly null,
	 * is returned unchecked.
	 */
	public String getHeadersID(boolean create) {
		HeaderProcessorChain hpChain;
		String retval = 
			(String) contextMap.get(SERVICE_HEADERS_NAME_WSCONTEXT_KEY);
		if (create) {
			hpChain = hpRepo.getIncomingHeaderProcessors(retval);
			if ((retval == null) || (hpChain == null)) {
				retval = hpRepo.createHeaders();
				contextMap.put(SERVICE_HEADERS_NAME_WSCONTEXT_KEY, retval);
			}
		}
		return retval;
	}

	/**
	 * Here the repository is checked whatever create says. If getChain finds no chain for the
	 * stored ID, a new transport interceptor chain is created and its ID stored.
	 */
	public String getInterceptorsID(boolean create) {
		InterceptorChain iChain;
		String retval = 
			(String) contextMap
				.get(SERVICE_TRANSPORT_INTERCEPTORS_NAME_WSCONTEXT_KEY);
		iChain = iRepo.getChain(retval);
		if (iChain == null) {
			retval = iRepo.createTransportInterceptorChain();
			contextMap.put(SERVICE_TRANSPORT_INTERCEPTORS_NAME_WSCONTEXT_KEY,
					retval);
		}
		return retval;
	}

	public boolean isInitConfigUsed() {
		return true;
	}

	public void setDefaultProtocol(String protocolName) {
		if (isInitConfigUsed())
			throw new IllegalStateException("cannot set protocol, "
					+ "this configuration has already been used "
					+ "and should be changed no more");
		ProtocolHandler pHandler = pRepo.getProtocolHandler(protocolName);
		if (pHandler == null)
			throw new IllegalArgumentException("No such protocol: "
					+ protocolName);
		contextMap.put(PROTOCOL_HANDLER_INSTANCE_WSCONTEXT_KEY, pHandler);
	}

	/**
	 * Looks up the registered name of the stored handler. Any exception is logged and yields null.
	 */
	public String getDefaultProtocol() {
		ProtocolHandler pHandler = (ProtocolHandler) 
			contextMap.get(PROTOCOL_HANDLER_INSTANCE_WSCONTEXT_KEY);
		try {
			return pRepo.getProtocolHandlerName(pHandler);
		} catch (Exception e) {
			log.error("Error getting the name of default protocol handler",
					e);
			return null;
		}
	}

	/**
	 * An absent entry means enabled; only a stored FALSE disables.
	 */
	public boolean isMultirefsEnabled() {
		Boolean val = (Boolean) 
			contextMap.get(SERVICE_DO_MULTIREFS_WSCONTEXT_KEY);
		if (val == null) return true;
		return val.booleanValue();
	}

	public void setMultirefsEnabled(boolean value) {
		if (value) {
			contextMap.put(SERVICE_DO_MULTIREFS_WSCONTEXT_KEY,
					Boolean.TRUE);
		} else {
			contextMap.put(SERVICE_DO_MULTIREFS_WSCONTEXT_KEY,
					Boolean.FALSE);
		}
	}

	/**
	 * Same rule as isMultirefsEnabled: absent means enabled.
	 */
	public boolean isPolymorphismEnabled() {
		Boolean val = (Boolean) 
			contextMap.get(SERVICE_DO_POLYMORPHISM_WSCONTEXT_KEY);
		if (val == null) return true;
		return val.booleanValue();
	}

	public void setPolymorphismEnabled(boolean value) {
		if (value) {
			contextMap.put(SERVICE_DO_POLYMORPHISM_WSCONTEXT_KEY,
					Boolean.TRUE);
		} else {
			contextMap.put(SERVICE_DO_POLYMORPHISM_WSCONTEXT_KEY,
					Boolean.FALSE);
		}
	}

	/**
	 * Enabled exactly when the key is present, whatever value it holds. The setter stores TRUE or
	 * removes the key.
	 */
	public boolean isInstanceIDEnabled() {
		return contextMap.containsKey(SERVICE_NO_INSTANCE_IDS_WSCONTEXT_KEY);
	}

	public void setInstanceIDEnabled(boolean value) {
		if (value) {
			contextMap.put(SERVICE_NO_INSTANCE_IDS_WSCONTEXT_KEY,
					Boolean.TRUE);
		} else {
			contextMap.remove(SERVICE_NO_INSTANCE_IDS_WSCONTEXT_KEY);
		}
	}

	/**
	 * Inverted flag: a stored TRUE disables passing and absence enables it. The setter removes the
	 * key rather than storing FALSE.
	 */
	public boolean isPortTypeMappingPassingEnabled() {
		Boolean val = (Boolean) contextMap.get("wasp.service.NoPTMappingPassing");
		if (val == null) return true;
		return !val.booleanValue();
	}

	public void setPortTypeMappingPassingEnabled(boolean value) {
		if (value) {
			contextMap.remove("wasp.service.NoPTMappingPassing");
		} else {
			contextMap.put("wasp.service.NoPTMappingPassing",Boolean.TRUE);
		}
	}

	/**
	 * Shared zero-length array. It is returned when the context has no mediator list and serves as
	 * the type template for toArray, which allocates a new array when the list is non-empty.
	 */
	private static final ServiceMediator[] EMPTY_SM_ARRAY = new ServiceMediator[0];

	public ServiceMediator[] getMediators() {
		List meds = context.getMediators();
		if (meds == null)
			return EMPTY_SM_ARRAY;
		return (ServiceMediator[]) meds
				.toArray(EMPTY_SM_ARRAY);
	}

	public void addMediator(ServiceMediator mediator) {
		context.addMediator(mediator);
	}

	public void removeMediator(ServiceMediator mediator) {
		context.removeMediator(mediator);
	}

	
}
