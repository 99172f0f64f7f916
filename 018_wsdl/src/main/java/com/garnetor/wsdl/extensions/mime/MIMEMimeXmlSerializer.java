/*
 * Writes and reads the MIME mimeXml extension element, which has a part attribute and an optional
 * required flag in the WSDL namespace. It follows the same pattern as the content serializer but
 * has no type attribute.
 */
package com.garnetor.wsdl.extensions.mime;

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

public class MIMEMimeXmlSerializer
	implements ExtensionSerializer, ExtensionDeserializer, Serializable {

	public void marshall(
		Class parentType,
		QName elementType,
		ExtensibilityElement extension,
		PrintWriter pw,
		Definition def,
		ExtensionRegistry extReg)
		throws WSDLException {
		// Throws ClassCastException for any other extension type.
		MIMEMimeXml extEl = (MIMEMimeXml) extension;

		pw.print("<" + XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/mime/") + "mimeXml");
		pw.print(XmlUtil.printAttr("part", extEl.getPart()));
		
		// When the WSDL namespace has no prefix in the definition, the element declares a wsdl
		// prefix inline. Without it, required would be written unqualified and would not be read
		// back as a WSDL-namespace attribute.
		if (extEl.getRequired() != null) {
			String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
			if ("".equals(wsdlPrefix)) { //?what if spec changes to default WSDL?
				wsdlPrefix = "wsdl:";
				pw.print(" xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' ");
			}
			pw.print(XmlUtil.printAttr(wsdlPrefix + "required", extEl.getRequired()));
		}
		pw.print("/>");
	}

	public ExtensibilityElement unmarshall(
		Class parentType,
		QName elementType,
		Element el,
		Definition def,
		ExtensionRegistry extReg)
		throws WSDLException {
		MIMEMimeXml ret = new MIMEMimeXml();

		ret.setPart(XmlUtil.getAttribute(el, "part"));
		
		// Returns null when the attribute is absent. In that case required stays null and marshall
		// later leaves it out.
		String required = XmlUtil.getAttributeNS(el, "http://schemas.xmlsoap.org/wsdl/", "required");
		if (required != null) {
			// Only "true", in any case, becomes true.
			ret.setRequired(new Boolean(required));
		}

		return ret;
	}

}
