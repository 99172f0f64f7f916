package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds a soap:operation extension: the SOAP action and the style of one operation.
 */
public class SOAPOperation implements javax.wsdl.extensions.soap.SOAPOperation{
	protected QName elementType=XmlUtil.SOAPOPERATION_QNAME;
	protected Boolean required;
	protected String soapActionURI;
	protected String style;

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

	public void setSoapActionURI(String soapActionURI){
		this.soapActionURI=soapActionURI;
	}

	public String getSoapActionURI(){
		return soapActionURI;
	}

	public void setStyle(String style){
		this.style=style;
	}

	public String getStyle(){
		return style;
	}

	/**
	 * Prints the element with its namespace in braces, so the output is for display only.
	 */
	public String toString(){
		return "<"+elementType
			+XmlUtil.printAttr("soapAction",soapActionURI)
			+XmlUtil.printAttr("style",style)
			+"/>";
	}
}
