package org.garnetor.wasp.interceptor;

/**
 * An ordered list of interceptors, referred to by the names they are registered under in the
 * interceptor repository. Each entry has a direction: 1 for incoming messages, 2 for outgoing
 * messages, 3 for both.
 */
public interface InterceptorChain {
    /**
     * Appends an interceptor.
     *
     * @param name the name of the interceptor in the repository
     * @param direction the direction of the entry
     */
    void add(String name, int direction);

    /**
     * Inserts an interceptor at a position; a position past the end appends it.
     *
     * @param name the name of the interceptor in the repository
     * @param position the position of the entry
     * @param direction the direction of the entry
     */
    void add(String name, int position, int direction);

    /**
     * @param position the position of the entry
     * @return the interceptor at the position, or null when no interceptor is registered under
     *         the entry's name
     */
    Interceptor get(int position);

    /**
     * @param position the position of the entry
     * @return the name of the interceptor at the position
     */
    String getName(int position);

    /**
     * @param position the position of the entry
     * @return the direction of the entry at the position
     */
    int getDirection(int position);

    /**
     * Removes the entry at a position.
     *
     * @param position the position of the entry
     */
    void remove(int position);

    /**
     * @return the number of entries
     */
    int size();
}
