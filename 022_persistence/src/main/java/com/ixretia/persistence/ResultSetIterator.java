package com.ixretia.persistence;

/**
 * Iterator over the rows of a query, each row given as an object of the persistent class.
 */
public interface ResultSetIterator {

    boolean hasNext() throws PersistenceException;

    Object next() throws PersistenceException;

    /**
     * Removes the row last returned by next, where the result set allows it.
     */
    void remove() throws PersistenceException;
}
