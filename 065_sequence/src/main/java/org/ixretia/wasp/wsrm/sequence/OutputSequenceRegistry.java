/*
 * Follows the same pattern as DuplexSequenceRegistry for single OutputSequence objects. Sequences
 * are created with no id, with a given id or with a prefix and generateSuffix flag. They are
 * looked up by id, by prefix or all at once through get and load forms. Unlike the duplex
 * registry, it also adds and removes SequenceListener objects for a Processing; these two methods,
 * unlike the others, declare no SequenceException.
 */
package org.ixretia.wasp.wsrm.sequence;

import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Registry of the output sequences. A sequence created for a service client carries the messages
 * that client sends.
 */
public interface OutputSequenceRegistry {

    OutputSequence createSequence(ServiceClient serviceClient) throws SequenceException;

    OutputSequence createSequence(String id, ServiceClient serviceClient) throws SequenceException;

    OutputSequence createSequence(String prefix, ServiceClient serviceClient, boolean generateSuffix) throws SequenceException;

    OutputSequence getSequence(String id) throws SequenceException;

    OutputSequence loadSequence(String id, ServiceClient serviceClient) throws SequenceException;

    OutputSequence[] getSequences(String prefix) throws SequenceException;

    OutputSequence[] loadSequences(String prefix, ServiceClient serviceClient) throws SequenceException;

    OutputSequence[] getSequences() throws SequenceException;

    OutputSequence[] loadSequences(ServiceClient serviceClient) throws SequenceException;

    void addSequenceListener(SequenceListener listener, org.ixretia.wasp.webservice.Processing processing);

    void removeSequenceListener(SequenceListener listener, org.ixretia.wasp.webservice.Processing processing);
}
