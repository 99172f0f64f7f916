/*
 * Writes and reads the java-operation extension element through the WSDL extension serializer
 * interfaces. marshall prints an open start tag and then the attributes. It ends with either a
 * self-closing tag or nested fault elements and a close tag. unmarshall builds a JavaOperationImpl
 * from the element's attributes and its child fault elements. The signature is stored
 * Base64-encoded over US-ASCII bytes, and each direction reverses the other.
 */
package com.garnetor.wsdl.extensions.java;

import com.garnetor.util.Base64;
import com.garnetor.wsdl.util.XmlUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wsdl.extensions.java.JavaFault;
import org.ixretia.wsdl.extensions.java.JavaOperation;
import org.w3c.dom.Element;

public class JavaOperationSerializer
	implements ExtensionSerializer, ExtensionDeserializer, Serializable {
	/**
	 * The same attribute names are used for writing and reading, so both directions agree on them.
	 */
	private static final String WSI_ATTACHMENTS = "wsiAttachments";
	private static final String PARAMETER_ORDER = "parameterOrder";

	public void marshall(
		Class parentType,
		QName elementType,
		ExtensibilityElement extension,
		PrintWriter pw,
		Definition def,
		ExtensionRegistry extReg)
		throws WSDLException {
		// Throws ClassCastException when the extension is any other type.
		JavaOperation extEl = (JavaOperation) extension;
		try {
			// The tag is left open here so that the attribute prints below land inside it.
			pw.print(
				"<"
					+ XmlUtil.getPrefix(def, "http://ixretia.com/mapping/")
					+ "java-operation");
			pw.print(XmlUtil.printAttr("name", extEl.getJavaName()));

			String javaSignature = extEl.getJavaSignature();
			if (javaSignature != null) {
				// Encoding keeps the signature text in a form that fits a plain attribute value.
				// The default empty signature still gives a signature attribute.
				byte[] based64 = Base64.encode(javaSignature.getBytes("US-ASCII"), false);
				pw.print(XmlUtil.printAttr("signature", new String(based64, "US-ASCII")));
			}
			if (extEl.isUnwrapped() != null) {
				pw.print(XmlUtil.printAttr("unwrapped", extEl.isUnwrapped()).toString());
			}
			if (extEl.getRealJavaName() != null) {
				pw.print(XmlUtil.printAttr("realName", extEl.getRealJavaName()));
			}

			if (extEl.isWsiAttachments() != null) {
				pw.print(XmlUtil.printAttr(WSI_ATTACHMENTS, extEl.isWsiAttachments()));
			}

			// The parameter order has to be written before the faults, because marshalJavaFaults
			// closes the start tag.
			marshalParameterOrder(extEl, pw);

			marshalJavaFaults(extEl, pw, def);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeWrappedException(e);
		}
	}

	/**
	 * Joins the items with single spaces: ["a", "b", "c"] becomes "a b c". An empty list writes an
	 * empty attribute. Every item must be a String, or the cast throws.
	 */
	private void marshalParameterOrder(JavaOperation extEl, PrintWriter pw) {
		if (extEl.getParameterOrder() != null) {
			StringBuffer sb = new StringBuffer();
			for (Iterator li = extEl.getParameterOrder().iterator(); li.hasNext();) {
				String curItem = (String) li.next();
				// The separator goes only between items, so the result has no leading or trailing
				// space.
				if (sb.length() != 0) {
					sb.append(' ');
				}
				sb.append(curItem);
			}
			pw.print(XmlUtil.printAttr(PARAMETER_ORDER, sb.toString()));
		}
	}

	private void marshalJavaFaults(JavaOperation extEl, PrintWriter pw, Definition def) {
		// Faults become child elements. With no faults the element ends as a self-closing tag.
		if (extEl.getJavaFaults().size() > 0) {
			pw.print(">");
			for (Iterator it = extEl.getJavaFaults().iterator(); it.hasNext();) {
				JavaFault javaFault = ((JavaFault) it.next());
				pw.print(
					"<" + XmlUtil.getPrefix(def, "http://ixretia.com/mapping/") + "fault");
				pw.print(XmlUtil.printAttr("name", javaFault.getFaultName()));
				pw.print(XmlUtil.printAttr("java-type", javaFault.getJavaType()));
				pw.print("/>");
			}
			pw.print("</" + XmlUtil.getPrefix(def, "http://ixretia.com/mapping/")
				+ "java-operation");
			pw.print(">");
		} else {
			pw.print("/>");
		}
	}

	public ExtensibilityElement unmarshall(
		Class parentType,
		QName elementType,
		Element el,
		Definition def,
		ExtensionRegistry extReg)
		throws WSDLException {
		JavaOperation ret = new JavaOperationImpl();
		try {
			ret.setJavaName(XmlUtil.getAttribute(el, "name"));

			String signatureAttr = XmlUtil.getAttribute(el, "signature");
			if (signatureAttr != null) {
				// Reverses the Base64 step in marshall. Without this attribute the signature stays
				// at its empty default.
				ret.setJavaSignature(new String(Base64.decode(signatureAttr.getBytes("US-ASCII")), "US-ASCII"));
			}

			String unwrapped = XmlUtil.getAttribute(el, "unwrapped");
			if (unwrapped != null) {
				// Boolean.valueOf treats only "true", in any case, as true. Any other text, such
				// as "yes", gives false.
				ret.setUnwrapped(Boolean.valueOf(unwrapped));
			}

			String realName = XmlUtil.getAttribute(el, "realName");
			if (realName != null) {
				ret.setRealJavaName(realName);
			}

			if (el.hasAttribute(WSI_ATTACHMENTS)) {
				ret.setWsiAttachments(new Boolean(el.getAttribute(WSI_ATTACHMENTS)));
			}

			unmarshalParameterOrder(el, ret);

			unmashalJavaFaults(el, ret);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeWrappedException(e);
		}
		// This is read from the WSDL namespace after the try block, so a missing attribute leaves
		// required null.
		if (el.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/", "required")) {
			ret.setRequired(
				new Boolean(el.getAttributeNS("http://schemas.xmlsoap.org/wsdl/", "required")));
		}
		return ret;
	}

	private void unmarshalParameterOrder(Element el, JavaOperation ret) {
		if (el.hasAttribute(PARAMETER_ORDER)) {
			List parameterOrder = new ArrayList();
			String paramOrder = el.getAttribute(PARAMETER_ORDER);
			// Splits on single spaces only. Runs of spaces give no empty tokens, so "a  b" yields
			// ["a", "b"].
			for (StringTokenizer tokenizer = new StringTokenizer(paramOrder, " ");
				tokenizer.hasMoreTokens();
				) {
				parameterOrder.add(tokenizer.nextToken());
			}

			// Because ret is a JavaOperationImpl, setParameterOrder copies this wrapped list into
			// a new ArrayList.
			ret.setParameterOrder(Collections.unmodifiableList(parameterOrder));
		}
	}

	private void unmashalJavaFaults(Element el, JavaOperation ret) throws WSDLException {
		Element javaFaultEl = XmlUtil.getFirstChildElement(el);
		if (javaFaultEl != null) {
			// only the first child element's name is checked
			XmlUtil.checkElementName(javaFaultEl, XmlUtil.JAVAFAULT_QNAME);
			// Every following sibling element is read as a fault, whatever its name.
			for (; javaFaultEl != null; javaFaultEl =
				XmlUtil.getNextElementSibling(javaFaultEl)) {
				JavaFaultImpl javaFault = new JavaFaultImpl();
				// An attribute that is absent leaves that field of the JavaFaultImpl at its own
				// default.
				if (javaFaultEl.hasAttribute("name")) {
					javaFault.setFaultName(javaFaultEl.getAttribute("name"));
				}
				if (javaFaultEl.hasAttribute("java-type")) {
					javaFault.setJavaType(javaFaultEl.getAttribute("java-type"));
				}
				ret.addJavaFault(javaFault);
			}
		}
	}

}
