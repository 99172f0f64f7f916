package org.ixretia.wasp.webservice;

import org.garnetor.wasp.interceptor.Interceptor;

/**
 * The chain of transport interceptors of a service client or endpoint.
 */
public interface Interceptors {
    /**
     * @param position the position in the chain
     * @return the interceptor at the position
     * @throws IndexOutOfBoundsException when there is no interceptor at the position
     */
    Interceptor get(int position) throws IndexOutOfBoundsException;

    /**
     * @param position the position in the chain
     * @return the direction of the interceptor at the position
     * @throws IndexOutOfBoundsException when there is no interceptor at the position
     */
    int getDirection(int position) throws IndexOutOfBoundsException;

    /**
     * Changes the direction of the interceptor at a position.
     *
     * @param position the position in the chain
     * @param direction the new direction
     * @throws IndexOutOfBoundsException when there is no interceptor at the position
     */
    void setDirection(int position, int direction) throws IndexOutOfBoundsException;

    /**
     * Inserts an interceptor at a position; Integer.MAX_VALUE appends it.
     *
     * @param position the position in the chain
     * @param instance the interceptor
     * @param direction the direction it runs in
     * @throws IndexOutOfBoundsException when the position is out of the chain
     */
    void insert(int position, Interceptor instance, int direction) throws IndexOutOfBoundsException;

    /**
     * Appends an interceptor to the chain.
     *
     * @param instance the interceptor
     * @param direction the direction it runs in
     */
    void insert(Interceptor instance, int direction);

    /**
     * Removes the interceptor at a position.
     *
     * @param position the position in the chain
     * @throws IndexOutOfBoundsException when there is no interceptor at the position
     */
    void remove(int position) throws IndexOutOfBoundsException;

    /**
     * Removes every occurrence of an interceptor.
     *
     * @param instance the interceptor
     * @return true when any was removed
     */
    boolean remove(Interceptor instance);

    /**
     * @return the number of interceptors in the chain
     */
    int size();
}
