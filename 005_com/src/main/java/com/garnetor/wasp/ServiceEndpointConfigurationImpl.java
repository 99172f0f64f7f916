/*
 * Abstract base that exposes an endpoint's processing setup by forwarding each call to one of
 * three repositories fetched from the Context when the object is built: serializers and fault
 * serializers, header processors for incoming, outgoing and input and output fault messages, and
 * interceptors. Subclasses supply the four ID methods. Add calls ask for an ID with generate=true
 * and pass it straight to the repository. Remove and get calls use generate=false and treat a null
 * ID as "nothing configured", so removing does nothing and getters return shared empty arrays.
 * Header processor calls and getInterceptors lock on the chain object while they change or read
 * it.
 */
package com.garnetor.wasp;

import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.xmlrpc.header.HeaderProcessorChain;
import com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.config.ProcessingConfiguration;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.server.config.ServiceEndpointConfiguration;

public abstract class ServiceEndpointConfigurationImpl implements ServiceEndpointConfiguration {
	protected HeaderProcessorRepositoryImpl hpRepo;
	protected SerializationRepositoryImpl sRepo;
	protected InterceptorRepositoryImpl iRepo;

	public ServiceEndpointConfigurationImpl() {
		// The concrete repository classes are required. If the Context returns another
		// implementation, the ClassCastException becomes a RuntimeException that carries its
		// message.
		try {
			this.hpRepo = (HeaderProcessorRepositoryImpl) Context.getInstance("com.garnetor.xmlrpc.header.HeaderProcessorRepository");
			this.sRepo = (SerializationRepositoryImpl) Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
			this.iRepo = (InterceptorRepositoryImpl) Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
		} catch (ClassCastException e) {
			throw new RuntimeException("Unsupported repository implementation! (" + e.getMessage() + ")");
		}
	}

	/**
	 * Callers here expect an ID back when generate is true, and accept null for "none yet" when it
	 * is false. getFaultID, getHeadersID and getInterceptorsID are used the same way.
	 */
	public abstract String getSerializationID(boolean generate);

	public abstract String getFaultID(boolean generate);

	public abstract String getHeadersID(boolean generate);

	public abstract String getInterceptorsID(boolean generate);

	//*** SERIALIZERS ***

	public void addSerializer(String name) {
		// generate=true, so adding may create the serialization ID if the endpoint has none yet.
		String serID = getSerializationID(true);
		this.sRepo.addSerializer(serID, name);
	}

	public void addSerializer(String name, int position) {
		String serID = getSerializationID(true);
		// The position is passed on unchanged, and the repository decides how it is read.
		this.sRepo.addSerializer(serID, name, position);
	}

	public void removeSerializer(String name) {
		String serID = getSerializationID(false);
		// Without an ID nothing was ever added, so there is nothing to remove and no ID is
		// created.
		if (serID == null) {
			return;
		}
		this.sRepo.removeSerializer(serID, name);
	}

	/**
	 * Zero-length, so one shared instance is returned for every unconfigured endpoint.
	 */
	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	public String[] getSerializers() {
		String serID = getSerializationID(false);
		if (serID == null) {
			return EMPTY_STRING_ARRAY;
		}
		return this.sRepo.getSerializers(serID);
	}

	public void addDeserializer(String name) {
		String serID = getSerializationID(true);
		this.sRepo.addDeserializer(serID, name);
	}

	public void addDeserializer(String name, int position) {
		String serID = getSerializationID(true);
		this.sRepo.addDeserializer(serID, name, position);
	}

	public void removeDeserializer(String name) {
		String serID = getSerializationID(false);
		if (serID == null) {
			return;
		}
		this.sRepo.removeDeserializer(serID, name);
	}

	public String[] getDeserializers() {
		String serID = getSerializationID(false);
		if (serID == null) {
			return EMPTY_STRING_ARRAY;
		}
		return this.sRepo.getDeserializers(serID);
	}

	public void addFaultSerializer(String name) {
		// Fault serializers are keyed by getFaultID, kept apart from the ordinary serialization
		// ID.
		String fserID = getFaultID(true);
		this.sRepo.addFaultSerializer(fserID, name);
	}

	public void addFaultSerializer(String name, int position) {
		String fserID = getFaultID(true);
		this.sRepo.addFaultSerializer(fserID, name, position);
	}

	public void removeFaultSerializer(String name) {
		String fserID = getFaultID(false);
		if (fserID == null) {
			return;
		}
		this.sRepo.removeFaultSerializer(fserID, name);
	}

	public String[] getFaultSerializers() {
		String fserID = getFaultID(false);
		if (fserID == null) {
			return EMPTY_STRING_ARRAY;
		}
		return this.sRepo.getFaultSerializers(fserID);
	}

	public void addFaultDeserializer(String name) {
		String fserID = getFaultID(true);
		this.sRepo.addFaultDeserializer(fserID, name);
	}

	public void addFaultDeserializer(String name, int position) {
		String fserID = getFaultID(true);
		this.sRepo.addFaultDeserializer(fserID, name, position);
	}

	public void removeFaultDeserializer(String name) {
		String fserID = getFaultID(false);
		if (fserID == null) {
			return;
		}
		this.sRepo.removeFaultDeserializer(fserID, name);
	}

	public String[] getFaultDeserializers() {
		String fserID = getFaultID(false);
		if (fserID == null) {
			return EMPTY_STRING_ARRAY;
		}
		return this.sRepo.getFaultDeserializers(fserID);
	}

	//*** HPROCESSORS ***

	public void addInHeaderProcessor(String name, QName[] understoodHeaders) {
		String headersName = getHeadersID(true);
		// The chain is fetched for the generated ID. Changes happen under its lock so they do not
		// interleave with getHeaderEntries or other edits of the same chain.
		HeaderProcessorChain hpChain = this.hpRepo.getIncomingHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
		}
	}

	public void addInHeaderProcessor(String name, QName[] understoodHeaders, int position) {
		String headersName = getHeadersID(true);
		HeaderProcessorChain hpChain = this.hpRepo.getIncomingHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position);
		}
	}

	public void removeInHeaderProcessor(String name) {
		String headersName = getHeadersID(false);
		// The chain is looked up before the ID is checked, so the repository may receive a null
		// name. The check afterwards covers both a null ID and a missing chain.
		HeaderProcessorChain hpChain = this.hpRepo.getIncomingHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return;
		}
		synchronized (hpChain) {
			this.hpRepo.removeHeaderProcessor(hpChain, name);
		}
	}

	/**
	 * Shared zero-length result for every header getter when no chain exists.
	 */
	private static final ProcessingConfiguration.HeaderProcessorEntry[] EMPTY_HPE_ARRAY = new ProcessingConfiguration.HeaderProcessorEntry[0];

	public ProcessingConfiguration.HeaderProcessorEntry[] getInHeaderProcessors() {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getIncomingHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return EMPTY_HPE_ARRAY;
		}
		return getHeaderEntries(hpChain);
	}

	public void addOutHeaderProcessor(String name, QName[] understoodHeaders) {
		String headersName = getHeadersID(true);
		// The same pattern as the incoming methods, on the outgoing chain.
		HeaderProcessorChain hpChain = this.hpRepo.getOutgoingHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
		}
	}

	public void addOutHeaderProcessor(String name, QName[] understoodHeaders, int position) {
		String headersName = getHeadersID(true);
		HeaderProcessorChain hpChain = this.hpRepo.getOutgoingHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position);
		}
	}

	public void removeOutHeaderProcessor(String name) {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getOutgoingHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return;
		}
		synchronized (hpChain) {
			this.hpRepo.removeHeaderProcessor(hpChain, name);
		}
	}

	public ProcessingConfiguration.HeaderProcessorEntry[] getOutHeaderProcessors() {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getOutgoingHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return EMPTY_HPE_ARRAY;
		}
		return getHeaderEntries(hpChain);
	}

	//*** fault input/output

	public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders) {
		String headersName = getHeadersID(true);
		// The same pattern, on the chain for input fault messages.
		HeaderProcessorChain hpChain = this.hpRepo.getInputFaultHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
		}
	}

	public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders, int position) {
		String headersName = getHeadersID(true);
		HeaderProcessorChain hpChain = this.hpRepo.getInputFaultHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position);
		}
	}

	public void removeInFaultHeaderProcessor(String name) {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getInputFaultHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return;
		}
		synchronized (hpChain) {
			this.hpRepo.removeHeaderProcessor(hpChain, name);
		}
	}

	public ProcessingConfiguration.HeaderProcessorEntry[] getInFaultHeaderProcessors() {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getInputFaultHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return EMPTY_HPE_ARRAY;
		}
		return getHeaderEntries(hpChain);
	}

	public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders) {
		String headersName = getHeadersID(true);
		// The same pattern, on the chain for output fault messages.
		HeaderProcessorChain hpChain = this.hpRepo.getOutputFaultHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
		}
	}

	public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders, int position) {
		String headersName = getHeadersID(true);
		HeaderProcessorChain hpChain = this.hpRepo.getOutputFaultHeaderProcessors(headersName);
		synchronized (hpChain) {
			this.hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position);
		}
	}

	public void removeOutFaultHeaderProcessor(String name) {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getOutputFaultHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return;
		}
		synchronized (hpChain) {
			this.hpRepo.removeHeaderProcessor(hpChain, name);
		}
	}

	public ProcessingConfiguration.HeaderProcessorEntry[] getOutFaultHeaderProcessors() {
		String headersName = getHeadersID(false);
		HeaderProcessorChain hpChain = this.hpRepo.getOutputFaultHeaderProcessors(headersName);
		if (headersName == null || hpChain == null) {
			return EMPTY_HPE_ARRAY;
		}
		return getHeaderEntries(hpChain);
	}

	//*** INTERCEPTORS ***

	public void addInterceptor(String name, int direction) {
		// The name is checked against the repository before an ID is generated, so an unknown
		// interceptor fails with IllegalArgumentException without creating a chain ID.
		if (this.iRepo.getInterceptor(name) == null) {
			throw new IllegalArgumentException("interceptor unknown: '" + name + "'");
		}
		String iChainName = getInterceptorsID(true);
		InterceptorChain iChain = this.iRepo.getChain(iChainName);
		// The direction is stored with the name, and getInterceptors reports it back.
		iChain.add(name, direction);
	}

	public void addInterceptor(String name, int direction, int position) {
		if (this.iRepo.getInterceptor(name) == null) {
			throw new IllegalArgumentException("interceptor unknown: '" + name + "'");
		}
		String iChainName = getInterceptorsID(true);
		InterceptorChain iChain = this.iRepo.getChain(iChainName);
		// The chain takes position before direction, the reverse of this method's own parameter
		// order.
		iChain.add(name, position, direction);
	}

	public void removeInterceptor(String name) {
		if (name == null) {
			return;
		}
		String iChainName = getInterceptorsID(false);
		// With no ID, null is passed to getChain, and a missing chain ends the call.
		InterceptorChain iChain = this.iRepo.getChain(iChainName);
		if (iChain == null) {
			return;
		}
		int len = iChain.size();
		// Only the first entry with that name is removed. The break also stops the loop from
		// running on after the removal has shifted the indices.
		for (int i = 0; i < len; ++i) {
			if (name.equals(iChain.getName(i))) {
				iChain.remove(i);
				break;
			}
		}
	}

	private static final ProcessingConfiguration.InterceptorEntry[] EMPTY_IE_ARRAY = new ProcessingConfiguration.InterceptorEntry[0];

	public ProcessingConfiguration.InterceptorEntry[] getInterceptors() {
		String iChainName = getInterceptorsID(false);
		InterceptorChain iChain = this.iRepo.getChain(iChainName);
		if (iChain == null) {
			return EMPTY_IE_ARRAY;
		}
		ProcessingConfiguration.InterceptorEntry[] retval;
		// The lock keeps size and entries consistent while they are copied. The result is a
		// snapshot of name and direction per position.
		synchronized (iChain) {
			int len = iChain.size();
			retval = new ProcessingConfiguration.InterceptorEntry[len];
			for (int i = 0; i < len; i++) {
				retval[i] = new ProcessingConfiguration.InterceptorEntry();
				retval[i].name = iChain.getName(i);
				retval[i].direction = iChain.getDirection(i);
			}
		}
		return retval;
	}

	/**
	 * Names come from the repository and understood headers from the chain at the same index i.
	 * Both reads are done under one lock, so they cannot be split by a concurrent edit.
	 */
	private ProcessingConfiguration.HeaderProcessorEntry[] getHeaderEntries(HeaderProcessorChain hpChain) {
		ProcessingConfiguration.HeaderProcessorEntry[] retval;
		synchronized (hpChain) {
			String[] names = this.hpRepo.getHeaderProcessors(hpChain);
			retval = new ProcessingConfiguration.HeaderProcessorEntry[names.length];
			for (int i = 0; i < names.length; i++) {
				retval[i] = new ProcessingConfiguration.HeaderProcessorEntry();
				retval[i].name = names[i];
				retval[i].understoodHeaders = hpChain.getUnderstandHeaders(i);
			}
		}
		return retval;
	}
}
