package org.ixretia.wasp.wsrm.feb2005;

import javax.xml.namespace.QName;

/**
 * Exception informing about some situation in WS-RM sequence.
 */
public class WSRMSequenceException extends Exception {
    private String identifier;
    private FaultCode faultCode;
    private WSRMAcknowledgementRange[] ranges;

    /**
     * Sequence fault code.
     */
    public static class FaultCode {
        private QName value;

        /**
         * The constructor is protected, so outside this class and its subclasses only the six
         * constants below exist.
         */
        protected FaultCode(QName value) {
            this.value = value;
        }

        /**
         * All codes share one namespace; only the local part differs, and that part is what
         * toString and the exception message show.
         */
        public final static QName _SequenceTerminated = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "SequenceTerminated");
        public final static QName _UnknownSequence = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "UnknownSequence");
        public final static QName _InvalidAcknowledgement = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "InvalidAcknowledgement");
        public final static QName _MessageNumberRollover = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "MessageNumberRollover");
        public final static QName _LastMessageNumberExceeded = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "LastMessageNumberExceeded");
        public final static QName _SequenceRefused = new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "SequenceRefused");

        public final static FaultCode SequenceTerminated = new FaultCode(_SequenceTerminated);
        public final static FaultCode UnknownSequence = new FaultCode(_UnknownSequence);
        public final static FaultCode InvalidAcknowledgement = new FaultCode(_InvalidAcknowledgement);
        public final static FaultCode MessageNumberRollover = new FaultCode(_MessageNumberRollover);
        public final static FaultCode LastMessageNumberExceeded = new FaultCode(_LastMessageNumberExceeded);
        public final static FaultCode SequenceRefused = new FaultCode(_SequenceRefused);

        public QName getValue() {
            return value;
        }

        /**
         * Returns the shared constant for a known code. An unknown or null value gives null, which
         * callers must handle.
         */
        public static FaultCode fromValue(QName value) {
            if (_UnknownSequence.equals(value)) {
                return UnknownSequence;
            } else if (_SequenceTerminated.equals(value)) {
                return SequenceTerminated;
            } else if (_InvalidAcknowledgement.equals(value)) {
                return InvalidAcknowledgement;
            } else if (_MessageNumberRollover.equals(value)) {
                return MessageNumberRollover;
            } else if (_LastMessageNumberExceeded.equals(value)) {
                return LastMessageNumberExceeded;
            } else if (_SequenceRefused.equals(value)) {
                return SequenceRefused;
            } else {
                return null;
            }
        }

        public boolean equals(Object obj) {
            return this == obj ? true : value.equals(obj);
        }

        public int hashCode() {
            return value.hashCode();
        }

        /**
         * Gives only the local part, without the namespace.
         */
        public String toString() {
            return value.getLocalPart();
        }
    }

    /**
     * Create sequence exception with identifier and fault code.
     *
     * @param identifier unique identifier of sequence
     * @param faultCode  sequence fault code
     */
    public WSRMSequenceException(String identifier, FaultCode faultCode) {
        // The message reads, for identifier abc and SequenceTerminated: "WS-RM sequence (abc)
        // fault (SequenceTerminated)". faultCode must not be null, because its value is read here.
        super(new StringBuffer().append("WS-RM sequence (").append(identifier).append(')').append(" fault (").append(faultCode.getValue().getLocalPart()).append(')').toString());
        this.identifier = identifier;
        this.faultCode = faultCode;
    }

    /**
     * Creates sequence exception with identifier and fault code.
     * Can be used with fault code InvalidAcknowledgement.
     *
     * @param identifier unique identifier of sequence
     * @param faultCode  sequence fault code
     * @param ranges     array of ranges to append in invalid acknowledge fault message
     * @see WSRMAcknowledgementRange
     */
    public WSRMSequenceException(String identifier, FaultCode faultCode, WSRMAcknowledgementRange[] ranges) {
        this(identifier, faultCode);
        // Only this constructor sets ranges; exceptions built by the other constructor return null
        // from getAcknowledgementRanges.
        this.ranges = ranges;
    }

    /**
     * Returns identifier of WS-RM sequence.
     *
     * @return unique WS-RM sequence identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns fault code of WS-RM sequence.
     *
     * @return WS-RM sequence fault code
     */
    public FaultCode getFaultCode() {
        return faultCode;
    }

    /**
     * Returns the acknowledgement ranges of this fault.
     *
     * @return ranges for add to invalid acknowledge fault
     */
    public WSRMAcknowledgementRange[] getAcknowledgementRanges() {
        // The array is returned as stored, so changes made by a caller show in this exception.
        return ranges;
    }
}
