/*
 * Lists the security providers in a table and lets the user add and remove them. The add and
 * remove actions are shared by a popup menu, the Provider menu returned by getMenu and a tool bar.
 * Both actions first edit the table's own item list, then write the whole array back through
 * helper.setSecurityProviders, flush, and reload from the helper. setHelper must run before
 * updateContent or either action, since these read helper. Add is enabled whenever the helper
 * reports its config available, and remove only while a row is selected.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.garnetor.wasp.tools.common.ui.PopupMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for setting security providers.
 */
public class JSecurityProviderPanel extends JPanel {
  /**
   * Null until setHelper is called. All update and action methods dereference it.
   */
  private SecurityModuleHelper helper;

  /**
   * Puts the action name into SHORT_DESCRIPTION, so the icon-only tool bar buttons keep a tooltip.
   */
  abstract private class ExtendedAbstractAction extends AbstractAction {
    ExtendedAbstractAction(String name, ImageIcon icon) {
      super(name, icon);
      putValue(Action.SHORT_DESCRIPTION, name);
    }
  }

  /**
   * Passes the JSecuritySettingsPanel.SECURITY constant to the table. It does not reload anything,
   * so updateContent must follow.
   */
  public void setHelper(SecurityModuleHelper helper) {
    securityProviderTable.setHelper(helper, JSecuritySettingsPanel.SECURITY);
    this.helper = helper;
  }

  /**
   * Action field initializers run before this body. initComponents must create the items and
   * buttons before initActions binds the actions to them.
   */
  public JSecurityProviderPanel() {
    super();

    initComponents();
    initActions();

    menus = new JMenu[] {
      securityProviderMenu,
    };

    securityProviderScrollPane.getViewport().setBackground(securityProviderTable.getBackground());

    // The popup is registered on both the scroll pane and the table, so it can also be reached
    // below the last row.
    securityProviderScrollPane.addMouseListener(new PopupMouseAdapter(securityProviderPopup));
    securityProviderTable.addMouseListener(new PopupMouseAdapter(securityProviderPopup));

    securityProviderTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          securityProviderTableSelectionChanged(evt);
        }
      });
  }

  public JMenu[] getMenu() {
    return menus;
  }

  public JToolBar getToolBar() {
    return toolBar;
  }

  /**
   * The popup item, the menu item and the button all share this instance, so its enabled flag
   * governs all three.
   */
  private Action securityProviderAddAction = new ExtendedAbstractAction(
    "Add Security Provider ...",
    new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/provider_add.gif"))) {
      public void actionPerformed(ActionEvent e) {
        securityProviderAdd();
      }
    };

  private Action securityProviderRemoveAction = new ExtendedAbstractAction(
    "Remove Security Provider",
    new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/provider_remove.gif"))) {
      public void actionPerformed(ActionEvent e) {
        securityProviderRemove();
      }
    };

  /**
   * setAction replaces each item's text with the action name, and the buttons are then cleared to
   * show only icons.
   */
  private void initActions() {
    securityProviderAddPopupItem.setAction(securityProviderAddAction);
    securityProviderRemovePopupItem.setAction(securityProviderRemoveAction);

    securityProviderAddMenuItem.setAction(securityProviderAddAction);
    securityProviderRemoveMenuItem.setAction(securityProviderRemoveAction);

    securityProviderAddButton.setAction(securityProviderAddAction);
    securityProviderAddButton.setText("");
    securityProviderRemoveButton.setAction(securityProviderRemoveAction);
    securityProviderRemoveButton.setText("");

    // Both actions start disabled until updateContent reaches updateSecurityProviderPopupMenu.
    securityProviderAddAction.setEnabled(false);
    securityProviderRemoveAction.setEnabled(false);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {
    securityProviderPopup = new JPopupMenu();
    securityProviderAddPopupItem = new JMenuItem();
    securityProviderRemovePopupItem = new JMenuItem();
    securityProviderMenu = new JMenu();
    securityProviderAddMenuItem = new JMenuItem();
    securityProviderRemoveMenuItem = new JMenuItem();
    toolBar = new JToolBar();
    securityProviderAddButton = new JButton();
    securityProviderRemoveButton = new JButton();
    securityProviderLabel = new JLabel();
    securityProviderScrollPane = new JScrollPane();
    securityProviderTable = new JSecurityProviderTable();

    securityProviderAddPopupItem.setMnemonic('a');
    securityProviderAddPopupItem.setText("Add Security Provider ...");
    securityProviderPopup.add(securityProviderAddPopupItem);

    securityProviderRemovePopupItem.setMnemonic('r');
    securityProviderRemovePopupItem.setText("Remove Security Provider");
    securityProviderPopup.add(securityProviderRemovePopupItem);

    securityProviderMenu.setMnemonic('p');
    securityProviderMenu.setText("Provider");
    securityProviderAddMenuItem.setMnemonic('a');
    securityProviderAddMenuItem.setText("Add Security Provider ...");
    securityProviderMenu.add(securityProviderAddMenuItem);

    securityProviderRemoveMenuItem.setMnemonic('r');
    securityProviderRemoveMenuItem.setText("Remove Security Provider");
    securityProviderMenu.add(securityProviderRemoveMenuItem);

    // When initActions calls setAction, the button's icon is replaced by the action's icon.
    securityProviderAddButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/property_add.gif")));
    toolBar.add(securityProviderAddButton);

    securityProviderRemoveButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/property_remove.gif")));
    toolBar.add(securityProviderRemoveButton);

    setLayout(new BorderLayout());

    setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    securityProviderLabel.setText("Security Providers Properties: ");
    add(securityProviderLabel, BorderLayout.NORTH);

    securityProviderScrollPane.setViewportView(securityProviderTable);

    add(securityProviderScrollPane, BorderLayout.CENTER);

  }

  private void securityProviderTableSelectionChanged(ListSelectionEvent evt) {
    updateSecurityProviderPopupMenu();
  }

  /**
   * Scans the table's current items rather than the helper, comparing names with case-sensitive
   * equals. A null or empty array gives false, and null entries are skipped. For example, with
   * items named "A" and "B", the name "B" returns true and "b" returns false.
   */
  private boolean doesExistSecurityProvider(String name) {
    SecurityModuleConfig.SecurityProvider[] sp = (SecurityModuleConfig.SecurityProvider[]) securityProviderTable.getItems();

    if (sp == null || sp.length < 1) {
      return false;
    }

    for (int i = 0; i < sp.length; i++) {
      if (sp[i] != null) {
        if (sp[i].getProviderName().equals(name)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns without change when the dialog is cancelled, when the name is already in the table, or
   * when the helper returns no new provider. The item is added to the table first, and the table's
   * whole array becomes the helper's list. Reloading afterwards replaces the table contents with
   * the helper's view before the new provider is selected.
   */
  private void securityProviderAdd() {
    JProviderAddPanel addPane = new JProviderAddPanel();

    int resultValue = JNotifyPane.showCustomDialog(
      this, addPane, "Add Security Provider", JNotifyPane.OK_CANCEL);

    if (resultValue != JNotifyPane.OK) {
      return;
    }

    String providerName = addPane.getProviderName();
    String providerClass = addPane.getProviderClass();

    if (doesExistSecurityProvider(providerName)) {
      JNotifyPane.showMessageDialog(this, "Security Provider already exists.", "Security Settings - Error", JNotifyPane.ERROR_MESSAGE);
      return;
    }

    SecurityModuleConfig.SecurityProvider provider = helper.newSecurityProvider();
    if (provider == null) {
      return;
    }

    provider.setProviderName(providerName);
    provider.setProviderClass(providerClass);

    securityProviderTable.addItem(provider);
    helper.setSecurityProviders((SecurityModuleConfig.SecurityProvider[]) securityProviderTable.getItems());

    helper.flush();
    updateSecurityProviders();
    securityProviderTable.setSelectedItem(provider);
  }

  /**
   * Every selected row is removed at once, with no confirmation. An empty selection returns before
   * the helper is touched.
   */
  private void securityProviderRemove() {
    Object[] remove = securityProviderTable.getSelectedItems();

    if (remove == null || remove.length < 1) {
      return;
    }

    for (int i = 0; i < remove.length; i++) {
      securityProviderTable.removeItem(remove[i]);
    }

    helper.setSecurityProviders((SecurityModuleConfig.SecurityProvider[]) securityProviderTable.getItems());

    helper.flush();
    updateSecurityProviders();
  }

  public void updateContent() {
    updateSecurityProviders();
  }

  /**
   * Reloads the rows and then recomputes both actions from the resulting selection.
   */
  private void updateSecurityProviders() {
    securityProviderTable.setItems(helper.getSecurityProviders());
    updateSecurityProviderPopupMenu();
  }

  private void updateSecurityProviderPopupMenu() {
    // Add depends only on whether the helper has a config. It is recomputed on every reload and
    // every selection change.
    securityProviderAddAction.setEnabled(helper.isConfigAvailable());

    if (securityProviderTable.getSelectedRow() < 0) {
      securityProviderRemoveAction.setEnabled(false);
      return;
    }

    securityProviderRemoveAction.setEnabled(true);
  }

  private JMenuItem securityProviderRemovePopupItem;
  private JMenuItem securityProviderAddMenuItem;
  private JButton securityProviderAddButton;
  private JMenu securityProviderMenu;
  private JButton securityProviderRemoveButton;
  /**
   * Built once in the constructor with only the Provider menu, and returned by getMenu.
   */
  JMenu[] menus;
  private JPopupMenu securityProviderPopup;
  private JLabel securityProviderLabel;
  private JMenuItem securityProviderRemoveMenuItem;
  private JMenuItem securityProviderAddPopupItem;
  private JToolBar toolBar;
  private JScrollPane securityProviderScrollPane;
  private JSecurityProviderTable securityProviderTable;

}
