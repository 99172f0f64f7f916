/*
 * Shows one step of an installer wizard where the user picks a server, client or custom
 * installation and its options: WS-I compliance, backward compatibility, security, service
 * migration and a governor. The choice is written to the wizard's shared settings object, and the
 * wizard's later steps are reshaped to match. preinit fetches that settings object and clears
 * earlier scenario keys, so it must run before postinit, which writes installation.type,
 * installation.scenario, install.security and the migration and WS-I flags. next inserts or
 * removes the WSM host, custom installation, upgrade type, previous version and security checking
 * panels in the wizard iterator. The radio handlers enable only the chosen section's options and
 * uncheck the rest. Help links open HTML documentation through a copy dialog, rundll32 on Windows,
 * or the first browser that which finds elsewhere.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.IteratorItem;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.WizardIterator;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.MatteBorder;

public  class InstallationTypePanel extends AbstractPanel {
    /**
     * Public static flag read by addSecurityChecking and never written in this class. While it is
     * true, no security checking panel is added and any present one is removed.
     */
    public static boolean securityOK = false;
    /**
     * Mirrors wsiCompliantCheckBox each time postinit runs. Because it is static, every instance
     * and any other reader see the value from the latest postinit.
     */
    public static boolean isWS_I = false;
    private Wizard parent;
    /**
     * Values returned by getSelectedInstallationType and stored as installation.type. Several
     * methods compare against the literals "server", "client", "custom" and "upgrade" directly, so
     * these constants must keep exactly those values.
     */
    private static final String SERVER = "server";
    private static final String CLIENT = "client";
    /**
     * Normal and hover colours for the help links. linkEntered switches an enabled link to red
     * text with a red underline, and linkExcited switches it back to blue.
     */
    private static final Color LINK_COLOR = Color.blue;
    private static final Color HOVER_LINK_COLOR = Color.red;
    /**
     * File names that openDocumentation appends, after a separator, to documentationLink.
     */
    private static final String WSI_DOC_FILE = "customization.html";
    private static final String MIGRATE_DOC_FILE = "inst.migration.backward.api.html";
    private static final String SECURITY_DOC_FILE = "secguide.html";
    /**
     * Static, so the latest constructor's setResourceBundle call serves all instances. It is read
     * at run time by the governor warning and by addWsmConfig; every other lookup loads the same
     * bundle path by name.
     */
    private static ResourceBundle bundle;
    private static final String CUSTOM = "custom";
    private static final String UPGRADE = "upgrade";
    /**
     * Both paths are recomputed on every preinit. setDocumentationDir fills documentationDir, and
     * setDocumentationLink builds documentationLink from it.
     */
    private String documentationLink;
    private String documentationDir;
    /**
     * Stays null until preinit runs. postinit, clearProperties and addWsmConfig dereference it, so
     * they depend on preinit having run first.
     */
    private Ifwk ifwk;
    private JCheckBox clientBackwardCompatabilityCheckBox;
    private JTextArea clientInstallDecsriptionArea;
    private JRadioButton clientRadioButton;
    private JCheckBox clientSecurityCheckBox;
    private JTextArea customDescriptionArea;
    private JCheckBox customMigrateCheckbox;
    private JRadioButton customRadioButton;
    private JTextArea instTypeLabel;
    private ButtonGroup installationTypeButtonGroup;
    private JCheckBox governorCheckbox;
    private JCheckBox migrateCheckbox;
    /**
     * The fields ending in 1 are the client and custom copies of the server help links:
     * securityHelpLinkTextArea1 sits beside the client security box and migrateHelpLinkTextArea1
     * beside the custom migrate box.
     */
    private JTextArea migrateHelpLinkTextArea;
    private JTextArea migrateHelpLinkTextArea1;
    private JPanel radioButtonsPanel;
    private JTextArea securityHelpLinkTextArea;
    private JTextArea securityHelpLinkTextArea1;
    private JCheckBox serverBackwardCompatabilityCheckBox;
    private JTextArea serverDescriptionArea;
    private JRadioButton serverRadioButton;
    private JCheckBox serverSecurityCheckBox;
    private JCheckBox wsiCompliantCheckBox;
    private JTextArea wsiHelpLinkTextArea;
    private JTextArea wsiDescriptionArea;

    public void setResourceBundle(String bundleFile) {
        // Loads the bundle for the default locale. ResourceBundle.getBundle throws
        // MissingResourceException if the base name cannot be found.
        bundle = ResourceBundle.getBundle(bundleFile);
    }

    /**
     * Creates a new InstallationTypePanel object placed in the specified wizard.
     *
     * @param parentWizard the wizard this panel is placed in
     */
    public InstallationTypePanel(Wizard parentWizard) {
        // The bundle is set first so that the listeners created in initComponents find it when
        // they fire.
        setResourceBundle("com/ixretia/installer/resources/Bundle");
        // parent must be assigned before initComponents, because initComponents reads the
        // background colour through getParentWizard().
        parent = parentWizard;
        initComponents();
    }

    /**
     * Stores some properties and the user's choice
     * in the main ifwk object.
     */
    public void postinit() {
        // This default stays "false" for the custom and upgrade types, because only the server and
        // client branches change it.
        String security = "false";
        String instType = getSelectedInstallationType();

        // All writes share one try block. If any setProperty here throws, every later write is
        // skipped, including installation.type and install.security. The scenario setters catch
        // their own failures, so those do not stop this method.
        try {
            if (instType.equals(InstallationTypePanel.SERVER)) {
                setServerScenario();

                if (serverSecurity()) {
                    security = "true";
                } else {
                    security = "false";
                }
            } else if (instType.equals(InstallationTypePanel.CLIENT)) {
                setClientScenario();

                if (clientSecurity()) {
                    security = "true";
                } else {
                    security = "false";
                }
            } else if (instType.equals("upgrade")) {
                ifwk.setProperty("install.upgrade", "true");
            }

            // The key is cleared rather than left alone when the box is off, so a value stored on
            // an earlier pass through this panel does not survive.
            if (migrateServices()) {
                ifwk.setProperty("migrate.services", "true");
            } else {
                ifwk.clearProperty("migrate.services");
            }

            // Requires both the server migrate box and server security, as checked in
            // migrateSecurity. A custom migration therefore clears this key.
            if (migrateSecurity()) {
                ifwk.setProperty("migrate.security.preferences", "true");
            } else {
                ifwk.clearProperty("migrate.security.preferences");
            }

            // The property and the static isWS_I are updated together, so they agree after every
            // postinit.
            if (isSelectedWSICompliant()) {
                ifwk.setProperty("wsi.compliant", "true");
                isWS_I = true;
            } else {
                ifwk.clearProperty("wsi.compliant");
                isWS_I = false;    
            }

            // These two writes come last and run for every type, for example "custom" with
            // security "false".
            ifwk.setProperty("installation.type", instType);
            ifwk.setProperty("install.security", security);
        } catch (IfwkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the correct installation scenario (client, client-backward, client-security, or client-back-sec)
     * depending on selected options.
     */
    private void setClientScenario() {
        String scenario;

        // Maps the two client boxes to one of four names. For example, backward checked with
        // security clear gives "client-backward", and both checked gives "client-back-sec". The
        // checkbox getters are read again in each test, so the result reflects the boxes' state at
        // this moment.
        if (clientBackwardCompatible() && !clientSecurity()) {
            scenario = "client-backward";
        } else if (clientBackwardCompatible() && clientSecurity()) {
            scenario = "client-back-sec";
        } else if (!clientBackwardCompatible() && clientSecurity()) {
            scenario = "client-security";
        } else {
            scenario = "client";
        }

        try {
            ifwk.setProperty("installation.scenario", scenario);
        } catch (IfwkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm the WS-I compliant option.
     *
     * @return true if the user confirmed
     */
    private boolean confirmWSICompliantOption() {
        // Shows a Yes/No dialog whose message and title come from the installer bundle.
        int value = JOptionPane.showConfirmDialog(this,
                ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle")
                .getString("LBL_InstallationTypePanel.WSICompliantMessage"),
                ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle")
                .getString("TTL_InstallationTypePanel.WSICompliantDialog"),
                JOptionPane.YES_NO_OPTION);

        // JOptionPane.OK_OPTION and YES_OPTION are both 0, so Yes gives true. No (1) or closing
        // the dialog (-1) gives false.
        return (value == JOptionPane.OK_OPTION);
    }

    /**
     * Sets the correct installation scenario (server, server-backward, server-security, or server-back-sec)
     * depending on selected options.
     */
    private void setServerScenario() {
        String scenario;

        // Same truth table as the client version, applied to the server boxes. For example,
        // security checked without backward gives "server-security", and neither checked gives
        // "server".
        if (serverBackwardCompatible() && !serverSecurity()) {
            scenario = "server-backward";
        } else if (serverBackwardCompatible() && serverSecurity()) {
            scenario = "server-back-sec";
        } else if (!serverBackwardCompatible() && serverSecurity()) {
            scenario = "server-security";
        } else {
            scenario = "server";
        }

        try {
            ifwk.setProperty("installation.scenario", scenario);
        } catch (IfwkException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is executed whenever the panel is entered. It sets some common informations to the panel.
     */
    public void preinit() {
        // The settings object is fetched on each entry into the panel. Every later use of the ifwk
        // field depends on this assignment.
        ifwk = (Ifwk) getParentWizard().getSettingsObject();
        // Next is enabled unconditionally, because some radio choice always yields a type, with
        // "upgrade" as the fallback.
        parent.setNextEnabled(true);        
        // The directory must be set before the link, because setDocumentationLink concatenates
        // documentationDir.
        setDocumentationDir();
        setDocumentationLink();
        validate();
        repaint();
        // Runs last so that properties left by an earlier visit are removed before the user
        // chooses again. It needs the ifwk fetched above.
        clearProperties();
    }

    private void clearProperties() {
        // The component map keys are cast to String. For each key k, both "k.client" and
        // "k.server" are cleared. For example, key "x" clears "x.client" and "x.server".
        Iterator i = ifwk.getMapOfAllComponents().keySet().iterator();

        try {
            while (i.hasNext()) {
                String cname = (String) i.next();
                ifwk.clearProperty(cname + ".client");
                ifwk.clearProperty(cname + ".server");
            }

            // The scenario is also cleared here. postinit sets it again only for the server and
            // client types.
            ifwk.clearProperty("installation.scenario");
        } catch (IfwkException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is executed whenever the 'Next' button has been pressed.
     */
    public void next() {
        // Each step reads the current checkbox state and edits the wizard iterator: the WSM host
        // panel first, then the type-dependent panels, then the security checking panel.
        addWsmConfig();
        updateWizardIterator();
        addSecurityChecking();
    }

    /**
     * Creates and lays out the components of this panel.
     */
    private void initComponents() {
        // Every component is created before any is configured. Later code reads one component
        // while setting up another, for example serverRadioButton.isEnabled() for the description
        // areas.
        installationTypeButtonGroup = new ButtonGroup();
        instTypeLabel = new JTextArea();
        radioButtonsPanel = new JPanel();
        serverRadioButton = new JRadioButton();
        serverBackwardCompatabilityCheckBox = new JCheckBox();
        serverDescriptionArea = new JTextArea();
        wsiDescriptionArea = new JTextArea();
        serverSecurityCheckBox = new JCheckBox();
        wsiCompliantCheckBox = new JCheckBox();
        clientRadioButton = new JRadioButton();
        clientInstallDecsriptionArea = new JTextArea();
        clientBackwardCompatabilityCheckBox = new JCheckBox();
        clientSecurityCheckBox = new JCheckBox();
        customRadioButton = new JRadioButton();
        customDescriptionArea = new JTextArea();
        customMigrateCheckbox = new JCheckBox();
        migrateCheckbox = new JCheckBox();
        migrateHelpLinkTextArea = new JTextArea();
        migrateHelpLinkTextArea1 = new JTextArea();
        securityHelpLinkTextArea = new JTextArea();
        securityHelpLinkTextArea1 = new JTextArea();
        wsiHelpLinkTextArea = new JTextArea();
        // The bold heading goes in the north, and the GridBag panel holding all options fills the
        // centre.
        setLayout(new BorderLayout());

        // The background comes from the wizard's colour scheme. Each child copies getBackground()
        // so the whole panel looks uniform.
        setBackground(getParentWizard().getColor("CLR_Content.Background"));
        instTypeLabel.setBackground(getBackground());
        instTypeLabel.setEditable(false);
        instTypeLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        instTypeLabel.setForeground(new java.awt.Color(0, 0, 0));
        instTypeLabel.setLineWrap(true);
        instTypeLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle")
            .getString("LBL_InstallationTypePanel"));
        instTypeLabel.setWrapStyleWord(true);
        add(instTypeLabel, BorderLayout.NORTH);

        // All items sit in column 0, one row per option: 0 WS-I, 1 its description, 2 to 7 the
        // server radio and options, 8 to 11 client, 13 to 15 custom. Help links share a row with
        // their checkbox and are pushed right by a large left inset.
        radioButtonsPanel.setLayout(new GridBagLayout());

        radioButtonsPanel.setBackground(getBackground());
        // The governor box is created here, outside the creation block above, but still before the
        // listeners and layout below reference it.
        governorCheckbox = new JCheckBox();

        wsiCompliantCheckBox.setBackground(getBackground());
        wsiCompliantCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        wsiCompliantCheckBox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.ServerWSICompliant"));
        // Preselected, so postinit writes wsi.compliant unless the user unchecks the box.
        wsiCompliantCheckBox.setSelected(true);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
        radioButtonsPanel.add(wsiCompliantCheckBox, gridBagConstraints);

        wsiHelpLinkTextArea.setBackground(getBackground());
        wsiHelpLinkTextArea.setEditable(false);
        wsiHelpLinkTextArea.setForeground(LINK_COLOR);
        wsiHelpLinkTextArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.HelpLink"));
        // A one-pixel bottom-only MatteBorder draws the underline. This one starts gray while its
        // text is blue; the first hover-and-exit turns the underline blue through linkExcited.
        wsiHelpLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.gray));
        wsiHelpLinkTextArea.setEnabled(true);
        wsiHelpLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        wsiHelpLinkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // A click opens the WS-I document. Entering and leaving the area recolour it only while it
        // is enabled.
        wsiHelpLinkTextArea.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    linkTextAreaMouseClicked(evt, WSI_DOC_FILE);
                }

                public void mouseExited(MouseEvent evt) {
                    linkTextAreaMouseExited(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    linkTextAreaMouseEntered(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Shares the checkbox's cell in row 0. The 126-pixel left inset places the link to the
        // right of the checkbox text.
        gridBagConstraints.insets = new java.awt.Insets(3, 126, 0, 0);
        radioButtonsPanel.add(wsiHelpLinkTextArea, gridBagConstraints);

        wsiDescriptionArea.setBackground(radioButtonsPanel.getBackground());
        wsiDescriptionArea.setEditable(false);
        wsiDescriptionArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        wsiDescriptionArea.setForeground(new java.awt.Color(0, 0, 0));
        wsiDescriptionArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.WsiDescription"));        
        // The selected-text and selection colours match the normal ones, so selecting text in this
        // read-only area shows no highlight.
        wsiDescriptionArea.setSelectedTextColor(wsiDescriptionArea.getForeground());
        wsiDescriptionArea.setSelectionColor(wsiDescriptionArea.getBackground());
        // Copies the server radio button's enabled state, which is the default true at this point
        // because nothing has disabled it.
        wsiDescriptionArea.setEnabled(serverRadioButton.isEnabled());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(wsiDescriptionArea, gridBagConstraints);

        serverRadioButton.setBackground(getBackground());
        // The server type is preselected. setSelected does not fire ActionListeners, so the
        // initial states are set directly: server options keep their default enabled state, while
        // the client and custom options are disabled further down.
        serverRadioButton.setSelected(true);
        serverRadioButton.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.Server"));
        // The ButtonGroup keeps at most one of the three type buttons selected.
        installationTypeButtonGroup.add(serverRadioButton);
        serverRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    serverRadioButtonActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 0, 0, 0);
        radioButtonsPanel.add(serverRadioButton, gridBagConstraints);

        serverBackwardCompatabilityCheckBox.setBackground(getBackground());
        serverBackwardCompatabilityCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        serverBackwardCompatabilityCheckBox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString(
                "CPT_InstallationTypePanel.ServerBackwardCompatibility"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 43-pixel right inset adds space after the checkbox. It sits in row 4, below the
        // description in row 3.
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 43);
        radioButtonsPanel.add(serverBackwardCompatabilityCheckBox, gridBagConstraints);

        serverDescriptionArea.setBackground(radioButtonsPanel.getBackground());
        serverDescriptionArea.setEditable(false);
        serverDescriptionArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        serverDescriptionArea.setForeground(new java.awt.Color(0, 0, 0));
        serverDescriptionArea.setLineWrap(true);
        serverDescriptionArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString(
                "LBL_InstallationTypePanel.ServerDescription"));
        serverDescriptionArea.setWrapStyleWord(true);
        serverDescriptionArea.setSelectedTextColor(serverDescriptionArea.getForeground());
        serverDescriptionArea.setSelectionColor(serverDescriptionArea.getBackground());
        serverDescriptionArea.setEnabled(serverRadioButton.isEnabled());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // Spans three columns and fills horizontally with weightx 0.8, so the width follows the
        // panel and the word-wrapped text reflows.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.8;

        gridBagConstraints.insets = new java.awt.Insets(0, 18, 0, 0);
        radioButtonsPanel.add(serverDescriptionArea, gridBagConstraints);

        // deselecting security also deselects the governor, which requires it
        serverSecurityCheckBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Acts only on deselection while the governor is selected. This also fires
                    // when setServerOptionsEnabled(false) unchecks security. For example, with the
                    // governor on, clicking Client shows this warning and clears the governor.
                    if (e.getStateChange() == ItemEvent.DESELECTED && governorCheckbox.isSelected()) {
                        // A null parent makes JOptionPane use a default frame rather than the
                        // wizard window.
                        JOptionPane.showMessageDialog(null,
                            bundle.getString("LBL_InstallationTypePanel.GovernorWarning.message"),
                            bundle.getString("LBL_InstallationTypePanel.GovernorWarning"),
                            JOptionPane.WARNING_MESSAGE);
                        governorCheckbox.setSelected(false);
                    }
                }
            });

        serverSecurityCheckBox.setBackground(getBackground());
        serverSecurityCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        serverSecurityCheckBox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.ServerSecurity"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(serverSecurityCheckBox, gridBagConstraints);

        securityHelpLinkTextArea.setBackground(getBackground());
        securityHelpLinkTextArea.setEditable(false);
        securityHelpLinkTextArea.setForeground(LINK_COLOR);
        securityHelpLinkTextArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.HelpLink"));
        // Starts with a blue underline because the server section is enabled at start, matching
        // setServerOptionsEnabled(true).
        securityHelpLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.blue));
        securityHelpLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        securityHelpLinkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        securityHelpLinkTextArea.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    linkTextAreaMouseClicked(evt, SECURITY_DOC_FILE);
                }

                public void mouseExited(MouseEvent evt) {
                    linkTextAreaMouseExited(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    linkTextAreaMouseEntered(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Placed in row 5 with the server security box; the 200-pixel inset moves it past the
        // checkbox text.
        gridBagConstraints.insets = new java.awt.Insets(3, 200, 0, 0);
        radioButtonsPanel.add(securityHelpLinkTextArea, gridBagConstraints);

        migrateCheckbox.setBackground(getBackground());
        migrateCheckbox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // Uses the same label key as the custom migrate box, since both feed migrateServices.
        migrateCheckbox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_PreviousVersionPanel.MigrateServices"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(migrateCheckbox, gridBagConstraints);

        migrateHelpLinkTextArea.setBackground(getBackground());
        migrateHelpLinkTextArea.setEditable(false);
        migrateHelpLinkTextArea.setForeground(LINK_COLOR);
        migrateHelpLinkTextArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.HelpLink"));
        migrateHelpLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.blue));
        migrateHelpLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        migrateHelpLinkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        migrateHelpLinkTextArea.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    linkTextAreaMouseClicked(evt, MIGRATE_DOC_FILE);
                }

                public void mouseExited(MouseEvent evt) {
                    linkTextAreaMouseExited(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    linkTextAreaMouseEntered(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 190, 0, 0);
        // Row 6 shares its cell with migrateCheckbox; the 190-pixel inset sets the link after it.
        radioButtonsPanel.add(migrateHelpLinkTextArea, gridBagConstraints);
        
        // selecting the governor also selects server security
        governorCheckbox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Only selection is propagated. Deselecting the governor leaves security as it
                    // is, and the SELECTED event this causes on the security box is ignored by
                    // that box's listener.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        serverSecurityCheckBox.setSelected(true);
                    }
                }
            });

        governorCheckbox.setBackground(getBackground());
        governorCheckbox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        governorCheckbox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.Governor"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(governorCheckbox, gridBagConstraints);
        
        clientRadioButton.setBackground(getBackground());
        clientRadioButton.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.Client"));
        installationTypeButtonGroup.add(clientRadioButton);
        clientRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    clientRadioButtonActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // No insets are set, so the client radio button sits directly under the governor row.
        radioButtonsPanel.add(clientRadioButton, gridBagConstraints);

        clientInstallDecsriptionArea.setBackground(radioButtonsPanel.getBackground());
        clientInstallDecsriptionArea.setEditable(false);
        clientInstallDecsriptionArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        clientInstallDecsriptionArea.setForeground(new java.awt.Color(0, 0, 0));
        clientInstallDecsriptionArea.setLineWrap(true);
        clientInstallDecsriptionArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString(
                "LBL_InstallationTypePanel.ClientDescription"));
        clientInstallDecsriptionArea.setWrapStyleWord(true);
        clientInstallDecsriptionArea.setSelectedTextColor(clientInstallDecsriptionArea.getForeground());
        clientInstallDecsriptionArea.setSelectionColor(clientInstallDecsriptionArea.getBackground());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.8;

        gridBagConstraints.insets = new java.awt.Insets(0, 18, 0, 0);
        radioButtonsPanel.add(clientInstallDecsriptionArea, gridBagConstraints);

        clientBackwardCompatabilityCheckBox.setBackground(getBackground());
        clientBackwardCompatabilityCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        clientBackwardCompatabilityCheckBox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString(
                "CPT_InstallationTypePanel.ClientBackwardCompatibility"));
        // The client options start disabled, consistent with server being the preselected type.
        clientBackwardCompatabilityCheckBox.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(clientBackwardCompatabilityCheckBox, gridBagConstraints);

        clientSecurityCheckBox.setBackground(getBackground());
        clientSecurityCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        clientSecurityCheckBox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.ClientSecurity"));
        clientSecurityCheckBox.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(clientSecurityCheckBox, gridBagConstraints);

        securityHelpLinkTextArea1.setBackground(getBackground());
        securityHelpLinkTextArea1.setEditable(false);
        securityHelpLinkTextArea1.setForeground(LINK_COLOR);
        securityHelpLinkTextArea1.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.HelpLink"));
        securityHelpLinkTextArea1.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.gray));
        // Disabled from the start, and its underline is gray, as setClientOptionsEnabled(false)
        // would also set it.
        securityHelpLinkTextArea1.setEnabled(false);
        securityHelpLinkTextArea1.setSelectedTextColor(HOVER_LINK_COLOR);
        securityHelpLinkTextArea1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        securityHelpLinkTextArea1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    linkTextAreaMouseClicked(evt, SECURITY_DOC_FILE);
                }

                public void mouseExited(MouseEvent evt) {
                    linkTextAreaMouseExited(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    linkTextAreaMouseEntered(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 200, 0, 0);
        radioButtonsPanel.add(securityHelpLinkTextArea1, gridBagConstraints);

        customRadioButton.setBackground(getBackground());
        customRadioButton.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_InstallationTypePanel.Custom"));
        installationTypeButtonGroup.add(customRadioButton);
        customRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    customRadioButtonActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 12 is left empty. GridBagLayout gives an empty row no height, so only the 11-pixel
        // top inset separates the custom section.
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 0, 0, 0);
        radioButtonsPanel.add(customRadioButton, gridBagConstraints);

        customDescriptionArea.setBackground(radioButtonsPanel.getBackground());
        customDescriptionArea.setEditable(false);
        customDescriptionArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        customDescriptionArea.setForeground(new java.awt.Color(0, 0, 0));
        customDescriptionArea.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.CustomtDescription"));
        // Copies the server description's colours, which are the same black-on-background pair, so
        // selecting text again shows no highlight.
        customDescriptionArea.setSelectedTextColor(serverDescriptionArea.getForeground());
        customDescriptionArea.setSelectionColor(serverDescriptionArea.getBackground());
        customDescriptionArea.setEnabled(serverRadioButton.isEnabled());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.8;

        gridBagConstraints.insets = new java.awt.Insets(0, 18, 0, 0);
        radioButtonsPanel.add(customDescriptionArea, gridBagConstraints);

        customMigrateCheckbox.setBackground(getBackground());
        customMigrateCheckbox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        customMigrateCheckbox.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("CPT_PreviousVersionPanel.MigrateServices"));
        // Disabled at start, so migrateServices only sees the server migrate box until Custom is
        // chosen.
        customMigrateCheckbox.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 36, 0, 0);
        radioButtonsPanel.add(customMigrateCheckbox, gridBagConstraints);

        migrateHelpLinkTextArea1.setBackground(getBackground());
        migrateHelpLinkTextArea1.setEditable(false);
        migrateHelpLinkTextArea1.setForeground(LINK_COLOR);
        migrateHelpLinkTextArea1.setText(ResourceBundle.getBundle(
                "com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.HelpLink"));
        migrateHelpLinkTextArea1.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.gray));
        migrateHelpLinkTextArea1.setEnabled(false);
        migrateHelpLinkTextArea1.setSelectedTextColor(HOVER_LINK_COLOR);
        migrateHelpLinkTextArea1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        migrateHelpLinkTextArea1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    linkTextAreaMouseClicked(evt, MIGRATE_DOC_FILE);
                }

                public void mouseExited(MouseEvent evt) {
                    linkTextAreaMouseExited(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    linkTextAreaMouseEntered(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 190, 0, 0);
        radioButtonsPanel.add(migrateHelpLinkTextArea1, gridBagConstraints);

        add(radioButtonsPanel, BorderLayout.CENTER);
    }

    private void linkTextAreaMouseExited(MouseEvent evt) {
        // The cast holds because these handlers are registered only on the JTextArea help links.
        linkExcited((JTextArea) evt.getComponent());
    }

    private void linkTextAreaMouseEntered(MouseEvent evt) {
        linkEntered((JTextArea) evt.getComponent());
    }

    /**
     * Opens the given documentation file.
     *
     * @param evt the mouse event
     * @param htmlFile documentation file to open
     */
    private void linkTextAreaMouseClicked(MouseEvent evt, String htmlFile) {
        // The event is not used; the link's file name alone decides what opens.
        openDocumentation(htmlFile);
    }

    /**
     * Highlights an enabled link.
     */
    private void linkEntered(JTextArea area) {
        // A disabled link keeps its gray look while hovered, because the colours change only when
        // the area is enabled.
        if (area.isEnabled()) {
            area.setForeground(HOVER_LINK_COLOR);
            area.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
        }
    }

    /**
     * Restores the normal look of an enabled link.
     */
    private void linkExcited(JTextArea area) {
        // Also turns an initially gray underline blue. The WS-I link, for instance, shows a blue
        // underline after its first hover.
        if (area.isEnabled()) {
            area.setForeground(LINK_COLOR);
            area.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
        }
    }

    private void customRadioButtonActionPerformed(ActionEvent evt) {
        // Each handler calls all three setters, so only the chosen section stays enabled. The
        // setters uncheck every disabled option, which keeps the other sections' boxes false for
        // postinit and next.
        setServerOptionsEnabled(false);
        setClientOptionsEnabled(false);
        setCustomOptionsEnabled(true);
    }

    private void serverRadioButtonActionPerformed(ActionEvent evt) {
        setServerOptionsEnabled(true);
        setClientOptionsEnabled(false);
        setCustomOptionsEnabled(false);
    }

    private void clientRadioButtonActionPerformed(ActionEvent evt) {
        setServerOptionsEnabled(false);
        setClientOptionsEnabled(true);
        setCustomOptionsEnabled(false);
    }

    /**
     * Opens the given documentation file in a browser.
     *
     * @param docfile documentation file to open
     */
    private void openDocumentation(String docfile) {
        // Builds the full path. For example, link "/tmp/instdoc/D/ssj" and "secguide.html" give
        // "/tmp/instdoc/D/ssj/secguide.html".
        String fileToOpen = getDocumentationLink() + File.separator + docfile;

        // AbstractPanel.showDocDialog selects the copy-progress dialog. The dialog is non-modal
        // and receives both the target file and the temporary documentation directory.
        if (AbstractPanel.showDocDialog) {
            // show dialog with copy documentation progress
            DocCopyProgressDialog dialog = new DocCopyProgressDialog(null, false, this,
                    fileToOpen, documentationDir);
            dialog.show();
        } else {
            // documentation have been copied else where .. no need to copy again
            String osName = System.getProperty("os.name");
            boolean isWin = false;

            // The test is a case-sensitive substring match on os.name: "Windows" or "dos" counts
            // as Windows.
            if (osName.indexOf("Windows") != -1) {
                isWin = true;
            }

            if (osName.indexOf("dos") != -1) {
                isWin = true;
            }

            if (isWin) {
                try {
                    // The string is only printed. exec receives an argument array, so a path
                    // containing spaces stays one argument.
                    String command = new String("rundll32 url.dll,FileProtocolHandler " +
                            fileToOpen);
                    System.out.println(command);
                    Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", fileToOpen});
                } catch (Exception e) {
                }
            } //unix operation system
            else {
                // The browsers are tried in this order, and the first one whose path which reports
                // is launched. The error dialog appears only after all four fail.
                if (!launchUnixBrowser("firefox", fileToOpen)) {
                    if (!launchUnixBrowser("mozilla", fileToOpen)) {
                        if (!launchUnixBrowser("konqueror", fileToOpen)) {
                            if (!launchUnixBrowser("netscape", fileToOpen)) {
                                showErrorMessage("Cannot launch web browser...", "Error");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns link to documentation dir.
     *
     * @return String representation of link to documentation dir of current installation.
     */
    public String getDocumentationLink() {
        return documentationLink;
    }

    /**
     * Decide if there is needed to append WSM host configuration, based on the governor's checkbox.
     */
    private void addWsmConfig() {
        
        // If clearing or setting the property throws, governorInst already holds the checkbox
        // state, so the panel list is still updated below.
        boolean governorInst = false;
        try {
            if (governorCheckbox.isSelected()) {            
                governorInst = true;
                ifwk.clearProperty("governor.disable");
            } else {
                governorInst = false;
                // The key is cleared when the governor is chosen and set to "true" when it is not,
                // so it always reflects the latest Next.
                ifwk.setProperty("governor.disable", "true");
            }     
        } catch (IfwkException e) {
            e.printStackTrace();
        }

        WizardIterator iterator = getParentWizard().getWizardIterator();
        String wsmConfigPanelTitle = bundle.getString("TTL_WSMHostPanel.Name");
        // The WSM panel goes directly after the domain panel. For example, a domain panel at index
        // 4 puts the WSM panel at index 5.
        int domainPanelIndex = iterator.getIndexOfItemByTitle(bundle.getString("TTL_DomainPanel.Name"));
        // A new WSMHostPanel is built on each call but is used only when it is inserted below.
        IteratorItem wsmPanel = new IteratorItem(new WSMHostPanel(getParentWizard()), wsmConfigPanelTitle, false);                
        if (governorInst) {
            // append WSM host configuration after the domain panel
            if (!iterator.containsItemByTitle(wsmConfigPanelTitle)) {
                iterator.addItemOnPosition(wsmPanel, domainPanelIndex+1);
                // The wizard's content list is refreshed only when the iterator actually changed.
                getParentWizard().updateContentList();
            }
        } else {
            // remove WSM host configuration
            if (iterator.containsItemByTitle(wsmConfigPanelTitle)) {
                iterator.removeItemByTitle(wsmConfigPanelTitle);
                getParentWizard().updateContentList();
            }
        }    
    }
    
    /**
     * Sets the link to documentation from the documentation dir and the documentation path of ifwk.
     */
    public void setDocumentationLink() {
        // This local reads the settings object directly instead of using the field, which shadows
        // it within this method.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();

        try {
            // Example: documentationDir "/tmp/instdoc" and documentation path "D" give
            // "/tmp/instdoc/D/ssj".
            documentationLink = new String(documentationDir + File.separator +
                    ifwk.getDocumentationPath() + File.separator + "ssj");
        } catch (IfwkException e) {
            // On failure the link becomes null, and openDocumentation then concatenates that null.
            documentationLink = null;
        }
    }

    /**
     * Sets the temporary directory in which Installer copies documentation
     */
    public void setDocumentationDir() {
        String tmpDir = System.getProperty("java.io.tmpdir");
        String osName = System.getProperty("os.name");
        boolean isWin = false;

        if (osName.indexOf("Windows") != -1) {
            isWin = true;
        }

        if (osName.indexOf("dos") != -1) {
            isWin = true;
        }

        // On Windows "instdoc" is appended straight to java.io.tmpdir; elsewhere a separator is
        // inserted. For example, "/tmp" gives "/tmp/instdoc".
        if (isWin) {
            documentationDir = new String(tmpDir + "instdoc");
        } else {
            documentationDir = new String(tmpDir + File.separator + "instdoc");
        }
    }

    /**
     * Launch a browser identified by String browser
     *
     * @param browser name of the browser executable
     * @param link file to open
     * @return true if the browser was found
     */
    private boolean launchUnixBrowser(String browser, String link) {
        boolean result = false;

        try {
            String command = new String("which " + browser);
            // exec with a single string splits the command on whitespace, giving the argument list
            // "which" followed by the browser name.
            Process child = Runtime.getRuntime().exec(command);
            StringBuffer b = new StringBuffer("");
            InputStream in = child.getInputStream();
            int c;

            try {
                // All output is read to end of stream before waitFor, so the child cannot block on
                // a full pipe. Each byte becomes one char.
                while ((c = in.read()) != -1) {
                    b.append((char) c);
                }
            } finally {
                // The finally block closes every stream and waits for the exit even when reading
                // throws, so the which process is not left running.
                in.close();
                child.getOutputStream().close();
                child.getErrorStream().close();
                child.waitFor();
            }

            String odpoved = new String(b);

            // The output of which keeps its trailing newline, which is trimmed off the path; the
            // link is passed as one argument. Empty output or a "which: no" answer counts as not
            // found.
            if ((odpoved.indexOf("which: no") == -1) && !odpoved.equals("")) {
                Runtime.getRuntime().exec(new String[] {odpoved.trim(), link});
                result = true;
            }
        } catch (Exception e) {
        }

        // True means a path was found and the browser was launched; if the second exec throws,
        // the caller tries the next browser.
        return result;
    }

    /**
     * Returns true,
     * if backward compatibility is enabled for server installation, otherwise false.
     *
     * @return boolean
     */
    private boolean serverBackwardCompatible() {
        // These getters read live checkbox state. Boxes in disabled sections have already been
        // unchecked, so they return false for a section the user has not chosen.
        return serverBackwardCompatabilityCheckBox.isSelected();
    }

    /**
     * Returns true,
     * if security is enabled for server installation, otherwise false.
     *
     * @return boolean
     */
    private boolean serverSecurity() {
        return serverSecurityCheckBox.isSelected();
    }

    /**
     * Returns true,
     * if WS-I compliance is selected, otherwise false.
     *
     * @return boolean
     */
    private boolean isSelectedWSICompliant() {
        return wsiCompliantCheckBox.isSelected();
    }

    /**
     * Returns true,
     * if backward compatibility is enabled for client installation, otherwise false.
     *
     * @return boolean
     */
    private boolean clientBackwardCompatible() {
        return clientBackwardCompatabilityCheckBox.isSelected();
    }

    /**
     * Returns true,
     * if security is enabled for client installation, otherwise false.
     *
     * @return boolean
     */
    private boolean clientSecurity() {
        return clientSecurityCheckBox.isSelected();
    }

    /**
     * Returns true, if the checkbox for migration of services is marked true, else returns false.
     *
     * @return boolean
     */
    public boolean migrateServices() {
        // True when either migrate box is checked. Because switching type unchecks the disabled
        // section's box, this in practice reflects the chosen section's box.
        if (!migrateCheckbox.isSelected() && !customMigrateCheckbox.isSelected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true, if both the migration checkbox and the server security checkbox are marked, else returns false.
     *
     * @return boolean
     */
    public boolean migrateSecurity() {
        // Only the server boxes count. For example, server with migrate and security gives true;
        // custom with migrate gives false.
        if (migrateCheckbox.isSelected() && serverSecurityCheckBox.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables/disables options for server installation depending on parameter enable.
     *
     * @param enable whether the options are enabled
     */
    private void setServerOptionsEnabled(boolean enable) {
        serverBackwardCompatabilityCheckBox.setEnabled(enable);
        serverSecurityCheckBox.setEnabled(enable);
        migrateCheckbox.setEnabled(enable);
        securityHelpLinkTextArea.setEnabled(enable);
        migrateHelpLinkTextArea.setEnabled(enable);
        // The governor is disabled here but not unchecked directly. It is cleared through the
        // security listener when security is unchecked below.
        governorCheckbox.setEnabled(enable);

        if (enable) {
            // The underline colour follows the enabled state: blue when usable, gray when not.
            securityHelpLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, Color.blue));
            migrateHelpLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, Color.blue));
        } else {
            securityHelpLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));
            migrateHelpLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));
        }

        // Unchecking runs after the enabled state is set, so it applies only when enable is false;
        // with true, the helper does nothing.
        uncheckCheckBoxWhenDisabled(serverSecurityCheckBox);
        uncheckCheckBoxWhenDisabled(serverBackwardCompatabilityCheckBox);
        uncheckCheckBoxWhenDisabled(migrateCheckbox);
    }

    /**
     * Enables/disables options for client installation depending on parameter enable.
     *
     * @param enable whether the options are enabled
     */
    private void setClientOptionsEnabled(boolean enable) {
        // The client security link is enabled along with the two client boxes.
        clientBackwardCompatabilityCheckBox.setEnabled(enable);
        clientSecurityCheckBox.setEnabled(enable);
        securityHelpLinkTextArea1.setEnabled(enable);

        if (enable) {
            securityHelpLinkTextArea1.setBorder(new MatteBorder(0, 0, 1, 0, Color.blue));
        } else {
            securityHelpLinkTextArea1.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));
        }

        uncheckCheckBoxWhenDisabled(clientBackwardCompatabilityCheckBox);
        uncheckCheckBoxWhenDisabled(clientSecurityCheckBox);
    }

    /**
     * Enables/disables options for custom installation depending on parameter enable.
     *
     * @param enable whether the options are enabled
     */
    private void setCustomOptionsEnabled(boolean enable) {
        customMigrateCheckbox.setEnabled(enable);
        migrateHelpLinkTextArea1.setEnabled(enable);

        if (enable) {
            migrateHelpLinkTextArea1.setBorder(new MatteBorder(0, 0, 1, 0, Color.blue));
        } else {
            migrateHelpLinkTextArea1.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));
        }

        // With enable false this clears the custom migrate choice, so migrateServices stops
        // counting it.
        uncheckCheckBoxWhenDisabled(customMigrateCheckbox);
    }

    /**
     * Returns Wizard this panel is placed in.
     *
     * @return the wizard this panel is placed in.
     */
    public Wizard getParentWizard() {
        return parent;
    }

    /**
     * Returns String representation of Installation Type selected
     *
     * @return String representation of installation type
     */
    private String getSelectedInstallationType() {
        // The buttons are tested in the order server, client, custom. "upgrade" is returned only
        // when none of the three is selected.
        if (serverRadioButton.isSelected()) {
            return InstallationTypePanel.SERVER;
        }

        if (clientRadioButton.isSelected()) {
            return InstallationTypePanel.CLIENT;
        }

        if (customRadioButton.isSelected()) {
            return InstallationTypePanel.CUSTOM;
        }

        return InstallationTypePanel.UPGRADE;
    }

    /**
     * Deselects the checkbox if it is disabled.
     *
     * @param checkbox the checkbox to check
     */
    private void uncheckCheckBoxWhenDisabled(JCheckBox checkbox) {
        // Leaves the state of an enabled box untouched. A deselection still fires ItemListeners,
        // such as the server security listener.
        if (!checkbox.isEnabled()) {
            checkbox.setSelected(false);
        }
    }

    /**
     * Adds or removes the custom installation, upgrade type and previous version panels
     * depending on the selected installation type.
     */
     private void updateWizardIterator() {
         // The panel titles come from the bundle and serve as keys for the iterator's contains and
         // remove calls.
         WizardIterator iterator = getParentWizard().getWizardIterator();
         String customInstallationPanelTitle =
             ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString(
                 "TTL_CustomInstallationPanel.Name");
         String upgradeTypePanelTitle = ResourceBundle.getBundle(
                 "com/ixretia/installer/resources/Bundle").getString("TTL_UpgradeTypePanel.Name");
         String previousVersionPanelTitle = ResourceBundle.getBundle(
                 "com/ixretia/installer/resources/Bundle").getString("TTL_PreviousVersionPanel.Name");

         // The custom installation panel is present only while Custom is the chosen type, and a
         // title check keeps it from being added twice.
         if (getSelectedInstallationType().equals("custom")) {
             if (!iterator.containsItemByTitle(customInstallationPanelTitle)) {
                 iterator.addItemAsNext(new CustomInstallationPanel(getParentWizard()),
                     customInstallationPanelTitle, false);
             }
         } else if (iterator.containsItemByTitle(customInstallationPanelTitle)) {
             iterator.removeItemByTitle(customInstallationPanelTitle);
         }

         // The upgrade fallback inserts both the upgrade type panel and the previous version panel
         // when they are missing.
         if (getSelectedInstallationType().equals("upgrade")) {
             if (!iterator.containsItemByTitle(upgradeTypePanelTitle)) {
                 iterator.addItemAsNext(new UpgradeTypePanel(getParentWizard()),
                     upgradeTypePanelTitle, false);
             }

             if (!iterator.containsItemByTitle(previousVersionPanelTitle)) {
                 iterator.addItemAsNext(new PreviousVersionPanel(getParentWizard()),
                     previousVersionPanelTitle, false);
             }
         } else if (migrateServices()) {
             if (!iterator.containsItemByTitle(previousVersionPanelTitle)) {
                 iterator.addItemAsNext(new PreviousVersionPanel(getParentWizard()),
                     previousVersionPanelTitle, false);
             }
         } else {
             // With neither upgrade nor migration, both upgrade-related panels are removed if
             // present.
             if (iterator.containsItemByTitle(upgradeTypePanelTitle)) {
                 iterator.removeItemByTitle(upgradeTypePanelTitle);
             }

             if (iterator.containsItemByTitle(previousVersionPanelTitle)) {
                 iterator.removeItemByTitle(previousVersionPanelTitle);
             }
         }

         // The wizard's content list is refreshed once at the end, whether or not anything
         // changed.
         getParentWizard().updateContentList();
     }

    /**
     * Adds or removes the security checking panel depending on the selected security options.
     */
    private void addSecurityChecking() {
        WizardIterator iterator = getParentWizard().getWizardIterator();
        String securityCheckingPanelTitle =
            ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString(
                "TTL_SecurityCheckingPanel.Name");

        // Acts only for the server and client types. For custom or upgrade, any security checking
        // panel is left as it is.
        if (getSelectedInstallationType().equals("server") || getSelectedInstallationType().equals("client")) {
            // Example: server with security checked and securityOK false adds the panel if it is
            // absent. For client, serverSecurity() is false because the server boxes were
            // unchecked when Client was chosen.
            if (serverSecurity() && getSelectedInstallationType().equals("server") && !securityOK) {
                if (!iterator.containsItemByTitle(securityCheckingPanelTitle)) {
                    iterator.addItemAsNext(new SecurityCheckingPanel(getParentWizard()),
                        securityCheckingPanelTitle, false);
                    // The flag is set only when the panel is actually inserted on this call.
                    AbstractPanel.securityInstalled = true;
                    getParentWizard().updateContentList();
                }
            } else if (clientSecurity() && getSelectedInstallationType().equals("client") &&
                    !securityOK) {
                if (!iterator.containsItemByTitle(securityCheckingPanelTitle)) {
                    iterator.addItemAsNext(new SecurityCheckingPanel(getParentWizard()),
                        securityCheckingPanelTitle, false);
                    AbstractPanel.securityInstalled = true;
                    getParentWizard().updateContentList();
                }
            } else if (iterator.containsItemByTitle(securityCheckingPanelTitle)) {
                iterator.removeItemByTitle(securityCheckingPanelTitle);
                AbstractPanel.securityInstalled = false;
                getParentWizard().updateContentList();
            }
        }
    }
}
