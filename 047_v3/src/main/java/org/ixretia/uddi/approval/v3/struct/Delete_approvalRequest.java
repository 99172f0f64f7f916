/*
 * Holds a delete_approvalRequest: a required list of request keys, each non-null and at most 255
 * characters, plus an optional authInfo string. Keys enter through setRequestKeyArrayList, which
 * checks every item before storing the list, or one at a time through addRequestKey, which creates
 * the list on first use. check() then demands at least one key, so an object from the no-argument
 * constructor fails check() until a key is added. XML conversion goes through Helper with a fixed
 * namespace URI, element name and singleton serializer and deserializer.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.approval.v3.serialization.Delete_approvalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Delete_approvalRequestSerializer;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Delete_approvalRequest extends UDDIObject implements Cloneable, Serializable {
	/**
	 * Null until a list is set or the first key is added. It is also reset to null by normalize
	 * when the list normalizes to nothing.
	 */
	protected StringArrayList requestKeyArrayList;
	/**
	 * Optional and never validated; null is accepted and simply ends up as null.
	 */
	protected String authInfo;
	public Delete_approvalRequest() {
	}

	public Delete_approvalRequest(StringArrayList requestKeyArrayList) throws org.ixretia.uddi.InvalidParameterException {
		setRequestKeyArrayList(requestKeyArrayList);
	}


	/**
	 * The list is validated first, so an invalid list throws before authInfo is assigned.
	 */
	public Delete_approvalRequest(StringArrayList requestKeyArrayList, String authInfo) throws org.ixretia.uddi.InvalidParameterException {
		setRequestKeyArrayList(requestKeyArrayList);
		setAuthInfo(authInfo);
	}

	/**
	 * Applies the same per-item rules as setRequestKeyArrayList. For example, a 255-character key
	 * is appended, while a 256-character key throws E_NAME_TOO_LONG and leaves the list untouched.
	 */
	public void addRequestKey(String value) throws org.ixretia.uddi.InvalidParameterException {
		if (value == null) {
			throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "requestKeyArrayList.item"));
		}

		if (value.length() > 255) {
			throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_NAME_TOO_LONG, org.ixretia.uddi.ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
		}

		// Creating the list here lets keys be added to an object built with the no-argument
		// constructor.
		if (requestKeyArrayList == null) {
			requestKeyArrayList = new StringArrayList();
		}

		requestKeyArrayList.add(value);
	}

	/**
	 * Returns the stored list itself, so items added through it skip the null and length checks.
	 */
	public StringArrayList getRequestKeyArrayList() {
		return requestKeyArrayList;
	}

	/**
	 * A null list is rejected outright, but an empty list passes here; only check() enforces the
	 * minimum of one key.
	 */
	public void setRequestKeyArrayList(StringArrayList value) throws org.ixretia.uddi.InvalidParameterException {
		if (value == null) {
			throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "requestKeyArrayList"));
		}

		// Check requestKeyArrayList.item.
		if (value != null) {
			// Every item is checked before the assignment below, so a bad item anywhere leaves the
			// previous list in place.
			StringArrayListIterator items = value.stringArrayListIterator();
			while (items.hasNext()) {
				String item = items.next();

				if (item == null) {
					throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "requestKeyArrayList.item"));
				}

				if (item.length() > 255) {
					throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_NAME_TOO_LONG, org.ixretia.uddi.ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
				}
			}
		}

		// Stores the caller's list object itself, so later changes made through the caller's
		// reference are not re-checked.
		requestKeyArrayList = value;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String value) {
		authInfo = value;
	}

	public String toXML() {
		return org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestSerializer.getInstance());
	}

	public void toXML(StringBuffer buffer) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestSerializer.getInstance(), buffer);
	}

	public Element toXML(Document doc) {
		return org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestSerializer.getInstance(), doc);
	}

	public void toXML(Writer writer) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestSerializer.getInstance(), writer);
	}

	public void toXML(TokenWriter output) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestSerializer.getInstance(), output);
	}

	public void toXML(TokenWriter output, Map idStore) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestSerializer.getInstance(), output, idStore);
	}

	/**
	 * The string, Element, Reader and tokenizer factories differ only in the source handed to
	 * Helper. Each casts the result to Delete_approvalRequest.
	 */
	public static org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest fromXML(String text) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestDeserializer.getInstance(), text);
	}

	public static org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest fromXML(Element e) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestDeserializer.getInstance(), e);
	}

	public static org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest fromXML(Reader reader) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestDeserializer.getInstance(), reader);
	}

	public static org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest fromXML(Tokenizer input) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestDeserializer.getInstance(), input);
	}

	public static org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest fromXML(Tokenizer input, Map idStore) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", Delete_approvalRequestDeserializer.getInstance(), input, idStore);
	}

	/**
	 * Runs the superclass rules first, then requires a non-null list holding at least one key.
	 * Item content was already checked when keys were set or added.
	 */
	public void check() throws org.ixretia.uddi.InvalidParameterException {
		super.check();

		if ((requestKeyArrayList == null) || (requestKeyArrayList.size() < 1)) {
			throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Delete_approvalRequest.requestKeyArrayList"));
		}
	}

	/**
	 * Returns true only when nothing remains. That means the key list was null or normalized away,
	 * and authInfo is null. Any surviving content turns the result false.
	 */
	public boolean normalize() {
		boolean modified = true;

		if (requestKeyArrayList != null) {
			if (requestKeyArrayList.normalize()) {
				// Drops a list that reports itself empty after normalizing, so serialization sees
				// no list at all.
				requestKeyArrayList = null;
			} else {
				modified = false;
			}
		}

		// authInfo is never trimmed or cleared; being non-null alone makes the object count as
		// non-empty.
		if (authInfo != null) {
			modified = false;
		}

		return modified;
	}

	public Object clone() throws CloneNotSupportedException {
		Delete_approvalRequest clone = (Delete_approvalRequest)super.clone();

		if (requestKeyArrayList != null) {
			// Gives the clone its own list, so adding keys to either copy does not affect the
			// other. authInfo is an immutable String, so sharing it is enough.
			clone.requestKeyArrayList = (StringArrayList)requestKeyArrayList.clone();
		}

		return clone;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)) {
			return false;
		}

		org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest that = (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest)o;

		// Null-safe comparison: two null lists match, while a null list never matches an empty
		// one.
		if (this.requestKeyArrayList != null ? !this.requestKeyArrayList.equals(that.requestKeyArrayList) : that.requestKeyArrayList != null) {
			return false;
		}

		if (this.authInfo != null ? !this.authInfo.equals(that.authInfo) : that.authInfo != null) {
			return false;
		}

		return true;
	}

	/**
	 * Folds in the superclass hash, then each field with multiplier 29, using 0 for null. With
	 * both fields null and a super hash of h, the result is 29 × (29h + 0) + 0 = 841h.
	 */
	public int hashCode() {
		int result = super.hashCode();

		result = 29 * result + (requestKeyArrayList != null ? requestKeyArrayList.hashCode() : 0);
		result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);

		return result;
	}
}
