package org.ietf.jgss;

/**
 * Checked exception carrying a GSS-API major code, plus an optional minor code and string. Its
 * message is always the combined toString text.
 */
public class GSSException extends Exception
{
    /**
     * This is a very basic form of exceptions thrown by GSS-API
     * operations.  This exception catches major error codes
     * reported by GSS functions.
     *
     * <p>In most cases, a caller that receives a GSSException object should
     * report it to the end user and abort the operation.  However,
     * there are several exceptions to this, as listed below.
     * <ul>
     * <li>GSSException.BAD_MIC<br>
     *     The MIC vs. message check failed.
     * <li>GSSException.DUPLICATE_TOKEN<br>
     *     The token's signature is correct but a token containing the
     *     signature has been processed previously.  The operation can
     *     still continue if the message itself is not a duplicate.
     * <li>GSSException.OLD_TOKEN<br>
     *     The token's signature is correct but it is too old to be checked
     *     for duplication.  The operation can still continue if it is not
     *     critical to tell whether the current message is a duplicate of
     *     an old message.
     * <li>GSSException.UNSEQ_TOKEN<br>
     *     The token's signature is correct but the token is out of sequence.
     *     This indicates that an earlier message was lost or corrupted in
     *     transit.
     * <li>GSSException.GAP_TOKEN<br>
     *     The token's signature is correct but the token indicates that
     *     an expected token was not received.
     * </ul>
     */

    // The major codes
    public static final int BAD_MECH = 1;
    /**
     * Codes run from 1 to 22 without gaps. A value outside that range still constructs, but
     * getMajorString reports it as an invalid code.
     */
    public static final int BAD_NAME = 2;
    public static final int BAD_NAMETYPE = 3;
    public static final int BAD_BINDINGS = 4;
    public static final int BAD_STATUS = 5;
    public static final int BAD_MIC = 6;
    public static final int NO_CRED = 7;
    public static final int NO_CONTEXT = 8;
    public static final int DEFECTIVE_TOKEN = 9;
    public static final int DEFECTIVE_CREDENTIAL = 10;
    public static final int CREDENTIALS_EXPIRED = 11;
    public static final int CONTEXT_EXPIRED = 12;
    public static final int FAILURE = 13;
    public static final int BAD_QOP = 14;
    public static final int UNATHORIZED = 15;
    public static final int UNAVAILABLE = 16;
    public static final int DUPLICATE_ELEMENT = 17;
    public static final int NAME_NOT_MN = 18;
    public static final int DUPLICATE_TOKEN = 19;
    public static final int OLD_TOKEN = 20;
    public static final int UNSEQ_TOKEN = 21;
    public static final int GAP_TOKEN = 22;
    
    // Protected data.
    protected int majorCode;
    protected int minorCode;
    protected String minorString;
    
	/**
     * Constructs an instance of GSSException with the
     * specified major error code.
     *
     * @param majorCode The error code for this exception.
     * @see #getMajor
     * @see #getMinor
     * @see #getMajorString
     * @see #getMinorString
     * @see #setMinor
     */
    public GSSException(int majorCode)
    {
        // The minor code stays 0 and the minor string stays null until setMinor is called.
        // toString then prints "Minor Code: 0 null".
        this.majorCode = majorCode;
    }

    /**
     * Creates an instance of GSSException with
     * the specified major and minor error codes.
     *
     * @param majorCode The error code for this exception.
     * @param minorCode The minor error code for this exception.
     * @param minorString The string for the minor error code.
     * @see #getMajor
     * @see #getMinor
     * @see #getMajorString
     * @see #getMinorString
     * @see #setMinor
     */
    public GSSException(int majorCode, int minorCode, String minorString)
    {
        this.majorCode = majorCode;
        this.minorCode = minorCode;
        this.minorString = minorString;
    }

    /**
     * Returns the major error code for this exception.
     *
     * @return Major error code.
     */
    public int getMajor()
    {
        return majorCode;
    }

    /**
     * Returns the minor error code for this exception.
     *
     * @return Minor error code.
     */
    public int getMinor()
    {
        return minorCode;
    }

    /**
     * Returns a string describing the major error code.
     *
     * @return The string for the major error code.
     */
    public String getMajorString()
    {
        // Every case returns, so there is no fall-through. Any code not listed ends at the default
        // text.
        switch(majorCode)
        {
            case BAD_MECH:
                return "Unsupported mechanism requested error.";
            case BAD_NAME:
                return "Invalid name provided error.";
            case BAD_NAMETYPE:
                return "Name of unsupported type provided error.";
            case BAD_BINDINGS:
                return "Channel bindings mismatch error";
            case BAD_MIC:
                return  "Token had invalid integrity check error.";
            case BAD_STATUS:
                return "Invalid status code error";
            case NO_CRED:
                return "Invalid credentials error.";
            case NO_CONTEXT:
                return "Invalid security context error.";
            case DEFECTIVE_TOKEN:
                return "Defective token error.";
            case DEFECTIVE_CREDENTIAL:
                return "Defective credential error.";
            case CREDENTIALS_EXPIRED:
                return "Expired credentials detected error.";
            case CONTEXT_EXPIRED:
                return "Specified security context expired error.";
            case FAILURE:
                return "General failure, unspecified at GSS-API level.";
            case BAD_QOP:
                return "Unsupported QOP value error.";
            case UNATHORIZED:
                return "Operation unauthorized error.";
            case UNAVAILABLE:
                return "Operation unavailable error.";
            case DUPLICATE_ELEMENT:
                return "Duplicate credential element requested error.";
            case NAME_NOT_MN:
                return "Name contains multi-mechanism elements error.";
            case DUPLICATE_TOKEN:
                return "The token was a duplicate of an earlier token.";
            case OLD_TOKEN:
                return "The token's validity period has expired.";
            case UNSEQ_TOKEN:
                return "A later token has already been processed.";
            case GAP_TOKEN:
                return "An expected per-message token was not received.";
            default:
                return "Invalid Error Code.";
        }
    }

    /**
     * Returns the string describing the minor error code.
     *
     * @return Minor error string.
     */
    public String getMinorString()
    {
        // Null unless it was set by the three-argument constructor or by setMinor.
        return minorString;
    }

    /**
     * Updates the minor error code and string.
     *
     * @param minorCode The minor error code for this exception.
     * @param message The string for the minor error code.
     */
    public void setMinor(int minorCode, String message)
    {
        // Replaces both minor fields together. A null message makes toString print "null".
        this.minorCode = minorCode;
        this.minorString = message;
    }

    /**
     * Returns a string describing the major and minor codes
     * of this exception.
     *
     * @return String representing this exception.
     */
    public String toString()
    {
        // Produces two lines joined by "\n". For example, major 13 with minor 5 and string "x"
        // gives "Major Code: 13 General failure, unspecified at GSS-API level.\nMinor Code: 5 x".
        return "Major Code: " + majorCode + " " + getMajorString() + "\n" + "Minor Code: " + minorCode + " " + minorString;
    }

    /**
     * Returns a string prepared from toString.
     *
     * @return String representing this exception.
     */
    public String getMessage()
    {
        // getMessage defers to toString. toString must therefore never call getMessage, or the two
        // would recurse without end.
        return toString();
    }
}
