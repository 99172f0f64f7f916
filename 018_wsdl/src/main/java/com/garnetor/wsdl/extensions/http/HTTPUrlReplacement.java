/*
 * Holds the data of an http:urlReplacement extension, which carries no attributes of its own: only
 * its element type and an optional required flag.
 */
package com.garnetor.wsdl.extensions.http;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds an http:urlReplacement extension. required stays null until set, and elementType starts as
 * XmlUtil.HTTPURLREPLACEMENT_QNAME.
 */
public class HTTPUrlReplacement implements javax.wsdl.extensions.http.HTTPUrlReplacement{
	protected QName elementType=XmlUtil.HTTPURLREPLACEMENT_QNAME;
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

	/**
	 * The text is always the same empty tag, whatever the element type or required flag.
	 */
	public String toString(){
		return "<http:urlReplacement"
			+"/>";
	}
}
