/*
 * Converts HTTP urlReplacement extension elements between DOM and HTTPUrlReplacement objects. Only
 * the WSDL-namespace required flag is carried, read by unmarshall and written by marshall as a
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

public class HTTPUrlReplacementSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public HTTPUrlReplacementSerializer(){}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		// Other extension types fail this cast, so only HTTPUrlReplacement objects may be passed
		// here.
		HTTPUrlReplacement extEl=(HTTPUrlReplacement)extension;
		pw.print("<"+XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/http/")+"urlReplacement");

		// No required value means a bare tag with no wsdl lookup. Otherwise wsdl is declared here
		// when its prefix comes back empty.
		if(extEl.getRequired()!=null){
			String wsdlPrefix=XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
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
		
		HTTPUrlReplacement ret = new HTTPUrlReplacement();
		
		// Parsed with new Boolean: only "true", in any case, gives true.
		if(el.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/","required"))
			ret.setRequired(new Boolean(el.getAttributeNS("http://schemas.xmlsoap.org/wsdl/","required")));

		return ret;
	}

}
