package com.garnetor.wasp;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.ModuleConfig;

import java.util.ArrayList;
import java.util.List;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;

/**
 * Loads the modules of the runtime. Each "module" entry of the configuration names the class
 * of a module (its loader) and optionally the class space to load it from. loadModules creates
 * every module, calls load with its configuration, then init on all of them; destroyModules
 * calls destroy in the reverse order at shutdown.
 *
 * The repository registers itself as "com.garnetor.wasp.ModuleRepository" before any module is
 * loaded, so that modules can reach it while loading.
 */
public class ModuleRepository {
    private static final Category cat = Category.getCategory("com.garnetor.wasp.ModuleRepository");

    /**
     * Told when all modules of the configuration have been loaded and initialized.
     */
    public interface Listener {
        /**
         * Called once loadModules has initialized every module.
         */
        void onLoadModules();
    }

    /**
     * The loaded modules, in loading order. Guarded by this.
     */
    private List modules = new ArrayList();

    /**
     * Module names, parallel to modules.
     */
    private List names = new ArrayList();

    private Listener listener;

    /**
     * Sets the listener told when all modules have been loaded; it replaces an earlier one.
     *
     * @param listener the listener
     */
    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads, then initializes, every module of the configuration.
     *
     * @throws WaspInternalException when a module cannot be created, loaded or initialized
     */
    public void loadModules() throws WaspInternalException {
        InitialReferencesRegistrar.addInitialReference("com.garnetor.wasp.ModuleRepository", this);

        Configurable[] entries = Configurator.getTopEntries("module");
        List loaded = new ArrayList();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                loaded.add(load(entries[i]));
            }
        }
        for (int i = 0; i < loaded.size(); i++) {
            ((Module) loaded.get(i)).init();
        }

        Listener current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onLoadModules();
        }
    }

    /**
     * Loads and initializes one more module, for example one installed with a package.
     *
     * @param c the "module" configuration entry
     * @throws WaspInternalException when the module cannot be created, loaded or initialized
     */
    public void addModule(Configurable c) throws WaspInternalException {
        Module module = load(c);
        module.init();
    }

    /**
     * Destroys and forgets the module of the given name. Nothing happens when there is none.
     *
     * @param name the name of the module entry
     */
    public void removeModule(String name) {
        Module module = null;
        synchronized (this) {
            int index = names.indexOf(name);
            if (index >= 0) {
                module = (Module) modules.remove(index);
                names.remove(index);
            }
        }
        if (module != null) {
            module.destroy();
        }
    }

    /**
     * Destroys every module, the last loaded first. A failing module is logged and the others
     * are still destroyed.
     */
    public void destroyModules() {
        Object[] all;
        synchronized (this) {
            all = modules.toArray();
            modules.clear();
            names.clear();
        }
        for (int i = all.length - 1; i >= 0; i--) {
            try {
                ((Module) all[i]).destroy();
            } catch (RuntimeException e) {
                cat.error("Error while destroying module " + all[i].getClass().getName(), e);
            }
        }
    }

    /**
     * Creates the module an entry names and calls its load method.
     */
    private Module load(Configurable c) throws WaspInternalException {
        ModuleConfig config = (ModuleConfig) c.narrow(ModuleConfig.class);
        String className = config.getLoader();
        String classSpaceName = config.getClassSpace();
        Module module;
        try {
            ClassSpace classSpace;
            if (classSpaceName != null) {
                classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
            } else {
                classSpace = ClassSpaceHelper.getWaspClassSpace();
            }
            module = (Module) classSpace.createInstance(Module.class, className);
        } catch (Exception e) {
            throw new WaspInternalException("Module " + c.getName() + " (" + className + ") cannot be created", e);
        }
        if (cat.isDebugEnabled()) {
            cat.debug("Loading module " + c.getName() + " (" + className + ")");
        }
        module.load(c);
        synchronized (this) {
            modules.add(module);
            names.add(c.getName());
        }
        return module;
    }
}
