package org.ixretia.uddi.permission.struct;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.permission.serialization.PermissionDescriptorsDeserializer;
import org.ixretia.uddi.permission.serialization.PermissionDescriptorsSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Element;

/**
 * Represents set of permission descriptors of a principal.
 */
public class PermissionDescriptors extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * Identity of the principal.
     */
    protected Principal principal;

    /**
     * Set of permission descriptors.
     */
    protected PermissionDescriptorArrayList permissionDescriptorArrayList;

    /**
     * PermissionDescriptors default constructor.
     */
    public PermissionDescriptors() {
    }

    /**
     * PermissionDescriptors constructor with all fields.
     */
    public PermissionDescriptors(Principal principal, PermissionDescriptorArrayList permissionDescriptorArrayList) throws InvalidParameterException {
        // Both fields are optional: the setters accept null without complaint, unlike the type and
        // name of PermissionDescriptor.
        this.setPrincipal(principal);
        this.setPermissionDescriptorArrayList(permissionDescriptorArrayList);
    }

    /**
     * Gets the principal field.
     */
    public Principal getPrincipal() {
        return principal;
    }

    /**
     * Sets the principal field.
     */
    public void setPrincipal(Principal principal) {
        // No validation here; the principal is checked only when check() runs.
        this.principal = principal;
    }

    /**
     * Adds a PermissionDescriptor to the permissionDescriptorArrayList.
     */
    public void addPermissionDescriptor(PermissionDescriptor item) {
        // The list is created on the first add; until then getPermissionDescriptorArrayList
        // returns null, not an empty list.
        if (permissionDescriptorArrayList == null)
            permissionDescriptorArrayList = new PermissionDescriptorArrayList();

        // The item is added without any validation of its own, and null is passed on as it is.
        permissionDescriptorArrayList.add(item);
    }

    /**
     * Gets the permissionDescriptorArrayList field.
     */
    public PermissionDescriptorArrayList getPermissionDescriptorArrayList() {
        return permissionDescriptorArrayList;
    }

    /**
     * Sets the permissionDescriptorArrayList field.
     */
    public void setPermissionDescriptorArrayList(PermissionDescriptorArrayList permissionDescriptorArrayList) throws InvalidParameterException {
        // Stored by reference with no checks, so later changes the caller makes to the list are
        // seen here.
        this.permissionDescriptorArrayList = permissionDescriptorArrayList;
    }

    /**
     * Returns data in xml format.
     */
    public String toXML() {
        // Every toXML overload writes the element "permissionDescriptors" in the same namespace as
        // fromXML reads; both sides must change together.
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsSerializer.getInstance());
    }

    /**
     * Returns data in StringBuffer.
     */
    public void toXML(StringBuffer sb) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsSerializer.getInstance(), sb);
    }

    /**
     * Returns data as xml into DOM Element.
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsSerializer.getInstance(), doc);
    }

    /**
     * Returns data in xml format into Writer.
     */
    public void toXML(java.io.Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsSerializer.getInstance(), writer);
    }

    /**
     * Returns data in xml format into TokenWriter.
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsSerializer.getInstance(), tokenWriter);
    }

    /**
     * Returns data in xml format into TokenWriter.
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map nsMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsSerializer.getInstance(), tokenWriter, nsMapping);
    }

    /**
     * Returns PermissionDescriptors object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptors fromXML(String xmlData) throws InvalidParameterException, org.garnetor.util.WrappedException {
        // The cast relies on the deserializer registered for this element returning a
        // PermissionDescriptors.
        return (PermissionDescriptors) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsDeserializer.getInstance(), xmlData);
    }

    /**
     * Returns PermissionDescriptors object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptors fromXML(Element xmlData) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptors) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsDeserializer.getInstance(), xmlData);
    }

    /**
     * Returns PermissionDescriptors object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptors fromXML(java.io.Reader reader) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptors) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsDeserializer.getInstance(), reader);
    }

    /**
     * Returns PermissionDescriptors object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptors fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptors) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsDeserializer.getInstance(), tokenizer);
    }

    /**
     * Returns PermissionDescriptors object created from xml data. XML Data must be
     * formated acording to UDDI data type definition.
     *
     * @throws InvalidParameterException thrown if XML data is not valid
     * @throws WrappedException          thrown if XML parser fails
     */
    public static PermissionDescriptors fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map mapping) throws InvalidParameterException, org.garnetor.util.WrappedException {
        return (PermissionDescriptors) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDescriptors", PermissionDescriptorsDeserializer.getInstance(), tokenizer, mapping);
    }

    /**
     * Validates contained fields.
     *
     * @throws InvalidParameterException thrown if data validation fails
     */
    public void check() throws InvalidParameterException {
        // Absent parts are skipped, so an object with neither a principal nor descriptors passes;
        // only parts that are present are validated.
        super.check();

        if (principal != null)
            principal.check();

        if (permissionDescriptorArrayList != null)
            permissionDescriptorArrayList.check();
    }

    /**
     * Removes attributes of object that become empty after normalization.
     *
     * @return true if object becomes empty;
     */
    public boolean normalize() {
        // Both children are always normalized, with no early exit. Each child that becomes empty
        // is set to null, and the object is empty only if both end up null.
        boolean empty = true;

        if (principal != null) {
            if (principal.normalize())
                principal = null;
            else
                empty = false;
        }

        if (permissionDescriptorArrayList != null) {
            if (permissionDescriptorArrayList.normalize())
                permissionDescriptorArrayList = null;
            else
                empty = false;
        }

        return empty;
    }

    /**
     * Clones this object.
     */
    public Object clone() throws CloneNotSupportedException {
        // The principal and the list are cloned, so the copy does not share those objects with
        // this one.
        PermissionDescriptors tmp = (PermissionDescriptors) super.clone();

        if (principal != null)
            tmp.principal = (Principal) principal.clone();

        if (permissionDescriptorArrayList != null)
            tmp.permissionDescriptorArrayList = (PermissionDescriptorArrayList) permissionDescriptorArrayList.clone();

        return tmp;
    }

    /**
     * Compares this object with supplied object.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PermissionDescriptors)) return false;

        final PermissionDescriptors that = (PermissionDescriptors) o;

        // A null field equals only null, so an absent descriptor list differs from an empty one
        // until normalize turns the empty list into null.
        if (principal != null ? !principal.equals(that.principal) : that.principal != null) return false;
        if (permissionDescriptorArrayList != null ? !permissionDescriptorArrayList.equals(that.permissionDescriptorArrayList) : that.permissionDescriptorArrayList != null) return false;

        return true;
    }

    /**
     * Returns hash code value of this object.
     */
    public int hashCode() {
        int result = super.hashCode();
        // Principal is mixed in before the list, the same order equals compares them, each step
        // multiplying by 29; a null field adds 0.
        result = 29 * result + (principal != null ? principal.hashCode() : 0);
        result = 29 * result + (permissionDescriptorArrayList != null ? permissionDescriptorArrayList.hashCode() : 0);
        return result;
    }
}
