/*
 * Converts a soap:operation extension between object and XML. marshall writes one self-closed
 * operation element in the element type's namespace with soapAction, style and the optional
 * required flag. unmarshall builds the object through newOperation, which a subclass can override,
 * and copies soapAction into soapActionURI along with style and required.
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
 * Reads and writes soap:operation with its soapAction and style.
 */
public class SOAPOperationSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public SOAPOperationSerializer(){}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		javax.wsdl.extensions.soap.SOAPOperation extEl=(javax.wsdl.extensions.soap.SOAPOperation)extension;
		pw.print(SOAPSerializerSupport.startTag(def, elementType.getNamespaceURI(), "operation"));
		pw.print(XmlUtil.printAttr("soapAction",extEl.getSoapActionURI()));
		pw.print(XmlUtil.printAttr("style",extEl.getStyle()));
		SOAPSerializerSupport.printRequired(pw, def, extEl.getRequired());
		pw.print("/>");
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		SOAPOperation ret=newOperation();
		// The XML attribute is soapAction while the property is soapActionURI. marshall maps it
		// back under the same attribute name, so the two names must change together.
		ret.setSoapActionURI(XmlUtil.getAttribute(el,"soapAction"));
		ret.setStyle(XmlUtil.getAttribute(el,"style"));
		ret.setRequired(SOAPSerializerSupport.readRequired(el));
		return ret;
	}

	/**
	 * Creates the element read by unmarshall.
	 */
	protected SOAPOperation newOperation(){
		return new SOAPOperation();
	}
}
