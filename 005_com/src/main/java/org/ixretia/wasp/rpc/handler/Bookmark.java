package org.ixretia.wasp.rpc.handler;

import com.ixretia.wasp.webservice.CurrentImpl;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.RemoteException;
import java.util.Map;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Processing;

/**
 * A place in the processing of a message (the position in the handler chains) where the
 * processing was suspended and from where it is resumed, possibly after the message was stored.
 */
public abstract class Bookmark implements Externalizable {

    private static final long serialVersionUID = 1L;

    /**
     * The positions in the handler chains that processing resumes after.
     */
    protected HandlerRepository.DirectionPositionEntry position;

    /**
     * Binds the bookmark to the client or service whose processing it resumes.
     */
    public abstract void init(Processing processing);

    /**
     * Resumes the processing of an outgoing message and returns what came back, or null.
     */
    public abstract WaspContextHolder handleOutput(WaspContextHolder contextHolder, Processing processing)
            throws RemoteException;

    /**
     * Resumes the processing of an incoming message and returns the response, or null.
     */
    public abstract WaspContextHolder handleInput(WaspContextHolder contextHolder);

    /**
     * Runs the rest of the output handlers only, without sending.
     */
    public abstract WaspContextHolder handleShortOutput(WaspContextHolder contextHolder);

    /**
     * Runs the rest of the input handlers only, without invoking the service.
     */
    public abstract WaspContextHolder handleShortInput(WaspContextHolder contextHolder);

    /**
     * Tells the waiting side that the one-way message of the correlation id was acknowledged.
     */
    public abstract void oneWayAck(String correlationId);

    /**
     * Makes the holder's call context the one of the current thread.
     */
    public abstract void applyToCurrentThread(ContextHolder contextHolder);

    /**
     * Makes the call context the one of the current thread; subclasses then set the rest of the
     * thread's state.
     */
    protected void applyToCurrentThread(CallContext callContext, Map messageProperties) {
        getCurrent().getThreadLocals().callContext = callContext;
    }

    /**
     * Returns the runtime's Current.
     */
    protected CurrentImpl getCurrent() {
        return (CurrentImpl) Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
    }

    /**
     * Writes the position.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeBoolean(position != null);
        if (position != null) {
            out.writeInt(position.getOutChainPosition());
            out.writeInt(position.getInChainPosition());
            out.writeInt(position.getFaultChainPosition());
        }
    }

    /**
     * Reads the position.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        if (in.readBoolean()) {
            int out = in.readInt();
            int inPosition = in.readInt();
            int fault = in.readInt();
            position = new HandlerRepository.DirectionPositionEntry(out, inPosition, fault);
        } else {
            position = null;
        }
    }
}
