/*
 * Holds a single required string, keyValue, and writes it to XML and reads it back under the
 * element validValue in the urn:uddi-org:vscache_v3 namespace. setKeyValue rejects null, collapses
 * whitespace and caps the collapsed text at 255 characters. check() repeats the null rule for
 * instances built with the no-argument constructor. All XML work goes through Helper with the
 * ValidValue serializer or deserializer singleton, and equality, hashing and cloning depend only
 * on keyValue.
 */
package org.ixretia.uddi.client.valueset.caching.v3.struct;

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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.valueset.caching.v3.serialization.ValidValueDeserializer;
import org.ixretia.uddi.client.valueset.caching.v3.serialization.ValidValueSerializer;
import org.ixretia.uddi.client.valueset.caching.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An instance from the no-argument constructor has a null keyValue, which is allowed to exist but
 * fails check(); every other path to the field goes through setKeyValue.
 */
public class ValidValue extends UDDIObject implements Cloneable, Serializable {
//=================================================================
// *
// *  Elements
// *
// =================================================================
        protected String keyValue;

//#############################################################################
// Object construction
//#############################################################################
    public ValidValue() {
    }
    
    /**
     * Delegates to setKeyValue, so a null or overlong argument throws and no object is produced.
     */
    public ValidValue(String keyValue)
    throws InvalidParameterException {
        setKeyValue(keyValue);
    }

//#############################################################################
// Elements get/set
//#############################################################################

    public String getKeyValue() {
        return keyValue;
    }

    /**
     * Validation happens before assignment, so a rejected value leaves any earlier keyValue
     * untouched.
     */
    public void setKeyValue(String keyValue)
    throws InvalidParameterException {
        // check the required element
        if (keyValue == null) {
            // Null is refused before the collapse step, so the collapse helper always receives a
            // non-null string.
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ValidValue.keyValue"));
        }

    if (keyValue != null) {
    // replace subsequence of whitespaces with one whitespace
    keyValue = StringHelper.whitespaceCollapse(keyValue);
    // check the length
        if (keyValue.length() > 255) {
        // The limit applies to the collapsed text, not the input; a caller's string longer than
        // 255 characters is accepted when collapsing brings it to 255 or fewer, and that shorter
        // form is what gets stored.
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }
    }
    // set the element
        this.keyValue = keyValue;
    }

//#############################################################################
// Serialization
//#############################################################################

    public String toXML() {
        // Each toXML overload passes this object to Helper.serialize with the same namespace, the
        // root element name validValue and the serializer singleton, changing only the output
        // target: a returned String, a StringBuffer, a DOM Document, a Writer, or a TokenWriter
        // with or without a prefix map.
        return Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",
                                "validValue",
                                ValidValueSerializer.getInstance());
    }

    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",
                                "validValue",
                                ValidValueSerializer.getInstance(),
                                stringBuffer);
    }

    public Element toXML (Document document) {
        return Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValue",                    // root elementName
                                ValidValueSerializer.getInstance(), // root serializer
                                document);
    }

    public void toXML (Writer outputStreamWriter) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValue",                    // root elementName
                                ValidValueSerializer.getInstance(), // root serializer
                                outputStreamWriter);
    }

    public void toXML (TokenWriter tokenWriter) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValue",                    // root elementName
                                ValidValueSerializer.getInstance(), // root serializer
                                tokenWriter);
    }

    public void toXML (TokenWriter tokenWriter, Map namespacespraefixes) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValue",                    // root elementName
                                ValidValueSerializer.getInstance(), // root serializer
                                tokenWriter,
                                namespacespraefixes);
    }

//#############################################################################
// Deserialization
//#############################################################################

    public static ValidValue fromXML(String xml)
    throws InvalidParameterException, WrappedException {
        // Each fromXML overload asks Helper.deserialize for the namespace and element name that
        // toXML writes, and casts what comes back; an object of another type would raise
        // ClassCastException at this cast.
        return (ValidValue)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValue",
                                 ValidValueDeserializer.getInstance(),
                                 xml);
    }

    public static ValidValue fromXML(Element element)
    throws InvalidParameterException, WrappedException {
        return (ValidValue)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValue",
                                 ValidValueDeserializer.getInstance(),
                                 element);
    }

    public static ValidValue fromXML(Reader reader)
    throws InvalidParameterException, WrappedException {
        return (ValidValue)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValue",
                                 ValidValueDeserializer.getInstance(),
                                 reader);
    }

    public static ValidValue fromXML(Tokenizer tokenizer)
    throws InvalidParameterException, WrappedException {
        return (ValidValue)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValue",
                                 ValidValueDeserializer.getInstance(),
                                 tokenizer);
    }

    public static ValidValue fromXML(Tokenizer tokenizer, Map namespacespraefixes)
    throws InvalidParameterException, WrappedException {
        return (ValidValue)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValue",
                                 ValidValueDeserializer.getInstance(),
                                 tokenizer,
                                 namespacespraefixes);
    }

//#############################################################################
// Utilities
//#############################################################################

    public void check()
    throws InvalidParameterException {
        // After the inherited checks, only the null rule for keyValue is repeated; its length is
        // not measured again, because setKeyValue already did that.
        super.check();
        // check the required element
        if (keyValue == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ValidValue.keyValue"));
        }
    }

    public boolean normalize () {
        // Returns true exactly when keyValue is null; no field is altered.
        boolean isEmpty = true;
      if (keyValue != null) {
      isEmpty = false;
      }
        return isEmpty;
    }

    public Object clone()
    throws CloneNotSupportedException {
        // A shallow copy is enough here since the only field is an immutable String.
        ValidValue theClone = (ValidValue) super.clone();
        return theClone;
    }

//#############################################################################
// equals and hashCode
//#############################################################################

    public boolean equals( Object obj )
    {
        if( this == obj )
            return true;
        // A null argument or one of another class fails instanceof and gives false; subclass
        // instances pass and are compared on keyValue alone, with null equal only to null.
        if( !(obj instanceof ValidValue) )
            return false;
        ValidValue other = (ValidValue) obj;
        if (keyValue != null ? !keyValue.equals(other.keyValue) : other.keyValue != null) return false;
        return true;
    }

    public int hashCode() {
        // Seeds with the inherited hash and adds keyValue with multiplier 29, null counting as 0;
        // with inherited value h and keyValue hash K the result is 29h+K.
        int result = super.hashCode();

        result = 29 * result + (keyValue != null ? keyValue.hashCode(): 0);
        return result;
    }

}
