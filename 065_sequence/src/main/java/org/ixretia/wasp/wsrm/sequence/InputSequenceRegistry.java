/*
 * Finds InputSequence objects by id, by prefix or all at once, through get forms and through load
 * forms that also take a Processing. It also adds and removes SequenceListener objects for a
 * Processing. It offers no create methods.
 */
package org.ixretia.wasp.wsrm.sequence;

import org.ixretia.wasp.webservice.Processing;

/**
 * Registry of the input sequences.
 */
public interface InputSequenceRegistry {

    InputSequence getSequence(String id) throws SequenceException;

    InputSequence loadSequence(String id, Processing processing) throws SequenceException;

    InputSequence[] getSequences(String prefix) throws SequenceException;

    InputSequence[] loadSequences(String prefix, Processing processing) throws SequenceException;

    InputSequence[] getSequences() throws SequenceException;

    InputSequence[] loadSequences(Processing processing) throws SequenceException;

    void addSequenceListener(SequenceListener listener, Processing processing);

    void removeSequenceListener(SequenceListener listener, Processing processing);
}
