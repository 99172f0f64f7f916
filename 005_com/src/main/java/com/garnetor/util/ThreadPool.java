package com.garnetor.util;

import java.util.LinkedList;

/**
 * A pool of worker threads that run the jobs given to {@link #job(Object)} through
 * {@link #handle(Object)}. Threads are started on demand up to maxThreads; jobs wait in a queue
 * while all threads are busy. Idle threads above minThreads end after a minute.
 */
public abstract class ThreadPool {

    /**
     * How long an idle thread above minThreads waits for a job before it ends, in ms.
     */
    private static final long IDLE_TIMEOUT = 60000;

    private final String name;

    private final int minThreads;

    private final int maxThreads;

    private final LinkedList jobs = new LinkedList();

    /**
     * Number of running worker threads.
     */
    private int threads;

    /**
     * Number of worker threads waiting for a job.
     */
    private int idle;

    private boolean destroyed;

    private int counter;

    /**
     * @param name       prefix of the worker thread names
     * @param minThreads number of threads kept when idle
     * @param maxThreads highest number of threads
     * @param doWarmUp   start minThreads threads at once
     */
    public ThreadPool(String name, int minThreads, int maxThreads, boolean doWarmUp) {
        this.name = name;
        this.minThreads = minThreads;
        this.maxThreads = maxThreads < 1 ? 1 : maxThreads;
        if (doWarmUp) {
            synchronized (this) {
                for (int i = 0; i < minThreads; i++) {
                    startThread();
                }
            }
        }
    }

    /**
     * Runs one job in a worker thread.
     */
    protected abstract void handle(Object job);

    /**
     * Queues the job; it runs in a free thread, in a new thread while fewer than maxThreads run,
     * else when a thread becomes free.
     *
     * @exception IllegalStateException the pool has been destroyed
     */
    public synchronized void job(Object job) {
        if (destroyed) {
            throw new IllegalStateException("Thread pool " + name + " is destroyed");
        }
        jobs.addLast(job);
        if (idle >= jobs.size()) {
            notify();
        } else if (threads < maxThreads) {
            startThread();
        }
    }

    /**
     * Returns how many more jobs can start at once without waiting in the queue.
     */
    public synchronized int getFreeThreadsCount() {
        int free = idle + (maxThreads - threads) - jobs.size();
        return free < 0 ? 0 : free;
    }

    /**
     * Drops the queued jobs and lets every thread end after its current job.
     */
    public synchronized void destroy() {
        destroyed = true;
        jobs.clear();
        notifyAll();
    }

    private void startThread() {
        threads++;
        Thread t = new Thread(new Worker(), name + "-" + (++counter));
        t.setDaemon(true);
        t.start();
    }

    /**
     * Returns the next job, or null when the calling thread is to end.
     */
    private synchronized Object nextJob() {
        long deadline = System.currentTimeMillis() + IDLE_TIMEOUT;
        while (jobs.isEmpty()) {
            long wait = deadline - System.currentTimeMillis();
            if (destroyed || (threads > minThreads && wait <= 0)) {
                threads--;
                return null;
            }
            idle++;
            try {
                wait(threads > minThreads ? wait : 0);
            } catch (InterruptedException e) {
                // checked again in the loop
            } finally {
                idle--;
            }
        }
        return jobs.removeFirst();
    }

    private class Worker implements Runnable {
        public void run() {
            Object job;
            while ((job = nextJob()) != null) {
                try {
                    handle(job);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
