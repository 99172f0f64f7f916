package com.garnetor.wasp.tools.security.userstoretool.ui;

import javax.swing.JTextField;

/**
 * Asks for the name of a new user.
 */
public class AddUserPanel extends FormPanel {

    private JTextField userField = new JTextField(20);

    public AddUserPanel() {
        addRow("User name:", userField);
    }

    public String getUserName() {
        return text(userField);
    }
}
