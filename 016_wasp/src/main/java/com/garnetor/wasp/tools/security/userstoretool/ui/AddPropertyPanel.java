package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IUserStore;
import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComboBox;

/**
 * Asks for a new user property: one of the property names the tool can show (and the store
 * supports) and its value, entered in that property's visualizer.
 */
public class AddPropertyPanel extends FormPanel {

    private JComboBox nameBox = new JComboBox();
    private VisualizerComponentsCardPanel cards =
        new VisualizerComponentsCardPanel(MainTool.getPropertyVisualizerRegistry());

    public AddPropertyPanel() {
        fillNames(null);
        nameBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cards.setCurrentVisualizerComponent(getSelectedPropertyName());
            }
        });
        addRow("Property:", nameBox);
        addWide(cards);
        cards.setCurrentVisualizerComponent(getSelectedPropertyName());
    }

    private void fillNames(Set supported) {
        nameBox.removeAllItems();
        String[] names = MainTool.getPropertyVisualizerRegistry().getSupportedProperties();
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            if (supported == null || supported.contains(names[i])) nameBox.addItem(names[i]);
        }
    }

    /** Offers only the names the store has serializers for. */
    public void setUserStore(IUserStore userStore) {
        if (userStore == null) return;
        Set supported = new HashSet();
        for (Iterator it = userStore.getSupportedAttributes(); it.hasNext();) {
            supported.add(it.next());
        }
        fillNames(supported);
        cards.setCurrentVisualizerComponent(getSelectedPropertyName());
    }

    public String getSelectedPropertyName() {
        return (String) nameBox.getSelectedItem();
    }

    /** The entered value, or null when none was entered. */
    public Object getPropertyValue() {
        IVisualizerComponent c = cards.getCurrentVisualizerComponent();
        return c == null ? null : c.getValue();
    }
}
