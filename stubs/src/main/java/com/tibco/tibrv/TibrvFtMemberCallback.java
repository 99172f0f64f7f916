/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvFtMemberCallback): the receiver of fault tolerance actions.
 */
package com.tibco.tibrv;

/**
 * Receives the actions of a fault tolerance group member.
 */
public interface TibrvFtMemberCallback {
    void onFtAction(TibrvFtMember member, String groupName, int action);
}
