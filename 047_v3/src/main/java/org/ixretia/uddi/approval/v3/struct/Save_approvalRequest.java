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
import org.ixretia.uddi.approval.v3.serialization.Save_approvalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Save_approvalRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Request saving an approval request.
 */
public class Save_approvalRequest extends UDDIObject implements Cloneable,
                                                                Serializable {
    /**
     * The request being saved. It is required: the setter and check() both reject null. The no-arg
     * constructor still leaves it null until it is set.
     */
    protected ApprovalRequest approvalRequest;
    /**
     * Optional free text. Null means absent; a present value must be 1 to 4000 characters long.
     */
    protected String message;
    /**
     * Stored exactly as given, with no null, empty or length check.
     */
    protected String authInfo;

    /**
     * Leaves every field null, so check() throws until setApprovalRequest succeeds.
     */
    public Save_approvalRequest() {
    }

    /**
     * Throws InvalidParameterException on null, so an instance built here always holds an approval
     * request.
     */
    public Save_approvalRequest(ApprovalRequest approvalRequest)
            throws InvalidParameterException {
        setApprovalRequest(approvalRequest);
    }

    /**
     * The setters run in this order, so a null request fails before the message is ever validated.
     * A message outside 1..4000 characters throws after the request was stored, but the half-built
     * object is never returned.
     */
    public Save_approvalRequest(ApprovalRequest approvalRequest, String message, String authInfo) throws InvalidParameterException {
        setApprovalRequest(approvalRequest);
        setMessage(message);
        setAuthInfo(authInfo);
    }

    /**
     * @return value of ApprovalRequest
     */
    public ApprovalRequest getApprovalRequest() {
        return approvalRequest;
    }

    /**
     * @param approvalRequest value of ApprovalRequest
     *
     * @throws InvalidParameterException if value is not valid
     */
    public void setApprovalRequest(ApprovalRequest approvalRequest)
            throws InvalidParameterException {
        // Null is rejected at assignment time, not only when check() runs later.
        if (approvalRequest == null) {
            InvalidParameterException exception = new InvalidParameterException(
                                                          InvalidParameterErrorCodes.
                                                          E_MISSING_REQUIRED_ELEMENT,
                                                          ResourceBundle.getString("EXC_IsNull_P1",
                                                                                   "Save_approvalRequest.approvalRequest"));

            throw exception;
        }

        this.approvalRequest = approvalRequest;
    }

    /**
     * @return value of message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message value of message
     *
     * @throws InvalidParameterException if value is not valid
     */
    public void setMessage(String message) throws InvalidParameterException {
        // Only a present value is length-checked; null is stored and means the message is omitted.
        if (message != null) {
            // An empty string is not taken as absent. "" throws E_NAME_TOO_SHORT, so callers must
            // pass null to leave the message out.
            if (message.length() < 1) {
                InvalidParameterException exception = new InvalidParameterException(
                                                              InvalidParameterErrorCodes.
                                                              E_NAME_TOO_SHORT,
                                                              ResourceBundle.getString("EXC_ValueTooShort_P1",
                                                                                       new Object[] {
                                                                                               "1"
                                                                                       }));

                throw exception;
            }
            // The bound is inclusive: 4000 characters pass and 4001 throw E_NAME_TOO_LONG. The
            // same limit appears as the string "4000" in the error text, so change both together.
            if (message.length() > 4000) {
                InvalidParameterException exception = new InvalidParameterException(
                                                              InvalidParameterErrorCodes.
                                                              E_NAME_TOO_LONG,
                                                              ResourceBundle.getString("EXC_ValueTooLong_P1",
                                                                                       new Object[] {
                                                                                               "4000"
                                                                                       }));

                throw exception;
            }
        }

        // Reached only for null or a value of 1..4000 characters. A rejected call leaves the
        // previous message in place.
        this.message = message;
    }

    /**
     * @return value of authInfo
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * @param authInfo value of authInfo
     */
    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        // The namespace and element name here must match those passed in fromXML, or serialized
        // output would not read back into this class.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                                "save_approvalRequest",
                                Save_approvalRequestSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "save_approvalRequest",
                         Save_approvalRequestSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                                "save_approvalRequest",
                                Save_approvalRequestSerializer.getInstance(),
                                ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "save_approvalRequest",
                         Save_approvalRequestSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "save_approvalRequest",
                         Save_approvalRequestSerializer.getInstance(),
                         tokenWriter);
    }

    /**
     * @param tokenWriter  XML representation will be send to this token writer
     * @param prefixMapping a mapping between namespaces and prefixes 'key'
     *                      namespace and 'value' prefix
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
                         "save_approvalRequest",
                         Save_approvalRequestSerializer.getInstance(),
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
    public static Save_approvalRequest fromXML(String string)
            throws InvalidParameterException, WrappedException {
        // The helper's result is cast to this class; any other returned type would throw
        // ClassCastException here.
        Save_approvalRequest deserialized = (Save_approvalRequest) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                                      "save_approvalRequest",
                                                                                      Save_approvalRequestDeserializer.getInstance(),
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
    public static Save_approvalRequest fromXML(Element element)
            throws InvalidParameterException, WrappedException {
        Save_approvalRequest deserialized = (Save_approvalRequest) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                                      "save_approvalRequest",
                                                                                      Save_approvalRequestDeserializer.getInstance(),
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
    public static Save_approvalRequest fromXML(Reader reader)
            throws InvalidParameterException, WrappedException {
        Save_approvalRequest deserialized = (Save_approvalRequest) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                                      "save_approvalRequest",
                                                                                      Save_approvalRequestDeserializer.getInstance(),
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
    public static Save_approvalRequest fromXML(Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        Save_approvalRequest deserialized = (Save_approvalRequest) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                                      "save_approvalRequest",
                                                                                      Save_approvalRequestDeserializer.getInstance(),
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
    public static Save_approvalRequest fromXML(Tokenizer tokenizer,
                                               Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        Save_approvalRequest deserialized = (Save_approvalRequest) Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
                                                                                      "save_approvalRequest",
                                                                                      Save_approvalRequestDeserializer.getInstance(),
                                                                                      tokenizer, prefixMapping);

        return deserialized;
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {

        // Base-class checks run first, so their failures are reported before a missing approval
        // request.
        super.check();

        // This repeats the setter's null test because the no-arg constructor leaves the field
        // null. When the field is present, validation descends into the request's own check().
        if (approvalRequest == null) {
            InvalidParameterException exception = new InvalidParameterException(
                                                          InvalidParameterErrorCodes.
                                                          E_MISSING_REQUIRED_ELEMENT,
                                                          ResourceBundle.getString("EXC_IsNull_P1",
                                                                                   "Save_approvalRequest.approvalRequest"));

            throw exception;
        } else
            approvalRequest.check();
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {

        // Returns true only when all three fields are null. Message and authInfo count as content
        // even though they are not normalized themselves.
        boolean empty = true;

        if (approvalRequest != null) {
            // The nested result is ignored: a request that reports itself empty is still kept and
            // marks this object as non-empty.
            approvalRequest.normalize();
            empty = false;
        }

        if (message != null) {
            empty = false;
        }

        if (authInfo != null) {
            empty = false;
        }
        return empty;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        // do a shallow copy first
        Save_approvalRequest result = (Save_approvalRequest) super.clone();

        // make a deep copy of all object properties

        if (approvalRequest != null) {
            // Only the request is deep-copied. Message and authInfo are immutable Strings, so the
            // clone shares them.
            result.approvalRequest = (ApprovalRequest) approvalRequest.clone();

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
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof Save_approvalRequest)) {
            return false;
        }

        Save_approvalRequest cmp = (Save_approvalRequest) other;

        // Each field matches when both sides are null or both are equal. Null on only one side
        // never matches, in either direction.
        if (approvalRequest != null) {
            if (!(approvalRequest.equals(cmp.approvalRequest)))
                return false;
        } else if (cmp.approvalRequest != null)
            return false;

        if (message != null) {
            if (!(message.equals(cmp.message)))
                return false;
        } else if (cmp.message != null)
            return false;

        if (authInfo != null) {
            if (!(authInfo.equals(cmp.authInfo)))
                return false;
        } else if (cmp.authInfo != null)
            return false;
        return true;
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {

        // Each field is folded in with multiplier 29 in a fixed order, and a null field adds 0.
        // With a base hash of 1 and all fields null the result is 29*29*29 = 24389.
        int result = super.hashCode();
        result = 29 * result +
                 (approvalRequest != null ? approvalRequest.hashCode() : 0);
        result = 29 * result + (message != null ? message.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        return result;
    }
}
