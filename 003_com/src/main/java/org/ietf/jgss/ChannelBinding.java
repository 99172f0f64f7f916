package org.ietf.jgss;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * Holds the addresses and application data bound to a security context. The byte array is stored
 * and returned as the same reference, so later changes by the caller alter equals and hashCode.
 */
public class ChannelBinding
{
    /**
     * Creates a <code>ChannelBinding</code> object with both the
     * initiator's and the acceptor's addresses as well as the
     * application data.
     *
     * @param initAddr The initiator's address.
     * @param acceptAddr The acceptor's address.
     * @param appData The application data.
     */
    public ChannelBinding(InetAddress initAddr, InetAddress acceptAddr, byte[] appData)
    {
        this.initAddr = initAddr;
        this.acceptAddr = acceptAddr;
        this.appData = appData;
    }

    /**
     * Creates a <code>ChannelBinding</code> object with the
     * application data and null addresses.
     * @param appData The application data.
     */
    public ChannelBinding(byte[] appData)
    {
        // Both addresses stay null with this constructor.
        this.appData = appData;
    }

    /**
     * Retrieves the initiators' address for this channel binding.
     *
     * @return The address of the initiator, or null if not specified
     * when constructing this <code>ChannelBinding</code>.
     */
    public InetAddress getInitiatorAddress() { return initAddr; }

    /**
     * Retrieves the acceptor's address for this channel binding.
     *
     * @return The address of the acceptor, or null if not specified
     * when constructing this <code>ChannelBinding</code>.
     */
    public InetAddress getAcceptorAddress() { return acceptAddr; }

    /**
     * Retrieves the application data for this channel binding.
     *
     * @return The application data.
     */
    public byte[] getApplicationData() { return appData; }

    /**
     * Determines if this object contains the same channel bindings
     * as a given parameter.  In order to match, two sets of bindings
     * must specify initiator's addresses that are both null or are
     * equivalent, acceptor's addresses that are both null or are
     * equivalent, and byte arrays with the same length and identical
     * elements.
     *
     * @param obj Object to be compared with this channel binding.
     * @return True if this object contains the same channel binding
     * as the supplied parameter, false otherwise.
     */
    public boolean equals(Object obj)
    {
        boolean retVal = false;
        if (obj instanceof ChannelBinding)
        {
            ChannelBinding that = (ChannelBinding)obj;
            // Each of the three fields must be either null on both sides or equal. A null on one
            // side only gives false. Arrays are compared by content, not by reference.
            if (((this.initAddr == null && that.initAddr == null) ||
                 (this.initAddr != null && this.initAddr.equals(that.initAddr))) &&
                ((this.acceptAddr == null && that.acceptAddr == null) ||
                 (this.acceptAddr != null && this.acceptAddr.equals(that.acceptAddr))) &&
                ((this.appData == null && that.appData == null) ||
                 (this.appData != null && Arrays.equals(this.appData, that.appData))))
                retVal = true;
        }
        return retVal;
    }

    /**
     * Calculates a hash code value packed from the
     * hash codes of the addresses and/or byte array.
     * Note, if two <code>ChannelBinding</code> objects
     * using the same address classes are considered
     * equal with the <code>equals</code> method, they must
     * generate the same hash code value.
     *
     * @return Hash code for this object.
     */
    public int hashCode()
    {
        // todo.  Is this appropriate for the likely values
        // of initAddr and acceptAddr?
        int val = 0;

        // Null fields add nothing to the sum. Each part hashes with the same equality that equals
        // uses, so equal bindings give equal hash codes.
        if (initAddr != null)
            val += initAddr.hashCode();
        if (acceptAddr != null)
            val += acceptAddr.hashCode();
        if (appData != null)
            val += Arrays.hashCode(appData);

        return val;
    }

    // Protected data.
    protected InetAddress initAddr;
    protected InetAddress acceptAddr;
    protected byte[] appData;
}
