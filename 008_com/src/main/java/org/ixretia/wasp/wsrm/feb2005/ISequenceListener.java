package org.ixretia.wasp.wsrm.feb2005;

import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceListener;

/**
 * A sequence listener that also hears the WS-ReliableMessaging states of the Feb 2005
 * specification: the handshake, the delivery of every message and the termination.
 */
public interface ISequenceListener extends SequenceListener {

    void onHandshake(OneWaySequence sequence, OneWaySequence.State previous);

    void onDelivered(OneWaySequence sequence, OneWaySequence.State previous);

    void onTerminate(OneWaySequence sequence, OneWaySequence.State previous);
}
