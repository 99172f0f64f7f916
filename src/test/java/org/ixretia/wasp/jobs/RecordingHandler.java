package org.ixretia.wasp.jobs;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;

/**
 * A JAX-RPC handler that writes each message it sees (request, response, fault) to the output.
 */
public class RecordingHandler extends GenericHandler {
    public QName[] getHeaders() {
        return new QName[0];
    }

    public boolean handleRequest(MessageContext context) {
        System.out.println("handler saw request");
        return true;
    }

    public boolean handleResponse(MessageContext context) {
        System.out.println("handler saw response");
        return true;
    }

    public boolean handleFault(MessageContext context) {
        System.out.println("handler saw fault");
        return true;
    }
}
