/*
 * Adds an XPath transform to a reference. The expression given to the constructor is written into
 * a TransformConf together with the XPath algorithm URI. Each namespace registered through
 * addNamespace becomes one xpathNsMap property, in the order it was added.
 */
package org.ixretia.wasp.security.ws;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.TransformConf;

/**
 * The XPath transforms adds XPath transform to <code>Reference</code>.
 *
 */
public class XPathTransform extends Transform {

    /**
     * Entries are stored as prefix=namespace strings, and the list is null until the first
     * addNamespace call.
     */
    List nss = null;

    private static final PropertyConf[] NULL_PROPERY_CONF_ARRAY = new PropertyConf[0];

    public XPathTransform(String expression) {
        super(expression);
    }

    public void addNamespace(String prefix, String namespace) {
        if (this.nss == null) {
            this.nss = new ArrayList();
        }
        // For example, addNamespace("s", "urn:x") stores s=urn:x; duplicates and separator
        // characters are not checked.
        this.nss.add(prefix + "=" + namespace);
    }

    TransformConf getTransformConf(ReferenceConf referenceConf) {
        TransformConf transformConf = referenceConf.newTransform();

        transformConf.setXPath(getExpression());
        transformConf.setAlgorithm("http://www.w3.org/TR/1999/REC-xpath-19991116");

        // With no namespaces added, no properties are set on the transform at all.
        if (this.nss != null) {
            List props = new ArrayList(nss.size());
            for (Iterator it = this.nss.iterator(); it.hasNext();) {
                PropertyConf propertyConf = transformConf.newProperty();
                propertyConf.setPropertyName("xpathNsMap");
                propertyConf.setPropertyValue((String) it.next());
                props.add(propertyConf);
            }
            transformConf.setProperties((PropertyConf[]) props.toArray(NULL_PROPERY_CONF_ARRAY));
        }
        return transformConf;
    }
}
