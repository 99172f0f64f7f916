/*
 * Runs the security check as a wizard step and offers local documentation when the check fails.
 * preinit first works out a documentation folder under the temp directory and a link to an HTML
 * page inside it. It then hides the error icon and the documentation row, locks Back and Next, and
 * hands the panel to the framework's checkSecurity. setProgress, setResultText and setResult are
 * the public calls for reporting progress and outcome. A successful result unlocks both buttons
 * and sets InstallationTypePanel.securityOK; a failed one keeps Next locked and shows the error
 * icon and a clickable link. Clicking the link opens DocCopyProgressDialog when
 * AbstractPanel.showDocDialog is set, and otherwise starts a browser directly.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.ISecurityCheckingPanel;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

public class SecurityCheckingPanel extends AbstractPanel implements ISecurityCheckingPanel {

    /**
     * The link is drawn in LINK_COLOR and switches to HOVER_LINK_COLOR while the mouse is over it;
     * the underline border follows the text colour.
     */
    private static final Color LINK_COLOR = Color.blue;
    private static final Color HOVER_LINK_COLOR = Color.red;

    /**
     * documentationLink is built from documentationDir, so setDocumentationDir must run before
     * setDocumentationLink, as it does in preinit; it is null when the framework cannot give the
     * documentation path.
     */
    private String documentationLink;
    private String documentationDir;

    /** Parent wizard */
    private Wizard parent;

    /**
     * parent is set before initComponents, which reads colours through getParentWizard().
     */
    public SecurityCheckingPanel(Wizard parentWizard) {
        parent = parentWizard;
        initComponents();
    }

    public void setResourceBundle(String s) {
    }

    public void preinit() {
        // The directory and link are computed on every entry to the panel, before the link row can
        // be shown.
        setDocumentationDir();
        setDocumentationLink();

        // Both the documentation row and the error icon start hidden; validate and repaint update
        // the layout before the check starts, and checkSecurity runs last so the panel is fully
        // prepared.
        this.documentationLinkPanel.setVisible(false);
        this.errorIconLabel.setVisible(false);

        getParentWizard().setBackEnabled(false);
        getParentWizard().setNextEnabled(false);
        this.validate();
        this.repaint();

        checkSecurity();
    }

    private void openDocumentation() {
        // The static showDocDialog flag chooses between the dialog, which receives both the link
        // and the folder, and launching a browser on the link directly.
        if (AbstractPanel.showDocDialog) {
            DocCopyProgressDialog dialog = new DocCopyProgressDialog(null, false,
                    this, getDocumentationLink(), documentationDir);
            dialog.show();
        } else {
            // Windows is assumed when os.name contains "Windows" or the lowercase "dos"; both
            // matches are case-sensitive.
            String osName = System.getProperty("os.name");
            boolean isWin = false;

            if(osName.indexOf("Windows") != -1)
                isWin = true;
            if (osName.indexOf("dos") != -1)
                isWin = true;

            if(isWin) {
                //it is Windows
                try {
                    // rundll32 with url.dll,FileProtocolHandler opens the link in the default
                    // handler; the link is passed as one argument. Any failure is ignored without
                    // a message.
                    String command = new String("rundll32 url.dll,FileProtocolHandler " + getDocumentationLink());
                    System.out.println(command);
                    Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", getDocumentationLink()});
                } catch (Exception e) {

                }
            } else {
                // Assume that it is Unix
                if (!launchUnixBrowser("firefox", getDocumentationLink())) {
                    if (!launchUnixBrowser("mozilla", getDocumentationLink())) {
                        if (!launchUnixBrowser("konqueror", getDocumentationLink())) {
                            if (!launchUnixBrowser("netscape", getDocumentationLink())) {
                                showErrorMessage("Cannot launch web browser...",  "Error"); 
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when which printed a path for the browser and the browser process was
     * started; any exception, including a missing which command, gives false. It does not wait for
     * the browser to finish.
     */
    private boolean launchUnixBrowser(String browser, String link) {
        boolean result = false;
        try {
            // Verify whether the browser is available
            String command = new String("which " + browser);
            // The command is split on spaces by exec, so the browser name must not contain spaces.
            Process child = Runtime.getRuntime().exec(command);
            StringBuffer b = new StringBuffer("");
            InputStream in = child.getInputStream();
            int c;
            // All of which's output is read before waitFor, so a full output pipe cannot block the
            // child; each byte becomes one char, which is enough for ASCII paths.
            while((c = in.read())!=-1){
                b.append((char)c);
            }
            in.close();
            child.getOutputStream().close();
            child.getErrorStream().close();
            child.waitFor();

            String odpoved = new String(b);
            // The browser counts as found when the output is not empty and does not contain
            // "which: no".
            if ((odpoved.indexOf("which: no") == -1) && (!odpoved.equals(""))) {
                // The browser is available, lauch it
                // The output still carries which's trailing newline, which is trimmed off the
                // path; the link is passed as one argument.
                Runtime.getRuntime().exec(new String[] {odpoved.trim(), link});
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public void setDocumentationLink() {
            // For example, documentationDir /tmp/instdoc and a documentation path of docs give
            // /tmp/instdoc/docs/ssj/inst.html.
            Ifwk ifwk = (Ifwk)getParentWizard().getSettingsObject();
            try {
                documentationLink = new String(documentationDir +
                        File.separator + ifwk.getDocumentationPath() +
                        File.separator + "ssj" + 
                        File.separator + "inst.html");
            } catch (IfwkException e) {
                documentationLink = null;
            }
    }

    public void setDocumentationDir() {
        // On Windows "instdoc" is appended straight to java.io.tmpdir, so the result depends on
        // that value ending in a separator; elsewhere File.separator is inserted, so /tmp becomes
        // /tmp/instdoc.
        String tmpDir = System.getProperty("java.io.tmpdir");
        String osName = System.getProperty("os.name");
        boolean isWin = false;

        if(osName.indexOf("Windows") != -1)
                isWin = true;
        if (osName.indexOf("dos") != -1)
            isWin = true;

        if(isWin) {
            documentationDir = new String(tmpDir + "instdoc");
        } else {
            documentationDir = new String(tmpDir + File.separator + "instdoc");
        }
    }

    public String getDocumentationLink() {
        return documentationLink;
    }

    /**
     * Heading text goes NORTH and a grid goes CENTER. In the grid, rows 0 and 1 hold the label and
     * bar across two columns, row 2 holds the icon in column 0 and the result text in column 1,
     * and row 3 holds the documentation row.
     */
    private void initComponents() {
        securityCheckingLabel = new JTextArea();
        contentPanel = new JPanel();
        checkingProgressLabel = new JLabel();
        checkingProgressBar = new JProgressBar();
        errorIconLabel = new JLabel();
        resultLabel = new JTextArea();
        documentationLinkPanel = new JPanel();
        linkDescriptionTextArea = new JTextArea();
        documentationLinkTextArea = new JTextArea();

        setLayout(new BorderLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background"));
        securityCheckingLabel.setBackground(getParentWizard().getColor("CLR_Content.Background"));
        securityCheckingLabel.setEditable(false);
        securityCheckingLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        securityCheckingLabel.setForeground(new Color(0, 0, 0));
        securityCheckingLabel.setLineWrap(true);
        securityCheckingLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_SecurityCheckingPanel")); 
        securityCheckingLabel.setWrapStyleWord(true);
        // Selection colours equal the normal colours, so selecting text in this read-only area
        // shows no highlight and it looks like a label; the other text areas do the same.
        securityCheckingLabel.setSelectedTextColor(securityCheckingLabel.getForeground());
        securityCheckingLabel.setSelectionColor(securityCheckingLabel.getBackground());
        add(securityCheckingLabel, BorderLayout.NORTH);

        contentPanel.setLayout(new GridBagLayout());

        contentPanel.setBackground(getBackground());
        checkingProgressLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        checkingProgressLabel.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        checkingProgressLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_SecurityCheckingPanel.CheckingProgress")); 
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        contentPanel.add(checkingProgressLabel, gridBagConstraints);

        checkingProgressBar.setBackground(getBackground());
        checkingProgressBar.setStringPainted(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 8, 0, 8);
        contentPanel.add(checkingProgressBar, gridBagConstraints);

        // The icon is set again in setResult(false) because setResult(true) clears it to null.
        errorIconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(16, 16, 0, 0);
        contentPanel.add(errorIconLabel, gridBagConstraints);

        resultLabel.setBackground(getBackground());
        resultLabel.setEditable(false);
        resultLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        resultLabel.setForeground(new Color(0, 0, 0));
        resultLabel.setLineWrap(true);
        resultLabel.setWrapStyleWord(true);
        resultLabel.setSelectedTextColor(resultLabel.getForeground());
        resultLabel.setSelectionColor(resultLabel.getBackground());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(16, 16, 0, 16);
        contentPanel.add(resultLabel, gridBagConstraints);

        // FlowLayout with no gaps puts the description and the link text side by side.
        documentationLinkPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        linkDescriptionTextArea.setBackground(getBackground());
        linkDescriptionTextArea.setEditable(false);
        linkDescriptionTextArea.setFont(new Font("Dialog", Font.BOLD, 12));
        linkDescriptionTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        linkDescriptionTextArea.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_SecurityCheckingPanel.Documentation.Description")); 
        linkDescriptionTextArea.setWrapStyleWord(true);
        linkDescriptionTextArea.setSelectedTextColor(linkDescriptionTextArea.getForeground());
        linkDescriptionTextArea.setSelectionColor(linkDescriptionTextArea.getBackground());
        documentationLinkPanel.add(linkDescriptionTextArea);

        documentationLinkTextArea.setBackground(getBackground());
        documentationLinkTextArea.setEditable(false);
        documentationLinkTextArea.setFont(new Font("Dialog", Font.BOLD, 12));
        documentationLinkTextArea.setForeground(LINK_COLOR);
        documentationLinkTextArea.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_SecurityCheckingPanel.Documentation.Link")); 
        // The underline is a one-pixel bottom MatteBorder in the link colour.
        documentationLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), documentationLinkTextArea.getForeground()));
        documentationLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        documentationLinkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The listener only passes clicks and hover changes to the private handlers below.
        documentationLinkTextArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                documentationLinkTextAreaMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                documentationLinkTextAreaMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                documentationLinkTextAreaMouseEntered(evt);
            }
        });

        documentationLinkPanel.add(documentationLinkTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(11, 16, 0, 16);
        contentPanel.add(documentationLinkPanel, gridBagConstraints);

        add(contentPanel, BorderLayout.CENTER);
    }

    private void documentationLinkTextAreaMouseClicked(MouseEvent evt) {
    // The link opens in whatever way openDocumentation chooses.
    openDocumentation();
    }

    private void documentationLinkTextAreaMouseExited(MouseEvent evt) {
    // Leaving the link restores the normal colour for the text and the underline.
    documentationLinkTextArea.setForeground(LINK_COLOR);
    documentationLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
    }

    private void documentationLinkTextAreaMouseEntered(MouseEvent evt) {
    // Entering the link switches the text and the underline to the hover colour.
    documentationLinkTextArea.setForeground(HOVER_LINK_COLOR);
    documentationLinkTextArea.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
    }



    
    public Wizard getParentWizard() {
        return parent;
    }

    /**
     * The value goes straight to the bar, within the bar's default range of 0 to 100.
     */
    public void setProgress(int value) {
        checkingProgressBar.setValue(value);
    }


    public void setResultText(String result){
        resultLabel.setText(result);
    }

    /**
     * Back is enabled in both outcomes; only success enables Next. Changing visibility needs
     * validate and repaint so the grid is laid out again.
     */
    public void setResult(boolean result) {
        if (result) {
            getParentWizard().setBackEnabled(true);
            getParentWizard().setNextEnabled(true);
            setResultText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_SecurityCheckingPanel.Ok")); 

            this.documentationLinkPanel.setVisible(false);
            this.errorIconLabel.setVisible(false);
            // Static field shared with InstallationTypePanel; this class only ever sets it to
            // true.
            InstallationTypePanel.securityOK = true;
            errorIconLabel.setIcon(null);
            this.validate();
            this.repaint();
        } else {
            getParentWizard().setBackEnabled(true);
            getParentWizard().setNextEnabled(false);
            // On failure the error text is shown next to the icon, and the documentation row
            // becomes visible so the user can open the help page.
            setResultText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_SecurityCheckingPanel.Error")); 

            this.documentationLinkPanel.setVisible(true);
            errorIconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
            this.errorIconLabel.setVisible(true);
            this.validate();
            this.repaint();
        }
    }

    /**
     * Re-enables both navigation buttons when the user returns to this panel.
     */
    public void back() {
        getParentWizard().setBackEnabled(true);
        getParentWizard().setNextEnabled(true);
    }

    // Variables declaration
    private JProgressBar checkingProgressBar;
    private JLabel checkingProgressLabel;
    private JPanel contentPanel;
    private JPanel documentationLinkPanel;
    private JTextArea documentationLinkTextArea;
    private JLabel errorIconLabel;
    private JTextArea linkDescriptionTextArea;
    private JTextArea resultLabel;
    private JTextArea securityCheckingLabel;
    // End of variables declaration
    

    private void checkSecurity() {
        Ifwk ifwk = (Ifwk)getParentWizard().getSettingsObject();
        // The panel passes itself, so the framework can reach its public methods, such as
        // setProgress and setResult.
        ifwk.checkSecurity(this);
    }
}
