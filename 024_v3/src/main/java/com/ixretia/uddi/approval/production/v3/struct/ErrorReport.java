package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.ErrorReportDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.ErrorReportSerializer;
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
 * An error: its code and its text.
 */
public class ErrorReport extends UDDIObject implements Cloneable,
        Serializable {

    protected int errorCode;
    protected String value;

    public ErrorReport() {
    }

    public ErrorReport(int errorCode, String value) throws InvalidParameterException {
        setErrorCode(errorCode);
        setValue(value);
    }

    /**
     * The errorCode attribute.
     *
     * @return value of errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The errorCode attribute.
     *
     * @param errorCode value of errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The text of the element.
     *
     * @return value of value
     */
    public String getValue() {
        return value;
    }

    /**
     * The text of the element.
     *
     * @param value value of value
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setValue(String value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ErrorReport.value"));
        }
        this.value = value;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static ErrorReport fromXML(String string) throws InvalidParameterException, WrappedException {
        return (ErrorReport) Helper.deserialize("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static ErrorReport fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (ErrorReport) Helper.deserialize("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static ErrorReport fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (ErrorReport) Helper.deserialize("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static ErrorReport fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (ErrorReport) Helper.deserialize("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static ErrorReport fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (ErrorReport) Helper.deserialize("http://ixretia.com/uddi/uddiclient-core/5.0", "errorReport", ErrorReportDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ErrorReport.value"));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && value == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        ErrorReport result = (ErrorReport) super.clone();
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ErrorReport) || !super.equals(other)) {
            return false;
        }
        ErrorReport cmp = (ErrorReport) other;
        return errorCode == cmp.errorCode
               && equals(value, cmp.value);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + errorCode;
        result = result * 31 + hashCode(value);
        return result;
    }

}
