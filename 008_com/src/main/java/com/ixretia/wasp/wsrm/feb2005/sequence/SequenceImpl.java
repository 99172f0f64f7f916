/*
 * Represents one reliable-messaging sequence, either input or output, created new or rebuilt from
 * stored data, and holds its state, expiry, expired flag, length, wire id and the id of the
 * processing that owns it. Most changes run through invocationTemplate, which passes a Checker, a
 * Worker and a listener to Template.invoke while the sequence itself is held as a
 * LockableResource. Before the transaction completes, a store listener writes the sequence back
 * through the registry that subclasses supply via getRegistry. begin snapshots the fields and
 * rollback restores them, so a failed transaction undoes its changes. setActive records the
 * current sequence in call or client context data, per thread for output and in the map itself for
 * input.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.garnetor.debug.Category;
import com.ixretia.util.ReentrantLock;
import com.ixretia.util.ReentrantThreadLockImpl;
import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.store.DbSequenceData;

import java.util.Date;
import java.util.Map;

import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.transaction.PropagationContext;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.Sequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * Registry callbacks (update, onBroken, onSetState, expire, onExpire, getMessageState) all go
 * through the abstract getRegistry, so a concrete subclass decides which registry receives them.
 */
public abstract class SequenceImpl implements Sequence, IOneWaySequence {

    private static final Category log = Category.getCategory(SequenceImpl.class.getName());

    private final String id;

    private final boolean output;

    private final String endpointPath;

    protected String wireId;

    private long processingId;

    protected final Processing processing;

    private State state;

    /**
     * Defaults to one year after construction: 365*24*60*60 is 31,536,000 as an int, and
     * multiplying by 1000L promotes it to long, giving 31,536,000,000 ms; without the L the
     * product would overflow int.
     */
    private Date expires = new Date(System.currentTimeMillis() + 365 * 24 * 60 * 60 * 1000L);

    private boolean expired = false;

    /**
     * -1 means the length is not known yet; toString prints it as "<unknown>".
     */
    protected long length = -1;

    private final SequenceMetaData metaData;

    /**
     * These package-visible copies are filled by begin and written back by rollback; they hold
     * only the state of the current transaction.
     */
    State stateClone;

    Date expiresClone;

    boolean expiredClone;

    long lengthClone;

    long processingIdClone;

    /**
     * Changed only by setActive under the lock, and not part of the begin/rollback snapshot.
     */
    private boolean active = false;

    protected SequenceRegistryImpl registry;

    /**
     * Shared checker with no description, used by setActive to refuse expired, broken or destroyed
     * sequences.
     */
    protected final ExpirationBrokenChecker expirationBrokenChecker = new ExpirationBrokenChecker();

    private final ReentrantLock lock;

    protected abstract IOneWaySequenceRegistry getRegistry();

    // new sequence (store does not contain it)
    public SequenceImpl(String id, boolean output, String wireId, Processing processing) throws SequenceException {
        this.id = id;
        this.output = output;
        this.wireId = wireId;
        // The lock name combines direction and id, e.g. an output sequence "abc" gives "sequence
        // output abc".
        this.lock = new ReentrantThreadLockImpl("sequence " + (output ? "out" : "in") + "put " + id);
        // Only endpoint processings have a path; for a client or any other processing this stays
        // null.
        this.endpointPath = (processing instanceof ServiceEndpoint) ? ((ServiceEndpoint) processing).getPath() : null;
        // Registering the processing yields the id that getProcessing later uses to find it again
        // after a restore.
        this.processingId = SequenceRegistryImpl.registerSequenceForProcessing(processing);
        this.processing = processing;
        this.metaData = new SequenceMetaData();
        this.state = State.NEW;
    }

    // sequence restored from the store
    public SequenceImpl(SequenceStore.SequenceData data, Processing processing) throws SequenceException {
        // Direction comes from the concrete store record type, not from a stored flag.
        final boolean output = data instanceof OutputSequenceStore.OutputSequenceData;
        this.id = data.getIdPK();
        this.output = output;
        this.wireId = data.getWireId();
        this.lock = new ReentrantThreadLockImpl("sequence " + (output ? "out" : "in") + "put " + id);
        this.endpointPath = data.getEndpointPath();
        this.state = State.fromValue(data.getState());
        this.expires = new Date(data.getExpires());
        this.length = data.getLength();
        this.metaData = data.getSequenceMetaData();
        long processingId = data.getProcessingId();
        // A stored processing id of -1 means no processing is bound, which release leaves behind;
        // the sequence is then bound to the given processing, blocked through the provider and
        // written back with the new id.
        if (processingId == -1) {
            this.processing = processing;
            this.processingId = SequenceRegistryImpl.registerSequenceForProcessing(processing);
            Module.getProvider().blockSequence(this, false);
            this.update();
        } else {
            // With a bound id, the processing is looked up in the registry and the processing
            // argument is not used.
            this.processingId = processingId;
            this.processing = SequenceRegistryImpl.getProcessing(processingId);
        }
    }

    public void release() throws SequenceException {
        // Clears the processing binding in a transaction; the store listener persists -1, so a
        // later restore takes the rebinding branch of the constructor.
        invocationTemplate(null, new Worker() {

            public Object work() {
                processingId = -1;
                return null;
            }

        }, null);
    }

    public Processing getProcessing() {
        return processing;
    }

    public SequenceMetaData getMetaData() {
        return metaData;
    }

    public State getState() {
        // Reads take the same reentrant lock the writers hold, so they see a consistent value.
        lock();
        try {
            return state;
        } finally {
            unlock();
        }
    }

    public void setState(final State newState) throws SequenceException {
        setState(newState, null);
    }

    private void setState(final State newState, final SequenceException exception) throws SequenceException {
        // Refuses expired sequences and returns false when the state would not change, leaving
        // what to do with that result to Template.invoke.
        final Checker checker = new Checker() {

            public boolean check() throws SequenceException {
                if (expired)
                    throw new SequenceException("Can't set state on an expired sequence", SequenceImpl.this);
                return !newState.equals(getState());
            }

        };
        // For any target except BROKEN the checker also refuses broken or destroyed sequences;
        // moving to BROKEN is only refused when expired or already BROKEN.
        invocationTemplate(!newState.equals(State.BROKEN) ? new ExpirationBrokenChecker("state", checker) : checker, new Worker() {

            public Object work() throws SequenceException {
                // onBroken fires only on the transition into BROKEN, not when BROKEN is set again.
                if (!state.equals(State.BROKEN) && newState.equals(State.BROKEN)) {
                    getRegistry().onBroken(id, output);
                }
                state = newState;
                return null;
            }

        }, new PropagationContext.TransactionListener() {

            // Initialised when the listener is built, which happens before invocationTemplate runs
            // the worker, so it holds the state from before the change.
            final State previousState = getState();

            public void beforeCompletion(PropagationContext transaction) {
            }

            public void afterCompletion(PropagationContext transaction, int result) {
                // Result 0 is handled as success: listeners hear about the change only then, and
                // their exceptions are logged because the transaction is already finished.
                if (result == 0) {
                    try {
                        getRegistry().onSetState(SequenceImpl.this, previousState, newState, exception);
                    } catch (SequenceException e) {
                        log.warn("exception while invoking sequence listeners", e);
                    }
                }
            }
        });
    }

    public String getID() {
        return id;
    }

    public boolean isActive() {
        lock();
        try {
            return active;
        } finally {
            unlock();
        }
    }

    public static IOutputSequence getActiveOutputSequence(Map contextData) {
        // The context map holds a ThreadLocal rather than the sequence, so threads sharing the
        // same context data each see their own active output sequence.
        ThreadLocal tl = (ThreadLocal) contextData.get("sequence.output");
        return tl != null ? (IOutputSequence) tl.get() : null;
    }

    public static void setActiveOutputSequence(IOutputSequence sequence, Map contextData) {
        ThreadLocal tl = (ThreadLocal) contextData.get("sequence.output");
        if (tl == null) {
            tl = new ThreadLocal();
            contextData.put("sequence.output", tl);
        }
        tl.set(sequence);
    }

    public void setActive(boolean active) throws SequenceException {
        lock();
        try {
            // Fails before touching any context data if the sequence is expired, broken or
            // destroyed.
            expirationBrokenChecker.check();

            Map contextData;
            if (processing instanceof ServiceClient) {
                contextData = ((ServiceClient) processing).getContext().getContextData();
            } else {
                CallContext callContext = Current.getCallContext();
                if (callContext == null) {
                    // With no client context and no current call, the method returns without
                    // changing the active flag.
                    return;
                }
                contextData = callContext.getContextData();
            }

            if (output) {
                ThreadLocal tl = (ThreadLocal) contextData.get("sequence.output");

                if (tl == null) {
                    if (active) {
                        tl = new ThreadLocal();
                        contextData.put("sequence.output", tl);
                        tl.set(this);
                    }
                } else {
                    // The previously active sequence is marked inactive under its own lock before
                    // being replaced; if it is this sequence, the reentrant lock is simply entered
                    // again.
                    SequenceImpl sequenceToInactivate = (SequenceImpl) tl.get();
                    if (sequenceToInactivate != null) {
                        sequenceToInactivate.lock();
                        sequenceToInactivate.active = false;
                        tl.set(active ? this : null);
                        sequenceToInactivate.unlock();
                    } else {
                        tl.set(active ? this : null);
                    }
                }
                // Writes the same value into the ThreadLocal again, creating the ThreadLocal when
                // deactivating and none existed yet.
                setActiveOutputSequence((IOutputSequence) (active ? this : null), contextData);
            } else {
                // Input sequences are stored directly in the context map, so only one input
                // sequence per context is active, not one per thread.
                if (active) {
                    SequenceImpl sequenceToInactivate = (SequenceImpl) contextData.get("sequence.input");
                    if (sequenceToInactivate != null) {
                        sequenceToInactivate.lock();
                        sequenceToInactivate.active = false;
                        contextData.put("sequence.input", this);
                        sequenceToInactivate.unlock();
                    } else {
                        contextData.put("sequence.input", this);
                    }
                } else {
                    // Deactivation removes the entry whichever input sequence it currently holds.
                    contextData.remove("sequence.input");
                }
            }
            this.active = active;
        } finally {
            unlock();
        }
    }

    public void abort() throws SequenceException {
        abort("Sequence aborted.");
    }

    public void abort(String reason) throws SequenceException {
        // The reason travels as the exception passed to the onSetState listeners once the BROKEN
        // change has committed.
        setState(State.BROKEN, new SequenceException(reason, this));
    }

    public Date getExpires() {
        lock();
        try {
            return expires;
        } finally {
            unlock();
        }
    }

    public void setExpires(final Date expires) throws SequenceException {
        // Locks the sequence queue resource as well as this sequence, since the registry is told
        // about the new expiry inside the same transaction.
        invocationTemplate(new LockableResource[] { SequenceQueueImpl.getResource(), this }, new ExpirationBrokenChecker("expires"), new Worker() {

            public Object work() throws SequenceException {
                SequenceImpl.this.expires = expires;
                getRegistry().onSetExpires(SequenceImpl.this);
                return null;
            }
        }, null);
    }

    public String getWireId() {
        return wireId;
    }

    public void setWireId(final String wireId) throws SequenceException {
        // Refused on expired, broken or destroyed sequences, like the other setters.
        invocationTemplate(new ExpirationBrokenChecker("wire id"), new Worker() {

            public Object work() {
                SequenceImpl.this.wireId = wireId;
                return null;
            }

        }, null);
    }

    // for use in inner classes only (they must use private field to access this
    // value);
    // according to JLS, they cannot set value of local variable
    private static class StateHolder {

        /**
         * Anonymous Worker code cannot assign a captured local, so it writes through this holder
         * instead.
         */
        private State state;

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
        }
    }

    public void expire() throws SequenceException {
        final StateHolder stateHolder = new StateHolder();
        // The checker returns false once the sequence is already expired.
        invocationTemplate(new Checker() {

            public boolean check() {
                return !expired;
            }
        }, new Worker() {

            public Object work() throws SequenceException {
                stateHolder.setState(SequenceImpl.this.state);
                // Expiring forces BROKEN directly, bypassing setState, so onBroken and onSetState
                // are not called here.
                SequenceImpl.this.state = State.BROKEN;
                SequenceImpl.this.expired = true;
                // update skips expired sequences, so the store listener writes nothing for this
                // change; registry.expire is the only registry write.
                getRegistry().expire(SequenceImpl.this);
                return null;
            }
        }, new PropagationContext.TransactionListener() {

            public void beforeCompletion(PropagationContext transaction) {
            }

            public void afterCompletion(PropagationContext transaction, int result) {
                // Both onExpire overloads run only after a successful commit, one with the
                // sequence and one with its id and direction.
                if (result == 0) {
                    getRegistry().onExpire(SequenceImpl.this);
                    getRegistry().onExpire(SequenceImpl.this.id, isOutput());
                }
            }
        });
    }

    public boolean isExpired() {
        lock();
        try {
            return expired;
        } finally {
            unlock();
        }
    }

    public long getLength() {
        lock();
        try {
            return length;
        } finally {
            unlock();
        }
    }

    public MessageState getMessageState(final long messageNumber) throws SequenceException {
        return (MessageState) invocationTemplate(null, new Worker() {

            public Object work() throws SequenceException {
                // A completed sequence answers from its length alone: with length 5, numbers 1 to
                // 5 are DELIVERED and 0 or 6 are NOT_PRESENT; other states ask the registry.
                if (SequenceImpl.this.state == State.COMPLETED) {
                    return messageNumber < 1 || messageNumber > length ? MessageState.NOT_PRESENT : MessageState.DELIVERED;
                } else {
                    return getRegistry().getMessageState(SequenceImpl.this, messageNumber);
                }
            }

        }, null);
    }

    public boolean isOutput() {
        return output;
    }

    public String getEndpointPath() {
        return endpointPath;
    }

    public long getProcessingId() {
        return processingId;
    }

    private void update() throws SequenceException {
        // State and expiry are read through the locked getters, which re-enter the lock when
        // called inside a transaction.
        final State state = getState();
        // expired, broken or destroyed sequences are not written back to the registry
        if (!isExpired() && state != State.BROKEN && state != State.DESTROYED) {
            getRegistry().update(this);
        }
    }

    public String toString() {
        // Reads the fields without taking the lock.
        StringBuffer sb = new StringBuffer();
        sb.append("SequenceImpl@" + System.identityHashCode(this) + " ");
        sb.append(output ? "output" : "input");
        sb.append(" sequence(id=\"");
        sb.append(id);
        sb.append("\",wireId=\"");
        sb.append(wireId);
        sb.append("\",processing=\"");
        if (processing instanceof ServiceClient) {
            sb.append("client:WSDL=\"");
            sb.append(((ServiceClient) processing).getWSDLLocation());
            sb.append("\"");
        } else if (processing instanceof ServiceEndpoint) {
            sb.append("endpoint:path=\"");
            sb.append(((ServiceEndpoint) processing).getPath());
            sb.append("\"");
        } else {
            sb.append("<unknown>");
        }
        sb.append(",processingId=");
        sb.append(processingId);
        sb.append("\",state=");
        sb.append(state);
        sb.append(',');
        if (!this.active) {
            sb.append("in");
        }
        sb.append("active,");

        if (this.expired) {
            sb.append("expired,");
        }

        if (this.expires != null) {
            sb.append("expires=");
            sb.append(this.expires);
            sb.append(',');
        }

        sb.append("length=");
        sb.append(this.length == -1 ? "<unknown>" : Long.toString(this.length));

        return sb.toString();
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * Delegates to the lock with a level.
     */
    public void unlock(int level) {
        lock.unlock(level);
    }

    /**
     * Per-thread flag of this sequence. Once any store listener of this sequence on this thread has
     * run update(), later ones skip it until afterCompletion clears the flag.
     */
    private ThreadLocal alreadyUpdated = new ThreadLocal();

    private Object cacheKeyReference;

    public Object invocationTemplate(Checker checker, final Worker worker, final PropagationContext.TransactionListener listener)
            throws SequenceException {
        // Locks only this sequence; the overload below takes an explicit resource list.
        return invocationTemplate(new LockableResource[] { this }, checker, worker, listener);
    }

    public Object invocationTemplate(LockableResource[] resources, Checker checker, final Worker worker,
            final PropagationContext.TransactionListener listener) throws SequenceException {
        // Wraps the caller's listener so that every transaction run through here also writes the
        // sequence back before completing.
        final PropagationContext.TransactionListener storeListener = new PropagationContext.TransactionListener() {

            public void beforeCompletion(PropagationContext transaction) throws CompletionException {
                try {
                    // The per-thread flag lets update run once per transaction on this thread even
                    // if several store listeners of this sequence are registered.
                    if (alreadyUpdated.get() == null) {
                        update();
                        alreadyUpdated.set(Boolean.TRUE);
                    }
                } catch (SequenceException e) {
                    // update failures are wrapped so Template.invoke can fail the completion; they
                    // return to the caller as SequenceException.
                    throw new CompletionException(e);
                }
                if (listener != null) {
                    listener.beforeCompletion(transaction);
                }
            }

            public void afterCompletion(PropagationContext transaction, int result) {
                // Cleared whatever the result, so the next transaction on this thread writes the
                // sequence back again.
                alreadyUpdated.set(null);
                if (listener != null) {
                    listener.afterCompletion(transaction, result);
                }
            }

        };
        try {
            // SequenceException, RuntimeException and ThreadDeath pass through unchanged;
            // completion and resource failures become SequenceException; any other Throwable is
            // logged and the call returns null.
            return Template.invoke(resources, checker, worker, storeListener);
        } catch (SequenceException e) {
            throw e;
        } catch (CompletionException e) {
            throw new SequenceException(e, this);
        } catch (ResourceOperationException e) {
            throw new SequenceException(e, this);
        } catch (RuntimeException e) {
            throw e;
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            log.error("Should never happen ", e);
            e.printStackTrace();
            return null;
        }
    }

    public void begin() {
        // Copies field values and the Date reference; setters replace expires rather than mutate
        // it, so restoring the reference is enough.
        processingIdClone = processingId;
        stateClone = state;
        expiresClone = expires;
        expiredClone = expired;
        lengthClone = length;
        metaData.begin();
    }

    public void commit() {
        // Field changes are already in place, so commit only has to finalise the metadata.
        metaData.commit();
    }

    public void rollback() {
        // Restores the snapshot from begin; wireId and active are not in the snapshot and keep
        // their new values.
        processingId = processingIdClone;
        state = stateClone;
        expires = expiresClone;
        expired = expiredClone;
        length = lengthClone;
        metaData.rollback();
    }

    /**
     * Narrows the base interface so the checkers here can throw SequenceException.
     */
    public interface Checker extends org.ixretia.wasp.transaction.Checker {

        boolean check() throws SequenceException;

    }

    /**
     * Narrows the base interface so workers can throw SequenceException.
     */
    public interface Worker extends org.ixretia.wasp.transaction.Worker {

        Object work() throws SequenceException;

    }

    /**
     * Throws on BROKEN or DESTROYED state, otherwise returns the inner checker's result, or true
     * when there is none.
     */
    private class BrokenChecker implements SequenceImpl.Checker {

        private final String what;

        private final Checker inner;

        public BrokenChecker(String what) {
            this(what, null);
        }

        public BrokenChecker(String what, SequenceImpl.Checker inner) {
            this.what = what;
            this.inner = inner;
        }

        public boolean check() throws SequenceException {
            if (state == State.BROKEN || state == State.DESTROYED)
                throw new SequenceException("Can not change " + what + " on " + state + " sequence!", SequenceImpl.this);
            else if (inner != null)
                return inner.check();
            else
                return true;
        }

    }

    /**
     * Throws once the sequence is expired, otherwise defers to the inner checker or returns true.
     */
    private class ExpirationChecker implements SequenceImpl.Checker {

        private final String what;

        private final Checker inner;

        public ExpirationChecker() {
            this(null, null);
        }

        public ExpirationChecker(String what) {
            this(what, null);
        }

        public ExpirationChecker(String what, SequenceImpl.Checker inner) {
            this.what = what;
            this.inner = inner;
        }

        public boolean check() throws SequenceException {
            return check(what);
        }

        public boolean check(String what) throws SequenceException {
            if (expired)
                throw new SequenceException("Can not change/get " + what + " on already expired sequence!", SequenceImpl.this);
            else if (inner != null)
                return inner.check();
            else
                return true;
        }

    }

    /**
     * Runs the expiration check first, then the broken check, then the caller's checker: an
     * expired, broken sequence fails with the expiration message.
     */
    protected class ExpirationBrokenChecker implements SequenceImpl.Checker {

        private final ExpirationChecker inner;

        public ExpirationBrokenChecker() {
            this(null);
        }

        public ExpirationBrokenChecker(String what) {
            this(what, null);
        }

        public ExpirationBrokenChecker(String what, SequenceImpl.Checker inner) {
            this.inner = new ExpirationChecker(what, new BrokenChecker(what, inner));
        }

        public boolean check() throws SequenceException {
            return inner.check();
        }

        public boolean check(String what) throws SequenceException {
            return inner.check(what);
        }

    }

    public void setCacheKeyReference(Object cacheKeyReference) {
        this.cacheKeyReference = cacheKeyReference;
    }

    public void setCommon(DbSequenceData sequenceData) {
        // Copies the persistent fields into the store record, with state as its value and expiry
        // as epoch milliseconds, without taking the lock.
        sequenceData.setCommon(id, wireId, endpointPath, processingId, state.getValue(), expires.getTime(), length, metaData);
    }

}
