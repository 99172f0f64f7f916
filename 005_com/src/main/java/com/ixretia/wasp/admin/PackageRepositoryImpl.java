/*
 * Keeps the registry of deployable packages, which are jars or directories holding
 * WASP-INF/package.xml, grouped by context path, and runs their lifecycle: finding them, unpacking
 * or copying them into a work directory, reading descriptors through per-context builders, loading
 * them in dependency order, generating their configuration and registering it with the runtime
 * repositories. load reads the flags and init rebuilds everything. In classpath mode init collects
 * client packages from the class loader and builds a synthetic default client descriptor that
 * depends on all of them. Otherwise it scans the application directory. Three maps share the state
 * (contexts by path, packages by relative path, packageIDs by package identity): registerPackage
 * fills them and uninstallPackage empties them. Installs and reinstalls all go through
 * reinstallPackageInternal, and notifyRepositories pushes or withdraws the config entries that
 * belong to one package.
 */
package com.ixretia.wasp.admin;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.URLDecoder;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.ModuleRepository;
import com.garnetor.wasp.PortTypeMappingRegistry;
import com.garnetor.wasp.classloader.WaspClassLoader;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.wasp.server.Dispatcher;
import com.garnetor.wsdl.util.WSDLUtil;
import com.garnetor.xmlrpc.encoding.EncodingRepository;
import com.garnetor.xmlrpc.header.HeaderProcessorRepository;
import com.ixretia.util.StringHelper;
import com.ixretia.wasp.PreferencesConfig;
import com.ixretia.wasp.dd.BuilderImpl;
import com.ixretia.wasp.dd.DeploymentDescriptorImpl;
import com.ixretia.wasp.dd.DescriptorConverter;
import com.ixretia.wasp.dd.DescriptorHelper;
import com.ixretia.wasp.dd.DocumentationImpl;
import com.ixretia.wasp.dd.ServiceEndpointImpl;
import com.ixretia.wasp.dd.VersionImpl;
import com.ixretia.wasp.dd.bc.DescriptorMigrator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.InstanceNotFoundException;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.admin.PackageException;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.PackageListener;
import org.ixretia.wasp.admin.PackageRepository;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.Dependency;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Documentation;
import org.ixretia.wasp.dd.DuplicatedNameException;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Version;
import org.ixretia.wasp.dd.Writer;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.webservice.IListenerRepository;
import org.ixretia.wasp.webservice.PublishException;

/**
 * Implements both the public package repository and the runtime Module lifecycle. load must run
 * before init, because init clears and reuses the maps and dependency graph that load creates.
 */
public class PackageRepositoryImpl implements PackageRepository, Module {

    private static final Category log = Category.getCategory(PackageRepositoryImpl.class.getName());

    /**
     * Key: String (context path) Value: Context
     */
    private Map contexts;

    /**
     * Key: String (package path relative to the application directory);
     * Value: PackageInfoEx
     */
    private Map packages;

    /**
     * Key: Package Value: PackageInfoEx
     */
    private Map packageIDs;

    /**
     * Key: Package Value: URL (package.xml)
     */
    private Map classPathPackages;

    /**
     * When true, init discovers client packages from WASP-INF/package.xml resources visible to
     * this class's loader instead of scanning the application directory. It also decides whether
     * the application and work directories have to exist on disk. It is false when the
     * configuration getter fails.
     */
    private boolean useClasspath;

    /**
     * Consulted only in classpath mode. When true, each client package's descriptor, generated
     * config and policy are written to a directory under the application root and reused on later
     * starts. When false, config is generated in memory every time. It defaults to true if the
     * configuration cannot supply it.
     */
    private boolean useCache;

    /**
     * Configuration service, fetched in init. It supplies the server location and preferences,
     * receives every generated package config, and is queried for the top-level entries that
     * notifyRepositories hands to the repositories.
     */
    private IConfigurator configurator;

    /** <wasp.location> + preferences.application.directory */
    private File appDir;

    /** <wasp.location> + preferences.work.directory */
    private File workDir;

    /** <wasp.location> + preferences.application.directory + preferences.system.context */ 
    private File systemAppDir;

    /** <wasp.location> + preferences.work.directory + preferences.system.context */
    private File systemWorkDir;

    /**
     * Name of the system context. setupApplicationAndWorkDir replaces it with the preferences
     * value when one is set. Contexts equal to it or nested under it reuse the root context's
     * descriptor builder instead of getting a chained one.
     */
    private String systemContext = "system";

    /**
     * The constraints on package deployment order.
     */
    private QNameDAG qNameDAG;

    /**
     * Default client package that depends on all client packages found on
     * the classpath.
     */
    private DeploymentDescriptor defaultClientDD = null;

    /**
     * When true, resolveDefaultClientDD also writes the synthetic default client descriptor and
     * its generated config to a directory under the application root.
     */
    private boolean serializeDefaultClientDD = false;

    /**
     * True only while init runs. notifyRepositories checks it and skips ServiceBinding and
     * GetServiceBinding entries while it is set.
     */
    private boolean initializing = false;

    /**
     * Guards the listener list. addListener, removeListener and the notification loop in
     * notifyRepositories all hold this lock, so the list never changes while listeners are being
     * called.
     */
    private final Object packageListenerRepositoryLock = new Object();
    private final List packageListenerRepository = new LinkedList();

    /**
     * Name, namespace and version of the synthetic client descriptor. Name plus version also forms
     * its directory name under the application root, e.g. DefaultClientPackage4.7.
     */
    private static final String DEFAULT_CLIENT_PACKAGE_NAME = "DefaultClientPackage";

    private static final String DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE = "http://ixretia.com/wasp/app/defaultclientpackage";

    private static final String DEFAULT_CLIENT_PACKAGE_VERSION = "4.7";

    /**
     * Key of the single processing element added to the default descriptor. The getDefault...ID
     * methods look the element up by this key and encode it into the ids they return.
     */
    private static final String DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME = "DefaultClientPackageProcessing";

    /**
     * Prefix of temporary jars spooled from streams. reinstallPackageInternal recognizes it and
     * names such packages after their descriptor rather than after the file.
     */
    private final static String TEMPORARY_PACKAGE_FILE_NAME = "wasp_install_";

    /**
     * One deployment context: the packages registered in it, its directories under the application
     * and work roots, and the builder used to read and resolve descriptors in it. Builders of
     * nested contexts chain to their parent's builder, except for system contexts, which share the
     * root builder.
     */
    class Context {
        public ArrayList packages; // Loaded part. Installed.
        public File appDirectory; // Application directory.
        public File workDirectory; // Work directory.
        public Builder ddBuilder; // Parent and This context links. Resolves and
        // contexts assembly.

        public Context(ArrayList packages, File appDirectory, File workDirectory, Builder ddBuiler) {
            this.packages = packages;
            this.appDirectory = appDirectory;
            this.workDirectory = workDirectory;
            this.ddBuilder = ddBuiler;
        }

        public String toString() {
            return "[app dir: " + appDirectory.toString() + "][work dir: " + workDirectory.toString();
        }
    }

    /**
     * Registers this instance as the initial reference for PackageRepository, creates empty maps
     * and a new dependency graph, and reads three flags. Each flag is read in its own try block,
     * so a failing getter only falls back to its default: classpath off, cache on, serialization
     * off.
     */
    public synchronized void load(Configurable c) throws WaspInternalException {

        InitialReferencesRegistrar.addInitialReference(PackageRepository.class.getName(), this);

        contexts = new HashMap(13);
        packages = new HashMap(13);
        packageIDs = new HashMap(13);
        qNameDAG = new QNameDAG();

        PackageRepositoryConfig config = (PackageRepositoryConfig) c.narrow(PackageRepositoryConfig.class);

        try {
            useClasspath = config.isUseClasspath();
        } catch (Exception e) {
            useClasspath = false;
        }

        try {
            useCache = config.isUseCache();
        } catch (Exception e) {
            useCache = true;
        }

        try {
            serializeDefaultClientDD = config.isSerializeDefaultClientDD();
        } catch (Exception e) {
            serializeDefaultClientDD = false;
        }
    }

    /**
     * Rebuilds all state from scratch under the instance lock. The initializing flag stays raised
     * for the whole run, so loading packages at startup skips service bindings in
     * notifyRepositories.
     */
    public synchronized void init() throws WaspInternalException {
        
        initializing = true;
        contexts.clear();
        packages.clear();
        packageIDs.clear();
        // The configurator must be fetched before setupApplicationAndWorkDir, which reads the
        // server location and the preferences from it.
        configurator = (IConfigurator) org.garnetor.wasp.Context.getInstance("org.garnetor.config.IConfigurator");
        setupApplicationAndWorkDir();
        // The order matters in classpath mode. searchClassPath fills the graph and the default
        // descriptor's dependencies. loadClientPackages walks the sorted graph.
        // resolveDefaultClientDD then resolves against packages already loaded into the root
        // builder.
        if (useClasspath) {
            searchClassPath();
            loadClientPackages();
            resolveDefaultClientDD();
        } else {
            // update registers every package found in the directories without loading it.
            // resolveDependencies then loads them in graph order and clears the graph.
            update();
            resolveDependencies();
        }
        initializing = false;

    }

    /**
     * Clears the three registries only. The dependency graph, the listeners and the default client
     * descriptor are left as they are.
     */
    public synchronized void destroy() {
        contexts.clear();
        packages.clear();
        packageIDs.clear();
    }
    
    /**
     * Adds a listener at most once. Membership is tested with ==, so an equal but distinct
     * instance is still added. Null is rejected.
     */
    public final void addListener(PackageListener packageListener) {      
        if (packageListener == null) {
            throw new IllegalArgumentException("Argument can't be null!");
        }
        synchronized (packageListenerRepositoryLock) {
            int i;
            for (i=0;i<packageListenerRepository.size();i++) {
                if (packageListenerRepository.get(i) == packageListener) {
                    return;
                }
            }
            packageListenerRepository.add(packageListener);
        }        
    }
    
    /**
     * Removes using the list's equals comparison. A listener that was never added is ignored, and
     * null is rejected.
     */
    public final void removeListener(PackageListener packageListener) {      
        if (packageListener == null) {
            throw new IllegalArgumentException("Argument can't be null!");
        }
        synchronized (packageListenerRepositoryLock) {
            packageListenerRepository.remove(packageListener);
        }
    }

    /**
     * Initilize application and work directory.
     */
    private void setupApplicationAndWorkDir() throws WaspInternalException {

        // construct absolute URL
        Endpoint waspEndpoint;
        // The server location must parse as a URL with the file scheme. Any other scheme stops
        // startup with WaspInternalException.
        try {
            waspEndpoint = new Endpoint(configurator.getWaspLocation());
        } catch (MalformedURLException e) {
            throw new WaspInternalException(e);
        }

        if (!waspEndpoint.getScheme().equalsIgnoreCase("file")) throw new WaspInternalException("Ixretia Server location (wasp.location) is different than file path: " + waspEndpoint.toExternalForm());

        // The preferences come from the configurable named preferences/main. Its application
        // directory, work directory and system context settings may each be null, and each null
        // falls back to a default below.
        PreferencesConfig preferencesConfig = (PreferencesConfig) configurator.getConfigurable("preferences", "main").narrow(PreferencesConfig.class);

        // A trailing slash is added so that relative names can be appended directly, e.g. the path
        // /opt/srv becomes /opt/srv/.
        String waspLocation = waspEndpoint.getPath();
        //set path ending with a slash
        if (waspLocation.length() > 0 && waspLocation.charAt(waspLocation.length() - 1) != '/') {
            waspLocation = waspLocation + '/';
        }
        String appLocation = preferencesConfig.getApplicationDirectory();

        if (appLocation == null) {
             appLocation = "app";
        }

        // An absolute application directory is used as given. A relative one, 'app' by default, is
        // resolved against the location, e.g. /opt/srv/app.
        File app = new File(appLocation);
        if (app.isAbsolute()) {
            appDir = app;
        } else {
            appLocation = waspLocation + appLocation;
            appLocation.replace('/', File.separatorChar);
            appDir = new File(appLocation);
        }

        // The directory is created and checked in every mode except classpath mode without cache,
        // where nothing is written to disk. mkdir creates only the last path element, so a missing
        // parent makes the existence check fail.
        if (!useClasspath || useClasspath && useCache) {
            if (!appDir.exists()) appDir.mkdir();
            if (!appDir.exists() || !appDir.isDirectory()) {
                throw new WaspInternalException("Ixretia Server application directory " + appDir + " doesn't exist or it isn't directory");
            }
        }

        String workLocation = preferencesConfig.getWorkDirectory();

        if (workLocation == null) {
            workLocation = "work";
        }

        // Unlike the application directory, the work directory is always appended to the location,
        // whatever the preference holds, e.g. /opt/srv/work.
        workLocation = waspLocation + workLocation;
        workLocation.replace('/', File.separatorChar);
        workDir = new File(workLocation);

        if (!useClasspath || useClasspath && useCache) {
            if (!workDir.exists()) workDir.mkdir();
            if (!workDir.exists() || !workDir.isDirectory()) {
                throw new WaspInternalException("Ixretia Server working directory " + workDir
                        + " doesn't exist or it isn't directory");
            }
        }

        // The root context '' is created only once, with a builder that has no parent. Every
        // chained builder created later leads back to it.
        if (!contexts.containsKey("")) {
            try {
                contexts.put("", new Context(new ArrayList(), appDir, workDir, createBuilder("", null)));
            } catch (DeploymentException e) {
                throw new WaspInternalException("Can't create builder for appliaction directory " + appDir, e);
            }
        }

        String systemAppLocation = preferencesConfig.getSystemContext();

        if (systemAppLocation == null) {
            systemAppLocation = systemContext; // "system" by default.
        }
        systemContext = systemAppLocation;

        // System directories exist only in directory mode. They sit under the application and work
        // roots, e.g. /opt/srv/app/system and /opt/srv/work/system. The system context reuses the
        // root builder, so its packages resolve together with root packages.
        if (!useClasspath) {
            systemAppLocation = appLocation + "/" + systemAppLocation;
            systemAppLocation.replace('/', File.separatorChar);
            systemAppDir = new File(systemAppLocation);
            if (!systemAppDir.exists()) systemAppDir.mkdir();
            if (!systemAppDir.exists() || !systemAppDir.isDirectory()) {
                throw new WaspInternalException("Ixretia Server system application directory " + systemAppDir
                        + " doesn't exist or it isn't directory");
            }

            String systemWorkLocation = systemContext;
            systemWorkLocation = workLocation + "/" + systemWorkLocation;
            systemWorkLocation.replace('/', File.separatorChar);
            systemWorkDir = new File(systemWorkLocation);
            if (!systemWorkDir.exists()) systemWorkDir.mkdir();
            if (!systemWorkDir.exists() || !systemWorkDir.isDirectory()) {
                throw new WaspInternalException("Ixretia Server system working directory " + systemWorkDir
                        + " doesn't exist or it isn't directory");
            }
            // register new context
            if (!contexts.containsKey(systemContext)) {
                contexts.put(systemContext, new Context(new ArrayList(), systemAppDir, systemWorkDir,
                        ((Context) contexts.get("")).ddBuilder));
            }
        }
    }

    /**
     * Collects every WASP-INF/package.xml visible to this class's loader and registers each one as
     * a client package of the root context. The default client descriptor is created before the
     * first registration, and only when at least one resource exists, so each registered package
     * can be added to it as a dependency. A failing registration is logged and the scan continues.
     */
    private void searchClassPath() {

        classPathPackages = new HashMap();
        try {

            ClassLoader classLoader = getClass().getClassLoader();
            Enumeration en = classLoader.getResources("WASP-INF/package.xml");
            if (en != null) {
                if (en.hasMoreElements()) {
                    createDefaultClientDD();
                }
                while (en.hasMoreElements()) {
                    // workaround for eclipse classloaders. the url of eclipse
                    // bundle resource handler is broken although the same
                    // resource works on
                    // url via field bundleEntry.getLocalURL()
                    URL nextElement = eclipseWorkaround((URL) en.nextElement());
                    // The URL passes through the transport decoder after the bundle handling
                    // above. A null result skips that resource.
                    URL url = URLDecoder.decodeUrlWorkaround(nextElement);
                    if (url != null) {
                        try {
                            registerClassPathPackage(url);
                        } catch (DeploymentException e) {
                            log.error("Error when registering package from " + url, e);
                        }
                    }
                }
            }

        } catch (IOException e) {
            log.error("Can't get resources " + "WASP-INF/package.xml" + " from current classloader", e);
        }

    }

    /**
     * Reads the URL's private handler field by reflection. When the handler's class is the named
     * OSGi bundle resource handler, it reads the superclass field bundleEntry and returns that
     * entry's local URL instead. Any other handler, or any reflection failure, returns the URL
     * unchanged.
     */
    private static final URL eclipseWorkaround(URL spy) {
        try {
            final String MATCH = "org.eclipse.osgi.framework.internal.protocol.bundleresource.Handler";

            Field handlerField = URL.class.getDeclaredField("handler");
            handlerField.setAccessible(true);
            Object handlerValue = handlerField.get(spy);
            if (!handlerValue.getClass().getName().trim().equals(MATCH)) {
                return spy;
            } else {
                Field bundleEntryField = handlerValue.getClass().getSuperclass().getDeclaredField("bundleEntry");
                bundleEntryField.setAccessible(true);
                Object bundleEntryValue = bundleEntryField.get(handlerValue);

                Method getFileURLMethod = bundleEntryValue.getClass().getMethod("getLocalURL");
                getFileURLMethod.setAccessible(true);
                return (URL) getFileURLMethod.invoke(bundleEntryValue, new Class[] {});
            }
        } catch (Throwable ignore) {
            // cannot find proper declaration. underlying implementation changed
            // or not an eclipse classloader
            return spy;
        }
    }

    /**
     * Load deployment descriptor and put it to dataabse.
     * 
     * @param url
     * @throws DeploymentException
     */
    private void registerClassPathPackage(URL url) throws DeploymentException {

        // Client package must be ordered together with client packages so its
        // string context is ""
        final String context = "";

        // Classpath packages all belong to the root context, so its builder must already exist.
        // setupApplicationAndWorkDir creates it.
        Context cxt = (Context) contexts.get(context);
        if (cxt == null) throw new DeploymentException("Context [" + context + "] doesn't exist");
        Builder builder = cxt.ddBuilder;
        if (builder == null) throw new DeploymentException("Builder for context [" + context + "] doesn't exist");
        // Registration reads in resolving mode 0. loadClientPackage later reads the same
        // descriptor again in mode 1.
        builder.setResolvingMode(0);

        DeploymentDescriptor dd;
        try {
            dd = builder.read(url.toExternalForm(), url.openStream());
        } catch (IOException e) {
            throw new DeploymentException("Cannot read from url: " + url.toExternalForm(), e);
        }

        // A missing version defaults to 1.0 here. It is used only for the dependency added to the
        // default descriptor.
        Version version = dd.getVersion();
        if (version == null) {
            version = new VersionImpl("1.0");
        }

        org.ixretia.wasp.admin.Package newPckg = new org.ixretia.wasp.admin.Package(context, dd.getTargetNamespace(), dd
                .getName());
        
        log.info("Registering package from classpath [" + context + "][" + dd.getTargetNamespace() + "]["
                + dd.getName() + "]");
        
        // Identity is the triple of context, namespace and name. The same identity seen again at
        // the same URL is ignored. The same identity at a different URL is a duplicate and aborts
        // this registration.
        if (classPathPackages.containsKey(newPckg)) {
            URL registeredUrl = (URL) classPathPackages.get(newPckg);
            if (registeredUrl != null) {
                if (!registeredUrl.toExternalForm().equals(url.toExternalForm())) throw new DeploymentException(
                        "Duplicated package on classpath " + newPckg + " the first source "
                                + ((URL) classPathPackages.get(newPckg)).toExternalForm() + " the second source "
                                + url.toExternalForm());
                else
                    // the same URL, we already have it
                    return;
            }
        }

        classPathPackages.put(newPckg, url);

        // Add dependencies to QNameDAG.
        qNameDAG.insertOrderInfo(newPckg, null);
        // The null insert before this loop puts the package into the graph even when it declares
        // no dependencies. Each declared dependency then adds an ordering constraint on the
        // referred name.
        for (Iterator iter = dd.getDependencies().iterator(); iter.hasNext();) {
            Dependency dependency = (Dependency) iter.next();
            qNameDAG.insertOrderInfo(newPckg, dependency.getReferredName());
        }

        // Each client package becomes a dependency of the default descriptor at its own version,
        // e.g. a package with version 2.1 adds a dependency on its QName at 2.1.
        if (defaultClientDD != null) {
            try {
                defaultClientDD.addDependency(new QName(dd.getTargetNamespace(), dd.getName()), version
                        .getVersionString());
            } catch (DuplicatedNameException e) {
                throw new DeploymentException("Cannot add dependency on package " + dd.getTargetNamespace()
                        + "][" + dd.getName() + "]" + " for default client deployment descriptor", e);
            }
        }
    }

    /**
     * <P>
     * Update application directory, work dircetory and corresponding builders.
     * </P>
     */

    public synchronized void update() throws WaspInternalException {

        // Both scans use the root builder as the parent for any new context builders. cleanDir
        // must come last, because it deletes work entries that the scans did not put into
        // packages.
        Context context = (Context) contexts.get("");
        if (context == null) throw new WaspInternalException("Does't exist context for application directory " + appDir);

        // System directory is processed before the application directory.
        updateDir(systemAppDir, systemContext.replace('/', File.separatorChar) + File.separator, context.ddBuilder);
        // Because the system context is registered before this scan, the application scan skips
        // the system subdirectory instead of treating it as a new context.
        updateDir(appDir, "", context.ddBuilder);
        // The work root is scanned with an empty context prefix, so keys are compared as
        // 'x/foo.jar' for context 'x'.
        cleanDir(workDir, "");
    }

    /**
     * Walks one directory level. A subdirectory that holds the descriptor is an unpacked package,
     * any other subdirectory is a nested context scanned recursively, and a .jar holding the
     * descriptor is installed from the jar. The context arrives with a trailing separator, e.g.
     * 'a/b/'. It is used with that separator as a path prefix, and without it as the context key
     * 'a/b'. Errors are logged per entry, so one bad package does not stop the scan.
     */
    private void updateDir(File dir, String context, Builder parent) {

        // contextWithSlashes keeps the trailing '/' for building paths. contextWithoutSlash drops
        // it and serves as the key into contexts.
        String contextWithSlashes = context.replace(File.separatorChar, '/');
        String contextWithoutSlash = contextWithSlashes;
        if (contextWithoutSlash.length() > 0
                && contextWithoutSlash.charAt(contextWithoutSlash.length() - 1) == '/')
            contextWithoutSlash = contextWithoutSlash.substring(0, contextWithoutSlash.length() - 1);

        File[] entries = dir.listFiles();
        for (int i = 0; i < entries.length; i++) {

            // The entry name is used unchanged as the package name and as the work directory name.
            String lowerName = entries[i].getName();

            if (entries[i].isDirectory()) { // Package or context or system
                // context
                File ddFile = new File(entries[i], PackageHelper.DD_FILE_PATH);

                // A package in place: its work copy lives at the same relative path under the work
                // root.
                if (ddFile.exists()) { // Inplace Unpacked package.
                    String pckg = contextWithSlashes + lowerName;
                    try {

                        // The work copy is made when it is missing. It is remade when the
                        // application descriptor is newer than the work descriptor, or when the
                        // work directory has no descriptor at all.
                        File packageDir = new File(workDir, contextWithSlashes + lowerName);
                        if (!packageDir.exists()) { // Copy.
                            PackageHelper.copyDir(entries[i], packageDir, false, null);
                        } else {
                            File ddWorkFile = new File(packageDir, PackageHelper.DD_FILE_PATH);
                            if (ddWorkFile.exists()) { // Compare timestamps and
                                // update.
                                if (ddFile.lastModified() > ddWorkFile.lastModified()) {
                                    PackageHelper.deleteDir(packageDir);
                                    PackageHelper.copyDir(entries[i], packageDir, false, null);
                                }
                            } else { // Clean error dir and copy package.
                                PackageHelper.deleteDir(packageDir);
                                PackageHelper.copyDir(entries[i], packageDir, false, null);
                            }
                        }
                        // The package is registered with the work copy as its directory and the
                        // application entry as its source. canInstall is requested, so the same
                        // identity cannot also exist in a related context.
                        registerPackage(contextWithoutSlash, lowerName, packageDir, entries[i], true);
                    } catch (DeploymentException e) {
                        log.error("Error when registering package " + entries[i], e);
                    } catch (IOException e) {
                        log.error("Error when copying package to work directory" + entries[i], e);
                    }
                } else { // Subcontext

                    // A directory without a descriptor is a nested context, e.g. 'a' under 'x/'
                    // becomes 'x/a'. It is scanned only the first time it is seen. Contexts under
                    // the system name reuse the root builder, and all others chain a new builder
                    // to the parent's.
                    String newContext = contextWithSlashes + lowerName;
                    if (!contexts.containsKey(newContext)) {
                        try {
                            Builder builder = null;
                            if (newContext.equals(systemContext) || newContext.startsWith(systemContext + "/")) {
                                builder = ((Context) contexts.get("")).ddBuilder;
                            } else {
                                builder = createBuilder(newContext, parent);
                            }

                            // A failure to create the work subdirectory is only logged, and the
                            // context is registered anyway.
                            File cxtWorkDir = new File(workDir, newContext);
                            if (!cxtWorkDir.exists() && !cxtWorkDir.mkdirs()) {
                                log.error("Can't create context direcory in work directory " + newContext);
                            }
                            contexts.put(newContext, new Context(new ArrayList(), entries[i], cxtWorkDir, builder));
                            updateDir(entries[i], context + lowerName + File.separator, builder);
                        } catch (DeploymentException e) {
                            log.error("Can't create builder for context " + newContext, e);
                        }
                    }
                }
            } else if (lowerName.endsWith(".jar")) { // Jar file.
                try {
                    // The jar is opened only to test for the descriptor entry, and it is closed
                    // before any install that moves or unpacks it.
                    JarFile jar = new JarFile(entries[i]);
                    boolean isPackage = jar.getJarEntry("WASP-INF/package.xml") != null;
                    jar.close();
                    if (isPackage) { // Jar
                        // package.

                        String pckg = entries[i].getName();
                        // A jar's work directory keeps the .jar suffix, e.g. app/x/foo.jar is
                        // unpacked into work/x/foo.jar.
                        File packageDir = new File(workDir, contextWithSlashes + pckg);
                        if (!packageDir.exists()) { // Package do not exist in
                            // work directory.
                            pckg = contextWithSlashes + pckg;
                            try {
                                // Installed without replacing, without force, without loading and
                                // without deleting the source on failure. Loading happens later in
                                // resolveDependencies.
                                reinstallPackageInternal(contextWithoutSlash, false, entries[i], false, false, false,
                                                false);
                            } catch (PackageException e) {
                                log.error("Error while installing package " + entries[i], e);
                            }
                        } else {
                            // A plain file already at the work path collides with the directory
                            // the jar would unpack into, so the jar is skipped.
                            if (!packageDir.isDirectory()) { // Package
                                // collision.
                                log.error("Can't install " + entries[i] + " to " + packageDir
                                        + " directory because the same file already exists");
                            } else {
                                File ddWorkFile = new File(packageDir, PackageHelper.DD_FILE_PATH);
                                // The jar's own timestamp is compared with the work descriptor's.
                                // unpackPackage stamps that descriptor with the jar's time, so
                                // equal times mean the unpacked copy is current.
                                if (ddWorkFile.exists()) { // Compare timestamps
                                    // and update.
                                    if (entries[i].lastModified() > ddWorkFile.lastModified()) {
                                        PackageHelper.deleteDir(packageDir);
                                        try {
                                            reinstallPackageInternal(contextWithoutSlash, false, entries[i], false,
                                                            false, false, false);
                                        } catch (PackageException e) {
                                            log.error("Error while installing package " + entries[i], e);
                                        }
                                    } else {
                                        try {
                                            // An up-to-date unpacked jar is only registered again
                                            // from its work directory, with the jar file name,
                                            // e.g. foo.jar, as the package name.
                                            registerPackage(contextWithoutSlash, lowerName, packageDir, entries[i], true);
                                        } catch (DeploymentException e) {
                                            log.error("Error when registering package " + entries[i], e);
                                        }
                                    }
                                } else { // Clean wrong directory and update
                                    // package.
                                    PackageHelper.deleteDir(packageDir);

                                    try {
                                        reinstallPackageInternal(contextWithoutSlash, false, entries[i], false, false,
                                                        false, false);
                                    } catch (PackageException e) {
                                        log.error("Error while installing package " + entries[i], e);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    log.error("Error when accessing JAR file " + entries[i], e);
                }
            }
        }
    }

    /**
     * Deletes unpacked packages in the work tree that are not in packages, recurses into context
     * directories, and removes any directory that ends up empty. It depends on the scans having
     * filled packages first.
     */
    private void cleanDir(File dir, String context) {

        String contextWithSlashes = context.replace(File.separatorChar, '/');
        String contextWithoutSlash = contextWithSlashes;
        if (contextWithoutSlash.length() > 0
                && contextWithoutSlash.charAt(contextWithoutSlash.length() - 1) == '/')
            contextWithoutSlash = contextWithoutSlash.substring(0, contextWithoutSlash.length() - 1);

        File[] entries = dir.listFiles();

        // A missing or unreadable directory gives null from listFiles and is treated as empty.
        if (entries==null) return;
        
        for (int i = 0; i < entries.length; i++) {

            String name = entries[i].getName();

            if (entries[i].isDirectory()) { // Package or context or system
                // context
                File ddFile = new File(entries[i], PackageHelper.DD_FILE_PATH);

                if (ddFile.exists()) { // Package in directory
                    String pckg = contextWithSlashes + name;
                    // The key is built the same way registerPackage builds it, with '/'
                    // separators, e.g. 'x/foo.jar'.
                    if (!packages.containsKey(pckg)) { // Package is not known,
                        // then delete it.
                        PackageHelper.deleteDir(entries[i]);

                    }
                } else { // Subcontext

                    cleanDir(entries[i], contextWithSlashes + name + File.separator);
                    // If context directory is empty, then delete it.
                    if (entries[i].listFiles() != null && entries[i].listFiles().length == 0) {
                        // Removes the context directory once every package inside it has been
                        // deleted.
                        entries[i].delete();
                    }
                }
            }
        }

    }

    /**
     * Reads the descriptor from the package's work copy through the context builder, checks its
     * WSDL references, adds the package as a graph node with its dependencies, and records it in
     * the context list, packages and packageIDs. The packages key is context plus '/' plus name,
     * e.g. 'x' and 'foo.jar' give 'x/foo.jar', and just the name for the root context. Any failure
     * is wrapped in DeploymentException.
     */
    private org.ixretia.wasp.admin.Package registerPackage(String context, String name, File pckgDir,
                    File source, boolean canInstall) throws DeploymentException {
        String pckg = context.equals("") ? name : context + "/" + name;
        PackageInfoEx newInfo = null;
        org.ixretia.wasp.admin.Package newPckg = null;

        File ddFile = new File(pckgDir, PackageHelper.DD_FILE_PATH);

        try {
            Context cxt = null;
            cxt = (Context) contexts.get(context);
            // Plain exceptions are thrown here because the catch at the end wraps every failure
            // into DeploymentException.
            if (cxt == null) throw new Exception("Error when getting context for DD " + ddFile);

            Builder builder = cxt.ddBuilder;
            if (builder == null) throw new Exception("Error when getting builder for DD " + ddFile);
            builder.setResolvingMode(0);
            DeploymentDescriptor dd;
            dd = builder.read(PackageHelper.toURL(ddFile).toExternalForm());
            
            // WSDL validation !
            validateServicesNamespaceAndName(dd,pckgDir);

            if (dd == null) throw new DeploymentException("DD is null");

            // A missing version is recorded as '0' in the registry, unlike the '1.0' used for
            // classpath packages.
            Version pckgVersion = dd.getVersion();
            if (pckgVersion == null) {
                pckgVersion = new VersionImpl("0");
            }

            log.info("Registering package [" + context + "][" + dd.getTargetNamespace() + "]["
                    + dd.getName() + "][" + pckgVersion.getVersionString() + "]");

            newPckg = new org.ixretia.wasp.admin.Package(context, dd.getTargetNamespace(), dd.getName());
            // The repository-wide uniqueness check runs only on request. reinstallPackageInternal
            // runs it itself before unpacking and then passes false.
            if (canInstall) {
                canInstall(context, dd.getTargetNamespace(), dd.getName());
            }

            // Add dependencies to QNameDAG.
            qNameDAG.insertOrderInfo(newPckg, null);
            for (Iterator iter = dd.getDependencies().iterator(); iter.hasNext();) {
                Dependency dependency = (Dependency) iter.next();
                qNameDAG.insertOrderInfo(newPckg, dependency.getReferredName());
            }

            Documentation pckgDoc = dd.getDocumentation();
            if (pckgDoc == null) {
                pckgDoc = new DocumentationImpl();
            }

            String pckgDocURL = null;
            if (pckgDoc.getURL() != null) {
                pckgDocURL = pckgDoc.getURL().toExternalForm();
            }

            // The class space name is derived from the context and the descriptor.
            // notifyRepositories later uses it to find the package's class loader for listeners.
            String classLoader = DescriptorConverter.resolveClassSpaceName(context, dd);

            // The descriptor file's time is stored, so loadPackage can restore it after rewriting
            // a migrated descriptor.
            newInfo = new PackageInfoEx(name, newPckg, classLoader, pckgVersion.getVersionString(), pckgDoc
                    .getDisplayName(), pckgDoc.getDescription(), pckgDocURL, pckgDir, source,
                    ddFile.lastModified(), dd.isLibrary());

            cxt.packages.add(newInfo);
            packages.put(pckg, newInfo);
            packageIDs.put(newPckg, newInfo);

            return newPckg;
        } catch (Exception e) {
            throw new DeploymentException(e);
        }
    }
    
    /*
     * Check services at least - namespace and name - existence in WSDL file. 
     * Do not resolve rpc classes and wsdl at this moment.
     */
    private static final void validateServicesNamespaceAndName(DeploymentDescriptor dd,File packageWorkDir) throws Exception {
        // Every endpoint that has both a WSDL URI and a WSDL service name is checked; endpoints
        // missing either are skipped. A URI that parses as a URL is read as it is. Otherwise it is
        // taken relative to the package's WSDL folder, e.g. 'x.wsdl' becomes <work dir>/<WSDL
        // path>/x.wsdl.
        if ((dd!=null) && (packageWorkDir!=null)) {
            Map serviceEndpoints = dd.getServiceEndpoints(); 
            if (serviceEndpoints!=null) {               
                for (Iterator i = serviceEndpoints.keySet().iterator();i.hasNext();) {
                    // 1.endpoint
                    String serviceEndpointKey =(String)i.next();
                    // Values are cast to the concrete endpoint class, because the WSDL URI and
                    // service name are read through it.
                    ServiceEndpointImpl endpoint = (ServiceEndpointImpl)serviceEndpoints.get(serviceEndpointKey);
                    String wsdlURI = endpoint.getWsdlURI(); // may be URL or relative 
                    QName wsdlService = endpoint.getWsdlServiceQName();
                    if ((wsdlURI!=null) && (wsdlService!=null) && (!wsdlURI.trim().equals(""))) {
                        Definition wsdl = null;
                        String constructedURI = null;
                        try {
                            // WSDL on URL - do nothing
                            new java.net.URL(wsdlURI);
                            constructedURI = wsdlURI;                                        
                        } catch (Exception e){
                            // WSDL is in WASP-INF/wsdl folder
                            constructedURI = packageWorkDir.getAbsolutePath()+File.separator+PackageHelper.WASP_WSDL_FILE_PATH+File.separator+wsdlURI;                            
                        }
                        // 1.try to read WSDL
                        wsdl = WSDLUtil.readWSDL((String)null,constructedURI);
                        // An unreadable WSDL, or a service name missing from it, throws.
                        // registerPackage wraps that, so the package is not registered.
                        if (wsdl==null) {
                            throw new WaspInternalException("Can't find wsdl on URI '"+constructedURI+"'!");
                        }
                        // 2.try to find wsdl service
                        if (wsdl.getService(wsdlService)==null) {
                            throw new WaspInternalException("Can't find wsdl service '"+wsdlService+"' in wsdl '"+constructedURI+"'!");
                        }
                    }
                }
            }            
        }
    }

    /**
     * Load package, when it has no unresolved dependecies.
     * 
     * @param newPckg
     * @throws DeploymentException
     */
    private org.ixretia.wasp.admin.Package loadPackage(org.ixretia.wasp.admin.Package newPckg, boolean disabled) throws DeploymentException,
                    IOException, Exception {

        if (newPckg == null) throw new DeploymentException("Internal error: newPckg parameter is null");

        QName packageQname = new QName(newPckg.targetNamespace, newPckg.name);
        String context = newPckg.context;

        PackageInfoEx pckgInfoEx = (PackageInfoEx) packageIDs.get(newPckg);
        if (pckgInfoEx == null) { throw new DeploymentException("Can't resolve: package IDs doesn't contain package "
                + newPckg); }

        Context cxt = (Context) contexts.get(context);
        if (cxt == null) throw new DeploymentException("Context " + context + " doesn't exist");
        Builder builder = cxt.ddBuilder;
        if (builder == null) throw new DeploymentException("Builder for context " + context + " doesn't exist");
        // The descriptor is first read in mode 0 so it can be migrated. If migration changes it,
        // the new form is written over the work copy and the file time is set back to the
        // registered timestamp. That keeps later timestamp checks in updateDir seeing an unchanged
        // copy. The builder then drops the old entry and reads the file again.
        builder.setResolvingMode(0);
        DeploymentDescriptor dd = builder.read(packageQname);
        boolean migrated = DescriptorMigrator.migrate(dd);
        if (migrated) {

            File ddFile = new File(pckgInfoEx.directory, PackageHelper.DD_FILE_PATH);

            FileOutputStream toStream = new FileOutputStream(new File(pckgInfoEx.directory,
                            PackageHelper.DD_FILE_PATH));
            Writer writer = Writer.createWriter();
            writer.write(dd, toStream);
            toStream.close();

            ddFile.setLastModified(pckgInfoEx.timestamp);

            ((BuilderImpl) builder).remove(packageQname);
            dd = builder.read(PackageHelper.toURL(ddFile).toExternalForm());
        }
        // The same QName is read again in mode 1, and the dependencies are recorded from this
        // result.
        builder.setResolvingMode(1);
        dd = builder.read(packageQname);
        
        if (dd == null) throw new DeploymentException("Internal error: DD is null");

        // The dependency links must be set before loading continues, because initializeClassLoader
        // reads them to choose parent class spaces.
        rememberDependencies(dd, pckgInfoEx);

        Version pckgVersion = dd.getVersion();
        if (pckgVersion == null) {
            pckgVersion = new VersionImpl("0");
        }

        log.info("Loading package [" + newPckg.context + "][" + dd.getTargetNamespace() + "][" + dd.getName()
                + "][" + pckgVersion.getVersionString() + "]");

        // The config file is generated only when it is missing. unpackPackage deletes any old one
        // on each install, so a fresh unpack always regenerates it.
        File configFile = new File(pckgInfoEx.directory, PackageHelper.WASP_CONFIG_FILE_PATH);
        if (!configFile.exists()) {
            // Generate the config file from the deployment descriptor.
            FileOutputStream output = new FileOutputStream(configFile);

            ClassLoader classLoader = null;
            try {
                // A temporary class loader over the package's lib jars and classes folder is used
                // for the conversion. It is released in finally whether the conversion succeeds or
                // not.
                classLoader = initializeClassLoader(pckgInfoEx);
                DescriptorConverter.ddToConfig(dd, output, newPckg.context, systemContext,
                                classLoader, disabled);
            } catch (Exception e) {
                log.error("Can't convert DD to config " + dd.getLocation());
                if (output != null) {
                    output.close();
                }
                // The partial config file is deleted so the next load generates it again instead
                // of using a broken file.
                configFile.delete();
                throw e;
            } finally {
                if (classLoader != null) ((WaspClassLoader)classLoader).releaseAllResources(); 
                classLoader = null;
                if (output != null) {
                    output.close();
                }
            }
        }

        // The config file is loaded into the configurator. The package's own configurable is then
        // found by the id encoded from context, namespace and name.
        configurator.update(configFile);

        String pckgID = DescriptorConverter.encodeName(newPckg.context, newPckg.targetNamespace, newPckg.name);

        Configurable configurable = configurator.getConfigurable("config", pckgID);

        // Repositories are notified only when the configurator holds a configurable for this
        // package. The policy stream, opened only if a policy file exists, is closed by
        // notifyRepositories.
        if (configurable != null) {
            String policyUrl = pckgInfoEx.directory.toURL().toExternalForm() + "/" + "WASP-INF/policy.xml";
            notifyRepositories(configurable, policyUrl, getPolicyAsInputStream(pckgInfoEx.directory), true, pckgInfoEx);
        }

        return newPckg;
    }

    /**
     * Links this package with each dependency that resolved to a registered package. The
     * dependency's path goes into this package's dependencies, and this package's path into the
     * other package's dependents. Paths come from the descriptors' locations, so both must lie
     * under the work directory. Unresolved references and unknown paths are skipped.
     */
    private void rememberDependencies(DeploymentDescriptor dd, PackageInfoEx pckgInfoEx) {
        String location = dd.getLocation();
        String path = getPackageRelativePath(location);

        for (Iterator iterator = dd.getDependencies().iterator(); iterator.hasNext();) {
            Dependency dependency = (Dependency) iterator.next();
            if (dependency == null) {
                continue;
            }

            DeploymentDescriptor refdd = dependency.getReferredDeploymentDescriptor();

            if (refdd == null) {
                continue;
            }

            String refLocation = refdd.getLocation();
            String refPath = getPackageRelativePath(refLocation);

            PackageInfoEx refPckgInfoEx = null;

            if (refPath != null) {
                refPckgInfoEx = (PackageInfoEx) packages.get(refPath);
            }

            if (refPckgInfoEx != null && pckgInfoEx != null && path != null) {
                refPckgInfoEx.dependents.add(path);
                pckgInfoEx.dependencies.add(refPath);
            }
        }

    }

    /**
     * Turns a descriptor location into a packages key by cutting off the work-directory prefix and
     * the trailing WASP-INF/package.xml. The +1 skips the slash after the work directory and the
     * -1 drops the slash before WASP-INF. E.g. with work directory /srv/work,
     * 'file:/srv/work/x/foo.jar/WASP-INF/package.xml' gives 'x/foo.jar'. The location must start
     * with exactly that prefix.
     */
    private String getPackageRelativePath(String ddLocation) {

        String relativePath = null;

        String absoluteWorkDir = workDir.getAbsolutePath().replace(File.separatorChar, '/');
        // paths without a leading slash (e.g. drive letters) need one after "file:"
        String appPath = (absoluteWorkDir.charAt(0) == '/') ? "file:" : "file:/";
        appPath += absoluteWorkDir;

        relativePath = ddLocation.substring(appPath.length() + 1, ddLocation
                .indexOf("WASP-INF/package.xml") - 1);

        return relativePath;
    }

    /**
     * Deploy all client packages so they are ready to use for deployment of
     * other packages and dd-files that reference client packages on whatever
     * future places..
     */
    private void loadClientPackages() {

        // Packages come out of the graph in sorted order, so dependencies load before the packages
        // that need them. A failure is logged and the rest still load. The graph is not cleared
        // here.
        org.ixretia.wasp.admin.Package[] packages = (org.ixretia.wasp.admin.Package[]) qNameDAG.getSortedObjects()
                .toArray(new org.ixretia.wasp.admin.Package[0]);
        if (packages == null) {
            return;
        }

        for (int i = 0; i < packages.length; i++) {
            org.ixretia.wasp.admin.Package pckg = packages[i];

            try {
                loadClientPackage(pckg);
            } catch (Exception e) {
                log.error("Can't load DD [" + pckg.context + "]" + "[" + pckg.targetNamespace + "]" + "["
                        + pckg.name + "]", e);
            }
        }
    }

    /**
     * Loads every registered package in graph order. Graph entries without a packageIDs record are
     * skipped. A package that fails to load is force-uninstalled without deleting its source, so
     * it stays in the application directory. The graph is cleared at the end.
     */
    public void resolveDependencies() {

        org.ixretia.wasp.admin.Package[] packages = (org.ixretia.wasp.admin.Package[]) qNameDAG.getSortedObjects()
                .toArray(new org.ixretia.wasp.admin.Package[0]);
        if (packages == null) {
            return;
        }

        org.ixretia.wasp.admin.Package pckg;

        for (int i = 0; i < packages.length; i++) {
            pckg = packages[i];
            if (pckg == null) {
                continue;
            }
            
            PackageInfoEx pckgInfEx = (PackageInfoEx) packageIDs.get(pckg);

            if (pckgInfEx == null) {
                continue;
            }

            try {
                loadPackage(pckg, false);
            } catch (Exception e) {
                log.error("Can't load package " + "[" + pckg.context + "]" + "[" + pckg.targetNamespace
                        + "]" + "[" + pckg.name + "]", e);
                try {
                    uninstallPackage(pckg, true, false);
                } catch (Exception ee) {
                    log.error("Error when unistalling wrong DD " + "[" + pckg.context + "]"
                            + "[" + pckg.targetNamespace + "]" + "[" + pckg.name + "]", ee);
                }
            }
        }

        qNameDAG.clear();
    }

    /**
     * Spools the stream into a temporary jar, refuses it when it lacks a WASP-INF/package.xml
     * entry, and installs it as a new package: no replacement, no force, loaded at once, source
     * deleted if installation fails. The read loop stops at the first read that returns no bytes.
     * The temporary file is deleted in finally whatever the outcome.
     */
    public synchronized org.ixretia.wasp.admin.Package installPackage(String context, boolean disabled, InputStream fromStream)
                    throws PackageException, java.io.IOException {

        File jar = File.createTempFile(TEMPORARY_PACKAGE_FILE_NAME, ".jar");
        jar.deleteOnExit();

        // Create file from stream.
        FileOutputStream toStream = new FileOutputStream(jar);
        byte[] buffer = new byte[1000];
        int length;
        while ((length = fromStream.read(buffer)) > 0) {
            toStream.write(buffer, 0, length);
        }
        toStream.close();
        org.ixretia.wasp.admin.Package newPckg = null;

        JarFile pckg = null;
        try {
            pckg = new JarFile(jar);
            if (pckg.getJarEntry("WASP-INF/package.xml") == null)
                throw new PackageException("Package doesn't contain deployment descriptor file WASP-INF/package.xml");
            else {
                // The jar is closed before installation, which moves and unpacks the file. finally
                // closes it a second time, which JarFile accepts.
                pckg.close();
                newPckg = reinstallPackageInternal(context, disabled, jar, false, false, true,true);
            }
        } finally {
            if (pckg != null) {
                pckg.close();
            }
            jar.delete();
        }
        return newPckg;
    }

    /**
     * Loads one classpath package into the root context. It reads and possibly migrates the
     * descriptor, reads it again in mode 1, and then either caches the package's files under the
     * application root or generates its config in memory, depending on useCache.
     */
    private void loadClientPackage(org.ixretia.wasp.admin.Package newPckg) throws DeploymentException,
                    IOException, Exception {

        final String context = "";
        if (newPckg == null) throw new DeploymentException("Internal error: newPckg parameter is null");

        URL pckgUrl = (URL) classPathPackages.get(newPckg);
        // The time of the file or jar that holds the descriptor becomes part of the cache
        // directory name, so a changed jar gets a new cache directory. The value is -1 when it
        // cannot be found.
        long pckgTimestamp = getClientPackageTimestamp(pckgUrl);

        if (pckgUrl == null) throw new DeploymentException(
                "Internal error: classPathPackages doesn't contain package " + newPckg);

        Context cxt = (Context) contexts.get(context);
        if (cxt == null) throw new DeploymentException("Internal error: context " + context + " doesn't exist");
        Builder builder = cxt.ddBuilder;
        if (builder == null)
            throw new DeploymentException("Internal error: builder for context " + context + " doesn't exist");

        QName packageQname = new QName(newPckg.targetNamespace, newPckg.name);
        builder.setResolvingMode(0);
        DeploymentDescriptor dd = builder.read(packageQname);
        
        // A migrated descriptor is serialized to memory and read again under the location it would
        // have in the cache directory, so the builder holds the migrated form under that location.
        boolean migrated = DescriptorMigrator.migrate(dd);
        if (migrated) {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Writer writer = Writer.createWriter();
            writer.write(dd, outputStream);
            outputStream.close();

            ((BuilderImpl) builder).remove(packageQname);
            // E.g. name 'foo', version '1.0' and timestamp 1234 give the directory foo1.0_1234; a
            // timestamp of -1 gives foo1.0_-1.
            String pckgDirName = dd.getName() + dd.getVersion().getVersionString() + "_" + pckgTimestamp;
            File pckgDir = new File(appDir, pckgDirName);
            File ddFile = new File(pckgDir, PackageHelper.DD_FILE_PATH);
            dd = builder.read(PackageHelper.toURL(ddFile).toExternalForm(), new ByteArrayInputStream(outputStream
                            .toByteArray()));
        }

        builder.setResolvingMode(1);
        dd = builder.read(packageQname);

        if (dd == null) throw new DeploymentException("Internal error: DD is null");

        // In case of caching all client packages are cached.
        if (useCache) {
            loadWithCache(newPckg, dd, pckgUrl, migrated, pckgTimestamp);
        } else {
            loadWithoutCache(newPckg, dd, pckgUrl);
        }
    }

    /**
     * Puts a client package's descriptor, generated config and policy into a directory under the
     * application root and loads the config from there. A lock file next to the directory decides
     * who writes: whoever creates the lock writes the files, and everyone else waits until it is
     * gone and then only loads the config.
     */
    private void loadWithCache(org.ixretia.wasp.admin.Package newPckg, DeploymentDescriptor dd,
                    URL pckgUrl, boolean migrated, long pckgTimestamp) throws DeploymentException,
                    IOException, Exception {

        String pckgDirName = dd.getName() + dd.getVersion().getVersionString() + "_" + pckgTimestamp;
        File pckgDir = new File(appDir, pckgDirName);

        File ddFile = new File(pckgDir, PackageHelper.DD_FILE_PATH);
        File configFile = new File(pckgDir, PackageHelper.WASP_CONFIG_FILE_PATH);

        ((DeploymentDescriptorImpl) dd).setCanSetLocation(true);
        // The descriptor's location is moved to the cache directory, so rememberDependencies-style
        // path logic and generated config point there rather than at the classpath URL.
        dd.setLocation(PackageHelper.toURL(ddFile).toExternalForm());

        // The lock is a sibling file named after the directory plus 'lock', e.g. app/foo1.0_1234
        // uses app/foo1.0_1234lock.
        File lock = new File(pckgDir.getAbsolutePath() + "lock");

        // An existing directory is taken as complete once any lock on it is released, and it is
        // never rewritten.
        if (pckgDir.exists()) {
            PackageHelper.waitingForUnlock(lock);
            configurator.update(configFile);
        } else {
            if (PackageHelper.createLock(lock)) {
                try {
                    if (!migrated) {
                        writeDDfromUrl(pckgUrl, pckgDir);
                    } else {
                        writeDDfromDD(pckgUrl, dd, pckgDir);
                    }
                    generateConfig(dd, configFile);
                    writePolicyFromUrl(pckgUrl, pckgDir);
                } finally {
                    // The lock is removed even when writing fails, so waiters are released. A
                    // failed write then propagates after the lock is gone.
                    lock.delete();
                }
                configurator.update(configFile);

            } else {
                PackageHelper.waitingForUnlock(lock);
                configurator.update(configFile);
            }
        }

        // The config id uses the system context, matching generateConfig, which places client
        // package services there.
        String pckgID = DescriptorConverter.encodeName(systemContext, newPckg.targetNamespace, newPckg.name);

        Configurable configurable = configurator.getConfigurable("config", pckgID);

        if (configurable != null) {

            String policyUrl = pckgDir.toURL().toExternalForm() + "/" + "WASP-INF/policy.xml";

            Version pckgVersion = dd.getVersion();
            if (pckgVersion == null) {
                pckgVersion = new VersionImpl("0");
            }

            Documentation pckgDoc = dd.getDocumentation();
            if (pckgDoc == null) {
                pckgDoc = new DocumentationImpl();
            }

            String pckgDocURL = null;
            if (pckgDoc.getURL() != null) {
                pckgDocURL = pckgDoc.getURL().toExternalForm();
            }

            // This info is only handed to listeners. It is not stored in packages or packageIDs,
            // and its source file is built from the URL string.
            PackageInfoEx newInfo = new PackageInfoEx("", newPckg, null, pckgVersion.getVersionString(), pckgDoc
                    .getDisplayName(), pckgDoc.getDescription(), pckgDocURL, pckgDir, new File(
                    ((URL) classPathPackages.get(newPckg)).toExternalForm()), ddFile.lastModified(), dd
                    .isLibrary());

            notifyRepositories(configurable, policyUrl, getPolicyAsInputStream(pckgDir), true, newInfo);
        }
    }

    /**
     * Generates the config in memory, loads it with the package URL as its location, and writes
     * nothing to disk. The policy is looked for beside the descriptor at the same URL base; if it
     * cannot be opened, the stream stays null and no policy is registered.
     */
    private void loadWithoutCache(org.ixretia.wasp.admin.Package newPckg, DeploymentDescriptor dd,
                    URL pckgUrl) throws DeploymentException, IOException, Exception {
        // Not caching client packages. So generating config file from
        // DeploymentDescriptor.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            ClassLoader classLoader = getClass().getClassLoader();
            // Services from client package will be deployed in system context.
            // Just as other packages from classpath.
            DescriptorConverter.ddToConfig(dd, output, systemContext, systemContext, classLoader, false);
        } catch (Exception e) {
            log.error("Can't convert DD to config " + dd.getLocation());
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ee) {
                }
            }
            throw e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }

        // The package URL is passed as the location of the in-memory config.
        configurator.update(new ByteArrayInputStream(output.toByteArray()), pckgUrl.toExternalForm());

        String pckgID = DescriptorConverter.encodeName(systemContext, newPckg.targetNamespace, newPckg.name);

        Configurable configurable = configurator.getConfigurable("config", pckgID);
        if (configurable != null) {
            InputStream inputStream = null;
            URL policyURL = null;
            String pckg = pckgUrl.toExternalForm();

            int index = pckg.indexOf("WASP-INF/package.xml");
            if (index != -1) {
                // E.g. '.../foo.jar!/WASP-INF/package.xml' gives
                // '.../foo.jar!/WASP-INF/policy.xml'.
                String base = pckg.substring(0, index);
                policyURL = new URL(base + "WASP-INF/policy.xml");
                pckgUrl = policyURL;
                try {
                    inputStream = policyURL.openStream();
                } catch (Exception ignore) {
                }
            }

            String policyUrl = policyURL != null ? policyURL.toExternalForm() : null;

            Version pckgVersion = dd.getVersion();
            if (pckgVersion == null) {
                pckgVersion = new VersionImpl("0");
            }

            Documentation pckgDoc = dd.getDocumentation();
            if (pckgDoc == null) {
                pckgDoc = new DocumentationImpl();
            }

            String pckgDocURL = null;
            if (pckgDoc.getURL() != null) {
                pckgDocURL = pckgDoc.getURL().toExternalForm();
            }

            // Directory and source are files made from the URL string, and the timestamp is 0
            // because nothing is cached on disk.
            PackageInfoEx newInfo = new PackageInfoEx("", newPckg, null, pckgVersion.getVersionString(), pckgDoc
                    .getDisplayName(), pckgDoc.getDescription(), pckgDocURL,
                    new File(((URL) classPathPackages.get(newPckg)).toExternalForm()).getParentFile(),
                    new File(((URL) classPathPackages.get(newPckg)).toExternalForm()), 0, dd.isLibrary());

            notifyRepositories(configurable, policyUrl, inputStream, true, newInfo);
        }
    }

    /**
     * Writes the config for a client descriptor into configFile, placing its services in the
     * system context and using this class's loader. On failure the partial file is deleted and the
     * error is thrown again.
     */
    private void generateConfig(DeploymentDescriptor dd, File configFile) throws Exception {
        FileOutputStream output = new FileOutputStream(configFile);

        try {
            ClassLoader classLoader = getClass().getClassLoader();
            // Services from client package will be deployed in system context.
            // Just as other packages from classpath.
            DescriptorConverter.ddToConfig(dd, output, systemContext, systemContext, classLoader, false);
        } catch (Exception e) {
            log.error("Can't convert DD to config " + dd.getLocation());
            if (output != null) {
                output.close();
            }
            configFile.delete();
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
        }

    }

    /**
     * Copies the descriptor bytes unchanged from the classpath URL into the cache directory,
     * creating it when needed, and stamps the directory with the descriptor's time. Any failure
     * becomes a DeploymentException naming the URL.
     */
    private void writeDDfromUrl(URL packageUrl, File pckgDir) throws DeploymentException {
        try {
            if (!pckgDir.exists()) {
                pckgDir.mkdirs();
            }
            if (!pckgDir.isDirectory()) {
                throw new java.io.FileNotFoundException(pckgDir + " isn't directory or can't be created");
            }
            File ddFile = PackageHelper.createFileWithDirectories(PackageHelper.DD_FILE_PATH, pckgDir);

            FileOutputStream outputStream = new FileOutputStream(ddFile);
            byte[] buffer = new byte[1024];
            int length;
            InputStream inputStream = packageUrl.openStream();
            try {
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                inputStream.close();
            }
            outputStream.close();

            pckgDir.setLastModified(ddFile.lastModified());

        } catch (Exception e) {
            throw new DeploymentException("Error during unpacking package.xml from "
                            + packageUrl.toExternalForm(), e);
        }
    }

    /**
     * Like writeDDfromUrl, but writes the migrated in-memory descriptor instead of the original
     * bytes.
     */
    private void writeDDfromDD(URL packageUrl, DeploymentDescriptor dd, File pckgDir)
                    throws DeploymentException {
        try {
            if (!pckgDir.exists()) {
                pckgDir.mkdirs();
            }
            if (!pckgDir.isDirectory()) {
                throw new java.io.FileNotFoundException(pckgDir + " isn't directory or can't be created");
            }
            File ddFile = PackageHelper.createFileWithDirectories(PackageHelper.DD_FILE_PATH, pckgDir);

            FileOutputStream outputStream = new FileOutputStream(ddFile);

            Writer writer = Writer.createWriter();
            writer.write(dd, outputStream);
            outputStream.close();

            pckgDir.setLastModified(ddFile.lastModified());
        } catch (Exception e) {
            throw new DeploymentException("Error during unpacking package.xml from "
                            + packageUrl.toExternalForm(), e);
        }
    }

    /**
     * Copies WASP-INF/policy.xml from beside the descriptor URL into the cache directory when it
     * can be opened. If it cannot be opened, the method returns without writing and without error.
     */
    private void writePolicyFromUrl(URL pckgUrl, File policyDir) throws DeploymentException {
        try {
            InputStream inputStream = null;
            String pckg = pckgUrl.toExternalForm();
            // jndi: URLs are rewritten into jar:file: form with '!' after the last jar name, e.g.
            // 'jndi:/x/foo.jar/WASP-INF/package.xml' becomes
            // 'jar:file:/x/foo.jar!/WASP-INF/package.xml', so the policy beside the descriptor can
            // be opened.
            if (pckg.startsWith("jndi:")) {
                pckg = StringHelper.replaceFirst(pckg, "jndi:", "jar:file:");
                pckg = StringHelper.replaceLast(pckg, ".jar/", ".jar!/");
                pckg = StringHelper.replaceLast(pckg, ".jar\\", ".jar!\\");
            }
            int index = pckg.indexOf("WASP-INF/package.xml");
            if (index != -1) {
                String base = pckg.substring(0, index);
                URL policyURL = new URL(base + "WASP-INF/policy.xml");
                pckgUrl = policyURL;
                try {
                    inputStream = policyURL.openStream();
                } catch (Exception ignore) {
                    return;
                }
            }

            if (!policyDir.exists()) {
                policyDir.mkdirs();
            }
            if (!policyDir.isDirectory()) {
                throw new java.io.FileNotFoundException(policyDir + " isn't directory or can't be created");
            }
            // When the URL lacks the WASP-INF/package.xml suffix the stream is still null, and
            // only the directory is created.
            if (inputStream != null) {
                File policyFile = PackageHelper.createFileWithDirectories(PackageHelper.POLICY_FILE_PATH,
                                policyDir);

                FileOutputStream outputStream = new FileOutputStream(policyFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
                inputStream.close();

                policyDir.setLastModified(policyFile.lastModified());
            }
        } catch (Exception e) {
            throw new DeploymentException("Error during unpacking policy.xml from "
                            + pckgUrl.toExternalForm(), e);
        }
    }

    /**
     * Returns the last modification time of the client package source, or -1
     * if it can't be determined.
     */
    private long getClientPackageTimestamp(URL packageUrl) {

        File file;
        URLConnection urlConnection;
        try {
            // A file: URL is timed directly. A jar: URL is timed by its containing jar file. Any
            // other URL is retried as a jar: URL built from its file part. As a last resort the
            // connection's own last-modified value is used, and a value of 0 or less is reported
            // as -1.
            if ("file".equals(packageUrl.getProtocol())) {
                file = new File(packageUrl.getFile());
                if (file.exists()) {
                    return file.lastModified();
                }
                return -1;
            }

            urlConnection = packageUrl.openConnection();
            if (urlConnection instanceof JarURLConnection) {
                JarURLConnection jarURLConnection = (JarURLConnection) urlConnection;
                file = new File(jarURLConnection.getJarFile().getName());
                if (file.exists()) {
                    return file.lastModified();
                }
                return -1;
            }

            URL url = new URL("jar", packageUrl.getHost(), new File(packageUrl.getFile()).toURL()
                    .toExternalForm());
            urlConnection = url.openConnection();
            if (urlConnection instanceof JarURLConnection) {
                JarURLConnection jarURLConnection = (JarURLConnection) urlConnection;

                file = new File(jarURLConnection.getJarFile().getName());
                if (file.exists()) {
                    return file.lastModified();
                }
                return -1;
            }
            if (packageUrl.openConnection().getLastModified() <= 0) {
                return -1;
            }
            return packageUrl.openConnection().getLastModified();
        } catch (IOException e) {
        }
        return -1;
    }

    /**
     * Throws if the same namespace and name is already registered in the target context, in any
     * context below it, or in any ancestor up to the root. E.g. for 'a/b' it checks 'a/b', 'a/b/c'
     * and the like, then 'a' and ''.
     */
    private void canInstall(String context, String targetNamespace, String name) throws DeploymentException {

        String tmpContext = context.replace(File.separatorChar, '/') + "/";

        for (Iterator contexts = this.contexts.keySet().iterator(); contexts.hasNext();) {
            String c = (String) contexts.next();
            // The root context, seen here as '/', conflicts with every registered context.
            if (tmpContext.equals("/")) {
                org.ixretia.wasp.admin.Package newPckg = new org.ixretia.wasp.admin.Package(c, targetNamespace,
                        name);
                if (packageIDs.containsKey(newPckg)) { throw new DeploymentException("Package"
                        + " [" + targetNamespace + "]" + "[" + name + "]"
                        + " is already installed in [" + c + "] context"); }
            } else {
                // Adding '/' on both sides keeps 'a/bc' from matching the prefix 'a/b/'.
                String tmpc = c + "/";
                if (tmpc.startsWith(tmpContext)) {
                    org.ixretia.wasp.admin.Package newPckg = new org.ixretia.wasp.admin.Package(c,
                            targetNamespace, name);
                    if (packageIDs.containsKey(newPckg)) { throw new DeploymentException("Package" + " ["
                            + targetNamespace + "][" + name + "]" + " is already installed in [" + c
                            + "] context"); }
                }
            }
        }
        while (tmpContext.length() > 0) {
            int index = tmpContext.lastIndexOf("/");
            if (index != -1) {
                tmpContext = tmpContext.substring(0, index);
            } else
                tmpContext = "";

            org.ixretia.wasp.admin.Package newPckg = new org.ixretia.wasp.admin.Package(tmpContext, targetNamespace,
                            name);
            if (packageIDs.containsKey(newPckg)) { throw new DeploymentException("Package" + " ["
                    + targetNamespace + "][" + name + "]" + " is already installed in [" + tmpContext
                    + "] context"); }
        }
    }

    /**
     * Extracts a package jar into its work directory. A client package is extracted without its
     * .class files, and the whole jar is copied into its lib folder instead. Other packages are
     * extracted completely. The descriptor and the directory are stamped with the jar's time,
     * which updateDir compares on later scans.
     */
    private void unpackPackage(DeploymentDescriptor dd, File workDir, File source) throws IOException {

        JarInputStream fromStream = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            fromStream = new JarInputStream(new FileInputStream(source));
            if (dd.isClientPackage()) {

                // Unpack client package in work dir excluding class files
                String[] excludeSuffix = { new String(".class") };
                PackageHelper.unpack(fromStream, workDir, false, excludeSuffix);

                // Make lib and put whole package in lib.
                File lib = new File(workDir, PackageHelper.WASP_LIB_FILE_PATH);
                if (!lib.exists()) {
                    lib.mkdirs();
                }
                if (!lib.isDirectory()) {
                    throw new java.io.FileNotFoundException(lib + " isn't directory or can't be created");
                }
                inputStream = new FileInputStream(source);
                // The full jar lands in lib under its own name, where initializeClassLoader picks
                // it up as a .jar.
                File jar = new File(lib, source.getName());
                outputStream = new FileOutputStream(jar);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();

                jar.setLastModified(source.lastModified());
                lib.setLastModified(source.lastModified());

            } else {
                PackageHelper.unpack(fromStream, workDir);
            }

            File ddFile = new File(workDir, PackageHelper.DD_FILE_PATH);
            ddFile.setLastModified(source.lastModified());
            workDir.setLastModified(source.lastModified());

            // Removing any old config makes loadPackage generate it again from the new descriptor.
            File configFile = new File(workDir, PackageHelper.WASP_CONFIG_FILE_PATH);
            if (configFile.exists()) {
                configFile.delete();
            }

        } finally {
            if (fromStream != null) fromStream.close();
            if (outputStream != null) outputStream.close();
            if (inputStream != null) inputStream.close();
        }
    }

    /**
     * Install package form resource.
     */
    public synchronized org.ixretia.wasp.admin.Package installPackage(String context, boolean disabled, File jar)
                    throws PackageException, IOException {

        // Installs as a new package: no replacement, no force, loaded at once, source deleted if
        // installation fails.
        return reinstallPackageInternal(context, disabled, jar, false, false, true, true);
    }

    /**
     * Registers or unregisters the package's configuration entries in the
     * runtime repositories and notifies package listeners.
     * 
     * @throws DeploymentException
     */
    private void notifyRepositories(Configurable config, String policyUrl, InputStream policy,
                    boolean install, PackageInfo packageInfo) throws DeploymentException {

        // before update/install we have to clear WaspSerializationHelper
        // properties

        WaspSerializationHelper.clearProperties();

        // An entry belongs to this package when its reference location equals this configurable's.
        // Every section below filters on that equality.
        String referenceLocation = config.getReferenceLocation();

        // Each repository is looked up by name. A missing one stays null and causes an error only
        // when an entry actually needs it.
        ModuleRepository moduleRepository = null;
        TransportRepository transportRepository = null;
        InterceptorRepository interceptorRepository = null;
        HeaderProcessorRepository headerProcessorRepository = null;
        EncodingRepository encodingRepository = null;
        SerializationRepositoryImpl serializationRepository = null;
        PortTypeMappingRegistry portTypeMappingRegistry = null;
        Dispatcher dispatcher = null;
        HandlerRepository handlerRepository = null;
        IListenerRepository listenerRepository = null;
        IPolicyManager policyManager = null;

        try {
            moduleRepository = (ModuleRepository) org.garnetor.wasp.Context.getInstance("com.garnetor.wasp.ModuleRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            transportRepository = (TransportRepository) org.garnetor.wasp.Context.getInstance("org.garnetor.transport.TransportRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            interceptorRepository = (InterceptorRepository) org.garnetor.wasp.Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            listenerRepository = (IListenerRepository) org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.webservice.ListenerRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            headerProcessorRepository = (HeaderProcessorRepository) org.garnetor.wasp.Context.getInstance("com.garnetor.xmlrpc.header.HeaderProcessorRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            encodingRepository = (EncodingRepository) org.garnetor.wasp.Context.getInstance("com.garnetor.xmlrpc.encoding.EncodingRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            serializationRepository = (SerializationRepositoryImpl) org.garnetor.wasp.Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            portTypeMappingRegistry = (PortTypeMappingRegistry) org.garnetor.wasp.Context.getInstance("com.garnetor.wasp.PortTypeMappingRegistry");
        } catch (InstanceNotFoundException e) {
        }
        try {
            dispatcher = (Dispatcher) org.garnetor.wasp.Context.getInstance("com.garnetor.wasp.server.Dispatcher");
        } catch (InstanceNotFoundException e) {
        }
        try {
            handlerRepository = (HandlerRepository) org.garnetor.wasp.Context.getInstance("wasp.core.jaxrpc_handler_repository");
        } catch (InstanceNotFoundException e) {
        }
        try {
            policyManager = (IPolicyManager) org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
        } catch (InstanceNotFoundException e) {
        }

        Configurable[] entries;
        int i;

        // ClassSpaces must be updated before all other repositories
        if (install) {
            // On install, class spaces are added before every other repository, so that entries
            // registered below can load classes through them.
            entries = configurator.getTopEntries("classSpace");
            if (entries != null) {
                for (i = 0; i < entries.length; i++) {
                    if (entries[i].getReferenceLocation() != null
                            && entries[i].getReferenceLocation().equals(referenceLocation)) {
                        try {
                            ClassSpaceHelper.addClassSpace(entries[i]);
                        } catch (Exception e) {
                            throw new DeploymentException("Error during updating ClassSpaces", e);
                        }
                    }
                }
            }
        }

        // Every section follows one rule: for this package's entries of one kind, add them on
        // install or remove them by name on uninstall. Any failure is wrapped in
        // DeploymentException, and the sections after it do not run.
        entries = configurator.getTopEntries("module");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (moduleRepository == null) throw new DeploymentException("ModuleRepository is null.");
                    try {
                        if (install)
                            moduleRepository.addModule(entries[i]);
                        else
                            moduleRepository.removeModule(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating ModuleRepository", e);
                    }
                }
            }
        }

        entries = configurator.getTopEntries("transport");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (transportRepository == null) throw new DeploymentException(
                            "TransportRepository is null.");
                    try {
                        if (install)
                            transportRepository.addTransport(entries[i], true);
                        else
                            transportRepository.removeTransport(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating TransportRepository", e);
                    }
                }
            }
        }

        entries = configurator.getTopEntries("interceptor");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (interceptorRepository == null) throw new DeploymentException(
                            "InterceptorRepository is null.");
                    try {
                        if (install)
                            interceptorRepository.addInterceptor(entries[i]);
                        else
                            interceptorRepository.removeInterceptor(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating InterceptorRepository", e);
                    }
                }
            }
        }

        entries = configurator.getTopEntries("InterceptorChain");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (interceptorRepository == null) throw new DeploymentException(
                            "InterceptorRepository is null.");
                    try {
                        if (install)
                            interceptorRepository.addChain(entries[i]);
                        else
                            interceptorRepository.removeChain(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating InterceptorRepository", e);
                    }
                }
            }
        }

        // Uninstalling a listener entry removes both its service endpoint and its service client
        // registration under the same name.
        entries = configurator.getTopEntries("listener");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (listenerRepository == null) throw new DeploymentException("ListenerRepository is null.");
                    try {
                        if (install)
                            listenerRepository.addListener(entries[i]);
                        else {
                            listenerRepository.removeServiceEndpointListener(entries[i].getName());
                            listenerRepository.removeServiceClientListener(entries[i].getName());
                        }
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating ListenerRepository", e);
                    }
                }
            }
        }
        
        entries = configurator.getTopEntries("HeaderInstance");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                                && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (headerProcessorRepository == null) throw new DeploymentException(
                                    "HeaderProcessorRepository is null.");
                    try {
                        if (install)
                            headerProcessorRepository.addHeaderProcessor(entries[i]);
                        else
                            headerProcessorRepository.removeHeaderProcessor(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating HeaderProcessorRepository", e);
                    }
                }
            }
        }
    
        // Headers and Handlers entries are handled together. Each one is declared to the header
        // processor repository and registered as a handler chain, so both repositories must be
        // present.
        List allEntries = new ArrayList();
        allEntries.addAll(Arrays.asList(configurator.getTopEntries("Headers")));
        allEntries.addAll(Arrays.asList(configurator.getTopEntries("Handlers")));
        
        for (Iterator it = allEntries.iterator(); it.hasNext();) {
            Configurable entry = (Configurable)it.next();
            if (entry.getReferenceLocation() != null
                            && entry.getReferenceLocation().equals(referenceLocation)) {
                if (headerProcessorRepository == null) throw new DeploymentException(
                                "HeaderProcessorRepository is null.");
                if (handlerRepository == null) throw new DeploymentException(
                                "HandlerRepository is null.");
                try {
                    if (install) {
                        headerProcessorRepository.addHeaderProcessorDeclaration(entry);
                        handlerRepository.registerHandlerChain(entry);
                    } else {
                        headerProcessorRepository.removeHeaderProcessorDeclaration(entry.getName());
                        handlerRepository.unregisterHandlerChain(entry);
                    }
                } catch (Exception e) {
                    throw new DeploymentException("Error during updating HeaderProcessor(Handler)Repository", e);
                }
            }
        }

        entries = configurator.getTopEntries("encoding");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (encodingRepository == null) throw new DeploymentException("EncodingRepository is null.");
                    try {
                        if (install)
                            encodingRepository.addEncoding(entries[i]);
                        else
                            encodingRepository.removeEncoding(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating EncodingRepository", e);
                    }
                }
            }
        }
 
        entries = configurator.getTopEntries("serialization");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (serializationRepository == null) throw new DeploymentException(
                            "SerializationRepository is null.");
                    try {
                        if (install)
                            serializationRepository.addSerialization(entries[i]);
                        else
                            serializationRepository.removeSerialization(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating SerializationRepositoryImpl", e);
                    }
                }
            }
        }

        entries = configurator.getTopEntries("faultSerialization");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (serializationRepository == null) throw new DeploymentException(
                            "SerializationRepository is null.");
                    try {
                        if (install)
                            serializationRepository.addFaultSerialization(entries[i]);
                        else
                            serializationRepository.removeFaultSerialization(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating SerializationRepositoryImpl", e);
                    }
                }
            }
        }

        entries = configurator.getTopEntries("portTypeMappingRegistryConfig");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (portTypeMappingRegistry == null) throw new DeploymentException(
                            "PortTypeMappingRegistry is null.");
                    try {
                        if (install)
                            portTypeMappingRegistry.addPortTypeMappingRegistryConfig(entries[i]);
                        else
                            portTypeMappingRegistry.removePortTypeMappingRegistryConfig(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating PortTypeMappingRegistry", e);
                    }
                }
            }
        }

        // Service instances are added to the dispatcher before the bindings below are processed.
        entries = configurator.getTopEntries("ServiceInstance");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                        && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (dispatcher == null) throw new DeploymentException("ServiceManager is null.");
                    try {
                        if (install)
                            dispatcher.addServiceInstance(entries[i]);
                        else
                            dispatcher.removeServiceInstance(entries[i].getName());
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating ServiceManager", e);
                    }
                }
            }
        }

        // Service bindings are skipped while initializing.
        if (!initializing) {
            entries = configurator.getTopEntries("ServiceBinding");
            if (entries != null) {
                for (i = 0; i < entries.length; i++) {
                    if (entries[i].getReferenceLocation() != null
                            && entries[i].getReferenceLocation().equals(referenceLocation)) {
                        if (dispatcher == null) throw new DeploymentException("ServiceManager is null.");
                        try {
                            if (install)
                                dispatcher.addServiceBinding(entries[i]);
                            else
                                dispatcher.removeServiceBinding(entries[i].getName());
                        } catch (Exception e) {
                            throw new DeploymentException("Error during updating ServiceManager", e);
                        }
                    }
                }
            }
        }

        if (!initializing) {
            // GetServiceBinding entries use the same add and remove calls as ServiceBinding
            // entries, and they are skipped under the same initializing condition.
            entries = configurator.getTopEntries("GetServiceBinding");
            if (entries != null) {
                for (i = 0; i < entries.length; i++) {
                    if (entries[i].getReferenceLocation() != null
                            && entries[i].getReferenceLocation().equals(referenceLocation)) {
                        if (dispatcher == null) throw new DeploymentException("ServiceManager is null.");
                        try {
                            if (install)
                                dispatcher.addServiceBinding(entries[i]);
                            else
                                dispatcher.removeServiceBinding(entries[i].getName());
                        } catch (Exception e) {
                            throw new DeploymentException("Error during updating ServiceManager", e);
                        }
                    }
                }
            }
        }

        // Policy assertions and, below, domain expressions both go to the policy manager as policy
        // elements. Removal passes the entry itself rather than its name.
        entries = configurator.getTopEntries("policyAssertion");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                                && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (policyManager == null)
                        throw new DeploymentException("PolicyManager is null.");
                    try {
                        if (install)
                            policyManager.addPolicyElement(entries[i]);
                        else
                            policyManager.removePolicyElement(entries[i]);
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating PolicyManager", e);
                    }
                }
            }
        }

        entries = configurator.getTopEntries("domainExpression");
        if (entries != null) {
            for (i = 0; i < entries.length; i++) {
                if (entries[i].getReferenceLocation() != null
                                && entries[i].getReferenceLocation().equals(referenceLocation)) {
                    if (policyManager == null)
                        throw new DeploymentException("PolicyManager is null.");
                    try {
                        if (install)
                            policyManager.addPolicyElement(entries[i]);
                        else
                            policyManager.removePolicyElement(entries[i]);
                    } catch (Exception e) {
                        throw new DeploymentException("Error during updating PolicyManager", e);
                    }
                }
            }
        }
        
        // The package's policy document is registered under its URL, and the stream is closed
        // afterwards in every case. On uninstall the stream only signals that a policy file
        // exists; removal is by URL.
        if (policy != null) {
            if (policyManager == null)
                throw new DeploymentException("PolicyManager is null.");
            try {
                if (install)
                    policyManager.addPolicy(policyUrl, policy);
                else
                    policyManager.removePolicy(policyUrl);
            } catch (Exception e) {
                throw new DeploymentException("Error during updating PolicyManager", e);
            } finally {
                if (policy != null) {
                    try {
                        policy.close();
                    } catch (IOException ex) {
                        // do nothing
                    }
                }
            }
        }
        
        // Listeners are called only when package info is given; resolveDefaultClientDD passes
        // null. The class loader comes from the package's class space when it names one that can
        // be found, and from this class's loader otherwise.
        if (packageInfo!=null) {
            synchronized (packageListenerRepositoryLock) {
                // notify package listener
                if (packageListenerRepository.size()!=0) {
                    // obtain ClassLoader and ask listeners 
                    ClassLoader classLoader = null;
                    if ((packageInfo!=null) && (packageInfo.classLoader!=null)) {
                        try {
                            classLoader = ClassSpaceHelper.getClassSpace(packageInfo.classLoader).getClassLoader();
                        } catch (Exception e) {
                            classLoader = getClass().getClassLoader();
                        }
                    }
                    if (classLoader==null) {
                        classLoader = getClass().getClassLoader();
                    }
                    // Listeners are called while the listener lock is held, so another thread
                    // calling addListener or removeListener waits until every listener has been
                    // notified.
                    for (i=0; i<packageListenerRepository.size(); i++) {
                        if (install) {
                            ((PackageListener)packageListenerRepository.get(i)).onDeploy(packageInfo, classLoader, config);  
                        } else {
                            ((PackageListener)packageListenerRepository.get(i)).onUndeploy(packageInfo);
                        }                 
                    }
                }
            }
        }
        
        // when not install ClassSpaces must be updated after all other repositories
        if (!install) {
            // On uninstall, class spaces are removed only after every repository and every
            // listener has been handled.
            entries = configurator.getTopEntries("classSpace");
            if (entries != null) {
                for (i = 0; i < entries.length; i++) {
                    if (entries[i].getReferenceLocation() != null
                            && entries[i].getReferenceLocation().equals(referenceLocation)) {
                        try {
                            ClassSpaceHelper.removeClassSpace(entries[i].getName());
                        } catch (Exception e) {
                            throw new DeploymentException("Error during updating ClassSpaces", e);
                        }
                    }
                }
            }

        }

    }

    /**
     * Public entry point, which always deletes the package source as well.
     */
    public synchronized void uninstallPackage(org.ixretia.wasp.admin.Package pckg, boolean force)
                    throws PackageException {
        uninstallPackage(pckg, force, true);
    }

    /**
     * Uninstall package. Remove it from package distribution table, delete
     * package working directory and application.
     */

    public void uninstallPackage(org.ixretia.wasp.admin.Package pckg, boolean force, boolean deleteSource)
                    throws PackageException {

        try {

            // All four identity parts must be set, and the package must be in packageIDs, before
            // anything is removed.
            if (pckg == null) throw new DeploymentException("Please, specify a package to undeploy");
            if (pckg.context == null) throw new DeploymentException("Please, specify a package context");
            if (pckg.targetNamespace == null) throw new DeploymentException(
                    "Please, specify a package targetNamespace");
            if (pckg.name == null) throw new DeploymentException("Please, specify a package name");

            log.info("Uninstalling package " + "[" + pckg.context + "][" + pckg.targetNamespace + "][" + pckg.name + "]");

            String lowerContext = pckg.context;

            PackageInfoEx infoEx = (PackageInfoEx) packageIDs.get(pckg);

            if (infoEx == null)
                throw new DeploymentException("Package "
                        + "[" + lowerContext + "][" + pckg.targetNamespace + "][" + pckg.name + "]"
                        + " isn't installed");

            // Clear dependencies.
            updateDependencies(pckg, force);

            // Without force, updateDependencies has already refused if a registered package
            // depends on this one. The repositories are then told to drop this package's entries.
            String pckgID = DescriptorConverter.encodeName(lowerContext, pckg.targetNamespace, pckg.name);
            Configurable configurable = configurator.getConfigurable("config", pckgID);
            if (configurable != null) {
                String policyUrl = null;
                try {
                    policyUrl = infoEx.directory.toURL().toExternalForm() + "/" + "WASP-INF/policy.xml";

                } catch (MalformedURLException e) {
                }

                notifyRepositories(configurable, policyUrl, getPolicyAsInputStream(infoEx.directory), false, infoEx);
            }

            // The package is removed from its context list, then its descriptor from the context
            // builder by file URL, then its keys from both maps. Missing keys are logged and do
            // not stop the removal.
            Context cxt = (Context) contexts.get(lowerContext);
            if (cxt == null) throw new DeploymentException("Can't find context: " + lowerContext);

            // Remove package from context
            for (int i = 0; i < cxt.packages.size(); i++) {
                PackageInfoEx tmpPckgInfoEx = (PackageInfoEx) cxt.packages.get(i);
                if (tmpPckgInfoEx.pckg.equals(pckg)) {
                    cxt.packages.remove(i);
                    break;
                }
            }

            // Remove DD from context builder
            PackageInfoEx pckgInfoEx = (PackageInfoEx) packageIDs.get(pckg);

            if (pckgInfoEx != null) {

                File ddFile;
                try {
                    ddFile = new File(pckgInfoEx.directory, PackageHelper.DD_FILE_PATH);
                    ((BuilderImpl) cxt.ddBuilder).remove(PackageHelper.toURL(ddFile).toExternalForm());
                } catch (MalformedURLException e) {
                    log.error("Internal error: can't remove package from builder " + pckg);
                }
            }

            // The packages key is rebuilt from context and directory name, e.g. 'x' and 'foo.jar'
            // give 'x/foo.jar', matching the key registerPackage wrote.
            if (packages.remove("".equals(lowerContext) ? infoEx.dirName : lowerContext + '/' + infoEx.dirName) == null) {
                log.error("Internal error: packages doesn't contain package " + lowerContext + '/' + infoEx.dirName);
            }

            if (packageIDs.remove(pckg) == null) {
                log.error("Internal error: package IDs doesn't contain package " + pckg);
            }

            // remove work dir

            PackageHelper.deleteDir(infoEx.directory);
            
            // remove deployed file
            if (deleteSource) {
                 // The source in the application directory is either a jar file or a directory, so
                 // deletion follows its type.
                 if (infoEx.source.isDirectory()) {
                     PackageHelper.deleteDir(infoEx.source);
                 } else {
                     infoEx.source.delete();
                 }
            }

            // Reloading the configurator can throw RuntimeWrappedException, which is reported as a
            // package error.
            configurator.update();

        } catch (DeploymentException e) {
            throw new PackageException(e);
        } catch (RuntimeWrappedException e) {
            throw new PackageException("Can't update configurator", e);
        }
    }

    /**
     * Installs a package from a jar or a directory. It validates the context, creates it with its
     * parents, reads the descriptor only to learn the package identity, optionally uninstalls an
     * existing copy in this context, and checks related contexts. It then places the source in the
     * context's application directory, unpacks or copies it into the work directory, registers it
     * and optionally loads it. On a later failure a registered package is force-uninstalled;
     * otherwise the work directory is deleted, and the moved source too when deleteSource is set.
     */
    public org.ixretia.wasp.admin.Package reinstallPackageInternal(String context, boolean disabled, File source, boolean reinstall, boolean force, boolean load, boolean deleteSource)
                    throws PackageException, IOException {

        Context cxt = null;
        DeploymentDescriptor dd = null;

        org.ixretia.wasp.admin.Package pckg = null;
        org.ixretia.wasp.admin.Package newPckg = null;

        PackageInfoEx infoEx = null;
        File pckgDir = null;
        File newSource = null;
        
        try {

            checkContext(context);

            // Create context and also parent contexts.
            cxt = createContextWithParentContext(context);

            // Get deployment descriptor from package, other corresponding
            // package data and uninstall package with
            // this id.

            cxt.ddBuilder.setResolvingMode(0);

            // A jar is read through a jar: URL to its descriptor entry, and a directory through
            // its descriptor file. The descriptor is removed from the builder at once, because
            // registerPackage reads it again from the work copy.
            if (source.isFile()) {
                // To load valid DeploymentDescriptor() object  the "jar:" URI have to be specified
                dd = cxt.ddBuilder.read("jar:" + PackageHelper.toURL(source) + "!/" + "WASP-INF/package.xml");
                ((BuilderImpl) cxt.ddBuilder).remove("jar:" + PackageHelper.toURL(source) + "!/" + "WASP-INF/package.xml");
            } else {
                File ddFile = new File(source, PackageHelper.DD_FILE_PATH);
                dd = cxt.ddBuilder.read(PackageHelper.toURL(ddFile).toExternalForm());
                ((BuilderImpl) cxt.ddBuilder).remove(PackageHelper.toURL(ddFile).toExternalForm());
            }

            // get package identifier
            pckg = new org.ixretia.wasp.admin.Package(context, dd.getTargetNamespace(), dd.getName());

            // if reinstall flag is set, the reinstall package
            if (reinstall) {
                // If the package is already deployed remove it.
                infoEx = (PackageInfoEx) packageIDs.get(pckg);

                // Only a copy in this exact context is replaced. A copy in a related context still
                // makes canInstall fail below.
                if (infoEx != null) uninstallPackage(pckg, force, deleteSource);
            }

            // Check that the package isn't installed in a related context.
            canInstall(context, dd.getTargetNamespace(), dd.getName());

        } catch (Exception e) {
            throw new PackageException(e);
        }

        // Unpack package to work directory.
        try {

            log.info("Installing package " + source);

            String pckgName = source.getName();

            if (source.isFile()) {

                // Temporary package files get a name generated from the
                // package name in the deployment descriptor.
                if (pckgName.startsWith(TEMPORARY_PACKAGE_FILE_NAME)) {
                    // E.g. a stream upload saved as wasp_install_123.jar, whose descriptor names
                    // 'foo', gets a name derived from 'foo' that is unused in both directories.
                    pckgName = dd.getName();
                    pckgName = PackageHelper.newName(cxt.appDirectory, cxt.workDirectory, pckgName);
                } else {
                    // A named jar, e.g. foo.jar, gives the base name foo. If foo is taken in the
                    // work directory a new name is generated, and if a jar with that new name
                    // already exists in the application directory, a name unused in both
                    // directories is generated instead.
                    if (pckgName.endsWith(".jar")) {
                        pckgName = pckgName.substring(0, pckgName.length() - 4);
                    }

                    // If file have same name as a package in work directory or
                    // app directoryes then new name for package generated.
                    String newName = PackageHelper.newName(cxt.workDirectory, pckgName);
                    if (pckgName.equals(newName) == false) {
                        File newJar = new File(cxt.appDirectory, newName + ".jar");
                        if (newJar.exists()) newName = PackageHelper.newName(cxt.appDirectory, cxt.workDirectory,
                                pckgName);
                    }
                    pckgName = newName;
                }

                // The jar is kept as <name>.jar in the application directory and unpacked into a
                // work directory of the same name, so the registered package name is the jar file
                // name, e.g. foo.jar.
                newSource = new File(cxt.appDirectory, pckgName + ".jar");
                pckgDir = new File(cxt.workDirectory, pckgName + ".jar");

                PackageHelper.moveTo(source, newSource);
                pckgName = newSource.getName(); // Package name equals jar file
                // name.

                // Unpack jar from app dir to work dir.
                unpackPackage(dd, pckgDir, newSource);

            } else { // source is directory, just copy

                // A directory is copied into the work directory first, under a new name when one
                // already exists there, and then moved into the application directory under the
                // same name.
                pckgDir = new File(cxt.workDirectory, pckgName);

                // If package have same name as a package in work directory then
                // new name for package generated.
                if (pckgDir.exists() == true) {
                    if (pckgName.endsWith(".jar")) {
                        pckgName = pckgName.substring(0, pckgName.length() - 4);
                    }
                    pckgName = PackageHelper.newName(cxt.appDirectory, cxt.workDirectory, pckgName);
                    pckgDir = new File(cxt.workDirectory, pckgName);
                }

                PackageHelper.copyDir(source, pckgDir, false, null);

                newSource = new File(cxt.appDirectory, pckgName);
                PackageHelper.moveTo(source, newSource);
                pckgName = newSource.getName(); // Package name equals directory
                // name.
            }

            // Register package.
            try {
                // canInstall is passed false because the uniqueness check has already run above.
                newPckg = registerPackage(context, pckgName, pckgDir, newSource, false);
            } catch (DeploymentException e) {
                log.error("Can't register package " + newSource);
                throw e;
            }

            if (load) {
                // Try to load package.
                try {
                    newPckg = loadPackage(newPckg, disabled);
                } catch (Exception e) {
                    log.error("Can't load package " + newPckg);
                    throw e;
                } finally {
                    // The graph entries added by registerPackage are cleared whether loading
                    // succeeds or not.
                    qNameDAG.clear();
                }
            }
            // The old copy's dependents are carried over, so undeploying the new copy still finds
            // the packages that depend on it.
            PackageInfoEx newInfoEx = (PackageInfoEx) packageIDs.get(pckg);

            // Dependents relations are necessary for undeploying package which
            // was redeployed.
            if (infoEx != null) {
                newInfoEx.dependents = infoEx.dependents;
            }

            return pckg;

        } catch (Exception e) {
            // Try to unistall this wrong package.
            if (newPckg != null) { // Package registered.
                try {
                    uninstallPackage(newPckg, true, deleteSource);
                } catch (PackageException ee) {
                    throw new PackageException(
                            "Can't install package: " + e.getMessage() + " "
                            + "this wrong package can't be uninstalled: " + ee.getMessage(), e);
                }
            } else { // Package not registered
                if (pckgDir != null) {
                    PackageHelper.deleteDir(pckgDir);
                    if (deleteSource && newSource != null) {
                        if (newSource.isDirectory()) {
                            PackageHelper.deleteDir(newSource);
                        }
                        else {
                            newSource.delete();
                        }
                    }
                }
            }

            throw new PackageException(e);
        }
    }

    /**
     * Replaces any copy in the same context, passing force on to the uninstall, then loads. The
     * source is deleted if installation fails.
     */
    public synchronized org.ixretia.wasp.admin.Package reinstallPackage(String context, boolean disabled, File jar, boolean force)
                    throws PackageException, IOException {
        

        return reinstallPackageInternal(context, disabled, jar, true, force, true, true);

    }

    /**
     * Same as the stream install, except that an existing copy in the same context is replaced,
     * with force passed on to its uninstall.
     */
    public synchronized org.ixretia.wasp.admin.Package reinstallPackage(String context, boolean disabled, InputStream fromStream, boolean force)
                    throws PackageException, IOException {

        File jar = File.createTempFile(TEMPORARY_PACKAGE_FILE_NAME, ".jar");
        jar.deleteOnExit();

        // Create file from stream.
        FileOutputStream toStream = new FileOutputStream(jar);
        byte[] buffer = new byte[1000];
        int length;
        while ((length = fromStream.read(buffer)) > 0) {
            toStream.write(buffer, 0, length);
        }
        toStream.close();

        org.ixretia.wasp.admin.Package newPckg = null;

        JarFile pckg = null;
        try {
            pckg = new JarFile(jar);
            if (pckg.getJarEntry("WASP-INF/package.xml") == null)
                throw new PackageException(
                        "Package doesn't contain deployment descriptor file WASP-INF/package.xml");
            else {
                pckg.close();
                newPckg = reinstallPackageInternal(context, disabled, jar, true, force, true, true);
            }
        } finally {
            if (pckg != null) {
                pckg.close();
            }
            jar.delete();
        }
        return newPckg;
    }

    /**
     * Snapshot of all context paths, with '' as the root.
     */
    public String[] getContexts() {
        synchronized (contexts) {
            return (String[]) contexts.keySet().toArray(new String[0]);
        }
    }

    /**
     * Snapshot of every registered package in every context.
     */
    public PackageInfo[] getAllPackages() {
        synchronized (this) {
            return (PackageInfo[]) packages.values().toArray(new PackageInfo[0]);
        }
    }

    /**
     * Returns null for an unknown context, and otherwise a snapshot of that context's packages.
     */
    public PackageInfo[] getPackages(String context) {
        Context cxt;

        synchronized (contexts) {
            cxt = (Context) contexts.get(context);
            if (cxt == null) return null;

            return (PackageInfo[]) cxt.packages.toArray(new PackageInfo[0]);
        }
    }

    /**
     * Get package from anywhere in application server.
     * 
     * @param pckg
     *            Package to get.
     */
    public PackageInfo getPackage(org.ixretia.wasp.admin.Package pckg) {
        PackageInfoEx pckgInfoEx;

        synchronized (packageIDs) {
            pckgInfoEx = (PackageInfoEx) packageIDs.get(pckg);
        }
        return pckgInfoEx;
    }

    /**
     * Looks for the package in the given context and then in each ancestor up to the root, and
     * returns the nearest match. E.g. context 'a/b' tries 'a/b', then 'a', then ''.
     */
    public PackageInfo findPackage(String targetNamespace, String name, String context) {
        String tmpContext = context.replace(File.separatorChar, '/') + "/";

        PackageInfoEx pckgInfoEx;
        while (tmpContext.length() > 0) {
            int index = tmpContext.lastIndexOf("/");
            if (index != -1) {
                tmpContext = tmpContext.substring(0, index);
            } else {
                tmpContext = "";
            }

            org.ixretia.wasp.admin.Package pckg = new org.ixretia.wasp.admin.Package(tmpContext, targetNamespace,
                    name);
            synchronized (packageIDs) {
                pckgInfoEx = (PackageInfoEx) packageIDs.get(pckg);
                if (pckgInfoEx != null) {
                    return pckgInfoEx;
                }
            }
        }

        return null;
    }

    /**
     * Opens the descriptor from the package's work copy. Returns null when the package is not
     * registered.
     */
    public InputStream getPackageDDAsStream(org.ixretia.wasp.admin.Package pckg) throws IOException {
        PackageInfoEx infoEx;

        synchronized (packageIDs) {
            infoEx = (PackageInfoEx) packageIDs.get(pckg);

            if (infoEx == null) {
                return null;
            }

            return new FileInputStream(new File(infoEx.directory, PackageHelper.DD_FILE_PATH));
        }
    }

    /**
     * Each of the three known descriptor namespaces makes the stored descriptor be rewritten into
     * that namespace. Any other value returns it unchanged. A failed conversion yields null.
     */
    public InputStream getPackageDDAsStream(org.ixretia.wasp.admin.Package pckg, String ddNamespace) throws IOException {
    	InputStream in = getPackageDDAsStream(pckg);
    	if (in == null) {
    		return null;
    	}
    	if (ddNamespace.equals("http://ixretia.com/wasp/package/1.2")) {
    		in = convert(in, "http://ixretia.com/wasp/package/1.2");
    	} else if (ddNamespace.equals("http://ixretia.com/wasp/package/1.1")){
    		in = convert(in, "http://ixretia.com/wasp/package/1.1");
    	} else if (ddNamespace.equals("http://ixretia.com/wasp/package/1.0")){
			in = convert(in, "http://ixretia.com/wasp/package/1.0");
		}
    	return in;
    }
    
    /**
     * Converts deployment descriptor associated with input stream to deployment descriptor with specified namespace
     * @param in deployment descriptor with different namespace
     * @param requiredNamespace requested deployment descriptor namespace
     * @return converted deployment descriptor, or null if the conversion fails
     */
    protected InputStream convert(InputStream in, String requiredNamespace) {
    	ByteArrayInputStream pipe = null;
    	try {
    		// A fresh builder is used, so nothing read here is added to the context builders.
    		Builder builder = Builder.createBuilder();
    		builder.setResolvingMode(0);
            DeploymentDescriptor dd = builder.read("http://wasp", in);
            ((DeploymentDescriptorImpl) dd).setRequiredNamespace(requiredNamespace);
            Writer writer = Writer.createWriter();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writer.write(dd, out);
            pipe = new ByteArrayInputStream(out.toByteArray());
            in.close();
    	} catch (Exception ignore) {}
    	return pipe;
    }

    /**
     * Reads the descriptor by QName through its context's builder in whatever resolving mode that
     * builder is in. A null package gives null.
     */
    public DeploymentDescriptor getPackageDDAsObject(org.ixretia.wasp.admin.Package pckg) throws PackageException {
        try {
            if (pckg == null) {
                return null;
            }

            QName packageQname = new QName(pckg.targetNamespace, pckg.name);
            String context = pckg.context;
            Context cxt;

            synchronized (contexts) {
                cxt = (Context) contexts.get(context);
            }
            if (cxt == null) throw new PackageException("Context " + context + " doesn't exist");

            Builder builder = cxt.ddBuilder;
            if (builder == null) throw new PackageException("Builder for context " + context + " doesn't exist");
            return builder.read(packageQname);

        } catch (IllegalArgumentException e) {
            throw new PackageException("Can't get deployment descriptor", e);
        } catch (DeploymentException e) {
            throw new PackageException("Can't get deployment descriptor", e);
        }
    }

    public InputStream getPackageAsStream(org.ixretia.wasp.admin.Package pckg) throws IOException {
        File jar = getPackageAsFile(pckg);
        if (null == jar) return null;
        return new FileInputStream(jar);
    }

    /**
     * A jar source is returned as it is. A directory package is packed from its work copy into a
     * new temporary jar on every call, leaving out WASP-INF/wasp.xml and debug.txt.
     */
    public File getPackageAsFile(org.ixretia.wasp.admin.Package pckg) throws IOException {
        PackageInfoEx infoEx = null;
        synchronized (packageIDs) {
            infoEx = (PackageInfoEx) packageIDs.get(pckg);
        }
        if (infoEx == null) {
            return null;
        }
        if (infoEx.source.isFile()) {
            return infoEx.source;
        }

        File jar = File.createTempFile(TEMPORARY_PACKAGE_FILE_NAME, ".jar");
        jar.deleteOnExit();

        JarOutputStream jarStream = new JarOutputStream(new FileOutputStream(jar));
        PackageHelper.pack(infoEx.directory, jarStream, new String[] { "WASP-INF/wasp.xml", "debug.txt" });
        jarStream.close();
        return jar;
    }

    public String getSystemContext() {
        return systemContext;
    }

    /**
     * Each builder chains to its parent, or to none for the root, and gets a DDLoader over the
     * shared packageIDs map and its own context.
     */
    private BuilderImpl createBuilder(String context, Builder parent) throws DeploymentException {

        BuilderImpl ddBuilder = (BuilderImpl) Builder.createBuilder();
        ddBuilder.setParrentBuilder(parent);
        ddBuilder.registerLoader(new DDLoader(packageIDs, context));

        return ddBuilder;
    }

    /**
     * Without force, refuses while any recorded dependent is still registered. Then it removes
     * this package's path from the dependents of each package it depends on, and clears its own
     * dependency list. A dependency that is no longer registered is only logged.
     */
    private void updateDependencies(org.ixretia.wasp.admin.Package pckg, boolean force) throws DeploymentException {

        PackageInfoEx tmpPckg, pckgInfoEx = (PackageInfoEx) packageIDs.get(pckg);

        // Check all dependent packages not to depend on deleted package.
        if (!force && pckgInfoEx != null) {
            for (Iterator dependants = pckgInfoEx.dependents.iterator(); dependants.hasNext();) {
                String path = (String) dependants.next();
                tmpPckg = (PackageInfoEx) packages.get(path);
                if (tmpPckg != null) {
                    throw new DeploymentException("Package " + tmpPckg.pckg + " depends on unistalled package."
                            + "(Undeploy this package first)");
                }
            }
        }

        // E.g. context 'x' and directory 'foo.jar' give 'x/foo.jar', the path other packages hold
        // in their dependents.
        String pckgPath = "".equals(pckg.context) ? pckgInfoEx.dirName
                : pckg.context.replace(File.separatorChar, '/') + "/" + pckgInfoEx.dirName;
        if (pckgInfoEx != null) {
            for (Iterator iterator = pckgInfoEx.dependencies.iterator(); iterator.hasNext();) {
                String path = (String) iterator.next();
                PackageInfoEx tmpPckgInfoEx = (PackageInfoEx) packages.get(path);
                if (tmpPckgInfoEx != null)
                    // Remove dependent.
                    tmpPckgInfoEx.dependents.remove(pckgPath);
                else
                    log.warn("Undeployed package " + pckg + " has unconsistent dependencies" + " (" + path
                            + " doesn't exist)");
            }
            // remove dependencies
            pckgInfoEx.dependencies.clear();
        }
    }

    /**
     * Rejects null, any of the listed characters or sequences, and a leading or trailing '/' once
     * platform separators are turned into '/'. The root context '' passes. E.g. 'a/b' passes,
     * while '../a' and 'a/' fail.
     */
    private void checkContext(String context) throws DeploymentException {

        if (context == null) { throw new DeploymentException(
                "Please, specify a context where to deploy. Context can't be null."); }

        String notSupportChar[] = { "..", ":", "*", "?", "\"", "<", ">", "|", "~" };

        for (int i = 0; i < notSupportChar.length; i++) {
            if (context.indexOf(notSupportChar[i]) != -1) { throw new DeploymentException(
                    "Context can't contain any of the following characters .. : * ? \" < > | ~"); }
        }

        context = context.replace(File.separatorChar, '/');

        if (context.startsWith("/") || context.endsWith("/")) { throw new DeploymentException(
                "Context can't start or end with /"); }

    }

    /**
     * Returns the context for a path, first creating it and every missing ancestor. A path already
     * used as a package key is refused, so a context cannot sit inside a package. New directories
     * are made under both roots. System contexts reuse the root builder and others chain to the
     * parent's builder. An existing context only gets missing directories recreated.
     */
    private Context createContextWithParentContext(String context) throws DeploymentException, IOException {

        Context cxt = (Context) contexts.get(context);

        if (cxt == null) {

            if (packages.containsKey(context)) {
                // Context is subcontext of some directory with package in its
                // workink directory.
                PackageInfoEx pckgInfoEx = (PackageInfoEx) packages.get(context);
                org.ixretia.wasp.admin.Package pckg = pckgInfoEx.pckg;
                throw new DeploymentException("Context path can't begin with "
                        + "some existing package path " + pckg.context + "/" + pckg.name);
            }

            // E.g. 'a/b/c' recurses on 'a/b' and then 'a'. A path without '/' recurses on '',
            // which is created here with a builder that has no parent if it is absent.
            String tmpContext = context;
            int index = context.lastIndexOf("/");
            if (index != -1) {
                tmpContext = tmpContext.substring(0, index);
            } else {
                tmpContext = "";

                if (!contexts.containsKey(tmpContext)) {
                    try {
                        contexts.put(tmpContext, new Context(new ArrayList(), appDir, workDir, createBuilder(
                                tmpContext, null)));
                    } catch (DeploymentException e) {
                        throw new DeploymentException("Can't create builder for appliaction directory " + appDir,
                                e);
                    }
                }
            }
            // Create parent contexts recursively.
            Context subCxt = createContextWithParentContext(tmpContext);

            File cxtAppDir = PackageHelper.createFileWithDirectories(context.replace('/', File.separatorChar)
                    + File.separator, appDir);
            File cxtWorkDir = PackageHelper.createFileWithDirectories(context.replace('/', File.separatorChar)
                    + File.separator, workDir);

            Builder builder = null;
            if (context.equals(systemContext) || context.startsWith(systemContext + "/")) {
                builder = ((Context) contexts.get("")).ddBuilder;
            } else {
                builder = createBuilder(context, subCxt.ddBuilder);
            }

            cxt = new Context(new ArrayList(), cxtAppDir, cxtWorkDir, builder);
            contexts.put(context, cxt);

        } else { // try to create context directories if they doens't exists

            if (!cxt.appDirectory.exists()) {
                cxt.appDirectory.mkdirs();
            }

            if (!cxt.workDirectory.exists()) {
                cxt.workDirectory.mkdirs();
            }
        }

        return cxt;
    }

    /**
     * Builds a class loader over every .jar and .zip in the package's lib folder plus its classes
     * folder. Its parents are the class spaces of those dependencies marked as libraries, found by
     * directory URL without a trailing slash. When there are none, the default service parent is
     * used.
     */
    private ClassLoader initializeClassLoader(PackageInfoEx pckg) throws DeploymentException {
        URL[] urls;
        ClassLoader[] classLoaders;
        ArrayList arrayList = new ArrayList();

        File lib = new File(pckg.directory, PackageHelper.WASP_LIB_FILE_PATH);
        if (lib.exists()) {
            File[] files = lib.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.exists()
                            && (file.getAbsolutePath().endsWith(".jar") || file.getAbsolutePath()
                                    .endsWith(".zip"))) {
                        try {
                            arrayList.add(PackageHelper.toURL(file));
                        } catch (MalformedURLException e) {
                            throw new DeploymentException("Can't get URL from file " + file.getAbsolutePath(), e);
                        }
                    }
                }
            }
        }

        File classes = new File(pckg.directory, PackageHelper.WASP_CLASSES_FILE_PATH);
        if (classes.exists()) {
            try {
                arrayList.add(PackageHelper.toURL(classes));
            } catch (MalformedURLException e) {
                throw new DeploymentException("Can't get URL from directory " + classes.getAbsolutePath(), e);
            }
        }

        urls = (URL[]) arrayList.toArray(new URL[0]);

        // Add library packages as parent ClassLoader
        ArrayList parentClassLoaders = new ArrayList();
        PackageInfoEx depenedency;
        for (Iterator iterator = pckg.dependencies.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            depenedency = (PackageInfoEx) packages.get(key);

            if (depenedency.isLibrary) {
                try {
                    String referenceLocation = PackageHelper.toURL(depenedency.directory).toExternalForm();
                    if (referenceLocation.endsWith("/")) {
                        referenceLocation = referenceLocation.substring(0, referenceLocation.length() - 1);
                    }
                    parentClassLoaders.add(ClassSpaceHelper.getClassSpace(null, referenceLocation)
                            .getClassLoader());
                } catch (MalformedURLException e) {
                    throw new DeploymentException("Can't get parent classSpace for package " + pckg, e);
                }
            }
        }

        // If no library packages specified, add Service default parent ClassLoader
        if (parentClassLoaders.size() == 0) {
            parentClassLoaders.add(ClassSpaceHelper.getServiceDefaultParentClassSpace().getClassLoader());
        }

        classLoaders = (ClassLoader[]) parentClassLoaders.toArray(new ClassLoader[0]);

        return new WaspClassLoader(urls, classLoaders);

    }

    /**
     * Creates the synthetic client descriptor in the root builder with one processing element and
     * marks it as a client package. Its location points into the application directory, e.g.
     * <app>/DefaultClientPackage4.7/WASP-INF/package.xml, although files are written there only
     * when serialization is enabled. Errors are only logged.
     */
    private void createDefaultClientDD() {

        try {
            final String context = "";

            Context cxt = (Context) contexts.get(context);
            if (cxt == null) throw new DeploymentException("Internal error: context " + context
                    + " doesn't exist");
            Builder builder = cxt.ddBuilder;
            if (builder == null) throw new DeploymentException("Internal error: builder for context " + context
                    + " doesn't exist");

            defaultClientDD = builder.create(DEFAULT_CLIENT_PACKAGE_NAME,
                    DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE, DEFAULT_CLIENT_PACKAGE_VERSION);
            defaultClientDD.addProcessing(DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            defaultClientDD.setClientPackage(true);

            defaultClientDD.setLocation(PackageHelper.toURL(appDir).toExternalForm()
                    + DEFAULT_CLIENT_PACKAGE_NAME + DEFAULT_CLIENT_PACKAGE_VERSION + "/" + "WASP-INF/package.xml");
        } catch (Exception e) {
            log.error("Cannot create default client deployment descriptor", e);
        }
    }

    /**
     * Resolves the default descriptor's dependencies in mode 1 against the client packages already
     * loaded, optionally writes it to disk, and generates its config in memory in the system
     * context. It loads that config under the URL of a wasp.xml in its directory and registers the
     * resulting entries. No package info is passed, so listeners are not called. Failures are only
     * logged.
     */
    private void resolveDefaultClientDD() {

        final String context = "";
        try {
            if (defaultClientDD == null) {
                return;
            }
            Context cxt = (Context) contexts.get(context);
            if (cxt == null) {
                throw new DeploymentException("Internal error: context " + context + " doesn't exist");
            }
            Builder builder = cxt.ddBuilder;
            if (builder == null) {
                throw new DeploymentException("Internal error: builder for context " + context + " doesn't exist");
            }
            builder.setResolvingMode(1);
            ((BuilderImpl) builder).resolveDependencies(defaultClientDD);

            if (serializeDefaultClientDD) {
                seralizeDefaulDD();
            }

            // generate configuration from default client package dd
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                ClassLoader classLoader = getClass().getClassLoader();
                DescriptorConverter.ddToConfig(defaultClientDD, output, systemContext, systemContext, classLoader,
                        false);
            } catch (Exception e) {
                log.error("Can't convert DD to config " + defaultClientDD.getLocation());
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ee) {// just ignore
                    }
                }
                throw e;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {// just ignore
                    }
                }
            }

            File pckgDir = new File(appDir, DEFAULT_CLIENT_PACKAGE_NAME + DEFAULT_CLIENT_PACKAGE_VERSION
                    + "/WASP-INF/wasp.xml");

            configurator.update(new ByteArrayInputStream(output.toByteArray()), PackageHelper.toURL(pckgDir)
                    .toExternalForm());

            String pckgID = DescriptorConverter.encodeName(systemContext, DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE,
                    DEFAULT_CLIENT_PACKAGE_NAME);

            Configurable configurable = configurator.getConfigurable("config", pckgID);
            if (configurable != null) {
                notifyRepositories(configurable, null, null, true, null);
            }
        } catch (Exception e) {
            log.error("Can't load DD [" + context + "]" + "[" + defaultClientDD.getTargetNamespace() + "]"
                    + "[" + defaultClientDD.getName() + "]", e);
        }
    }

    /**
     * Writes the default descriptor and its generated config into <app>/DefaultClientPackage4.7,
     * creating the directory if needed. Errors are only logged.
     */
    private void seralizeDefaulDD() {
        try {
            File pckgDir = new File(appDir, DEFAULT_CLIENT_PACKAGE_NAME + DEFAULT_CLIENT_PACKAGE_VERSION);
            if (!pckgDir.exists()) {
                pckgDir.mkdirs();
            }
            if (!pckgDir.isDirectory()) {
                throw new java.io.FileNotFoundException(pckgDir + " isn't directory or can't be created");
            }
            File ddFile = PackageHelper.createFileWithDirectories(PackageHelper.DD_FILE_PATH, pckgDir);
            File configFile = PackageHelper.createFileWithDirectories(PackageHelper.WASP_CONFIG_FILE_PATH, pckgDir);

            FileOutputStream outputStream = new FileOutputStream(ddFile);

            Writer writer = Writer.createWriter();
            writer.write(defaultClientDD, outputStream);
            outputStream.close();

            pckgDir.setLastModified(ddFile.lastModified());

            ClassLoader classLoader = getClass().getClassLoader();

            FileOutputStream output = new FileOutputStream(configFile);
            DescriptorConverter.ddToConfig(defaultClientDD, output, systemContext, systemContext, classLoader, false);
            output.close();

        } catch (Exception e) {
            log.error("Error during serializing default client package", e);
        }
    }

    /**
     * The four default-id getters return the same encoded id of the default processing element.
     * They return null when there is no default descriptor, no processing element, or nothing of
     * the requested kind in it.
     */
    public String getDefaultSerializationID() {
        if (defaultClientDD != null) {
            Processing processing = (Processing) defaultClientDD.getProcessings().get(
                    DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            try {
                if (processing == null || !DescriptorHelper.getProcessedSerializations(processing).hasNext()) {
                    return null;
                }

                return DescriptorConverter.encodeName(systemContext, DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE,
                        DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            } catch (PublishException e) {
                throw new RuntimeWrappedException(e);
            }

        } else {
            return null;
        }
    }

    /**
     * Same rule as getDefaultSerializationID, applied to interceptors.
     */
    public String getDefaultTransportInterceptorsID() {
        if (defaultClientDD != null) {
            Processing processing = (Processing) defaultClientDD.getProcessings().get(
                    DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            try {
                if (processing == null || !DescriptorHelper.getProcessedInterceptors(processing).hasNext()) {
                    return null;
                }

                return DescriptorConverter.encodeName(systemContext, DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE,
                        DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            } catch (PublishException e) {
                throw new RuntimeWrappedException(e);
            }

        } else {
            return null;
        }
    }

    public String getDefaultHeadersID() {
        return getDefaultHandlersID();
    }

    /**
     * When the processing element is present, the id is returned if it has handlers or header
     * processors, and null only if it has neither.
     */
    public String getDefaultHandlersID() {
        if (defaultClientDD != null) {
            Processing processing = (Processing) defaultClientDD.getProcessings().get(
                    DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            try {
                if ((processing == null || !DescriptorHelper.getProcessedHandlers(processing).hasNext())
                                && !DescriptorHelper.getProcessedHeaderProcessors(processing).hasNext()) {
                    return null;
                }

                return DescriptorConverter.encodeName(systemContext, DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE,
                        DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            } catch (PublishException e) {
                throw new RuntimeWrappedException(e);
            }

        } else {
            return null;
        }
    }

    /**
     * Same rule as getDefaultSerializationID, applied to fault serializations.
     */
    public String getDefaultFaultSerializationID() {
        if (defaultClientDD != null) {
            Processing processing = (Processing) defaultClientDD.getProcessings().get(
                    DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            try {
                if (processing == null || !DescriptorHelper.getProcessedFaultSerializations(processing).hasNext()) {
                    return null;
                }

                return DescriptorConverter.encodeName(systemContext, DEFAULT_CLIENT_PACKAGE_TARGETNAMESPACE,
                        DEFAULT_CLIENT_PACKAGE_PROCESSING_NAME);
            } catch (PublishException e) {
                throw new RuntimeWrappedException(e);
            }

        } else {
            return null;
        }
    }

    /**
     * Returns null for an unknown context.
     */
    public Builder getContextBuilder(String contextName) {
        Context context = (Context) contexts.get(contextName);
        return (context == null) ? null : context.ddBuilder;
    }

    public File getApplicationDirectory() {
        return appDir;
    }

    /**
     * Returns the live map itself, keyed by package path, not a copy.
     */
    public Map getPackagesMap() {
        return packages;
    }

    /**
     * Opens the package's policy file when it exists, and returns null otherwise. The caller
     * passes the stream to notifyRepositories, which closes it.
     */
    private InputStream getPolicyAsInputStream(File pckgDir) {

        try {
            File policyFile = new File(pckgDir, PackageHelper.POLICY_FILE_PATH);
            if (!policyFile.exists()) {
                return null;
            }
            return new FileInputStream(policyFile);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }
}
