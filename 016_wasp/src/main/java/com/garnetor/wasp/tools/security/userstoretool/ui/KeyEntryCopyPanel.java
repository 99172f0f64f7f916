package com.garnetor.wasp.tools.security.userstoretool.ui;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;

/**
 * Asks whether a key entry is copied with its private key and, if so, the key's password.
 */
public class KeyEntryCopyPanel extends FormPanel {

    private JCheckBox withKeyBox = new JCheckBox("Copy with the private key", true);
    private JPasswordField passwordField = new JPasswordField(20);

    public KeyEntryCopyPanel() {
        addRow(null, withKeyBox);
        addRow("Key password:", passwordField);
    }

    public boolean isWithKey() {
        return withKeyBox.isSelected();
    }

    public String getPassword() {
        return text(passwordField);
    }
}
