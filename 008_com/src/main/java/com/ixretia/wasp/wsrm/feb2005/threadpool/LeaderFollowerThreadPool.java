package com.ixretia.wasp.wsrm.feb2005.threadpool;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;

/**
 * Leader/follower pool: one LEADER runs the job, idle FOLLOWERS wait to be promoted, and busy
 * threads are WORKERS. nextThread demotes the current leader to worker and promotes a follower.
 */
public class LeaderFollowerThreadPool {
    /**
     * Wrap task which must be processed by thread (The task is not THREAD POOL specific
     * task for processing task ,  but filter which steers invocation into application)
     */
    private final Job job;
    /**
     * minimal and maximal number of threads.
     */
    private final int minThreadCount;
    private final int maxThreadCount;
    /**
     * current thread who are leader
     */
    private ThreadEx leader;
    /**
     * the name of thread pool is used for debuging and in thread names
     */
    private final String name;
    /**
     * if thread pool is in stopping phase
     */
    private boolean stopping;
    /**
     * number of allocated threads
     */
    private int threadCount;
    /**
     * increment number is needed to identify threads by index
     */
    private int threads = 0;

    /**
     * accumulated number of busy threads since the last shrink
     */
    private int workerCount;

    /**
     * how many times nextThread was called since the last shrink
     */
    private int jobCount;


    /**
     * the Set with FOLLOWER threads
     */
    private final Set followers = new HashSet();

    /**
     * the Set with WORKER threads
     */
    private final Set workers = new HashSet();

    /**
     * shutdown wait time in seconds
     */
    private static final int DESTROY_WAIT_TIME = 10;

    /**
     * If we made this invocations of next then shrink the thread pool.
     */
    private static final int SHRINK_JOB_COUNT = 30;

    private static final Category log = Category.getCategory("com.ixretia.wasp.wsrm.feb2005.threadpool.LeaderFollowerThreadPool");

    /**
     * Create a thread-pool.
     *
     * @param job          a task to process
     * @param name         a prefix of threads to process job
     * @param minThreadCount the minimal number of threads who keep alive
     * @param maxThreadCount the maximal number of threads who keep alive (under heavy load)
     */
    public LeaderFollowerThreadPool(Job job, String name, int minThreadCount, int maxThreadCount) {
        this.job = job;
        this.minThreadCount = minThreadCount;
        this.maxThreadCount = maxThreadCount;
        this.name = name;
        init();
        // Elects the first leader; leader is still null here, so no thread is turned into a
        // worker.
        nextThread();
    }

    /**
     * initialize the thread pool - create threads and start them
     */
    private final synchronized void init() {
        // The threads counter only grows, so thread indexes are never reused, even after shrink.
        for (int i = 0; i < minThreadCount; i++) {
            allocateNewThread(threads++);
        }
    }

    /**
     * create a new thread and start it.
     *
     * @param i is unique number used for id of thread
     */
    private final synchronized void allocateNewThread(int i) {
        ThreadEx worker = new ThreadEx(name + "[" + i + "]", i);
        followers.add(worker);
        threadCount++;

        worker.start();
    }

    /**
     * remove some threads from the followers.
     *
     * @param size the threads count to keep in thread pool.
     */
    private final synchronized void shrink(int size) {
        // The +1 counts the leader, which is in neither set. Example: 2 workers, 3 followers and
        // size 4 give 2+3+1-4 = 2 threads to remove.
        int removeCount = workers.size() + followers.size() + 1 - size;

        if (removeCount > 0) {
            ThreadEx list[] = new ThreadEx[removeCount];
            int count = 0;
            int i = 0;
            // Only followers are removed, so fewer than removeCount may go. They are collected
            // first because terminate removes from followers, and a HashSet iterator fails if its
            // set changes.
            for (Iterator it = followers.iterator(); it.hasNext() && count < removeCount; count++, i++) {
                list[i] = (ThreadEx) it.next();
            }

            for (i = 0; i < count; i++) {
                list[i].terminate();
            }
            threadCount -= count;
        }
    }

    /**
     * Change thread state from LEADER to WORKER and find a new LEADER.
     * If is the stopping phase then no new LEADER is chosen and true is returned.
     */
    public synchronized boolean nextThread() {
        if (leader != null) {
            leader.toWorker();
        }

        if (!stopping) {
            // A thread is added only when no follower is idle, and never beyond maxThreadCount.
            if (followers.isEmpty() && threadCount < maxThreadCount) {
                allocateNewThread(threads++);
            }

            if (!followers.isEmpty()) {
                leader = (ThreadEx) followers.iterator().next();
                leader.toLeader();

                // The follower waits on its own monitor in run, so notify must hold that monitor.
                synchronized (leader) {
                    leader.notify();
                }
            } else {
                // No thread is free; leader stays null until a worker finishes its job and calls
                // nextThread from run.
                log.debug(name + ".(no threads)");
                leader = null;
            }
        }

        // Samples busy threads: workers plus the new leader. Example: a total of 90 over 30 calls
        // shrinks the pool to 90/30 = 3 threads, but never below minThreadCount.
        workerCount += workers.size() + 1;

        jobCount++;
        if (jobCount == SHRINK_JOB_COUNT) {
            int shringTo = workerCount / SHRINK_JOB_COUNT;
            shrink(shringTo > minThreadCount ? shringTo : minThreadCount);

            //At end reinitialize stat
            jobCount = 0;
            workerCount = 0;
        }

        // Tells the caller whether the pool is stopping.
        return stopping;
    }

    /**
     * Interrupt all LEADERS and WORKERS, but wait until all wokers are end or
     * all WORKERS and LEADERS are interrupted or when is timeout reached (DESTROY_WAIT_TIME).
     */
    public void stop() {
        // Waits at most DESTROY_WAIT_TIME rounds of one second for workers and the leader to
        // finish, then forces the rest down.
        boolean waitFlag;
        boolean isLeader;
        int time = 0;
        synchronized (this) {
            stopping = true;
            isLeader = leader != null;
            waitFlag = workers.size() > 0 || isLeader;
        }

        try {
            while (time < DESTROY_WAIT_TIME && waitFlag) {
                synchronized (Context.class) {
                    // Serves as a one-second pause; a notify on Context.class ends it early.
                    Context.class.wait(1000);
                }

                ThreadEx currentLeader;
                synchronized (this) {
                    currentLeader = leader;
                    isLeader = currentLeader != null;
                    waitFlag = workers.size() > 0 || isLeader;
                }

                time++;
                // A leader still present is interrupted each round so a blocking job can return.
                if (isLeader) {
                    synchronized (currentLeader) {
                        currentLeader.interrupt();
                    }
                }
            }
        } catch (InterruptedException e) {
            log.warn("Shutdown was interrupted" + e);
        }


        // Workers and the leader are stopped outright; followers are interrupted so their wait()
        // throws and run ends.
        synchronized (this) {
            for (Iterator it = workers.iterator(); it.hasNext();) {
                ThreadEx thread = (ThreadEx) it.next();
                thread.stop();
            }

            for (Iterator it = followers.iterator(); it.hasNext();) {
                ThreadEx thread = (ThreadEx) it.next();
                thread.interrupt();
            }

            if (leader != null) {
                leader.stop();
            }
        }
    }

    /**
     * Pool thread which moves between the FOLLOWER, LEADER and WORKER states.
     */
    private final class ThreadEx extends Thread {
        private static final int LEADER = 1;
        private static final int FOLLOWER = 2;
        private static final int WORKER = 3;

        /**
         * THREAD identifier
         */
        public final int id;
        /**
         * THREAD state
         */
        private int state = ThreadEx.FOLLOWER;

        public ThreadEx(String name, int id) {
            super(name);
            this.id = id;
            // Daemon threads do not keep the JVM alive after shutdown.
            this.setDaemon(true);
        }

        /**
         * Interrupt this THREAD, THREAD must be into FOLLOWER state to being possible terminate THREAD
         */
        public void terminate() {
            // Only an idle follower may be terminated. Removing it from followers before the
            // interrupt keeps it from being elected again.
            if (state != FOLLOWER) {
                throw new RuntimeException("Thread must be in FOLLOWER state to terminate it");
            }
            followers.remove(this);
            interrupt();
        }

        public void run() {
            try {
                while (!stopping) {
                    //Wait until this thread becomes the leader.
                    synchronized (this) {
                        // The loop repeats the wait after a wakeup that did not make this thread
                        // the leader.
                        while (state != LEADER) {
                            wait();
                        }
                    }

                    job.handle(LeaderFollowerThreadPool.this, id);

                    // If no leader exists because no thread was free, the thread that just
                    // finished elects one, possibly itself.
                    toFollower();
                    synchronized (LeaderFollowerThreadPool.this) {
                        if (leader == null) {
                            nextThread();
                        }
                    }
                }
            } catch (InterruptedException e) {
                log.debug("Thread " + getName() + " loop interrrupted", e);
            }
        }

        void toLeader() {
            // Every state change locks the pool first and then the thread, the same order
            // nextThread uses, so the two locks are never taken in opposite order.
            synchronized (LeaderFollowerThreadPool.this) {
                synchronized (this) {
                    if (state != FOLLOWER) {
                        throw new RuntimeException("Thread must be in FOLLOWER state to be possible change it to LEADER state");
                    }
                    state = LEADER;
                    followers.remove(this);
                    leader = this;
                }
            }
        }

        void toFollower() {
            synchronized (LeaderFollowerThreadPool.this) {
                synchronized (this) {
                    if (state != WORKER) {
                        throw new RuntimeException("Thread must be in WORKER state to be possible change it to FOLLOWER state");
                    }
                    state = FOLLOWER;
                    workers.remove(this);
                    followers.add(this);
                }
            }
        }

        void toWorker() {
            synchronized (LeaderFollowerThreadPool.this) {
                synchronized (this) {
                    if (state != LEADER) {
                        throw new RuntimeException("Thread must be in LEADER state to be possible change it to WORKER state");
                    }
                    state = WORKER;
                    // Clearing leader keeps the next nextThread call from demoting this thread a
                    // second time.
                    leader = null;
                    workers.add(this);
                }
            }
        }

        public String toString() {
            synchronized (this) {
                StringBuffer string = new StringBuffer();

                string.append("name=\"" + getName() + "\", state=" + ((state == LEADER) ? "LEADER" : ((state == FOLLOWER) ? "FOLLOWER" : "WORKER")));
                return string.toString();
            }
        }
    }
}
