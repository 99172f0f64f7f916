/*
 * Shows a Swing editor for the roles of an authorization policy and the permissions held by each
 * role: a role table on the left and a permission table on the right, split by a divider. Four
 * actions (add or remove a role, add or remove a permission) are shared by popup menus, the host's
 * menus and a toolbar, so enabling one action updates every control bound to it. Each edit calls
 * the helper's mutator, then helper.refresh(), then reloads the tables from the helper. The helper
 * tracks the selected role and is dereferenced by every selection handler and action, so setHelper
 * must run before the user can interact with the panel.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.garnetor.wasp.tools.common.ui.PopupMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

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
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JAuthorizationPolicyRolePanel extends JPanel {

    /**
     * The category name passed here is the JAuthorizationPolicyPanel name, so this panel's log
     * messages are filed under that category rather than under this class's own name.
     */
    private static final Category cat = Category
        .getCategory("com.garnetor.wasp.tools.security.ui.JAuthorizationPolicyPanel");

    private static final String WASP_POLICY_XML_FILE_PROP = "wasp.policy.xml.file";

    /**
     * Copies the label into SHORT_DESCRIPTION so that toolbar buttons, whose text is cleared in
     * initActions, still show the label as a tooltip.
     */
    private abstract class ExtendedAbstractAction extends AbstractAction {
        ExtendedAbstractAction(final String label, final ImageIcon icon) {
            super(label, icon);
            putValue(Action.SHORT_DESCRIPTION, label);
        }
    }

    private Action roleAddAction = new ExtendedAbstractAction("Add Role ...",
        new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/role_add.gif"))) {
        public void actionPerformed(final ActionEvent e) {
            roleAdd();
        }
    };

    private Action roleRemoveAction = new ExtendedAbstractAction("Remove Role",
        new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/role_remove.gif"))) {
        public void actionPerformed(final ActionEvent e) {
            roleRemove();
        }
    };

    private Action permissionAddAction = new ExtendedAbstractAction("Add Permission ...",
        new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/permission_add.gif"))) {
        public void actionPerformed(final ActionEvent e) {
            permissionAdd();
        }
    };

    private Action permissionRemoveAction = new ExtendedAbstractAction("Remove Permission",
        new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/permission_remove.gif"))) {
        public void actionPerformed(final ActionEvent e) {
            permissionRemove();
        }
    };

    private AuthorizationPolicyHelper helper = null;

    /**
     * Binds the permission table to the helper in ROLE mode before storing it; until this is
     * called, helper is null.
     */
    public void setHelper(final AuthorizationPolicyHelper helper) {
        permissionTable.setAuthorizationPolicy(helper, JPermissionTable.ROLE);
        this.helper = helper;
    }

    /**
     * Exposed through getMenu so the host can place the Role and Permission menus in its own menu
     * bar; the array itself is returned, not a copy.
     */
    JMenu menus[];

    /**
     * initComponents must run first, because initActions attaches actions to the widgets it
     * creates and the menus array refers to them.
     */
    public JAuthorizationPolicyRolePanel() {

        initComponents();

        initActions();
        menus = new JMenu[] {
            roleMenu,
            permissionMenu
        };
        //Style in scroll panes
        roleScrollPane.getViewport().setBackground(roleTable.getBackground());
        permissionScrollPane.getViewport().setBackground(permissionTable.getBackground());

        //Popup menus
        roleScrollPane.addMouseListener(new PopupMouseAdapter(rolePopup));
        // Listeners go on both the scroll pane and the table, so a popup opens whether the click
        // lands on a row or on the empty viewport area below the rows.
        roleTable.addMouseListener(new PopupMouseAdapter(rolePopup));
        permissionScrollPane.addMouseListener(new PopupMouseAdapter(permissionPopup));
        permissionTable.addMouseListener(new PopupMouseAdapter(permissionPopup));

        //Listeners
        roleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Runs for every selection event, including intermediate ones while a selection is
            // still being adjusted.
            public void valueChanged(final ListSelectionEvent evt) {
                roleTableSelectionChanged(evt);
            }
        });
        permissionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent evt) {
                permissionTableSelectionChanged(evt);
            }
        });
    }

    /**
     * Returns the same array instance each time, so changes a caller makes to it are seen by later
     * callers.
     */
    public JMenu[] getMenu() {
        return menus;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    //Initialize actions (enabled status, tool tip text, etc.)
    private void initActions() {
        // Binding one Action to the popup item, menu item and button keeps all three in step;
        // setAction also replaces the text and icon set in initComponents with the action's name
        // and icon.
        roleAddPopupItem.setAction(roleAddAction);
        roleRemovePopupItem.setAction(roleRemoveAction);
        roleAddMenuItem.setAction(roleAddAction);
        roleRemoveMenuItem.setAction(roleRemoveAction);
        roleAddButton.setAction(roleAddAction);
        // setText must follow setAction, because setAction copies the action's name into the
        // button text; clearing it leaves an icon-only button.
        roleAddButton.setText("");
        roleRemoveButton.setAction(roleRemoveAction);
        roleRemoveButton.setText("");

        permissionAddPopupItem.setAction(permissionAddAction);
        permissionRemovePopupItem.setAction(permissionRemoveAction);
        permissionAddMenuItem.setAction(permissionAddAction);
        permissionRemoveMenuItem.setAction(permissionRemoveAction);
        permissionAddButton.setAction(permissionAddAction);
        permissionAddButton.setText("");
        permissionRemoveButton.setAction(permissionRemoveAction);
        permissionRemoveButton.setText("");

        // Initial state: no role is selected yet, so removing a role and every permission action
        // start disabled; adding a role stays enabled until updateRolePopupMenu checks
        // helper.isConfigAvailable().
        roleRemoveAction.setEnabled(false);

        permissionAddAction.setEnabled(false);
        permissionRemoveAction.setEnabled(false);

        // The permission table stays empty and disabled until a role row is selected; see
        // updatePermissions.
        permissionTable.setItems(null);
        permissionTable.setEnabled(false);
    }

    /**
     * Creates and lays out every widget; the text given to buttons and items here is later
     * overwritten by their bound actions in initActions.
     */
    private void initComponents() {
        rolePopup = new JPopupMenu();
        roleAddPopupItem = new JMenuItem();
        roleRemovePopupItem = new JMenuItem();
        permissionPopup = new JPopupMenu();
        permissionAddPopupItem = new JMenuItem();
        permissionRemovePopupItem = new JMenuItem();
        roleMenu = new JMenu();
        roleAddMenuItem = new JMenuItem();
        roleRemoveMenuItem = new JMenuItem();
        permissionMenu = new JMenu();
        permissionAddMenuItem = new JMenuItem();
        permissionRemoveMenuItem = new JMenuItem();
        toolBar = new JToolBar();
        roleAddButton = new JButton();
        roleRemoveButton = new JButton();
        jSepLabel = new JLabel();
        permissionAddButton = new JButton();
        permissionRemoveButton = new JButton();
        splitPane = new JSplitPane();
        roleScrollPane = new JScrollPane();
        roleTable = new JRoleTable();
        permissionScrollPane = new JScrollPane();
        permissionTable = new JPermissionTable();

        roleAddPopupItem.setMnemonic('a');
        roleAddPopupItem.setText("Add Role ...");
        rolePopup.add(roleAddPopupItem);

        roleRemovePopupItem.setMnemonic('r');
        roleRemovePopupItem.setText("Remove Role");
        rolePopup.add(roleRemovePopupItem);

        permissionAddPopupItem.setMnemonic('a');
        permissionAddPopupItem.setText("Add Permission ...");
        permissionPopup.add(permissionAddPopupItem);

        permissionRemovePopupItem.setMnemonic('r');
        permissionRemovePopupItem.setText("Remove Permission");
        permissionPopup.add(permissionRemovePopupItem);

        roleMenu.setMnemonic('r');
        roleMenu.setText("Role");

        roleAddMenuItem.setMnemonic('a');
        roleAddMenuItem.setText("Add Role ...");
        roleMenu.add(roleAddMenuItem);

        roleRemoveMenuItem.setMnemonic('r');
        roleRemoveMenuItem.setText("Remove Role");
        roleMenu.add(roleRemoveMenuItem);

        permissionMenu.setMnemonic('p');
        permissionMenu.setText("Permission");

        permissionAddMenuItem.setMnemonic('a');
        permissionAddMenuItem.setText("Add Permission ...");
        permissionMenu.add(permissionAddMenuItem);

        permissionRemoveMenuItem.setMnemonic('r');
        permissionRemoveMenuItem.setText("Remove Permission");
        permissionMenu.add(permissionRemoveMenuItem);

        toolBar.setToolTipText("Roles Tool Bar");
        toolBar.setName("Roles");

        roleAddButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/role_add.gif")));
        toolBar.add(roleAddButton);

        roleRemoveButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/role_remove.gif")));
        toolBar.add(roleRemoveButton);

        // A label of three spaces acts as a visual gap between the role buttons and the permission
        // buttons.
        jSepLabel.setText("   ");
        toolBar.add(jSepLabel);

        permissionAddButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/permission_add.gif")));
        toolBar.add(permissionAddButton);

        permissionRemoveButton.setIcon(new ImageIcon(getClass().getResource(
            "/com/garnetor/wasp/tools/security/resource/permission_remove.gif")));
        toolBar.add(permissionRemoveButton);

        setLayout(new BorderLayout());

        // The preferred widths of 150 and 250 set the initial divider position at about 150:250 of
        // the width; the minimum sizes limit how far the divider can be dragged.
        roleScrollPane.setPreferredSize(new Dimension(150, 250));
        roleScrollPane.setMinimumSize(new Dimension(100, 75));
        roleScrollPane.setViewportView(roleTable);

        splitPane.setLeftComponent(roleScrollPane);

        permissionScrollPane.setPreferredSize(new Dimension(250, 250));
        permissionScrollPane.setMinimumSize(new Dimension(150, 75));
        permissionScrollPane.setViewportView(permissionTable);

        splitPane.setRightComponent(permissionScrollPane);

        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * The selected role (null when the selection is cleared) is pushed into the helper first,
     * because getPermissionsForRole, removeRole, addPermissionToRole and removePermissionFromRole
     * take no role argument and act on the helper's selected role.
     */
    private void roleTableSelectionChanged(final ListSelectionEvent evt) {
        helper.setSelectedRole((String)roleTable.getSelectedItem());
        updateRolePopupMenu();
        updatePermissions();
    }

    private void permissionTableSelectionChanged(final ListSelectionEvent evt) {
        updatePermissionPopupMenu();
    }

    /**
     * A null dialog result means the user cancelled; input is trimmed, so "  admin " becomes
     * "admin", and blank or duplicate names are rejected with an error dialog. Selecting the new
     * name at the end fires the role selection listener, which makes it the helper's selected role
     * and loads its, still empty, permissions.
     */
    private void roleAdd() {
        String roleName = JNotifyPane.showInputDialog(this, "Enter unique role name:",
            "Add Role", JNotifyPane.PLAIN_MESSAGE);
        if (roleName == null) {
            return;
        }
        roleName = roleName.trim();
        if (roleName.length() == 0) {
            JNotifyPane.showMessageDialog(this, "Role name is required.",
                "Authorization Policy - Error", JNotifyPane.ERROR_MESSAGE);
            return;
        }
        if (helper.doesExistRole(roleName)) {
            JNotifyPane.showMessageDialog(this, "Role already exists.",
                "Authorization Policy - Error", JNotifyPane.ERROR_MESSAGE);
            cat.debug("Authorization Policy: Role already exists.");
            return;
        }
        helper.addRole(roleName);
        helper.refresh();
        updateRoles();
        roleTable.setSelectedItem(roleName);
    }

    /**
     * The role comes from the table, but helper.removeRole() acts on the role the helper holds as
     * selected, which the selection listener keeps equal to it. The confirmation text differs only
     * when helper.isRoleUsed reports the role as referenced.
     */
    private void roleRemove() {
        int resultValue;
        final String role = (String)roleTable.getSelectedItem();
        final boolean isUsed = helper.isRoleUsed(role);
        if (isUsed) {
            //Role can be still used.
            resultValue = JNotifyPane.showConfirmDialog(this,
                "Do you really want to remove role in use?",
                "Authorization Policy - Confirmation", JNotifyPane.YES_NO, JNotifyPane.WARNING_MESSAGE);
        }
        else {
            resultValue = JNotifyPane.showConfirmDialog(this,
                "Do you really want to remove selected role?",
                "Authorization Policy - Confirmation", JNotifyPane.YES_NO, JNotifyPane.WARNING_MESSAGE);
        }
        // Only a result of YES proceeds; any other answer, including closing the dialog, keeps the
        // role.
        if (resultValue != JNotifyPane.YES) {
            return;
        }
        helper.removeRole();
        helper.refresh();
        updateRoles();
        updatePermissions();
    }

    private void permissionAdd() {
        // A null or empty permission catalogue means there is nothing to choose from, so the
        // dialog is not shown and an error is logged.
        final PermissionData[] permissionDatas = helper.getPermissionDatas();
        if (permissionDatas == null || permissionDatas.length == 0) {
            JNotifyPane.showMessageDialog(this, "Can't obtain Permission List.",
                "Authorization Policy - Error", JNotifyPane.ERROR_MESSAGE);
            cat.error("Authorization Policy: Can't obtain Permission List.");
            return;
        }
        final JPermissionAddPanel addPanel = new JPermissionAddPanel();
        addPanel.setDescriptionMap(helper.getPermissionDescriptionMap());
        addPanel.setPermissionDatas(permissionDatas);
        // Only OK applies the choice; cancelling or closing the dialog discards the add panel.
        int resultValue = JNotifyPane.showCustomDialog(this, addPanel, "Add Permission", JNotifyPane.OK_CANCEL);
        if (resultValue == JNotifyPane.OK) {
            permissionAdd(addPanel.getPermissionData(), addPanel.getParameters());
        }
    }

    /**
     * A null permissionData means nothing was chosen in the dialog and returns silently. The
     * WASPRole class check throws InvocationTargetException inside the try so that it falls into
     * the same catch as a failing helper.newPermission call, and the user sees the same "wrong
     * parameters" message in both cases.
     */
    private void permissionAdd(final PermissionData permissionData, final Object params[]) {
        if (permissionData == null) {
            return;
        }
        final Permission permission;
        try {
            if (permissionData.clazz.equals("org.ixretia.security.perm.WASPRole")) {
                throw new InvocationTargetException(new Exception(),
                    "Role to Role Assingnment not allowed .");
            }
            permission = helper.newPermission(permissionData, params);
            // A null from newPermission is treated as invalid parameters and reported without
            // changing the policy.
            if (permission == null) {
                JNotifyPane.showMessageDialog(this, "Can't add Permission, wrong parameters supplied.",
                    "Authorization Policy - Error", JNotifyPane.ERROR_MESSAGE);
                return;
            }
            helper.addPermissionToRole(permission);
            helper.refresh();
            updatePermissions();
            // Selecting the new permission fires the permission selection listener, which enables
            // Remove Permission again after updatePermissions disabled it.
            permissionTable.setSelectedItem(permission);
            return;
        }
        catch (InvocationTargetException e) {
            //Role assignment refused or constructor call failed due to wrong parameters
            JNotifyPane.showMessageDialog(this, "Can't add Permission, wrong parameters supplied.",
                "Authorization Policy - Error", JNotifyPane.ERROR_MESSAGE);
            cat.info("Authorization Policy: Can't add Permission, wrong parameters supplied.");
            return;
        }
    }

    /**
     * Removes the table's selected permission from the helper's selected role, then reloads roles
     * as well as permissions. The reload leaves Remove Permission disabled until another
     * permission row is selected.
     */
    private void permissionRemove() {
        final Permission permission = (Permission)permissionTable.getSelectedItem();
        helper.removePermissionFromRole(permission);
        helper.refresh();
        updateRoles();
        updatePermissions();
    }

    /**
     * Public entry point for reloading both tables from the helper, for example after the policy
     * behind it changes; needs the helper to be set.
     */
    public void updateContent() {
        updateRoles();
        updatePermissions();
    }

    private void updateRoles() {
        roleTable.setItems(helper.getRoles());
        updateRolePopupMenu();
    }

    /**
     * Add Role depends only on whether the helper has a configuration available; Remove Role also
     * needs a selected row whose item is not null.
     */
    private void updateRolePopupMenu() {
        roleAddAction.setEnabled(helper.isConfigAvailable());
        if (roleTable.getSelectedRow() < 0 || roleTable.getSelectedItem() == null) {
            roleRemoveAction.setEnabled(false);
            return;
        }
        roleRemoveAction.setEnabled(true);
    }

    /**
     * With no role row selected, the permission table is cleared and locked. Otherwise it loads
     * the helper's permissions for the selected role; Remove Permission stays off until a
     * permission row is selected, since the permission selection listener is what enables it.
     */
    private void updatePermissions() {
        if (roleTable.getSelectedRow() < 0) {
            permissionTable.setItems(null);
            permissionTable.setEnabled(false);
            permissionAddAction.setEnabled(false);
            permissionRemoveAction.setEnabled(false);
            return;
        }
        permissionTable.setItems(helper.getPermissionsForRole());
        permissionTable.setEnabled(true);

        permissionAddAction.setEnabled(true);
        permissionRemoveAction.setEnabled(false);
    }

    /**
     * A selected row index below zero means no permission row is selected, so there is nothing to
     * remove.
     */
    private void updatePermissionPopupMenu() {
        if (permissionTable.getSelectedRow() < 0) {
            permissionRemoveAction.setEnabled(false);
            return;
        }
        permissionRemoveAction.setEnabled(true);
    }

    private JPopupMenu permissionPopup;
    private JMenu permissionMenu;
    private JMenuItem permissionRemovePopupItem;
    private JMenuItem permissionAddPopupItem;
    private JMenuItem permissionRemoveMenuItem;
    private JMenuItem permissionAddMenuItem;
    private JButton permissionRemoveButton;
    private JButton permissionAddButton;
    private JToolBar toolBar;
    private JSplitPane splitPane;
    private JScrollPane permissionScrollPane;
    private JScrollPane roleScrollPane;
    private JMenuItem roleRemovePopupItem;
    private JMenuItem roleAddPopupItem;
    private JMenuItem roleRemoveMenuItem;
    private JMenuItem roleAddMenuItem;
    private JMenu roleMenu;
    private JButton roleRemoveButton;
    private JButton roleAddButton;
    private JLabel jSepLabel;
    private JPopupMenu rolePopup;
    /**
     * Unlike the other widgets, this table is protected, so subclasses can reach it.
     */
    protected JPermissionTable permissionTable;
    private JRoleTable roleTable;
}
