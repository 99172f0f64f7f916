/*
 * Pairs an input and an output sequence under one identifier so that a two-way reliable exchange
 * can be handled as a single object. The public constructor builds a fresh pair by asking the
 * module's output registry and then its input registry to create sequences with the same id. The
 * protected constructor wraps two halves that were found elsewhere. The state, length and expiry
 * setters pass each value to the input half first and then to the output half, so if the input
 * call throws, the output half is left untouched.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.garnetor.util.UUID;
import com.ixretia.wasp.wsrm.feb2005.Module;

import java.util.Date;

import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.InputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Implements duplex sequences.
 */
public class DuplexSequenceImpl implements IDuplexSequence {
    private final String id;
    private final IInputSequence inputSequence;
    private final IOutputSequence outputSequence;

    public DuplexSequenceImpl(IDuplexSequenceRegistry.DuplexSequenceInfo info, boolean generateSuffix)
        throws SequenceException {
        // When generateSuffix is set, a fresh UUID is appended to the given id, or the id becomes
        // "urn:" plus the UUID when none was given. The info object is updated in place, so the
        // caller also sees the final id.
        if (generateSuffix) {
            String suffix = UUID.uuidgen();
            info.setId(info.getId() == null ? "urn:" + suffix : info.getId() + suffix);
        }
        id = info.getId();
        Processing processing = info.getProcessing();
        // The output half is created first, with the caller's processing unchanged and the
        // already-final id.
        outputSequence = (IOutputSequence) Module.getOutputRegistry().createSequence(
            id,
            info.getOutputWireId(),
            processing,
            false
        );
        
        // The input half shares the id but gets its processing through getCorrectProcessing, and
        // generateSuffix is false so both halves keep exactly the same id.
        IOneWaySequenceRegistry.InputSequenceInfo inputInfo =
            new IOneWaySequenceRegistry.InputSequenceInfo(
                id,
                info.getInputWireId(),
                DuplexSequenceRegistryImpl.getCorrectProcessing(processing),
                info.getInputAcksTo()
        );
        inputSequence = Module.getInputRegistry().createSequence(inputInfo, false);
    }

    /**
     * The id is taken from the input half, so callers must pass two halves that share one id, as
     * the registry lookups do.
     */
    protected DuplexSequenceImpl(IInputSequence inputSequence, IOutputSequence outputSequence) {
        this.id = inputSequence.getID();
        this.inputSequence = inputSequence;
        this.outputSequence = outputSequence;
    }

    public String getID() {
        return id;
    }

    public InputSequence getInputSequence() {
        return inputSequence;
    }

    public OutputSequence getOutputSequence() {
        return outputSequence;
    }

    /**
     * Applies the value to the input half and then to the output half; setLength and setExpires
     * follow the same order.
     */
    public void setState(OneWaySequence.State state) throws SequenceException {
        inputSequence.setState(state);
        outputSequence.setState(state);
    }

    public void setLength(long length) throws SequenceException {
        inputSequence.setLength(length);
        outputSequence.setLength(length);
    }

    public void setExpires(Date date) throws SequenceException {
        inputSequence.setExpires(date);
        outputSequence.setExpires(date);
    }
}
