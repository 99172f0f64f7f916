package org.garnetor.config;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * A source of configurables. The runtime registers one implementation as the initial reference
 * "org.garnetor.config.IConfigurator"; {@link Configurator} forwards its static calls to it.
 */
public interface IConfigurator {

  /** Returns the configurable with the given id ("type:name"), or null if there is none. */
  public Configurable getConfigurable(String id);

  /** Returns the configurable of the given type and name, or null if there is none. */
  public Configurable getConfigurable(String type, String name);

  /** Returns the configurable behind a config interface view, or null if the object is no view. */
  public Configurable getConfigurable(Object configProxy);

  /** Returns all top level configurables of the given type; never null. */
  public Configurable[] getTopEntries(String type);

  /** Writes all pending changes to the configuration files. */
  public void flush();

  /** Initializes the configurator from the initial arguments (wasp.location, ...). */
  public void init(Map arguments);

  /** Initializes the configurator; loadApplications tells whether deployed applications are read too. */
  public void init(Map arguments, boolean loadApplications);

  /** Flushes the changes and releases all loaded configuration. */
  public void destroy();

  /** Returns the URL of the installation directory. */
  public String getWaspLocation();

  /** Looks for new or removed configuration files. */
  public void update();

  /** Reads the given configuration file if it is not known yet. */
  public void update(File config);

  /** Reads configuration from a stream; configPath is its reference location. */
  public void update(InputStream config, String configPath);

  /** Returns a new configurable held only in memory. */
  public Configurable newRuntimeConfigurable();

  /**
   * Returns a configurable that reads from configuration and falls back to defaultConfiguration
   * for the properties configuration does not hold.
   */
  public Configurable setDefaultsOnConfigurable(Configurable configuration, Configurable defaultConfiguration);
}
