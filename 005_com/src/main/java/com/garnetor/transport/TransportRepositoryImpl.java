package com.garnetor.transport;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportRepository;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.config.TransportConfig;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;

/**
 * Maintain list of initialized and activated Transports.<p>
 *
 * The contract is as follows:
 *
 * <ul>
 * <li>A named transport is created from definition that consists of class space + class name.</li>
 *
 * <li>A named transport may be 1st loaded either lazily, when its real transport is actually needed,
 * or as soon as it is registered. The latter is done by specifying
 * <b>preload=true</b> preference value in the transport configuration.</li>
 *
 * <li>Preloaded server transports are started during module initialization.</li>
 *
 * <li>If class space or class name are modified, the transport definition (class space + class name)
 * is redefined and the transport is reloaded automatically if and only if preload==true, else the old
 * transport is destroyed and the transport is set to null.</li>
 *
 * <li>Class name must not be null.</li>
 *
 * </ul><p>
 *
 */
public class TransportRepositoryImpl implements TransportRepository, Module {

    // Constants ------------------------------------------------------------------------------------------------------

    private static final Category log = Category.getCategory("com.garnetor.transport.TransportRepositoryImpl");

    /**
     * Registry entry for one named transport. It listens to its configuration so that property
     * changes reach the live record; throwing PropertyVetoException rejects the change. The
     * transport field stays null until it is loaded, unless preload is set or the instance was
     * supplied directly.
     */
    class TransportRecord implements VetoableChangeListener {
        public String name;
        public String scheme;
        public boolean preload;
        public ClassSpace classSpace;
        public String className;
        public Transport transport;
        public Configurable config;
        public boolean defaultServer;

        public TransportRecord(String name, String scheme, boolean preload, ClassSpace classSpace,
                               String className, Transport transport, Configurable config, boolean defaultServer) {
            this.name = name;
            this.scheme = scheme;
            this.preload = preload;
            this.classSpace = classSpace;
            this.className = className;
            this.transport = transport;
            this.config = config;
            this.defaultServer = defaultServer;
        }


        public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
            // name: impossible to modify
            if (event.getPropertyName().equals("name")) {
                // ignored - any modification on this property is not accepted and ignored,
                // if config transport name modifed we don't reload transport
            } else if (event.getPropertyName().equals("scheme")) {
                // Removing the name first lets addTransport register this record again without
                // tripping the duplicate-name check. The old scheme list is cleaned only after
                // that succeeds. The cached http array is cleared because its membership may
                // change.
                String oldScheme = scheme;
                scheme = (String) event.getNewValue();
                try {
                    // re-register under the new scheme
                    nameToTransport.remove(name);
                    addTransport(this);
                    LinkedList transports = (LinkedList) schemeToTransport.get(oldScheme);
                    transports.remove(this);
                    httpTransports = null;
                } catch (Exception ex) {
                    // restore old scheme
                    scheme = oldScheme;
                    // Puts back the name mapping removed above.
                    nameToTransport.put(name, this);

                    throw new PropertyVetoException("Can't register transport '" + name +
                            "' for scheme '" + event.getNewValue() + "': " + ex, event);
                }
            } else if (event.getPropertyName().equals("preload")) {
                // preload property changes

                boolean preload = false;

                // read new property
                if (event.getNewValue() != null)
                    preload = ((Boolean) event.getNewValue()).booleanValue();

                // Turning preload on loads and starts a missing transport; turning it off leaves a
                // loaded one running. The flag is stored only if loading did not throw.
                try {
                    if (preload == true) {
                        // must create transport
                        if (this.transport == null)
                            load(true);
                    }
                    // the transport is not destroyed here; destroy is called
                    // before loading a new transport implementation, see method reload
                } catch (Exception ex) {
                    throw new PropertyVetoException("Exception in transport '" + this.name +
                            "' (class-space: " + classSpace +
                            ", class-name: " + className + ")" +
                            ": " + ex, event);
                }

                // we set the new property
                this.preload = preload;
            } else if (event.getPropertyName().equals("defaultServer")) {
                if (event.getNewValue() != null)
                    defaultServer = ((Boolean) event.getNewValue()).booleanValue();
                else
                    defaultServer = false;

            } else if (event.getPropertyName().equals("classSpaceName")) {
                ClassSpace cs;
                String classSpaceName = (String) event.getNewValue();

                try {
                    // The class space is resolved against the configuration's reference location;
                    // reload then replaces the transport itself.
                    cs = ClassSpaceHelper.getClassSpace(classSpaceName, config.getReferenceLocation());
                } catch (MalformedURLException ex) {
                    throw new PropertyVetoException("Could not find class space " + classSpaceName + " for transport '" + name + "'" +
                            " - MalformedURLException: " + ex.getMessage(), event);
                }

                // reload transport
                reload(className, cs, event);

            } else if (event.getPropertyName().equals("className")) {
                String cn = (String) event.getNewValue();
                // A null class name is vetoed, which keeps the old definition.
                if (cn == null) {
                    throw new PropertyVetoException("Config does not contain class name for transport '" + name + "'", event);
                }

                // reload transport
                reload(cn, classSpace, event);
            }
        }


        /**
         * Does nothing when a transport is already present. Server-type transports (type bit 1)
         * receive the repository's current handler before start, so lazily loaded ones also get a
         * handler set earlier through setHandler. With start false, a server is loaded but not
         * started.
         */
        public void load(boolean start) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
                                               TransportStartException, MalformedURLException {
            if (transport != null)
                return;

            // from class space get class
            transport = (Transport) classSpace.createInstance(Transport.class, className);
            if (transport == null)
                throw new InstantiationException("Could not access transport '" + name + "' in class space " + classSpace);

            // load: pass configurator
            transport.load(config);

            // if we are transport of the server type, set the handler
            if ((transport.getType() & 1) != 0) {
                transport.setHandler(TransportRepositoryImpl.this.handler);

                if (start)
                    // try to start transport on first load
                    transport.start(null);
                    // _NOTE_: during module initialization there still exists a possibility to
                    // manipulate the transport (ex. on P2P transport) explicitly without
                    // starting it through the repository. Elaborate on this if needed...
                    // One way of doing this safely would be to call the repository earlier
                    // than start (ex. during load) and retrieve the transport object explicitly,
                    // allowing to call the transport with the configuration tuning methods and
                    // later starting manually the transport (handler is already set).
            }
        }


        /**
         * The new instance is created before the old one is stopped, so a creation failure vetoes
         * the change while the old transport is still in place. Without preload no instance is
         * created: the old transport is destroyed, the field becomes null, and the next lookup
         * loads the new class lazily.
         */
        private void reload(String className, ClassSpace classSpace, PropertyChangeEvent event)
                throws PropertyVetoException {
            Transport transport = null;

            // reload only if preload
            if (this.preload) {
                try {
                    transport = (Transport) classSpace.createInstance(Transport.class, className);
                    if (transport == null)
                        throw new PropertyVetoException("Could not access transport '" + name +
                                "' in class space " + classSpace, event);

                } catch (Exception ex) {
                    throw new PropertyVetoException("Exception in transport '" + this.name +
                            "' (class-space: " + classSpace +
                            ", class-name: " + className + ")" +
                            ": " + ex, event);
                }
            }

            // destroy old
            if (this.transport != null) {
                if ((this.transport.getType() & 1) != 0)
                    this.transport.stop();
                this.transport.destroy();
                this.transport = null;
                httpTransports = null;
            }

            // now, when we justed destroyed old transport reload new one
            if (transport != null) {
                // load: pass configurator
                transport.load(config);

                // if we are transport of the server type, set the handler
                if ((transport.getType() & 1) != 0) {
                    transport.setHandler(TransportRepositoryImpl.this.handler);
                    try {
                        // try to start transport on first load
                        transport.start(null);
                    } catch (TransportStartException ex) {
                        throw new PropertyVetoException("Exception in transport '" + this.name +
                                "' start: " + ex, event);
                    }
                }
            }
            // The record fields are updated only after the new transport has been set up.
            this.transport = transport;
            httpTransports = null;

            this.className = className;

            this.classSpace = classSpace;
        }
    }

    // Instances fields -----------------------------------------------------------------------------------------------

    private Map nameToTransport = Collections.synchronizedMap(new HashMap(13));
    /**
     * Each scheme maps to a LinkedList of records in registration order. That order decides which
     * transport getTransport and getLocalPath find first.
     */
    private Map schemeToTransport = Collections.synchronizedMap(new HashMap(13));
    private ConnectionHandler handler;
    /**
     * Cached result of getTransportForScheme for "http"; every change to registration clears it.
     */
    private Transport[] httpTransports;


    /**
     * Gets the set of names of the transports currently known by repository.
     * The caller should not modify the returned <code>Set</code>.
     *
     * @return set of registered transport names
     */
    public Set getTransportNames() {
        // This is a live view of the synchronized map's keys, not a copy.
        return nameToTransport.keySet();
    }

    public Transport getTransportForName(String name) {
        TransportRecord transportRecord = (TransportRecord) nameToTransport.get(name);

        if (transportRecord == null)
            return null;

        // Locking the record keeps two callers from both loading it lazily. A failed load leaves
        // the field null, so a later call retries.
        synchronized (transportRecord) {
            try {
                if (transportRecord.transport == null)
                    transportRecord.load(false);

            } catch (Exception e) {
                transportRecord.transport = null;
                throw new RuntimeWrappedException(e);
            }

            return transportRecord.transport;
        }
    }

    public String getTransportSchemeForName(String name) {
        TransportRecord transportRecord = (TransportRecord) nameToTransport.get(name);

        if (transportRecord == null)
            return null;

        return transportRecord.scheme;
    }


    /**
     * Loads every record for the scheme, client-only ones included, without starting servers. An
     * unknown scheme gives an empty array. Only the http result is cached, so repeated http
     * lookups return the same array instance.
     */
    public synchronized Transport[] getTransportForScheme(String scheme) {
        boolean isHTTP = scheme.equals("http");

        if (isHTTP && httpTransports != null)
            return httpTransports;

        LinkedList transportRecords = ((LinkedList) schemeToTransport.get(scheme));

        if (transportRecords == null)
            return new Transport[0];

        Transport[] transports = new Transport[transportRecords.size()];
        int j = 0;

        for (Iterator i = transportRecords.iterator(); i.hasNext(); j++) {
            TransportRecord transportRecord = (TransportRecord) i.next();

            synchronized (transportRecord) {
                try {
                    if (transportRecord.transport == null)
                        transportRecord.load(false);
                } catch (Exception e) {
                    transportRecord.transport = null;
                    throw new RuntimeWrappedException(e);
                }

                transports[j] = transportRecord.transport;
            }
        }

        if (isHTTP)
            httpTransports = transports;

        return transports;
    }

    /**
     * Guaranted to return only the transport that is T_SERVER
     */
    public Transport getTransport(String scheme) {
        // all of the transports for this scheme - including the client-only ones
        Transport[] transports = getTransportForScheme(scheme);

        // narrow the result to the server ones
        for (int i = 0; i < transports.length; i++) {
            // Returns the first server-type transport in registration order, or null if the scheme
            // has only client transports.
            if ((transports[i].getType() & 1) != 0)
                return transports[i];
        }

        return null;
    }

    public synchronized void addTransport(String name, String scheme, Transport transport) {
        // A directly supplied transport has no config or class space, so it never listens for
        // changes and is never reloaded.
        TransportRecord record = new TransportRecord(name, scheme, false, null, null, transport, null, false);

        // if we are transport of the server type, set the handler
        if ((transport.getType() & 1) != 0)
            transport.setHandler(this.handler);

        // The handler is set before the record becomes visible in the maps.
        addTransport(record);
    }

    /**
     * A duplicate name is rejected with a RuntimeException and leaves both maps untouched. A new
     * scheme gets its list on first use.
     */
    private synchronized void addTransport(TransportRecord record) {
        // if already registered, there is a naming error
        if (nameToTransport.containsKey(record.name))
            throw new RuntimeException("Transport '" + record.name + "' is already registered");

        nameToTransport.put(record.name, record);

        LinkedList transportRecords = (LinkedList) schemeToTransport.get(record.scheme);

        if (transportRecords == null) {
            transportRecords = new LinkedList();
            schemeToTransport.put(record.scheme, transportRecords);
        }

        transportRecords.add(record);
        httpTransports = null;
    }

    /**
     * Adds new server transport, with default options for the given scheme specified in <code>c</code>.
     */
    public synchronized Transport addServer(Configurable c, boolean startPreloaded) throws TransportStartException {
        TransportConfig config = (TransportConfig) c.narrow(TransportConfig.class);

        String name = config.getName();
        if (name == null)
            throw new TransportStartException("Couldn't register new transport wihout name");

        String scheme = config.getScheme();
        if (scheme == null)
            throw new TransportStartException("Couldn't register new transport wihout scheme");

        // now set new config defaults from defaultServer transport
        Configurable newConfig = null;

        // Defaults come from the first record for this scheme flagged defaultServer. Without one,
        // c is registered as given, with only a warning.
        LinkedList transportRecords = (LinkedList) schemeToTransport.get(scheme);

        if (transportRecords != null) {
            for (Iterator i = transportRecords.iterator(); i.hasNext();) {
                TransportRecord transportRecord = (TransportRecord) i.next();

                if (transportRecord.defaultServer) {
                    // set default property to newConfig
                    newConfig = Configurator.setDefaultsOnConfigurable(c, transportRecord.config);
                    break;
                }
            }
        }

        if (newConfig != null)
            // set new config
            c = newConfig;
        else
            log.warn("Default server transport for '" + scheme + "' scheme wasn't found");

        return addTransport(c, startPreloaded);
    }

    /**
     * Register new transport. If preload == true, transport will be loaded immediately
     * and started in the <code>init</code> method. Otherwise will be created when
     * accessed. Adding already registered transport name is not allowed and will
     * result in <code>TransportStartException</code>.
     */
    public synchronized Transport addTransport(Configurable c, boolean startPreloaded)
            throws TransportStartException {

        try {
            TransportConfig config = (TransportConfig) c.narrow(TransportConfig.class);
            // read config name

            String name = config.getName();
            if (name == null)
                throw new TransportStartException("Couldn't register new transport wihout name");

            String scheme = config.getScheme();
            if (scheme == null)
                throw new TransportStartException("Couldn't register new transport wihout scheme");

            // read preload
            boolean preload = false;
            // A preload or defaultServer value that cannot be read counts as false.
            try {
                preload = config.getPreload();
            } catch (Exception ex) {
            }

            // read isDefaultServer
            boolean defaultServer = false;
            try {
                defaultServer = config.getDefaultServer();
            } catch (Exception ex) {
            }

            // read class space name
            String classSpaceName = config.getClassSpaceName();

            ClassSpace classSpace = null;

            // read class space
            try {
                // With neither a class space name nor a reference location, the class space from
                // getWaspClassSpace is used.
                if (classSpaceName == null && c.getReferenceLocation() == null)
                    classSpace = ClassSpaceHelper.getWaspClassSpace();
                else
                    classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
            } catch (MalformedURLException ex) {
                throw new TransportStartException("Could not find class space " + classSpaceName + " for transport '" + name + "'", ex);
            }

            // read class name
            String className = config.getClassName();
            if (className == null)
                throw new TransportStartException("Config does not contain class name for transport '" + name + "'");

            // register
            TransportRecord record = new TransportRecord(name, scheme, preload, classSpace, className, null, c, defaultServer);

            if (nameToTransport.containsKey(name))
                throw new TransportStartException("Transport '" + name + "' is already registered");

            // register listener
            c.addVetoableChangeListener(record);

            // tune lazy loading
            if (preload)
                record.load(startPreloaded);

            // register
            addTransport(record);

            // Null unless preload was set; otherwise the transport is created on first lookup.
            return record.transport;


        }
        // catch TransportStartException separately to avoid duplicating the exception
        catch (TransportStartException ex) {
            // Rethrown as is so it is not wrapped a second time.
            throw ex;
        } catch (Exception ex) {
            throw new TransportStartException(ex);
        }
    }

    public Transport removeTransport(String name) {
        // initiates destruction of the transport because it is
        // totally removed from the transport registry.
        return removeTransport(name, true);
    }

    /**
     * With remove false the record stays in both maps. destroy relies on this while iterating the
     * name keys, since removing through the map during that iteration would break it, and it
     * clears the maps afterwards. Returns the stopped and destroyed transport, or null.
     */
    private synchronized Transport removeTransport(String name, boolean remove) {
        TransportRecord record;

        if (remove) {
            record = (TransportRecord) nameToTransport.remove(name);

            if (record != null) {
                LinkedList transportRecords = (LinkedList) schemeToTransport.get(record.scheme);
                transportRecords.remove(record);
                httpTransports = null;
            }
        } else
            record = (TransportRecord) nameToTransport.get(name);

        if (record == null)
            return null;

        if (record.transport != null) {
            // Servers are stopped and detached from the handler before destroy.
            if ((record.transport.getType() & 1) != 0) {
                record.transport.stop();
                record.transport.setHandler(null);
            }

            record.transport.destroy();
        }

        if (record.config != null)
            record.config.removeVetoableChangeListener(record);

        return record.transport;
    }


    // Resource interface ---------------------------------------------------------------------------------------------

    public synchronized ConnectionHandler setHandler(ConnectionHandler handler) {
        ConnectionHandler oldHandler = this.handler;
        this.handler = handler;

        // Only loaded servers are updated here; unloaded records pick up the new handler when load
        // runs.
        for (Iterator i = nameToTransport.values().iterator(); i.hasNext();) {
            TransportRecord record = (TransportRecord) i.next();
            // not  all transports have to be loaded - we have lazy loading
            // even the servers may need not to be loaded - they might not be
            // used, or they might have were destroyed for some reason
            if (record.transport != null && ((record.transport.getType() & 1) != 0))
                record.transport.setHandler(handler);
        }

        return oldHandler;
    }


    // Module interface -----------------------------------------------------------------------------------------------

    public synchronized void load(Configurable c) {
        // Register this object within WASP as TransportRepository.
        InitialReferencesRegistrar.addInitialReference("org.garnetor.transport.TransportRepository", this);

        Configurator configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");

        // Preinitialize the transports with values from the configuration.
        Configurable[] transports = Configurator.getTopEntries("transport");

        for (int i = 0; i < transports.length; ++i) {
            // don't start preloaded transport, start them on init, when
            // everything is started
            try {
                // Passing false loads preloaded transports without starting them; init starts them
                // later. A failing entry is logged and the remaining entries are still registered.
                addTransport(transports[i], false);
            } catch (Exception ex) {
                TransportConfig config = (TransportConfig) transports[i].narrow(TransportConfig.class);

                log.error("Exception in transport '" + config.getName() +
                        "' (class-space: " + config.getClassSpaceName() +
                        ", class-name: " + config.getClassName() + ")", ex);
            }
        }
    }

    /**
     * Starts preloaded server transports. The first start failure ends the loop and is rethrown as
     * WaspInternalException, leaving later transports unstarted.
     */
    public void init() throws WaspInternalException {
        try {
            for (Iterator i = nameToTransport.values().iterator(); i.hasNext();) {
                TransportRecord record = (TransportRecord) i.next();

                if (record.preload == true && ((record.transport.getType() & 1) != 0)) {
                    // preloaded server transport, start it now
                    record.transport.start(null);
                }
            }
        } catch (TransportStartException ex) {
            throw new WaspInternalException(ex);
        }

    }

    public synchronized void destroy() {
        // Stop and destroy all registered transports.

        Iterator i = nameToTransport.keySet().iterator();

        while (i.hasNext()) {
            String name = (String) i.next();

            removeTransport(name, false);
        }

        nameToTransport.clear();
        schemeToTransport.clear();
        handler = null;
        httpTransports = null;
    }


    // Transport interface --------------------------------------------------------------------------------------------

    public String getLocalPath(URI endpoint) {
        // Only loaded server transports are consulted, in registration order, and the first
        // non-null path wins. Transports that are not loaded are not loaded for this.
        LinkedList transportRecords = (LinkedList) schemeToTransport.get(endpoint.getScheme());

        if (transportRecords == null)
            return null;

        for (Iterator i = transportRecords.iterator(); i.hasNext();) {
            TransportRecord transportRecord = (TransportRecord) i.next();

            if (transportRecord.transport != null && ((transportRecord.transport.getType() & 1) != 0)) {
                String localPath = transportRecord.transport.getLocalPath(endpoint);

                if (localPath != null)
                    return localPath;
            }
        }

        return null;
    }

    public Endpoint[] getAbsolutePath(String path) throws MalformedURLException {
        // The set merges duplicate endpoints reported by several transports. The result order is
        // not defined, and the array is empty when no started server answers.
        Set endpoints = new HashSet(5);

        for (Iterator i = nameToTransport.values().iterator(); i.hasNext();) {
            TransportRecord record = (TransportRecord) i.next();

            // only started server transports
            if (record.transport != null && ((record.transport.getType() & 1) != 0) && record.transport.isStarted()) {
                Endpoint[] ends = record.transport.getAbsolutePath(path);

                if (ends != null)
                    for (int j = 0; j < ends.length; j++)
                        if (ends[j] != null)
                            endpoints.add(ends[j]);
            }
        }

        return (Endpoint[]) endpoints.toArray(new Endpoint[0]);
    }


}
