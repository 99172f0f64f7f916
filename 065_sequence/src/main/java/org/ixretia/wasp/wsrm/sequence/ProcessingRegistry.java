package org.ixretia.wasp.wsrm.sequence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.ixretia.logging.Category;
import org.ixretia.wasp.webservice.Processing;

/**
 * <p>
 * This is structure which allows association of <code>Sequences</code> with <code>Processing</code> instances.
 * </p>
 *
 */
public class ProcessingRegistry {
    private static Category log = Category.getCategory(ProcessingRegistry.class.getName());

    /**
     * <p>
     * Map of [Long, Processing] which is used to find <code>Processing</code>
     * for given <code>Long</code>, which is used as ID to <code>Processing</code>.
     * </p>
     */
    private static final Map processingIDToProcessing = new HashMap();

    /**
     * <p>
     * Map of [Processing, ProcessingInfo] which is used to find <code>ProcessingInfo</code>
     * for given <code>Processing</code>, which is used for storing necessary information.
     * </p>
     */
    private static final Map processingToProcessingInfo = new HashMap();

    /**
     * <p>
     * Map of [Processing, List of SequenceListener] which is used to find
     * <code>SequenceListener</code> instances for given <code>Processing</code>.
     * </p>
     */
    private static final Map sequenceListeners = new WeakHashMap();

    /**
     * Returns <code>Processing</code> associated with given processing ID.
     * @param processingID
     * @return <code>Processing</code> associated with given processing ID.
     */
    public synchronized Processing getProcessing(long processingID) {
        synchronized (ProcessingRegistry.class) {
            // Returns null for an ID that is not registered, or that was removed when its last
            // sequence unregistered.
            return (Processing) processingIDToProcessing.get(new Long(processingID));
        }
    }

    /**
     * Registers sequence for given processing instance and returns processing ID.
     *
     * @param processing <code>Processing</code> to be registered.
     * @return processing ID for given <code>Processing</code>.
     */
    public synchronized long registerSequenceForProcessing(Processing processing) throws SequenceException {
        if (processing == null) throw new SequenceException("Processing is null!!");
        synchronized (ProcessingRegistry.class) {
            // Only the first registration of a processing creates a ProcessingInfo and a new ID. Later
            // registrations reuse that ID and only raise the count.
            ProcessingInfo processingInfo = (ProcessingInfo) processingToProcessingInfo.get(processing);
            if (processingInfo == null) {
                processingInfo = new ProcessingInfo();
                processingToProcessingInfo.put(processing, processingInfo);
                processingIDToProcessing.put(new Long(processingInfo.getId()), processing);
            }
            // Counts registrations, so each call must be matched by exactly one
            // unregisterSequenceForProcessing.
            processingInfo.registerSequence();
            return processingInfo.getId();
        }
    }

    /**
     * Unregisters sequence for given processing instance. When no sequence remains,
     * the processing is removed from the registry.
     *
     * @param processing <code>Processing</code> to be unregistered.
     */
    public synchronized void unregisterSequenceForProcessing(Processing processing) {
        synchronized (ProcessingRegistry.class) {
            // Precondition: the processing must currently be registered. Otherwise processingInfo is
            // null and this throws NullPointerException.
            ProcessingInfo processingInfo = (ProcessingInfo) processingToProcessingInfo.get(processing);
            long sequences = processingInfo.unregisterSequence();
            // Both maps drop the processing only when the count returns to 0. Example: two
            // registrations need two unregistrations before the ID stops resolving.
            if (sequences == 0) {
                processingToProcessingInfo.remove(processing);
                processingIDToProcessing.remove(new Long(processingInfo.getId()));
            }
        }
    }

    /**
     * Adds <code>SequenceListener</code> and registers it with given <code>Processing</code>.
     * @param listener
     * @param processing
     */
    public synchronized void addSequenceListener(SequenceListener listener, Processing processing) {
        // sequenceListeners is a WeakHashMap keyed by Processing. Its entry can vanish once the
        // processing is not strongly reachable. A processing with registered sequences stays
        // reachable through processingToProcessingInfo.
        synchronized (ProcessingRegistry.class) {
            List list = (List) sequenceListeners.get(processing);
            if (list == null) {
                list = new LinkedList();
                sequenceListeners.put(processing, list);
            }
            // A listener added twice is kept once. The list keeps insertion order, oldest first.
            if (!list.contains(listener))
                list.add(listener);
        }
    }

    /**
     * Removes <code>SequenceListener</code> from list of sequence listeners connected to given processing.
     *
     * @param listener <code>SequenceListener</code> to be removed.
     * @param processing <code>Processing</code> to which listener has to be connected to.
     */
    public synchronized void removeSequenceListener(SequenceListener listener, Processing processing) {
        synchronized (ProcessingRegistry.class) {
            List listeners = (List) sequenceListeners.get(processing);
            if (listeners != null) {
                listeners.remove(listener);
                // An empty list is removed, so a later get returns null rather than an empty entry.
                if (listeners.isEmpty()) {
                    sequenceListeners.remove(processing);
                }
            }
        }
    }

    /**
     * <p>
     * Returns [Iterator] over a clone of <code>List</code> which contains all <code>SequenceListeners</code>
     * for particular <code>Processing</code>.
     * This <code>List</code> is sorted from oldest (first one) to newest (last one).
     * </p>
     */
    public synchronized Iterator getListenersIteratorClone(Processing processing) {
        // The cast holds because addSequenceListener is the only code shown that stores lists, and
        // it always stores a LinkedList.
        synchronized (ProcessingRegistry.class) {
            LinkedList original = (LinkedList) sequenceListeners.get(processing);
            if (original == null) {
                return new LinkedList().iterator();
            } else {
                // Returning a copy lets callers iterate while listeners are added or removed without
                // ConcurrentModificationException. The listener objects themselves are shared.
                return ((List) original.clone()).iterator();
            }
        }
    }

    /**
     * topOfIDs is not reset, so IDs issued after clear never repeat earlier ones.
     */
    public synchronized void clear() {
        synchronized (ProcessingRegistry.class) {
            processingIDToProcessing.clear();
            processingToProcessingInfo.clear();
            sequenceListeners.clear();
        }
    }

    /**
     * <p>
     * Inner class which is used for storing ID for specific <code>Processing</code>.
     * Reference to <code>Processing</code> is not needed because there is another <code>Map</code> which associates
     * <code>Processing</code> with <code>ProcessingInfo</code>.
     * </p>
     */
    private static class ProcessingInfo {
        // processing ID
        private long id;
        // number of sequences
        private long sequences;
        // static variable incremented for every new ProcessingInfo
        private static long topOfIDs = 0;

        /**
         * Constructor for creating ID associated with single <code>Processing</code>.
         */
        public ProcessingInfo() {
            // topOfIDs is static, so the lock is on the class. Instance locks would not stop two
            // registries from taking the same ID. IDs start at 0 and rise by 1 per new
            // ProcessingInfo.
            synchronized (ProcessingInfo.class) {
                id = topOfIDs++;
            }
            sequences = 0;
        }

        /**
         * This method returns unique ID for which this <code>ProcessingInfo</code> has been created.
         *
         * @return unique ID for which this <code>ProcessingInfo</code> has been created.
         */
        public long getId() {return id;}

        /**
         * Returns current number of associated sequences.
         * @return number of associated sequences
         */
        public long getSequences() {return sequences;}

        /**
         * Increments number of associated sequences.
         * @return new number of sequences associated
         */
        public long registerSequence() {return ++sequences;}

        /**
         * Decrements number of associated sequences.
         * @return new number of sequences associated
         */
        public long unregisterSequence() {return --sequences;}

        public String toString() {
            return "ProcessingInfo, id: " + id + " registered for " + sequences + " sequences";
        }

    }

}
