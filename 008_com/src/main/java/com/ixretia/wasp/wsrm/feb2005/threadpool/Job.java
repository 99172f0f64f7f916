package com.ixretia.wasp.wsrm.feb2005.threadpool;

/**
 * The work the threads of a {@link LeaderFollowerThreadPool} do: each call handles what is ready
 * (one message to send or deliver) and returns.
 */
public interface Job {

    /**
     * @param pool the pool of the calling thread.
     * @param id number of the calling thread in the pool.
     */
    void handle(LeaderFollowerThreadPool pool, int id);
}
