/*
 * Shows the entries of one key store as a sorted list of aliases, and offers actions on them in a
 * popup menu and through getActions. Each action reads the current selection, calls the IKeyStore,
 * and reports failures by logging them and showing an ErrorDialog. setKeyStore moves a single
 * listener from the old store to the new one, and that listener rebuilds the list whenever the
 * store reports an entry added or removed. Actions whose use depends on the selection enable
 * themselves from list selection events, while Paste follows changes to the shared Clipboard
 * singleton. Copy and Paste exchange entries as lists of Properties that use the same keys on both
 * sides.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.debug.Category;
import com.garnetor.security.util.CertReqGenerator;
import com.garnetor.security.util.IdentityGenerator;
import com.garnetor.security.x509.X500Name;
import com.garnetor.wasp.tools.security.userstoretool.Clipboard;
import com.garnetor.wasp.tools.security.userstoretool.ClipboardData;
import com.garnetor.wasp.tools.security.userstoretool.IKeyStore;
import com.garnetor.wasp.tools.security.userstoretool.IKeyStoreListener;
import com.garnetor.wasp.tools.security.userstoretool.IPropertyVisualizer;
import com.garnetor.wasp.tools.security.userstoretool.IPropertyVisualizerRegistry;
import com.garnetor.wasp.tools.security.userstoretool.KeyEntryHolder;
import com.garnetor.wasp.tools.security.userstoretool.KeyStoreEvent;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStoreException;

public class KeyStoreEntriesPanel extends JPanel {
    /**
     * Logger that the actions write to before they show an error dialog. Cancelled dialogs and
     * validation messages are not logged.
     */
    private Category log = Category.getCategory("com.garnetor.wasp.tools.security.userstoretool.ui.KeyStoreEntriesPanel");

    /**
     * Displays the rows of keyEntriesModel. Its selection is what every entry action works on.
     */
    private JList entriesList;
    private KeyEntriesModel keyEntriesModel;
    /**
     * The store being edited, or null when none is loaded. The model reads from it, and the
     * actions call it without a null check because disablePanel turns them off while it is null.
     */
    private IKeyStore keyStore;
    /**
     * The seven main actions, in popup-menu order. Copy and Paste are kept out of this array so
     * they can sit after the menu separator, which is why enablePanel and disablePanel handle them
     * separately.
     */
    private Action[] actions;
    //KeyStore Entry Actions
    private JPopupMenu popupMenu;
    /**
     * A single instance, so the same object that was added to a store can later be removed from it
     * in setKeyStore.
     */
    private KeyStoreAdapter keyStoreAdapter = new KeyStoreAdapter();
    /**
     * Actions kept in fields because enablePanel must re-run their enablement checks by name after
     * it has switched the whole array on.
     */
    private RemoveKeyStoreEntryAction removeKeyStoreEntryAction;
    private TrustKeyEntryAction trustKeyEntryAction;
    private CopyPropertyAction copyPropertyAction;
    private PastePropertyAction pastePropertyAction;
    private ChangePasswordKeyEntryAction changePasswordKeyEntryAction;
    private CertRequestEntryAction certRequestEntryAction;
    //Methods

    public KeyStoreEntriesPanel() {
        // The order matters: initActions registers listeners on entriesList, which initComps
        // creates, and initMenus reads the actions array that initActions fills.
        initComps();
        initActions();
        initMenus();
        setPreferredSize(new Dimension(300, 200));
    }

    /**
     * Lets outside code follow the same selection the actions use, for example to show the
     * properties of the selected entry.
     */
    public void addListSelectionListener(javax.swing.event.ListSelectionListener listener) {
        entriesList.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(javax.swing.event.ListSelectionListener listener) {
        entriesList.removeListSelectionListener(listener);
    }

    /**
     * Detaches from the old store first, so that it stops refreshing this panel. The model is
     * refreshed while keyStore already holds the new value, because readEntries reads that field.
     * Passing null disables every action and leaves the list empty.
     */
    public void setKeyStore(IKeyStore keyStore) {
        if (this.keyStore != null) {
            this.keyStore.removeKeyStoreListener(keyStoreAdapter);
        }
        this.keyStore = keyStore;
        if (keyStore == null) {
            disablePanel();
        } else {
            enablePanel();
        }
        keyEntriesModel.refreshData();
        // The listener is attached only after the initial refresh, so the list is loaded once for
        // the new store before any events can arrive.
        if (this.keyStore != null) {
            this.keyStore.addKeyStoreListener(keyStoreAdapter);
        }
    }

    public AliasEntry getSelectedAliasEntry() {
        // When several rows are selected, this gives the first one. It gives null when nothing is
        // selected.
        return (AliasEntry)entriesList.getSelectedValue();
    }

    private void setSelectedAliasEntry(AliasEntry aliasEntry) {
        // The true argument scrolls the list so that the selected row is visible.
        entriesList.setSelectedValue(aliasEntry, true);
    }

    /**
     * Selects a row by alias text, as the actions do after writing an entry. If no row in the
     * current model has that alias, nothing is selected.
     */
    private void setSelectedAlias(String alias) {
        AliasEntry aliasEntry = keyEntriesModel.findEntry(alias);
        if (aliasEntry != null) {
            setSelectedAliasEntry(aliasEntry);
        }
    }


    /**
     * Enabling has no effect while no store is loaded, so the actions cannot become usable against
     * a null keyStore. Disabling always applies.
     */
    public void enablePanelActions(boolean enable) {
        if (enable) {
            if (keyStore != null) {
                enablePanel();
            }
        } else {
            disablePanel();
        }
    }

    private void disablePanel() {
        for (int i = 0; i < this.actions.length; i++) {
            actions[i].setEnabled(false);
        }
        copyPropertyAction.setEnabled(false);
        pastePropertyAction.setEnabled(false);
    }

    /**
     * Switches everything on first, then calls each selection or clipboard check with a null event
     * to narrow the result. Those handlers never read the event. New Identity, Import Alias and
     * Refresh Aliases have no such check, so they stay enabled.
     */
    private void enablePanel() {
        for (int i = 0; i < this.actions.length; i++) {
            actions[i].setEnabled(true);
        }
        removeKeyStoreEntryAction.valueChanged(null);
        trustKeyEntryAction.valueChanged(null);
        changePasswordKeyEntryAction.valueChanged(null);
        certRequestEntryAction.valueChanged(null);
        copyPropertyAction.valueChanged(null);
        pastePropertyAction.propertyChange(null);
    }

    private void initComps() {
        // BorderLayout puts the "Aliases" title above the list and lets the scrolled list fill the
        // rest of the panel.
        setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel("Aliases");
        titleLabel.setBorder(BorderFactory.createEtchedBorder());
        add(titleLabel, BorderLayout.NORTH);
        keyEntriesModel = new KeyEntriesModel();
        entriesList = new JList(keyEntriesModel);
        // The renderer shows the alias text and an icon for the entry type, instead of the
        // AliasEntry's toString.
        entriesList.setCellRenderer(new KeyStoreEntryRenderer());
        entriesList.addMouseListener(new PopupMenuAdapter());
        add(new JScrollPane(entriesList), BorderLayout.CENTER);
    }

    /**
     * The indices set the order of the popup menu and of getActions. Each action that depends on
     * the selection is registered as a list listener. Copy is registered too but is left out of
     * the array, and Paste subscribes to the Clipboard in its own constructor.
     */
    private void initActions() {
        actions = new Action[7];
        actions[0] = new NewIdentityAction();
        changePasswordKeyEntryAction = new ChangePasswordKeyEntryAction();
        entriesList.addListSelectionListener(changePasswordKeyEntryAction);
        actions[1] = changePasswordKeyEntryAction;
        trustKeyEntryAction = new TrustKeyEntryAction();
        entriesList.addListSelectionListener(trustKeyEntryAction);
        actions[2] = trustKeyEntryAction;
        actions[3] = new AddKeyStoreEntryAction();
        removeKeyStoreEntryAction = new RemoveKeyStoreEntryAction();
        entriesList.addListSelectionListener(removeKeyStoreEntryAction);
        actions[4] = removeKeyStoreEntryAction;
        actions[5] = new RefreshKeyStoreEntryAction();
        certRequestEntryAction = new CertRequestEntryAction();
        entriesList.addListSelectionListener(certRequestEntryAction);
        actions[6] = certRequestEntryAction;
        copyPropertyAction = new CopyPropertyAction();
        entriesList.addListSelectionListener(copyPropertyAction);
        pastePropertyAction = new PastePropertyAction();
    }

    /**
     * Returns the same action objects the popup menu uses, so a toolbar or menu built from them
     * shares their enabled state.
     */
    public Action[] getActions() {
        return this.actions;
    }

    /**
     * Layout: the seven array actions in order, a separator, then Copy and Paste.
     */
    private void initMenus() {
        popupMenu = new JPopupMenu();
        for (int i = 0; i < this.actions.length; i++) {
            popupMenu.add(this.actions[i]);
        }
        popupMenu.addSeparator();
        popupMenu.add(copyPropertyAction);
        popupMenu.add(pastePropertyAction);
    }

    class PopupMenuAdapter extends MouseAdapter {
        /**
         * The menu is opened at the pointer position, in list coordinates, when the button is
         * released.
         */
        public void mouseReleased(MouseEvent ev) {
            if (isPopupTrigger(ev)) {
                popupMenu.show(entriesList, ev.getX(), ev.getY());
            }
        }

        /**
         * Accepts the platform's own popup trigger, and also any release of the middle or right
         * button. This way the menu still opens where the platform marks the trigger on press
         * rather than on release.
         */
        private boolean isPopupTrigger(MouseEvent ev) {
            if (ev.isPopupTrigger()) {
                return true;
            }
            if ((ev.getModifiers() & (MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON3_MASK)) != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps the list in step with the store. Additions and removals reload the whole list, while
     * change events are ignored because the set of aliases is the same.
     */
    class KeyStoreAdapter implements IKeyStoreListener {
        public void keyStoreEntryAdded(KeyStoreEvent ev) {
            keyEntriesModel.refreshData();
        }

        public void keyStoreEntryRemoved(KeyStoreEvent ev) {
            keyEntriesModel.refreshData();
        }

        public void keyStoreEntryChanged(KeyStoreEvent ev) {
        }
    }

    /**
     * Holds a sorted snapshot of the store's alias entries. It changes only when refreshData is
     * called, by the store listener, setKeyStore or Refresh Aliases.
     */
    class KeyEntriesModel extends AbstractListModel {
        private AliasEntryComparator aliasEntryComparator = new AliasEntryComparator();
        private AliasEntry[] entries = new AliasEntry[0];

        public KeyEntriesModel() {
        }

        /**
         * Linear search that returns the first entry whose alias equals name exactly, or null. The
         * name must not be null, since equals is called on it.
         */
        public AliasEntry findEntry(String name) {
            for (int i = 0; i < entries.length; i++) {
                if (name.equals(entries[i].getAlias())) {
                    return entries[i];
                }
            }
            return null;
        }

        /**
         * With no store the model becomes empty. Otherwise the store's entries are sorted in place
         * with AliasEntryComparator, so the displayed order is whatever that comparator defines.
         */
        private void readEntries() {
            if (keyStore == null) {
                entries = new AliasEntry[0];
            } else {
                entries = keyStore.getAliasEntries();
                Arrays.sort(entries, aliasEntryComparator);
            }
        }

        /**
         * Reports the whole old range as removed and then the whole new range as added, so the
         * list drops every row and rebuilds. For example, with 3 old rows and 5 new ones it fires
         * removed 0..2 and then added 0..4. The length checks avoid firing an invalid 0..-1
         * interval when a side is empty.
         */
        public void refreshData() {
            if (entries.length > 0) {
                fireIntervalRemoved(this, 0, entries.length - 1);
            }
            readEntries();
            if (entries.length > 0) {
                fireIntervalAdded(this, 0, entries.length - 1);
            }
        }

        public int getSize() {
            return entries.length;
        }

        public Object getElementAt(int index) {
            return entries[index];
        }
    }

    class KeyStoreEntryRenderer extends DefaultListCellRenderer {
        public KeyStoreEntryRenderer() {
        }

        /**
         * Maps the entry type to a property name through MainTool and asks the shared visualizer
         * registry for that property's icon. Returns null when no visualizer is registered.
         */
        private Icon getIcon(AliasEntry aliasEntry) {
            String propertyName = MainTool.getNameForEntryType(aliasEntry.getEntryType());
            IPropertyVisualizerRegistry registry = MainTool.getKeyStoreEntryVisualizerRegistry();
            IPropertyVisualizer propertyVisualizer = registry.getPropertyVisualizer(propertyName);
            if (propertyVisualizer != null) {
                return propertyVisualizer.getPropertyIcon();
            }
            return null;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call applies the selection and focus colours. The text is then
            // replaced with the alias.
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            AliasEntry aliasEntry = (AliasEntry)value;
            label.setText(aliasEntry.getAlias());
            Icon icon = getIcon(aliasEntry);
            // For a value that is not an Icon, the superclass has already cleared the icon, so
            // rows with no visualizer show no icon.
            if (icon != null) {
                label.setIcon(icon);
            }
            return label;
        }
    }

    class NewIdentityAction extends AbstractAction {
        public NewIdentityAction() {
            // The icon is loaded as a classpath resource through the panel's class loader. The
            // same pattern is used for every action below.
            super("New Identity", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/new_key_store_entry_obj.gif")));
        }

        /**
         * Generates a private key and certificate chain, and stores them as a key entry under
         * alias, protected by password. A null DN selects the generator's alias-only constructor.
         * Generation errors and runtime errors from the store are shown here, while
         * KeyStoreException and BadPasswordException propagate to actionPerformed.
         */
        public void addIdentity(String alias, X500Name x500DN, String password) throws org.garnetor.security.pstore.KeyStoreException, BadPasswordException {
            IdentityGenerator identityGenerator = null;
            try {
                if (x500DN == null) {
                    //Use default X.500 DN
                    identityGenerator = new IdentityGenerator(alias);
                } else {
                    identityGenerator = new IdentityGenerator(alias, x500DN);
                }
                identityGenerator.generate();
                try {
                    keyStore.setKeyEntry(alias, password, identityGenerator.getPrivateKey(), identityGenerator.getCertificateChain());
                } catch (RuntimeException e) {
                    log.error("Adding new identity error", e);
                    ErrorDialog.showError("Adding new identity error", e.toString());
                }
            } catch (SignatureException e) {
                log.error("Adding new identity error", e);
                ErrorDialog.showError("Adding new identity error", e.toString());
            } catch (NoSuchAlgorithmException e) {
                log.error("Adding new identity error", e);
                ErrorDialog.showError("Adding new identity error", e.toString());
            } catch (CertificateException e) {
                log.error("Adding new identity error", e);
                ErrorDialog.showError("Adding new identity error", e.toString());
            }
        }

        /**
         * Any parse failure becomes null, which the caller treats as an invalid distinguished
         * name.
         */
        private X500Name checkDistinguishedName(String distinguishedName) {
            try {
                return new X500Name(distinguishedName);
            } catch (Exception e) {
                return null;
            }
        }

        public void actionPerformed(ActionEvent ev) {
            // One panel is reused for every pass of the loop, so after an error message the dialog
            // reopens with the user's input still in it.
            AddIdentityPanel addIdentityPanel = new AddIdentityPanel();
            boolean doAddIdentity = true;
            // Each failed check uses continue to reopen the dialog. The flag is cleared, ending
            // the loop, only after Cancel or after an add attempt, whether that attempt succeeded
            // or failed.
            while (doAddIdentity) {
                int ret = JOptionPane.showConfirmDialog(KeyStoreEntriesPanel.this, addIdentityPanel, "Add Key Store Entry", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
                if (ret == JOptionPane.OK_OPTION) {
                    String alias = addIdentityPanel.getAlias();
                    String distinguishedName = addIdentityPanel.getDistinguishedName();
                    X500Name x500Name = null;
                    // An empty or missing DN is not checked; x500Name stays null and the default
                    // DN is used.
                    if (distinguishedName != null && !"".equals(distinguishedName)) {
                        x500Name = checkDistinguishedName(distinguishedName);
                        if (x500Name == null) {
                            JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Invalid Distinguished Name :" + distinguishedName, "Add Alias", JOptionPane.ERROR_MESSAGE);
                            continue;
                        }
                    }
                    String password = addIdentityPanel.getPassword();
                    String confirmPassword = addIdentityPanel.getConfirmPassword();
                    // Checks run in this order: DN, password match, empty alias, spaces in the
                    // alias. The user sees only the first one that fails on each pass.
                    if (!password.equals(confirmPassword)) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Passwords you typed do not match.", "Add Alias", JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                    if (!(alias != null & !"".equals(alias))) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Alias can not be empty.", "Add Alias", JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                    if (alias.indexOf(' ') != -1) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Alias can not contain spaces.", "Add Alias", JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                    try {
                        addIdentity(alias, x500Name, password);
                        // The new alias is selected only if the model already contains it when
                        // this line runs.
                        setSelectedAlias(alias);
                    } catch (org.garnetor.security.pstore.KeyStoreException e) {
                        // Store errors are reported, but the loop still ends instead of reopening
                        // the dialog.
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Can't add alias: " + alias + "  " + e.toString(), "Add alias", JOptionPane.ERROR_MESSAGE);
                    } catch (BadPasswordException e) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Can't add alias: " + alias + "  " + e.toString(), "Add alias", JOptionPane.ERROR_MESSAGE);
                    }
                } //end if(ret == JOptionPane.OK_OPTION)
                doAddIdentity = false;
            }//end while
        }
    }

    /**
     * Copies the certificate chain of a key entry into a trusted certificate entry whose alias is
     * the subject DN of the chain's first certificate. For example, a first certificate with
     * subject "CN=server" yields the alias "CN=server". The original key entry is left in place.
     */
    class TrustKeyEntryAction extends AbstractAction implements ListSelectionListener {

        public TrustKeyEntryAction() {
            super("Trust", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/trust_key_store_entry_obj.gif")));
        }

        public void actionPerformed(ActionEvent ev) {
            AliasEntry aliasEntry = (AliasEntry)entriesList.getSelectedValue();
            String alias = aliasEntry.getAlias();
            try {
                Certificate[] certs = keyStore.getCertificateChain(alias);
                // Index 0 of a chain is the entry's own certificate. A chain that is not X.509
                // causes a ClassCastException, which is reported by the RuntimeException handler
                // below.
                X509Certificate c = (X509Certificate)certs[0];
                String newAlias = c.getSubjectDN().getName();
                keyStore.setCertificateEntry(newAlias, certs);
                setSelectedAlias(newAlias);
            } catch (org.garnetor.security.pstore.KeyStoreException e) {
                log.error("Trust identity error", e);
                ErrorDialog.showError("Trust identity error", e.getMessage());
            } catch (BadPasswordException e) {
                log.error("Trust identity error", e);
                ErrorDialog.showError("Trust identity error", e.getMessage());
            } catch (RuntimeException e) {
                log.error("Trust identity error", e);
                ErrorDialog.showError("Trust identity error", e.toString());
            }
        }

        /**
         * Reads the list's current selection rather than the event, which is why enablePanel can
         * pass null. The action is enabled only when the first selected row is a key entry.
         */
        public void valueChanged(ListSelectionEvent ev) {
            AliasEntry aliasEntry = (AliasEntry)entriesList.getSelectedValue();
            if (aliasEntry != null) {
                setEnabled(aliasEntry.getEntryType() == MainTool.KEY_ENTRY);
            } else {
                setEnabled(false);
            }
        }
    }

    /**
     * Re-stores the selected key entry under the same alias with a new password. It reads the key
     * with the old password, then writes the key and its existing chain back with the new one.
     */
    class ChangePasswordKeyEntryAction extends AbstractAction implements ListSelectionListener {

        public ChangePasswordKeyEntryAction() {
            super("Change Password", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/change_password.gif")));
        }

        public void actionPerformed(ActionEvent ev) {
            AliasEntry aliasEntry = (AliasEntry)entriesList.getSelectedValue();
            String alias = aliasEntry.getAlias();
            ChangePasswordPanel changePasswordPanel = new ChangePasswordPanel();
            int ret = JOptionPane.showConfirmDialog(KeyStoreEntriesPanel.this, changePasswordPanel, "Change Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (ret == JOptionPane.OK_OPTION) {
                try {
                    // A wrong old password surfaces as BadPasswordException. That is reported as
                    // an invalid old password and is not logged.
                    Key key = keyStore.getKey(alias, changePasswordPanel.getOldPassword());
                    Certificate[] certs = keyStore.getCertificateChain(alias);
                    keyStore.setKeyEntry(alias, changePasswordPanel.getNewPassword(), key, certs);
                } catch (org.garnetor.security.pstore.KeyStoreException e) {
                    log.error("Change password error", e);
                    ErrorDialog.showError("Change password error", e.getMessage());
                } catch (BadPasswordException e) {
                    ErrorDialog.showError("Change Password Error", "Old password is not valid");
                } catch (RuntimeException e) {
                    log.error("Change password error", e);
                    ErrorDialog.showError("Change password error", e.toString());
                } catch (Exception ex) {
                    if (ex instanceof InvocationTargetException) {
                        InvocationTargetException e = (InvocationTargetException)ex;
                        if (e.getTargetException() instanceof BadPasswordException) {
                            ErrorDialog.showError("Change Password Error", "Old password is not valid");
                        } else {
                            log.error("Change password error", ex);
                            ErrorDialog.showError("Change password error", ex.toString());
                        }
                    } else {
                        log.error("Change password error", ex);
                        ErrorDialog.showError("Change password error", ex.toString());
                    }
                }
            }
        }

        /**
         * Uses the same rule as Trust: enabled only when the first selected row is a key entry.
         */
        public void valueChanged(ListSelectionEvent ev) {
            AliasEntry aliasEntry = (AliasEntry)entriesList.getSelectedValue();
            if (aliasEntry != null) {
                setEnabled(aliasEntry.getEntryType() == MainTool.KEY_ENTRY);
            } else {
                setEnabled(false);
            }
        }
    }

    class AddKeyStoreEntryAction extends AbstractAction {
        public AddKeyStoreEntryAction() {
            super("Import Alias", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/add_key_store_entry_obj.gif")));
        }

        /**
         * Imports one entry described by AddKeyStoreEntryPanel. A key entry needs an alias, a key
         * and a chain, plus a password that is either supplied or prompted for. A trusted
         * certificate entry is stored directly. Any other entry type does nothing.
         */
        public void actionPerformed(ActionEvent ev) {
            AddKeyStoreEntryPanel addKeyStoreEntryPanel = new AddKeyStoreEntryPanel();
            int ret = JOptionPane.showConfirmDialog(KeyStoreEntriesPanel.this, addKeyStoreEntryPanel, "Add Key Store Entry", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
            if (ret == JOptionPane.OK_OPTION) {
                String alias = addKeyStoreEntryPanel.getAlias();
                if (addKeyStoreEntryPanel.getEntryType() == MainTool.KEY_ENTRY) {
                    if (alias == null || "".equals(alias)) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Alias must be specified.", "Key Entry Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // For key entries, the panel's property value is a KeyEntryHolder carrying the
                    // key, chain and optional password.
                    KeyEntryHolder keyEntryHolder = (KeyEntryHolder)addKeyStoreEntryPanel.getPropertyValue();
                    Key key = keyEntryHolder.getKey();
                    if (key == null) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Key must be specified.", "Key Entry Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    Certificate[] certificateChain = keyEntryHolder.getCertificateChain();
                    if (certificateChain == null) {
                        JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Certificate chain must be specified.", "Key Entry Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    String password = keyEntryHolder.getPassword();
                    // Only null triggers the prompt; an empty password from the holder is used as
                    // it is. Cancelling the prompt aborts the import without storing anything.
                    if (password == null) {
                        //Ask for it
                        KeyEntryPasswordPanel keyEntryPasswordPanel = new KeyEntryPasswordPanel();
                        int ret2 = JOptionPane.showConfirmDialog(KeyStoreEntriesPanel.this, keyEntryPasswordPanel, "Password for " + alias, JOptionPane.OK_CANCEL_OPTION);
                        if (JOptionPane.OK_OPTION != ret2) {
                            return;
                        }
                        password = keyEntryPasswordPanel.getPassword();
                    }
                    //Now we have the three elements: certificate chain, key and password.
                    try {
                        keyStore.setKeyEntry(alias, password, key, certificateChain);
                        setSelectedAlias(alias);
                    } catch (org.garnetor.security.pstore.KeyStoreException e) {
                        log.error("Import alias error", e);
                        ErrorDialog.showError("Import alias error", e.toString());
                    } catch (BadPasswordException e) {
                        log.error("Import alias error", e);
                        ErrorDialog.showError("Import alias error", e.toString());
                    } catch (RuntimeException e) {
                        log.error("Import alias error", e);
                        ErrorDialog.showError("Import alias error", e.toString());
                    }
                } else if (addKeyStoreEntryPanel.getEntryType() == MainTool.TRUSTED_CERTIFICATE_ENTRY) {
                    try {
                        // This branch does not check the alias. The property value is cast
                        // straight to a certificate array.
                        keyStore.setCertificateEntry(alias, (Certificate[])addKeyStoreEntryPanel.getPropertyValue());
                        setSelectedAlias(alias);
                    } catch (org.garnetor.security.pstore.KeyStoreException e) {
                        log.error("Import alias error", e);
                        ErrorDialog.showError("Import alias error", e.toString());
                    } catch (BadPasswordException e) {
                        log.error("Import alias error", e);
                        ErrorDialog.showError("Import alias error", e.toString());
                    } catch (RuntimeException e) {
                        log.error("Import alias error", e);
                        ErrorDialog.showError("Import alias error", e.toString());
                    }
                }
            }
        }
    }

    class RemoveKeyStoreEntryAction extends AbstractAction implements ListSelectionListener {
        public RemoveKeyStoreEntryAction() {
            super("Remove Alias", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/remove_key_store_entry_obj.gif")));
        }

        /**
         * Deletes every selected entry, then selects the row that now sits where the deleted block
         * was.
         */
        public void actionPerformed(ActionEvent ev) {
            // The selection and its highest index are captured before clearSelection, because
            // clearing the selection and the refreshes caused by deletion change both.
            Object[] selectedAliases = entriesList.getSelectedValues();
            int maxIndex = entriesList.getMaxSelectionIndex();
            entriesList.clearSelection();
            for (int i = 0; i < selectedAliases.length; i++) {
                AliasEntry aliasEntry = (AliasEntry)selectedAliases[i];
                String alias = aliasEntry.getAlias();
                try {
                    // Each deletion is tried separately. A failure is reported and the loop goes
                    // on with the remaining aliases.
                    keyStore.deleteEntry(alias);
                } catch (org.garnetor.security.pstore.KeyStoreException e) {
                    log.error("Remove alias error", e);
                    ErrorDialog.showError("Remove alias error", e.toString());
                } catch (RuntimeException e) {
                    log.error("Remove alias error", e);
                    ErrorDialog.showError("Remove alias error", e.toString());
                }
            }
            int size = entriesList.getModel().getSize();
            if (size > 0) {
                // For a contiguous selection, maxIndex - count + 1 is the index that the first row
                // after the block moves to. For example, with six rows, deleting rows 2 to 4 gives
                // 4 - 3 + 1 = 2, the former row 5. Deleting rows 4 and 5 gives 4, which is not
                // below the new size of 4, so it becomes 3, the new last row.
                int newSelectedIndex = maxIndex - selectedAliases.length + 1;
                if (newSelectedIndex >= size) {
                    newSelectedIndex--;
                }
                entriesList.setSelectedIndex(newSelectedIndex);
            }
        }

        public void valueChanged(ListSelectionEvent ev) {
            // Enabled for any non-empty selection, of any entry type.
            setEnabled(entriesList.getSelectedValues().length > 0);
        }
    }

    class CertRequestEntryAction extends AbstractAction implements ListSelectionListener {
        public CertRequestEntryAction() {
            super("Certificate Request", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/certificate_request_obj.gif")));
        }

        /**
         * For each selected key entry, prompts for its password, builds a certificate request from
         * its key pair and the subject DN of its certificate, and saves the request to a file the
         * user picks.
         */
        public void actionPerformed(ActionEvent ev) {
            Object[] selectedAliases = entriesList.getSelectedValues();
            int maxIndex = entriesList.getMaxSelectionIndex();

            if (selectedAliases.length > 1) {
                JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Multiple selection not supported.", "Certificate request error", JOptionPane.ERROR_MESSAGE);
            }
            entriesList.clearSelection();
            for (int i = 0; i < selectedAliases.length; i++) {
                AliasEntry aliasEntry = (AliasEntry)selectedAliases[i];
                // Trusted certificate entries hold only certificates, so they have no private key to sign a
                // request.
                if (MainTool.TRUSTED_CERTIFICATE_ENTRY == aliasEntry.getEntryType()) {
                    JOptionPane.showMessageDialog(KeyStoreEntriesPanel.this, "Unsupported entry type.", "Certificate request error", JOptionPane.ERROR_MESSAGE);
                } else {
                    String alias = aliasEntry.getAlias();
                    String password = null;
                    KeyEntryPasswordPanel keyEntryPasswordPanel = new KeyEntryPasswordPanel();
                    int ret2 = JOptionPane.showConfirmDialog(KeyStoreEntriesPanel.this, keyEntryPasswordPanel, "Password for " + alias, JOptionPane.OK_CANCEL_OPTION);
                    if (JOptionPane.OK_OPTION == ret2) {
                        password = keyEntryPasswordPanel.getPassword();
                        try {
                            // Any failure in this block, such as a wrong password, a non-private
                            // key or an I/O error, lands in the generic handler below. That
                            // handler shows a dialog but does not log.
                            PrivateKey privateKey = (PrivateKey)keyStore.getKey(alias, password);
                            Certificate[] certificateChain = keyStore.getCertificateChain(alias);
                            X509Certificate X509certificate = (X509Certificate)certificateChain[0];
                            Principal subjectDN = X509certificate.getSubjectDN();
                            String nameString = subjectDN.getName();
                            X500Name X500name = new X500Name(nameString);
                            CertReqGenerator certReqGenerator = new CertReqGenerator(X500name);
                            // The key pair combines the public key from the entry's certificate
                            // with the private key stored for it.
                            certReqGenerator.setKeyPair(new KeyPair(X509certificate.getPublicKey(), privateKey));
                            certReqGenerator.generate();
                            // The request is written into memory first, so no file is created if
                            // generation fails. The file chooser only opens after the request has
                            // been built.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            certReqGenerator.writeRequest(new PrintStream(baos));
                            JFileChooser fileChooser = new JFileChooser();
                            if (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(KeyStoreEntriesPanel.this)) {
                                File file = fileChooser.getSelectedFile();
                                // The chosen file is opened for writing from its start. The
                                // finally block closes the stream even if the write fails.
                                FileOutputStream fos = new FileOutputStream(file);
                                try {
                                    fos.write(baos.toByteArray());
                                } finally {
                                    fos.close();
                                }
                            }
                        } catch (Exception e) {
                            ErrorDialog.showError("Certificate request error", e.toString());
                        }
                    }
                }
            }
            int size = entriesList.getModel().getSize();
            if (size > 0) {
                // Uses the same reselection formula as Remove, but nothing has been removed here.
                // For a single selected row i it gives i - 1 + 1 = i, so the row that was selected
                // is selected again.
                int newSelectedIndex = maxIndex - selectedAliases.length + 1;
                if (newSelectedIndex >= size) {
                    newSelectedIndex--;
                }
                entriesList.setSelectedIndex(newSelectedIndex);
            }
        }

        public void valueChanged(ListSelectionEvent ev) {
            // Enabled for any selection. Trusted certificate entries are rejected only when the
            // action runs.
            setEnabled(entriesList.getSelectedValues().length > 0);
        }
    }

    class CopyPropertyAction extends AbstractAction implements ListSelectionListener {
        public CopyPropertyAction() {
            super("Copy", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/copy.gif")));
            // Starts disabled; the first selection event or enablePanel decides its state after
            // that.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ev) {
            //In this case we copy aliases, that holds all,
            //certificate chain, private key, password. All this material is passed as properties
            //of type java.util.Properties.
            Object[] selectedAliasses = entriesList.getSelectedValues();
            // The list grows with each entry that is handled. The same list is passed to the
            // Clipboard on every pass, so in the end the Clipboard holds every item that
            // succeeded.
            ArrayList items = new ArrayList();

            for (int i = 0; i < selectedAliasses.length; i++) {
                AliasEntry aliasEntry = (AliasEntry)selectedAliasses[i];
                try {
                    if (aliasEntry.getEntryType() == MainTool.KEY_ENTRY) {
                        KeyEntryCopyPanel keyEntryCopyPanel = new KeyEntryCopyPanel();
                        int ret = JOptionPane.showConfirmDialog(KeyStoreEntriesPanel.this, keyEntryCopyPanel, "Copy Key Entry " + aliasEntry.getAlias(), JOptionPane.OK_CANCEL_OPTION);
                        if (JOptionPane.OK_OPTION == ret) {
                            // With the key included, the entry is copied whole: alias, chain, key
                            // and the typed password. Without the key, only the chain is copied,
                            // as a trusted certificate entry named by the subject DN of its first
                            // certificate.
                            if (keyEntryCopyPanel.isWithKey()) {
                                Properties props = new Properties();
                                props.put("alias", aliasEntry.getAlias());
                                props.put("entryType", "KEY_ENTRY");
                                props.put("certificateChain", keyStore.getCertificateChain(aliasEntry.getAlias()));
                                // The key is read with the typed password. If that fails, the
                                // exception skips this entry before it is added, and items copied
                                // earlier stay on the Clipboard.
                                props.put("key", keyStore.getKey(aliasEntry.getAlias(), keyEntryCopyPanel.getPassword()));
                                props.put("password", keyEntryCopyPanel.getPassword());
                                items.add(props);
                            } else {
                                Certificate[] certificateChain = keyStore.getCertificateChain(aliasEntry.getAlias());
                                Properties props = new Properties();
                                X509Certificate c = (X509Certificate)certificateChain[0];
                                String newAlias = c.getSubjectDN().getName();
                                props.put("alias", newAlias);
                                props.put("entryType", "TRUSTED_CERTIFICATE_ENTRY");
                                props.put("certificateChain", certificateChain);
                                items.add(props);
                            }
                            ClipboardData clipboardData = new ClipboardData("KEY_STORE_ENTRY", items);
                            // Cancelling the copy dialog skips this entry without touching the
                            // Clipboard.
                            Clipboard.getInstance().setData(clipboardData);
                        }
                    } else {
                        // Any entry that is not a key entry is copied as a trusted certificate
                        // entry under its own alias.
                        Object certificateChain = keyStore.getCertificateChain(aliasEntry.getAlias());
                        Properties props = new Properties();
                        props.put("alias", aliasEntry.getAlias());
                        props.put("entryType", "TRUSTED_CERTIFICATE_ENTRY");
                        props.put("certificateChain", certificateChain);
                        items.add(props);
                        ClipboardData clipboardData = new ClipboardData("KEY_STORE_ENTRY", items);
                        Clipboard.getInstance().setData(clipboardData);
                    }
                } catch (RuntimeException e) {
                    log.error("Copy property error", e);
                    ErrorDialog.showError("Copy property error", e.toString());
                } catch (Exception e) {
                    log.error("Copy property error", e);
                    ErrorDialog.showError("Copy property error", e.toString());
                }
            }
        }

        public void valueChanged(ListSelectionEvent ev) {
            // Enabled for any non-empty selection.
            setEnabled(entriesList.getSelectedValues().length > 0);
        }
    }

    class PastePropertyAction extends AbstractAction implements PropertyChangeListener {
        public PastePropertyAction() {
            super("Paste", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/paste.gif")));
            setEnabled(false);
            // Subscribes to the shared Clipboard, so enablement follows whatever any part of the
            // tool puts there.
            Clipboard.getInstance().addPropertyChangeListener(this);
        }

        /**
         * Accepts two formats. KEY_STORE_ENTRY items are rebuilt by their entryType, using the
         * keys that Copy writes, and items with any other entryType are skipped. A
         * USER_STORE_USER_PROPERTY holding exactly one certificate or chain is stored as a trusted
         * certificate entry whose alias is the subject DN of its first certificate.
         */
        public void actionPerformed(ActionEvent ev) {
            try {
                ClipboardData clipboardData = Clipboard.getInstance().getData();
                if ("KEY_STORE_ENTRY".equals(clipboardData.getName())) {
                    Iterator items = clipboardData.getItems().iterator();
                    while (items.hasNext()) {
                        Properties props = (Properties)items.next();
                        String alias = (String)props.get("alias");
                        String entryType = (String)props.get("entryType");
                        if ("TRUSTED_CERTIFICATE_ENTRY".equals(entryType)) {
                            Certificate[] certificateChain = (Certificate[])props.get("certificateChain");
                            keyStore.setCertificateEntry(alias, certificateChain);
                            // Selection follows each pasted item, so the last one pasted ends up
                            // selected.
                            setSelectedAlias(alias);
                        } else if ("KEY_ENTRY".equals(entryType)) {
                            Certificate[] certificateChain = (Certificate[])props.get("certificateChain");
                            Key key = (Key)props.get("key");
                            String password = (String)props.get("password");
                            keyStore.setKeyEntry(alias, password, key, certificateChain);
                            setSelectedAlias(alias);
                        }
                    }
                } else if ("USER_STORE_USER_PROPERTY".equals(clipboardData.getName())) {
                    if (clipboardData.getItems().size() == 1) {
                        Properties props = (Properties)clipboardData.getItems().get(0);
                        String propertyName = (String)props.get("propertyName");
                        if ("X509Certificate".equals(propertyName)) {
                            // A single certificate is wrapped in a one-element chain so it can be
                            // stored with the same setCertificateEntry call as a chain.
                            Certificate[] certificateChain = new Certificate[1];
                            certificateChain[0] = (Certificate)props.get("propertyValue");
                            X509Certificate c = (X509Certificate)certificateChain[0];
                            String alias = c.getSubjectDN().getName();
                            keyStore.setCertificateEntry(alias, certificateChain);
                            setSelectedAlias(alias);
                        } else if ("X509CertificateChain".equals(propertyName)) {
                            Certificate[] certificateChain = (Certificate[])props.get("propertyValue");
                            X509Certificate c = (X509Certificate)certificateChain[0];
                            String alias = c.getSubjectDN().getName();
                            keyStore.setCertificateEntry(alias, certificateChain);
                            setSelectedAlias(alias);
                        }
                    }
                }
            } catch (RuntimeException e) {
                log.error("Paste property error", e);
                ErrorDialog.showError("Paste property error", e.toString());
            } catch (Exception e) {
                log.error("Paste property error", e);
                ErrorDialog.showError("Paste property error", e.toString());
            }
        }

        /**
         * Any KEY_STORE_ENTRY data counts as acceptable, whatever its items are. A user property
         * counts only when it is a single item named X509Certificate or X509CertificateChain, and
         * an empty Clipboard is never acceptable.
         */
        private boolean isContentAcceptable() {
            ClipboardData clipboardData = Clipboard.getInstance().getData();
            if (clipboardData != null) {
                if ("KEY_STORE_ENTRY".equals(clipboardData.getName())) {
                    return true;
                } else if ("USER_STORE_USER_PROPERTY".equals(clipboardData.getName())) {
                    if (clipboardData.getItems().size() == 1) {
                        Properties props = (Properties)clipboardData.getItems().get(0);
                        String propertyName = (String)props.get("propertyName");
                        return "X509Certificate".equals(propertyName) || "X509CertificateChain".equals(propertyName);
                    }
                }
            }
            return false;
        }

        /**
         * Called by the Clipboard on each change and by enablePanel with a null event. The event
         * is never read.
         */
        public void propertyChange(PropertyChangeEvent ev) {
            setEnabled(isContentAcceptable());
        }
    }

    class RefreshKeyStoreEntryAction extends AbstractAction {
        public RefreshKeyStoreEntryAction() {
            super("Refresh Aliases", new ImageIcon(KeyStoreEntriesPanel.this.getClass().getClassLoader().getResource("com/garnetor/wasp/tools/security/userstoretool/ui/refresh_key_store_entry_obj.gif")));
        }

        /**
         * Reloads the list from the store, which picks up changes the store listener does not
         * rebuild for, such as entry-changed events.
         */
        public void actionPerformed(ActionEvent ev) {
            try {
                keyEntriesModel.refreshData();
            } catch (RuntimeException e) {
                log.error("Refresh aliases error", e);
                ErrorDialog.showError("Refresh aliases error", e.toString());
            }
        }
    }
}
