package org.ixretia.wasp.wsrm.sequence;

import org.garnetor.util.WrappedException;

/**
 * <p>
 * Exception class for Sequence exceptions. Allows catching by sequences.
 * </p>
 *
 * @see org.garnetor.util.WrappedException
 * 
 */
public class SequenceException extends WrappedException {
    private OneWaySequence sequence;

    /**
     * Creates new exception with given detail message and sequence.
     *
     * @param message a detail message for the exception.
     * @param sequence a sequence for the error.
     */
    public SequenceException(String message, OneWaySequence sequence) {
        // Without a sequence, the message is used as given, even when null. With a sequence and a
        // null message, the message becomes "Sequence " followed by its ID, e.g. ID "s1" gives
        // "Sequence s1".
        super(sequence == null ? message : (message == null ? "Sequence " + sequence.getID() : message));
        this.sequence = sequence;
    }

    /**
     * Creates new exception with given detail message cause and sequence.
     *
     * @param message a detail message for the exception.
     * @param reason a cause for the exception.
     * @param sequence a sequence for the error.
     */
    public SequenceException(String message, Throwable reason, OneWaySequence sequence) {
        // Same message rule as the two-argument constructor, with the cause attached.
        super(sequence == null ? message : (message == null ? "Sequence " + sequence.getID() : message), reason);
        this.sequence = sequence;
    }

    /**
     * Creates new exception with given cause and sequence.
     *
     * @param reason a cause for the exception.
     * @param sequence a sequence for the error.
     */
    public SequenceException(Throwable reason, OneWaySequence sequence) {
        // Unlike the message constructors, no message is derived from the sequence here.
        super(reason);
        this.sequence = sequence;
    }

    /**
     * Creates new exception with given sequence.
     * @param sequence a sequence for the error.
     */
    public SequenceException(OneWaySequence sequence) {
        // No message is derived from the sequence, so the detail message is left unset.
        this.sequence = sequence;
    }

    /**
     * Returns sequence related to this exception.
     * @return sequence related to this exception.
     */
    public OneWaySequence getSequence() {
        return sequence;
    }

    /**
     * Creates new exception.
     */
    public SequenceException() {
    }

    /**
     * Creates new exception with given detail message.
     *
     * @param message a detail message for the exception.
     */
    public SequenceException(String message) {
        super(message);
    }

    /**
     * Creates new exception with given detail message cause.
     *
     * @param message a detail message for the exception.
     * @param reason a cause for the exception.
     */
    public SequenceException(String message, Throwable reason) {
        super(message, reason);
    }

    /**
     * Creates new exception with given cause.
     *
     * @param reason a cause for the exception.
     */
    public SequenceException(Throwable reason) {
        super(reason);
    }
}
