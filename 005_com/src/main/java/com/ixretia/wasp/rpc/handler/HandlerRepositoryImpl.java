/*
 * Keeps a registry from processing ids to JAX-RPC handler chains, built from "Handlers"
 * configuration entries and shared by all callers through the map's own lock. load publishes this
 * module, fetches the configurator and the header processor repository from the context, then
 * parses every top-level Handlers entry. Parsing resolves a chain's imports recursively, registers
 * a placeholder, merges imported handlers, then fills the in, out and fault sections from handler
 * instance configurations. Classes implementing HeaderProcessor are routed into the header
 * processor repository under the same id instead of into the chain. Lookups of unknown ids create
 * a chain seeded from DefaultHandlers, and load must run first because the header processor
 * repository is only set there.
 */
package com.ixretia.wasp.rpc.handler;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.xmlrpc.config.HeaderInstanceConfig;
import com.garnetor.xmlrpc.header.HPInstance;
import com.garnetor.xmlrpc.header.HeaderProcessorChain;
import com.garnetor.xmlrpc.header.HeaderProcessorRepository;
import com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl;
import com.ixretia.wasp.rpc.handler.config.HandlerConfigHelper;
import com.ixretia.wasp.rpc.handler.config.HandlersConfig;

import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.handler.HandlerRepository;

/**
 * JAX-RPC handler repository. Provides access to predefined sequences of
 * handler instances (HandlerChains). Handler chain definitions come from WASP's
 * configuration.
 */
public class HandlerRepositoryImpl implements Module, HandlerRepository {
    /**
     * Logging category.
     */
    private static final Category cat = Category
            .getCategory("com.ixretia.wasp.rpc.handler.HandlerRepositoryImpl");

    private static final String HANDLERS_ELEMENT = "Handlers";

    private static final String DEF_HANDLERS = "DefaultHandlers";

    private static final String HEADER_INSTANCE_ELEMENT = "HeaderInstance";

    private static final String HANDLER_INSTANCE_ELEMENT = "HandlerInstance";

    /**
     * Configurator used to access configuration data.
     */
    private Configurator configurator;

    /**
     * Header Processor Repository
     */
    private static HeaderProcessorRepositoryImpl hrepo;

    /**
     * Maps processing id to particular HandlerChain. This map holds named
     * handler chains (modules deployments).
     */
    private Map processingIDTohandlerChain = new HashMap(11, 0.75f);

    // HandlerRepository implementation
    public HandlerChainRepresentation getHandlerChain(String processingID) {
        HandlerChainRepresentation repre;
        // Lookup and creation happen under one lock, so two threads asking for the same unknown id
        // receive the same chain object; this method therefore never returns null.
        synchronized (processingIDTohandlerChain) {
            repre = (HandlerChainRepresentation) processingIDTohandlerChain
                    .get(processingID);
            if (repre == null) {
                // The new chain is registered under processingID before being returned, so later
                // lookups see it.
                repre = createNewHandlerChain(processingID);
            }
        }
        return repre;
    }

    /**
     * The method tries to register newly associated handlers to the named
     * handler chain.
     * 
     * @param processingID
     *            the processing id - name of the handler chain
     * @param handlerChain
     *            new fresh handler chain to be registered.
     */
    private void registerNewHandlerChain(String processingID,
            HandlerChainRepresentation handlerChain) {
        // Reentrant: callers such as getHandlerChain and parseHandlerChain may already hold this
        // lock.
        synchronized (processingIDTohandlerChain) {
            processingIDTohandlerChain.put(processingID, handlerChain);
        }
    }

    /**
     * Registers a handler chain configuration. If there is a named handler
     * chain already registered, the new one is dismissed.
     * 
     * @param handlersConfig
     *            a handler chain configuration
     */
    public void registerHandlerChain(Configurable handlersConfig) {
        if (handlersConfig == null)
            return;
        String name = handlersConfig.getName();
        // The whole parse runs under the lock so that no other registration of the same name can
        // interleave; parseHandlerChain re-enters the lock freely.
        synchronized (processingIDTohandlerChain) {
            if (!processingIDTohandlerChain.containsKey(name)) {
                // The result is discarded: on failure parseHandlerChain has already removed any
                // placeholder, so the name simply stays unregistered.
                parseHandlerChain(handlersConfig, handlersConfig.getName());
            }
        }
    }

    /**
     * Removes a handler chain definition from the repository.
     * 
     * @param handlersConfig
     *            a handler chain configuration
     */
    public void unregisterHandlerChain(Configurable handlersConfig) {
        unregisterHandlerChain(handlersConfig.getName());
    }

    /**
     * Removes a named handler chain definition from the repository.
     * 
     * @param processingID
     *            a handler chain id to be removed
     */
    public void unregisterHandlerChain(String processingID) {
        // Goes through getHandlerChain, which registers a DefaultHandlers-based chain when none
        // exists for the id.
        HandlerChainRepresentation entry = getHandlerChain(processingID);
        if (entry != null) {
            entry.destroy();
            // remove out of registry only when destroyed successfully
            synchronized (processingIDTohandlerChain) {
                processingIDTohandlerChain.remove(processingID);
                // The header processor chains stored under the same id are dropped together with
                // the handler chain.
                getHPRepository().removeId(processingID);
            }
        }
    }

    // Module implementation
    public void load(Configurable moduleConfig) throws WaspInternalException {
        // Makes this repository reachable under the "wasp.core.jaxrpc_handler_repository" initial
        // reference name.
        InitialReferencesRegistrar.addInitialReference(
                "wasp.core.jaxrpc_handler_repository", this);

        configurator = (Configurator) org.garnetor.wasp.Context
                .getInstance("org.garnetor.config.Configurator");
        // hrepo is static, so the last loaded instance's repository is used by every instance; the
        // cast requires the context to supply HeaderProcessorRepositoryImpl.
        hrepo = (HeaderProcessorRepositoryImpl) org.garnetor.wasp.Context
                .getInstance(HeaderProcessorRepository.class);

        Configurable[] configs = configurator.getTopEntries(HANDLERS_ELEMENT);
        for (int i = 0; i < configs.length; i++) {
            String name = configs[i].getName();

            // Entries already parsed as an import of an earlier entry in this loop are skipped,
            // since parsing them registered them.
            if (!processingIDTohandlerChain.containsKey(name)) {
                HandlerChainRepresentation entry = parseHandlerChain(
                        configs[i], configs[i].getName());
                // Null means a failed import, a cycle or an unresolvable handler instance; the
                // entry is left unregistered and loading continues with the next one.
                if (entry == null) {
                    cat.info("Cannot load handler processors configuration "
                            + name);
                }
            }
        }
    }

    /**
     * Helper for handler chains merging. This is a stack of handler chains -
     * the purpose is to identify cycles during merge.
     */
    private Set creationStack = new HashSet(11, 0.75f);

    /**
     * Returns the registered chain for processingID, or null after logging, with nothing left in
     * the map for that id, when an import or handler instance cannot be resolved.
     */
    private HandlerChainRepresentation parseHandlerChain(Configurable c,
            String processingID) {
        HandlersConfig config = (HandlersConfig) c.narrow(HandlersConfig.class);

        // The id is pushed before its imports are resolved so that an import leading back to it is
        // seen as a cycle: with A importing B and B importing A, parsing B finds A absent from the
        // map but present here, so B and then A both return null.
        creationStack.add(processingID);

        HandlersConfig.Import[] imports = config.getImports();
        HandlerChainRepresentation[] importedChains = new HandlerChainRepresentationImpl[imports.length];

        int i;

        // first go through list of imports
        for (i = 0; i < imports.length; i++) {
            String ref = imports[i].getRef();

            synchronized (processingIDTohandlerChain) {
                importedChains[i] = (HandlerChainRepresentation) processingIDTohandlerChain
                        .get(ref);
            }
            // An import already in the map is reused; only absent ones are parsed, recursively,
            // from their own Handlers configuration.
            if (importedChains[i] == null) {
                if (creationStack.contains(ref)) {
                    cat
                            .info("Cyclic dependency detected during initialization of "
                                    + processingID);
                    // Each break leaves i below imports.length, which the check after the loop
                    // turns into a null result.
                    break;
                } else {
                    Configurable importConfig = configurator.getConfigurable(
                            HANDLERS_ELEMENT, ref);
                    if (importConfig == null) {
                        cat
                                .info("Cannot create handlers "
                                        + ref
                                        + " - configuration does not exist");
                        break;
                    } else {
                        importedChains[i] = parseHandlerChain(importConfig,
                                ref);
                        if (importedChains[i] == null) {
                            break;
                        }
                    }
                }
            }
        }

        // Popped before the failure check, so a failed branch leaves no stale id that would later
        // be mistaken for a cycle.
        creationStack.remove(processingID);

        if (i < imports.length)
            return null;

        // just for definition purposes - to register ProcessingID/Handler
        // mapping and thus avoiding infinite loops
        HandlerChainRepresentation entry = new HandlerChainRepresentationImpl();
        registerNewHandlerChain(processingID, entry);

        // here handler chains for inclusion are merged together.
        for (i = 0; i < importedChains.length; i++) {
            // Imported handlers are merged into the new chain before its own in, out and fault
            // sections are filled.
            entry.registerHandlers(importedChains[i].getHandlers());
        }

        // continue (merge) in the current configuration
        HandlersConfig.In inChain = config.getIn();
        String[] inHandlers = null;
        if (inChain != null) {
            inHandlers = inChain.getHandlers();
        }
        if (inHandlers != null) {
            // Direction code 1 is used for the in section, 2 for out and 12 for fault;
            // registerHeaderProcessorBC maps the same codes to header processor chains.
            if (!fillChain(processingID, entry, inHandlers, 1)) {
                // dropHandlerChain removes the placeholder registered above and yields null, so
                // the caller sees the whole chain as failed.
                return dropHandlerChain(processingID);
            }
        }

        HandlersConfig.Out outChain = config.getOut();
        String[] outHandlers = null;
        if (outChain != null) {
            outHandlers = outChain.getHandlers();
        }
        if (outHandlers != null) {
            if (!fillChain(processingID, entry, outHandlers, 2)) {
                return dropHandlerChain(processingID);
            }
        }

        HandlersConfig.Fault faultChain = config.getFault();
        String[] faultHandlers = null;
        if (faultChain != null) {
            faultHandlers = faultChain.getHandlers();
        }

        if (faultHandlers != null) {
            if (!fillChain(processingID, entry, faultHandlers, 12)) {
                return dropHandlerChain(processingID);
            }
        }

        return entry;
    }

    /**
     * Only the handler chain map is touched here.
     */
    private HandlerChainRepresentation dropHandlerChain(String processingID) {
        synchronized (processingIDTohandlerChain) {
            processingIDTohandlerChain.remove(processingID);
        }
        return null;
    }

    /**
     * Stops at the first instance that cannot be resolved and returns false; handlers added before
     * that point stay in entry, which the caller then drops.
     */
    private boolean fillChain(String processingID,
            HandlerChainRepresentation entry, String[] handlerInstances,
            int direction) {
        for (int i = 0; i < handlerInstances.length; i++) {
            WaspHandlerInfoImpl handlerInfo = handlerConfigToHandlerInfo(
                    handlerInstances[i], processingID, direction);
            if (handlerInfo == null) {
                return false;
            }
            // Any class assignable to HeaderProcessor is registered with the header processor
            // repository under processingID and direction rather than added to entry.
            if (HeaderProcessor.class
                    .isAssignableFrom(handlerInfo.getHandlerClass())) {
                registerHeaderProcessorBC(handlerInfo, processingID, direction);
            } else {
                entry.registerHandler(handlerInfo);
            }
        }
        return true;
    }

    private WaspHandlerInfoImpl handlerConfigToHandlerInfo(
            String instanceName, String processingID, int direction) {
        HeaderInstanceConfig hiConfig;
        // A HandlerInstance entry takes precedence; HeaderInstance is tried only when no
        // HandlerInstance of that name exists, and both are narrowed to the same config type.
        Configurable c = configurator.getConfigurable(HANDLER_INSTANCE_ELEMENT,
                instanceName);
        if (c == null) {
            c = configurator.getConfigurable(HEADER_INSTANCE_ELEMENT,
                    instanceName);
        }

        if (c == null) {
            cat
                    .error("Unable to find handler instance in configuration:"
                            + instanceName);
            return null;
        }

        hiConfig = (HeaderInstanceConfig) c.narrow(HeaderInstanceConfig.class);

        String classSpaceName = hiConfig.getClassSpaceName();
        ClassSpace classSpace;
        Class handlerClazz;
        try {
            classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c
                    .getReferenceLocation());
            // The class is loaded and initialized through the class space named in the instance
            // configuration, resolved relative to that configuration's location.
            handlerClazz = Class.forName(hiConfig.getClassName(), true,
                    classSpace.getClassLoader());
        } catch (MalformedURLException e) {
            cat
                    .error("Cannot create class space for the HP instance "
                            + processingID);
            e.printStackTrace();
            // Either failure returns null, which makes fillChain fail and the whole chain be
            // dropped.
            return null;
        } catch (ClassNotFoundException e) {
            cat.error("Cannot find implementation class "
                    + hiConfig.getClassName() + " for the HP instance "
                    + processingID);
            e.printStackTrace();
            return null;
        }

        WaspHandlerInfoImpl hi = new WaspHandlerInfoImpl(handlerClazz);
        Boolean needsBody = hiConfig.getNeedsBody();
        // needsBody keeps its default unless the configuration sets it explicitly.
        if (needsBody != null)
            hi.setNeedsBody(needsBody.booleanValue());

        hi.setDirection(direction);
        hi.setConfiguration(c);
        // Replaces the default name derived from the class with the configured instance name,
        // which is what the header processor repository receives.
        hi.setInstanceName(hiConfig.getName());

        // Header processors headers
        Header[] headers = HandlerConfigHelper.getHPHeaders(hiConfig,
                classSpace);
        // Headers are stored both as plain QNames and, below, as full Header objects with schemas;
        // registerHeaderProcessorBC chooses between the two forms.
        hi.setHeaders(HandlerConfigHelper.toQNames(headers));

        Schema[] schemas = HandlerConfigHelper
                .getHPSchemas(hiConfig, classSpace);
        hi.setWASPHeaders(headers, schemas);

        // whole handler configuration
        hi.getHandlerConfig().putAll(createHandlerConfiguration(hiConfig));

        return hi;
    }

    /**
     * Registers a HeaderProcessor class to the header processor repository.
     */
    private void registerHeaderProcessorBC(WaspHandlerInfoImpl info,
            String processingID, int direction) {
        // This local shadows the static field with the same value.
        HeaderProcessorRepositoryImpl hrepo = getHPRepository();
        HeaderProcessorChain hpChain = null;
        HeaderProcessorChain hpChain2 = null;
        // Any other direction code leaves hpChain null; fillChain only passes 1, 2 or 12.
        switch (direction) {
        case 1:
            hpChain = hrepo.getIncomingHeaderProcessors(processingID);
            break;
        case 2:
            hpChain = hrepo.getOutgoingHeaderProcessors(processingID);
            break;
        case 12:
            hpChain = hrepo.getInputFaultHeaderProcessors(processingID);
            // Fault handlers are registered into both the input and the output fault chains.
            hpChain2 = hrepo.getOutputFaultHeaderProcessors(processingID);
            break;
        default:
            break;
        }

        // When full WASP headers are present they are converted to HPInstance headers and schemas;
        // otherwise only the QName headers are passed.
        if (info.getWASPHeaders().length > 0) {
            HPInstance.Header[] oldHeaders = HandlerConfigHelper.toBCheaders(info.getWASPHeaders());
            HPInstance.Schema[] oldSchemas = HandlerConfigHelper.toBCschemas(info.getSchemas());
            hrepo.addHeaderProcessor(hpChain, info.getInstanceName(),
                    oldHeaders, oldSchemas, info.isNeedsBody());
            if (hpChain2 != null) {
                hrepo.addHeaderProcessor(hpChain2, info.getInstanceName(),
                        oldHeaders, oldSchemas, info.isNeedsBody());
            }
        } else {
            hrepo.addHeaderProcessor(hpChain, info.getInstanceName(), info
                    .getHeaders(), info.isNeedsBody());
            if (hpChain2 != null) {
                hrepo.addHeaderProcessor(hpChain2, info.getInstanceName(), info
                        .getHeaders(), info.isNeedsBody());
            }
        }
    }

    public void init() throws WaspInternalException {
    }

    public void destroy() {
        // getHandlerChain re-enters the lock and only finds existing keys here, so it creates
        // nothing and does not modify the map while it is being iterated.
        synchronized (processingIDTohandlerChain) {
            Iterator it = processingIDTohandlerChain.keySet().iterator();
            while (it.hasNext()) {
                HandlerChainRepresentation entry = getHandlerChain((String) it
                        .next());
                entry.destroy();
            }

            // Cleared only after every chain's destroy returned; an exception from a destroy
            // leaves the map intact.
            processingIDTohandlerChain.clear();
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        synchronized (processingIDTohandlerChain) {
            Iterator it = processingIDTohandlerChain.keySet().iterator();
            String processingID;
            HandlerChainRepresentation entry;
            while (it.hasNext()) {
                processingID = (String) it.next();
                entry = (HandlerChainRepresentation) processingIDTohandlerChain
                        .get(processingID);
                sb.append("Processing ID:" + processingID + "\n");
                sb.append(entry);
                sb.append("--------------------------------------------\n");
            }
        }
        return sb.toString();
    }

    /**
     * Returns an unregistered chain holding the DefaultHandlers chain's handlers, or an empty
     * chain when that id is absent; a plain get is used so a missing default chain is not created
     * as a side effect.
     */
    public HandlerChainRepresentation newHandlerChain() {
        HandlerChainRepresentation entry = new HandlerChainRepresentationImpl();
        HandlerChainRepresentation defClientEntry;
        synchronized (processingIDTohandlerChain) {
            defClientEntry = (HandlerRepository.HandlerChainRepresentation) processingIDTohandlerChain
                    .get(DEF_HANDLERS);
        }
        if (defClientEntry != null) {
            entry.registerHandlers(defClientEntry.getHandlers());
        }
        return entry;
    }

    /**
     * Called from getHandlerChain with the map lock already held.
     */
    private HandlerChainRepresentation createNewHandlerChain(
            String processingID) {
        HandlerChainRepresentation entry = newHandlerChain();
        registerNewHandlerChain(processingID, entry);
        return entry;
    }

    private HeaderProcessorRepositoryImpl getHPRepository() {
        // Null until load has run.
        return hrepo;
    }

    /**
     * Creates copy of an original handler chain stored under processingID
     * attribute. The copy must be destroyed after use.
     * 
     * @param srcProcessingID
     *            Id of scheduled handler chain to be cloned (ClientContext
     *            identifier)
     * @return processing id of the copy
     */
    public String cloneHandlerChain(String srcProcessingID) {
        // The cast requires the stored chain to be a HandlerChainRepresentationImpl; an unknown id
        // yields a freshly created default chain to copy.
        HandlerChainRepresentationImpl handlerChain = (HandlerChainRepresentationImpl) getHandlerChain(srcProcessingID);
        HandlerChainRepresentation targetHandlerChain = (HandlerChainRepresentation) handlerChain
                .clone();

        /*
         * clone/create scheduled Header processor Chain 1. present? --> clone
         * 2. absent? --> create new
         */
        String newProcessingID = getHPRepository().cloneHeadersID(
                srcProcessingID);

        // The copy is keyed by the id chosen by the header processor repository, so
        // unregisterHandlerChain with that id removes both the copy and its header processor
        // chains.
        registerNewHandlerChain(newProcessingID, targetHandlerChain);

        return newProcessingID;
    }

    /**
     * @param config
     * @return configuration as a map name -> instance
     */
    private Map createHandlerConfiguration(HeaderInstanceConfig config) {
        // Each init-param becomes name to object; a param that fails to build or has no name is
        // logged and skipped, so the map may hold fewer entries than the configuration.
        Map ret = new HashMap();
        HeaderInstanceConfig.InitParam[] initParams = config.getInitParams();

        if (initParams != null) {
            for (int i = 0; i < initParams.length; i++) {
                HeaderInstanceConfig.InitParam initParam = initParams[i];
                try {
                    Object instance = createInstance(initParam.getType(),
                            initParam.getValue());
                    if (initParam.getName() != null)
                        ret.put(initParam.getName(), instance);
                    else
                        cat.warn("Init param without name!");
                } catch (Throwable e) {
                    cat
                            .warn("Can't instantiate "
                                    + ((initParam.getName() != null) ? initParam
                                            .getName()
                                            : "null")
                                    + " <init-param>: ", e);
                }
            }
        }
        return ret;
    }

    /**
     * Creates by reflection new instance or object and parameter of given type
     * initialized by value.
     * 
     * @param type
     *            String class name representing type of attribute value
     * @param value
     *            String attribute value
     * 
     * @return created instance of type represented by value type string
     */
    private Object createInstance(String type, String value) throws Exception {
        // A null or empty type means String. For example type "java.lang.Integer" and value "5"
        // resolve the Integer(String) constructor and produce the integer 5.
        Class clazz = String.class;

        // The type is loaded through this class's own loader, not the handler's class space.
        if (type != null && !type.equals(""))
            clazz = Class.forName(type);

        // The type needs a declared constructor taking exactly one String; otherwise this throws
        // and createHandlerConfiguration logs and skips the param.
        Constructor cons = clazz.getDeclaredConstructor(new Class[] { String.class });
        return cons.newInstance(new Object[] { value });
    }
}
