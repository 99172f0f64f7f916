/*
 * Runs as the job of a LeaderFollowerThreadPool: each call takes at most one message from its
 * store and handles it. Every return path calls pool.nextThread(), and exceptions are logged
 * rather than thrown out of handle.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.msgstore.MessageStore;
import com.ixretia.wasp.wsrm.feb2005.threadpool.Job;
import com.ixretia.wasp.wsrm.feb2005.threadpool.LeaderFollowerThreadPool;

import org.ixretia.logging.Category;

/**
 * <p>
 * Job that takes messages from a MessageStore
 * and handles them in the threads of the pool.
 * </p>
 */
public class Sender implements Job
{
   private static final Category log = Category.getCategory("com.ixretia.wasp.wsrm.feb2005.provider.Sender");
   /**
    * Milliseconds to pause after the store throws, so a failing store is not polled again at once.
    */
   private static final int BREAK = 1000;
   private MessageStore store;

   public Sender(MessageStore store)
   {
      this.store = store;
   }

   public void handle(LeaderFollowerThreadPool pool, int id)
   {
      try {
         WSRMMessage message = null;
         try {
            message = (WSRMMessage) store.get();
         } catch(ThreadDeath td) {
            log.debug("probably stopping server", td);
            pool.nextThread();
            return;
         } catch(Throwable e) {
            log.warn("exception while retrieving message from store "+store, e);
            try {
               Thread.sleep(BREAK);
            } catch(InterruptedException ie) {
            }
            pool.nextThread();
            return;
         }

         // An empty store is not an error: the turn passes on without any pause.
         if (message == null) {
            // no message available
            pool.nextThread();
            return;
         }

         // The message is handled only when nextThread() returns false; on true this thread
         // returns without calling handle().
         if (pool.nextThread()) {
            return;
         }
         message.handle();
      } catch(ThreadDeath td) {
         log.debug("probably stopping server", td);
      } catch (Throwable t) {
         log.warn("exception while performing invocation", t);
      }
   }
}
