/*
 * Converts a SOAP address extension between object and XML. marshall writes one self-closed
 * address element with the location and any required flag. unmarshall builds a new object through
 * newAddress and copies the same two values from the DOM element. Tag and prefix handling comes
 * from SOAPSerializerSupport.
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
 * Reads and writes soap:address with its location. The element's namespace picks the prefix, so
 * the SOAP 1.2 subclass only creates its own element type.
 */
public class SOAPAddressSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public SOAPAddressSerializer(){}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		// The cast accepts any implementation of the javax.wsdl SOAPAddress interface, so any
		// other extension passed here fails with a ClassCastException.
		javax.wsdl.extensions.soap.SOAPAddress extEl=(javax.wsdl.extensions.soap.SOAPAddress)extension;
		pw.print(SOAPSerializerSupport.startTag(def, elementType.getNamespaceURI(), "address"));
		pw.print(XmlUtil.printAttr("location",extEl.getLocationURI()));
		SOAPSerializerSupport.printRequired(pw, def, extEl.getRequired());
		pw.print("/>");
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		// Reading uses only the location attribute and the qualified required flag of el; its
		// children and its name are not examined.
		SOAPAddress ret=newAddress();
		ret.setLocationURI(XmlUtil.getAttribute(el,"location"));
		ret.setRequired(SOAPSerializerSupport.readRequired(el));
		return ret;
	}

	/**
	 * Creates the element read by unmarshall.
	 */
	protected SOAPAddress newAddress(){
		return new SOAPAddress();
	}
}
