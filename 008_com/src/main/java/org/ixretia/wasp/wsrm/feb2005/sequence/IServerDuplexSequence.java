package org.ixretia.wasp.wsrm.feb2005.sequence;

/**
 * A duplex sequence created on the server side.
 */
public interface IServerDuplexSequence extends IDuplexSequence {
}
