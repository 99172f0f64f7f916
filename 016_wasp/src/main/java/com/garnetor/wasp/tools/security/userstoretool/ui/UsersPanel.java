/*
 * Swing panel that lists the user IDs of an IUserStore, sorted, and offers add, remove, refresh,
 * copy and paste of user entries through a popup menu and getActions(). UsersListModel holds a
 * snapshot array read from the store, and UserStoreAdapter refreshes it whenever the store reports
 * an added or removed entry. setUserStore swaps the listened-to store and enables or disables
 * every action. Remove and Copy follow the list selection, Paste follows the shared Clipboard, and
 * each of them also checks panelEnabled. The constructor must run initComps before initActions,
 * which registers selection listeners on usersList, and initActions before initMenus, which reads
 * the actions.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.security.userstoretool.Clipboard;
import com.garnetor.wasp.tools.security.userstoretool.ClipboardData;
import com.garnetor.wasp.tools.security.userstoretool.CloneHelper;
import com.garnetor.wasp.tools.security.userstoretool.IUserStore;
import com.garnetor.wasp.tools.security.userstoretool.IUserStoreListener;
import com.garnetor.wasp.tools.security.userstoretool.PropertySerializerEvent;
import com.garnetor.wasp.tools.security.userstoretool.UserStoreEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UsersPanel extends JPanel {
	/**
	 * Logger for store errors; each failure is also shown to the user in an ErrorDialog.
	 */
	private Category log = Category.getCategory("com.garnetor.wasp.tools.security.userstoretool.ui.UsersPanel");

	private IUserStore userStore;

	private JList usersList;
	private UsersListModel usersListModel;

	private UserStoreAdapter userStoreAdapter;

	/**
	 * Holds add, remove and refresh, the actions exposed by getActions; copy and paste are kept
	 * apart and appear only in the popup menu.
	 */
	private Action[] actions;

	private JPopupMenu popupMenu;

	private RemoveUserAction removeUserAction;
	private CopyPropertyAction copyPropertyAction;
	private PastePropertyAction pastePropertyAction;

	/**
	 * Shared gate read by the remove, copy and paste listeners, so selection or clipboard events
	 * cannot re-enable them while the panel is disabled.
	 */
	private boolean panelEnabled;

	public UsersPanel() {
		initComps();
		initActions();
		initMenus();
		userStoreAdapter = new UserStoreAdapter();

		setPreferredSize(new Dimension(200, 200));
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		usersList.addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		usersList.removeListSelectionListener(listener);
	}

	/**
	 * Returns the first selected ID, or null when nothing is selected; the cast holds because the
	 * model only contains strings from getUserIds.
	 */
	public String getSelectedUserId() {
		return (String) usersList.getSelectedValue();
	}

	private void setSelectedUser(String user) {
		// Also scrolls the list to the selected user; a name not present in the model leaves the
		// selection unchanged.
		usersList.setSelectedValue(user, true);
	}

	private void initActions() {
		actions = new Action[3];

		actions[0] = new AddUserAction();

		removeUserAction = new RemoveUserAction();
		// Registered as a selection listener so its enabled state follows the selection.
		usersList.addListSelectionListener(removeUserAction);
		actions[1] = removeUserAction;

		actions[2] = new RefreshUsersAction();

		copyPropertyAction = new CopyPropertyAction();
		usersList.addListSelectionListener(copyPropertyAction);

		pastePropertyAction = new PastePropertyAction();

	}

	public Action[] getActions() {
		return actions;
	}

	private void initComps() {
		setLayout(new BorderLayout());
		JLabel titleLabel = new JLabel("Users");
		titleLabel.setBorder(BorderFactory.createEtchedBorder());
		add(titleLabel, BorderLayout.NORTH);

		usersListModel = new UsersListModel();
		usersList = new JList(usersListModel);

		usersList.setCellRenderer(new UserRenderer());

		PopupMenuAdapter popupMenuAdapter = new PopupMenuAdapter();
		usersList.addMouseListener(popupMenuAdapter);

		add(new JScrollPane(usersList), BorderLayout.CENTER);
	}

	private void initMenus() {
		popupMenu = new JPopupMenu();
		// Add, remove and refresh come first, then a separator, then copy and paste.
		for (int i = 0; i < actions.length; i++) {
			popupMenu.add(actions[i]);
		}

		popupMenu.addSeparator();
		popupMenu.add(copyPropertyAction);
		popupMenu.add(pastePropertyAction);
	}

	class PopupMenuAdapter extends MouseAdapter {
		/**
		 * Only releases are checked, so a trigger reported on mouse press is ignored.
		 */
		public void mouseReleased(MouseEvent ev) {
			if (isPopupTrigger(ev)) {
				popupMenu.show(usersList, ev.getX(), ev.getY());
			}
		}

		private boolean isPopupTrigger(MouseEvent ev) {
			// on some platforms right button press opens context menu
			if (ev.isPopupTrigger()) {
				return true;
			}

			// on some other alt + left button press opens context menu
			if ((ev.getModifiers() & (InputEvent.ALT_MASK | InputEvent.META_MASK)) != 0) {
				return true;
			}

			return false;
		}
	}

	public void setUserStore(IUserStore userStore) {
		// Detach from the old store first so its later events stop refreshing this list.
		if (this.userStore != null) {
			this.userStore.removeUserStoreListener(userStoreAdapter);
		}

		this.userStore = userStore;
		if (userStore == null) {
			disablePanel();
		} else {
			enablePanel();
		}

		// The model rereads from the new store, or empties itself when the store is null.
		usersListModel.refreshData();

		if (this.userStore != null) {
			this.userStore.addUserStoreListener(userStoreAdapter);
		}
	}

	public void enablePanelActions(boolean enable) {
		if (enable) {
			// Enabling with no store is ignored, so the actions never become active without a
			// store to act on.
			if (userStore != null) {
				enablePanel();
			}
		} else {
			disablePanel();
		}
	}

	private void disablePanel() {
		// The flag is cleared before the actions are disabled, so selection or clipboard events
		// arriving later keep them off.
		panelEnabled = false;
		for (int i = 0; i < actions.length; i++) {
			actions[i].setEnabled(false);
		}

		copyPropertyAction.setEnabled(false);
		pastePropertyAction.setEnabled(false);
	}

	private void enablePanel() {
		panelEnabled = true;
		for (int i = 0; i < actions.length; i++) {
			actions[i].setEnabled(true);
		}

		// The listener methods ignore their event argument, so calling them with null recomputes
		// their enabled state from the current selection and clipboard.
		removeUserAction.valueChanged(null);
		copyPropertyAction.valueChanged(null);
		pastePropertyAction.propertyChange(null);
	}

	class UserStoreAdapter implements IUserStoreListener {
		public void userStoreEntryAdded(UserStoreEvent ev) {
			usersListModel.refreshData();
		}

		public void userStoreEntryRemoved(UserStoreEvent ev) {
			usersListModel.refreshData();
		}

		/**
		 * Changes to an existing entry leave the ID list unchanged, so no refresh is needed.
		 */
		public void userStoreEntryChanged(UserStoreEvent ev) {
		}

		public void propertySerializerChanged(PropertySerializerEvent ev) {
		}
	}

	class UsersListModel extends AbstractListModel {
		private UserEntryComparator userEntryComparator = new UserEntryComparator();

		/**
		 * Starts empty so refreshData can read its length before any store is set.
		 */
		private String[] users = new String[0];

		private void readUsers() {
			if (userStore != null) {
				users = userStore.getUserIds();
				Arrays.sort(users, userEntryComparator);
			} else {
				users = new String[0];
			}
		}

		public void refreshData() {
			// Fires a removal for the whole old range and then an addition for the new range,
			// instead of computing a diff; an empty array skips its event because the range 0 to
			// -1 would be invalid. For example, going from 3 to 5 users fires removed 0..2, then
			// added 0..4.
			if (users.length > 0) {
				fireIntervalRemoved(this, 0, users.length - 1);
			}
			readUsers();
			if (users.length > 0) {
				fireIntervalAdded(this, 0, users.length - 1);
			}
		}

		public int getSize() {
			return users.length;
		}

		public Object getElementAt(int index) {
			return users[index];
		}
	}

	class UserRenderer extends DefaultListCellRenderer {
		private Icon userIcon;

		public UserRenderer() {
			// The icon is loaded once per renderer and shared by every cell.
			URL userIconURL = this.getClass().getClassLoader().getResource(
					"com/garnetor/wasp/tools/security/userstoretool/ui/userstore_entry_obj.gif");
			userIcon = new ImageIcon(userIconURL);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);

			// Sets the raw ID as text, so the label text is the same as the value's toString.
			String user = (String) value;
			label.setText(user);
			label.setIcon(userIcon);

			return label;
		}
	}

	class AddUserAction extends AbstractAction {
		public AddUserAction() {
			super("Add User", new ImageIcon(UsersPanel.this.getClass().getClassLoader().getResource(
					"com/garnetor/wasp/tools/security/userstoretool/ui/add_userstore_entry_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev) {
			AddUserPanel addUserPanel = new AddUserPanel();
			// Passing null as the icon suppresses the standard message icon.
			int ret = JOptionPane.showConfirmDialog(UsersPanel.this, addUserPanel, "Add User",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
			if (ret == JOptionPane.OK_OPTION) {
				String name = addUserPanel.getUserName();
				// A null or empty name never reaches the store; a name that already exists is
				// passed to setUserProperties like a new one.
				if ((name != null) && (!"".equals(name))) {
					try {
						// An empty property map creates the user entry; the store's added event is
						// what makes the name appear in the list before it is selected.
						userStore.setUserProperties(name, new HashMap());
						setSelectedUser(name);
					} catch (RuntimeException e) {
						log.error("Add user error", e);
						ErrorDialog.showError("Add user error", e.toString());
					}
				} else {
					ErrorDialog.showError("Add User Error", "Username cannot be empty.");
				}
			}
		}
	}

	class RemoveUserAction extends AbstractAction implements ListSelectionListener {
		public RemoveUserAction() {
			super(
					"Remove User",
					new ImageIcon(
							UsersPanel.this
									.getClass()
									.getClassLoader()
									.getResource(
											"com/garnetor/wasp/tools/security/userstoretool/ui/remove_userstore_entry_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev) {
			// The selection is captured and then cleared before deleting, so list refreshes during
			// deletion work on an empty selection.
			Object[] selectedUsers = usersList.getSelectedValues();

			int maxIndex = usersList.getMaxSelectionIndex();
			usersList.clearSelection();

			for (int i = 0; i < selectedUsers.length; i++) {
				String user = (String) selectedUsers[i];

				try {

					// Each user is deleted on its own, so one failure shows an error and the loop
					// goes on with the rest.
					userStore.deleteUser(user);
				} catch (RuntimeException e) {
					log.error("Remove user error", e);
					ErrorDialog.showError("Remove user error", e.toString());
				}
			}

			// The size is read after the deletions, so it reflects whatever refreshes the store's
			// events triggered.
			int size = usersList.getModel().getSize();
			if (size > 0) {
				// Selects the item that moved into the last removed slot. Example: users at
				// indexes 3 and 5 selected in a list of 7 give 5 - 2 + 1 = 4; if only 4 remain, 4
				// >= 4 drops it to 3, the last item.
				int newSelectedIndex = maxIndex - selectedUsers.length + 1;
				if (newSelectedIndex >= size) {
					newSelectedIndex--;
				}

				usersList.setSelectedIndex(newSelectedIndex);
			}
		}

		public void valueChanged(ListSelectionEvent ev) {
			setEnabled(panelEnabled && usersList.getSelectedValues().length > 0);
		}
	}

	class CopyPropertyAction extends AbstractAction implements ListSelectionListener {
		public CopyPropertyAction() {
			super("Copy", new ImageIcon(UsersPanel.this.getClass().getClassLoader().getResource(
					"com/garnetor/wasp/tools/security/userstoretool/ui/copy.gif")));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent ev) {
			Object[] selectedUsers = usersList.getSelectedValues();

			// One Properties entry per selected user, holding the name under userName and the
			// store's property object under userProperties; this code does not copy that object.
			ArrayList items = new ArrayList();

			for (int i = 0; i < selectedUsers.length; i++) {
				String userName = (String) selectedUsers[i];

				try {
					Object userProperties = userStore.getUserProperties(userName);

					Properties props = new Properties();
					props.put("userName", userName);
					props.put("userProperties", userProperties);

					items.add(props);
				} catch (RuntimeException e) {
					log.error("Copy property error", e);
					ErrorDialog.showError("Copy property error", e.toString());
				}
			}

			// The USER_STORE_ENTRY name is the tag that PastePropertyAction checks before it
			// accepts clipboard data.
			ClipboardData clipboardData = new ClipboardData("USER_STORE_ENTRY", items);
			Clipboard.getInstance().setData(clipboardData);
		}

		public void valueChanged(ListSelectionEvent ev) {
			setEnabled(panelEnabled && usersList.getSelectedValues().length > 0);
		}
	}

	class PastePropertyAction extends AbstractAction implements PropertyChangeListener {
		public PastePropertyAction() {
			super("Paste", new ImageIcon(UsersPanel.this.getClass().getClassLoader().getResource(
					"com/garnetor/wasp/tools/security/userstoretool/ui/paste.gif")));
			setEnabled(false);
			// Listens to the shared Clipboard from construction onward, so any clipboard change
			// re-evaluates this action.
			Clipboard.getInstance().addPropertyChangeListener(this);
		}

		public void actionPerformed(ActionEvent ev) {
			try {
				ClipboardData clipboardData = Clipboard.getInstance().getData();

				// Data under any other name is ignored without an error.
				if (!"USER_STORE_ENTRY".equals(clipboardData.getName())) {
					return;
				}

				for (Iterator i = clipboardData.getItems().iterator(); i.hasNext();) {
					Properties props = (Properties) i.next();

					String userName = (String) props.get("userName");
					// The stored map is the one returned by cloneModifiableMap, rather than the
					// clipboard's own map object, so pasting the same data twice does not hand the
					// same map to the store twice.
					Map userProperties = CloneHelper.cloneModifiableMap((Map) props.get("userProperties"));

					// An existing user with the same name gets its properties replaced. The try
					// wraps the whole loop, so the first failure skips every remaining item.
					userStore.setUserProperties(userName, userProperties);
					// Selection moves to each pasted user in turn and ends on the last one.
					setSelectedUser(userName);
				}
			} catch (RuntimeException e) {
				log.error("Paste property error", e);
				ErrorDialog.showError("Paste property error", e.toString());
			}
		}

		private boolean isContentAcceptable() {
			ClipboardData clipboardData = Clipboard.getInstance().getData();

			if (clipboardData != null) {
				return "USER_STORE_ENTRY".equals(clipboardData.getName());
			}

			return false;
		}

		public void propertyChange(PropertyChangeEvent ev) {
			// Enabled only when the panel is enabled and the clipboard holds non-null data tagged
			// USER_STORE_ENTRY.
			setEnabled(panelEnabled && isContentAcceptable());
		}
	}

	class RefreshUsersAction extends AbstractAction {
		public RefreshUsersAction() {
			super(
					"Refresh Users",
					new ImageIcon(
							UsersPanel.this
									.getClass()
									.getClassLoader()
									.getResource(
											"com/garnetor/wasp/tools/security/userstoretool/ui/refresh_userstore_entry_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev) {
			try {
				usersListModel.refreshData();
			} catch (RuntimeException e) {
				log.error("Refresh users panel error", e);
				ErrorDialog.showError("Refresh users panel error", e.getMessage());
				// After logging and showing the message, the exception is thrown again to the
				// caller.
				throw e;
			}
		}
	}
}
