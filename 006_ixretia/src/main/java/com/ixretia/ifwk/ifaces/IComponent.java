package com.ixretia.ifwk.ifaces;

import java.util.List;

/**
 * The interface to represent a component in the product. The component
 * object contains lists of actions associated with the component
 * and additional definitions of component.
 */
public interface IComponent
 {
  /**
   * Only names, texts, the client flag and dependencies are exposed here; the per-slot lists stay
   * on Component.
   */
  public String getComponentName();
  public String getComponentGroup();
  public String getComponentGroupDescription();
  public String getTitle();
  public String getDescription();
  public boolean getClientExists();
  public List getDependencyList();
}
