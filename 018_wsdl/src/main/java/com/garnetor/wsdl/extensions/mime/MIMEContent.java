package com.garnetor.wsdl.extensions.mime;

import com.garnetor.wsdl.util.XmlUtil;

import javax.xml.namespace.QName;

/**
 * Holds a mime:content element: the message part it carries and its MIME type.
 */
public class MIMEContent implements javax.wsdl.extensions.mime.MIMEContent {
    protected QName elementType = XmlUtil.MIMECONTENT_QNAME;

    protected Boolean required;

    protected String part;

    protected String type;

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

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Uses a fixed mime prefix, so the output is for display only.
     */
    public String toString() {
        return "<mime:content" + XmlUtil.printAttr("part", part) + XmlUtil.printAttr("type", type) + "/>";
    }
}
