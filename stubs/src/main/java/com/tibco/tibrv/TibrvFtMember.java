/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvFtMember): a member of a fault tolerance group. The stand-in's groups have this one member, which is activated at once.
 */
package com.tibco.tibrv;

/**
 * A fault tolerance group member.
 */
public class TibrvFtMember {
    public static final int PREPARE_TO_ACTIVATE = 1;
    public static final int ACTIVATE = 2;
    public static final int DEACTIVATE = 3;

    private volatile boolean valid = true;

    public TibrvFtMember(TibrvQueue queue, final TibrvFtMemberCallback callback, TibrvTransport transport,
                         final String groupName, int weight, int activeGoal, double heartbeatInterval,
                         double preparationInterval, double activationInterval, Object closure) throws TibrvException {
        queue.put(new Runnable() {
            public void run() {
                if (valid) {
                    callback.onFtAction(TibrvFtMember.this, groupName, ACTIVATE);
                }
            }
        });
    }

    public void destroy() {
        valid = false;
    }
}
