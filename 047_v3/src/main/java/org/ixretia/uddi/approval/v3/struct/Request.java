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
import org.ixretia.uddi.approval.v3.serialization.RequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents a Request - a summary of the information relating to a
 * save_* (eg save_business) call.
 * <p>
 * This is approver API version 5.0.</p>
 */


public class Request extends UDDIObject
    implements java.lang.Cloneable, Serializable {

    //------------------------ Members -----------------------------
    /**
     * Id of this request.
     */
    protected String requestId;

    /**
     * Name of the requestor.
     */
    protected String requestorName;

    /**
     * Time of the request.
     */
    protected Date time;

    /**
     * Approval keys of the request.
     */
    protected ApprovalKeys approvalKeys;

    /**
     * Optional message.
     */
    protected String message;


    //------------------------- Constructors ---------------------------------

    /**
     * Default constructor
     */
    public Request() {
    }


    /**
     * Fields constructor, is responsible to initialize all mandatory attributes of
     * the class.
     *
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public Request(String requestId,
                   String requestorName,
                   Date time,
                   ApprovalKeys approvalKeys)
            throws InvalidParameterException {

        // The setters run in this order, so the first invalid argument decides which exception is
        // reported, and the object is never returned. The message stays null with this
        // constructor.
        setRequestId(requestId);
        setRequestorName(requestorName);
        setTime(time);
        setApprovalKeys(approvalKeys);
    }

    /**
     * Fields constructor, is responsible to initialize all attributes of
     * the class.
     *
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public Request(String requestId,
                   String requestorName,
                   Date time,
                   ApprovalKeys approvalKeys,
                   String message)
            throws InvalidParameterException {

        // Validation is the same as in the four-argument constructor, plus setMessage, which
        // accepts null.
        setRequestId(requestId);
        setRequestorName(requestorName);
        setTime(time);
        setApprovalKeys(approvalKeys);
        setMessage(message);
    }


    /**
     * Returns the id of this request.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the id of this request; it must not be null and may have at most 255 characters.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public void setRequestId(String value) throws InvalidParameterException {
        // The field is assigned only after both checks pass, so a rejected value leaves the
        // previous requestId in place.
        if (value == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.requestId"));
        }

        // Only an upper bound applies, so unlike requestorName an empty requestId is accepted. A
        // 256-character id is rejected with E_NAME_TOO_LONG.
        if (value != null && value.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }

        this.requestId = value;
    }

    /**
     * Returns the name of the requestor.
     */
    public String getRequestorName() {
        return requestorName;
    }

    /**
     * Sets the name of the requestor; it must not be null and must have 1 to 255 characters.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public void setRequestorName(String value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.requestorName"));
        }

        if (value != null) {
            // The checks run in the order null, too short, too long, so null is reported as
            // E_MISSING_REQUIRED_ELEMENT rather than E_NAME_TOO_SHORT. Accepted lengths are 1 to
            // 255 inclusive.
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
     * Returns the time of the request.
     */
    public Date getTime() {
        return time;
    }

    /**
     * Sets the time of the request; it must not be null.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public void setTime(Date value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.time"));
        }

        this.time = value;
    }

    /**
     * Returns the approval keys of the request.
     */
    public ApprovalKeys getApprovalKeys() {
        return approvalKeys;
    }

    /**
     * Sets the approval keys of the request; they must not be null.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public void setApprovalKeys(ApprovalKeys value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.approvalKeys"));
        }

        this.approvalKeys = value;
    }

    /**
     * Returns the optional message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the optional message; if not null it must have 1 to 4000 characters.
     *
     * @param value new value
     * @throws InvalidParameterException if some value breaks the rules defined for it.
     */
    public void setMessage(String value) throws InvalidParameterException {
        // Null is allowed and clears the message, but an empty string is not, so callers wanting
        // no message must pass null. Accepted lengths are 1 to 4000 inclusive.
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


    // ------------------------------------------------------------------------

    /**
     *
     * Serialize Request.
     *
     * @return The Request as XML-formatted String.
     *
     */
    public String toXML() {
        // Request uses the 5.0 approval namespace with the element name request. Every toXML and
        // fromXML overload repeats these values, so they must change together.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "request", RequestSerializer.getInstance());
    }

    /**
     *
     * Serialize Request and store XML-formatted String in supplied StringBuffer.
     *
     * @param xml buffer to store the serialized XML-formatted String.
     *
     */
    public void toXML(StringBuffer xml) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "request", RequestSerializer.getInstance(), xml);
    }

    /**
     *
     * Serialize Request and return the "wrapper" Element holding the object's
     * XML representation.
     *
     * @param factory the Document that "owns" the node(s) to be created.
     *
     * @return the Element holding the object's XML representation.
     *
     */
    public Element toXML(Document factory) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "request", RequestSerializer.getInstance(), factory);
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
            "request", RequestSerializer.getInstance(), writer);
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
            "request", RequestSerializer.getInstance(), writer);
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
            "request", RequestSerializer.getInstance(), writer, namespaces);
    }

    /**
     *
     * Deserialize a Request in XML format from a String.
     *
     * @param xml a String containing the XML-formatted object.
     *
     * @return the Request in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static Request fromXML(String xml)
            throws InvalidParameterException, WrappedException {
        // The namespace and element name must match those used by toXML, or serialized requests
        // will not read back. A deserializer result of another type fails the cast with
        // ClassCastException.
        return (Request)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "request", RequestDeserializer.getInstance(), xml);
    }

    /**
     *
     * Deserialize a Request in XML format from an Element.
     *
     * @param xml an Element containing the XML-formatted object.
     *
     * @return the Request in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static Request fromXML(Element xml)
            throws InvalidParameterException, WrappedException {
        return (Request)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "request", RequestDeserializer.getInstance(), xml);
    }

    /**
     *
     * Deserialize a Request in XML format from a Reader providing access to an XML-formatted
     * document.
     *
     * @param reader a Reader for reading the XML document.
     *
     * @return the Request in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static Request fromXML(Reader reader)
            throws InvalidParameterException, WrappedException {
        return (Request)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "request", RequestDeserializer.getInstance(), reader);
    }

    /**
     *
     * Deserialize a Request in XML format from a Tokenizer. This method avoids
     * XML parsing and may be more efficient when parsing objects as part of a larger
     * XML structure.
     *
     * @param tokenizer the Tokenizer for reading the next Request representation from.
     *
     * @return the Request in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static Request fromXML(Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        return (Request)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "request", RequestDeserializer.getInstance(), tokenizer);
    }

    /**
     * Deserialize a Request in XML format from a Tokenizer. This method avoids
     * XML parsing and may be more efficient when parsing objects as part of a larger
     * XML structure.
     *
     * @param tokenizer the Tokenizer for reading the next Request representation from.
     * @param namespaces the mapping between prefixes and URIs of namespaces that were declared
     *                      on parents of this object.
     *
     * @return the Request in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static Request fromXML(Tokenizer tokenizer, Map namespaces)
            throws InvalidParameterException, WrappedException {
        return (Request)Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "request", RequestDeserializer.getInstance(), tokenizer, namespaces);
    }

    // -------------------------------------------------------------------------

    /**
     *
     * Checks all constraints that applied on <request>.
     *
     * @throws InvalidParameterException, if any of the constraints is violated.
     *
     */
    public void check() throws InvalidParameterException {
        super.check();

        // The default constructor leaves every field null, so this is where absent required fields
        // are caught. The setters only guard values passed through them. Length limits are not
        // rechecked here.
        if (requestId == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.requestId"));
        }

        if (requestorName == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.requestorName"));
        }

        if (time == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.time"));
        }

        // The keys are validated only after the null test. A missing element therefore yields
        // E_MISSING_REQUIRED_ELEMENT rather than a NullPointerException.
        if (approvalKeys == null) {
            throw new InvalidParameterException(
                    InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Request.approvalKeys"));
        }

        // Checking element approvalKeys of org.ixretia.uddi.approval.v3.struct.Request
        approvalKeys.check();
    }

    /**
     * Normalizes the object by removing all empty/null elements, arrays, maps.
     *
     * @return true if the whole object was empty.
     */
    public boolean normalize() {
        // This reports whether every field is null and clears nothing itself. approvalKeys is
        // normalized in place, but its own result is ignored, so keys that normalize to empty
        // still make this object non-empty.
        boolean empty = true;
        if (requestId != null) { empty = false; }
        if (requestorName != null) { empty = false; }
        if (time != null) { empty = false; }
        if (approvalKeys != null) {
            approvalKeys.normalize();
            empty = false;
        }
        if (message != null) { empty = false; }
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
        org.ixretia.uddi.approval.v3.struct.Request theClone = (org.ixretia.uddi.approval.v3.struct.Request)super.clone();
        // Date is mutable, so the clone gets its own copy; otherwise changing the time through one
        // object would change the other. The String fields are immutable and stay shared.
        if (time != null) {
            theClone.time = new java.util.Date(time.getTime());
        }
        // The keys are cloned so that the copy and the original can be edited independently.
        if (approvalKeys != null) {
            theClone.approvalKeys = (org.ixretia.uddi.approval.v3.struct.ApprovalKeys) approvalKeys.clone();
        }
        return theClone;
    }

    /**
     *
     * Determine this object is equal to the Object passed in parameter.
     *
     * @return this instanceof Request && all Request-specifics equal.
     *
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Request)) return false;
        Request that = (Request)object;
        // Fields are compared null-safely: two nulls match, and null against a value does not. The
        // optional message takes part like the required fields.
        if (requestId != null ? !requestId.equals(that.requestId) : that.requestId != null) return false;
        if (requestorName != null ? !requestorName.equals(that.requestorName) : that.requestorName != null) return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (approvalKeys != null ? !approvalKeys.equals(that.approvalKeys) : that.approvalKeys != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;

        return true;
    }

    // Documentation specified in Object.
    public int hashCode() {
        int result = super.hashCode();
        // Each field is folded in with multiplier 29. A null field adds 0 but still shifts the
        // result. For example, if super.hashCode() were 1 and every field were null, the result
        // would be 29^5 = 20511149. Larger values wrap around in int arithmetic.
        result = 29 * result + (requestId != null ? requestId.hashCode() : 0);
        result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);
        result = 29 * result + (time != null ? time.hashCode() : 0);
        result = 29 * result + (approvalKeys != null ? approvalKeys.hashCode() : 0);
        result = 29 * result + (message != null ? message.hashCode() : 0);

        return result;
    }

}

//-- class Request
