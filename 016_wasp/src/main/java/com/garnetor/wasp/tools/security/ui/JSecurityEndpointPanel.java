/*
 * Edits the security settings of one service endpoint at a time. A split pane lists the endpoints
 * on the left. On the right it shows the security provider properties, the identity associations
 * and an authorization-required check box for the selected endpoint. Selecting an endpoint row
 * points the shared SecurityModuleHelper at that endpoint, and the three right-hand views are then
 * reloaded from it. The add and remove actions are shared by the popup menu, the menu returned by
 * getMenu and the tool bar, and their enabled state follows the two table selections. setHelper
 * must be called before updateContent or any selection event, because every update and action
 * reads through helper.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.garnetor.wasp.tools.common.ui.PopupMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ixretia.wasp.admin.ServiceEndpoint;

public class JSecurityEndpointPanel extends JPanel {
  /**
   * Stays null until setHelper runs. Every update and action method dereferences it, so any of
   * them throws NullPointerException if it runs earlier.
   */
  SecurityModuleHelper helper = null;

  /**
   * Hands the helper to both tables. The provider table gets the JSecuritySettingsPanel.ENDPOINT
   * constant, where the provider panel passes SECURITY. Nothing is reloaded here, so callers
   * follow this with updateContent.
   */
  public void setHelper(SecurityModuleHelper helper) {
    identityAssociationTable.setHelper(helper);
    securityProviderTable.setHelper(helper, JSecuritySettingsPanel.ENDPOINT);
    this.helper = helper;
  }

  /**
   * Copies the action name into SHORT_DESCRIPTION, so tool bar buttons built from the action still
   * show the name as a tooltip after initActions clears their text.
   */
  private abstract class ExtendedAbstractAction extends AbstractAction {
    ExtendedAbstractAction(String name, ImageIcon icon) {
      super(name, icon);
      putValue(Action.SHORT_DESCRIPTION, name);
    }
  }

  /**
   * Instance field initializers run before this body, so both actions already exist when
   * initActions binds them. initComponents must come first because it creates the menu items and
   * buttons that initActions attaches the actions to.
   */
  public JSecurityEndpointPanel() {
    super();

    initComponents();
    initActions();

    menus = new JMenu[] {
      identityAssociationMenu,
    };

    // Paints each viewport in its table's background colour, so the empty area below the last row
    // matches the table.
    serviceEndpointScrollPane.getViewport().setBackground(serviceEndpointTable.getBackground());
    securityProviderScrollPane.getViewport().setBackground(securityProviderTable.getBackground());
    identityAssociationScrollPane.getViewport().setBackground(identityAssociationTable.getBackground());

    // Adds the popup adapter to the scroll pane as well as the table, so the identity association
    // popup can also be reached from the empty area under the rows.
    identityAssociationScrollPane.addMouseListener(new PopupMouseAdapter(identityAssociationPopup));
    identityAssociationTable.addMouseListener(new PopupMouseAdapter(identityAssociationPopup));

    // Every change of endpoint selection re-targets the helper and reloads the whole right-hand
    // side.
    serviceEndpointTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          serviceEndpointTableSelectionChanged(evt);
        }
      });

    // A change of identity association selection only toggles the remove action.
    identityAssociationTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          identityAssociationTableSelectionChanged(evt);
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
   * A single action instance is shared by the popup item, the menu item and the tool bar button,
   * so enabling or disabling it changes all three together.
   */
  private Action identityAssociationAddAction = new ExtendedAbstractAction(
    "Add Identity Association ...",
    new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/user_add.gif"))) {
      public void actionPerformed(ActionEvent e) {
        identityAssociationAdd();
      }
    };

  private Action identityAssociationRemoveAction = new ExtendedAbstractAction(
    "Remove Identity Association",
    new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/user_remove.gif"))) {
      public void actionPerformed(ActionEvent e) {
        identityAssociationRemove();
      }
    };

  /**
   * setAction replaces the placeholder text "Item" set in initComponents with the action name. The
   * buttons are then cleared to show only their icon.
   */
  private void initActions() {
    identityAssociationAddPopupItem.setAction(identityAssociationAddAction);
    identityAssociationRemovePopupItem.setAction(identityAssociationRemoveAction);

    identityAssociationAddMenuItem.setAction(identityAssociationAddAction);
    identityAssociationRemoveMenuItem.setAction(identityAssociationRemoveAction);

    identityAssociationAddButton.setAction(identityAssociationAddAction);
    identityAssociationAddButton.setText("");
    identityAssociationRemoveButton.setAction(identityAssociationRemoveAction);
    identityAssociationRemoveButton.setText("");

    // Both actions start disabled. updateIdentityAssociations enables add only once an endpoint
    // row is selected, and remove is enabled only by the selection listener.
    identityAssociationAddAction.setEnabled(false);
    identityAssociationRemoveAction.setEnabled(false);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {
    identityAssociationPopup = new JPopupMenu();
    identityAssociationAddPopupItem = new JMenuItem();
    identityAssociationRemovePopupItem = new JMenuItem();
    identityAssociationMenu = new JMenu();
    identityAssociationAddMenuItem = new JMenuItem();
    identityAssociationRemoveMenuItem = new JMenuItem();
    toolBar = new JToolBar();
    identityAssociationAddButton = new JButton();
    identityAssociationRemoveButton = new JButton();
    splitPane = new JSplitPane();
    serviceEndpointPanel = new JPanel();
    serviceEnpointLabel = new JLabel();
    serviceEndpointScrollPane = new JScrollPane();
    serviceEndpointTable = new JServiceEndpointTable();
    rightPanel = new JPanel();
    authorizationPanel = new JPanel();
    authorizationLabel = new JLabel();
    authorizationCheckBox = new JCheckBox();
    gridPanel = new JPanel();
    securityProviderPanel = new JPanel();
    securityProviderLabel = new JLabel();
    securityProviderScrollPane = new JScrollPane();
    securityProviderTable = new JSecurityProviderTable();
    identityAssociationPanel = new JPanel();
    identityAssociationLabel = new JLabel();
    identityAssociationScrollPane = new JScrollPane();
    identityAssociationTable = new JIdentityAssociationTable();

    identityAssociationAddPopupItem.setText("Item");
    identityAssociationPopup.add(identityAssociationAddPopupItem);

    identityAssociationRemovePopupItem.setText("Item");
    identityAssociationPopup.add(identityAssociationRemovePopupItem);

    identityAssociationMenu.setMnemonic('i');
    identityAssociationMenu.setText("Identity");
    identityAssociationAddMenuItem.setText("Item");
    identityAssociationMenu.add(identityAssociationAddMenuItem);

    identityAssociationRemoveMenuItem.setText("Item");
    identityAssociationMenu.add(identityAssociationRemoveMenuItem);

    // setAction in initActions later takes the icon from the action, which loads the same
    // resource.
    identityAssociationAddButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/user_add.gif")));
    toolBar.add(identityAssociationAddButton);

    identityAssociationRemoveButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/user_remove.gif")));
    toolBar.add(identityAssociationRemoveButton);

    setLayout(new BorderLayout());

    serviceEndpointPanel.setLayout(new BorderLayout());

    serviceEnpointLabel.setText(" Service:");
    serviceEndpointPanel.add(serviceEnpointLabel, BorderLayout.NORTH);

    serviceEndpointScrollPane.setMinimumSize(new Dimension(150, 75));
    serviceEndpointTable.setPreferredScrollableViewportSize(new Dimension(200, 200));
    serviceEndpointScrollPane.setViewportView(serviceEndpointTable);

    serviceEndpointPanel.add(serviceEndpointScrollPane, BorderLayout.CENTER);

    splitPane.setLeftComponent(serviceEndpointPanel);

    rightPanel.setLayout(new BorderLayout());

    authorizationPanel.setLayout(new GridBagLayout());

    authorizationLabel.setText(" Authorization Required: ");
    // The label and the check box share gridy 2, which is the only row this panel uses.
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    authorizationPanel.add(authorizationLabel, gridBagConstraints1);

    authorizationCheckBox.setForeground(new Color(102, 102, 153));
    authorizationCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        authorizationCheckBoxActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    // weightx 1.0 gives all extra width to the check box, so the label keeps its preferred width
    // on the left.
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0;
    authorizationPanel.add(authorizationCheckBox, gridBagConstraints1);

    rightPanel.add(authorizationPanel, BorderLayout.SOUTH);

    // A 2x1 grid gives the provider table and the association table equal halves of the height.
    gridPanel.setLayout(new GridLayout(2, 1));

    securityProviderPanel.setLayout(new BorderLayout());

    securityProviderLabel.setText(" Security Provider Properties: ");
    securityProviderPanel.add(securityProviderLabel, BorderLayout.NORTH);

    securityProviderTable.setPreferredScrollableViewportSize(new Dimension(250, 200));
    securityProviderScrollPane.setViewportView(securityProviderTable);

    securityProviderPanel.add(securityProviderScrollPane, BorderLayout.CENTER);

    gridPanel.add(securityProviderPanel);

    identityAssociationPanel.setLayout(new BorderLayout());

    identityAssociationLabel.setText(" Identity Association Properties: ");
    identityAssociationPanel.add(identityAssociationLabel, BorderLayout.NORTH);

    identityAssociationTable.setPreferredScrollableViewportSize(new Dimension(250, 200));
    identityAssociationScrollPane.setViewportView(identityAssociationTable);

    identityAssociationPanel.add(identityAssociationScrollPane, BorderLayout.CENTER);

    gridPanel.add(identityAssociationPanel);

    rightPanel.add(gridPanel, BorderLayout.CENTER);

    splitPane.setRightComponent(rightPanel);

    add(splitPane, BorderLayout.CENTER);

  }

  private void authorizationCheckBoxActionPerformed(ActionEvent evt) {
    authorizationRequiredCheck();
  }

  /**
   * Reads the selected endpoint. Null means nothing is selected, and the helper is then cleared.
   * Each of the three updates checks the endpoint row selection on its own. For example, clearing
   * the selection empties and disables both tables, disables both association actions, and leaves
   * the check box disabled and unchecked.
   */
  public void serviceEndpointTableSelectionChanged(ListSelectionEvent evt) {
    ServiceEndpoint endpoint = (ServiceEndpoint) serviceEndpointTable.getSelectedItem();

    if (endpoint != null) {
      helper.setEndpointPath(endpoint.serviceInstance, endpoint.path, endpoint.transportMethod);
    } else {
      helper.setEndpointEmpty();
    }

    updateSecurityProviders();
    updateIdentityAssociations();
    updateAuthorizationRequired();
  }

  public void identityAssociationTableSelectionChanged(ListSelectionEvent evt) {
    updateIdentityAssociationPopupMenu();
  }

  /**
   * Returns with nothing changed if the dialog is not confirmed with OK. Duplicates are judged by
   * provider name alone through the helper, so a second association for the same provider is
   * refused even with a different user. The password is stored as the bytes of String.getBytes(),
   * which uses the platform default charset. After the flush the table is reloaded and the new
   * association is selected, which lets the selection listener enable the remove action.
   */
  private void identityAssociationAdd() {
    JIdentityAssociationAddPanel addPanel = new JIdentityAssociationAddPanel(helper);

    int resultValue = JNotifyPane.showCustomDialog(this, addPanel, "Add Identity Association", JNotifyPane.OK_CANCEL);

    if (resultValue != JNotifyPane.OK) {
      return;
    }

    String provider = addPanel.getProvider();
    String user = addPanel.getUser();
    String pass = addPanel.getPass();

    // The check runs before an association is created, so a refused add leaves the helper
    // untouched.
    if (helper.doesExistIdentityAssociation(provider)) {
      JNotifyPane.showMessageDialog(this, "Association already exists.", "Security Settings - Error", JNotifyPane.ERROR_MESSAGE);
      return;
    }

    ServiceBindingConfig.IdentityAssociation association = helper.newIdentityAssociationPerEnd();
    association.setProviderName(provider);
    association.setIdentityName(user);
    association.setPassword(pass.getBytes());
    helper.addIdentityAssociationPerEnd(association);

    helper.flush();
    updateIdentityAssociations();
    identityAssociationTable.setSelectedItem(association);
  }

  /**
   * Uses only the single selected item. The remove action becomes enabled only through the
   * selection listener when a row is selected. The reload afterwards disables remove again.
   */
  private void identityAssociationRemove() {
    ServiceBindingConfig.IdentityAssociation association =
      (ServiceBindingConfig.IdentityAssociation) identityAssociationTable.getSelectedItem();

    int resultValue = JNotifyPane.showConfirmDialog(
      this, "Do you really want to remove selected Association?",
      "Security Settings Policy - Confirmation", JNotifyPane.YES_NO);

    if (resultValue != JNotifyPane.YES) {
      return;
    }

    helper.removeIdentityAssociationPerEnd(association);

    helper.flush();
    updateIdentityAssociations();
  }

  /**
   * Writes the box's new state to the helper, then reads it back, so the box always shows what the
   * helper holds.
   */
  private void authorizationRequiredCheck() {
    helper.setAuthorizationRequiredPerEnd(authorizationCheckBox.isSelected());
    updateAuthorizationRequired();
  }

  /**
   * Reloads the endpoint list first, then the views that depend on the selected endpoint.
   * updateSubContent below leaves the endpoint table and its selection alone.
   */
  public void updateContent() {
    updateServiceEndpoints();
    updateSecurityProviders();
    updateIdentityAssociations();
    updateAuthorizationRequired();
  }

  public void updateSubContent() {
    updateSecurityProviders();
    updateIdentityAssociations();
    updateAuthorizationRequired();
  }

  private void updateServiceEndpoints() {
    serviceEndpointTable.setItems(helper.getServiceEndpoints());
  }

  /**
   * With no endpoint row selected, the table is cleared and disabled. Otherwise the providers are
   * read from the helper, which the selection handler has pointed at the chosen endpoint.
   */
  private void updateSecurityProviders() {
    if (serviceEndpointTable.getSelectedRow() < 0) {
      securityProviderTable.setItems(null);
      securityProviderTable.setEnabled(false);
      return;
    }

    securityProviderTable.setItems(helper.getSecurityProviders());
    securityProviderTable.setEnabled(true);
  }

  private void updateIdentityAssociations() {
    if (serviceEndpointTable.getSelectedRow() < 0) {
      identityAssociationTable.setItems(null);
      identityAssociationTable.setEnabled(false);
      identityAssociationAddAction.setEnabled(false);
      identityAssociationRemoveAction.setEnabled(false);

      return;
    }

    // Remove stays disabled after a reload until the association selection listener reports a
    // selected row.
    identityAssociationTable.setItems(helper.getIdentityAssociationsPerEnd());
    identityAssociationTable.setEnabled(true);
    identityAssociationAddAction.setEnabled(true);
    identityAssociationRemoveAction.setEnabled(false);
  }

  private void updateIdentityAssociationPopupMenu() {
    if (identityAssociationTable.getSelectedRow() < 0) {
      identityAssociationRemoveAction.setEnabled(false);
      return;
    }

    identityAssociationRemoveAction.setEnabled(true);
  }

  /**
   * The box is enabled only when an endpoint is selected and the helper allows per-endpoint
   * authorization. Otherwise it is also unchecked, so it never shows the value of a previous
   * endpoint.
   */
  private void updateAuthorizationRequired() {
    if ((serviceEndpointTable.getSelectedRow() >= 0) &&
        helper.enableAuthorizationRequiredPerEnd()) {
      authorizationCheckBox.setEnabled(true);
      authorizationCheckBox.setSelected(helper.isAuthorizationRequiredPerEnd());
    } else {
      authorizationCheckBox.setEnabled(false);
      authorizationCheckBox.setSelected(false);
    }
  }

  private JButton identityAssociationAddButton;
  private JMenu identityAssociationMenu;
  private JMenuItem identityAssociationRemoveMenuItem;
  private JScrollPane serviceEndpointScrollPane;
  private JPanel serviceEndpointPanel;
  private JCheckBox authorizationCheckBox;
  private JPanel authorizationPanel;
  private JMenuItem identityAssociationAddMenuItem;
  /**
   * Set once in the constructor. It holds only the Identity menu and is returned to callers by
   * getMenu.
   */
  JMenu[] menus;
  private JPanel securityProviderPanel;
  private JLabel identityAssociationLabel;
  private JLabel serviceEnpointLabel;
  private JToolBar toolBar;
  private JLabel authorizationLabel;
  private JPanel identityAssociationPanel;
  private JMenuItem identityAssociationAddPopupItem;
  private JServiceEndpointTable serviceEndpointTable;
  private JPanel gridPanel;
  private JScrollPane identityAssociationScrollPane;
  private JSplitPane splitPane;
  private JButton identityAssociationRemoveButton;
  private JPanel rightPanel;
  private JMenuItem identityAssociationRemovePopupItem;
  private JIdentityAssociationTable identityAssociationTable;
  private JPopupMenu identityAssociationPopup;
  private JScrollPane securityProviderScrollPane;
  private JSecurityProviderTable securityProviderTable;
  private JLabel securityProviderLabel;

}
