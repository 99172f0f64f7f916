/*
 * Carries the layout URI, optional required flag and element QName of a DIME message element,
 * filled and written by DIMEMessageSerializer.
 */
package com.garnetor.wsdl.extensions.dime;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

public class DIMEMessage implements javax.wsdl.extensions.dime.DIMEMessage{
	protected QName elementType=XmlUtil.DIMEMESSAGE_QNAME;
	/**
	 * Left null when the required attribute is absent, so marshalling skips it.
	 */
	protected Boolean required;
	protected String layoutURI;

	public void setLayout(String layoutURI){
		this.layoutURI=layoutURI;
	}

	public String getLayout(){
		return layoutURI;
	}
	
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
	/**
	 * Uses a fixed dime: prefix and shows only layout, not required.
	 */
	@Override
	public String toString(){
		return "<dime:message"
			+XmlUtil.printAttr("layout",layoutURI)
			+"/>";
	}
	
}
