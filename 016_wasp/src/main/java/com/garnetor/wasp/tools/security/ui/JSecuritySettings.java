/*
 * Hosts a JSecuritySettingsPanel in a frame and wraps it with a File menu and toolbar that open
 * either a local XML configuration file or an admin service login. The show bitmask passed to the
 * constructor goes to the panel to pick which sections appear. The panel's own menus and toolbars
 * are appended after the frame's widgets are built. Opening a file or service only gathers input
 * and hands it to the panel's setConfigFile or setConfigService, reporting RuntimeWrappedException
 * in a dialog. main sets the standalone flag before building the frame, which adds a Help menu.
 * Closing the window or choosing Exit disposes the frame and ends the JVM.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.ToolStyle;
import com.garnetor.wasp.tools.common.ui.CustomFileFilter;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.ixretia.wasp.bc.SysServices;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.Version;

/**
 * Security Settings application
 */
public class JSecuritySettings extends JFrame {

    /**
     * Read only in the constructor, so it must be set before a frame is built for the Help/About
     * menu to appear; main does this.
     */
    public static boolean standalone = false;

    private JSecuritySettingsPanel securitySettingsPanel;

    /**
     * Section flags from JSecuritySettingsPanel, ORed together to form the show mask.
     */
    public static int MAIN      = JSecuritySettingsPanel.MAIN;
    public static int PSTORE    = JSecuritySettingsPanel.PSTORE;
    public static int SERIALIZER= JSecuritySettingsPanel.SERIALIZER;
    public static int ACCESS    = JSecuritySettingsPanel.ACCESS;
    public static int POLICY    = JSecuritySettingsPanel.POLICY;
    public static int SECURITY  = JSecuritySettingsPanel.SECURITY;
    public static int ENDPOINT  = JSecuritySettingsPanel.ENDPOINT;
    
    public JSecuritySettings() {
        // Default: every section is shown.
        this(MAIN | PSTORE | SERIALIZER | ACCESS | POLICY | SECURITY | ENDPOINT);
    }

    public JSecuritySettings(int show) {
        this.setIconImage(
            Toolkit.getDefaultToolkit()
                    .createImage(getClass().getResource(
                    "/com/garnetor/wasp/tools/security/resource/property.gif")));
        // The panel is created before initComponents, but its menus and toolbars can only be added
        // afterwards, because menuBar and toolPanel are created there. As a result the panel's
        // menus follow the File menu.
        securitySettingsPanel = new JSecuritySettingsPanel(show);
        getContentPane().add(securitySettingsPanel, BorderLayout.CENTER);
        initComponents();

        JMenu[] menus = securitySettingsPanel.getMenu();
        for (int i = 0; i < menus.length; i++) {
            menuBar.add(menus[i]);
        }

        // Help is added last, so it ends up to the right of the panel's menus.
        if (standalone) {
            // "About" menu item
            JMenuItem aboutMenuItem = new JMenuItem();
            aboutMenuItem.setMnemonic('a');
            aboutMenuItem.setText("About");
            aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    JNotifyPane.showMessageDialog(
                            JSecuritySettings.this,
                            "Security Settings Tool\n\n"
                            + Version.getVersionDescription()
                            + "\n\n" + Version.getCopyright(),
                            "About Security Settings Tool",
                        JNotifyPane.INFORMATION_MESSAGE);
                }

            });
            JMenu helpMenu = new javax.swing.JMenu();
            helpMenu.setMnemonic('h');
            helpMenu.setText("Help");
            helpMenu.add(aboutMenuItem);
            menuBar.add(helpMenu);
        }

        // Panel toolbars join the frame's toolBar in toolPanel's left-aligned flow.
        JToolBar[] tools = securitySettingsPanel.getToolBar();
        for (int i = 0; i < tools.length; i++) {
            toolPanel.add(tools[i]);
        }
    }

    /**
     * Prepare framework to access the configuration file on the local file
     * system.
     *
     * @see #setConfigService
     * @param filename configuration file location
     */
    public void setConfigFile(String filename) throws RuntimeWrappedException {
        // Delegates directly; failures reach the caller as RuntimeWrappedException.
        securitySettingsPanel.setConfigFile(filename);
    }


    /**
     * Prepare framework to access the configuration service.
     *
     * @see #setConfigFile
     * @param server url of the admin service
     * @param username required for login to the service
     * @param password required for login to the service
     * @param provider required for login to the service
     */
    public void setConfigService(String server, String username, String password, String provider)
        throws RuntimeWrappedException {
        securitySettingsPanel
                .setConfigService(server, username, password, provider);
    }

    /**
     * Main method for stand-alone application
     */
    public static void main(String[] args) {
        // Set before the constructor runs, which is where the flag is read.
        standalone = true;
        ToolStyle.setupLookAndFeel();
        JSecuritySettings frame = new JSecuritySettings();
        try {
            // The panel receives a null file name; a RuntimeWrappedException from it is ignored so
            // the frame still appears.
            frame.setConfigFile(null);
        } catch (RuntimeWrappedException ex) {}
        frame.show();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        toolPanel = new JPanel();
        toolBar = new JToolBar();
        openFileButton = new JButton();
        openServiceButton = new JButton();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        openFileMenuItem = new JMenuItem();
        openIServiceMenuItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        refreshMenuItem = new JMenuItem();
        jSeparator2 = new JSeparator();
        exitMenuItem = new JMenuItem();

        setTitle("Security Settings");
        // The default close action is disabled so that closing the window goes through exitForm,
        // which disposes and exits.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitForm();
            }
        });

        // FlowLayout.LEFT with no gaps, so the toolbars sit flush left.
        toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        openFileButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/openFile.gif")));
        openFileButton.setToolTipText("Open File ...");
        openFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openFileButtonActionPerformed();
            }
        });

        toolBar.add(openFileButton);

        openServiceButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/openService.gif")));
        openServiceButton.setToolTipText("Open Admin Service ...");
        openServiceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openServiceButtonActionPerformed();
            }
        });

        toolBar.add(openServiceButton);

        toolPanel.add(toolBar);

        getContentPane().add(toolPanel, BorderLayout.NORTH);

        fileMenu.setMnemonic('f');
        fileMenu.setText("File");
        openFileMenuItem.setMnemonic('f');
        openFileMenuItem.setText("Open File ...");
        openFileMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openFileMenuItemActionPerformed();
            }
        });

        fileMenu.add(openFileMenuItem);

        openIServiceMenuItem.setMnemonic('s');
        openIServiceMenuItem.setText("Open Admin Service ...");
        openIServiceMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openIServiceMenuItemActionPerformed();
            }
        });

        fileMenu.add(openIServiceMenuItem);

        fileMenu.add(jSeparator1);

        refreshMenuItem.setMnemonic('r');
        refreshMenuItem.setText("Refresh");
        refreshMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshMenuItemActionPerformed();
            }
        });

        fileMenu.add(refreshMenuItem);

        fileMenu.add(jSeparator2);

        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitMenuItemActionPerformed();
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        setJMenuBar(menuBar);

        // Sizes the frame to the frame's own widgets; the panel's menus and toolbars are added
        // after this call.
        pack();
    }//GEN-END:initComponents

    private void refreshMenuItemActionPerformed() {
        // Asks the panel to reload its content from the current source.
        securitySettingsPanel.updateServerContent();
    }

    private void openServiceButtonActionPerformed() {// GEN-FIRST:event_openServiceButtonActionPerformed
        openService();
    }// GEN-LAST:event_openServiceButtonActionPerformed

    private void openFileButtonActionPerformed() {// GEN-FIRST:event_openFileButtonActionPerformed
        openFile();
    }// GEN-LAST:event_openFileButtonActionPerformed

    private void exitMenuItemActionPerformed() {// GEN-FIRST:event_exitMenuItemActionPerformed
        this.dispose();
        // Terminates the whole JVM, not just this window, whether or not the tool runs standalone.
        System.exit(0);
    }// GEN-LAST:event_exitMenuItemActionPerformed

    private void openFileMenuItemActionPerformed() {// GEN-FIRST:event_openFileMenuItemActionPerformed
        openFile();
    }// GEN-LAST:event_openFileMenuItemActionPerformed

    private void openIServiceMenuItemActionPerformed() {// GEN-FIRST:event_openIServiceMenuItemActionPerformed
        openService();
    }// GEN-LAST:event_openIServiceMenuItemActionPerformed

    private void exitForm() {// GEN-FIRST:event_exitForm
        this.dispose();
        System.exit(0);
    }// GEN-LAST:event_exitForm

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private File lastOpenedFile = null;

    private JButton openFileButton;
    private JButton openServiceButton;
    private JMenuItem openFileMenuItem;
    private JMenuBar menuBar;
    private JMenuItem exitMenuItem;
    private JMenuItem refreshMenuItem;
    private JMenuItem openIServiceMenuItem;
    private JToolBar toolBar;
    private JPanel toolPanel;
    private JSeparator jSeparator2;
    private JSeparator jSeparator1;
    private JMenu fileMenu;
    // End of variables declaration//GEN-END:variables

    private File getLastOpenedFile() {
        // Start directory lookup: cached file, then the wasp.location system property as given,
        // then wasp.location from META-INF/wasp.properties with "conf" appended. For example,
        // "/opt/wasp" becomes "/opt/wasp/conf" on a system whose separator is "/".
        if (lastOpenedFile == null) {
            String waspLocation = System.getProperty("wasp.location");
            if (waspLocation == null) {
                // try to get installation directory from program resources,
                // if exists
                try {
                    Properties props = new Properties();
                    InputStream in = JSecuritySettings.class.getClassLoader().getResourceAsStream("META-INF/wasp.properties");
                    try {
                        // A missing resource or key throws inside this try block and is swallowed
                        // before waspLocation is assigned a usable value, leaving it null.
                        props.load(in);
                    } finally {
                        in.close();
                    }
                    waspLocation = props.getProperty("wasp.location");
                    if (!waspLocation.endsWith(File.separator)) {
                        waspLocation = waspLocation + File.separator;
                    }
                    waspLocation = waspLocation + "conf";
                } catch (Exception ex) {
                }
            }
            // The path is cached only if it exists, so a missing location is looked up again on
            // the next call.
            if (waspLocation != null) {
                try {
                    File f = new File(waspLocation);
                    if (f.exists()) {
                        lastOpenedFile = f;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return lastOpenedFile;
    }
    
    /**
     * Lets the user pick an XML file with a chooser and loads it through setConfigFile, reporting
     * failures in a dialog.
     */
    private void openFile() {
        JFileChooser chooser = new JFileChooser();
        CustomFileFilter filter =
                new CustomFileFilter(new String[]{"xml"}, "XML Files");
        chooser.addChoosableFileFilter(filter);
                
        File curFile = getLastOpenedFile();
        if (curFile != null) {
            // A directory becomes the chooser's start folder; a file that was opened earlier is
            // preselected.
            if (curFile.isDirectory()) {
                chooser.setCurrentDirectory(curFile);
            } else {
                chooser.setSelectedFile(curFile);
            }
        }

        int returnValue = chooser.showOpenDialog(this);
        // Cancelling leaves both the remembered file and the current configuration unchanged.
        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return;
        }
        
        // The choice is remembered before loading, so even a file that fails to open becomes the
        // next start point.
        lastOpenedFile = chooser.getSelectedFile();        
        String configFile = chooser.getSelectedFile().toString();
        try {
            setConfigFile(configFile);
        } catch (RuntimeWrappedException ex) {
            JNotifyPane.showMessageDialog(
                    this,
                    "Can't open config file: \n"+configFile + "\n"+ex.getMessage(), 
                    "File Open Error", 
                    JNotifyPane.ERROR_MESSAGE);            
        }
    }
    
    /**
     * Collects admin service login data, fills in a missing security provider by lookup, then
     * connects through setConfigService.
     */
    private void openService() {
        JAdminServiceLoginPanel login = new JAdminServiceLoginPanel();
        login.setAllowsAutoDetectSecurityProvider(true);
        int resultValue =
            JNotifyPane.showCustomDialog(
                    this,
                            login,
                    "Open Admin Service",
                    JNotifyPane.OK_CANCEL);
        if (resultValue != JNotifyPane.OK) {
            return;
        }
        String server = login.getServer();
        // An empty or null server ends the action without any message.
        if (server == null || server.length() < 1) {
            return;
        }
        String user = login.getUser();
        // Password and provider are read only when a user name is present; otherwise both stay
        // null.
        String pass = (user != null) ? login.getPass() : null;
        String provider = (user != null) ? login.getProvider() : null;
        // With no provider, the first security requirement listed for the service's
        // "Administration" endpoint is used. If the lookup fails, the error is shown, but the
        // login is still attempted with a null provider.
        if (provider == null) {
            try {
            String[] providers =
                SysServices.getAnRequirementsForEndpoint(
                    server, "Administration");
            if (providers != null && providers.length > 0) {
                provider = providers[0];
            }
            } catch (WebServiceLookupException ex) {
                JNotifyPane.showMessageDialog(
                        this,
                        "Can't autodetect security requirements: "+server+"\n"+ex.getMessage(),
                        "Admin Service Lookup Error",
                        JNotifyPane.ERROR_MESSAGE);            
            }
        }
        // Any login failure is shown in a dialog rather than propagated.
        try {
            setConfigService(server, user, pass, provider);
        } catch (RuntimeWrappedException ex) {
            JNotifyPane.showMessageDialog(
                    this,
                    "Can't login to Admin Service: \n"+server+"\n"+ex.getMessage(), 
                    "Admin Service Error", 
                    JNotifyPane.ERROR_MESSAGE);            
        }
        return;
    }
}
