package com.ixretia.wasp.async;

import com.ixretia.wasp.webservice.CurrentImpl;

import java.util.LinkedList;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

/**
 * The messages waiting to be sent asynchronously, first in first out. Callers synchronize.
 */
public class MessageQueue {

    private final LinkedList messages = new LinkedList();

    /**
     * Adds a message at the end.
     */
    public void push(MessageHolder message) {
        messages.addLast(message);
    }

    /**
     * Removes and returns the first message, or null when the queue is empty.
     */
    public MessageHolder pop() {
        return messages.isEmpty() ? null : (MessageHolder) messages.removeFirst();
    }

    /**
     * Tells whether no message waits.
     */
    public boolean isEmpty() {
        return messages.isEmpty();
    }

    /**
     * A message to send, with the thread state of the caller that sent it.
     */
    public static class MessageHolder {

        /** The message context of the request. */
        public SOAPMessageContext msg;

        /** The caller's thread state, applied when the message is sent. */
        public CurrentImpl.ThreadLocals currentSaver;

        /**
         * Creates the holder.
         */
        public MessageHolder(SOAPMessageContext msg, CurrentImpl.ThreadLocals currentSaver) {
            this.msg = msg;
            this.currentSaver = currentSaver;
        }
    }
}
