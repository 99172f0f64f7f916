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
import org.ixretia.uddi.statistics.serialization.MethodStatisticsDetailDeserializer;
import org.ixretia.uddi.statistics.serialization.MethodStatisticsDetailSerializer;
import org.ixretia.uddi.statistics.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Statistics for one method: its name, request count, exception count and the time of the last
 * call. methodName and lastCall are required. Both counts are plain longs with no range check, so
 * zero and negative values are accepted.
 */
public class MethodStatisticsDetail extends UDDIObject implements Cloneable, Serializable {

    /**
     * Field methodName
     */
    protected String methodName;

    /**
     * Field requestCount
     */
    protected long requestCount;

    /**
     * Field exceptionCount
     */
    protected long exceptionCount;

    /**
     * Field lastCall
     */
    protected Date lastCall;

    /**
     * Default Constructor.
     */
    public MethodStatisticsDetail() {
    }

    /**
     * Constructor.
     *
     * @param methodName field of the element.
     * @param requestCount field of the element.
     * @param exceptionCount field of the element.
     * @param lastCall field of the element.
     * @throws InvalidParameterException
     */
    public MethodStatisticsDetail(String methodName,
                                  long requestCount,
                                  long exceptionCount,
                                  Date lastCall)
            throws InvalidParameterException {
        // Going through the setters means a null methodName or lastCall throws
        // E_MISSING_REQUIRED_ELEMENT here. methodName is set first, so it is the one reported when
        // both are null.
        setMethodName(methodName);
        setRequestCount(requestCount);
        setExceptionCount(exceptionCount);
        setLastCall(lastCall);
    }

    //--------------------------------------------------------
    // Bean access methods

    /**
     * Getter for field methodName
     *
     * @return field methodName
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Setter for field methodName
     *
     * @param methodName  the field to set
     * @throws InvalidParameterException
     */
    public void setMethodName(String methodName) throws InvalidParameterException {
        // Only null is rejected; an empty name is accepted. When this throws, the field keeps its
        // previous value.
        if (methodName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "MethodStatisticsDetail.methodName"));
        }
        this.methodName = methodName;
    }

    /**
     * Getter for field requestCount
     *
     * @return field requestCount
     */
    public long getRequestCount() {
        return requestCount;
    }

    /**
     * Setter for field requestCount
     *
     * @param requestCount  the field to set
     */
    public void setRequestCount(long requestCount) {
        // Any long is stored, including negatives.
        this.requestCount = requestCount;
    }

    /**
     * Getter for field exceptionCount
     *
     * @return field exceptionCount
     */
    public long getExceptionCount() {
        return exceptionCount;
    }

    /**
     * Setter for field exceptionCount
     *
     * @param exceptionCount  the field to set
     */
    public void setExceptionCount(long exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    /**
     * Getter for field lastCall
     *
     * @return field lastCall
     */
    public Date getLastCall() {
        // Returns the stored Date itself, so changing it changes this object, including its equals
        // and hashCode results.
        return lastCall;
    }

    /**
     * Setter for field lastCall
     *
     * @param lastCall  the field to set
     * @throws InvalidParameterException
     */
    public void setLastCall(Date lastCall) throws InvalidParameterException {
        // The same null rule as methodName. The Date is kept by reference, so later changes the
        // caller makes to it show up here.
        if (lastCall == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "MethodStatisticsDetail.lastCall"));
        }
        this.lastCall = lastCall;
    }

    //--------------------------------------------------------
    // Internal Serialization methods

    /**
     * public method toXML
     *
     * Serialize object to string.
     * This method is generated for simpler usage.
     *
     * @return returns XML as String
     */
    public String toXML() {
        // The namespace URI and element name must match the fromXML overloads so that a serialized
        // entry reads back. The overloads differ only in the output target.
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailSerializer.getInstance());
    }

    /**
     * public method toXML
     *
     * Serialize object to string buffer.
     * This method is generated for simpler usage.
     *
     * @param stringBuffer holds result XML
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailSerializer.getInstance(), stringBuffer);
    }

    /**
     * public method toXML
     *
     * Serialize object to XML w3c dom element.
     * This method is generated for simpler usage.
     *
     * @param document holds result XML
     * @return returns XML as w3c dom element
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailSerializer.getInstance(), document);
    }

    /**
     * public method toXML
     *
     * Serialize object to writer.
     * This method is generated for simpler usage.
     *
     * @param fileWriter holds result XML
     */
    public void toXML(Writer fileWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailSerializer.getInstance(), fileWriter);
    }

    /**
     * public method toXML
     *
     * Serialize object to tokenWriter.
     * This method is generated for simpler usage.
     *
     * @param writer holds result tokenwriter
     */
    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailSerializer.getInstance(), writer);
    }

    /**
     * public method toXML
     *
     * Serialize object to tokenWriter.
     * This method is generated for simpler usage.
     *
     * @param writer holds result tokenwriter
     * @param namespaces mapping passed to the serializer
     */
    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailSerializer.getInstance(), writer, namespaces);
    }

    //--------------------------------------------------------
    // Internal Deserialization methods

    /**
     * public static method fromXML
     *
     * Instantiate a MethodStatisticsDetail object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated MethodStatisticsDetail object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static MethodStatisticsDetail fromXML(String data)
            throws InvalidParameterException, WrappedException {

        // The cast assumes the deserializer for methodStatisticsDetail returns this type. Anything
        // else throws ClassCastException.
        return (MethodStatisticsDetail) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a MethodStatisticsDetail object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated MethodStatisticsDetail object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static MethodStatisticsDetail fromXML(Element data)
            throws InvalidParameterException, WrappedException {

        return (MethodStatisticsDetail) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a MethodStatisticsDetail object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated MethodStatisticsDetail object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static MethodStatisticsDetail fromXML(Reader data)
            throws InvalidParameterException, WrappedException {

        return (MethodStatisticsDetail) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a MethodStatisticsDetail object and populate its fields as defined by
     * the passed tokenizer.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated MethodStatisticsDetail object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static MethodStatisticsDetail fromXML(Tokenizer data)
            throws InvalidParameterException, WrappedException {

        return (MethodStatisticsDetail) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a MethodStatisticsDetail object and populate its fields as defined by
     * the passed tokenizer.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @param attributes mapping passed to the deserializer
     * @return returns instantiated MethodStatisticsDetail object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static MethodStatisticsDetail fromXML(Tokenizer data, Map attributes)
            throws InvalidParameterException, WrappedException {

        return (MethodStatisticsDetail) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail",
                MethodStatisticsDetailDeserializer.getInstance(), data, attributes);
    }

    //--------------------------------------------------------
    // Validation and normalization

    /**
     * public method check
     *
     * Checks object and its all substructures for validity.
     */
    public void check() throws InvalidParameterException {
        // The setter null checks are repeated because the default constructor leaves methodName
        // and lastCall null, and the protected fields can be assigned without the setters.
        // methodName is checked first, so it is the one reported when both are missing.
        super.check();
        if (methodName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "MethodStatisticsDetail.methodName"));
        }
        if (lastCall == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "MethodStatisticsDetail.lastCall"));
        }
    }

    public boolean normalize() {
        boolean result = true;
        if (methodName != null) {
            result = false;
        }
        result = false;
        result = false;
        if (lastCall != null) {
            result = false;
        }
        return result;
    }

    /**
     * public method clone
     *
     * Clone the MethodStatisticsDetail object.
     *
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // methodName is an immutable String and the counts are primitives, so only lastCall needs
        // a separate copy.
        MethodStatisticsDetail theClone = (MethodStatisticsDetail) super.clone();
        // lastCall is a mutable Date, so the clone gets its own instance with the same millisecond
        // value. Without this, setTime on either object would change both. The guard covers
        // instances built with the default constructor.
        if (lastCall != null) {
            theClone.lastCall = new Date(lastCall.getTime());
        }
        return theClone;
    }

    //--------------------------------------------------------
    // equals, hashcode

    /**
     * public method equals
     *
     * Returns true if this object has the same values as the specified object
     *
     * @param obj  the object with which to compare
     * @return <code>true</code> if this object has the same values as the specified object;
     *         <code>false</code> otherwise
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MethodStatisticsDetail))
            return false;
        MethodStatisticsDetail other = (MethodStatisticsDetail) obj;

        if (methodName != null ? !methodName.equals(other.methodName) : other.methodName != null)
            return false;
        // Counts are compared by value; no tolerance applies.
        if (requestCount != other.requestCount)
            return false;
        if (exceptionCount != other.exceptionCount)
            return false;
        // Date.equals compares millisecond values, so two distinct Date instances for the same
        // instant match.
        if (lastCall != null ? !lastCall.equals(other.lastCall) : other.lastCall != null)
            return false;
        return true;
    }

    /**
     * public method hashCode
     *
     * Returns a hash code value for the object
     *
     * @return a hash code value for this object
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (methodName != null ? methodName.hashCode() : 0);
        // Casting long to int keeps only the low 32 bits. For example, a requestCount of
        // 4294967301 (2^32 + 5) contributes the same 5 as a count of 5. Equal objects still hash
        // equally.
        result = 29 * result + (int) requestCount;
        result = 29 * result + (int) exceptionCount;
        // Date.hashCode is derived from the millisecond value, which keeps it consistent with the
        // Date comparison in equals.
        result = 29 * result + (lastCall != null ? lastCall.hashCode() : 0);
        return result;
    }

}
