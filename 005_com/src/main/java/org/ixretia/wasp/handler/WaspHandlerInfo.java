package org.ixretia.wasp.handler;

import com.ixretia.wasp.rpc.handler.WaspHandlerInfoImpl;

import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;

/**
 * Describes a handler of a chain: its class or instance, its headers, and the directions (a
 * bit mask: 1 input, 2 output, 4 and 8 fault) it handles.
 */
public abstract class WaspHandlerInfo extends HandlerInfo {

    /**
     * Creates the info for the handler class and headers.
     */
    protected WaspHandlerInfo(Class handlerClass, QName[] headers) {
        super(handlerClass, new HashMap(), headers == null ? new QName[0] : headers);
    }

    /**
     * Creates the info for a handler instance that understands the given headers.
     */
    public static WaspHandlerInfo create(Handler handler, QName[] headers) {
        return new WaspHandlerInfoImpl(handler, headers);
    }

    /**
     * Creates the info for a handler class that understands the given headers.
     */
    public static WaspHandlerInfo create(Class handlerClass, QName[] headers) {
        return new WaspHandlerInfoImpl(handlerClass, headers);
    }

    /**
     * Returns the directions the handler handles, as a bit mask.
     */
    public abstract int getDirection();

    /**
     * Sets the directions the handler handles, as a bit mask.
     */
    public abstract void setDirection(int direction);
}
