/*
 * Holds a wsdl:import's namespace, location and documentation, plus the definition that was read
 * from the location. DefinitionImpl.addImport groups imports by getNamespaceURI(), and its lookups
 * by QName search getDefinition() of each import in that group.
 */
package com.garnetor.wsdl;

import javax.wsdl.Definition;
import javax.wsdl.Import;

import org.w3c.dom.Element;

/**
 * wsdl:import: the imported namespace, its location and, once read, the imported definition.
 */
public class ImportImpl implements Import {
  protected String namespaceURI;
  protected String locationURI;
  protected Definition definition;
  protected Element docEl;

  protected ImportImpl() {
  }

  /**
   * DefinitionImpl.addImport reads the namespace once, when the import is added, so changing it
   * afterwards leaves the import in its old group.
   */
  public void setNamespaceURI(String namespaceURI) {
    this.namespaceURI = namespaceURI;
  }

  public String getNamespaceURI() {
    return namespaceURI;
  }

  public void setLocationURI(String locationURI) {
    this.locationURI = locationURI;
  }

  public String getLocationURI() {
    return locationURI;
  }

  /**
   * Null when imported documents were not read.
   */
  public void setDefinition(Definition definition) {
    this.definition = definition;
  }

  /**
   * A null result makes DefinitionImpl's lookups skip this import.
   */
  public Definition getDefinition() {
    return definition;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  /**
   * Shows namespace and location only, never the imported definition.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Import: namespaceURI=");
    buffer.append(namespaceURI);
    buffer.append(" locationURI=");
    buffer.append(locationURI);

    return buffer.toString();
  }
}
