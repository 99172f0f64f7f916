/*
 * Keeps one shared instance that reads the "main" node of the "logging" configuration, creates the
 * event listeners it names and registers them with EventManager for every configured event type.
 * Both loading constructors subscribe the instance to the PackageRepository, so deployed packages
 * can add listeners through onDeploy and remove them through onUndeploy. Listeners are cached by
 * name in listenerInstances, which configured and deployed listeners share.
 * dynamicallyLoadedListeners records each package's listeners so that undeploy can unregister and
 * destroy them. destroyListeners reads the static instance, so a getInstance method must run
 * before it.
 */
package com.ixretia.wasp.monitoring;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.debug.Category;
import com.ixretia.wasp.monitoring.config.DescriptorConfig;
import com.ixretia.wasp.monitoring.config.EventConfig;
import com.ixretia.wasp.monitoring.config.EventConfigImpl;
import com.ixretia.wasp.monitoring.config.EventListenerConfig;
import com.ixretia.wasp.monitoring.config.EventListenersConfig;
import com.ixretia.wasp.monitoring.config.MainConfig;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.config.IConfigurator;
import org.garnetor.wasp.Context;
import org.ixretia.monitoring.EventListener;
import org.ixretia.monitoring.EventManager;
import org.ixretia.monitoring.LogLog;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.PackageListener;
import org.ixretia.wasp.admin.PackageRepository;

/*
* Encapsulate logging configuration operation.
*/
public class WaspEventConfigurator implements PackageListener {

    private static Category cat = Category.getCategory(WaspEventConfigurator.class.getName());

    /**
     * The file-name and no-argument getInstance methods create this only once.
     * getInstance(Configurable) replaces it on every call.
     */
    private static WaspEventConfigurator instance = null;

    /**
     * Only the file-based constructor sets this. When it is null, getEventListenerInstance builds
     * listener configuration through the static Configurator instead.
     */
    IConfigurator configurator; // XMLConfigurator
    MainConfig mainConfig; // MainConfig
    Configurable configurable;// configurable holding MainConfig gathered by configurator

    /**
     * Keys take the form "context/name" of a deployed package, built the same way in onDeploy and
     * onUndeploy. Each value maps listener names to the listeners that package contributed.
     */
    protected Map dynamicallyLoadedListeners = new HashMap(); //<String (package name), <String (listener name), EventListener (listener)>>

    /**
     * Shared cache, so each named listener is created and initialised once and reused for every
     * event type.
     */
    Map listenerInstances = new HashMap(); // <String (listener name), org.ixretia.monitoring.EventListener (listener)>
    /**
     * Filled lazily by getEventConfig with EventConfigImpl wrappers.
     */
    Map eventConfigs = new HashMap(); // < String (event type), EventConfig (event config)>


    /**
     * @param fileName Path to logging configuration file.
     */
    public synchronized static WaspEventConfigurator getInstance(String fileName) {
        // The first caller wins. A later call with another file name returns the existing instance
        // and does not read the new file.
        if (instance == null) {
            instance = new WaspEventConfigurator(fileName);
        }
        return instance;
    }


    public synchronized static WaspEventConfigurator getInstance() {
        if (instance == null) {
            // The no-argument constructor loads nothing and does not subscribe to the repository.
            // mainConfig stays null, so listener and event-config lookups return null.
            instance = new WaspEventConfigurator();
        }
        return instance;
    }

    /**
     * @param configurable Configurable entity encapsulating logging configuration.
     *                     Main config node is root.
     */
    public synchronized static WaspEventConfigurator getInstance(Configurable configurable) {
        // Always builds a fresh instance from the given configuration and replaces any earlier
        // one.
        instance = new WaspEventConfigurator(configurable);
        return instance;
    }

    private WaspEventConfigurator(String fileName) {

        PackageRepository packageRepository = (PackageRepository) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
        // Subscribes before the configuration is read, so package deploy and undeploy callbacks
        // reach this instance.
        packageRepository.addListener(this);
        LogLog.warn("WaspEventConfigurator is loaded from file: " + fileName);
        // get configurator and prepare init parameters
        configurator = new XMLConfigurator();
        Map initParam = new HashMap();
        File file = new File(fileName);
        //set properies required by configurator
        String confFilePath = null;
        try {
            // The canonical path is absolute, with relative parts resolved, so the directory split
            // below finds a real parent directory.
            confFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            cat.error("Unable to read configuration!", e);
        }
        // Backslashes become '/' so one search splits both path styles. For example,
        // "/a/b/log.xml" yields wasp.location "/a/b" and wasp.config.location "log.xml".
        confFilePath = confFilePath.replace('\\', '/');
        int index = confFilePath.lastIndexOf('/');
        initParam.put("wasp.location", confFilePath.substring(0, index));
        initParam.put("wasp.config.location", confFilePath.substring(index + 1));
        // init configurator

        configurator.init(initParam);

        Configurable configurable = configurator.getConfigurable("logging", "main");
        this.configurable = configurable;
        // registerHandlers and every later lookup read this MainConfig view.
        mainConfig = (MainConfig) configurable.narrow(MainConfig.class);
        registerHandlers();
    }

    // use already configured configurable object
    private WaspEventConfigurator(Configurable configurable) {
        PackageRepository packageRepository = (PackageRepository) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
        packageRepository.addListener(this);
        this.configurable = configurable;
        mainConfig = (MainConfig) configurable.narrow(MainConfig.class);
        registerHandlers();
    }

    public WaspEventConfigurator() {

    }

    private void registerHandlers() {
        // Global listeners are attached to every event type, in addition to that event's own list.
        // A name in both lists makes the same cached instance go to addListener twice.
        String[] globalListeners = mainConfig.getLogEvents().getEventListener();

        EventConfig[] eventConfigs = mainConfig.getLogEvents().getEvent();
        for (int i = 0; i < eventConfigs.length; i++) {
            EventConfig eventConfig = eventConfigs[i];

            String eventType = eventConfig.getType();
            // Adding global listeners for every event
            for (int j = 0; j < globalListeners.length; j++) {
                String globalListener = globalListeners[j];

                EventListener listener = getEventListenerInstance(globalListener);
                // A name that cannot be resolved or created gives null and is skipped, so one bad
                // definition does not stop the other registrations.
                if (listener != null)
                    EventManager.addListener(eventType, listener);
            }

            String[] listenersNames = eventConfig.getEventListener();
            for (int j = 0; j < listenersNames.length; j++) {
                String listenersName = listenersNames[j];

                EventListener listener = getEventListenerInstance(listenersName);
                if (listener != null)
                    EventManager.addListener(eventType, listener);
            }
        }

    }


    // returns instance of the defined listener called name

    EventListener getEventListenerInstance(String name) {
        // Returns null when no configuration was loaded, for example on the no-argument instance.
        if (mainConfig == null)
            return null;
        EventListener listener = (EventListener) listenerInstances.get(name);
        if (listener == null) {
            EventListenerConfig[] eventListenerConfigs = mainConfig.getEventListeners().getEventListener();
            for (int i = 0; i < eventListenerConfigs.length; i++) {
                EventListenerConfig eventListenerConfig = eventListenerConfigs[i];
                String listenerName = eventListenerConfig.getName();
                // Definitions are searched in order. The first one whose name matches and that
                // creates successfully returns at once.
                if (listenerName.equals(name)) {


                    try {
                        cat.debug("Registering " + eventListenerConfig.getClassName());

                        // Loads the class through the defining loader of this class, unlike
                        // onDeploy, which uses the package's loader. The class needs a public
                        // no-argument constructor.
                        listener = (EventListener) Class.forName(eventListenerConfig.getClassName()).newInstance();
                        if (configurator != null)
                            listener.init(configurator.getConfigurable(eventListenerConfig));
                        else
                            listener.init(Configurator.getConfigurable(eventListenerConfig));
                        // The listener is cached only after init succeeds.
                        listenerInstances.put(name, listener);
                        return listener;
                    } catch (Exception e) {
                        // Any failure to load, cast or init is logged and gives null. The loop
                        // goes on, so a later definition with the same name can still be tried.
                        listener = null;
                        cat.error("Unable to create instance of EventListener. ", e);
                    }
                }
            }
        }
        return listener;
    }

    /**
     * Returns configuration for the defined event.
     *
     * @param eventType LogEvent type.
     * @return EventConfig representing configuration for the specified event type.
     */

    public EventConfig getEventConfig(String eventType) {
        // A null type throws here rather than returning null.
        if (eventType == null)
            throw new NullPointerException("LogEvent type can not be NULL.");

        EventConfig eventConfig = (EventConfig) eventConfigs.get(eventType);
        if (eventConfig != null)
            return eventConfig;
        // Event is not cached
        if (mainConfig == null)
            return null;

        EventConfig[] configs = mainConfig.getLogEvents().getEvent();

        for (int i = 0; i < configs.length; i++) {
            eventConfig = configs[i];
            if (eventConfig.getType().equals(eventType)) {
                // A matched configuration is wrapped in EventConfigImpl and cached under its type.
                // Unknown types are not cached, so each lookup for them scans the list again.
                EventConfig eventConfigImpl = new EventConfigImpl(eventConfig);
                eventConfigs.put(eventType, eventConfigImpl);
                return eventConfigImpl;
            }
        }
        return null;
    }

    /**
     * @return returns Map of instantiates listeners mapped according to names of their definitions.
     */

    public Map getListenerInstances() {
        return listenerInstances;
    }

    /**
     * Destroys all instantiated event listeners.
     */
    public static void destroyListeners() {
        // Only calls destroy. Entries stay in listenerInstances, and nothing is removed from
        // EventManager here.
        Collection listeners = instance.listenerInstances.values();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            EventListener l = (EventListener) iterator.next();
            // Each destroy runs in its own try, so one failing listener does not stop the rest.
            try {
                l.destroy();
            }
            catch (Exception e) {
                LogLog.error("Exception while destroying event listener." + l, e);
            }
        }
    }


    public void onDeploy(PackageInfo packageInfo, ClassLoader classLoader, Configurable configurable) {
        // If the descriptor has no module, no listener list or no array, the package gets no entry
        // in dynamicallyLoadedListeners.
        DescriptorConfig descriptorConfig = (DescriptorConfig) configurable.narrow(DescriptorConfig.class);
        DescriptorConfig.Module module = descriptorConfig.getModule();

        EventListenersConfig eventListenersConfig = null;
        EventListenerConfig[] eventListenerConfigs = null;

        if (module != null)
            eventListenersConfig = module.getEventListeners();

        if (eventListenersConfig != null)
            eventListenerConfigs = eventListenersConfig.getEventListener();

        if (eventListenerConfigs != null) {
            Map eventListenersInstances = new HashMap();
            for (int i = 0; i < eventListenerConfigs.length; i++) {
                EventListenerConfig eventListenerConfig = eventListenerConfigs[i];
                // Entries with no class name are skipped rather than failing the whole package.
                if (eventListenerConfig == null || eventListenerConfig.getClassName() == null)
                    continue; // invalid config
                String listenerName = eventListenerConfig.getName();
                try {
                    // Loaded and initialised with the package's class loader, so listener classes
                    // shipped inside the deployment are found.
                    EventListener listener = (EventListener) Class.forName(eventListenerConfig.getClassName(), true, classLoader).newInstance();
                    listener.init(Configurator.getConfigurable(eventListenerConfig));
                    // Stored under its name in the shared cache, replacing any listener already
                    // stored under that name.
                    listenerInstances.put(listenerName, listener);

                    // Registered for every event type in the main configuration, not for a
                    // per-event subset. This loop needs mainConfig to be loaded.
                    EventConfig[] eventConfigs = mainConfig.getLogEvents().getEvent();
                    for (int j = 0; j < eventConfigs.length; j++) {
                        EventConfig eventConfig = eventConfigs[j];
                        String eventType = eventConfig.getType();
                        cat.debug("Registering event=" + eventType + " listener=" + listener.getClass().getName());
                        EventManager.addListener(eventType, listener);
                    }
                    cat.debug("Registering dynamically loaded listener " + listener.getClass().getName());
                    eventListenersInstances.put(listenerName, listener);
                } catch (Exception e) {
                    cat.error("Unable to create instance of EventListener!", e);
                }
            }
            // The map is recorded even when some or all listeners failed, keyed the same way
            // onUndeploy rebuilds the key.
            dynamicallyLoadedListeners.put(packageInfo.pckg.context + "/" + packageInfo.pckg.name, eventListenersInstances);
        }
    }

    public void onUndeploy(PackageInfo packageInfo) {
        // Must match the key format used in onDeploy, or the package's listeners are not found.
        String key = packageInfo.pckg.context + "/" + packageInfo.pckg.name;
        cat.debug("Removing listeners of package " + key);
        Map listeners = (Map) dynamicallyLoadedListeners.get(key);
        if (listeners != null) {
            Iterator i = listeners.keySet().iterator();
            while (i.hasNext()) {
                String mapKey = (String) i.next();
                EventListener listener = (EventListener) listeners.get(mapKey);
                if (listener != null) {
                    EventConfig[] eventConfigs = mainConfig.getLogEvents().getEvent();
                    for (int j = 0; j < eventConfigs.length; j++) {
                        EventConfig eventConfig = eventConfigs[j];
                        String eventType = eventConfig.getType();
                        cat.debug("Unregistering event=" + eventType + " listener=" + listener.getClass().getName());
                        // Removed from every configured event type, mirroring the registration
                        // loop in onDeploy.
                        EventManager.removeListener(eventType, listener);
                    }
                    try {
                        // Unregistered before destroy, so EventManager does not deliver events to
                        // a listener that is being destroyed.
                        listener.destroy();
                    } catch (Exception e) {
                        LogLog.error("Exception while destroying event listener." + listener, e);
                    }
                }
                // Removed by name from the shared cache, whatever listener currently holds that
                // name.
                listenerInstances.remove(mapKey);
            }
            // Dropping the entry makes a repeated undeploy of the same package do nothing.
            dynamicallyLoadedListeners.remove(key);
        }
    }
}
