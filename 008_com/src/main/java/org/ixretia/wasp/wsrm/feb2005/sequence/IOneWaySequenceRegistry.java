/*
 * Declares the registry contract for one-way reliable-messaging sequences, together with nested
 * holder classes that carry a sequence's id, wire id and Processing. Each holder subclass
 * overrides _createSequence to build a different sequence implementation: inbound with an optional
 * acks-to endpoint, server-side inbound that also keeps an input and an output message id, and
 * outbound. The registry methods are callbacks for expiry, breakage, persistence, message
 * confirmation, expiry changes and state changes. invocationTemplate takes the Checker and Worker
 * variants declared here together with a transaction listener.
 */
package org.ixretia.wasp.wsrm.feb2005.sequence;

import com.ixretia.wasp.wsrm.feb2005.sequence.InputSequenceImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.InputServerSequenceImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.OutputSequenceImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceImpl;

import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.transaction.PropagationContext;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Registry of active {@link IOneWaySequence}s.
 */
public interface IOneWaySequenceRegistry {

    /**
     * Mutable base holder: the setters can replace the id, wire id or Processing after
     * construction, and subclasses read the current values through the getters when they build a
     * sequence.
     */
    public static abstract class OneWaySequenceInfo {
        private String id;
        private String wireId;
        private Processing processing;

        public OneWaySequenceInfo(String id, String wireId, Processing processing) {
            this.id = id;
            this.wireId = wireId;
            this.processing = processing;
        }

        public String getId() {
            return id;
        }

        public String getWireId() {
            return wireId;
        }

        public Processing getProcessing() {
            return processing;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setWireId(String wireId) {
            this.wireId = wireId;
        }

        public void setProcessing(Processing processing) {
            this.processing = processing;
        }

        /**
         * Each subclass returns a new sequence built from this holder's current state, and the
         * call may fail with SequenceException.
         */
        public abstract OneWaySequence _createSequence() throws SequenceException;

    }


    public static class InputSequenceInfo extends OneWaySequenceInfo {
        private EndpointReference acksTo;

        public InputSequenceInfo(String id, String wireId, Processing processing, EndpointReference acksTo) {
            super(id, wireId, processing);
            this.acksTo = acksTo;
        }

        /**
         * Leaves acksTo null unless setAcksTo is called later, so a sequence created from this
         * holder then receives a null acks-to endpoint.
         */
        public InputSequenceInfo(String id, String wireId, Processing processing) {
            super(id, wireId, processing);
        }

        public OneWaySequence _createSequence() throws SequenceException {
            return new InputSequenceImpl(getId(), getWireId(), getProcessing(), getAcksTo());
        }

        public EndpointReference getAcksTo() {
            return acksTo;
        }

        public void setAcksTo(EndpointReference acksTo) {
            this.acksTo = acksTo;
        }
    }

    /**
     * Server-side inbound holder that additionally records an input message id and an output
     * message id alongside the acks-to endpoint.
     */
    public static class ServerInputSequenceInfo extends InputSequenceInfo {

		private String inputMessageId;
        private String outputMessageId;

        public ServerInputSequenceInfo(String id, String wireId, Processing processing, EndpointReference acksTo,
									   String inptMsgId, String outMsgId) {
            super(id, wireId, processing, acksTo);

			this.inputMessageId = inptMsgId;
            this.outputMessageId = outMsgId;
        }


		public String getInputMessageId() {
			return inputMessageId;
		}

		public void setInputMessageId(String inputMessageId) {
			this.inputMessageId = inputMessageId;
		}

        public String getOutputMessageId() {
			return outputMessageId;
		}

		public void setOutputMessageId(String outputMessageId) {
			this.outputMessageId = outputMessageId;
		}

        public OneWaySequence _createSequence() throws SequenceException {
            // Passes the whole holder instead of its individual fields, so the constructor can
            // read the two message ids as well as the inherited values.
            return new InputServerSequenceImpl(this);
        }
    }

    /**
     * Outbound holder with no acks-to endpoint, so its sequence is built from id, wire id and
     * Processing only.
     */
    public static class OutputSequenceInfo extends OneWaySequenceInfo {
        public OutputSequenceInfo(String id, String wireId, Processing processing) {
            super(id, wireId, processing);
        }

        public OneWaySequence _createSequence() throws SequenceException {
            return new OutputSequenceImpl(getId(), getWireId(), getProcessing());
        }
    }


    /**
     * Callback for modifying the sequence when no longer used.
     * @param oneWaySequence sequence to modify.
     */
    public void onExpire(IOneWaySequence oneWaySequence);

    /**
     * Callback for modifying the sequence when no longer used.
     * @param sequenceId sequence id to modify.
     */
    public void onExpire(String sequenceId, boolean inbound);

    /**
     * Callback when invalidation a sequence.
     * @param sequenceId id of the sequence.
     * @param inbound is input sequence?.
     * @throws SequenceException unable to invalidate sequence.
     */
    public void onBroken(String sequenceId, boolean inbound) throws SequenceException;


    /**
     * Callback for persisting.
     * @param oneWaySequenceImpl sequence to update.
     * @throws SequenceException unable to update sequence.
     */
    public void update(SequenceImpl oneWaySequenceImpl) throws SequenceException;


    /**
     * Redeclares work() with SequenceException as its checked exception, for use as the worker
     * argument of invocationTemplate.
     */
    interface Worker extends org.ixretia.wasp.transaction.Worker {
        public Object work() throws SequenceException;
    }

    /**
     * Redeclares check() with SequenceException as its checked exception, for use as the checker
     * argument of invocationTemplate.
     */
    interface Checker extends org.ixretia.wasp.transaction.Checker {
        public boolean check() throws SequenceException;
    }

    /**
     * Reports that the message with the given number in this sequence was confirmed, and may fail
     * with either a resource or a sequence error.
     */
    public void onMessageConfirmation(IOneWaySequence oneWaySequence, long messageNumber) throws ResourceOperationException, SequenceException;

    public void onSetExpires(IOneWaySequence sequence) throws SequenceException;

    /**
     * Returns the state of a single message, identified by its message number within the given
     * sequence.
     */
    public OneWaySequence.MessageState getMessageState(IOneWaySequence sequence, long messageNumber) throws SequenceException;

    /**
     * Unlike the onExpire callbacks, this declares SequenceException, so callers must handle a
     * failed expiry.
     */
    void expire(IOneWaySequence oneWaySequence) throws SequenceException;

    /***
     * Callback for a state change.
     * @param old old state
     * @param _new new state
     * @param exc thrown when state change has failed (null otherwise).
     */
    void onSetState(IOneWaySequence oneWaySequence, OneWaySequence.State old, OneWaySequence.State _new, SequenceException exc) throws SequenceException;


    /**
     * Combines a Checker and a Worker from this interface with a listener for when the transaction
     * finishes, and returns an Object, the same type Worker.work() yields.
     */
    public Object invocationTemplate(final IOneWaySequenceRegistry.Checker checker, final IOneWaySequenceRegistry.Worker worker, PropagationContext.TransactionListener whenFinishedListener) throws SequenceException;

}
