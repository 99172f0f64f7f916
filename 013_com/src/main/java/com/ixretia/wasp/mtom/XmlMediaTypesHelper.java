package com.ixretia.wasp.mtom;

import org.garnetor.xml.Token;

/**
 * Reads the xmlmime attributes that describe the media type of base64 element content.
 */
public class XmlMediaTypesHelper {

    /** The xmlmime namespace of the W3C note of 2005. */
    public static final String XMLMIME_NAMESPACE = "http://www.w3.org/2005/05/xmlmime";

    /** The xmlmime namespace of the earlier draft. */
    public static final String XMLMIME_NAMESPACE_2004 = "http://www.w3.org/2004/11/xmlmime";

    /** The attribute giving the media type of the content. */
    public static final String CONTENT_TYPE_ATTR = "contentType";

    /**
     * Returns the xmlmime:contentType attribute of the start tag, or null.
     */
    public String getXmlMimeDescriptionAttributeValue(Token token) {
        String value = token.getAttributeValue(XMLMIME_NAMESPACE, CONTENT_TYPE_ATTR);
        if (value == null) {
            value = token.getAttributeValue(XMLMIME_NAMESPACE_2004, CONTENT_TYPE_ATTR);
        }
        return value;
    }
}
