/*
 * Final wizard panel: it builds a single-column stack of read-only text areas, and preinit then
 * decides which of them to show from properties read from the wizard's settings object. Preinit
 * also fills the link areas with local documentation paths or the console URL. Each link area's
 * text is the link's only storage, so a click passes exactly the displayed text to openLink. On
 * Windows, openLink hands the link to rundll32's URL handler. Elsewhere it looks up firefox,
 * mozilla, konqueror and netscape in turn with "which" and launches the first one found. finish
 * ends the whole JVM.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.border.MatteBorder;

/**
 * Final panel of the installer.
 */
public class InstallationCompletePanel extends AbstractPanel {

    // color of hyperlinks
    private static final Color LINK_COLOR = Color.blue;
    /**
     * Hover colour for a link: it is applied to the text and the underline border when the pointer
     * enters, and LINK_COLOR is restored when it leaves.
     */
    private static final Color HOVER_LINK_COLOR = Color.red;

    /**
     * Loaded by setResourceBundle and used by initComponents for every label text, so it must be
     * set before initComponents runs.
     */
    private ResourceBundle bundle;
    /**
     * Source of the colours used in initComponents, the settings object read in preinit, and the
     * Back/Cancel buttons that preinit disables.
     */
    private Wizard parent;


    /**
     * Shows the server start script path; as a borderless, non-editable field it looks like a
     * label but its text can still be selected and copied.
     */
    private javax.swing.JTextField serverLocationTextField;

    private javax.swing.JTextArea consoleTextArea;

    private javax.swing.JTextArea serverTextArea;

    private javax.swing.JTextArea documentationTextArea;

    /**
     * Holds the console URL as its text; getConsoleLink reads it back, so the displayed text and
     * the opened target are always the same string.
     */
    private javax.swing.JTextArea consoleLinkTextArea;

    private javax.swing.JTextArea securityInfoTextArea;

    private javax.swing.JTextArea completeTextArea;

    /**
     * Holds the security notes path; it is filled only when preinit takes the security branch.
     */
    private javax.swing.JTextArea securityDocLinkTextArea;

    /**
     * Holds the local documentation path; preinit fills it only when the documentation.server
     * property is present.
     */
    private javax.swing.JTextArea documentationLinkTextArea;


    /**
     * ResourceBundle.getBundle looks up the bundle for the default locale and throws
     * MissingResourceException if none exists; the field is replaced on each call.
     */
    public void setResourceBundle(String path) {
        bundle = ResourceBundle.getBundle(path);
    }


    public InstallationCompletePanel(Wizard parentWizard) {
        super();
        // The parent must be assigned before initComponents, because initComponents calls
        // getParentWizard().getColor for the background and label colours.
        this.parent = parentWizard;
        // The bundle must be loaded before initComponents, which calls bundle.getString for every
        // static label; with a null bundle construction would fail.
        this.setResourceBundle("com/ixretia/installer/resources/Bundle");
        initComponents();
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        documentationTextArea = new javax.swing.JTextArea();
        documentationLinkTextArea = new javax.swing.JTextArea();
        serverTextArea = new javax.swing.JTextArea();
        serverLocationTextField = new javax.swing.JTextField();
        consoleTextArea = new javax.swing.JTextArea();
        consoleLinkTextArea = new javax.swing.JTextArea();
        securityInfoTextArea = new javax.swing.JTextArea();
        securityDocLinkTextArea = new javax.swing.JTextArea();
        completeTextArea = new javax.swing.JTextArea();

        // One column (gridx 0) with rows 0 to 8 in display order: complete message, documentation
        // text and link, server text and path, console text and link, security text and link.
        setLayout(new java.awt.GridBagLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background"));
        completeTextArea.setBackground(this.getBackground());
        completeTextArea.setEditable(false);
        completeTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        completeTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        completeTextArea.setLineWrap(true);
        completeTextArea.setText(bundle.getString("MSG_InstallationCompletePanel"));
        completeTextArea.setWrapStyleWord(true);
        // Matching the selection colours to the normal colours makes a selection invisible, so the
        // area reads like a plain label.
        completeTextArea.setSelectedTextColor(completeTextArea.getForeground());
        completeTextArea.setSelectionColor(completeTextArea.getBackground());
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        // An 11-pixel top inset separates each descriptive paragraph; the link rows below use a
        // 5-pixel top inset with 12-pixel sides, so each link sits indented under its paragraph.
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 0, 0);
        add(completeTextArea, gridBagConstraints1);

        documentationTextArea.setBackground(this.getBackground());
        documentationTextArea.setEditable(false);
        documentationTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        documentationTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        documentationTextArea.setLineWrap(true);
        documentationTextArea.setText(bundle.getString("LBL_InstallationCompletePanel.Documentation"));
        documentationTextArea.setWrapStyleWord(true);
        documentationTextArea.setSelectedTextColor(documentationTextArea.getForeground());
        documentationTextArea.setSelectionColor(documentationTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 0, 0);
        add(documentationTextArea, gridBagConstraints1);

        documentationLinkTextArea.setBackground(this.getBackground());
        documentationLinkTextArea.setEditable(false);
        documentationLinkTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        documentationLinkTextArea.setForeground(LINK_COLOR);
        // A 1-pixel bottom MatteBorder in the link colour acts as the underline; the hover
        // handlers rebuild it because a MatteBorder's colour cannot be changed after creation.
        documentationLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), documentationLinkTextArea.getForeground()));
        // This colour applies only to selected text; hover colouring is done separately by the
        // mouse handlers changing the foreground.
        documentationLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        documentationLinkTextArea.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
        // A click opens the link, and entering or exiting swaps between the hover and normal
        // colours; the same three-handler pattern is used for the console and security links.
        documentationLinkTextArea.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                documentationLinkTextAreaMouseClicked(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                documentationLinkTextAreaMouseExited(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                documentationLinkTextAreaMouseEntered(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        // Link rows have no fill or weight, so they keep their preferred width and stay anchored
        // left rather than stretching across the panel.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 12, 0, 12);
        add(documentationLinkTextArea, gridBagConstraints1);

        serverTextArea.setBackground(this.getBackground());
        serverTextArea.setEditable(false);
        serverTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        serverTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        serverTextArea.setLineWrap(true);
        serverTextArea.setText(bundle.getString("LBL_InstallationCompletePanel.Server"));
        serverTextArea.setWrapStyleWord(true);
        serverTextArea.setSelectedTextColor(serverTextArea.getForeground());
        serverTextArea.setSelectionColor(serverTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 0, 0);
        add(serverTextArea, gridBagConstraints1);

        // The field has no label text of its own; setServerStartLocation fills it from preinit.
        serverLocationTextField.setBackground(this.getBackground());
        serverLocationTextField.setEditable(false);
        serverLocationTextField.setBorder(null);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 12, 0, 12);
        add(serverLocationTextField, gridBagConstraints1);

        consoleTextArea.setBackground(this.getBackground());
        consoleTextArea.setEditable(false);
        consoleTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        consoleTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        consoleTextArea.setLineWrap(true);
        consoleTextArea.setText(bundle.getString("LBL_InstallationCompletePanel.Console"));
        consoleTextArea.setWrapStyleWord(true);
        consoleTextArea.setSelectedTextColor(consoleTextArea.getForeground());
        consoleTextArea.setSelectionColor(consoleTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 0, 0);
        add(consoleTextArea, gridBagConstraints1);

        consoleLinkTextArea.setBackground(this.getBackground());
        consoleLinkTextArea.setEditable(false);
        consoleLinkTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        consoleLinkTextArea.setForeground(LINK_COLOR);
        // The documentation link's foreground is already LINK_COLOR at this point, so the
        // underline gets the same colour as this link's text.
        consoleLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), documentationLinkTextArea.getForeground()));
        consoleLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        consoleLinkTextArea.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
        consoleLinkTextArea.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                consoleLinkTextAreaMouseClicked(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                consoleLinkTextAreaMouseExited(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                consoleLinkTextAreaMouseEntered(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 12, 0, 12);
        add(consoleLinkTextArea, gridBagConstraints1);

        // Security installation description
        securityInfoTextArea.setBackground(this.getBackground());
        securityInfoTextArea.setEditable(false);
        securityInfoTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        securityInfoTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        securityInfoTextArea.setLineWrap(true);
        securityInfoTextArea.setText(bundle.getString("MSG_InstallationCompletePanel.SecurityInstalled"));
        securityInfoTextArea.setWrapStyleWord(true);
        // Selection colours come from completeTextArea, which has the same label foreground and
        // panel background, so the effect matches the other description areas.
        securityInfoTextArea.setSelectedTextColor(completeTextArea.getForeground());
        securityInfoTextArea.setSelectionColor(completeTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 0, 0);
        add(securityInfoTextArea, gridBagConstraints1);
        // Security installation description - end

        // Security documentation link
        securityDocLinkTextArea.setBackground(this.getBackground());
        securityDocLinkTextArea.setEditable(false);
        securityDocLinkTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        securityDocLinkTextArea.setForeground(LINK_COLOR);
        securityDocLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), documentationLinkTextArea.getForeground()));
        securityDocLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        securityDocLinkTextArea.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
        securityDocLinkTextArea.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                securityDocLinkTextAreaMouseClicked(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                securityDocLinkTextAreaMouseExited(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                securityDocLinkTextAreaMouseEntered(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 12, 0, 12);
        add(securityDocLinkTextArea, gridBagConstraints1);
        // Security documentation link - end
    }//GEN-END:initComponents


    /**
     * Delegates to openSecurityDoc, which opens whatever path preinit wrote into this area.
     */
    private void securityDocLinkTextAreaMouseClicked(java.awt.event.MouseEvent evt) {
        openSecurityDoc();
    }


    /**
     * Restores the normal link colour to both the text and the underline when the pointer leaves.
     */
    private void securityDocLinkTextAreaMouseExited(java.awt.event.MouseEvent evt) {
        securityDocLinkTextArea.setForeground(LINK_COLOR);
        securityDocLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
    }


    /**
     * Switches the text and the underline to the hover colour while the pointer is over the link.
     */
    private void securityDocLinkTextAreaMouseEntered(java.awt.event.MouseEvent evt) {
        securityDocLinkTextArea.setForeground(HOVER_LINK_COLOR);
        securityDocLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
    }


    /**
     * Opens the console URL currently shown in consoleLinkTextArea.
     */
    private void consoleLinkTextAreaMouseClicked(java.awt.event.MouseEvent evt) {
        openConsole();
    }


    /**
     * Opens the documentation path currently shown in documentationLinkTextArea.
     */
    private void documentationLinkTextAreaMouseClicked(java.awt.event.MouseEvent evt) {
        openDocumentation();
    }


    private void consoleLinkTextAreaMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_consoleLinkTextAreaMouseExited
        consoleLinkTextArea.setForeground(LINK_COLOR);
        consoleLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
    }//GEN-LAST:event_consoleLinkTextAreaMouseExited


    private void consoleLinkTextAreaMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_consoleLinkTextAreaMouseEntered
        consoleLinkTextArea.setForeground(HOVER_LINK_COLOR);
        consoleLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
    }//GEN-LAST:event_consoleLinkTextAreaMouseEntered


    private void documentationLinkTextAreaMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_documentationLinkTextAreaMouseExited
        documentationLinkTextArea.setForeground(LINK_COLOR);
        documentationLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
    }//GEN-LAST:event_documentationLinkTextAreaMouseExited


    private void documentationLinkTextAreaMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_documentationLinkTextAreaMouseEntered
        documentationLinkTextArea.setForeground(HOVER_LINK_COLOR);
        documentationLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
    }//GEN-LAST:event_documentationLinkTextAreaMouseEntered


    /**
     * Open a browser with Security Installation documentation
     */
    private void openSecurityDoc() {
        // The target is the area's current text, so this opens whatever preinit last set.
        openLink(getSecurityDocLink());
    }

    /**
     * Open a browser with WASP documentation
     */
    private void openDocumentation() {
        openLink(getDocumentationLink());
    }


    /**
     * Open a browser with WASP console
     */
    private void openConsole() {
        openLink(getConsoleLink());
    }


    /**
     * Used during construction, so it depends on parent being assigned first in the constructor.
     */
    public Wizard getParentWizard() {
        return parent;
    }


    public void preinit() {
        // All installer settings come from this object, which is cast to Ifwk; the cast fails if
        // the wizard holds another type.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();

        String destPath = null;
        String docServer = null;
        String coreServer = null;
        String consoleServer = null;

        // All four reads share one try block, so an IfwkException at any read leaves that value
        // and every later one null; the matching rows are then hidden below.
        try {
            docServer = ifwk.getProperty("documentation.server");
            destPath = ifwk.getProperty("wasp.home");
            coreServer = ifwk.getProperty("core.server");
            consoleServer = ifwk.getProperty("console.server");
        } catch (IfwkException e) {
            e.printStackTrace();
        }

        // Back and Cancel are turned off so that, from this panel, the wizard can only be
        // finished.
        getParentWizard().setBackEnabled(false);
        getParentWizard().setCancelEnabled(false);

        // Only the presence of documentation.server is tested; the link itself is built from
        // wasp.home, e.g. /opt/wasp gives /opt/wasp/doc/index.html on Unix.
        if (docServer != null) {
            setDocumentationLink(destPath + File.separator + "doc" + File.separator + "index.html");
        }
        else {
            documentationTextArea.setVisible(false);
            documentationLinkTextArea.setVisible(false);
        }

        // Visibility is set in both branches so that calling preinit again gives a consistent
        // result.
        if (consoleServer != null) {
            consoleTextArea.setVisible(true);
            consoleLinkTextArea.setVisible(true);
            setConsoleLink(getConsoleURL());
        }
        else {
            consoleTextArea.setVisible(false);
            consoleLinkTextArea.setVisible(false);
        }

        if (coreServer != null) {
            serverLocationTextField.setVisible(true);
            serverTextArea.setVisible(true);
            String osName = System.getProperty("os.name");
            // The match is case-sensitive: os.name values containing "Windows" or "dos" get the
            // .bat script, and all others get serverstart.sh under destPath/bin.
            if ((osName.indexOf("Windows") != -1) || (osName.indexOf("dos") != -1)) {
                setServerStartLocation(destPath + File.separator + "bin" + File.separator + "serverstart.bat");
            }
            else {
                setServerStartLocation(destPath + File.separator + "bin" + File.separator + "serverstart.sh");
            }
        }
        else {
            serverLocationTextField.setVisible(false);
            serverTextArea.setVisible(false);
        }

        // The security notes live inside the documentation tree, so they are offered only when
        // security was installed (the static flag from AbstractPanel) and documentation.server is
        // present.
        if (AbstractPanel.securityInstalled && docServer != null) {
            securityInfoTextArea.setVisible(true);
            // For example, wasp.home /opt/wasp gives
            // /opt/wasp/doc/ssj/security_installation_notes.html.
            setSecurityDocLink(destPath + File.separator + "doc" + File.separator
                + "ssj" + File.separator + "security_installation_notes.html");
        }
        else {
            securityInfoTextArea.setVisible(false);
            securityDocLinkTextArea.setVisible(false);
        }


        // The visibility changes alter the GridBag rows, so the layout is revalidated and
        // repainted for hidden rows to collapse.
        validate();
        repaint();
    }


    public void finish() {
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        // Exits the JVM with status 0, ending the installer at once without returning to the
        // wizard.
        System.exit(0);
    }


    private void setSecurityDocLink(String securityDocLink) {
        // The text area is the only storage for this link; getSecurityDocLink reads it back.
        securityDocLinkTextArea.setText(securityDocLink);
    }

    private String getSecurityDocLink() {
        return securityDocLinkTextArea.getText();
    }


    private void setConsoleLink(String consoleLink) {
        consoleLinkTextArea.setText(consoleLink);
    }

    private String getConsoleLink() {
        return consoleLinkTextArea.getText();
    }


    private void setDocumentationLink(String documentationLink) {
        documentationLinkTextArea.setText(documentationLink);
    }

    private String getDocumentationLink() {
        return documentationLinkTextArea.getText();
    }


    /**
     * Public, so code outside this panel can also replace the displayed start-script path.
     */
    public void setServerStartLocation(String serverStartLocation) {
        serverLocationTextField.setText(serverStartLocation);
    }


    /**
     * try to open a link in the given browser
     *
     * @param browser browser that should be tried to open
     * @param link    link to be opened
     * @return true if the browser has been found and launched with the link
     */
    private boolean launchUnixBrowser(String browser, String link) {
        // Starts false and becomes true only after the browser's exec call returns without an
        // exception.
        boolean result = false;//if browser can be opened and link will be opened
        try {

            // exec(String) splits on whitespace, so a browser name with spaces would be split into
            // separate arguments.
            String command = new String("which " + browser);
            Process child = Runtime.getRuntime().exec(command);
            StringBuffer b = new StringBuffer("");
            InputStream in = child.getInputStream();
            int c;
            // Stdout is read to end-of-stream before waitFor, so a full pipe buffer cannot block
            // the child.
            while ((c = in.read()) != -1) {
                b.append((char) c);
            }
            in.close();
            child.getOutputStream().close();
            child.getErrorStream().close();
            child.waitFor();
            String odpoved = new String(b);
            // Output that is empty or contains "which: no" means the browser was not found; any
            // other output is treated as its path.
            if ((odpoved.indexOf("which: no") == -1) && !odpoved.equals("")) {
                // result is set after the launch, so an exception from the launch itself returns
                // false and openLink tries the next browser.
                Runtime.getRuntime().exec(new String(odpoved + " " + link));
                result = true;
            }
        }
        catch (Exception e) {
        }
        // Returns false for a not-found browser and for any exception thrown during the lookup or
        // the launch.
        return result;
    }


    /**
     * @param link - link to be opened
     */
    private void openLink(String link) {
        boolean isWin = false;
        String osName = System.getProperty("os.name");
        // Same rule as in preinit: a case-sensitive substring match on "Windows" or "dos".
        if (osName.indexOf("Windows") != -1) isWin = true;
        if (osName.indexOf("dos") != -1) isWin = true;
        if (isWin) {
            try {
                String command = new String("rundll32 url.dll,FileProtocolHandler " + link);
                // Only the printed form uses this joined string; the launch below passes the link
                // as a separate array element.
                System.out.println(command);
                // With the array form of exec the link stays one argument even if it contains
                // spaces; any exception is ignored, so nothing tells the user if the launch fails.
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", link});
            }
            catch (Exception e) {
            }
        }
        else {
            // Spaces become %20 because launchUnixBrowser builds one command string that exec
            // splits on whitespace, e.g. "/opt/my app/doc" becomes "/opt/my%20app/doc".
            StringBuffer escaped = new StringBuffer();
            for (int i = 0; i < link.length(); i++) {
                if (link.charAt(i) == ' ') {
                    escaped.append("%20");
                }
                else {
                    escaped.append(link.charAt(i));
                }
            }
            String lnk = (link.indexOf("://") != -1) ? escaped.toString() : "file://" + escaped.toString();
            // Browsers are tried in a fixed order (firefox, mozilla, konqueror, netscape), and the
            // first one found stops the chain.
            if (!launchUnixBrowser("firefox", lnk)) {
                if (!launchUnixBrowser("mozilla", lnk)) {
                    if (!launchUnixBrowser("konqueror", lnk)) {
                        if (!launchUnixBrowser("netscape", lnk)) {
                            // Loads the same bundle name the constructor uses, into a local
                            // variable, just to get the error text shown when all four browsers
                            // fail.
                            ResourceBundle bundle = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle");
                            showErrorMessage(bundle.getString("ERR_BrowserLaunch"), "Error");
                        }
                    }
                }
            }
        }
    }


    public String getConsoleURL() {
        return new String("http://" + DomainPanel.DNAME + ":" + DomainPanel.HTTP_PORT + "/admin/console");
    }

}
