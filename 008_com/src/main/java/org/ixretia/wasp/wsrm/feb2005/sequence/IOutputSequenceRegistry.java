/*
 * Adds typed output-sequence operations to the one-way registry: creating a sequence from its
 * identifiers, and finding or loading one by its wire identifier.
 */
package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Registry-facing view of the output sequence registry.
 */
public interface IOutputSequenceRegistry extends IOneWaySequenceRegistry, OutputSequenceRegistry {

    /**
     * The processing ties the new sequence to the service client or endpoint it belongs to.
     */
    OutputSequence createSequence(String id, String wireId, Processing processing, boolean generateSuffix) throws SequenceException;

    OutputSequence getSequenceFromWireId(String wireId) throws SequenceException;

    OutputSequence loadSequenceFromWireId(String wireId, Processing processing) throws SequenceException;
}
