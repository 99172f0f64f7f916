/*
 * Shows an installation error in a dialog with a link to the error log file, a link to a mail
 * address, and a button that toggles an inline view of the log text. The constructor stores its
 * inputs, loads the button captions, builds the form in initComponents, reads the log file into
 * the hidden log panel, and records the dialog size. Hovering either link turns it from blue to
 * red. Clicking a link opens it through rundll32 on Windows, or through the first browser that
 * "which" finds on other systems. The toggle button flips showingErrorLog and grows or shrinks the
 * dialog by ERROR_LOG_HEIGHT.
 */
package com.ixretia.installer.panels;

import com.ixretia.wizard.Wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

/**
 * Installation error dialog.
 * 
 */
public class ErrorLogDialog extends javax.swing.JDialog 
{

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private String errorMessage;
    private String dialogTitle;
    private String errorLogLocation;
    private Wizard wizard;

    /**
     * Whether the log panel is shown; it starts false, so the dialog opens collapsed and the
     * button first reads the "show" caption.
     */
    private boolean showingErrorLog = false;

    /**
     * Both captions are read from the bundle in the constructor before initComponents runs,
     * because initComponents sets the button text from them.
     */
    private String showErrorLogCaption;
    private String hideErrorLogCaption;

    /**
     * Dialog size last read by the constructor or by the toggle handler; each toggle reads the
     * current size again, so the dialog grows from whatever size the user has resized it to.
     */
    private Dimension dimension;

    /** Number of pixels used to increse or decrease the dialog size */
    private static final int ERROR_LOG_HEIGHT = 200;
    /** Color of the links */
    private static final Color LINK_COLOR = Color.blue;
    /** Color of the hovering link */
    private static final Color HOVER_LINK_COLOR = Color.red;

    /**
     * The two text fields are styled as links: not editable, blue text and a one-pixel bottom
     * MatteBorder that serves as an underline.
     */
    private javax.swing.JTextField mailTextField;
    private javax.swing.JTextArea mailTextArea;
    private javax.swing.JPanel errorLogPanel;
    private javax.swing.JTextArea errorMessageTextArea;
    private javax.swing.JSeparator errorLogSeparator;
    private javax.swing.JLabel errorLogLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JScrollPane errorLogScrollPane;
    private javax.swing.JTextArea errorLogLocationTextArea;
    private javax.swing.JTextField errorLogLocationTextField;
    private javax.swing.JTextArea errorLogTextArea;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton showErrorLogButton;
    private javax.swing.JButton closeButton;
    // End of variables declaration//GEN-END:variables

    /** 
     * Creates new ErrorLogDialog
     * 
     * @param parent Parent frame
     * @param modal Is modal mode
     * @param errorMessage Dialog error message
     * @param dialogTitle Dialog title
     * @param errorLogLocation Installation error log location
     * @param wizard Wizard providing the colors
     */
    public ErrorLogDialog(Frame parent, boolean modal, String errorMessage, 
        String dialogTitle, String  errorLogLocation, Wizard wizard) {
        // The wizard must be non-null, since initComponents calls wizard.getColor for the
        // background and label colors.
        super(parent, modal);
        
        this.errorMessage = errorMessage;
        this.dialogTitle = dialogTitle;
        this.errorLogLocation = errorLogLocation;
        this.wizard = wizard;

        showErrorLogCaption = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("CPT_ErrorLogDialog.ErrorLogButton.Show");
        hideErrorLogCaption = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("CPT_ErrorLogDialog.ErrorLogButton.Hide");

        // Initialize the dialog
        initComponents();

        // Center the dialog on the screen
        setLocationRelativeTo(null);
        
        // Runs after initComponents, because it writes into errorLogTextArea, which is created
        // there.
        loadErrorLog();
        // The panel is hidden only after pack has run inside initComponents, so the packed size is
        // computed with the log panel still visible.
        errorLogPanel.setVisible(showingErrorLog);        
        // Read after centering and hiding, so it holds the size the dialog first appears with.
        dimension = getSize();
    }

    /** 
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        messagePanel = new javax.swing.JPanel();
        iconLabel = new javax.swing.JLabel();
        errorMessageTextArea = new javax.swing.JTextArea();
        errorLogLocationTextArea = new javax.swing.JTextArea();
        errorLogLocationTextField = new javax.swing.JTextField();
        mailTextArea = new javax.swing.JTextArea();
        mailTextField = new javax.swing.JTextField();
        buttonPanel = new javax.swing.JPanel();
        showErrorLogButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        errorLogPanel = new javax.swing.JPanel();
        errorLogSeparator = new javax.swing.JSeparator();
        errorLogLabel = new javax.swing.JLabel();
        errorLogScrollPane = new javax.swing.JScrollPane();
        errorLogTextArea = new javax.swing.JTextArea();

        // The content pane has two rows: the message panel on top and the collapsible log panel
        // below it.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(dialogTitle);
        // Every panel, label and text area below copies this background, so the dialog shows one
        // uniform content color taken from the wizard.
        setBackground(wizard.getColor("CLR_Content.Background"));
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        messagePanel.setLayout(new java.awt.GridBagLayout());

        messagePanel.setBackground(getBackground());
        iconLabel.setBackground(getBackground());
        // Uses the look-and-feel's standard error icon instead of a bundled image.
        iconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(12, 12, 0, 0);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        messagePanel.add(iconLabel, gridBagConstraints1);

        errorMessageTextArea.setBackground(getBackground());
        errorMessageTextArea.setEditable(false);
        errorMessageTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        errorMessageTextArea.setForeground(wizard.getColor("CLR_Label.Foreground"));
        errorMessageTextArea.setLineWrap(true);
        errorMessageTextArea.setText(errorMessage);
        errorMessageTextArea.setWrapStyleWord(true);
        // Width 400 sets the baseline width of the message column; weightx 1.0 below gives that
        // column any extra width.
        errorMessageTextArea.setMinimumSize(new java.awt.Dimension(400, 17));
        errorMessageTextArea.setPreferredSize(new java.awt.Dimension(400, 17));
        // With the selection colors equal to the normal foreground and background, selecting text
        // in these read-only areas shows no visible highlight.
        errorMessageTextArea.setSelectedTextColor(errorMessageTextArea.getForeground());
        errorMessageTextArea.setSelectionColor(errorMessageTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(12, 12, 0, 12);
        gridBagConstraints1.weightx = 1.0;
        messagePanel.add(errorMessageTextArea, gridBagConstraints1);

        errorLogLocationTextArea.setBackground(getBackground());
        errorLogLocationTextArea.setEditable(false);
        errorLogLocationTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        errorLogLocationTextArea.setForeground(wizard.getColor("CLR_Label.Foreground"));
        errorLogLocationTextArea.setLineWrap(true);
        errorLogLocationTextArea.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("LBL_ErrorLogDialog.LocationLabel"));
        errorLogLocationTextArea.setWrapStyleWord(true);
        errorLogLocationTextArea.setSelectedTextColor(errorLogLocationTextArea.getForeground());
        errorLogLocationTextArea.setSelectionColor(errorLogLocationTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(11, 16, 0, 12);
        messagePanel.add(errorLogLocationTextArea, gridBagConstraints1);

        errorLogLocationTextField.setBackground(getBackground());
        errorLogLocationTextField.setEditable(false);
        errorLogLocationTextField.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        errorLogLocationTextField.setForeground(LINK_COLOR);
        errorLogLocationTextField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        errorLogLocationTextField.setText(errorLogLocation);
        // The bottom-only matte border takes the field's foreground, so it starts blue and acts as
        // the link underline.
        errorLogLocationTextField.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), errorLogLocationTextField.getForeground()));
        errorLogLocationTextField.setAutoscrolls(false);
        // The mouse handlers below swap the text and underline color on hover and open the log on
        // click.
        errorLogLocationTextField.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                errorLogLocationTextFieldMouseClicked(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                errorLogLocationTextFieldMouseExited(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                errorLogLocationTextFieldMouseEntered(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets(5, 20, 0, 20);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        messagePanel.add(errorLogLocationTextField, gridBagConstraints1);

        mailTextArea.setBackground(getBackground());
        mailTextArea.setEditable(false);
        mailTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        mailTextArea.setForeground(wizard.getColor("CLR_Label.Foreground"));
        mailTextArea.setLineWrap(true);
        mailTextArea.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("LBL_ErrorLogDialog.MailLabel"));
        mailTextArea.setWrapStyleWord(true);
        // Selection colors come from the location text area, which has the same label foreground
        // and background, so the effect matches.
        mailTextArea.setSelectedTextColor(errorLogLocationTextArea.getForeground());
        mailTextArea.setSelectionColor(errorLogLocationTextArea.getBackground());
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(11, 16, 0, 12);
        messagePanel.add(mailTextArea, gridBagConstraints1);

        mailTextField.setBackground(getBackground());
        mailTextField.setEditable(false);
        mailTextField.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        mailTextField.setForeground(LINK_COLOR);
        mailTextField.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("LBL_ErrorLogDialog.Mail"));
        mailTextField.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), mailTextField.getForeground()));
        mailTextField.setAutoscrolls(false);
        // Same link behavior as the log location field, but a click opens a mailto link for the
        // bundle's mail address.
        mailTextField.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                mailTextFieldMouseClicked(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                mailTextFieldMouseExited(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                mailTextFieldMouseEntered(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets(5, 20, 0, 20);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        messagePanel.add(mailTextField, gridBagConstraints1);

        // A one-row GridLayout gives both buttons the same width (that of the wider one) with a
        // 5-pixel gap between them.
        buttonPanel.setLayout(new java.awt.GridLayout(1, 2, 5, 0));

        buttonPanel.setBackground(getBackground());
        // showingErrorLog is still false here, so this always yields the "show" caption at
        // construction.
        showErrorLogButton.setText(showingErrorLog ? hideErrorLogCaption : showErrorLogCaption);
        showErrorLogButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                showErrorLogButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(showErrorLogButton);

        closeButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("CPT_ErrorLogDialog.CloseButton"));
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets(11, 16, 11, 16);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        // Rows 1 to 5 span both columns; only row 0 splits into the icon and the message text.
        messagePanel.add(buttonPanel, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // weighty is left at 0 and the anchor is NORTH, so the message panel keeps its height and
        // stays at the top when the dialog grows.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(messagePanel, gridBagConstraints);

        errorLogPanel.setLayout(new java.awt.GridBagLayout());

        errorLogPanel.setBackground(getBackground());
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(3, 0, 0, 0);
        // The separator takes the first free cell of the column, above the label in row 1 and the
        // scroll pane in row 2.
        errorLogPanel.add(errorLogSeparator, gridBagConstraints2);

        errorLogLabel.setBackground(getBackground());
        errorLogLabel.setForeground(wizard.getColor("CLR_Label.Foreground"));
        errorLogLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").
            getString("LBL_ErrorLogDialog.LogLabel"));
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(11, 0, 0, 0);
        errorLogPanel.add(errorLogLabel, gridBagConstraints2);

        errorLogScrollPane.setViewportView(errorLogTextArea);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        // With both weights at 1.0 the scroll pane takes all spare space in the log panel, so the
        // 200 pixels added by the toggle go to the log text.
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(5, 0, 0, 0);
        errorLogPanel.add(errorLogScrollPane, gridBagConstraints2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The only nonzero vertical weight in the content pane, so extra dialog height goes to the
        // log panel rather than the message panel.
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 12);
        getContentPane().add(errorLogPanel, gridBagConstraints);

        // Sizes the dialog to its preferred layout; the constructor centers it afterwards, so
        // centering uses this packed size.
        pack();
    }//GEN-END:initComponents

    /**
     * Handle mouse click on the mail text field
     */
    private void mailTextFieldMouseClicked(MouseEvent evt) {
        // The event is not used; any click on the field opens the mail link.
        openMailInBrowser();
    }
    
    /**
     * Handle mouse exit on the mail text field
     */
    private void mailTextFieldMouseExited(MouseEvent evt) {
        // Restores the normal link color on both the text and the underline border.
        mailTextField.setForeground(LINK_COLOR);
        mailTextField.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
    }

    /**
     * Handle mouse entering on the mail text field
     */
    private void mailTextFieldMouseEntered(MouseEvent evt) {
        // Hover color red is applied to both the text and the underline so they change together.
        mailTextField.setForeground(HOVER_LINK_COLOR);
        mailTextField.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
    }

    /**
     * Handle mouse click on the error log location text field
     */
    private void errorLogLocationTextFieldMouseClicked(MouseEvent evt) {
        // The event is not used; any click opens the log location.
        openErroLogInBrowser();
    }

    /**
     * Handle mouse exit on the error log location text field
     */
    private void errorLogLocationTextFieldMouseExited(MouseEvent evt) {
        errorLogLocationTextField.setForeground(LINK_COLOR);
        errorLogLocationTextField.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
    }

    /**
     * Handle mouse entering on the error log location text field
     */
    private void errorLogLocationTextFieldMouseEntered(MouseEvent evt) {
        errorLogLocationTextField.setForeground(HOVER_LINK_COLOR);
        errorLogLocationTextField.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
    }

    /**
     * Handle clicks on close button
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_closeButtonActionPerformed
    {
        // Passes null because closeDialog ignores its event argument; the Close button and the
        // window close box end the same way.
        closeDialog(null);
    }//GEN-LAST:event_closeButtonActionPerformed

    /**
     * Handle clicks on show error log button.
     * Increases/decreases the size of the dialog and shows/hides the error log
     */
    private void showErrorLogButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_logViewButtonActionPerformed
    {
        // Flipped first, so the branch below acts on the new state.
        showingErrorLog = !showingErrorLog;
        // The current size is read on every toggle, not the size saved at construction. Example:
        // at 450x320, showing sets 450x520 and hiding sets 450x320 again.
        dimension = getSize();
        if (showingErrorLog) {
            showErrorLogButton.setText(hideErrorLogCaption);
            errorLogPanel.setVisible(true);
            // Adds 200 pixels of height and keeps the width unchanged.
            setSize((int)dimension.getWidth(), (int)dimension.getHeight() + ERROR_LOG_HEIGHT);
        }
        else {
            showErrorLogButton.setText(showErrorLogCaption);
            errorLogPanel.setVisible(false);
            // Subtracts the same 200 pixels, which undoes the earlier growth only if the user has
            // not resized the dialog in between.
            setSize((int)dimension.getWidth(), (int)dimension.getHeight() - ERROR_LOG_HEIGHT);
        }
        
        // A visibility change alone does not re-run the layout, so validate lays the components
        // out again for the new size and repaint redraws them.
        validate();
        repaint();
    }//GEN-LAST:event_logViewButtonActionPerformed

    /**
     * Closes the dialog
     */
    private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {
        // Hides the window first and then disposes it, which releases its native resources.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Loads the error log file and shows the content.
     */
    private void loadErrorLog() {

        // Lines are gathered here and written to the text area once, after the read ends or fails.
        StringBuffer bucket = new StringBuffer();
        BufferedReader logFile = null;
        try {
            logFile = new BufferedReader(new FileReader(errorLogLocation));
            // The text area is cleared only after the file has opened, so an open failure leaves
            // it unchanged before the error note is added.
            errorLogTextArea.setText("");

            // readLine drops line terminators, so each line is rejoined with the platform
            // separator; a file of three lines ends up with three separators, one after the last
            // line as well.
            String term = System.getProperty("line.separator");
            String line;

            while ((line = logFile.readLine()) != null) {
                bucket.append(line);
                bucket.append(term);
            }
        }
        catch (Exception e) {
            // Any failure, whether opening or mid-read, adds this note; whatever lines were read
            // before the failure are still appended after it below.
            errorLogTextArea.append("\nError when reading installation log");
        }
        finally {
            // The reader is closed whether the read succeeded or not; an error while closing is
            // ignored.
            if (logFile != null) {
                try {
                    logFile.close();
                }
                catch (Exception e) {
                }
            }
        }
        errorLogTextArea.append(bucket.toString());
        // Moves the caret to the start so the scroll pane shows the top of the log rather than its
        // end.
        errorLogTextArea.setCaretPosition(0);
    }
    
    /**
     * Opens the mail adress from the dialog in default browser
     */
    private void openMailInBrowser() {
        // gets OS name
        String osName = System.getProperty("os.name");
        
        // makes it easier to test which OS
        boolean isWin = false;
        // Both checks are case sensitive, and either one counts the system as Windows.
        if (osName.indexOf("Windows") != -1) {isWin=true;}
        if (osName.indexOf("dos") != -1) {isWin=true;}
        
        
        if (isWin == true) {
            // Windows
            try {
                // The mail address is read from the same bundle key that the mail field displays,
                // so the link and the visible text match.
                String command = new String("rundll32 url.dll,FileProtocolHandler " +
                    "mailto:" + ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ErrorLogDialog.Mail"));
                System.out.println(command);
                // The single-string exec form splits the command on whitespace; a failure to start
                // the process is ignored, so the click then does nothing.
                Runtime.getRuntime().exec(command);
            }
            catch (Exception e) {
            }
        }
        else {
            // Linux/UNIX
            if (!launchUnixBrowser("firefox", "mailto:" + ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ErrorLogDialog.Mail"))) {
                // Browsers are tried in a fixed order (firefox, mozilla, konqueror, netscape), and
                // each one only if the previous launchUnixBrowser call returned false.
                if (!launchUnixBrowser("mozilla", "mailto:" + ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ErrorLogDialog.Mail"))) {
                    if (!launchUnixBrowser("konqueror", "mailto:" + ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ErrorLogDialog.Mail"))) {
                        launchUnixBrowser("netscape", "mailto:" + ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ErrorLogDialog.Mail"));
                    }
                }
            }
        }
    }

    /**
     * Opens the error log file in default browser
     */
    private void openErroLogInBrowser() {
        // gets OS name
        String osName = System.getProperty("os.name");
        
        // makes it easier to test which OS
        boolean isWin = false;
        // Same Windows test as in openMailInBrowser.
        if (osName.indexOf("Windows") != -1) {isWin=true;}
        if (osName.indexOf("dos") != -1) {isWin=true;}
        
        
        if (isWin == true) {
            // Windows
            try {
                // This string is only printed; the launch below uses the array form instead.
                String command = new String("rundll32 url.dll,FileProtocolHandler " + errorLogLocation);
                System.out.println(command);
                // The array form passes the log path as one argument, so a path that contains
                // spaces is not split.
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", errorLogLocation});
            }
            catch (Exception e) {
            }
        }
        else {
            // Linux/UNIX
            if (!launchUnixBrowser("firefox", errorLogLocation)) {
                // Same fallback chain as for the mail link, here passing the log file path
                // directly as the browser argument.
                if (!launchUnixBrowser("mozilla", errorLogLocation)) {
                    if (!launchUnixBrowser("konqueror", errorLogLocation)) {
                        launchUnixBrowser("netscape", errorLogLocation);
                    }
                }
            }
        }
    }
    
    /**
     * Helper method that tries to launch Linux browser.
     * Checks if browser exists and than tries to open the web page in it.
     * 
     * @param browser Name of the browser
     * @param link Web page to open in browser
     * @return True if the browser exists, otherwise false
     */
    private boolean launchUnixBrowser(String browser, String link) {
        // This stays false unless "which" prints a path and that path is launched; otherwise the
        // caller tries the next browser.
        boolean result = false;
        // Any exception from starting or reading "which", or from launching the browser, leaves
        // result false, so the caller tries the next browser.
        try {
            String command = new String("which " + browser);
            // Starts "which" with the browser name; its standard output is the path it prints, if
            // any.
            Process child = Runtime.getRuntime().exec(command);

            StringBuffer b = new StringBuffer("");
            InputStream in = child.getInputStream();
            int c;
            // Reads stdout byte by byte until end of stream, casting each byte to a char, before
            // waitFor; the full output is collected before the process is awaited.
            while ((c = in.read()) != -1) {
                b.append((char) c);
            }
            in.close();
            // The stdin and stderr pipes are closed without being used; only stdout matters.
            child.getOutputStream().close();
            child.getErrorStream().close();
            // Waits for "which" to exit; its exit code is not checked, and only the collected
            // output decides the result.
            child.waitFor();
            String odpoved = new String(b);

            // Output that is empty or contains "which: no" counts as not found. Example:
            // "/usr/bin/firefox\n" passes this test and the browser is launched.
            if (odpoved.indexOf("which: no") != -1 || odpoved.equals("")) {
                //nenalezen program "browser"
            }
            else {
                // The output from "which" ends with a newline, which is trimmed off the path. The
                // link is passed as a single argument.
                Runtime.getRuntime().exec(new String[] {odpoved.trim(), link});
                // True means only that the process was started, not that the browser opened the
                // link.
                result = true;
            }
        }
        catch (Exception e) {// Do nothing
        }
        return result;
    }
}
