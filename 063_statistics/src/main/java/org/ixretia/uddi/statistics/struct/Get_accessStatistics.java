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
import org.ixretia.uddi.statistics.serialization.Get_accessStatisticsDeserializer;
import org.ixretia.uddi.statistics.serialization.Get_accessStatisticsSerializer;
import org.ixretia.uddi.statistics.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Request for access statistics holding an authInfo token and a filter string. Neither field is
 * required at this level. It is written as, and read from, the get_accessStatistics element in the
 * statistics namespace.
 */
public class Get_accessStatistics extends UDDIObject implements Cloneable, Serializable {

    /**
     * Field authInfo
     */
    protected String authInfo;

    /**
     * Field filter
     */
    protected String filter;

    /**
     * Default Constructor.
     */
    public Get_accessStatistics() {
    }

    /**
     * Constructor.
     *
     * @param authInfo field of the element.
     * @param filter field of the element.
     * @throws InvalidParameterException
     */
    public Get_accessStatistics(String authInfo,
                                String filter)
            throws InvalidParameterException {
        // Neither setter rejects null, so both fields may be null after construction even though
        // InvalidParameterException is declared.
        setAuthInfo(authInfo);
        setFilter(filter);
    }

    //--------------------------------------------------------
    // Bean access methods

    /**
     * Getter for field authInfo
     *
     * @return field authInfo
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * Setter for field authInfo
     *
     * @param authInfo  the field to set
     */
    public void setAuthInfo(String authInfo) {
        // No validation: null and empty strings are stored as given.
        this.authInfo = authInfo;
    }

    /**
     * Getter for field filter
     *
     * @return field filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Setter for field filter
     *
     * @param filter  the field to set
     */
    public void setFilter(String filter) {
        // As with authInfo, any value including null is stored without a check.
        this.filter = filter;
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
        // The namespace URI and element name must match the ones in every fromXML overload, or a
        // serialized request will not read back. The toXML overloads differ only in where the
        // output goes.
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsSerializer.getInstance());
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
        // Output goes into the buffer the caller supplies instead of a returned string.
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsSerializer.getInstance(), stringBuffer);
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
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsSerializer.getInstance(), document);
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
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsSerializer.getInstance(), fileWriter);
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
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsSerializer.getInstance(), writer);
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
        // The namespaces map is passed to the serializer unchanged.
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsSerializer.getInstance(), writer, namespaces);
    }

    //--------------------------------------------------------
    // Internal Deserialization methods

    /**
     * public static method fromXML
     *
     * Instantiate a Get_accessStatistics object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_accessStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_accessStatistics fromXML(String data)
            throws InvalidParameterException, WrappedException {

        // The cast assumes the deserializer for this element yields a Get_accessStatistics. Any
        // other result throws ClassCastException here.
        return (Get_accessStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_accessStatistics object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_accessStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_accessStatistics fromXML(Element data)
            throws InvalidParameterException, WrappedException {

        return (Get_accessStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_accessStatistics object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_accessStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_accessStatistics fromXML(Reader data)
            throws InvalidParameterException, WrappedException {

        return (Get_accessStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_accessStatistics object and populate its fields as defined by
     * the passed tokenizer.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_accessStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_accessStatistics fromXML(Tokenizer data)
            throws InvalidParameterException, WrappedException {

        return (Get_accessStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_accessStatistics object and populate its fields as defined by
     * the passed tokenizer.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @param attributes mapping passed to the deserializer
     * @return returns instantiated Get_accessStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_accessStatistics fromXML(Tokenizer data, Map attributes)
            throws InvalidParameterException, WrappedException {

        // The attributes map is passed to the deserializer unchanged.
        return (Get_accessStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_accessStatistics",
                Get_accessStatisticsDeserializer.getInstance(), data, attributes);
    }

    //--------------------------------------------------------
    // Validation and normalization

    /**
     * public method check
     *
     * Checks object and its all substructures for validity.
     */
    public void check() throws InvalidParameterException {
        // No field rule of its own. Null authInfo and null filter both pass, as far as this class
        // checks.
        super.check();
    }

    /**
     * Returns true only when both fields are null, and modifies nothing. For example, authInfo "x"
     * with filter null gives false.
     */
    public boolean normalize() {
        boolean result = true;
        if (authInfo != null) {
            result = false;
        }
        if (filter != null) {
            result = false;
        }
        return result;
    }

    /**
     * public method clone
     *
     * Clone the Get_accessStatistics object.
     *
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Both fields are immutable Strings, so sharing them with the clone is enough and no field
        // is copied by hand.
        Get_accessStatistics theClone = (Get_accessStatistics) super.clone();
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
        // Each field is compared null-safely: two nulls match, while null against a non-null value
        // does not.
        if (this == obj)
            return true;
        // instanceof also admits subclasses, and it returns false for a null obj.
        if (!(obj instanceof Get_accessStatistics))
            return false;
        Get_accessStatistics other = (Get_accessStatistics) obj;

        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null)
            return false;
        if (filter != null ? !filter.equals(other.filter) : other.filter != null)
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
        // Fields are folded in with multiplier 29 and null counts as 0. The authInfo-then-filter
        // order changes the value. For example, from a base of 0, authInfo "a" (hash 97) and a
        // null filter give 29 * 97 = 2813.
        int result = super.hashCode();
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (filter != null ? filter.hashCode() : 0);
        return result;
    }

}
