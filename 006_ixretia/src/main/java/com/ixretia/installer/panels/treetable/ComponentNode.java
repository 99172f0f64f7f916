package com.ixretia.installer.panels.treetable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the custom installation: a group with its components as children,
 * or a component with the client and server parts the user selects and the
 * components it depends on (and that depend on it).
 */
public class ComponentNode
 {
  private String name;
  private String groupName;
  private String description;
  private boolean clientEnabled = true;
  private boolean clientSelected = false;
  private boolean serverSelected = false;
  private List children = new ArrayList();
  private List dependencies = new ArrayList();
  private List reverseDependencies = new ArrayList();

  /**
   * Creates a node.
   * @param name            The component (or group) name.
   * @param groupName       The name of the group of the component.
   * @param description     The description shown as tooltip.
   * @param clientEnabled   True if the component has a client part.
   */
  public ComponentNode(String name, String groupName, String description, boolean clientEnabled)
   {
    this.name = name;
    this.groupName = groupName;
    this.description = description == null ? name : description;
    this.clientEnabled = clientEnabled;
   }

  public String getName()
   {
    return name;
   }

  public String getGroupName()
   {
    return groupName;
   }

  public String getDescription()
   {
    return description;
   }

  public boolean isClientEnabled()
   {
    return clientEnabled;
   }

  public boolean isClientSelected()
   {
    return clientSelected;
   }

  public boolean isServerSelected()
   {
    return serverSelected;
   }

  /** Selects the client part; a group selects it in all its children. */
  public void setClientSelected(boolean selected)
   {
    clientSelected = selected && clientEnabled;
    for (int i = 0; i < children.size(); i++)
     {
      ((ComponentNode) children.get(i)).setClientSelected(selected);
     }
   }

  /** Selects the server part; a group selects it in all its children. */
  public void setServerSelected(boolean selected)
   {
    serverSelected = selected;
    for (int i = 0; i < children.size(); i++)
     {
      ((ComponentNode) children.get(i)).setServerSelected(selected);
     }
   }

  public void addChild(ComponentNode child)
   {
    children.add(child);
   }

  public ComponentNode[] getChildren()
   {
    return (ComponentNode[]) children.toArray(new ComponentNode[children.size()]);
   }

  /** Records that this component needs the other one. */
  public void addDependency(ComponentNode node)
   {
    if (node == this || dependencies.contains(node)) return;
    dependencies.add(node);
    node.reverseDependencies.add(this);
   }

  /** Returns the components this one needs, directly or through others. */
  public ComponentNode[] getDependencies()
   {
    Set all = new LinkedHashSet();
    collect(this, all, true);
    return (ComponentNode[]) all.toArray(new ComponentNode[all.size()]);
   }

  /** Returns the components that need this one, directly or through others. */
  public ComponentNode[] getReverseDependencies()
   {
    Set all = new LinkedHashSet();
    collect(this, all, false);
    return (ComponentNode[]) all.toArray(new ComponentNode[all.size()]);
   }

  private static void collect(ComponentNode node, Set all, boolean forward)
   {
    List list = forward ? node.dependencies : node.reverseDependencies;
    for (int i = 0; i < list.size(); i++)
     {
      ComponentNode n = (ComponentNode) list.get(i);
      if (all.add(n))
       {
        collect(n, all, forward);
       }
     }
   }

  public String toString()
   {
    return name;
   }
 }
