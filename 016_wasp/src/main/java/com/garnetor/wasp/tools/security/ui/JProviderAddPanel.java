/*
 * Lays out two labelled text fields and returns their trimmed contents. Blank input maps to null,
 * so a caller can tell that nothing was entered.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JNotifyPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog content asking for the name and class of a new security provider.
 */
public class JProviderAddPanel extends JPanel implements JNotifyPane.Custom {

    private JTextField nameField = new JTextField(20);
    private JTextField classField = new JTextField(30);

    public JProviderAddPanel() {
        setLayout(new GridBagLayout());
        addRow(0, "Provider name:", nameField);
        addRow(1, "Provider class:", classField);
    }

    /**
     * The label takes the first column, anchored left; the field in column 1 fills horizontally
     * and takes all extra width.
     */
    private void addRow(int row, String label, JTextField field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel(label), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    /** The entered name, or null when empty. */
    public String getProviderName() {
        return text(nameField);
    }

    /** The entered class, or null when empty. */
    public String getProviderClass() {
        return text(classField);
    }

    /**
     * Trims before testing, so "  Foo  " gives "Foo" and a field holding only spaces gives null.
     */
    static String text(JTextField field) {
        String s = field.getText().trim();
        return s.length() == 0 ? null : s;
    }
}
