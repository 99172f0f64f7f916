/*
 * Holds the fields of a get_category request: one keyed reference, either a single qualifier or a
 * list of qualifiers, and optional auth info, row limit and list head. The two qualifier forms are
 * a choice: each setter clears the other form through clearChoice, and check() rejects an object
 * where neither form is present. Conversion to and from XML goes through the shared Helper, with a
 * fixed namespace and element name, paired with this class's own serializer and deserializer
 * singletons. normalize, clone, equals and hashCode each walk the same six fields in declaration
 * order.
 */
package org.ixretia.uddi.client.category.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.category.v3.serialization.Get_categoryDeserializer;
import org.ixretia.uddi.client.category.v3.serialization.Get_categorySerializer;
import org.ixretia.uddi.client.v3.struct.KeyedReference;

/**
 * This class accesses element with name 'get_category'.
 */
public class Get_category extends UDDIObject implements Cloneable, Serializable {
    protected String authInfo;
    /**
     * Alternative to getQualifierArrayList; the qualifier setters and addGetQualifier leave at
     * most one of the two non-null.
     */
    protected GetQualifier getQualifier;
    protected GetQualifierArrayList getQualifierArrayList;
    protected KeyedReference keyedReference;
    protected Integer maxRows;
    protected Integer listHead;

    public Get_category() {
    }

    /**
     * Builds the single-qualifier form; both arguments are required, so a null for either throws
     * InvalidParameterException before the object is usable.
     */
    public Get_category(GetQualifier getQualifier, KeyedReference keyedReference) throws org.ixretia.uddi.InvalidParameterException {
        setGetQualifier(getQualifier);
        setKeyedReference(keyedReference);
    }

    /**
     * Same as the two-argument form plus the three optional values, which may be null because
     * their setters do no validation.
     */
    public Get_category(GetQualifier getQualifier, KeyedReference keyedReference, String authInfo, Integer maxRows, Integer listHead) throws org.ixretia.uddi.InvalidParameterException {
        setGetQualifier(getQualifier);
        setKeyedReference(keyedReference);
        setAuthInfo(authInfo);
        setMaxRows(maxRows);
        setListHead(listHead);
    }

    /**
     * Builds the list form; only null is tested here, so an empty list passes this constructor.
     */
    public Get_category(GetQualifierArrayList getQualifierArrayList, KeyedReference keyedReference) throws org.ixretia.uddi.InvalidParameterException {
        setGetQualifierArrayList(getQualifierArrayList);
        setKeyedReference(keyedReference);
    }

    public Get_category(GetQualifierArrayList getQualifierArrayList, KeyedReference keyedReference, String authInfo, Integer maxRows, Integer listHead) throws org.ixretia.uddi.InvalidParameterException {
        setGetQualifierArrayList(getQualifierArrayList);
        setKeyedReference(keyedReference);
        setAuthInfo(authInfo);
        setMaxRows(maxRows);
        setListHead(listHead);
    }

    public String getAuthInfo() {
        return this.authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public GetQualifier getGetQualifier() {
        return this.getQualifier;
    }

    /**
     * Choosing the single qualifier discards any list already set, so calling this after
     * addGetQualifier drops the items that were added.
     */
    public void setGetQualifier(GetQualifier getQualifier) throws org.ixretia.uddi.InvalidParameterException {
        if (getQualifier == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_category.getQualifier"));
        }
        clearChoice("getQualifier");
        this.getQualifier = getQualifier;
    }

    /**
     * Appends to the list form, creating the list on first use, and discards any single qualifier
     * set earlier. The list reference is held in temp across clearChoice so the items already
     * added survive the switch. The item itself is not checked for null here.
     */
    public void addGetQualifier(GetQualifier item) {
        if (this.getQualifierArrayList == null) {
            this.getQualifierArrayList = new GetQualifierArrayList();
        }
        GetQualifierArrayList temp = this.getQualifierArrayList;
        clearChoice("getQualifierArrayList");
        this.getQualifierArrayList = temp;
        this.getQualifierArrayList.add(item);
    }

    public GetQualifierArrayList getGetQualifierArrayList() {
        return this.getQualifierArrayList;
    }

    /**
     * Replaces the whole list, unlike addGetQualifier which appends, and clears any single
     * qualifier.
     */
    public void setGetQualifierArrayList(GetQualifierArrayList getQualifierArrayList) throws org.ixretia.uddi.InvalidParameterException {
        if (getQualifierArrayList == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "getQualifierArrayList"));
        }
        clearChoice("getQualifierArrayList");
        this.getQualifierArrayList = getQualifierArrayList;
    }

    public KeyedReference getKeyedReference() {
        return this.keyedReference;
    }

    public void setKeyedReference(KeyedReference keyedReference) throws org.ixretia.uddi.InvalidParameterException {
        if (keyedReference == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_category.keyedReference"));
        }
        this.keyedReference = keyedReference;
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
     * The name passed is the branch being kept; the other branch is set to null. Any other name
     * changes nothing.
     */
    private void clearChoice(String fieldName) {
        if (fieldName.equals("getQualifier")) {
            this.getQualifierArrayList = null;
        } else if (fieldName.equals("getQualifierArrayList")) {
            this.getQualifier = null;
        }
    }

    /**
     * Each toXML overload hands this object to Helper with the same namespace, the element name
     * get_category and the serializer singleton. They differ only in the output target: a returned
     * String, an appended StringBuffer, a DOM Element built in the given document, a Writer, or a
     * TokenWriter with an optional namespace map.
     */
    public String toXML() {
        return org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categorySerializer.getInstance());
    }

    public void toXML(StringBuffer stringBuffer) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categorySerializer.getInstance(), stringBuffer);
    }

    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categorySerializer.getInstance(), document);
    }

    public void toXML(java.io.Writer writer) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categorySerializer.getInstance(), writer);
    }

    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categorySerializer.getInstance(), tokenWriter);
    }

    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map namespaces) {
        org.ixretia.uddi.client.category.v3.util.Helper.serialize(this, "http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categorySerializer.getInstance(), tokenWriter, namespaces);
    }

    /**
     * Each fromXML overload parses a get_category element in the same namespace from a different
     * source, then casts Helper's result to this class.
     */
    public static Get_category fromXML(String string) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_category) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categoryDeserializer.getInstance(), string);
    }

    public static Get_category fromXML(org.w3c.dom.Element element) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_category) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categoryDeserializer.getInstance(), element);
    }

    public static Get_category fromXML(java.io.Reader reader) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_category) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categoryDeserializer.getInstance(), reader);
    }

    public static Get_category fromXML(org.garnetor.xml.Tokenizer tokenizer) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_category) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categoryDeserializer.getInstance(), tokenizer);
    }

    public static Get_category fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map namespaces) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        return (Get_category) org.ixretia.uddi.client.category.v3.util.Helper.deserialize("http://ixretia.com/uddi/category/v3/5.0", "get_category", Get_categoryDeserializer.getInstance(), tokenizer, namespaces);
    }

    /**
     * Checks run in order: the inherited check first, then the chosen qualifier form, where
     * exactly one form must be set or E_UNSUPPORTED is raised, then the required keyed reference.
     * A qualifier's own check runs before the both-set test, so its error is the one reported when
     * it is invalid.
     */
    public void check() throws org.ixretia.uddi.InvalidParameterException {
        super.check();
        if (this.getQualifier != null) {
            this.getQualifier.check();
            // Check that only one element is set
            if (this.getQualifierArrayList != null) {
                throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Get_category"));
            }
        } else if (this.getQualifierArrayList != null) {
            this.getQualifierArrayList.check();
            // Check that only one element is set
            if (this.getQualifier != null) {
                throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Get_category"));
            }
        } else {
            // Neither qualifier form is set. For example, an object built with the no-argument
            // constructor fails here even when a keyed reference has been set.
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Get_category"));
        }
        // Needed because the no-argument constructor leaves keyedReference null; only
        // setKeyedReference rejects null.
        if (this.keyedReference == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_category.keyedReference"));
        }
        this.keyedReference.check();
    }

    /**
     * Returns true only when nothing of value remains. A qualifier or list whose own normalize
     * returns true is dropped to null, and any other non-null field forces false. The keyed
     * reference is normalized, but its return value is ignored, so its presence always yields
     * false. Example: if the only field set is a qualifier that normalizes to true, getQualifier
     * ends null and the method returns true.
     */
    public boolean normalize() {
        boolean result = true;
        if (this.authInfo != null) {
            result = false;
        }
        if (this.getQualifier != null) {
            if (this.getQualifier.normalize()) this.getQualifier = null; else result = false;
        }
        if (this.getQualifierArrayList != null) {
            if (this.getQualifierArrayList.normalize()) this.getQualifierArrayList = null; else result = false;
        }
        if (this.keyedReference != null) {
            this.keyedReference.normalize();
            result = false;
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
        // super.clone copies every field shallowly, so authInfo stays shared, which works because
        // String is immutable. The mutable children below are replaced by their own clones.
        Get_category theClone = (Get_category) super.clone();
        if (this.getQualifier != null) {
            theClone.getQualifier = (GetQualifier) this.getQualifier.clone();
        }
        if (this.getQualifierArrayList != null) {
            theClone.getQualifierArrayList = (GetQualifierArrayList) this.getQualifierArrayList.clone();
        }
        if (this.keyedReference != null) {
            theClone.keyedReference = (KeyedReference) this.keyedReference.clone();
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
     * Compares the six fields null-safely: two nulls match, and a null against a non-null fails.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Get_category)) return false;
        Get_category other = (Get_category) o;
        if ((this.authInfo != null) ? !this.authInfo.equals(other.authInfo) : (other.authInfo != null)) return false;
        if ((this.getQualifier != null) ? !this.getQualifier.equals(other.getQualifier) : (other.getQualifier != null)) return false;
        if ((this.getQualifierArrayList != null) ? !this.getQualifierArrayList.equals(other.getQualifierArrayList) : (other.getQualifierArrayList != null)) return false;
        if ((this.keyedReference != null) ? !this.keyedReference.equals(other.keyedReference) : (other.keyedReference != null)) return false;
        if ((this.maxRows != null) ? !this.maxRows.equals(other.maxRows) : (other.maxRows != null)) return false;
        if ((this.listHead != null) ? !this.listHead.equals(other.listHead) : (other.listHead != null)) return false;
        return true;
    }

    /**
     * Returns hashcode for this object.
     */
    public int hashCode() {
        // Starts from the inherited hash and folds in each field with multiplier 29, a null field
        // adding 0. With every field null the result is super.hashCode() times 29 to the sixth
        // power, with int overflow wrapping.
        int result = super.hashCode();
        result = 29 * result + ((this.authInfo != null) ? this.authInfo.hashCode() : 0);
        result = 29 * result + ((this.getQualifier != null) ? this.getQualifier.hashCode() : 0);
        result = 29 * result + ((this.getQualifierArrayList != null) ? this.getQualifierArrayList.hashCode() : 0);
        result = 29 * result + ((this.keyedReference != null) ? this.keyedReference.hashCode() : 0);
        result = 29 * result + ((this.maxRows != null) ? this.maxRows.hashCode() : 0);
        result = 29 * result + ((this.listHead != null) ? this.listHead.hashCode() : 0);
        return result;
    }
}
