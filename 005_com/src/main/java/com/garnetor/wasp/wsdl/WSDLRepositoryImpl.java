package com.garnetor.wasp.wsdl;

import com.garnetor.debug.Category;
import com.garnetor.wasp.InitialReferencesRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.xml.sax.SAXException;

/**
 * An implementation of WSDLRepository ensuring fast access to WSDL documents. 
 */
public class WSDLRepositoryImpl implements WSDLRepository, Module {

  private static final
  Category log = Category.getCategory("com.garnetor.wasp.wsdl.WSDLRepositoryImpl");

  /**
   * Shared by all instances and created on the first parse that misses the cache.
   */
  private static WSDLFactory factory;

  private DocumentBuilderFactory docBF;

  private String[] configWSDLUrls;

  // parsed definitions by WSDL URL
  private Map urlCache = new HashMap();

  /**
   * Port type QName to a List of PortInfo. Entries are appended, never replaced, so registering
   * the same port twice lists it twice.
   */
  private Map portTypeMap = new HashMap();
  /**
   * PortInfo to its WSDL URL. findWSDLUrlByPort looks up with a null URL, so hits depend on how
   * PortInfo defines equality.
   */
  private Map portMap = new HashMap();
  /**
   * Service QName to ServiceInfo; a later registration of the same QName replaces the earlier one.
   */
  private Map serviceMap = new HashMap();

  /**
   * Initializes the class.
   */
  public void load(Configurable config) {
    // Registered before the configuration is read, so the reference exists even if the rest of
    // load fails.
    InitialReferencesRegistrar.addInitialReference(
            "org.garnetor.wasp.wsdl.WSDLRepository", this);

    Context.getInstance("org.garnetor.config.Configurator");
    Config wrConfig = (Config) config.narrow(Config.class);
    configWSDLUrls = wrConfig.getWSDLUrls();
    try {
      docBF = DocumentBuilderFactory.newInstance();
      // WSDL elements and attributes are namespace qualified, so the parser must keep namespaces.
      docBF.setNamespaceAware(true);
    } catch (Exception e) {
      throw new RuntimeException("Unable to initialize DOM parser: "
              + e.getMessage());
    }

  }

  /**
   * Indicates that all the Contexts were initialized and this
   * class can start do its work.
   */
  public void init() {
    // preload all the configured WSDLs
    try {
      // Configured WSDLs are read and registered here. The first failure aborts init, and only the
      // message of the cause is kept.
      for (int i = 0; i < configWSDLUrls.length; i++) {

        getDefinition(configWSDLUrls[i], true);
      }
    } catch (Exception e) {
      throw new RuntimeException("Error during preloading definitions into WSDLRepository: "
              + e.getMessage());
    }

  }

  /**
   * Destroy all the resources needed by this class.
   */
  public void destroy() {
    // urlCache is left as is, so definitions stored by _registerParsedDefinitions outlive destroy.
    portTypeMap.clear();
    portMap.clear();
    serviceMap.clear();
  }

  /**
   * Returns the definition for the given WSDL URL, optionally registering it.
   */
  public Definition getDefinition(String wsdlURL, boolean register)
          throws MalformedURLException, IOException, SAXException, WSDLException {
    return getDefinition(wsdlURL, register, null);
  }

  /**
   * Sets up a single transport property as a WSDLReader feature.
   */
  private void setUpProperty(WSDLReader reader, Map tranportProperties, String key) {
    Object value = tranportProperties.get(key);
    // Absent keys and null values set no feature.
    if (value == null) return;

    // The value is folded into the feature name, e.g. key "http.basicUserName" and value "user"
    // give feature "http.basicUserName.user".
    reader.setFeature(key + "." + value, true);
  }

  /**
   * Try to set up the transport properties to WSDLReader.
   */
  private void setUpProperties(WSDLReader reader, Map transportProps) {
    if (transportProps == null) return;
    try {
      setUpProperty(reader, transportProps, "http.basicUserName");
      setUpProperty(reader, transportProps, "https.basicUserName");
      setUpProperty(reader, transportProps, "http.basicPassword");
      setUpProperty(reader, transportProps, "https.basicPassword");
      setUpProperty(reader, transportProps, "http.proxyUserName");
      setUpProperty(reader, transportProps, "http.proxyPassword");
      setUpProperty(reader, transportProps, "https.proxyUserName");
      setUpProperty(reader, transportProps, "https.proxyPassword");
      // Set after the credential features, so it is skipped when any earlier setFeature throws.
      reader.setFeature("wasp.wsdl.get.http.basic.first.attempt", false);
    } catch (IllegalArgumentException e) {// not using SSJ -- ignore this exception
      log.warn("Unable to set up WSDLReader security via SSJ specific features");
    }
  }

  /**
   * Returns the definition for the given WSDL URL, reading it with the given
   * transport properties, and optionally registers it.
   */
  public Definition getDefinition(String wsdlURL, boolean register, Map transportProps)
          throws MalformedURLException, IOException, SAXException, WSDLException {
    Definition defI = null;
    // Only _registerParsedDefinitions fills urlCache. Definitions read below are not stored, so
    // the same URL is read again on every call.
    if (urlCache.containsKey(wsdlURL)) {
      defI = (Definition) urlCache.get(wsdlURL);

    } else {
      if (factory == null) {
        factory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
      }
      WSDLReader reader = factory.newWSDLReader();
      reader.setFeature("javax.wsdl.verbose", false);
      setUpProperties(reader, transportProps);
      defI = reader.readWSDL(wsdlURL);
    }
      
    // Cached definitions are registered too, so repeated calls with register true add duplicate
    // PortInfo entries.
    if (register) {
      // PortInfo takes its URL from the document base URI, so a definition without one is not
      // registered.
      if (defI.getDocumentBaseURI() != null) {
        registerDefinition(defI);
      } else {
        log.info("Cannot register definition: Document base URL is not set!");
      }
    }
    return defI;
  }

  /**
   * Returns <code>Definition object</code> for a given WSDL without registering it.
   */
  public Definition getDefinition(String wsdlURL)
          throws MalformedURLException, IOException, SAXException, WSDLException {
    return getDefinition(wsdlURL, false, null);
  }

  /**
   * Returns <code>Definition object</code> for a given WSDL without registering it,
   * using the given transport properties.
   */
  public Definition getDefinition(String wsdlURL, Map transportProps)
          throws MalformedURLException, IOException, SAXException, WSDLException {
    return getDefinition(wsdlURL, false, transportProps);
  }

  /**
   * Looks up a web service by port type.
   */
  public PortInfo[] findPortByPortType(QName portTypeQName) {
    List ret = (List) portTypeMap.get(portTypeQName);
    if (ret != null) {
      // Returns a new array each call, and null rather than an empty array for an unknown port
      // type.
      return (PortInfo[]) ret.toArray(new PortInfo[0]);
    } else {
      return null;
    }

  }

  /**
   * Looks up a WSDL url by port and service <code>QName</code>s.
   */
  public String findWSDLUrlByPort(String portName, QName serviceQName) {
    return (String) portMap.get(new PortInfo(portName, serviceQName, null));
  }

  /**
   * Looks up an WSDL service by service <code>QName</code>.
   */
  public ServiceInfo findService(QName serviceQName) {
    return (ServiceInfo) serviceMap.get(serviceQName);
  }

  /**
   * Only direct imports are walked; imports inside imported definitions are not registered.
   */
  private void registerDefinition(Definition def) {
    registerServices(def);
    Iterator importLI = def.getImports().values().iterator();
    //extract Qname of a service imported inside import
    while (importLI.hasNext()) {
      Iterator importI = ((List) importLI.next()).iterator();
      while (importI.hasNext()) {
        Import imp = (Import) importI.next();
        Definition df = imp.getDefinition();
        registerServices(df);
      }
    }
  }

  /**
   * Each service keeps the Definition it came from, which for an import is the imported one, not
   * the importing one.
   */
  private void registerServices(Definition def) {
    // iterates through all SOAP services defined in the resource
    Iterator servicesI = def.getServices().values().iterator();
    while (servicesI.hasNext()) {
      Service service = (Service) servicesI.next();
      serviceMap.put(
              service.getQName(),
              new ServiceInfo(def, service));
      // look directly for all ports
      Iterator portsI = service.getPorts().values().iterator();
      while (portsI.hasNext()) {
        Port port = (Port) portsI.next();
        registerPort(def, port, service);
      }
    }
  }

  private void registerPort(Definition def, Port port, Service service) {
    PortType portType = null;
    QName portTypeQName = null;

    String defURL = def.getDocumentBaseURI();
    PortInfo portInfo = new PortInfo(port.getName(), service.getQName(), defURL);
    // Port found, now get PortType (get Binding, then from Binding get PortType)
    Binding binding = port.getBinding();
    // Assumes every port has a binding and every binding a port type.
    portType = binding.getPortType();
    // and finally get QName of the PortType
    portTypeQName = portType.getQName();
      
    List portInfoL = (List) portTypeMap.get(portTypeQName);
    if (portInfoL == null) {
      portInfoL = new ArrayList();
      portTypeMap.put(portTypeQName, portInfoL);
    }
    portInfoL.add(portInfo);
    portMap.put(portInfo, portInfo.getWSDLUrl());
  }

  /**
   * Registers a <code>QName</code> pointing to WSDL <code>URL</code>.
   * The <code>ServiceInfo</code> objects are used for statically 
   * initiated external WSDL repositories.
   */
  public void _registerService(String defURL, QName serviceName) {
    // Registers a service from its URL alone, without a parsed Definition.
    serviceMap.put(serviceName, new ServiceInfo(defURL, serviceName));
  }

  /**
   * Registers a <code>QName</code> pointing to WSDL <code>URL</code>.
   * The <code>PortInfo</code> objects are used for statically 
   * initiated external WSDL repositories.
   */
  public void _registerPort(
          String defURL, QName serviceName, String portName, QName portTypeName) {
    // Same bookkeeping as registerPort, for a WSDL that is not parsed here.
    PortInfo portInfo = new PortInfo(portName, serviceName, defURL);
    List portInfoL = (List) portTypeMap.get(portTypeName);
    if (portInfoL == null) {
      portInfoL = new ArrayList();
      portTypeMap.put(portTypeName, portInfoL);
    }
    portInfoL.add(portInfo);
    portMap.put(portInfo, portInfo.getWSDLUrl());
  }

  /**
   * Register definition (may be parsed from DocumentBuilder, context cannot 
   * be identified from URL after this method finish) to appropriately identified by context URL
   */
  public void _registerParsedDefinitions(String defURL, Definition def) {


    // Null URLs or definitions are ignored rather than stored.
    if(defURL == null || def == null) return;
    synchronized(urlCache) {
      urlCache.put(defURL, def);
    }
  }
}
