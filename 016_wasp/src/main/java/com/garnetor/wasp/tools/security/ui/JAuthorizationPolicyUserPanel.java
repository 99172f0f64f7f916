package com.garnetor.wasp.tools.security.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.garnetor.wasp.tools.common.ui.PopupMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.security.Principal;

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

/**
 * A GUI Panel providing basic user interface to a Authorization Policy
 * object. A user is able to add/remove users and user permissions with
 * this panel.
 *
 */
public class JAuthorizationPolicyUserPanel extends JPanel {

    /**
     * Class wide category for logging.
     */
    private final static Category cat = Category
        .getCategory("com.garnetor.wasp.tools.security.ui.JAuthorizationPolicyPanel");

    /**
     * System property to define default value for location of policy xml file.
     */
    private final static String WASP_POLICY_XML_FILE_PROP = "wasp.policy.xml.file";

    /**
     *  Authorization Policy Helper object.
     */
    private AuthorizationPolicyHelper helper = null;

    /**
     * Sets authorization policy helper to this panel.
     *
     * @param   helper   authorization policy helper to be set on this panel.
     */
    public void setHelper(AuthorizationPolicyHelper helper) {
        // The permission table gets the helper before this panel stores it, and both selection
        // handlers dereference helper. Until setHelper is called, helper is null and any selection
        // change would fail.
        permissionTable.setAuthorizationPolicy(helper, JPermissionTable.USER);
        this.helper = helper;
    }

    /**
     * JAuthorization Policy User Panel Constructor.
     */
    public JAuthorizationPolicyUserPanel() {
        // Field initializers run before this body, so the four actions already exist when
        // initActions() wires them. initActions() also runs before the selection listeners are
        // added, so its permissionTable.setItems(null) reaches neither handler while helper is
        // still null.
        initComponents();

        // Add actions to GUI components
        initActions();

        // Create menu items
        menus = new JMenu[] {userMenu, permissionMenu};

        // Background
        userScrollPane.getViewport().setBackground(userTable.getBackground());
        // Setting the viewport to the table's background makes the space below the last row match
        // the table.
        permissionScrollPane.getViewport().setBackground(
            permissionTable.getBackground());

        // Mouse adapters for JPopupMenu
        userScrollPane.addMouseListener(new PopupMouseAdapter(userPopup));
        // Popup listeners are on both the scroll pane and the table, so right-clicking empty space
        // below the rows also opens the menu.
        userTable.addMouseListener(new PopupMouseAdapter(userPopup));
        permissionScrollPane.addMouseListener(
            new PopupMouseAdapter(permissionPopup));
        permissionTable.addMouseListener(
            new PopupMouseAdapter(permissionPopup));

        // Add listeners to JUserTable and JPermissionTable.
        userTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    userTableSelectionChanged(evt);
                }
            }
        );

        permissionTable.getSelectionModel().addListSelectionListener(
           new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent evt) {
                   permissionTableSelectionChanged(evt);
               }
            }
        );
    }

// -------------------- AUTHORIZATION POLICY UI SPECIFIC PART ----------------

    /**
     *  Menus provided by this panel.
     */
    JMenu[] menus;

    /**
     * Tool bar for this panel.
     */
    private JToolBar toolBar;

    /**
     * Provides public access to the tool bar of this panel.
     *
     * @return  tool bar of this panel.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Provides public access to the two defined menus for this panel.
     *
     * @return  array of menu for this panel.
     */
    public JMenu[] getMenu() {
        // The array is ordered user menu first, then permission menu. It is the live array, not a
        // copy.
        return menus;
    }

    /**
     * Abstract class for proper Action classes we use in this GUI.
     * Used as an extension of AbstractAction in which the name of this
     * action is also set as its short description.
     */
    private abstract class ExtendedAbstractAction extends AbstractAction {
        /**
         * Reusing the name as the short description gives every control bound to the action a
         * tooltip equal to its label.
         */
        ExtendedAbstractAction(String name, ImageIcon icon) {
            super(name, icon);
            putValue(Action.SHORT_DESCRIPTION, name);
        }
    }

    /**
     * Action for adding users.
     */
    private Action userAddAction =
        new ExtendedAbstractAction("Add User ...",
            new ImageIcon(getClass().getResource(
                "/com/garnetor/wasp/tools/security/resource/user_add.gif")))
        {
            public void actionPerformed(ActionEvent e) {
                userAdd();
            }
        };

    /**
     * Action for removal of users.
     */
    private Action userRemoveAction =
        new ExtendedAbstractAction("Remove User",
            new ImageIcon(getClass().getResource(
                "/com/garnetor/wasp/tools/security/resource/user_remove.gif")))
        {
            public void actionPerformed(ActionEvent e) {
                userRemove();
            }
        };

    /**
     * Action for adding permissions.
     */
    private Action permissionAddAction =
        new ExtendedAbstractAction("Add Permission ...",
            new ImageIcon(getClass().getResource(
                "/com/garnetor/wasp/tools/security/resource/permission_add.gif")))
        {
            public void actionPerformed(ActionEvent e) {
                permissionAdd();
            }
        };

    /**
     * Action for removal of permissions.
     */
    private Action permissionRemoveAction =
        new ExtendedAbstractAction("Remove Permission",
            new ImageIcon(getClass().getResource(
                "/com/garnetor/wasp/tools/security/resource/permission_remove.gif")))
        {
            public void actionPerformed(ActionEvent e) {
                permissionRemove();
            }
        };

    /**
     * Assigns proper actions to GUI components.
     */
    private void initActions() {
        // User actions
        userAddPopupItem.setAction(userAddAction);
        // The popup, menu and toolbar controls share one action per operation, so enabling or
        // disabling that action updates all three at once.
        userRemovePopupItem.setAction(userRemoveAction);
        userAddMenuItem.setAction(userAddAction);
        userRemoveMenuItem.setAction(userRemoveAction);
        userAddButton.setAction(userAddAction);
        // Clearing the text keeps toolbar buttons icon-only. The action name still appears as the
        // tooltip through SHORT_DESCRIPTION.
        userAddButton.setText("");
        userRemoveButton.setAction(userRemoveAction);
        userRemoveButton.setText("");

        // Permission actions
        permissionAddPopupItem.setAction(permissionAddAction);
        permissionRemovePopupItem.setAction(permissionRemoveAction);
        permissionAddMenuItem.setAction(permissionAddAction);
        permissionRemoveMenuItem.setAction(permissionRemoveAction);
        permissionAddButton.setAction(permissionAddAction);
        permissionAddButton.setText("");
        permissionRemoveButton.setAction(permissionRemoveAction);
        permissionRemoveButton.setText("");

        // Disable actions
        userRemoveAction.setEnabled(false);
        permissionAddAction.setEnabled(false);
        permissionRemoveAction.setEnabled(false);

        // At the start no user is selected, so permission table should be
        // empty and disabled.
        permissionTable.setItems(null);
        permissionTable.setEnabled(false);
    }

    /**
     * User table and permission table of this panel.
     */

    protected JUserTable userTable;
    protected JPermissionTable permissionTable;

// end of Authorization Policy UI SPECIFIC PART -------------------------------

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        userPopup = new JPopupMenu();
        userAddPopupItem = new JMenuItem();
        userRemovePopupItem = new JMenuItem();
        permissionPopup = new JPopupMenu();
        permissionAddPopupItem = new JMenuItem();
        permissionRemovePopupItem = new JMenuItem();
        userMenu = new JMenu();
        userAddMenuItem = new JMenuItem();
        userRemoveMenuItem = new JMenuItem();
        permissionMenu = new JMenu();
        permissionAddMenuItem = new JMenuItem();
        permissionRemoveMenuItem = new JMenuItem();
        toolBar = new JToolBar();
        userAddButton = new JButton();
        userRemoveButton = new JButton();
        jSepLabel = new JLabel();
        permissionAddButton = new JButton();
        permissionRemoveButton = new JButton();
        splitPane = new JSplitPane();
        userScrollPane = new JScrollPane();
        userTable = new JUserTable();
        permissionScrollPane = new JScrollPane();
        permissionTable = new JPermissionTable();

        // Define popup menus
        userAddPopupItem.setMnemonic('a');
        userAddPopupItem.setText("Add User ...");
        userPopup.add(userAddPopupItem);

        userRemovePopupItem.setMnemonic('r');
        userRemovePopupItem.setText("Remove User");
        userPopup.add(userRemovePopupItem);

        permissionAddPopupItem.setMnemonic('a');
        permissionAddPopupItem.setText("Add Permission ...");
        permissionPopup.add(permissionAddPopupItem);

        permissionRemovePopupItem.setMnemonic('r');
        permissionRemovePopupItem.setText("Remove Permission");
        permissionPopup.add(permissionRemovePopupItem);

        // Define menu for main GUI
        userMenu.setMnemonic('u');
        userMenu.setText("User");

        userAddMenuItem.setMnemonic('a');
        userAddMenuItem.setText("Add User ...");
        userMenu.add(userAddMenuItem);

        userRemoveMenuItem.setMnemonic('r');
        userRemoveMenuItem.setText("Remove User");
        userMenu.add(userRemoveMenuItem);

        permissionMenu.setMnemonic('p');
        permissionMenu.setText("Permission");

        permissionAddMenuItem.setMnemonic('a');
        permissionAddMenuItem.setText("Add Permission ...");
        permissionMenu.add(permissionAddMenuItem);

        permissionRemoveMenuItem.setMnemonic('r');
        permissionRemoveMenuItem.setText("Remove Permission");
        permissionMenu.add(permissionRemoveMenuItem);

        // Define tool bar
        toolBar.setName("Users");
        // These icons are replaced when initActions() assigns the actions, since setAction takes
        // the action's own icon.
        userAddButton.setIcon(new ImageIcon(getClass().getResource(
                    "/com/garnetor/wasp/tools/security/resource/user_add.gif")));
        toolBar.add(userAddButton);

        userRemoveButton.setIcon(new ImageIcon(getClass().getResource(
                    "/com/garnetor/wasp/tools/security/resource/user_remove.gif")));
        toolBar.add(userRemoveButton);

        jSepLabel.setText("   ");
        toolBar.add(jSepLabel);

        permissionAddButton.setIcon(new ImageIcon(getClass().getResource(
                        "/com/garnetor/wasp/tools/security/resource/permission_add.gif")));
        toolBar.add(permissionAddButton);

        permissionRemoveButton.setIcon(new ImageIcon(getClass().getResource(
                "/com/garnetor/wasp/tools/security/resource/permission_remove.gif")));
        toolBar.add(permissionRemoveButton);

        // Define splitPane and its sub components.
        setLayout(new BorderLayout());

        // The minimum sizes limit how far the split pane divider can be dragged. Each side keeps
        // at least its minimum width.
        userScrollPane.setPreferredSize(new Dimension(150, 250));
        userScrollPane.setMinimumSize(new Dimension(100, 75));
        userScrollPane.setViewportView(userTable);

        splitPane.setLeftComponent(userScrollPane);

        permissionScrollPane.setPreferredSize(new Dimension(250, 250));
        permissionScrollPane.setMinimumSize(new Dimension(150, 75));
        permissionScrollPane.setViewportView(permissionTable);

        splitPane.setRightComponent(permissionScrollPane);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Buttons, popup menu items, menu items, etc.
     */

    private JPopupMenu userPopup;
    private JMenuItem userAddPopupItem;
    private JMenuItem userRemovePopupItem;
    private JPopupMenu permissionPopup;
    private JMenuItem permissionAddPopupItem;
    private JMenuItem permissionRemovePopupItem;
    private JMenu userMenu;
    private JMenuItem userAddMenuItem;
    private JMenuItem userRemoveMenuItem;
    private JMenu permissionMenu;
    private JMenuItem permissionAddMenuItem;
    private JMenuItem permissionRemoveMenuItem;
    private JButton userAddButton;
    private JButton userRemoveButton;
    private JLabel jSepLabel;
    private JButton permissionAddButton;
    private JButton permissionRemoveButton;
    private JSplitPane splitPane;
    private JScrollPane userScrollPane;
    private JScrollPane permissionScrollPane;

    /**
     * Occurs when selected user changes.
     *
     * @param   evt  list selection event.
     */
    private void userTableSelectionChanged(ListSelectionEvent evt) {
        // The helper must know the selected user before the permissions are refreshed, because
        // getPermissions() and removeUser() take no user argument and act on the helper's own
        // selection. A null item here stands for the global user.
        helper.setSelectedUser((Principal)userTable.getSelectedItem());

        updateUserPopupMenu();
        updatePermissions();
    }

    /**
     * Occurs when selected permission changes.
     *
     * @param   evt   list selection event.
     */
    private void permissionTableSelectionChanged(ListSelectionEvent evt) {
        updatePermissionPopupMenu();
    }

    /**
     * Method which defines behavior of 'Add user' process.
     * Basically, calles dialog for addressing user name, and
     * invokes addition to helper (which is connected to model of
     * one particular authorization policy).
     */
    private void userAdd() {
        String userName = JNotifyPane.showInputDialog(
            this,
            "Enter unique user name:",
            "Add User",
            JNotifyPane.PLAIN_MESSAGE
        );

        if (userName == null) {
            return;
        }

        // Normalize string
        userName = userName.trim();

        // User forgot to input user name.
        if (userName.length() == 0) {
            JNotifyPane.showMessageDialog(
                this,
                "User name is required.",
                "Authorization Policy - Error",
                JNotifyPane.ERROR_MESSAGE
            );
            return;
        }

        // User with same name is not valid and <GLOBAL> user is reserved.
        if (helper.doesExistUser(userName) || userName.equalsIgnoreCase("<global>")) {
            JNotifyPane.showMessageDialog(
                this,
                "User already exists.",
                "Authorization Policy - Error",
                JNotifyPane.ERROR_MESSAGE
            );
            cat.debug("Authorization Policy: User already exists.");
            return;
        }

        // Finaly, call to helper to add new user.
        Principal principal = helper.addUser(userName);
        helper.refresh();
        updateUsers();
        // Selecting the new principal fires the user selection handler, which makes it the
        // helper's selected user and loads its permissions.
        userTable.setSelectedItem(principal);
    }

    /**
     * Method which defines behavior of 'Remove user' process.
     */
    private void userRemove() {
        Principal user = (Principal)userTable.getSelectedItem();

        // Global user must remained in model
        if (user == null) {
            JNotifyPane.showConfirmDialog(
                this,
                "Can't remove user <GLOBAL>.",
                "Authorization Policy - Confirmation",
                JNotifyPane.YES_NO
            );
            return;
        }

        // Confirm removal
        int resultValue = JNotifyPane.showConfirmDialog(
            this,
            "Do you really want to remove selected user?",
            "Authorization Policy - Confirmation",
            JNotifyPane.YES_NO
        );

        // After confirmation actual remove is done on model.
        if (resultValue != JNotifyPane.YES) {
            return;
        }
        // This removes the user last passed to setSelectedUser by the selection handler, not a
        // user given here. The null check above keeps the global user from reaching this call.
        helper.removeUser();
        helper.refresh();

        // Refresh user and permission table.
        updateUsers();
        updatePermissions();
    }

    /**
     * Method which defines behaviour for permission add process.
     * Basically, it calls permission add dialog and (if successful)
     * it calls actual method which adds new permission to helper,
     * which is connected to the model of authorization policy object.
     */
    private void permissionAdd() {
        // Get permission data.
        PermissionData[] permissionDatas = helper.getPermissionDatas();
        // Without permission types there is nothing to offer in the add dialog, so it is not
        // opened.
        if (permissionDatas == null || permissionDatas.length == 0) {
            // Did not get any permissionDatas, something wrong ...
            JNotifyPane.showMessageDialog(
                this,
                "Can't obtain Permission List.",
                "Authorization Policy - Error",
                JNotifyPane.ERROR_MESSAGE
            );
            cat.error("Authorization Policy: Can't obtain Permission List.");
            return;
        }

        JPermissionAddPanel panel = new JPermissionAddPanel();
        panel.setDescriptionMap(helper.getPermissionDescriptionMap());
        panel.setPermissionDatas(permissionDatas);

        // Add to panel and show.
        int resultValue = JNotifyPane.showCustomDialog(
            this,
            panel,
            "Add Permission",
            JNotifyPane.OK_CANCEL
        );

        // Exit unless the dialog was confirmed.
        if (resultValue != JNotifyPane.OK) return;

        permissionAdd(panel.getPermissionData(), panel.getParameters());
    }

    /**
     * Actual method which calls for adding new permission to helper which
     * is connected to model of the authorization policy object.
     *
     * @param   permissionData   data used for creation of new permission.
     * @param   params           an array or objects for creation of new
     *                           permission.
     */
    private void permissionAdd(PermissionData permissionData,
        Object[] params)
    {
        // A null result from the add dialog is ignored without any message.
        if (permissionData == null) {
            return;
        }
        try {
            // Additional check if role actualy exists in user database.
            if (permissionData.clazz.equals("org.ixretia.security.perm.WASPRole")) {
                if (!helper.doesExistRole((String)params[0])) {
                    throw new InvocationTargetException(
                        new Exception(),
                        "Role Assingned does not exist."
                    );
                }
            }
            // Create new permission
            Permission permission = helper.newPermission(permissionData, params);
            // The helper signals parameters it cannot use either by returning null or by throwing
            // InvocationTargetException. Both show the same error.
            if (permission == null) {
                JNotifyPane.showMessageDialog(
                    this,
                    "Can't add Permission, wrong parameters supplied.",
                    "Authorization Policy - Error",
                    JNotifyPane.ERROR_MESSAGE
                );
                return;
            }
            helper.addPermission(permission);
            helper.refresh();
            updatePermissions();
            permissionTable.setSelectedItem(permission);
        } catch (InvocationTargetException ex) {
            JNotifyPane.showMessageDialog(
                this,
                "Can't add Permission, wrong parameters supplied.",
                "Authorization Policy - Error",
                JNotifyPane.ERROR_MESSAGE
            );
            cat.info("Authorization Policy: Can't add Permission, wrong parameters supplied.");
        }
    }

    /**
     * Method which defines permission removal process.
     */
    private void permissionRemove() {
        // The remove action is enabled only while a permission row is selected, so the selected
        // item is normally present here.
        Permission permission = (Permission)permissionTable.getSelectedItem();
        helper.removePermission(permission);
        helper.refresh();

        updatePermissions();
    }

    /**
     * Method which calls for updating of the content for this panel.
     */
    public void updateContent() {
        updateUsers();
        updatePermissions();
    }

    /**
     * Refreshes the content of user table.
     */
    private void updateUsers() {
        userTable.setItems(helper.getUsers());

        updateUserPopupMenu();
    }

    /**
     * Enable or disable actions for user.
     */
    private void updateUserPopupMenu() {
        // Users can be added only while the helper reports its configuration available. The check
        // is repeated on every user selection and reload.
        userAddAction.setEnabled(helper.isConfigAvailable());

        // Both no row and a row whose item is null disable removal. The second case covers the
        // global user.
        if ((userTable.getSelectedRow() < 0) ||
            (userTable.getSelectedItem() == null))
        {
            userRemoveAction.setEnabled(false);
        } else {
            userRemoveAction.setEnabled(true);
        }
    }

    /**
     * Refreshes the content of permission table.
     */
    private void updatePermissions() {
        // With no user selected, the permission table is emptied and all permission actions are
        // disabled. This is the same state initActions sets at start-up.
        if (userTable.getSelectedRow() < 0) {
            permissionTable.setItems(null);
            permissionTable.setEnabled(false);
            permissionAddAction.setEnabled(false);
            permissionRemoveAction.setEnabled(false);
        } else {
            permissionTable.setItems(helper.getPermissions());
            permissionTable.setEnabled(true);
            permissionAddAction.setEnabled(true);
            // Reloading the permission list leaves removal disabled until a permission is selected
            // again, which re-enables it through updatePermissionPopupMenu().
            permissionRemoveAction.setEnabled(false);
        }
    }

    /**
     * Enable or disable actions for permissions.
     */
    private void updatePermissionPopupMenu() {
        if (permissionTable.getSelectedRow() < 0) {
            permissionRemoveAction.setEnabled(false);
        } else {
            permissionRemoveAction.setEnabled(true);
        }
    }

}
