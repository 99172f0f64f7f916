package org.ixretia.uddi.admin.struct;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.admin.serialization.CleanSubscriptionHistoryDeserializer;
import org.ixretia.uddi.admin.serialization.CleanSubscriptionHistorySerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

/**
 * cleanSubscriptionHistory XML element type.
 * <p/>
 * <table border='1' cellpadding='3'>
 * <tr bgcolor='#CCCCFF' class='TableHeadingColor'>
 * <td>content</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>attributes [<font color='purple'>att</font>]</td>
 * <td><font color='purple'>olderThan</font> (Date)</td>
 * </tr>
 * <tr>
 * <td>optional elements [<font color='red'>elt</font>]</td>
 * <td><font color='red'>authInfo</font> (<a href='../../../org/ixretia/uddi/admin/struct/CleanSubscriptionHistory.html#setAuthInfo(java.lang.String)'>CleanSubscriptionHistory.setAuthInfo()</a>)</td>
 * </tr>
 * </table>
 */
public class CleanSubscriptionHistory extends UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * This member variable corresponds to the <b><font color='red'>authInfo</font></b> optional element.
     *
     * @element authInfo
     */
    protected String authInfo;

    /**
     * This member variable corresponds to the <b><b>olderThan</b></b> attribute.
     *
     * @required_attribute olderThan
     */
    protected java.util.Date olderThan;

    /**
     * Constructs a new <b>cleanSubscriptionHistory</b> instance.
     */
    public CleanSubscriptionHistory() {
        // Both fields start null, so normalize returns true for an instance built this way until a
        // setter is called.
        super();
    }

    /**
     * Constructs a new <b>cleanSubscriptionHistory</b> instance with the given parameters. This constructor initializes
     * the newly created <b>cleanSubscriptionHistory</b> instance with the given <a
     * href='../../../org/ixretia/uddi/admin/struct/CleanSubscriptionHistory.html#authInfo'><font
     * color='red'>authInfo</font> (String)</a> and <a
     * href='../../../org/ixretia/uddi/admin/struct/CleanSubscriptionHistory.html#olderThan'><font color='purple'>olderThan</font>
     * (java.util.Date)</a> parameters.
     *
     * @param authInfo  Parameter used to initialize the <a
     *                  href='../../../org/ixretia/uddi/admin/struct/CleanSubscriptionHistory.html#authInfo'><font
     *                  color='red'>authInfo</font> (String)</a> field.
     * @param olderThan Parameter used to initialize the <a
     *                  href='../../../org/ixretia/uddi/admin/struct/CleanSubscriptionHistory.html#olderThan'><font
     *                  color='purple'>olderThan</font> (java.util.Date)</a> field.
     */
    public CleanSubscriptionHistory(String authInfo,
                                    java.util.Date olderThan)
            throws InvalidParameterException {
        // Both values go through the setters, so this constructor follows the same rules as they
        // do. Neither setter validates, so null is accepted for both arguments and these two calls
        // raise no InvalidParameterException.
        super();
        setAuthInfo(authInfo);
        setOlderThan(olderThan);
    }

    /**
     * This method returns the <font color='red'>authInfo</font> (String) optional element.
     *
     * @element authInfo
     */
    public String getAuthInfo() {
        return this.authInfo;
    }

    /**
     * This method sets the <font color='red'>authInfo</font> (String) optional element.
     * <p>
     * <i> - Can be <code>null</code></i>
     * </p>
     *
     * @element authInfo
     */
    public void setAuthInfo(String authInfo) {
        // The value is stored as given, with no trimming, whitespace collapsing or length limit;
        // null is allowed.
        this.authInfo = authInfo;
    }

    /**
     * This method returns the <font color='purple'>olderThan</font> (java.util.Date) attribute.
     *
     * @return olderThan
     */
    public java.util.Date getOlderThan() {
        // This returns the Date held by this instance, not a copy, so calling setTime on it also
        // changes this object and its equals and hashCode results. Use clone to get an independent
        // copy.
        return this.olderThan;
    }

    /**
     * This method sets the <font color='purple'>olderThan</font> (java.util.Date) attribute.
     *
     * @required_attribute olderThan
     */
    public void setOlderThan(java.util.Date olderThan) {
        // The caller's Date reference is stored without copying or validation, so null is accepted
        // and later changes to that Date show up here.
        this.olderThan = olderThan;
    }

    /**
     * This method <b>cleanSubscriptionHistory</b> serializes the current instance of type <b>cleanSubscriptionHistory</b> to a string of
     * XML data.
     *
     * @return String
     */
    public String toXML() {
        // Every toXML and fromXML overload in this class passes the same namespace URI and element
        // name; keep them identical across all overloads so that what toXML writes matches what
        // fromXML is asked to read. This type uses the 5.0 namespace.
        return Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistorySerializer.getInstance());
    }

    /**
     * This method <b>cleanSubscriptionHistory</b> serializes the current instance of type <b>cleanSubscriptionHistory</b> to a
     * StringBuffer of XML data.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistorySerializer.getInstance(),
                stringBuffer);
    }

    /**
     * This method <b>cleanSubscriptionHistory</b> serializes the current instance of type <b>cleanSubscriptionHistory</b> to an XML
     * Element tree structure.
     *
     * @param document The XML Document where the Element of type <b>cleanSubscriptionHistory</b> is created.
     * @return Element
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistorySerializer.getInstance(),
                document);
    }

    /**
     * This method <b>cleanSubscriptionHistory</b> serializes the current instance of type <b>cleanSubscriptionHistory</b> to an output
     * character stream.
     *
     * @param writer The character output stream.
     */
    public void toXML(java.io.Writer writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistorySerializer.getInstance(),
                writer);
    }

    /**
     * This method <b>cleanSubscriptionHistory</b> serializes the current instance of type <b>cleanSubscriptionHistory</b> to a
     * TokenWriter.
     *
     * @param writer The token writer.
     */
    public void toXML(org.garnetor.xml.TokenWriter writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistorySerializer.getInstance(),
                writer);
    }

    /**
     * This method <b>cleanSubscriptionHistory</b> serializes the current instance of type <b>cleanSubscriptionHistory</b> to a
     * TokenWriter passing parameters to the serializer.
     *
     * @param writer The token writer.
     */
    public void toXML(org.garnetor.xml.TokenWriter writer, java.util.Map params) {
        // params is handed to the serializer unchanged; its keys and meaning belong to the
        // serializer, not to this class.
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistorySerializer.getInstance(),
                writer,
                params);
    }

    /**
     * This method deserializes an XML document of type <b>cleanSubscriptionHistory</b> and creates a new instance of type
     * <b>cleanSubscriptionHistory</b>.
     *
     * @param xmlDocument The input XML document
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static CleanSubscriptionHistory fromXML(String xmlDocument)
            throws InvalidParameterException, WrappedException {
        // The cast expects the deserializer for this element to build a CleanSubscriptionHistory;
        // any other result fails with ClassCastException rather than one of the declared
        // exceptions.
        return (CleanSubscriptionHistory) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistoryDeserializer.getInstance(),
                xmlDocument);
    }

    /**
     * This method deserializes an XML Element tree structure of type <b>cleanSubscriptionHistory</b> and creates a new
     * instance of type <b>cleanSubscriptionHistory</b>.
     *
     * @param element The input XML Element tree.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static CleanSubscriptionHistory fromXML(org.w3c.dom.Element element)
            throws InvalidParameterException, WrappedException {
        return (CleanSubscriptionHistory) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistoryDeserializer.getInstance(),
                element);
    }

    /**
     * This method deserializes an XML document (contained in a <code>java.io.Reader</code>) of type
     * <b>cleanSubscriptionHistory</b> and creates a new instance of type <b>cleanSubscriptionHistory</b>.
     *
     * @param reader The reader specifying the XML document to deserialize to object.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static CleanSubscriptionHistory fromXML(java.io.Reader reader)
            throws InvalidParameterException, WrappedException {
        return (CleanSubscriptionHistory) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistoryDeserializer.getInstance(),
                reader);
    }

    /**
     * This method deserializes an XML in a <code>org.garnetor.xml.Tokenizer</code> of type <b>cleanSubscriptionHistory</b> and creates
     * a new instance of type <b>cleanSubscriptionHistory</b>.
     *
     * @param tokenizer The tokenizer specifying the XML to deserialize to object.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static CleanSubscriptionHistory fromXML(org.garnetor.xml.Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        return (CleanSubscriptionHistory) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistoryDeserializer.getInstance(),
                tokenizer);
    }

    /**
     * This method deserializes an XML in a <code>org.garnetor.xml.Tokenizer</code> of type <b>cleanSubscriptionHistory</b> and creates
     * a new instance of type <b>cleanSubscriptionHistory</b>, passing parameters to the deserializer.
     *
     * @param tokenizer The tokenizer specifying the XML to deserialize to object.
     * @param params    Deserializer parameters
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static CleanSubscriptionHistory fromXML(org.garnetor.xml.Tokenizer tokenizer,
                                                   java.util.Map params)
            throws InvalidParameterException, WrappedException {
        return (CleanSubscriptionHistory) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "cleanSubscriptionHistory",
                CleanSubscriptionHistoryDeserializer.getInstance(),
                tokenizer,
                params);
    }

    /**
     * This method validates an instance of type <b>cleanSubscriptionHistory</b>.
     *
     * @throws org.ixretia.uddi.InvalidParameterException
     */
    public void check()
            throws InvalidParameterException {
        // Only the superclass rules apply; this class adds none of its own.
        super.check();
    }

    /**
     * This method checks the content of a <b>cleanSubscriptionHistory</b> structure.
     *
     * @return Returns <b>true</b> if no field is set, <b>false</b> otherwise.
     */
    public boolean normalize() {
        // This only reports emptiness and changes no field. Example: authInfo null with olderThan
        // set gives false; both null gives true.
        boolean back = true;
        if (this.authInfo != null) back = false;
        if (this.olderThan != null) back = false;
        return back;
    }

    /**
     * This method clones an instance of type <b>cleanSubscriptionHistory</b>.
     */
    public Object clone()
            throws CloneNotSupportedException {

        // Strings are immutable, so authInfo can stay shared with the clone.
        org.ixretia.uddi.admin.struct.CleanSubscriptionHistory clone = (org.ixretia.uddi.admin.struct.CleanSubscriptionHistory) super.clone();

        // Date is mutable, so the clone gets its own Date with the same millisecond value and
        // later changes to either side stay separate. A null olderThan stays null in the clone.
        if (this.olderThan != null)
            clone.olderThan = new java.util.Date(this.olderThan.getTime());

        return clone;
    }

    /**
     * This method compares the content of two instances of type <b>cleanSubscriptionHistory</b>. This method assumes that
     * the content of the compared object is normalized. Use <b>normalize</b> method if needed.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CleanSubscriptionHistory)) return false;
        final CleanSubscriptionHistory other = (CleanSubscriptionHistory) object;
        if (this.authInfo != null ? !this.authInfo.equals(other.authInfo) : other.authInfo != null) return false;
        // Date.equals compares millisecond values, so two separate Date objects for the same
        // instant count as equal.
        if (this.olderThan != null ? !this.olderThan.equals(other.olderThan) : other.olderThan != null) return false;
        return true;
    }

    /**
     * This method implements a hash code for the instance of type <b>cleanSubscriptionHistory</b>.
     *
     * @return hash code of the <b>cleanSubscriptionHistory</b> instance
     */
    // Starts from the superclass hash code and folds in each field: result = (29 * result) + f_hash;
    public int hashCode() {
        // With superclass hash s, authInfo hash a and olderThan hash d this yields 841*s + 29*a +
        // d in int arithmetic, wrapping silently on overflow; a null field adds 0. Example: s = 1,
        // a = 2, d = 3 gives 29*1 + 2 = 31, then 29*31 + 3 = 902.
        int hashCode;
        int result = super.hashCode();
        hashCode = (this.authInfo != null ? this.authInfo.hashCode() : 0);
        result = (29 * result) + hashCode;
        hashCode = (this.olderThan != null ? this.olderThan.hashCode() : 0);
        result = (29 * result) + hashCode;
        return result;
    }

}
