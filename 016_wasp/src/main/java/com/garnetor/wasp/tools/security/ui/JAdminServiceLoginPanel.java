package com.garnetor.wasp.tools.security.ui;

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
 * Dialog content for logging in to a server's administration service: server URL, optional
 * user name and password and the security provider to log in with. With auto-detection
 * allowed, the provider may be left as "(auto-detect)" and is then returned as null.
 */
public class JAdminServiceLoginPanel extends JPanel implements JNotifyPane.Custom {

    private static final String AUTO = "(auto-detect)";

    private JTextField serverField = new JTextField("http://localhost:6060", 30);
    private JTextField userField = new JTextField(20);
    private JPasswordField passField = new JPasswordField(20);
    private JComboBox providerBox = new JComboBox(new String[] {"HttpBasic", "HttpDigest", "SSL"});
    private boolean autoDetect;

    public JAdminServiceLoginPanel() {
        setLayout(new GridBagLayout());
        providerBox.setEditable(true);
        addRow(0, "Server URL:", serverField);
        addRow(1, "User name:", userField);
        addRow(2, "Password:", passField);
        addRow(3, "Security provider:", providerBox);
    }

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

    public void setAllowsAutoDetectSecurityProvider(boolean allow) {
        if (allow && !autoDetect) {
            providerBox.insertItemAt(AUTO, 0);
            providerBox.setSelectedIndex(0);
        } else if (!allow && autoDetect) {
            providerBox.removeItem(AUTO);
        }
        autoDetect = allow;
    }

    public String getServer() {
        return JProviderAddPanel.text(serverField);
    }

    /** The user name, or null when none is entered. */
    public String getUser() {
        return JProviderAddPanel.text(userField);
    }

    public String getPass() {
        return new String(passField.getPassword());
    }

    /** The chosen provider, or null for auto-detection or none. */
    public String getProvider() {
        Object o = providerBox.getSelectedItem();
        if (o == null || AUTO.equals(o) || o.toString().trim().length() == 0) {
            return null;
        }
        return o.toString().trim();
    }
}
