/*
 * Represents a request that carries only an optional authInfo token, and converts it to and from
 * XML under the resetDiscoveryURLs element through ResetDiscoveryURLsSerializer and
 * ResetDiscoveryURLsDeserializer. Every toXML and fromXML overload hands the same namespace and
 * element name to Helper and differs only in the output target or input source. Since authInfo has
 * no required rule, an instance from either constructor passes this class's own part of check().
 */
package org.ixretia.uddi.admin.struct;

import java.io.Serializable;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.admin.serialization.ResetDiscoveryURLsDeserializer;
import org.ixretia.uddi.admin.serialization.ResetDiscoveryURLsSerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;

public class ResetDiscoveryURLs extends UDDIObject implements Cloneable, Serializable {
    /**
     * The sole field. setAuthInfo stores any value, including null and the empty string, with no
     * length or format test.
     */
    protected String authInfo;

    public ResetDiscoveryURLs() {}

    /**
     * Stores the token through setAuthInfo, so a subclass override of that setter also takes
     * effect during construction.
     */
    public ResetDiscoveryURLs(String authInfo) throws InvalidParameterException {
        setAuthInfo(authInfo);
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Serializes under the resetDiscoveryURLs element. The other toXML overloads do the same into
     * a buffer, DOM document, writer or token writer, and the last overload also takes a
     * namespace-to-prefix map.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsSerializer.getInstance());
    }

    public void toXML(final StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsSerializer.getInstance(), buffer);
    }

    public org.w3c.dom.Element toXML(final org.w3c.dom.Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsSerializer.getInstance(), document);
    }

    public void toXML(final java.io.Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsSerializer.getInstance(), writer);
    }

    public void toXML(final org.garnetor.xml.TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsSerializer.getInstance(), writer);
    }

    public void toXML(final org.garnetor.xml.TokenWriter writer, final java.util.Map namespaceToPrefixMap) {
        Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsSerializer.getInstance(), writer, namespaceToPrefixMap);
    }

    /**
     * Every fromXML overload expects the resetDiscoveryURLs element in this class's namespace and
     * casts what the deserializer builds to ResetDiscoveryURLs. The sources are a string, DOM
     * element, reader or tokenizer, and the final overload adds a prefix map.
     */
    public static ResetDiscoveryURLs fromXML(final String source) throws InvalidParameterException, WrappedException {
        return (ResetDiscoveryURLs) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsDeserializer.getInstance(), source);
    }

    public static ResetDiscoveryURLs fromXML(final org.w3c.dom.Element source) throws InvalidParameterException, WrappedException {
        return (ResetDiscoveryURLs) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsDeserializer.getInstance(), source);
    }

    public static ResetDiscoveryURLs fromXML(final java.io.Reader source) throws InvalidParameterException, WrappedException {
        return (ResetDiscoveryURLs) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsDeserializer.getInstance(), source);
    }

    public static ResetDiscoveryURLs fromXML(final org.garnetor.xml.Tokenizer source) throws InvalidParameterException, WrappedException {
        return (ResetDiscoveryURLs) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsDeserializer.getInstance(), source);
    }

    public static ResetDiscoveryURLs fromXML(final org.garnetor.xml.Tokenizer source, final java.util.Map prefixToNamespaceMap) throws InvalidParameterException, WrappedException {
        return (ResetDiscoveryURLs) Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "resetDiscoveryURLs", ResetDiscoveryURLsDeserializer.getInstance(), source, prefixToNamespaceMap);
    }


    /**
     * Adds no rule beyond the superclass checks, because authInfo may be absent.
     */
    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * Modifies nothing. It returns true only when authInfo is null and false whenever a token is
     * present.
     */
    public boolean normalize() {
        boolean normalized = true;

        if (authInfo != null) {
            normalized = false;
        }

        return normalized;
    }

    /**
     * The superclass clone makes the whole copy, and the single String field is shared with the
     * original, since a String cannot change after creation.
     */
    public Object clone() throws CloneNotSupportedException {
        ResetDiscoveryURLs theClone = (ResetDiscoveryURLs) super.clone();

        return theClone;
    }

    /**
     * Two instances are equal when their authInfo values are equal or both null. Superclass state
     * is not compared.
     */
    public boolean equals(Object theOther) {
        if (this == theOther) {
            return true;
        }
        if (!(theOther instanceof ResetDiscoveryURLs)) {
            return false;
        }

        ResetDiscoveryURLs other = (ResetDiscoveryURLs) theOther;


        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) {
            return false;
        }
        return true;
    }

    /**
     * Combines the superclass hash h with authInfo as 29*h plus the token's hash, or plain 29*h
     * when the token is null, wrapping on int overflow.
     */
    public int hashCode() {
        int result = super.hashCode();

        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);

        return result;
    }

}
