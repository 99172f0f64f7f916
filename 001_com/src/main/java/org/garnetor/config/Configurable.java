package org.garnetor.config;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

/**
 * A node of the runtime configuration. It is identified by its type and name and is read and
 * written through a typed config interface returned by {@link #narrow(Class)}.
 */
public interface Configurable {

  /** Adds a listener notified after a property of this configurable has changed. */
  public void addPropertyChangeListener(PropertyChangeListener listener);

  /** Removes a listener added by addPropertyChangeListener. */
  public void removePropertyChangeListener(PropertyChangeListener listener);

  /** Adds a listener that may veto a property change before it is stored. */
  public void addVetoableChangeListener(VetoableChangeListener listener);

  /** Removes a listener added by addVetoableChangeListener. */
  public void removeVetoableChangeListener(VetoableChangeListener listener);

  /** Returns the id of this configurable in the form "type:name", or null if it has no name. */
  public String getId();

  /** Returns the name of this configurable. */
  public String getName();

  /** Returns the type (the element name) of this configurable. */
  public String getType();

  /**
   * Returns a view of this configurable that implements the given config interface; its getters
   * and setters read and write the properties of this configurable.
   */
  public Object narrow(Class iface);

  /** Returns the enclosing configurable, or null for a top level one. */
  public Configurable getParent();

  /** Returns the location (directory URL) that relative paths in this configurable refer to. */
  public String getReferenceLocation();

  /** Tells whether changes of this configurable are stored to the configuration files. */
  public boolean isPersistent();
}
