/*
 * Serves WSDL over a connection: it loads the class named by the request's class parameter. For an
 * interface, it generates that interface's WSDL through Java2WSDL. For a class, it builds a small
 * definition that imports one WSDL per exported interface. Each import location points back at
 * this generator's own URI with class set to that interface, so following it comes back through
 * process and takes the interface branch. Generated interface WSDL text is cached, and
 * collaborators fetched on first use are held in static fields shared by all requests.
 */
package com.garnetor.wasp.wsdl;

import com.garnetor.debug.Category;
import com.garnetor.util.ClassCache;
import com.garnetor.wasp.InterfaceIntrospector;
import com.garnetor.wasp.tools.common.util.ClassHelper;
import com.garnetor.wsdl.util.WSDLUtil;
import com.garnetor.wsdl.util.XmlUtil;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.webservice.IRegistry;

/**
 * Fast runtime generation of WSDL.
 */
public class WSDLRuntimeGenerator {
  private static final
  Category log = Category.getCategory("com.garnetor.wasp.wsdl.WSDLRuntimeGenerator");

  public static final String WSDLGENERATOR_PATH = "/internal/java/wsdlGenerator/";

  /**
   * Fetched from the Context on the first interface request and reused afterwards.
   */
  private static TransportRepository transportRepository = null;

  /**
   * Serialized interface WSDL keyed by serviceURI, class name and protocol; as a WeakHashMap, an
   * entry can vanish once its key is no longer referenced, and a miss simply regenerates the text.
   */
  private static Map definitionCache = Collections.synchronizedMap(new WeakHashMap());
  private static ExtensionRegistry extensionRegistry = null;

  private static IWasp iWasp = null;

  public static final void process(Connection con) {
    // the "class" parameter is required; "serviceURI" and "protocol" are optional
    try {
      URI uri = con.getURI();
      String toGen = uri.getParameter("class");
      String sURI = uri.getParameter("serviceURI");
      String protocol = uri.getParameter("protocol");
      // Without a class there is nothing to generate, so the reply is status 400 with no body.
      if (toGen == null) {
        con.getOutputMessage().setStatusCode(400);
        con.getOutputMessage().close();
        return;
      }
      OutputMessage oMsg = con.getOutputMessage();
      oMsg.setContentType("text/xml; charset=utf-8");
      // The writer encodes in UTF-8 to match the charset declared just above.
      OutputStreamWriter osW = new OutputStreamWriter(con.getOutputMessage(), "UTF-8");
      String cacheKey = sURI + ": " + toGen;
      Class clazz = ClassCache.getClassForName(cacheKey);
      // The fallback load uses this class's loader with initialize set to false, so the class's
      // static initializers do not run just to describe it.
      if (clazz == null)
        clazz = Class.forName(toGen, false, WSDLRuntimeGenerator.class.getClassLoader());
      
      String toWrite = null;
      if (clazz.isInterface()) {
        // Keyed by serviceURI, class name and protocol, e.g. "null: a.B: null".
        toWrite = (String) definitionCache.get(cacheKey + ": " + protocol);
        if (toWrite == null) {
          Definition def = getInterfaceWSDL(uri, clazz, sURI, protocol);
          toWrite = WSDLUtil.writeWSDL(def);
          definitionCache.put(cacheKey + ": " + protocol, toWrite);
        }
      } else {
        // Class WSDL is rebuilt on every request and is not cached.
        Definition def = getClassWSDL(uri, clazz, sURI, protocol);
        toWrite = WSDLUtil.writeWSDL(def);
      }
      osW.write(toWrite);
      osW.flush();
      osW.close();
    } catch (Exception e) {
      e.printStackTrace();
      log.error("Error processing GET request: "
              + e.getClass().getName() + ": " + e.getMessage());
      // Any failure, including an unknown class name, ends in status 500; if sending that status
      // also fails, the second error is only logged.
      try {
        con.getOutputMessage().setStatusCode(500);
        con.getOutputMessage().close();
      } catch (Exception e2) {
        log.error("Error sending error status: " + e2);
      }
    }
  }

  private static IWasp getIWasp() {
    // Looked up once on first need; later calls reuse the stored instance.
    if (iWasp == null) {
      iWasp = (IWasp) Context.getInstance("org.ixretia.wasp.Wasp");
    }
    return iWasp;
  }

  private static Definition getInterfaceWSDL(URI wsdlGeneratorURI, Class clazz,
                                             String endpointURI, String protocol)
          throws WSDLException {

    IRegistry registry = (IRegistry) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
    Java2WSDL java2WSDL = Java2WSDLFactory.newJava2WSDL();

    String cUID = ClassHelper.getClassUID(clazz);
    // The target namespace is endpointURI plus '/' plus the class UID, the same string
    // getClassWSDL uses as its import namespace; with no serviceURI it begins with "null/".
    java2WSDL.setRuntimeMode(endpointURI + "/" + cUID);
    java2WSDL.setInterfaceMappingMode(16);
    java2WSDL.setMode(257);

    // An explicit protocol parameter picks 305 for soap11 (case ignored) and 306 for any other
    // value.
    if (protocol != null) {
      java2WSDL.setProtocol(
              (protocol.equalsIgnoreCase("soap11")) ? 305 : 306);
    }

    if(transportRepository == null) {
      transportRepository = (TransportRepository)
        Context.getInstance("org.garnetor.transport.TransportRepository");
    }
    try {
      Endpoint uri = new Endpoint(endpointURI);
      // The endpoint URI is mapped to a local path to find the registered service endpoint; an
      // unparsable serviceURI raises MalformedURLException, handled below.
      String path = transportRepository.getLocalPath(uri);
      ServiceEndpointImpl endpoint = (ServiceEndpointImpl) registry.getServiceEndpoint(path);
      // Use and style are copied only when an endpoint is registered at that path.
      if (endpoint != null) {
        int use = endpoint.getUse();
        int style = endpoint.getStyle();

        //set the SOAPEncoding and BindingStyle from endpoint
        java2WSDL.setSOAPEncoding(use);
        java2WSDL.setBindingStyle(style);
      }

      String prot = null;
      if(endpoint != null) {
        prot = endpoint.getServiceBindingConfig().getProtocol();
      } else {
        // With no registered endpoint, the first configured default XML protocol is used.
        prot = getIWasp().getDefaultXMLProtocols()[0];
      }
      // Without a protocol parameter, a recognized endpoint or default protocol decides; with the
      // parameter, the choice made above stands.
      if (protocol == null) {
        // For example, an endpoint configured with "soap12" and no protocol parameter yields 306;
        // a protocol other than soap, soap11 or soap12 leaves the protocol unset here.
        if("soap".equals(prot) || "soap11".equals(prot)) { // SOAP correction
          java2WSDL.setProtocol(305);
        } else {
          if("soap12".equals(prot)) { // SOAP correction
            java2WSDL.setProtocol(306);
          }
        }
      } else {
        java2WSDL.setProtocol(
                (protocol.equalsIgnoreCase("soap11")) ? 305 : 306);
      }

      //add the SOAP Headers from the handler chain associated with the endpoint

      if (endpoint != null) {
        // Headers come from the endpoint's handler chain, identified by its handler IDs.
        ServiceManagerImpl.addChainHeaders(java2WSDL, endpoint.getHandlersID());
      }
    } catch (MalformedURLException e) {
      // On a bad endpoint URI the endpoint-derived settings are skipped, but WSDL is still
      // generated.
      log.warn("No SOAP headers in WSDL will be generated: " + e);
    }

    Definition def = java2WSDL.generateDefinition(clazz);
    // A null definition becomes a RuntimeException, which process reports as status 500.
    if (def == null)
      throw new RuntimeException("Error during WSDL generation!");

    return def;
  }

  private static Definition getClassWSDL(URI wsdlGeneratorURI, Class clazz,
                                         String endpointURI, String protocol)
          throws WSDLException {
    Endpoint endpoint;
    try {
      // clone the original URL and set query back to null
      endpoint = new Endpoint(wsdlGeneratorURI.toExternalForm());
    } catch (Exception ex) {
      throw new RuntimeException("Bad connection URI!");
    }

    // Clearing the copied query drops class, protocol and any other parameters of this request,
    // leaving only serviceURI, which is re-added below.
    endpoint.setQuery(null);
    if (endpointURI != null) {
      endpoint.setParameter("serviceURI", endpointURI);
    }

    String clazzUID = ClassHelper.getClassUID(clazz);
    Definition def = WSDLUtil.newDefinition();
    // we need to work around the '$' in inner classes
    String convertedClazzUID = clazzUID.replace('$', '_');
    convertedClazzUID.replace('.', '_');
    // The definition and its single service share one QName, namespaced by endpointURI.
    QName serviceQName = new QName(endpointURI, convertedClazzUID);
    def.setQName(serviceQName);
    Service service = def.createService();
    service.setQName(serviceQName);
    def.addService(service);

    // Created once and kept in a static field for later requests.
    if (extensionRegistry == null) {
      WSDLFactory wsdlFactory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
      extensionRegistry = wsdlFactory.newPopulatedExtensionRegistry();
    }
    // One SOAPAddress carrying endpointURI is created, and the same instance is attached to every
    // port in the loop.
    SOAPAddress soapAddr = (SOAPAddress)
            extensionRegistry.createExtension(Port.class, XmlUtil.SOAPADDRESS_QNAME);
    soapAddr.setLocationURI(endpointURI);

    Class[] ifaceA = InterfaceIntrospector.getExportInterfaces(clazz);
    for (int i = 0; i < ifaceA.length; i++) {
      // get the name of the exported interface
      String cName = ifaceA[i].getName();
      // get the UID using interface reference
      String cUID = ClassHelper.getClassUID(ifaceA[i]);
      String cNS = endpointURI + "/" + cUID;
      // <wsdl:import namespace="endpointURI/UID"
      //   location="generatorurl?class=interface" />
      Import imp = def.createImport();
      imp.setNamespaceURI(cNS);
      // The same Endpoint is reused for each interface: class is overwritten on each pass, so the
      // location taken right after names that interface, and fetching it leads back to process and
      // its interface branch.
      endpoint.setParameter("class", cName);
      if (protocol != null) {
        endpoint.setParameter("protocol", protocol);
      }
      imp.setLocationURI(endpoint.toExternalForm());
      def.addImport(imp);

      // undefined binding named after the interface UID
      Binding bnd = def.createBinding();
      // Marked undefined and named cUID in namespace cNS, the namespace of the import added above.
      bnd.setUndefined(true);
      bnd.setQName(new QName(cNS, cUID));

      // port with that binding and the service address
      Port port = def.createPort();
      port.setName(cUID);
      port.setBinding(bnd);
      port.addExtensibilityElement(soapAddr);

      service.addPort(port);
    }

    return def;
  }

}
