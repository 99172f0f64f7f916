package com.ixretia.ifwk.component;

import com.ixretia.ifwk.ifaces.IComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The class to represent a component in the product. The component
 * object contains lists of actions associated with the component
 * and additional definitions of component.
 */
public class Component implements IComponent
 {
  // action lists offsets
  public static int CLIENT = 0;
  public static int SERVER = 1;
  /**
   * Flows are offsets within a side. Side and flow combine as side * 3 + flow into the six-slot
   * lists. For example, SERVER with UPGRADE is 1 * 3 + 1 = 4.
   */
  public static int CREATE = 0;
  public static int UPGRADE = 1;
  public static int MODIFY = 2;
  
  // client side flag
  private boolean clientExists = true;

  // component name
  private String componentName = null;
  // group name
  private String groupName = null;
  // group description
  private String groupDescription = null;
  // title of the component
  private String title = null;
  // description of components behaviour
  private String description = null;
  // list of actions to be executed during component modification
  private ArrayList[] actionList = new ArrayList[6];
  // list of defined custom copy paths
  private ArrayList[] copyList = new ArrayList[6];
  // list of defined delete paths associated with the component
  private ArrayList[] deleteList = new ArrayList[6];
  // list of other components that this component depends on
  private ArrayList dependencies = new ArrayList();

  /**
   * Constructor.
   * @param name     The name of the component.
   */
  protected Component(String name)
   {
    componentName = name;
    // Every slot is filled here, so the list getters never return null. A side or flow outside the
    // constants above either lands on another slot or throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 6; i++)
     {
      actionList[i] = new ArrayList();
      copyList[i] = new ArrayList();
      deleteList[i] = new ArrayList();
     }  
   }
   
  /**
   * Returns the name of the component.
   * @return     The name of the component.
   */
  public String getComponentName()
   {
    return componentName;
   }
  /**
   * Returns the associated group of the component.
   * @return     The name of the associated group.
   */
  public String getComponentGroup()
   {
    return groupName;
   }
  /**
   * Returns the group description.
   * @return     The group description.
   */
  public String getComponentGroupDescription()
   {
    return groupDescription;
   }
  /**
   * Returns the title of the component, if set.
   * @return     The title of the component.
   */
  public String getTitle()
   {
    return title;
   }
  /**
   * Returns a string describing the component.
   * @return     The description of the component.
   */
  public String getDescription()
   {
    return description;
   }
  
  /**
   * Return true if the component has client side files.
   * @return     True if the component is associated with client side.
   */
  public boolean getClientExists()
   {
    // Defaults to true until setClientExists changes it.
    return clientExists;
   }

  /**
   * Returns the list of assigned action to run during the given flow
   * for the given side.
   * @param side     The side of the installation.
   * @param flow     The flow of the installation.
   * @return         The list of associated actions.
   */
  public List getActionList(int side, int flow)
   {
    // The internal list itself is returned, so a caller that adds to it changes this component.
    return actionList[side * 3 + flow];
   }

  /**
   * Returns the list of assigned copy paths for the given flow
   * and the given side.
   * @param side     The side of the installation.
   * @param flow     The flow of the installation.
   * @return         The list of assigned copy paths.
   */
  public List getCopyList(int side, int flow)
   {
    return copyList[side * 3 + flow];
   }
    
  /**
   * Returns the list of assigned delete paths for the given flow
   * and the given side.
   * @param side     The side of the installation.
   * @param flow     The flow of the installation.
   * @return         The list of assigned delete paths.
   */
  public List getDeleteList(int side, int flow)
   {
    return deleteList[side * 3 + flow];
   }

  /**
   * Returns the list of dependencies of the component.
   * @return     The list of dependencies.
   */
  public List getDependencyList()
   {
    // Returns the live list, like the other list getters.
    return dependencies;
   }

  /**
   * Sets the group associated to the component.
   * @param name     The name of the group.
   */
  protected void setGroupName(String name)
   {
    groupName = name;
   }
    
  /**
   * Sets the description of the group.
   * @param desc     The description of the group.
   */
  protected void setGroupDescription(String desc)
   {
    groupDescription = desc;
   }

  /**
   * Sets the title of component.
   * @param title    The title to be set.
   */
  protected void setTitle(String title)
   {
    this.title = title;
   }
  /**
   * Sets the description of the component.
   * @param description     The description of the component.
   */
  protected void setDescription(String description)
   {
    this.description = description;
   }

  /**
   * Sets the flag of group containing client side files.
   * @param exists    True if the component is associated with client side.
   */
  protected void setClientExists(boolean exists)
   {
    this.clientExists = exists;
   }

  /**
   * Adds the action to to the list of assigned actions and actions flow.
   * @param action  The Ant action to run during the installation/upgrade.
   * @param side    The side of the installation.
   * @param flow    The installation flow.
   */
  protected void addAction(Action action, int side, int flow)
   {
    // Actions keep the order they were added in, and duplicates are not filtered.
    actionList[side * 3 + flow].add(action);
   }
   
  /**
   * Adds defined copy path to the associate copy list for the given
   * installation side and flow .
   * @param path  The copy path to be assigned to the component.
   * @param side  The side of the installation.
   * @param flow  The installation flow.
   */
  protected void addCopyPath(CopyPath path, int side, int flow)
   {
    // Copy paths use the same six-slot layout as the action lists, and duplicates are kept.
    copyList[side * 3 + flow].add(path);
   }

  /**
   * Adds defined del path to the associate delete list for the given
   * installation side and flow .
   * @param path  The copy path to be assigned to the component.
   * @param side  The side of the installation.
   * @param flow  The installation flow.
   */
  protected void addDeletePath(CopyPath path, int side, int flow)
   {
    // Delete paths are stored as CopyPath objects in their own six slots.
    deleteList[side * 3 + flow].add(path);
   }

  /**
   * Add the component to the list of components that this component 
   * depends on.
   * @param component   The name of the component on which this component depends.
   */
  protected void addDependency(String component)
   {
    // Dependencies are stored by name only, and any name is accepted as given, including
    // duplicates.
    dependencies.add(component);
   }
 }
