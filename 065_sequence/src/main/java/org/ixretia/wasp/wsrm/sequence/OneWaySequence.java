package org.ixretia.wasp.wsrm.sequence;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * This interface represents a WS-ReliableMessaging <code>OneWaySequence</code>.
 * </p>
 *
 * @see Sequence
 *
 */
public interface OneWaySequence extends Sequence {

    /**
     * Negative marker for a length that is not known, so it cannot be mistaken for a real count.
     */
    public static final int UNKNOWN_LENGTH = -1;

    /**
     * Returns information whether this sequence is closed for receiving messages.
     * @return <code>true</code> if sequence can be used only for sending.
     */
    boolean isOutput();

    String getWireId();

    public Date getExpires();

    public long getLength();

    public State getState();

    public MessageState getMessageState(long number) throws SequenceException;

    public boolean isExpired();

    void setActive(boolean active) throws SequenceException;

    public boolean isActive();

    public void abort() throws SequenceException;

    /**
     * Each state's int value is its index into NAMES and STATES, so both arrays must stay in value
     * order 0..7. This is not the order in which the constants are declared.
     */
    public static class State implements Serializable {

        /**
         * Value of this <code>State</code>.
         */
        private int value;

        /**
         * Value for indicating OPEN state.
         */
        public static final int _OPEN = 0;

        /**
         * Value for indicating DELIVERED state.
         */
        public static final int _DELIVERED = 1;

        /**
         * Value for indicating COMPLETED state.
         */
        public static final int _COMPLETED = 2;

        /**
         * Value for indicating BROKEN state.
         */
        public static final int _BROKEN = 3;

        /**
         * Value for indicating DESTROYED state.
         */
        public static final int _DESTROYED = 4;

        /**
         * Value for indicating NEW state.
         */
        public static final int _NEW = 5;

        /**
         * Value for indicating HANDSHAKE state.
         */
        public static final int _HANDSHAKE = 6;

        /**
         * Value for state TERMINATED
         */
        public static final int _TERMINATED = 7;

        /**
         * Creates new instance.
         *
         * @param value value of this <code>State</code>.
         */
        protected State(int value) {
            this.value = value;
        }

        /**
         * State NEW.
         */
        public static final State NEW = new State(_NEW);

        /**
         * State <code>HANDSHAKE</code>.
         */
        public static final State HANDSHAKE = new State(_HANDSHAKE);

        /**
         * State <code>OPEN</code>.
         */
        public static final State OPEN = new State(_OPEN);

        /**
         * State <code>DELIVERED</code>.
         */
        public static final State DELIVERED = new State(_DELIVERED);

        /**
         * State <code>COMPLETED</code>.
         */
        public static final State COMPLETED = new State(_COMPLETED);

        /**
         * State TERMINATED.
         */
        public static final State TERMINATED = new State(_TERMINATED);

        /**
         * State <code>BROKEN</code>.
         */
        public static final State BROKEN = new State(_BROKEN);

        /**
         * State <code>DESTROYED</code>.
         */
        public static final State DESTROYED = new State(_DESTROYED);

        /**
         * Array of names for the states.
         */
        private static final String[] NAMES = {
            "OPEN", "DELIVERED", "COMPLETED", "BROKEN", "DESTROYED", "NEW", "HANDSHAKE", "TERMINATED"};

        /**
         * State array in the order corresponding to state values.
         */
        private static final State[] STATES = {
            OPEN, DELIVERED, COMPLETED, BROKEN, DESTROYED, NEW, HANDSHAKE, TERMINATED};

        /**
         * Returns the value of this <code>State</code>.
         * @return the value of this <code>State</code>.
         */
        public int getValue() {
            return value;
        }

        /**
         * Returns instance of this class according to its value.
         * @param value value of requested <code>State</code>.
         * @return <code>State</code> instance for specified value.
         */
        public static State fromValue(int value) {
            // There is no range check: a value outside 0..7 throws ArrayIndexOutOfBoundsException.
            return STATES[value];
        }

        /**
         * Return <code>String</code> representation of this <code>State</code>.
         *
         * @return <code>String</code> representation of this <code>State</code>.
         */
        public String toString() {
            // An instance built with a value outside 0..7 through the protected constructor fails
            // here.
            return NAMES[value];
        }

        /**
         * Leaves value at 0, which is the _OPEN value.
         */
        protected State() {
        }

        /**
         * Deserialization would otherwise produce a fresh object. Returning the shared constant
         * keeps identity comparisons such as state == State.OPEN working across serialization.
         */
        private Object readResolve() {
            return fromValue(value);
        }

        /**
         * Equality is by value, so a distinct instance with the same value equals the shared
         * constant.
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof State))
                return false;
            State other = (State) obj;
            if (this.value != other.value)
                return false;
            return true;
        }

        /**
         * The value itself serves as the hash, which matches equals.
         */
        public int hashCode() {
            return this.value;
        }

        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = 497140064102499034L;
    }

    /**
     * Same value-indexed pattern as State, with NAMES and STATES in value order 0..2. This class
     * is not Serializable and does not override equals, so comparison is by identity.
     */
    public static class MessageState {
        /**
         * Value of this <code>MessageState</code>.
         */
        private int value;

        /**
         * Value for indicating NOT_PRESENT state.
         */
        public static final int _NOT_PRESENT = 0;

        /**
         * Value for indicating NOT_DELIVERED state.
         */
        public static final int _NOT_DELIVERED = 1;

        /**
         * Value for indicating DELIVERED state.
         */
        public static final int _DELIVERED = 2;

        /**
         * Creates new instance.
         *
         * @param value value of this <code>MessageState</code>.
         */
        protected MessageState(int value) {
            this.value = value;
        }

        /**
         * State <code>NOT_PRESENT</code>.
         */
        public static final MessageState NOT_PRESENT = new MessageState(_NOT_PRESENT);

        /**
         * State <code>NOT_DELIVERED</code>.
         */
        public static final MessageState NOT_DELIVERED = new MessageState(_NOT_DELIVERED);

        /**
         * State <code>DELIVERED</code>.
         */
        public static final MessageState DELIVERED = new MessageState(_DELIVERED);

        /**
         * Array of names for the states.
         */
        private static final String[] NAMES = {"NOT_PRESENT", "NOT_DELIVERED", "DELIVERED"};

        /**
         * State array in the order corresponding to state values.
         */
        private static final MessageState[] STATES = {NOT_PRESENT, NOT_DELIVERED, DELIVERED};

        /**
         * Returns the value of this <code>MessageState</code>.
         * @return the value of this <code>MessageState</code>.
         */
        public int getValue() {
            return value;
        }

        /**
         * Returns instance of this class according to its value.
         * @param value value of requested <code>MessageState</code>.
         * @return <code>MessageState</code> instance for specified value.
         */
        public static MessageState fromValue(int value) {
            // There is no range check: a value outside 0..2 throws ArrayIndexOutOfBoundsException.
            return STATES[value];
        }

        /**
         * Return <code>String</code> representation of this <code>MessageState</code>.
         *
         * @return <code>String</code> representation of this <code>MessageState</code>.
         */
        public String toString() {
            return NAMES[value];
        }
    }
}
