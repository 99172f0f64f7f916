/*
 * Implements the show command of the message store tool and prints to standard output. execute
 * first selects sequence records through sequenceMgmt, then either lists them or gathers their
 * stored messages by id from two message stores: the source store unless only input is chosen, and
 * the destination store unless only output is chosen. Every criterion is read from the parsed
 * options, which must be filled before execute runs.
 */
package com.ixretia.wasp.tools.msgstoretool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

/**
 * Prints the selected sequences, or with --message (or a message range) the stored messages of
 * the selected sequences. The selection is made as for delete: endpoint first, then sequence
 * id, then prefix, otherwise everything of the instance in the chosen direction.
 */
class ShowCommand implements Main.CommandImplementation {

    private MsgStoreToolOptions options;
    private SequenceStoreManagement sequenceMgmt;
    private MessageStoreManagement sourceMsgMgmt;
    private MessageStoreManagement destinationMsgMgmt;

    ShowCommand(MsgStoreToolOptions options, SequenceStoreManagement sequenceMgmt,
            MessageStoreManagement sourceMsgMgmt, MessageStoreManagement destMsgMgmt) {
        this.options = options;
        this.sequenceMgmt = sequenceMgmt;
        this.sourceMsgMgmt = sourceMsgMgmt;
        this.destinationMsgMgmt = destMsgMgmt;
    }

    /**
     * Store failures from any step are rethrown as MsgStoreToolException; on the sequence path
     * nothing is printed until the whole selection has returned.
     */
    public void execute() throws MsgStoreToolException {
        try {
            Collection sequences = selectSequences();
            if (!options.workWithMessages()) {
                System.out.println("Sequences: " + sequences.size());
                for (Iterator i = sequences.iterator(); i.hasNext();) {
                    System.out.println("  " + i.next());
                }
                return;
            }
            // Messages of all sequences are collected first, so the count line printed below
            // covers every selected sequence.
            List messages = new ArrayList();
            SequenceStoreManagement.SequenceDirection dir = options.extractDirection();
            ClassLoader cl = ShowCommand.class.getClassLoader();
            for (Iterator i = sequenceIds(sequences).iterator(); i.hasNext();) {
                String id = (String) i.next();
                // With the ANY direction both conditions hold, so each sequence id is looked up in
                // both message stores and both result lists are appended.
                if (dir != SequenceStoreManagement.SequenceDirection.INPUT) {
                    messages.addAll(sourceMsgMgmt.select(id, options.messageFrom, options.messageTo,
                            options.instanceName, cl));
                }
                if (dir != SequenceStoreManagement.SequenceDirection.OUTPUT) {
                    messages.addAll(destinationMsgMgmt.select(id, options.messageFrom, options.messageTo,
                            options.instanceName, cl));
                }
            }
            System.out.println("Messages: " + messages.size());
            for (Iterator i = messages.iterator(); i.hasNext();) {
                Object m = i.next();
                // Only PersistentMessageData records get the formatted line with the active and
                // blocked flags; anything else falls back to its toString.
                if (m instanceof MessageStoreManagement.PersistentMessageData) {
                    MessageStoreManagement.PersistentMessageData d = (MessageStoreManagement.PersistentMessageData) m;
                    System.out.println("  sequence " + d.getSequenceId() + " message " + d.getMessageNumber()
                            + (d.isActive() ? " active" : "") + (d.isBlocked() ? " blocked" : ""));
                } else {
                    System.out.println("  " + m);
                }
            }
        } catch (PersistentStoreException e) {
            throw new MsgStoreToolException("Problem in the persistent store", e); //NOI18N
        }
    }

    private Collection selectSequences() throws PersistentStoreException {
        // Tests run in priority order: with --for-endpoint neither the direction nor --sequence-id
        // narrows the selection, but the prefix is passed along, possibly null.
        if (options.forEndpoint != null) {
            return sequenceMgmt.selectByEndpoint(options.forEndpoint, options.sequencePrefix,
                    options.instanceName);
        } else if (options.sequenceId != null) {
            return sequenceMgmt.selectById(options.sequenceId, options.extractDirection(),
                    options.instanceName);
        } else if (options.sequencePrefix != null) {
            return sequenceMgmt.selectByPrefix(options.sequencePrefix, options.extractDirection(),
                    options.instanceName);
        } else {
            return sequenceMgmt.selectByPrefix("", options.extractDirection(), options.instanceName);
        }
    }

    /**
     * The ids of the selected sequences: the sequence id option when given, else each record's
     * id.
     */
    private List sequenceIds(Collection sequences) {
        List ids = new ArrayList();
        // A given --sequence-id is returned as is, even when the selection found no record, so
        // messages are still looked up for it.
        if (options.sequenceId != null) {
            ids.add(options.sequenceId);
            return ids;
        }
        for (Iterator i = sequences.iterator(); i.hasNext();) {
            String id = ((SequenceStore.SequenceData) i.next()).getIdPK();
            // Null ids are skipped and duplicates are kept once, in first-seen order; records with
            // ids a, a, b give [a, b].
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
