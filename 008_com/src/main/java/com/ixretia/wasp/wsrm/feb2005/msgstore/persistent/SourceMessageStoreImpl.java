/*
 * Sending-side message store that keeps outgoing messages in a persistent source store and in a
 * cache, which the inherited get() drains for sending and retransmission. add records each message
 * number as received and persists it, and reschedule queues an unacknowledged message for a later
 * resend. delete turns an acknowledgement into delivered numbers, updates the sequence state and
 * drops those messages from store and cache. Each of these runs a checker before its worker
 * through the transaction Template. After a change to the cache they signal it, so a thread
 * waiting in get() re-reads the head item.
 */
package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

import com.garnetor.debug.Category;
import com.ixretia.wasp.wsrm.feb2005.msgstore.SourceMessageStore;
import com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.conf.SourceStoreConfig;
import com.ixretia.wasp.wsrm.feb2005.provider.Message;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.InvalidAcknowledgementFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.LastMessageNumberExceededFault;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceImpl;

import java.util.Iterator;

import org.garnetor.util.LongSet;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.transaction.Checker;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;

public class SourceMessageStoreImpl extends MessageStoreImpl implements SourceMessageStore {

    private static final Category log = Category.getCategory(SourceMessageStoreImpl.class.getName());
    /**
     * Static, so every instance shares one persistent store, and each constructor reassigns it;
     * _getStore returns it, so the inherited get, setBlocked and expired use the same store.
     */
    private static org.ixretia.wasp.wsrm.store.SourceMessageStore sourceStore;

    public SourceMessageStoreImpl(SourceStoreConfig config) throws WaspInternalException {
        // A null config hands a null cache config to SourceCacheImpl.
        this.cache = new SourceCacheImpl((config == null) ? null : config.getCache()); // Cache - monitor type

        // Construction fails with WaspInternalException when no source store is registered in
        // Context, so no instance exists without one.
        if (Context.isRegistered(org.ixretia.wasp.wsrm.store.SourceMessageStore.class)) {
            sourceStore = (org.ixretia.wasp.wsrm.store.SourceMessageStore) Context.getInstance(org.ixretia.wasp.wsrm.store.SourceMessageStore.class);
        } else {
            sourceStore = null;
            String message = "Source persistent message store not registered in context, WS-RM will not work";
            log.error(message);
            throw new WaspInternalException(message);
        }
    }

    public boolean add(final Message message, final boolean active) throws
            ResourceOperationException,
            CompletionException, SequenceException, LastMessageNumberExceededFault {

        final SequenceImpl sequence = (SequenceImpl) message.getSequence();
        final String sequenceId = sequence.getID();
        final String wireId = sequence.getWireId();
        final long messageNumber = message.getMessageNumber();
        final long timeWhenReceived = System.currentTimeMillis();
        // Built before the transaction with the receive time; it is only used when the message is
        // not active.
        final Cache.Item item = this.cache.newItem(message, timeWhenReceived);

        try {
            Object result = Template.invoke(sequence, new Checker() {

                // Rejects a number beyond a known length: with length 5, message 6 throws the
                // fault and message 5 passes; a length of -1 skips the check.
                public boolean check() throws LastMessageNumberExceededFault {
                    long length = sequence.getLength();
                    if ((length != -1) && (messageNumber > length)) {
                        throw new LastMessageNumberExceededFault(wireId, sequence.isOutput(), messageNumber,
                                "The sequence length is " + length + ", the message number " + messageNumber
                                + " cannot be sent! Sequence: " + sequenceId);
                    }
                    return true;
                }

            }, new Worker() {

                public Object work() throws SequenceException, PersistentStoreException  {

                    // The cache is registered with the template alongside the sequence, since this
                    // worker changes both.
                    Template.registerNewResource(cache);
                    // The number is marked received in the sequence metadata before the message is
                    // stored.
                    sequence.getMetaData().getReceived().add(messageNumber);
                    sequence.setState(OneWaySequence.State.OPEN);

                    // An inactive message is cached for sending; the cache is refilled from the
                    // store first, then the item is added and the waiting get() is woken. An
                    // active message is not cached here.
                    if (!active) {
                        cache.refill(_getStore());
                        cache.add(item);
                        cache.signal();  // kick thread possibly waiting in get()
                    }

                    // The message is persisted in both cases, with the active flag and receive
                    // time.
                    sourceStore.insert(sequenceId, messageNumber, message, message.getMetadata(), timeWhenReceived, active);

                    // the returned non-null any object is used for deciding whether a message was actually added.
                    // because of duplicates handling, we can't decide it inside add(), because there, add may or
                    // may not store the actual message to storage (and return null -> no message added)
                    // to keep this readable/modifiable, we introduce the 'sequence' variable
                    //

                    return sequence;
                }

            }, null);
            // The worker returns the non-null sequence when it completes, so false means the
            // invocation yielded null.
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
            // Any other checked exception is logged and reported as not added rather than thrown.
            log.error("Should not happen " + e);
            e.printStackTrace();
            return false;
        }
    }

    public Iterator delete(final IOutputSequence sequence, final LongSet intervals)
            throws InvalidAcknowledgementFault, ResourceOperationException, CompletionException, SequenceException {

        final String sequenceId = sequence.getID();
        final String wireId = sequence.getWireId();
        // An empty acknowledgement touches neither store nor cache and returns an empty iterator
        // whose next() gives null.
        if (intervals.isEmpty()) {
            return new Iterator() {
                public void remove() {}
                public boolean hasNext() {return false;}
                public Object next() {return null;}
            };
        }

        try {
            Object result = Template.invoke(sequence, new Checker() {
                public boolean check() throws InvalidAcknowledgementFault {
                    long currentLength = sequence.getCurrentLength();
                    // currentLength counts messages sent so far: with 3 sent, an acknowledgement
                    // of 1 to 4 has max 4 and throws the fault.
                    if (intervals.getMax() > currentLength) {
                        throw new InvalidAcknowledgementFault(wireId, sequence.isOutput(), intervals,
                                "An acknowledge of messages " + intervals + " was received, but just " +
                                "messages up to number " + currentLength +
                                " were sent! Sequence: " + sequenceId);
                    }
                    return true;
                }
            }, new SequenceImpl.Worker() {
                public Object work() throws SequenceException {

                    Template.registerNewResource(cache);

                    SequenceMetaData metaData = sequence.getMetaData();
                    LongSet delivered = metaData.getDelivered();

                    // The caller's LongSet is changed in place to keep only new numbers: delivered
                    // {1,2} and acknowledgement {1..4} leave intervals {3,4}.
                    intervals.difference(delivered);
                    // Metadata for the new numbers is fetched before the store and cache deletes
                    // below, which would remove it.
                    Iterator iterator = cache.getMetaData(sequenceId, intervals, sourceStore);
                    // Delivered then grows to {1..4} in the example.
                    delivered.union(intervals);

                    // COMPLETED when the length is at least 1 and all numbers 1 to length are
                    // delivered; otherwise DELIVERED when received equals delivered.
                    MessageStoreImpl._setSequenceState(sequence, metaData);

                    // The code is not quite right yet as the actions below are
                    // supposed to be implemented in data store and cache. The commit
                    // should happen ONLY when all of them have succeeded. We need
                    // to isolate them in some TX context inside of which the manager
                    // iterates over all resources. If 'N' TMs join TX 1 and 'M'
                    // join TX 2, then the preparation happens during 'N' while the
                    // commit during 'M' - and we don't want this.
                    //

                    try {
                        // Only newly acknowledged numbers are removed from the store, then from
                        // the cache.
                        sourceStore.delete(sequenceId, intervals);
                    } catch (PersistentStoreException e) {
                        throw new SequenceException(e, sequence);
                    }

                    cache.delete(sequenceId, intervals);
                    return iterator;
                }
            }, null);
            // The iterator covers metadata of the messages this acknowledgement newly delivered.
            return (Iterator) result;
        } catch (CompletionException e) {
            throw e;
        } catch (ResourceOperationException e) {
            throw e;
        } catch (SequenceException e) {
            throw e;
        } catch (InvalidAcknowledgementFault e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Other checked exceptions are logged and give null instead of an iterator.
            log.error("Should not happen " + e);
            e.printStackTrace();
            return null;
        }
    }

    public void reschedule(final Message message) throws ResourceOperationException, CompletionException, SequenceException {
        SequenceImpl sequence = (SequenceImpl) message.getSequence();
        final String sequenceId = sequence.getID();
        final long messageNumber = message.getMessageNumber();
        // Computed before the transaction: now plus the policy's retransmission interval, so now
        // 10000 ms with interval 3000 gives 13000.
        final long timeToReschedule = System.currentTimeMillis() + message.getPolicy().retransmissionInterval;

        // The checker rejects a broken sequence and an already delivered message, since neither is
        // to be resent.
        sequence.invocationTemplate(new SequenceImpl.Checker() {
            public boolean check() {
                if (sequence.getState() == OneWaySequence.State.BROKEN) {
                    // sequence is broken and thus no message of the sequence should be delivered
                    return false;
                }

                if (sequence.getMetaData().getDelivered().contains(messageNumber)) {
                    // message is delivered and shouldn't be rescheduled
                    return false;
                }

                return true;
            }
        },
                new SequenceImpl.Worker() {
        public Object work() throws SequenceException {

            Template.registerNewResource(cache);

            try {
                // The cache is refilled from the store before the entry is added with its new send
                // time.
                cache.refill(_getStore());
                cache.add(message, timeToReschedule);
                // The signal wakes get(), which recomputes its wait from the head item's
                // reschedule time; the store then keeps the time persistent.
                cache.signal(); // kick thread possibly waiting in get()
                sourceStore.updateTimeToReschedule(sequenceId, messageNumber, timeToReschedule);
            } catch (PersistentStoreException e) {
                throw new SequenceException(e, sequence);
            }

            return null;
        }
    }, null
        );
    }

    /**
    * Get the Message with the given sequence id and message number.
    *
    * @param sequenceId  id of the sequence
    * @param messageNumber number of the message inside the sequence
    * @return The requested message.
    */
    public Message getMessage(final String sequenceId, final long messageNumber)
            throws ResourceOperationException, CompletionException, SequenceException {
        try {
            Object x = Template.invoke(this.cache, null, new Worker() {
                public Object work() throws PersistentStoreException {
                    Message message =  null;
                    // The cache is tried first, then the persistent store; null is returned when
                    // neither holds the message.
                    Cache.Item item = ((SourceCache) cache).get(sequenceId, messageNumber);
                    if (item == null) {
                        message = (Message) _getStore().selectMessage(sequenceId, messageNumber, Message.class.getClassLoader());
                        if (message == null) {
                            return null;
                        }
                    } else {
                        message = item.getMessage();
                    }
                    return message;
                }
            }, null);
            return (Message) x;
        } catch (PersistentStoreException e) {
            throw e;
        } catch (SequenceException e) {
            throw e;
        } catch (CompletionException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            log.error("Should not happen");
            throw new SequenceException(e);
        }
    }

    /**
     * Deletes message number 0 through delete, then calls clearActive for the sequence and signals
     * the cache; these two steps run after delete's transaction, not inside it.
     */
    public Iterator deleteCSMessage(final IOutputSequence sequence) throws InvalidAcknowledgementFault, ResourceOperationException, CompletionException, SequenceException {
        LongSet ls = new LongSet();
        ls.add(0);
        Iterator it = delete(sequence, ls);
        this.sourceStore.clearActive(sequence.getID());
        this.cache.signal();
        return it;
    }

    final boolean _isOutput() {
        // Marks this store as the output side.
        return true;
    }

    final org.ixretia.wasp.wsrm.store.MessageStore _getStore() {
        return sourceStore;
    }

    public final String toString() {
        // Constant label used when the store is printed.
        return "Source";
    }
}
