package org.ixretia.uddi.approval.management.struct;

import java.io.Serializable;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;

/**
 * Data structure for "is approver" operation
 */
public class IsApprover extends UDDIObject implements Cloneable, Serializable {

    /**
     * name is required and, when set through setName, holds 1 to 255 characters. authInfo is
     * optional.
     */
    protected String name;

    protected String authInfo;

    /**
     * Constructs an empty IsApprover object.
     * @see org.ixretia.uddi.approval.management.struct.IsApprover
     */

    public IsApprover() {
    }

    /**
     * Creates this object and sets its required fields
     *
     */

    public IsApprover(String name) throws InvalidParameterException {
        // setName rejects null, so this constructor never yields an IsApprover without a name,
        // unlike the no-argument one.
        setName(name);
    }

    /**
     * Creates this object and sets all of its fields
     *
     */

    public IsApprover(String name, String authInfo) throws InvalidParameterException {
        setName(name);
        setAuthInfo(authInfo);
    }

    /**
     * Gets the name.
     *
     * @return name  (required)
     * @see org.ixretia.uddi.approval.management.struct.IsApprover
     */

    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the name
     * @throws InvalidParameterException if the parameter is null (required)
     * @see org.ixretia.uddi.approval.management.struct.IsApprover
     */

    public void setName(String name) throws InvalidParameterException {
        // Null is reported as a missing element before any length test runs.
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "IsApprover.name"));
        }
        if (name != null) {
            // Length counts UTF-16 chars from String.length(). "" fails with E_NAME_TOO_SHORT, 255
            // chars pass, and 256 fail with E_NAME_TOO_LONG. The limits also appear as the texts
            // "1" and "255" in the messages, so change each pair together.
            if (name.length() < 1) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }
            if (name.length() > 255) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }

        // Assigned only after all tests pass, so a rejected value leaves the previous name in
        // place.
        this.name = name;
    }

    /**
     * Gets the authInfo.
     *
     * @return authInfo  (optional)
     * @see org.ixretia.uddi.approval.management.struct.IsApprover
     */

    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * Sets the authInfo.
     *
     * @param authInfo the authInfo
     * @see org.ixretia.uddi.approval.management.struct.IsApprover
     */

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Serializes IsApprover object to a String
     * @return XML data as a String
     */
    public String toXML() {
        // This class uses the approval_management 6.0 namespace, while FindRequestor and Principal
        // use 5.0. Every overload here must carry the same namespace and element name "isApprover"
        // so that output can be read back.
        return org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverSerializer.getInstance());
    }

    /**
     * Serializes IsApprover object into StringBuffer
     * @param stringBuffer output buffer
     */
    public void toXML(StringBuffer stringBuffer) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverSerializer.getInstance(), stringBuffer);
    }

    /**
     * Serializes IsApprover object into org.w3c.dom.Element
     * @param document Document to be used as the factory object to create DOM elements
     * @return serialized Element node
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverSerializer.getInstance(), document);
    }

    /**
     * Serializes IsApprover object into java.io.Writer
     * @param writer output writer
     */
    public void toXML(java.io.Writer writer) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverSerializer.getInstance(), writer);
    }

    /**
     * Serializes IsApprover object into org.garnetor.xml.TokenWriter
     * @param tokenWriter TokenWriter to write data to
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverSerializer.getInstance(), tokenWriter);
    }

    /**
     * Serializes IsApprover object into org.garnetor.xml.TokenWriter assigning given namespaces
     * @param tokenWriter TokenWriter to write data to
     * @param namespaces The namespace mapping from URL to prefix
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map namespaces) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverSerializer.getInstance(), tokenWriter, namespaces);
    }

    /**
     * Deserializes IsApprover object from a String
     * @param xmlData serialized IsApprover object
     * @return deserialized IsApprover object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static IsApprover fromXML(String xmlData) throws InvalidParameterException, WrappedException {
        // The cast throws ClassCastException if the deserializer yields anything other than an
        // IsApprover.
        return (IsApprover) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverDeserializer.getInstance(), xmlData);
    }

    /**
     * Deserializes IsApprover object from an org.w3c.dom.Element
     * @param xmlData Element node for a serialized IsApprover object
     * @return deserialized IsApprover object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static IsApprover fromXML(org.w3c.dom.Element xmlData) throws InvalidParameterException, WrappedException {
        return (IsApprover) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverDeserializer.getInstance(), xmlData);
    }

    /**
     * Deserializes IsApprover object from an java.io.Reader
     * @param reader Reader to read XML data from
     * @return deserialized IsApprover object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static IsApprover fromXML(java.io.Reader reader) throws InvalidParameterException, WrappedException {
        return (IsApprover) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverDeserializer.getInstance(), reader);
    }

    /**
     * Deserializes IsApprover object from a org.garnetor.xml.Tokenizer
     * @param tokenizer Tokenizer to read XML data from
     * @return deserialized IsApprover object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static IsApprover fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (IsApprover) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverDeserializer.getInstance(), tokenizer);
    }

    /**
     * Deserializes IsApprover object from a org.garnetor.xml.Tokenizer assigning given namespaces
     * @param tokenizer Tokenizer to read XML data from
     * @param namespaces The namespace mapping from URL to prefix
     * @return deserialized IsApprover object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static IsApprover fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map namespaces) throws InvalidParameterException, WrappedException {
        return (IsApprover) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/6.0", "isApprover", org.ixretia.uddi.approval.management.serialization.IsApproverDeserializer.getInstance(), tokenizer, namespaces);
    }


    /**
     * Checks if the fields of this object have appropriate values.
     * @exception InvalidParameterException if a field contains an invalid value or a required field is missing.
     */

    public void check() throws InvalidParameterException {
        super.check();

        // Only null is tested here. The length limits are enforced by setName alone, so a value
        // written straight into the protected field is not length-checked.
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "IsApprover.name"));
        }
    }

    /**
     * Normalizes this object. Removes from the object all the objects and attributes
     * that can be inferred.
     * @return true if this is an empty object
     */

    public boolean normalize() {
        // Returns true only when both fields are null. Nothing is removed, since both fields are
        // plain strings.
        boolean result = true;

        if (name != null) {
            result = false;
        }
        if (authInfo != null) {
            result = false;
        }

        return result;
    }

    /**
     * Returns a deep clone of this object.
     *
     * @return deep clone of the object
     */

    public Object clone() throws CloneNotSupportedException {
        // A shallow clone is enough: both fields are Strings, which are immutable, so sharing them
        // cannot tie the two copies together.
        IsApprover theClone = (IsApprover) super.clone();
        return theClone;
    }

    /**
     * Checks that two objects are the same.
     *
     * @param o other object
     * @return true if this object and other have the same attributes. If they have also the same child-objects or should optional be considered.
     */

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof IsApprover)) return false;

        final IsApprover isApprover = (IsApprover) o;

        // Null-safe comparison: two nulls are equal, and null against a value is not.
        if (name != null ? !name.equals(isApprover.name) : isApprover.name != null) return false;
        if (authInfo != null ? !authInfo.equals(isApprover.authInfo) : isApprover.authInfo != null) return false;

        return true;
    }

    /**
     * Computes hash code of this object, for general dictionaries.
     */

    public int hashCode() {
        // Example with name "a" (hash 97), authInfo null and s = super.hashCode(): 29 * (29 * s +
        // 97) + 0 = 841 * s + 2813, wrapping on int overflow.
        int result = super.hashCode();
        result = 29 * result + (name != null ? name.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        return result;
    }
}
