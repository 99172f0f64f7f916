package com.ixretia.wasp;

import com.garnetor.debug.Category;
import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.transport.util.URLDecoder;
import com.garnetor.util.ObjectPool;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceException;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.ModuleRepository;
import com.garnetor.wasp.SOAPServiceInfoCache;
import com.garnetor.wasp.tools.common.DefaultValuesHelper;
import com.ixretia.wasp.dd.BuilderImpl;
import com.ixretia.wasp.dd.WriterImpl;
import com.ixretia.wasp.monitoring.FireEventLogListener;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.webservice.FinalizationSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.config.IConfigurator;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.config.TransportConfig;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.xmlrpc.Constants;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.client.XMLInvocationHelper;
import org.ixretia.wasp.webservice.ICurrent;

/**
 * Boots and shuts down the runtime, registers its initial references, and exposes defaults read
 * from the main preferences.
 */
public class WaspImpl implements IWasp
{
    private static Category log  = Category.getCategory("com.ixretia.wasp.WaspImpl");



    private ClassSpace   rootClassSpace;

    private Map          initialArguments;
    private Object       initialArgumentsLock = new Object();


    /**
     * Context names that receive an inheritable thread local during boot.
     */
    private static String[] threadlocals = { "threadlocal:CallContext",
            "org.ixretia.wasp.webservice.CallContext" };

    /**
     * Shared by all instances: the one shutdown hook, the runtime server counter, and the lock
     * guarding the hook.
     */
    private static Thread hook = null;
    private static int serverCount = 0;
    private static Object lock = new Object();

    /**
     * Use default value <code>false</code>
     */
    private Boolean wsiCompliant = Boolean.FALSE;
    // property names for initialArguments
    private final static String KEY_DEFAULT_ENCODING_STYLE = "wasp.default.encoding.style";
    private final static String KEY_DEFAULT_BINDING_STYLE = "wasp.default.binding.style";
    private final static String KEY_DEFAULT_ATTACHMENT_TYPE = "wasp.default.attachment.type";
    private final static String KEY_DEFAULT_ATTACHMENT_CONTENTID_DOMAIN = "wasp.default.attachment.contentid.domain";
    private final static String KEY_DEFAULT_USE_HREF_IN_BODY = "wasp.default.use.href.in.body";

    private final static String KEY_DEFAULT_XML_PROTOCOL = "wasp.default.xml.protocol";
    private final static String KEY_DEFAULT_INSTANCE_NAME = "wasp.default.instance.name";
    private final static String KEY_DEFAULT_WSI_COMPLIANT_MODE = "wasp.default.wsi.compliant.mode";
    private final static String KEY_DEFAULT_USE_MTOM_XOP = "wasp.default.use.mtom.xop";

    /**
     * Used when the preferences give no instance name.
     */
    private final static String DEFAULT_INSTANCE_NAME = "wasp";


    public Transport startServer(String endpoint)
            throws TransportStartException, MalformedURLException
    {
        TransportRepository trep = getTransportRepository();
        if (trep == null) {
            return (null);
        }

        int colon;
        if ((colon = endpoint.indexOf(':')) == -1) {
            // only scheme given ('http' or socket' for example)
            Transport ti[] = trep.getTransportForScheme(endpoint);
            if ((ti == null) || (ti.length == 0)) {
                throw new TransportStartException("No '" + endpoint
                        + "' transport found in the repository");
            } else {
                // return first started SERVER with given scheme
                Transport starting = null;

                // An already started server for the scheme wins; otherwise the first unstarted one
                // is remembered and started, so no second server is started while one is running.
                for (int i = 0; i < ti.length; i++) {
                    // Only transports whose type has the lowest bit set are treated as servers;
                    // the rest are skipped here and in the other lookups below.
                    if ((ti[i].getType() & 1) != 0) {
                        if (ti[i].isStarted()) {
                            return (ti[i]);
                        }
                        if (starting == null) {
                            starting = ti[i];
                        }
                    }
                }

                if (starting != null) {
                    // starting server from repository
                    starting.start(null);
                    return (starting);
                } else {
                    throw new TransportStartException("No '"
                            + endpoint
                            + "' SERVER found in the repository "
                            + "(or it's not configured as server)");
                }
            }
        } else {
            // transport with given endpoint will be started
            String scheme = endpoint.substring(0, colon);
            Transport ti[] = trep.getTransportForScheme(scheme);
            if ((ti == null) || (ti.length == 0)) {
                throw new TransportStartException("No '" + scheme
                        + "' transport found in the repository");
            } else {
                // looking for started SERVER with corresponding scheme and
                // endpoint
                Endpoint fep = new Endpoint(endpoint);

                // A host that resolves to the same address as "localhost" is replaced by the name
                // looked up from the local machine's address, so the comparison below uses the
                // machine name instead of the loopback name.
                if (fep.getHost() != null) {
                    try {
                        if (InetAddress.getByName(fep.getHost()).equals(
                                InetAddress.getByName("localhost"))) {
                            fep.setHost(InetAddress
                                    .getByName(
                                            InetAddress.getLocalHost()
                                                    .getHostAddress())
                                    .getHostName());
                        }
                    } catch (UnknownHostException e) {
                        // Name lookup failures are wrapped so callers only see
                        // TransportStartException.
                        throw new TransportStartException(e);
                    }
                }

                for (int i = 0; i < ti.length; i++) {
                    if ((ti[i].getType() & 1) != 0) {
                        // Each server lists its root endpoints; a server matching the requested
                        // endpoint is reused and started if it was not running, so repeated calls
                        // with one endpoint give one transport.
                        Endpoint[] sep = ti[i].getAbsolutePath("/");
                        if (sep != null) {
                            for (int j = 0; j < sep.length; j++) {
                                if (sep[j].equals(fep)) {
                                    if (!ti[i].isStarted()) {
                                        ti[i].start(null);
                                    }
                                    return (ti[i]);
                                }
                            }
                        }
                    }
                }

                // starting new server
                Configurable cnf = Configurator.newRuntimeConfigurable();
                TransportConfig tcnf = (TransportConfig) cnf
                        .narrow(TransportConfig.class);
                // The static counter numbers runtime servers for the whole VM, e.g. the third one
                // started for http is named "http_runtime3".
                tcnf
                        .setName(scheme + "_runtime" + nextServerCount());
                tcnf.setScheme(scheme);

                // runtime servers are not default
                tcnf.setDefaultServer(false);

                // runtime transport servers are preloaded
                tcnf.setPreload(true);

                return (startServer(cnf, fep));
            }
        }
    }

    public Transport startServer(String scheme, Configurable cnf)
            throws TransportStartException
    {
        TransportConfig tcnf = (TransportConfig) cnf
                .narrow(TransportConfig.class);

        if (scheme != null) {
            tcnf.setScheme(scheme);
        }

        // With a null scheme the scheme already in cnf is kept and the name reads like
        // "null_runtime2".
        tcnf.setName(scheme + "_runtime" + nextServerCount());
        tcnf.setDefaultServer(false);
        tcnf.setPreload(true);

        return (startServer(cnf, null));
    }

    private Transport startServer(Configurable cnf, Endpoint endpoint)
            throws TransportStartException
    {
        // Without a transport repository in the context this returns null rather than throwing.
        TransportRepository trep = getTransportRepository();
        if (trep == null) {
            return (null);
        }

        try {
            // The server is added to the repository before it is started; if start fails it is
            // removed again by the name set by the callers, then the exception is rethrown.
            Transport server = trep.addServer(cnf, false);
            server.start(endpoint);
            return (server);
        } catch (TransportStartException ex) {
            // starting of server not succeed, delete it from repository
            TransportConfig tcnf = (TransportConfig) cnf
                    .narrow(TransportConfig.class);
            trep.removeTransport(tcnf.getName());
            throw ex;
        }
    }

    /**
     * @param endpoint
     * @return URL which is every-time on local machine
     */
    public String getLocalPath(String endpoint) throws MalformedURLException
    {
        // The given endpoint is parsed first, so a malformed one throws MalformedURLException.
        return (getTransportRepository().getLocalPath(new Endpoint(
                endpoint)));
    }

    /**
     * All ip addressed are on local machine, all ports from configuration
     * 
     * @param scheme
     * @param relative
     * @return absolute URL or null if no server is running
     */
    public String getAbsolutePath(String scheme, String relative)
            throws MalformedURLException
    {
        Transport ti[] = getTransportRepository().getTransportForScheme(
                scheme);
        // Null when no transport serves the scheme, and also when no started server offers an
        // endpoint of that exact scheme.
        if (ti == null) {
            return (null);
        }

        for (int i = 0; i < ti.length; i++) {
            if ((ti[i].getType() & 1) != 0) {
                if (ti[i].isStarted()) {
                    Endpoint[] ep = ti[i].getAbsolutePath(relative);
                    if ((ep != null) && (ep.length > 0)) {
                        for (int j = 0; j < ep.length; j++) {
                            // A server may report endpoints of other schemes; only one of the
                            // requested scheme is returned.
                            if (ep[j].getScheme().equals(scheme)) {
                                return (ep[j].toExternalForm());
                            }
                        }
                    }
                }
            }
        }

        return (null);
    }

    /**
     * All ip addressed are on local machine, all ports from configuration
     * 
     * @param relative
     * @return array of string containing endpoints (protocolhost:portpath)
     */
    public String[] getAbsolutePath(String relative)
            throws MalformedURLException
    {
        Endpoint ep[] = getTransportRepository().getAbsolutePath(relative);
        if (ep == null) {
            return (null);
        }

        String[] ret = new String[ep.length];

        // One entry per endpoint reported by the repository, in its order.
        for (int i = 0; i < ep.length; i++) {
            ret[i] = ep[i].toExternalForm();
        }

        return (ret);
    }

    /**
     * @return WASP location
     */
    public String getWaspLocation()
    {
        org.garnetor.config.Configurator c = (org.garnetor.config.Configurator) Context
                .getInstance("org.garnetor.config.Configurator");

        return (org.garnetor.config.Configurator.getWaspLocation());
    }

    public Map getInitialArguments()
    {
        // The lock only guards the field; the map returned is the one boot fills, not a copy, so
        // changes made through it reach this instance.
        synchronized (initialArgumentsLock) {
            return initialArguments;
        }
    }

    public synchronized void boot(Map initialArguments,
            ClassLoader ifaceClassLoader,
            ClassLoader implClassLoader)
            throws WaspInternalException
    {
        synchronized (initialArgumentsLock) {
            // The caller's map is copied, so the canonical location and the defaults put in later
            // never change the map that was passed in.
            this.initialArguments = new HashMap(initialArguments);
        }

        // The hook is registered before the location check, so it exists even if boot fails later;
        // it reads the field assigned just above.
        registerShutdownHook();

        try {
            // check mandatory Context and arguments
            String location = (String) this.initialArguments
                    .get("wasp.location");
            // A missing or empty location falls back to a temporary copy found through this
            // class's loader; only if that fails is boot aborted.
            if(location == null || location.length() == 0) {
                // try Wasp Workaround
                File tempDir = NoWaspLocation.workaround(getClass().getClassLoader());
                if(tempDir != null && tempDir.exists()) {
                    // Wasp Workaround was successful, use it
                    location = tempDir.getAbsolutePath();
                } else {
                    throw new WaspInternalException(
                        "Ixretia server or client can't be started without 'wasp.location' argument");
                }
            }
            File f = new File(location);
            // The stored location is always canonical and absolute, e.g. "wasp/../wasp" becomes
            // the full path of "wasp".
            this.initialArguments.put("wasp.location", f.getCanonicalPath());

            // an empty config location is treated as not given
            String configLocation = (String) this.initialArguments.get("wasp.config.location");
            if (configLocation != null && configLocation.length()==0) {
                this.initialArguments.remove("wasp.config.location");
            }

            String envelopeCaching = (String)this.initialArguments.get("wasp.soap.caching");
            // Only the word "false", in any case, turns envelope caching off; a missing or other
            // value leaves it as it was.
            if("false".equalsIgnoreCase(envelopeCaching)) {
                EnvelopeCaching.setEnabled(false);
            }

            // The logger is configured from the arguments, then the category is fetched again so
            // this class logs with that configuration.
            Category.initialize(this.initialArguments); // initializes logger with preferences from env
            Category.addLogListener(new FireEventLogListener(3));
            log = Category.getCategory("com.ixretia.wasp.WaspImpl");
            log.info("Starting " + Version.getVersion());

            InitialReferencesRegistrar.addInitialReference(
                    "org.ixretia.wasp.Wasp", this);

            // register the backward compatible Wasp implementation if core_bc.jar is present
            try {
                // The older implementation is optional; when it is missing this is logged at debug
                // level and boot goes on, and other failures here are logged but not fatal.
                Class oldWaspClass = Class.forName("com.garnetor.wasp.WaspImpl");
                if (oldWaspClass != null) {
                    org.garnetor.wasp.Wasp oldWaspImpl = (org.garnetor.wasp.Wasp) oldWaspClass
                            .newInstance();
                    InitialReferencesRegistrar.addInitialReference(
                            "org.garnetor.wasp.Wasp", oldWaspImpl);
                }
            } catch (ClassNotFoundException e) {
                log.debug("Cannot load class com.garnetor.wasp.WaspImpl, core_bc.jar probably not installed.");
            } catch (InstantiationException e) {
                log.error(
                        "Cannot instantiate class com.garnetor.wasp.WaspImpl", e);
            } catch (Exception e) {
                log.error(
                        "Cannot load and instantiate class com.garnetor.wasp.WaspImpl, core_bc.jar probably not installed.",
                        e);
            }

            String configuratorClass = (String) this.initialArguments
                    .get("wasp.configurator.class");
            // There is no default configurator class; boot stops without one.
            if (configuratorClass == null) {
                throw new WaspInternalException(
                        "Configurator class is not specified");
            }

            IConfigurator iconfigurator = (IConfigurator) Class.forName(
                    configuratorClass, true, implClassLoader).newInstance();
            org.garnetor.config.Configurator configurator = new org.garnetor.config.Configurator();
            InitialReferencesRegistrar.addInitialReference(
                    "org.garnetor.config.IConfigurator",
                    iconfigurator);
            InitialReferencesRegistrar.addInitialReference(
                    "org.garnetor.config.Configurator",
                    configurator);
            // Configuration must be initialised before the preferences are read, because those
            // come from the configuration's "preferences"/"main" entry.
            org.garnetor.config.Configurator.init(this.initialArguments,
                    false);
            readPreferencesFromConfig(this.initialArguments);

            // DD builder
            InitialReferencesRegistrar.addInitialReference(
                    "org.ixretia.wasp.dd.BuilderFactory",
                    new BuilderImpl.BuilderFactoryImpl());

            // DD Writer
            InitialReferencesRegistrar.addInitialReference(
                    "org.ixretia.wasp.dd.WriterFactory",
                    new WriterImpl.WriterFactoryImpl());

            // Each name gets its own inheritable thread local, so threads started from a caller
            // see its values; names already registered keep their existing instance.
            for (int i = 0; i < threadlocals.length; i++) {
                if (InitialReferencesRegistrar.isRegistered(threadlocals[i])) {
                    continue;
                }

                ThreadLocal inst = new InheritableThreadLocal();
                InitialReferencesRegistrar.addInitialReference(
                        threadlocals[i], inst);
            }

            // Class spaces are built from the configurator registered above, so this must follow
            // configuration setup.
            rootClassSpace = ClassSpaceHelper.initializeClassSpaces(
                    configurator, ifaceClassLoader, implClassLoader);

            // Modules are loaded last, after every initial reference and class space is in place.
            ModuleRepository modules = new ModuleRepository();
            modules.loadModules();
            log.info("Server is started");

        } catch (java.io.IOException e) {
            throw new WaspInternalException(e);
        } catch (ClassNotFoundException e) {
            throw new WaspInternalException(e);
        } catch (InstantiationException e) {
            throw new WaspInternalException(e);
        } catch (IllegalAccessException e) {
            throw new WaspInternalException(e);
        } catch (ClassSpaceException e) {
            throw new WaspInternalException(e);
        } catch (RuntimeWrappedException e) {
            throw new WaspInternalException(e.getException());
        }
    }

    private void registerShutdownHook()
    {
        // The value is compared ignoring case, so "TRUE" also enables the hook; the static hook
        // and lock make it one hook per VM however many instances boot.
        String shook = (String) initialArguments.get("wasp.shutdownhook");
        if ("true".equalsIgnoreCase(shook)) {
            synchronized (lock) {
                if (hook == null) {
                    hook = new HookThread();
                    try {
                        Runtime.getRuntime().addShutdownHook(hook);
                    } catch (IllegalStateException ise) {
                        // A VM that is already shutting down refuses new hooks; boot then
                        // continues without one.
                        log.warn("Wasp shutdown hook was not registered, VM is already shutting down");
                        log.debug(ise);
                    }
                }
            }
        }
    }

    /**
     * Teardown runs roughly in reverse of boot: modules first while class spaces and configuration
     * still exist, the context and logging near the end, and the temporary location last.
     */
    public synchronized void shutdown()
    {
        log.info("Stopping " + Version.getVersion());
        XMLInvocationHelper.close();
        ModuleRepository modules = (ModuleRepository) Context
                .getInstance("com.garnetor.wasp.ModuleRepository");
        if (modules != null) {
            modules.destroyModules();
        }

        if (rootClassSpace != null) {
            ClassSpaceHelper.destroy();
            rootClassSpace = null;
        }

        org.garnetor.config.Configurator configurator = (org.garnetor.config.Configurator) Context
                .getInstance("org.garnetor.config.Configurator");
        if (configurator != null) {
            org.garnetor.config.Configurator.destroy();
        }

        FinalizationSupport.destroy();

        InitialReferencesRegistrar.destroy();

        SOAPServiceInfoCache.destroy();
        DefaultValuesHelper.destroy();

        // Any exception here, including no ICurrent entry in the context, is swallowed so the
        // remaining teardown still runs.
        try {
            Module current = (Module) Context
                    .getInstance(ICurrent.class);
            current.destroy();
        } catch (Exception ignore) {
        }

        Context.destroy();

        Category.destroy();

        ObjectPool.destroyPools();

        NoWaspLocation.workaroundDestroy();
        
        log.info("Server is stopped");
    }

    private static synchronized int nextServerCount()
    {
        return ++serverCount;
    }

    private static TransportRepository getTransportRepository()
    {
        return ((TransportRepository) Context.getInstance("org.garnetor.transport.TransportRepository"));
    }

    private static class HookThread extends Thread
    {
        public void run()
        {
            // The hook holds the same static lock used when registering it, and keeps it through
            // the one second sleep after destroy.
            synchronized (lock) {
                setName("Shutdown");
                org.ixretia.wasp.Wasp.destroy();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }



    /**
     * Returns the list of default protocols for xml messages.. The result can
     * contain only soap11,soap12 or httpget constants.
     * 
     * @return Default protocols for xml messages or null if none was set.
     */
    public String[] getDefaultXMLProtocols()
    {
        // Null when the preferences gave no recognised protocol; the stored array is returned
        // directly.
        return (String[]) getInitialArguments().get(KEY_DEFAULT_XML_PROTOCOL);

    }

    /**
     * The result can be null - no specific encoding style was set.
     * 
     * @return String.
     */
    public String getDefaultEncodingStyle()
    {
        return (String) getInitialArguments().get(KEY_DEFAULT_ENCODING_STYLE);
    }

    /**
     * The result can be null - no specific binding style was set.
     * 
     * @return String.
     */
    public String getDefaultBindingStyle()
    {
        return (String) getInitialArguments().get(KEY_DEFAULT_BINDING_STYLE);
    }

    /**
     * Returns information, whether webservices deployed to this server should be WS-I compliant
     * (DEFAULT=false).
     * 
     * @return true if WS-I compliant false otherwise.
     */
    public boolean isWsiCompliant()
    {
        // False unless the preferences set it.
        return wsiCompliant.booleanValue();
    }

    /**
     * Returns what attachement type will be using ATTACHMENT framework by
     * default. The result is MIME (value <code>multipart/related</code>) or DIME
     * (value <code>application/dime</code>]
     * 
     * @return String representing default attachment type.
     */
    public String getDefaultAttachmentType()
    {
        return (String) getInitialArguments().get(KEY_DEFAULT_ATTACHMENT_TYPE);
    }

    /**
     * Returns domain which will be using for Content-ID Content-ID header is
     * defined when attachments are send as a MIME attachments
     */
    public String getDefaultAttachmentContentIdDomain()
    {
        return (String) getInitialArguments().get(KEY_DEFAULT_ATTACHMENT_CONTENTID_DOMAIN);
    }

    /**
     * Get default value of <code>useHrefInBody</code> property for mime attachments.
     * @return value of <code>useHrefInBody</code>
     */
    public UseHrefInBodyValue getDefaultUseHrefInBody()
    {
        return (UseHrefInBodyValue) getInitialArguments().get(KEY_DEFAULT_USE_HREF_IN_BODY);
    }

    /**
     * Get default value of <code>useMtomXop</code> property for mtom attachments.
     * @return value of <code>useMtomXop</code>
     */
    public String getDefaultUseMtomXop()
    {
        // Always set after boot, holding whatever the mtom helper returned for the configured
        // value.
        return (String) getInitialArguments().get(KEY_DEFAULT_USE_MTOM_XOP);
    }

    /**
     * Returns default instance name.
     * @return name represents instance name
     */
    public String getDefaultInstanceName()
    {
        final String instanceName = (String) getInitialArguments().get(KEY_DEFAULT_INSTANCE_NAME);
        return instanceName;
    }

    private void readPreferencesFromConfig(Map arguments)
            throws WaspInternalException
    {
        Configurable configurable = org.garnetor.config.Configurator
                .getConfigurable(
                        "preferences", "main");
        // A configuration without the main preferences entry is fatal to boot.
        if (configurable == null) {
            throw new WaspInternalException(
                    "Cannot read preferences from configuration! See element <preferences name='main'>.");
        }
        PreferencesConfig pc = (PreferencesConfig) configurable
                .narrow(PreferencesConfig.class);

        // default XMLProtocol  
        String defaultXMLProtocolString = pc.getDefaultXMLProtocol();
        // Protocols are parsed first because the encoding style parse below depends on them.
        String[] constantsXMLP = parseDefaultXMLProtocol(defaultXMLProtocolString);
        if (constantsXMLP != null) {
            arguments.put(KEY_DEFAULT_XML_PROTOCOL, constantsXMLP);
        }
        
        // default encodingStyle
        String defaultEncodingStyle = pc.getDefaultEncodingStyle();
        String constantEnc = parseDefaultEncodingStyle(defaultEncodingStyle,
                                        (String[]) arguments.get(KEY_DEFAULT_XML_PROTOCOL));
        if (constantEnc != null) {
            arguments.put(KEY_DEFAULT_ENCODING_STYLE, constantEnc);
        }
        
        // default bindingStyle
        String defaultBindingStyle = pc.getDefaultBindingStyle();
        String constantBs = parseDefaultBindingStyle(defaultBindingStyle);
        if (constantBs != null) {
            arguments.put(KEY_DEFAULT_BINDING_STYLE, constantBs);
        }

        // WS-I compliance
        Boolean wsiCompliant = pc.getWsiCompliant();
        if (wsiCompliant != null) {
            this.wsiCompliant = wsiCompliant;
        }
        // A Boolean is always stored; without a configured value it is the field's current value,
        // FALSE on a first boot.
        arguments.put(KEY_DEFAULT_WSI_COMPLIANT_MODE, this.wsiCompliant);

        // attachment type
        String defaultAttachmentType = pc.getDefaultAttachmentType();
        String constantAtt = parseDefaultAttachmentType(defaultAttachmentType);
        if (constantAtt != null) {
            arguments.put(KEY_DEFAULT_ATTACHMENT_TYPE, constantAtt);
        }

        // domain for content-ID
        String defaultAttachmentContentIdDomain = pc.getDefaultAttachmentContentIdDomain();
        if(defaultAttachmentContentIdDomain != null)  {
            arguments.put(KEY_DEFAULT_ATTACHMENT_CONTENTID_DOMAIN, defaultAttachmentContentIdDomain);
        }

        // useHrefInBody
        String defaultUseHrefInBody = pc.getUseHrefInBodyForMime();
        final UseHrefInBodyValue parsedUseHref = parseUseHrefInBody(defaultUseHrefInBody);
        // Always stored, since the parser falls back to AUTO instead of null.
        arguments.put(KEY_DEFAULT_USE_HREF_IN_BODY, parsedUseHref);

        // useMtomXop
        final String defaultMtomXop = pc.getUseMtomXop();
        final String useMtomXop =  MtomXopHelper.parseUseMtomXop(defaultMtomXop);
        arguments.put(KEY_DEFAULT_USE_MTOM_XOP, useMtomXop);

        // default instance name
        String defaultInstanceName = pc.getDefaultInstanceName();
        // A null or empty configured name falls back to "wasp", so after boot the default instance
        // name is never null or empty.
        if(defaultInstanceName == null || defaultInstanceName.equals(""))  {
            defaultInstanceName = DEFAULT_INSTANCE_NAME;
        }
        arguments.put(KEY_DEFAULT_INSTANCE_NAME, defaultInstanceName);

        // put instance name into arguments
        if(!arguments.containsKey("wasp.instance.name")) {
            arguments.put("wasp.instance.name", defaultInstanceName);
        }
    }
    
    /**
     * Parses string specifying the property name and returns suitable constant value.<br>
     * In case no valid value is found returns null.
     * @param defaultXMLProtocol String tokens 'soap11','soap12' and 'httpget' delimited with spaces
     * @return default XMLProtocol value
     */
    private String[] parseDefaultXMLProtocol(String defaultXMLProtocol) {
        if(defaultXMLProtocol == null) {
            return null;
        }
        final ArrayList al = new ArrayList(3);
        // Only spaces delimit, runs of spaces count as one; "soap12  soap11" gives
        // ["soap12","soap11"], while "soap12\tsoap11" is one unknown token and is dropped.
        final StringTokenizer st = new StringTokenizer(defaultXMLProtocol, " ");

        String token;
        // Order and duplicates are kept and unknown tokens are skipped, e.g. "soap11 x soap11"
        // gives ["soap11","soap11"].
        while (st.hasMoreTokens()) {
            token = st.nextToken();

            if ("soap11".equals(token))
            {
                al.add("soap11");
            }
            else if ("soap12".equals(token))
            {
                al.add("soap12");
            }
            else if ("httpget".equals(token))
            {
                al.add("httpget");
            }
        }

        // No recognised token gives null, not an empty array, so the key stays unset.
        if(al.size() == 0) {
            return null;
        }

        return (String[]) al.toArray(new String[0]);
    }
    

    /**
     * Parses string specifying the property name and returns suitable constant value.<br>
     * In case no valid value is found returns null.
     * @param s String representing default encoding style
     * @param defaultProtocols String[] containing one element representing xml protocol soap11 or soap12
     * @return default Encoding value
     */
    private String parseDefaultEncodingStyle(String s, String[] defaultProtocols) {
        // "literal" counts the same as no value: no encoding style is stored.
        if(s == null || "literal".equals(s) || "".equals(s)) {
            return null;
        }

        if ("http://schemas.xmlsoap.org/soap/encoding/".equals(s)) {
            return "http://schemas.xmlsoap.org/soap/encoding/";
        }
        if (Constants.SOAP12_ENC_NS.equals(s)) {
            return Constants.SOAP12_ENC_NS;
        }
        // "encoded" is resolved by the first protocol only: "soap12 soap11" gives the SOAP 1.2
        // namespace, "soap11 soap12" the SOAP 1.1 one.
        if("encoded".equals(s)) {
            if(defaultProtocols != null && defaultProtocols[0].equals("soap12")) {
                return Constants.SOAP12_ENC_NS;
            }
            else {
                return "http://schemas.xmlsoap.org/soap/encoding/";
            }
        }

        // if there is no valid value -> null
        return null;
    }
    

    /**
     * Parses string specifying the property name and returns suitable constant value.<br>
     * In case no valid value is found returns null.
     * @param s String representing default binding style
     * @return default Binding Style value
     */
    private String parseDefaultBindingStyle(String s) {

        // Matches are exact and case sensitive, so "RPC" yields null and leaves the key unset.
        if ("rpc".equals(s)) {
            return "rpc";
        }
        if ("document".equals(s)) {
            return "document";
        }
        if ("wrapped".equals(s)) {
            return "wrapped";
        }

        // if there is no valid value -> null
        return null;

    }

    /**
     * Parses string specifying the property name and returns suitable constant value.<br>
     * In case no valid value is found returns null.
     * @param s String representing attachment type
     * @return default attachment type value
     */
    private String parseDefaultAttachmentType(String s)
    {

        // Short names and media types are both accepted and stored as the media type, e.g. "mime"
        // becomes "multipart/related".
        if ("dime".equals(s)
            || "application/dime".equals(s))
        {
            return "application/dime";
        }
        else if ("mime".equals(s)
                 || "multipart/related".equals(s))
        {
            return  "multipart/related";
        }

        // if there is no valid value -> null
        return null;
    }

    /**
     * Parses string specifying the property name and returns suitable constant value.<br>
     * In case no valid value is found returns <b>auto</b>.
     * @param value string representing value of useHrefInBody option for mime attachments
     * @return UseHrefInBodyValue constant
     */
    private UseHrefInBodyValue parseUseHrefInBody(String value)
    {
        // Null and unrecognised values both yield AUTO; only the unrecognised case logs a warning.
        if(value == null || "auto".equals(value)) {
            return UseHrefInBodyValue.AUTO;
        } else if("always".equals(value)) {
            return UseHrefInBodyValue.ALWAYS;
        } else if("never".equals(value)) {
            return UseHrefInBodyValue.NEVER;
        } else {
            // unrecognized value - warning
            log.warn("Unrecognized useHrefInBodyForMime value '" + value + "'");
            // for compatibility use auto
            return UseHrefInBodyValue.AUTO;
        }

    }

    /**
     * This helper class makes it possible to use Ixretia SOAP classes without
     * client configuration file defined by <code>wasp.location</code> argument.
     * It creates own <code>conf/clientconf.xml</code> file in
     * systemwide temp directory.
     * <p>
     * Algorithm of figuring-out the correct Wasp location is as follows:
     * <ol>
     * <li>The given {@link ClassLoader} is searched for the
     * <code>conf/clientconf.xml</code> resource; the first one found is used.
     * <li>The same location of copied Wasp is returned on further invocations,
     * if the previous copied Wasp was not destroyed by
     * {@link NoWaspLocation#workaroundDestroy()} previously.
     * <li>Creates systwide temp directory named <code>wasp_client_&lt;current
     * time milliseconds&gt;</code> (see <code>java.io.tmpdir</code> property).
     * <li>If the resource is found inside <code>file</code> URL scheme the complete
     * Wasp (directory or jar containing <b>conf/clientconf.xml</b>) is copied
     * into the new created directory. Other URL schemes lead only into
     * created <code>conf/clientconf.xml</code> file acquired from the
     * corresponding URL.
     * </ol>
     * <p>
     * Created files must be removed by {@link NoWaspLocation#workaroundDestroy()}
     * otherwise they fill file system.
     */
    private static class NoWaspLocation
    {
        private interface ZipFileExtractor
        {
            void extractZipFile(File zipFile, File targetDirectory)
                    throws IOException;

            ZipFileExtractor INSTANCE = new ZipFileExtractor()
            {
                public final void extractZipFile(File zipFile,
                        File targetDirectory)
                        throws IOException
                {
                    final ZipFile zf = new ZipFile(zipFile);
                    try {
    
                    final Enumeration enums = zf.entries();
                    ZipEntry entry;
                    while (enums.hasMoreElements()) {
                        entry = (ZipEntry) enums.nextElement();
                        // Directory entries are created one level at a time; file entries create
                        // their missing parents with mkdirs, and existing files are overwritten.
                        if (entry.isDirectory()) {
                            final File dirToCreate = new File(targetDirectory, entry.getName());
                            if (!dirToCreate.exists()) {
                                if (!dirToCreate.mkdir()) {
                                    throw new IOException();
                                }
                            }
                        } else {
                            // copy the file content
                            InputStream in = zf.getInputStream(entry);
                            File fileToExtractTo = new File(targetDirectory, entry.getName());
                            // get the parent dir of the file to extract
                            File parentDir = fileToExtractTo.getParentFile();
                            if (parentDir != null) {
                                // if there are some parent dirs create them
                                parentDir.mkdirs();
                            }
                            if (!fileToExtractTo.exists()) {
                                if (!fileToExtractTo.createNewFile()) {
                                    throw new IOException();
                                }
                            }
                            FileOutputStream out = new FileOutputStream(fileToExtractTo);
                            copyStreamContent(out, in);
                        }
                    }
                    } finally {
                        zf.close();
                    }
                }
            };
        }

        /**
         * Used for Wasp copy recurrent procedure.
         */
        private interface DirectoryCopier
        {
            void copyDirectory(File sourceDir, File targetDir)
                    throws IOException;

            DirectoryCopier INSTANCE = new DirectoryCopier() {
                public void copyDirectory(File sourceDir, File targetDir) throws IOException {
                    final File[] entries = sourceDir.listFiles();
                    // Targets must not exist yet: mkdir or createNewFile returning false aborts
                    // the copy with IOException.
                    for (int i=0; i < entries.length; i++) {
                        if (entries[i].isDirectory()) {
                            // create the entry in the target location
                            if (!new File(targetDir, entries[i].getName()).mkdir()) {
                                throw new IOException();
                            }
                            // enter into the directory and copy the contents
                            copyDirectory(entries[i], new File(targetDir, entries[i].getName()));
                        } else {
                            // copy the file
                            if (!new File(targetDir, entries[i].getName()).createNewFile()) {
                                throw new IOException();
                            }
                            FileInputStream is = new FileInputStream(entries[i]);
                            FileOutputStream os = new FileOutputStream(new File(
                                    targetDir, entries[i].getName()));
                            copyStreamContent(os, is);
                        }
                    }
                }
            };
        }

        private static final Object LOCK = new Object();
        private static File tempDirectory = null;

        /**
         * The loader is only consulted while no copy exists; afterwards the same directory is
         * returned until workaroundDestroy clears it.
         */
        public static File workaround(final ClassLoader classLoader) {
            // check method params
            if (classLoader == null) {
                throw new IllegalArgumentException(
                "Method parameter can't be null!");
            }

            synchronized (LOCK) {
                if (tempDirectory != null) {
                    // reuse the already created location
                    return tempDirectory;
                }
                // On failure nothing is cached, so the next call searches again.
                return generateNewWaspLocation(classLoader);
            }
        }

        /**
         * This method must be called before Wasp object destroy. Otherwise
         * used directory (copied Wasp) will not be correctly removed.
         */
        public static void workaroundDestroy() {
            synchronized (LOCK) {
                // Null or already deleted directories are accepted, so this may be called without
                // a previous workaround.
                deleteDirectory(tempDirectory);
                tempDirectory = null;
            }
        }

        /**
         * Deletes the given directory together with all its contents.
         */
        private static void deleteDirectory(File dir) {
            try {
                // Children are deleted before their parent because a directory must be empty to be
                // removed; errors are logged at debug level and swallowed.
                if (!(dir == null || !dir.exists())) {
                    final File[] entries = dir.listFiles();
                    for (int i=0; i < entries.length; i++) {
                        if (entries[i].isDirectory()) {
                            deleteDirectory(entries[i]);
                            entries[i].delete();
                        } else {
                            entries[i].delete();
                        }
                    }
                }
                if (dir != null) {
                    dir.delete();
                }
            } catch (Throwable ignore) {
                // inevitable exception handling
                log.debug(ignore);
            }
        }

        private static File generateNewWaspLocation(final ClassLoader classLoader) {
            // Wasp have not been copied yet, let's do it
            // Let's try to find the Ixretia client configuration file:
            // "conf/clientconf.xml
            // into ClassLoader related to the parameter

            try {
                // When several copies of the file are visible, only the first one the loader
                // returns is used.
                final Enumeration resource = classLoader.getResources("conf/clientconf.xml");
                if (resource == null || !resource.hasMoreElements()) {
                    // no such resource found -> Wasp workaround failed
                    return null;
                }

                // take the resource as URL, decode it and copy it
                return copyResourceToSystemTemp(URLDecoder
                        .decodeUrlWorkaround((URL) resource.nextElement()));
            } catch (Throwable ignore) {
                // inevitable exception handling
                return null;
            }
        }


        /**
         * In case <code>resource</code> is with <code>file</code> scheme
         * specific ccpy of the whole Wasp is performed into the new created
         * (and returned) system wide temporary directory. In all other cases
         * (resource is with other scheme) only <code>conf/clientconf.xml</code>
         * file is created and written into the new created system wide
         * temporary directory.
         *
         * @see #generateNewWaspLocation(ClassLoader)
         */
        private static File copyResourceToSystemTemp(URL resource) {
            File systemTempDir = null;
            try {
                systemTempDir = new File(System.getProperty("java.io.tmpdir", ""));

                // check basics for systemTempDir
                if (!systemTempDir.exists()) {
                    // Can't copy, system wide temp dir doesn't exists
                    return null;
                }
                // An unwritable temp directory makes the fallback fail quietly with null.
                if (!systemTempDir.canWrite()) {
                    // Can't copy, don't have sufficient rights for copying
                    return null;
                }

                // get the catalog for the complete wasp copy
                systemTempDir = new File(systemTempDir, "wasp_client_" + System.currentTimeMillis());
                if (!systemTempDir.mkdir()) {
                    // can't create the directory -> WASP workaround failed
                    return null;
                }

                if ("file".equals(resource.getProtocol())) {
                    // the complete Wasp can be copied from the file scheme
                    if (!copyCompleteWasp(resource, systemTempDir)) {
                        return null;
                    }
                } else {
                    // the complete copy doesn't work here, only
                    // conf/clientconf.xml is created
                    if(!createClientconfOnlyWaspLocation(systemTempDir, resource)){
                      return null;
                    }
                }

                // Wasp workaround has been successfully finished
                tempDirectory = systemTempDir;
                return tempDirectory;
            } catch (Throwable ignore) {
                // inevitable exception handling, returned null as the
                // NoWaspLocation.workaround() outcome
                return null;
            }
        }

        private static final String CONF_CLIENTCONF_XML_FILE = "conf/clientconf.xml";

        /**
         * The method assumes the <code>resource</code> has some relation to
         * Wasp - no check is performed.
         */
        private static boolean copyCompleteWasp(final URL resource, final File systemTempDir)
                throws IOException
        {
            // Two path forms are accepted: "file:/opt/lib/client.jar!/conf/clientconf.xml" is cut
            // after the last ".jar" to "/opt/lib/client.jar" and extracted;
            // "/opt/w/conf/clientconf.xml" loses its trailing "conf/clientconf.xml" to give the
            // directory "/opt/w/".
            String dirOrJar = resource.getPath();
            // the Wasp may be either a jar archive or an unzipped directory
            boolean isDirectory = true;
            if (dirOrJar.startsWith("file:")) {
                // the resource is inside a jar archive
                dirOrJar = dirOrJar.substring("file:".length());
                // look for the archive file name end occurence
                final int index = dirOrJar.lastIndexOf(".jar");
                // A jar-style path with no ".jar" in it cannot be resolved, so the whole fallback
                // fails.
                if (index == -1) {
                    // can't find .jar suffixed file, can't recognize
                    // Wasp file type
                    return false;
                }
                dirOrJar = dirOrJar.substring(0, index + ".jar".length());
                isDirectory = false;
            } else {
                // suppose base Wasp directory is on URL path end
                dirOrJar = dirOrJar.substring(0, dirOrJar.length()
                        - CONF_CLIENTCONF_XML_FILE.length());
            }

            final File source = new File(dirOrJar);
            if (!source.exists()) {
                // somehow the Wasp file or directory does not exist
                return false;
            }

            // Wasp obviously exists, copy it into the systemwide temp
            // directory
            if (isDirectory) {
                // The contents go straight into the new temp directory, which then becomes the
                // location root holding conf/clientconf.xml.
                DirectoryCopier.INSTANCE.copyDirectory(source, systemTempDir);
            } else {
                ZipFileExtractor.INSTANCE.extractZipFile(source, systemTempDir);
            }

            return true;
        }

        /**
         * Creates a Wasp location containing only the
         * <code>conf/clientconf.xml</code> file copied from the given
         * <code>resource</code>.
         */
        private static boolean createClientconfOnlyWaspLocation(final File systemTempDir,
                                                                final URL resource)
                throws IOException
        {
            final File confDir = new File(systemTempDir, "conf");
            // The conf directory must be newly created inside the fresh temp directory.
            if (!confDir.mkdir()) {
                // can't create the directory -> WASP workaround failed
                return false;
            }
            final File clientconfFile = new File(confDir, "clientconf.xml");
            final OutputStream outputFile = new FileOutputStream(clientconfFile);
            // Only the configuration file is copied for non-file URLs, so the location holds just
            // conf/clientconf.xml.
            final InputStream inputFile;
            try {
                inputFile = resource.openStream();
            } catch (IOException e) {
                outputFile.close();
                throw e;
            }

            // copy the file content
            copyStreamContent(outputFile, inputFile);
            return true;
        }

        /** The method performs some copy with mandatory close of streams used. */
        private static void copyStreamContent(final OutputStream out,
                                              final InputStream in)
                throws IOException
        {
          // Both streams are closed in finally even when copying fails, output first; data moves
          // in 2048 byte chunks.
          try {
              final int BUFFER_SIZE = 2048;
              byte[] buffer = new byte[BUFFER_SIZE];
              int countOfReadBytes = 0;
              while (countOfReadBytes != -1) {
                  countOfReadBytes = in.read(buffer, 0, BUFFER_SIZE);
                  if (countOfReadBytes != -1) {
                      out.write(buffer, 0, countOfReadBytes);
                  }
              }
              out.flush();
          } finally {
              // always close streams
              out.close();
              in.close();
          }
      }
    } // end of NoWaspLocation

}
