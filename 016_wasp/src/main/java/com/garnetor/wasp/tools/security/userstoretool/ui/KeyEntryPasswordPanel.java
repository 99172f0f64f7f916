package com.garnetor.wasp.tools.security.userstoretool.ui;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Asks for the password of a key entry, optionally with a message above.
 */
public class KeyEntryPasswordPanel extends FormPanel {

    private JPasswordField passwordField = new JPasswordField(20);

    public KeyEntryPasswordPanel() {
        this(null);
    }

    public KeyEntryPasswordPanel(String message) {
        if (message != null) addRow(null, new JLabel(message));
        addRow("Password:", passwordField);
    }

    public String getPassword() {
        return text(passwordField);
    }
}
