/*
 * Holds the receiving side of a one-way reliable sequence. On top of the state kept by
 * SequenceImpl, it tracks the acknowledgement endpoint, whether messages need explicit
 * confirmation, and the message number the current thread is handling. Most setters run their
 * assignment as a Worker inside SequenceImpl's invocationTemplate, guarded by an
 * ExpirationBrokenChecker. begin snapshots the two extra fields and rollback restores them along
 * with the superclass state, so begin must precede rollback. getSequenceData packs everything into
 * a DbInputSequenceData under the sequence lock for persistence.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.store.DbInputSequenceData;

import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.InputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public class InputSequenceImpl extends SequenceImpl implements IInputSequence {
    private static final Category log = Category.getCategory(InputSequenceImpl.class.getName());

    /**
     * Starts off for sequences built from parameters; the stored-data constructor overwrites it.
     */
    private boolean explicitConfirmation = false;
    /**
     * Holds the snapshot taken by begin, which rollback copies back.
     */
    private boolean explicitConfirmationClone;
    private EndpointReference acksTo;
    private EndpointReference acksToClone;

    /**
     * Each thread, and any thread it starts, sees its own value, so one sequence can serve several
     * threads working on different messages at once.
     */
    private final InheritableThreadLocal currentMessageNumber = new InheritableThreadLocal();

    public InputSequenceImpl(String id, String wireId, Processing processing, EndpointReference acksTo) throws SequenceException {
        super(id, false, wireId, processing);
        this.acksTo = acksTo;
    }

    public InputSequenceImpl(InputSequenceStore.InputSequenceData data, Processing processing) throws SequenceException {
        super(data, processing);
        this.explicitConfirmation = data.isExplicitConfirmation();
        this.acksTo = data.getAcksTo();
    }

    protected IOneWaySequenceRegistry getRegistry() {
        return Module.getInputRegistry();
    }

    /**
     * The assignment runs inside invocationTemplate, so it follows the same check-then-work path
     * as the other setters.
     */
    public void setLength(long length) throws SequenceException {
        invocationTemplate(
            new ExpirationBrokenChecker("length", null),
            new Worker() {
                public Object work() {
                    InputSequenceImpl.this.length = length;
                    return null;
                }
            },
            null
        );
    }

    /**
     * Uses the checker directly instead of invocationTemplate because the value is per-thread. The
     * thread-local is written only when the number actually changes.
     */
    public void setCurrentMessageNumber(long currentMessageNumber) throws SequenceException {
        expirationBrokenChecker.check("current message number");
        Long value = (Long) this.currentMessageNumber.get();
        if (value == null || value.longValue() != currentMessageNumber) {
            this.currentMessageNumber.set(new Long(currentMessageNumber));
        }
    }

    /**
     * Returns -1 when the calling thread has not set a number.
     */
    public long getCurrentMessageNumber() {
        Long value = (Long) currentMessageNumber.get();
        return value == null ? -1 : value.longValue();
    }

    public void setExplicitConfirmation(final boolean explicitConfirmation) throws SequenceException {
        invocationTemplate(
            new ExpirationBrokenChecker("explicit confirmation", null),
            new Worker() {
                public Object work() {
                    InputSequenceImpl.this.explicitConfirmation = explicitConfirmation;
                    return null;
                }
            },
            null
        );
    }

    public boolean isExplicitConfirmation() {
        lock();
        try {
            return explicitConfirmation;
        } finally {
            unlock();
        }
    }

    /**
     * Hands the confirmation to the input registry's onMessageConfirmation. Its
     * ResourceOperationException is wrapped in a SequenceException tied to this sequence.
     */
    public void confirmMessage(final long messageNumber) throws SequenceException {
        invocationTemplate(
            new ExpirationBrokenChecker("explicit confirmation", null),
            new Worker() {
                public Object work() throws SequenceException {
                    try {
                        getRegistry().onMessageConfirmation(InputSequenceImpl.this, messageNumber);
                    } catch (ResourceOperationException e) {
                        throw new SequenceException(e, InputSequenceImpl.this);
                    }
                    return null;
                }
            },
            null
        );
    }

    /**
     * Confirms the calling thread's number, which is -1 if that thread never set one.
     */
    public void confirmCurrentMessage() throws SequenceException {
        confirmMessage(getCurrentMessageNumber());
    }

    public EndpointReference getAcksTo() {
        lock();
        try {
            return acksTo;
        } finally {
            unlock();
        }
    }


    public void setAcksTo(final EndpointReference acksTo) throws SequenceException {
        invocationTemplate(
            new ExpirationBrokenChecker("length", null),
            new Worker() {
                public Object work() {
                    InputSequenceImpl.this.acksTo = acksTo;
                    return null;
                }
            },
            null
        );
    }

    /**
     * Includes the current message number only for the calling thread, and only if that thread set
     * one.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Input");
        sb.append(super.toString());  // print what is already done in SequenceImpl
        if (currentMessageNumber != null) {  // add what is extra for InputSequenceImpl
            Long msgNumber = (Long) currentMessageNumber.get();
            if (msgNumber != null) {
                sb.append(",currentMessageNumber=");
                sb.append(msgNumber.longValue());
            }
        }
        sb.append(",acksTo=");
        sb.append(acksTo);
        sb.append(",explicit confirmation ");
        sb.append(explicitConfirmation ? "on" : "off");
        sb.append(')');
        return sb.toString();
    }

    /**
     * Keeps a clone of acksTo rather than the shared reference, so the saved copy is a separate
     * object from the live field. A null acksTo is snapshotted as null.
     */
    public void begin() {
        super.begin();
        explicitConfirmationClone = explicitConfirmation;
        if (acksTo != null) {
            acksToClone = (EndpointReference) acksTo.clone();
        }
        else {
            acksToClone = null;
        }
    }

    public void commit() {
        super.commit();
    }

    /**
     * Restores both fields from the begin snapshot; the per-thread message number is not part of
     * it.
     */
    public void rollback() {
        super.rollback();
        explicitConfirmation = explicitConfirmationClone;
        acksTo = acksToClone;
    }

    /**
     * Builds the record under the lock so that the common fields, the confirmation flag and acksTo
     * are read together.
     */
    public SequenceStore.SequenceData getSequenceData() {
        lock();
        try {
            DbInputSequenceData sequenceData = new DbInputSequenceData();
            super.setCommon(sequenceData);
            sequenceData.setRest(explicitConfirmation, acksTo);
            return sequenceData;
        } finally {
            unlock();
        }
    }
}
