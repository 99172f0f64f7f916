/*
 * Converts DIME message extension elements between DOM and DIMEMessage objects. unmarshall builds
 * a DIMEMessage from the element's layout attribute and its required attribute in the WSDL
 * namespace. marshall prints it back as a self-closing tag, using the prefixes bound in the
 * Definition.
 */
package com.garnetor.wsdl.extensions.dime;

import com.garnetor.wsdl.util.XmlUtil;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class DIMEMessageSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{
	private static final String STRING_MESSAGE="message";
	private static final String STRING_LAYOUT="layout";
	private static final String STRING_REQUIRED="required";

	public DIMEMessageSerializer(){}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		// Only DIMEMessage may be passed here; any other extension type fails this cast with
		// ClassCastException.
		DIMEMessage msg=(DIMEMessage)extension;
		String dimePrefix=XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/ws/2002/04/dime/wsdl/");
		pw.print("<"+dimePrefix+STRING_MESSAGE);
		pw.print(XmlUtil.printAttr(STRING_LAYOUT,msg.getLayout()));

		String wsdlPrefix=XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
		// With no WSDL prefix bound, the tag declares wsdl itself. This runs before the null
		// check, so the declaration appears even when required is absent.
		if("".equals(wsdlPrefix)){
			wsdlPrefix="wsdl:";
			pw.print(" xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' ");
		}
		
		Boolean required=msg.getRequired();
		if(required!=null)
			pw.print(XmlUtil.printAttr(wsdlPrefix+STRING_REQUIRED,required.toString()));
		pw.print("/>");
	}

	@Override
	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		
		DIMEMessage ret = new DIMEMessage();
		
		if(el.hasAttribute(STRING_LAYOUT))
			ret.setLayout(el.getAttribute(STRING_LAYOUT));

		String required=XmlUtil.getAttributeNS(el, "http://schemas.xmlsoap.org/wsdl/", STRING_REQUIRED);
		// new Boolean accepts only "true" ignoring case: "TRUE" gives true, while "yes" or "1"
		// gives false.
		if(required!=null)
			ret.setRequired(new Boolean(required));
		
		return ret;
	}
}
