/*
 * Keeps named sets of header processor chains, one entry per processing ID, each with an incoming,
 * outgoing, incoming-fault and outgoing-fault chain. load() builds entries from "Headers"
 * configuration and resolves imports recursively, using a set of names still under construction to
 * stop cycles; a lookup for an unknown ID later creates an entry from the default headers.
 * Processor instances are created from "HeaderInstance" configuration in their class space and
 * cached by name, as are the headers and schemas they declare. Every chain is recorded in two
 * static weak maps with its processing ID and a direction value. The add and remove methods use
 * these to mirror each change into the handler chain that the shared handler repository keeps for
 * that ID.
 */
package com.garnetor.xmlrpc.header;

import com.garnetor.debug.Category;
import com.garnetor.util.CopyOnWriteHelper;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.xmlrpc.config.HPRepositoryConfig;
import com.garnetor.xmlrpc.config.HeaderInstanceConfig;
import com.garnetor.xmlrpc.config.HeadersConfig;
import com.ixretia.wasp.webservice.InstanceNameGenerator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspHandlerInfo;

public class HeaderProcessorRepositoryImpl implements HeaderProcessorRepository, Module,
    CopyOnWriteHelper.CopyingHandler {
  private static final Category dbg =
      Category.getCategory("com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl");
  /**
   * Filled by createHPEntry only once an entry builds completely, and by createHeaders and doCopy,
   * which overwrite any entry already stored under the same ID.
   */
  private Map/*name to HPEntry*/ processingIDtoHPEntry = new HashMap(11, 0.75f);
  //hpchain object into processing id and direction
  private static Map/*HeaderProcessorChain entry to processingID*/ hpchainToprocessingID = new WeakHashMap(11, 0.75f);
  /**
   * Both maps are static, so chains from every repository share them. They are weak, so a chain
   * that is dropped from processingIDtoHPEntry and no longer referenced loses its entries here
   * without an explicit removal.
   */
  private static Map/*HeaderProcessorChain entry to direction*/ hpchainTodirection = new WeakHashMap(11, 0.75f);

  /**
   * Template whose four chains seed every entry made by createHeaders; it stays null when no
   * default is configured or the default fails to build, and new entries then start with empty
   * chains.
   */
  private HPEntry defaultHeaders;
  private Configurable defaultHeadersConfig;

  /**
   * Processor objects by instance name, filled lazily by getHPInstance and directly by
   * addHPInstance.
   */
  private Map instances = new HashMap(11, 0.75f);
  /**
   * Per-instance-name caches of the results of getHPHeaders and getHPSchemas; a name whose
   * configuration declares no headers or schemas is never cached, so it is read again on the next
   * call.
   */
  private Map understandedHeaders = new HashMap(11, 0.75f);
  private Map usedSchemas = new HashMap(11, 0.75f);
  private Configurator configurator;

  public void load(Configurable c) {
    //uncache reference to handler repository
    handlerRepo = null;
    
    // Registers this repository and a new helper as initial references before any entry is built.
    InitialReferencesRegistrar.addInitialReference("com.garnetor.xmlrpc.header.HeaderProcessorRepository", this);
    InitialReferencesRegistrar.addInitialReference("org.garnetor.xmlrpc.header.HeaderHelper", new com.garnetor.xmlrpc.header.HeaderHelperImpl());
    configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
    HPRepositoryConfig config = (HPRepositoryConfig) c.narrow(HPRepositoryConfig.class);

    // The default headers are built before the top-level loop, and createHPEntry registers them
    // under their own name, so the loop skips them.
    String defaultHeadersName = config.getDefaultHeaders();
    if (defaultHeadersName != null) {
      // The default headers are built from their configuration here. createHeaders() then copies
      // their chains for every new ID, so no two IDs share chain objects.
      defaultHeadersConfig = configurator.getConfigurable("Headers", defaultHeadersName);
      if (defaultHeadersConfig == null) {
        dbg.info("Invalid name supplied for default header processors");
      } else {
        defaultHeaders = createHPEntry(defaultHeadersConfig);
        if (defaultHeaders == null) {
          dbg.info("Cannot load default header processors");
        }
      }
    }

    // Names already in the map were built earlier as an import or as the default, so they are
    // skipped rather than rebuilt. Example: if A imports B and A comes first, building A registers
    // B, and B is skipped when the loop reaches it.
    Configurable configs[] = configurator.getTopEntries("Headers");
    for (int i = 0; i < configs.length; i++) {
      String name = configs[i].getName();
      if (!processingIDtoHPEntry.containsKey(name)) {
        HPEntry entry = createHPEntry(configs[i]);
        if (entry == null) {
          dbg.info("Cannot load header processors configuration " + name);
        }
      }
    }
  }

  public void init() {
  }

  /**
   * Only the processor and entry maps are cleared; the static chain maps keep their entries until
   * the chains become unreachable.
   */
  public void destroy() {
    instances.clear();
    processingIDtoHPEntry.clear();
  }

  /**
   * Names whose createHPEntry call is still running; an import found here means the import graph
   * loops back to an entry under construction.
   */
  private Set creationStack = new HashSet(11, 0.75f);

  /**
   * Copies the chains of each import in declaration order, then appends this configuration's own
   * processors, and registers the entry only if every step succeeds; otherwise it returns null and
   * nothing is registered under this name, though imports built along the way stay registered.
   * Cycle example: building A adds A to the stack, its import B is built and adds B, B's import A
   * is not in the map but is on the stack, so B returns null and then A does too.
   */
  private HPEntry createHPEntry(Configurable c) {
    HeadersConfig config = (HeadersConfig) c.narrow(HeadersConfig.class);
    String name = config.getName();

    creationStack.add(name);

    HeadersConfig.Import ims[] = config.getImports();
    HPEntry im[] = new HPEntry[ims.length];

    int i;
    for (i = 0; i < ims.length; i++) {
      String ref = ims[i].getRef();
      // An import already built is reused from the map; only missing ones are built recursively.
      im[i] = (HPEntry) processingIDtoHPEntry.get(ref);
      if (im[i] == null) {
        if (creationStack.contains(ref)) {
          dbg.info("Cyclic dependency detected during initialization of " + name);
          break;
        }
        Configurable importedConfig = configurator.getConfigurable("Headers", ref);
        if (importedConfig == null) {
          dbg.info("Cannot create headers " + ref + " - configuration does not exist");
          break;
        }
        im[i] = createHPEntry(importedConfig);
        if (im[i] == null) {
          break;
        }
      }
    }

    // The name is removed before any return, so a failed build does not make a later attempt look
    // cyclic.
    creationStack.remove(name);
    // Any break leaves i below the import count, which marks the build as failed.
    if (i < ims.length) {
      return null;
    }

    HPEntry retval = new HPEntry();
    retval.name = name;

    // Imported processors come before this entry's own in all four chains; with imports B then C,
    // a chain holds B's processors, then C's, then those configured here.
    for (i = 0; i < im.length; i++) {
      retval.in.importChain(im[i].in);
      retval.defOut.importChain(im[i].defOut);
      retval.defInFault.importChain(im[i].defInFault);
      retval.defOutFault.importChain(im[i].defOutFault);
    }

    HeadersConfig.Headers hdrs;
    hdrs = config.getInHeaders();
    if (hdrs != null) {
      if (!fillChain(hdrs, retval.in, name)) {
        return null;
      }
    }

    hdrs = config.getOutHeaders();
    if (hdrs != null) {
      if (!fillChain(hdrs, retval.defOut, name)) {
        return null;
      }
    }

    hdrs = config.getInFaultHeaders();
    if (hdrs != null) {
      if (!fillChain(hdrs, retval.defInFault, name)) {
        return null;
      }
    }

    hdrs = config.getOutFaultHeaders();
    if (hdrs != null) {
      if (!fillChain(hdrs, retval.defOutFault, name)) {
        return null;
      }
    }

    processingIDtoHPEntry.put(name, retval);
    setupHandlerInfo(retval, name);
    return retval;
  }

  /**
   * Stores an already created processor under a generated name; callers pass that name to
   * addHeaderProcessor, and getHPInstance then finds the object here without reading
   * configuration.
   */
  public String addHPInstance(HeaderProcessor instance) {
    String name = InstanceNameGenerator.generateName(instance);
    instances.put(name, instance);
    return name;
  }

  /**
   * Delegates to removeHeaderProcessor(String), so only the cached object is dropped.
   */
  public void removeHPInstance(String name) {
    removeHeaderProcessor(name);
  }

  /**
   * Static counter shared by all repositories, so generated IDs are unique across them.
   */
  private static long entryCount = 0;
  private final static String ENTRY_NAME_PREFIX = "@e";

  public String createHeaders() {
    String name;
    // Locking on the constant string makes the read and increment atomic across threads; the first
    // two calls yield "@e0" and then "@e1".
    synchronized (ENTRY_NAME_PREFIX) {
      name = ENTRY_NAME_PREFIX + (entryCount++);
    }
    createHeaders(name);
    return name;
  }

  /**
   * Builds the chains from the default template when there is one, otherwise four empty chains,
   * and replaces any entry already stored under the name.
   */
  private void createHeaders(String name) {
    HPEntry fresh;
    if (defaultHeaders != null) {
      fresh = new HPEntry();
      fresh.name = name;
      fresh.in = new HeaderProcessorChainImpl(defaultHeaders.in);
      fresh.defOut = new HeaderProcessorChainImpl(defaultHeaders.defOut);
      fresh.defInFault = new HeaderProcessorChainImpl(defaultHeaders.defInFault);
      fresh.defOutFault = new HeaderProcessorChainImpl(defaultHeaders.defOutFault);
    } else {
      fresh = new HPEntry();
      fresh.name = name;
      fresh.in = new HeaderProcessorChainImpl();
      fresh.defOut = new HeaderProcessorChainImpl();
      fresh.defInFault = new HeaderProcessorChainImpl();
      fresh.defOutFault = new HeaderProcessorChainImpl();
    }
    processingIDtoHPEntry.put(name, fresh);
    setupHandlerInfo(fresh, name);
  }

  /**
   * addHPInstanceToHandlerChain and removeHeaderProcessor look chains up in these maps and unbox
   * the direction. A chain must pass through here before processors are added to it or removed
   * from it. Only createHPEntry, createHeaders and doCopy call this method.
   */
  private void setupHandlerInfo(HPEntry entry, String processingID) {
    hpchainToprocessingID.put(entry.in, processingID);
    hpchainToprocessingID.put(entry.defOut, processingID);
    hpchainToprocessingID.put(entry.defInFault, processingID);
    hpchainToprocessingID.put(entry.defOutFault, processingID);
    // These values are what addHPInstanceToHandlerChain sets as the handler direction and what
    // removeHeaderProcessor passes when unregistering; both fault chains get the same value, 12.
    hpchainTodirection.put(entry.in,new Integer(1));
    hpchainTodirection.put(entry.defOut,new Integer(2));
    hpchainTodirection.put(entry.defInFault,new Integer(12));
    hpchainTodirection.put(entry.defOutFault,new Integer(12));
  }

  /**
   * Appends to the chain and to the matching handler chain. getHPInstance may create the processor
   * from configuration; if it cannot, the IllegalArgumentException comes before the counter or the
   * lists change, so the chain is left as it was.
   */
  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name, QName[] understoodHeaders,
                                 boolean needsBody) {
    HeaderProcessorChainImpl hpChain = (HeaderProcessorChainImpl) hpChainParam;
    HPInstance inst = new HPInstance();
    // A null understood-header list is stored as an empty array, so the instance never holds null
    // there.
    if (understoodHeaders == null) {
      understoodHeaders = new QName[0];
    }
    inst.understandHeaders = understoodHeaders;
    inst.instance = getHPInstance(name);
    if (inst.instance == null) {
      throw new IllegalArgumentException("nonexistent header name");
    }
    inst.needsBody = needsBody;
    // needsBodyCounter counts the processors in the chain that need the message body;
    // removeHeaderProcessor decrements it.
    if (inst.needsBody) {
      hpChain.needsBodyCounter++;
    }
    // processors and processorNames are parallel lists, each index holding a processor and its
    // name; removeHeaderProcessor relies on this to find a processor by its name.
    hpChain.processors.add(inst);
    hpChain.processorNames.add(name);
    addHPInstanceToHandlerChain(hpChain,inst,name);
  }

  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name, QName[] understoodHeaders) {
    addHeaderProcessor(hpChainParam, name, understoodHeaders, false);
  }

  /**
   * Inserts at position in both lists and in the handler chain, so all three keep the same order;
   * position follows List.add(int, Object) and must lie between 0 and the current chain size.
   */
  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name, QName[] understoodHeaders,
                                 int position, boolean needsBody) {
    HeaderProcessorChainImpl hpChain = (HeaderProcessorChainImpl) hpChainParam;
    HPInstance inst = new HPInstance();
    if (understoodHeaders == null) {
      understoodHeaders = new QName[0];
    }
    inst.understandHeaders = understoodHeaders;
    inst.instance = getHPInstance(name);
    if (inst.instance == null) {
      throw new IllegalArgumentException("nonexistent header name");
    }
    inst.needsBody = needsBody;
    if (inst.needsBody) {
      hpChain.needsBodyCounter++;
    }
    hpChain.processors.add(position, inst);
    hpChain.processorNames.add(position, name);
    addHPInstanceToHandlerChain(hpChain,inst,name,position);
  }

  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name, QName[] understoodHeaders,
                                 int position) {
    addHeaderProcessor(hpChainParam, name, understoodHeaders, position, false);
  }

  /**
   * Each header is added to the instance, and its QName goes into the understood-header array at
   * the same index; null headers give an empty array, and null schemas add none.
   */
  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name,
                                 HPInstance.Header[] headers, HPInstance.Schema[] schemas, boolean needsBody) {
    HeaderProcessorChainImpl hpChain = (HeaderProcessorChainImpl) hpChainParam;
    HPInstance inst = new HPInstance();
    inst.understandHeaders = new QName[headers != null ? headers.length : 0];
    if (headers != null) {
      for (int i = 0; i < headers.length; i++) {
        inst.addHeader(headers[i]);
        inst.understandHeaders[i]=headers[i].getName();
      }
    }
    if (schemas != null) {
      for (int i = 0; i < schemas.length; i++) {
        inst.addSchema(schemas[i]);
      }
    }
    inst.instance = getHPInstance(name);
    if (inst.instance == null) {
      throw new IllegalArgumentException("nonexistent header name");
    }
    inst.needsBody = needsBody;
    if (inst.needsBody) {
      hpChain.needsBodyCounter++;
    }
    hpChain.processors.add(inst);
    hpChain.processorNames.add(name);
    addHPInstanceToHandlerChain(hpChain,inst,name);
  }

  /**
   * Passes -1 as the position, the value this class uses when adding at the end.
   */
  public void addHPInstanceToHandlerChain(HeaderProcessorChain hpChain, HPInstance instance, String name){
    addHPInstanceToHandlerChain(hpChain,instance,name,-1);
  }

  /**
   * Converts the processor to handler info, tags it with the direction recorded for this chain and
   * registers it in the handler chain for the chain's processing ID. The handler repository is
   * fetched once and then cached in a static field.
   */
  public void addHPInstanceToHandlerChain(HeaderProcessorChain hpChain, HPInstance instance, String name,int position){
    WaspHandlerInfo handlerInfo=HPInstance.toHandlerInfo(instance, name);
    int direction=((Integer)hpchainTodirection.get(hpChain)).intValue();
    String processingID=(String)hpchainToprocessingID.get(hpChain);
    handlerInfo.setDirection(direction);
    //add registered handler information
    getHandlerRepo();
    HandlerRepository.HandlerChainRepresentation repre=handlerRepo.getHandlerChain(processingID);
    repre.registerHandlerBC(handlerInfo,position,true);
  }


  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name,
                                 HPInstance.Header[] headers, HPInstance.Schema[] schemas) {
    addHeaderProcessor(hpChainParam, name, headers, schemas, false);
  }

  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name,
                                 HPInstance.Header[] headers, HPInstance.Schema[] schemas, int position, boolean needsBody) {
    HeaderProcessorChainImpl hpChain = (HeaderProcessorChainImpl) hpChainParam;
    HPInstance inst = new HPInstance();
    inst.understandHeaders = new QName[headers != null ? headers.length : 0];
    if (headers != null) {
      for (int i = 0; i < headers.length; i++) {
        inst.addHeader(headers[i]);
        inst.understandHeaders[i]=headers[i].getName();
      }
    }
    if (schemas != null) {
      for (int i = 0; i < schemas.length; i++) {
        inst.addSchema(schemas[i]);
      }
    }
    inst.instance = getHPInstance(name);
    if (inst.instance == null) {
      throw new IllegalArgumentException("nonexistent header name");
    }
    inst.needsBody = needsBody;
    if (inst.needsBody) {
      hpChain.needsBodyCounter++;
    }    
    hpChain.processors.add(position, inst);
    hpChain.processorNames.add(position, name);
    addHPInstanceToHandlerChain(hpChain,inst,name,position);
  }

  public void addHeaderProcessor(HeaderProcessorChain hpChainParam, String name,
                                 HPInstance.Header[] headers, HPInstance.Schema[] schemas, int position) {
    addHeaderProcessor(hpChainParam, name, headers, schemas, position, false);
  }

  /**
   * Removes the first processor with the given name from both parallel lists, then unregisters it
   * by name and by the chain's direction from the handler chain for its processing ID. A name that
   * is not in the chain raises IllegalArgumentException before anything changes.
   */
  public static void removeHeaderProcessor(HeaderProcessorChain hpChainParam, String name) {
    HeaderProcessorChainImpl hpChain = (HeaderProcessorChainImpl) hpChainParam;
    int index = hpChain.processorNames.indexOf(name);
    if (index == -1) {
      throw new IllegalArgumentException("header processor named \"" + name +
                                         "\" is not present in the chain");
    }

    HPInstance hpInstance = (HPInstance) hpChain.processors.get(index);

    hpChain.processors.remove(index);
    hpChain.processorNames.remove(index);

    // The counter drops only for a processor that needs the body, and never below zero.
    if (hpInstance != null && hpInstance.needsBody && hpChain.needsBodyCounter > 0) {
      hpChain.needsBodyCounter--;
    }

    String processingID=(String)hpchainToprocessingID.get(hpChain);
    int direction=((Integer)hpchainTodirection.get(hpChain)).intValue();
    
    getHandlerRepo();
    HandlerRepository.HandlerChainRepresentation repre= handlerRepo.getHandlerChain(processingID);
    repre.unregisterHandlerBC(name,direction);
  }

  private final static String[] emptyStringArray = new String[0];

  public static String[] getHeaderProcessors(HeaderProcessorChain hpChainParam) {
    HeaderProcessorChainImpl hpChain = (HeaderProcessorChainImpl) hpChainParam;
    // Given a zero-length array, toArray returns a new String array sized to the list, a snapshot
    // that later changes to the chain do not alter.
    String[] names = (String[])hpChain.processorNames.toArray(emptyStringArray);
    return names;
  }

  /**
   * Reads the headers declared for a processor instance and caches them by instance name. Returns
   * null when the configuration or its class space is missing, or when a header class cannot be
   * loaded; in that case headers read before the failure are dropped and nothing is cached.
   */
  HPInstance.Header[] getHPHeaders(String name) {
    Vector ret = new Vector();
    HPInstance.Header[] retval = (HPInstance.Header[]) understandedHeaders.get(name);
    if (retval == null) {
      Configurable c = configurator.getConfigurable("HeaderInstance", name);
      if (c == null) {
        dbg.error("Cannot find configuration for HP instance " + name);
        return null;
      }
      HeaderInstanceConfig config = (HeaderInstanceConfig) c.narrow(HeaderInstanceConfig.class);
      String classSpaceName = config.getClassSpaceName();

      ClassSpace classSpace;
      try {
        classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
      } catch (MalformedURLException e) {
        dbg.error("Cannot create class space for the HP instance " + name);
        return null;
      }

      HeaderInstanceConfig.Header hdrs[] = config.getHeaders();
      if (hdrs != null) {
        for (int i = 0; i < hdrs.length; i++) {
          try {
            // 1 = in, 2 = out, 3 = both
            int direction = 3;
            // A missing direction, or any value other than "in" or "out", leaves the default of
            // both.
            if (hdrs[i].getDirection() != null) {
              if (hdrs[i].getDirection().equals("in")) {
                direction = 1;
              } else if (hdrs[i].getDirection().equals("out")) {
                direction = 2;
              }
            }
            Class clazz = null;
            // A header class is optional; when one is given it is loaded through the instance's
            // class space, so it resolves against that space's classes.
            if (hdrs[i].getClazz() != null) {
              clazz = classSpace.getClassLoader().loadClass(hdrs[i].getClazz());
            }
            HPInstance.Header header =
                    new HPInstance.Header(hdrs[i].getQname(), hdrs[i].getType(), clazz, direction);

            ret.add(header);
          } catch (ClassNotFoundException e) {
            dbg.error("Can't load class for header processor" + name);
            return null;
          }
        }

        retval = new HPInstance.Header[ret.size()];
        retval = (HPInstance.Header[]) ret.toArray(retval);
        understandedHeaders.put(name, retval);
      }
    }

    return retval;
  }

  /**
   * Resolves the schemas declared for a processor instance to URLs and caches them by instance
   * name. Only locations with the "resource" scheme are found, through the instance's class
   * loader. The first location that cannot be parsed or found ends the loop, and the schemas
   * collected before it are still returned and cached.
   */
  HPInstance.Schema[] getHPSchemas(String name) {
    Vector ret = new Vector();
    HPInstance.Schema[] retval = (HPInstance.Schema[]) usedSchemas.get(name);
    if (retval == null) {
      Configurable c = configurator.getConfigurable("HeaderInstance", name);
      if (c == null) {
        dbg.error("Cannot find configuration for HP instance " + name);
        return null;
      }
      HeaderInstanceConfig config = (HeaderInstanceConfig) c.narrow(HeaderInstanceConfig.class);
      String classSpaceName = config.getClassSpaceName();

      ClassSpace classSpace;
      try {
        classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
      } catch (MalformedURLException e) {
        dbg.error("Cannot create class space for the HP instance " + name);
        return null;
      }

      ClassLoader cl = classSpace.getClassLoader();

      HeaderInstanceConfig.Schema scs[] = config.getSchemas();
      if (scs != null) {
        for (int i = 0; i < scs.length; i++) {
          String locationURL = scs[i].getSchemaLocation();
          Endpoint endpoint = null;
          URL url = null;
          try {
            endpoint = new Endpoint(locationURL);
          } catch (MalformedURLException e) {
            break;
          }

          if ("resource".equals(endpoint.getScheme())) {
            String path = endpoint.getPath();
            // ClassLoader resource names carry no leading slash, so a path "/xsd/h.xsd" is looked
            // up as "xsd/h.xsd".
            while (path.startsWith("/")) {
              path = path.substring(1);
            }
            url = cl.getResource(path);
          }
          if (url == null) {
            dbg.error("Cannot load schema: "+endpoint);
            break;
          }

          HPInstance.Schema schema =
                  new HPInstance.Schema(url.toExternalForm(), scs[i].getNamespaceURI());

          ret.add(schema);
        }

        retval = new HPInstance.Schema[ret.size()];
        retval = (HPInstance.Schema[]) ret.toArray(retval);
        usedSchemas.put(name, retval);
        return retval;
      }
    }

    return retval;
  }

  /**
   * Returns the cached processor for a name, or creates one from the class named in its
   * HeaderInstance configuration, loaded and instantiated in that configuration's class space.
   * Each failure is logged and yields null. Only successful instances are cached, so every chain
   * that uses the name shares one object.
   */
  public HeaderProcessor getHPInstance(String name) {
    HeaderProcessor retval = (HeaderProcessor) instances.get(name);
    if (retval == null) {
      Configurable c = configurator.getConfigurable("HeaderInstance", name);
      if (c == null) {
        dbg.error("Cannot find configuration for HP instance " + name);
        return null;
      }
      HeaderInstanceConfig config = (HeaderInstanceConfig) c.narrow(HeaderInstanceConfig.class);
      String className = config.getClassName();
      if (className == null) {
        dbg.error("Class name must be specified for HP instance " + name);
        return null;
      }
      String classSpaceName = config.getClassSpaceName();
      try {
        ClassSpace classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
        retval = (HeaderProcessor) classSpace.createInstance(HeaderProcessor.class, className);
      } catch (MalformedURLException e) {
        dbg.error("Cannot create class space for the HP instance " + name);
        return null;
      } catch (ClassNotFoundException e) {
        dbg.error("Cannot find implementation class " + className + " for the HP instance " + name);
        return null;
      } catch (ClassCastException e) {
        dbg.error("The HP instance implementation for " + name +
                  " must implement org.garnetor.xmlrpc.header.HeaderProcessor interface");
        return null;
      } catch (InstantiationException e) {
        dbg.error("Cannot instanciate implementation class for HP instance " + name);
        return null;
      } catch (IllegalAccessException e) {
        dbg.error("Illegal access exception " + e.getMessage(), e);
        return null;
      }

      instances.put(name, retval);
    }

    return retval;
  }

  /**
   * Appends one processor per configured header, in configuration order, to the chain's two lists;
   * unlike addHeaderProcessor, it makes no handler repository call. Returns false on malformed
   * understood headers, a missing instance name, or an instance that cannot be created, and the
   * caller then discards the whole entry.
   */
  private boolean fillChain(HeadersConfig.Headers headers, HeaderProcessorChainImpl chain,
                            String name) {

    HeadersConfig.Header hArr[] = headers.getHeaders();
    for (int i = 0; i < hArr.length; i++) {
      HPInstance hp = new HPInstance();

      HeadersConfig.Header h = hArr[i];
      if (h.getUnderstandHeaders() != null) {
        HeadersConfig.MessageHeader mh[] = h.getUnderstandHeaders().getMessageHeaders();
        if (mh == null) {
          dbg.info("Invalid understandHeaders configuration for '" + name + "'");
          return false;
        }
        hp.understandHeaders = new QName[mh.length];
        for (int j = 0; j < mh.length; j++) {
          hp.understandHeaders[j] = mh[j].getName();
          if (hp.understandHeaders[j] == null) {
            dbg.info("Invalid understandHeader configuration for '" + name + "'");
            return false;
          }
        }
      } else {
        hp.understandHeaders = new QName[0];
      }

      Boolean needsBody = h.getNeedsBody();
      if (needsBody != null && needsBody.booleanValue()) {
        chain.needsBodyCounter++;
      }

      String instanceName = h.getInstance();
      if (instanceName == null) {
        dbg.error("Instance name must be specified in '" + name + "' configuration");
        return false;
      }
      // An order that is not an integer is silently ignored, and the processor keeps its default
      // order.
      String sOrder = h.getDdOrder();
      int order = -1;
      if (sOrder != null) {
        try {
          order = Integer.parseInt(sOrder);
          hp.setDdOrder(order);
        } catch (NumberFormatException e) {
        }
      }
      // Headers and schemas are fetched even when the instance could not be created; the null
      // check after them ends the fill.
      hp.instance = getHPInstance(instanceName);
      HPInstance.Header[] hs = getHPHeaders(instanceName);
      HPInstance.Schema[] ss = getHPSchemas(instanceName);
      if (hs != null) {
        for (int it = 0; it < hs.length; it++) {
          hp.addHeader(hs[it]);
        }
      }
      if (ss != null) {
        for (int it = 0; it < ss.length; it++) {
          hp.addSchema(ss[it]);
        }
      }

      if (hp.instance == null) {
        return false;
      }

      chain.processors.add(hp);
      chain.processorNames.add(instanceName);
    }

    return true;
  }

  /**
   * The ID is first passed through the copy-on-write helper and its result is used. An ID with no
   * entry gets one from createHeaders, so a chain is returned even for an unknown ID.
   */
  public HeaderProcessorChain getIncomingHeaderProcessors(String name) {
    name = COW.resolveID(name, true);
    HPEntry entry;
    entry = (HPEntry) processingIDtoHPEntry.get(name);
    if (entry == null) {
      entry = createNewEntry(name);
    }
    return entry.in;
  }

  /**
   * createHeaders stores the new entry under name, so reading it back returns that entry.
   */
  private HPEntry createNewEntry(String name) {
    createHeaders(name);
    return (HPEntry) processingIDtoHPEntry.get(name);
  }

  /**
   * Same lookup as getIncomingHeaderProcessors, returning the outgoing chain; the two fault
   * getters below follow the same pattern.
   */
  public HeaderProcessorChain getOutgoingHeaderProcessors(String name) {
    name = COW.resolveID(name, true);
    HPEntry entry = null;
    entry = (HPEntry) processingIDtoHPEntry.get(name);
    if (entry == null) {
      entry = createNewEntry(name);
    }
    return entry.defOut;
  }

  public HeaderProcessorChain getInputFaultHeaderProcessors(String name) {
    name = COW.resolveID(name, true);
    HPEntry entry = null;
    entry = (HPEntry) processingIDtoHPEntry.get(name);
    if (entry == null) {
      entry = createNewEntry(name);
    }
    return entry.defInFault;
  }

  public HeaderProcessorChain getOutputFaultHeaderProcessors(String name) {
    name = COW.resolveID(name, true);
    HPEntry entry = null;
    entry = (HPEntry) processingIDtoHPEntry.get(name);
    if (entry == null) {
      entry = createNewEntry(name);
    }
    return entry.defOutFault;
  }

  /**
   * Builds an entry for a configuration added after load. Null or non-Headers configurations are
   * ignored, and an ID already present keeps its current entry.
   */
  public synchronized void addHeaderProcessorDeclaration(Configurable configurable) {
    if(configurable==null||!configurable.getType().equals("Headers")){
       return;
    }
    String name = configurable.getName();
    if(!processingIDtoHPEntry.containsKey(name)) {
       HPEntry entry = createHPEntry(configurable);
      if (entry == null) {
        dbg.info("Cannot load header processors configuration " + name);
      }
    }
  }

  /**
   * Drops the ID from the copy-on-write helper and from the entry map; its chains stay in the
   * static weak maps until they are no longer referenced.
   */
  public synchronized void removeHeaderProcessorDeclaration(String name) {
    if(name==null){
      return;
    }
    COW.removeID(name);
    if (processingIDtoHPEntry.containsKey(name)) {
      processingIDtoHPEntry.remove(name);
    }
  }

  public void addHeaderProcessor(Configurable configurable) {
  }

  /**
   * Removes only the cached processor object; chains that already hold it keep using it, and the
   * next getHPInstance call for the name creates a new object from configuration.
   */
  public void removeHeaderProcessor(String name) {
    if(name==null){
      return;
    }
    if(instances.containsKey(name)){
      instances.remove(name);
    }
  }

  /**
   * Copy-on-write helper for processing IDs, constructed with this repository as its copying
   * handler.
   */
  private final CopyOnWriteHelper COW = new CopyOnWriteHelper(this, "@");

  /**
   * Cloning and removal of IDs are left entirely to the helper.
   */
  public String cloneHeadersID(String id) {
      return COW.cloneID(id);
  }

  public void removeId(String id) {
      COW.removeID(id);
  }

  /**
   * A null or unknown origID gets default chains through createHeaders. Otherwise each of the four
   * new chains is built from the matching chain of the original, and the new chains are registered
   * with newID and their directions.
   */
  public void doCopy(String origID, String newID) {
      if (origID == null) {
          createHeaders(newID);
          return;
      }
      HPEntry orig = (HPEntry) processingIDtoHPEntry.get(origID);
      if (orig == null) {
          createHeaders(newID);
          return;
      }

      HPEntry fresh = new HPEntry();
      fresh.name = newID;
      //setup chains
      fresh.in = new HeaderProcessorChainImpl(orig.in);
      fresh.defOut = new HeaderProcessorChainImpl(orig.defOut);
      fresh.defInFault = new HeaderProcessorChainImpl(orig.defInFault);
      fresh.defOutFault = new HeaderProcessorChainImpl(orig.defOutFault);

      processingIDtoHPEntry.put(newID, fresh);
      setupHandlerInfo(fresh, newID);
  }

  /**
   * Static, so shared by all repositories; load() resets it to null, and the next add or remove
   * fetches it again from the context.
   */
  private static HandlerRepository handlerRepo=null;
  private static final void getHandlerRepo(){
     if(handlerRepo==null){
      handlerRepo=(HandlerRepository)Context.getInstance("wasp.core.jaxrpc_handler_repository");
     }
  }
}
