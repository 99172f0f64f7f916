package com.ixretia.wasp.wsrm.feb2005.provider;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ixretia.wasp.rpc.handler.ContextHolder;

/**
 * The call context data and message properties of a reliable message, kept with the message in
 * the stores: only the entries that can be serialized are copied.
 */
public class WsrmContextHolder implements ContextHolder {

    static final long serialVersionUID = 4409372183001538133L;

    private final HashMap callContextData;
    private final HashMap messageProperties;

    private WsrmContextHolder(Map callContextData, Map messageProperties) {
        this.callContextData = copy(callContextData);
        this.messageProperties = copy(messageProperties);
    }

    /**
     * A storable copy of the holder's maps.
     */
    public static ContextHolder create(ContextHolder contextHolder) {
        return new WsrmContextHolder(contextHolder.getCallContextData(), contextHolder.getMessageProperties());
    }

    /**
     * A storable copy of the holder's maps (a null holder gives empty maps).
     */
    public static ContextHolder createClone(ContextHolder contextHolder) {
        if (contextHolder == null) {
            return new WsrmContextHolder(null, null);
        }
        return create(contextHolder);
    }

    public Map getCallContextData() {
        return callContextData;
    }

    public Map getMessageProperties() {
        return messageProperties;
    }

    private static HashMap copy(Map map) {
        HashMap ret = new HashMap();
        if (map != null) {
            for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                if (e.getValue() == null || serializable(e.getValue())) {
                    ret.put(e.getKey(), e.getValue());
                }
            }
        }
        return ret;
    }

    /**
     * True when the value (with everything it holds) can be stored.
     */
    private static boolean serializable(Object value) {
        if (!(value instanceof Serializable)) {
            return false;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new OutputStream() {
                public void write(int b) {
                }

                public void write(byte[] b, int off, int len) {
                }
            });
            out.writeObject(value);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
