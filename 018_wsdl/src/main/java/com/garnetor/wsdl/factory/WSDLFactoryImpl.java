package com.garnetor.wsdl.factory;

import com.garnetor.wsdl.DefinitionImpl;
import com.garnetor.wsdl.extensions.PopulatedExtensionRegistry;
import com.garnetor.wsdl.xml.WSDLReaderImpl;
import com.garnetor.wsdl.xml.WSDLWriterImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;

/**
 * The product's WSDL factory, named to WSDLFactory.newInstance by its class name. New definitions
 * come with a populated extension registry, so the SOAP, SOAP 1.2, HTTP, MIME, DIME and Java
 * extensions read and write without further setup.
 */
public class WSDLFactoryImpl extends WSDLFactory {

  public WSDLFactoryImpl() {
  }

  /**
   * Returns a new empty definition with its own populated extension registry.
   */
  public Definition newDefinition() {
    Definition def = new DefinitionImpl();
    def.setExtensionRegistry(newPopulatedExtensionRegistry());
    return def;
  }

  public ExtensionRegistry newPopulatedExtensionRegistry() {
    return new PopulatedExtensionRegistry();
  }

  /**
   * The reader builds its definitions through this factory.
   */
  public WSDLReader newWSDLReader() {
    return new WSDLReaderImpl();
  }

  public WSDLWriter newWSDLWriter() {
    return new WSDLWriterImpl();
  }

  /**
   * The map every WSDL object of this package keeps its named children in. Insertion order is
   * kept, so an unsorted write gives the children in the order they were read or added.
   */
  public static Map getMap() {
    return new LinkedHashMap();
  }

  /**
   * The list every WSDL object of this package keeps its ordered children in.
   */
  public static List getList() {
    return new ArrayList();
  }
}
