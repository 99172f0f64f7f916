/*
 * Offers four shared instances, each naming one XML canonicalization algorithm URI, with and
 * without comments, exclusive or inclusive. The constructor is private, so only these instances
 * exist. getTransformConf emits a transform carrying just that URI as its algorithm.
 */
package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.TransformConf;

/**
 * The <code>Transform</code> for XML canonicalization.
 *
 */
public class XmlCanonicalizationTransform extends Transform {

    /**
     * The same URI is also passed to the superclass constructor.
     */
    private String canonicalizationMethod;

    public static final XmlCanonicalizationTransform EXC_C14 =
        new XmlCanonicalizationTransform("http://www.w3.org/2001/10/xml-exc-c14n#");

    public static final XmlCanonicalizationTransform EXC_C14_WITH_COMMENTS =
            new XmlCanonicalizationTransform("http://www.w3.org/2001/10/xml-exc-c14n#WithComments");

    public static final XmlCanonicalizationTransform C14 =
            new XmlCanonicalizationTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");

    public static final XmlCanonicalizationTransform C14_WITH_COMMENTS =
            new XmlCanonicalizationTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");

    private XmlCanonicalizationTransform(String canonicalizationMethod) {
        super(canonicalizationMethod);
        this.canonicalizationMethod = canonicalizationMethod;
    }

    /**
     * Sets only the algorithm; unlike XPathTransform, it adds no XPath and no properties.
     */
    TransformConf getTransformConf(ReferenceConf referenceConf) {
        TransformConf transformConf = referenceConf.newTransform();
        transformConf.setAlgorithm(this.canonicalizationMethod);
        return transformConf;
    }

}
