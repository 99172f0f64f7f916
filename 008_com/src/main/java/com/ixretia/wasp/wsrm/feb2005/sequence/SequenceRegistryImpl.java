/*
 * Keeps one-way sequences in a cache backed by a persistent sequence store, and runs each read or
 * change through Template.invoke with the cache as the transactional resource. Creating a sequence
 * stores and caches it, puts it on the expiration queue under its negated expiry time and tells
 * the provider, while registered listeners hear of it only after commit. Lookups try the cache
 * first and fall back to the store, building objects through the abstract _createSequence supplied
 * by subclasses. Endpoint publish events load an endpoint's sequences into the cache, and
 * unpublish blocks and releases them. Expiry removes a sequence from cache, store and queue and
 * then notifies listeners; state changes are routed to the listener callback matching the new
 * state.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.garnetor.debug.Category;
import com.garnetor.util.UUID;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.wsrm.feb2005.Module;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.PropagationContext;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.webservice.IServiceEndpointListener;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.wsrm.feb2005.ISequenceListener;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.sequence.SequenceListener;
import org.ixretia.wasp.wsrm.sequence.SequenceRegistry;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * sequenceStore is never assigned here, so a subclass supplies it before any store access; the
 * cache is private to each registry instance.
 */
public abstract class SequenceRegistryImpl extends SequenceRegistry implements IOneWaySequenceRegistry,
        IServiceEndpointListener {

    private static final Category log = Category.getCategory(SequenceRegistryImpl.class.getName());

    private final SequenceCache sequenceCache = new SequenceCache();

    protected SequenceStore sequenceStore;


    protected SequenceRegistryImpl() {
    }


    /**
     * When createId is set, a fresh UUID is appended to the given ID, or to urn: if the ID is
     * null; e.g. no ID gives urn:<uuid> and ID x gives x<uuid>. All queue, provider, store and
     * cache work runs in one template invocation, and listeners are called from afterCompletion
     * only on commit, so a rolled-back creation is never announced.
     */
    public IOneWaySequence _createAndRegisterSequence(final IOneWaySequenceRegistry.OneWaySequenceInfo sequenceInfo,
                                                      boolean createId) throws SequenceException {

        // create sequence ID, if needed
        if (createId) {
            String id = UUID.uuidgen();
            sequenceInfo.setId((sequenceInfo.getId() == null) ? "urn:" + id : sequenceInfo.getId() + id);
        }

        final IOneWaySequence sequence = (IOneWaySequence) sequenceInfo._createSequence();

        invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {
                try {
                    // register the queue
                    Template.registerNewResource(SequenceQueueImpl.getResource());
                    // register the sequence
                    Template.registerNewResource(sequence);

                    // insert sequence into the expiration queue
                    Date date = sequence.getExpires();
                    // The negated expiry gives earlier-expiring sequences a larger priority, which
                    // is what the queue thread's signalling compares.
                    Module.getSequenceExpirationQueue().insert(sequence, -date.getTime());

                    Module.getProvider().onCreate(sequence);

                    // stores new seqence to the persistent store
                    storeNewSequence(sequence);

                    // The sequence is marked active only after the provider, the store and the
                    // cache have all accepted it.
                    sequence.setActive(true);
                } catch (ResourceOperationException e) {
                    throw new SequenceException(e, sequence);
                }
                return null;
            }
        }, new PropagationContext.TransactionListener() {
            public void beforeCompletion(PropagationContext context) {
            }


            public void afterCompletion(PropagationContext context, int status) {
                if (status == TRANSACTION_COMMITED) {

                    // Listeners are looked up by the processing the sequence was created for; a
                    // null iterator is skipped.
                    Iterator iter = getCloneListenersForProcessing(sequenceInfo.getProcessing());

                    if (iter != null) {
                        SequenceListener listener;
                        while (iter.hasNext()) {
                            listener = (SequenceListener) iter.next();
                            listener.onCreate(sequence);
                        }
                    }

                }
            }
        });

        return sequence;
    }


    /**
     * The cache is filled only after the store insert returns, so a store failure leaves the cache
     * untouched.
     */
    private void storeNewSequence(IOneWaySequence sequence) throws ResourceOperationException {
        try {
            sequenceStore.insertSequence(sequence.getSequenceData());
        } catch (PersistentStoreException e) {
            throw e;
        }

        sequenceCache.put(sequence);
    }


    /**
     * Returns null when the ID is in neither the cache nor the store; a store hit is cached by
     * _getSequenceFromStore.
     */
    protected IOneWaySequence _getSequence(final String id, final Processing processing) throws SequenceException {
        return (IOneWaySequence) invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {

                // attempt to get sequence from cache
                SequenceImpl sequence = sequenceCache.get(id);
                if (sequence == null) {
                    // not found in cache -> search store
                    sequence = _getSequenceFromStore(id, processing);
                }

                return sequence;
            }
        }, null);
    }


    /**
     * Method that creates and returns sequence impl.
     *
     * @param sequenceData the stored sequence data
     * @param processing   the processing of the sequence
     * @return the created sequence
     */
    protected abstract SequenceImpl _createSequence(SequenceStore.SequenceData sequenceData, Processing processing)
            throws SequenceException;


    /**
     * Gets sequence from store.
     *
     * @param id         the sequence id
     * @param processing the processing of the sequence
     * @return the sequence or <code>null</code> when no sequence has been found
     */
    private SequenceImpl _getSequenceFromStore(final String id, final Processing processing) throws SequenceException {
        // Does not look in the cache itself, so callers check it first, as _getSequence does.
        // Returns null when the store has no record; otherwise the subclass builds the object and
        // it is cached.
        return (SequenceImpl) invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {

                SequenceStore.SequenceData sequenceData = null;
                try {
                    sequenceData = sequenceStore.getSequence(id);
                } catch (PersistentStoreException e) {
                    throw new SequenceException(e);
                }

                if (sequenceData == null) {
                    // suppose that sequence does not exist
                    // & subsequently not in the cache as well
                    return null;
                }

                SequenceImpl sequence;
                sequence = _createSequence(sequenceData, processing);

                sequenceCache.put(sequence);
                return sequence;
            }
        }, null);
    }


    /**
     * Gets sequence by the sequence data. It creates one, if it did not exist.
     *
     * @param sequenceData Sequence data.
     * @param processing   Sequence processing.
     * @return Sequence.
     * @throws SequenceException
     */
    protected SequenceImpl _getOrCreateSequence(final SequenceStore.SequenceData sequenceData,
                                                final Processing processing) throws SequenceException {

        // Looks up the cache by getIdPK(), so a sequence already loaded keeps its existing object
        // instead of being rebuilt from the stored data. Not wrapped in a template itself;
        // _getSequenceFromWireId calls it inside one.
        SequenceImpl sequence = sequenceCache.get(sequenceData.getIdPK());

        if (sequence == null) {
            sequence = _createSequence(sequenceData, processing);
            sequenceCache.put(sequence);
        }
        return sequence;
    }


    /**
     * Resolves the wire ID through the store, then reuses the cached object when one is present;
     * returns null when the store has no match.
     */
    public IOneWaySequence _getSequenceFromWireId(final String wireId, final Processing processing)
            throws SequenceException {
        SequenceImpl sequence = (SequenceImpl) invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {

                SequenceStore.SequenceData sequenceData = null;
                try {
                    sequenceData = sequenceStore.getSequenceFromWireId(wireId);
                } catch (PersistentStoreException e) {
                    throw new SequenceException(e);
                }

                if (sequenceData == null) {
                    // suppose that sequence does not exist
                    // & subsequently not in the cache as well
                    return null;
                }
                return _getOrCreateSequence(sequenceData, processing);
            }
        }, null);

        return sequence;
    }


    /**
     * Loads every stored sequence listed under the endpoint path into the cache. Failures are
     * logged, not thrown, so no exception leaves this method.
     */
    public void onPublishDone(final ServiceEndpoint serviceEndpoint) {

        final String endpointPath = serviceEndpoint.getPath();

        try {
            invocationTemplate(new IOneWaySequenceRegistry.Worker() {
                public Object work() throws SequenceException {

                    String sequenceIDs[] = null;
                    try {
                        // A store failure is logged here and again by the outer catch after being
                        // rethrown.
                        sequenceIDs = sequenceStore.findSequenceIDs(endpointPath);
                    } catch (PersistentStoreException e) {
                        log.error("An exception while finding sequences, no sequence has been "
                                + "loaded, not processed messages may remain blocked.", e);
                        throw new SequenceException(e);
                    }

                    // The looked-up sequence is discarded; the call is made only for its side
                    // effect of caching store hits.
                    for (int i = 0; i < sequenceIDs.length; i++) {
                        String sequenceID = sequenceIDs[i];
                        _getSequence(sequenceID, serviceEndpoint);
                    }

                    return null;
                }
            });
        } catch (SequenceException e) {
            log.error("An exception during unblocking the input sequences of the service at " + endpointPath
                    + " not processed sequences may remain blocked.", e);
        }
    }


    public void onPublish(ServiceEndpoint serviceEndpoint) throws PublishException {
        // nothing to do
    }


    /**
     * For each sequence stored under the endpoint path, the provider blocks it, it is dropped from
     * the cache and released, and unregisterSequenceForProcessing is called once per sequence. A
     * store failure is logged and returns without blocking anything, so onUnpublish does not fail
     * on it.
     */
    private void blockSequences(ServiceEndpoint serviceEndpoint) throws SequenceException {

        String endpointPath = serviceEndpoint.getPath();

        String sequenceIDs[] = null;
        try {
            sequenceIDs = sequenceStore.findSequenceIDs(endpointPath);
        } catch (PersistentStoreException e) {
            log.error("An exception while finding " + sequenceStore + "s, no sequence has been "
                    + "loaded, not processed messages may remain unblocked.", e);
            return;
        }

        for (int i = 0; i < sequenceIDs.length; i++) {
            String sequenceID = sequenceIDs[i];

            // _getSequence returns null when neither the cache nor the store has the ID; that case
            // is only logged.
            IOneWaySequence sequence = _getSequence(sequenceID, serviceEndpoint);

            if (sequence == null) {
                log.error("The " + sequenceStore + " " + sequenceID + "was not found, cannot be stopped!!");
            } else {
                Module.getProvider().blockSequence(sequence, true);

                // release
                removeSequence(sequence);

                unregisterSequenceForProcessing(serviceEndpoint);
            }
        }
    }


    public void onUnpublish(ServiceEndpoint serviceEndpoint) throws PublishException {
        // stops all sequences
        try {
            blockSequences(serviceEndpoint);
        } catch (SequenceException e) {
            throw new PublishException(e);
        }
    }


    /**
     * The checker reports true while the sequence has not expired and is handed to Template.invoke
     * along with the worker, which drops the sequence from the cache and releases it.
     */
    private final void removeSequence(final IOneWaySequence sequence) throws SequenceException {
        invocationTemplate(new IOneWaySequenceRegistry.Checker() {
            public boolean check() {
                return !sequence.isExpired();
            }
        }, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {
                // remove sequence from the cache
                sequenceCache.remove(sequence);
                // release ContextObject
                sequence.release();
                return null;
            }
        }, null);

    }


    /**
     * Writes the sequence's current data straight to the store, outside any template invocation;
     * store errors become a SequenceException tied to the sequence.
     */
    public void update(SequenceImpl sequence) throws SequenceException {
        try {
            sequenceStore.updateSequence(sequence.getSequenceData());
        } catch (PersistentStoreException e) {
            throw new SequenceException(e, sequence);
        }
    }


    // Listeners notification

    public void onMessageConfirmation(IOneWaySequence sequence, long num) throws ResourceOperationException,
            SequenceException {
        // notify provider
        Module.getProvider().onMessageConfirmation(sequence, num);

        // not send to other providers
    }


    /**
     * Completed and broken states go to every listener; delivered, handshake and terminated reach
     * only listeners implementing ISequenceListener, and any other state reaches none. The broken
     * callback receives the exception instead of the sequence.
     */
    public void onSetState(IOneWaySequence sequence,
                           OneWaySequence.State previous,
                           OneWaySequence.State current,
                           SequenceException exception) throws SequenceException {

        int stateValue = current.getValue();

        // notify listeners
        Iterator iter = getCloneListenersForProcessing(sequence.getProcessing());

        if (iter != null) {
            SequenceListener listener;
            while (iter.hasNext()) {
                listener = (SequenceListener) iter.next();
                switch (stateValue) {

                    case OneWaySequence.State._COMPLETED:
                        listener.onComplete(sequence, previous);
                        break;

                    case OneWaySequence.State._BROKEN:
                        listener.onBreak(exception, previous);
                        break;

                    default:
                        if (listener instanceof ISequenceListener) {
                            ISequenceListener iListener = (ISequenceListener) listener;
                            switch (stateValue) {
                                case OneWaySequence.State._DELIVERED:
                                    iListener.onDelivered(sequence, previous);
                                    break;
                                case OneWaySequence.State._HANDSHAKE:
                                    iListener.onHandshake(sequence, previous);
                                    break;
                                case OneWaySequence.State._TERMINATED:
                                    iListener.onTerminate(sequence, previous);
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }


    /**
     * Listeners are chosen by the sequence's processing and receive only its ID and direction.
     */
    public void onExpire(IOneWaySequence sequence) {

        // notify listeners
        Iterator iter = getCloneListenersForProcessing(sequence.getProcessing());
        SequenceListener listener;

        while (iter.hasNext()) {
            listener = (SequenceListener) iter.next();
            listener.onExpire(sequence.getID(), sequence.isOutput());
        }
    }


    /**
     * With no sequence object, listeners are looked up for a null processing; the private expire()
     * calls this variant after completion.
     */
    public void onExpire(String sequenceId, boolean output) {

        // notify listeners
        Iterator iter = getCloneListenersForProcessing(null);
        SequenceListener listener;

        while (iter.hasNext()) {
            listener = (SequenceListener) iter.next();
            listener.onExpire(sequenceId, output);
        }
    }


    public void onBroken(String sequenceId, boolean output) throws SequenceException {
        // notify provider
        Module.getProvider().onBroken(sequenceId, output);
    }


    /**
     * Any processing other than an async ServiceEndpointImpl, including null, is passed unchanged
     * to the shared registry's clone iterator.
     */
    private Iterator getCloneListenersForProcessing(Processing processing) {
        if (processing != null && processing instanceof ServiceEndpointImpl) {
            ServiceEndpointImpl se = (ServiceEndpointImpl) processing;
            // for this endpoint type the listeners are registered with the async client
            if (se.getType() == ServiceEndpointImpl.TYPE_ASYNC) {
                processing = (ServiceClient) se.getContext().getContextData().get("async.client");
            }
        }
        return getListenersIteratorClone(processing);
    }


    /**
     * The new expiry is negated into a queue priority; the queue's update() wakes its thread if
     * that priority is at least the queue's current maximum, otherwise it resets the maximum.
     */
    public void onSetExpires(IOneWaySequence sequence) throws SequenceException {
        Date date = sequence.getExpires();
        Module.getSequenceExpirationQueue().update(sequence, -date.getTime());
    }


    // static helpers
    protected static Processing getProcessing(long processingId) {
        // These static helpers delegate to the processingRegistry inherited from the superclass.
        return processingRegistry.getProcessing(processingId);
    }


    protected static long registerSequenceForProcessing(Processing processing) throws SequenceException {
        return processingRegistry.registerSequenceForProcessing(processing);
    }


    private static void unregisterSequenceForProcessing(Processing processing) {
        processingRegistry.unregisterSequenceForProcessing(processing);
    }


    private static Iterator getListenersIteratorClone(Processing processing) {
        return processingRegistry.getListenersIteratorClone(processing);
    }


    /*
     * Utility methods for service typed sequences.
     */

    /**
     * Gets sequences (from store) starting with prefix.
     *
     * @param prefix     prefix
     * @param processing Processing of the sequences
     * @return A list of sequences.
     * @throws SequenceException If occurs.
     */
    protected List _getSequences(final String prefix, final Processing processing) throws SequenceException {
        // Returns the store's result for the prefix unchanged, which may be null or empty; nothing
        // is cached.
        return (List) invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {

                List sequenceIDs = null;
                try {
                    sequenceIDs = sequenceStore.findSequences(prefix);
                } catch (PersistentStoreException e) {
                    throw new SequenceException(e);
                }

                if (sequenceIDs != null) {
                    if (sequenceIDs.size() == 0) {
                        // no sequences found
                    }
                }

                return sequenceIDs;
            }
        }, null);

    }

    // Expire

    public void expire(final IOneWaySequence sequence) throws SequenceException {
        // The sequence's processing is unregistered only when the expiry transaction commits.
        expire(sequence.getID(), sequence.isOutput(), new PropagationContext.TransactionListener() {

            public void beforeCompletion(PropagationContext context) {
            }


            public void afterCompletion(PropagationContext context, int status) {
                if (status == TRANSACTION_COMMITED) {
                    unregisterSequenceForProcessing(sequence.getProcessing());
                }
            }
        });
    }


    /**
     * Expires by ID alone with no extra completion listener; the queue thread's fallback path uses
     * it.
     */
    protected void expire(final String sequenceId, final boolean output) throws SequenceException {
        expire(sequenceId, output, null);
    }


    private void expire(final String sequenceId,
                        final boolean output,
                        final PropagationContext.TransactionListener txListener) throws SequenceException {

        // Order inside the transaction: the provider hears of the break first, then the cache,
        // store and expiration queue entries are removed; a store failure becomes a
        // SequenceException after the cache entry is already gone.
        invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {

                onBroken(sequenceId, output);

                // remove sequence from cache
                sequenceCache.remove(sequenceId);

                // remove sequence from store
                try {
                    sequenceStore.removeSequence(sequenceId);
                    // remove sequence from the expiration queue
                    Module.getSequenceQueue().removeSequence(sequenceId, output);
                } catch (PersistentStoreException e) {
                    throw new SequenceException(e);
                }
                return null;
            }
        }, new PropagationContext.TransactionListener() {
            public void beforeCompletion(PropagationContext context) throws CompletionException {
                if (txListener != null) {
                    txListener.beforeCompletion(context);
                }
            }


            // Runs for every completion status, not only commit: the caller's listener first, then
            // the expiry listeners for a null processing.
            public void afterCompletion(PropagationContext context, int status) {
                if (txListener != null) {
                    txListener.afterCompletion(context, status);
                }
                onExpire(sequenceId, output);
            }
        });
    }


    /**
     * Gets the message state.
     *
     * @param sequence      The sequence to operate on.
     * @param messageNumber number of the message the state of which is requested.
     * @return Message state.
     * @throws SequenceException if operation ends with an error
     */
    public OneWaySequence.MessageState getMessageState(final IOneWaySequence sequence, long messageNumber)
            throws SequenceException {

        // The sequence lock is held for the whole provider call and released in finally, whichever
        // exception is thrown.
        sequence.lock();
        try {
            return Module.getProvider().getMessageState(sequence, messageNumber);
        } catch (ResourceOperationException e) {
            throw new SequenceException(e, sequence);
        } catch (CompletionException e) {
            throw new SequenceException(e, sequence);
        } finally {
            sequence.unlock();
        }
    }


    /*
        Template invocation methods
     */
    public Object invocationTemplate(IOneWaySequenceRegistry.Checker checker,
                                     IOneWaySequenceRegistry.Worker worker,
                                     PropagationContext.TransactionListener txListener)
            throws SequenceException {
        // Every template call uses the cache as its resource. SequenceException and runtime
        // exceptions pass through unchanged; any other exception is wrapped in a
        // SequenceException.
        try {
            return Template.invoke(sequenceCache, checker, worker, txListener);
        } catch (SequenceException e) {
            throw e;
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new SequenceException(e);
        }
    }


    public Object invocationTemplate(IOneWaySequenceRegistry.Worker worker,
                                     PropagationContext.TransactionListener txListener)
            throws SequenceException {
        return invocationTemplate((IOneWaySequenceRegistry.Checker)null, worker, txListener);
    }


    public Object invocationTemplate(IOneWaySequenceRegistry.Worker worker) throws SequenceException {
        return invocationTemplate((IOneWaySequenceRegistry.Checker)null, worker, null);
    }


    /**
     * An Invoker is both checker and worker, so one object fills both roles.
     */
    public Object invocationTemplate(Invoker invoker, PropagationContext.TransactionListener txListener)
            throws SequenceException {
        return invocationTemplate(invoker, invoker, txListener);
    }


    public Object invocationTemplate(Invoker invoker) throws SequenceException {
        return invocationTemplate(invoker, invoker, null);
    }


    private interface Invoker extends IOneWaySequenceRegistry.Checker, IOneWaySequenceRegistry.Worker {
    }

}
