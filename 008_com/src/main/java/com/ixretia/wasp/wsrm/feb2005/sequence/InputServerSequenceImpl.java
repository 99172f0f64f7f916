/*
 * Extends the input sequence with the two message ids of a server-side sequence creation, both
 * copied from the info object at construction. When persisted, the input message id is recorded as
 * the create-sequence message id; the output message id is only exposed through its getter.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.ixretia.wasp.wsrm.store.DbInputSequenceData;

import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IServerInputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public class InputServerSequenceImpl extends InputSequenceImpl implements IServerInputSequence {
	String inputMessageId;
	String outputMessageId;

	public InputServerSequenceImpl(IOneWaySequenceRegistry.ServerInputSequenceInfo info) throws SequenceException {
		super(info.getId(), info.getWireId(), info.getProcessing(), info.getAcksTo());
		this.inputMessageId = info.getInputMessageId();
		this.outputMessageId = info.getOutputMessageId();
	}

	public String getInputMessageId() {
		return inputMessageId;
	}

	public String getOutputMessageId() {
		return outputMessageId;
	}

	/**
	 * Builds on the DbInputSequenceData that InputSequenceImpl.getSequenceData creates and adds
	 * the create-sequence id, all under the sequence lock.
	 */
	public SequenceStore.SequenceData getSequenceData() {
		lock();
		try {
			DbInputSequenceData sequenceData = (DbInputSequenceData) super.getSequenceData();
			sequenceData.setCreateSequenceMessageId(inputMessageId);
			return sequenceData;
		} finally {
			unlock();
		}
	}

}
