/*
 * Builds a form for choosing a permission type and typing its constructor arguments. A combo box
 * holds the PermissionData passed to setPermissionDatas. Each change of the selection, the list or
 * the description map runs update, which shows the type's description and enables the name and
 * actions fields only for constructors that take them. getParameters then turns the selection and
 * the trimmed field texts into an argument array.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JNotifyPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog content for a new permission: its type, with the type's description, and the name
 * and actions its constructors take.
 */
public class JPermissionAddPanel extends JPanel implements JNotifyPane.Custom {

    private JComboBox typeBox = new JComboBox();
    private JLabel descriptionLabel = new JLabel(" ");
    private JTextField nameField = new JTextField(30);
    private JTextField actionsField = new JTextField(30);
    private Map descriptions;

    public JPermissionAddPanel() {
        setLayout(new GridBagLayout());
        addRow(0, "Permission:", typeBox);
        addRow(1, null, descriptionLabel);
        addRow(2, "Name:", nameField);
        addRow(3, "Actions:", actionsField);
        // Each selection change re-runs update, so the description and the field states follow the
        // chosen type.
        typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
    }

    /**
     * A null label adds only the field, in column 1, so the description sits under the other
     * fields; the field fills horizontally and takes all extra width.
     */
    private void addRow(int row, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        if (label != null) add(new JLabel(label), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    /** Descriptions by permission class. */
    public void setDescriptionMap(Map descriptions) {
        this.descriptions = descriptions;
        update();
    }

    public void setPermissionDatas(PermissionData[] datas) {
        typeBox.removeAllItems();
        for (int i = 0; datas != null && i < datas.length; i++) {
            typeBox.addItem(datas[i]);
        }
        update();
    }

    private void update() {
        PermissionData data = getPermissionData();
        // With no selection or no map there is no description; the map is looked up by the type's
        // class name.
        String desc = data == null || descriptions == null ? null : (String) descriptions.get(data.clazz);
        descriptionLabel.setText(desc == null ? " " : desc);
        // The name field serves both the one- and two-argument constructors, but the actions field
        // serves only the two-argument one.
        nameField.setEnabled(data != null && (data.paramOne || data.paramTwo));
        actionsField.setEnabled(data != null && data.paramTwo);
    }

    /** The chosen permission type, or null. */
    public PermissionData getPermissionData() {
        return (PermissionData) typeBox.getSelectedItem();
    }

    /**
     * The constructor arguments for the chosen type: none, the name, or name and actions (the
     * fullest form its constructors allow for what was entered).
     */
    public Object[] getParameters() {
        PermissionData data = getPermissionData();
        String name = nameField.getText().trim();
        String actions = actionsField.getText().trim();
        if (data == null) {
            return new Object[0];
        }
        // Actions win whenever the type takes them, even with an empty name: actions "read" and no
        // name give {"", "read"}.
        if (data.paramTwo && actions.length() > 0) {
            return new Object[] {name, actions};
        }
        // Without actions, a name alone is used, and a type with only the two-argument form gets
        // empty actions: name "foo" gives {"foo", ""}. An empty name and empty actions give no
        // arguments.
        if ((data.paramOne || data.paramTwo) && name.length() > 0) {
            return data.paramOne ? new Object[] {name} : new Object[] {name, ""};
        }
        return new Object[0];
    }
}
