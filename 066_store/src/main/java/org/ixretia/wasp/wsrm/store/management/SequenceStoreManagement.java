/*
 * Declares management operations over stored sequences, each scoped by an endpoint URI. Queries
 * return a Collection and deletions return an int. They filter by address and path, by direction
 * and id, by wire id, or by direction and id prefix. A direction is one of the three fixed
 * SequenceDirection constants.
 */
package org.ixretia.wasp.wsrm.store.management;

import java.util.Collection;
import java.util.Iterator;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;

public interface SequenceStoreManagement
{
    public void clear();

    /**
     * Unlike the other queries, this one takes no endpoint URI and declares no
     * PersistentStoreException.
     */
    public Iterator select();

    public Collection selectAll(String endpointURI) throws
        PersistentStoreException;

    public Collection selectByEndpoint(
        String endpointURI,
        String address,
        String path)
        throws
        PersistentStoreException;

    public Collection selectById
        (String
            endpointURI,
            SequenceDirection direction,
            String id)
        throws
        PersistentStoreException;

    public Collection selectByWireId(String endpointURI, String wireId)
        throws
        PersistentStoreException;

    public Collection selectByPrefix
        (String
            endpointURI,
            SequenceDirection direction,
            String prefix)
        throws
        PersistentStoreException;

    public int deleteAll(String endpointURI) throws PersistentStoreException;

    public int deleteByEndpoint
        (String
            endpointURI,
            String address,
            String path)
        throws
        PersistentStoreException;

    public int deleteById
        (String
            endpointURI,
            SequenceDirection direction,
            String id)
        throws
        PersistentStoreException;

    public int deleteByPrefix
        (String
            endpointURI,
            SequenceDirection direction,
            String prefix)
        throws
        PersistentStoreException;

    /**
     * The private constructor limits instances to the three constants below, so == is enough to
     * compare two directions.
     */
    public static final class SequenceDirection
    {
        public static final SequenceDirection ANY = new SequenceDirection("any");
        public static final SequenceDirection INPUT = new SequenceDirection("input");
        public static final SequenceDirection OUTPUT = new SequenceDirection("output");

        /**
         * Used only by toString, for example INPUT prints as "SequenceDirection input".
         */
        private String name;

        private SequenceDirection(String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return "SequenceDirection " + name;
        }
    }
}
