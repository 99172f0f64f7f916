/*
 * Reject_request adds no fields to RequestWrapper. It only binds the wrapper to a "reject_request"
 * XML element, through the Reject_request serializer and deserializer and in a namespace string
 * different from the one Reject uses. check, normalize, clone, equals and hashCode all defer to
 * RequestWrapper, so apart from a type test on equals, behaviour comes wholly from the superclass.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.v3.serialization.Reject_requestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Reject_requestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Reject_request extends RequestWrapper implements Cloneable, Serializable {
	
	// Serialization and deserialization ----------------------------------------
	
	public String toXML() {
		// All six toXML overloads share this element name and namespace and differ only in output
		// target: String, StringBuffer, DOM Element, Writer, or TokenWriter with or without a
		// namespace map.
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestSerializer.getInstance());
	}
	
	public void toXML(StringBuffer stringBuffer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestSerializer.getInstance(), stringBuffer);
	}
	
	public Element toXML(Document document) {
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestSerializer.getInstance(), document);
	}
	
	public void toXML(Writer writer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestSerializer.getInstance(), writer);
	}
	
	public void toXML(TokenWriter tokenWriter) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestSerializer.getInstance(), tokenWriter);
	}
	
	public void toXML(TokenWriter tokenWriter, Map namespaceMap) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestSerializer.getInstance(), tokenWriter, namespaceMap);
	}
	
	public static RequestWrapper fromXML(String xmlData) throws InvalidParameterException, WrappedException {
		// Returns the RequestWrapper type, but the cast requires the deserializer to produce a
		// Reject_request; any other result fails with ClassCastException.
		return (Reject_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestDeserializer.getInstance(), xmlData);
	}
	
	public static RequestWrapper fromXML(Element xmlData) throws InvalidParameterException, WrappedException {
		return (Reject_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestDeserializer.getInstance(), xmlData);
	}
	
	public static RequestWrapper fromXML(Reader reader) throws InvalidParameterException, WrappedException {
		return (Reject_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestDeserializer.getInstance(), reader);
	}
	
	public static RequestWrapper fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
		return (Reject_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestDeserializer.getInstance(), tokenizer);
	}
	
	public static RequestWrapper fromXML(Tokenizer tokenizer, Map namespaceMap) throws InvalidParameterException, WrappedException {
		return (Reject_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "reject_request", Reject_requestDeserializer.getInstance(), tokenizer, namespaceMap);
	}
	
	// Check and normalize methods ----------------------------------------------
	
	public void check() throws InvalidParameterException {
		// Super class fields
			super.check();
	}
	
	public boolean normalize() {
		boolean normalized = true;
		// Super class normalization
			normalized = super.normalize() && normalized;
		return normalized;
	}
	
	// Clonning -----------------------------------------------------------------
	
	public Object clone() throws CloneNotSupportedException {
		// With no fields of its own to copy, super.clone() makes the whole copy.
		Reject_request theClone = (Reject_request)super.clone();
		return theClone;
	}
	
	// Value comparison ---------------------------------------------------------
	
	public boolean equals(Object o) {
		if (this == o) return true;
		// The instanceof test runs before the superclass comparison, so a RequestWrapper that is
		// not a Reject_request is rejected here whatever super.equals would say.
		if (!(o instanceof Reject_request)) return false;
		if (!super.equals(o)) return false;
		return true;
	}
	
	public int hashCode() {
		// Reusing the superclass hash keeps equal instances hashing alike, since equals adds no
		// field comparison of its own.
		return super.hashCode();
	}
}
