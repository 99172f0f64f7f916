/*
 * Plain holder for one fault mapping of a Java operation: the fault name, the Java type it maps
 * to, the required flag and an element type that starts as XmlUtil.JAVAFAULT_QNAME but can be
 * replaced. Setters store values as given. toString prints only the name and java-type attributes
 * and leaves out required and the element type.
 */
package com.garnetor.wsdl.extensions.java;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

import org.ixretia.wsdl.extensions.java.JavaFault;

/**
 * Holds one fault entry of a java-operation element. Name and Java type stay null until set.
 */
public class JavaFaultImpl implements JavaFault {

	protected QName elementType = XmlUtil.JAVAFAULT_QNAME;
	protected Boolean required;
	protected String faultName;
	protected String javaType;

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

	public void setFaultName(String faultName) {
		this.faultName = faultName;
	}

	public String getFaultName() {
		return faultName;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	public String getJavaType() {
		return javaType;
	}

	public String toString() {
		return "<{http://ixretia.com/mapping/}:fault"
			+ XmlUtil.printAttr("name", faultName)
			+ XmlUtil.printAttr("java-type", javaType)
			+ "/>";
	}
}
