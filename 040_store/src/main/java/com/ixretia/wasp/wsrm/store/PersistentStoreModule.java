/*
 * Publishes lazily filled wrappers for the WSRM sequence, sequence-queue, source-message and
 * destination-message stores under their interface names, so other code can look them up without
 * touching the database. load builds the wrappers and registers them, init caps the
 * CurrentTransaction maximum at the database pool size, and destroy discards the store singletons.
 * Every store call on a wrapper first runs the shared lazyInit, which fetches the real store
 * singletons once and plugs them into all three wrappers. Management calls skip lazyInit and go
 * straight to each wrapper's own management object. The wrapper fields must be set by load before
 * any wrapper call, because lazyInit writes through them.
 */
package com.ixretia.wasp.wsrm.store;

import com.garnetor.debug.Category;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.ixretia.database.config.ConfigHelper;
import com.ixretia.database.config.ConfigurationException;
import com.ixretia.database.config.DatabaseConfig;

import java.io.Externalizable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.garnetor.config.Configurable;
import org.garnetor.util.LongSet;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.transaction.CurrentTransaction;
import org.ixretia.wasp.wsrm.store.DestinationMessageStore;
import org.ixretia.wasp.wsrm.store.InputSequenceStore;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.PersistentSequenceQueue;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

/**
 * Loades WSRM relation database stores for message and source state tables.
 *
 * It ensures the maximal number of database connections is at least that of concurent Executors.
 * This therefore provides the protection agains creating an excessive number of connections.
 *
 * @see org.ixretia.wasp.transaction.CurrentTransaction.setMaximumTransactions()
 */
public class PersistentStoreModule implements Module {
    /**
     * Receives the debug message from init and the error messages from lazyInit.
     */
    private static Category log = Category.getCategory(PersistentStoreModule.class.getName());

    /**
     * Registered only as OutputSequenceStore; lazyInit fills just its store field and leaves its
     * queue field unset.
     */
    private DbSequencePstoreLazyWrapper outputSequenceStoreWrapper = null;
    /**
     * One instance serves input sequences, the sequence queue and generic SequenceStore lookups,
     * and lazyInit fills both its store and its queue field.
     */
    private DbSequencePstoreLazyWrapper inputSequenceStoreWrapper = null;
    /**
     * Created in load; lazyInit sets the source message store it forwards to.
     */
    private DbSourceMsgPstoreLazyWrapper sourceMsgStoreWrapper = null;
    /**
     * Created in load; lazyInit sets the destination message store it forwards to.
     */
    private DbDestinationMsgPstoreLazyWrapper destinationMsgStoreWrapper = null;

    /**
     * Builds a new set of wrappers on each call and registers them, replacing the fields, without
     * opening any store; the real stores are fetched only when a wrapper method first needs one.
     */
    public synchronized void load(Configurable config) throws WaspInternalException {
        outputSequenceStoreWrapper = new DbSequencePstoreLazyWrapper();
        InitialReferencesRegistrar.addInitialReference(OutputSequenceStore.class.getName(), outputSequenceStoreWrapper);

        inputSequenceStoreWrapper = new DbSequencePstoreLazyWrapper();
        InitialReferencesRegistrar.addInitialReference(InputSequenceStore.class.getName(), inputSequenceStoreWrapper);
        // The same wrapper object is registered under three names, so a lookup by any of them
        // reaches the same lazily filled store and queue.
        InitialReferencesRegistrar.addInitialReference(PersistentSequenceQueue.class.getName(), inputSequenceStoreWrapper);
        InitialReferencesRegistrar.addInitialReference(SequenceStore.class.getName(), inputSequenceStoreWrapper);

        sourceMsgStoreWrapper = new DbSourceMsgPstoreLazyWrapper();
        InitialReferencesRegistrar.addInitialReference(SourceMessageStore.class.getName(), sourceMsgStoreWrapper);

        destinationMsgStoreWrapper = new DbDestinationMsgPstoreLazyWrapper();
        InitialReferencesRegistrar.addInitialReference(DestinationMessageStore.class.getName(), destinationMsgStoreWrapper);
    }

    /**
     * Lowers the transaction cap to the connection pool maximum and never raises it: with a cap of
     * 50 and a pool of 20 the cap becomes 20, while with a cap of 10 and a pool of 20 it stays 10.
     * A configuration read failure is rethrown as WaspInternalException.
     */
    public void init() throws WaspInternalException {
        try {
            Configurable configurable = ConfigHelper.getConfigurable("database");
            DatabaseConfig dbConfig = (DatabaseConfig) configurable.narrow(DatabaseConfig.class);
            // The pool's maximum size is the only value taken from the database configuration.
            int maxNumberOfConnections = dbConfig.getDatabase().getConnectionPool().getMaxPoolSize();

            // set CurrentTransaction max transactions allowed to max number of connections
            // Database configuration needs to be set prior wsrm store module loading
            if (CurrentTransaction.getMaximumTransactions() > maxNumberOfConnections) {
                // Raising the cap is never done here, so a lower limit set elsewhere is kept.
                CurrentTransaction.setMaximumTransactions(maxNumberOfConnections);
                log.debug("Setting CurrentTransaction.setMaximumTransactions to " + maxNumberOfConnections);
            }
        } catch (ConfigurationException cfge) {
            // impossible to read database configuration so throw exception
            throw new WaspInternalException("Cannot read database configuration", cfge);
        }
    }

    /**
     * Discards the four store singletons and then the helper that WaspInstanceHelper names; the
     * wrappers and their registrations are left as they are.
     */
    public void destroy() {
        OutputSequenceStoreImpl.destroyInstance();
        InputSequenceStoreImpl.destroyInstance();
        SourceMessageStoreImpl.destroyInstance();
        DestinationMessageStoreImpl.destroyInstance();

        // just ensure cleanup
        WaspInstanceHelper.destroyInstance();
    }


    /**
     * Volatile so that a thread reading true also sees the store references written before the
     * flag was set.
     */
    private volatile boolean lazyInitDone = false;
    /**
     * Fills the wrappers in three steps: the sequence store and queue, then the source message
     * store, then the destination message store. Each failure is logged and rethrown unchecked,
     * because this method declares no checked exceptions. The flag is set only after all three
     * succeed, so after any failure the next wrapper call repeats every step, including those that
     * already worked.
     */
    private final void lazyInit() {
        if (lazyInitDone)
            return;

        try {
            // Each getInstance call may throw PersistentStoreException, which the catch below
            // turns into an unchecked error.
            outputSequenceStoreWrapper.wrappedStoreInst = OutputSequenceStoreImpl.getInstance();
            inputSequenceStoreWrapper.wrappedStoreInst = InputSequenceStoreImpl.getInstance();
            // The queue comes from its own singleton and goes only into the input wrapper, which
            // also serves PersistentSequenceQueue lookups.
            inputSequenceStoreWrapper.wrappedQueueInst = PersistentSequenceQueueImpl.getInstance();
        } catch (PersistentStoreException e) {
            String msg = "Cannot init sequence DB persistent store";
            log.error(msg, e);
            // The cause is kept so the original store error stays visible to the caller.
            throw new RuntimeWrappedException(msg, e);
        }

        try {
            sourceMsgStoreWrapper.wrappedInst = SourceMessageStoreImpl.getInstance();
        } catch (PersistentStoreException e) {
            String msg = "Cannot init source message DB persistent store";
            log.error(msg, e);
            throw new RuntimeWrappedException(msg, e);
        }

        try {
            destinationMsgStoreWrapper.wrappedInst = DestinationMessageStoreImpl.getInstance();
        } catch (PersistentStoreException e) {
            String msg = "Cannot init destination message DB persistent store";
            log.error(msg, e);
            throw new RuntimeWrappedException(msg, e);
        }

        // Set last, so a thread only skips the body once every wrapper field has been filled.
        lazyInitDone = true;
    }



    //==========================================================================================================
    // Lazy wrappers

    private final class DbSequencePstoreLazyWrapper implements InputSequenceStore, OutputSequenceStore,
            PersistentSequenceQueue, SequenceStoreManagement {
        /**
         * Target for the SequenceStore methods; null until lazyInit runs.
         */
        private volatile SequenceStore wrappedStoreInst;
        /**
         * Target for the PersistentSequenceQueue methods; null until lazyInit runs.
         */
        private volatile PersistentSequenceQueue wrappedQueueInst;

        /**
         * Like every store method in the wrappers, this runs lazyInit first, so the first call of
         * any of them triggers the database store lookup.
         */
        public void insertSequence(SequenceStore.SequenceData sequenceData) throws PersistentStoreException {
            lazyInit();
            wrappedStoreInst.insertSequence(sequenceData);
        }

        /**
         * This one-argument overload goes to the sequence store; the four-argument updateSequence
         * below goes to the queue.
         */
        public void updateSequence(SequenceData sequenceData) throws PersistentStoreException {
            lazyInit();
            wrappedStoreInst.updateSequence(sequenceData);
        }

        public SequenceData getSequence(String id) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.getSequence(id);
        }

        public SequenceData getSequenceFromWireId(String wireId) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.getSequenceFromWireId(wireId);
        }

        public SequenceData getSequenceFromCreateSequenceMessageId(String createSequenceMessageId) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.getSequenceFromCreateSequenceMessageId(createSequenceMessageId);
        }

        /**
         * Returns a single sequence for the prefix, while findSequences returns the list of all
         * matches from the same store.
         */
        public SequenceData findSequence(String prefix) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.findSequence(prefix);
        }

        public List findSequences(String prefix) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.findSequences(prefix);
        }

        /**
         * Removes from the sequence store; the overloads that take a direction flag remove from
         * the queue.
         */
        public void removeSequence(String id) throws PersistentStoreException {
            lazyInit();
            wrappedStoreInst.removeSequence(id);
        }

        public String[] findSequenceIDs(String endpointPath) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.findSequenceIDs(endpointPath);
        }

        public String findSequenceOwner(String wireId) throws PersistentStoreException {
            lazyInit();
            return wrappedStoreInst.findSequenceOwner(wireId);
        }


        /**
         * Queue operations are identified by sequence id, direction flag and queue id, and carry a
         * priority.
         */
        public void enqueueSequence(String id, boolean output, String queueID, long priority)
                throws PersistentStoreException {
            lazyInit();
            wrappedQueueInst.enqueueSequence(id, output, queueID, priority);
        }

        /**
         * Same name as the store's updateSequence, but it goes to the queue and changes the queue
         * and priority of an entry.
         */
        public void updateSequence(String id, boolean output, String queueID, long priority)
                throws PersistentStoreException {
            lazyInit();
            wrappedQueueInst.updateSequence(id, output, queueID, priority);
        }

        /**
         * Removes the entry from one named queue.
         */
        public void removeSequence(String id, boolean output, String queueID) throws PersistentStoreException {
            lazyInit();
            wrappedQueueInst.removeSequence(id, output, queueID);
        }

        /**
         * Asks the queue for its first record for the given queue id.
         */
        public QueueRecord getFirstSequence(String queueID) throws PersistentStoreException {
            lazyInit();
            return wrappedQueueInst.getFirstSequence(queueID);
        }

        /**
         * Queue removal without a queue id, forwarded to the queue as-is.
         */
        public void removeSequence(String id, boolean output) throws PersistentStoreException {
            lazyInit();
            wrappedQueueInst.removeSequence(id, output);
        }

        // wrapping management
        private SequenceStoreManagementImpl management = new SequenceStoreManagementImpl();

        /**
         * The management methods do not call lazyInit, so they work before the stores are fetched
         * and never trigger that lookup.
         */
        public void clear() {
            management.clear();
        }

        /**
         * Forwards to the management object, with no sequence-level filter.
         */
        public Iterator select() {
            return management.select();
        }

        public Collection selectAll(String waspInstance) throws PersistentStoreException {
            return management.selectAll(waspInstance);
        }

        public Collection selectByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
            return management.selectByEndpoint(endpoint, sequencePrefix, waspInstance);
        }

        public Collection selectById(String id, SequenceStoreManagement.SequenceDirection direction, String waspInstance) throws PersistentStoreException {
            return management.selectById(id, direction, waspInstance);
        }

        public Collection selectByWireId(String id, String waspInstance) throws PersistentStoreException {
            return management.selectByWireId(id, waspInstance);
        }

        public Collection selectByPrefix(String prefix, SequenceStoreManagement.SequenceDirection direction, String waspInstance) throws PersistentStoreException {
            return management.selectByPrefix(prefix, direction, waspInstance);
        }

        /**
         * Returns the count from the management object; the other delete methods here return its
         * count too.
         */
        public int deleteAll(String waspInstance) throws PersistentStoreException {
            return management.deleteAll(waspInstance);
        }

        public int deleteByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
            return management.deleteByEndpoint(endpoint, sequencePrefix, waspInstance);
        }

        public int deleteById(String id, SequenceStoreManagement.SequenceDirection direction, String waspInstance) throws PersistentStoreException {
            return management.deleteById(id, direction, waspInstance);
        }

        public int deleteByPrefix(String prefix, SequenceStoreManagement.SequenceDirection direction, String waspInstance) throws PersistentStoreException {
            return management.deleteByPrefix(prefix, direction, waspInstance);
        }
    }

    /**
     * Forwards source message store calls to the store singleton set by lazyInit and management
     * calls to its own management object.
     */
    private final class DbSourceMsgPstoreLazyWrapper implements SourceMessageStore, MessageStoreManagement {
        /**
         * Null until lazyInit runs; every store method below dereferences it only after calling
         * lazyInit.
         */
        private volatile SourceMessageStore wrappedInst;

        /**
         * Stores a message together with its metadata, its reschedule time and whether it starts
         * active.
         */
        public void insert(String sequenceId, long messageNumber, Externalizable message,
                           Externalizable metaData, long timeToReschedule, boolean active) throws PersistentStoreException {
            lazyInit();
            wrappedInst.insert(sequenceId, messageNumber, message, metaData, timeToReschedule, active);
        }

        /**
         * Selects metadata for the message numbers in the given interval set, read with the given
         * class loader.
         */
        public Iterator selectMetadata(String sequenceId, LongSet intervals, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.selectMetadata(sequenceId, intervals, classLoader);
        }

        public void updateTimeToReschedule(String sequenceId, long messageNumber, long timeToReschedule) throws PersistentStoreException {
            lazyInit();
            wrappedInst.updateTimeToReschedule(sequenceId, messageNumber, timeToReschedule);
        }

        /**
         * Deletes the message numbers covered by the interval set, unlike the destination wrapper,
         * which deletes one message number at a time.
         */
        public void delete(String sequenceId, LongSet intervals) throws PersistentStoreException {
            lazyInit();
            wrappedInst.delete(sequenceId, intervals);
        }

        /**
         * Store select with a count and a class loader; the one-argument select below goes to
         * management instead and skips lazyInit.
         */
        public Iterator select(int number, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.select(number, classLoader);
        }

        public Externalizable select(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.select(sequenceId, messageNumber, classLoader);
        }

        /**
         * Forwards to the store's selectMessage, which gives null for a missing message where
         * select throws.
         */
        public Externalizable selectMessage(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.selectMessage(sequenceId, messageNumber, classLoader);
        }

        public void setActive(String sequenceId, long messageNumber) throws PersistentStoreException {
            lazyInit();
            wrappedInst.setActive(sequenceId, messageNumber);
        }

        public void deleteAll(String sequenceId) throws PersistentStoreException {
            lazyInit();
            wrappedInst.deleteAll(sequenceId);
        }

        public void setBlocked(String sequenceId, boolean newValue) throws PersistentStoreException {
            lazyInit();
            wrappedInst.setBlocked(sequenceId, newValue);
        }

        /**
         * Only the source side has clearActive and updateTimeToReschedule; the destination wrapper
         * forwards neither.
         */
        public void clearActive(String sequenceId) throws PersistentStoreException {
            lazyInit();
            wrappedInst.clearActive(sequenceId);
        }


        // wrapping management
        private SourceMessageStoreManagementImpl management = new SourceMessageStoreManagementImpl();

        /**
         * Returns the management object's count, whereas the sequence wrapper's clear returns
         * nothing.
         */
        public int clear() {
            return management.clear();
        }

        /**
         * Management overload that takes only a class loader and needs no store lookup.
         */
        public Iterator select(ClassLoader classLoader) {
            return management.select(classLoader);
        }

        public Collection select(String sequenceId, String waspInstance, ClassLoader classLoader) throws PersistentStoreException {
            return management.select(sequenceId, waspInstance, classLoader);
        }

        /**
         * Selects messages of one sequence between a lower and an upper message number, scoped by
         * the WASP instance argument.
         */
        public Collection select(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance,
                ClassLoader classLoader) throws PersistentStoreException {
            return management.select(sequenceId, lowerMessageNumber, upperMessageNumber, waspInstance, classLoader);
        }

        /**
         * Forwards the instance argument unchanged to the management object's method of the same
         * name.
         */
        public int deleteForAnyInstance(String waspInstance) throws PersistentStoreException {
            return management.deleteForAnyInstance(waspInstance);
        }

        public int delete(String sequenceId, String waspInstance) throws PersistentStoreException {
            return management.delete(sequenceId, waspInstance);
        }

        public int delete(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
            throws PersistentStoreException {
            return management.delete(sequenceId, lowerMessageNumber, upperMessageNumber, waspInstance);
        }

        /**
         * Combines a prefix match with a message number range; the overload below drops the range.
         */
        public int deleteByPrefix(String prefix, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
            throws PersistentStoreException {
            return management.deleteByPrefix(prefix, lowerMessageNumber, upperMessageNumber, waspInstance);
        }

        public int deleteByPrefix(String prefix, String waspInstance) throws PersistentStoreException {
            return management.deleteByPrefix(prefix, waspInstance);
        }

        /**
         * Filters by endpoint and sequence prefix within a message number range; the overload
         * below drops the range.
         */
        public int deleteByEndpoint(String endpoint, String sequencePrefix, long lowerMessageNumber,
                long upperMessageNumber, String waspInstance) throws PersistentStoreException {
            return management.deleteByEndpoint(endpoint, sequencePrefix, lowerMessageNumber, upperMessageNumber, waspInstance);
        }

        public int deleteByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
            return management.deleteByEndpoint(endpoint, sequencePrefix, waspInstance);
        }
    }

    /**
     * Same pattern as the source wrapper: store calls run lazyInit and forward to the destination
     * store, while management calls go to a separate management object.
     */
    private final class DbDestinationMsgPstoreLazyWrapper implements DestinationMessageStore, MessageStoreManagement {
        /**
         * Null until lazyInit runs; set from the destination store singleton.
         */
        private volatile DestinationMessageStore wrappedInst;

        /**
         * Stores a received message with its mark flag and the time it was received.
         */
        public void insert(String sequenceId, long messageNumber, Externalizable message, boolean marked, long timeWhenReceived) throws PersistentStoreException {
            lazyInit();
            wrappedInst.insert(sequenceId, messageNumber, message, marked, timeWhenReceived);
        }

        /**
         * Sets the mark on one message, identified by sequence id and message number.
         */
        public void setMarked(String sequenceId, long messageNumber) throws PersistentStoreException {
            lazyInit();
            wrappedInst.setMarked(sequenceId, messageNumber);
        }

        /**
         * Deletes a single message by number rather than by an interval set.
         */
        public void delete(String sequenceId, long messageNumber) throws PersistentStoreException {
            lazyInit();
            wrappedInst.delete(sequenceId, messageNumber);
        }

        /**
         * Store select by count and class loader; it runs lazyInit, unlike the management select
         * below.
         */
        public Iterator select(int number, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.select(number, classLoader);
        }

        public Externalizable select(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.select(sequenceId, messageNumber, classLoader);
        }

        /**
         * Forwards to the store's selectMessage, as the method above.
         */
        public Externalizable selectMessage(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException {
            lazyInit();
            return wrappedInst.selectMessage(sequenceId, messageNumber, classLoader);
        }

        public void setActive(String sequenceId, long messageNumber) throws PersistentStoreException {
            lazyInit();
            wrappedInst.setActive(sequenceId, messageNumber);
        }

        /**
         * Removes every message of the sequence through the store.
         */
        public void deleteAll(String sequenceId) throws PersistentStoreException {
            lazyInit();
            wrappedInst.deleteAll(sequenceId);
        }

        /**
         * Sets the blocked state of the whole sequence to the given value.
         */
        public void setBlocked(String sequenceId, boolean newValue) throws PersistentStoreException {
            lazyInit();
            wrappedInst.setBlocked(sequenceId, newValue);
        }

        // wrapping management
        private DestinationMessageStoreManagementImpl management = new DestinationMessageStoreManagementImpl();

        /**
         * Management calls here never run lazyInit, so they work even if the store lookup has not
         * happened or has failed.
         */
        public int clear() {
            return management.clear();
        }

        /**
         * Management overload taking only a class loader.
         */
        public Iterator select(ClassLoader classLoader) {
            return management.select(classLoader);
        }

        public Collection select(String sequenceId, String waspInstance, ClassLoader classLoader) throws PersistentStoreException {
            return management.select(sequenceId, waspInstance, classLoader);
        }

        /**
         * Selects one sequence's messages between a lower and an upper message number.
         */
        public Collection select(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance,
                                 ClassLoader classLoader) throws PersistentStoreException {
            return management.select(sequenceId, lowerMessageNumber, upperMessageNumber, waspInstance, classLoader);
        }

        /**
         * Forwards the instance argument unchanged to the management object.
         */
        public int deleteForAnyInstance(String waspInstance) throws PersistentStoreException {
            return management.deleteForAnyInstance(waspInstance);
        }

        public int delete(String sequenceId, String waspInstance) throws PersistentStoreException {
            return management.delete(sequenceId, waspInstance);
        }

        /**
         * Deletes one sequence's messages within the given message number range and returns the
         * count.
         */
        public int delete(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
                throws PersistentStoreException {
            return management.delete(sequenceId, lowerMessageNumber, upperMessageNumber, waspInstance);
        }

        /**
         * Deletes by sequence prefix within a message number range.
         */
        public int deleteByPrefix(String prefix, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
                throws PersistentStoreException {
            return management.deleteByPrefix(prefix, lowerMessageNumber, upperMessageNumber, waspInstance);
        }

        public int deleteByPrefix(String prefix, String waspInstance) throws PersistentStoreException {
            return management.deleteByPrefix(prefix, waspInstance);
        }

        /**
         * Deletes by endpoint and sequence prefix within a message number range.
         */
        public int deleteByEndpoint(String endpoint, String sequencePrefix, long lowerMessageNumber,
                long upperMessageNumber, String waspInstance) throws PersistentStoreException {
            return management.deleteByEndpoint(endpoint, sequencePrefix, lowerMessageNumber, upperMessageNumber, waspInstance);
        }

        /**
         * Deletes by endpoint and sequence prefix with no range limit.
         */
        public int deleteByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
            return management.deleteByEndpoint(endpoint, sequencePrefix, waspInstance);
        }
    }

}
