/*
 * Holds a Date value and a boolean inclusive flag, and converts itself to and from an XML element
 * named timePoint in the approval namespace. Every toXML and fromXML overload passes that same
 * namespace and element name to Helper, paired with the TimePointSerializer or
 * TimePointDeserializer singleton. The value is required: the two-argument constructor and
 * setValue reject null, while the no-argument constructor leaves it null until set, and check()
 * reports that state. clone, equals and hashCode all treat the flag and the date together as the
 * object's state.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.TimePointDeserializer;
import org.ixretia.uddi.approval.v3.serialization.TimePointSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TimePoint extends UDDIObject implements Cloneable, Serializable {

    protected boolean inclusive;
    protected Date value;

    public TimePoint() {
    }

    /**
     * Goes through the setters, so a null value fails here just as it would in setValue.
     */
    public TimePoint(boolean inclusive, Date value) throws InvalidParameterException {
        this.setInclusive(inclusive);
        this.setValue(value);
    }

    public boolean isInclusive() {
        return inclusive;
    }
    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    /**
     * Returns the stored Date itself, so a caller who mutates it changes this object's value.
     */
    public Date getValue() {
        return value;
    }
    public void setValue(Date value) throws InvalidParameterException {
        // Null is refused with E_MISSING_REQUIRED_ELEMENT and the field keeps its previous value.
        if(value == null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "TimePoint.value"));
        this.value = value;
    }


    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointSerializer.getInstance());
    }

    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointSerializer.getInstance(), buffer);
    }

    public Element toXML(Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointSerializer.getInstance(), doc);
    }

    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointSerializer.getInstance(), writer);
    }

    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointSerializer.getInstance(), writer);
    }

    public void toXML(TokenWriter writer, Map serializationMap) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointSerializer.getInstance(), writer, serializationMap);
    }

    /**
     * The input must be a timePoint element in the approval namespace, or one that
     * ExtensionMapping maps for that name; any other root element ends in a WrappedException.
     */
    public static TimePoint fromXML(String xml) throws InvalidParameterException, WrappedException {
        return (TimePoint) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointDeserializer.getInstance(), xml);
    }

    public static TimePoint fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (TimePoint) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointDeserializer.getInstance(), element);
    }

    public static TimePoint fromXML(Reader input) throws InvalidParameterException, WrappedException {
        return (TimePoint) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointDeserializer.getInstance(), input);
    }

    public static TimePoint fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TimePoint) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointDeserializer.getInstance(), tokenizer);
    }

    public static TimePoint fromXML(Tokenizer tokenizer, Map deserializationMap) throws InvalidParameterException, WrappedException {
        return (TimePoint) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "timePoint", TimePointDeserializer.getInstance(), tokenizer, deserializationMap);
    }

    /**
     * Runs the superclass checks first, then catches the null value that the no-argument
     * constructor or deserialization can leave behind.
     */
    public void check() throws InvalidParameterException {
        super.check();

        if(this.value == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "TimePoint.value"));
   
    }

    /**
     * Every path leaves modified false, so callers are always told nothing changed.
     */
    public boolean normalize() {
        boolean modified = true;
        modified = false;

        if (this.value != null) {
            modified = false;
        }

        return modified;
    }

    public Object clone() throws CloneNotSupportedException {
        TimePoint theClone = (TimePoint) super.clone();

        // Date is mutable, so the clone gets its own copy; otherwise a change to one object's date
        // would show in the other.
        if(this.value != null) theClone.value = new Date(this.value.getTime());


        return theClone;
    }

    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof TimePoint)) return false;
        TimePoint other = (TimePoint) obj;

        if(this.inclusive != other.inclusive)
            return false;




        if (this.value != null ? !this.value.equals(other.value) : other.value != null)
            return false;

        return true;
    }

    /**
     * Combines the superclass hash, the flag and the date with multiplier 29; for a superclass
     * hash h, inclusive true and a null value the result is 29 * (29 * h + 1).
     */
    public int hashCode() {
        int result = super.hashCode();

        result = 29 * result + (this.inclusive ? 1 : 0);




        result = 29 * result + (this.value != null ? this.value.hashCode() : 0);


        return result;
    }
}
