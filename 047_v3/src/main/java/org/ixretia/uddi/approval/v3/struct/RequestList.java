/*
 * Holds one page of approval request summaries: an optional list description, an optional
 * RequestInfoArrayList and an optional truncated flag, none of them validated when assigned.
 * Instances are built through the constructors and setters or read by the static fromXML
 * overloads, and are written out by the toXML overloads. Every one of those overloads delegates to
 * Helper with one shared namespace string and the element name requestList. check() validates only
 * the nested objects that are present, and normalize() drops nested objects that report themselves
 * empty, so a caller can tell whether anything is left.
 */
package org.ixretia.uddi.approval.v3.struct;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.v3.serialization.RequestListDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RequestListSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.struct.ListDescription;

public class RequestList extends UDDIObject implements Cloneable, java.io.Serializable
{
    protected ListDescription listDescription;

    protected RequestInfoArrayList requestInfoArrayList;

    /**
     * Tri-state: null means the flag is absent, while an explicit false still counts as content in
     * normalize(), just as true does.
     */
    protected Boolean truncated;

    public RequestList()
    {
    }

    /**
     * Assigns the fields through the setters in declaration order; the other two setters accept
     * any value, including null.
     */
    public RequestList(ListDescription listDescription, RequestInfoArrayList requestInfoArrayList, Boolean truncated) throws InvalidParameterException
    {
        setListDescription(listDescription);
        setRequestInfoArrayList(requestInfoArrayList);
        setTruncated(truncated);
    }

    public ListDescription getListDescription()
    {
        return listDescription;
    }

    public void setListDescription(ListDescription listDescription)
    {
        this.listDescription = listDescription;
    }

    /**
     * Creates the backing list on first use, so getRequestInfoArrayList() returns null until this
     * method or setRequestInfoArrayList has run; a later call to setRequestInfoArrayList replaces
     * the list and discards items added here.
     */
    public void addRequestInfo(RequestInfo item)
    {
        if (requestInfoArrayList == null)
        {
            requestInfoArrayList = new RequestInfoArrayList();
        }
        requestInfoArrayList.add(item);
    }

    public RequestInfoArrayList getRequestInfoArrayList()
    {
        return requestInfoArrayList;
    }

    /**
     * Stores the caller's reference as given, so later changes made through the caller's list are
     * visible in this object.
     */
    public void setRequestInfoArrayList(RequestInfoArrayList requestInfoArrayList) throws InvalidParameterException
    {
        this.requestInfoArrayList = requestInfoArrayList;
    }

    public Boolean getTruncated()
    {
        return truncated;
    }

    public void setTruncated(Boolean truncated)
    {
        this.truncated = truncated;
    }

    /** Serialize to XML. */
    public String toXML()
    {
        // Every toXML and fromXML overload passes the same namespace and element name, so changing
        // either here means changing all eleven calls.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestList", RequestListSerializer.getInstance());
    }

    /** Serialize to XML. */
    public void toXML(final StringBuffer accum)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestList", RequestListSerializer.getInstance(), accum);
    }

    /** Serialize to XML. */
    public org.w3c.dom.Element toXML(final org.w3c.dom.Document ownerDoc)
    {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestList", RequestListSerializer.getInstance(), ownerDoc);
    }

    /** Serialize to XML. */
    public void toXML(final java.io.Writer writer)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestList", RequestListSerializer.getInstance(), writer);
    }

    /** Serialize to XML. */
    public void toXML(final org.garnetor.xml.TokenWriter writer)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestList", RequestListSerializer.getInstance(), writer);
    }

    /** Serialize to XML. */
    public void toXML(final org.garnetor.xml.TokenWriter writer, final java.util.Map nsMap)
    {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestList", RequestListSerializer.getInstance(), writer, nsMap);
    }

    /** Deserialize from XML. */
    public static RequestList fromXML(final String xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        // The cast assumes the deserializer yields a RequestList; any other type would raise
        // ClassCastException at this point.
        return (RequestList)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "requestList", RequestListDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestList fromXML(final org.w3c.dom.Element xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestList)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "requestList", RequestListDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestList fromXML(final java.io.Reader xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestList)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "requestList", RequestListDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestList fromXML(final org.garnetor.xml.Tokenizer xml) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestList)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "requestList", RequestListDeserializer.getInstance(), xml);
    }

    /** Deserialize from XML. */
    public static RequestList fromXML(final org.garnetor.xml.Tokenizer xml, final java.util.Map nsMap) throws InvalidParameterException, org.garnetor.util.WrappedException
    {
        return (RequestList)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "requestList", RequestListDeserializer.getInstance(), xml, nsMap);
    }

    /**
     * Validates the superclass first, then each nested object that is present; null members are
     * allowed and skipped, so a RequestList with no members passes whenever the superclass check
     * passes.
     */
    public void check() throws InvalidParameterException
    {
        super.check();
        if (listDescription != null)
        {
            listDescription.check();
        }
        if (requestInfoArrayList != null)
        {
            requestInfoArrayList.check();
        }
    }

    /**
     * Returns true when the list carries no content, and it changes the object as well as testing
     * it. Each nested object is normalized first and set to null if it reports itself empty.
     * Example: a listDescription whose normalize() returns true, a null request list and a null
     * truncated flag leave all three fields null, and the method returns true. With truncated set
     * to false instead, the description is still dropped but the method returns false.
     */
    public boolean normalize()
    {
        boolean empty = true;

        if (listDescription != null)
        {
            if (listDescription.normalize())
            {
                listDescription = null;
            }
            else
            {
                empty = false;
            }
        }

        if (requestInfoArrayList != null)
        {
            if (requestInfoArrayList.normalize())
            {
                requestInfoArrayList = null;
            }
            else
            {
                empty = false;
            }
        }

        if (truncated != null)
        {
            empty = false;
        }

        return empty;
    }

    /**
     * Starts from the superclass copy, then replaces each non-null nested reference with its own
     * clone() result so the copy does not share those objects; the Boolean is rebuilt from its
     * value.
     */
    public Object clone() throws CloneNotSupportedException
    {
        org.ixretia.uddi.approval.v3.struct.RequestList theClone = (org.ixretia.uddi.approval.v3.struct.RequestList)super.clone();

        if (listDescription != null)
        {
            theClone.listDescription = (org.ixretia.uddi.client.struct.ListDescription)listDescription.clone();
        }
        if (requestInfoArrayList != null)
        {
            theClone.requestInfoArrayList = (org.ixretia.uddi.approval.v3.struct.RequestInfoArrayList)requestInfoArrayList.clone();
        }
        if (truncated != null)
        {
            theClone.truncated = new Boolean(truncated.booleanValue());
        }

        return theClone;
    }

    /**
     * Compares the three fields pairwise, counting two nulls as equal; because the test is
     * instanceof, a subclass instance can compare equal to a RequestList.
     */
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof org.ixretia.uddi.approval.v3.struct.RequestList))
        {
            return false;
        }

        final org.ixretia.uddi.approval.v3.struct.RequestList other = (org.ixretia.uddi.approval.v3.struct.RequestList)obj;

        if (listDescription != null ? !listDescription.equals(other.listDescription) : other.listDescription != null)
        {
            return false;
        }
        if (requestInfoArrayList != null ? !requestInfoArrayList.equals(other.requestInfoArrayList) : other.requestInfoArrayList != null)
        {
            return false;
        }
        if (truncated != null ? !truncated.equals(other.truncated) : other.truncated != null)
        {
            return false;
        }
        return true;
    }

    /**
     * Folds the superclass hash and each field with multiplier 29, using 0 for null. Example: with
     * all fields null and a superclass hash of 1, the result is 29*29*29 = 24389; larger values
     * wrap around in int arithmetic.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        result = 29 * result + (listDescription != null ? listDescription.hashCode() : 0);
        result = 29 * result + (requestInfoArrayList != null ? requestInfoArrayList.hashCode() : 0);
        result = 29 * result + (truncated != null ? truncated.hashCode() : 0);
        return result;
    }
}
