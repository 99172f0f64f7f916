/*
 * Converts a SOAP binding extension between object and XML. marshall writes one self-closed
 * binding element with style, transport and the optional required flag, in that order. unmarshall
 * creates the object through newBinding, which a subclass overrides to build another element type,
 * and fills the same three values from the DOM element's attributes.
 */
package com.garnetor.wsdl.extensions.soap;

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

/**
 * Reads and writes soap:binding with its style and transport.
 */
public class SOAPBindingSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public SOAPBindingSerializer(){}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		javax.wsdl.extensions.soap.SOAPBinding extEl=(javax.wsdl.extensions.soap.SOAPBinding)extension;
		// The namespace comes from elementType rather than from the extension, so one serializer
		// writes both the SOAP 1.1 and the 1.2 binding. If the definition maps no prefix and the
		// URI ends in /soap12/, the declared prefix is soap12.
		pw.print(SOAPSerializerSupport.startTag(def, elementType.getNamespaceURI(), "binding"));
		pw.print(XmlUtil.printAttr("style",extEl.getStyle()));
		pw.print(XmlUtil.printAttr("transport",extEl.getTransportURI()));
		SOAPSerializerSupport.printRequired(pw, def, extEl.getRequired());
		pw.print("/>");
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		SOAPBinding ret=newBinding();
		ret.setStyle(XmlUtil.getAttribute(el,"style"));
		ret.setTransportURI(XmlUtil.getAttribute(el,"transport"));
		ret.setRequired(SOAPSerializerSupport.readRequired(el));
		return ret;
	}

	/**
	 * Creates the element read by unmarshall.
	 */
	protected SOAPBinding newBinding(){
		return new SOAPBinding();
	}
}
