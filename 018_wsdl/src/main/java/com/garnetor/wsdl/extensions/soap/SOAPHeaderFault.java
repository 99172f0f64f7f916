/*
 * Mutable holder for one soap:headerfault, kept in a SOAPHeader's fault list and read and written
 * only as part of that header by SOAPHeaderSerializer. It has the header's attributes, including a
 * resolved message QName, but no nested faults of its own. Setters keep the given references
 * without copying, so the encodingStyles list is shared with the caller.
 */
package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Holds a soap:headerfault child of a soap:header.
 */
public class SOAPHeaderFault implements javax.wsdl.extensions.soap.SOAPHeaderFault{
	/**
	 * SOAPHeaderSerializer does not use this value; it writes every header fault under the
	 * namespace of the enclosing header, so changing it does not change the serialized tag.
	 */
	protected QName elementType=XmlUtil.SOAPHEADERFAULT_QNAME;
	protected Boolean required;
	protected QName message;
	protected String part;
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

	public void setMessage(QName message){
		this.message=message;
	}

	public QName getMessage(){
		return message;
	}

	public void setPart(String part){
		this.part=part;
	}

	public String getPart(){
		return part;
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
			+XmlUtil.printAttr("message",message)
			+XmlUtil.printAttr("part",part)
			+XmlUtil.printAttr("use",use)
			+XmlUtil.printAttr("encodingStyle",encodingStyles)
			+XmlUtil.printAttr("namespace",namespaceURI)
			+"/>";
	}
}
