package com.ixretia.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.ixretia.wizard.WizardFrame;

/**
 * Drives the installation wizard (Install -s) of InstallTest in a JVM of its own: presses its
 * buttons through the wizard's own methods and prints the steps it goes through.
 */
public class WizardDriver {

    /** Runs Install -s args[0] and drives its wizard to the progress step, which saves and exits. */
    public static void main(final String[] args) throws Exception {
        new Thread() {
            public void run() {
                try {
                    Class.forName("Install").getMethod("main", String[].class)
                            .invoke(null, (Object) new String[] {"-s", args[0]});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(2);
                }
            }
        }.start();
        // the window shows once the installer has read its jar: wait for it (InstallTest bounds the wait)
        WizardFrame f = null;
        while (f == null) {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof WizardFrame && frame.isShowing()) f = (WizardFrame) frame;
            }
            Thread.sleep(100);
        }
        final WizardFrame w = f;
        step(w, "next");                             // licence
        System.out.println("next enabled before accepting: " + w.nextButton.isEnabled());
        click(w, "I accept the terms");
        step(w, "next");                             // installation type
        click(w, "Custom");
        step(w, "next");                             // custom installation, added by the type
        step(w, "back");
        click(w, "Server");
        step(w, "next");                             // target
        SwingUtilities.invokeAndWait(() -> find(w.getContentPane(), JTextField.class, null).setText(args[1]));
        step(w, "next");                             // domain
        step(w, "next");                             // default options
        step(w, "next");                             // summary
        step(w, "next");                             // progress: saves the configuration and exits
        Thread.sleep(30000);
    }

    private static void step(WizardFrame w, String how) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (how.equals("next")) w.nextStep(); else w.previousStep();
            System.out.println("step: " + w.getWizardIterator().getCurrentItem().getContentTitle());
        });
    }

    private static void click(WizardFrame w, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(w.getContentPane(), AbstractButton.class, text).doClick());
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (child.isShowing() && type.isInstance(child)
                    && (text == null || ((AbstractButton) child).getText().startsWith(text))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

}
