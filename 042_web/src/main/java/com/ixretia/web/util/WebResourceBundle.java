package com.ixretia.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.PluginConfig;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.webbean.WebBean;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The labels of the pages: the resource bundle the configuration names, then those of the
 * plugins. getString gives the label of a key or, when there is none, the key itself (a text
 * that is not a key is shown as it is); getProperty gives null for a missing key.
 */
public class WebResourceBundle {

    private static Category cat = Category.getCategory(WebResourceBundle.class.getName());

    private List bundles = new ArrayList();
    private BundlePropertyGenerator generator = new BundlePropertyGenerator();

    private WebResourceBundle(Configuration config) {
        add(config.getWebFramework().getResourceBundle());
    }

    public static WebResourceBundle getInstance(Configuration config) {
        return new WebResourceBundle(config);
    }

    private void add(String baseName) {
        if (baseName == null || baseName.length() == 0) {
            return;
        }
        try {
            bundles.add(ResourceBundle.getBundle(baseName));
        } catch (MissingResourceException e) {
            cat.error("Resource bundle not found: " + baseName);
        }
    }

    /** Adds the bundles of the plugins. */
    public void initPluginsResourceBundle(WebConfigurator configurator) {
        String[] names = configurator.getPluginNames();
        for (int i = 0; i < names.length; i++) {
            PluginConfig pc = configurator.getPluginConfiguration(names[i]);
            if (pc != null) {
                add(pc.getResourceBundle());
            }
        }
    }

    /** The label of key, or null. */
    public String getProperty(String key) {
        if (key == null) {
            return null;
        }
        for (int i = 0; i < bundles.size(); i++) {
            try {
                return ((ResourceBundle) bundles.get(i)).getString(key);
            } catch (MissingResourceException e) {
            }
        }
        return null;
    }

    /** The label of key, or key itself. */
    public String getString(String key) {
        String v = getProperty(key);
        return v == null ? key : v;
    }

    /** The label of key with {0} replaced by arg. */
    public String getString(String key, Object arg) {
        return getString(key, new Object[] {arg});
    }

    /** The label of key with {0}, {1}, ... replaced by args. */
    public String getString(String key, Object[] args) {
        String v = getString(key);
        if (v == null) {
            return null;
        }
        return MessageFormat.format(v.replaceAll("'", "''"), args);
    }

    public BundlePropertyGenerator getBundlePropertyGenerator() {
        return generator;
    }

    /**
     * Collects the keys a page's web beans look up (printStructure), to list the labels a bundle
     * lacks.
     */
    public class BundlePropertyGenerator {
        private List missing = new ArrayList();

        public void addProperty(WebBean webbean) {
            String[] keys = {webbean.getResource(webbean.getName(), "_C") == null ? webbean.getName() + "_C" : null};
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null && !missing.contains(keys[i])) {
                    missing.add(keys[i]);
                }
            }
        }

        /** Keys looked up without a label. */
        public List getMissing() {
            return missing;
        }
    }
}
