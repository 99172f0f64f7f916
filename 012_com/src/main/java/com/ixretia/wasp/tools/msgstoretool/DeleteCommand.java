/*
 * Deletes reliable-messaging data from the sequence store and the source and destination message
 * stores that Main hands in. execute first removes messages, then removes sequences too unless the
 * options ask to work with messages only, and prints a count for each step. Each deletion picks
 * its selector in a fixed order: endpoint, then sequence id, then sequence prefix, then everything
 * for the instance. Message deletions go through deleteByDirection, which decides which of the two
 * message stores a request touches. Store failures surface as MsgStoreToolException.
 */
package com.ixretia.wasp.tools.msgstoretool;

import java.text.MessageFormat;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

class DeleteCommand implements Main.CommandImplementation {

    /**
     * Parsed command-line options; read on every call, so the inner classes below see the same
     * values.
     */
    private MsgStoreToolOptions options;

    private SequenceStoreManagement sequenceMgmt;

    /**
     * Message store fetched through the SourceMessageStore key; deleteByDirection uses it for
     * OUTPUT and ANY.
     */
    private MessageStoreManagement sourceMsgMgmt;

    /**
     * Message store fetched through the DestinationMessageStore key; deleteByDirection uses it for
     * INPUT and ANY.
     */
    private MessageStoreManagement destinationMsgMgmt;

    DeleteCommand(MsgStoreToolOptions options, SequenceStoreManagement sequecneMgmt,
            MessageStoreManagement sourceMsgMgmt, MessageStoreManagement destMsgMgmt) {
        this.options = options;
        this.sequenceMgmt = sequecneMgmt;
        this.sourceMsgMgmt = sourceMsgMgmt;
        this.destinationMsgMgmt = destMsgMgmt;
    }

    public void execute() throws MsgStoreToolException {
        try {
            // Messages go first, so the sequence rows they belong to still exist while the message
            // deletes run.
            int deletedMsgs = deleteMessages();
            System.out.println(MessageFormat.format(Main.RESOURCES.getString("msgstoretool.msg_deleted_messages"), //NOI18N
                    new Integer(deletedMsgs)));

            // With message-only work the sequences are kept, so only the message count is printed.
            if (!options.workWithMessages()) {
                int deletedSeqs = deleteSequences();
                System.out.println(MessageFormat.format(Main.RESOURCES.getString("msgstoretool.msg_deleted_sequences"), //NOI18N
                        new Integer(deletedSeqs)));
            }
        } catch (PersistentStoreException e) {
            throw new MsgStoreToolException("Problem in the persistent store", e); //NOI18N
        }
    }

    private int deleteSequences() throws PersistentStoreException {
        // The endpoint selector wins over id and prefix, and the prefix is passed along with it,
        // so it may narrow the endpoint match.
        if (options.forEndpoint != null) {
            return sequenceMgmt.deleteByEndpoint(options.forEndpoint, options.sequencePrefix,
                    options.instanceName);
        } else if (options.sequenceId != null) {
            return sequenceMgmt.deleteById(options.sequenceId, options
                    .extractDirection(), options.instanceName);
        } else if (options.sequencePrefix != null) {
            return sequenceMgmt.deleteByPrefix(options.sequencePrefix, options
                    .extractDirection(), options.instanceName);
        } else {
            return sequenceMgmt.deleteAll(options.instanceName);
        }
    }

    private int deleteMessages() throws PersistentStoreException {
        // The message flag selects whole messages of the chosen sequences; without it only the
        // messageFrom..messageTo range is removed.
        if (options.message) {
            return deleteAllMessagesFor();
        } else {
            return deleteMessageRangeFor();
        }
    }

    private int deleteAllMessagesFor() throws PersistentStoreException {
        // The endpoint case skips deleteByDirection and always clears both stores, summing their
        // counts, so the input and output options have no effect here.
        if (options.forEndpoint != null) {
            return deleteByEndpoint(sourceMsgMgmt) + deleteByEndpoint(destinationMsgMgmt);
        } else if (options.sequenceId != null) {
            // Each anonymous DeleteOperationOnMsgStore holds one store call, so that
            // deleteByDirection can apply it to one store or both.
            return deleteByDirection(new DeleteOperationOnMsgStore() {
                public int delete(MessageStoreManagement msgStore) throws PersistentStoreException {
                    return msgStore.delete(options.sequenceId, options.instanceName);
                }
            });
        } else if (options.sequencePrefix != null) {
            return deleteByDirection(new DeleteOperationOnMsgStore() {
                public int delete(MessageStoreManagement msgStore) throws PersistentStoreException {
                    return msgStore.deleteByPrefix(options.sequencePrefix, options.instanceName);
                }
            });
        } else {
            return deleteByDirection(new DeleteOperationOnMsgStore() {
                public int delete(MessageStoreManagement msgStore) throws PersistentStoreException {
                    return msgStore.deleteForAnyInstance(options.instanceName);
                }
            });
        }
    }

    /**
     * Maps the requested direction to stores: ANY runs the operation on both and adds the counts,
     * INPUT uses only the destination store, and any other value uses only the source store. For
     * example, 3 messages deleted from source plus 2 from destination returns 5 under ANY.
     */
    private int deleteByDirection(DeleteOperationOnMsgStore deleteOperation)
            throws PersistentStoreException {
        SequenceStoreManagement.SequenceDirection dir = options.extractDirection();

        if (dir == SequenceStoreManagement.SequenceDirection.ANY) {
            return (deleteOperation.delete(sourceMsgMgmt) +
                    deleteOperation.delete(destinationMsgMgmt));
        } else if (dir == SequenceStoreManagement.SequenceDirection.INPUT) {
            return deleteOperation.delete(destinationMsgMgmt);
        } else {
            return deleteOperation.delete(sourceMsgMgmt);
        }
    }

    private int deleteByEndpoint(MessageStoreManagement msgStore) throws PersistentStoreException {
        return msgStore.deleteByEndpoint(options.forEndpoint, options.sequencePrefix,
                options.instanceName);
    }

    /**
     * Same selector order as deleteAllMessagesFor, but each store call also takes messageFrom and
     * messageTo.
     */
    private int deleteMessageRangeFor() throws PersistentStoreException {
        if (options.forEndpoint != null) {
            return deleteByEndpointWithRange(sourceMsgMgmt)
                    + deleteByEndpointWithRange(destinationMsgMgmt);
        } else if (options.sequenceId != null) {
            return deleteByDirection(new DeleteOperationOnMsgStore() {
                public int delete(MessageStoreManagement msgStore) throws PersistentStoreException {
                    return msgStore.delete(options.sequenceId, options.messageFrom,
                            options.messageTo, options.instanceName);
                }
            });
        } else if (options.sequencePrefix != null) {
            return deleteByDirection(new DeleteOperationOnMsgStore() {
                public int delete(MessageStoreManagement msgStore) throws PersistentStoreException {
                    return msgStore.deleteByPrefix(options.sequencePrefix, options.messageFrom,
                            options.messageTo, options.instanceName);
                }
            });
        } else {
            return deleteByDirection(new DeleteOperationOnMsgStore() {
                public int delete(MessageStoreManagement msgStore) throws PersistentStoreException {
                    // With no endpoint, id or prefix given, the range delete goes through
                    // deleteByPrefix with an empty prefix.
                    return msgStore.deleteByPrefix("", options.messageFrom, options.messageTo,
                            options.instanceName);
                }
            });
        }
    }

    private int deleteByEndpointWithRange(MessageStoreManagement msgStore)
            throws PersistentStoreException {
        return msgStore.deleteByEndpoint(options.forEndpoint, options.sequencePrefix,
                options.messageFrom, options.messageTo, options.instanceName);
    }

    /**
     * One deletion applied to a single message store, returning the number of entries it removed.
     */
    private interface DeleteOperationOnMsgStore {
        int delete(MessageStoreManagement msgStore) throws PersistentStoreException;
    }
}
