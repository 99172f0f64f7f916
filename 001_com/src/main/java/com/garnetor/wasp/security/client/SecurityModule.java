/*
 * Initialises client-side security when the module is loaded: it merges a bundled properties
 * resource with the configured security properties, initialises the security Config with them,
 * registers an XML signature factory as an initial reference, initialises signatures, obtains the
 * JAAS configuration, installs the WaspSecurity implementation and adds a registry listener. init
 * and destroy do nothing.
 */
package com.garnetor.wasp.security.client;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.security.util.PropertyUtils;

import java.io.InputStream;
import java.util.Properties;

import javax.security.auth.login.Configuration;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Module;

/**
 * Security module supporting client-side operations and providers.
 *
 */
public class SecurityModule implements Module {

    private static final Category dbg = Category
            .getCategory(SecurityModule.class.getName());

    public SecurityModule() {
    }

    /**
     * Method to initialize security module.
     */
    public void load(Configurable config) {

        SecurityModule.dbg.info("SecurityModule starts.");

        org.garnetor.config.Configurator configurator =
                (org.garnetor.config.Configurator)org.garnetor.wasp.Context.getInstance(
                        "org.garnetor.config.Configurator");

        // The config argument is overwritten with the "securityPreferences"/"main" configurable,
        // so the value passed in is not used.
        config =
                org.garnetor.config.Configurator.getConfigurable(
                        "securityPreferences", "main");

        try {
            Properties props = new Properties();
            // Any failure while reading this resource or narrowing the configuration, including a
            // missing resource, ends in the RuntimeWrappedException thrown below.
            InputStream in = SecurityModule.class.getClassLoader()
                    .getResourceAsStream("com/garnetor/wasp/security/client/security.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
            SecurityModuleConfig sc = (SecurityModuleConfig)config.narrow(SecurityModuleConfig.class);
            // Hands the configured properties and the bundled ones to PropertyUtils before props
            // is passed to Config.init.
            PropertyUtils.loadProperties(sc.getProperties(), props);
            try {
                // A RuntimeException from init is taken to mean Config was already initialised; it
                // is logged as a warning and loading continues.
                org.garnetor.security.Config.init(props,
                        SecurityModule.class.getClassLoader());
            } catch (RuntimeException e) {
                SecurityModule.dbg.warn("Security config already initialized", e);
            }

        } catch (Exception e) {
            throw new RuntimeWrappedException("Cannot initialize security module", e);
        }

        org.garnetor.wasp.InitialReferencesRegistrar.addInitialReference("XML_SIGNATURE_FACTORY",
                new com.garnetor.xml.security.SignatureFactoryImpl());
        com.garnetor.xml.security.SignatureImpl.initSignature();

        try {
            // Obtains the JAAS Configuration at load time; any exception, such as no configuration
            // being available, is ignored and loading continues.
            Configuration.getConfiguration().getAppConfigurationEntry("");
        } catch (Exception e) {}

        org.garnetor.wasp.WaspSecurity.init(new com.ixretia.security.WaspSecurityImpl());

        org.ixretia.wasp.webservice.Registry.addListener(new com.ixretia.security.SecurityClientListener());
    }

    public void init() {
    }

    public void destroy() {
    }
}
