package org.ixretia.uddi.admin.struct;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.admin.serialization.DeleteTModelDeserializer;
import org.ixretia.uddi.admin.serialization.DeleteTModelSerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;

/**
 * deleteTModel XML element type.
 * <p/>
 * <table border='1' cellpadding='3'>
 * <tr bgcolor='#CCCCFF' class='TableHeadingColor'>
 * <td>content</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>initialization method</td>
 * <td>parameter : required element <a href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#tModelKeyArrayList'><font
 * color='red'>tModelKeyArrayList</font> (StringArrayList)</a></td>
 * </tr>
 * <tr>
 * <td>required elements [<font color='red'>elt</font>]</td>
 * <td><font color='red'>tModelKeyArrayList</font> (<a
 * href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#setTModelKeyArrayList(org.ixretia.uddi.client.base.StringArrayList)'>DeleteTModel.setTModelKeyArrayList()</a>)
 * is an array (stringArrayList) of (<a href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#addTModelKey(java.lang.String)'>DeleteTModel.addTModelKey()</a>)
 * (minimum 1)</td>
 * </tr>
 * <tr>
 * <td>optional elements [<font color='red'>elt</font>]</td>
 * <td><font color='red'>authInfo</font> (<a href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#setAuthInfo(java.lang.String)'>DeleteTModel.setAuthInfo()</a>)</td>
 * </tr>
 * </table>
 */
public class DeleteTModel extends UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * This member variable corresponds to the <b><font color='red'>authInfo</font></b> optional element.
     *
     * @element authInfo
     */
    protected String authInfo;

    /**
     * This member variable corresponds to the <b><font color='red'>tModelKeyArrayList</font></b> required element.
     *
     * @element tModelKeyArrayList
     */
    protected org.ixretia.uddi.client.base.StringArrayList tModelKeyArrayList;

    /**
     * Constructs a new <b>deleteTModel</b> instance.
     */
    public DeleteTModel() {
        // tModelKeyArrayList stays null, so check fails until a key is added or a list is set.
        super();
    }

    /**
     * Constructs a new <b>deleteTModel</b> instance with the given parameters. This constructor only initializes the newly
     * created <b>deleteTModel</b> instance with the given <a
     * href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#tModelKeyArrayList'><font color='red'>tModelKeyArrayList</font>
     * (org.ixretia.uddi.client.base.StringArrayList)</a> parameter.
     *
     * @param tModelKeyArrayList Parameter used to initialize the <a
     *                           href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#tModelKeyArrayList'><font
     *                           color='red'>tModelKeyArrayList</font> (org.ixretia.uddi.client.base.StringArrayList)</a>
     *                           field.
     * @throws org.ixretia.uddi.InvalidParameterException if the list is <code>null</code> (E_MISSING_REQUIRED_ELEMENT
     *                                                    error code) or a key is too long (E_NAME_TOO_LONG error code).
     */
    public DeleteTModel(org.ixretia.uddi.client.base.StringArrayList tModelKeyArrayList)
            throws InvalidParameterException {
        // Going through the setter means a null list or an over-long key throws here, before the
        // instance can be used; authInfo stays null.
        super();
        setTModelKeyArrayList(tModelKeyArrayList);
    }

    /**
     * Constructs a new <b>deleteTModel</b> instance with the given parameters. This constructor initializes the newly
     * created <b>deleteTModel</b> instance with the given <a
     * href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#tModelKeyArrayList'><font color='red'>tModelKeyArrayList</font>
     * (org.ixretia.uddi.client.base.StringArrayList)</a> and <a
     * href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#authInfo'><font color='red'>authInfo</font> (String)</a>
     * parameters.
     *
     * @param tModelKeyArrayList Parameter used to initialize the <a
     *                           href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#tModelKeyArrayList'><font
     *                           color='red'>tModelKeyArrayList</font> (org.ixretia.uddi.client.base.StringArrayList)</a>
     *                           field.
     * @param authInfo           Parameter used to initialize the <a
     *                           href='../../../org/ixretia/uddi/admin/struct/DeleteTModel.html#authInfo'><font
     *                           color='red'>authInfo</font> (String)</a> field.
     * @throws org.ixretia.uddi.InvalidParameterException if the list is <code>null</code> (E_MISSING_REQUIRED_ELEMENT
     *                                                    error code) or a key is too long (E_NAME_TOO_LONG error code).
     */
    public DeleteTModel(org.ixretia.uddi.client.base.StringArrayList tModelKeyArrayList,
                        String authInfo)
            throws InvalidParameterException {
        super();
        // The list is set first. If it is rejected, the exception leaves the constructor before
        // authInfo is assigned.
        setTModelKeyArrayList(tModelKeyArrayList);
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
        this.authInfo = authInfo;
    }

    /**
     * This method adds a <font color='red'>tModelKeyArrayList</font> (String) required element to the
     * <b>tModelKeyArrayList</b> array (minimum 1).
     * <p>
     * <i> - Cannot be <code>null</code><br>
     * - Catch: WhitespaceCollapser </i></p>
     *
     * @element tModelKeyArrayList
     */
    public void addTModelKey(String item)
            throws InvalidParameterException {
        // Null is rejected first, so whitespaceCollapse is only called here with a real string.
        if (item == null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString(
                        "EXC_IsNull_P1", "tModelKeyArrayList.item"));
        // The length limit applies to the collapsed form, and that form is what gets stored.
        // Example: if collapsing shortens a 260-character key to 250 characters, it is accepted
        // and the 250-character form is stored.
        item = StringHelper.whitespaceCollapse(item);
        // The limit is inclusive: exactly 255 characters passes and 256 throws E_NAME_TOO_LONG.
        if (item.length() > 255) throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                ResourceBundle.getString(
                        "EXC_ValueTooLong_P1", new Object[]{"255"}));
        // The list is created on the first added key, so an instance built with the no-arg
        // constructor holds null until then.
        if (this.tModelKeyArrayList == null) this.tModelKeyArrayList = new StringArrayList();
        this.tModelKeyArrayList.add(item);
    }

    /**
     * This method returns the <font color='red'>tModelKeyArrayList</font> (String) required element of the
     * <b>tModelKeyArrayList</b> array (minimum 1).
     *
     * @element tModelKeyArrayList
     */
    public org.ixretia.uddi.client.base.StringArrayList getTModelKeyArrayList() {
        // This returns the live list. Adding to it directly skips the null and length checks that
        // addTModelKey applies.
        return this.tModelKeyArrayList;
    }

    /**
     * This method sets the <font color='red'>tModelKeyArrayList</font> (String) required element of the
     * <b>tModelKeyArrayList</b> array (minimum 1).
     * <p>
     * <i> - Cannot be <code>null</code><br>
     * - Key lengths are checked after whitespace collapsing </i></p>
     *
     * @element tModelKeyArrayList
     */
    public void setTModelKeyArrayList(org.ixretia.uddi.client.base.StringArrayList tModelKeyArrayList)
            throws InvalidParameterException {
        // A null list is refused with E_MISSING_REQUIRED_ELEMENT. An empty list is accepted here
        // and only fails later in check.
        if (tModelKeyArrayList == null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString(
                        "EXC_IsNull_P1", "tModelKeyArrayList"));
        if (tModelKeyArrayList != null) {
            // Every key is checked before anything is assigned, so a single over-long key throws
            // and leaves the previous list in place.
            org.ixretia.uddi.client.base.StringArrayListIterator i = tModelKeyArrayList.stringArrayListIterator();
            while (i.hasNext()) {
                String item = i.next();
                {
                    // The collapsed string is used only to measure length and is then discarded,
                    // so the list keeps its keys exactly as passed in. addTModelKey, by contrast,
                    // stores the collapsed form.
                    item = StringHelper.whitespaceCollapse(item);
                    if (item.length() > 255) throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString(
                                    "EXC_ValueTooLong_P1", new Object[]{"255"}));
                }
            }
        }

        // This keeps the caller's list object rather than a copy. Keys the caller adds to it later
        // appear here without the length check.
        this.tModelKeyArrayList = tModelKeyArrayList;
    }

    /**
     * This method <b>deleteTModel</b> serializes the current instance of type <b>deleteTModel</b> to a string of XML data.
     *
     * @return String
     */
    public String toXML() {
        // Every toXML and fromXML overload here passes the same 5.0 namespace URI and element
        // name; change them together so that output and input agree.
        return Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelSerializer.getInstance());
    }

    /**
     * This method <b>deleteTModel</b> serializes the current instance of type <b>deleteTModel</b> to a StringBuffer of XML
     * data.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelSerializer.getInstance(),
                stringBuffer);
    }

    /**
     * This method <b>deleteTModel</b> serializes the current instance of type <b>deleteTModel</b> to an XML Element tree
     * structure.
     *
     * @param document The XML Document where the Element of type <b>deleteTModel</b> is created.
     * @return Element
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelSerializer.getInstance(),
                document);
    }

    /**
     * This method <b>deleteTModel</b> serializes the current instance of type <b>deleteTModel</b> to an output character
     * stream.
     *
     * @param writer The character output stream.
     */
    public void toXML(java.io.Writer writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelSerializer.getInstance(),
                writer);
    }

    /**
     * This method <b>deleteTModel</b> serializes the current instance of type <b>deleteTModel</b> to a TokenWriter.
     *
     * @param writer The token writer.
     */
    public void toXML(org.garnetor.xml.TokenWriter writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelSerializer.getInstance(),
                writer);
    }

    /**
     * This method <b>deleteTModel</b> serializes the current instance of type <b>deleteTModel</b> to a TokenWriter
     * passing parameters to the serializer.
     *
     * @param writer The token writer.
     */
    public void toXML(org.garnetor.xml.TokenWriter writer, java.util.Map params) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelSerializer.getInstance(),
                writer,
                params);
    }

    /**
     * This method deserializes an XML document of type <b>deleteTModel</b> and creates a new instance of type <b>deleteTModel</b>.
     *
     * @param xmlDocument The input XML document
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static DeleteTModel fromXML(String xmlDocument)
            throws InvalidParameterException, WrappedException {
        // The cast expects the deserializer for this element to build a DeleteTModel; any other
        // result fails with ClassCastException rather than one of the declared exceptions.
        return (DeleteTModel) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelDeserializer.getInstance(),
                xmlDocument);
    }

    /**
     * This method deserializes an XML Element tree structure of type <b>deleteTModel</b> and creates a new instance of type
     * <b>deleteTModel</b>.
     *
     * @param element The input XML Element tree.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static DeleteTModel fromXML(org.w3c.dom.Element element)
            throws InvalidParameterException, WrappedException {
        return (DeleteTModel) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelDeserializer.getInstance(),
                element);
    }

    /**
     * This method deserializes an XML document (contained in a <code>java.io.Reader</code>) of type <b>deleteTModel</b> and
     * creates a new instance of type <b>deleteTModel</b>.
     *
     * @param reader The reader specifying the XML document to deserialize to object.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static DeleteTModel fromXML(java.io.Reader reader)
            throws InvalidParameterException, WrappedException {
        return (DeleteTModel) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelDeserializer.getInstance(),
                reader);
    }

    /**
     * This method deserializes an XML in a <code>org.garnetor.xml.Tokenizer</code> of type <b>deleteTModel</b> and creates a new
     * instance of type <b>deleteTModel</b>.
     *
     * @param tokenizer The tokenizer specifying the XML to deserialize to object.
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static DeleteTModel fromXML(org.garnetor.xml.Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        return (DeleteTModel) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelDeserializer.getInstance(),
                tokenizer);
    }

    /**
     * This method deserializes an XML in a <code>org.garnetor.xml.Tokenizer</code> of type <b>deleteTModel</b> and creates a new
     * instance of type <b>deleteTModel</b>, passing parameters to the deserializer.
     *
     * @param tokenizer The tokenizer specifying the XML to deserialize to object.
     * @param params    Deserializer parameters
     * @throws org.ixretia.uddi.InvalidParameterException if a wrong parameter is passed
     * @throws org.garnetor.util.WrappedException            if any other exception occurs
     */
    public static DeleteTModel fromXML(org.garnetor.xml.Tokenizer tokenizer,
                                       java.util.Map params)
            throws InvalidParameterException, WrappedException {
        return (DeleteTModel) Helper.deserialize(
                "http://ixretia.com/uddi/administrationUtils/5.0",
                "deleteTModel",
                DeleteTModelDeserializer.getInstance(),
                tokenizer,
                params);
    }

    /**
     * This method validates an instance of type <b>deleteTModel</b>.
     *
     * @throws org.ixretia.uddi.InvalidParameterException
     */
    public void check()
            throws InvalidParameterException {
        super.check();
        // At least one key is required. An empty list fails with the same
        // E_MISSING_REQUIRED_ELEMENT code as a null one, while authInfo is optional and not
        // checked.
        if (tModelKeyArrayList == null || tModelKeyArrayList.size() < 1) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString(
                            "EXC_IsNull_P1", "DeleteTModel.tModelKeyArrayList"));
        }

    }

    /**
     * This method normalizes the content of a <b>deleteTModel</b> structure. An empty <b>tModelKeyArrayList</b> (as
     * reported by its own <b>normalize</b>) is dropped.
     *
     * @return Returns <b>true</b> if no field remains set, <b>false</b> otherwise.
     */
    public boolean normalize() {
        boolean back = true;
        if (this.authInfo != null) back = false;
        // An empty list, as judged by its own normalize, is set to null. After that, check rejects
        // this instance until a key is added again.
        if (this.tModelKeyArrayList != null) {
            if (this.tModelKeyArrayList.normalize())
                this.tModelKeyArrayList = null;
            else back = false;
        }
        return back;
    }

    /**
     * This method clones an instance of type <b>deleteTModel</b>.
     */
    public Object clone()
            throws CloneNotSupportedException {

        org.ixretia.uddi.admin.struct.DeleteTModel clone = (org.ixretia.uddi.admin.struct.DeleteTModel) super.clone();

        // Because the list can be changed through add, the clone gets its own list from
        // StringArrayList.clone instead of sharing this one. authInfo is an immutable String and
        // stays shared.
        if (this.tModelKeyArrayList != null) clone.tModelKeyArrayList = (org.ixretia.uddi.client.base.StringArrayList) this.tModelKeyArrayList.clone();

        return clone;
    }

    /**
     * This method compares the content of two instances of type <b>deleteTModel</b>. This method assumes that the content of
     * the compared object is normalized. Use <b>normalize</b> method if needed.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof DeleteTModel)) return false;
        final DeleteTModel other = (DeleteTModel) object;
        if (this.authInfo != null ? !this.authInfo.equals(other.authInfo) : other.authInfo != null) return false;
        // Lists compare through StringArrayList.equals. Keys set through setTModelKeyArrayList
        // keep their original whitespace, while addTModelKey stores collapsed keys, so the same
        // key entered the two ways can make otherwise equal instances differ.
        if (this.tModelKeyArrayList != null ? !this.tModelKeyArrayList.equals(other.tModelKeyArrayList) : other.tModelKeyArrayList != null)
            return false;
        return true;
    }

    /**
     * This method implements a hash code for the instance of type <b>deleteTModel</b>.
     *
     * @return hash code of the <b>deleteTModel</b> instance
     */
    // Starts from the superclass hash code and folds in each field: result = (29 * result) + f_hash;
    public int hashCode() {
        // With superclass hash s, authInfo hash a and list hash l this gives 841*s + 29*a + l,
        // wrapping on int overflow. A null field adds 0, so a list dropped by normalize hashes the
        // same as one never set.
        int hashCode;
        int result = super.hashCode();
        hashCode = (this.authInfo != null ? this.authInfo.hashCode() : 0);
        result = (29 * result) + hashCode;
        hashCode = (this.tModelKeyArrayList != null ? this.tModelKeyArrayList.hashCode() : 0);
        result = (29 * result) + hashCode;
        return result;
    }

}
