/*
 * Stand-in for the NetBeans Open APIs' TopManager (org.openide), written from what this
 * product's NetBeans glue (com.garnetor.wasp.tools.common.ui.JOpenideNotifyPane) uses. Outside
 * the IDE there is no top manager until one is asked for with getDefault(); this one shows the
 * descriptors with Swing.
 */
package org.openide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The IDE's services used by the product: notifications and dialogs.
 */
public class TopManager {

    private static TopManager instance;

    /** Returns true once the top manager exists (inside the IDE, or after getDefault()). */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** Returns the top manager, created on first use. */
    public static synchronized TopManager getDefault() {
        if (instance == null) {
            instance = new TopManager();
        }
        return instance;
    }

    /**
     * Shows the descriptor in a modal dialog and returns the option chosen: YES, NO, OK, CANCEL
     * or CLOSED; an input line keeps the text typed, a selection the value chosen.
     */
    public Object notify(NotifyDescriptor d) {
        int messageType = d.getMessageType();
        if (d instanceof NotifyDescriptor.Message) {
            JOptionPane.showMessageDialog(null, d.getMessage(), d.getTitle(), messageType);
            d.setValue(NotifyDescriptor.OK_OPTION);
            return NotifyDescriptor.OK_OPTION;
        }
        if (d instanceof NotifyDescriptor.InputLine) {
            String text = JOptionPane.showInputDialog(null, d.getMessage(), d.getTitle(), messageType);
            if (text == null) {
                d.setValue(NotifyDescriptor.CANCEL_OPTION);
                return NotifyDescriptor.CANCEL_OPTION;
            }
            ((NotifyDescriptor.InputLine) d).setInputText(text);
            d.setValue(NotifyDescriptor.OK_OPTION);
            return NotifyDescriptor.OK_OPTION;
        }
        if (d.getOptions() != null) {
            Object chosen = JOptionPane.showInputDialog(null, d.getMessage(), d.getTitle(), messageType,
                    null, d.getOptions(), d.getInitialValue());
            if (chosen == null) {
                return NotifyDescriptor.CANCEL_OPTION;
            }
            d.setValue(chosen);
            return NotifyDescriptor.OK_OPTION;
        }
        int optionType = d.getOptionType() == NotifyDescriptor.YES_NO_OPTION ? JOptionPane.YES_NO_OPTION
                : d.getOptionType() == NotifyDescriptor.YES_NO_CANCEL_OPTION ? JOptionPane.YES_NO_CANCEL_OPTION
                : JOptionPane.OK_CANCEL_OPTION;
        int r = JOptionPane.showConfirmDialog(null, d.getMessage(), d.getTitle(), optionType, messageType);
        Object result;
        if (r == JOptionPane.CLOSED_OPTION) {
            result = NotifyDescriptor.CLOSED_OPTION;
        } else if (r == JOptionPane.CANCEL_OPTION) {
            result = NotifyDescriptor.CANCEL_OPTION;
        } else if (r == JOptionPane.NO_OPTION) {
            result = NotifyDescriptor.NO_OPTION;
        } else {
            result = optionType == JOptionPane.OK_CANCEL_OPTION ? NotifyDescriptor.OK_OPTION : NotifyDescriptor.YES_OPTION;
        }
        d.setValue(result);
        return result;
    }

    /**
     * Creates (not shows) the dialog of the descriptor: its component above a row of its
     * options; pressing an option sets the descriptor's value, tells the descriptor's listener
     * and closes the dialog when the option is one of the closing options.
     */
    public Dialog createDialog(final DialogDescriptor d) {
        final JDialog dialog = new JDialog((Frame) null, d.getTitle(), d.isModal());
        dialog.getContentPane().setLayout(new BorderLayout());
        if (d.getMessage() instanceof Component) {
            dialog.getContentPane().add((Component) d.getMessage(), BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Object[] options = d.getOptions() == null ? new Object[0] : d.getOptions();
        for (int i = 0; i < options.length; i++) {
            final Object option = options[i];
            final JButton b = option instanceof JButton ? (JButton) option : new JButton(String.valueOf(option));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    d.setValue(option);
                    if (d.getButtonListener() != null) {
                        d.getButtonListener().actionPerformed(e);
                    }
                    Object[] closing = d.getClosingOptions();
                    for (int j = 0; closing != null && j < closing.length; j++) {
                        if (closing[j] == option) {
                            dialog.dispose();
                        }
                    }
                }
            });
            buttons.add(b);
        }
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        return dialog;
    }
}
