/*
 * Models one MIME part as an optional required flag and an ordered list of nested extensibility
 * elements. The multipartRelated serializer fills the list while reading and walks it while
 * writing.
 */
package com.garnetor.wsdl.extensions.mime;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;
import com.garnetor.wsdl.util.XmlUtil;

import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class MIMEPart implements javax.wsdl.extensions.mime.MIMEPart {
    protected QName elementType = XmlUtil.MIMEPART_QNAME;
    protected Boolean required;
    /**
     * getExtensibilityElements returns this list itself, so additions made through it show up
     * here.
     */
    protected List extElements = WSDLFactoryImpl.getList();
    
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
    
    public void addExtensibilityElement(ExtensibilityElement element) {
        extElements.add(element);
    }
    
    public List getExtensibilityElements() {
        return extElements;
    }
    
    /**
     * Concatenates the nested elements' text with no part tags around it. It returns an empty
     * string when there are none.
     */
    public String toString() {
        StringBuffer toRet = new StringBuffer();
        for (int i = 0; i < extElements.size(); i++) {
            toRet.append(((ExtensibilityElement)extElements.get(i)).toString());
        }
        return toRet.toString();
    }
}
