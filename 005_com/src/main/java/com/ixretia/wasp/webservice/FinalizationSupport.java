package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Class provide support for asynchronous calling of finalization.
 */
public class FinalizationSupport {

    /**
     * Represents object with application need to perform special finalizations.
     */
    public interface Finalizable {
        /**
         * This method is called when finalization is invoked.
         */
        void onFinalize();
    }

    /**
     * Represents weak reference to object, that needs finalization.
     * Keeps also references to the object, called by finalization.
     */
    private static class FinalizableWeakReference extends WeakReference {

        /**
         * Held strongly, so the finalizables stay reachable after the referent itself has been
         * collected.
         */
        private Finalizable[] tobeFinalized;

        public FinalizableWeakReference(Object referent,
                                        Finalizable[] finalizable,
                                        ReferenceQueue queue) {
            // Registered with the queue, so this reference is enqueued once the referent is
            // cleared.
            super(referent, queue);
            this.tobeFinalized = finalizable;
        }

        /**
         * Calls finalization methods of kept objects.
         */
        private void doFinalization() {
            // If one finalizable throws, the rest of the array is skipped; the cleaning thread
            // logs the error.
            for (int pos = 0; pos < tobeFinalized.length; pos++) {
                tobeFinalized[pos].onFinalize();
            }
        }
    }

    /**
     * Thread, that receives notifications about garbage collection
     * of objects where added finalization is done together with
     * calling finalization method on references to that objects.
     */
    private static class FinalizableCleaningThread extends Thread {

        FinalizableCleaningThread() {
            // A daemon thread, so it never keeps the JVM running.
            setDaemon(true);
            setName("FinalizableCleaningThread");
            try {
                // Priority 6 is one above normal (5). If a SecurityException blocks the change,
                // the default priority is kept.
                setPriority(6);
            } catch (SecurityException se) {
                log.debug(se);
            }
        }

        public void run() {
            try {
                while (!isInterrupted()) {
                    // Blocks until a reference is enqueued; an interrupt while waiting ends the
                    // loop through InterruptedException.
                    Reference ref = queue.remove();
                    try {
                        ((FinalizableWeakReference) ref).doFinalization();

                        synchronized (lock) {
                            // Removed only after finalization succeeds; if finalization throws,
                            // the reference stays in the set.
                            finalizableWeakReferences.remove(ref);
                        }
                    } catch (Throwable t) {
                        // don't terminate this thread unless interrupted!
                        log.error("Unable to finish finalization", t);
                    }
                }
            } catch (InterruptedException e) {
                log.debug("FinalizableCleaningThread interrupted", e);
            }
        }
    }

    /**
     * Adds some external finalization to object..
     *
     * @param referent     Object for which the finalization should be called.
     * @param finalizables The objects references called from finalization.
     */
    public static void addReference(Object referent,
                                    Finalizable[] finalizables) {
        // A null referent is rejected, while null or empty finalizables register nothing.
        if (referent == null) {
            throw new NullPointerException("Referent must not be null");
        }
        if (finalizables == null || finalizables.length == 0) {
            return;
        }

        FinalizableWeakReference ref = new FinalizableWeakReference(referent,
                finalizables, queue);

        synchronized (lock) {
            // The add happens under the lock because the cleaning thread removes entries from this
            // same HashSet.
            finalizableWeakReferences.add(ref);

            // The thread is started lazily on the first registration, and started again after
            // destroy.
            if (cleaningThread == null) {
                cleaningThread = new FinalizableCleaningThread();
                cleaningThread.start();
            }
        }
    }

    /**
     * Frees all references, interrupts the cleaning thread.
     */
    public static void destroy() {
        synchronized (lock) {
            if (cleaningThread != null) {
                // After destroy, the cleared references are no longer kept reachable, so their
                // finalizables may never run.
                cleaningThread.interrupt();
                cleaningThread = null;
            }
            finalizableWeakReferences.clear();
        }
    }

    private static final Category log = Category.getCategory(FinalizationSupport.class.getName());

    //lock object
    private static final Object lock = new Object();

    // queue which receives notitifications about garbage collection
    // of WeakReferences
    private static final ReferenceQueue queue = new ReferenceQueue();

    // keep references to our WeakReferences so they don't disappear
    // before enqueuing
    private static final Set finalizableWeakReferences = new HashSet();

    // thread which receives and processes notifications from the
    // ReferenceQueue
    private static FinalizableCleaningThread cleaningThread = null;
}
