package org.ixretia.wasp.addressing;

import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;

import java.io.Serializable;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.xml.TokenizerSource;
import org.ixretia.wasp.policy.DefaultDomainExpression;
import org.ixretia.wasp.policy.DomainExpression;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyManager;
import org.ixretia.wasp.policy.PolicyUsage;
import org.ixretia.wasp.policy.assertion.SpecVersionAssertion;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.xml.XMLSourceHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  This class models Addressing Endpoint reference. Provides support for OASIS reference properties mechanism.
 *
 * It is also used as service provider endpoint identification, in a service port meaning.
 */
public class EndpointReference implements DomainExpression, java.io.Serializable, Cloneable {
  
  private static final Category log = Category.getCategory(EndpointReference.class.getName());
  
  public static final String ANONYMOUS = "http://schemas.xmlsoap.org/ws/2003/03/addressing/role/anonymous";

  private static final String LOCAL_NAME = "EndpointReference";
  private static final QName ELEMENT_QNAME_2003_3 = new QName("http://schemas.xmlsoap.org/ws/2003/03/addressing", LOCAL_NAME);
  private static final QName ELEMENT_QNAME_2004_3 = new QName("http://schemas.xmlsoap.org/ws/2004/03/addressing", LOCAL_NAME);
  /**
   * Each supported addressing version's namespace for the element; load accepts an
   * EndpointReference element in any of them.
   */
  private static final QName ELEMENT_QNAME_2004_8 = new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", LOCAL_NAME);
  
  // !!! sequence from newest to oldest
  private static final QName[] ELEMENT_QNAMES = new QName[] {
      ELEMENT_QNAME_2004_8,
      ELEMENT_QNAME_2004_3,
      ELEMENT_QNAME_2003_3,
  };

  // Hash code is recomputed on each call to hashCode, since reference properties may change.
  private boolean hashComputed = false;
  private int cachedHashCode;

  private String address;
  private QName portType;
  private QName serviceName;
  private String portName;
  private boolean isAnonymous;
    
  private ReferenceProperties referenceProperties; // OASIS specific // is lazy initialized
  
  /**
   * Creates an anonymous EndpointReference.
   */
  public EndpointReference() {
    // The cast selects the String constructor. A bare null would be ambiguous between the String,
    // ServiceClient and Source overloads.
    this((String)null);
  }

  public EndpointReference(String address) {
    this(address, null, null, null);
  }

  /**
   * A null address becomes the ANONYMOUS URI, so address is never null after construction.
   * Otherwise anonymity is inferred from the URI's shape.
   */
  public EndpointReference(String address, QName portType, QName serviceName, String portName) {
    if (address == null) {
      this.address = ANONYMOUS;
      isAnonymous = true;
    } else {
      this.address = address;
      isAnonymous = _isAnonymous();
    }
    this.portType = portType;
    this.serviceName = serviceName;
    this.portName = portName;
    
    
  }
  
  /**
   * Creates a new endpoint reference based on given service client.
   * 
   * @param client service client
   * @throws LookupException client's WSDL is invalid
   */
  public EndpointReference(ServiceClient client) throws LookupException {
    // Port type stays null; only the service URL, WSDL service name and port name come from the
    // client.
    this(client.getServiceURL(), null, client.getWSDLServiceName(), client.getWSDLPortName());
  }
  
  /**
   * Creates a new endpoint reference from a source.
   * 
   * @param source a source with endpoint references
   * @throws PolicyException source is not WS-Addressing Endpoint reference
   */
  public EndpointReference(Source source) throws PolicyException {
    // load leaves address unset when there is no Address text, and it then falls back to
    // ANONYMOUS. The flag is recomputed from the final address, overriding whatever load set.
    load(source);
    if (address == null) {
      address = ANONYMOUS;
    }
    isAnonymous = _isAnonymous();
  }

  private boolean _isAnonymous() {
     return address.endsWith("/addressing/role/anonymous") && address.startsWith("http://schemas.xmlsoap.org/ws/");
  }
  
  public String getAddress() {
    return address;
  }
  
  /**
   * Gets the port type addressed by this reference.
   */
  public QName getPortType() {
    return portType;
  }

  /**
   * Gets the service name addressed by this reference.
   */
  public QName getServiceName() {
    return serviceName;
  }

  /**
   * Gets the service port name addressed by this reference.
   */
  public String getPortName() {
    return portName;
  }

  /**
   * Returns true if address is equal to WS-Addressing anonymous URI.
   */
  public boolean isAnonymous() {
    return isAnonymous;
  }

  /**
   * Checks two endpoint references for equivalence by comparing address and reference properties.
   * Note: this may not correctly check equivalence of endpoints that are equivalent but not identical.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof EndpointReference)) {
      return false;
    }
    EndpointReference o = (EndpointReference)obj;
    // Port type, service name and port name take no part in equality, in line with hashCode.
    return o == this ||
         (address == null ? o.address == null : address.equals(o.address)) &&
         (referenceProperties == null ? o.referenceProperties == null : referenceProperties.equals(o.referenceProperties) );
      
  }

  public int hashCode() {
    cachedHashCode = 
        (address == null ? 0 : address.hashCode()) ^
        (referenceProperties == null ? 0 : referenceProperties.hashCode());
    hashComputed = true;
    return cachedHashCode;
  }

  public boolean includes(DomainExpression domainExpression) {
    if (domainExpression == null) {
      return false;
    }
    if (domainExpression instanceof EndpointReference) {
      EndpointReference o = (EndpointReference)domainExpression;
      if (this.equals(o)) {
        return true;
      }
      
      boolean addressInclude = (address == null ?  true :  address.equals(o.address));
      // Unset reference properties accept whatever the other reference carries.
      boolean referencePropertiesInclude = (referenceProperties == null ?  true :  referenceProperties.equals(o.referenceProperties));
      // this.address == null - always included
      if ( addressInclude && referencePropertiesInclude ) {
        return true;
      }
    }

    return false;
  }

  private void load(Source source) throws PolicyException {
    try {
      // Non-DOM sources are converted first. If conversion yields null, nothing is read and the
      // constructor's defaults apply.
      DOMSource domSource = XMLSourceHelper.transformToDOMSource(source);
      if (domSource != null) {
        Element element = (Element)domSource.getNode();
        if (element == null) {
          throw new PolicyException("There is no EndpointReference element in " + source.getSystemId());
        }
        // Determine the addressing namespace from the element name
        String ns_uri = null;
        // The first matching name fixes the namespace used for every child lookup below. Children
        // in another version's namespace are not read.
        for (int i = 0; i < ELEMENT_QNAMES.length; i++) {
          if (ElementHelper.getTagName(element).equals(ELEMENT_QNAMES[i])) {
            ns_uri = ELEMENT_QNAMES[i].getNamespaceURI();
            break;
          }
        }
        if (ns_uri == null) {
          throw new PolicyException("There is no EndpointReference element in supported namespaces in " + source.getSystemId());
        }
        
        // Reading EndpointReference from element
        Element child = ElementHelper.getChildElementByTagName(element, ns_uri, "Address");
        if (child != null) {
          Node node = child.getFirstChild();
          // Only a text first child is read, so an Address whose first child is a comment or
          // element leaves address unset. Anonymity is then decided by the anonymous URI mapped to
          // this namespace.
          if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            address = node.getNodeValue();
            isAnonymous =  Constants.WSA_TO_ADDRESS_ANONYMOUS_MAPPING.get(ns_uri).equals(address);
          }
        }

        child = ElementHelper.getChildElementByTagName(element, ns_uri, "PortType");
        if (child != null) {
          Node node = child.getFirstChild();
          if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            portType = ElementHelper.getQName(child, node.getNodeValue());
          }
        }
        child = ElementHelper.getChildElementByTagName(element, ns_uri, "ServiceName");
        if (child != null) {
          Node node = child.getFirstChild();
          if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            serviceName = ElementHelper.getQName(child, node.getNodeValue());
          }
          // portName is read only when a ServiceName element is present.
          String portName = child.hasAttribute("PortName") ? child.getAttribute("PortName") : ElementHelper.getAttributeNS(child, ns_uri, "portName");
          if (portName != null) {
            this.portName = portName;
          } 
        }
        // deserialize ReferenceProperties
        child = ElementHelper.getChildElementByTagName(element, "ReferenceProperties");
        if (child != null) {
          // lazy initialization but not necessary in this place
          try {
            // Reuses or creates the held instance, then replaces its content with the
            // ReferenceProperties element.
            referenceProperties = getReferenceProperties();
          } catch (SOAPException se) {
            throw new PolicyException("Cannot load ReferenceProperties", se);
          }
          TokenizerSource tokenizerSource = new TokenizerSource();
          tokenizerSource.setNode(child);
          referenceProperties.setContent(tokenizerSource);
        }
      }
    } catch (TransformerException e) {
      throw new PolicyException(e);
    }
  }

  /**
   * Creates a serializable DOM source from this endpoint reference, using the addressing version
   * selected from the effective policy.
   */
  public Source getContent() throws PolicyException {
    try {
      // The version comes from the current effective policy, not from the namespace the reference
      // was loaded from. A PolicyException is thrown if no version is acceptable.
      String useAddressingURI = computeAddressingURI();

      DOMSource domSource = XMLSourceHelper.createDOMSource(useAddressingURI, "wsa:EndpointReference");
      Element element = (Element)domSource.getNode();
      Document document = element.getOwnerDocument();

      Element path = document.createElementNS(useAddressingURI, "wsa:Address");
      // address is non-null after every constructor, so the Address text is always present.
      path.appendChild(document.createTextNode(address));
      element.appendChild(path);

      if (portType != null) {
        Element portType = document.createElementNS(useAddressingURI, "wsa:PortType");
        // Written as a prefixed QName whose prefix is declared on the element. For example,
        // namespace urn:x with local part PT becomes "ns:PT" with xmlns:ns="urn:x".
        portType.appendChild(document.createTextNode(ElementHelper.toQNameText(portType, this.portType)));
        element.appendChild(portType);
      }
      if (serviceName != null) {
        Element serviceName = document.createElementNS(useAddressingURI, "wsa:ServiceName");
        serviceName.appendChild(document.createTextNode(ElementHelper.toQNameText(serviceName, this.serviceName)));
        if (portName != null) {
          serviceName.setAttribute("PortName", portName);
        }
        element.appendChild(serviceName);
      }
      if (referenceProperties != null) {
        // The properties' content must be a TokenizerSource; any other Source type fails the cast.
        Source rfSource = referenceProperties.getContent();
        TokenizerSource tokenizerSource = (TokenizerSource)rfSource;
        Node rfNode = tokenizerSource.getNode();
        // if a document, use its first child
        if (rfNode instanceof Document) {
          rfNode = rfNode.getFirstChild();
        }
        // A deep import copies the subtree into this document and leaves the source node in place.
        Node importedNode = document.importNode(rfNode, true);
        element.appendChild(importedNode);
      }
      return domSource;

    } catch (ParserConfigurationException e) {
      throw new PolicyException(e);
    }
  }

  // Picks the most preferred, not rejected WS-Addressing version from the effective policy.
  public static String computeAddressingURI() throws PolicyException {
    // Keeps the highest preference among assertions that are not rejected. Ties keep the earlier
    // entry of SUPPORTED_WSA because the comparison is strict. A preference of -1 or lower is
    // never picked.
    EffectivePolicy effectivePolicy = PolicyManager.getEffectivePolicy(new DefaultDomainExpression());
    int maxPreference = -1;
    SpecVersionAssertion wsa = null;
    for (int i = 0; i < Constants.SUPPORTED_WSA.length; i++) {
      SpecVersionAssertion wsaTemp = (SpecVersionAssertion)effectivePolicy.getAssertion(
            new SpecVersionAssertion(Constants.SUPPORTED_WSA[i], null));
      if (wsaTemp != null && !wsaTemp.getUsage().equals(PolicyUsage.REJECTED)) {
        if (wsaTemp.getPreference() > maxPreference) {
          maxPreference = wsaTemp.getPreference();
            wsa = wsaTemp;
        }
      }
    }
    if (wsa != null) {
      String useAddressingURI = wsa.getURI();
      return useAddressingURI;
    } else {
      throw new PolicyException("No supported WS-Addressing version found in effective policy");
    }
  }

  public String toString() {
    return address + ':' + ( portType == null ? "" : portType.toString()) + ':' + (serviceName == null ? "" : serviceName.toString()) + (portName == null ? "" : portName);
  }

  // OASIS specific section //
  /**
   * Gets ReferenceProperties element.
   * @return ReferenceProperties element
   * @throws SOAPException
   */
  public ReferenceProperties getReferenceProperties() throws SOAPException {
    // Created on first access. After this call equals compares a non-null value even if nothing
    // was added.
    if (this.referenceProperties == null) {
      this.referenceProperties = new ReferenceProperties(); // lazy initialization
    }
    return this.referenceProperties;
  }
  
  /**
   * Creates a copy of this instance.
   */
  public Object clone() {
    // Going through the constructor recomputes the anonymous flag from address. The clone shares
    // the same ReferenceProperties instance, so content changes show in both.
    EndpointReference clone = new EndpointReference(address, portType, serviceName, portName);
    clone.referenceProperties = this.referenceProperties;
    return clone;
  }

}
