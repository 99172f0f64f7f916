package org.ixretia.uddi.statistics.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.statistics.serialization.ApiStatisticsDetailDeserializer;
import org.ixretia.uddi.statistics.serialization.ApiStatisticsDetailSerializer;
import org.ixretia.uddi.statistics.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * API invocation counts
 */
public class ApiStatisticsDetail extends UDDIObject implements Cloneable, Serializable {
    protected MethodStatisticsDetailArrayList methodStatisticsDetailArrayList;

    /**
     * The setter rejects null, but the no-arg constructor leaves this field null. For that reason
     * check() tests it again.
     */
    protected String apiName;
    /**
     * The setters accept any long, including negative values. No relation is enforced between
     * requestCount and exceptionCount, so an exceptionCount larger than requestCount is stored as
     * given.
     */
    protected long requestCount;
    protected long exceptionCount;
    /**
     * The setter rejects null. The no-arg constructor leaves it null, so check() tests it again.
     */
    protected Date lastCall;

    /**
     * ApiStatisticsDetail default constructor
     */
    public ApiStatisticsDetail() {
    }

    /**
     * ApiStatisticsDetail constructor
     *
     * @param apiName Name of API
     * @param requestCount Number of times the API has been invoked
     * @param exceptionCount Number of times the API has been invoked and threw an exception
     * @param lastCall date and time of last invocation of API
     * @throws InvalidParameterException when constraints on some parameter broken
     */
    public ApiStatisticsDetail(String apiName, long requestCount, long exceptionCount, Date lastCall) throws InvalidParameterException {
        // A null apiName or lastCall makes construction fail with E_MISSING_REQUIRED_ELEMENT. The
        // counts may be any long.
        setApiName(apiName);
        setRequestCount(requestCount);
        setExceptionCount(exceptionCount);
        setLastCall(lastCall);
    }

    /**
     * ApiStatisticsDetail constructor
     *
     * @param apiName Name of API
     * @param requestCount Number of times the API has been invoked
     * @param exceptionCount Number of times the API has been invoked and threw an exception
     * @param lastCall date and time of last invocation of API
     * @param methodStatisticsDetailArrayList Invocation counts for each API method
     * @throws InvalidParameterException when constraints on some parameter broken
     */
    public ApiStatisticsDetail(String apiName, long requestCount, long exceptionCount, Date lastCall, MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) throws InvalidParameterException {
        setApiName(apiName);
        setRequestCount(requestCount);
        setExceptionCount(exceptionCount);
        setLastCall(lastCall);
        setMethodStatisticsDetailArrayList(methodStatisticsDetailArrayList);
    }

    /**
    * Add an invocation counts for each API method to list.
    *
    * @param methodStatisticsDetail invocation counts for each API method
    */
    public void addMethodStatisticsDetail(MethodStatisticsDetail methodStatisticsDetail) {
        // The method list is created on first add, so callers need not check for null before
        // adding.
        if (methodStatisticsDetailArrayList == null) methodStatisticsDetailArrayList = new MethodStatisticsDetailArrayList();
        methodStatisticsDetailArrayList.add(methodStatisticsDetail);
    }

    /**
    * Get invocation counts for each API method
    *
    * @return Invocation counts for each API method
    */
    public MethodStatisticsDetailArrayList getMethodStatisticsDetailArrayList() {
        return methodStatisticsDetailArrayList;
    }

     /**
     * Set invocation counts for each API method
     *
     * @param methodStatisticsDetailArrayList Invocation counts for each API method
     * @throws InvalidParameterException when constraints on some parameter broken
     */
    public void setMethodStatisticsDetailArrayList(MethodStatisticsDetailArrayList methodStatisticsDetailArrayList) throws InvalidParameterException {
        // The reference is stored as given, and null is allowed. Later changes to the caller's
        // list are visible through this object.
        this.methodStatisticsDetailArrayList =  methodStatisticsDetailArrayList;
    }

    /**
    * Get required element <I>apiName</I> - Name of API
    *
    * @return Name of API
    */
    public String getApiName() {
        return apiName;
    }

    /**
     * Set required element <I>apiName</I> - Name of API
     *
     * @param apiName Name of API
     * @throws InvalidParameterException if:
     *  <ul>
     *      <li>apiName == null   (errno = E_MISSING_REQUIRED_ELEMENT)</li>
     *  </ul>
     */
    public void setApiName(String apiName) throws InvalidParameterException {
        // Only null is rejected. An empty or blank name is accepted and stored unchanged.
        if (apiName == null) {
            throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString("EXC_IsNull_P1", "ApiStatisticsDetail.apiName"));
        }
        this.apiName =  apiName;
    }

    /**
    * Get required element <I>requestCount</I> - Number of times the API has been invoked
    *
    * @return Number of times the API has been invoked
    */
    public long getRequestCount() {
        return requestCount;
    }

    /**
     * Set required element <I>requestCount</I> - Number of times the API has been invoked
     *
     * @param requestCount Number of times the API has been invoked
     */
    public void setRequestCount(long requestCount) {
        this.requestCount =  requestCount;
    }

    /**
    * Get required element <I>exceptionCount</I> - Number of times the API has been invoked and threw an exception
    *
    * @return Number of times the API has been invoked and threw an exception
    */
    public long getExceptionCount() {
        return exceptionCount;
    }

    /**
     * Set required element <I>exceptionCount</I> - Number of times the API has been invoked and threw an exception
     *
     * @param exceptionCount Number of times the API has been invoked and threw an exception
     */
    public void setExceptionCount(long exceptionCount) {
        this.exceptionCount =  exceptionCount;
    }

    /**
    * Get required element <I>lastCall</I> - date and time of last invocation of API
    *
    * @return date and time of last invocation of API
    */
    public Date getLastCall() {
        return lastCall;
    }

    /**
     * Set required element <I>lastCall</I> - date and time of last invocation of API
     *
     * @param lastCall date and time of last invocation of API
     * @throws InvalidParameterException if:
     *  <ul>
     *      <li>lastCall == null   (errno = E_MISSING_REQUIRED_ELEMENT)</li>
     *  </ul>
     */
    public void setLastCall(Date lastCall) throws InvalidParameterException {
        // Null is rejected with E_MISSING_REQUIRED_ELEMENT and the previous value is kept. No
        // range check is made on the date itself.
        if (lastCall == null) {
            throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString("EXC_IsNull_P1", "ApiStatisticsDetail.lastCall"));
        }
        // The Date is stored by reference, and getLastCall returns that same instance. Mutating it
        // from outside changes this object's value, equals result and hash code.
        this.lastCall =  lastCall;
    }

    /**
     * Serialize object to XML representation.
     *
     * @return XML representation in string.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailSerializer.getInstance());
    }

    /**
     * Serialize object to XML representation.
     *
     * @param xml  string buffer to append result
     */
    public void toXML(StringBuffer xml) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailSerializer.getInstance(), xml);
    }

    /**
    * Serialize object to XML representation.
    *
    * @param doc target document
    * @return serialized data
    */
    public Element toXML(Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailSerializer.getInstance(), doc);
    }

    /**
     * Serialize object to XML representation.
     *
     * @param out  writer to output stream
     */
    public void toXML(Writer out) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailSerializer.getInstance(), out);
    }

    /**
     * Serialize object to XML representation.
     *
     * @param output  token stream to append result
     */
    public void toXML(TokenWriter output) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailSerializer.getInstance(), output);
    }

    /**
     * Serialize object to XML representation.
     *
     * @param output  token stream to append result
     * @param nsPool namespace mapping
     */
    public void toXML(TokenWriter output, Map nsPool) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailSerializer.getInstance(), output, nsPool);
    }

        /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static ApiStatisticsDetail fromXML(String in) throws InvalidParameterException, WrappedException {
        return (ApiStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static ApiStatisticsDetail fromXML(Element in) throws InvalidParameterException, WrappedException {
        return (ApiStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static ApiStatisticsDetail fromXML(Reader in) throws InvalidParameterException, WrappedException {
        return (ApiStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailDeserializer.getInstance(), in);
    }

    /**
     * Deserialize XML representation
     *
     * @param in XML input
     * @return deserialized object
     * @throws InvalidParameterException when constraints on some parameter broken
     * @throws WrappedException  deserialization failed
     */
    public static ApiStatisticsDetail fromXML(Tokenizer in) throws InvalidParameterException, WrappedException {
        return (ApiStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailDeserializer.getInstance(), in);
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
    public static ApiStatisticsDetail fromXML(Tokenizer in, Map tags) throws InvalidParameterException, WrappedException {
        return (ApiStatisticsDetail)Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", ApiStatisticsDetailDeserializer.getInstance(), in, tags);
    }

    /**
     * Validate object
     *
     * @throws InvalidParameterException  if object doesn't follow constraints
     */
    public void check() throws InvalidParameterException {
        super.check();
        // The nested list is validated before this object's own required fields. When both are
        // invalid, the list's error is the one reported.
        if (methodStatisticsDetailArrayList != null) methodStatisticsDetailArrayList.check();
        // This check repeats the setter's rule because the no-arg constructor and direct field
        // access can leave apiName null.
        if (apiName == null) {
            throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString("EXC_IsNull_P1", "ApiStatisticsDetail.apiName"));
        }
        // Same as above for lastCall. A null here means the object was never given a call time
        // through setLastCall.
        if (lastCall == null) {
            throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString("EXC_IsNull_P1", "ApiStatisticsDetail.lastCall"));
        }
    }

    /**
     * Normalize object; a method list that normalizes to empty is dropped.
     *
     * @return always false
     */
    public boolean normalize() {
        boolean result = true;
        if (methodStatisticsDetailArrayList != null) {
            // A true result from the nested list's normalize drops the list entirely, so
            // getMethodStatisticsDetailArrayList returns null afterwards.
            if (methodStatisticsDetailArrayList.normalize()) methodStatisticsDetailArrayList = null;
            else result = false;
        }
        if (apiName != null) return false;
        if (lastCall != null) return false;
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
        ApiStatisticsDetail result = (ApiStatisticsDetail)super.clone();
        if (methodStatisticsDetailArrayList != null) {
            // This replaces the list reference that super.clone shared with the list's own clone,
            // so the copy's method list can be changed without affecting this object's list.
            result.methodStatisticsDetailArrayList = (MethodStatisticsDetailArrayList)methodStatisticsDetailArrayList.clone();
        }
        if (lastCall != null) {
            // Date is mutable, and super.clone would leave both objects sharing one instance. A
            // new Date built from getTime lets either object's lastCall be changed without
            // affecting the other.
            result.lastCall = new Date(lastCall.getTime());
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
        if (!(o instanceof ApiStatisticsDetail)) return false;
        final ApiStatisticsDetail other = (ApiStatisticsDetail) o;
        // Null-safe comparison: a null method list matches only another null list, never an empty
        // one.
        if (methodStatisticsDetailArrayList != null ? !methodStatisticsDetailArrayList.equals(other.methodStatisticsDetailArrayList) : other.methodStatisticsDetailArrayList != null) return false;
        if (apiName != null ? !apiName.equals(other.apiName) : other.apiName != null) return false;
        if (requestCount != other.requestCount) return false;
        if (exceptionCount != other.exceptionCount) return false;
        // Date.equals compares the millisecond values, so two distinct Date instances with the
        // same time count as equal.
        if (lastCall != null ? !lastCall.equals(other.lastCall) : other.lastCall != null) return false;
        return true;
    }

    /**
     * Get hash code of object .
     *
     * @return hash value
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Combined as 29 * previous + field, in the same order as the fields are listed. Null
        // references contribute 0.
        int result = super.hashCode();
        result = 29 * result + (methodStatisticsDetailArrayList != null ? methodStatisticsDetailArrayList.hashCode() : 0);
        result = 29 * result + (apiName != null ? apiName.hashCode() : 0);
        // The cast keeps only the low 32 bits. For example, 4294967297L hashes like 1L, so counts
        // that differ by a multiple of 2^32 collide here, although equals still tells them apart.
        result = 29 * result + (int)requestCount;
        result = 29 * result + (int)exceptionCount;
        result = 29 * result + (lastCall != null ? lastCall.hashCode() : 0);
        return result;
    }
}
