/*
 * Holds the data of an http:binding extension: its element type, an optional required flag and the
 * HTTP verb. toString builds an XML-like tag from the verb through XmlUtil.printAttr.
 */
package com.garnetor.wsdl.extensions.http;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds an http:binding extension. required stays null until set, and elementType starts as
 * XmlUtil.HTTPBINDING_QNAME.
 */
public class HTTPBinding implements javax.wsdl.extensions.http.HTTPBinding{
	protected QName elementType=XmlUtil.HTTPBINDING_QNAME;
	protected Boolean required;
	/**
	 * Stays null until setVerb is called.
	 */
	protected String verb;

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

	public void setVerb(String verb){
		this.verb=verb;
	}

	public String getVerb(){
		return verb;
	}

	/**
	 * Only the verb goes into the text; element type and required are left out.
	 */
	public String toString(){
		return "<http:binding"
			+XmlUtil.printAttr("verb",verb)
			+"/>";
	}
}
