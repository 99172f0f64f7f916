/*
 * Converts a soap:body extension between object and XML. marshall writes one self-closed body
 * element in the namespace of the element type passed in, with parts, use, encodingStyle,
 * namespace and then the required flag. unmarshall gets a fresh object from newBody, which a
 * subclass can override to build another element type, and fills it from the DOM element's
 * attributes.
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
 * Reads and writes soap:body. parts and encodingStyle are space separated lists; an absent list
 * stays null.
 */
public class SOAPBodySerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public SOAPBodySerializer(){}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		javax.wsdl.extensions.soap.SOAPBody extEl=(javax.wsdl.extensions.soap.SOAPBody)extension;
		pw.print(SOAPSerializerSupport.startTag(def, elementType.getNamespaceURI(), "body"));
		pw.print(XmlUtil.printAttr("parts",extEl.getParts()));
		pw.print(XmlUtil.printAttr("use",extEl.getUse()));
		pw.print(XmlUtil.printAttr("encodingStyle",extEl.getEncodingStyles()));
		pw.print(XmlUtil.printAttr("namespace",extEl.getNamespaceURI()));
		SOAPSerializerSupport.printRequired(pw, def, extEl.getRequired());
		pw.print("/>");
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		SOAPBody ret=newBody();
		ret.setParts(XmlUtil.toList(XmlUtil.getAttribute(el,"parts")));
		ret.setUse(XmlUtil.getAttribute(el,"use"));
		ret.setEncodingStyles(XmlUtil.toList(XmlUtil.getAttribute(el,"encodingStyle")));
		ret.setNamespaceURI(XmlUtil.getAttribute(el,"namespace"));
		// Only the wsdl:required attribute in the WSDL namespace is read, so a required attribute
		// without that namespace leaves the flag null and marshall then writes no flag.
		ret.setRequired(SOAPSerializerSupport.readRequired(el));
		return ret;
	}

	/**
	 * Creates the element read by unmarshall.
	 */
	protected SOAPBody newBody(){
		return new SOAPBody();
	}
}
