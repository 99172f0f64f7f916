/*
 * Four-row form for a new identity whose getters give trimmed text for the alias and name fields
 * and the password characters as typed, through the FormPanel.text overloads.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a new identity: alias, distinguished name (empty for the default one) and the key
 * password twice.
 */
public class AddIdentityPanel extends FormPanel {

    private JTextField aliasField = new JTextField(20);
    private JTextField dnField = new JTextField(30);
    private JPasswordField passwordField = new JPasswordField(20);
    private JPasswordField confirmField = new JPasswordField(20);

    public AddIdentityPanel() {
        addRow("Alias:", aliasField);
        addRow("Distinguished name:", dnField);
        addRow("Key password:", passwordField);
        addRow("Confirm password:", confirmField);
    }

    public String getAlias() {
        return text(aliasField);
    }

    public String getDistinguishedName() {
        return text(dnField);
    }

    /**
     * Returned untrimmed; nothing here compares it with getConfirmPassword, so the caller must.
     */
    public String getPassword() {
        return text(passwordField);
    }

    public String getConfirmPassword() {
        return text(confirmField);
    }
}
