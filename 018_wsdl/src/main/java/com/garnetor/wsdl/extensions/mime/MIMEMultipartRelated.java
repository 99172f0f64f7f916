/*
 * Models a MIME multipartRelated extension element as an optional required flag plus an ordered
 * list of MIME parts. The serializer fills the list in document order through addMIMEPart and
 * reads it back through getMIMEParts.
 */
package com.garnetor.wsdl.extensions.mime;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;
import com.garnetor.wsdl.util.XmlUtil;

import java.util.List;

import javax.xml.namespace.QName;

public class MIMEMultipartRelated implements javax.wsdl.extensions.mime.MIMEMultipartRelated {
    protected QName elementType = XmlUtil.MIMEMULTIPARTRELATED_QNAME;

    protected Boolean required;

    /**
     * getMIMEParts returns this list itself, so callers share it with this object and can change
     * it.
     */
    protected List mimeParts = WSDLFactoryImpl.getList();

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

    public void addMIMEPart(javax.wsdl.extensions.mime.MIMEPart part) {
        mimeParts.add(part);
    }

    public List getMIMEParts() {
        return mimeParts;
    }

    /**
     * Always uses the fixed "mime:" prefix, whatever prefix the definition uses. The parts' text
     * is placed between the tags, and the required flag is left out.
     */
    public String toString() {
        StringBuffer toRet = new StringBuffer();
        toRet.append("<mime:multipartRelated>");
        for (int i = 0; i < mimeParts.size(); i++) {
            // Every entry must implement the MIMEPart interface, or this cast throws.
            toRet.append(((javax.wsdl.extensions.mime.MIMEPart) mimeParts.get(i)).toString());
        }
        toRet.append("</mime:multipartRelated>");
        return toRet.toString();
    }
}
