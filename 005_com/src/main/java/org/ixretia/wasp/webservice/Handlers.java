package org.ixretia.wasp.webservice;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;

import org.ixretia.wasp.handler.WaspHandlerInfo;

/**
 * The chain of message handlers of a service client or endpoint.
 */
public interface Handlers {
    /**
     * Appends a handler described by its info.
     *
     * @param handlerInfo the handler info
     * @return the position of the handler
     */
    int insert(WaspHandlerInfo handlerInfo);

    /**
     * Appends a handler.
     *
     * @param handler the handler
     * @return the position of the handler
     */
    int insert(Handler handler);

    /**
     * Inserts a handler described by its info at a position.
     *
     * @param handlerInfo the handler info
     * @param position the position in the chain
     * @return the position of the handler
     * @throws IndexOutOfBoundsException when the position is out of the chain
     */
    int insert(WaspHandlerInfo handlerInfo, int position) throws IndexOutOfBoundsException;

    /**
     * Inserts a handler at a position.
     *
     * @param handler the handler
     * @param position the position in the chain
     * @return the position of the handler
     */
    int insert(Handler handler, int position);

    /**
     * Appends a handler that understands the given headers.
     *
     * @param handler the handler
     * @param understands the headers it understands
     * @return the position of the handler
     */
    int insert(Handler handler, QName[] understands);

    /**
     * Inserts a handler that understands the given headers at a position.
     *
     * @param handler the handler
     * @param understands the headers it understands
     * @param position the position in the chain
     * @return the position of the handler
     * @throws IndexOutOfBoundsException when the position is out of the chain
     */
    int insert(Handler handler, QName[] understands, int position) throws IndexOutOfBoundsException;

    /**
     * Removes a handler.
     *
     * @param handlerInfo the info of the handler
     * @return true when it was in the chain
     */
    boolean remove(WaspHandlerInfo handlerInfo);

    /**
     * Removes the handler at a position.
     *
     * @param position the position in the chain
     * @return true when a handler was removed
     */
    boolean remove(int position);

    /**
     * @return the number of handlers in the chain
     */
    int size();

    /**
     * @param position the position in the chain
     * @return the info of the handler at the position
     */
    WaspHandlerInfo get(int position);
}
