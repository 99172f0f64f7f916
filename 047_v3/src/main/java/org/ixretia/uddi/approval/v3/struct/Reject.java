/*
 * Reject is a request body carrying one optional authInfo string, read and written as a "reject"
 * XML element through the shared Helper using the Reject serializer and deserializer singletons.
 * check, normalize, clone, equals and hashCode each call the RequestBody version and then account
 * for authInfo where it matters.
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
import org.ixretia.uddi.approval.v3.serialization.RejectDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RejectSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Reject extends RequestBody implements Cloneable, Serializable {
	
	// Member variables ---------------------------------------------------------
	
	protected String authInfo;
	
	// Constructors -------------------------------------------------------------
	
	public Reject() {
	}
	
	/**
	 * Declares InvalidParameterException, but the setter it calls stores the value with no checks,
	 * so null or any string is accepted.
	 */
	public Reject(String authInfo) throws InvalidParameterException {
		setAuthInfo(authInfo);
	}
	
	// Getters & setters --------------------------------------------------------
	
	public String getAuthInfo() {
		return authInfo;
	}
	
	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}
	
	// Serialization and deserialization ----------------------------------------
	
	public String toXML() {
		// Every toXML overload uses the element name "reject" and the same namespace, and differs
		// only in where the output goes.
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "reject", RejectSerializer.getInstance());
	}
	
	public void toXML(StringBuffer stringBuffer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "reject", RejectSerializer.getInstance(), stringBuffer);
	}
	
	public Element toXML(Document document) {
		return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "reject", RejectSerializer.getInstance(), document);
	}
	
	public void toXML(Writer writer) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "reject", RejectSerializer.getInstance(), writer);
	}
	
	public void toXML(TokenWriter tokenWriter) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "reject", RejectSerializer.getInstance(), tokenWriter);
	}
	
	public void toXML(TokenWriter tokenWriter, Map namespaceMap) {
		Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "reject", RejectSerializer.getInstance(), tokenWriter, namespaceMap);
	}
	
	public static RequestBody fromXML(String xmlData) throws InvalidParameterException, WrappedException {
		// The declared return type is RequestBody, but the cast means a deserializer result of any
		// other type fails with ClassCastException.
		return (Reject)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "reject", RejectDeserializer.getInstance(), xmlData);
	}
	
	public static RequestBody fromXML(Element xmlData) throws InvalidParameterException, WrappedException {
		return (Reject)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "reject", RejectDeserializer.getInstance(), xmlData);
	}
	
	public static RequestBody fromXML(Reader reader) throws InvalidParameterException, WrappedException {
		return (Reject)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "reject", RejectDeserializer.getInstance(), reader);
	}
	
	public static RequestBody fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
		return (Reject)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "reject", RejectDeserializer.getInstance(), tokenizer);
	}
	
	public static RequestBody fromXML(Tokenizer tokenizer, Map namespaceMap) throws InvalidParameterException, WrappedException {
		return (Reject)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "reject", RejectDeserializer.getInstance(), tokenizer, namespaceMap);
	}
	
	// Check and normalize methods ----------------------------------------------
	
	public void check() throws InvalidParameterException {
		// Super class fields
			super.check();
	}
	
	public boolean normalize() {
		boolean normalized = true;
		// Inspect authInfo item
			if (authInfo != null) {
			   // A present authInfo makes the result false whatever its content; only a null
			   // authInfo lets it stay true.
			   normalized = false;
			}
		
		// Super class normalization
			normalized = super.normalize() && normalized;
		return normalized;
	}
	
	// Clonning -----------------------------------------------------------------
	
	public Object clone() throws CloneNotSupportedException {
		// No extra copying follows super.clone(): authInfo is an immutable String, so the clone
		// and the original can share it.
		Reject theClone = (Reject)super.clone();
		return theClone;
	}
	
	// Value comparison ---------------------------------------------------------
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Reject)) return false;
		// Superclass equality is tested before authInfo, and a null authInfo matches only another
		// null.
		if (!super.equals(o)) return false;
		Reject other = (Reject)o;
		if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) return false;
		return true;
	}
	
	public int hashCode() {
		int result = super.hashCode();
		// Folds authInfo's hash, or 0 when it is null, into the superclass hash with a factor of
		// 29, matching the fields equals compares.
		result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
		return result;
	}
}
