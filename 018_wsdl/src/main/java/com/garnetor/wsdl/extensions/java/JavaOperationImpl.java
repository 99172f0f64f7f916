/*
 * Holds the Java mapping of one WSDL operation: its Java name, an optional real name, a signature,
 * unwrapped and WS-I attachment flags, a parameter order and a list of fault mappings. Serializers
 * fill it field by field through its setters and read it back through its getters. Unset Boolean
 * flags and the parameter order stay null, which callers treat as "attribute absent".
 */
package com.garnetor.wsdl.extensions.java;

import com.garnetor.wsdl.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.ixretia.wsdl.extensions.java.JavaFault;
import org.ixretia.wsdl.extensions.java.JavaOperation;

public class JavaOperationImpl implements JavaOperation {

	/**
	 * Starts as the java-operation QName and can be replaced through setElementType.
	 */
	protected QName elementType = XmlUtil.JAVAOPERATION_QNAME;
	protected Boolean required;
	/**
	 * Starts as an empty string, not null, so a name attribute can always be printed.
	 */
	protected String javaName = "";
	protected String realJavaName;
	/**
	 * Also starts empty, so a serializer that tests it for null always finds a value to write.
	 */
	protected String javaSignature = "";
	/**
	 * The list returned by getJavaFaults is this live list, so a caller that adds to it changes
	 * this object.
	 */
	protected List javaFaults = new ArrayList(4);
	protected Boolean unwrapped;
	protected Boolean wsiAttachments;
	protected List parameterOrder;

	/**
	 * Overrides default value of this element's element type.
	 */
	public void setElementType(QName elementType) {
		this.elementType = elementType;
	}

	public QName getElementType() {
		return elementType;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setJavaName(String javaName) {
		this.javaName = javaName;
	}

	public String getJavaName() {
		return javaName;
	}

	public void setRealJavaName(String realJavaName) {
		this.realJavaName = realJavaName;
	}

	public String getRealJavaName() {
		return realJavaName;
	}

	public void setJavaSignature(String javaSignature) {
		this.javaSignature = javaSignature;
	}

	public String getJavaSignature() {
		return javaSignature;
	}

	public void addJavaFault(JavaFault f) {
		javaFaults.add(f);
	}

	public List getJavaFaults() {
		return javaFaults;
	}

	public void setUnwrapped(Boolean b) {
		unwrapped = b;
	}

	public Boolean isUnwrapped() {
		return unwrapped;
	}

	public void setWsiAttachments(Boolean useWsiAttachments) {
		this.wsiAttachments = useWsiAttachments;
	}

	public Boolean isWsiAttachments() {
		return wsiAttachments;
	}

	public void setParameterOrder(List parameterOrder) {
		// The argument must not be null; the ArrayList constructor would throw
		// NullPointerException. Later changes to the caller's list do not reach this copy.
		this.parameterOrder = new ArrayList(parameterOrder);
	}

	public List getParameterOrder() {
		return parameterOrder;
	}

	/**
	 * Leaves out realJavaName, unwrapped and required, and prints "false" when wsiAttachments is
	 * unset. A null parameterOrder prints as the text null.
	 */
	public String toString() {
		return ""
			+ "<{http://ixretia.com/mapping/}:java-operation name=\""
			+ javaName
			+ "\" "
			+ "signature=\""
			+ javaSignature
			+ "\" "
			+ "faults = \""
			+ javaFaults.toString()
			+ "\" "
			+ "wsiAttachments=\""
			+ ((wsiAttachments != null) ? wsiAttachments.toString() : "false")
			+ "\" "
			+ "parameterOrder=\""
			+ parameterOrder
			+ "\" "
			+ "\"/>";
	}
}
