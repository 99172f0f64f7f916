/*
 * Converts HTTP operation extension elements between DOM and HTTPOperation objects. unmarshall
 * reads location and the WSDL-namespace required attribute, and marshall prints them as one
 * self-closing tag with Definition prefixes.
 */
package com.garnetor.wsdl.extensions.http;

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

public class HTTPOperationSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public HTTPOperationSerializer(){}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		// Only HTTPOperation instances may reach here; other types fail this cast.
		HTTPOperation extEl=(HTTPOperation)extension;
		pw.print("<"+XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/http/")+"operation");
		pw.print(XmlUtil.printAttr("location",extEl.getLocationURI()));
		
		// Skipping this block when required is null also avoids adding an unused wsdl declaration.
		if(extEl.getRequired()!=null){
			String wsdlPrefix=XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
			// An empty prefix from getPrefix leads to declaring wsdl in this tag, ahead of the
			// attribute that needs it.
			if("".equals(wsdlPrefix)){
				wsdlPrefix="wsdl:";
				pw.print(" xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' ");
			}
		
			pw.print(XmlUtil.printAttr(wsdlPrefix+"required",extEl.getRequired()));
		}
		pw.print("/>");
	}
	
	@Override
	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		
		HTTPOperation ret = new HTTPOperation();
		
		ret.setLocationURI(XmlUtil.getAttribute(el,"location"));

	    // Present values parse as true only for "true" in any case; "yes" gives false.
	    if(el.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/","required"))
			ret.setRequired(new Boolean(el.getAttributeNS("http://schemas.xmlsoap.org/wsdl/","required")));
		
		return ret;
	}
	
}
