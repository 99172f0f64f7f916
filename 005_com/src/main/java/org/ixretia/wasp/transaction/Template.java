/*
 * Runs a worker inside a transaction while holding locks on a set of lockable resources. A shared
 * static ResourceStack maps each propagation context to the resources registered under it. invoke
 * starts a transaction only when none is current, then registers and locks each resource not yet
 * listed for the current context. An optional checker may cancel the work; otherwise invoke begins
 * the new resources, runs the worker, then commits or rolls back both the transaction and the
 * listed resources and unlocks them. A nested invoke, made while a transaction is current, gets a
 * null context from beginTransaction, so it adds its resources to the outer call's list and leaves
 * commit, rollback and unlocking to that outer call.
 */
package org.ixretia.wasp.transaction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Template {
    protected static final com.garnetor.debug.Category log = com.garnetor.debug.Category
            .getCategory(Template.class.getName());

    /**
     * Keys are contexts; each value lists the resources registered while that context was current.
     */
    private static class ResourceStack {
        private Map transactions;

        ResourceStack() {
            // Access to the map itself is synchronized.
            transactions = Collections.synchronizedMap(new HashMap());
        }

        /**
         * Replaces any list already held for ptx with an empty one; a null ptx, as in a nested
         * invoke, leaves the map untouched.
         */
        PropagationContext init(PropagationContext ptx) {
            if (ptx != null) {
                transactions.put(ptx, new LinkedList());
                return ptx;
            } else {
                return null;
            }
        }

        void destroy(PropagationContext ptx) {
            if (ptx != null) {
                transactions.remove(ptx);
            }
        }

        /**
         * Looks up the list of whatever context is current, so that context must already have been
         * initialised, by this invoke or by an outer one.
         */
        boolean contains(LockableResource resource) {
            PropagationContext ptx = CurrentTransaction.getPropagationContext();
            List list = (List)transactions.get(ptx);
            return list.contains(resource);
        }

        void add(LockableResource resource) {
            PropagationContext ptx = CurrentTransaction.getPropagationContext();
            List list = (List)transactions.get(ptx);
            list.add(resource);
        }

        void remove(PropagationContext ptx, LockableResource resource) {
            List list = (List)transactions.get(ptx);
            list.remove(resource);
        }

        void lock(LockableResource resource) {
            resource.lock();
        }

        void unlock(LockableResource resource) {
            resource.unlock();
        }

        /**
         * Stateless strategies that _performAll applies to each listed resource; the toString
         * labels only name the operation.
         */
        static class UnlockTemplate implements OperationTemplate {
            public void perform(LockableResource resource) {
                resource.unlock();
            }

            public String toString() {
                return "Unlocking";
            }
        }

        static class CommitTemplate implements OperationTemplate {
            public void perform(LockableResource resource) {
                resource.commit();
            }

            public String toString() {
                return "Commiting";
            }
        }

        static class RollbackTemplate implements OperationTemplate {
            public void perform(LockableResource resource) {
                resource.rollback();
            }

            public String toString() {
                return "Rollbacking";
            }
        }

        /**
         * A null ptx makes all three bulk operations no-ops, which is how nested invokes defer to
         * the outer one.
         */
        private void _performAll(PropagationContext ptx, OperationTemplate template) {
            if (ptx != null) {
                List list = (List)transactions.get(ptx);
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    LockableResource resource = (LockableResource)iter.next();
                    template.perform(resource);
                }
            }
        }

        private OperationTemplate unlockTemplate = new UnlockTemplate();
        private OperationTemplate commitTemplate = new CommitTemplate();
        private OperationTemplate rollbackTemplate = new RollbackTemplate();

        void unlockAll(PropagationContext ptx) {
            _performAll(ptx, unlockTemplate);
        }

        void commitAll(PropagationContext ptx) {
            _performAll(ptx, commitTemplate);
        }

        void rollbackAll(PropagationContext ptx) {
            _performAll(ptx, rollbackTemplate);
        }

        static interface OperationTemplate {
            void perform(LockableResource resource);
        }
    }

    /**
     * Shared by every caller and thread; contexts separate their resource lists.
     */
    static ResourceStack resourceStack = new ResourceStack();

    /**
     * Returns true only for a resource not yet listed in the current context, and then also locks
     * it; with resources {a, a} the results are true then false, so a is locked and later begun
     * once.
     */
    public static boolean registerNewResource(LockableResource resource) {
        boolean resourceNew = !resourceStack.contains(resource);
        if (resourceNew) {
            resourceStack.add(resource);
            resourceStack.lock(resource);
            return true;
        }
        return false;
    }

    /**
     * Undoes registerNewResource for the current context, but only when that call reported the
     * resource as new.
     */
    public static void unregisterNewResource(LockableResource resource, boolean isNew) {
        if (isNew) {
            PropagationContext ptx = CurrentTransaction.getPropagationContext();
            resourceStack.remove(ptx, resource);
            resourceStack.unlock(resource);
        }
    }

    // various signatures:

    public static Object invoke(LockableResource resource, Checker checker, Worker worker,
            PropagationContext.TransactionListener listener) throws Exception {
        return invoke(new LockableResource[] { resource }, checker, worker, listener);
    }

    /**
     * Invokes the worker object under the transaction. If the transaction hasn't been started when the method is called,
     * the method starts it and at the end the transaction is committed. If a checker is provided, it is used to decide
     * whether the work is to be performed; when it returns <code>false</code>, the transaction is finished and
     * <code>null</code> is returned.
     * 
     * Resources not yet registered in the current transaction are registered, locked and begun; at the end they are
     * committed or rolled back and unlocked.
     * 
     * @return result from the <code>worker</code>, <code>null</code> if the worker is not present
     */
    public static Object invoke(LockableResource[] resources, Checker checker, Worker worker,
            PropagationContext.TransactionListener listener) throws Exception {
        // fast checks
        if (resources == null) {
            throw new IllegalStateException("The resource is null!!");
        }
        for (int i = 0, size = resources.length; i < size; i++) {
            LockableResource resource = resources[i];
            if (resource == null) {
                throw new IllegalStateException("The resource is null!!");
            }
        }

        // Non-null only when this call started the transaction.
        final PropagationContext ptx = beginTransaction();
        final int size;
        final boolean resourcesNew[];

        // Must run before registering, since contains and add look up the list for the current
        // context.
        resourceStack.init(ptx);
        // enlist resources
        size = resources.length;
        resourcesNew = new boolean[size];
        for (int i = 0; i < size; i++) {
            resourcesNew[i] = registerNewResource(resources[i]);
        }
        // checking part
        if (checker != null) {
            // shouldContinue stays false when check returns false or throws, so the finally block
            // cleans up in both cases; when check returns true, nothing happens here and execution
            // goes on to the begin part.
            boolean shouldContinue = false;
            boolean hasBeenRollbacked = false;
            try {
                shouldContinue = checker.check();
                if (!shouldContinue) {
                    return null;
                }
            } catch (Exception e) {
                // rollbackTransaction rethrows e, so after the finally block the checker's
                // exception reaches the caller.
                hasBeenRollbacked = true;
                rollbackTransaction(ptx, e);
            } finally {
                if (!shouldContinue) {
                    // unregister all resources
                    for (int i = 0; i < size; i++) {
                        if (resourcesNew[i]) {
                            // ptx is no longer current after a rollback above; a nested call has none
                            resourceStack.remove(ptx != null ? ptx : CurrentTransaction.getPropagationContext(), resources[i]);
                        }
                    }
                    if (!hasBeenRollbacked) {
                        // A false checker result still commits a transaction that this call
                        // started, even though no resource was begun.
                        commitTransaction(ptx);
                    }
                    // unlock all resources
                    for (int i = 0; i < size; i++) {
                        if (resourcesNew[i]) {
                            resourceStack.unlock(resources[i]);
                        }
                    }
                    resourceStack.destroy(ptx);
                }
            }
        } // checker != null
        // Any exception from begin, the listener, the worker or the commits lands in the catch;
        // the finally then unlocks every resource in this context's list, including those added by
        // nested invokes, and drops the list.
        try {
            // begin part
            for (int i = 0; i < size; i++) {
                // Only resources new to this transaction are begun; resources already registered
                // by an outer invoke were begun there.
                if (resourcesNew[i]) {
                    resources[i].begin();
                }
            }

            // user's part
            if (listener != null) {
                // The listener joins the current context, which is the outer one in a nested call.
                CurrentTransaction.getPropagationContext().addTransactionListener(listener);
            }
            Object result = null;
            if (worker != null) {
                result = worker.work();
            }
            // The transaction commits before the resources do; in a nested call both steps are
            // no-ops because ptx is null.
            commitTransaction(ptx);
            // commit all resources
            resourceStack.commitAll(ptx);
            return result;
        } catch (Exception e) {
            try {
                // rollbackTransaction always ends by throwing, so the resources are rolled back in
                // the finally and the exception leaves invoke.
                rollbackTransaction(ptx, e);
            } finally {
                // rollback all resources
                resourceStack.rollbackAll(ptx);
            }
        } finally {
            // unlock all resources
            resourceStack.unlockAll(ptx);
            // destroy and dispose
            resourceStack.destroy(ptx);
        }
        // Control cannot reach here because the catch always throws, but Java still requires a
        // return.
        log.error("Should never be here");
        return null;
    }

    /**
     * Returns null both when a transaction is already current and when begin fails with
     * SubtransactionsUnavailable, which is only logged.
     */
    private static PropagationContext beginTransaction() throws Exception {
        PropagationContext context = CurrentTransaction.getPropagationContext();
        if (context == null) {
            try {
                CurrentTransaction.begin();
                context = CurrentTransaction.getPropagationContext();
                return context;
            } catch (SubtransactionsUnavailable subtransactionsUnavailable) {
                log.error("Error in implementation!! Should never happen!!", subtransactionsUnavailable);
                return null;
            }
        }
        return null;
    }

    /**
     * A NoTransaction failure is logged and swallowed, while a CompletionException propagates.
     */
    private static void commitTransaction(PropagationContext ptx) throws CompletionException {
        if (ptx != null) {
            try {
                CurrentTransaction.commit();
            } catch (NoTransaction noTransaction) {
                log.error("Error in implementation!! Should never happen!!", noTransaction);
            }
        }
    }

    /**
     * Always ends by throwing e, after rolling back only when ptx is non-null.
     */
    private static void rollbackTransaction(PropagationContext ptx, Exception e) throws Exception {
        if (ptx != null) {
            try {
                CurrentTransaction.rollback();
            } catch (NoTransaction noTransaction) {
                log.error("Error in implementation!! Should never happen!!", noTransaction);
            }
        }
        throw e;
    }
}
