/*
 * Opens the JSecuritySettings window on a copy of the project's server/conf/serverconf.xml, reads
 * the provider names from the JSecurityProviderTable found in its component tree, and ticks the
 * HttpBasic row. All Swing work runs inside one invokeAndWait on the event dispatch thread; the
 * saved file is checked afterwards on the test thread, expecting HttpBasic as
 * initiatingSecurityProvider.
 */
package com.garnetor.wasp.tools.security.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * The security settings window on a server configuration file: it lists the file's security
 * providers, and making one the initiating provider in the table is saved to the file.
 */
public class JSecuritySettingsTest {

    /**
     * A new folder per test, deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search of the component tree; returns the first table found in child order, or
     * null.
     */
    private static JSecurityProviderTable find(Component c) {
        if (c instanceof JSecurityProviderTable) {
            return (JSecurityProviderTable) c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                JSecurityProviderTable t = find(children[i]);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void windowShowsTheProvidersAndSavesTheInitiatingOne() throws Exception {
        // Skipped, not failed, when no display is available.
        Assume.assumeFalse("needs a display (CI runs the tests under Xvfb)", GraphicsEnvironment.isHeadless());
        final File cfg = tmp.newFile("serverconf.xml");
        // newFile already created an empty file, so the copy needs REPLACE_EXISTING.
        Files.copy(new File(System.getProperty("basedir", "."), "server/conf/serverconf.xml").toPath(), cfg.toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // One-element arrays let the anonymous Runnable hand the frame and the names back, since
        // captured locals must be final.
        final JSecuritySettings[] frame = new JSecuritySettings[1];
        final String[] rows = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new JSecuritySettings(JSecuritySettings.MAIN | JSecuritySettings.SECURITY);
                frame[0].setConfigFile(cfg.getPath());
                frame[0].setVisible(true);
                JSecurityProviderTable table = find(frame[0].getContentPane());
                StringBuilder names = new StringBuilder();
                int basic = -1;
                for (int r = 0; r < table.getRowCount(); r++) {
                    // Column 2 holds the provider name; basic keeps the index of the HttpBasic
                    // row.
                    String name = String.valueOf(table.getValueAt(r, 2));
                    names.append(name).append(' ');
                    if (name.equals("HttpBasic")) {
                        basic = r;
                    }
                }
                rows[0] = names.toString();
                // Ticks column 0 of HttpBasic's row through the model; the assertions afterwards
                // expect the file already rewritten with this change.
                table.getModel().setValueAt(Boolean.TRUE, basic, 0);
                frame[0].dispose();
            }
        });
        assertTrue(rows[0], rows[0].contains("HttpBasic") && rows[0].contains("HttpDigest"));
        String saved = new String(Files.readAllBytes(cfg.toPath()), "UTF-8");
        assertTrue(saved, saved.matches("(?s).*<securityPreferences[^>]*initiatingSecurityProvider=\"HttpBasic\".*"));
    }
}
