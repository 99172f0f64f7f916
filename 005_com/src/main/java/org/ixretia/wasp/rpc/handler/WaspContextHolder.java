package org.ixretia.wasp.rpc.handler;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.CallContext;

/**
 * A context holder that also holds the SOAP message of the invocation.
 */
public class WaspContextHolder implements ContextHolder {

    private static final long serialVersionUID = 1L;

    private Map callContextData;
    private Map messageProperties;
    private transient WaspSOAPMessage soapMessage;

    private WaspContextHolder(Map callContextData, Map messageProperties, WaspSOAPMessage soapMessage) {
        this.callContextData = callContextData;
        this.messageProperties = messageProperties;
        this.soapMessage = soapMessage;
    }

    /**
     * Creates a holder of copies of the call context's data and of the message properties, with
     * the message. A null call context or null properties give empty maps.
     */
    public static WaspContextHolder create(CallContext callContext, Map messageProperties, WaspSOAPMessage soapMessage) {
        Map data = new HashMap();
        if (callContext != null && callContext.getContextData() != null) {
            data.putAll(callContext.getContextData());
        }
        return new WaspContextHolder(data, copy(messageProperties), soapMessage);
    }

    /**
     * Creates a holder of copies of the given holder's maps, with another message.
     */
    public static WaspContextHolder createClone(ContextHolder contextHolder, WaspSOAPMessage soapMessage) {
        return new WaspContextHolder(copy(contextHolder.getCallContextData()),
                copy(contextHolder.getMessageProperties()), soapMessage);
    }

    public Map getCallContextData() {
        return callContextData;
    }

    public Map getMessageProperties() {
        return messageProperties;
    }

    /**
     * Returns the message of the invocation.
     */
    public WaspSOAPMessage getSoapMessage() {
        return soapMessage;
    }

    private static Map copy(Map map) {
        Map ret = new HashMap();
        if (map != null) {
            ret.putAll(map);
        }
        return ret;
    }
}
