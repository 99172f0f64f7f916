package org.ixretia.uddi.client.v3.struct;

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
import org.ixretia.uddi.client.v3.serialization.DispositionReportDeserializer;
import org.ixretia.uddi.client.v3.serialization.DispositionReportSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The outcome of a call: success, or the errors of a fault.
 */
public class DispositionReport extends UDDIObject implements Cloneable,
        Serializable {

    protected Boolean truncated;
    protected ResultArrayList resultArrayList;

    public DispositionReport() {
    }

    /**
     * The truncated attribute.
     *
     * @return value of truncated
     */
    public Boolean getTruncated() {
        return truncated;
    }

    /**
     * The truncated attribute.
     *
     * @param truncated value of truncated
     */
    public void setTruncated(Boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * The &lt;result&gt; elements.
     *
     * @return value of resultArrayList
     */
    public ResultArrayList getResultArrayList() {
        return resultArrayList;
    }

    /**
     * The &lt;result&gt; elements.
     *
     * @param resultArrayList value of resultArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setResultArrayList(ResultArrayList resultArrayList) throws InvalidParameterException {
        if (resultArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "DispositionReport.resultArrayList"));
        }
        this.resultArrayList = resultArrayList;
    }

    /**
     * Adds one result to the list, creating the list when it is not there.
     */
    public void addResult(Result result) {
        if (resultArrayList == null) {
            resultArrayList = new ResultArrayList();
        }
        resultArrayList.add(result);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "dispositionReport", DispositionReportSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "dispositionReport", DispositionReportSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "dispositionReport", DispositionReportSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "dispositionReport", DispositionReportSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "dispositionReport", DispositionReportSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "dispositionReport", DispositionReportSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static DispositionReport fromXML(String string) throws InvalidParameterException, WrappedException {
        return (DispositionReport) Helper.deserialize("urn:uddi-org:api_v3", "dispositionReport", DispositionReportDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static DispositionReport fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (DispositionReport) Helper.deserialize("urn:uddi-org:api_v3", "dispositionReport", DispositionReportDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static DispositionReport fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (DispositionReport) Helper.deserialize("urn:uddi-org:api_v3", "dispositionReport", DispositionReportDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static DispositionReport fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (DispositionReport) Helper.deserialize("urn:uddi-org:api_v3", "dispositionReport", DispositionReportDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static DispositionReport fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (DispositionReport) Helper.deserialize("urn:uddi-org:api_v3", "dispositionReport", DispositionReportDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (resultArrayList == null || resultArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "DispositionReport.resultArrayList"));
        }
        if (resultArrayList != null) {
            resultArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (resultArrayList != null && resultArrayList.normalize()) {
            resultArrayList = null;
        }
        return empty && truncated == null && resultArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        DispositionReport result = (DispositionReport) super.clone();
        if (resultArrayList != null) {
            result.resultArrayList = (ResultArrayList) resultArrayList.clone();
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
        if (!(other instanceof DispositionReport) || !super.equals(other)) {
            return false;
        }
        DispositionReport cmp = (DispositionReport) other;
        return equals(truncated, cmp.truncated)
               && equals(resultArrayList, cmp.resultArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(resultArrayList);
        return result;
    }

}
