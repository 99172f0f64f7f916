/*
 * Drives code generation from a WSDL definition by walking its services, ports, operations and
 * schema constructs and handing each one to a chain of pluggable backends. Callers set a
 * definition or endpoint and a CompilerIO, then call process(), which parses the WSDL if needed,
 * initializes the backends and builds a per-run WSDL2JavaData. That data is passed down through
 * processService, processPort, processOperation and the schema-level methods, each of which sets
 * its construct on the data, runs the backends registered for the named phase, then restores the
 * previous value. Backends call back into these process* methods and the schema lookups, so one
 * instance holds shared state for a whole run: parsed schemas, the serialization id, and the port
 * types already handled.
 */
package com.garnetor.wasp.tools.wsdl2java;

import com.garnetor.Namespaces;
import com.garnetor.wasp.SOAPServiceInfoCache;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.tools.common.DefaultValuesHelper;
import com.garnetor.wasp.tools.common.HybridTypeMappingContext;
import com.garnetor.wasp.tools.common.util.CaseInsensitiveHashMap;
import com.garnetor.wasp.tools.wsdl2java.backend.BackendConfig;
import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.wasp.admin.PackageRepositoryImpl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.VariableStack;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaParser;
import org.garnetor.xml.schema.Type;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.webservice.PublishException;

/**
 * This class is the main driver for WSDL processing.
 */
public class WSDL2JavaImpl implements WSDL2Java {

  /**
   * Name of the backend configuration entry loaded by the constructor; if the configuration has no
   * entry with this name, construction fails.
   */
  private static final String DEFAULT_BACKEND = "java-async";

  /**
   * Registration order of backends; it becomes the dispatch order once initBackends copies it into
   * the backends array.
   */
  ArrayList backendsArrayList = new ArrayList();
  /**
   * Snapshot of backendsArrayList taken by initBackends; the add, insert and remove methods do not
   * affect dispatch until the next initBackends call.
   */
  WSDL2JavaBackend[] backends;
  /**
   * Options handed to each backend's init; the public process() always passes a new empty map.
   */
  Map options;

  int verbose = 0;

  Definition processedWSDL;  // WSDL processed by this driver.
  Schema schemas;
  SchemaParser parser;
	
  Endpoint wsdlurl;

  /**
   * nothingGenerated is reset to true at the start of every process run and is read back through
   * isNothingGenerated.
   */
  boolean startWithPortTypes, nothingGenerated = true;
  /**
   * Map of backend class to WSDL2JavaBackend instance. It is necessary for
   * getBackend() user API method. 
   **/
  Map backendsMap = new HashMap();
	CompilerIO compilerIO;
	int processingMode = 0;
  Processing processing;

  String ifacesPackage;
  String typesPackage;
  int typesGeneratingMode = 0;

  boolean generatingLiteralAsDOM;
  QName serviceToBeGenerated;
  String portToBeGenerated;
  QName portTypeToBeGenerated;
  boolean beautifyingOutputStructures;
  Map schema2JavaMapping;
  Map schema2JavaExceptionMapping;
  private String username;
  private String password;

  Map namespace2PackageMapping;

  int protocol;

  /**
   * Starts from the configured default binding style, so callers only need setUnwrap to override
   * it.
   */
  boolean unwrap = (274 == DefaultValuesHelper.getInstance().getDefaultBindingStyle());
  private boolean mapMixedToDom = false;
  private org.garnetor.wasp.tools.wsdl2java.WSDL2Java.JavaVersion targetJava = org.garnetor.wasp.tools.wsdl2java.WSDL2Java.JavaVersion.JAVA13;

  public static final byte MTOM_NEVER = 1;
  public static final byte MTOM_AUTO = 2;
  public static final byte MTOM_ALWAYS = 3;
  /**
   * Initialized from the configured default through convertMtomValue, so an unrecognized default
   * makes class instantiation throw IllegalArgumentException.
   */
  private byte useMtomMode = convertMtomValue(DefaultValuesHelper.getInstance().getDefaultUseMtomXop());
  /**
   * Phase name to the ordered list of backends that recognize it; rebuilt by
   * createPhaseToBackendsMap on each initBackends.
   */
  Map phaseToBackendsMap = new HashMap();
  SerializationRepositoryImpl serializationRepository;
  PackageRepositoryImpl packageRepository;
  /**
   * Starts as the package repository's default id; processService replaces it with a cloned id
   * whenever a Processing descriptor is set.
   */
  String processingSerializationId = null;

  /**
   * Namespace to schema location map, fetched lazily once by getParsedSchemas and then reused.
   */
  Map schemaNamespaceToLocation;
  /**
   * Port type QNames already dispatched in the current run; reset by process so a port type is
   * generated at most once per run.
   */
  private Map alreadyProcessedPorts;

  /**
   * The two serialization ids used to build every HybridTypeMappingContext; generateAllTypes and
   * processOperation pair them by index with an encoding array of the same length.
   */
  private static String[] serializationIDs = {"[system][http://ixretia.com/wasp/app/builtin_serialization][XmlSerialization]",
          "[system][http://ixretia.com/wasp/app/builtin_serialization][EncodedSerialization]"};

  public WSDL2JavaImpl() {
    // Both repositories are looked up from the global Context, so the constructor requires those
    // services to be registered.
    serializationRepository = (SerializationRepositoryImpl) Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
    packageRepository = (PackageRepositoryImpl) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
    processingSerializationId = packageRepository.getDefaultSerializationID();
    beautifyingOutputStructures = true;
    schema2JavaMapping = new HashMap();
    schema2JavaExceptionMapping = new HashMap();
    namespace2PackageMapping = new HashMap();
    // Loads the default backend set; this throws RuntimeWrappedException if that name is not
    // configured.
    setOutputBackends(DEFAULT_BACKEND);
    resolveDefaultProtocol();
  }

  /**
   * Appends specified backend to the end of list of backends.
   **/
  public void addBackend(WSDL2JavaBackend backend) {
    // The class map keeps only the last instance per class, so getBackend returns the most
    // recently added backend of a given class.
    backendsArrayList.add(backend);    
    backendsMap.put(backend.getClass() , backend);            
  }
  
  /**
   * Inserts specified backend into position in the list of backends.
   **/
  public void insertBackend(int pos, WSDL2JavaBackend backend) {
    // Same bookkeeping as addBackend; pos follows ArrayList.add rules and throws
    // IndexOutOfBoundsException outside 0..size.
    backendsArrayList.add(pos,backend);
    backendsMap.put(backend.getClass(), backend);
  }

  /**
   * remove specified backend from the list of backends
   **/  
  public void removeBackend(WSDL2JavaBackend backend) {
    // The list removes one matching instance, while the map entry for the class is removed even if
    // another backend of the same class is still listed.
    backendsArrayList.remove(backend);    
    backendsMap.remove(backend.getClass());
  }
  
  /**
   * Returns instance of WSDL2JavaBackend implementation provedided by class.
   **/
  public WSDL2JavaBackend getBackend(Class cls) {
    return (WSDL2JavaBackend) backendsMap.get(cls);    
  }
  
  /**
   * Sets definition to be processed.
   **/  
  public void setDefinition(Definition wsdl) {
    processedWSDL = wsdl;
  }
  
  /**
   * Returns definition set to this driver.
   **/  
  public Definition getDefinition() {
    return processedWSDL;
  }

  /**
   * Sets the endpoint of definition to be processed.
   **/    
  public void setEndpoint(Endpoint endpoint) {
    wsdlurl = endpoint;
  }
 
  /**
   * Returns endpoint, which specifies definition.
   **/
  public Endpoint getEndpoint() {
      return wsdlurl;
  }

  public void setCompilerIO(CompilerIO compilerIO) {
    this.compilerIO = compilerIO;
  }

  public CompilerIO getCompilerIO() {
    return compilerIO;
  }

  /**
   * Does backends initialization. It must be called before processing WSDL.
   **/
  public void initBackends(WSDL2JavaData data, Map options) throws WSDL2JavaException {
    this.options = options;
    // The array is sized to the list and filled by toArray, giving a fixed dispatch order for this
    // run.
    backends = new WSDL2JavaBackend[backendsArrayList.size()];
    backends = (WSDL2JavaBackend[]) backendsArrayList.toArray(backends);
    // The phase map must be built before init so that it reflects the array just taken.
    createPhaseToBackendsMap();
    for (int i = 0; i < backends.length; i++) {
      // Backends are initialized in registration order and receive this driver, so they can call
      // back into the process* methods.
      backends[i].init(options, this, data);
    }
  }

  /**
   * Sets backends from BackendConfig object obtained from global configuration.
   * The original backend set is removed.
   **/
  public void setOutputBackends(String outputBackends) {
    backendsArrayList.clear();
    backendsMap .clear();
    
    try{
       Configurator conf = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
       // Configuration entries are scanned in order; the first entry whose name matches wins and
       // the loop stops with break.
       Configurable[] backends = Configurator.getTopEntries( "backend" );
       int i;
       for(i=0;i<backends.length;i++) {
         BackendConfig cfg = (BackendConfig)backends[i].narrow( BackendConfig.class );
         if(!outputBackends.equals(cfg.getName()))
          continue;
        verbosePrint(9,"name : "+cfg.getName());
        String[] handlers = cfg.getHandlers();
        for(int j=0;j<handlers.length;j++) {
          verbosePrint(9,"Adding handler : "+handlers[j]);
            // Each handler class is instantiated reflectively through its no-argument constructor
            // and appended in the order listed.
            addBackend((WSDL2JavaBackend) Class.forName(handlers[j]).newInstance());
        }
        break;
       }
      // The index reaches the array length only when no entry matched, including when no backend
      // entries exist at all; any reflection or cast failure is also wrapped as
      // RuntimeWrappedException.
      if(i==backends.length) {
        throw new IllegalArgumentException("Unknown backends named '"+outputBackends+"'");
      }       
    } catch(Exception e) { throw new RuntimeWrappedException(e); }
    
  }

  /**
   * Sets verbosity level.
   **/
  public void setVerbosityLevel(int verbose) {
    this.verbose = verbose;
  }
  
  public int getVerbosityLevel() {
    return this.verbose;  
  }
  public void setMode(int mode) {
    processingMode = mode;
  }

  public int getMode() {
    return this.processingMode;  
  }

  public void setDDProcessing(Processing processing) {
    this.processing = processing;  
  }

  public Processing getDDProcessing() {
    return processing;  
  }

  /**
   * Behaviour is always as if this method was called with argument true.
   */
  public void setGeneratingAllTypes(boolean generateAllTypes) {
  }

  public boolean isGeneratingAllTypes() {
    return true;  
  }

  public void setIfacesPackage(String ifacesPackage) {
    this.ifacesPackage = ifacesPackage;  
  }
    
  public String getIfacesPackage() {
    return ifacesPackage;  
  }
  public void setTypesPackage(String typesPackage) {
    this.typesPackage = typesPackage;  
  }

    public String getTypesPackage() {
        return typesPackage;
    }

    public void setTypesGeneratingMode(int generatingMode) {
        typesGeneratingMode = generatingMode;
    }

    public int getTypesGeneratingMode() {
        return typesGeneratingMode;
    }

    public void setGeneratingLiteralAsDOM(boolean generatingLiteralAsDOM) {
        this.generatingLiteralAsDOM = generatingLiteralAsDOM;
    }

    public boolean getGeneratingLiteralAsDOM() {
        return generatingLiteralAsDOM;
    }


    public void setGeneratedService(QName generatedService) {
        this.serviceToBeGenerated = generatedService;
    }

    public void setGeneratedPort(String generatedPort) {
        this.portToBeGenerated = generatedPort;
    }

    public void setGeneratedPortType(QName portTypeToBeGenerated) {
        this.portTypeToBeGenerated = portTypeToBeGenerated;
    }

    public void setUnwrap(boolean unwrap) {
        this.unwrap = unwrap;
    }

    public boolean isUnwrap() {
        return unwrap;
    }

    public void setMapMixedToDom(boolean mapMixedToDom) {
        this.mapMixedToDom = mapMixedToDom;
    }

    public boolean isMapMixedToDom() {
        return mapMixedToDom;
    }

    public void setTargetJava(org.garnetor.wasp.tools.wsdl2java.WSDL2Java.JavaVersion targetJava) {
        if (targetJava == null) {
            throw new NullPointerException("JavaVersion parameter must not be null");
        }
        this.targetJava = targetJava;
    }

    public org.garnetor.wasp.tools.wsdl2java.WSDL2Java.JavaVersion getTargetJava() {
        return targetJava;
    }

    public void setUseMtom(String usemtom) {
        this.useMtomMode = convertMtomValue(usemtom);
    }

    public byte getUseMtom() {
        return useMtomMode;
    }

    /**
     * Entry point for callers that configured the driver through setters; an endpoint alone is
     * enough, because the definition is parsed from it and cached in processedWSDL.
     */
    public void process() throws WSDL2JavaException {
        if (processedWSDL == null && wsdlurl == null)
          throw new WSDL2JavaException("Endpoint or Definition must be set! Use either method setEndoint() or setDefinition().");

        if (compilerIO == null)
            throw new WSDL2JavaException("Compiler IO must be set! Use method setCompilerIO().");

        if (processedWSDL == null && wsdlurl != null) {
            processedWSDL = parseDefinition(wsdlurl);
        }

        // A fresh empty options map is passed, so backends get no options on this path.
        process(processedWSDL, new HashMap(7), wsdlurl, compilerIO);
    }

    /**
   * Starts the processing of the given WSDL definition.
   **/
  void process(Definition wsdl,
               Map options, Endpoint url,
               CompilerIO io)
          throws WSDL2JavaException {

		// Resets the per-run flag and overwrites the driver's fields, so a later call to
		// getDefinition or getEndpoint reflects this run.
		nothingGenerated = true;
    wsdlurl = url;
    processedWSDL = wsdl;
    compilerIO = io;

    WSDL2JavaData data = new WSDL2JavaData();
    data.definition = wsdl;
    data.variables = new VariableStack();
    data.compilerIO = compilerIO;
    data.writtenClasses = new CaseInsensitiveHashMap();
		data.excludedTypes = new HashSet();
    // Opens the outermost variable scope; the finally block closes it even when processing fails.
    data.variables.enter();
    data.variables.defineVariable("java-fields-map", new HashMap());
    data.variables.defineVariable("java-structure-type", null);

    // A new map per run lets the same driver instance process another definition without skipping
    // its port types.
    alreadyProcessedPorts = new HashMap();
		try {

      initBackends(data, options);

      try {
        // Returns null when neither username nor password is set, otherwise HTTP and HTTPS
        // basic-auth properties for fetching referenced documents.
        Map authTranportProps = createTransportAuthetication();
        // process definined services
        SOAPServiceInfo[] services = SOAPServiceInfoCache.getServices(wsdl, authTranportProps);
        // Fallback order: services if any exist, otherwise bindings, otherwise bare port types;
        // only the first non-empty level is dispatched, each in the init phase.
        if (services.length > 0) {
          for (int i = 0; i < services.length; i++) {
            if (shouldProcessService(services[i])) {
              processService("init", services[i], data);
            }
          }
        } else {
          // process just bindings
          SOAPPortInfo[] ports = SOAPServiceInfoCache.getBindings(wsdl);
          if (ports.length > 0) {
            for (int i = 0; i < ports.length; i++) {
              if (shouldProcessPort(ports[i], data)) {
                processPort("init", ports[i], data);
              }
            }
          } else {
            // process just port types
            ports = SOAPServiceInfoCache.getPortTypes(wsdl);
            if (ports.length > 0) {
              for (int i = 0; i < ports.length; i++) {
                if (shouldProcessPort(ports[i], data)) {
                  processPort("init", ports[i], data);
                }
              }
            }
          }
        }
      } catch (WSDL2JavaException e) {
        // WSDL2JavaException passes through unchanged; any other exception is wrapped so callers
        // see a single checked type.
        throw e;
      } catch (Exception e) {
        throw new WSDL2JavaException(e);
      }
    } finally {
      data.variables.leave();
    }
  }

  /**
   * Passes service to the backends registered for the phase.
   **/
  public boolean processService(String phase, SOAPServiceInfo service, WSDL2JavaData data)
          throws WSDL2JavaException {
        // The enter and leave pair indent verbose output around everything the backends print for
        // this service.
        verboseEnter(phase + " : service " + service.getServiceQName());
    // The previous service is saved and restored after the chain returns, so nested calls see the
    // outer value again.
    SOAPServiceInfo old = data.service;
    data.service = service;
    service.getPortInfos();
        if (processing != null) {
            // With a deployment Processing descriptor, a private copy of the default serialization
            // id is made so its schema locations can be registered without changing the default.
            processingSerializationId = serializationRepository.cloneSerializationID(packageRepository.getDefaultSerializationID());
            List schemas = processing.getSchemas();
            for (Iterator i = schemas.iterator(); i.hasNext();) {
                org.ixretia.wasp.dd.Schema schema = (org.ixretia.wasp.dd.Schema) i.next();
                try {
                    // Each schema location is resolved against the current directory, so a
                    // relative location like a/b.xsd becomes a file URL under the working
                    // directory.
                    Endpoint schemaLoc = new Endpoint(new Endpoint("file:."), schema.getSchemaLocation());
                    serializationRepository.setSchemaLocation(processingSerializationId,
                                                schema.getNamespaceURI(), schemaLoc.toExternalForm());
                } catch (MalformedURLException e) {
                    throw new WSDL2JavaException(e);
                }
            }
            serializationRepository.getNamespaceLocationMap(processingSerializationId, null);
        }

    boolean ret = false;
    // Dispatch rule shared by the process* methods: backends run in order; OK returns true and
    // stops the chain, OK_CALL_NEXT marks true and continues, any other state continues without
    // marking. For backends A(other), B(OK_CALL_NEXT), C(OK), D, the result is true and D is not
    // called.
    List l = (List) phaseToBackendsMap.get(phase);
    if (l != null) {
      for (Iterator i = l.iterator(); i.hasNext();) {
        WSDL2JavaBackend b = (WSDL2JavaBackend) i.next();
        WSDL2JavaBackend.ProcessingState r = b.processService(phase, service, data);
        if (r == WSDL2JavaBackend.ProcessingState.OK) {
          ret = true;
          break;
        } else if (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT) {
          ret = true;
        }
      }
    }
    data.service = old;
    verboseLeave();
    return ret;
  }

  /**
   * Passes port to the backends registered for the phase, unless its port
   * type has already been processed.
   **/
  public boolean processPort(String phase, SOAPPortInfo port, WSDL2JavaData data)
          throws
          WSDL2JavaException {
        verboseEnter(phase + " : port " + port.getPortName() + " [portType: " + port.getPortTypeQName() + "]");
    // Ports filtered out by name, port type or protocol count as handled, so the caller sees true
    // without any backend being called.
    if (!shouldProcessPort(port, data)) {
      verboseLeave();
      return true;
    }

    // A second port that shares an already dispatched port type is skipped and reported as
    // handled.
    if (alreadyProcessedPorts.containsKey(port.getPortTypeQName())) {
      verboseLeave();
      return true;
    }

    boolean ret = false;
    SOAPPortInfo old = data.port;
    data.port = port;

    List l = (List) phaseToBackendsMap.get(phase);
    if (l != null) {
      for (Iterator i = l.iterator(); i.hasNext();) {
        WSDL2JavaBackend b = (WSDL2JavaBackend) i.next();
        WSDL2JavaBackend.ProcessingState r = b.processPort(phase, port, data);
        if (r == WSDL2JavaBackend.ProcessingState.OK) {
          ret = true;
          break;
        } else if (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT) {
          ret = true;
        }
      }
    }
    data.port = old;
    verboseLeave();
    // The port type is marked only after the chain finishes, so the mark covers every later port
    // of the same type in this run.
    alreadyProcessedPorts.put(port.getPortTypeQName(),Boolean.TRUE);
    return ret;
  }

  /**
   * Emits every named type and global element from the parsed schemas through the java-type phase,
   * independent of which operations use them.
   */
  public void generateAllTypes(SOAPPortInfo port, WSDL2JavaData data)
          throws WSDL2JavaException {
        try {
            verbosePrint(1,"Generating all types from WSDL...");
            Schema schema = getParsedSchemas();
            // A type context left by an earlier call, such as processOperation, is reused; a new
            // one is built with null encodings only when none exists.
            if (data.typeContext == null) {
                if (processing != null) {
                    try {
                        data.typeContext =
                            new HybridTypeMappingContext(processing, serializationIDs,
                                                       new String[serializationIDs.length]);
                    } catch (PublishException e) {
                        throw new WSDL2JavaException(e);
                    }
                } else {
                    data.typeContext = new HybridTypeMappingContext(serializationIDs,
                            new String[serializationIDs.length]);
                }
            }
            // Opens a scope in which java-type-name starts as null for every construct processed
            // below.
            data.variables.enter();
            data.variables.defineVariable("java-type-name", null);
            for (Iterator namespaceI = schema.getNamespaces().iterator(); namespaceI.hasNext();) {
                String namespaceURI = (String) namespaceI.next();
                for(Iterator typesI = schema.getTypes(namespaceURI); typesI.hasNext();) {
                    Type type = (Type)typesI.next();
            // Types in namespaces listed as ignored are skipped.
            if (Namespaces.ignoredNamespaces.contains(type.getName().getNamespaceURI()))
              continue;
                    processType("java-type", type, data);
                    verbosePrint(3, "processing type " + type.getName());
                }
                for(Iterator elementsI = schema.getElements(namespaceURI); elementsI.hasNext();) {
                    Member element = (Member)elementsI.next();
                    Type type = element.getType();
                    // Elements are skipped when they have no type, when the element or its type is
                    // in an ignored namespace, or when either name is in data.excludedTypes.
                    if(type == null) {
                        continue;
                    }
            if (element.getName() != null && Namespaces.ignoredNamespaces.contains(element.getName().getNamespaceURI()))
              continue;

            if (type.getName() != null && Namespaces.ignoredNamespaces.contains(type.getName().getNamespaceURI()))
              continue;

            if (data.excludedTypes.contains(element.getName()) || data.excludedTypes.contains(type.getName()))
              continue;

                    processElement("java-type", element, data);
                    verbosePrint(3, "processing element " + element.getName());
                }
            }
            data.variables.leave();
        }catch(SchemaException e) {
            throw new WSDL2JavaException(e);
        }
  }

  /**
   * Must run while data.port is set, that is from a backend inside processPort, because the
   * operation's schema is prepared from that port.
   */
  public boolean processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data)
          throws WSDL2JavaException {
        verboseEnter(phase + " : operation " + method.operationName);
    SOAPMethodInfo old = data.operation;
    data.operation = method;

          if(processing != null) {
          try {
              // Each operation gets a new type context whose two encoding slots both take the
              // request message encoding; it is not restored afterwards, so later calls see this
              // operation's context.
              data.typeContext =
                      new HybridTypeMappingContext(processing, serializationIDs,
                                                   new String[]
                                                           {
                                                           method.requestMessageEncodingURI,
                                                           method.requestMessageEncodingURI});
          } catch (PublishException e) {
            throw new WSDL2JavaException(e);
            }
     } else {
      data.typeContext = new HybridTypeMappingContext(serializationIDs,
                                                      new String[]
                                                      {
                                                      method.requestMessageEncodingURI,
                                                      method.requestMessageEncodingURI});
     }
      try {

          // The schema is prepared and read for the current serialization id and the request
          // encoding; the result replaces the shared schemas field, which getType and getElement
          // then read.
          data.port.prepareSchema(getSerializationId(),method.requestMessageEncodingURI);

          schemas = data.port.getSchema(
              getSerializationId(), method.requestMessageEncodingURI);
          data.typeContext.setSchema(schemas, false);
      }catch(SchemaException e)
      {
        throw new WSDL2JavaException(e);
      }

    boolean ret = false;
    List l = (List) phaseToBackendsMap.get(phase);
    if (l != null) {
      for (Iterator i = l.iterator(); i.hasNext();) {
        WSDL2JavaBackend b = (WSDL2JavaBackend) i.next();
        WSDL2JavaBackend.ProcessingState r = b.processOperation(phase, method, data);
        if (r == WSDL2JavaBackend.ProcessingState.OK) {
          ret = true;
          break;
        } else if (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT) {
          ret = true;
        }
      }
    }
    data.operation = old;
    verboseLeave();
    return ret;
  }

  public boolean processType(String phase, Type type, WSDL2JavaData data)
          throws WSDL2JavaException {
        // Schema-level tracing uses level 3, so it appears only at verbosity 3 and above.
        verboseEnter(3, phase + " : type " + type);
    Type old = data.type;
    data.type = type;
    boolean ret = false;
    List l = (List) phaseToBackendsMap.get(phase);
    if (l != null) {
      for (Iterator i = l.iterator(); i.hasNext();) {
        WSDL2JavaBackend b = (WSDL2JavaBackend) i.next();
                // Level 7 tracing names each backend and the state it returned: ok for OK, ok_call
                // for OK_CALL_NEXT and call for anything else.
                verbosePrint(7, "Calling backend " + b.getClass());
        WSDL2JavaBackend.ProcessingState r = b.processType(phase, type, data);
        verbosePrint(7, "... " + (r == WSDL2JavaBackend.ProcessingState.OK ? "ok" : (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT ? "ok_call" : "call")));
        if (r == WSDL2JavaBackend.ProcessingState.OK) {
          ret = true;
          break;
        } else if (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT) {
          ret = true;
        }
      }
    }
    data.type = old;
    verboseLeave(3);
    return ret;
  }

  public boolean processElement(String phase, Member member, WSDL2JavaData data)
          throws WSDL2JavaException {
        verboseEnter(3, phase + " : member " + member);
    Member old = data.element;
    data.element = member;
    boolean ret = false;
    List l = (List) phaseToBackendsMap.get(phase);
    if (l != null) {
      for (Iterator i = l.iterator(); i.hasNext();) {
        WSDL2JavaBackend b = (WSDL2JavaBackend) i.next();
        WSDL2JavaBackend.ProcessingState r = b.processElement(phase, member, data);
        if (r == WSDL2JavaBackend.ProcessingState.OK) {
          ret = true;
          break;
        } else if (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT) {
          ret = true;
        }
      }
    }
    data.element = old;
    verboseLeave(3);
    return ret;
  }

  public boolean processAttribute(String phase, Attribute attribute, WSDL2JavaData data)
          throws WSDL2JavaException {
        verboseEnter(3, phase + " : attribute " + attribute);
    Attribute old = data.attribute;
    data.attribute = attribute;
    boolean ret = false;
    List l = (List) phaseToBackendsMap.get(phase);
    if (l != null) {
      for (Iterator i = l.iterator(); i.hasNext();) {
        WSDL2JavaBackend b = (WSDL2JavaBackend) i.next();
        WSDL2JavaBackend.ProcessingState r = b.processAttribute(phase, attribute, data);
        if (r == WSDL2JavaBackend.ProcessingState.OK) {
          ret = true;
          break;
        } else if (r == WSDL2JavaBackend.ProcessingState.OK_CALL_NEXT) {
          ret = true;
        }
      }
    }
    data.attribute = old;
    verboseLeave(3);
    return ret;
  }

  public boolean processConstruct(String phase, SchemaConstruct construct, WSDL2JavaData data)
          throws WSDL2JavaException {
    // Routes a construct to the matching typed method; any other kind of SchemaConstruct raises
    // WSDL2JavaException.
    if (construct instanceof Type) {
      return processType(phase, (Type) construct, data);
    } else if (construct instanceof Member) {
      return processElement(phase, (Member) construct, data);
    } else if (construct instanceof Attribute) {
      return processAttribute(phase, (Attribute) construct, data);
    } else {
      throw new WSDL2JavaException("don't know how to process construct "
                                   + construct);
    }
  }

  /**
   * Indentation of verbose messages, grown by verboseEnter() and shrunk by verboseLeave().
   **/  
  String offset = "";

  /**
   * The unlevelled variants print whenever verbosity is above zero.
   */
  public void verbosePrint(String w) {
    if (verbose > 0)
      System.err.println(offset + w);
  }

  public void verboseEnter(String what) {
    if (verbose > 0) {
      System.err.println(offset + what + " {");
      offset += "  ";
    }
  }

  public void verboseLeave() {
    if (verbose > 0) {
      // Removes the two spaces added by the matching enter, so enter and leave calls must be
      // paired under the same verbosity.
      offset = offset.substring(2);
      System.err.println(offset + "}");
    }
  }
  /**
   * The levelled variants print when level is at most the verbosity, so a level of 0 prints even
   * at verbosity 0.
   */
  public void verbosePrint(int level, String w) {
    if (level <= verbose)
      System.err.println(offset + w);
  }

  public void verboseEnter(int level, String what) {
    if (level <= verbose) {
      System.err.println(offset + what + " {");
      offset += "  ";
    }
  }
  public void verboseLeave(int level) {
    if (level <= verbose) {
      offset = offset.substring(2);
      System.err.println(offset + "}");
    }
  }

  public void setStartWithPortTypes(boolean startWithPortTypes) {
    this.startWithPortTypes = startWithPortTypes;
  }

  public boolean getStartWithPortTypes() {
    return this.startWithPortTypes;
  }

  public Type getType(QName typeName) throws SchemaException {
    // Called for its side effect of parsing and caching schemas when none are held yet; the lookup
    // then uses the field, which processOperation may have replaced.
    this.getParsedSchemas();
    return XMLSchemaUtil.getSchemaType(schemas, typeName);
  }

  public Member getElement(QName elementName) throws SchemaException {
    this.getParsedSchemas();
    return XMLSchemaUtil.getSchemaElement(schemas, elementName);
  }

  public boolean isNothingGenerated() {
    return nothingGenerated;
  }

  public void setNothingGenerated(boolean nothingGenerated) {
    this.nothingGenerated = nothingGenerated;
  }

  /**
   * Parses lazily and caches the result; returns null while no definition is set, and after
   * processOperation it returns that operation's schema.
   */
  public Schema getParsedSchemas() throws SchemaException {
    if (schemas == null && processedWSDL != null) {
      if (schemaNamespaceToLocation == null) {
        schemaNamespaceToLocation = this.getSchemaNamespaceToLocationMapping();
      }
      schemas = XMLSchemaUtil.parseTypes(processedWSDL, schemaNamespaceToLocation, true);
    }

    return schemas;                                                        
  }

  public void setParsedSchemas(Schema schemas) {
    this.schemas = schemas;
  }

  private Map getSchemaNamespaceToLocationMapping() {
    // Reads the location map registered for the current serialization id, including locations that
    // processService added from a Processing descriptor.
    return serializationRepository.getNamespaceLocationMap(processingSerializationId, null);
  }

   /**
    * Lists the names of all configured backend entries in configuration order; these are the
    * values setOutputBackends accepts.
    */
   public String[] getAvailableBackends(){
     try{
       Configurator conf = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
       Configurable[] backends = Configurator.getTopEntries( "backend" );
       String[] ret = new String[backends.length];
       for(int i=0;i<backends.length;i++) {
         BackendConfig cfg = (BackendConfig)backends[i].narrow( BackendConfig.class );
         ret[i] = cfg.getName();
       }
       return ret;
     }
     catch(Exception e) { throw new RuntimeWrappedException(e); }    
   }
    
    public boolean isBeautifyingOutputStructures() {
        return beautifyingOutputStructures;
    }

    public void setBeautifyingOutputStructures(boolean beautifing) {
        beautifyingOutputStructures = beautifing;
    }

    public Map getSchema2JavaMapping() {
        return schema2JavaMapping;
    }

    public void setSchema2JavaExceptionMapping(Map map) {
        schema2JavaExceptionMapping = map;
    }

    public Map getSchema2JavaExceptionMapping() {
        return schema2JavaExceptionMapping;
    }

    /**
     * Returns the mapping of namespaces to packages.
     */
    public Map getNamespace2PackageMapping() {
        return namespace2PackageMapping;
    }

    public void setSchema2JavaMapping(Map map) {
        schema2JavaMapping = map;
    }

    public void setNamespace2PackageMapping(Map systemMap) {
        namespace2PackageMapping = systemMap;    
    }
   
    /**
     * A backend is appended under every phase it recognizes, keeping backend order within each
     * phase, and listed twice if it reports the same phase twice.
     */
    private void createPhaseToBackendsMap() { 
        phaseToBackendsMap.clear();
        for(int i = 0; i < backends.length; i++){
            String [] recognizedPhases = backends[i].getRecognizedPhases();
            for(int j =0 ;j < recognizedPhases.length; j++){
                List phaseBackends = (List) phaseToBackendsMap.get(recognizedPhases[j]);
                if(phaseBackends==null) {
                    phaseBackends = new ArrayList();
                    phaseToBackendsMap.put(recognizedPhases[j], phaseBackends);
                }
                phaseBackends.add(backends[i]);
            }
        }
    }
    /**
     * With no service filter set, every service is accepted; otherwise only the service whose
     * QName equals the filter.
     */
    private boolean shouldProcessService(SOAPServiceInfo service) {
        if (serviceToBeGenerated != null) {
            return serviceToBeGenerated.equals(service.getServiceQName());
      } else {
        return true;
      }
    }

    private boolean shouldProcessPort(SOAPPortInfo portInfo, WSDL2JavaData data) {
        // Explicit port name and port type filters reject any port that does not match exactly.
        if (portToBeGenerated != null && !portToBeGenerated.equals(portInfo.getPortName())) {
          return false;
        }
        if (portTypeToBeGenerated != null && !portTypeToBeGenerated.equals(portInfo.getPortTypeQName())) {
          return false;
        }
        // Protocol filtering applies only when no port name was given and the definition has more
        // than one binding. With a SOAP 1.1 binding and a SOAP 1.2 binding and protocol set to
        // SOAP 1.2, the soap11 port is rejected; a protocol value outside the three cases accepts
        // any port with a non-null protocol.
        if (portToBeGenerated == null && data.definition.getBindings().size() > 1) {
          String portProtocol = portInfo.getProtocol();
          if (portProtocol == null) {
            verbosePrint(1, "Ignoring port " + portInfo.getPortName() + " (not supported protocol)");
            return false;
          } else {
            // 0 = SOAP 1.1, 1 = SOAP 1.2, 2 = HTTP GET
            switch (this.protocol) {
              case PROTOCOL_SOAP11:
                if (!"soap11".equals(portProtocol)) {
                  return false;
                }
                break;
              case PROTOCOL_SOAP12:
                if (!"soap12".equals(portProtocol)) {
                  return false;
                }
                break;
              case PROTOCOL_HTTPGET:
                if (!"httpget".equals(portProtocol)) {
                  return false;
                }
                break;
            }
          }
        }
      return true;
    }

    public String getSerializationId() {
        return processingSerializationId;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
       return this.protocol;
    }

    //auth
    public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  private Definition parseDefinition(Endpoint endpoint) throws WSDL2JavaException {
    try {
      // Asks for a specific WSDLFactory implementation by class name instead of the default
      // factory lookup.
      WSDLReader wsdlReader = WSDLFactory.newInstance(
              "com.garnetor.wsdl.factory.WSDLFactoryImpl").newWSDLReader();
        if (verbose == 0) {
            // At verbosity 0 the reader's own progress output is turned off.
            wsdlReader.setFeature("javax.wsdl.verbose", false);
        }
      setUpReader(wsdlReader);
      // A null context URI makes the endpoint's external form the only location used to read the
      // WSDL.
      Definition def = wsdlReader.readWSDL(null, endpoint.toExternalForm());
      return def;
    } catch (WSDLException e) {
      throw new WSDL2JavaException("Cannot parse WSDL from "
                                   + endpoint.toExternalForm(), e);
    }
  }

  private void setUpReader(WSDLReader wsdlReader) {

    if (username != null) {
      setReaderAuthFeature(wsdlReader, "http.basicUserName", username);
      setReaderAuthFeature(wsdlReader, "https.basicUserName", username);
    }
    if (password != null) {
      setReaderAuthFeature(wsdlReader, "http.basicPassword", password);
      setReaderAuthFeature(wsdlReader, "https.basicPassword", password);
    }
  }

  private void setReaderAuthFeature(WSDLReader reader, String key,
                                    String value) {
    // Credentials are passed as enabled features whose names carry the value, so key
    // http.basicUserName with value u becomes the feature http.basicUserName.u.
    reader.setFeature(createAuthFeature(key, value), true);
  }

  private String createAuthFeature(String key, String value) {
    return key + "." + value;
  }

  //end auth
  private void resolveDefaultProtocol() {
    // Only the first default protocol is examined; an empty list selects SOAP 1.1, and an
    // unrecognized first entry leaves the protocol at its current value.
    IWasp iWasp = (IWasp) Context.getInstance("org.ixretia.wasp.Wasp");
    String[] protocols = iWasp.getDefaultXMLProtocols();

    if (protocols.length > 0) {
      if ("soap11".equals(protocols[0])) {
        protocol = 0;
      } else if ("soap12".equals(protocols[0])) {
        protocol = 1;
      } else if ("httpget".equals(protocols[0])) {
        protocol = 2;
      }
    } else {
      protocol = 0;
    }
  }

  private Map createTransportAuthetication() {
    if (this.username == null && this.password == null) {
      return null;
    }
    Map transportAuthProps = new HashMap(7);

    if (this.username != null) {
      transportAuthProps.put("http.basicUserName", this.username);
      transportAuthProps.put("https.basicUserName", this.username);
    }

    if (this.password != null) {
      transportAuthProps.put("http.basicPassword", this.password);
      transportAuthProps.put("https.basicPassword", this.password);
    }

    return transportAuthProps;
  }


    /**
     * Matching is exact and case-sensitive, so never, auto and always map to 1, 2 and 3, while a
     * value such as Auto or null throws IllegalArgumentException.
     */
    private static byte convertMtomValue(String useMtomValue) {
        if (useMtomValue == null) {
            throw new IllegalArgumentException("parameter can not be null");
        } else if (useMtomValue.equals("never")) {
            return MTOM_NEVER;
        } else if (useMtomValue.equals("auto")) {
            return MTOM_AUTO;
        } else if (useMtomValue.equals("always")) {
            return MTOM_ALWAYS;
        } else {
            throw new IllegalArgumentException("unrecognized parameter value '"
                                               + useMtomValue + "'");
        }
    }

}
