/*
 * Holds the fields of a get_rootCategory request: a required tModelKey plus optional auth info,
 * qualifier list, row limit and list head. The key setter validates input as it arrives,
 * collapsing whitespace and capping the length at 255. check() tests that the key is present and
 * that any qualifier list is non-empty. XML conversion goes through the shared Helper with a fixed
 * namespace and element name and this class's serializer and deserializer singletons. normalize,
 * clone, equals and hashCode each cover the five fields.
 */
package org.ixretia.uddi.client.category.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.category.v3.serialization.Get_rootCategoryDeserializer;
import org.ixretia.uddi.client.category.v3.serialization.Get_rootCategorySerializer;
import org.ixretia.uddi.client.util.StringHelper;

/**
 * This class accesses element with name 'get_rootCategory'.
 */
public class Get_rootCategory extends UDDIObject implements Cloneable, Serializable {
    protected String authInfo;
    /**
     * When set through setTModelKey it is stored already whitespace-collapsed and at most 255
     * characters long.
     */
    protected String tModelKey;
    /**
     * Optional; when present, check() requires at least one entry.
     */
    protected GetQualifierArrayList getQualifierArrayList;
    protected Integer maxRows;
    protected Integer listHead;

    public Get_rootCategory() {
    }

    /**
     * The key is the only required value; a null or over-long key throws.
     */
    public Get_rootCategory(String tModelKey) throws org.ixretia.uddi.InvalidParameterException {
        setTModelKey(tModelKey);
    }

    /**
     * Every argument except tModelKey may be null; a null list is stored as is.
     */
    public Get_rootCategory(String tModelKey, String authInfo, GetQualifierArrayList getQualifierArrayList, Integer maxRows, Integer listHead) throws org.ixretia.uddi.InvalidParameterException {
        setTModelKey(tModelKey);
        setAuthInfo(authInfo);
        setGetQualifierArrayList(getQualifierArrayList);
        setMaxRows(maxRows);
        setListHead(listHead);
    }

    public String getAuthInfo() {
        return this.authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getTModelKey() {
        return this.tModelKey;
    }

    /**
     * Null is rejected first. The key is then collapsed, and the length limit applies to the
     * collapsed form, so whitespace that collapses away does not count. For example, a
     * 260-character input that collapses to 250 characters is accepted, and the 250-character form
     * is what gets stored.
     */
    public void setTModelKey(String tModelKey) throws org.ixretia.uddi.InvalidParameterException {
        if (tModelKey == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_rootCategory.tModelKey"));
        }
        if (tModelKey != null) {
            tModelKey = StringHelper.whitespaceCollapse(tModelKey);
            if (tModelKey.length() > 255) {
                throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
            }
        }
        this.tModelKey = tModelKey;
    }

    /**
     * Creates the list on first use, then appends; the item is not checked for null.
     */
    public void addGetQualifier(GetQualifier item) {
        if (this.getQualifierArrayList == null) {
            this.getQualifierArrayList = new GetQualifierArrayList();
        }
        this.getQualifierArrayList.add(item);
    }

    public GetQualifierArrayList getGetQualifierArrayList() {
        return this.getQualifierArrayList;
    }

    /**
     * Does no validation: null removes the list, and an empty list is accepted here but later
     * fails check().
     */
    public void setGetQualifierArrayList(GetQualifierArrayList getQualifierArrayList) {
        this.getQualifierArrayList = getQualifierArrayList;
    }

    public Integer getMaxRows() {
        return this.maxRows;
    }

    public void setMaxRows(Integer maxRows) {
        this.maxRows = maxRows;
    }

    public Integer getListHead() {
        return this.listHead;
    }

    public void setListHead(Integer listHead) {
        this.listHead = listHead;
    }

    /**
     * Each toXML overload hands this object to Helper with the same namespace, the element name
     * get_rootCategory and the serializer singleton. They differ only in the output target: a
     * returned String, an appended StringBuffer, a DOM Element, a Writer, or a TokenWriter with an
     * optional namespace map.
     */
    public String toXML() {
        return org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategorySerializer.getInstance());
    }

    public void toXML(StringBuffer stringBuffer) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategorySerializer.getInstance(), stringBuffer);
    }

    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategorySerializer.getInstance(), document);
    }

    public void toXML(java.io.Writer writer) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategorySerializer.getInstance(), writer);
    }

    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategorySerializer.getInstance(), tokenWriter);
    }

    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map namespaces) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategorySerializer.getInstance(), tokenWriter, namespaces);
    }

    /**
     * Each fromXML overload parses a get_rootCategory element in the same namespace from a
     * different source, then casts Helper's result to this class.
     */
    public static Get_rootCategory fromXML(String string) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_rootCategory) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategoryDeserializer.getInstance(), string);
    }

    public static Get_rootCategory fromXML(org.w3c.dom.Element element) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_rootCategory) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategoryDeserializer.getInstance(), element);
    }

    public static Get_rootCategory fromXML(java.io.Reader reader) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_rootCategory) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategoryDeserializer.getInstance(), reader);
    }

    public static Get_rootCategory fromXML(org.garnetor.xml.Tokenizer tokenizer) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_rootCategory) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategoryDeserializer.getInstance(), tokenizer);
    }

    public static Get_rootCategory fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map namespaces) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_rootCategory) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", Get_rootCategoryDeserializer.getInstance(), tokenizer, namespaces);
    }

    /**
     * Checks run in order: the inherited check, then the required key, then the optional qualifier
     * list. The key test is needed because the no-argument constructor leaves tModelKey null.
     */
    public void check() throws org.ixretia.uddi.InvalidParameterException {
        super.check();
        if (this.tModelKey == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_rootCategory.tModelKey"));
        }
        if ((this.getQualifierArrayList != null)) {
            // A list that exists but holds no entries is reported as a missing element instead of
            // being treated as absent. To omit qualifiers, set the list to null.
            if (this.getQualifierArrayList.size() < 1) {
                throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_rootCategory.getQualifierArrayList"));
            }
            this.getQualifierArrayList.check();
        }
    }

    /**
     * Returns true only when every field is empty. A qualifier list whose own normalize returns
     * true is dropped to null, and any other non-null field forces false. That includes the
     * required key, so any object that passes check() returns false here.
     */
    public boolean normalize() {
        boolean result = true;
        if (this.authInfo != null) {
            result = false;
        }
        if (this.tModelKey != null) {
            result = false;
        }
        if ((this.getQualifierArrayList != null)) {
            if (this.getQualifierArrayList.normalize()) this.getQualifierArrayList = null; else result = false;
        }
        if (this.maxRows != null) {
            result = false;
        }
        if (this.listHead != null) {
            result = false;
        }
        return result;
    }

    /**
     * Returns a clone of this object.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. authInfo and tModelKey stay shared, which works
        // because Strings are immutable, and only the list is deep-copied below.
        Get_rootCategory theClone = (Get_rootCategory) super.clone();
        if ((this.getQualifierArrayList != null)) {
            theClone.getQualifierArrayList = (GetQualifierArrayList) this.getQualifierArrayList.clone();
        }
        if (this.maxRows != null) {
            // Wraps a fresh Integer with the same value instead of sharing the reference.
            theClone.maxRows = new Integer(this.maxRows.intValue());
        }
        if (this.listHead != null) {
            theClone.listHead = new Integer(this.listHead.intValue());
        }
        return theClone;
    }

    /**
     * Compares the five fields null-safely: two nulls match, and a null against a non-null fails.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Get_rootCategory)) return false;
        Get_rootCategory other = (Get_rootCategory) o;
        if ((this.authInfo != null) ? !this.authInfo.equals(other.authInfo) : (other.authInfo != null)) return false;
        if ((this.tModelKey != null) ? !this.tModelKey.equals(other.tModelKey) : (other.tModelKey != null)) return false;
        if ((this.getQualifierArrayList != null) ? !this.getQualifierArrayList.equals(other.getQualifierArrayList) : (other.getQualifierArrayList != null)) return false;
        if ((this.maxRows != null) ? !this.maxRows.equals(other.maxRows) : (other.maxRows != null)) return false;
        if ((this.listHead != null) ? !this.listHead.equals(other.listHead) : (other.listHead != null)) return false;
        return true;
    }

    /**
     * Returns hashcode for this object.
     */
    public int hashCode() {
        // Starts from the inherited hash, then multiplies by 29 and adds each field's hash in
        // declaration order, with 0 for a null field. With every field null the result is
        // super.hashCode() times 29 to the fifth power, with int overflow wrapping.
        int result = super.hashCode();
        result = 29 * result + ((this.authInfo != null) ? this.authInfo.hashCode() : 0);
        result = 29 * result + ((this.tModelKey != null) ? this.tModelKey.hashCode() : 0);
        result = 29 * result + ((this.getQualifierArrayList != null) ? this.getQualifierArrayList.hashCode() : 0);
        result = 29 * result + ((this.maxRows != null) ? this.maxRows.hashCode() : 0);
        result = 29 * result + ((this.listHead != null) ? this.listHead.hashCode() : 0);
        return result;
    }
}
