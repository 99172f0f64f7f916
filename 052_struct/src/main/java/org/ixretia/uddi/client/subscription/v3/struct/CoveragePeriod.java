package org.ixretia.uddi.client.subscription.v3.struct;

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
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.subscription.v3.serialization.CoveragePeriodDeserializer;
import org.ixretia.uddi.client.subscription.v3.serialization.CoveragePeriodSerializer;
import org.ixretia.uddi.client.subscription.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The period a subscription result covers.
 */
public class CoveragePeriod extends UDDIObject implements Cloneable,
        Serializable {

    protected Date startPoint;
    protected Date endPoint;

    public CoveragePeriod() {
    }

    /**
     * The &lt;startPoint&gt; element.
     *
     * @return value of startPoint
     */
    public Date getStartPoint() {
        return startPoint;
    }

    /**
     * The &lt;startPoint&gt; element.
     *
     * @param startPoint value of startPoint
     */
    public void setStartPoint(Date startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * The &lt;endPoint&gt; element.
     *
     * @return value of endPoint
     */
    public Date getEndPoint() {
        return endPoint;
    }

    /**
     * The &lt;endPoint&gt; element.
     *
     * @param endPoint value of endPoint
     */
    public void setEndPoint(Date endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static CoveragePeriod fromXML(String string) throws InvalidParameterException, WrappedException {
        return (CoveragePeriod) Helper.deserialize("urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static CoveragePeriod fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (CoveragePeriod) Helper.deserialize("urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static CoveragePeriod fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (CoveragePeriod) Helper.deserialize("urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static CoveragePeriod fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (CoveragePeriod) Helper.deserialize("urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static CoveragePeriod fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (CoveragePeriod) Helper.deserialize("urn:uddi-org:sub_v3", "coveragePeriod", CoveragePeriodDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && startPoint == null && endPoint == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        CoveragePeriod result = (CoveragePeriod) super.clone();
        if (startPoint != null) {
            result.startPoint = new Date(startPoint.getTime());
        }
        if (endPoint != null) {
            result.endPoint = new Date(endPoint.getTime());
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
        if (!(other instanceof CoveragePeriod) || !super.equals(other)) {
            return false;
        }
        CoveragePeriod cmp = (CoveragePeriod) other;
        return equals(startPoint, cmp.startPoint)
               && equals(endPoint, cmp.endPoint);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(startPoint);
        result = result * 31 + hashCode(endPoint);
        return result;
    }

}
