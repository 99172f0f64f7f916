package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import java.io.PrintWriter;

import javax.wsdl.Definition;

import org.w3c.dom.Element;

/**
 * Reads and writes the optional wsdl:required flag shared by every SOAP serializer.
 */
final class SOAPSerializerSupport{
	static final String WSDL_NS="http://schemas.xmlsoap.org/wsdl/";

	private SOAPSerializerSupport(){}

	/**
	 * Writes wsdl:required only for a non-null flag. With an empty WSDL prefix, wsdl is declared on
	 * the element itself so the attribute stays qualified.
	 */
	static void printRequired(PrintWriter pw, Definition def, Boolean required){
		if(required==null)
			return;
		String wsdlPrefix=XmlUtil.getPrefix(def, WSDL_NS);
		if(wsdlPrefix==null || "".equals(wsdlPrefix)){
			wsdlPrefix="wsdl:";
			pw.print(" xmlns:wsdl='"+WSDL_NS+"' ");
		}
		pw.print(XmlUtil.printAttr(wsdlPrefix+"required",required));
	}

	/**
	 * Returns the qualified wsdl:required flag, or null when absent. Only "true" in any case gives
	 * true.
	 */
	static Boolean readRequired(Element el){
		String required=XmlUtil.getAttributeNS(el, WSDL_NS, "required");
		return (required!=null) ? Boolean.valueOf(required) : null;
	}

	/**
	 * Opens a start tag with the definition's prefix for the element's namespace.
	 */
	static String startTag(Definition def, String namespaceURI, String localName){
		String prefix=XmlUtil.getPrefix(def, namespaceURI);
		return "<"+(prefix!=null ? prefix : "")+localName;
	}
}
