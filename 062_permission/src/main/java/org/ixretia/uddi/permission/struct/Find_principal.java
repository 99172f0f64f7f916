/*
 * Holds the parameters of a principal search request: an auth token, a permission descriptor, a
 * name, a list of qualifiers and two paging integers. It converts the request to and from XML.
 * Every toXML and fromXML overload passes Helper the same namespace, the element name
 * find_principal and the singleton serializer or deserializer; the overloads differ only in target
 * or source. check validates the nested descriptor and qualifier list. normalize prunes empty
 * nested parts and reports whether anything is left. clone, equals and hashCode each cover all six
 * fields.
 */
package org.ixretia.uddi.permission.struct;

import org.ixretia.uddi.InvalidParameterException;

public class Find_principal extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * All six fields are optional. Null means the part is absent, and normalize, equals and
     * hashCode all treat that as its own state.
     */
    protected java.lang.String authInfo;
    protected PermissionDescriptor permissionDescriptor;
    protected java.lang.String name;
    protected FindQualifierArrayList findQualifierArrayList;
    /**
     * Boxed Integers are used so that an unset value can be told apart from zero.
     */
    protected java.lang.Integer maxRows;
    protected java.lang.Integer listHead;


    public Find_principal() {
    }

    /**
     * Assigns each field through its setter. The shown setters only store the value, so
     * construction does no validation; call check for that.
     */
    public Find_principal(java.lang.String authInfo, PermissionDescriptor permissionDescriptor, java.lang.String name, FindQualifierArrayList findQualifierArrayList, java.lang.Integer maxRows, java.lang.Integer listHead) throws InvalidParameterException {
        setAuthInfo(authInfo);
        setPermissionDescriptor(permissionDescriptor);
        setName(name);
        setFindQualifierArrayList(findQualifierArrayList);
        setMaxRows(maxRows);
        setListHead(listHead);
    }

    public java.lang.String getAuthInfo() {
        return this.authInfo;
    }

    public void setAuthInfo(java.lang.String authInfo) {
        this.authInfo = authInfo;
    }

    public PermissionDescriptor getPermissionDescriptor() {
        return this.permissionDescriptor;
    }

    public void setPermissionDescriptor(PermissionDescriptor permissionDescriptor) {
        this.permissionDescriptor = permissionDescriptor;
    }

    public java.lang.String getName() {
        return this.name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public void addFindQualifier(FindQualifier item) {
        // Creates the list lazily on the first add, so getFindQualifierArrayList stays null until
        // a qualifier is added or a list is set. Example: addFindQualifier(exactMatch) on a new
        // object yields a one-element list.
        if (findQualifierArrayList == null) { findQualifierArrayList = new FindQualifierArrayList(); }
        findQualifierArrayList.add(item);
    }

    public FindQualifierArrayList getFindQualifierArrayList() {
        // Returns the stored list itself, not a copy, so changes to it alter this request.
        return findQualifierArrayList;
    }

    public void setFindQualifierArrayList(FindQualifierArrayList findQualifierArrayList) throws org.ixretia.uddi.InvalidParameterException {
        // Stores the caller's list by reference; passing null clears all qualifiers.
        this.findQualifierArrayList = findQualifierArrayList;
    }

    public java.lang.Integer getMaxRows() {
        return this.maxRows;
    }

    public void setMaxRows(java.lang.Integer maxRows) {
        this.maxRows = maxRows;
    }

    public java.lang.Integer getListHead() {
        return this.listHead;
    }

    public void setListHead(java.lang.Integer listHead) {
        this.listHead = listHead;
    }

    ////////////////////////////////////////////////////////
    //
    // Methods to support XML serializer/deserializer
    //

    public String toXML() {
      // The namespace URI and element name here must match the ones fromXML expects, so that
      // written output can be read back.
      return org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                  org.ixretia.uddi.permission.serialization.Find_principalSerializer.getInstance());
    }
    public void toXML(java.lang.StringBuffer buf) {
       org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "find_principal",
                                            org.ixretia.uddi.permission.serialization.Find_principalSerializer.getInstance(), buf);
    }

    /**
     * Builds the element using the given document as its owner and returns it; attaching it is up
     * to the caller.
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
      return org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                   org.ixretia.uddi.permission.serialization.Find_principalSerializer.getInstance(), document);
    }

   public void toXML(java.io.Writer writer) {
      org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "find_principal",
                                            org.ixretia.uddi.permission.serialization.Find_principalSerializer.getInstance(), writer);
    }

   public void toXML(org.garnetor.xml.TokenWriter token_writer) {
      org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "find_principal",
                                            org.ixretia.uddi.permission.serialization.Find_principalSerializer.getInstance(), token_writer);
    }

    public void toXML(org.garnetor.xml.TokenWriter token_writer, java.util.Map prefix) {
      org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "find_principal",
                                            org.ixretia.uddi.permission.serialization.Find_principalSerializer.getInstance(), token_writer, prefix);
    }

   /**
    * Static factories that differ only in their input source. Each casts the result of
    * Helper.deserialize to Find_principal. InvalidParameterException and WrappedException are not
    * caught here and reach the caller.
    */
   public static Find_principal fromXML(java.lang.String str) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Find_principal)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                      org.ixretia.uddi.permission.serialization.Find_principalDeserializer.getInstance(), str);
    }

    public static Find_principal fromXML(org.w3c.dom.Element element) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Find_principal)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                      org.ixretia.uddi.permission.serialization.Find_principalDeserializer.getInstance(), element);
    }

   public static Find_principal fromXML(java.io.Reader reader) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Find_principal)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                      org.ixretia.uddi.permission.serialization.Find_principalDeserializer.getInstance(), reader);
    }

    public static Find_principal fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Find_principal)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                      org.ixretia.uddi.permission.serialization.Find_principalDeserializer.getInstance(), tokenizer);
    }

    /**
     * Like the tokenizer overload, but also hands the prefix map to Helper.
     */
    public static Find_principal fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map prefix) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Find_principal)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "find_principal",
                                                      org.ixretia.uddi.permission.serialization.Find_principalDeserializer.getInstance(), tokenizer, prefix);
    }

    //
    ////////////////////////////////////////////////////////
    public void check() throws org.ixretia.uddi.InvalidParameterException {
        // Runs the base check first, then checks each nested structure that is present. Null
        // fields are skipped, so an empty request passes.
        super.check();
        if (permissionDescriptor != null) {
            permissionDescriptor.check();
        }
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
    }

    public boolean normalize() {
        // result starts true and turns false for any field that still holds data. A nested part
        // whose own normalize returns true is set to null. Example: if only a qualifier list is
        // set and its normalize returns true, the list becomes null and the method returns true.
        boolean result = true;
        // Scalar fields cannot be pruned, so any non-null one makes the whole object non-empty.
        if (authInfo != null) { result = false; }
        if (permissionDescriptor != null) {
            if (permissionDescriptor.normalize()) {
                permissionDescriptor = null;
            } else {
                result = false;
            }
        }
        if (name != null) { result = false; }
        if (findQualifierArrayList != null) {
            if (findQualifierArrayList.normalize()) {
                findQualifierArrayList = null;
            } else {
                result = false;
            }
        }
        if (maxRows != null) { result = false; }
        if (listHead != null) { result = false; }
        return result;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references. The two nested structures are then cloned so
        // the copy does not share them with the original, while the Strings stay shared.
        Find_principal theClone = (Find_principal)super.clone();
        if (permissionDescriptor != null) {
            theClone.permissionDescriptor = (PermissionDescriptor)permissionDescriptor.clone();
        }
        if (findQualifierArrayList != null) {
            theClone.findQualifierArrayList = (FindQualifierArrayList)findQualifierArrayList.clone();
        }
        if (maxRows != null) {
            // Creates new Integer objects with the same values. Integer.equals compares values, so
            // a clone still equals its source.
            theClone.maxRows = new Integer(maxRows.intValue());
        }
        if (listHead != null) {
            theClone.listHead = new Integer(listHead.intValue());
        }
        return theClone;
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Find_principal)) return false;
        Find_principal other = (Find_principal)object;
        // Each field is compared null-safely: null equals only null, and otherwise the field's own
        // equals decides.
        if (authInfo != null ? (!authInfo.equals(other.authInfo)) : other.authInfo != null) return false;
        if (permissionDescriptor != null ? (!permissionDescriptor.equals(other.permissionDescriptor)) : other.permissionDescriptor != null) return false;
        if (name != null ? (!name.equals(other.name)) : other.name != null) return false;
        if (findQualifierArrayList != null ? (!findQualifierArrayList.equals(other.findQualifierArrayList)) : other.findQualifierArrayList != null) return false;
        if (maxRows != null ? (!maxRows.equals(other.maxRows)): other.maxRows != null) return false;
        if (listHead != null ? (!listHead.equals(other.listHead)): other.listHead != null) return false;
        return true;
    }

    public int hashCode() {
        // Starts from the base hash and folds in the fields in the same order as equals,
        // multiplying by 29 each time and adding 0 for null. Objects with equal fields therefore
        // hash alike, provided super.hashCode gives the same value for both.
        int result = super.hashCode();
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (permissionDescriptor != null ? permissionDescriptor.hashCode() : 0);
        result = 29 * result + (name != null ? name.hashCode() : 0);
        result = 29 * result + (findQualifierArrayList != null ? findQualifierArrayList.hashCode() : 0);
        result = 29 * result + (maxRows != null ? maxRows.hashCode() : 0);
        result = 29 * result + (listHead != null ? listHead.hashCode() : 0);
        return result;
    }

} // Find_principal
