/*
 * Converts a soap:fault extension between object and XML in the same way as the body serializer,
 * with name in place of parts. marshall casts the extension to the javax.wsdl SOAPFault interface
 * and writes a self-closed fault element in the element type's namespace. unmarshall fills an
 * object from newFault with name, use, the split encodingStyle list, namespace and the required
 * flag.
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
 * Reads and writes soap:fault with its name, use, encodingStyle list and namespace.
 */
public class SOAPFaultSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public SOAPFaultSerializer(){}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		javax.wsdl.extensions.soap.SOAPFault extEl=(javax.wsdl.extensions.soap.SOAPFault)extension;
		// The local name is fixed to fault while the namespace comes from elementType, so a fault
		// registered under another SOAP namespace is written in that namespace. When the
		// definition has no prefix for it, the namespace is declared on the element itself.
		pw.print(SOAPSerializerSupport.startTag(def, elementType.getNamespaceURI(), "fault"));
		pw.print(XmlUtil.printAttr("name",extEl.getName()));
		pw.print(XmlUtil.printAttr("use",extEl.getUse()));
		pw.print(XmlUtil.printAttr("encodingStyle",extEl.getEncodingStyles()));
		pw.print(XmlUtil.printAttr("namespace",extEl.getNamespaceURI()));
		SOAPSerializerSupport.printRequired(pw, def, extEl.getRequired());
		pw.print("/>");
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		SOAPFault ret=newFault();
		ret.setName(XmlUtil.getAttribute(el,"name"));
		ret.setUse(XmlUtil.getAttribute(el,"use"));
		ret.setEncodingStyles(XmlUtil.toList(XmlUtil.getAttribute(el,"encodingStyle")));
		ret.setNamespaceURI(XmlUtil.getAttribute(el,"namespace"));
		ret.setRequired(SOAPSerializerSupport.readRequired(el));
		return ret;
	}

	/**
	 * Creates the element read by unmarshall.
	 */
	protected SOAPFault newFault(){
		return new SOAPFault();
	}
}
