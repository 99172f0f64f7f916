package com.ixretia.wasp.webservice;

import com.ixretia.wasp.rpc.handler.HandlerChainRepresentationImpl;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspHandlerInfo;
import org.ixretia.wasp.webservice.Handlers;

/**
 * Helper class for handler chain management. Allows to add and remove
 * handlers in the chain.
 * 
 */
public class HandlersImpl implements Handlers, FinalizationSupport.Finalizable {

    /**
     * Every instance shares the handler repository held by the context; it is looked up once, when
     * the object is created.
     */
    private HandlerRepository handlerRepo = (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");
    private HandlerRepository.HandlerChainRepresentation handlerChain;
    
    /**
     * Stays null until setProcessingID is called; onFinalize passes it to the repository as it
     * stands.
     */
    private String processingID = null;

    public HandlersImpl() {
        // Each instance starts with its own new chain, not tied to any processing, until
        // setProcessingID is called.
        handlerChain = handlerRepo.newHandlerChain();
    }

    /**
     * Inserts a jaxrpc HandlerInfo at the default position (-1).
     * 
     * @param handlerInfo
     * @return index of the newly inserted handler
     */
    public int insert(WaspHandlerInfo handlerInfo) {
        // -1 is passed straight to the chain as the default position.
        return insert(handlerInfo, -1);
    }

    /**
     * Registers javax.xml.rpc.handler.Handler at the default position
     * with an empty array of understood headers.
     * 
     * @param handler
     *            the handler to insert.
     * @return index of the newly inserted handler
     */
    public int insert(Handler handler) {
        return insert(handler, new QName[0]);
    }

    /**
     * Inserts a jaxrpc HandlerInfo at the given position.
     * 
     * @param position
     *            of handler to insert
     * @param handlerInfo
     * @throws IndexOutOfBoundsException
     *             - if position is < 0 or > listSize
     * @return index of the newly inserted handler
     */
    public int insert(WaspHandlerInfo handlerInfo, int position)  throws IndexOutOfBoundsException {
        return handlerChain.registerHandler(handlerInfo, position);
    }   

    
    /**
     * Inserts javax.xml.rpc.handler.Handler at specific position
     * to the list with an empty array of understood headers.
     * 
     * @param handler
     * @param position
     *            of handler to insert
     * @throws IndexOutOfBoundsException
     *             if position is out of bounds
     * @return index of the newly inserted handler
     */
    public int insert(Handler handler, int position) {
        return insert(handler, new QName[0], position);
    }

    /**
     * Inserts javax.xml.rpc.handler.Handler at the default position.
     * 
     * @param handler
     * @param understands
     * @return index of the newly inserted handler
     */
    public int insert(Handler handler, QName[] understands) {
        return insert(handler, understands, -1);
    }

    /**
     * Inserts javax.xml.rpc.handler.Handler at the specific position with
     * the given understood headers.
     * 
     * @param handler
     * @param understands
     * @param position
     * @return index of the newly inserted handler
     */
    public int insert(Handler handler, QName[] understands, int position)throws IndexOutOfBoundsException {       
        WaspHandlerInfo handlerInfo = WaspHandlerInfo.create(handler, understands);
        // Both the info and the handler instance are passed, so the chain holds the given handler
        // object itself rather than only its description.
        return handlerChain.registerHandler(handlerInfo, handler, position);        
    }   

    /**
     * Removes the matching handler from the list of matched handlers.
     * 
     * @param handlerInfo
     *            Handler to be unregistered
     * @return the result of unregistering the handler
     */
    public boolean remove(WaspHandlerInfo handlerInfo) {
        return handlerChain.unregisterHandler(handlerInfo);
    }

    /**
     * Removes the handler registered at specific place in the current
     * list of handlers.
     * 
     * @param position
     *            of handler to remove
     * @return <code>true</code> successfully unregistered
     */
    public boolean remove(int position) {
        return handlerChain.removeHandler(position);
    }

    /**
     * Returns the number of handler infos in the list.
     * 
     * @return length of the list
     */
    public int size() {
        return handlerChain.getHandlersCount();
    }

    /**
     * Retrieves the handler info at specific position.
     * 
     * @param position
     *            of the handler info to retrieve
     * @return handler info at specific position
     */
    public WaspHandlerInfo get(int position) {
        return handlerChain.getHandler(position);
    }

    /**
     * Helper method to set the processing ID if this instance of Handlers
     * belongs to any processing instance
     * @param newProcessingID
     */
    public void setProcessingID(String newProcessingID) {
        processingID = newProcessingID;
        // Order matters: handlers inserted so far live only in the private chain, so they are
        // copied into the processing's chain first. Only then does this object switch to that
        // chain, so later inserts and removes go to the processing's chain. The private chain is
        // dropped.
        HandlerRepository.HandlerChainRepresentation origChain = handlerRepo.getHandlerChain(newProcessingID);
        origChain.registerHandlers(handlerChain.getHandlers());
        handlerChain = origChain;
    }
    
    /**
     * Copies the Handlers instance with a clone of its handler chain.
     * 
     * @return The cloned Handlers copy
     */
    public synchronized Object clone() {
        HandlersImpl handlers = new HandlersImpl();
        // The new instance first builds its own fresh chain, then that chain is replaced by a
        // clone of this one. The cast requires a HandlerChainRepresentationImpl, or a
        // ClassCastException is thrown. processingID is not copied.
        handlers.handlerChain = (HandlerChainRepresentationImpl)((HandlerChainRepresentationImpl)handlerChain).clone();
        return handlers;
    }
    
    public List getHandlerChain() {
        return handlerChain.getHandlers();
    }
    
    public void setHandlerChain(List handlerInfos) {
        handlerChain.setHandlers(handlerInfos);
    }

    public synchronized void onFinalize() {
        // Unregisters the chain kept under processingID when this object is finalized.
        handlerRepo.unregisterHandlerChain(processingID);
    }
}
