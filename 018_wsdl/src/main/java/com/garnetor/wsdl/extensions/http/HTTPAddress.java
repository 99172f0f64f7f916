/*
 * Carries the location URI, optional required flag and element QName of an HTTP address element,
 * filled and written by HTTPAddressSerializer.
 */
package com.garnetor.wsdl.extensions.http;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

public class HTTPAddress implements javax.wsdl.extensions.http.HTTPAddress{
	protected QName elementType=XmlUtil.HTTPADDRESS_QNAME;
	/**
	 * Null means no required attribute; the serializer then writes neither it nor a wsdl
	 * declaration.
	 */
	protected Boolean required;
	protected String locationURI;

	public void setElementType(QName elementType){
		this.elementType=elementType;	
	}
	
	@Override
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
	 * Fixed http: prefix, location only.
	 */
	@Override
	public String toString(){
		return "<http:address"
			+XmlUtil.printAttr("location",locationURI)
			+"/>";
	}
}
