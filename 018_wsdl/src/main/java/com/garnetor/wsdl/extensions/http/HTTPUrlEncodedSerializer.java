/*
 * Converts HTTP urlEncoded extension elements between DOM and HTTPUrlEncoded objects. The element
 * has no attributes of its own here, so only the WSDL-namespace required flag is read and written.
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

public class HTTPUrlEncodedSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public HTTPUrlEncodedSerializer(){}

	@Override
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		HTTPUrlEncoded extEl=(HTTPUrlEncoded)extension;
		// The tag is left open so the optional required attribute can be appended before it is
		// closed.
		pw.print("<"+XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/http/")+"urlEncoded");

		if(extEl.getRequired()!=null){
			String wsdlPrefix=XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
			// With an empty WSDL prefix, wsdl is declared inside this tag so the required
			// attribute's prefix resolves.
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
		
		HTTPUrlEncoded ret = new HTTPUrlEncoded();
		
		// An absent attribute leaves required null; "TRUE" gives true and "no" gives false.
		if(el.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/","required"))
			ret.setRequired(new Boolean(el.getAttributeNS("http://schemas.xmlsoap.org/wsdl/","required")));

		return ret;
	}

}
