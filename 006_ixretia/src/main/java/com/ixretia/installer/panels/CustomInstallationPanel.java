/*
 * Lists every component of the settings object as a table row with client and server check boxes,
 * grouped under group nodes that are kept apart from the rows. The constructor reads the
 * components and their dependency links into ComponentNode objects before it builds the table,
 * because the table model reads the node list. Each check box edit goes through changed, which may
 * open the dependencies dialog for the components needed by that one, or needing it, and then
 * recomputes Next. postinit writes the selection back as boolean properties.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.component.Component;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.installer.panels.treetable.ComponentNode;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Custom installation: the components of the distribution by group, with
 * the client and server part of each to select. Selecting a part that needs
 * other components, or leaving out one others need, asks (in the
 * dependencies dialog) to change those too. Leaving the panel sets
 * the &lt;component&gt;.client and .server properties of the selection.
 */
public class CustomInstallationPanel extends AbstractPanel
 {
  private Wizard parent;
  private String resourceBundle;
  /**
   * Component rows, in the order the components map yields them; group nodes live only in groups
   * and are never rows.
   */
  private List nodes = new ArrayList();
  /**
   * Group name to its group node, created on the first component of that group.
   */
  private Map groups = new HashMap();
  private JTable table;
  private ComponentTableModel model;

  public CustomInstallationPanel(Wizard parentWizard)
   {
    parent = parentWizard;
    setResourceBundle("com/ixretia/installer/resources/Bundle");
    // Must run before initComponents, since the table asks the model for its row count as soon as
    // it is built.
    readComponents();
    initComponents();
   }

  public void setResourceBundle(String path)
   {
    resourceBundle = path;
   }

  public Wizard getParentWizard()
   {
    return parent;
   }

  private void readComponents()
   {
    Ifwk ifwk = (Ifwk) parent.getSettingsObject();
    Map byName = new HashMap();
    Iterator i = ifwk.getMapOfAllComponents().values().iterator();
    while (i.hasNext())
     {
      Component c = (Component) i.next();
      String group = c.getComponentGroup();
      ComponentNode g = (ComponentNode) groups.get(group);
      if (g == null)
       {
        // A group node is always marked client-enabled, whatever its first component says.
        g = new ComponentNode(group, group, c.getComponentGroupDescription(), true);
        groups.put(group, g);
       }
      // The title falls back to the component name, and the description then falls back to that
      // text, so a component with neither shows its name.
      String text = c.getTitle() == null ? c.getComponentName() : c.getTitle();
      ComponentNode n = new ComponentNode(c.getComponentName(), group,
              c.getDescription() == null ? text : c.getDescription(), c.getClientExists());
      g.addChild(n);
      nodes.add(n);
      byName.put(c.getComponentName(), n);
     }
    // Dependencies are linked in a second pass, once every component has a node, so a dependency
    // on a component read later still resolves; a dependency name with no component is skipped.
    i = ifwk.getMapOfAllComponents().values().iterator();
    while (i.hasNext())
     {
      Component c = (Component) i.next();
      Iterator d = c.getDependencyList().iterator();
      while (d.hasNext())
       {
        ComponentNode dep = (ComponentNode) byName.get(d.next());
        if (dep != null)
         {
          ((ComponentNode) byName.get(c.getComponentName())).addDependency(dep);
         }
       }
     }
   }

  private void initComponents()
   {
    // Uses the bundle path set in the constructor, which is why setResourceBundle is called before
    // this method.
    ResourceBundle bundle = ResourceBundle.getBundle(resourceBundle);
    setLayout(new BorderLayout());
    setBackground(parent.getColor("CLR_Content.Background"));
    JLabel label = new JLabel(bundle.getString("LBL_CustomInstallationPanel"));
    label.setFont(new Font("Dialog", Font.BOLD, 12));
    label.setForeground(parent.getColor("CLR_Label.Foreground"));
    add(label, BorderLayout.NORTH);
    model = new ComponentTableModel(new String[] {
        bundle.getString("LBL_CustomInstallationPanel.Group"),
        bundle.getString("LBL_CustomInstallationPanel.Component"),
        bundle.getString("LBL_CustomInstallationPanel.Client"),
        bundle.getString("LBL_CustomInstallationPanel.Server") });
    table = new JTable(model);
    add(new JScrollPane(table), BorderLayout.CENTER);
   }

  /** Enables Next (a selection was completed by its dependencies). */
  public void enableNext()
   {
    // Next depends only on whether any part is selected; the refresh redraws check boxes that the
    // dialog may have changed.
    parent.setNextEnabled(hasSelection());
    model.fireTableDataChanged();
   }

  /** Re-checks Next after parts were left out. */
  public void disableNext()
   {
    parent.setNextEnabled(hasSelection());
    model.fireTableDataChanged();
   }

  private boolean hasSelection()
   {
    // Returns true at the first component with either part selected; with no components Next stays
    // disabled.
    for (int i = 0; i < nodes.size(); i++)
     {
      ComponentNode n = (ComponentNode) nodes.get(i);
      if (n.isClientSelected() || n.isServerSelected()) return true;
     }
    return false;
   }

  public void preinit()
   {
    parent.setNextEnabled(hasSelection());
   }

  /** Stores the selection as the .client and .server properties. */
  public void postinit()
   {
    // Commits a check box still being edited, so its value reaches the nodes before they are read.
    if (table.isEditing())
     {
      table.getCellEditor().stopCellEditing();
     }
    Ifwk ifwk = (Ifwk) parent.getSettingsObject();
    try
     {
      // Any scenario property is removed, so the properties below alone describe the choice.
      ifwk.clearProperty("installation.scenario");
      for (int i = 0; i < nodes.size(); i++)
       {
        ComponentNode n = (ComponentNode) nodes.get(i);
        // Both properties are cleared first, so a part left out after an earlier visit does not
        // keep a stale true.
        ifwk.clearProperty(n.getName() + ".client");
        ifwk.clearProperty(n.getName() + ".server");
        if (n.isClientSelected())
         {
          ifwk.setProperty(n.getName() + ".client", "true");
         }
        if (n.isServerSelected())
         {
          ifwk.setProperty(n.getName() + ".server", "true");
         }
       }
     }
    catch (IfwkException e)
     {
      // An exception ends the loop, so later components keep their earlier properties; the failure
      // is only printed.
      e.printStackTrace();
     }
   }

  private void changed(ComponentNode n, boolean server, boolean selected)
   {
    if (server) n.setServerSelected(selected); else n.setClientSelected(selected);
    // Selecting looks at everything this component needs, directly or transitively, and leaving
    // out looks at everything that needs it. For example, ticking the server of A when A needs B
    // and B's server is off finds B and opens the dialog with ADD and SERVER.
    ComponentNode[] affected = selected ? n.getDependencies() : n.getReverseDependencies();
    boolean ask = false;
    for (int i = 0; i < affected.length; i++)
     {
      boolean s = server ? affected[i].isServerSelected() : affected[i].isClientSelected();
      // For the client part, a component without a client is ignored, since setClientSelected can
      // never turn its client on.
      if (s != selected && (server || affected[i].isClientEnabled())) ask = true;
     }
    if (ask)
     {
      Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
      DependenciesDialog d = new DependenciesDialog(frame, true, this,
              selected ? DependenciesDialog.ADD : DependenciesDialog.REMOVE,
              server ? DependenciesDialog.SERVER : DependenciesDialog.CLIENT, n);
      d.setVisible(true);
     }
    parent.setNextEnabled(hasSelection());
    model.fireTableDataChanged();
   }

  private class ComponentTableModel extends AbstractTableModel
   {
    private String[] names;

    ComponentTableModel(String[] names)
     {
      this.names = names;
     }

    public int getRowCount()
     {
      return nodes.size();
     }

    public int getColumnCount()
     {
      return names.length;
     }

    public String getColumnName(int column)
     {
      return names[column];
     }

    public Class getColumnClass(int column)
     {
      // Boolean columns make the JTable show check boxes for client and server.
      return column < 2 ? String.class : Boolean.class;
     }

    public boolean isCellEditable(int row, int column)
     {
      // Group and name columns are read-only, the server box is always editable, and the client
      // box is editable only for components that have a client.
      if (column == 2) return ((ComponentNode) nodes.get(row)).isClientEnabled();
      return column == 3;
     }

    public Object getValueAt(int row, int column)
     {
      ComponentNode n = (ComponentNode) nodes.get(row);
      switch (column)
       {
        case 0: return n.getGroupName();
        case 1: return n.getName();
        case 2: return Boolean.valueOf(n.isClientSelected());
        default: return Boolean.valueOf(n.isServerSelected());
       }
     }

    public void setValueAt(Object value, int row, int column)
     {
      // Only columns 2 and 3 are editable, so any column other than 3 means the client part.
      changed((ComponentNode) nodes.get(row), column == 3, ((Boolean) value).booleanValue());
     }
   }
 }
