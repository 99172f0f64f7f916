/*
 * Keeps per-sequence bookkeeping: two LongSets of received and delivered numbers plus a cookie
 * string, serialized in a fixed order and enrolled in transactions as a Resource. begin snapshots
 * the state, then commit keeps the changes while rollback restores the snapshot.
 */
package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.transaction.Resource;

public class SequenceMetaData
    implements Externalizable, Resource
{
    static final long serialVersionUID = 2162113686146018303L;
    
    /**
     * The getters hand out this set by reference, so changes made by callers land in the set whose
     * begin, commit and rollback this object drives.
     */
    private LongSet received = new LongSet();
    private LongSet delivered = new LongSet();
    private String cookieValue = null;
    /**
     * Snapshot of cookieValue taken by begin; writeExternal does not write it, so it is null after
     * deserialization.
     */
    private String oldCookieValue = null;

    public SequenceMetaData()
    {
    }

    public final LongSet getReceived()
    {
        return received;
    }

    public final LongSet getDelivered()
    {
        return delivered;
    }

    public String getCookieValue()
    {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue)
    {
        this.cookieValue = cookieValue;
    }

    public String toString()
    {
        return "received: " + received + ", delivered: " + delivered +
            ", cookieValue: " + cookieValue;
    }

    // java.io.Externalizable implementation
    public synchronized void readExternal(ObjectInput in)
        throws
        java.io.IOException,
        java.lang.ClassNotFoundException
    {
        // Reads in the same order that writeExternal writes: received, delivered, then the cookie.
        received = (LongSet)in.readObject();
        delivered = (LongSet)in.readObject();
        try
        {
            cookieValue = (String)in.readObject();
        }
        catch (java.io.IOException e) // unreadable cookie value is treated as null
        {
            cookieValue = null;
        }
    }

    public synchronized void writeExternal(ObjectOutput out)
        throws
        java.io.IOException
    {
        out.writeObject(received);
        out.writeObject(delivered);
        out.writeObject(cookieValue);
    }

    // org.ixretia.wasp.transaction.Resource implementation
    public void begin()
    {
        received.begin();
        delivered.begin();
        oldCookieValue = cookieValue;
    }

    public void commit()
    {
        received.commit();
        delivered.commit();
        oldCookieValue = null;
    }

    public void rollback()
    {
        received.rollback();
        delivered.rollback();
        // If begin was not called since the last commit, oldCookieValue is null, so this sets the
        // cookie to null.
        cookieValue = oldCookieValue;
    }
}
