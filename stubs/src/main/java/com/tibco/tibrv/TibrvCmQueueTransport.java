/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvCmQueueTransport): a distributed-queue member transport. In the stand-in every member on the daemon receives the queue's messages.
 */
package com.tibco.tibrv;

/**
 * A member of a distributed queue.
 */
public class TibrvCmQueueTransport extends TibrvCmTransport {
    public TibrvCmQueueTransport(TibrvRvdTransport transport, String cmName, int workerWeight, int workerTasks,
                                 int schedulerWeight, double schedulerHeartbeat, double schedulerActivation)
        throws TibrvException {
        super(transport, cmName, false, null, false);
    }
}
