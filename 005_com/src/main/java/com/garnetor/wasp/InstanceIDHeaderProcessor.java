package com.garnetor.wasp;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.MultipleHeadersException;
import org.garnetor.xmlrpc.header.HeaderProcessingException;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;

/**
 * Carries the instance ID of a stateful service between client and server in the "instance"
 * header: an incoming header is put into the call context, and the instance ID of the call
 * context is written into outgoing messages. Faults carry no instance ID.
 */
public class InstanceIDHeaderProcessor implements HeaderProcessor {
    /**
     * The instance ID header.
     */
    private static final QName INSTANCE_HEADER = new QName("http://garnetor.com/interface", "instance");

    /**
     * Key of the instance ID in the call context data.
     */
    private static final String INSTANCE_ID_KEY = "wasp.service.instance.id";

    public void processInput(Message message) throws HeaderProcessingException {
        CallContext callContext = Current.getCallContext();
        if (callContext == null) {
            return;
        }
        try {
            String header = message.getHeaderAsString(INSTANCE_HEADER);
            if (header != null) {
                callContext.getContextData().put(INSTANCE_ID_KEY, textOf(header));
            }
        } catch (MultipleHeadersException e) {
            throw new HeaderProcessingException("More than one instance ID header");
        } catch (MessageProcessingException e) {
            throw new HeaderProcessingException("Instance ID header cannot be read: " + e.getMessage());
        }
    }

    public void processOutput(Message message) throws HeaderProcessingException {
        CallContext callContext = Current.getCallContext();
        if (callContext == null) {
            return;
        }
        Object instanceId = callContext.getContextData().get(INSTANCE_ID_KEY);
        if (instanceId == null) {
            return;
        }
        try {
            message.addHeader(INSTANCE_HEADER, (Map) null, instanceId.toString());
        } catch (IOException e) {
            throw new HeaderProcessingException("Instance ID header cannot be written: " + e.getMessage());
        }
    }

    /**
     * Faults carry no instance ID; nothing is read.
     */
    public void processInputFault(Message message) {
    }

    /**
     * Faults carry no instance ID; nothing is written.
     */
    public void processOutputFault(Message message) {
    }

    /**
     * Returns the text content of a header given as XML text, e.g. "abc" for
     * "&lt;instance xmlns='...'&gt;abc&lt;/instance&gt;".
     */
    private static String textOf(String header) {
        String text = header.trim();
        int start = text.indexOf('>');
        int end = text.lastIndexOf('<');
        if (text.startsWith("<") && start >= 0 && end > start) {
            text = text.substring(start + 1, end);
        }
        return text.trim();
    }
}
