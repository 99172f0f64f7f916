/*
 * Builds a wizard page with a welcome message, a clickable documentation link and a clickable
 * homepage link, and opens their targets in an external browser when clicked. Construction stores
 * the wizard, works out a temporary documentation folder, stores the resource bundle name and
 * builds the widgets, whose texts and colours come from that bundle and the wizard. preinit then
 * builds the documentation path from the wizard's settings object and enables Next. Clicks go
 * through small handlers to openDocumentation or openHomepage, which run a Windows command or try
 * Unix browsers in turn through launchUnixBrowser.
 */
package com.ixretia.wizard.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.MatteBorder;

/**
 * Panel which shows the welcome message, a documentation link and a homepage link
 *
 */
public class WelcomePanel extends AbstractPanel {

    /**
     * Full path of the documentation index, built from docDir and the settings object. It is
     * assigned only in setDocumentationLink, so it stays null until preinit runs, and it is set
     * back to null if the settings lookup throws.
     */
    private String documentationLink;
    /**
     * Base name of the resource bundle, not a loaded bundle. Each text lookup calls
     * ResourceBundle.getBundle with it again.
     */
    private String resourceBundle;
    private Wizard parent;
    /**
     * Both link colours are used at rest and on mouse exit, and the underline border is redrawn in
     * the same colour as the text.
     */
    private final static Color LINK_COLOR = Color.blue;
    private final static Color HOVER_LINK_COLOR = Color.red;
    /**
     * Folder under the system temp directory that is handed to the documentation dialog and used
     * as the first part of documentationLink.
     */
    private String docDir;
    private JPanel documentationLinkPanel;
    private JTextArea documentationLinkTextArea;
    private JTextArea linkDescriptionTextArea;
    private JTextArea linkTextArea;
    private JLabel nameLabel;
    private JPanel ixretiaLinkPanel;
    private JTextArea welcomeTextArea;

    /**
     * Order matters: parent and resourceBundle must be set before initComponents, because building
     * the widgets reads colours from the wizard and texts from the bundle.
     */
    public WelcomePanel(Wizard wizard) {
        this.parent = wizard;
        setDocumentationTmpPath();
        setResourceBundle("com/ixretia/wizard/resources/CoreBundle");
        initComponents();
    }

    /**
     * Same as the other constructor, but texts are read from the given bundle base name instead of
     * the default one.
     */
    public WelcomePanel(Wizard wizard, String resource) {
        this.parent = wizard;
        setDocumentationTmpPath();
        setResourceBundle(resource);
        initComponents();
    }

     /**
      * The OS is treated as Windows when os.name contains "Windows" or "dos". On Windows "instdoc"
      * is appended straight to the temp path; elsewhere a separator goes between them. For
      * example, a temp dir of "/tmp" gives "/tmp/instdoc".
      */
     private void setDocumentationTmpPath() {
        String tmpDir = System.getProperty("java.io.tmpdir");
        String osName = System.getProperty("os.name");
        boolean isWin = false;
        if ((osName.indexOf("Windows")) != -1) {
            isWin = true;
        }
        if ((osName.indexOf("dos")) != -1) {
            isWin = true;
        }

        if (isWin) {
            this.docDir = new String(tmpDir + "instdoc");
        } else {
            this.docDir = new String(tmpDir + File.separator + "instdoc");
        }
    }

    /**
     * Uses the same Windows test as setDocumentationTmpPath. Windows hands a fixed address to
     * rundll32. Other systems try firefox, mozilla, konqueror and netscape in that order and stop
     * at the first that launches.
     */
    private void openHomepage() {
        String osName = System.getProperty("os.name");
        boolean isWin = false;
        if ((osName.indexOf("Windows")) != -1) {
            isWin = true;
        }
        if ((osName.indexOf("dos")) != -1) {
            isWin = true;
        }
        if (isWin) {
            try {
                String command = new String("rundll32 url.dll,FileProtocolHandler www.company-one.example");
                System.out.println(command);
                Runtime.getRuntime().exec(command);

            } catch (Exception e) {
            }
        } else {
            
            if ((launchUnixBrowser("firefox", "http://company-two.example"))) {
                return;
            }
            if ((launchUnixBrowser("mozilla", "http://company-two.example"))) {
                return;
            }
            if ((launchUnixBrowser("konqueror", "http://company-two.example"))) {
                return;
            }
            if ((launchUnixBrowser("netscape", "http://company-two.example"))) {
                return;
            }

            // This is reached only after all four browsers fail, and the message text comes from
            // the bundle key ERR_BrowserLaunch.
            showErrorMessage(ResourceBundle.getBundle(resourceBundle).getString("ERR_BrowserLaunch"), "Error");
        }

    }
    /**
     * Takes the dialog path when the shared AbstractPanel.showDocDialog flag is set. Otherwise it
     * opens documentationLink directly, in the same way as openHomepage.
     */
    private void openDocumentation() {

        if (AbstractPanel.showDocDialog) {
            // The dialog is given this panel, the built link and docDir. If preinit has not run,
            // the link passed is null.
            DocCopyProgressDialog dialog = new DocCopyProgressDialog(null, false, this, getDocumentationLink(), docDir);
            dialog.show();
        } else {
            //launch browser without copying docs
            String osName = System.getProperty("os.name");
            boolean isWin = false;
            if ((osName.indexOf("Windows")) != -1) {
                isWin = true;
            }
            if ((osName.indexOf("dos")) != -1) {
                isWin = true;
            }
            if (isWin) {
                try {
                    String command = new String("rundll32 url.dll,FileProtocolHandler " + getDocumentationLink());
                    System.out.println(command);
                    // The array form keeps the link as a single argument even if it contains
                    // spaces. The string printed above is only written to the console.
                    Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", getDocumentationLink()});

                } catch (Exception e) {
                }
            } else {
                if ((launchUnixBrowser("firefox", getDocumentationLink()))) {
                    return;
                }
                if ((launchUnixBrowser("mozilla", getDocumentationLink()))) {
                    return;
                }
                if ((launchUnixBrowser("konqueror", getDocumentationLink()))) {
                    return;
                }
                if ((launchUnixBrowser("netscape", getDocumentationLink()))) {
                    return;
                }
                showErrorMessage("Cannot launch web browser...", "Error");
            }
        }
    }

    /**
     * The settings object must be an Ifwk, otherwise the cast throws. With docDir "/tmp/instdoc",
     * path "doc" and index "index.html", the result is "/tmp/instdoc/doc/index.html".
     */
    private void setDocumentationLink() {
        Ifwk ifwk = (Ifwk) (this.getParentWizard().getSettingsObject());
        try {
            this.documentationLink = new String(docDir + File.separator + ifwk.getDocumentationPath() + File.separator + ifwk.getDocumentationIndex());
        } catch (IfwkException e) {
            this.documentationLink = null;
        }
    }

    private String getDocumentationLink() {
        return this.documentationLink;
    }

    /**
     * Called before the page is shown. It fills documentationLink, which the documentation click
     * needs, and enables Next at once because this page has no input to check.
     */
    @Override
    public void preinit() {
        setDocumentationLink();
        parent.setNextEnabled(true);
    }

   /**
    * Returns true once the browser has been launched. Any exception returns false, so the caller
    * moves on to the next browser.
    */
   private boolean launchUnixBrowser(String browser, String link) {
        boolean result = false;

        try {
            String command = new String("which " + browser);
            // Runs `which` for the browser name and takes its standard output as the browser's
            // path.
            Process child = Runtime.getRuntime().exec(command);
            StringBuffer b = new StringBuffer("");
            int c;
            InputStream in = child.getInputStream();
            // Standard output is read to the end before waitFor. That way the child cannot block
            // on a full pipe while this thread waits for it to exit.
            while ((c = in.read()) != -1) {
                b.append((char) c);
            }
            in.close();
            child.getOutputStream().close();
            child.getErrorStream().close();
            child.waitFor();
            String odpoved = new String(b);
            // The output counts as a path only if it is non-empty and does not contain "which:
            // no". An empty or missing result leaves result false.
            if ((odpoved.indexOf("which: no")) == -1 && (!odpoved.equals(""))) {
                // The trailing newline from `which` is trimmed off the path, and the link is
                // passed as one argument.
                Runtime.getRuntime().exec(new String[] {odpoved.trim(), link});
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                         
        welcomeTextArea = new JTextArea();
        documentationLinkPanel = new JPanel();
        linkDescriptionTextArea = new JTextArea();
        documentationLinkTextArea = new JTextArea();
        ixretiaLinkPanel = new JPanel();
        nameLabel = new JLabel();
        linkTextArea = new JTextArea();

        // The welcome text takes the first grid cell, the documentation row sits at gridy 1 and
        // the name panel at gridy 3. Nothing is placed at gridy 2, so that row takes no height.
        setLayout(new GridBagLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background") );

        welcomeTextArea.setBackground(getBackground());
        welcomeTextArea.setEditable(false);
        welcomeTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground") );
        welcomeTextArea.setLineWrap(true);
        welcomeTextArea.setText(ResourceBundle.getBundle(resourceBundle ).getString("LBL_WelcomePanel.Message"));
        welcomeTextArea.setWrapStyleWord(true);
        // Selection colours are set equal to the normal ones, so selecting the read-only text
        // shows no highlight.
        welcomeTextArea.setSelectedTextColor(welcomeTextArea.getForeground());
        welcomeTextArea.setSelectionColor(welcomeTextArea.getBackground());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 16, 0, 16);
        gridBagConstraints.weightx = 1.0;
        add(welcomeTextArea, gridBagConstraints);

        // A left-aligned flow keeps the description text and the link text on one line, with no
        // gap between them and 5 pixels above and below.
        documentationLinkPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        documentationLinkPanel.setBackground(getBackground());
        linkDescriptionTextArea.setBackground(getBackground());
        linkDescriptionTextArea.setEditable(false);
        linkDescriptionTextArea.setForeground(getParentWizard().getColor("CLR_Label.Foreground") );
        linkDescriptionTextArea.setText(ResourceBundle.getBundle(resourceBundle ).getString("LBL_WelcomePanel.Documentation.Description"));
        linkDescriptionTextArea.setWrapStyleWord(true);
        linkDescriptionTextArea.setSelectedTextColor(welcomeTextArea.getForeground());
        linkDescriptionTextArea.setSelectionColor(welcomeTextArea.getBackground());
        documentationLinkPanel.add(linkDescriptionTextArea);

        documentationLinkTextArea.setBackground(getBackground());
        documentationLinkTextArea.setEditable(false);
        documentationLinkTextArea.setForeground(LINK_COLOR);
        documentationLinkTextArea.setText(ResourceBundle.getBundle(resourceBundle ).getString("LBL_WelcomePanel.Documentation.Link"));
        // A 1-pixel bottom MatteBorder in the text colour acts as the link underline. The hover
        // handlers redraw it in the new colour.
        documentationLinkTextArea.setBorder(new MatteBorder(new Insets(0,0,1,0), documentationLinkTextArea.getForeground()));
        documentationLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        documentationLinkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Clicks open the documentation, and entering or leaving the area swaps the text and
        // underline between the two link colours.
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
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 16, 0, 16);
        gridBagConstraints.weightx = 1.0;
        add(documentationLinkPanel, gridBagConstraints);

        // Two rows: the name label on top and the homepage link below it, anchored to the right
        // edge of the page.
        ixretiaLinkPanel.setLayout(new GridLayout(2, 1));

        ixretiaLinkPanel.setBackground(getBackground());
        nameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        nameLabel.setForeground(welcomeTextArea.getForeground());
        nameLabel.setText(ResourceBundle.getBundle(resourceBundle ).getString("LBL_WelcomePanel.IxretiaName.Name"));
        ixretiaLinkPanel.add(nameLabel);

        linkTextArea.setBackground(getBackground());
        linkTextArea.setEditable(false);
        linkTextArea.setForeground(LINK_COLOR);
        linkTextArea.setText(ResourceBundle.getBundle(resourceBundle ).getString("LBL_WelcomePanel.IxretiaName.Link"));
        linkTextArea.setBorder(new MatteBorder(new Insets(0,0,1,0), linkTextArea.getForeground() ));
        linkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        linkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        linkTextArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                linkTextAreaMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                linkTextAreaMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                linkTextAreaMouseEntered(evt);
            }
        });

        ixretiaLinkPanel.add(linkTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(18, 0, 0, 48);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(ixretiaLinkPanel, gridBagConstraints);

    }                        

    /**
     * Does nothing useful before preinit has filled documentationLink.
     */
    private void documentationLinkTextAreaMouseClicked(MouseEvent evt) {                                                               
        openDocumentation();
    }                                                              

    private void documentationLinkTextAreaMouseExited(MouseEvent evt) {                                                              
       documentationLinkTextArea.setForeground(LINK_COLOR);
       documentationLinkTextArea.setBorder(new MatteBorder(0,0,1,0, LINK_COLOR ));
    }                                                             

    /**
     * The border is rebuilt from the foreground that was just set, so the underline always matches
     * the hover colour.
     */
    private void documentationLinkTextAreaMouseEntered(MouseEvent evt) {                                                               
       documentationLinkTextArea.setForeground(HOVER_LINK_COLOR);
       documentationLinkTextArea.setBorder(new MatteBorder(0,0,1,0, documentationLinkTextArea.getForeground() ));
    }                                                              

    private void linkTextAreaMouseClicked(MouseEvent evt) {                                          
        openHomepage();
    }                                         

    private void linkTextAreaMouseExited(MouseEvent evt) {                                         
       linkTextArea.setForeground(LINK_COLOR);
       linkTextArea.setBorder(new MatteBorder(0,0,1,0, LINK_COLOR ));
    }                                        

    /**
     * Same hover handling as the documentation link, applied to the homepage link.
     */
    private void linkTextAreaMouseEntered(MouseEvent evt) {                                          
       linkTextArea.setForeground(HOVER_LINK_COLOR);
       linkTextArea.setBorder(new MatteBorder(0,0,1,0, linkTextArea.getForeground() ));
    }                                         

     @Override
     public Wizard getParentWizard() {
        return this.parent;
    }

     /**
      * Only stores the name. Texts already set by initComponents stay as they were; later lookups,
      * such as the browser error message, use the new name.
      */
     @Override
     public void setResourceBundle(String path) {
        this.resourceBundle = path;
    }

}
