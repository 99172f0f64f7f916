package com.garnetor.config.xml;

import com.garnetor.config.XMLConfiguratorConfig;
import com.garnetor.config.accessor.ConfigAccessorEvent;
import com.garnetor.config.accessor.ConfigAccessorListener;
import com.garnetor.config.accessor.file.FileConfigAccessor;
import com.garnetor.config.xml.builtin.BuiltinProxy;
import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;
import com.garnetor.util.xml.DOMWriter;
import com.ixretia.wasp.admin.PackageHelper;
import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.MergedConfigurableImpl;
import com.ixretia.wasp.config.RuntimeConfigurableImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.util.RuntimeWrappedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is implementation of IConfigurator interface
 */
public class XMLConfigurator implements IConfigurator, ConfigAccessorListener {
    /**
     * debug category
     */
    private static final Category cat = Category.getCategory("com.garnetor.config.xml.XMLConfigurator");

    /**
     * Path of the config files watched by the file config accessor.
     */
    public static final String CONFIG_FILE_PATH = PackageHelper.WASP_CONFIG_FILE_PATH;

    /**
     * URL of Wasp. Filled in during loading of XML configuration
     */
    String waspURLString;

    /**
     * This is set only when wasp.config.location is given, and it holds that argument as passed.
     */
    String mainConfigRelativePath;

    /**
     * Configuration of generic configurator.
     */
    XMLConfiguratorConfig mainConfig;


    /**
     * Accessor to the file system
     */
    FileConfigAccessor fileConfigAccessor = null;

    /**
     * Builder of documents
     */
    DocumentBuilderFactory configFilesDocumentBuilderFactory;

    /**
     * The shared builder is used only inside synchronized methods, because a DocumentBuilder is
     * not safe for concurrent parsing.
     */
    DocumentBuilder configFilesDocumentBuilder;

    /**
     * Dirty flushable configurations.
     */
    HashMap dirtyConfigs = new HashMap(47, .75f);

    /**
     * DOM documents of GarneTor entries.
     * The key is the path of the configuration.
     */
    HashMap configs = new HashMap(47, .75f);

    /**
     * The map DOM documents -> GarneTor entries URL
     */
    HashMap configDocumentToURL = new HashMap(47, .75f);

    /**
     * All IDs of all known elements <p>
     * key is in the form "elementType:elementId"
     * The value is the DOM element.
     */
    HashMap configIdMap = new HashMap(47, .75f);

    /**
     * Here is list of all configurables of the given type.
     * The key is the type of configurable. The value is the list of known ids.
     */
    HashMap topLevelIdListMap = new HashMap(47, .75f);

    /**
     * Here are mapping concrete implementation classes to abstracts.
     * The key in mapping map is class name. The value is Map (property => name)
     * The key in property map is property name. The value is stored name.
     */
    HashMap mappings = new HashMap(47, .75f);

    /**
     * Here are mapping abstracts to concrete implementation classes .
     * The key in mapping map is class name. The value is Map (name => property)
     * The key in property map is stored name. The value is property name.
     */
    HashMap reverseMappings = new HashMap(47, .75f);

    /**
     * Map DOM document to reference location of that document.
     */
    HashMap documentToReferenceLocation = new HashMap(11, .75f);

    /**
     * List of created configurables
     */
    protected HashMap tableOfConfigurables = new HashMap(47, .75f);

    /**
     * Weak references to created configurables
     */
    private WeakHashMap weakTableOfConfigurables = new WeakHashMap(47);

    /**
     * The set of processed mapping files
     */
    HashSet processedMappings = new HashSet(47, .75f);

    /**
     * The registered configurables
     */
    HashMap registeredConfigs = new HashMap(47, .75f);

    /**
     * The list of ignored section names
     */
    HashSet ignoredSections = new HashSet(11, .75f);

    /**
     * Indicated, that this configurator is used without real config file
     */
    boolean configlessInvocation = false;

    /**
     * Return configurable from this configurator.
     *
     * @param id - id of configurable
     * @return configurable
     * @see org.garnetor.config.IConfigurator#getConfigurable(java.lang.String)
     */
    @Override
    public synchronized Configurable getConfigurable(String id) {
        // Keys are "type:name" for named elements, or "topLevel:" plus the config key for whole
        // documents.
        Element configElement = (Element) configIdMap.get(id);
        if (configElement == null) {
            return null;
        }
        return createConfigurable(configElement, id);
    }

    /**
     * Return configurable for type:name
     */
    @Override
    public Configurable getConfigurable(String type, String name) {
        // Locking happens in the delegate.
        return getConfigurable(type + ":" + name);
    }

    /**
     * @param configProxy the instance of interface implementation.
     * @return corresponding XMLConfigurable or null if the parameter isn't configurable proxy object
     * @see org.garnetor.config.IConfigurator#getConfigurable(Object)
     */
    @Override
    public Configurable getConfigurable(Object configProxy) {
        Configurable retval;
        if (configProxy == null) {
            return null;
        } else if (XMLConfigurable.builtinProxyClasses.contains(configProxy.getClass())) {
            // Built-in proxy classes are checked before the generic Proxy test, because they are
            // not reflection proxies.
            retval = ((BuiltinProxy) configProxy).getConfigurable();
        } else if (Proxy.isProxyClass(configProxy.getClass())) {
            try {
                // A proxy whose handler is not a ConfigurableProxyHandler fails the cast here. The
                // error is logged and rethrown wrapped.
                ConfigurableProxyHandler handler = (ConfigurableProxyHandler) Proxy.getInvocationHandler(configProxy);
                retval = handler.getConfigurable();
            } catch (Exception e) {
                cat.error("Error in getConfigurable for proxy:" + configProxy, e);
                throw new RuntimeWrappedException("Error in getConfigurable for proxy:" + configProxy, e);
            }
        } else {
            // Objects that are neither kind of proxy yield null.
            return null;
        }
        return retval;
    }

    /**
     * Get all top level (component of the first level) entries of the specified type.
     * the result of this operation is the array of XMLConfigurable
     *
     * @param type - type of entry.
     * @return top level entry for the specified type
     * @see org.garnetor.config.IConfigurator#getTopEntries(String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Configurable[] getTopEntries(String type) {
        // The list holds the names of named elements of this tag at any depth, not just top level.
        // The walk below keeps only those with no named ancestor of the same tag, or no named
        // ancestor at all when type is null.
        List idList = (List) topLevelIdListMap.get(type);
        if (idList == null) {
            return new Configurable[0];
        }
        ArrayList ret = new ArrayList();
        int size = idList.size();
        for (int i = 0; i < size; i++) {
            XMLConfigurable conf = (XMLConfigurable) getConfigurable(type, (String) idList.get(i));
            Element e = conf.getConfigElement();
            WALKING:
            {
                // The walk ends normally at the Document node, which is not an element, and the
                // entry is then kept. Leaving via break WALKING skips the add.
                Node current = e.getParentNode();
                while (current != null) {
                    // the walk stops at the first non-element ancestor
                    if (current.getNodeType() != Node.ELEMENT_NODE) {
                        break;
                    }
                    Element candidate = (Element) current;
                    if (type == null) {
                        if (candidate.getAttribute("name").length() > 0) {
                            break WALKING;
                        }
                    } else {
                        if (candidate.getTagName().equals(type) && candidate.getAttribute("name").length() > 0) {
                            break WALKING;
                        }
                    }
                    current = current.getParentNode();
                }
                ret.add(conf);
            }
        }
        return (Configurable[]) ret.toArray(new Configurable[ret.size()]);
    }

    /**
     * Get stored name for property.
     * The implementation of configurator must read the mapping files in the interfacing library
     * and use the mappings to translate garnetor property name to storage name.
     * Only discovery module and actual configurator know about these mappings.
     * The default implementation is to return unprocessed property name.
     *
     * @param interfaceType interface type (java object interface or class)
     * @param property      property name
     * @return stored name for the property
     */
    public String toStored(Class interfaceType, String property) {
        HashMap interfaceMapping = null;
        String interfaceName = interfaceType.getName();
        // Nested class names use '$', but mapping keys use '.'. For example, "a.Outer$Inner" is
        // looked up as "a.Outer.Inner".
        interfaceName = interfaceName.replace('$', '.');

        // The recursive calls lock the same monitor again, which Java monitors allow.
        synchronized (mappings) {
            interfaceMapping = (HashMap) mappings.get(interfaceName);
            if (interfaceMapping != null) {
                String ret = (String) interfaceMapping.get(property);
                if (ret != null) {
                    return ret;
                }
            }
            Class[] supers = interfaceType.getInterfaces();
            for (int i = 0; i < supers.length; i++) {
                String ret = toStored(supers[i], property);
                if (ret != null && !ret.equals(property)) {
                    return ret;
                }
            }
            interfaceType = interfaceType.getSuperclass();
            if (interfaceType != null) {
                return toStored(interfaceType, property);
            }
            // With no mapping found, the property name is used unchanged as the stored name.
            return property;
        }
    }

    /**
     * Get interface name for given storage name.
     * Reverse to toStored, it uses reverseMappings
     *
     * @see #toStored(java.lang.Class, java.lang.String)
     */
    public String toInterface(Class interfaceType, String property) {
        HashMap interfaceMapping = null;
        String interfaceName = interfaceType.getName();
        interfaceName = interfaceName.replace('$', '.');

        synchronized (mappings) {
            interfaceMapping = (HashMap) reverseMappings.get(interfaceName);
            if (interfaceMapping != null) {
                String ret = (String) interfaceMapping.get(property);
                if (ret != null) {
                    return ret;
                }
            }
            Class[] supers = interfaceType.getInterfaces();
            for (int i = 0; i < supers.length; i++) {
                String ret = toInterface(supers[i], property);
                if (ret != null && !ret.equals(property)) {
                    return ret;
                }
            }
            interfaceType = interfaceType.getSuperclass();
            if (interfaceType != null) {
                return toInterface(interfaceType, property);
            }
            return property;
        }
    }

    /**
     * Flush the configuration
     */
    @Override
    public void flush() {
        try {
            // Save failures are only logged, so callers of flush never see them.
            saveChanges();
        } catch (Exception e) {
            cat.error(e);
        }
    }

    /**
     * Initialize the configurator
     * <ul>
     * <li>set the path to Wasp </li>
     * <li>initialize the Document builder for wasp configuration </li>
     * <li>init the file accessor </li>
     * <li>parse the configuration file and load default configuration</li>
     * </ul>
     *
     * @param arguments - arguments of initialization such as waspURL
     * @see org.garnetor.config.IConfigurator#init(java.util.Map)
     */
    @Override
    public void init(Map arguments) {
        init(arguments, true);
    }

    /**
     * Initialize the configurator
     * <ul>
     * <li>set the path to Wasp </li>
     * <li>initialize the Document builder for wasp configuration </li>
     * <li>init the file accessor </li>
     * <li>parse the configuration file and load default configuration</li>
     * </ul>
     *
     * @param arguments        - arguments of initialization such as waspURL
     * @param loadApplications - flag to load or not start applications defined in config
     * @see org.garnetor.config.IConfigurator#init(java.util.Map)
     */
    @Override
    public void init(Map arguments, boolean loadApplications) {
        try {
            String waspLocationArgument = (String) arguments.get("wasp.location");

            String waspConfigLocationArgument = (String) arguments.get("wasp.config.location");

            if (waspConfigLocationArgument == null) {
                // Without wasp.config.location, the built-in configuration is loaded from the
                // class path instead of a file.
                configlessInvocation = true;
            }

            // The builder must exist before prepareConfigFile parses the main configuration below.
            initializeDocumentBuilder();

            URL mainConfiguration;
            String configRelativePath = null;

            if (configlessInvocation) {
                mainConfiguration = this.getClass().getClassLoader().getResource("etc/conf/wasp-builtin.xml");
                if (mainConfiguration == null) {
                    throw new RuntimeException("Builtin configuration not found.");
                }
                if (waspLocationArgument == null) {
                    waspURLString = mainConfiguration.toExternalForm();
                    //detect /conf/wasp-builtin.xml
                    if (!waspURLString.endsWith("conf/wasp-builtin.xml")) {
                        throw new RuntimeException("Wrong builtin configuration's file : " + waspURLString);
                    }
                    // The suffix "conf/wasp-builtin.xml" is 21 characters, so cutting 22 also
                    // drops the slash before it. For example,
                    // "file:/opt/wasp/etc/conf/wasp-builtin.xml" becomes "file:/opt/wasp/etc", and
                    // configRelativePath below is then "conf/wasp-builtin.xml" relative to it.
                    waspURLString = waspURLString.substring(0, waspURLString.length() - 22);
                } else {
                    // This drops trailing slashes so that later "/" concatenations do not produce
                    // "//". File.toURL adds a trailing slash for an existing directory.
                    waspURLString = new File(waspLocationArgument).toURL().toExternalForm();
                    while (waspURLString.endsWith("/")) {
                        waspURLString = waspURLString.substring(0, waspURLString.length() - 1);
                    }
                }
                configRelativePath = "conf/wasp-builtin.xml";
            } else {
                File location = new File(waspLocationArgument);
                waspURLString = location.toURL().toExternalForm();

                // a UNC location must be readable through its URL
                if (location.exists() && location.isAbsolute() && location.getAbsolutePath().startsWith("\\\\")) {
                    // The directory is probed through its URL. If it cannot be opened this way,
                    // init stops with an explicit message.
                    URL uncTest = new URL(waspURLString);
                    try {
                        InputStream inputStream = uncTest.openStream();
                        inputStream.close();
                    } catch (IOException e) {
                        throw new RuntimeException("Nimbus Platform doesn't support UNC path for the wasp.location property: " + waspLocationArgument);
                    }
                }

                // remove last slashes
                while (waspURLString.endsWith("/")) {
                    waspURLString = waspURLString.substring(0, waspURLString.length() - 1);
                }

                mainConfigRelativePath = waspConfigLocationArgument;
                File configFile = new File(waspConfigLocationArgument);
                if (configFile.isAbsolute()) {
                    mainConfiguration = configFile.toURL();
                } else {
                    mainConfiguration = new URL(waspURLString + "/" + mainConfigRelativePath);
                }

                // The existence check treats URL.getFile as a local path. Only file URLs pass it.
                if (!(new File(mainConfiguration.getFile())).exists()) {
                    throw new RuntimeException("Can't find configuration: " + mainConfiguration.getFile());
                }
                // This assumes the config URL starts with waspURLString. For example, with
                // "file:/opt/wasp" and "file:/opt/wasp/conf/a.xml" this gives "/conf/a.xml", then
                // "conf/a.xml" after the slash is stripped. The result must match the key
                // prepareConfigFile stores, because the "topLevel:" lookup below uses it.
                configRelativePath = mainConfiguration.toExternalForm().substring(waspURLString.length());
                if (configRelativePath.startsWith("/")) {
                    configRelativePath = configRelativePath.substring(1);
                }
            }

            prepareConfigFile(mainConfiguration, configRelativePath, null);
            Configurable mainConfigsConfigurable = getConfigurable("topLevel:" + configRelativePath);
            // If the main configuration cannot be found, init returns early. mainConfig and the
            // file accessor are then left unset.
            if (mainConfigsConfigurable == null) {
                return;
            }
            mainConfig = (XMLConfiguratorConfig) mainConfigsConfigurable.narrow(XMLConfiguratorConfig.class);
            if (mainConfig == null) {
                throw new RuntimeException("Internal Exception: configurable not found");
            }

            /* init preferences early: */
            String workURLString = null;
            if (mainConfig.getPreferences() != null) {
                workURLString = mainConfig.getPreferences().getWorkDirectory();
            }
            if (workURLString == null) {
                workURLString = "work";
            }
            // The work directory is resolved against the wasp URL. For example, "file:/opt/wasp"
            // plus the default gives "file:/opt/wasp/work".
            workURLString = waspURLString + '/' + workURLString;


            // Includes are comma separated, and blank entries are skipped. Each entry must be an
            // existing regular file, or init fails.
            if (arguments.containsKey("wasp.config.include")) {
                String includes = (String) arguments.get("wasp.config.include");
                if (includes != null) {
                    StringTokenizer st = new StringTokenizer(includes, ",");
                    while (st.hasMoreTokens()) {
                        String inc = st.nextToken().trim();
                        if (inc.length() == 0) {
                            continue;
                        }
                        File incFile = new File(inc);
                        if (!incFile.exists() || !incFile.isFile()) {
                            throw new RuntimeException("Include config file doesn't exist: " + incFile.getAbsolutePath());
                        }
                        includeConfigFile(incFile.toURL());
                    }
                }
            }

            // If wasp.location is not provided, do not initialize the file config accessor
            if (waspLocationArgument != null) {

                // The listener is added before init, so any configuration events init reports
                // already reach this configurator.
                fileConfigAccessor = new FileConfigAccessor();
                fileConfigAccessor.addConfigAccessorListener(this, null);

                fileConfigAccessor.init(new URL(workURLString), new String[]{CONFIG_FILE_PATH}, loadApplications);

                // watch the main configuration only when there is one and applications are loaded
                if (!configlessInvocation && loadApplications) {
                    // The main configuration is watched only when it is a real file and
                    // applications are loaded.
                    fileConfigAccessor.addWatchedFile(mainConfiguration);
                }
            }

        } catch (Exception e) {
            // Every failure, including the RuntimeExceptions above, reaches the caller wrapped.
            throw new RuntimeWrappedException("Fail during initializing configurator ", e);
        }
    }


    /**
     * Destroy the configurator.
     * The configurator clears all internal structure.
     */
    @Override
    public void destroy() {
        //flush of all changes
        flush();

        //clear all allocated resorces
        waspURLString = null;
        mainConfigRelativePath = null;
        mainConfig = null;

        fileConfigAccessor = null;
        dirtyConfigs = new HashMap(47, .75f);
        configs = new HashMap(47, .75f);
        configDocumentToURL = new HashMap(47, .75f);
        configIdMap = new HashMap(47, .75f);
        topLevelIdListMap = new HashMap(47, .75f);
        mappings = new HashMap(47, .75f);
        reverseMappings = new HashMap(47, .75f);
        documentToReferenceLocation = new HashMap(11, .75f);
        tableOfConfigurables = new HashMap(47, .75f);
        weakTableOfConfigurables = new WeakHashMap(47);
        processedMappings = new HashSet(47, .75f);
        registeredConfigs = new HashMap(47, .75f);
    }

    private synchronized void includeConfigFile(URL url) throws IOException, SAXException {
        String configPath = url.toExternalForm();
        // Included files are keyed by their full URL, not by a path relative to the wasp location.
        // This keeps them apart from files loaded by prepareConfigFile.
        if (configs.containsKey(configPath)) {
            return;
        }

        InputSource is = new InputSource(url.openStream());
        is.setSystemId(configPath);
        Document fileDocument = configFilesDocumentBuilder.parse(is);
        configs.put(configPath, fileDocument);
        configDocumentToURL.put(fileDocument, url);

        processElementId(fileDocument.getDocumentElement(), configIdMap, topLevelIdListMap);
        // The document element is also registered under "topLevel:" plus its key, after its named
        // descendants.
        configIdMap.put("topLevel:" + configPath, fileDocument.getDocumentElement());
        //compute the directory of the document as its reference location
        int p = configPath.lastIndexOf("/");
        if (p >= 0) {
            configPath = configPath.substring(0, p);
        }
        documentToReferenceLocation.put(fileDocument, configPath);

    }

    /**
     * Process a configuration file.
     * The path parameter is path to the configuration.
     * The app relative path parameter is a path of deployment unit that contains the config.
     *
     * @throws SAXException - sax exception
     * @throws IOException  if anything will be wrong during loading of the file
     */
    public synchronized void prepareConfigFile(URL url, String configRelativePath, String appRelativePath) throws IOException, SAXException {
        String urlString = url.toString();
        // A path that is already loaded goes to updateConfigFile, which always throws. A config
        // can only be loaded again after it has been removed.
        if (configs.containsKey(configRelativePath)) {
            updateConfigFile(url, configRelativePath);
        } else {
            InputSource is = new InputSource(url.openStream());
            is.setSystemId(urlString);
            Document fileDocument = configFilesDocumentBuilder.parse(is);
            configs.put(configRelativePath, fileDocument);
            configDocumentToURL.put(fileDocument, url);

            processElementId(fileDocument.getDocumentElement(), configIdMap, topLevelIdListMap);
            // Registering this id is what lets init find the main configuration with "topLevel:"
            // plus the relative path.
            configIdMap.put("topLevel:" + configRelativePath, fileDocument.getDocumentElement());

            // appRelativePath may be null for top level config
            if (appRelativePath == null) {
                appRelativePath = waspURLString;
            } else {
                // use the directory two levels above the config file
                int slash = urlString.lastIndexOf('/');
                if (slash != -1) {
                    slash = urlString.lastIndexOf('/', slash - 1);
                }
                if (slash != -1) {
                    appRelativePath = urlString.substring(0, slash);
                }
            }

            // Trailing slashes are trimmed so the stored reference location never ends with "/".
            while (appRelativePath.endsWith("/")) {
                appRelativePath = appRelativePath.substring(0, appRelativePath.length() - 1);
            }
            documentToReferenceLocation.put(fileDocument, appRelativePath);
        }
    }


    /**
     * Update elements with id in map
     */
    private void processElementId(Element e, HashMap idMap, Map topLevelIdMap) {
        String type = e.getTagName();
        // Returning before the child loop skips the whole subtree of an ignored section. None of
        // its names are registered.
        if (ignoredSections.contains(type)) {
            return;
        }
        String name = e.getAttribute("name");
        // The ignoredSection element adds its value to ignoredSections. This affects only elements
        // processed after it: later siblings, their subtrees, and files loaded later. Its own
        // children are still walked.
        if ("ignoredSection".equals(type)) {
            ignoredSections.add(XMLConfigurable.stringFromNode(e));
        } else
        if (name.length() > 0) {
            String id = type + ":" + name;
            // Ids are unique across every loaded document. A repeated "type:name" in any file
            // aborts loading with a RuntimeException.
            if (idMap.containsKey(id)) {
                cat.error("Duplicated <" + type + " name='" + name + "' ...>");
                throw new RuntimeException("Duplicated <" + type + " name='" + name + "' ...>");
            }
            idMap.put(id, e);
            List list = (List) topLevelIdMap.get(type);
            if (list == null) {
                list = new ArrayList(4);
                topLevelIdMap.put(type, list);
            }
            list.add(name);
        }
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling())
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                processElementId((Element) child, idMap, topLevelIdMap);
            }
    }

    /**
     * initialize the Document builder for wasp configuration
     */
    private void initializeDocumentBuilder() {
        try {
            // non-validating parser without external entities
            configFilesDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
            configFilesDocumentBuilderFactory.setCoalescing(true);
            configFilesDocumentBuilderFactory.setNamespaceAware(true);
            configFilesDocumentBuilderFactory.setValidating(false);
            configFilesDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            configFilesDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            configFilesDocumentBuilder = configFilesDocumentBuilderFactory.newDocumentBuilder();

        } catch (ParserConfigurationException e) {
            // A factory that rejects either entity feature ends initialization here.
            throw new RuntimeException("Can not initialize parser for configuration");
        }
    }

    /**
     * converts backslash to slash
     */
    private String convertBackslash(String path) {
        return path.replace(File.separatorChar, '/');
    }

    /**
     * Delete config file and all its xml elements from configurator
     *
     * @param url          removed configuration
     * @param relativePath application relative
     * @throws IOException if anything goes wrong
     */
    private synchronized void removeConfigFile(URL url, String relativePath) throws IOException {
        String urlString = url.toExternalForm();
        // Removals are accepted only for configs under the wasp location. The key is derived the
        // same way as in configAdded.
        if (! urlString.startsWith(waspURLString)) {
            throw new RuntimeException("Can process only configs placed inside " + this.waspURLString);
        }
        String configRelativePath = urlString.substring(waspURLString.length());
        if (configRelativePath.startsWith("/")) {
            configRelativePath = configRelativePath.substring(1);
        }
        if (configs.containsKey(configRelativePath)) {
            Document fileDoc = (Document) configs.get(configRelativePath);
            configs.remove(configRelativePath);
            configDocumentToURL.remove(fileDoc);
            // Only ids whose registered element belongs to this document are removed. An id now
            // owned by another file's element stays.
            removeElementId(fileDoc.getDocumentElement(), configIdMap, topLevelIdListMap);
            String toplevelName = "topLevel:" + configRelativePath;

            configIdMap.remove(toplevelName);
            Element toplevelElement = fileDoc.getDocumentElement();
            if (tableOfConfigurables.containsKey(toplevelElement)) {
                tableOfConfigurables.remove(toplevelElement);
                weakTableOfConfigurables.remove(toplevelElement);
            }

            documentToReferenceLocation.remove(fileDoc);
        }
    }

    /**
     * Remove element from id maps.
     *
     * @param e          element that was deleted
     * @param idMap      map of ID elements
     * @param topLevelIdMap the list of top level elements
     */
    private void removeElementId(Element e, Map idMap, Map topLevelIdMap) {
        String name = e.getAttribute("name");
        if (name.length() > 0) {
            String key = e.getTagName() + ":" + name;

            Element value = (Element) idMap.get(key);

            if (value != null) {
                // The id is released only if the registered element comes from this element's
                // document.
                if (value.getOwnerDocument().equals(e.getOwnerDocument())) {
                    idMap.remove(key);
                    List list = (List) topLevelIdMap.get(e.getTagName());
                    if (list != null) {
                        list.remove(name);
                    }
                }
            }
            if (tableOfConfigurables.containsKey(e)) {
                tableOfConfigurables.remove(e);
                weakTableOfConfigurables.remove(e);
            }
        }
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling())
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeElementId((Element) child, idMap, topLevelIdMap);
            }
    }

    /**
     * Updates of an already loaded config file are not supported.
     *
     * @param url          new deploy configuration
     * @param relativePath application relative
     */
    private void updateConfigFile(URL url, String relativePath) {
        throw new RuntimeException("Updates to config files not supported");
    }

    /**
     * Mark configuration file as a modified.
     * During the next flush the file should be saved on the disk
     *
     * @param e - element that contains modified configuration.
     */
    void setDirty(Element e) {
        // The map serves as a set of dirty documents, and the value is unused.
        dirtyConfigs.put(e.getOwnerDocument(), null);
    }

    /**
     * Saves changes to files.
     *
     * @throws IOException -IO exception
     */
    synchronized void saveChanges() throws IOException {

        Iterator iterator = dirtyConfigs.entrySet().iterator();
        while (iterator.hasNext()) {
            try {
                Map.Entry e = (Map.Entry) iterator.next();
                Document document = (Document) e.getKey();
                URL url = (URL) configDocumentToURL.get(document);
                // Documents with no URL, such as those read by updateFromStream, stay dirty but
                // are never written.
                if (url == null) {
                    continue;
                }
                String file = url.getFile();
                if (file == null) {
                    continue;
                }
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    DOMWriter.serialize(document, outputStream, "UTF-8", true);
                } finally {
                    outputStream.close();
                }
            } catch (IOException e) {
                //throw it further
                throw e;
            }
        }
        // The clear is reached only when every dirty document was written. An IOException leaves
        // the whole set dirty, so the next flush writes all of them again.
        dirtyConfigs.clear();
    }

    /**
     * Process an event
     *
     * @param event - configAccessorEvent that is called
     * @throws Exception - any exception that is generated during processing
     */
    @Override
    public void configChanged(ConfigAccessorEvent event) throws Exception {
        URL config = event.getConfigURL();
        String configRelativePath = config.toExternalForm();

        // A config that is already loaded fails in prepareConfigFile, because updates are not
        // supported.
        if (configRelativePath.startsWith(waspURLString)) {
            configRelativePath = configRelativePath.substring(waspURLString.length());
            if (configRelativePath.startsWith("/")) {
                configRelativePath = configRelativePath.substring(1);
            }
        } else {
            throw new RuntimeException("Can not process config outside the " +
                    "Nimbus Platform location (wasp.location): " +
                    config.toExternalForm() + ", " + this.waspURLString);
        }

        prepareConfigFile(config, configRelativePath, event.getAppRelativePath());
    }

    /**
     * Is call when new configuration is added.
     * Simple add the configuration to event and create instances of XMLConfigurable
     *
     * @param event - event that contains configurator normalized path
     * @throws Exception - any exception that is generated during processing
     */
    @Override
    public void configAdded(ConfigAccessorEvent event) throws Exception {
        URL config = event.getConfigURL();
        String configRelativePath = config.toExternalForm();

        // The relative path computed here is the configs key that removeConfigFile later derives
        // in the same way.
        if (configRelativePath.startsWith(waspURLString)) {
            configRelativePath = configRelativePath.substring(waspURLString.length());
            if (configRelativePath.startsWith("/")) {
                configRelativePath = configRelativePath.substring(1);
            }
        } else {
            throw new RuntimeException("Can not process config outside the " +
                    "Nimbus Platform location (wasp.location)");
        }

        prepareConfigFile(config, configRelativePath, event.getAppRelativePath());
    }

    /**
     * Is call when new configuration is removed
     *
     * @param event - event that contains configurator normalized path
     * @throws Exception - any exception that is generated during processing
     */
    @Override
    public void configRemoved(ConfigAccessorEvent event) throws Exception {
        URL config = event.getConfigURL();
        removeConfigFile(config, event.getAppRelativePath());
    }

    /**
     * Returns full WASP path.
     *
     * @return wasp home location
     */
    @Override
    public String getWaspLocation() {
        // This is null before init and after destroy.
        if (waspURLString == null) {
            throw new RuntimeException("Initial required property wasp.location is missing or XML configurator is not initialized");
        }
        return waspURLString;
    }

    /**
     * This needs the accessor created in init, which exists only when wasp.location was given.
     */
    @Override
    public void update() {
        try {
            fileConfigAccessor.update();
        } catch (IOException e) {
            // ignored
        }
    }

    @Override
    public void update(File config) {
        try {
            fileConfigAccessor.update(config);
        } catch (IOException e) {
            // ignored
        }
    }

    @Override
    public void update(InputStream config, String configPath) {
        // Every failure is reported to the caller, including parse errors and duplicate names.
        try {
            updateFromStream(config, configPath);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Fail during updating configuration " + configPath, e);
        }
    }

    /**
     * Updates configurations from given input stream.
     *
     * @param inputStream stream with the configuration
     * @param configPath  reference location of the configuration
     * @throws IOException if something goes wrong during updating configurations
     */
    private synchronized void updateFromStream(InputStream inputStream, String configPath)
            throws IOException, SAXException {
        InputSource is = new InputSource(inputStream);
        // The document is not added to configs or configDocumentToURL. It can therefore not be
        // saved, found by path or removed. Its ids are still registered.
        Document fileDocument = configFilesDocumentBuilder.parse(is);
        processElementId(fileDocument.getDocumentElement(), configIdMap, topLevelIdListMap);
        documentToReferenceLocation.put(fileDocument, configPath);
    }

    /**
     * Return application relative path for element.
     *
     * @param e element
     * @return relative path or null if document don't have one
     */
    protected String getReferenceLocation(Element e) {
        // This returns null for documents not loaded through this configurator.
        return (String) documentToReferenceLocation.get(e.getOwnerDocument());
    }

    /**
     * Return enriched configurable for this configurator
     *
     * @param configElement configuration element
     * @return configurable for the element
     */
    protected XMLConfigurable createConfigurable(Element configElement) {
        String nameAttr = ElementHelper.getAttribute(configElement, "name");
        if (nameAttr == null) {
            return createConfigurable(configElement, null);
        } else {
            // The id takes the same "tag:name" form that configIdMap uses.
            return createConfigurable(configElement, configElement.getTagName() + ":" + nameAttr);
        }
    }

    /**
     * Return enriched configurable for this configurator
     *
     * @param configElement configuration element
     * @param id            id of the configurable
     * @return configurable for the element
     */
    protected XMLConfigurable createConfigurable(Element configElement, String id) {
        XMLConfigurable configurable = (XMLConfigurable) tableOfConfigurables.get(configElement);
        if (configurable != null) {
            return configurable;
        }

        // New configurables go only into the weak table. Once unreferenced they can be collected
        // and are rebuilt on the next lookup, so the same element may yield a different instance
        // over time. Entries in tableOfConfigurables take precedence.
        WeakReference configurableWeakRef = (WeakReference) weakTableOfConfigurables.get(configElement);
        if (configurableWeakRef != null) {
            configurable = (XMLConfigurable) configurableWeakRef.get();
            if (configurable != null) {
                return configurable;
            }
        }

        String relativeConfigLocation = getReferenceLocation(configElement);
        configurable = new XMLConfigurable(configElement, id, this, true, relativeConfigLocation);
        // Keys are DOM elements, so lookups here depend on keeping the same element objects. Equal
        // ids alone do not match.
        weakTableOfConfigurables.put(configElement, new WeakReference(configurable));
        return configurable;
    }


    /**
     * Process mapping contained in the file.
     * Each key is "className.property" and its value is the stored name.
     *
     * @param mappingFile - file to process
     * @param loader      - classloader that can load the file
     */
    public void addMapping(String mappingFile, ClassLoader loader) {
        try {
            // The file is marked processed before it is read. A missing resource or a read failure
            // is therefore not retried on a later call.
            if (processedMappings.contains(mappingFile)) {
                return;
            }

            processedMappings.add(mappingFile);

            InputStream mappingStream = loader.getResourceAsStream(mappingFile);
            if (mappingStream == null) {
                return;
            }

            Properties props = new Properties();
            try {
                props.load(mappingStream);
            } finally {
                mappingStream.close();
            }

            synchronized (mappings) {
                Iterator iterator = props.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry e = (Map.Entry) iterator.next();
                    String key = (String) e.getKey();
                    String value = (String) e.getValue();

                    // The key is split at its last dot. For example, "a.b.Iface.prop" gives class
                    // "a.b.Iface" and property "prop". Keys with no dot, or only a leading dot, are
                    // rejected.
                    int classPos = key.lastIndexOf('.');
                    if (classPos <= 0) {
                        cat.error("Bad mapping in " + mappingFile + " : " + key + " : no class");
                        continue;
                    }
                    String className = key.substring(0, classPos);
                    String classProperty = key.substring(classPos + 1);
                    HashMap interfaceMapping = (HashMap) mappings.get(className);
                    if (interfaceMapping == null) {
                        interfaceMapping = new HashMap(5, 0.75f);
                        mappings.put(className, interfaceMapping);
                    }
                    interfaceMapping.put(classProperty, value);
                    interfaceMapping = (HashMap) reverseMappings.get(className);
                    if (interfaceMapping == null) {
                        interfaceMapping = new HashMap(5, 0.75f);
                        reverseMappings.put(className, interfaceMapping);
                    }
                    // If two properties share one stored name, the reverse map keeps whichever
                    // Properties iterates last. That order is unspecified.
                    interfaceMapping.put(value, classProperty);
                }
            }
        } catch (IOException e) {
            cat.error("Can not read mapping file " + mappingFile, e);
        }
    }


    /**
     * Replace id in element
     *
     * @param newName      the new name of element
     * @param configurable the modified element
     */
    void replaceName(String newName, XMLConfigurable configurable) {
        if (ignoredSections.contains(configurable.getType())) {
            return;
        }
        // A null name unregisters the configurable's current id and removes its name from the type
        // list.
        if (newName == null) {
            configIdMap.remove(configurable.getType() + ":" + configurable.getName());
            List list = (List) topLevelIdListMap.get(configurable.getType());
            if (list != null) {
                list.remove(configurable.getName());
            }
        } else {
            Element el = (Element) configIdMap.get(configurable.getType() + ":" + newName);
            if (el != null) {
                if (configurable.getConfigElement() != el) {
                    throw new IllegalArgumentException("Duplicated <" + configurable.getType() + " name='" + newName + "' ...>");
                }
            }
            // The old id is built from the old name: the caller has already changed getId.
            String oldName = configurable.getName();
            configIdMap.remove(configurable.getType() + ":" + oldName);
            configurable.setName(newName);
            configIdMap.put(configurable.getId(), configurable.getConfigElement());
            List list = (List) topLevelIdListMap.get(configurable.getType());
            if (list == null) {
                list = new ArrayList(4);
                topLevelIdListMap.put(configurable.getType(), list);
            }
            list.remove(oldName);
            list.add(newName);
        }
    }

    /**
     * Create and return new runtime configurable.
     *
     * @return runtime configurable.
     */
    @Override
    public Configurable newRuntimeConfigurable() {
        return new RuntimeConfigurableImpl();
    }

    /**
     * Set wrapped configurable to be using wrapping configurable as default configuration.
     *
     * @param configuration        configurable with actual values
     * @param defaultConfiguration configurable with defaul values
     * @return the configuration delegator to the configuration
     */
    @Override
    public Configurable setDefaultsOnConfigurable(Configurable configuration, Configurable defaultConfiguration) {
        return new MergedConfigurableImpl(null, configuration, defaultConfiguration);
    }

    /**
     * Add section to list of ignored sections
     * @param section name of section
     */
    public void addIgnoredSection(String section) {
        this.ignoredSections.add(section);
    }
}
