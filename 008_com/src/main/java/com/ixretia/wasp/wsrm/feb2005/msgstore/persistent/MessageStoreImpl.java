package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

import com.garnetor.debug.Category;
import com.ixretia.wasp.wsrm.feb2005.msgstore.MessageStore;
import com.ixretia.wasp.wsrm.feb2005.provider.Message;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.LastMessageNumberExceededFault;

import java.util.Iterator;

import org.garnetor.util.LongSet;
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
 * Shared logic of the persistent message stores. A subclass assigns the cache and supplies the
 * backing store through _getStore(). Each operation runs inside Template.invoke with the cache as
 * the resource.
 */
public abstract class MessageStoreImpl implements MessageStore {

    private static final Category log = Category.getCategory(MessageStoreImpl.class.getName());

    /**
     * Every Template.invoke below runs against this object, and get() locks and awaits on it, so
     * it must be set before any method is called.
     */
    Cache cache;           // concrete implementation in the subclasses !!

    /**
     * Add a Message to the MessageStore
     *
     * @param message message to be added
     * @param active - should the message be treated as active (be in the cache)
     * @return <code>true</code> - if the message is successfully added
     * @throws org.ixretia.wasp.transaction.ResourceOperationException
     * @throws org.ixretia.wasp.transaction.CompletionException
     * @throws org.ixretia.wasp.wsrm.sequence.SequenceException - if if something else is wrong
     * @throws com.ixretia.wasp.wsrm.feb2005.provider.fault.LastMessageNumberExceededFault
     *
    */
    public abstract boolean add(final Message message, final boolean active)
            throws ResourceOperationException, CompletionException, SequenceException, LastMessageNumberExceededFault;

    /**
     * Get a Message from the MessageStore. Blocks until a Message is available to be sent.
     *
     * @exception org.ixretia.wasp.transaction.ResourceOperationException
     * @exception org.ixretia.wasp.transaction.CompletionException
     * @exception org.ixretia.wasp.wsrm.sequence.SequenceException
     *
     */
    public Message get()
            throws ResourceOperationException, CompletionException, SequenceException {

        // Each pass runs one transaction. It either hands back a due message or computes how long
        // to wait, then waits on the cache and tries again. The cache lock is held from before the
        // look at the cache until the wait releases it: a message added (and signalled) after the
        // look waits for the lock, so its signal comes when this thread waits and is not lost.
        while (true) {
            this.cache.lock();
            try {
                Object returnValue = Template.invoke(this.cache, null, new Worker() {
                    public Object work() throws PersistentStoreException {
                        Cache.Item item = null;

                        // Load items into cache if it has been (possibly) emptied

                        item = cache.first();
                        // The cache is empty, so reload a batch of getFillSize() items from the
                        // store. If the store has none, the item stays null.
                        if (item == null) {
                            Iterator i = _getStore().select(cache.getFillSize(), Message.class.getClassLoader());
                            if (i.hasNext()) {
                                cache.fill(i);
                                item = cache.first();
                            }
                        }

                        // How much time until next retransmission

                        long timeAhead;
                        // With nothing queued, the wait time returned is 0.
                        if (item == null) {
                            timeAhead = 0;
                        } else {
                            long timeToSend = item.getTimeToReschedule();
                            timeAhead = timeToSend - System.currentTimeMillis();
                            // An item due exactly now is mapped to -1 so it is sent, instead of
                            // being mistaken for the 0 that means nothing is queued. For example,
                            // reschedule time 1000 and now 1000 give 0, which becomes -1.
                            if (timeAhead == 0) { timeAhead = -1; }
                        }

                        // Return next message to send or time to wait

                        if (timeAhead < 0) {
                            // Mark the item active in the store, take its message from the cache
                            // item or else from the store, and drop it from the cache. All of this
                            // happens in the same transaction.
                            String seqId = item.getSequenceId();
                            long messageNum = item.getMessageNumber();
                            _getStore().setActive(seqId, messageNum);
                            Message message = item.getMessage();
                            if (message == null) {
                                message = (Message) _getStore().select(seqId, messageNum, Message.class.getClassLoader());
                            }
                            cache.delete(item);
                            return message;
                        } else {
                            return new Long(timeAhead);
                        }
                    }
                }, null);

                //
                // Wait until any transaction changes underlying cache and then iterate again
                //

                if (returnValue instanceof Message) {
                    return (Message) returnValue;
                }

                // A null result, such as a due item whose message the store no longer has, ends
                // the call with null instead of waiting.
                if (!(returnValue instanceof Long)) {
                    return null;
                }

                // Wait, still under the cache lock taken before the look. A signal from add,
                // reschedule or setBlocked ends the wait early so the loop re-evaluates the head
                // of the cache.
                long waitTime = ((Long) returnValue).longValue();
                try {
                    this.cache.await(waitTime);
                } catch (java.lang.InterruptedException e) {
                    return null;
                }
            } catch (PersistentStoreException e) {
                throw e;
            } catch (SequenceException e) {
                throw e;
            } catch (CompletionException e) {
                throw e;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // Any other checked exception from the transaction is wrapped in a
                // SequenceException.
                log.error("Should not happen");
                throw new SequenceException(e);
            } finally {
                this.cache.unlock();
            }
        }
    }

    /**
    * Set the sequence to be blocked.
    *
    * No messages from blocked sequence are present in the message store as active.
    * @param sequence The sequence to block/unblock.
    * @param block <code>true</code> to block the sequence, <code>false</code> to unblock it.
    * @exception org.ixretia.wasp.wsrm.sequence.SequenceException If the store operation fails.
    */
    public void setBlocked(final IOneWaySequence sequence, final boolean block) throws SequenceException {
        // The store update and the cache removal commit in one transaction. The signal makes get()
        // recompute its wait, because the item it was waiting for may be gone.
        try {
            Template.invoke(this.cache, null, new Worker() {
                public Object work() throws PersistentStoreException {
                _getStore().setBlocked(sequence.getID(), block);
                // Unblocking only changes the store; the cache is not touched here.
                if (block) {
                    cache.remove(sequence.getID()); // drop the sequence's items from the cache
                }
                cache.signal();  // kick thread possibly waiting in get()
                return null;
            }
            }, null);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SequenceException(e, sequence);
        }
    }

    /**
    * Delete information about a sequence after expiration
    * @param sequenceId id of a sequence to delete
    */
    public void expired(final String sequenceId) throws SequenceException {
        try {
            Template.invoke(this.cache, null, new Worker() {
                public Object work() throws PersistentStoreException {
                    // Cache entries and stored messages of the sequence are removed in the same
                    // transaction.
                    cache.delete(sequenceId);
                _getStore().deleteAll(sequenceId);
                return null;
            }
            }, null);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SequenceException(e);
        }
    }

    /**
     * Get message state according to metadata
     * @param sequence sequence of given ID
     * @param messageNumber number of message in given sequence
     * @return state of the message
     */
    public OneWaySequence.MessageState getMessageState(IOneWaySequence sequence, long messageNumber)
            throws ResourceOperationException, CompletionException, SequenceException {

        // A null sequence counts as not present, and no lock is taken.
        if (sequence == null) {
            return OneWaySequence.MessageState.NOT_PRESENT;
        }

        // The sequence lock is held so both sets are read consistently. Delivered is checked
        // first, so a number present in both sets reports DELIVERED.
        sequence.lock();
        try {
            SequenceMetaData msgMetaData = sequence.getMetaData();
            if (msgMetaData.getDelivered().contains(messageNumber)) {
                return OneWaySequence.MessageState.DELIVERED;
            }

            if (msgMetaData.getReceived().contains(messageNumber)) {
                return OneWaySequence.MessageState.NOT_DELIVERED;
            }

            return OneWaySequence.MessageState.NOT_PRESENT;

        } finally {
            sequence.unlock();
        }
    }

    /**
     *  These have to supplied by the various descendants in order to parametrize non-factored
     * out code shared by them.
     */

    abstract boolean _isOutput();

    /**
     * The backing store used by get(), setBlocked() and expired().
     */
    abstract org.ixretia.wasp.wsrm.store.MessageStore _getStore();

    /**
     * Set the state of the sequence according to metadata.
     * @param sequence given sequence
     * @param metaData given metadata
     * @exception org.ixretia.wasp.wsrm.sequence.SequenceException
    */
    protected static void _setSequenceState(IOneWaySequence sequence, SequenceMetaData metaData) throws SequenceException {
        // A sequence becomes COMPLETED when its length is at least 1 and every number from 1 to
        // that length is delivered. For example, length 3 with delivered {1,2,3}. Otherwise it
        // becomes DELIVERED when received equals delivered. In all other cases the state is left
        // unchanged, and a length below 1 skips the COMPLETED test.
        LongSet received = metaData.getReceived();
        LongSet delivered = metaData.getDelivered();

        long messageCount = sequence.getLength();

        if ((messageCount >= 1) && delivered.contains(1, messageCount)) {
            sequence.setState(OneWaySequence.State.COMPLETED);
        } else if (received.equals(delivered)) {
            sequence.setState(OneWaySequence.State.DELIVERED);
        }
    }
}
