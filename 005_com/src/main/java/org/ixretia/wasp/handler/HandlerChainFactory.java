package org.ixretia.wasp.handler;

import com.ixretia.wasp.rpc.handler.WaspHandlerInfoImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.HandlerInfo;

import org.ixretia.wasp.rpc.handler.WaspHandlerChain;

/**
 * Builds the JAX-RPC handler chain of one direction from handler infos.
 */
public class HandlerChainFactory {

    private HandlerChainFactory() {
    }

    /**
     * Builds the chain. Each info gives its own handler instance when it has one; otherwise one
     * instance per handler class is created, initialized with the info and kept in
     * classToHandlerInstance, so the chains of all directions share it.
     *
     * @param handlerInfos the WaspHandlerInfo objects of the chain, in order
     * @param instanceNames the instance name of the handler at each position
     * @param classToHandlerInstance the shared handler instances by handler class
     * @param processingType 1 client, 2 server
     * @param positions the position of each handler in the output, input and fault chains
     */
    public static HandlerChain newInstance(List handlerInfos, List instanceNames, Map classToHandlerInstance,
            int processingType, HandlerRepository.DirectionPositionEntry[] positions) {
        WaspHandlerChain chain = new WaspHandlerChain(instanceNames, positions);
        for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
            HandlerInfo info = (HandlerInfo) it.next();
            chain.add(getHandler(info, classToHandlerInstance));
        }
        return chain;
    }

    private static Handler getHandler(HandlerInfo info, Map classToHandlerInstance) {
        if (info instanceof WaspHandlerInfoImpl) {
            WaspHandlerInfoImpl waspInfo = (WaspHandlerInfoImpl) info;
            if (waspInfo.getHandlerInstance() != null) {
                waspInfo.initHandler();
                return waspInfo.getHandlerInstance();
            }
        }
        Class handlerClass = info.getHandlerClass();
        synchronized (classToHandlerInstance) {
            Handler handler = (Handler) classToHandlerInstance.get(handlerClass);
            if (handler == null) {
                try {
                    handler = (Handler) handlerClass.newInstance();
                } catch (Exception e) {
                    throw new JAXRPCException("Cannot create handler " + handlerClass.getName(), e);
                }
                handler.init(info);
                classToHandlerInstance.put(handlerClass, handler);
            }
            return handler;
        }
    }
}
