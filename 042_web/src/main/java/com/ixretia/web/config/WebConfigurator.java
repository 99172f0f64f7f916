package com.ixretia.web.config;

import com.garnetor.debug.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;

/**
 * Reads the web framework's configuration file (config.xml) and gives its typed view. The file's
 * root element is a {@code webConfiguration} with a name; its {@code class} attribute may name a
 * sub-interface of the configuration interface the caller asks for (an application's own
 * configuration). Plugins are {@code plugin} children of the root, each with a name.
 */
public class WebConfigurator {

    private static Category cat = Category.getCategory(WebConfigurator.class.getName());

    /** Folder of the web resources on the class path when the configuration comes from there. */
    public static final String WEB_INF = "WEB-INF/";

    /** Default name of the configuration file. */
    public static final String CONFIG_FILE = "config.xml";

    private Configurable configurable;
    private Object configuration;
    private Map plugins = new HashMap();
    private WebBeanConfigurator webBeanConfigurator;
    private String configRoot;

    private WebConfigurator(Configurable configurable, Class configClass) throws ConfigurationException {
        this.configurable = configurable;
        Class cls = configClass;
        String className = ((Root) configurable.narrow(Root.class)).getClassName();
        if (className != null && className.length() > 0) {
            try {
                Class named = Class.forName(className, true, configClass.getClassLoader());
                if (!configClass.isAssignableFrom(named)) {
                    throw new ConfigurationException("Configuration class " + className + " is not a " + configClass.getName());
                }
                cls = named;
            } catch (ClassNotFoundException e) {
                throw new ConfigurationException("Configuration class not found: " + className, e);
            }
        }
        configuration = configurable.narrow(cls);
        Root root = (Root) configurable.narrow(Root.class);
        Plugin[] ps = root.getPlugin();
        if (ps != null) {
            for (int i = 0; i < ps.length; i++) {
                plugins.put(ps[i].getName(), ps[i]);
            }
        }
        webBeanConfigurator = new WebBeanConfigurator((WebBeanConfig) configurable.narrow(WebBeanConfig.class));
    }

    /**
     * The configuration of a web application run as a raw service: the file WEB-INF/config.xml of
     * the application root (the reference location of parent, the configuration that holds the
     * service instance) or, when the root has none, of the class path. The stylesheets the
     * configuration names that the application root lacks are copied there from the class path
     * (the resource of the same name, else WEB-INF/xsl/ and the file's name), as a servlet
     * container unpacks a web application.
     * @param parent the configuration holding the service instance
     * @param configClass the configuration interface
     */
    public static WebConfigurator getInstance(Configurable parent, Class configClass) throws ConfigurationException {
        String root = parent == null ? null : parent.getReferenceLocation();
        InputStream in = null;
        String location = null;
        try {
            if (root != null) {
                File f = new File(new URL(root).getFile(), WEB_INF + CONFIG_FILE);
                if (f.isFile()) {
                    in = new FileInputStream(f);
                    location = root;
                }
            }
            if (in == null) {
                URL url = WebConfigurator.class.getClassLoader().getResource(WEB_INF + CONFIG_FILE);
                if (url == null) {
                    throw new ConfigurationException("Web configuration " + WEB_INF + CONFIG_FILE + " not found");
                }
                in = url.openStream();
                location = root;
            }
            WebConfigurator wc = load(in, location, configClass);
            if (root != null) {
                wc.configRoot = new File(new URL(root).getFile()).getPath();
                wc.unpackResources(new File(new URL(root).getFile()));
            }
            return wc;
        } catch (IOException e) {
            throw new ConfigurationException("Can't read web configuration", e);
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    /**
     * The configuration in the file fileName of the folder rootDir (a servlet's real path).
     */
    public static WebConfigurator getInstance(String rootDir, String fileName, Class configClass) throws ConfigurationException {
        File f = new File(rootDir, fileName);
        try {
            InputStream in = new FileInputStream(f);
            try {
                WebConfigurator wc = load(in, new File(rootDir).toURI().toURL().toString(), configClass);
                wc.configRoot = rootDir;
                return wc;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ConfigurationException("Can't read web configuration " + f, e);
        }
    }

    private static WebConfigurator load(InputStream in, String location, Class configClass) throws ConfigurationException {
        IConfigurator configurator = (IConfigurator) org.garnetor.wasp.Context.getInstance("org.garnetor.config.IConfigurator");
        // Every read gets its own name, so a reloaded file replaces nothing the old one holds.
        String name = "web" + System.identityHashCode(in);
        byte[] data;
        try {
            data = readAll(in);
        } catch (IOException e) {
            throw new ConfigurationException("Can't read web configuration", e);
        }
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new ConfigurationException("Can't read web configuration", e);
        }
        int start = text.indexOf("<webConfiguration");
        if (start < 0) {
            throw new ConfigurationException("The web configuration has no webConfiguration element");
        }
        int end = start + "<webConfiguration".length();
        int close = text.indexOf('>', end);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\sname\\s*=\\s*(\"[^\"]*\"|'[^']*')").matcher(text);
        m.region(end, close < 0 ? text.length() : close);
        if (m.find()) {
            text = text.substring(0, m.start()) + " name=\"" + name + "\"" + text.substring(m.end());
        } else {
            text = text.substring(0, end) + " name=\"" + name + "\"" + text.substring(end);
        }
        try {
            configurator.update(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")), location);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new ConfigurationException("Can't read web configuration", e);
        }
        Configurable c = configurator.getConfigurable("webConfiguration", name);
        if (c == null) {
            throw new ConfigurationException("The web configuration can't be parsed");
        }
        return new WebConfigurator(c, configClass);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Copies the stylesheets named by the configuration (the main one and the plugins') from the
     * class path to the application root when the root lacks them.
     */
    private void unpackResources(File rootDir) {
        List names = new ArrayList();
        Configuration.WebFramework wf = ((Configuration) configuration).getWebFramework();
        if (wf != null && wf.getStylesheetLocation() != null) {
            names.add(wf.getStylesheetLocation());
        }
        String[] pn = getPluginNames();
        for (int i = 0; i < pn.length; i++) {
            String s = getPluginConfiguration(pn[i]).getPluginStyleSheet();
            if (s != null) {
                names.add(s);
            }
        }
        for (int i = 0; i < names.size(); i++) {
            String n = (String) names.get(i);
            File target = new File(rootDir, n);
            if (target.exists()) {
                continue;
            }
            InputStream in = getClass().getClassLoader().getResourceAsStream(n);
            if (in == null) {
                in = getClass().getClassLoader().getResourceAsStream(WEB_INF + "xsl/" + target.getName());
            }
            if (in == null) {
                cat.warn("Web resource not found: " + n);
                continue;
            }
            try {
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    out.write(readAll(in));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                cat.error("Can't copy web resource " + n, e);
            } finally {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    /** The typed configuration (the configuration interface or the class the file names). */
    public Object getConfiguration() {
        return configuration;
    }

    /** The folder of the application root, or null when unknown. */
    public String getConfigRoot() {
        return configRoot;
    }

    /** Names of the configured plugins. */
    public String[] getPluginNames() {
        return (String[]) plugins.keySet().toArray(new String[0]);
    }

    /** The configuration of a plugin, or null. */
    public PluginConfig getPluginConfiguration(String pluginName) {
        return (PluginConfig) getPluginConfiguration(pluginName, PluginConfig.class);
    }

    /** The configuration of a plugin seen through iface, or null. */
    public Object getPluginConfiguration(String pluginName, Class iface) {
        if (!plugins.containsKey(pluginName)) {
            return null;
        }
        Configurable c = org.garnetor.config.Configurator.getConfigurable(plugins.get(pluginName));
        return c.narrow(iface);
    }

    public WebBeanConfigurator getWebBeanConfigurator() {
        return webBeanConfigurator;
    }

    /** Writes changed configuration back. */
    public void flushConfiguration() {
        IConfigurator configurator = (IConfigurator) org.garnetor.wasp.Context.getInstance("org.garnetor.config.IConfigurator");
        configurator.flush();
    }

    /**
     * The root element's own attributes and children.
     */
    public interface Root {
        public String getClassName();

        public Plugin[] getPlugin();
    }

    /**
     * A plugin element.
     */
    public interface Plugin {
        public String getName();
    }

    /**
     * Configured settings of web beans by name.
     */
    public static class WebBeanConfigurator {
        private Map beans = new HashMap();

        WebBeanConfigurator(WebBeanConfig config) {
            WebBeanConfig.WebBean[] wbs = config.getWebBean();
            if (wbs != null) {
                for (int i = 0; i < wbs.length; i++) {
                    beans.put(wbs[i].getName(), wbs[i]);
                }
            }
        }

        /** The settings of the web bean of this name, or null. */
        public WebBeanConfig.WebBean getWebBeanConfig(String name) {
            return (WebBeanConfig.WebBean) beans.get(name);
        }
    }
}
