package com.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IServerDuplexSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * A server-side representation of Duplex sequence (aka Composite sequence).
 */
public class ServerDuplexSequenceImpl extends DuplexSequenceImpl implements IServerDuplexSequence {
    /**
     * The two message ids are set only in the constructor of this class, from the creation info,
     * and have no setters here.
     */
    String inputMessageId;
    String outputMessageId;

    /**
     * Create new server side Duplex (aka composite sequence)
     *
     * @param info informations how to create new sequence
     * @throws org.ixretia.wasp.wsrm.sequence.SequenceException if failed
     */
    public ServerDuplexSequenceImpl(IDuplexSequenceRegistry.ServerDuplexSequenceInfo info) throws SequenceException {
        // Every server-side duplex sequence passes false as the second superclass argument.
        super(info, false);
        inputMessageId = info.getInputMessageId();
        outputMessageId = info.getOutputMessageId();
    }

    public String getInputMessageId() {
        return inputMessageId;
    }

    public String getOutputMessageId() {
        return outputMessageId;
    }
}
