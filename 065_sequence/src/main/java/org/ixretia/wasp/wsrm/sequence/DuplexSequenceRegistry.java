/*
 * Creates and finds DuplexSequence pairs. Creation takes a ServiceClient together with no
 * identifier, a given id, or a prefix with a generateSuffix flag. Lookups come as get methods,
 * which take an id or prefix, and load methods, which also take the ServiceClient. Every method
 * may throw SequenceException.
 */
package org.ixretia.wasp.wsrm.sequence;

import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Registry of the duplex sequences.
 */
public interface DuplexSequenceRegistry {

    DuplexSequence createSequence(ServiceClient serviceClient) throws SequenceException;

    DuplexSequence createSequence(String id, ServiceClient serviceClient) throws SequenceException;

    DuplexSequence createSequence(String prefix, ServiceClient serviceClient, boolean generateSuffix) throws SequenceException;

    DuplexSequence getSequence(String id) throws SequenceException;

    DuplexSequence loadSequence(String id, ServiceClient serviceClient) throws SequenceException;

    DuplexSequence[] getSequences(String prefix) throws SequenceException;

    DuplexSequence[] loadSequences(String prefix, ServiceClient serviceClient) throws SequenceException;

    DuplexSequence[] getSequences() throws SequenceException;

    DuplexSequence[] loadSequences(ServiceClient serviceClient) throws SequenceException;
}
