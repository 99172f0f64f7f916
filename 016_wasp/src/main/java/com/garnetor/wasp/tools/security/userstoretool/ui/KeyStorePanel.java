/*
 * Splits the window into the list of key store entries on the left and the selected entry's
 * details on the right. setKeyStore passes the same store to both sides. When the selection
 * changes, the details panel first offers to save pending edits and then shows the newly selected
 * entry; that order keeps edits from being lost without a prompt.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IKeyStore;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KeyStorePanel extends JPanel {

    private KeyStoreEntriesPanel keyStoreEntriesPanel;
    private KeyStoreEntryDetailsPanel keyStoreEntryDetailsPanel;

    public KeyStorePanel() {
        initComps();
    }

    public void setKeyStore(IKeyStore keyStore) {
        keyStoreEntriesPanel.setKeyStore(keyStore);
        keyStoreEntryDetailsPanel.setKeyStore(keyStore);
    }

    public void enablePanelActions(boolean enable) {
        keyStoreEntriesPanel.enablePanelActions(enable);
    }

    public Action[] getActions() {
        return keyStoreEntriesPanel.getActions();
    }

    private void initComps() {

        setLayout(new BorderLayout());

        JSplitPane mainPane = new JSplitPane();

        add(mainPane, BorderLayout.CENTER);

        keyStoreEntriesPanel = new KeyStoreEntriesPanel();
        // The details side follows the list's selection through this listener.
        keyStoreEntriesPanel.addListSelectionListener(new UserSelectionListener());
        mainPane.setLeftComponent(keyStoreEntriesPanel);

        keyStoreEntryDetailsPanel = new KeyStoreEntryDetailsPanel();
        mainPane.setRightComponent(keyStoreEntryDetailsPanel);

        mainPane.setOneTouchExpandable(true);
        // The left side gets 40% of any extra width when the pane is resized.
        mainPane.setResizeWeight(0.4);
    }

    class UserSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent ev) {

            // selected entry has changed, offer to save the pending changes of the previous one
            keyStoreEntryDetailsPanel.checkValueChanged();

            // This must come after checkValueChanged, because setAliasEntry clears the changed
            // flag of the component it shows.
            keyStoreEntryDetailsPanel.setAliasEntry(keyStoreEntriesPanel.getSelectedAliasEntry());
        }
    }
}
