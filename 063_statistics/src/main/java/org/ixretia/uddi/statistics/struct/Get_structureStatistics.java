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
import org.ixretia.uddi.statistics.serialization.Get_structureStatisticsDeserializer;
import org.ixretia.uddi.statistics.serialization.Get_structureStatisticsSerializer;
import org.ixretia.uddi.statistics.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Request for structure statistics whose only field is authInfo, which may be null. It maps to the
 * get_structureStatistics element in the statistics namespace.
 */
public class Get_structureStatistics extends UDDIObject implements Cloneable, Serializable {

    /**
     * Field authInfo
     */
    protected String authInfo;

    /**
     * Default Constructor.
     */
    public Get_structureStatistics() {
    }

    /**
     * Constructor.
     *
     * @param authInfo field of the element.
     * @throws InvalidParameterException
     */
    public Get_structureStatistics(String authInfo)
            throws InvalidParameterException {
        // setAuthInfo accepts null, so this constructor never rejects its argument despite the
        // declared exception.
        setAuthInfo(authInfo);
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
        // Stored without validation; null and empty strings are both kept.
        this.authInfo = authInfo;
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
        // The namespace URI and element name must stay identical to those in the fromXML overloads
        // so that output reads back. The overloads differ only in the output target.
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsSerializer.getInstance());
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
        // Output goes into the caller's buffer instead of a returned string.
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsSerializer.getInstance(), stringBuffer);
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
        return Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsSerializer.getInstance(), document);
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
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsSerializer.getInstance(), fileWriter);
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
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsSerializer.getInstance(), writer);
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
        Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsSerializer.getInstance(), writer, namespaces);
    }

    //--------------------------------------------------------
    // Internal Deserialization methods

    /**
     * public static method fromXML
     *
     * Instantiate a Get_structureStatistics object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_structureStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_structureStatistics fromXML(String data)
            throws InvalidParameterException, WrappedException {

        // The cast assumes the deserializer for get_structureStatistics returns this type. Any
        // other result throws ClassCastException.
        return (Get_structureStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_structureStatistics object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_structureStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_structureStatistics fromXML(Element data)
            throws InvalidParameterException, WrappedException {

        return (Get_structureStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_structureStatistics object and populate its fields as defined by
     * the passed XML data.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_structureStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_structureStatistics fromXML(Reader data)
            throws InvalidParameterException, WrappedException {

        return (Get_structureStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_structureStatistics object and populate its fields as defined by
     * the passed tokenizer.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @return returns instantiated Get_structureStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_structureStatistics fromXML(Tokenizer data)
            throws InvalidParameterException, WrappedException {

        return (Get_structureStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsDeserializer.getInstance(), data);
    }

    /**
     * public static method fromXML
     *
     * Instantiate a Get_structureStatistics object and populate its fields as defined by
     * the passed tokenizer.
     * This method is generated for simpler usage.
     *
     * @param data contains XML which defines the object
     * @param attributes mapping passed to the deserializer
     * @return returns instantiated Get_structureStatistics object
     * @throws InvalidParameterException
     * @throws WrappedException
     */
    public static Get_structureStatistics fromXML(Tokenizer data, Map attributes)
            throws InvalidParameterException, WrappedException {

        // The attributes map is passed to the deserializer unchanged.
        return (Get_structureStatistics) Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "get_structureStatistics",
                Get_structureStatisticsDeserializer.getInstance(), data, attributes);
    }

    //--------------------------------------------------------
    // Validation and normalization

    /**
     * public method check
     *
     * Checks object and its all substructures for validity.
     */
    public void check() throws InvalidParameterException {
        // No rule beyond the inherited check; a null authInfo passes.
        super.check();
    }

    /**
     * Returns true only when authInfo is null, and modifies nothing.
     */
    public boolean normalize() {
        boolean result = true;
        if (authInfo != null) {
            result = false;
        }
        return result;
    }

    /**
     * public method clone
     *
     * Clone the Get_structureStatistics object.
     *
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // authInfo is an immutable String, so the copy made by super.clone needs no further work.
        Get_structureStatistics theClone = (Get_structureStatistics) super.clone();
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
        // instanceof also accepts subclasses, and it is false for a null obj.
        if (!(obj instanceof Get_structureStatistics))
            return false;
        Get_structureStatistics other = (Get_structureStatistics) obj;

        // Null-safe: two null authInfo values are equal, while null against non-null is not.
        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null)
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
        // A null authInfo contributes 0, which leaves 29 times the base value. For example, from a
        // base of 0, authInfo "a" (hash 97) gives 97.
        int result = super.hashCode();
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        return result;
    }

}
