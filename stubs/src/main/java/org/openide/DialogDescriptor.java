/*
 * Stand-in for the NetBeans Open APIs' DialogDescriptor (org.openide), written from what this
 * product's NetBeans glue (com.garnetor.wasp.tools.common.ui.JOpenideNotifyPane) uses.
 */
package org.openide;

import java.awt.event.ActionListener;

/**
 * A dialog with a component of its own and option buttons; the options in the closing options
 * close it when pressed.
 */
public class DialogDescriptor extends NotifyDescriptor {

    private boolean modal;
    private Object[] closingOptions;
    private ActionListener buttonListener;

    /**
     * @param innerPane      the component shown
     * @param title          the title
     * @param modal          true for a modal dialog
     * @param options        the option buttons
     * @param initialValue   the option selected first
     * @param optionsAlign   where the options are placed (unused by this stand-in)
     * @param helpCtx        the help context (unused by this stand-in)
     * @param bl             listener of the option buttons, or null
     */
    public DialogDescriptor(Object innerPane, String title, boolean modal, Object[] options,
                            Object initialValue, int optionsAlign, Object helpCtx, ActionListener bl) {
        super(innerPane, title, DEFAULT_OPTION, PLAIN_MESSAGE, options, initialValue);
        this.modal = modal;
        this.buttonListener = bl;
        this.closingOptions = options;
    }

    public boolean isModal() {
        return modal;
    }

    public Object[] getClosingOptions() {
        return closingOptions;
    }

    public void setClosingOptions(Object[] options) {
        closingOptions = options;
    }

    public ActionListener getButtonListener() {
        return buttonListener;
    }
}
