package org.ixretia.wasp.wsrm.feb2005.sequence;

/**
 * An input sequence a server created on a client's CreateSequence request.
 */
public interface IServerInputSequence extends IInputSequence {
}
