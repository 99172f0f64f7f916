/*
 * Collects the received TibrvMsg chunks of one message and, once the message is marked complete,
 * confirms each chunk with the certified-messaging listener. All three methods lock the instance,
 * so chunks added from other threads cannot interleave with a confirmation.
 */
package com.ixretia.transport.tibcorv;

import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.ixretia.transport.tibcorv.ExplicitCMConfirmation;

/**
 * Implementation of the ExplicitCMConfirmation interface. It takes the buffered TibrvMsg and calls
 * synchronized confirmMsg on the messages
 * one by one.
 */
public class ExplicitCMConfirmationImpl implements ExplicitCMConfirmation {

    private TibrvCmListener tibrvCmListener;
    private Set messageChunks = new HashSet();
    private boolean messageComplete = false;

    public ExplicitCMConfirmationImpl(TibrvCmListener tibrvCmListener) {
        this.tibrvCmListener = tibrvCmListener;
    }

    public synchronized void addMessageChunk(TibrvMsg tibrvMsg) {
        messageChunks.add(tibrvMsg);
    }

    public synchronized void setMessageComplete() {
        messageComplete = true;
    }

    /**
     * Confirms only when the message is marked complete and the listener is still valid.
     * Afterwards it clears the complete flag but keeps the chunk set, so a second call returns
     * false until setMessageComplete is called again.
     */
    public synchronized boolean confirm() throws TibrvException {
        if (messageComplete && tibrvCmListener.isValid()) {
            for (Iterator i = messageChunks.iterator(); i.hasNext();) {
                TibrvMsg tibrvMsg = (TibrvMsg)i.next();
                tibrvCmListener.confirmMsg(tibrvMsg);
            }
            messageComplete = false;
            return true;
        } else {
            return false;
        }
    }

}
