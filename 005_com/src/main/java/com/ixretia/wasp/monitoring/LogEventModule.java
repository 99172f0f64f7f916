package com.ixretia.wasp.monitoring;

import com.garnetor.debug.Category;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;

/*
* Wasp module that starts and stops event management.
*/
public class LogEventModule implements Module {
    Category cat;
    private Configurable config;

    {
        cat = Category.getCategory(LogEventModule.class.getName());
        config = null;
    }

    /**
     * Only keeps the configuration; event management starts in init().
     */
    public void load(Configurable config) throws WaspInternalException {
        cat.debug("load()");
        this.config = config;
    }

    /**
     * Starts event management using the configuration passed to load().
     */
    public void init() throws WaspInternalException {
        cat.info("Starting event management");
        // Builds a new configurator from the configuration given to load(), replacing any existing
        // instance.
        WaspEventConfigurator.getInstance(config);
    }

    /**
     * Stops event management. Destroys all event listeners.
     */
    public void destroy() {
        cat.info("Stopping event management");
        WaspEventConfigurator.destroyListeners();
    }


}
