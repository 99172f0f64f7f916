package org.ixretia.wasp.wsrm.feb2005;

/**
 * Upper and lower bounds (inclusive) the range of messages
 */
public class WSRMAcknowledgementRange {
    private long upper;
    private long lower;

    /**
     * The bounds are inclusive and are not checked, so lower may exceed upper.
     */
    public WSRMAcknowledgementRange(long lower, long upper) {
        this.upper = upper;
        this.lower = lower;
    }

    public long getUpper() {
        return upper;
    }

    public long getLower() {
        return lower;
    }

    /**
     * Two ranges with the same lower and upper bounds generate the same hash code.
     *
     * @return hash code for this range
     */
    public int hashCode() {
        // Equal bounds give equal hashes, as equals requires. Example: lower 1, upper 5 gives (0
        // << 16) ^ 4 = 4; the high 32 bits are then folded in by xor.
        long hs = ((lower - 1) << 16) ^ (upper - 1);
        return (int) hs ^ (int) (hs >> 32);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof WSRMAcknowledgementRange)) {
            return false;
        }

        WSRMAcknowledgementRange ackRange = (WSRMAcknowledgementRange) obj;
        return lower == ackRange.lower && upper == ackRange.upper;
    }

    /**
     * Creates string version of range lines: "[lower]-[upper]".
     *
     * @return string version of range
     */
    public String toString() {
        // 11 is only the starting capacity; the buffer grows for longer numbers.
        return new StringBuffer(11).append(lower).append('-').append(upper).toString();
    }
}
