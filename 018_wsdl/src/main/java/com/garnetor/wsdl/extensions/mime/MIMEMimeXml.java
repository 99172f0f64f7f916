package com.garnetor.wsdl.extensions.mime;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds a mime:mimeXml element: the message part sent as a bare XML document.
 */
public class MIMEMimeXml implements javax.wsdl.extensions.mime.MIMEMimeXml {
    protected QName elementType = XmlUtil.MIMEMIMEXML_QNAME;

    protected Boolean required;

    protected String part;

    /**
     * Overrides default value of this element's element type.
     */
    public void setElementType(QName elementType) {
        this.elementType = elementType;
    }

    public QName getElementType() {
        return elementType;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getPart() {
        return part;
    }

    /**
     * Uses a fixed mime prefix, so the output is for display only.
     */
    public String toString() {
        return "<mime:mimeXml" + XmlUtil.printAttr("part", part) + "/>";
    }
}
