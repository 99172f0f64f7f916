package com.ixretia.wasp.security.secext.transforms.params;

import com.ixretia.wasp.security.secext.transforms.TransformParam;
import com.ixretia.wasp.security.secext.utils.SignatureElementProxy;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class represents XPath as it is described in section 6.6 of XML
 * Signature. The XPath has the form:
 * <PRE>
 * &lt;schema targetNamespace="http://www.w3.org/2000/09/xmldsig#"
 *       version="0.1" elementFormDefault="qualified"
 *       xmlns="http://www.w3.org/2001/XMLSchema"&gt;
 *  ...
 *      &lt;element name="XPath" type="string"/&gt;
 *
 *     The text of the XPath element MUST be a string that is suitable for
 *     input to an XPath string evaluation (6), within a node set which only
 *     includes element and attribute nodes (including namespaces). The
 *     Transform MUST be evaluated according to the semantics specified by
 *     the XPath Recommendation including use of the context of the
 *     XPath element in the XML document as the context for evaluating the
 *     XPath expression.
 *
 * &lt;/schema&gt;
 *
 *
 * </PRE>
 */
public class XPathContainer extends SignatureElementProxy implements TransformParam {

    /**
     * The super constructor receives the owner document, and the XPath text node is later created
     * from that same _doc.
     */
    public XPathContainer(Document doc) {
        super(doc);
    }

    /**
     * Sets the <CODE>XPath</CODE> to select
     * @param xpath
     */
    public void setXPath(String xpath) {
        // if there is already a xpath delete it
        if (_constructionElement.getChildNodes() != null) {
            NodeList nl = _constructionElement.getChildNodes();
            for (int i = nl.getLength() - 1; i >= 0; i--) {
                _constructionElement.removeChild(nl.item(i));
            }
        }
        // The expression is kept as raw characters in a text node, so characters such as '<' or
        // '&' need no escaping here; the serializer escapes them.
        Text xpathText = _doc.createTextNode(xpath);
        _constructionElement.appendChild(xpathText);
    }

    /**
     * Returns the XPath to select
     * @return the XPath to select
     */
    public String getXPath() {
        // Reads back the text node appended by setXPath.
        return getTextFromTextChild();
    }

    /**
     * @inheritDoc
     */
    public String getBaseLocalName() {
        // Must match the element name "XPath" from the schema above.
        return "XPath";
    }
}
