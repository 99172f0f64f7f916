package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.Upload_taxonomyDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.Upload_taxonomySerializer;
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
 * The Upload_taxonomy object holds the name of the requestor of a taxonomy upload.
 *
 */
public class Upload_taxonomy extends UDDIObject implements Cloneable, Serializable {

    /**
     * The requestor name.
     */
    protected String requestorName;

    
    /**
     * Constructs an empty <code>Upload_taxonomy</code> object.
     */
    public Upload_taxonomy() {
    }

    /**
     * Constructs a <code>Upload_taxonomy</code> object with the requestor name.
     *
     * @param requestorName Requestor name.
     * @throws InvalidParameterException
     */
    public Upload_taxonomy(String requestorName) throws InvalidParameterException {
        // Routes through setRequestorName, so the 1 to 255 character rule also applies at
        // construction. Null is accepted and leaves the name unset.
        setRequestorName(requestorName);
    }


    /**
     * Gets the requestor name.
     *
     * @return Requestor name.
     */
    public String getRequestorName() {
        // Returns null when no name has been set or when it was cleared with null.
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
        // Null bypasses both checks and is stored, so null clears the name. A non-null value must
        // be 1 to 255 characters long.
        if (requestorName != null) {
            // check 'requestorName' minimal length
            if (requestorName.length() < 1) {
                // Null has already been excluded, so only the empty string is rejected here.
                // Whitespace is not trimmed, so a single space passes.
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT,
                        ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }

            // check 'requestorName' maximal length
            if (requestorName.length() > 255) {
                // Lengths are counted with String.length(), in UTF-16 code units, so 255 passes
                // and 256 fails. A supplementary character counts as two.
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                        ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }

        // Assigned only when both checks pass, so a failed call keeps the earlier name.
        this.requestorName = requestorName;
    }


    /**
     * Converts the <code>Upload_taxonomy</code> object to UDDI XML format represented
     * by {@link String}.
     *
     * @return UDDI XML representation of <code>Upload_taxonomy</code> object as a {@link String}.
     */
    public String toXML() {
        // The namespace URI and the element name "upload_taxonomy" appear in every toXML and
        // fromXML overload. They must stay identical across all of them for XML to round-trip.
        return Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomySerializer.getInstance());
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object to UDDI XML format represented
     * by {@link StringBuffer}.
     *
     * @param stringBuffer String buffer to put UDDI XML representation of <code>Upload_taxonomy</code> object in.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomySerializer.getInstance(),
                stringBuffer);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object to UDDI XML format represented
     * by DOM {@link Element}.
     *
     * @param document Document to create element for.
     * @return UDDI XML representation of <code>Upload_taxonomy</code> object as an {@link Element}.
     */
    public Element toXML(final Document document) {
        return Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomySerializer.getInstance(),
                document);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object to UDDI XML format represented
     * by {@link Writer}.
     *
     * @param writer Writer to put UDDI XML representation of <code>Upload_taxonomy</code> object in.
     */
    public void toXML(final Writer writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomySerializer.getInstance(),
                writer);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object to UDDI XML format represented
     * by {@link TokenWriter}.
     *
     * @param tokenWriter TokenWriter to put UDDI XML representation of <code>Upload_taxonomy</code> object in.
     */
    public void toXML(final TokenWriter tokenWriter) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomySerializer.getInstance(),
                tokenWriter);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object to UDDI XML format represented
     * by {@link TokenWriter} using specified namespace map.
     *
     * @param tokenWriter  TokenWriter to put UDDI XML representation of <code>Upload_taxonomy</code> object in.
     * @param namespaceMap Namespace map used for namespace prefixes recreation.
     */
    public void toXML(final TokenWriter tokenWriter, final Map namespaceMap) {
        // The namespace map is forwarded to the helper for prefix handling. The namespace URI and
        // element name are unchanged.
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomySerializer.getInstance(),
                tokenWriter,
                namespaceMap);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object in UDDI XML format
     * (represented by {@link String}) to its object representation.
     *
     * @param string A {@link String} containing <code>Upload_taxonomy</code> object in UDDI XML format.
     * @return <code>Upload_taxonomy</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static Upload_taxonomy fromXML(final String string) throws InvalidParameterException,
            WrappedException {
        // The cast assumes the deserializer yields an Upload_taxonomy. Any other object causes a
        // ClassCastException instead of an InvalidParameterException.
        return (Upload_taxonomy) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomyDeserializer.getInstance(),
                string);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object in UDDI XML format
     * (represented by Document Object Model (DOM) {@link Element}) to its object
     * representation.
     *
     * @param element An {@link Element} containing <code>Upload_taxonomy</code>
     *                object in UDDI XML format.
     * @return <code>Upload_taxonomy</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static Upload_taxonomy fromXML(final Element element) throws InvalidParameterException,
            WrappedException {
        return (Upload_taxonomy) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomyDeserializer.getInstance(),
                element);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object in UDDI XML format
     * (represented by Java {@link Reader}) to its object representation.
     *
     * @param reader A {@link Reader} containing <code>Upload_taxonomy</code>
     *               object in UDDI XML format.
     * @return <code>Upload_taxonomy</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static Upload_taxonomy fromXML(final Reader reader) throws InvalidParameterException,
            WrappedException {
        return (Upload_taxonomy) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomyDeserializer.getInstance(),
                reader);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object in UDDI XML format
     * (represented by {@link Tokenizer}) to its object representation.
     *
     * @param tokenizer A {@link Tokenizer} containing <code>Upload_taxonomy</code>
     *                  object in UDDI XML format.
     * @return <code>Upload_taxonomy</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static Upload_taxonomy fromXML(final Tokenizer tokenizer) throws InvalidParameterException,
            WrappedException {
        return (Upload_taxonomy) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomyDeserializer.getInstance(),
                tokenizer);
    }

    /**
     * Converts the <code>Upload_taxonomy</code> object in UDDI XML format
     * (represented by {@link Tokenizer}) to its object representation using specified
     * namespace map.
     *
     * @param tokenizer    A {@link Tokenizer} containing <code>Upload_taxonomy</code>
     *                     object in UDDI XML format.
     * @param namespaceMap Namespace map mapping used protocol namespaces to internal
     *                     representation.
     * @return <code>Upload_taxonomy</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static Upload_taxonomy fromXML(final Tokenizer tokenizer, final Map namespaceMap)
            throws InvalidParameterException, WrappedException {
        // Must use the same namespace URI and element name as the toXML overloads, or their output
        // will not parse back here.
        return (Upload_taxonomy) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "upload_taxonomy",
                Upload_taxonomyDeserializer.getInstance(),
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
        // Performs no checks of its own. The requestorName limits are applied only when
        // setRequestorName is called.
        super.check();
    }

    /**
     * Normalizes this object.
     *
     * @return <code>true</code> if the object had already been normalized, <code>false</code> if the normalization was
     *         executed by this method before the method was called.
     */
    public boolean normalize() {
        // Cleared only when a name is present, so the result is true exactly when requestorName is
        // null. The name is never altered here.
        boolean result = true;

        // normalize 'requestorName' field
        if (requestorName != null) result = false;

        return result;
    }


    /**
     * The shallow copy from super.clone() is sufficient, because the only field of this class is
     * an immutable String.
     */
    public Object clone() throws CloneNotSupportedException {
        final Upload_taxonomy theClone = (Upload_taxonomy) super.clone();
        return theClone;
    }


    /**
     * Tests this <code>Upload_taxonomy</code> object for equality with the given object.
     *
     * @param object <code>Upload_taxonomy</code> object to compare for equality.
     * @return <code>true</code> if the given object is a <code>Upload_taxonomy</code>
     *         object identical to this <code>Upload_taxonomy</code> object; <code>false</code> otherwise.
     */
    public boolean equals(final Object object) {
        // Only requestorName is compared. Because the type test is instanceof, a subclass instance
        // can be equal to an instance of this class.
        if (this == object) return true;
        // A null argument fails instanceof, so equals(null) is false.
        if (false == (object instanceof Upload_taxonomy)) return false;
        final Upload_taxonomy upl = (Upload_taxonomy) object;

        // test 'requestorName' fields
        if (requestorName != null ? !requestorName.equals(upl.requestorName) : upl.requestorName != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Combines the inherited hash with the name's hash using the multiplier 29, with 0 for a
        // null name. Example: if super.hashCode() returned 5 and the name were null, the result
        // would be 145.
        result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);
        return result;
    }

}
