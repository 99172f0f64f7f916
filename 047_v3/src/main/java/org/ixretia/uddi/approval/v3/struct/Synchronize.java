package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.SynchronizeDeserializer;
import org.ixretia.uddi.approval.v3.serialization.SynchronizeSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Synchronization request.
 */
public class Synchronize extends UDDIObject implements Cloneable, Serializable {
    /**
     * The requested synchronization type. It is required: the setter and check() both reject null,
     * though the no-arg constructor leaves it unset.
     */
    protected SynchronizationType synchronizationType;
    /**
     * Optional. Null means absent; a present value must be 1 to 255 characters long.
     */
    protected String requestorName;
    /**
     * Stored exactly as given, with no null, empty or length check.
     */
    protected String authInfo;

    /**
     * Leaves every field null, so check() throws until setSynchronizationType succeeds.
     */
    public Synchronize() {
    }

    /**
     * Throws InvalidParameterException on null, so an instance built here always holds a type.
     */
    public Synchronize(SynchronizationType synchronizationType)
            throws InvalidParameterException {
        setSynchronizationType(synchronizationType);
    }

    /**
     * The setters run in this order, so a null type fails before the name is validated. A name
     * outside 1..255 characters throws only after the type was stored, but the object is never
     * returned.
     */
    public Synchronize(SynchronizationType synchronizationType,
                       String requestorName, String authInfo)
            throws InvalidParameterException {
        setSynchronizationType(synchronizationType);
        setRequestorName(requestorName);
        setAuthInfo(authInfo);
    }

    /**
     * Synchronization type which was requested.
     *
     * @return value of SynchronizationType
     */
    public SynchronizationType getSynchronizationType() {
        return synchronizationType;
    }

    /**
     * Synchronization type which was requested.
     *
     * @param synchronizationType value of SynchronizationType
     *
     * @throws InvalidParameterException if value is not valid
     */
    public void setSynchronizationType(
            SynchronizationType synchronizationType)
            throws InvalidParameterException {
        // Null is rejected at assignment time, not only when check() runs later.
        if (synchronizationType == null) {
            InvalidParameterException exception = new InvalidParameterException(
                                                          InvalidParameterErrorCodes.
                                                          E_MISSING_REQUIRED_ELEMENT,
                                                          ResourceBundle.getString("EXC_IsNull_P1",
                                                                                   "Synchronize.synchronizationType"));

            throw exception;
        }

        this.synchronizationType = synchronizationType;
    }

    /**
     * Name of the user who issued the synchronization request.
     *
     * @return value of requestorName
     */
    public String getRequestorName() {
        return requestorName;
    }

    /**
     * Name of the user who issued the synchronization request.
     *
     * @param requestorName value of requestorName
     *
     * @throws InvalidParameterException if value is not valid
     */
    public void setRequestorName(String requestorName)
            throws InvalidParameterException {
        // Only a present name is length-checked; null is stored and means no name is given.
        if (requestorName != null) {
            // "" is not treated as absent; it throws E_NAME_TOO_SHORT, so callers must pass null
            // to omit the name.
            if (requestorName.length() < 1) {
                InvalidParameterException exception = new InvalidParameterException(
                                                              InvalidParameterErrorCodes.
                                                              E_NAME_TOO_SHORT,
                                                              ResourceBundle.getString("EXC_ValueTooShort_P1",
                                                                                       new Object[] {
                                                                                               "1"
                                                                                       }));

                throw exception;
            }
            // The bound is inclusive: 255 characters pass and 256 throw E_NAME_TOO_LONG. The limit
            // is repeated as "255" in the error text, so keep the two in step.
            if (requestorName.length() > 255) {
                InvalidParameterException exception = new InvalidParameterException(
                                                              InvalidParameterErrorCodes.
                                                              E_NAME_TOO_LONG,
                                                              ResourceBundle.getString("EXC_ValueTooLong_P1",
                                                                                       new Object[] {
                                                                                               "255"
                                                                                       }));

                throw exception;
            }
        }

        // Reached only for null or a name of 1..255 characters. A rejected call keeps the previous
        // name.
        this.requestorName = requestorName;
    }

    /**
     * @return value of authInfo
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * @param authInfo value of authInfo
     */
    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        // This element lives in the 5.0 approval namespace, not the 6.0 one used by the other
        // request classes. It must match the namespace used in fromXML for a round trip to work.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
                                "synchronize",
                                SynchronizeSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "synchronize",
                         SynchronizeSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
                                "synchronize",
                                SynchronizeSerializer.getInstance(),
                                ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "synchronize",
                         SynchronizeSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "synchronize",
                         SynchronizeSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter  XML representation will be send to this token writer
     * @param prefixMapping a mapping between namespaces and prefixes 'key'
     *                      namespace and 'value' prefix
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "synchronize",
                         SynchronizeSerializer.getInstance(), tokenWriter,
                         prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if you want to go ugly sweet way ;-)
     */
    public static Synchronize fromXML(String string)
            throws InvalidParameterException, WrappedException {
        // The helper's result is cast to Synchronize; any other returned type would throw
        // ClassCastException here.
        Synchronize deserialized = (Synchronize) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
                                                                    "synchronize",
                                                                    SynchronizeDeserializer.getInstance(),
                                                                    string);

        return deserialized;
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if you want to go ugly sweet way ;-)
     */
    public static Synchronize fromXML(Element element)
            throws InvalidParameterException, WrappedException {
        Synchronize deserialized = (Synchronize) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
                                                                    "synchronize",
                                                                    SynchronizeDeserializer.getInstance(),
                                                                    element);

        return deserialized;
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if you want to go ugly sweet way ;-)
     */
    public static Synchronize fromXML(Reader reader)
            throws InvalidParameterException, WrappedException {
        Synchronize deserialized = (Synchronize) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
                                                                    "synchronize",
                                                                    SynchronizeDeserializer.getInstance(),
                                                                    reader);

        return deserialized;
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if you want to go ugly sweet way ;-)
     */
    public static Synchronize fromXML(Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        Synchronize deserialized = (Synchronize) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
                                                                    "synchronize",
                                                                    SynchronizeDeserializer.getInstance(),
                                                                    tokenizer);

        return deserialized;
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a mapping between namespaces and prefixes 'key'
     *                      namespace and 'value' prefix
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if you want to go ugly sweet way ;-)
     */
    public static Synchronize fromXML(Tokenizer tokenizer,
                                      Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        Synchronize deserialized = (Synchronize) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
                                                                    "synchronize",
                                                                    SynchronizeDeserializer.getInstance(),
                                                                    tokenizer,
                                                                    prefixMapping);

        return deserialized;
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {

        // Base-class checks run first, so their failures are reported before a missing type.
        super.check();

        // The null test is needed here because the no-arg constructor bypasses the setter. When
        // present, the type is validated recursively.
        if (synchronizationType == null) {
            InvalidParameterException exception = new InvalidParameterException(
                                                          InvalidParameterErrorCodes.
                                                          E_MISSING_REQUIRED_ELEMENT,
                                                          ResourceBundle.getString("EXC_IsNull_P1",
                                                                                   "Synchronize.synchronizationType"));

            throw exception;
        } else
            synchronizationType.check();
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {

        // Returns true only when all three fields are null. The name and authInfo count as content
        // without being normalized.
        boolean empty = true;

        if (synchronizationType != null) {
            // The nested result is ignored, so a type that reports itself empty still marks this
            // object as non-empty.
            synchronizationType.normalize();
            empty = false;
        }

        if (requestorName != null) {
            empty = false;
        }

        if (authInfo != null) {
            empty = false;
        }
        return empty;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        // do a shallow copy first
        Synchronize result = (Synchronize) super.clone();

        // make a deep copy of all object properties

        if (synchronizationType != null) {
            // Only the type is deep-copied. The String fields are immutable and shared with the
            // clone.
            result.synchronizationType = (SynchronizationType) synchronizationType.clone();

        }
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof Synchronize)) {
            return false;
        }

        Synchronize cmp = (Synchronize) other;

        // Each field matches when both sides are null or both are equal. Null on only one side
        // never matches.
        if (synchronizationType != null) {
            if (!(synchronizationType.equals(cmp.synchronizationType)))
                return false;
        } else if (cmp.synchronizationType != null)
            return false;

        if (requestorName != null) {
            if (!(requestorName.equals(cmp.requestorName)))
                return false;
        } else if (cmp.requestorName != null)
            return false;

        if (authInfo != null) {
            if (!(authInfo.equals(cmp.authInfo)))
                return false;
        } else if (cmp.authInfo != null)
            return false;
        return true;
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {

        // The fields are folded in with multiplier 29 in the same order equals() compares them,
        // and null adds 0. For example, a base hash of 2 with all fields null gives 2*29*29*29 =
        // 48778.
        int result = super.hashCode();
        result = 29 * result +
                 (synchronizationType != null ? synchronizationType.hashCode() :
                  0);
        result = 29 * result +
                 (requestorName != null ? requestorName.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        return result;
    }
}
