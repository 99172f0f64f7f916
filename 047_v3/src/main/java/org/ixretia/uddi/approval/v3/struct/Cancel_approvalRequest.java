/*
 * Models the cancel_approvalRequest element as an object with no fields of its own, adding only
 * XML conversion and the standard overrides to RequestWrapper. Every toXML overload and fromXML
 * factory passes the same approval namespace URI and element name to Helper, along with the
 * singleton serializer or deserializer. The overloads differ only in the output target or input
 * source. Validation, normalization, cloning, equality and hashing all defer to RequestWrapper.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.approval.v3.serialization.Cancel_approvalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Cancel_approvalRequestSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Cancel_approvalRequest extends RequestWrapper implements Cloneable, Serializable {
	
	/**
	 * The six toXML overloads and five fromXML factories share one namespace URI and one element
	 * name, so changing either literal means changing all eleven uses.
	 */
	public String toXML() {
		return org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestSerializer.getInstance());
	}

	public void toXML(StringBuffer buffer) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestSerializer.getInstance(), buffer);
	}

	public Element toXML(Document doc) {
		return org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestSerializer.getInstance(), doc);
	}

	public void toXML(Writer writer) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestSerializer.getInstance(), writer);
	}

	public void toXML(TokenWriter output) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestSerializer.getInstance(), output);
	}

	/**
	 * Passes the caller's idStore map straight to Helper with the token writer; this class neither
	 * reads nor fills it.
	 */
	public void toXML(TokenWriter output, Map idStore) {
		org.ixretia.uddi.approval.v3.util.Helper
			.serialize(this, "http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestSerializer.getInstance(), output, idStore);
	}

	/**
	 * Declared to return RequestWrapper, but it casts Helper's result to Cancel_approvalRequest,
	 * so a result of any other type raises ClassCastException here rather than reaching the
	 * caller.
	 */
	public static RequestWrapper fromXML(String text) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (Cancel_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestDeserializer.getInstance(), text);
	}

	public static RequestWrapper fromXML(Element e) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (Cancel_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestDeserializer.getInstance(), e);
	}

	public static RequestWrapper fromXML(Reader reader) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (Cancel_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestDeserializer.getInstance(), reader);
	}

	public static RequestWrapper fromXML(Tokenizer input) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (Cancel_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestDeserializer.getInstance(), input);
	}

	/**
	 * Like the one-argument tokenizer form, but forwards idStore to Helper, mirroring
	 * toXML(TokenWriter, Map).
	 */
	public static RequestWrapper fromXML(Tokenizer input, Map idStore) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
		return (Cancel_approvalRequest)org.ixretia.uddi.approval.v3.util.Helper
			.deserialize("http://ixretia.com/uddi/approval/6.0", "cancel_approvalRequest", Cancel_approvalRequestDeserializer.getInstance(), input, idStore);
	}

	/**
	 * Adds no rules, so the element is valid exactly when RequestWrapper.check passes.
	 */
	public void check() throws org.ixretia.uddi.InvalidParameterException {
		super.check();
	}

	/**
	 * Starting from true and ANDing with super.normalize() makes the result equal to the
	 * superclass result. Because super.normalize() sits left of &&, it is always called.
	 */
	public boolean normalize() {
		boolean modified = true;

		modified = super.normalize() && modified;

		return modified;
	}

	/**
	 * The shallow copy from super.clone() is complete, because this class declares no fields to
	 * copy deeply.
	 */
	public Object clone() throws CloneNotSupportedException {
		Cancel_approvalRequest clone = (Cancel_approvalRequest)super.clone();

		return clone;
	}

	/**
	 * The instanceof test lets subclasses compare equal; field comparison is left entirely to
	 * RequestWrapper.equals.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest)) {
			return false;
		}

		if (!super.equals(o)) {
			return false;
		}

		return true;
	}

	/**
	 * Uses only the superclass hash, which stays consistent with equals since no fields are added
	 * here.
	 */
	public int hashCode() {
		return super.hashCode();
	}
}
