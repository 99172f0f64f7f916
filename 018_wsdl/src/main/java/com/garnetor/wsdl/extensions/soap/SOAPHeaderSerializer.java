/*
 * Converts a soap:header extension and its nested soap:headerfault entries between object and XML.
 * marshall writes the header attributes, then either closes the element at once or opens it,
 * writes one self-closed headerfault per list entry in list order and closes it with a matching
 * end tag. unmarshall reads the same attributes, then walks every child element, checking each as
 * a headerfault, and adds them in document order. newHeader and newHeaderFault let a subclass
 * choose the types created.
 */
package com.garnetor.wsdl.extensions.soap;

import com.garnetor.wsdl.util.XmlUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Reads and writes soap:header together with its soap:headerfault children, which take the
 * header's namespace.
 */
public class SOAPHeaderSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable{

	public SOAPHeaderSerializer(){}

	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException{
		javax.wsdl.extensions.soap.SOAPHeader extEl=(javax.wsdl.extensions.soap.SOAPHeader)extension;
		// The namespace is taken once and reused for the header start tag, each headerfault tag
		// and the end tag, so all of them share one prefix.
		String ns=elementType.getNamespaceURI();
		pw.print(SOAPSerializerSupport.startTag(def, ns, "header"));
		pw.print(XmlUtil.printAttr("message",XmlUtil.toAttr(def, extEl.getMessage())));
		pw.print(XmlUtil.printAttr("part",extEl.getPart()));
		pw.print(XmlUtil.printAttr("use",extEl.getUse()));
		pw.print(XmlUtil.printAttr("encodingStyle",extEl.getEncodingStyles()));
		pw.print(XmlUtil.printAttr("namespace",extEl.getNamespaceURI()));
		SOAPSerializerSupport.printRequired(pw, def, extEl.getRequired());

		List faults=extEl.getSOAPHeaderFaults();
		// Without header faults the element is self-closed.
		if(faults==null || faults.size()==0){
			pw.print("/>");
			return;
		}
		pw.print(">");
		for(Iterator it=faults.iterator(); it.hasNext();){
			javax.wsdl.extensions.soap.SOAPHeaderFault fault=(javax.wsdl.extensions.soap.SOAPHeaderFault)it.next();
			// When the definition has no prefix for ns, startTag declares the namespace again on
			// each headerfault as well as on the header.
			pw.print(SOAPSerializerSupport.startTag(def, ns, "headerfault"));
			pw.print(XmlUtil.printAttr("message",XmlUtil.toAttr(def, fault.getMessage())));
			pw.print(XmlUtil.printAttr("part",fault.getPart()));
			pw.print(XmlUtil.printAttr("use",fault.getUse()));
			pw.print(XmlUtil.printAttr("encodingStyle",fault.getEncodingStyles()));
			pw.print(XmlUtil.printAttr("namespace",fault.getNamespaceURI()));
			SOAPSerializerSupport.printRequired(pw, def, fault.getRequired());
			pw.print("/>");
		}
		// endTag uses the same prefix lookup as startTag. If no prefix is mapped, both fall back
		// to soap or soap12, so the end tag matches the start tag.
		pw.print(SOAPSerializerSupport.endTag(def, ns, "header"));
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def, ExtensionRegistry extReg) throws WSDLException {
		SOAPHeader ret=newHeader();
		ret.setMessage(XmlUtil.expandQName(el, XmlUtil.getAttribute(el,"message")));
		ret.setPart(XmlUtil.getAttribute(el,"part"));
		ret.setUse(XmlUtil.getAttribute(el,"use"));
		ret.setEncodingStyles(XmlUtil.toList(XmlUtil.getAttribute(el,"encodingStyle")));
		ret.setNamespaceURI(XmlUtil.getAttribute(el,"namespace"));
		ret.setRequired(SOAPSerializerSupport.readRequired(el));

		// Every child must be a headerfault in the header's own namespace.
		QName faultQName=new QName(elementType.getNamespaceURI(), "headerfault");
		// The loop ends when the sibling helper returns null, so a header without child elements
		// adds no faults.
		for(Element faultEl=XmlUtil.getFirstChildElement(el); faultEl!=null; faultEl=XmlUtil.getNextElementSibling(faultEl)){
			// faultQName uses the header's own namespace, so a SOAP 1.1 headerfault under a soap12
			// header does not match the expected name.
			XmlUtil.checkElementName(faultEl, faultQName);
			SOAPHeaderFault fault=newHeaderFault();
			fault.setMessage(XmlUtil.expandQName(faultEl, XmlUtil.getAttribute(faultEl,"message")));
			fault.setPart(XmlUtil.getAttribute(faultEl,"part"));
			fault.setUse(XmlUtil.getAttribute(faultEl,"use"));
			fault.setEncodingStyles(XmlUtil.toList(XmlUtil.getAttribute(faultEl,"encodingStyle")));
			fault.setNamespaceURI(XmlUtil.getAttribute(faultEl,"namespace"));
			fault.setRequired(SOAPSerializerSupport.readRequired(faultEl));
			ret.addSOAPHeaderFault(fault);
		}
		return ret;
	}

	/**
	 * Creates the header read by unmarshall.
	 */
	protected SOAPHeader newHeader(){
		return new SOAPHeader();
	}

	/**
	 * Creates each header fault read by unmarshall.
	 */
	protected SOAPHeaderFault newHeaderFault(){
		return new SOAPHeaderFault();
	}
}
