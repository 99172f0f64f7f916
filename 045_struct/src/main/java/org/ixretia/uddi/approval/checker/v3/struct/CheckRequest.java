/*
 * Holds an approval-check request made of a required ApprovalEntitiesDetail and a required
 * requestor name, and moves it to and from XML. The setters reject null, and a name outside 1 to
 * 255 characters, with InvalidParameterException. The two-argument constructor goes through those
 * setters, while the no-argument constructor leaves both fields null until they are set. Every
 * toXML and fromXML overload hands Helper the same namespace, the element name "checkRequest" and
 * the singleton CheckRequestSerializer or CheckRequestDeserializer. check re-tests the fields for
 * null and recurses into the detail, normalize reports whether both fields are empty, and clone,
 * equals and hashCode cover both fields.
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
import org.ixretia.uddi.approval.checker.v3.serialization.CheckRequestDeserializer;
import org.ixretia.uddi.approval.checker.v3.serialization.CheckRequestSerializer;
import org.ixretia.uddi.approval.checker.v3.util.Helper;
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class CheckRequest
 *
 */
public class CheckRequest extends UDDIObject
    implements Cloneable, Serializable
{
    //---------------------------------------------------------------------
    //---   Constructors                                                ---
    //---------------------------------------------------------------------

    public CheckRequest()
    {
    }

    /**
     * Assigns through the setters, so a null detail, a null name or a name of the wrong length
     * throws here instead of surfacing later in check.
     */
    public CheckRequest(ApprovalEntitiesDetail approvalEntitiesDetail, String requestorName)
        throws InvalidParameterException
    {
        setApprovalEntitiesDetail(approvalEntitiesDetail);
        setRequestorName(requestorName);
    }

    //---------------------------------------------------------------------
    //---   Variables                                                   ---
    //---------------------------------------------------------------------

    protected ApprovalEntitiesDetail approvalEntitiesDetail;

    /**
     * Null until set; when set through setRequestorName it holds between 1 and 255 characters.
     */
    protected String requestorName;

    //---------------------------------------------------------------------
    //---   Methods                                                     ---
    //---------------------------------------------------------------------

    /**
     * Method getApprovalEntitiesDetail
     */
    public ApprovalEntitiesDetail getApprovalEntitiesDetail()
    {
        return approvalEntitiesDetail;
    }

    /**
     * Method setApprovalEntitiesDetail
     */
    public void setApprovalEntitiesDetail(ApprovalEntitiesDetail approvalEntitiesDetail)
        throws InvalidParameterException
    {
        // A null detail fails with E_MISSING_REQUIRED_ELEMENT, and the message names the field as
        // "CheckRequest.approvalEntitiesDetail".
        if (approvalEntitiesDetail == null)
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "CheckRequest.approvalEntitiesDetail"));

        // Keeps the caller's object itself rather than a copy, so later changes to it show through
        // this request; use clone for an independent copy.
        this.approvalEntitiesDetail = approvalEntitiesDetail;
    }

    /**
     * Method getRequestorName
     */
    public String getRequestorName()
    {
        return requestorName;
    }

    /**
     * Method setRequestorName
     */
    public void setRequestorName(String requestorName)
        throws InvalidParameterException
    {
        if (requestorName == null)
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "CheckRequest.requestorName"));

        if (requestorName != null)
        {
            // Bounds come from String.length, which counts UTF-16 units: "" fails with
            // E_NAME_TOO_SHORT, a 255-unit name passes, and a 256-unit name fails with
            // E_NAME_TOO_LONG.
            if (requestorName.length() < 1)
                throw new InvalidParameterException(
                        InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString(
                        "EXC_ValueTooShort_P1", 
                        new Object[] { "1" }));
            if (requestorName.length() > 255)
                throw new InvalidParameterException(
                        InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString(
                        "EXC_ValueTooLong_P1", 
                        new Object[] { "255" }));
        }

        // Reached only after every test passes, so a rejected call leaves the previous name in
        // place.
        this.requestorName = requestorName;
    }

    /**
     * Method toXML
     */
    public String toXML()
    {
        // Returns the whole serialized element as a String instead of writing it to a sink.
        return Helper.serialize(this, "http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestSerializer.getInstance());
    }

    /**
     * Method toXML
     */
    public void toXML(StringBuffer stringBuffer)
    {
        // Writes into the caller's buffer rather than returning a new String.
        Helper.serialize(this, "http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestSerializer.getInstance(), stringBuffer);
    }

    /**
     * Method toXML
     */
    public Element toXML(Document document)
    {
        // Returns the Element that Helper builds against the given Document.
        return Helper.serialize(this, "http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestSerializer.getInstance(), document);
    }

    /**
     * Method toXML
     */
    public void toXML(Writer writer)
    {
        Helper.serialize(this, "http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestSerializer.getInstance(), writer);
    }

    /**
     * Method toXML
     */
    public void toXML(TokenWriter tokenWriter)
    {
        Helper.serialize(this, "http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestSerializer.getInstance(), tokenWriter);
    }

    /**
     * Method toXML
     */
    public void toXML(TokenWriter tokenWriter, Map namespaceMap)
    {
        // Passes the caller's namespace map to Helper unchanged alongside the token writer.
        Helper.serialize(this, "http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestSerializer.getInstance(), tokenWriter, namespaceMap);
    }

    public static CheckRequest fromXML(String XML)
        throws InvalidParameterException, WrappedException
    {
        // The cast relies on CheckRequestDeserializer producing a CheckRequest for this element.
        return (CheckRequest) Helper.deserialize("http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestDeserializer.getInstance(), XML);
    }

    public static CheckRequest fromXML(Element element)
        throws InvalidParameterException, WrappedException
    {
        return (CheckRequest) Helper.deserialize("http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestDeserializer.getInstance(), element);
    }

    public static CheckRequest fromXML(Reader reader)
        throws InvalidParameterException, WrappedException
    {
        return (CheckRequest) Helper.deserialize("http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestDeserializer.getInstance(), reader);
    }

    public static CheckRequest fromXML(Tokenizer tokenizer)
        throws InvalidParameterException, WrappedException
    {
        return (CheckRequest) Helper.deserialize("http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestDeserializer.getInstance(), tokenizer);
    }

    public static CheckRequest fromXML(Tokenizer tokenizer, Map namespaceMap)
        throws InvalidParameterException, WrappedException
    {
        return (CheckRequest) Helper.deserialize("http://vendor.example/uddi/approval_checker/5.0",
                "checkRequest", CheckRequestDeserializer.getInstance(), tokenizer, namespaceMap);
    }

    /**
     * Method check
     */
    public void check()
        throws InvalidParameterException
    {
        // Base-class rules run first, so their failures are reported before any field problem.
        super.check();

        if (approvalEntitiesDetail == null)
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "CheckRequest.approvalEntitiesDetail"));
        // Recurses so that errors inside the nested detail surface from this call.
        approvalEntitiesDetail.check();

        // Only null is tested here; the 1 to 255 length rule is enforced solely by
        // setRequestorName.
        if (requestorName == null)
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "CheckRequest.requestorName"));
    }

    /**
     * Method normalize
     */
    public boolean normalize()
    {
        // Starts as disposable and turns false as soon as either field is present, so it returns
        // true only when both fields are null.
        boolean canDipose = true;

        if (approvalEntitiesDetail != null)
        {
            // Normalizes the detail in place and ignores its result, so a non-null detail keeps
            // this object from counting as disposable even if the detail itself is empty.
            approvalEntitiesDetail.normalize();
            canDipose = false;
        }

        if (requestorName != null)
        {
            canDipose = false;
        }

        return canDipose;
    }

    /**
     * Method clone
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        // super.clone gives a shallow copy; the detail is then replaced by its own clone, while
        // the immutable String name is shared.
        CheckRequest theCloneObj = (CheckRequest) super.clone();

        if (approvalEntitiesDetail != null)
            theCloneObj.approvalEntitiesDetail = (ApprovalEntitiesDetail) approvalEntitiesDetail.clone();

        return theCloneObj;
    }

    /**
     * Method equals
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (!(obj instanceof CheckRequest))
            return false;

        final CheckRequest theOther = (CheckRequest) obj;

        // Null-safe comparison: two nulls count as equal, and one null against a value counts as
        // different.
        if (approvalEntitiesDetail != null ?
                !approvalEntitiesDetail.equals(theOther.approvalEntitiesDetail) :
                theOther.approvalEntitiesDetail != null)
            return false;
        if (requestorName != null ?
                !requestorName.equals(theOther.requestorName) :
                theOther.requestorName != null)
            return false;

        return true;
    }

    /**
     * Method hashCode
     */
    public int hashCode()
    {
        // Folds each field in with multiplier 29, with null adding 0: for a base hash h, detail
        // hash d and name hash n the result is 29*(29*h+d)+n.
        int result = super.hashCode();

        result = 29 * result + (approvalEntitiesDetail != null ? approvalEntitiesDetail.hashCode() : 0);
        result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);

        return result;
    }
}
