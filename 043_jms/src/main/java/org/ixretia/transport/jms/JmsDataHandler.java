package org.ixretia.transport.jms;

import java.util.Map;

import javax.jms.Destination;

/**
 * Receives the requests a reduction's listener takes from the request destination.
 */
public interface JmsDataHandler {

    /**
     * Processes one request and sends its reply to replyTo.
     *
     * @param data the request body
     * @param properties the request's message properties (callMethod, msgHdr, msgPath, ...)
     * @param outputProperties properties the reply must carry (callid, svrSel)
     * @param reduction the reduction that received the request
     * @param replyTo the destination of the reply, or null when none is wanted
     */
    void processData(byte[] data, Map properties, Map outputProperties, Reduction reduction, Destination replyTo);
}
