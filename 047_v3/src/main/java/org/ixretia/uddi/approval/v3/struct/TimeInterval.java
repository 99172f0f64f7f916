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
import org.ixretia.uddi.approval.v3.serialization.TimeIntervalDeserializer;
import org.ixretia.uddi.approval.v3.serialization.TimeIntervalSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Time interval given by a start time point, an end time point, or both.
 */
public class TimeInterval extends UDDIObject implements Cloneable,
                                                        Serializable {
    /**
     * Selector values for the constructors: DISC_FROM stores the value as the start point, DISC_TO
     * as the end point.
     */
    public final static int DISC_FROM = 0;
    public final static int DISC_TO = 1;

    /**
     * check() passes when at least one end is set; both may be set together.
     */
    protected TimePoint from;
    protected TimePoint to;

    /**
     * Leaves both ends null, which check() rejects until one of them is set.
     */
    public TimeInterval() {
    }

    /**
     * A discriminator other than DISC_FROM or DISC_TO sets nothing and throws E_UNSUPPORTED. With
     * DISC_FROM a null value is rejected by setFrom; with DISC_TO a null is stored as given.
     */
    public TimeInterval(int discriminator, TimePoint value)
            throws InvalidParameterException {
        // The two constants differ, so this counter ends as 0 or 1 and only a zero count matters.
        int matchCount = 0;

        if (discriminator == DISC_FROM) {
            matchCount++;
            setFrom(value);
        }
        if (discriminator == DISC_TO) {
            matchCount++;
            setTo(value);
        }

        if (matchCount == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.
                                                        E_UNSUPPORTED,
                                                "Value of discriminator is not allowed.");
        }
    }

    /**
     * value1 goes to the end chosen by the discriminator. After the discriminator check, value2 is
     * always written to 'to', null included, whichever end value1 went to.
     */
    public TimeInterval(int discriminator, TimePoint value1, TimePoint value2)
            throws InvalidParameterException {
        int matchCount = 0;

        if (discriminator == DISC_FROM) {
            matchCount++;
            setFrom(value1);
        }
        if (discriminator == DISC_TO) {
            matchCount++;
            setTo(value1);
        }

        if (matchCount == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.
                                                        E_UNSUPPORTED,
                                                "Value of discriminator is not allowed.");
        }
        setTo(value2);
    }

    /**
     * <pre>
     * &lt;from&gt;...&lt;/from&gt;
     * &lt;from&gt;&lt;timePoint&gt;...&lt;/timePoint&gt;&lt;/from&gt;
     * </pre>
     *
     * @return value of TimePoint
     */
    public TimePoint getFrom() {
        return from;
    }

    /**
     * <pre>
     * &lt;from&gt;...&lt;/from&gt;
     * &lt;from&gt;&lt;timePoint&gt;...&lt;/timePoint&gt;&lt;/from&gt;
     * </pre>
     *
     * @param from value of TimePoint
     *
     * @throws InvalidParameterException if value is not valid
     */
    public void setFrom(TimePoint from) throws InvalidParameterException {
        {
            // Unlike setTo, a null start point is refused here with E_MISSING_REQUIRED_ELEMENT.
            if (from == null) {
                InvalidParameterException exception = new InvalidParameterException(
                                                              InvalidParameterErrorCodes.
                                                              E_MISSING_REQUIRED_ELEMENT,
                                                              ResourceBundle.getString("EXC_IsNull_P1",
                                                                                       "TimeInterval.from"));

                throw exception;
            }
        }

        clearChoice("from");
        this.from = from;
    }

    /**
     * <pre>
     * &lt;to&gt;...&lt;/to&gt;
     * &lt;to&gt;&lt;timePoint&gt;...&lt;/timePoint&gt;&lt;/to&gt;
     * </pre>
     *
     * @return value of TimePoint
     */
    public TimePoint getTo() {
        return to;
    }

    /**
     * <pre>
     * &lt;to&gt;...&lt;/to&gt;
     * &lt;to&gt;&lt;timePoint&gt;...&lt;/timePoint&gt;&lt;/to&gt;
     * </pre>
     *
     * @param to value of TimePoint
     */
    public void setTo(TimePoint to) {
        // Accepts null, which clears the end point. check() then needs 'from' to be set.
        this.to = to;
    }

    private void clearChoice(String name) {
        if (name.equals("from") || name.equals("to")) {
        }
        ;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        // The namespace and element name must match those in fromXML so serialized intervals read
        // back into this class.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                                "timeInterval",
                                TimeIntervalSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "timeInterval", TimeIntervalSerializer.getInstance(),
                         buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                                "timeInterval",
                                TimeIntervalSerializer.getInstance(),
                                ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "timeInterval", TimeIntervalSerializer.getInstance(),
                         writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "timeInterval", TimeIntervalSerializer.getInstance(),
                         tokenWriter);
    }

    /**
     * @param tokenWriter  XML representation will be send to this token writer
     * @param prefixMapping a mapping between namespaces and prefixes 'key'
     *                      namespace and 'value' prefix
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "timeInterval", TimeIntervalSerializer.getInstance(),
                         tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if you want to go ugly sweet way ;-)
     */
    public static TimeInterval fromXML(String string)
            throws InvalidParameterException, WrappedException {
        // The helper's result is cast to TimeInterval; any other returned type would throw
        // ClassCastException here.
        TimeInterval deserialized = (TimeInterval) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                      "timeInterval",
                                                                      TimeIntervalDeserializer.getInstance(),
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
    public static TimeInterval fromXML(Element element)
            throws InvalidParameterException, WrappedException {
        TimeInterval deserialized = (TimeInterval) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                      "timeInterval",
                                                                      TimeIntervalDeserializer.getInstance(),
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
    public static TimeInterval fromXML(Reader reader)
            throws InvalidParameterException, WrappedException {
        TimeInterval deserialized = (TimeInterval) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                      "timeInterval",
                                                                      TimeIntervalDeserializer.getInstance(),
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
    public static TimeInterval fromXML(Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        TimeInterval deserialized = (TimeInterval) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                      "timeInterval",
                                                                      TimeIntervalDeserializer.getInstance(),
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
    public static TimeInterval fromXML(Tokenizer tokenizer,
                                       Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        TimeInterval deserialized = (TimeInterval) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                      "timeInterval",
                                                                      TimeIntervalDeserializer.getInstance(),
                                                                      tokenizer,
                                                                      prefixMapping);

        return deserialized;
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {

        // Base-class checks run before either end is inspected.
        super.check();
        // With both ends present, both are validated, start point first.
        if (from != null) {
            from.check();

            if (to != null)
                to.check();
        } else if (to != null) {
            to.check();

            if (from != null) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.
                                                            E_UNSUPPORTED,
                                                    ResourceBundle.getString("EXC_CheckMethod_P1",
                                                                             "TimeInterval"));
            }
        } else {
            // Neither end is set, so the interval as a whole is rejected with E_UNSUPPORTED rather
            // than as one missing element.
            throw new InvalidParameterException(InvalidParameterErrorCodes.
                                                        E_UNSUPPORTED,
                                                ResourceBundle.getString("EXC_CheckMethod_P1",
                                                                         "TimeInterval"));
        }

    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {

        // Unlike the request classes, an end whose normalize() reports empty is dropped to null.
        // The interval is empty only when no end survives.
        boolean empty = true;

        if (from != null) {
            if (from.normalize())
                from = null;
            else
                empty = false;
        }
        if (to != null) {
            if (to.normalize())
                to = null;
            else
                empty = false;
        }
        if (to != null) {
            if (to.normalize())
                to = null;
            else
                empty = false;
        }
        return empty;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        // do a shallow copy first
        TimeInterval result = (TimeInterval) super.clone();

        // make a deep copy of all object properties

        if (from != null) {
            // Each end is deep-copied, so changing a TimePoint in the clone leaves the original
            // unchanged.
            result.from = (TimePoint) from.clone();
        }
        if (to != null) {
            result.to = (TimePoint) to.clone();
        }
        if (to != null) {
            result.to = (TimePoint) to.clone();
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
        if (!(other instanceof TimeInterval)) {
            return false;
        }

        // Ends are compared by position: an interval with only 'from' never equals one with only
        // 'to' holding the same point.
        TimeInterval cmp = (TimeInterval) other;

        if (from != null) {
            if (!(from.equals(cmp.from)))
                return false;
        } else if (cmp.from != null)
            return false;
        if (to != null) {
            if (!(to.equals(cmp.to)))
                return false;
        } else if (cmp.to != null)
            return false;
        return true;
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {

        // The base hash is folded with 29 per end, and a null end adds 0. For example, a base hash
        // of 3 with both ends null gives 3*29*29 = 2523.
        int result = super.hashCode();
        result = 29 * result + (from != null ? from.hashCode() : 0);
        result = 29 * result + (to != null ? to.hashCode() : 0);
        return result;
    }

}
