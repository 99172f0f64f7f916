package org.ixretia.transport.tibcorv;

/**
 * A member of a TibcoRV fault tolerance group, as an endpoint sees it (in the call context under
 * "org.ixretia.transport.tibcorv.ftMember").
 */
public interface FTMember {

    /** Returns true while this member is the group's active one. */
    boolean isActive();
}
