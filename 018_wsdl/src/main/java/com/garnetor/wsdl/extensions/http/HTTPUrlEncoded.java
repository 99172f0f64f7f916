package com.garnetor.wsdl.extensions.http;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds an http:urlEncoded extension. required stays null until set, and elementType starts as
 * XmlUtil.HTTPURLENCODED_QNAME.
 */
public class HTTPUrlEncoded implements javax.wsdl.extensions.http.HTTPUrlEncoded{
	protected QName elementType=XmlUtil.HTTPURLENCODED_QNAME;
	protected Boolean required;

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

	public String toString(){
		return "<http:urlEncoded"
			+"/>";
	}
}
