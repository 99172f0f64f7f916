package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds a soap:address extension of a port. required stays null until set.
 */
public class SOAPAddress implements javax.wsdl.extensions.soap.SOAPAddress{
	protected QName elementType=XmlUtil.SOAPADDRESS_QNAME;
	protected Boolean required;
	protected String locationURI;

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

	public void setLocationURI(String locationURI){
		this.locationURI=locationURI;
	}

	public String getLocationURI(){
		return locationURI;
	}

	/**
	 * Prints the element with its namespace in braces, so the output is for display only.
	 */
	public String toString(){
		return "<"+elementType
			+XmlUtil.printAttr("location",locationURI)
			+"/>";
	}
}
