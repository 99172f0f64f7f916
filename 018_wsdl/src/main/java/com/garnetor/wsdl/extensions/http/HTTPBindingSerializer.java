/*
 * Converts HTTP binding extension elements between DOM and HTTPBinding objects. unmarshall reads
 * the verb and the WSDL-namespace required attribute, and marshall writes them back as one
 * self-closing tag.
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

public class HTTPBindingSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public HTTPBindingSerializer(){}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		// Any extension other than HTTPBinding fails this cast with ClassCastException.
		HTTPBinding extEl=(HTTPBinding)extension;
		pw.print("<"+XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/http/")+"binding");
		pw.print(XmlUtil.printAttr("verb",extEl.getVerb()));
		// Required is optional. Only when it is present is the WSDL prefix resolved and, if empty,
		// wsdl declared within this tag before use.
		if(extEl.getRequired()!=null){
			String wsdlPrefix=XmlUtil.getPrefix(def,"http://schemas.xmlsoap.org/wsdl/");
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
		
		HTTPBinding ret = new HTTPBinding();
		
		ret.setVerb(XmlUtil.getAttribute(el,"verb"));

		// A missing attribute leaves required null. Otherwise "True" gives true, while "false" or
		// "on" gives false.
		if(el.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/","required"))
			ret.setRequired(new Boolean(el.getAttributeNS("http://schemas.xmlsoap.org/wsdl/","required")));

		return ret;
	}

}
