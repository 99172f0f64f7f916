package org.ixretia.uddi.admin.struct;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.admin.serialization.Clean_unusedAccountsDeserializer;
import org.ixretia.uddi.admin.serialization.Clean_unusedAccountsSerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

/**
 * clean_unusedAccounts XML element type.
 * <p/>
 * <table border='1' cellpadding='3'>
 * <tr bgcolor='#CCCCFF' class='TableHeadingColor'>
 * <td>content</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>optional elements [<font color='red'>elt</font>]</td>
 * <td><font color='red'>authInfo</font> (<a href='../../../org/ixretia/uddi/admin/struct/Clean_unusedAccounts.html#setAuthInfo(java.lang.String)'>Clean_unusedAccounts.setAuthInfo()</a>)</td>
 * </tr>
 * </table>
 */
public class Clean_unusedAccounts extends UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * This member variable corresponds to the <b><font color='red'>authInfo</font></b> optional element.
     *
     * @element authInfo
     */
    protected String authInfo;

    /**
     * Constructs a new <b>clean_unusedAccounts</b> instance.
     */
    public Clean_unusedAccounts() {
        // authInfo starts null, so normalize returns true for an instance built this way.
        super();
    }

    /**
     * Constructs a new <b>clean_unusedAccounts</b> instance with the given parameters. This constructor initializes the
     * newly created <b>clean_unusedAccounts</b> instance with the given <a
     * href='../../../org/ixretia/uddi/admin/struct/Clean_unusedAccounts.html#authInfo'><font color='red'>authInfo</font> (String)</a>
     * parameter.
     *
     * @param authInfo Parameter used to initialize the <a
     *                 href='../../../org/ixretia/uddi/admin/struct/Clean_unusedAccounts.html#authInfo'><font
     *                 color='red'>authInfo</font> (String)</a> field.
     */
    public Clean_unusedAccounts(String authInfo)
            throws InvalidParameterException {
        super();

        // The setter does no validation, so null is accepted and this call raises no
        // InvalidParameterException.
        setAuthInfo(authInfo);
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
        // The value is stored as given, with no trimming, whitespace collapsing or length check;
        // null is allowed.
        this.authInfo = authInfo;
    }

    /**
     * This method <b>clean_unusedAccounts</b> serializes the current instance of type <b>clean_unusedAccounts</b> to a
     * string of XML data.
     *
     * @return String
     */
    public String toXML() {
        // This type uses the administrationUtils 6.0 namespace, unlike the 5.0 types alongside it.
        // Every toXML and fromXML overload here must pass the same URI and element name so that
        // output and input agree.
        return Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsSerializer.getInstance());
    }

    /**
     * This method <b>clean_unusedAccounts</b> serializes the current instance of type <b>clean_unusedAccounts</b> to a
     * StringBuffer of XML data.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsSerializer.getInstance(),
                stringBuffer);
    }

    /**
     * This method <b>clean_unusedAccounts</b> serializes the current instance of type <b>clean_unusedAccounts</b> to an XML
     * Element tree structure.
     *
     * @param document The XML Document where the Element of type <b>clean_unusedAccounts</b> is created.
     * @return Element
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsSerializer.getInstance(),
                document);
    }

    /**
     * This method <b>clean_unusedAccounts</b> serializes the current instance of type <b>clean_unusedAccounts</b> to an output
     * character stream.
     *
     * @param writer The character output stream.
     */
    public void toXML(java.io.Writer writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsSerializer.getInstance(),
                writer);
    }

    /**
     * This method <b>clean_unusedAccounts</b> serializes the current instance of type <b>clean_unusedAccounts</b> to a
     * TokenWriter.
     *
     * @param writer The token writer.
     */
    public void toXML(org.garnetor.xml.TokenWriter writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsSerializer.getInstance(),
                writer);
    }

    /**
     * This method <b>clean_unusedAccounts</b> serializes the current instance of type <b>clean_unusedAccounts</b> to a
     * TokenWriter passing parameters to the serializer.
     *
     * @param writer The token writer.
     */
    public void toXML(org.garnetor.xml.TokenWriter writer, java.util.Map params) {
        // params goes to the serializer unchanged; its keys and meaning belong to the serializer.
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsSerializer.getInstance(),
                writer,
                params);
    }

    /**
     * This method deserializes an XML document of type <b>clean_unusedAccounts</b> and creates a new instance of type
     * <b>clean_unusedAccounts</b>.
     *
     * @param xmlDocument The input XML document
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static Clean_unusedAccounts fromXML(String xmlDocument)
            throws InvalidParameterException, WrappedException {
        // The cast expects the deserializer for this element to build a Clean_unusedAccounts; any
        // other result fails with ClassCastException rather than one of the declared exceptions.
        return (Clean_unusedAccounts) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsDeserializer.getInstance(),
                xmlDocument);
    }

    /**
     * This method deserializes an XML Element tree structure of type <b>clean_unusedAccounts</b> and creates a new
     * instance of type <b>clean_unusedAccounts</b>.
     *
     * @param element The input XML Element tree.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static Clean_unusedAccounts fromXML(org.w3c.dom.Element element)
            throws InvalidParameterException, WrappedException {
        return (Clean_unusedAccounts) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsDeserializer.getInstance(),
                element);
    }

    /**
     * This method deserializes an XML document (contained in a <code>java.io.Reader</code>) of type
     * <b>clean_unusedAccounts</b> and creates a new instance of type <b>clean_unusedAccounts</b>.
     *
     * @param reader The reader specifying the XML document to deserialize to object.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static Clean_unusedAccounts fromXML(java.io.Reader reader)
            throws InvalidParameterException, WrappedException {
        return (Clean_unusedAccounts) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsDeserializer.getInstance(),
                reader);
    }

    /**
     * This method deserializes an XML in a <code>org.garnetor.xml.Tokenizer</code> of type <b>clean_unusedAccounts</b> and creates
     * a new instance of type <b>clean_unusedAccounts</b>.
     *
     * @param tokenizer The tokenizer specifying the XML to deserialize to object.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static Clean_unusedAccounts fromXML(org.garnetor.xml.Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        return (Clean_unusedAccounts) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsDeserializer.getInstance(),
                tokenizer);
    }

    /**
     * This method deserializes an XML in a <code>org.garnetor.xml.Tokenizer</code> of type <b>clean_unusedAccounts</b> and creates
     * a new instance of type <b>clean_unusedAccounts</b>, passing parameters to the deserializer.
     *
     * @param tokenizer The tokenizer specifying the XML to deserialize to object.
     * @param params    Deserializer parameters
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static Clean_unusedAccounts fromXML(org.garnetor.xml.Tokenizer tokenizer,
                                               java.util.Map params)
            throws InvalidParameterException, WrappedException {
        return (Clean_unusedAccounts) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/6.0",
                "clean_unusedAccounts",
                Clean_unusedAccountsDeserializer.getInstance(),
                tokenizer,
                params);
    }

    /**
     * This method validates an instance of type <b>clean_unusedAccounts</b>.
     *
     * @throws org.ixretia.uddi.InvalidParameterException
     */
    public void check()
            throws InvalidParameterException {
        // Only the superclass rules apply. authInfo is optional, so a null value passes.
        super.check();
    }

    /**
     * This method checks the content of a <b>clean_unusedAccounts</b> structure.
     *
     * @return Returns <b>true</b> if no field is set, <b>false</b> otherwise.
     */
    public boolean normalize() {
        // This only reports emptiness and changes nothing: it returns true exactly when authInfo
        // is null.
        boolean back = true;
        if (this.authInfo != null) back = false;
        return back;
    }

    /**
     * This method clones an instance of type <b>clean_unusedAccounts</b>.
     */
    public Object clone()
            throws CloneNotSupportedException {

        // authInfo is the only field and is an immutable String, so the field copy needs no
        // further work.
        org.ixretia.uddi.admin.struct.Clean_unusedAccounts clone = (org.ixretia.uddi.admin.struct.Clean_unusedAccounts) super.clone();

        return clone;
    }

    /**
     * This method compares the content of two instances of type <b>clean_unusedAccounts</b>. This method assumes that the
     * content of the compared object is normalized. Use <b>normalize</b> method if needed.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Clean_unusedAccounts)) return false;
        final Clean_unusedAccounts other = (Clean_unusedAccounts) object;
        // String.equals is case-sensitive and does not trim, so keys differing only in case or
        // whitespace are unequal. Two instances with null authInfo are equal.
        if (this.authInfo != null ? !this.authInfo.equals(other.authInfo) : other.authInfo != null) return false;
        return true;
    }

    /**
     * This method implements a hash code for the instance of type <b>clean_unusedAccounts</b>.
     *
     * @return hash code of the <b>clean_unusedAccounts</b> instance
     */
    // Starts from the superclass hash code and folds in each field: result = (29 * result) + f_hash;
    public int hashCode() {
        // With superclass hash s and authInfo hash a this gives 29*s + a, wrapping on int
        // overflow; a null authInfo adds 0. Example: s = 10, a = 7 gives 297.
        int hashCode;
        int result = super.hashCode();
        hashCode = (this.authInfo != null ? this.authInfo.hashCode() : 0);
        result = (29 * result) + hashCode;
        return result;
    }

}
