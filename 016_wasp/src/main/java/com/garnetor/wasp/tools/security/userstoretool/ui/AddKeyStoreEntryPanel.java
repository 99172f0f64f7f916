package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;
import com.garnetor.wasp.tools.security.userstoretool.KeyEntryHolder;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Asks for an entry to import: its alias, its type (1 key entry, 2 trusted certificate) and
 * its content, loaded in the visualizer of that type (a KeyEntryHolder or a certificate chain).
 */
public class AddKeyStoreEntryPanel extends FormPanel {

    private JTextField aliasField = new JTextField(20);
    private JComboBox typeBox = new JComboBox(new String[] {
        MainTool.getNameForEntryType(MainTool.KEY_ENTRY), MainTool.getNameForEntryType(MainTool.TRUSTED_CERTIFICATE_ENTRY)});
    private VisualizerComponentsCardPanel cards =
        new VisualizerComponentsCardPanel(MainTool.getKeyStoreEntryVisualizerRegistry());

    public AddKeyStoreEntryPanel() {
        addRow("Alias:", aliasField);
        addRow("Entry type:", typeBox);
        addWide(cards);
        typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showType();
            }
        });
        showType();
    }

    private void showType() {
        cards.setCurrentVisualizerComponent((String) typeBox.getSelectedItem());
        if (getEntryType() == MainTool.KEY_ENTRY) {
            cards.getCurrentVisualizerComponent().setValue(new KeyEntryHolder());
        }
    }

    public String getAlias() {
        return text(aliasField);
    }

    /** 1 for a key entry, 2 for a trusted certificate entry. */
    public int getEntryType() {
        return typeBox.getSelectedIndex() == 0 ? MainTool.KEY_ENTRY : MainTool.TRUSTED_CERTIFICATE_ENTRY;
    }

    /** A KeyEntryHolder for a key entry, the certificate chain for a trusted one. */
    public Object getPropertyValue() {
        IVisualizerComponent c = cards.getCurrentVisualizerComponent();
        return c == null ? null : c.getValue();
    }
}
