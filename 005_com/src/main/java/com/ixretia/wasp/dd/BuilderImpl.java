/*
 * Builds deployment descriptors from XML. A factory reads parser flags and namespace-to-schema
 * mappings from preferences, and each builder it creates gets a namespace-aware DOM parser that
 * validates only against schemas it could actually open. Descriptors are read by qualified name,
 * by URI or from a given stream: registered loaders turn a name or URI into a stream, the parsed
 * result goes into a cache indexed both ways, and its dependencies are then read recursively
 * through the same read methods. The parent descriptor is shared state that loaders and relative
 * URIs are resolved against, and the resolving mode decides whether dependencies are read and
 * whether failures throw.
 */
package com.ixretia.wasp.dd;

import com.garnetor.debug.Category;
import com.garnetor.xml.DocumentBuilderFactory;
import com.garnetor.xml.LocationAwareDocumentBuilder;
import com.ixretia.wasp.PreferencesConfig;
import com.ixretia.wasp.dd.xml.XMLUtils;
import com.ixretia.wasp.errors.ErrorMsgHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.Dependency;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Loader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BuilderImpl extends Builder {

    private static final Category log = Category.getCategory("com.ixretia.wasp.dd.BuilderImpl");

    /**
     * Built once in the constructor; createDDFromStream may swap in a separate non-validating
     * parser for a single document.
     */
    private LocationAwareDocumentBuilder documentBuilder;

    /**
     * Namespace URI to schema location, copied from the factory; createDDFromStream checks a
     * document's root namespace against these keys to choose whether to validate.
     */
    private Map schemas = new HashMap(3);

    /**
     * Loaders in priority order: registerLoader inserts at index 0, so the most recently
     * registered loader is tried first.
     */
    private Vector loaders = new Vector();

    /**
     * Descriptor that loaders resolve against and that relative URIs in read(String) are resolved
     * against; set to the first descriptor handled, then to each descriptor whose dependencies are
     * being read.
     */
    private DeploymentDescriptor parentDD = null;

    private Loader loader = null;

    /**
     * 0 skips dependency resolution, 2 ignores missing or mismatched dependencies instead of
     * throwing, and 1 also marks the cache entry finalized; any non-zero value resolves
     * dependencies.
     */
    private int resolvingMode;

    private DDCache parsedDescriptors = new DDCache();

    /**
     * Consulted when this builder cannot find a dependency: for a QName the whole chain of parent
     * builders is walked, for a URI only this one.
     */
    private Builder parrentBuilder = null;


    /**
     * Holds the parser settings for new builders; defaults come from preferences at construction
     * and setters may change them before createBuilder.
     */
    static public class BuilderFactoryImpl implements Builder.BuilderFactory {

        private boolean locationAware = false;

        private boolean validating = false;

        private Map schemas = new HashMap(3);

        public BuilderFactoryImpl() {
            loadDefaultParserSetting();
        }

        /**
         * Only a setting named deploymentDescriptor sets the flags, and if several have that name
         * the last one wins; a flag whose getter throws falls back to false.
         */
        private void loadDefaultParserSetting() {
            Configurable configurable = Configurator.getConfigurable("preferences", "main");
            PreferencesConfig defaultConfig = (PreferencesConfig)configurable.narrow(PreferencesConfig.class);

            PreferencesConfig.DefaultParserSetting[] defaultParserSettings = defaultConfig.getDefaultParserSettings();
            if (defaultParserSettings != null) {
                for (int i = 0; i < defaultParserSettings.length; i++) {
                    PreferencesConfig.DefaultParserSetting defaultParserSetting = defaultParserSettings[i];
                    if ("deploymentDescriptor".equals(defaultParserSetting.getName())) {
                        try {
                            locationAware = defaultParserSetting.isLocationAware();
                        }
                        catch (Exception e) {
                            locationAware = false;
                        }
                        try {
                            validating = defaultParserSetting.isValidating();
                        }
                        catch (Exception e) {
                            validating = false;
                        }
                    }
                }
            }

            // Maps each namespace URI to its schema location; a namespace listed twice keeps the
            // later location.
            PreferencesConfig.Schema[] schemas = defaultConfig.getSchemas();
            if (schemas != null) {
                for (int i = 0; i < schemas.length; i++) {
                    PreferencesConfig.Schema schema = schemas[i];
                    this.schemas.put(schema.getNamespaceURI(), schema.getSchemaLocation());
                }
            }

        }

        /**
         * Each builder starts with one UriLoader and takes its own copy of the schema map, so
         * later changes to the factory do not reach existing builders.
         */
        public Builder createBuilder() throws DeploymentException {
            Builder impl = new BuilderImpl(this);
            impl.registerLoader(new UriLoader());
            return impl;
        }

        public boolean isLocationAware() {
            return locationAware;
        }

        public void setLocationAware(boolean locationAware) {
            this.locationAware = locationAware;
        }

        public boolean isValidating() {
            return validating;
        }

        public void setValidating(boolean validating) {
            this.validating = validating;
        }

        public Map getSchemas() {
            return schemas;
        }

        /**
         * Stored by reference here; the copy is made only when a builder is constructed.
         */
        public void setSchemas(Map schemas) {
            this.schemas = schemas;
        }
    }

    /**
     * Validation stays on only if at least one schema location can be opened and the parser
     * accepts the schema-source attribute; otherwise it is switched off.
     */
    private BuilderImpl(BuilderFactoryImpl builderFactory) throws DeploymentException {
        try {
            DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(builderFactory.isValidating());
            factory.setLocationAware(builderFactory.isLocationAware());
            schemas = new HashMap(builderFactory.getSchemas());

            // The trailing slash makes relative locations resolve inside the installation
            // directory: with a base ending in "/wasp", "schemas/dd.xsd" would otherwise replace
            // "wasp" instead of being appended to it.
            String waspLocation = Wasp.getWaspLocation();
            if (waspLocation != null && !waspLocation.endsWith("/")) {
                waspLocation += "/";
            }

            ArrayList list = new ArrayList();
            Iterator iterator = schemas.values().iterator();
            while (iterator.hasNext()) {
                String schemaLocation = (String)iterator.next();
                URL url = null;
                try {
                    if (waspLocation != null) {
                        // An absolute schema location ignores the base URL.
                        url = new URL(new URL(waspLocation), schemaLocation);
                    }
                    else {
                        url = new URL(schemaLocation);
                    }

                    InputStream in = null;
                    // The stream is opened and closed only to test that the schema is readable; an
                    // unreadable schema is logged and left out of the list.
                    try {
                        in = url.openStream();
                        in.close();
                        if (url != null) {
                            list.add(url.toExternalForm());
                        }
                    }
                    catch (IOException e) {
                        log.error("Failed to read schema document: " + e.getMessage());
                    }
                }
                catch (MalformedURLException e) {
                    log.error("Invalid schema location: " + schemaLocation, e);
                }
            }

            if (list.size() > 0) {
                try {
                    // Hands all readable schemas to the parser as the JAXP schema-source
                    // attribute; a parser that rejects the attribute drops validation instead of
                    // failing.
                    factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", list.toArray(new String[0]));
                }
                catch (IllegalArgumentException e) {
                    factory.setValidating(false);
                }
            }
            else {
                factory.setValidating(false);
            }

            documentBuilder = (LocationAwareDocumentBuilder) factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new DeploymentException(e);
        }
    }

    /**
     * Indexes parsed descriptors by location URI and by namespace-qualified name; descriptors
     * sharing a QName form a doubly linked chain whose head, the most recent put, is what the
     * QName map returns.
     */
    public class DDCache {
        public class Entry {
            public DeploymentDescriptor dd = null;
            public QName qName;
            public String uri;
            /**
             * Set only in resolving mode 1 after finalization, so the read methods return the
             * cached descriptor without resolving it again.
             */
            public boolean finalized = false;
            public Entry nextWithSameQName = null;
            public Entry previousWithSameQName = null;

            public Entry(DeploymentDescriptor dd, QName qName, String uri, boolean finalized) {
                this.dd = dd;
                this.qName = qName;
                this.uri = uri;
                this.finalized = finalized;
            }
        }

        private HashMap qNameMap = new HashMap();

        private HashMap uriMap = new HashMap();


        public Entry getByQName(QName qName) {
            return (Entry) qNameMap.get(qName);
        }

        public Entry getByUri(String uri) {
            return (Entry) uriMap.get(uri);
        }

        /**
         * A null descriptor is ignored. A later descriptor with the same URI takes over the URI
         * mapping, but the older entry stays linked in its QName chain.
         */
        public void put(DeploymentDescriptor dd) {
            if (dd != null) {
                QName qName = new QName(dd.getTargetNamespace(), dd.getName());
                String uri = dd.getLocation();
                Entry newEntry = new Entry(dd, qName, uri, false);
                if (qNameMap.containsKey(qName)) {
                    // link new entry before the present one
                    Entry presentEntry = (Entry) qNameMap.get(qName);
                    newEntry.nextWithSameQName = presentEntry;
                    presentEntry.previousWithSameQName = newEntry;
                }
                qNameMap.put(qName, newEntry);

                uriMap.put(uri, newEntry);
            }
        }

        /**
         * Drops the QName key and the URI of every entry in the chain, starting from the head.
         */
        public void removeByQName(QName qName) {
            Entry cacheEntry = (Entry) qNameMap.get(qName);
            qNameMap.remove(qName);

            while (cacheEntry != null) {
                uriMap.remove(cacheEntry.uri);
                cacheEntry = cacheEntry.nextWithSameQName;
            }
        }

        /**
         * Unlinks a single entry; if it was the head, the QName key moves to the next entry or is
         * removed when none is left. Example: for chain C, B, A with C newest, removing B links C
         * to A and the QName still maps to C.
         */
        public void removeByUri(String uri) {
            Entry cacheEntry = (Entry) uriMap.get(uri);
            if (cacheEntry != null) {
                uriMap.remove(uri);
                if (cacheEntry.previousWithSameQName == null) {
                    if (cacheEntry.nextWithSameQName != null)
                        qNameMap.put(cacheEntry.qName, cacheEntry.nextWithSameQName);
                    else
                        qNameMap.remove(cacheEntry.qName);
                }
                if (cacheEntry.previousWithSameQName != null)
                    cacheEntry.previousWithSameQName.nextWithSameQName = cacheEntry.nextWithSameQName;
                if (cacheEntry.nextWithSameQName != null)
                    cacheEntry.nextWithSameQName.previousWithSameQName = cacheEntry.previousWithSameQName;
            }
        }

    }


    /**
     * Builds an empty descriptor in memory; it is neither parsed nor cached.
     */
    public DeploymentDescriptor create(String name, String targetNamespace, String version) {
        DeploymentDescriptorImpl dd = new DeploymentDescriptorImpl();
        dd.setName(name);
        dd.setTargetNamespace(targetNamespace);
        dd.setVersion(version);
        return dd;
    }

    /**
     * A cached entry is reused; otherwise loaders are tried in order and only the first one that
     * resolves the name is used to load and parse. Returns null when no loader resolves it. The
     * descriptor is cached before its dependencies are resolved.
     */
    public DeploymentDescriptor read(QName ddQName) throws DeploymentException {

        DeploymentDescriptor newDD = null;
        DDCache.Entry el = parsedDescriptors.getByQName(ddQName);
        if (el == null) {
            Enumeration e = loaders.elements();
            while (e.hasMoreElements()) {
                loader = (Loader) e.nextElement();
                String uri = loader.resolve(parentDD, ddQName);
                if (uri == null)
                    continue;

                // The stream is closed before the parse error is rethrown; an error while closing
                // is ignored.
                InputStream is = loader.load(parentDD, uri);
                try {
                    newDD = createDDFromStream(uri, is);
                }
                catch (DeploymentException e1) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                    }
                    throw e1;
                }
                try {
                    is.close();
                } catch (IOException e1) {
                }
                ((DeploymentDescriptorImpl) newDD).setCanSetLocation(false);
                parsedDescriptors.put(newDD);
                break;
            }
            if (newDD == null)
                return null;
        }
        else {
            newDD = el.dd;
            if (el.finalized)
                return newDD;
        }

        resolveDepsAndFinalizeDescriptor(newDD);

        return newDD;
    }


    /**
     * A relative uri is first resolved against the parent descriptor's location, so a dependency's
     * location is relative to the descriptor that declares it, and that resolved form is used for
     * the cache lookup.
     */
    public DeploymentDescriptor read(String uri) throws DeploymentException {
        DeploymentDescriptor newDD = null;
        try {
            if (parentDD != null && parentDD.getLocation() != null)
                uri = new Endpoint(new Endpoint(parentDD.getLocation()), uri).toExternalForm();
        }
        catch (MalformedURLException e1) {
            throw new DeploymentException(e1);
        }
        DDCache.Entry el = parsedDescriptors.getByUri(uri);
        if (el != null) {
            newDD = el.dd;
            if (el.finalized)
                return newDD;
        }
        else {
            try {
                if (parentDD != null && parentDD.getLocation() != null)
                    uri = new Endpoint(new Endpoint(parentDD.getLocation()), uri).toExternalForm();

                Enumeration e = loaders.elements();
                while (e.hasMoreElements()) {
                    loader = (Loader) e.nextElement();
                    // A loader may return a different URI; that form is what gets loaded, stored
                    // as the location and used as the cache key.
                    String lUri = loader.resolve(parentDD, uri);
                    if (lUri == null)
                        continue;

                    InputStream is = loader.load(parentDD, lUri);
                    try {
                        newDD = createDDFromStream(lUri, is);
                    }
                    catch (DeploymentException e1) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                        }
                        throw e1;
                    }
                    try {
                        is.close();
                    } catch (IOException e2) {
                    }
                    newDD.setLocation(lUri);
                    ((DeploymentDescriptorImpl) newDD).setCanSetLocation(false);
                    parsedDescriptors.put(newDD);
                    break;
                }
            }
            catch (MalformedURLException e1) {
                throw new DeploymentException(e1);
            }
            if (newDD == null)
                return null;
        }

        resolveDepsAndFinalizeDescriptor(newDD);

        return newDD;
    }


    /**
     * Always parses the given stream, with no cache lookup and no loaders, and caches the result
     * under uri; the stream is not closed here.
     */
    public DeploymentDescriptor read(String uri, InputStream stream) throws DeploymentException {
        DeploymentDescriptor newDD = null;
        newDD = createDDFromStream(uri, stream);
        newDD.setLocation(uri);
        ((DeploymentDescriptorImpl) newDD).setCanSetLocation(false);
        parsedDescriptors.put(newDD);

        resolveDepsAndFinalizeDescriptor(newDD);

        return newDD;
    }


    /**
     * With validation on, the document is parsed twice: first without validation to learn the root
     * namespace, then by the configured parser if that namespace has a schema, or by a fresh
     * non-validating parser if not. Location data the parser collects into locations is passed on
     * to XMLUtils.parseNode.
     */
    protected DeploymentDescriptor createDDFromStream(String ddUri, InputStream stream) throws DeploymentException {
        DeploymentDescriptor newDD = new DeploymentDescriptorImpl();
        Map locations = new HashMap();
        Document doc;

        LocationAwareDocumentBuilder b = this.documentBuilder;
        try {
            // check if there is a schema for dd namespace
            if (b.isValidating()) {
                javax.xml.parsers.DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.setValidating(false);
                DocumentBuilder builder = factory.newDocumentBuilder();

                // first parse without validation to determine namespace
                byte[] data = readFully(stream);
                Document document = builder.parse(new ByteArrayInputStream(data));
                stream = new ByteArrayInputStream(data);
                Element element = document.getDocumentElement();
                String namespaceURI = element.getNamespaceURI();
                if (!schemas.containsKey(namespaceURI)) {
                    // construct builder without schema validation
                    DocumentBuilderFactory f =
                        DocumentBuilderFactory.newInstance();
                    f.setNamespaceAware(b.isNamespaceAware());
                    f.setLocationAware(b.isLocationAware());
                    f.setValidating(false);
                    b = (LocationAwareDocumentBuilder) f.newDocumentBuilder();
                    doc = b.parse(new InputSource(stream), locations);
                }
                else {
                    // parse document
                    InputSource is = new InputSource(stream);
                    // The system id lets the validating parser resolve relative references against
                    // the descriptor's own URI.
                    is.setSystemId(ddUri);
                    doc = b.parse(is, locations);
                }
            }
            else
                doc = b.parse(new InputSource(stream), locations);
        }
        catch (SAXException e) {
            throw new DeploymentException(ErrorMsgHelper.printSaxException(e), e);
        } catch(IOException e) {
            throw new DeploymentException("I/O operation error: "+e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new DeploymentException(e.getMessage(), e);
        }

        // Constructing an Endpoint only checks the syntax; a string it rejects, such as a plain
        // path, is stored with "file:" prefixed. Both read(String) and read(String, InputStream)
        // overwrite this location afterwards.
        try {
            new Endpoint(ddUri);
            newDD.setLocation(ddUri);
        }
        catch (MalformedURLException e1) {
            // not a valid URL - use it as a file location
            newDD.setLocation("file:" + ddUri);
        }


        XMLUtils.parseNode(newDD, doc.getDocumentElement(), locations);

        return newDD;
    }

    /**
     * Copies until end of stream in 4096-byte chunks; the stream is left open.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }




    /**
     * Each dependency needs a required version and must not refer to dd itself. It is looked up by
     * location if one is given, otherwise by QName, and it is linked only when the required
     * version's greaterOrEqualThan check against the found version passes and any given QName
     * matches the found descriptor. In mode 2 a failed check leaves the dependency unlinked
     * instead of throwing.
     */
    protected void resolveDepsAndFinalizeDescriptor(DeploymentDescriptor dd) throws DeploymentException {
        // The first descriptor handled becomes the parent when none is set yet.
        if (getParentDD() == null)
            setParentDD(dd);

        // resolve dependencies
        QName ddQName = new QName(dd.getTargetNamespace(), dd.getName());
        if (resolvingMode != 0)
        {
            List dependencies = dd.getDependencies();
            if (dependencies.size() > 0) {
                Iterator it = dependencies.iterator();
                DeploymentDescriptor dependantDD = null;
                while (it.hasNext()) {
                    Dependency d = (Dependency) it.next();
                    if (d.getRequiredVersion() == null)
                        throw new DeploymentException(dd.getTargetNamespace() + ":" + dd.getName() + " -> dependency version is missing");
                    if (ddQName.equals(d.getReferredName()))
                                throw new DeploymentException(dd.getTargetNamespace() + ":" + dd.getName() + " -> Current descriptor called in dependency at " + d.getReferredName().toString());

                    // get dependant dd
                    String depInfo = "";
                    if (d.getLocation() == null) {
                        if (d.getReferredName() == null)
                            throw new DeploymentException(dd.getTargetNamespace() + ":" + dd.getName() + " -> You must specify either ref or location to read the dependant.");
                        QName qName = d.getReferredName();
                        depInfo = " (QName=\""+qName+"\")";
                        // Reset before each lookup because a nested read can replace the parent
                        // with the dependency while resolving that dependency's own dependencies.
                        setParentDD(dd);
                        BuilderImpl builder = this;
                        // Moves up the parent-builder chain until some builder finds the name; the
                        // cast requires every builder in the chain to be a BuilderImpl.
                        while (builder != null) {
                            dependantDD = builder.read(qName);
                            if (dependantDD != null)
                                break;
                            else
                                builder = (BuilderImpl) builder.parrentBuilder;
                        }
                    }
                    else {
                        setParentDD(dd);
                        String uri = d.getLocation().toExternalForm();
                        depInfo = " (URI=\""+uri+"\")";
                        // Only this builder and its direct parent are asked for a URI dependency.
                        dependantDD = read(uri);
                        if (dependantDD == null && parrentBuilder != null)
                            dependantDD = parrentBuilder.read(uri);
                    }

                    // validate dependencies - version
                    if (dependantDD != null) {
                        if (d.getRequiredVersion().greaterOrEqualThan(dependantDD.getVersion())) {
                            if (d.getReferredName() == null
                                    || d.getReferredName().equals(new QName(dependantDD.getTargetNamespace(), dependantDD.getName()))) {
                                ((DependencyImpl) d).setReferredDeploymentDescriptor(dependantDD);
                            }
                            // dd name does not match
                            else if (resolvingMode != 2)
                                throw new DeploymentException(dd.getTargetNamespace() + ":" + dd.getName() + " -> descriptor found with on this location with different name");
                        }
                        // dd version variance
                        else if (resolvingMode != 2)
                            throw new DeploymentException(dd.getTargetNamespace() + ":" + dd.getName() + " -> descriptor found with lower version");
                    }
                    // dependant dd not found - raise an exception or ignore it
                    else if( resolvingMode != 2)
                        throw new DeploymentException(dd.getTargetNamespace()+":"+dd.getName()+" -> I couldn't find deployment descriptor" + depInfo + "of dependant package.");
                }
            }
        }
        // The flag passed to finalizeDescriptor is false only in mode 1. In that mode the cached
        // entry is then marked finalized; it is looked up by QName, so dd must already have been
        // put in the cache.
        XMLUtils.finalizeDescriptor(dd, resolvingMode != 1);
        if( resolvingMode == 1) {
            DDCache.Entry el = parsedDescriptors.getByQName(ddQName);
            el.finalized = true;
        }
    }


    /**
     * A null loader or one already registered (compared by equals) is ignored.
     */
    public void registerLoader(Loader loader) {
        if (loader != null && !loaders.contains(loader))
            loaders.insertElementAt(loader, 0);
    }

    public void unregisterLoader(Loader loader) {
        loaders.remove(loader);
    }

    public int getResolvingMode() {
        return resolvingMode;
    }

    public void setResolvingMode(int resolvingMode) {
        this.resolvingMode = resolvingMode;
    }

    public void setParentDD(DeploymentDescriptor parent) {
        parentDD = parent;
    }

    public DeploymentDescriptor getParentDD() {
        return parentDD;
    }

    public LocationAwareDocumentBuilder getDocumentBuilder() {
        return documentBuilder;
    }

    /**
     * Removes every cached descriptor sharing this QName.
     */
    public void remove(QName qName) {
        parsedDescriptors.removeByQName(qName);
    }

    /**
     * Removes only the descriptor cached under this URI.
     */
    public void remove(String uri) {
        parsedDescriptors.removeByUri(uri);
    }

    public void setParrentBuilder(Builder parrentBuilder) {
        this.parrentBuilder = parrentBuilder;
    }

    public Builder getParrentBuilder() {
        return parrentBuilder;
    }

    /**
     * Caches a descriptor built elsewhere, such as one from create, so the read methods can find
     * it and mode 1 can mark it finalized, then resolves its dependencies.
     */
    public void resolveDependencies(DeploymentDescriptor dd) throws DeploymentException {
        parsedDescriptors.put(dd);
        resolveDepsAndFinalizeDescriptor(dd);
    }
}
