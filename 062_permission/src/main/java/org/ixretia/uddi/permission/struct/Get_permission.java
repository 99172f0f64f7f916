/*
 * Holds a permission lookup request made of an auth token and a list of principals, and converts
 * it to and from XML. Every toXML and fromXML overload passes Helper the same namespace, the
 * element name get_permission and the singleton serializer or deserializer. check validates the
 * principal list, and normalize drops that list when it is empty and reports whether anything
 * remains. clone, equals and hashCode cover both fields.
 */
package org.ixretia.uddi.permission.struct;

import org.ixretia.uddi.InvalidParameterException;

public class Get_permission extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * Both fields may be null, which means that part is absent from the request.
     */
    protected java.lang.String authInfo;
    protected PrincipalArrayList principalArrayList;


    public Get_permission() {
    }

    /**
     * Assigns through the setters without validating; call check to validate the principals.
     */
    public Get_permission(java.lang.String authInfo, PrincipalArrayList principalArrayList) throws InvalidParameterException {
        setAuthInfo(authInfo);
        setPrincipalArrayList(principalArrayList);
    }

    public java.lang.String getAuthInfo() {
        return this.authInfo;
    }

    public void setAuthInfo(java.lang.String authInfo) {
        this.authInfo = authInfo;
    }

    public void addPrincipal(Principal item) {
        // Creates the list lazily on first use, so a request can be built one principal at a time.
        // Example: two calls on a new object give a two-element list in call order.
        if (principalArrayList == null) { principalArrayList = new PrincipalArrayList(); }
        principalArrayList.add(item);
    }

    public PrincipalArrayList getPrincipalArrayList() {
        // Returns the stored list, not a copy. It is null until a principal is added or a list is
        // set.
        return principalArrayList;
    }

    public void setPrincipalArrayList(PrincipalArrayList principalArrayList) throws org.ixretia.uddi.InvalidParameterException {
        // Keeps the caller's list by reference, so later changes to it show here. Passing null
        // removes all principals.
        this.principalArrayList = principalArrayList;
    }

    ////////////////////////////////////////////////////////
    //
    // Methods to support XML serializer/deserializer
    //

    public String toXML() {
      // The namespace and element name must stay the same across every overload here, so that
      // output written by toXML can be read back by fromXML.
      return org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                  org.ixretia.uddi.permission.serialization.Get_permissionSerializer.getInstance());
    }
    public void toXML(java.lang.StringBuffer buf) {
       org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "get_permission",
                                            org.ixretia.uddi.permission.serialization.Get_permissionSerializer.getInstance(), buf);
    }

    /**
     * Returns an element created for the given document; attaching it is up to the caller.
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
      return org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                   org.ixretia.uddi.permission.serialization.Get_permissionSerializer.getInstance(), document);
    }

   public void toXML(java.io.Writer writer) {
      org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "get_permission",
                                            org.ixretia.uddi.permission.serialization.Get_permissionSerializer.getInstance(), writer);
    }

   public void toXML(org.garnetor.xml.TokenWriter token_writer) {
      org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "get_permission",
                                            org.ixretia.uddi.permission.serialization.Get_permissionSerializer.getInstance(), token_writer);
    }

    public void toXML(org.garnetor.xml.TokenWriter token_writer, java.util.Map prefix) {
      org.ixretia.uddi.permission.util.Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "get_permission",
                                            org.ixretia.uddi.permission.serialization.Get_permissionSerializer.getInstance(), token_writer, prefix);
    }

   public static Get_permission fromXML(java.lang.String str) throws InvalidParameterException,org.garnetor.util.WrappedException {
       // Casts the result of Helper.deserialize to Get_permission. InvalidParameterException and
       // WrappedException are not caught and reach the caller.
       return (Get_permission)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                      org.ixretia.uddi.permission.serialization.Get_permissionDeserializer.getInstance(), str);
    }

    public static Get_permission fromXML(org.w3c.dom.Element element) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Get_permission)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                      org.ixretia.uddi.permission.serialization.Get_permissionDeserializer.getInstance(), element);
    }

   public static Get_permission fromXML(java.io.Reader reader) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Get_permission)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                      org.ixretia.uddi.permission.serialization.Get_permissionDeserializer.getInstance(), reader);
    }

    public static Get_permission fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Get_permission)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                      org.ixretia.uddi.permission.serialization.Get_permissionDeserializer.getInstance(), tokenizer);
    }

    /**
     * Same as the tokenizer overload, but also passes the prefix map to Helper.
     */
    public static Get_permission fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map prefix) throws InvalidParameterException,org.garnetor.util.WrappedException {
       return (Get_permission)org.ixretia.uddi.permission.util.Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "get_permission",
                                                      org.ixretia.uddi.permission.serialization.Get_permissionDeserializer.getInstance(), tokenizer, prefix);
    }

    //
    ////////////////////////////////////////////////////////
    public void check() throws org.ixretia.uddi.InvalidParameterException {
        // The base check runs first. A null principal list is skipped, so a request with no
        // principals passes here.
        super.check();
        if (principalArrayList != null) {
            principalArrayList.check();
        }
    }

    public boolean normalize() {
        // result stays true only when authInfo is null and the principal list is either null or
        // normalizes to empty; in that case the list is set to null. Example: authInfo "x" with no
        // principals returns false.
        boolean result = true;
        if (authInfo != null) { result = false; }
        if (principalArrayList != null) {
            if (principalArrayList.normalize()) {
                principalArrayList = null;
            } else {
                result = false;
            }
        }
        return result;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone makes a shallow copy, then the principal list is cloned so that adding to
        // the copy leaves the original unchanged. authInfo is a String and is shared.
        Get_permission theClone = (Get_permission)super.clone();
        if (principalArrayList != null) {
            theClone.principalArrayList = (PrincipalArrayList)principalArrayList.clone();
        }
        return theClone;
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Get_permission)) return false;
        Get_permission other = (Get_permission)object;
        // Compares each field null-safely: two nulls match, and null against non-null does not.
        if (authInfo != null ? (!authInfo.equals(other.authInfo)) : other.authInfo != null) return false;
        if (principalArrayList != null ? (!principalArrayList.equals(other.principalArrayList)) : other.principalArrayList != null) return false;
        return true;
    }

    public int hashCode() {
        // Mixes in the same two fields as equals, multiplying by 29 each time and adding 0 for
        // null.
        int result = super.hashCode();
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (principalArrayList != null ? principalArrayList.hashCode() : 0);
        return result;
    }

} // Get_permission
