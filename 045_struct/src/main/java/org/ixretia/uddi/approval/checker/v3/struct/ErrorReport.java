/*
 * Pairs an integer error code with a required string value and moves the pair to and from XML as
 * the errorReport element. setValue rejects null, while setErrorCode takes any int, including zero
 * and negatives. Each toXML and fromXML overload passes the object, a fixed namespace, the element
 * name and the singleton ErrorReportSerializer or ErrorReportDeserializer to the approval-checker
 * Helper. check repeats the null test on value after the base-class check, normalize always
 * returns false, and equals and hashCode compare both fields.
 */
package org.ixretia.uddi.approval.checker.v3.struct;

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
import org.ixretia.uddi.approval.checker.v3.serialization.ErrorReportDeserializer;
import org.ixretia.uddi.approval.checker.v3.serialization.ErrorReportSerializer;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class ErrorReport
 *
 */
public class ErrorReport
    extends UDDIObject
    implements Serializable
{
    //---------------------------------------------------------------------
    //---   Constructors                                                ---
    //---------------------------------------------------------------------

    public ErrorReport()
    {
    }

    /**
     * setErrorCode cannot throw, so only a null value makes this constructor fail.
     */
    public ErrorReport(int errorCode, String value)
        throws InvalidParameterException
    {
        setErrorCode(errorCode);
        setValue(value);
    }

    //---------------------------------------------------------------------
    //---   Variables                                                   ---
    //---------------------------------------------------------------------

    protected int errorCode;

    /**
     * Null until set; setValue rejects null but accepts an empty string.
     */
    protected String value;

    //---------------------------------------------------------------------
    //---   Methods                                                     ---
    //---------------------------------------------------------------------

    /**
     * Method getErrorCode
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Method setErrorCode
     */
    public void setErrorCode(int errorCode)
    {
        // No range test: any int is stored as given.
        this.errorCode = errorCode;
    }

    /**
     * Method getValue
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Method setValue
     */
    public void setValue(String value)
        throws InvalidParameterException
    {
        // A null value fails with E_MISSING_REQUIRED_ELEMENT, and the message names the field as
        // "ErrorReport.value".
        if (value == null)
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ErrorReport.value"));

        // Reached only after the null test passes, so a rejected call keeps the old value.
        this.value = value;
    }

    /**
     * Method toXML
     */
    public String toXML()
    {
        // Returns the serialized element as a String; the other overloads write to the sink they
        // are given.
        return org.ixretia.uddi.approval.checker.v3.util.Helper.serialize(this, "http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportSerializer.getInstance());
    }

    /**
     * Method toXML
     */
    public void toXML(StringBuffer stringBuffer)
    {
        org.ixretia.uddi.approval.checker.v3.util.Helper.serialize(this, "http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportSerializer.getInstance(), stringBuffer);
    }

    /**
     * Method toXML
     */
    public Element toXML(Document document)
    {
        // Returns the Element that Helper builds against the caller's Document.
        return org.ixretia.uddi.approval.checker.v3.util.Helper.serialize(this, "http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportSerializer.getInstance(), document);
    }

    /**
     * Method toXML
     */
    public void toXML(Writer writer)
    {
        org.ixretia.uddi.approval.checker.v3.util.Helper.serialize(this, "http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportSerializer.getInstance(), writer);
    }

    /**
     * Method toXML
     */
    public void toXML(TokenWriter tokenWriter)
    {
        org.ixretia.uddi.approval.checker.v3.util.Helper.serialize(this, "http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportSerializer.getInstance(), tokenWriter);
    }

    /**
     * Method toXML
     */
    public void toXML(TokenWriter tokenWriter, Map namespaceMap)
    {
        // Passes the caller's namespace map to Helper unchanged.
        org.ixretia.uddi.approval.checker.v3.util.Helper.serialize(this, "http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportSerializer.getInstance(), tokenWriter, namespaceMap);
    }

    public static ErrorReport fromXML(String XML)
        throws InvalidParameterException, WrappedException
    {
        // The cast relies on ErrorReportDeserializer producing an ErrorReport for this element.
        return (ErrorReport) org.ixretia.uddi.approval.checker.v3.util.Helper.deserialize("http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportDeserializer.getInstance(), XML);
    }

    public static ErrorReport fromXML(Element element)
        throws InvalidParameterException, WrappedException
    {
        return (ErrorReport) org.ixretia.uddi.approval.checker.v3.util.Helper.deserialize("http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportDeserializer.getInstance(), element);
    }

    public static ErrorReport fromXML(Reader reader)
        throws InvalidParameterException, WrappedException
    {
        return (ErrorReport) org.ixretia.uddi.approval.checker.v3.util.Helper.deserialize("http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportDeserializer.getInstance(), reader);
    }

    public static ErrorReport fromXML(Tokenizer tokenizer)
        throws InvalidParameterException, WrappedException
    {
        return (ErrorReport) org.ixretia.uddi.approval.checker.v3.util.Helper.deserialize("http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportDeserializer.getInstance(), tokenizer);
    }

    public static ErrorReport fromXML(Tokenizer tokenizer, Map namespaceMap)
        throws InvalidParameterException, WrappedException
    {
        return (ErrorReport) org.ixretia.uddi.approval.checker.v3.util.Helper.deserialize("http://vendor.example/uddi/uddiclient-core/5.0",
                "errorReport", ErrorReportDeserializer.getInstance(), tokenizer, namespaceMap);
    }

    /**
     * Method check
     */
    public void check()
        throws InvalidParameterException
    {
        // Base-class rules are checked before the value field.
        super.check();

        // errorCode is not checked, so the default 0 of an instance built with the no-argument
        // constructor passes.
        if (value == null)
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ErrorReport.value"));
    }

    /**
     * Method normalize
     */
    public boolean normalize()
    {
        // An int field is always present, so the object is never treated as disposable: the method
        // returns false in every case and changes no state.
        boolean canDipose = true;

        canDipose = false;
        canDipose = false;

        return canDipose;
    }

    /**
     * Method equals
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // instanceof also accepts subclasses and rejects null, so equals(null) returns false.
        if (!(obj instanceof ErrorReport))
        {
            return false;
        }

        final ErrorReport theOther = (ErrorReport) obj;

        // Codes are compared by value first; a mismatch returns before the string comparison.
        if (errorCode != theOther.errorCode)
        {
            return false;
        }
        // Two null values count as equal; one null against a string counts as different.
        if (value != null ? !value.equals(theOther.value) : theOther.value != null)
        {
            return false;
        }

        return true;
    }

    /**
     * Method hashCode
     */
    public int hashCode()
    {
        // For a base hash h, code 5 and a value with hash v, the result is 29*(29*h+5)+v; a null
        // value adds 0 in place of v.
        int result = super.hashCode();

        result = 29 * result + errorCode;
        result = 29 * result + (value != null ? value.hashCode() : 0);

        return result;
    }
}
