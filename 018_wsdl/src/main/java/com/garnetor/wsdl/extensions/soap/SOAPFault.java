/*
 * Mutable holder for a soap:fault extension, filled by SOAPFaultSerializer on reading and read by
 * it on writing. It carries the same attributes as a soap:body, except that a single fault name
 * takes the place of the parts list. Setters keep the given references, so encodingStyles is the
 * caller's list and not a copy. While required is null, no flag is written.
 */
package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Holds a soap:fault extension of a binding fault.
 */
public class SOAPFault implements javax.wsdl.extensions.soap.SOAPFault{
	protected QName elementType=XmlUtil.SOAPFAULT_QNAME;
	protected Boolean required;
	protected String name;
	protected String use;
	protected List encodingStyles;
	protected String namespaceURI;

	public void setElementType(QName elementType){
		this.elementType=elementType;
	}

	public QName getElementType(){
		return elementType;
	}

	public void setRequired(Boolean required){
		this.required=required;
	}

	public Boolean getRequired(){
		return required;
	}

	public void setName(String name){
		this.name=name;
	}

	public String getName(){
		return name;
	}

	public void setUse(String use){
		this.use=use;
	}

	public String getUse(){
		return use;
	}

	public void setEncodingStyles(List encodingStyles){
		this.encodingStyles=encodingStyles;
	}

	public List getEncodingStyles(){
		return encodingStyles;
	}

	public void setNamespaceURI(String namespaceURI){
		this.namespaceURI=namespaceURI;
	}

	public String getNamespaceURI(){
		return namespaceURI;
	}

	/**
	 * Prints the element with its namespace in braces, so the output is for display only.
	 */
	public String toString(){
		return "<"+elementType
			+XmlUtil.printAttr("name",name)
			+XmlUtil.printAttr("use",use)
			+XmlUtil.printAttr("encodingStyle",encodingStyles)
			+XmlUtil.printAttr("namespace",namespaceURI)
			+"/>";
	}
}
