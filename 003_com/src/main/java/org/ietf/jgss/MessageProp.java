package org.ietf.jgss;

/**
 * Carries the requested QOP and privacy into a per-message call and brings the supplementary flags
 * and minor status back out. If the object is reused, earlier results stay until
 * setSupplementaryStates runs again.
 */
public class MessageProp
{
    /**
     * Constructor for a MessageProp object that takes default
     * quality of protection and a caller supplied privacy state.
     *
     * @param privacy The requested privacy state.
     */
    public MessageProp(boolean privacy)
    {
        // The QOP stays 0 here, which stands for the default quality of protection.
        privState = privacy;
    }

    /**
     * Constructor for the MessageProp class that allows
     * the caller to specify the quality of protection as
     * well as the requested privacy state.
     *
     * @param qop The requested qop.
     * @param privacy The requested privacy state.
     */
    public MessageProp(int qop, boolean privacy)
    {
        this.qop = qop;
        this.privState = privacy;
    }

    /**
     * Retrieves the qop that will be or was applied to a message.
     *
     * @return The applied qop.
     */
    public int getQOP() { return qop; }

    /**
     * Retrieves the privacy state that will be or was applied to a
     * message.
     *
     * @return The applied privacy state.
     */
    public boolean  getPrivacy() { return privState; }

    /**
     * Retrieves the minor status code that may be set
     * following an operation using this MessageProp object.
     *
     * @return The minor status code.
     */
    public int getMinorStatus() { return minorStatus; }

    /**
     * Retrieves the minor status string that may be set
     * following an operation using this MessageProp object.
     *
     * @return The minor status string.
     */
    public String getMinorString() { return minorString; }

    /**
     * Allows the caller to set the qop values.  Users
     * should set the values prior to wrap and get operations.
     *
     * @param qop The quality of protection value to be set.
     */
    public void setQOP(int qop) { this.qop = qop; }

    /**
     * Allows the caller to set the privacy state values.
     *
     * @param privacy The privacy state to be set.
     */
    public void setPrivacy(boolean privacy) { this.privState = privacy; }

    /**
     * Returns true if the token was a duplicate of an earlier token,
     * false otherwise.  This state may be set following an operation
     * using this MessageProp object.
     *
     * @return True iff the token is duplicate.
     */
    public boolean isDuplicateToken() { return duplicate; }

    /**
     * Returns true if the token's validity period has expired,
     * false otherwise.  This state may be set following an operation
     * using this MessageProp object.
     *
     * @return True iff the token is old.
     */
    public boolean isOldToken() { return old; }

    /**
     * Returns true if a later token has already been processed, false otherwise.
     * This state may be set following an operation
     * using this MessageProp object.
     *
     * @return True iff the token is unsequenced.
     */
    public boolean isUnseqToken() { return unseq; }

    /**
     * Returns true if an expected per message token was not received,
     * false otherwise.  This state may be set following an operation
     * using this MessageProp object.
     *
     * @return True iff the gap token flag is set.
     */
    public boolean isGapToken() { return gap; }

    /**
     * Used by <code>GSSContext</code> objects to indicate the setting of
     * supplemental status values.  This call can also be
     * used by applications, as well as mechanisms
     * to set fields.
     *
     * @param duplicate True if this is a duplicate message token.
     * @param old True if this message token is too old for its MIC to be checked.
     * @param unseq True if this message token is out of sequence.
     * @param gap True if an expected per-message token was not received.
     * @param minorStatus A minor status that can be set.
     * @param minorString The string for the minor status.
     */
    public void setSupplementaryStates(
        boolean duplicate,
        boolean old,
        boolean unseq,
        boolean gap,
        int minorStatus,
        String minorString)
    {
        // All four flags and the minor status are replaced together. None of them can be set
        // without overwriting the others.
        this.duplicate = duplicate;
        this.old = old;
        this.unseq = unseq;
        this.gap = gap;

        this.minorStatus = minorStatus;
        this.minorString = minorString;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return String representation of this object.
     */
    public String toString() {
        // Fields appear in the order privacy, qop, minor status, minor string, duplicate, old,
        // unseq, gap. For example, new MessageProp(true) gives
        // "MessageProp[true,0,0,null,false,false,false,false]".
        return "MessageProp["+privState+","+qop+","+minorStatus+","+minorString+","+
        duplicate+","+old+","+unseq+","+gap+"]";
    }

    // Protected data.
    protected boolean privState;
    protected int qop;
    protected int minorStatus;
    protected String minorString;
    protected boolean duplicate;
    protected boolean old;
    protected boolean unseq;
    protected boolean gap;
}
