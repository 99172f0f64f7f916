/*
 * Lays out labelled fields on a GridBagLayout; each addRow or addWide call takes the next row, so
 * rows appear in call order.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog form of labelled fields, one a row (the base of the tool's small dialogs).
 */
class FormPanel extends JPanel {

    private int rows;

    FormPanel() {
        super(new GridBagLayout());
    }

    /**
     * The label goes in column 0 and the field in column 1, which takes the spare width; a null
     * label leaves column 0 empty, as for a check box.
     */
    void addRow(String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        if (label != null) add(new JLabel(label), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    /**
     * Spans both columns and takes spare width and height, so the component grows with the dialog.
     */
    void addWide(JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        add(field, c);
    }

    /**
     * Trims surrounding spaces, e.g. " bob " gives "bob".
     */
    static String text(JTextField f) {
        return f.getText().trim();
    }

    /**
     * Password fields pick this more specific overload, which returns the characters without
     * trimming.
     */
    static String text(javax.swing.JPasswordField f) {
        return new String(f.getPassword());
    }
}
