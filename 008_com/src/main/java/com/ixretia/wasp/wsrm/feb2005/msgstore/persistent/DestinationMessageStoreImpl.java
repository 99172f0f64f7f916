/*
 * Destination side of the reliable messaging store: received messages are written to the
 * persistent destination store and, once ready to be delivered, to the in-memory cache that the
 * delivery threads read from. add runs in a transaction on the sequence. A checker first rejects
 * numbers beyond the known sequence length. The worker then drops duplicates found in the
 * sequence's received set, records the number, and inserts the message marked or unmarked
 * depending on in-order delivery. delete records a delivery, removes the message from both places
 * and releases the next message of an in-order sequence. Both methods register the cache with the
 * transaction so its changes are undone together with the store's.
 */
package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

import com.garnetor.debug.Category;
import com.ixretia.wasp.wsrm.feb2005.msgstore.DestinationMessageStore;
import com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.conf.CacheConfig;
import com.ixretia.wasp.wsrm.feb2005.provider.Message;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.LastMessageNumberExceededFault;

import org.garnetor.util.LongSet;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.transaction.Checker;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;

/**
 * Message store of the destination: received messages wait here (in the database and in the
 * cache) until the delivery threads hand them to the service; a delivered message is deleted.
 */
public class DestinationMessageStoreImpl extends MessageStoreImpl implements DestinationMessageStore {

    private static final Category log = Category.getCategory(DestinationMessageStoreImpl.class.getName());

    /**
     * Static, so each instance shares the store looked up by the most recent constructor call.
     */
    private static org.ixretia.wasp.wsrm.store.DestinationMessageStore destinationStore;

    public DestinationMessageStoreImpl(CacheConfig config) throws WaspInternalException {
        this.cache = new CacheImpl("destination", config);
        // The persistent store must already be registered in the context; without it the store
        // cannot be built, and the caller receives a WaspInternalException.
        if (Context.isRegistered(org.ixretia.wasp.wsrm.store.DestinationMessageStore.class)) {
            destinationStore = (org.ixretia.wasp.wsrm.store.DestinationMessageStore)
                Context.getInstance(org.ixretia.wasp.wsrm.store.DestinationMessageStore.class);
        } else {
            String message = "Destination persistent message store not registered in context, WS-RM will not work";
            log.error(message);
            throw new WaspInternalException(message);
        }
    }

    /**
     * Adds a received message; a message whose number was received before is a duplicate and
     * is not added.
     *
     * @return false for a duplicate
     */
    public boolean add(final Message message, final boolean active)
            throws ResourceOperationException, CompletionException, SequenceException, LastMessageNumberExceededFault {
        final IOneWaySequence sequence = message.getSequence();
        final String sequenceId = sequence.getID();
        final long messageNumber = message.getMessageNumber();
        // The receive time becomes both the stored time and the cache time, so ready messages are
        // handed out in the order they arrived.
        final long timeWhenReceived = System.currentTimeMillis();
        final Cache.Item item = this.cache.newItem(message, timeWhenReceived);
        try {
            // The checker runs before the worker: a message beyond the declared length fails
            // before any duplicate check or write takes place.
            Object result = Template.invoke(sequence, new Checker() {
                public boolean check() throws LastMessageNumberExceededFault {
                    long length = sequence.getLength();
                    // A length of -1 means the length is not yet known, and then no number is
                    // rejected. Example: with length 5, message 6 raises the fault and message 5
                    // passes.
                    if ((length != -1) && (messageNumber > length)) {
                        throw new LastMessageNumberExceededFault(sequence.getWireId(), sequence.isOutput(), messageNumber,
                            "The sequence length is " + length + ", the message number " + messageNumber
                            + " cannot be received! Sequence: " + sequenceId);
                    }
                    return true;
                }
            }, new Worker() {
                public Object work() throws SequenceException, PersistentStoreException {
                    SequenceMetaData metaData = sequence.getMetaData();
                    // A number already in the received set is a retransmission; returning null
                    // makes add return false and leaves the store and the cache untouched.
                    if (metaData.getReceived().contains(messageNumber)) {
                        return null; // duplicate
                    }
                    // Registered only after the duplicate check, so the transaction tracks the
                    // cache just when it may be changed.
                    Template.registerNewResource(cache);
                    metaData.getReceived().add(messageNumber);
                    sequence.setState(OneWaySequence.State.OPEN);
                    cache.refill(destinationStore); // stored messages are not overtaken
                    // marked: ready to be delivered, as the cached item is; the store hands out only
                    // marked messages when the cache is refilled (after a restart). In order, a
                    // message waits unmarked until the one before it is delivered (see delete).
                    boolean marked = !message.getPolicy().inOrder() || messageNumber == 1
                        || metaData.getDelivered().contains(1, messageNumber - 1);
                    destinationStore.insert(sequenceId, messageNumber, message, marked, timeWhenReceived);
                    // A message added as active is stored but not queued in the cache; an unmarked
                    // one waits to be released by delete.
                    if (!active && marked) {
                        cache.add(item);
                        cache.signal();
                    }
                    return sequence;
                }
            }, null);
            // The worker returns the sequence for a stored message and null for a duplicate.
            return result != null;
        } catch (CompletionException e) {
            throw e;
        } catch (ResourceOperationException e) {
            throw e;
        } catch (SequenceException e) {
            throw e;
        } catch (LastMessageNumberExceededFault e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions of any other kind are wrapped so that callers only see the
            // declared types.
            throw new SequenceException(e, sequence);
        }
    }

    /**
     * Deletes a delivered message and records it as delivered.
     */
    public void delete(final IOneWaySequence sequence, final long messageNumber)
            throws ResourceOperationException, CompletionException, SequenceException {
        try {
            // No checker is used: a delivered message is always recorded and removed.
            Template.invoke(sequence, null, new Worker() {
                public Object work() throws SequenceException, PersistentStoreException {
                    Template.registerNewResource(cache);
                    SequenceMetaData metaData = sequence.getMetaData();
                    // Recorded before the state update so that the state is computed from a
                    // delivered set that already contains this number.
                    metaData.getDelivered().add(messageNumber);
                    _setSequenceState(sequence, metaData);
                    destinationStore.delete(sequence.getID(), messageNumber);
                    LongSet one = new LongSet();
                    one.add(messageNumber);
                    cache.delete(sequence.getID(), one);
                    // Example: delivering 4 while 5 is received and not yet delivered reads 5 from
                    // the store; if its policy is in order, 5 is marked and cached as due now, and
                    // a delivery thread is woken.
                    long next = messageNumber + 1;
                    if (metaData.getReceived().contains(next) && !metaData.getDelivered().contains(next)) {
                        Message message = (Message) destinationStore.select(sequence.getID(), next,
                            Message.class.getClassLoader());
                        if (message.getPolicy().inOrder()) { // it waits unmarked for this one
                            destinationStore.setMarked(sequence.getID(), next);
                            cache.add(message, System.currentTimeMillis());
                            cache.signal();
                        }
                    }
                    return null;
                }
            }, null);
        } catch (CompletionException e) {
            throw e;
        } catch (ResourceOperationException e) {
            throw e;
        } catch (SequenceException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SequenceException(e, sequence);
        }
    }

    /**
     * Returns (a copy of) the numbers of the messages received in the sequence.
     */
    public LongSet getReceivedMessageNumbers(IOneWaySequence sequence) throws SequenceException {
        // Copied under the sequence lock so that the caller keeps a snapshot that later receptions
        // do not change.
        sequence.lock();
        try {
            return new LongSet(sequence.getMetaData().getReceived());
        } finally {
            sequence.unlock();
        }
    }

    /**
     * Tells the shared base class that this store belongs to the destination side.
     */
    boolean _isOutput() {
        return false;
    }

    /**
     * The persistent store the base class works on for this side.
     */
    org.ixretia.wasp.wsrm.store.MessageStore _getStore() {
        return destinationStore;
    }
}
