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
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestInfoDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestInfoSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Summary of one approval request. key, name, requestorName, status and time are required;
 * description is optional. The setters enforce this on input, and check() re-verifies presence for
 * objects built with the no-argument constructor or filled through the protected fields.
 */
public class ApprovalRequestInfo extends UDDIObject implements Cloneable, Serializable {
	protected String key;
	protected String name;
	protected String description;
	protected String requestorName;
	protected ApprovalRequestStatus status;
	protected Date time;

	public ApprovalRequestInfo() {
	}

	/**
	 * Setters run in this order, so when several arguments are bad the exception reports the
	 * first: key, then name, requestorName, status, time. description stays null.
	 */
	public ApprovalRequestInfo(String key, String name, String requestorName, ApprovalRequestStatus status, Date time) throws InvalidParameterException {
		setKey(key);
		setName(name);
		setRequestorName(requestorName);
		setStatus(status);
		setTime(time);
	}

	public ApprovalRequestInfo(String key, String name, String requestorName, ApprovalRequestStatus status, Date time, String description) throws InvalidParameterException {
		setKey(key);
		setName(name);
		setRequestorName(requestorName);
		setStatus(status);
		setTime(time);
		// Set last, so a null description is accepted, while an empty one still throws after the
		// required fields passed.
		setDescription(description);
	}

/**
 * Returns the key.
 *
 * @return the key
 */
	public String getKey() {
		return key;
	}

/**
 * Sets the key.
 *
 * @param key	Key of the approval request
 *
 * @exception	InvalidParameterException	Throws in case the key is null or longer than 255 characters.
 */
	public void setKey(String key) throws InvalidParameterException {
		if (key == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.key"));
		}
		// Unlike name, an empty key is accepted; only the upper bound applies. 255 characters pass
		// and 256 throw.
		if (key != null && key.length() > 255) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
		}
		this.key = key;
	}

/**
 * Returns the name of Approval Request.
 *
 * @return the name
 */
	public String getName() {
		return name;
	}

/**
 * Sets the name of Approval Request.
 *
 * @param name	Human-readable descriptive name
 *
 * @exception	InvalidParameterException	Throws in case the name is null, empty or longer than 255 characters.
 */
	public void setName(String name) throws InvalidParameterException {
		// name is mandatory attribute of the element
		if (name == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.name"));
		}

		if (name != null) {
			// Bounds are inclusive: lengths 1 through 255 are accepted.
			if (name.length() < 1) {
				throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
			}

			if (name.length() > 255) {
				throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
			}
		}
		this.name = name;
	}

/**
 * Returns the description of Approval Request.
 *
 * @return the description
 */
	public String getDescription() {
		return description;
	}

/**
 * Sets the description of Approval Request.
 *
 * @param description String which describes the approval request, may be null
 *
 * @exception	InvalidParameterException	Throws in case the description is empty or longer than 255 characters.
 */
	public void setDescription(String description) throws InvalidParameterException {
		// Null is the way to clear the description. An empty string is rejected rather than
		// treated as absent.
		if (description != null) {
			if (description.length() < 1) {
				throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
			}

			if (description.length() > 255) {
				throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
			}
		}
		this.description = description;
	}

/**
 * Returns the requestor name.
 *
 * @return the requestor name
 */
	public String getRequestorName() {
		return requestorName;
	}

/**
 * Sets the requestor name.
 *
 * @param requestorName	name of the requestor
 *
 * @exception	InvalidParameterException	Throws in case the requestor name is null, empty or longer than 255 characters.
 */
	public void setRequestorName(String requestorName) throws InvalidParameterException {
		if (requestorName == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.requestorName"));
		}

		if (requestorName != null) {
			if (requestorName.length() < 1) {
				throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
			}

			if (requestorName.length() > 255) {
				throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
			}
		}

		this.requestorName = requestorName;
	}

/**
 * Gets the status of the approval request.
 * @return the status
 */
	public ApprovalRequestStatus getStatus() {
		return status;
	}

/**
 * Sets the status of approval request.
 *
 * @param status Status of Approval Request
 *
 * @exception	InvalidParameterException	Throws in case the status is not set.
 */
	public void setStatus(ApprovalRequestStatus status) throws InvalidParameterException {
		if (status == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.status"));
		}

		this.status = status;
	}

/**
 * Returns the time of the approval request.
 *
 * @return the time
 */
	public Date getTime() {
		// Returns the stored Date itself, so changing it changes this object.
		return time;
	}

/**
 * Sets the time of the approval request.
 *
 * @param time	time of the approval request
 *
 * @exception	InvalidParameterException	Throws in case the time is not set.
 */
	public void setTime(Date time) throws InvalidParameterException {
		if (time == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.time"));
		}

		// The caller's Date is kept by reference, not copied, so later changes to it show up here.
		this.time = time;
	}

/**
 * Returns this extension object as XML string.
 *
 * @return XML string
 */
	public String toXML() {
		// Every toXML variant writes the root element approvalRequestInfo in the same approval
		// namespace. The fromXML methods read the same namespace and element name, so both sides
		// must change together to keep output readable by fromXML.
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoSerializer.getInstance());
	}

/**
 * Returns this extension object as XML string.
 *
 * @param buf String buffer where XML output will be stored.
 */
	public void toXML(StringBuffer buf) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoSerializer.getInstance(), buf);
	}

/**
 * Returns this extension object as XML document element.
 *
 * @param doc XML document
 *
 * @return XML elament
 */
	public Element toXML(Document doc) {
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoSerializer.getInstance(), doc);
	}

/**
 * Returns this extension object as XML buffer.
 *
 * @param writer XML writer to which XML will be written.
 */
	public void toXML(Writer writer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoSerializer.getInstance(), writer);
	}

/**
 * Returns this extension object as XML buffer.
 *
 * @param tokenWriter XML tokenizer to which XML will be written.
 */
	public void toXML(TokenWriter tokenWriter) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoSerializer.getInstance(), tokenWriter);
	}

/**
 * Returns this extension object as XML buffer.
 *
 * @param tokenWriter XML tokenizer to which XML will be written.
 */
	public void toXML(TokenWriter tokenWriter, Map dataMap) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoSerializer.getInstance(), tokenWriter, dataMap);
	}

/**
 * Creates ApprovalRequestInfo from XML string.
 *
 * @param xml	XML to parse.
 *
 * @return a ApprovalRequestInfo parsed from xml string
 *
 * @exception	InvalidParameterException	If xml contains incorrect XML.
 * @exception	WrappedException	If XML parser fails to parse xml string.
 */
	public static ApprovalRequestInfo fromXML(String xml) throws InvalidParameterException, WrappedException {
		return (ApprovalRequestInfo)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoDeserializer.getInstance(), xml );
	}

/**
 * Creates ApprovalRequestInfo from XML element.
 *
 * @param element	XML element to parse.
 *
 * @return a ApprovalRequestInfo parsed from elemnt
 *
 * @exception	InvalidParameterException	If element contains incorrect XML.
 * @exception	WrappedException	If XML parser fails to parse element.
 */
	public static ApprovalRequestInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
		return (ApprovalRequestInfo)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoDeserializer.getInstance(), element );
	}

/**
 * Creates ApprovalRequestInfo from XML reader.
 *
 * @param reader	XML source to parse.
 *
 * @return a ApprovalRequestInfo parsed from reader
 *
 * @exception	InvalidParameterException	If element contains incorrect XML.
 * @exception	WrappedException	If XML parser fails to parse reader.
 */
	public static ApprovalRequestInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
		return (ApprovalRequestInfo)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoDeserializer.getInstance(), reader );
	}

/**
 * Creates ApprovalRequestInfo from XML tokenizer.
 *
 * @param tokenizer	XML tokenizer to parse.
 *
 * @return a ApprovalRequestInfo parsed from tokens
 *
 * @exception	InvalidParameterException	If element contains incorrect XML.
 * @exception	WrappedException	If XML parser fails to parse tokens.
 */
	public static ApprovalRequestInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
		return (ApprovalRequestInfo)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoDeserializer.getInstance(), tokenizer );
	}

/**
 * Creates ApprovalRequestInfo from XML tokenizer.
 *
 * @param tokenizer	XML tokenizer to parse.
 *
 * @return a ApprovalRequestInfo parsed from tokens
 *
 * @exception	InvalidParameterException	If element contains incorrect XML.
 * @exception	WrappedException	If XML parser fails to parse tokens.
 */
	public static ApprovalRequestInfo fromXML(Tokenizer tokenizer, Map dataMap) throws InvalidParameterException, WrappedException {
		return (ApprovalRequestInfo)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo", ApprovalRequestInfoDeserializer.getInstance(), tokenizer, dataMap );
	}

/**
 * Checks correctness of ApprovalRequestInfo object representation.
 *
 * <p class="body">This method overrides UDDIObject#check().
 *
 * @exception	InvalidParameterException	ApprovalRequestInfo representation is not correct. Exception contains information about problem.
 */
	public void check() throws InvalidParameterException {
		// obligatory attributes and elements
		super.check();

		// key is obligatory attribute of the element
		if (key == null) {
			// Only presence is re-checked here; lengths are enforced by the setters alone. Fields
			// are tested in the order key, name, requestorName, status, time, and the first
			// missing one is reported.
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.key"));
		}

		// name is obligatory attribute of the element
		if (name == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.name"));
		}

		// requestorName is obligatory attribute of the element
		if (requestorName == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.requestorName"));
		}

		if (status == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.status"));
		}
		// Status is validated in depth only after its null test, so a missing status reports as a
		// missing element rather than a NullPointerException.
		status.check();

		// time is obligatory attribute of the element
		if (time == null) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestInfo.time"));
		}
	}

/**
 * Normalizes the status of this ApprovalRequestInfo and tells whether the object is empty.
 *
 * @return true if this Object is empty, false otherwise.
 */
	public boolean normalize() {
		// Returns true only when all six fields are null. A present status is normalized in place
		// and counts as content, whatever its own normalize returns.
		boolean empty = true;

		if (key != null) {
			empty = false;
		}
		if (name != null) {
			empty = false;
		}
		if (description != null) {
			empty = false;
		}
		if (requestorName != null) {
			empty = false;
		}
		if (status != null) {
			status.normalize();
			empty = false;
		}

		if (time != null) {
			empty = false;
		}

		return empty;
	}

/**
 * Implements Object.clone.
 *
 * @return a deep copy of ApprovalRequestInfo.
 *
 * @exception	CloneNotSupportedException		To satisfy clonable interface.
 */
	public Object clone() throws CloneNotSupportedException {
		ApprovalRequestInfo theClone;

		// super.clone copies fields shallowly. The Strings can be shared because they are
		// immutable; status and time are mutable and get their own copies below.
		theClone = (ApprovalRequestInfo)super.clone();
		if (status != null) {
			theClone.status = (ApprovalRequestStatus)status.clone();
		}
		if (time != null) {
			// A fresh Date with the same millisecond value, so changing the clone's time never
			// moves the original's.
			theClone.time = new Date(time.getTime());
		}

		return theClone;
	}

/**
 * Implements Object.equals. Two ApprovalRequestInfo objects are identical if their consisting elements are identical.
 *
 * @return true if this ApprovalRequestInfo and the object given as parameter are identical, false otherwise
 */
	public boolean equals(Object object) {
		ApprovalRequestInfo other;

		if (this == object) {
			return true;
		}
		if (!(object instanceof ApprovalRequestInfo)) {
			return false;
		}

		other = (ApprovalRequestInfo)object;

		// All six fields take part, including the optional description. Two nulls count as equal.
		if (key != null ? !key.equals(other.key) : other.key != null) {
			return false;
		}

		if (name != null ? !name.equals(other.name) : other.name != null) {
			return false;
		}

		if (description != null ? !description.equals(other.description) : other.description != null) {
			return false;
		}

		if (requestorName != null ? !requestorName.equals(other.requestorName) : other.requestorName != null) {
			return false;
		}

		if (status != null ? !status.equals(other.status) : other.status != null) {
			return false;
		}

		if (time != null ? !time.equals(other.time) : other.time != null) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int result = super.hashCode();

		// Each null field contributes 0. With a base of 0 and only key set, the result is
		// key.hashCode() * 29^5 = key.hashCode() * 20511149; int overflow simply wraps.
		result = 29 * result + (key != null ? key.hashCode() : 0);
		result = 29 * result + (name != null ? name.hashCode() : 0);
		result = 29 * result + (description != null ? description.hashCode() : 0);
		result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);
		result = 29 * result + (status != null ? status.hashCode() : 0);
		result = 29 * result + (time != null ? time.hashCode() : 0);

		return result;
	}
}
