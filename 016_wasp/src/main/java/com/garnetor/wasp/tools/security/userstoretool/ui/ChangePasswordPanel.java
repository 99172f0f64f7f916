package com.garnetor.wasp.tools.security.userstoretool.ui;

import javax.swing.JPasswordField;

/**
 * Asks for the old and the new password of a key entry.
 */
public class ChangePasswordPanel extends FormPanel {

    private JPasswordField oldField = new JPasswordField(20);
    private JPasswordField newField = new JPasswordField(20);

    public ChangePasswordPanel() {
        addRow("Old password:", oldField);
        addRow("New password:", newField);
    }

    public String getOldPassword() {
        return text(oldField);
    }

    public String getNewPassword() {
        return text(newField);
    }
}
