/*
 * Declares management access to stored messages across server instances. Selections return records
 * with the message and its blocked and active flags; sent messages add their reschedule time and
 * metadata, and received ones add their receive time and mark. The select and delete operations
 * narrow the messages by server instance name, sequence identifier, a lower and upper message
 * number, a sequence prefix or an endpoint. Deletions return an int.
 */
package org.ixretia.wasp.wsrm.store.management;

import java.io.Externalizable;
import java.util.Collection;
import java.util.Iterator;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * Query and delete operations over stored messages, scoped by server instance and narrowed by
 * sequence, message numbers, prefix or endpoint.
 */
public interface MessageStoreManagement {

    /**
     * Takes no scope at all, while every other delete operation here takes a server instance name.
     */
    int clear();

    /**
     * The only select with no filter, the only one returning an Iterator rather than a Collection,
     * and the only one declaring no PersistentStoreException.
     */
    Iterator select(ClassLoader classLoader);

    Collection select(String sequenceId, String waspInstance, ClassLoader classLoader) throws PersistentStoreException;

    Collection select(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance,
            ClassLoader classLoader) throws PersistentStoreException;

    /**
     * Returns the message itself, not a PersistentMessageData, so its flags and times are not part
     * of the result.
     */
    Externalizable selectMessage(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException;

    int deleteForAnyInstance(String waspInstance) throws PersistentStoreException;

    int delete(String sequenceId, String waspInstance) throws PersistentStoreException;

    int delete(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
            throws PersistentStoreException;

    int deleteByPrefix(String prefix, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
            throws PersistentStoreException;

    int deleteByPrefix(String prefix, String waspInstance) throws PersistentStoreException;

    int deleteByEndpoint(String endpoint, String sequencePrefix, long lowerMessageNumber, long upperMessageNumber,
            String waspInstance) throws PersistentStoreException;

    int deleteByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException;

    /**
     * A stored message as the management shows it.
     */
    public interface PersistentMessageData {

        String getSequenceId();

        long getMessageNumber();

        boolean isBlocked();

        boolean isActive();

        java.io.Serializable getMessage();
    }

    /**
     * A stored sent message.
     */
    public interface PersistentSourceMessageData extends PersistentMessageData {

        long getTimeToReschedule();

        java.io.Serializable getMetadata();
    }

    /**
     * A stored received message.
     */
    public interface PersistentDestinationMessageData extends PersistentMessageData {

        long getTimeWhenReceived();

        boolean isMarked();
    }
}
