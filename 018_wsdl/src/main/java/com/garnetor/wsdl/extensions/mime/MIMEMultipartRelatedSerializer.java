/*
 * Writes and reads a multipartRelated element together with its nested mime:part children. Each
 * extension element inside a part is handed to whatever serializer or deserializer the
 * ExtensionRegistry returns for the MIMEPart parent type and that element's QName. Output and
 * input therefore recurse through the registry, and every element type found inside a part must be
 * registered.
 */
package com.garnetor.wsdl.extensions.mime;

import com.garnetor.wsdl.util.XmlUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class MIMEMultipartRelatedSerializer
    implements ExtensionSerializer, ExtensionDeserializer, Serializable {

    public void marshall(
        Class parentType,
        QName elementType,
        ExtensibilityElement extension,
        PrintWriter pw,
        Definition def,
        ExtensionRegistry extReg)
        throws WSDLException {

        // The cast is to this package's own class, not to the interface.
        MIMEMultipartRelated extEl = (MIMEMultipartRelated) extension;
        // Computed once and reused for the part tags and for the closing tag.
        String mimePrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/mime/");
        pw.print("<" + mimePrefix + "multipartRelated");
                
        if (extEl.getRequired() != null) {
            String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
            if ("".equals(wsdlPrefix)) { //?what if spec changes to default WSDL?
                wsdlPrefix = "wsdl:";
                pw.print(" xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' ");
            }
            pw.print(XmlUtil.printAttr(wsdlPrefix + "required", extEl.getRequired()));
        }
        
        List mimeParts = extEl.getMIMEParts();
        // With no parts the element ends self-closed and nothing else is written.
        if (mimeParts.size() == 0) {
            pw.print("/>");
            return;
        }
        
        pw.print(">");
        
        for (int i = 0; i < mimeParts.size(); i++) {
            pw.print("<" + mimePrefix + "part");
            // The cast is to this package's MIMEPart class, so parts added through the interface
            // must also be instances of that class.
            MIMEPart mimePart = (MIMEPart)mimeParts.get(i); 
            // Each part decides on its own whether to declare the wsdl prefix. With several
            // flagged parts, the declaration is repeated on each of them.
            if (mimePart.getRequired() != null) {
                String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
                if ("".equals(wsdlPrefix)) {
                    wsdlPrefix = "wsdl:";
                    pw.print(" xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' ");
                }
                pw.print(XmlUtil.printAttr(wsdlPrefix + "required", mimePart.getRequired()));
            }
            List extElements = mimePart.getExtensibilityElements();
            if (extElements.size() == 0) {
                pw.print("/>");
            } else {
                pw.print(">");
                for (int j = 0; j < extElements.size(); j++) {
                    ExtensibilityElement mpEE = (ExtensibilityElement)extElements.get(j);
                    // The lookup is keyed by the MIMEPart parent class and the element's type. The
                    // serializer found then writes the element straight into the same writer.
                    ExtensionSerializer extSr = extReg.querySerializer(javax.wsdl.extensions.mime.MIMEPart.class,
                            mpEE.getElementType());
                    extSr.marshall(
                        javax.wsdl.extensions.mime.MIMEPart.class,
                        mpEE.getElementType(),
                        mpEE,
                        pw,
                        def,
                        extReg);
                }
                // The close tag is written only on this branch, because the empty case above is
                // already self-closed.
                pw.print("</" + mimePrefix + "part" + ">");
            }
        }
        
        pw.print("</" + mimePrefix + "multipartRelated" + ">");
    }

    public ExtensibilityElement unmarshall(
        Class parentType,
        QName elementType,
        Element el,
        Definition def,
        ExtensionRegistry extReg)
        throws WSDLException {

        MIMEMultipartRelated ret = new MIMEMultipartRelated();
        
        // The required flag is read by namespace, so any prefix bound to the WSDL namespace works.
        String required = XmlUtil.getAttributeNS(el, "http://schemas.xmlsoap.org/wsdl/", "required");
        if (required != null) {
            ret.setRequired(new Boolean(required));
        }

        Element mimeParts = XmlUtil.getFirstChildElement(el);
        while (null != mimeParts) {
            // Every direct child is checked against the mime:part QName, not only the first one.
            XmlUtil.checkElementName(mimeParts, XmlUtil.MIMEPART_QNAME);
            MIMEPart mimePart = new MIMEPart();
            if (mimeParts.hasAttributeNS("http://schemas.xmlsoap.org/wsdl/", "required")) {
                mimePart.setRequired(new Boolean(mimeParts.getAttributeNS("http://schemas.xmlsoap.org/wsdl/", "required")));
            }
            Element extElements = XmlUtil.getFirstChildElement(mimeParts);
            while (extElements != null) {
                // The QName comes from the DOM namespace and local name, which matches the element
                // types the registry is keyed by.
                QName elQName =
                    new QName(extElements.getNamespaceURI(), extElements.getLocalName());
                ExtensionDeserializer extDsr =
                    extReg.queryDeserializer(javax.wsdl.extensions.mime.MIMEPart.class, elQName);
                ExtensibilityElement extEl =
                    extDsr.unmarshall(
                        javax.wsdl.extensions.mime.MIMEPart.class,
                        elQName,
                        extElements,
                        def,
                        extReg);
                // Elements are added in document order, which is the order marshall writes them
                // back out.
                mimePart.addExtensibilityElement(extEl);
                extElements = XmlUtil.getNextElementSibling(extElements);
            }
            ret.addMIMEPart(mimePart);
            mimeParts = XmlUtil.getNextElementSibling(mimeParts);
        }
        return ret;
    }

}
