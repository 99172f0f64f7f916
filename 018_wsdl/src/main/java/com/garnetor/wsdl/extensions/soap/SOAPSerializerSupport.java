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
	 * Opens a start tag with the definition's prefix for the element's namespace. A namespace the
	 * definition does not map is declared on the element, as "soap" or "soap12".
	 */
	static String startTag(Definition def, String namespaceURI, String localName){
		String tag="<"+prefix(def, namespaceURI)+localName;
		if(XmlUtil.getPrefix(def, namespaceURI)==null)
			tag+=" xmlns:"+fallbackPrefix(namespaceURI)+"='"+namespaceURI+"'";
		return tag;
	}

	/**
	 * The end tag matching startTag.
	 */
	static String endTag(Definition def, String namespaceURI, String localName){
		return "</"+prefix(def, namespaceURI)+localName+">";
	}

	private static String prefix(Definition def, String namespaceURI){
		String prefix=XmlUtil.getPrefix(def, namespaceURI);
		return (prefix!=null) ? prefix : fallbackPrefix(namespaceURI)+":";
	}

	private static String fallbackPrefix(String namespaceURI){
		return namespaceURI.endsWith("/soap12/") ? "soap12" : "soap";
	}
}
