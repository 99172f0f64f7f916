/*
 * Shows and edits one key entry, meaning a certificate chain plus a key kept in a KeyEntryHolder,
 * and offers buttons that load or save the chain and the key as files or import both from a
 * PKCS#12 file. Each load action changes the shared holder, passes it back through setValue to
 * refresh the editor pane, and then calls setValueChanged(true), which fires PROP_VALUE_CHANGED to
 * listeners. The save actions only write files and leave the changed flag alone. Saving a key that
 * the holder does not yet have first asks for a password and reads the key from the holder's own
 * key store.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.security.pstore.ext.PKCS8KeyPropertySerializer;
import com.garnetor.wasp.tools.security.userstoretool.CertificateHelper;
import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;
import com.garnetor.wasp.tools.security.userstoretool.KeyEntryHolder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStoreException;

public class KeyEntryVisualizerPanel extends JPanel implements IVisualizerComponent {
    private JLabel titleLabel;
    private KeyEntryEditorPane keyEntryEditorPane;

    private JFileChooser fileChooser;

    /**
     * Holder that every action reads and changes; setValue replaces it, so the actions always work
     * on the last holder passed in.
     */
    private KeyEntryHolder keyEntry = new KeyEntryHolder();

    /**
     * Tracks unsaved edits; it changes only through setValueChanged, so listeners hear about each
     * change.
     */
    private boolean valueChanged = false;

    public KeyEntryVisualizerPanel() {
        initComps();
    }

    private void initComps() {

        setLayout(new BorderLayout());

        titleLabel = new JLabel("Key Entry Details");
        add(titleLabel, BorderLayout.NORTH);

        keyEntryEditorPane = new KeyEntryEditorPane();
        add(keyEntryEditorPane, BorderLayout.CENTER);

        JPanel controlPanel = new JPanel();
        controlPanel.add(new JButton(new LoadCertificateChain()));
        controlPanel.add(new JButton(new LoadKeyAction()));
        JButton loadPkcs12btn = new JButton(new LoadPKCS12Action());
        // When the java.version property is missing it counts as "1.3", so the PKCS#12 button
        // stays disabled.
        if (System.getProperty("java.version", "1.3").startsWith("1.3")) {
            loadPkcs12btn.setToolTipText("Available on Java 2, version 1.4+");
            loadPkcs12btn.setEnabled(false);
        } else {
            loadPkcs12btn.setEnabled(true);
        }
        controlPanel.add(loadPkcs12btn);
        controlPanel.add(new JButton(new SaveCertificateChain()));
        controlPanel.add(new JButton(new SaveKeyAction()));

        add(controlPanel, BorderLayout.SOUTH);

        // One chooser is shared by all five actions, so each dialog opens in the folder the
        // previous one ended in.
        fileChooser = new JFileChooser();

    }

    public Object getValue() {
        return keyEntry;
    }

    public void setValue(Object value) {
        // The value must be a non-null KeyEntryHolder, because the cast and the getters below fail
        // otherwise.
        keyEntry = (KeyEntryHolder) value;
        // The chain goes to the pane first and then the key; the load actions call this method to
        // redisplay the holder after changing it.
        keyEntryEditorPane.setCertificate(keyEntry.getCertificateChain());
        keyEntryEditorPane.setKey(keyEntry.getKey());
    }

    public boolean isValueChanged() {
        return valueChanged;
    }

    public void setValueChanged(boolean valueChanged) {
        boolean oldValue = this.valueChanged;
        this.valueChanged = valueChanged;

        // The boolean firePropertyChange of the component fires only when old and new differ, so
        // calling this twice with true sends one event.
        firePropertyChange("PROP_VALUE_CHANGED", oldValue, valueChanged);
    }

    class LoadCertificateChain extends AbstractAction {

        public LoadCertificateChain() {
            super("Load Certificate");
        }

        public void actionPerformed(ActionEvent ev) {

            int ret = fileChooser.showOpenDialog(KeyEntryVisualizerPanel.this);
            if (ret == JFileChooser.APPROVE_OPTION) {

                // The chain is replaced only after deserialization succeeds, so on an error the
                // holder and the display keep their old chain and the key is never touched.
                File certFile = fileChooser.getSelectedFile();
                try {
                    Certificate[] newCertificateChain = CertificateHelper.deserializeCertificateChain(certFile.getAbsolutePath());
                    keyEntry.setCertificateChain(newCertificateChain);
                    setValue(keyEntry);
                    setValueChanged(true);
                } catch (java.security.cert.CertificateException e) {
                    JOptionPane.showMessageDialog(
                                                  KeyEntryVisualizerPanel.this,
                                                  "Can't load certificate chain. " + e.toString(),
                                                  "Load Certificate Chain",
                                                  JOptionPane.ERROR_MESSAGE
                            );
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(
                                                  KeyEntryVisualizerPanel.this,
                                                  "Can't load certificate chain. " + e.toString(),
                                                  "Load Certificate Chain",
                                                  JOptionPane.ERROR_MESSAGE
                            );
                }
            }
        }
    }

    class SaveCertificateChain extends AbstractAction {

        public SaveCertificateChain() {
            super("Save Certificate");
        }

        public void actionPerformed(ActionEvent ev) {

            int ret = fileChooser.showSaveDialog(KeyEntryVisualizerPanel.this);
            if (ret == JFileChooser.APPROVE_OPTION) {

                // This only writes the holder's current chain to the file, so the changed flag and
                // the store stay as they are.
                File certFile = fileChooser.getSelectedFile();
                try {
                    CertificateHelper.serializeCertificateChain(keyEntry.getCertificateChain(), certFile.getAbsolutePath());
                } catch (CertificateEncodingException e) {
                    JOptionPane.showMessageDialog(
                                                  KeyEntryVisualizerPanel.this,
                                                  "Can't save certificate chain. " + e.toString(),
                                                  "Save Certificate Chain",
                                                  JOptionPane.ERROR_MESSAGE
                            );

                } catch (IOException e) {
                    JOptionPane.showMessageDialog(
                                                  KeyEntryVisualizerPanel.this,
                                                  "Can't save certificate chain. " + e.toString(),
                                                  "Save Certificate Chain",
                                                  JOptionPane.ERROR_MESSAGE
                            );
                }
            }

        }
    }

    class LoadKeyAction extends AbstractAction {

        public LoadKeyAction() {
            super("Load Key");
        }

        private byte[] getBytes(File file) throws IOException {
            // The array is sized from file.length() cast to int and filled by a single read call.
            byte[] bytes = new byte[(int) file.length()];

            FileInputStream in = new FileInputStream(file);
            try {
                in.read(bytes);
            } finally {
                in.close();
            }

            return bytes;
        }

        public void actionPerformed(ActionEvent ev) {

            int ret = fileChooser.showOpenDialog(KeyEntryVisualizerPanel.this);
            if (ret == JFileChooser.APPROVE_OPTION) {

                File file = fileChooser.getSelectedFile();
                try {
                    PKCS8KeyPropertySerializer keyPropertySerializer = new PKCS8KeyPropertySerializer();

                    // The chosen file is decoded as PKCS#8 key bytes, and the Object result is
                    // cast to Key.
                    Key key = (Key) keyPropertySerializer.decode(getBytes(file));
                    keyEntry.setKey(key);
                    setValue(keyEntry);
                    setValueChanged(true);
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(
                                                  KeyEntryVisualizerPanel.this,
                                                  "Can't load key. " + e.toString(),
                                                  "Load Key",
                                                  JOptionPane.ERROR_MESSAGE
                            );
                }

            }

        }
    }

    class LoadPKCS12Action extends AbstractAction {

        public LoadPKCS12Action() {
            super("Load PKCS#12");
        }

        public void actionPerformed(ActionEvent ev) {
            if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(KeyEntryVisualizerPanel.this)) {

                // The password is asked for only after a file is chosen, and Cancel leaves the
                // holder untouched.
                KeyEntryPasswordPanel keyEntryPasswordPanel = new KeyEntryPasswordPanel("Private key is protected with password.");

                if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
                                                                           KeyEntryVisualizerPanel.this,
                                                                           keyEntryPasswordPanel,
                                                                           "PKCS#12 Import",
                                                                           JOptionPane.OK_CANCEL_OPTION
                        )
                    ) {

                    // OK
                    File file = fileChooser.getSelectedFile();

                    try {
                        // The same password opens the PKCS#12 store and recovers its private key.
                        char[] password = keyEntryPasswordPanel.getPassword().toCharArray();

                        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
                        // The chosen file is opened by its path as given.
                        FileInputStream ksIn = new FileInputStream(file);
                        try {
                            // The stream is closed even when load fails, for example on a wrong
                            // password, and the exception then reaches the catch-all below.
                            ks.load(ksIn, password);
                        } finally {
                            ksIn.close();
                        }
                        // The file must hold exactly one entry; with zero or with two or more, the
                        // message is shown and the holder stays unchanged.
                        if (ks.size() != 1) {
                            JOptionPane.showMessageDialog(
                                                          KeyEntryVisualizerPanel.this,
                                                          "Too many entries in PKCS#12 file.",
                                                          "Load PKCS#12 Error",
                                                          JOptionPane.ERROR_MESSAGE
                                    );
                            return;
                        } else {
                            // The size check means this loop body runs once, for the single alias.
                            for (Enumeration enumeration = ks.aliases(); enumeration.hasMoreElements();) {
                                String alias = enumeration.nextElement().toString();

                                // The key is taken only from a key entry, but the chain is set in
                                // every case.
                                if (ks.isKeyEntry(alias)) {
                                    keyEntry.setKey(ks.getKey(alias, password));
                                }
                                keyEntry.setCertificateChain(ks.getCertificateChain(alias));
                                // The password is kept in the holder so that
                                // KeyStoreEntryDetailsPanel.saveValue can use it without prompting
                                // again.
                                keyEntry.setPassword(keyEntryPasswordPanel.getPassword());
                                setValue(keyEntry);
                                setValueChanged(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(
                                                      KeyEntryVisualizerPanel.this,
                                                      "Can't load PKCS#12. " + e.toString(),
                                                      "Load PKCS#12",
                                                      JOptionPane.ERROR_MESSAGE
                                );
                    }

                }

            }
        }
    }

    class SaveKeyAction extends AbstractAction {

        public SaveKeyAction() {
            super("Save Key");
        }

        private void writeBytes(byte[] data, File file) throws IOException {
            // The target file is created or overwritten with the encoded bytes.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }

        public void actionPerformed(ActionEvent ev) {

            // A holder built from the store has no key, as in
            // KeyStoreEntryDetailsPanel.setAliasEntry, so the key is fetched first; if the prompt
            // is cancelled or fails, the key stays null and the save dialog below never opens.
            if (keyEntry.getKey() == null) {
                KeyEntryPasswordPanel keyEntryPasswordPanel = new KeyEntryPasswordPanel();

                int ret = JOptionPane.showConfirmDialog(
                                                        KeyEntryVisualizerPanel.this,
                                                        keyEntryPasswordPanel,
                                                        "Password for " + keyEntry.getAlias(),
                                                        JOptionPane.OK_CANCEL_OPTION
                        );
                if (JOptionPane.OK_OPTION == ret) {
                    try {
                        // The key is read from the holder's key store under its alias with the
                        // typed password.
                        Key key = keyEntry.getKeyStore().getKey(keyEntry.getAlias(), keyEntryPasswordPanel.getPassword());
                        keyEntry.setKey(key);
                        // This refreshes the pane but leaves the changed flag alone, since the key
                        // now matches the store.
                        setValue(keyEntry);
                    } catch (BadPasswordException e) {
                        JOptionPane.showMessageDialog(
                                                      KeyEntryVisualizerPanel.this,
                                                      "Password for " + keyEntry.getAlias() + " is not valid.",
                                                      "Get Key Error",
                                                      JOptionPane.ERROR_MESSAGE
                                );
                    } catch (KeyStoreException e) {
                        JOptionPane.showMessageDialog(
                                                      KeyEntryVisualizerPanel.this,
                                                      "Can't save key. " + e.toString(),
                                                      "Get Key Error",
                                                      JOptionPane.ERROR_MESSAGE
                                );
                    }
                }
            }

            // This runs when the key was already present or was just fetched above.
            if (keyEntry.getKey() != null) {
                int ret = fileChooser.showSaveDialog(KeyEntryVisualizerPanel.this);
                if (ret == JFileChooser.APPROVE_OPTION) {

                    File file = fileChooser.getSelectedFile();
                    try {
                        PKCS8KeyPropertySerializer keyPropertySerializer = new PKCS8KeyPropertySerializer();
                        // The key is encoded as PKCS#8 bytes and written raw, the same format that
                        // LoadKeyAction decodes.
                        byte[] encodedKey = keyPropertySerializer.encode(keyEntry.getKey());
                        writeBytes(encodedKey, file);
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(
                                                      KeyEntryVisualizerPanel.this,
                                                      "Can't save key. " + e.toString(),
                                                      "Save key",
                                                      JOptionPane.ERROR_MESSAGE
                                );
                    }
                }
            }
        }
    }

}
