package org.ixretia.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * It provides {@link javax.xml.transform.Source} convenience methods.
 */

public class XMLSourceHelper {
  private static TransformerFactory transformerFactory
          = TransformerFactory.newInstance();
  private static DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
  /**
   * Built on the first createDOMSource call and shared afterwards. Every element it creates has
   * this document as owner.
   */
  private static Document document = null;

  /**
   * Transforms {@link javax.xml.transform.Source} into a {@link javax.xml.transform.dom.DOMSource}.
   *
   * @param source the source to be transformed to {@link javax.xml.transform.dom.DOMSource}. If the given <code>source</code> is instance of <code>DOMSource</code> it will be returned.
   * @return {@link javax.xml.transform.dom.DOMSource} instance, or null if the given source is null.
   *
   * @throws javax.xml.transform.TransformerException exception during transforming is thrown.
   */

  public static final DOMSource transformToDOMSource(Source source) throws TransformerException {
    // A null source gives null.
    if (source == null) {
      return null;
    }
    if (source instanceof DOMSource) {
      // A DOMSource is returned as given, with no transform.
      return (DOMSource) source;
    } else {
      // A new Transformer is made per call. The transform with no stylesheet copies the source
      // into the DOMResult.
      Transformer transformer = transformerFactory.newTransformer();
      DOMResult domResult = new DOMResult();
      transformer.transform(source, domResult);
      return new DOMSource(domResult.getNode());
    }
  }

  /**
   * Creates DOMSource
   *
   * @param namespaceURI the namespaceURI of the created element
   * @param qualifiedName the qualified name of the created element
   * @return DOMSource
   *
   * @throws javax.xml.parsers.ParserConfigurationException exception during creating document is thrown.
   * @throws org.w3c.dom.DOMException exception during creating document is thrown.
   */
  public static final DOMSource createDOMSource(String namespaceURI, String qualifiedName) throws ParserConfigurationException, DOMException {
    if (document == null) {
      //Create empty DOM document
      builderFactory.setNamespaceAware(true);
      builderFactory.setValidating(false);
      DocumentBuilder builder = null;

      builder = builderFactory.newDocumentBuilder();

      document = builder.newDocument();
    }
    // The element is created but never appended, so it stays detached from the shared document.
    Element element = document.createElementNS(namespaceURI, qualifiedName);
    String prefix = element.getPrefix();
    // A prefixed name such as "wasp:X" gets an explicit xmlns:wasp declaration, so serializing the
    // detached element keeps the binding. Unprefixed names get none.
    if (prefix != null) {
      element.setAttribute("xmlns:" + prefix, namespaceURI);
    }

    return new DOMSource(element);
  }
}
