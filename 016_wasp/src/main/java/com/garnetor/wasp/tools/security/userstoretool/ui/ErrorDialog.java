package com.garnetor.wasp.tools.security.userstoretool.ui;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Shows an error of the PStore tool over its active window.
 */
public class ErrorDialog {

    public static void showError(String title, String message) {
        Window owner = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length && owner == null; i++) {
            if (frames[i].isActive()) owner = frames[i];
        }
        JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
