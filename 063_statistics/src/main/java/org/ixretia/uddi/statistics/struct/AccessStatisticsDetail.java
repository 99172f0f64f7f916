package org.ixretia.uddi.statistics.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.statistics.serialization.AccessStatisticsDetailDeserializer;
import org.ixretia.uddi.statistics.serialization.AccessStatisticsDetailSerializer;
import org.ixretia.uddi.statistics.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/************************************************************************
 * Access statistics with invocation counts for each API <br> UDDI API type
 */
public class AccessStatisticsDetail extends UDDIObject implements Cloneable, Serializable {
    /**
     * Stays null until a list is set or the first detail is added. Every method here treats null
     * as "no list" rather than as an empty list, so an object whose list is null does not equal
     * one whose list is empty.
     */
    protected ApiStatisticsDetailArrayList apiStatisticsDetailArrayList;

    protected boolean enable;

    /**
     * AccessStatisticsDetail default constructor
     */
    public AccessStatisticsDetail() {
    }

    /**
     * AccessStatisticsDetail constructor
     *
     * @param enable attribute value
     * @throws InvalidParameterException when constraints on some parameter broken
     */
    public AccessStatisticsDetail(boolean enable) throws InvalidParameterException {
        // This constructor leaves the API list null until one is set or added.
        setEnable(enable);
    }

    /**
     * AccessStatisticsDetail constructor
     *
     * @param apiStatisticsDetailArrayList API list
     * @param enable attribute value
     * @throws InvalidParameterException when constraints on some parameter broken
     */
    public AccessStatisticsDetail(boolean enable, ApiStatisticsDetailArrayList apiStatisticsDetailArrayList) throws InvalidParameterException {
        setEnable(enable);
        setApiStatisticsDetailArrayList(apiStatisticsDetailArrayList);
    }

    /**
    * Add an invocation counts for each API to list.
    *
    * @param apiStatisticsDetail invocation counts for each API
    */
    public void addApiStatisticsDetail(ApiStatisticsDetail apiStatisticsDetail) {
        // The list is created on first use, so the no-arg constructor can leave it null and
        // callers can still add without checking for null first.
        if (apiStatisticsDetailArrayList == null) apiStatisticsDetailArrayList = new ApiStatisticsDetailArrayList();
        apiStatisticsDetailArrayList.add(apiStatisticsDetail);
    }

    /**
    * Get API list
    *
    * @return API list
    */
    public ApiStatisticsDetailArrayList getApiStatisticsDetailArrayList() {
        return apiStatisticsDetailArrayList;
    }

     /**
     * Set API list
     *
     * @param apiStatisticsDetailArrayList API list
     * @throws InvalidParameterException when constraints on some parameter broken
     */
    public void setApiStatisticsDetailArrayList(ApiStatisticsDetailArrayList apiStatisticsDetailArrayList) throws InvalidParameterException {
        // The given reference is stored as is, and null is accepted. Later changes the caller
        // makes to that list show through this object and its XML output.
        this.apiStatisticsDetailArrayList =  apiStatisticsDetailArrayList;
    }

    /**
    * Get required attribute <I>enable</I>
    *
    * @return attribute value
    */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Set required attribute <I>enable</I>
     *
     * @param enable attribute value
     */
    public void setEnable(boolean enable) {
        // Any boolean is accepted; there is no constraint to enforce here.
        this.enable =  enable;
    }

    /**
     * Serialize object to XML representation.
     *
     * @return XML representation in string.
     */
    public String toXML() {
        // Every toXML and fromXML overload uses the same namespace and element name. A change to
        // one pair must be made in all of them, or output from one overload will not read back
        // through another.
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailSerializer.getInstance());
    }

    /**
     * Serialize object to XML representation.
     *
     * @param xml  string buffer to append result
     */
    public void toXML(StringBuffer xml) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailSerializer.getInstance(), xml);
    }

    /**
    * Serialize object to XML representation.
    *
    * @param doc target document
    * @return serialized data
    */
    public Element toXML(Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailSerializer.getInstance(), doc);
    }

    /**
     * Serialize object to XML representation.
     *
     * @param out  writer to output stream
     */
    public void toXML(Writer out) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailSerializer.getInstance(), out);
    }

    /**
     * Serialize object to XML representation.
     *
     * @param output  token stream to append result
     */
    public void toXML(TokenWriter output) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailSerializer.getInstance(), output);
    }

    /**
     * Serialize object to XML representation.
     *
     * @param output  token stream to append result
     * @param nsPool namespace mapping
     */
    public void toXML(TokenWriter output, Map nsPool) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailSerializer.getInstance(), output, nsPool);
    }

        /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static AccessStatisticsDetail fromXML(String in) throws InvalidParameterException, WrappedException {
        // This cast relies on the deserializer registered for this element building an
        // AccessStatisticsDetail.
        return (AccessStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static AccessStatisticsDetail fromXML(Element in) throws InvalidParameterException, WrappedException {
        return (AccessStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static AccessStatisticsDetail fromXML(Reader in) throws InvalidParameterException, WrappedException {
        return (AccessStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static AccessStatisticsDetail fromXML(Tokenizer in) throws InvalidParameterException, WrappedException {
        return (AccessStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @param tags namespace mapping
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static AccessStatisticsDetail fromXML(Tokenizer in, Map tags) throws InvalidParameterException, WrappedException {
        return (AccessStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", AccessStatisticsDetailDeserializer.getInstance(), in, tags);
    }

    /**
     * Validate object
     *
     * @throws InvalidParameterException  if object doesn't follow constraints
     */
    public void check() throws InvalidParameterException {
        super.check();
        // Only the nested list has anything to validate. A null list is skipped, so an object
        // built with the no-arg constructor passes as long as the super check passes.
        if (apiStatisticsDetailArrayList != null) apiStatisticsDetailArrayList.check();
    }

    /**
     * Normalize object; an API list that normalizes to empty is dropped.
     *
     * @return always false
     */
    public boolean normalize() {
        boolean result = true;
        if (apiStatisticsDetailArrayList != null) {
            // When the nested list reports true from its own normalize, the whole list is
            // discarded, and getApiStatisticsDetailArrayList returns null afterwards instead of an
            // empty list.
            if (apiStatisticsDetailArrayList.normalize()) apiStatisticsDetailArrayList = null;
            else result = false;
        }
        return false;
    }

    /**
     * Clone object.
     *
     * @return copy of this object
     * @throws CloneNotSupportedException if cloning failed
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies each field as it stands, so enable is already independent but the
        // list reference would be shared. Putting the list's own clone in its place means adding
        // to or removing from the copy's list leaves this object's list unchanged.
        AccessStatisticsDetail result = (AccessStatisticsDetail)super.clone();
        if (apiStatisticsDetailArrayList != null) {
            result.apiStatisticsDetailArrayList = (ApiStatisticsDetailArrayList)apiStatisticsDetailArrayList.clone();
        }
        return result;
    }

    /**
     * Compare object.
     *
     * @return true - if objects are same, otherwise false
     * @see java.lang.Object#equals(Object o)
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessStatisticsDetail)) return false;
        final AccessStatisticsDetail other = (AccessStatisticsDetail) o;
        // This comparison is null-safe. Two null lists match, but a null list never matches a
        // non-null one, even if that list is empty.
        if (apiStatisticsDetailArrayList != null ? !apiStatisticsDetailArrayList.equals(other.apiStatisticsDetailArrayList) : other.apiStatisticsDetailArrayList != null) return false;
        if (enable != other.enable) return false;
        return true;
    }

    /**
     * Get hash code of object .
     *
     * @return hash value
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Combined as 29 * previous + field. With a super hash of h, a list hash of L and enable
        // true, the result is 29 * (29 * h + L) + 1. A null list contributes 0.
        int result = super.hashCode();
        result = 29 * result + (apiStatisticsDetailArrayList != null ? apiStatisticsDetailArrayList.hashCode() : 0);
        result = 29 * result + (this.enable ? 1 : 0);
        return result;
    }
}
