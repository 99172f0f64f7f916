package com.ixretia.wasp.security.secext.algorithms;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.ElementProxy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This (=abstract) class saves data about an algorithm. In XML, this is
 * {@link Element} element has following form:
 * <PRE>
 * &lt;Element xmlns="&#47;&#47;www.w3.org&#47;2000&#47;09&#47;xmldsig#" Algorithm="....">
 * &lt;/Element>
 * </PRE>
 */
public abstract class Algorithm extends ElementProxy {

    /**
     * Logging category shared by all algorithm subclasses.
     */
    static Category cat = Category.getCategory(Algorithm.class.getName());

    /**
     * Creates a new algorithm element in the given document.
     *
     * @param doc
     * @param algorithmURI
     */
    public Algorithm(Document doc, String algorithmURI) {
        super(doc);

        // Only this constructor sets the Algorithm attribute. The wrapping constructor leaves the
        // existing element as it is.
        this.setAlgorithmURI(algorithmURI);
    }

    /**
     * Wraps an existing algorithm element.
     *
     * @param element
     * @param BaseURI
     * @throws XMLSecurityException
     */
    public Algorithm(Element element, String BaseURI)
            throws XMLSecurityException {
        super(element, BaseURI);
    }

    /**
     * Method getAlgorithmURI
     * @return The URI of the algorithm
     */
    public String getAlgorithmURI() {
        // Reads the unqualified "Algorithm" attribute of the wrapped element.
        return _constructionElement.getAttributeNS(null,
                "Algorithm");
    }

    /**
     * Method setAlgorithmURI
     *
     * @param algorithmURI
     */
    protected void setAlgorithmURI(String algorithmURI) {

        // only set while the element is being created
        if ((_state == 0) && (algorithmURI != null)) {
            _constructionElement.setAttributeNS(null,
                    "Algorithm",
                    algorithmURI);
        }
    }
}
