/*
 * Holds one WSDL service: a qualified name, ports keyed by port name, extensibility elements in
 * insertion order and a documentation element. getPort looks up a port by the same key that
 * addPort stores under.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;
import java.util.Map;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class ServiceImpl implements Service {
  protected QName name;
  protected Map portMap = WSDLFactoryImpl.getMap();
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected ServiceImpl() {
  }

  @Override
  public void setQName(QName name) {
    this.name = name;
  }

  @Override
  public QName getQName() {
    return name;
  }

  @Override
  public void addPort(Port port) {
    // A port whose name is already present replaces the earlier one. A port with a null name is
    // stored under a null key, if the map allows it.
    portMap.put(port.getName(), port);
  }

  public Port getPort(String name) {
    return (Port) portMap.get(name);
  }

  @Override
  public Map getPorts() {
    // Returns the map field itself, so changes made by a caller alter this service's ports.
    return portMap;
  }

  @Override
  public void addExtensibilityElement(ExtensibilityElement extElement) {
    extElementList.add(extElement);
  }

  @Override
  public List getExtensibilityElements() {
    // Returns the list field itself, so changes made by a caller alter this service.
    return extElementList;
  }

  @Override
  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  @Override
  public Element getDocumentationElement() {
    return this.docEl;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Service: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
