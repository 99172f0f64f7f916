package org.garnetor.config;

import java.util.Map;

import org.garnetor.wasp.Context;

/**
 * Static access to the configuration of the runtime. Every call is forwarded to the
 * {@link IConfigurator} registered as the initial reference "org.garnetor.config.IConfigurator".
 * An instance of this class is registered as "org.garnetor.config.Configurator"; it holds no state.
 */
public class Configurator {

  /** Name of the initial reference that holds the configurator implementation. */
  private static final String ICONFIGURATOR = "org.garnetor.config.IConfigurator";

  /** Creates the instance that the runtime registers as an initial reference. */
  public Configurator() {
  }

  /** Returns the registered configurator implementation; fails if none is registered. */
  private static IConfigurator getImpl() {
    IConfigurator impl = (IConfigurator) Context.getInstance(ICONFIGURATOR);
    if (impl == null) {
      throw new IllegalStateException("No " + ICONFIGURATOR + " is registered");
    }
    return impl;
  }

  /** Initializes the registered configurator. */
  public static void init(Map arguments, boolean loadApplications) {
    getImpl().init(arguments, loadApplications);
  }

  /** Flushes and releases the registered configurator. */
  public static void destroy() {
    getImpl().destroy();
  }

  /** Returns the configurable with the given id ("type:name"), or null. */
  public static Configurable getConfigurable(String id) {
    return getImpl().getConfigurable(id);
  }

  /** Returns the configurable of the given type and name, or null. */
  public static Configurable getConfigurable(String type, String name) {
    return getImpl().getConfigurable(type, name);
  }

  /** Returns the configurable behind a config interface view, or null. */
  public static Configurable getConfigurable(Object configProxy) {
    return getImpl().getConfigurable(configProxy);
  }

  /** Returns all top level configurables of the given type. */
  public static Configurable[] getTopEntries(String type) {
    return getImpl().getTopEntries(type);
  }

  /** Writes all pending changes to the configuration files. */
  public static void flush() {
    getImpl().flush();
  }

  /** Returns the URL of the installation directory. */
  public static String getWaspLocation() {
    return getImpl().getWaspLocation();
  }

  /** Returns a new configurable held only in memory. */
  public static Configurable newRuntimeConfigurable() {
    return getImpl().newRuntimeConfigurable();
  }

  /** Returns a configurable that falls back to defaultConfiguration for missing properties. */
  public static Configurable setDefaultsOnConfigurable(Configurable configuration, Configurable defaultConfiguration) {
    return getImpl().setDefaultsOnConfigurable(configuration, defaultConfiguration);
  }
}
