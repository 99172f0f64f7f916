package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds a soap:binding extension: the default style and the transport URI.
 */
public class SOAPBinding implements javax.wsdl.extensions.soap.SOAPBinding{
	protected QName elementType=XmlUtil.SOAPBINDING_QNAME;
	protected Boolean required;
	protected String style;
	protected String transportURI;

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

	public void setStyle(String style){
		this.style=style;
	}

	public String getStyle(){
		return style;
	}

	public void setTransportURI(String transportURI){
		this.transportURI=transportURI;
	}

	public String getTransportURI(){
		return transportURI;
	}

	/**
	 * Prints the element with its namespace in braces, so the output is for display only.
	 */
	public String toString(){
		return "<"+elementType
			+XmlUtil.printAttr("style",style)
			+XmlUtil.printAttr("transport",transportURI)
			+"/>";
	}
}
