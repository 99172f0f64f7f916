package com.garnetor.wasp.tools;

import javax.swing.UIManager;

/**
 * Common look of the graphical tools.
 */
public final class ToolStyle {

    private ToolStyle() {
    }

    /**
     * Switches Swing to the platform's look and feel. Called before the first window is made; if
     * the platform look cannot be set, Swing's default stays.
     */
    public static void setupLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // keep the default look and feel
        }
    }
}
