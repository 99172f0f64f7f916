package org.ixretia.wasp.wsrm.sequence;

/**
 * <p>
 * Receives the state changes of the sequences of one <code>Processing</code> (a service client or
 * a service endpoint); it is registered with the sequence registry.
 * </p>
 *
 * @see GenericSequenceListener
 */
public interface SequenceListener {

    /**
     * The sequence was created.
     */
    void onCreate(OneWaySequence sequence);

    /**
     * The sequence was completed (every message acknowledged).
     * @param state the state before.
     */
    void onComplete(OneWaySequence sequence, OneWaySequence.State state);

    /**
     * The sequence broke.
     * @param reason what broke it.
     * @param state the state before.
     */
    void onBreak(SequenceException reason, OneWaySequence.State state);

    /**
     * The sequence expired.
     * @param id identifier of the sequence.
     * @param output whether it was an output sequence.
     */
    void onExpire(String id, boolean output);
}
