package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.GetEntitiesDetailDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.GetEntitiesDetailSerializer;
import com.ixretia.uddi.approval.production.v3.util.Helper;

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
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The GetEntitiesDetail object holds information needed to find the entities.
 *
 */
public class GetEntitiesDetail extends UDDIObject implements Cloneable, Serializable {

    /**
     * The requestor name.
     */
    protected String requestorName;


    /**
     * Constructs an empty <code>GetEntitiesDetail</code> object.
     */
    public GetEntitiesDetail() {
    }

    /**
     * Constructs a <code>GetEntitiesDetail</code> object with the requestor name.
     *
     * @param requestorName Requestor name.
     * @throws InvalidParameterException
     */
    public GetEntitiesDetail(String requestorName) throws InvalidParameterException {
        // Goes through setRequestorName, so the constructor enforces the same 1 to 255 character
        // rule. Passing null is allowed and leaves the name unset.
        setRequestorName(requestorName);
    }


    /**
     * Gets the requestor name.
     *
     * @return Requestor name.
     */
    public String getRequestorName() {
        // May return null, either because no name was ever set or because null was passed to the
        // setter.
        return requestorName;
    }

    /**
     * Sets the requestor name.
     *
     * @param requestorName Requestor name.
     * @throws InvalidParameterException <ul>
     * <li>E_nameTooShort - name is too short<br>
     * <li>E_nameTooLong - name is too long<br>
     * </ul>
     */
    public void setRequestorName(String requestorName) throws InvalidParameterException {
        // Null skips both length checks and is stored as is, so passing null is how the name is
        // cleared. Only a non-null value must be 1 to 255 characters long.
        if (requestorName != null) {
            // check 'requestorName' minimal length
            if (requestorName.length() < 1) {
                // Null is handled above, so only the empty string reaches this throw. A string
                // made only of spaces has a length above zero and passes, since nothing is trimmed
                // here.
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT,
                        ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }

            // check 'requestorName' maximal length
            if (requestorName.length() > 255) {
                // The bound is on String.length(), which counts UTF-16 code units. A 255-character
                // name passes and a 256-character one fails. A character outside the Basic
                // Multilingual Plane counts as two.
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                        ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }

        // Reached only after both checks pass, so a rejected value leaves the previously stored
        // name untouched.
        this.requestorName = requestorName;
    }


    /**
     * Converts the <code>GetEntitiesDetail</code> object to UDDI XML format represented
     * by {@link String}.
     *
     * @return UDDI XML representation of <code>GetEntitiesDetail</code> object as a {@link String}.
     */
    public String toXML() {
        // The namespace URI and the element name "getEntitiesDetail" are repeated in every toXML
        // and fromXML overload. They must stay identical across all of them, or XML written here
        // will not be read back by fromXML.
        return Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailSerializer.getInstance());
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object to UDDI XML format represented
     * by {@link StringBuffer}.
     *
     * @param stringBuffer String buffer to put UDDI XML representation of <code>GetEntitiesDetail</code> object in.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailSerializer.getInstance(),
                stringBuffer);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object to UDDI XML format represented
     * by DOM {@link Element}.
     *
     * @param document Document to create element for.
     * @return UDDI XML representation of <code>GetEntitiesDetail</code> object as an {@link Element}.
     */
    public Element toXML(final Document document) {
        return Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailSerializer.getInstance(),
                document);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object to UDDI XML format represented
     * by {@link Writer}.
     *
     * @param writer Writer to put UDDI XML representation of <code>GetEntitiesDetail</code> object in.
     */
    public void toXML(final Writer writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailSerializer.getInstance(),
                writer);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object to UDDI XML format represented
     * by {@link TokenWriter}.
     *
     * @param tokenWriter TokenWriter to put UDDI XML representation of <code>GetEntitiesDetail</code> object in.
     */
    public void toXML(final TokenWriter tokenWriter) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailSerializer.getInstance(),
                tokenWriter);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object to UDDI XML format represented
     * by {@link TokenWriter} using specified namespace map.
     *
     * @param tokenWriter  TokenWriter to put UDDI XML representation of <code>GetEntitiesDetail</code> object in.
     * @param namespaceMap Namespace map used for namespace prefixes recreation.
     */
    public void toXML(final TokenWriter tokenWriter, final Map namespaceMap) {
        // The namespace map is handed through to the helper for prefix handling. The namespace URI
        // and element name stay the same as in the other overloads.
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailSerializer.getInstance(),
                tokenWriter,
                namespaceMap);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object in UDDI XML format
     * (represented by {@link String}) to its object representation.
     *
     * @param string A {@link String} containing <code>GetEntitiesDetail</code> object in UDDI XML format.
     * @return <code>GetEntitiesDetail</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetEntitiesDetail fromXML(final String string) throws InvalidParameterException,
            WrappedException {
        // The cast assumes the deserializer builds a GetEntitiesDetail. Any other result ends in a
        // ClassCastException rather than an InvalidParameterException.
        return (GetEntitiesDetail) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailDeserializer.getInstance(),
                string);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object in UDDI XML format
     * (represented by Document Object Model (DOM) {@link Element}) to its object
     * representation.
     *
     * @param element An {@link Element} containing <code>GetEntitiesDetail</code>
     *                object in UDDI XML format.
     * @return <code>GetEntitiesDetail</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetEntitiesDetail fromXML(final Element element) throws InvalidParameterException,
            WrappedException {
        return (GetEntitiesDetail) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailDeserializer.getInstance(),
                element);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object in UDDI XML format
     * (represented by Java {@link Reader}) to its object representation.
     *
     * @param reader A {@link Reader} containing <code>GetEntitiesDetail</code>
     *               object in UDDI XML format.
     * @return <code>GetEntitiesDetail</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetEntitiesDetail fromXML(final Reader reader) throws InvalidParameterException,
            WrappedException {
        return (GetEntitiesDetail) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailDeserializer.getInstance(),
                reader);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object in UDDI XML format
     * (represented by {@link Tokenizer}) to its object representation.
     *
     * @param tokenizer A {@link Tokenizer} containing <code>GetEntitiesDetail</code>
     *                  object in UDDI XML format.
     * @return <code>GetEntitiesDetail</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetEntitiesDetail fromXML(final Tokenizer tokenizer) throws InvalidParameterException,
            WrappedException {
        return (GetEntitiesDetail) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailDeserializer.getInstance(),
                tokenizer);
    }

    /**
     * Converts the <code>GetEntitiesDetail</code> object in UDDI XML format
     * (represented by {@link Tokenizer}) to its object representation using specified
     * namespace map.
     *
     * @param tokenizer    A {@link Tokenizer} containing <code>GetEntitiesDetail</code>
     *                     object in UDDI XML format.
     * @param namespaceMap Namespace map mapping used protocol namespaces to internal
     *                     representation.
     * @return <code>GetEntitiesDetail</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetEntitiesDetail fromXML(final Tokenizer tokenizer, final Map namespaceMap)
            throws InvalidParameterException, WrappedException {
        // Must use the same namespace URI and element name as the toXML overloads, so that output
        // from toXML round-trips through here.
        return (GetEntitiesDetail) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getEntitiesDetail",
                GetEntitiesDetailDeserializer.getInstance(),
                tokenizer,
                namespaceMap);
    }


    /**
     * Checks if the object breaks UDDI constraints.
     * This method does not chech the object recursively (sub-objects are not checked).
     *
     * @throws InvalidParameterException This exception is thrown if the UDDI structure does not met UDDI specification requirements.
     */
    public void check() throws InvalidParameterException {
        // Adds no checks of its own. The requestorName length limits are enforced only when
        // setRequestorName runs, not by this method.
        super.check();
    }

    /**
     * Normalizes this object.
     *
     * @return <code>true</code> if the object had already been normalized, <code>false</code> if the normalization was
     *         executed by this method before the method was called.
     */
    public boolean normalize() {
        // Starts as true and is cleared only when a name is present, so the result is true exactly
        // when requestorName is null. The field itself is never modified here.
        boolean result = true;

        // normalize 'requestorName' field
        if (requestorName != null) result = false;

        return result;
    }


    /**
     * super.clone() copies the field reference. That is enough here because the only field of this
     * class is an immutable String, so the clone and the original cannot affect each other through
     * it.
     */
    public Object clone() throws CloneNotSupportedException {
        final GetEntitiesDetail theClone = (GetEntitiesDetail) super.clone();
        return theClone;
    }


    /**
     * Tests this <code>GetEntitiesDetail</code> object for equality with the given object.
     *
     * @param object <code>GetEntitiesDetail</code> object to compare for equality.
     * @return <code>true</code> if the given object is a <code>GetEntitiesDetail</code>
     *         object identical to this <code>GetEntitiesDetail</code> object; <code>false</code> otherwise.
     */
    public boolean equals(final Object object) {
        // Only requestorName takes part in the comparison. Because the type test uses instanceof,
        // an instance of a subclass can compare equal to an instance of this class.
        if (this == object) return true;
        // A null argument fails the instanceof test, so equals(null) returns false.
        if (false == (object instanceof GetEntitiesDetail)) return false;
        final GetEntitiesDetail getEntitiesDetail = (GetEntitiesDetail) object;

        // test 'requestorName' fields
        if (requestorName != null ? !requestorName.equals(getEntitiesDetail.requestorName) : getEntitiesDetail.requestorName != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Combines the inherited hash with the name's hash using the multiplier 29, and a null
        // name contributes 0. Example: if super.hashCode() returned 7 and the name were null, the
        // result would be 29 * 7 + 0 = 203.
        result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);
        return result;
    }

}
