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
import org.ixretia.uddi.approval.v3.serialization.RequestApproverDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RequestApproverSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * RequestApprover represents the requestApprover structure of the approver API,
 * identifying requests by their approval keys.
 * <p>
 * This is approver API version 5.0.</p>
 */


public class RequestApprover extends UDDIObject
    implements Cloneable, Serializable {

    //------------------------ Members -----------------------------
    /**
     * Approval keys; required.
     */
    protected ApprovalKeys approvalKeys;

    /**
     * Optional requestor name.
     */
    protected String requestorName;

    /**
     * Optional message.
     */
    protected String message;

    /**
     * Optional authentication info.
     */
    protected String authInfo;

    //------------------------- Constructors ---------------------------------

    /**
     * Default constructor
     */
    public RequestApprover() {
    }


    /**
     * Fields constructor, is responsible to initialize all mandatory attributes of
     * the class.
     *
     * @throws InvalidParameterException if some value breaks the rules defined there.
     */
    public RequestApprover(ApprovalKeys approvalKeys)
            throws InvalidParameterException {

        // Only the required field is set here; requestorName, message and authInfo stay null.
        setApprovalKeys(approvalKeys);
    }

    /**
     * Fields constructor, is responsible to initialize all attributes of
     * the class.
     *
     * @throws InvalidParameterException if some value breaks the rules defined there.
     */
    public RequestApprover(ApprovalKeys approvalKeys,
                           String requestorName,
                           String message,
                           String authInfo)
            throws InvalidParameterException {

        // The setters run in this order, so an invalid approvalKeys is reported before any length
        // error in requestorName or message. authInfo is never rejected.
        setApprovalKeys(approvalKeys);
        setRequestorName(requestorName);
        setMessage(message);
        setAuthInfo(authInfo);
    }


    /**
     * Returns the approval keys.
     */
    public ApprovalKeys getApprovalKeys() {
        return approvalKeys;
    }

    /**
     * Sets the approval keys; they must not be null.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined there.
     */
    public void setApprovalKeys(ApprovalKeys value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "RequestApprover.approvalKeys"));
        }

        this.approvalKeys = value;
    }

    /**
     * Returns the optional requestor name.
     */
    public String getRequestorName() {
        return requestorName;
    }

    /**
     * Sets the optional requestor name; if not null it must have 1 to 255 characters.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined there.
     */
    public void setRequestorName(String value) throws InvalidParameterException {
        // Unlike in Request, the requestor name here is optional. Null passes, but an empty string
        // is rejected, so callers with no name must pass null. Accepted lengths are 1 to 255
        // inclusive.
        if (value != null) {
            if (value.length() < 1) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT,
                        ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }

            if (value.length() > 255) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                        ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
        }

        this.requestorName = value;
    }

    /**
     * Returns optional message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets optional message; if not null it must have 1 to 4000 characters.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined there.
     */
    public void setMessage(String value) throws InvalidParameterException {
        // Null clears the message, while an empty string is rejected. Accepted lengths are 1 to
        // 4000 inclusive.
        if (value != null) {
            if (value.length() < 1) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT,
                        ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }

            if (value.length() > 4000) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                        ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"4000"}));
            }
        }

        this.message = value;
    }

    /**
     * Returns the optional authentication info.
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * Sets the optional authentication info.
     *
     * @param value new value
     */
    public void setAuthInfo(String value) {
        // There is no validation here: any value, including null or an empty string, is stored as
        // given.
        this.authInfo = value;
    }


    // ------------------------------------------------------------------------

    /**
     *
     * Serialize RequestApprover.
     *
     * @return The RequestApprover as XML-formatted String.
     *
     */
    public String toXML() {
        // RequestApprover uses the 5.0 approval namespace with the element name requestApprover.
        // Every toXML and fromXML overload repeats these values, so they must change together.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverSerializer.getInstance());
    }

    /**
     *
     * Serialize RequestApprover and store XML-formatted String in supplied StringBuffer.
     *
     * @param xml buffer to store the serialized XML-formatted String.
     *
     */
    public void toXML(StringBuffer xml) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverSerializer.getInstance(), xml);
    }

    /**
     *
     * Serialize RequestApprover and return the "wrapper" Element holding the object's
     * XML representation.
     *
     * @param factory the Document that "owns" the node(s) to be created.
     *
     * @return the Element holding the object's XML representation.
     *
     */
    public Element toXML(Document factory) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverSerializer.getInstance(), factory);
    }

    //-- serialize(Writer)

    /**
     * Serializes this object into the serialized form.
     * Serialization occurs by marshalling this
     * object's XML content.
     *
     * @param writer the Writer to use when serializing this object
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverSerializer.getInstance(), writer);
    }

    /**
     * Serializes this object into the serialized form. Serialization occurs by
     * marshalling this object's XML content. This method may be more efficient
     * when serializing the object as part of a larger XML structure. No XML document
     * is generated.
     *
     * @param writer the TokenWriter to use when serializing this object
     */
    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverSerializer.getInstance(), writer);
    }

    /**
     * Serializes this object into the serialized form. Serialization occurs by
     * marshalling this object's XML content. This method may be more efficient
     * when serializing the object as part of a larger XML structure. No XML document
     * is generated. However, other namespaces declared on parents must be included by
     * the <code>namespaces</code> parameter.
     *
     * @param writer the TokenWriter to use when serializing this object
     * @param namespaces the mapping between prefixes and URIs of namespaces that were declared
     *                      on parents of this object.
     */
    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverSerializer.getInstance(), writer, namespaces);
    }

    /**
     *
     * Deserialize a RequestApprover in XML format from a String.
     *
     * @param xml a String containing the XML-formatted object.
     *
     * @return the RequestApprover in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestApprover fromXML(String xml)
            throws InvalidParameterException, WrappedException {
        // The namespace and element name must match those used by toXML, or serialized approvers
        // will not read back. A deserializer result of another type fails the cast with
        // ClassCastException.
        return (RequestApprover)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverDeserializer.getInstance(), xml);
    }

    /**
     *
     * Deserialize a RequestApprover in XML format from an Element.
     *
     * @param xml an Element containing the XML-formatted object.
     *
     * @return the RequestApprover in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestApprover fromXML(Element xml)
            throws InvalidParameterException, WrappedException {
        return (RequestApprover)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverDeserializer.getInstance(), xml);
    }

    /**
     *
     * Deserialize a RequestApprover in XML format from a Reader providing access to an XML-formatted
     * document.
     *
     * @param reader a Reader for reading the XML document.
     *
     * @return the RequestApprover in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestApprover fromXML(Reader reader)
            throws InvalidParameterException, WrappedException {
        return (RequestApprover)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverDeserializer.getInstance(), reader);
    }

    /**
     *
     * Deserialize a RequestApprover in XML format from a Tokenizer. This method avoids
     * XML parsing and may be more efficient when parsing objects as part of a larger
     * XML structure.
     *
     * @param tokenizer the Tokenizer for reading the next RequestApprover representation from.
     *
     * @return the RequestApprover in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestApprover fromXML(Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        return (RequestApprover)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverDeserializer.getInstance(), tokenizer);
    }

    /**
     * Deserialize a RequestApprover in XML format from a Tokenizer. This method avoids
     * XML parsing and may be more efficient when parsing objects as part of a larger
     * XML structure.
     *
     * @param tokenizer the Tokenizer for reading the next RequestApprover representation from.
     * @param namespaces the mapping between prefixes and URIs of namespaces that were declared
     *                      on parents of this object.
     *
     * @return the RequestApprover in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestApprover fromXML(Tokenizer tokenizer, Map namespaces)
            throws InvalidParameterException, WrappedException {
        return (RequestApprover)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestApprover", RequestApproverDeserializer.getInstance(), tokenizer, namespaces);
    }

    // -------------------------------------------------------------------------

    /**
     *
     * Checks all constraints that applied on <requestApprover>.
     *
     * @throws InvalidParameterException, if any of the constraints is violated.
     *
     */
    public void check() throws InvalidParameterException {
        super.check();

        // Only approvalKeys is required; requestorName, message and authInfo may all be null. The
        // default constructor leaves approvalKeys null, so this is where its absence is caught.
        if (approvalKeys == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "RequestApprover.approvalKeys"));
        }

        // Checking element approvalKeys of org.ixretia.uddi.approval.v3.struct.RequestApprover
        approvalKeys.check();
    }

    /**
     * Normalizes the object by removing all empty/null elements, arrays, maps.
     *
     * @return true if the whole object was empty.
     */
    public boolean normalize() {
        // This reports whether every field is null and clears nothing itself. The keys are
        // normalized in place, but their own result is ignored, so keys that normalize to empty
        // still make this object non-empty.
        boolean empty = true;
        if (approvalKeys != null) {
            approvalKeys.normalize();
            empty = false;
        }
        if (requestorName != null) { empty = false; }
        if (message != null) { empty = false; }
        if (authInfo != null) { empty = false; }
        return empty;
    }

    /**
     *
     * Copy this object and return the clone.
     *
     * @return the clone of this object.
     *
     */
    public Object clone() throws CloneNotSupportedException {
        org.ixretia.uddi.approval.v3.struct.RequestApprover theClone = (org.ixretia.uddi.approval.v3.struct.RequestApprover)super.clone();
        // The keys are cloned so that the copy can be edited without affecting the original. The
        // String fields are immutable and stay shared.
        if (approvalKeys != null) {
            theClone.approvalKeys = (org.ixretia.uddi.approval.v3.struct.ApprovalKeys) approvalKeys.clone();
        }
        return theClone;
    }

    /**
     *
     * Determine this object is equal to the Object passed in parameter.
     *
     * @return this instanceof RequestApprover && all RequestApprover-specifics equal.
     *
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof RequestApprover)) return false;
        RequestApprover that = (RequestApprover)object;
        // authInfo takes part in both equality and hashing, so two approvers that differ only in
        // authentication info are unequal.
        if (approvalKeys != null ? !approvalKeys.equals(that.approvalKeys) : that.approvalKeys != null) return false;
        if (requestorName != null ? !requestorName.equals(that.requestorName) : that.requestorName != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (authInfo != null ? !authInfo.equals(that.authInfo) : that.authInfo != null) return false;

        return true;
    }

    // Documentation specified in Object.
    public int hashCode() {
        int result = super.hashCode();
        // Each field is folded in with multiplier 29, and a null field adds 0 but still shifts the
        // result. For example, if super.hashCode() were 1 and all four fields were null, the
        // result would be 29^4 = 707281. Larger values wrap around in int arithmetic.
        result = 29 * result + (approvalKeys != null ? approvalKeys.hashCode() : 0);
        result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);
        result = 29 * result + (message != null ? message.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);

        return result;
    }

}

//-- class RequestApprover
