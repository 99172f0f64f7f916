/*
 * Shows the selected alias entry of an IKeyStore in a card panel, picking the visualizer component
 * from MainTool's registry by the name of the entry's type. setAliasEntry chooses the card and
 * reads the value from the store: a KeyEntryHolder with alias, store and chain but no key for a
 * key entry, or the certificate chain for a trusted certificate entry. It then passes the value to
 * the component and subscribes the Apply action to the component's PROP_VALUE_CHANGED events.
 * Apply writes the value back through saveValue, Restore re-reads it through loadValue, and
 * checkValueChanged offers to save before the selection moves. setKeyStore must be called before
 * an entry is selected.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.security.userstoretool.IKeyStore;
import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;
import com.garnetor.wasp.tools.security.userstoretool.KeyEntryHolder;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.Key;
import java.security.cert.Certificate;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.BadPasswordException;

public class KeyStoreEntryDetailsPanel extends JPanel {

    private Category log = Category.getCategory("com.garnetor.wasp.tools.security.userstoretool.ui.KeyStoreEntryDetailsPanel");

    private IKeyStore keyStore;
    private AliasEntry aliasEntry;

    /**
     * The actions are built during field initialization, so they exist before initComps wires them
     * to buttons and before setAliasEntry enables them.
     */
    private SaveValueAction storeValueAction = new SaveValueAction();
    private LoadValueAction loadValueAction = new LoadValueAction();

    private VisualizerComponentsCardPanel visualizerComponentsCardPanel;

    public KeyStoreEntryDetailsPanel() {
        initComps();
    }

    private void initComps() {

        setLayout(new BorderLayout());

        visualizerComponentsCardPanel = new VisualizerComponentsCardPanel(MainTool.getKeyStoreEntryVisualizerRegistry());
        add(visualizerComponentsCardPanel, BorderLayout.CENTER);

        JPanel controlPanel = new JPanel();
        JButton storeValueButton = new JButton(storeValueAction);
        controlPanel.add(storeValueButton);
        JButton loadValueButton = new JButton(loadValueAction);
        controlPanel.add(loadValueButton);

        add(controlPanel, BorderLayout.SOUTH);

        // Preferred and minimum size are both set to 300 by 200 pixels.
        Dimension size = new Dimension(300, 200);
        setPreferredSize(size);
        setMinimumSize(size);

    }

    public void setKeyStore(IKeyStore keyStore) {
        this.keyStore = keyStore;
        // Clearing the store also clears the entry, which disables both actions so that nothing
        // runs against a null store.
        if (keyStore == null) {
            setAliasEntry(null);
        }
    }

    public void setAliasEntry(AliasEntry aliasEntry) {
        this.aliasEntry = aliasEntry;

        String entryName = null;
        if (aliasEntry != null) {
            entryName = MainTool.getNameForEntryType(aliasEntry.getEntryType());
        }

        // enable or disable
        if (entryName == null) {
            storeValueAction.setEnabled(false);
            loadValueAction.setEnabled(false);
        } else {
            storeValueAction.setEnabled(false);
            loadValueAction.setEnabled(true);
        }

        // The listener comes off the old component before the card switches, so only the shown
        // component can enable Apply.
        if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
            visualizerComponentsCardPanel.getCurrentVisualizerComponent().removePropertyChangeListener(storeValueAction);
        }

        visualizerComponentsCardPanel.setCurrentVisualizerComponent(entryName);

        // set value to current component
        if (aliasEntry != null) {
            // The value stays null if reading fails or if the type matches neither branch.
            Object value = null;

            try {
                // 1 = key entry, 2 = certificate entry
                if (aliasEntry.getEntryType() == MainTool.KEY_ENTRY) {
                    // The key is not read here because that needs a password; it is fetched on
                    // demand by SaveKeyAction or saveValue.
                    KeyEntryHolder keyEntryHolder = new KeyEntryHolder();
                    keyEntryHolder.setAlias(aliasEntry.getAlias());
                    keyEntryHolder.setKeyStore(keyStore);

                    keyEntryHolder.setCertificateChain(keyStore.getCertificateChain(aliasEntry.getAlias()));

                    value = keyEntryHolder;
                } else if (aliasEntry.getEntryType() == MainTool.TRUSTED_CERTIFICATE_ENTRY) {
                    value = keyStore.getCertificateChain(aliasEntry.getAlias());
                }
            } catch (org.garnetor.security.pstore.KeyStoreException e) {
                log.error("Reading alias entry details error", e);
                ErrorDialog.showError("Reading alias entry details error", e.toString());
            } catch (RuntimeException e) {
                log.error("Reading alias entry details error", e);
                ErrorDialog.showError("Reading alias entry details error", e.toString());
            }

            visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValue(value);

        }

        // The listener is attached after setValue, so the reset below reaches Apply and disables
        // it if the flag had been true.
        if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
            visualizerComponentsCardPanel.getCurrentVisualizerComponent().addPropertyChangeListener(storeValueAction);
        }

        if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
            visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValueChanged(false);
        }

    }

    /**
     * This assumes a current component exists, which holds whenever an entry with a named type is
     * selected.
     */
    private Object getValue() {
        return visualizerComponentsCardPanel.getCurrentVisualizerComponent().getValue();
    }

    /**
     * KeyStorePanel calls this before switching entries; answering No drops the edits, because
     * setAliasEntry then clears the flag.
     */
    public void checkValueChanged() {
        IVisualizerComponent visualizerComponent = visualizerComponentsCardPanel.getCurrentVisualizerComponent();

        if (visualizerComponent != null && visualizerComponent.isValueChanged()) {
            int ret = JOptionPane.showConfirmDialog(this, "Save changes ?", "Save Value", JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION == ret) {
                saveValue();
            }
        }

    }

    private void saveValue() {

        try {
            // For a key entry, the password saved by the PKCS#12 import is used, and the user is
            // prompted only when there is none.
            if (MainTool.KEY_ENTRY == aliasEntry.getEntryType()) {
                KeyEntryHolder keyEntryHolder = (KeyEntryHolder) getValue();
                Key key = keyEntryHolder.getKey();
                Certificate[] certificateChain = keyEntryHolder.getCertificateChain();
                String alias = keyEntryHolder.getAlias();
                String password = keyEntryHolder.getPassword();

                if (password == null) {
                    KeyEntryPasswordPanel keyEntryPasswordPanel = new KeyEntryPasswordPanel();

                    int ret = JOptionPane.showConfirmDialog(
                                                            this,
                                                            keyEntryPasswordPanel,
                                                            "Get Key for" + alias,
                                                            JOptionPane.OK_CANCEL_OPTION
                            );

                    if (JOptionPane.OK_OPTION == ret) {
                        password = keyEntryPasswordPanel.getPassword();
                    }
                }

                // If the prompt was cancelled, the password stays null and nothing is written.
                if (password != null) {
                    // A null key means only the chain was edited, so the stored key is read with
                    // the same password and written back with the new chain; for example, loading
                    // just a new certificate still keeps the existing key.
                    if (key == null) {
                        key = keyStore.getKey(alias, password);
                    }
                    try {
                        keyStore.setKeyEntry(alias, password, key, certificateChain);

                        // The holder is pushed back to the component to redisplay what was saved.
                        visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValue(keyEntryHolder);
                    } catch (BadPasswordException e) {
                        JOptionPane.showMessageDialog(
                                                      this,
                                                      "Password for " + alias + " is not valid.",
                                                      "Key Entry Error",
                                                      JOptionPane.ERROR_MESSAGE
                                );
                    }
                }

            } else if (MainTool.TRUSTED_CERTIFICATE_ENTRY == aliasEntry.getEntryType()) {
                // For a trusted certificate entry, the component's value is the Certificate[]
                // chain itself.
                Certificate[] certificateChain = (Certificate[]) getValue();

                keyStore.setCertificateEntry(aliasEntry.getAlias(), certificateChain);
                visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValue(certificateChain);
            }
        } catch (org.garnetor.security.pstore.KeyStoreException e) {
            log.error("Reading alias entry details error", e);
            ErrorDialog.showError("Reading alias entry details error", e.toString());
        } catch (BadPasswordException e) {
            log.error("Reading alias entry details error", e);
            ErrorDialog.showError("Reading alias entry details error", e.toString());
        } catch (RuntimeException e) {
            log.error("Reading alias entry details error", e);
            ErrorDialog.showError("Reading alias entry details error", e.toString());
        }

        // The changed flag is cleared on every path through this method, including a cancelled
        // prompt and a caught error.
        visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValueChanged(false);
    }

    private void loadValue() {

        try {
            // Restore builds the value the same way setAliasEntry does, straight from the store.
            if (MainTool.KEY_ENTRY == aliasEntry.getEntryType()) {
                // Restore rebuilds the value from the store with alias, store and chain but no key,
                // so key or chain edits not yet saved are dropped.
                KeyEntryHolder keyEntryHolder = new KeyEntryHolder();
                keyEntryHolder.setAlias(aliasEntry.getAlias());
                keyEntryHolder.setKeyStore(keyStore);
                keyEntryHolder.setCertificateChain(keyStore.getCertificateChain(aliasEntry.getAlias()));
                visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValue(keyEntryHolder);
            } else if (MainTool.TRUSTED_CERTIFICATE_ENTRY == aliasEntry.getEntryType()) {
                Object certificateChain = keyStore.getCertificateChain(aliasEntry.getAlias());
                visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValue(certificateChain);
            }
        } catch (org.garnetor.security.pstore.KeyStoreException e) {
            log.error("Reading alias entry details error", e);
            ErrorDialog.showError("Reading alias entry details error", e.toString());
        } catch (RuntimeException e) {
            log.error("Reading alias entry details error", e);
            ErrorDialog.showError("Reading alias entry details error", e.toString());
        }

        visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValueChanged(false);
    }

    /**
     * Besides running saveValue, this action listens to the current component and mirrors its
     * changed flag in its own enabled state.
     */
    class SaveValueAction extends AbstractAction implements PropertyChangeListener {

        public SaveValueAction() {
            super("Apply Changes");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ev) {

            saveValue();
        }

        public void propertyChange(PropertyChangeEvent ev) {
            if ("PROP_VALUE_CHANGED".equals(ev.getPropertyName())) {
                // The boolean firePropertyChange boxes the new value, so it arrives here as a
                // Boolean.
                Boolean b = (Boolean) ev.getNewValue();

                setEnabled(b.booleanValue());
            }
        }
    }

    class LoadValueAction extends AbstractAction {

        public LoadValueAction() {
            super("Restore");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent ev) {
            loadValue();
        }
    }

}
