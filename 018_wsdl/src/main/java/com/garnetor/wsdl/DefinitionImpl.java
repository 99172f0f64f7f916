package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A WSDL document. Messages, port types, bindings and services are keyed by QName, so adding one
 * with an existing name replaces it. Lookups by QName fall back to the imported definitions.
 * Namespaces map prefixes to URIs, "" being the default namespace.
 */
public class DefinitionImpl implements Definition {
  /**
   * Kinds of named top-level elements, for the lookup in imported definitions.
   */
  private static final int MESSAGE = 0;
  private static final int BINDING = 1;
  private static final int PORT_TYPE = 2;
  private static final int SERVICE = 3;

  /**
   * Pairs of namespace URI and the prefix a new binding of it takes.
   */
  private static final String[] KNOWN_PREFIXES = {
      "http://schemas.xmlsoap.org/wsdl/", "wsdl",
      "http://www.w3.org/2001/XMLSchema", "xsd",
      "http://schemas.xmlsoap.org/wsdl/soap/", "soap",
      "http://schemas.xmlsoap.org/wsdl/soap12/", "soap12",
      "http://schemas.xmlsoap.org/wsdl/http/", "http",
      "http://schemas.xmlsoap.org/wsdl/mime/", "mime",
      "http://schemas.xmlsoap.org/ws/2002/04/dime/wsdl/", "dime",
      "http://ixretia.com/mapping/", "map"};

  /**
   * The definitions whose imports the current thread is searching, so that definitions importing
   * each other are not searched again.
   */
  private static final ThreadLocal SEARCHING = new ThreadLocal();

  protected String documentBaseURI;
  protected QName name;
  protected String targetNamespace;
  protected Map namespaces = WSDLFactoryImpl.getMap();
  protected Map imports = WSDLFactoryImpl.getMap();
  protected Types types;
  protected Map messages = WSDLFactoryImpl.getMap();
  protected Map bindings = WSDLFactoryImpl.getMap();
  protected Map portTypes = WSDLFactoryImpl.getMap();
  protected Map services = WSDLFactoryImpl.getMap();
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;
  protected ExtensionRegistry extReg;

  public DefinitionImpl() {
  }

  public void setDocumentBaseURI(String documentBaseURI) {
    this.documentBaseURI = documentBaseURI;
  }

  public String getDocumentBaseURI() {
    return documentBaseURI;
  }

  public void setQName(QName name) {
    this.name = name;
  }

  public QName getQName() {
    return name;
  }

  public void setTargetNamespace(String targetNamespace) {
    this.targetNamespace = targetNamespace;
  }

  public String getTargetNamespace() {
    return targetNamespace;
  }

  /**
   * A null prefix stands for the default namespace, and a null URI removes the prefix.
   */
  public void addNamespace(String prefix, String namespaceURI) {
    if (prefix == null) {
      prefix = "";
    }
    if (namespaceURI != null) {
      namespaces.put(prefix, namespaceURI);
    } else {
      namespaces.remove(prefix);
    }
  }

  public String getNamespace(String prefix) {
    if (prefix == null) {
      prefix = "";
    }
    return (String) namespaces.get(prefix);
  }

  public Map getNamespaces() {
    return namespaces;
  }

  /**
   * Returns a prefix bound to the URI, preferring a non-empty one. A URI not bound yet (as in a
   * generated definition) gets a new prefix here, so the writer can qualify its names and declare
   * the namespaces it used on the definitions element.
   */
  public String getPrefix(String namespaceURI) {
    if (namespaceURI == null) {
      return null;
    }
    String defaultPrefix = null;
    Iterator entries = namespaces.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry entry = (Map.Entry) entries.next();
      if (namespaceURI.equals(entry.getValue())) {
        String prefix = (String) entry.getKey();
        if (prefix.length() > 0) {
          return prefix;
        }
        defaultPrefix = prefix;
      }
    }
    if (defaultPrefix == null) {
      defaultPrefix = newPrefix(namespaceURI);
      namespaces.put(defaultPrefix, namespaceURI);
    }
    return defaultPrefix;
  }

  /**
   * A prefix not bound yet: the usual one for the WSDL, schema and extension namespaces and
   * "tns" for the target namespace, else "ns" with a number.
   */
  private String newPrefix(String namespaceURI) {
    String prefix = null;
    for (int i = 0; i < KNOWN_PREFIXES.length; i += 2) {
      if (KNOWN_PREFIXES[i].equals(namespaceURI)) {
        prefix = KNOWN_PREFIXES[i + 1];
      }
    }
    if (prefix == null && namespaceURI.equals(targetNamespace)) {
      prefix = "tns";
    }
    if (prefix != null && !namespaces.containsKey(prefix)) {
      return prefix;
    }
    int i = 0;
    while (namespaces.containsKey("ns" + i)) {
      i++;
    }
    return "ns" + i;
  }

  /**
   * Imports are grouped by namespace URI; each value of getImports() is a List of Import.
   */
  public void addImport(Import importDef) {
    String namespaceURI = importDef.getNamespaceURI();
    List importList = (List) imports.get(namespaceURI);
    if (importList == null) {
      importList = WSDLFactoryImpl.getList();
      imports.put(namespaceURI, importList);
    }
    importList.add(importDef);
  }

  public List getImports(String namespaceURI) {
    return (List) imports.get(namespaceURI);
  }

  public Map getImports() {
    return imports;
  }

  public void setTypes(Types types) {
    this.types = types;
  }

  public Types getTypes() {
    return types;
  }

  public void addMessage(Message message) {
    messages.put(message.getQName(), message);
  }

  public Message getMessage(QName name) {
    Message message = (Message) messages.get(name);
    if (message == null && name != null) {
      message = (Message) getFromImports(MESSAGE, name);
    }
    return message;
  }

  public Message removeMessage(QName name) {
    return (Message) messages.remove(name);
  }

  public Map getMessages() {
    return messages;
  }

  public void addBinding(Binding binding) {
    bindings.put(binding.getQName(), binding);
  }

  public Binding getBinding(QName name) {
    Binding binding = (Binding) bindings.get(name);
    if (binding == null && name != null) {
      binding = (Binding) getFromImports(BINDING, name);
    }
    return binding;
  }

  public Binding removeBinding(QName name) {
    return (Binding) bindings.remove(name);
  }

  public Map getBindings() {
    return bindings;
  }

  public void addPortType(PortType portType) {
    portTypes.put(portType.getQName(), portType);
  }

  public PortType getPortType(QName name) {
    PortType portType = (PortType) portTypes.get(name);
    if (portType == null && name != null) {
      portType = (PortType) getFromImports(PORT_TYPE, name);
    }
    return portType;
  }

  public PortType removePortType(QName name) {
    return (PortType) portTypes.remove(name);
  }

  public Map getPortTypes() {
    return portTypes;
  }

  public void addService(Service service) {
    services.put(service.getQName(), service);
  }

  public Service getService(QName name) {
    Service service = (Service) services.get(name);
    if (service == null && name != null) {
      service = (Service) getFromImports(SERVICE, name);
    }
    return service;
  }

  public Service removeService(QName name) {
    return (Service) services.remove(name);
  }

  public Map getServices() {
    return services;
  }

  /**
   * Searches the definitions of the imports of the name's namespace, in import order, through
   * their own lookups, so nested imports are searched too. Imports not read have no definition
   * and are skipped, as are definitions already being searched.
   */
  private Object getFromImports(int kind, QName name) {
    List importList = (List) imports.get(name.getNamespaceURI());
    List searched = (List) SEARCHING.get();
    if (searched == null) {
      searched = WSDLFactoryImpl.getList();
      SEARCHING.set(searched);
    }
    if (importList == null || searched.contains(this)) {
      return null;
    }
    searched.add(this);
    try {
      Iterator importIter = importList.iterator();
      while (importIter.hasNext()) {
        Definition importedDef = ((Import) importIter.next()).getDefinition();
        if (importedDef == null || importedDef == this) {
          continue;
        }
        Object ret;
        switch (kind) {
          case MESSAGE:
            ret = importedDef.getMessage(name);
            break;
          case BINDING:
            ret = importedDef.getBinding(name);
            break;
          case PORT_TYPE:
            ret = importedDef.getPortType(name);
            break;
          default:
            ret = importedDef.getService(name);
        }
        if (ret != null) {
          return ret;
        }
      }
      return null;
    } finally {
      searched.remove(this);
    }
  }

  public void addExtensibilityElement(ExtensibilityElement extElement) {
    extElementList.add(extElement);
  }

  public List getExtensibilityElements() {
    return extElementList;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  public void setExtensionRegistry(ExtensionRegistry extReg) {
    this.extReg = extReg;
  }

  public ExtensionRegistry getExtensionRegistry() {
    return extReg;
  }

  public Binding createBinding() {
    return new BindingImpl();
  }

  public BindingFault createBindingFault() {
    return new BindingFaultImpl();
  }

  public BindingInput createBindingInput() {
    return new BindingInputImpl();
  }

  public BindingOperation createBindingOperation() {
    return new BindingOperationImpl();
  }

  public BindingOutput createBindingOutput() {
    return new BindingOutputImpl();
  }

  public Fault createFault() {
    return new FaultImpl();
  }

  public Import createImport() {
    return new ImportImpl();
  }

  public Input createInput() {
    return new InputImpl();
  }

  public Message createMessage() {
    return new MessageImpl();
  }

  public Operation createOperation() {
    return new OperationImpl();
  }

  public Output createOutput() {
    return new OutputImpl();
  }

  public Part createPart() {
    return new PartImpl();
  }

  public Port createPort() {
    return new PortImpl();
  }

  public PortType createPortType() {
    return new PortTypeImpl();
  }

  public Service createService() {
    return new ServiceImpl();
  }

  public Types createTypes() {
    return new TypesImpl();
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Definition: name=");
    buffer.append(name);
    buffer.append(" targetNamespace=");
    buffer.append(targetNamespace);

    return buffer.toString();
  }
}
