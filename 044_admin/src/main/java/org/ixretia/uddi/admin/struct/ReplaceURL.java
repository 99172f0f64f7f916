/*
 * Carries an old URL prefix, a new URL prefix and an optional authInfo token as one request
 * object, and converts it to and from XML under the replaceURL element. Both prefix setters reject
 * null and anything longer than 255 characters, so an object built through the two- or
 * three-argument constructor already holds valid prefixes. The no-argument constructor leaves both
 * prefixes null until the setters run, and check() catches that case. Every toXML and fromXML
 * overload passes the same namespace and element name to Helper, with ReplaceURLSerializer and
 * ReplaceURLDeserializer doing the field-level work.
 */
package org.ixretia.uddi.admin.struct;

import java.io.Serializable;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.admin.serialization.ReplaceURLDeserializer;
import org.ixretia.uddi.admin.serialization.ReplaceURLSerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

public class ReplaceURL extends UDDIObject implements Cloneable, Serializable {
    /**
     * Optional: setAuthInfo stores any value, including null, and check() places no rule on it.
     */
    protected String authInfo;
    protected String oldURLPrefix;
    protected String newURLPrefix;

    public ReplaceURL() {}

    /**
     * Leaves authInfo null. The prefixes are validated in order, so a null old prefix throws
     * before the new one is examined.
     */
    public ReplaceURL(String oldURLPrefix, String newURLPrefix) throws InvalidParameterException {
        setOldURLPrefix(oldURLPrefix);
        setNewURLPrefix(newURLPrefix);
    }

    public ReplaceURL(String oldURLPrefix, String newURLPrefix, String authInfo) throws InvalidParameterException {
        setOldURLPrefix(oldURLPrefix);
        setNewURLPrefix(newURLPrefix);
        setAuthInfo(authInfo);
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getOldURLPrefix() {
        return this.oldURLPrefix;
    }

    /**
     * Rejects null with E_MISSING_REQUIRED_ELEMENT, and rejects any string longer than 255 chars
     * as counted by String.length() with E_NAME_TOO_LONG. For example, a 255-character prefix is
     * stored, while a 256-character one throws and leaves the previous value in place. The empty
     * string passes both tests.
     */
    public void setOldURLPrefix(final String oldURLPrefix) throws InvalidParameterException {
        if (oldURLPrefix == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ReplaceURL.oldURLPrefix"));
        }
        if (oldURLPrefix != null && oldURLPrefix.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }
        this.oldURLPrefix = oldURLPrefix;
    }

    public String getNewURLPrefix() {
        return this.newURLPrefix;
    }

    /**
     * Follows the same rules as setOldURLPrefix, but the error text for a null value names
     * newURLPrefix so the caller can tell which field failed.
     */
    public void setNewURLPrefix(final String newURLPrefix) throws InvalidParameterException {
        if (newURLPrefix == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ReplaceURL.newURLPrefix"));
        }
        if (newURLPrefix != null && newURLPrefix.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }
        this.newURLPrefix = newURLPrefix;
    }

    /**
     * Every toXML overload serializes this object under the same namespace and the replaceURL
     * element. This one returns the text, and the others write into the given buffer, DOM
     * document, writer or token writer.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLSerializer.getInstance());
    }

    public void toXML(final StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLSerializer.getInstance(), buffer);
    }

    public org.w3c.dom.Element toXML(final org.w3c.dom.Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLSerializer.getInstance(), document);
    }

    public void toXML(final java.io.Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLSerializer.getInstance(), writer);
    }

    public void toXML(final org.garnetor.xml.TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLSerializer.getInstance(), writer);
    }

    public void toXML(final org.garnetor.xml.TokenWriter writer, final java.util.Map namespaceToPrefixMap) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLSerializer.getInstance(), writer, namespaceToPrefixMap);
    }

    /**
     * Every fromXML overload reads a replaceURL element in the same namespace and casts the
     * deserializer's result. They differ only in where the XML comes from, and the two-argument
     * Tokenizer form also takes a prefix-to-namespace map for resolving prefixes.
     */
    public static ReplaceURL fromXML(final String source) throws InvalidParameterException, WrappedException {
        return (ReplaceURL) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLDeserializer.getInstance(), source);
    }

    public static ReplaceURL fromXML(final org.w3c.dom.Element source) throws InvalidParameterException, WrappedException {
        return (ReplaceURL) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLDeserializer.getInstance(), source);
    }

    public static ReplaceURL fromXML(final java.io.Reader source) throws InvalidParameterException, WrappedException {
        return (ReplaceURL) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLDeserializer.getInstance(), source);
    }

    public static ReplaceURL fromXML(final org.garnetor.xml.Tokenizer source) throws InvalidParameterException, WrappedException {
        return (ReplaceURL) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLDeserializer.getInstance(), source);
    }

    public static ReplaceURL fromXML(final org.garnetor.xml.Tokenizer source, final java.util.Map prefixToNamespaceMap) throws InvalidParameterException, WrappedException {
        return (ReplaceURL) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/6.0", "replaceURL", ReplaceURLDeserializer.getInstance(), source, prefixToNamespaceMap);
    }


    /**
     * Runs the superclass checks first, then repeats the setters' null tests, because an object
     * made with the no-argument constructor can reach here with either prefix unset. Length is not
     * rechecked here.
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (oldURLPrefix == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ReplaceURL.oldURLPrefix"));
        }
        if (newURLPrefix == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ReplaceURL.newURLPrefix"));
        }
    }

    /**
     * Changes no field. It returns true only when authInfo and both prefixes are all null, and
     * false as soon as any one of them holds a value.
     */
    public boolean normalize() {
        boolean normalized = true;

        if (authInfo != null) {
            normalized = false;
        }

        if (oldURLPrefix != null) {
            normalized = false;
        }

        if (newURLPrefix != null) {
            normalized = false;
        }

        return normalized;
    }

    /**
     * The copy comes entirely from the superclass clone. The three String fields are shared with
     * the original, and a String cannot be altered in place.
     */
    public Object clone() throws CloneNotSupportedException {
        ReplaceURL theClone = (ReplaceURL) super.clone();

        return theClone;
    }

    /**
     * Compares the three fields with null-aware equality, so two null values count as equal. State
     * held by the superclass is not compared.
     */
    public boolean equals(Object theOther) {
        if (this == theOther) {
            return true;
        }
        if (!(theOther instanceof ReplaceURL)) {
            return false;
        }

        ReplaceURL other = (ReplaceURL) theOther;


        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) {
            return false;
        }

        if (oldURLPrefix != null ? !oldURLPrefix.equals(other.oldURLPrefix) : other.oldURLPrefix != null) {
            return false;
        }

        if (newURLPrefix != null ? !newURLPrefix.equals(other.newURLPrefix) : other.newURLPrefix != null) {
            return false;
        }
        return true;
    }

    /**
     * Folds the superclass hash h together with each field using multiplier 29, and a null field
     * adds 0. With only the prefixes set, the result is
     * 29*(29*(29*h)+old.hashCode())+new.hashCode(), wrapping on int overflow.
     */
    public int hashCode() {
        int result = super.hashCode();

        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (oldURLPrefix != null ? oldURLPrefix.hashCode() : 0);
        result = 29 * result + (newURLPrefix != null ? newURLPrefix.hashCode() : 0);

        return result;
    }
}
