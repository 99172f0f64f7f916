package org.ixretia.uddi.approval.management.struct;

import java.io.Serializable;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;

/**
 * Principal
 */
public class Principal extends UDDIObject implements Cloneable, Serializable {

    /**
     * value is optional for the setters but required by check(). principalType is optional
     * throughout. Both fields are private, so subclasses reach them only through the accessors.
     */
    private PrincipalType principalType;

    private String value;

    /**
     * Constructs an empty Principal object.
     * @see org.ixretia.uddi.approval.management.struct.Principal
     */

    public Principal() {
    }

    /**
     * Creates this object and sets its required fields
     *
     */

    public Principal(String value) throws InvalidParameterException {
        // setValue accepts null, so this constructor can yield a Principal whose value is null.
        // check() rejects such an object later.
        setValue(value);
    }

    /**
     * Creates this object and sets all of its fields
     *
     */

    public Principal(String value, PrincipalType principalType) throws InvalidParameterException {
        // value is validated before the type. A value of bad length throws before principalType is
        // stored.
        setValue(value);
        setPrincipalType(principalType);
    }

    /**
     * Gets the value.
     *
     * @return value
     * @see org.ixretia.uddi.approval.management.struct.Principal
     */

    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the value
     * @see org.ixretia.uddi.approval.management.struct.Principal
     */

    public void setValue(String value) throws InvalidParameterException {
        // Null skips the length tests and is stored as is. "" fails with E_NAME_TOO_SHORT, and
        // more than 255 chars (by String.length()) fails with E_NAME_TOO_LONG. The limits also
        // appear as texts in the messages, so change each pair together.
        if (value != null) {
            if (value.length() < 1) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }
            if (value.length() > 255) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }

        // Assigned only after the tests pass, so a rejected value leaves the previous one in
        // place.
        this.value = value;
    }

    /**
     * Gets the principalType.
     *
     * @return principalType
     * @see org.ixretia.uddi.approval.management.struct.Principal
     * @see org.ixretia.uddi.approval.management.struct.PrincipalType
     */

    public PrincipalType getPrincipalType() {
        return principalType;
    }

    /**
     * Sets the principalType.
     *
     * @param principalType the principalType
     * @see org.ixretia.uddi.approval.management.struct.Principal
     * @see org.ixretia.uddi.approval.management.struct.PrincipalType
     */

    public void setPrincipalType(PrincipalType principalType) {
        // Stores the caller's PrincipalType itself, so it stays shared with the caller; only
        // clone() gives a separate copy.
        this.principalType = principalType;
    }

    /**
     * Serializes Principal object to a String
     * @return XML data as a String
     */
    public String toXML() {
        // The namespace (5.0) and element name "principal" must stay the same in every toXML and
        // fromXML overload here, so serialized data can be read back.
        return org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance());
    }

    /**
     * Serializes Principal object into StringBuffer
     * @param stringBuffer output buffer
     */
    public void toXML(StringBuffer stringBuffer) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), stringBuffer);
    }

    /**
     * Serializes Principal object into org.w3c.dom.Element
     * @param document Document to be used as the factory object to create DOM elements
     * @return serialized Element node
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), document);
    }

    /**
     * Serializes Principal object into java.io.Writer
     * @param writer output writer
     */
    public void toXML(java.io.Writer writer) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), writer);
    }

    /**
     * Serializes Principal object into org.garnetor.xml.TokenWriter
     * @param tokenWriter TokenWriter to write data to
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), tokenWriter);
    }

    /**
     * Serializes Principal object into org.garnetor.xml.TokenWriter assigning given namespaces
     * @param tokenWriter TokenWriter to write data to
     * @param namespaces The namespace mapping from URL to prefix
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map namespaces) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), tokenWriter, namespaces);
    }

    /**
     * Deserializes Principal object from a String
     * @param xmlData serialized Principal object
     * @return deserialized Principal object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static Principal fromXML(String xmlData) throws InvalidParameterException, WrappedException {
        // The cast throws ClassCastException if the deserializer yields anything other than a
        // Principal.
        return (Principal) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalDeserializer.getInstance(), xmlData);
    }

    /**
     * Deserializes Principal object from an org.w3c.dom.Element
     * @param xmlData Element node for a serialized Principal object
     * @return deserialized Principal object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static Principal fromXML(org.w3c.dom.Element xmlData) throws InvalidParameterException, WrappedException {
        return (Principal) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalDeserializer.getInstance(), xmlData);
    }

    /**
     * Deserializes Principal object from an java.io.Reader
     * @param reader Reader to read XML data from
     * @return deserialized Principal object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static Principal fromXML(java.io.Reader reader) throws InvalidParameterException, WrappedException {
        return (Principal) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalDeserializer.getInstance(), reader);
    }

    /**
     * Deserializes Principal object from a org.garnetor.xml.Tokenizer
     * @param tokenizer Tokenizer to read XML data from
     * @return deserialized Principal object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static Principal fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Principal) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalDeserializer.getInstance(), tokenizer);
    }

    /**
     * Deserializes Principal object from a org.garnetor.xml.Tokenizer assigning given namespaces
     * @param tokenizer Tokenizer to read XML data from
     * @param namespaces The namespace mapping from URL to prefix
     * @return deserialized Principal object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static Principal fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map namespaces) throws InvalidParameterException, WrappedException {
        return (Principal) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principal", org.ixretia.uddi.approval.management.serialization.PrincipalDeserializer.getInstance(), tokenizer, namespaces);
    }


    /**
     * Checks if the fields of this object have appropriate values.
     * @exception InvalidParameterException if a field contains an invalid value or a required field is missing.
     */

    public void check() throws InvalidParameterException {
        super.check();

        // value is required here even though setValue and the one-argument constructor accept
        // null.
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Principal.value"));
        }
        // The type is optional. When present it is validated by its own check().
        if (principalType != null) {
            principalType.check();
        }
    }

    /**
     * Normalizes this object. Removes from the object all the objects and attributes
     * that can be inferred.
     * @return true if this is an empty object
     */

    public boolean normalize() {
        boolean result = true;

        if (value != null) {
            result = false;
        }
        // This runs for its side effect even when value is set. A type that normalizes to empty is
        // set to null, so afterwards an empty type and a missing one look the same.
        if (principalType != null) {
            if (principalType.normalize()) {
                //The object is empty, we can remove it
                principalType = null;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns a deep clone of this object.
     *
     * @return deep clone of the object
     */

    public Object clone() throws CloneNotSupportedException {
        Principal theClone = (Principal) super.clone();
        //copying objects
        if (principalType != null) {
            // The type is cloned so that changing the clone's type leaves this object's type
            // unchanged. value is a String and is shared, which is enough because String is
            // immutable.
            theClone.principalType = (PrincipalType) principalType.clone();
        }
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
        if (!(o instanceof Principal)) return false;

        final Principal principal = (Principal) o;

        // Null-safe comparison: two nulls are equal, and null against a value is not.
        if (value != null ? !value.equals(principal.value) : principal.value != null) return false;
        if (principalType != null ? !principalType.equals(principal.principalType) : principal.principalType != null) return false;

        return true;
    }

    /**
     * Computes hash code of this object, for general dictionaries.
     */

    public int hashCode() {
        int result = super.hashCode();
        // Example with value "a" (hash 97), principalType null and s = super.hashCode(): 29 * (29
        // * s + 97) + 0 = 841 * s + 2813, wrapping on int overflow.
        result = 29 * result + (value != null ? value.hashCode() : 0);
        result = 29 * result + (principalType != null ? principalType.hashCode() : 0);
        return result;
    }
}
