/*
 * A Swing panel that lists the property names of one user from an IUserStore and offers add,
 * remove, refresh, copy and paste actions through a right-click popup. setUserStore attaches a
 * listener so that CHANGED events from the store reload the list, and setUserId loads the chosen
 * user's names and turns the actions on or off. The list model keeps an array of the store map's
 * keys and replaces it whole on each reload. Copy writes name/value pairs to the shared Clipboard
 * singleton. Paste reads them back, or turns a key-store entry into certificate properties chosen
 * in a checkbox dialog.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.security.userstoretool.Clipboard;
import com.garnetor.wasp.tools.security.userstoretool.ClipboardData;
import com.garnetor.wasp.tools.security.userstoretool.IPropertyVisualizer;
import com.garnetor.wasp.tools.security.userstoretool.IPropertyVisualizerRegistry;
import com.garnetor.wasp.tools.security.userstoretool.IUserStore;
import com.garnetor.wasp.tools.security.userstoretool.IUserStoreListener;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;
import com.garnetor.wasp.tools.security.userstoretool.PropertySerializerEvent;
import com.garnetor.wasp.tools.security.userstoretool.UserStoreEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * setUserStore should come before setUserId with a non-null id, because loading a user's names
 * reads from the current store.
 */
public class PropertiesPanel extends JPanel
{
    // =======================================================================
    // Data Members
    
    private Category log = Category.getCategory("com.garnetor.wasp.tools.security.userstoretool.ui.PropertiesPanel");

    /**
     * Null until setUserStore is called; userStoreAdapter is registered only with the store held
     * here.
     */
    private IUserStore userStore;
    /**
     * Null means no user is chosen: the list is empty, the actions are disabled and paste returns
     * at once.
     */
    private String userId;
    /**
     * Holds only add, remove and refresh at indices 0 to 2; copy and paste live in their own
     * fields, so the enable and disable code handles them separately.
     */
    private Action [] actions;
    private JPopupMenu popupMenu;
    /**
     * One lasting instance, so setUserStore can detach the very same listener from the previous
     * store.
     */
    private UserStoreAdapter userStoreAdapter = new UserStoreAdapter();
    private JList propertiesList;
    private PropertiesListModel propertiesListModel;
    private RemovePropertyAction removePropertyAction;
    private CopyPropertyAction copyPropertyAction;
    private PastePropertyAction pastePropertyAction;

    // =======================================================================
    // Constructors
    
    public PropertiesPanel()
    {
        // Order matters: initActions registers listeners on the list that initComps builds,
        // initMenus reads the array that initActions fills, and disablePropertiesPanel needs every
        // action to exist.
        initComps();
        initActions();
        initMenus();

        // No user is selected yet, so the panel starts with every action disabled.
        disablePropertiesPanel();
    }

    // =======================================================================
    // Public Methods

    public void addListSelectionListener(ListSelectionListener listener)
    {
        // Lets an outer panel, such as UserStorePanel, follow which property is selected.
        propertiesList.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener)
    {
        propertiesList.removeListSelectionListener(listener);
    }

    // =======================================================================
    // Private Methods
    
    private void initComps()
    {
        setLayout(new BorderLayout());

        // Creates title

        JLabel titleLabel = new JLabel("Properties");
        titleLabel.setBorder(BorderFactory.createEtchedBorder());
        add(titleLabel, BorderLayout.NORTH);

        // Creates list panel

        propertiesListModel = new PropertiesListModel();
        propertiesList = new JList(propertiesListModel);
        propertiesList.setCellRenderer(new PropertyRenderer());
        // The popup is attached to the list itself, so its coordinates are relative to the list.
        propertiesList.addMouseListener(new PopupMenuAdapter());
        add(new JScrollPane(propertiesList), BorderLayout.CENTER);
    }

    private void setSelectedProperty(String propertyName)
    {
        // Matches the name by equals against the model's current names and scrolls to it, so the
        // name must already be in the reloaded list to be selected.
        propertiesList.setSelectedValue(propertyName, true);
    }

    private void initActions()
    {
        actions = new Action[3];

        // Adds actions

        actions[0] = new AddPropertyAction();

        removePropertyAction = new RemovePropertyAction();
        // Registered as a selection listener so that its enabled state follows whether anything is
        // selected.
        propertiesList.addListSelectionListener(removePropertyAction);
        actions[1] = removePropertyAction;

        actions[2] = new RefreshPropertiesAction();

        // Copy-paste actions

        copyPropertyAction = new CopyPropertyAction();
        // Copy tracks the selection the same way; paste instead listens to the clipboard from its
        // own constructor.
        propertiesList.addListSelectionListener(copyPropertyAction);
        pastePropertyAction = new PastePropertyAction();
    }

    public Action [] getActions()
    {
        // Returns the internal array itself, so callers share it; copy and paste are not part of
        // it.
        return actions;
    }

    private void initMenus()
    {
        popupMenu = new JPopupMenu();

        // Adds actions

        for (int i=0; i<actions.length; i++) {
            // Popup order: add, remove, refresh, then a separator, then copy and paste.
            popupMenu.add(actions[i]);
        }

        // Copy-paste actions

        popupMenu.addSeparator();
        popupMenu.add(copyPropertyAction);
        popupMenu.add(pastePropertyAction);
    }

    // =======================================================================
    // UserStoreAdapter inner class

    class UserStoreAdapter implements IUserStoreListener
    {
        public void userStoreEntryAdded(UserStoreEvent ev)
        {
        }

        public void userStoreEntryRemoved(UserStoreEvent ev)
        {
        }

        public void userStoreEntryChanged(UserStoreEvent ev)
        {
            // Only CHANGED events reload the list; added and removed entry events leave it as it
            // is.
            if (ev.getType() == UserStoreEvent.CHANGED) {
                // Re-reads the current user's names from the store, so changes made by the actions
                // show up in the list.
                propertiesListModel.refreshData();
            }
        }

        public void propertySerializerChanged(PropertySerializerEvent ev)
        {}
    }

    // =======================================================================
    // PopupMenuAdapter inner class

    class PopupMenuAdapter extends MouseAdapter
    {
        /**
         * Only releases are checked; isPopupTrigger adds a button-mask fallback for releases that
         * the platform does not flag as popup triggers.
         */
        public void mouseReleased(MouseEvent ev)
        {
            if (isPopupTrigger(ev)) {
                popupMenu.show(propertiesList, ev.getX(), ev.getY());
            }
        }

        private boolean isPopupTrigger(MouseEvent ev)
        {
            if (ev.isPopupTrigger()) {
                return true;
            }
            if ((ev.getModifiers() & (ev.BUTTON2_MASK | ev.BUTTON3_MASK)) != 0) {
                // Middle and right button releases also open the popup.
                return true;
            }
            return false;
        }
    }

    // =======================================================================
    // Getters/Setters

    public void setUserStore(IUserStore userStore)
    {
        // Detaches from the old store first, so its events no longer reload this panel.
        if (this.userStore != null) this.userStore.removeUserStoreListener(userStoreAdapter);
        this.userStore = userStore;
        // Clears the user, which disables the actions and empties the list, since an id from the
        // old store may not apply to the new one.
        setUserId(null);
        // After the line above the list is already empty; refreshData clears it again when the
        // store is null and otherwise does nothing, because userId is now null.
        propertiesListModel.refreshData();
        if (this.userStore != null) this.userStore.addUserStoreListener(userStoreAdapter);
    }

    public String getSelectedProperty()
    {
        // Returns the first selected name, or null when nothing is selected.
        return (String) propertiesList.getSelectedValue();
    }

    /**
     * Enabling has no effect while no user is chosen; disabling always applies.
     */
    public void enablePanelActions(boolean enable)
    {
        if (enable) {
            if (userId != null) {
                enablePropertiesPanel();
            }
        } else {
            disablePropertiesPanel();
        }
    }

    private void disablePropertiesPanel()
    {
        for (int i=0; i<actions.length; i++) {
            actions[i].setEnabled(false);
        }

        // Copy and paste are outside the actions array, so they are turned off here explicitly.
        copyPropertyAction.setEnabled(false);
        pastePropertyAction.setEnabled(false);
    }

    private void enablePropertiesPanel()
    {
        for (int i=0; i<actions.length; i++) {
            actions[i].setEnabled(true);
        }

        // Each listener ignores its event argument, so passing null recomputes the state: after
        // the blanket enable above, remove and copy stay on only with a selection, and paste only
        // with acceptable clipboard data.
        removePropertyAction.valueChanged(null);
        copyPropertyAction.valueChanged(null);
        pastePropertyAction.propertyChange(null);
    }

    public void setUserId(String userId)
    {
        // Stored before the model reload, because refreshData later reads this field to reload the
        // same user.
        this.userId = userId;
        if (userId != null) {
            enablePropertiesPanel();
            // Loads the names after the actions are enabled; the remove and copy checks above ran
            // against the old selection, and the model events fired by the reload update the
            // selection.
            propertiesListModel.setUserId(userId);
        } else {
            disablePropertiesPanel();
            propertiesListModel.setUserId(userId);
        }
    }

    // =======================================================================
    // PropertiesListModel inner class

    class PropertiesListModel extends AbstractListModel
    {
        /**
         * Starts as an empty array rather than null, so getSize returns 0 before any user is
         * loaded.
         */
        private String [] propertyNames = new String[0];

        private Map readProperties(String userId)
        {
            // The result may be null; setUserId treats a null map as a user with no properties.
            return userStore.getUserProperties(userId);
        }

        /**
         * Replaces the whole list: it fires one removal for all old rows, swaps the array, then
         * fires one addition for all new rows. For example, going from 3 names to 5 fires
         * intervalRemoved(0, 2) and then intervalAdded(0, 4). The parameter shadows the panel's
         * userId; the model keeps no id of its own.
         */
        public void setUserId(String userId)
        {
            Map propertiesMap;
            if (userId != null) {
                propertiesMap = readProperties(userId);
            } else {
                propertiesMap = new HashMap();
            }

            // The guard avoids firing an interval ending at -1 when the old list is empty.
            if (propertyNames.length > 0) {
                fireIntervalRemoved(this, 0, propertyNames.length - 1);
            }

            if (userId != null) {
                if (propertiesMap != null) {
                    Set userNamesSet = propertiesMap.keySet();
                    // Names appear in the map's key order; nothing here sorts them.
                    propertyNames = (String []) userNamesSet.toArray(new String[userNamesSet.size()]);
                } else {
                    propertyNames = new String[0];
                }
            } else {
                propertyNames = new String[0];
            }

            if (propertyNames.length > 0) {
                fireIntervalAdded(this, 0, propertyNames.length - 1);
            }
        }

        public void refreshData()
        {
            // Without a store the list is simply emptied, and nothing is read.
            if (userStore == null) {
                if (propertyNames.length > 0) {
                    fireIntervalRemoved(this, 0, propertyNames.length - 1);
                }
                propertyNames = new String[0];
            } else {
                if (userId != null) {
                    // Here userId is the panel's field, so this reloads the user that is currently
                    // chosen.
                    setUserId(userId);
                }
            }
        }

        public int getSize()
        {
            return propertyNames.length;
        }

        public Object getElementAt(int index)
        {
            // JList asks only for indices 0 to getSize()-1; any other index throws
            // ArrayIndexOutOfBoundsException.
            return propertyNames[index];
        }
    }

    // =======================================================================
    // PropertyRenderer inner class

    class PropertyRenderer extends DefaultListCellRenderer
    {
        public PropertyRenderer()
        {
        }

        private Icon getIcon(Object value)
        {
            String propertyName = (String) value;
            // Looked up each time a cell is painted, keyed by the property name, so a property
            // without a visualizer is drawn as plain text.
            IPropertyVisualizerRegistry registry = MainTool.getPropertyVisualizerRegistry();
            IPropertyVisualizer propertyVisualizer = registry.getPropertyVisualizer(propertyName);
            if (propertyVisualizer != null) {
                return propertyVisualizer.getPropertyIcon();
            }
            return null;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The super call applies selection colours and sets the icon to null for a String
            // value, so a reused label does not keep an icon from an earlier cell.
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String propertyName = (String) value;
            label.setText(propertyName);
            Icon icon = getIcon(value);
            if (icon != null) label.setIcon(icon);

            return label;
        }
    }

    // =======================================================================
    // AddPropertyAction inner class
    
    class AddPropertyAction extends AbstractAction
    {
        public  AddPropertyAction()
        {
            // The icon is loaded as a class-path resource through the outer class's loader.
            super("Add Property", new ImageIcon(PropertiesPanel.this.getClass().getClassLoader().getResource(
                    "com/garnetor/wasp/tools/security/userstoretool/ui/add_password_property_obj.gif")));
        }

        public void actionPerformed(ActionEvent ev)
        {
            AddPropertyPanel addPropertyPanel = new AddPropertyPanel();
            addPropertyPanel.setUserStore(userStore);
            // Modal: blocks until the user closes the dialog.
            int ret = JOptionPane.showConfirmDialog(PropertiesPanel.this, addPropertyPanel, "Add Property", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
            if (ret == JOptionPane.OK_OPTION) {
                String propertyName = addPropertyPanel.getSelectedPropertyName();

                try {
                    Object value = addPropertyPanel.getPropertyValue();
                    // A null value is rejected with an error dialog, and nothing is written.
                    if (value != null) {
                        userStore.setUserProperty(userId, propertyName, value);
                        // Works only if the list has already been reloaded with the new name when
                        // the store reported the change.
                        setSelectedProperty(propertyName);
                    } else {
                        ErrorDialog.showError("Adding properties error", "Value must be specified.");
                    }
                } catch (RuntimeException e) {
                    log.error("Adding properties error", e);
                    ErrorDialog.showError("Adding properties error", e.toString());
                }
            }
        }
    }

    // =======================================================================
    // RemovePropertyAction inner class
    
    class RemovePropertyAction extends AbstractAction implements ListSelectionListener
    {
        public  RemovePropertyAction()
        {
            super("Remove Property", new ImageIcon(PropertiesPanel.this.getClass().getClassLoader().getResource(
                    "com/garnetor/wasp/tools/security/userstoretool/ui/remove_password_property_obj.gif")));
        }

        public void actionPerformed(ActionEvent ev)
        {
            // The selection and its highest index are captured before clearing, because the clear
            // fires the selection listeners, which disables remove and copy while entries are
            // deleted.
            Object[] selectedProperties = propertiesList.getSelectedValues();
            int maxIndex = propertiesList.getMaxSelectionIndex();
            propertiesList.clearSelection();

            // Each name is removed on its own, so one failure is reported and the remaining names
            // are still removed.
            for (int i = 0; i < selectedProperties.length; i++) {
                String propertyName = (String) selectedProperties[i];
                try {
                    userStore.removeUserProperty(userId, propertyName);
                } catch (RuntimeException e) {
                    log.error("Removing property error", e);
                    ErrorDialog.showError("Removing property error", e.toString());
                }
            }

            int size = propertiesList.getModel().getSize();
            if (size > 0) {
                // For a contiguous selection this picks the row that followed the removed block.
                // Example: rows 2 to 4 removed gives 4-3+1 = 2. When the block was at the end, the
                // result equals the new size and is stepped back to the new last row: 5 rows with
                // 3 and 4 removed gives 4-2+1 = 3, then 2.
                int newSelectedIndex = maxIndex - selectedProperties.length + 1;
                if (newSelectedIndex >= size) {
                    --newSelectedIndex;
                }
                propertiesList.setSelectedIndex(newSelectedIndex);
            }
        }

        public void valueChanged(ListSelectionEvent ev)
        {
            // The event argument is not used, which is why enablePropertiesPanel can call this
            // with null.
            setEnabled(propertiesList.getSelectedValues().length > 0);
        }
    }

    // =======================================================================
    // CopyPropertyAction inner class

    class CopyPropertyAction extends AbstractAction implements ListSelectionListener
    {
        public  CopyPropertyAction()
        {
            super("Copy", new ImageIcon(PropertiesPanel.this.getClass().getClassLoader().getResource(
                    "com/garnetor/wasp/tools/security/userstoretool/ui/copy.gif")));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ev)
        {
            // Selected names in list order; each name becomes one clipboard item.
            Object[] selectedProperties = propertiesList.getSelectedValues();

            // Creates clipboard data

            ArrayList items = new ArrayList();

            for (int i = 0; i < selectedProperties.length; i++) {
                String propertyName = (String) selectedProperties[i];
                try {
                    // The value is read fresh from the store, not from the list, which holds only
                    // names.
                    Object propertyValue = userStore.getUserProperty(userId, propertyName);

                    // Properties is used as a plain map: the value is put as any Object, under the
                    // two keys that paste reads back.
                    Properties props = new Properties();
                    props.put("propertyName", propertyName);
                    props.put("propertyValue", propertyValue);

                    items.add(props);

                } catch (RuntimeException e) {
                    log.error("Copy property error", e);
                    ErrorDialog.showError("Copy property error", e.toString());
                }
            }

            // The name tag is what paste and isPasteAcceptable match on; the clipboard is replaced
            // even when every read failed and the list is empty.
            ClipboardData clipboardData = new ClipboardData("USER_STORE_USER_PROPERTY", items);
            Clipboard.getInstance().setData(clipboardData);
        }

        public boolean isCopyAcceptable()
        {
            return propertiesList.getSelectedValues().length > 0;
        }

        public void valueChanged(ListSelectionEvent ev)
        {
            setEnabled(isCopyAcceptable());
        }
    }

    // =======================================================================
    // PastePropertyAction inner class

    class PastePropertyAction extends AbstractAction implements PropertyChangeListener
    {
                /**
                 * One chooser panel is reused for every paste; both checkboxes are reset before
                 * each dialog opens.
                 */
                PasteCertificateChooserPanel pasteCertChooser = new PasteCertificateChooserPanel();

        public  PastePropertyAction()
        {
            super("Paste", new ImageIcon(PropertiesPanel.this.getClass().getClassLoader().getResource(
                    "com/garnetor/wasp/tools/security/userstoretool/ui/paste.gif")));
            setEnabled(false);

            // Listens to events from clipboard
            Clipboard.getInstance().addPropertyChangeListener(this);
        }

        public void actionPerformed(ActionEvent ev)
        {
            try {

                // Gets clipboard data

                ClipboardData clipboardData = Clipboard.getInstance().getData();
                // With no user chosen the data is fetched but nothing is written.
                if (userId == null) {
                    // No user selected.
                    return;
                }

                // Dispatches on the clipboard's name tag; data with any other tag is ignored.
                if ("USER_STORE_USER_PROPERTY".equals(clipboardData.getName()))
                {
                    // Pastes single property

                    Iterator items = clipboardData.getItems().iterator();
                    while (items.hasNext()) {
                        // Extracts property name and value

                        Properties props = (Properties) items.next();
                        String propertyName = (String) props.get("propertyName");
                        Object propertyValue = props.get("propertyValue");

                        // Sets user property

                        userStore.setUserProperty(userId, propertyName, propertyValue);
                        // With several items, the selection ends on the last name written.
                        setSelectedProperty(propertyName);
                    }
                }
                else if ("KEY_STORE_ENTRY".equals(clipboardData.getName()))
                {
                    // Pastes certificate entry

                    Iterator items = clipboardData.getItems().iterator();
                    while (items.hasNext())
                    {
                        // Extracts entry properties

                        Properties props = (Properties) items.next();

                                                // Checks which certificate properties already exist

                                                boolean isCert = false;
                                                boolean isCertChain = false;
                                                // Scans the names currently shown in the list model
                                                // to learn which certificate properties the user
                                                // already has.
                                                for (int i=0;i<propertiesListModel.getSize();i++)
                                                {
                                                    if (propertiesListModel.getElementAt(i).equals("X509Certificate"))
                                                    {
                                                        isCert = true;
                                                    }
                                                    else if (propertiesListModel.getElementAt(i).equals("X509CertificateChain"))
                                                    {
                                                        isCertChain = true;
                                                    }
                                                }
                                                // Preselects the options whose properties are not present yet
                                                pasteCertChooser.setCertChainSelected(!isCertChain);
                                                // Example: a user who has only X509Certificate gets
                                                // the chain box checked and the certificate box
                                                // cleared.
                                                pasteCertChooser.setCertSelected(!isCert);

                        // One dialog is shown for each key-store item in the clipboard.
                        int retVal = JOptionPane.showConfirmDialog(PropertiesPanel.this, pasteCertChooser, "Paste As", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (retVal == JOptionPane.OK_OPTION) {
                            String propertyName = null;
                            Object propertyValue = null;
                            // The chain is stored exactly as found under the entry's
                            // "certificateChain" key.
                            if (pasteCertChooser.getCertChainSelected()) {
                                propertyName = "X509CertificateChain";
                                propertyValue = props.get("certificateChain");
                                                                // Sets user property
                                                                userStore.setUserProperty(userId, propertyName, propertyValue);
                            }
                            if (pasteCertChooser.getCertSelected()) {
                                propertyName = "X509Certificate";
                                // The single certificate is the chain's first element when the
                                // value is an array, and the value as it stands otherwise; an
                                // empty array throws ArrayIndexOutOfBoundsException, which the
                                // catch below reports.
                                propertyValue = props.get("certificateChain");
                                if (propertyValue instanceof Object[]) {
                                    propertyValue = ((Object[]) propertyValue)[0];
                                }
                                                                // Sets user property
                                                                userStore.setUserProperty(userId, propertyName, propertyValue);
                            }
                                                        // With both boxes checked, propertyName holds the
                                                        // later one, X509Certificate, so that one is
                                                        // selected; with neither checked it stays null and
                                                        // the selection is not changed.
                                                        if (propertyName != null) {
                                                                // Selects property
                                                                setSelectedProperty(propertyName);
                            }
                        }
                    }

                }
            } catch (RuntimeException e) {
                log.error("Paste property error", e);
                ErrorDialog.showError("Paste property error", e.toString());
            }
        }

        /**
         * Decides only from the clipboard: user-property data qualifies only with exactly one
         * item, a key-store entry always qualifies, and null or any other tag does not. Whether a
         * user is chosen is checked later, in actionPerformed.
         */
        public boolean isPasteAcceptable()
        {
            ClipboardData clipboardData = Clipboard.getInstance().getData();
            if (clipboardData != null) {
                if ("USER_STORE_USER_PROPERTY".equals(clipboardData.getName())) {
                    return clipboardData.getItems().size() == 1;
                } else if ("KEY_STORE_ENTRY".equals(clipboardData.getName())) {
                    return true;
                }
            }

            return false;
        }

        public void propertyChange(PropertyChangeEvent ev)
        {
            // Ignores the event and re-reads the clipboard, so enablePropertiesPanel can pass
            // null.
            setEnabled(isPasteAcceptable());
        }
    }

        class PasteCertificateChooserPanel extends JPanel
        {
            JCheckBox chckCertChain;
                    JCheckBox chckCert = new JCheckBox("Paste as X509Certificate");

            public PasteCertificateChooserPanel()
            {
                // Two rows: the certificate checkbox on top and the chain checkbox below, in the
                // order they are added.
                super(new GridLayout(2, 1));
                chckCertChain = new JCheckBox("Paste as X509CertificateChain");
                add(chckCert);
                add(chckCertChain);
            }

            public void setCertChainSelected(boolean selected)
            {
                chckCertChain.setSelected(selected);
            }

            public boolean getCertChainSelected()
            {
                return chckCertChain.isSelected();
            }

                    public void setCertSelected(boolean selected)
            {
                chckCert.setSelected(selected);
            }

            public boolean getCertSelected()
            {
                return chckCert.isSelected();
            }

        }

    // =======================================================================
    // RefreshPropertiesAction inner class

    class RefreshPropertiesAction extends AbstractAction
    {
        public  RefreshPropertiesAction()
        {
            super("Refresh Properties", new ImageIcon(PropertiesPanel.this.getClass().getClassLoader().getResource(
                    "com/garnetor/wasp/tools/security/userstoretool/ui/refresh_password_property_obj.gif")));
        }

        public void actionPerformed(ActionEvent ev)
        {
            try {
                // Re-reads the chosen user's names; a store failure is shown in a dialog and the
                // list is left unchanged.
                propertiesListModel.refreshData();
            } catch (RuntimeException e) {
                log.error("Refresh properties error", e);
                ErrorDialog.showError("Refresh properties error", e.toString());
            }
        }
    }
}
