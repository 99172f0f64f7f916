/*
 * Base visualizer panel with a title on top, a read-only description in the middle and a Load
 * button below. Loading runs the subclass's read on the chosen file and shows the result through
 * setValue, which calls describe. It then marks the value changed, which fires a property change
 * event. A failed read only shows an error dialog and leaves the value and the flag as they were.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Base of the visualizers that show a value as text and load a new one from a file: the
 * subclass describes the value and reads it from the chosen file.
 */
abstract class ValueViewPanel extends JPanel implements IVisualizerComponent {

    protected Object value;
    /**
     * Set by Load or by callers of setValueChanged, never by setValue alone.
     */
    private boolean valueChanged;
    protected JTextArea text = new JTextArea(8, 40);
    private JFileChooser fileChooser;

    ValueViewPanel(String title) {
        setLayout(new BorderLayout());
        add(new JLabel(title), BorderLayout.NORTH);
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(new JButton(new AbstractAction("Load...") {
            public void actionPerformed(ActionEvent ev) {
                // Created on first use and then kept, so later loads reopen the chooser in its
                // last directory.
                if (fileChooser == null) fileChooser = new JFileChooser();
                if (fileChooser.showOpenDialog(ValueViewPanel.this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        setValue(read(fileChooser.getSelectedFile()));
                        setValueChanged(true);
                    } catch (Exception e) {
                        ErrorDialog.showError("Load error", e.toString());
                    }
                }
            }
        }));
        add(buttons, BorderLayout.SOUTH);
    }

    /** Reads a value from the file. */
    protected abstract Object read(File file) throws Exception;

    /** The text shown for the value (not null). */
    protected abstract String describe(Object value);

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        // describe is never called with null, and a null value shows empty text.
        text.setText(value == null ? "" : describe(value));
        text.setCaretPosition(0);
    }

    public boolean isValueChanged() {
        return valueChanged;
    }

    public void setValueChanged(boolean valueChanged) {
        boolean old = this.valueChanged;
        this.valueChanged = valueChanged;
        // Fired under the name PROP_VALUE_CHANGED; firePropertyChange sends nothing when the old
        // and new flags are equal.
        firePropertyChange("PROP_VALUE_CHANGED", old, valueChanged);
    }
}
