/*
 * Builds a Swing form for a new identity association, with a provider box, an identity name field
 * and a password field in a two-column grid of label and field rows. The provider box lists the
 * names of the helper's configured security providers and is editable, so another name can be
 * typed. The getters read back what the user entered.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.config.SecurityModuleConfig.SecurityProvider;

import com.garnetor.wasp.tools.common.ui.JNotifyPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog content for a new identity association of an endpoint: one of the configured
 * providers, the identity name and its password.
 */
public class JIdentityAssociationAddPanel extends JPanel implements JNotifyPane.Custom {

    private JComboBox providerBox = new JComboBox();
    private JTextField userField = new JTextField(20);
    private JPasswordField passField = new JPasswordField(20);

    public JIdentityAssociationAddPanel(SecurityModuleHelper helper) {
        setLayout(new GridBagLayout());
        // A null helper or a null provider array leaves the box empty, so the provider must then
        // be typed in.
        SecurityProvider[] providers = helper == null ? null : helper.getSecurityProviders();
        for (int i = 0; providers != null && i < providers.length; i++) {
            providerBox.addItem(providers[i].getProviderName());
        }
        providerBox.setEditable(true);
        addRow(0, "Provider:", providerBox);
        addRow(1, "Identity name:", userField);
        addRow(2, "Password:", passField);
    }

    /**
     * The label keeps the default grid position, and the field goes in column 1 of the same row,
     * where it stretches to take all extra width.
     */
    private void addRow(int row, String label, JComponent field) {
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

    public String getProvider() {
        // The selected item is trimmed, so "  SSL " gives "SSL"; null or all-blank text gives
        // null.
        Object o = providerBox.getSelectedItem();
        return o == null || o.toString().trim().length() == 0 ? null : o.toString().trim();
    }

    public String getUser() {
        return JProviderAddPanel.text(userField);
    }

    /**
     * Swing returns an empty char array when nothing is typed, so this gives "" rather than null.
     */
    public String getPass() {
        return new String(passField.getPassword());
    }
}
