/*
 * Identifies one approval request by key, with an optional message and an optional authentication
 * string. The setters enforce the key's presence and its 255-character limit, and keep the message
 * within 1 to 4000 characters. check() repeats only the key's null test, for instances built
 * through the no-argument constructor or filled in directly. XML conversion goes through Helper
 * with a shared namespace string and the element name request_approver, and equals, hashCode and
 * clone cover the same three fields.
 */
package org.ixretia.uddi.approval.v3.struct;

import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.Request_approverDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Request_approverSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

public class Request_approver extends UDDIObject implements Cloneable, java.io.Serializable
{
    protected String requestKey;

    protected String message;

    protected String authInfo;

    /**
     * Leaves requestKey null, so check() fails until setRequestKey succeeds.
     */
    public Request_approver()
    {
    }

    public Request_approver(String requestKey) throws InvalidParameterException
    {
        setRequestKey(requestKey);
    }

    /**
     * Sets the key first, so a null or overlong key is reported before the message length is
     * examined.
     */
    public Request_approver(String requestKey, String message, String authInfo) throws InvalidParameterException
    {
        setRequestKey(requestKey);
        setMessage(message);
        setAuthInfo(authInfo);
    }

    public String getRequestKey()
    {
        return requestKey;
    }

    /**
     * Rejects null with E_MISSING_REQUIRED_ELEMENT and more than 255 characters with
     * E_NAME_TOO_LONG. A 255-character key is kept and a 256-character key is refused, with the
     * earlier value left unchanged.
     */
    public void setRequestKey(String requestKey) throws InvalidParameterException
    {
        if (requestKey == null)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Request_approver.requestKey"));
        }
        if (requestKey != null && requestKey.length() > 255)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.requestKey = requestKey;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Null clears the message. Otherwise a zero-length string fails as too short and anything over
     * 4000 characters fails as too long, so 4000 is the largest accepted length.
     */
    public void setMessage(String message) throws InvalidParameterException
    {
        if (message != null)
        {
            if (message.length() < 1)
            {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] {"1"}));
            }
            if (message.length() > 4000)
            {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4000"}));
            }
        }
        this.message = message;
    }

    public String getAuthInfo()
    {
        return authInfo;
    }

    /**
     * Stored as given, with no length or null check.
     */
    public void setAuthInfo(String authInfo)
    {
        this.authInfo = authInfo;
    }

    /** Serialize to XML. */
    public String toXML()
    {
        // Every toXML and fromXML overload repeats this namespace and element name, so changing
        // either here means changing all eleven calls.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverSerializer.getInstance());
    }

    /** Serialize to XML. */
    public void toXML(final StringBuffer accum)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverSerializer.getInstance(), accum);
    }

    /** Serialize to XML. */
    public org.w3c.dom.Element toXML(final org.w3c.dom.Document ownerDoc)
    {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverSerializer.getInstance(), ownerDoc);
    }

    /** Serialize to XML. */
    public void toXML(final java.io.Writer writer)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverSerializer.getInstance(), writer);
    }

    /** Serialize to XML. */
    public void toXML(final org.garnetor.xml.TokenWriter writer)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverSerializer.getInstance(), writer);
    }

    /** Serialize to XML. */
    public void toXML(final org.garnetor.xml.TokenWriter writer, final java.util.Map nsMap)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverSerializer.getInstance(), writer, nsMap);
    }

    /** Deserialize from XML. */
    public static Request_approver fromXML(final String xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        // The cast assumes the deserializer yields a Request_approver; any other type would raise
        // ClassCastException at this point.
        return (Request_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static Request_approver fromXML(final org.w3c.dom.Element xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (Request_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static Request_approver fromXML(final java.io.Reader xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (Request_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static Request_approver fromXML(final org.garnetor.xml.Tokenizer xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (Request_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static Request_approver fromXML(final org.garnetor.xml.Tokenizer xml, final java.util.Map nsMap) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (Request_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "request_approver", Request_approverDeserializer.getInstance(), xml, nsMap);
    }

    /**
     * Repeats only the key's null test; message length is enforced by setMessage alone, so a value
     * written straight into the protected field is not rechecked here.
     */
    public void check() throws InvalidParameterException
    {
        super.check();
        if (requestKey == null)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Request_approver.requestKey"));
        }
    }

    /**
     * Returns true only when requestKey, message and authInfo are all null, and it changes
     * nothing.
     */
    public boolean normalize()
    {
        boolean empty = true;

        if (requestKey != null)
        {
            empty = false;
        }

        if (message != null)
        {
            empty = false;
        }

        if (authInfo != null)
        {
            empty = false;
        }

        return empty;
    }

    /**
     * A shallow copy is enough because all three fields are immutable Strings that the copy can
     * share.
     */
    public Object clone() throws CloneNotSupportedException
    {
        org.ixretia.uddi.approval.v3.struct.Request_approver theClone = (org.ixretia.uddi.approval.v3.struct.Request_approver)super.clone();

        return theClone;
    }

    /**
     * Compares the three fields pairwise, treating two nulls as equal and accepting subclass
     * instances through instanceof.
     */
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof org.ixretia.uddi.approval.v3.struct.Request_approver))
        {
            return false;
        }

        final org.ixretia.uddi.approval.v3.struct.Request_approver other = (org.ixretia.uddi.approval.v3.struct.Request_approver)obj;

        if (requestKey != null ? !requestKey.equals(other.requestKey) : other.requestKey != null)
        {
            return false;
        }
        if (message != null ? !message.equals(other.message) : other.message != null)
        {
            return false;
        }
        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null)
        {
            return false;
        }
        return true;
    }

    /**
     * Folds the superclass hash and each field with multiplier 29, using 0 for null. With a
     * superclass hash of 1 and every field null the result is 29*29*29 = 24389, and overflow wraps
     * silently.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        result = 29 * result + (requestKey != null ? requestKey.hashCode() : 0);
        result = 29 * result + (message != null ? message.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        return result;
    }
}
