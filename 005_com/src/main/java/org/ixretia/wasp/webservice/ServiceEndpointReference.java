/*
 * Describes a service endpoint by path, WSDL port type, WSDL service name and port name, any of
 * which may be null, and serves as a policy domain expression. A reference is built from these
 * values, from a ServiceEndpoint, or by parsing a wasp:ServiceEndpointReference element in load.
 * getContent writes the same element shape back out. In includes a null field acts as a wildcard,
 * so a reference with fewer fields set covers more endpoints. An EndpointReference is first turned
 * into a reference built from the path of its address and is then compared the same way.
 */
package org.ixretia.wasp.webservice;

import com.garnetor.util.ElementHelper;

import java.net.MalformedURLException;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.policy.DomainExpression;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.xml.XMLSourceHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * It is an expression for the service endpoint.
 */
public class ServiceEndpointReference implements DomainExpression {
  private String path;
  private QName portType;
  private QName serviceName;
  private String portName;
  /**
   * The namespace and the element name are shared by load, which checks the root against
   * ELEMENT_QNAME, and by getContent, which writes it.
   */
  private final static String NS_URI = "http://ixretia.com/wasp/policy/1.0";
  private final static String LOCAL_NAME = "ServiceEndpointReference";
  private final static QName ELEMENT_QNAME = new QName(NS_URI, LOCAL_NAME);


  /**
   * Fields that the parsed element does not contain stay null and so act as wildcards in includes.
   */
  public ServiceEndpointReference(Source source) throws PolicyException {
    load(source);
  }

  public ServiceEndpointReference(String path) {
    // Only the path is set, so includes accepts any port type, service name and port name under
    // this path.
    this(path, null, null, null);
    this.path = path;
  }

  public ServiceEndpointReference(String path, QName portType, QName serviceName, String portName) {
    this.path = path;
    this.portName = portName;
    this.portType = portType;
    this.serviceName = serviceName;
  }

  public ServiceEndpointReference(ServiceEndpoint serviceEndpoint) {
    // The port type is not taken from the endpoint and stays null, so it matches any port type.
    this( serviceEndpoint.getPath(), null, serviceEndpoint.getWSDLServiceName(), serviceEndpoint.getWSDLPortName() );
  }

  public String getPath() {
    return path;
  }

  public String getPortName() {
    return portName;
  }

  public QName getPortType() {
    return portType;
  }

  public QName getServiceName() {
    return serviceName;
  }

  // implementation of Object

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ServiceEndpointReference)) return false;

    ServiceEndpointReference reference = (ServiceEndpointReference) o;

    // Null-safe comparison: two null fields count as equal.
    if (path != null ? !path.equals(reference.path) : reference.path != null) return false;
    if (portName != null ? !portName.equals(reference.portName) : reference.portName != null) return false;
    if (portType != null ? !portType.equals(reference.portType) : reference.portType != null) return false;
    if (serviceName != null ? !serviceName.equals(reference.serviceName) : reference.serviceName != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    // Combines the same four fields as equals with multiplier 29, so equal references get equal
    // hash codes.
    result = (path != null ? path.hashCode() : 0);
    result = 29 * result + (portType != null ? portType.hashCode() : 0);
    result = 29 * result + (serviceName != null ? serviceName.hashCode() : 0);
    result = 29 * result + (portName != null ? portName.hashCode() : 0);
    return result;
  }

  // implementation of DomainExpression

  public boolean includes(DomainExpression domainExpression) {
    if (domainExpression == null) {
      return false;
    }
    if (domainExpression instanceof ServiceEndpointReference) {

      // check whether the domainExpression is the same ServiceEndpointReference or
      // whether its individual components are included in this ServiceEndpointReference
      ServiceEndpointReference o = (ServiceEndpointReference) domainExpression;
      if (this.equals(o)) {
        return true;
      }
      // A null field here matches anything, but a set field requires the same value on the other
      // side. For example, ("/a", null, null, null) includes ("/a", PT, S, P), but not the
      // reverse.
      boolean addressInclude = (path == null) ? true : path.equals(o.path);
      boolean portTypeInclude = (portType == null) ? true : portType.equals(o.portType);
      boolean serviceNameInclude = (serviceName == null) ? true : serviceName.equals(o.serviceName);
      boolean portNameInclude = (portName == null) ? true : portName.equals(o.portName);

      if (addressInclude && portTypeInclude && serviceNameInclude && portNameInclude) {
        return true;
      }
    } else if (domainExpression instanceof EndpointReference) {
      EndpointReference o = (EndpointReference) domainExpression;

      // EndpointReference can include just a subset of values
      // so null check is the part of the inclusion
      String path = null;
      if (o.getAddress() != null) {
        try {
          Endpoint endpoint = new Endpoint(o.getAddress());
          path = endpoint.getPath();
        } catch (MalformedURLException e) {
          // cannot be included
          return false;
        }
      }
      // The temporary reference goes through the ServiceEndpointReference branch above.
      ServiceEndpointReference reference = new ServiceEndpointReference(path, o.getPortType(), o.getServiceName(), o.getPortName());
      return this.includes(reference);
    } else {
      return false;
    }
    // Reached when a set field here differs from the other reference.
    return false;
  }

  private void load(Source source) throws PolicyException {
    try {
      // A null source returns null, so load leaves every field unset without throwing.
      DOMSource domSource = XMLSourceHelper.transformToDOMSource( source );
      if (domSource != null) {
        Element element = (Element) domSource.getNode();
        if (element == null || !ElementHelper.getTagName(element).equals(ELEMENT_QNAME)) {
          throw new PolicyException("There is no " + ELEMENT_QNAME + " element in " + source.getSystemId());
        }
        if (element != null) {
          // wasp:Path
          Element e = ElementHelper.getChildElementByTagName(element, NS_URI, "Path");
          if (e != null) {
            // Only a first child that is a text node is read. An empty element, or one that starts
            // with another node, leaves the field null.
            Node node = e.getFirstChild();
            if (node != null && node.getNodeType() == Node.TEXT_NODE) {
              path = node.getNodeValue();
            }
          }
          // wasp:PortType
          e = ElementHelper.getChildElementByTagName(element, NS_URI, "PortType");
          if (e != null) {
            Node node = e.getFirstChild();
            if (node != null && node.getNodeType() == Node.TEXT_NODE) {
              // The text is converted to a QName with e as the context for its prefix.
              portType = ElementHelper.getQName(e, node.getNodeValue());
            }
          }
          // wasp:ServiceName
          e = ElementHelper.getChildElementByTagName(element, NS_URI, "ServiceName");
          if (e != null) {
            Node node = e.getFirstChild();
            if (node != null && node.getNodeType() == Node.TEXT_NODE) {
              serviceName = ElementHelper.getQName(e, node.getNodeValue());
            }
            // port name from the PortName attribute that getContent writes, else from wasp:portName
            String portName = e.hasAttribute("PortName") ? e.getAttribute("PortName") : ElementHelper.getAttributeNS(e, NS_URI, "portName");
            // The port name is read only inside ServiceName, so a document without ServiceName
            // yields a null port name.
            if (portName != null) {
              this.portName = portName;
            }
          }
        }
      }
    } catch (TransformerException e) {
      // Transformation failures are reported to callers as PolicyException.
      throw new PolicyException(e);
    }
  }

  public Source getContent() throws PolicyException {
    try {
      // Creates the root element with an xmlns:wasp declaration, so the wasp-prefixed children
      // below share that namespace.
      DOMSource domSource = XMLSourceHelper.createDOMSource(NS_URI, "wasp:" + LOCAL_NAME);
      Element element = (Element) domSource.getNode();
      Document document = element.getOwnerDocument();
      // wasp:Path
      {
        Element e = document.createElementNS(NS_URI, "wasp:Path");
        // Path is written every time, while port type and service name are written only when set.
        e.appendChild(document.createTextNode(path));
        element.appendChild(e);
      }
      // wasp:PortType
      if (portType != null) {
        Element e = document.createElementNS(NS_URI, "wasp:PortType");
        // Written as a prefixed name whose prefix is declared on this element. For example, {urn:x}PT
        // becomes "ns:PT" with xmlns:ns="urn:x".
        e.appendChild(document.createTextNode(ElementHelper.toQNameText(e, portType)));
        element.appendChild(e);
      }
      // wasp:ServiceName
      if (serviceName != null) {
        Element e = document.createElementNS(NS_URI, "wasp:ServiceName");
        e.appendChild(document.createTextNode(ElementHelper.toQNameText(e, serviceName)));
        // PortName attribute
        if (portName != null) {
          // The port name is stored only as an attribute of ServiceName, which is where load looks
          // for it, so it is lost when serviceName is null.
          e.setAttribute("PortName", portName);
        }
        element.appendChild(e);
      }
      return domSource;
    } catch (ParserConfigurationException e) {
      throw new PolicyException(e);
    }
  }

  public String toString() {
    // Fields are joined with colons, but the port name follows the service name directly. For
    // example, "/a", {urn:x}PT, {urn:x}S and "p1" give "/a:{urn:x}PT:{urn:x}Sp1", and a null path
    // prints "null".
    return new StringBuffer().append( path ).append(':').append( ( portType == null )? "" : portType.toString() ).
        append(':').append( ( serviceName == null )? "" : serviceName.toString() ).append( ( portName == null )? "" : portName ).toString();
  }
}
