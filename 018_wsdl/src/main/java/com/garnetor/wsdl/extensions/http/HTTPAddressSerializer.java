/*
 * Converts HTTP address extension elements between DOM and HTTPAddress objects. unmarshall reads
 * location and the WSDL-namespace required attribute, and marshall writes them back as one
 * self-closing tag with prefixes from the Definition.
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

public class HTTPAddressSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public HTTPAddressSerializer(){}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		HTTPAddress extEl=(HTTPAddress)extension;
		pw.print("<"+XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/http/")+"address");
		pw.print(XmlUtil.printAttr("location",extEl.getLocationURI()));
		// The WSDL prefix is looked up, and declared if needed, only when there is a required
		// value to write.
		if(extEl.getRequired()!=null){
			String wsdlPrefix=XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
			// When getPrefix yields an empty prefix, wsdl is declared inside this same tag, ahead
			// of the attribute that uses it.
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
		
		HTTPAddress ret = new HTTPAddress();
		
		ret.setLocationURI(XmlUtil.getAttribute(el,"location"));

		// Without the attribute, required stays null. A present value becomes true only when it is
		// "true" in any case, so "1" gives false.
		if(el.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/","required"))
			ret.setRequired(new Boolean(el.getAttributeNS("http://schemas.xmlsoap.org/wsdl/","required")));

		return ret;
	}
	
}
