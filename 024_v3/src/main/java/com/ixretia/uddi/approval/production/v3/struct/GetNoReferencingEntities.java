package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.GetNoReferencingEntitiesDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.GetNoReferencingEntitiesSerializer;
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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The GetNoReferencingEntities object holds information needed to find the
 * entities which do not use referenced tModels.
 *
 */
public class GetNoReferencingEntities extends UDDIObject implements Cloneable, Serializable {

    /**
     * Stays null until the first addTModelKey call or a non-null setTModelKeyArrayList.
     * normalize() can also reset it to null.
     */
    protected StringArrayList tModelKeyArrayList;

    /**
     * Constructs an empty <code>GetNoReferencingEntities</code> object.
     */
    public GetNoReferencingEntities() {
    }

    /**
     * Constructs a <code>GetNoReferencingEntities</code> object with an initial
     * list of the {@link String}s containing tModel key values.
     *
     * @param tModelKeyArrayList The tModel keys.
     * @throws InvalidParameterException
     *
     * @see #addTModelKey(java.lang.String)
     */
    public GetNoReferencingEntities(StringArrayList tModelKeyArrayList) throws InvalidParameterException {
        // Delegates to the setter, so the whitespace-collapsed length of every key is checked
        // before the list is stored. The list is then kept by reference, not copied.
        setTModelKeyArrayList(tModelKeyArrayList);
    }


    /**
     * Adds the {@link String} containing a value of <code>tModelKey</code> to the
     * <code>tModelKeyArrayList</code>.
     *
     * @param tModelKey The UDDI key to be added to the <code>tModelKeyArrayList</code>.
     * @throws InvalidParameterException <ul>
     * <li>E_nameTooLong - key is too long<br>
     * <li>E_missingRequiredElement - key is null<br>
     * </ul>
     *
     * @see #getTModelKeyArrayList()
     */
    public void addTModelKey(String tModelKey) throws InvalidParameterException {

        // check and normalize tModel keys
        if (tModelKey == null) {
            // A null key is rejected with E_MISSING_REQUIRED_ELEMENT before any whitespace
            // handling, so this method never adds null to the list.
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "tModelKeyArrayList.item"));
        }

        // Whitespace is collapsed before the length test, so the 255 limit applies to the
        // collapsed form. The collapsed form is also what gets stored.
        tModelKey = StringHelper.whitespaceCollapse(tModelKey);

        // Only a maximum is enforced; no minimum length is checked, so an empty key is accepted
        // and added. 255 characters pass and 256 fail.
        if (tModelKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }

        // was the value already set?
        if (tModelKeyArrayList == null) {
            // Created lazily, so an object that never receives a key keeps a null list rather than
            // an empty one. If a check above throws, the list is not created.
            tModelKeyArrayList = new StringArrayList();
        }

        // Nothing filters duplicates, so adding the same key twice stores it twice.
        tModelKeyArrayList.add(tModelKey);
    }


    /**
     * Gets the <code>StringArrayList</code> containing values of <code>tModelKey</code>s.
     *
     * @return tModel keys.
     */
    public StringArrayList getTModelKeyArrayList() {
        // Returns the internal list itself, not a copy, so changes made through the returned list
        // alter this object. The result may be null.
        return tModelKeyArrayList;
    }


    /**
     * Sets the <code>StringArrayList</code> containing {@link String}s of <code>tModelKey</code>s.
     *
     * @param tModelKeyArrayList tModel keys.
     * @throws InvalidParameterException <ul>
     * <li>E_nameTooLong - key in <code>tModelKeyArrayList</code> is too long<br>
     * </ul>
     *
     * @see #getTModelKeyArrayList()
     */
    public void setTModelKeyArrayList(StringArrayList tModelKeyArrayList) throws InvalidParameterException {
        // check the length of the whitespace-collapsed keys
        if (tModelKeyArrayList != null) {
            // This loop only validates. Each item is collapsed into a local variable for the
            // length test, but the list is stored with its items exactly as the caller gave them,
            // uncollapsed.
            StringArrayListIterator iterator = tModelKeyArrayList.stringArrayListIterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                item = StringHelper.whitespaceCollapse(item);
                // Throws on the first key whose collapsed form exceeds 255 characters. The field
                // is assigned only after the loop, so a rejected list leaves the previous one in
                // place.
                if (item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
                }
            }
        }

        // Stores the caller's list by reference. Keys the caller adds to it later are seen by this
        // object but are not length-checked. Passing null clears the list.
        this.tModelKeyArrayList = tModelKeyArrayList;
    }


    /**
     * Converts the <code>GetNoReferencingEntities</code> object to UDDI XML format represented
     * by {@link String}.
     *
     * @return UDDI XML representation of <code>GetNoReferencingEntities</code> object as a {@link String}.
     */
    public String toXML() {
        // The namespace URI and the element name "getNoReferencingEntities" must match those in
        // every fromXML overload, so that serialized output can be read back.
        return Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesSerializer.getInstance());
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object to UDDI XML format represented
     * by {@link StringBuffer}.
     *
     * @param stringBuffer String buffer to put UDDI XML representation of <code>GetNoReferencingEntities</code> object in.
     */
    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesSerializer.getInstance(),
                stringBuffer);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object to UDDI XML format represented
     * by DOM {@link Element}.
     *
     * @param document Document to create element for.
     * @return UDDI XML representation of <code>GetNoReferencingEntities</code> object as an {@link Element}.
     */
    public Element toXML(final Document document) {
        return Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesSerializer.getInstance(),
                document);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object to UDDI XML format represented
     * by {@link Writer}.
     *
     * @param writer Writer to put UDDI XML representation of <code>GetNoReferencingEntities</code> object in.
     */
    public void toXML(final Writer writer) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesSerializer.getInstance(),
                writer);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object to UDDI XML format represented
     * by {@link TokenWriter}.
     *
     * @param tokenWriter TokenWriter to put UDDI XML representation of <code>GetNoReferencingEntities</code> object in.
     */
    public void toXML(final TokenWriter tokenWriter) {
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesSerializer.getInstance(),
                tokenWriter);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object to UDDI XML format represented
     * by {@link TokenWriter} using specified namespace map.
     *
     * @param tokenWriter  TokenWriter to put UDDI XML representation of <code>GetNoReferencingEntities</code> object in.
     * @param namespaceMap Namespace map used for namespace prefixes recreation.
     */
    public void toXML(final TokenWriter tokenWriter, final Map namespaceMap) {
        // The namespace map is passed through to the helper for prefix handling. The namespace URI
        // and element name stay fixed.
        Helper.serialize(this,
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesSerializer.getInstance(),
                tokenWriter,
                namespaceMap);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object in UDDI XML format
     * (represented by {@link String}) to its object representation.
     *
     * @param string A {@link String} containing <code>GetNoReferencingEntities</code> object in UDDI XML format.
     * @return <code>GetNoReferencingEntities</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetNoReferencingEntities fromXML(final String string) throws InvalidParameterException,
            WrappedException {
        // The cast relies on the deserializer producing a GetNoReferencingEntities. Any other
        // result raises a ClassCastException rather than an InvalidParameterException.
        return (GetNoReferencingEntities) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesDeserializer.getInstance(),
                string);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object in UDDI XML format
     * (represented by Document Object Model (DOM) {@link Element}) to its object
     * representation.
     *
     * @param element An {@link Element} containing <code>GetNoReferencingEntities</code>
     *                object in UDDI XML format.
     * @return <code>GetNoReferencingEntities</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetNoReferencingEntities fromXML(final Element element) throws InvalidParameterException,
            WrappedException {
        return (GetNoReferencingEntities) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesDeserializer.getInstance(),
                element);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object in UDDI XML format
     * (represented by Java {@link Reader}) to its object representation.
     *
     * @param reader A {@link Reader} containing <code>GetNoReferencingEntities</code>
     *               object in UDDI XML format.
     * @return <code>GetNoReferencingEntities</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetNoReferencingEntities fromXML(final Reader reader) throws InvalidParameterException,
            WrappedException {
        return (GetNoReferencingEntities) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesDeserializer.getInstance(),
                reader);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object in UDDI XML format
     * (represented by {@link Tokenizer}) to its object representation.
     *
     * @param tokenizer A {@link Tokenizer} containing <code>GetNoReferencingEntities</code>
     *                  object in UDDI XML format.
     * @return <code>GetNoReferencingEntities</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetNoReferencingEntities fromXML(final Tokenizer tokenizer) throws InvalidParameterException,
            WrappedException {
        return (GetNoReferencingEntities) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesDeserializer.getInstance(),
                tokenizer);
    }

    /**
     * Converts the <code>GetNoReferencingEntities</code> object in UDDI XML format
     * (represented by {@link Tokenizer}) to its object representation using specified
     * namespace map.
     *
     * @param tokenizer    A {@link Tokenizer} containing <code>GetNoReferencingEntities</code>
     *                     object in UDDI XML format.
     * @param namespaceMap Namespace map mapping used protocol namespaces to internal
     *                     representation.
     * @return <code>GetNoReferencingEntities</code> object.
     * @throws InvalidParameterException This exception is thrown if UDDI structure is not valid or if the UDDI
     *                                   structure doesn't meet UDDI specification requirements.
     * @throws WrappedException          Checked <code>exception</code> other than <code>InvalidParameterException</code>
     *                                   that may occur is wrapped in <code>WrappedException</code> and
     *                                   this exception is thrown.
     */
    public static GetNoReferencingEntities fromXML(final Tokenizer tokenizer, final Map namespaceMap)
            throws InvalidParameterException, WrappedException {
        // Must keep the same namespace URI and element name as the toXML overloads, so that output
        // from toXML round-trips through here.
        return (GetNoReferencingEntities) Helper.deserialize(
                "http://ixretia.com/uddi/approval_production/5.0",
                "getNoReferencingEntities",
                GetNoReferencingEntitiesDeserializer.getInstance(),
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
        // Adds no checks of its own. Key nullness and length are enforced only by addTModelKey and
        // setTModelKeyArrayList.
        super.check();
    }

    /**
     * Normalizes this object.
     *
     * @return <code>true</code> if the object had already been normalized, <code>false</code> if the normalization was
     *         executed by this method before the method was called.
     */
    public boolean normalize() {
        // Stays true when the list is null. It becomes false only when a list is present and its
        // own normalize() returns false.
        boolean result = true;

        // normalize 'tModelKeyArrayList' field
        if (tModelKeyArrayList != null) {
            if (tModelKeyArrayList.normalize()) {
                // After this, getTModelKeyArrayList returns null, and equals and hashCode treat
                // the object as having no list at all.
                tModelKeyArrayList = null;
            } else {
                result = false;
            }
        }

        return result;
    }


    public Object clone() throws CloneNotSupportedException {
        final GetNoReferencingEntities theClone = (GetNoReferencingEntities) super.clone();

        // deep clone 'tModelKeyArrayList' field
        if (tModelKeyArrayList != null) theClone.tModelKeyArrayList = (StringArrayList) tModelKeyArrayList.clone();

        return theClone;
    }


    /**
     * Tests this <code>GetNoReferencingEntities</code> object for equality with the given object.
     *
     * @param object <code>GetNoReferencingEntities</code> object to compare for equality.
     * @return <code>true</code> if the given object is a <code>GetNoReferencingEntities</code>
     *         object identical to this <code>GetNoReferencingEntities</code> object; <code>false</code> otherwise.
     */
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (false == (object instanceof GetNoReferencingEntities)) return false;
        final GetNoReferencingEntities getNoReferencingEntities = (GetNoReferencingEntities) object;

        // test 'tModelKeyArrayList' fields
        if (tModelKeyArrayList != null ? !tModelKeyArrayList.equals(getNoReferencingEntities.tModelKeyArrayList) : getNoReferencingEntities.tModelKeyArrayList != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Combines the inherited hash with the list's hash using the multiplier 29, and a null
        // list contributes 0. Example: if super.hashCode() returned 3 and the list were null, the
        // result would be 87.
        result = 29 * result + (tModelKeyArrayList != null ? tModelKeyArrayList.hashCode() : 0);
        return result;
    }

}
