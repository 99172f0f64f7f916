/*
 * Carries a single approval request key with an optional message, sender and authentication
 * string, and the setters enforce length limits. The key is mandatory: its setter rejects null,
 * and check() repeats that test because the no-argument constructor leaves the key null. Instances
 * move to and from XML through the toXML and fromXML overloads, which all hand Helper one
 * namespace string and the element name requestWrapper. normalize() only reports whether every
 * field is null; the class has no nested objects, so that method never changes the instance.
 */
package org.ixretia.uddi.approval.v3.struct;

import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.RequestWrapperDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RequestWrapperSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

public class RequestWrapper extends UDDIObject implements Cloneable, java.io.Serializable
{
    protected String requestKey;

    /**
     * Optional; when set, it must be between 1 and 4000 characters long.
     */
    protected String message;

    /**
     * Optional; when set, it must be between 1 and 255 characters long.
     */
    protected String sender;

    /**
     * Optional and stored without any length or null check.
     */
    protected String authInfo;

    /**
     * Leaves requestKey null, so check() fails until setRequestKey succeeds.
     */
    public RequestWrapper()
    {
    }

    public RequestWrapper(String requestKey) throws InvalidParameterException
    {
        setRequestKey(requestKey);
    }

    /**
     * Runs the setters in field order, so the first invalid argument decides which exception is
     * thrown. For example, a null key reports the missing element even when the message is also
     * too long.
     */
    public RequestWrapper(String requestKey, String message, String sender, String authInfo) throws InvalidParameterException
    {
        setRequestKey(requestKey);
        setMessage(message);
        setSender(sender);
        setAuthInfo(authInfo);
    }

    public String getRequestKey()
    {
        return requestKey;
    }

    /**
     * Rejects null with E_MISSING_REQUIRED_ELEMENT and more than 255 characters with
     * E_NAME_TOO_LONG. A 255-character key is accepted and a 256-character key is not. On
     * rejection the previous key stays in place.
     */
    public void setRequestKey(String requestKey) throws InvalidParameterException
    {
        if (requestKey == null)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "RequestWrapper.requestKey"));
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
     * Null clears the message. Otherwise the length must be 1 to 4000: a zero-length string fails
     * with E_NAME_TOO_SHORT and a 4001-character string fails with E_NAME_TOO_LONG, and either
     * failure leaves the old value unchanged.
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

    public String getSender()
    {
        return sender;
    }

    /**
     * Follows the same pattern as setMessage, but with an upper bound of 255 characters, so 255
     * passes and 256 fails.
     */
    public void setSender(String sender) throws InvalidParameterException
    {
        if (sender != null)
        {
            if (sender.length() < 1)
            {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] {"1"}));
            }
            if (sender.length() > 255)
            {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
            }
        }
        this.sender = sender;
    }

    public String getAuthInfo()
    {
        return authInfo;
    }

    public void setAuthInfo(String authInfo)
    {
        this.authInfo = authInfo;
    }

    /** Serialize to XML. */
    public String toXML()
    {
        // All eleven XML calls share this namespace and element name, so changing either one here
        // means changing every overload.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperSerializer.getInstance());
    }

    /** Serialize to XML. */
    public void toXML(final StringBuffer accum)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperSerializer.getInstance(), accum);
    }

    /** Serialize to XML. */
    public org.w3c.dom.Element toXML(final org.w3c.dom.Document ownerDoc)
    {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperSerializer.getInstance(), ownerDoc);
    }

    /** Serialize to XML. */
    public void toXML(final java.io.Writer writer)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperSerializer.getInstance(), writer);
    }

    /** Serialize to XML. */
    public void toXML(final org.garnetor.xml.TokenWriter writer)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperSerializer.getInstance(), writer);
    }

    /** Serialize to XML. */
    public void toXML(final org.garnetor.xml.TokenWriter writer, final java.util.Map nsMap)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperSerializer.getInstance(), writer, nsMap);
    }

    /** Deserialize from XML. */
    public static RequestWrapper fromXML(final String xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        // The cast assumes the deserializer yields a RequestWrapper; any other type would raise
        // ClassCastException at this point.
        return (RequestWrapper)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestWrapper fromXML(final org.w3c.dom.Element xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestWrapper)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestWrapper fromXML(final java.io.Reader xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestWrapper)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestWrapper fromXML(final org.garnetor.xml.Tokenizer xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestWrapper)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestWrapper fromXML(final org.garnetor.xml.Tokenizer xml, final java.util.Map nsMap) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestWrapper)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "requestWrapper", RequestWrapperDeserializer.getInstance(), xml, nsMap);
    }

    /**
     * Repeats only the null test on requestKey, which catches the no-argument constructor and
     * direct writes to the protected field; the length limits enforced by the setters are not
     * rechecked here.
     */
    public void check() throws InvalidParameterException
    {
        super.check();
        if (requestKey == null)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "RequestWrapper.requestKey"));
        }
    }

    /**
     * Returns true only when all four fields are null, and it modifies nothing.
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

        if (sender != null)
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
     * A shallow copy is enough here because every field is an immutable String, so the copy and
     * the original can share them.
     */
    public Object clone() throws CloneNotSupportedException
    {
        org.ixretia.uddi.approval.v3.struct.RequestWrapper theClone = (org.ixretia.uddi.approval.v3.struct.RequestWrapper)super.clone();

        return theClone;
    }

    /**
     * Compares all four fields, authInfo included, and treats two nulls as equal; instanceof lets
     * subclass instances match as well.
     */
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof org.ixretia.uddi.approval.v3.struct.RequestWrapper))
        {
            return false;
        }

        final org.ixretia.uddi.approval.v3.struct.RequestWrapper other = (org.ixretia.uddi.approval.v3.struct.RequestWrapper)obj;

        if (requestKey != null ? !requestKey.equals(other.requestKey) : other.requestKey != null)
        {
            return false;
        }
        if (message != null ? !message.equals(other.message) : other.message != null)
        {
            return false;
        }
        if (sender != null ? !sender.equals(other.sender) : other.sender != null)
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
     * Uses the same folding as the other structures, with multiplier 29 per field and 0 for null.
     * With a superclass hash of 1 and all four fields null, the result is 29 to the fourth power,
     * 707281.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        result = 29 * result + (requestKey != null ? requestKey.hashCode() : 0);
        result = 29 * result + (message != null ? message.hashCode() : 0);
        result = 29 * result + (sender != null ? sender.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        return result;
    }
}
