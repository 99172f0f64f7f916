/*
 * Carries a required tModelKey and an optional authInfo token as one request, and converts it to
 * and from XML under the transform_keyedReferences element. setTModelKey passes the key through
 * StringHelper.whitespaceCollapse before testing the 255-character limit, so the stored key can
 * differ from the string the caller gave. The one- and two-argument constructors validate the key
 * at creation, while the no-argument constructor leaves it null until the setter runs, and check()
 * catches that case. Serialization and parsing go through Helper with
 * Transform_keyedReferencesSerializer and Transform_keyedReferencesDeserializer, and every
 * overload uses the same namespace and element name.
 */
package org.ixretia.uddi.admin.struct;

import java.io.Serializable;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.admin.serialization.Transform_keyedReferencesDeserializer;
import org.ixretia.uddi.admin.serialization.Transform_keyedReferencesSerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

public class Transform_keyedReferences extends UDDIObject implements Cloneable, Serializable {
    /**
     * Optional and unvalidated. It plays no part in check().
     */
    protected String authInfo;
    /**
     * Stored only in the form returned by whitespaceCollapse, so equals and hashCode compare the
     * processed key rather than the raw argument.
     */
    protected String tModelKey;

    public Transform_keyedReferences() {}

    /**
     * Leaves authInfo null. A null or overlong key makes construction throw.
     */
    public Transform_keyedReferences(String tModelKey) throws InvalidParameterException {
        setTModelKey(tModelKey);
    }

    /**
     * The key is set first, so a rejected key throws before authInfo is assigned.
     */
    public Transform_keyedReferences(String tModelKey, String authInfo) throws InvalidParameterException {
        setTModelKey(tModelKey);
        setAuthInfo(authInfo);
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getTModelKey() {
        return this.tModelKey;
    }

    /**
     * Null throws E_MISSING_REQUIRED_ELEMENT. Otherwise the parameter is reassigned to the
     * whitespaceCollapse result, and only that result is length-checked and stored.
     */
    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Transform_keyedReferences.tModelKey"));
        }
        if (tModelKey != null) {
            // Processing happens before the length test, so the limit applies to the processed
            // text. A 260-character argument is accepted if the returned string is 255 characters
            // or fewer.
            tModelKey = org.ixretia.uddi.client.util.StringHelper.whitespaceCollapse(tModelKey);

            // A key over 255 characters throws E_NAME_TOO_LONG and leaves the previous key
            // unchanged, because the field is written only after this test.
            if (tModelKey.length() > 255) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }
        this.tModelKey = tModelKey;
    }

    /**
     * Serializes under the transform_keyedReferences element. The sibling overloads write the same
     * XML into a buffer, DOM document, writer or token writer.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesSerializer.getInstance());
    }

    public void toXML(final StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesSerializer.getInstance(), buffer);
    }

    public org.w3c.dom.Element toXML(final org.w3c.dom.Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesSerializer.getInstance(), document);
    }

    public void toXML(final java.io.Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesSerializer.getInstance(), writer);
    }

    public void toXML(final org.garnetor.xml.TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesSerializer.getInstance(), writer);
    }

    public void toXML(final org.garnetor.xml.TokenWriter writer, final java.util.Map namespaceToPrefixMap) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesSerializer.getInstance(), writer, namespaceToPrefixMap);
    }

    /**
     * Every fromXML overload reads the transform_keyedReferences element in the same namespace and
     * casts the deserializer's result. The map-taking form resolves prefixes through the supplied
     * map.
     */
    public static Transform_keyedReferences fromXML(final String source) throws InvalidParameterException, WrappedException {
        return (Transform_keyedReferences) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesDeserializer.getInstance(), source);
    }

    public static Transform_keyedReferences fromXML(final org.w3c.dom.Element source) throws InvalidParameterException, WrappedException {
        return (Transform_keyedReferences) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesDeserializer.getInstance(), source);
    }

    public static Transform_keyedReferences fromXML(final java.io.Reader source) throws InvalidParameterException, WrappedException {
        return (Transform_keyedReferences) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesDeserializer.getInstance(), source);
    }

    public static Transform_keyedReferences fromXML(final org.garnetor.xml.Tokenizer source) throws InvalidParameterException, WrappedException {
        return (Transform_keyedReferences) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesDeserializer.getInstance(), source);
    }

    public static Transform_keyedReferences fromXML(final org.garnetor.xml.Tokenizer source, final java.util.Map prefixToNamespaceMap) throws InvalidParameterException, WrappedException {
        return (Transform_keyedReferences) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.5", "transform_keyedReferences", Transform_keyedReferencesDeserializer.getInstance(), source, prefixToNamespaceMap);
    }


    /**
     * Runs the superclass checks, then rejects a null key, such as one left by the no-argument
     * constructor. The length rule is enforced only in the setter.
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Transform_keyedReferences.tModelKey"));
        }
    }

    /**
     * Modifies nothing and returns true only when both authInfo and tModelKey are null.
     */
    public boolean normalize() {
        boolean normalized = true;

        if (authInfo != null) {
            normalized = false;
        }

        if (tModelKey != null) {
            normalized = false;
        }

        return normalized;
    }

    /**
     * Copying is left to the superclass clone, so both String fields are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        Transform_keyedReferences theClone = (Transform_keyedReferences) super.clone();

        return theClone;
    }

    /**
     * Compares authInfo and then tModelKey with null-aware equality, and superclass state is not
     * part of the comparison.
     */
    public boolean equals(Object theOther) {
        if (this == theOther) {
            return true;
        }
        if (!(theOther instanceof Transform_keyedReferences)) {
            return false;
        }

        Transform_keyedReferences other = (Transform_keyedReferences) theOther;


        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) {
            return false;
        }

        if (tModelKey != null ? !tModelKey.equals(other.tModelKey) : other.tModelKey != null) {
            return false;
        }
        return true;
    }

    /**
     * The result is 29*(29*h + authInfo hash) + tModelKey hash, where h is the superclass hash and
     * a null field adds 0. For example, with no authInfo it is 841*h plus the key's hash, under
     * int wraparound.
     */
    public int hashCode() {
        int result = super.hashCode();

        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (tModelKey != null ? tModelKey.hashCode() : 0);

        return result;
    }

}
