/*
 * Extracts documentation into a target directory on the first showing of this dialog, then lets
 * the user open it in a browser. The constructor builds the widgets, then keeps the owning panel,
 * the link and the directory, and puts the directory into a read-only field. show() reads the
 * shared AbstractPanel.docExtracted flag to choose between starting the extraction and switching
 * to the location view. Extraction goes through the wizard's settings object, which is handed this
 * dialog and the directory. The close button writes the checkbox state back into the shared
 * AbstractPanel.showDocDialog flag before it disposes the dialog.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.ifaces.IDocCopyProgressDialog;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JDialog;

public class DocCopyProgressDialog extends JDialog implements IDocCopyProgressDialog {
    /**
     * Owning wizard panel, distinct from the Frame owner passed to JDialog; it is used to reach
     * the wizard's settings object and to show the browser error message.
     */
    private AbstractPanel parent;
    private String documentationLink;
    private String documentationDir;
	
    /**
     * initComponents has to run before the location field is filled, because that field is created
     * there.
     */
    public DocCopyProgressDialog(Frame parent, boolean modal, AbstractPanel parentPanel, String link, String dir) {
	    super(parent, modal);
	    initComponents();
	    this.parent = parentPanel;
	    documentationLink = link;
	    documentationDir = dir;
	    documentationLocationTextField.setText(dir);
    }
	
    private void initComponents() {
	    messagePanel = new javax.swing.JPanel();
	    iconLabel = new javax.swing.JLabel();
	    docCopyLabel = new javax.swing.JLabel();
	    documentationLocationTextField = new javax.swing.JTextField();
	    docCopyProgressBar = new javax.swing.JProgressBar();
	    showDialogCheckBox = new javax.swing.JCheckBox();
	    openInBrowserButton = new javax.swing.JButton();
	    closeDialogButton = new javax.swing.JButton();

	    getContentPane().setLayout(new java.awt.GridBagLayout());

	    // Every caption comes from the same bundle path, and the bundle is looked up again for
	    // each one; a missing key makes getString throw MissingResourceException during
	    // construction.
	    setTitle(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("TTL_WelcomePanel.DocCopyProgressDialog"));
	    setBackground(java.awt.Color.white);
	    // Closing from the window frame only hides and disposes the dialog; unlike the close
	    // button, it leaves AbstractPanel.showDocDialog unchanged.
	    addWindowListener(new java.awt.event.WindowAdapter() {
		    public void windowClosing(java.awt.event.WindowEvent evt) {
			    closeDialog(evt);
		    }});
	
	    messagePanel.setLayout(new java.awt.GridBagLayout());
	
	    iconLabel.setIcon(javax.swing.UIManager.getIcon("OptionPane.informationIcon"));
	    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
	    // The icon spans two rows so it sits beside both the caption (column 1, row 0) and the
	    // location field (column 1, row 1).
	    gridBagConstraints.gridheight = 2;
	    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	    messagePanel.add(iconLabel, gridBagConstraints);
	
	    docCopyLabel.setBackground(getBackground());
	    docCopyLabel.setForeground(new java.awt.Color(102, 102, 163));
	    docCopyLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WelcomePanel.DocCopyProgressDialog.Exctracting"));
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	    gridBagConstraints.insets = new java.awt.Insets(0, 16, 0, 0);
	    messagePanel.add(docCopyLabel, gridBagConstraints);
	
	    // A borderless, non-editable field with the dialog's background looks like a label, but
	    // its text can still be selected.
	    documentationLocationTextField.setBackground(getBackground());
	    documentationLocationTextField.setEditable(false);
	    documentationLocationTextField.setBorder(null);
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new java.awt.Insets(5, 24, 0, 8);
	    messagePanel.add(documentationLocationTextField, gridBagConstraints);
	
	    // The message panel takes row 0 of the content pane across both columns; the progress bar,
	    // checkbox and buttons fill rows 1 to 3 below it.
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new java.awt.Insets(16, 16, 0, 16);
	    getContentPane().add(messagePanel, gridBagConstraints);
	
	    docCopyProgressBar.setBackground(getBackground());
	    docCopyProgressBar.setForeground(new java.awt.Color(102, 102, 163));
	    // The bar paints its percentage over itself as setProgress changes the value, within the
	    // JProgressBar default range of 0 to 100.
	    docCopyProgressBar.setStringPainted(true);
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new java.awt.Insets(11, 16, 0, 16);
	    getContentPane().add(docCopyProgressBar, gridBagConstraints);
	
	    showDialogCheckBox.setBackground(getBackground());
	    showDialogCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	    showDialogCheckBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_WeLcomePanel.DocCopyProgressDialog.ShowDialogCheckBox"));
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.insets = new java.awt.Insets(16, 16, 0, 16);
	    getContentPane().add(showDialogCheckBox, gridBagConstraints);
	
	    openInBrowserButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	    openInBrowserButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_WeLcomePanel.DocCopyProgressDialog.OpenDocumentationButton"));
	    openInBrowserButton.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
			    openInBrowserButtonActionPerformed(evt);
		    }});
	
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	    gridBagConstraints.insets = new java.awt.Insets(16, 16, 16, 16);
	    getContentPane().add(openInBrowserButton, gridBagConstraints);
	
	    closeDialogButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	    closeDialogButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_WeLcomePanel.DocCopyProgressDialog.CloseButton"));
	    closeDialogButton.setMaximumSize(new java.awt.Dimension(105, 27));
	    closeDialogButton.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
			    closeDialogButtonActionPerformed(evt);
		    }});
	
	    gridBagConstraints = new java.awt.GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 3;
	    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
	    gridBagConstraints.insets = new java.awt.Insets(16, 16, 16, 16);
	    getContentPane().add(closeDialogButton, gridBagConstraints);
	
	    // pack sizes the dialog from the preferred sizes of its components, so it must come after
	    // all of them are added.
	    pack();
    }

    private void closeDialogButtonActionPerformed(java.awt.event.ActionEvent evt) {
	    // A checked box stores false, so ticking it sets the shared static showDocDialog to false.
	    AbstractPanel.showDocDialog = !showDialogCheckBox.isSelected();
	    setVisible(false);
	    dispose();
    }

    private void openInBrowserButtonActionPerformed(java.awt.event.ActionEvent evt) {
	    openDocumentation();
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
	    setVisible(false);
	    dispose();
    }

    /**
     * The first showing extracts and then marks the documentation as extracted. Later showings
     * switch the label to the location text and hide the progress bar. The dialog is shown last,
     * because a modal one blocks in super.show() until it is closed.
     */
    public void show() {
	    // docExtracted is static on AbstractPanel, so it is shared by every instance of this
	    // dialog; it is set only after extractDocumentation has returned.
	    if (!AbstractPanel.docExtracted) {
		    extractDocumentation();
		    AbstractPanel.docExtracted = true;
	    } else {
		    // The caption switches to the location text and the bar is hidden; validate lets the
		    // layout drop the hidden bar's row before the dialog appears.
		    setLabelText(false);
		    docCopyProgressBar.setVisible(false);
		    validate();
		    repaint();
	    }
	    super.show();
    }

    /**
     * true gives the extracting caption, the same one set in initComponents; show() only ever
     * passes false.
     */
    private void setLabelText(boolean extracting) {
	    if (extracting) {
		    docCopyLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WelcomePanel.DocCopyProgressDialog.Exctracting"));
	    } else {
		    docCopyLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WelcomePanel.DocCopyProgressDialog.Location"));
	    }
    }

    /**
     * JProgressBar clamps the value to its range, so 150 shows as 100 percent; invalidate marks
     * the dialog's layout as needing another pass.
     */
    public void setProgress(int value) {
	    Ifwk settings = (Ifwk) parent.getParentWizard().getSettingsObject();
	    docCopyProgressBar.setValue(value);
	    invalidate();
    }
	
    /**
     * The settings object receives this dialog as an IDocCopyProgressDialog together with the
     * target directory. This method does not set docExtracted itself; show() does that after it
     * returns.
     */
    public void extractDocumentation() {
	    Ifwk ifwk = (Ifwk) parent.getParentWizard().getSettingsObject();
	    ifwk.extractDocumentationToTmp(this, this.documentationDir);

    }
	
    private void openDocumentation() {
	    String osName = System.getProperty("os.name");
	    boolean isWin = false;
	    // os.name is matched by substring, so "Windows 10" matches here; a name containing
	    // lowercase "dos" is treated as Windows too.
	    if (osName.indexOf("Windows") != -1) {
		    isWin = true;
	    }
	    if (osName.indexOf("dos") != -1) {
		    isWin = true;
	    }
	    if (isWin) {
		    try {
			    String command = new String("rundll32 url.dll,FileProtocolHandler " + documentationLink);
			    System.out.println(command);
			    // rundll32 with url.dll's FileProtocolHandler opens the link in the system's
			    // default handler; because the link is its own array element, spaces in it are not
			    // split into separate arguments.
			    Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", documentationLink});
		    } catch (Exception e) {
		    }
	    } else {
		    // The browsers are tried in this order, and || stops at the first one whose launch
		    // returns true; the empty then-branch means success needs no further step, and only
		    // when all four fail is an error dialog shown through the owning panel.
		    if ((launchUnixBrowser("firefox", documentationLink)) || 
			(launchUnixBrowser("mozilla", documentationLink)) ||
			(launchUnixBrowser("konqueror", documentationLink)) ||
			(launchUnixBrowser("netscape", documentationLink))) {
		    } else {
			    parent.showErrorMessage("Cannot launch web browser...", "Error");
		    }
	    }
    }
	
    /**
     * Locates the browser by running "which" and reading its whole stdout one byte at a time. The
     * browser counts as missing when that output is empty or contains "which: no". The method
     * returns true once the browser process has been started; any exception leaves it false.
     */
    private boolean launchUnixBrowser(String browser, String link) {
	    boolean result = false;
	    try {
		    String command = new String("which " + browser);
		    Process child = Runtime.getRuntime().exec(command);
		    StringBuffer b = new StringBuffer("");
		    java.io.InputStream in = child.getInputStream();
		    int c;
		    while ((c = in.read()) != -1) {
			    b.append((char) c);
		    }
		    in.close();
		    child.getOutputStream().close();
		    child.getErrorStream().close();
		    // waitFor comes only after stdout has been drained, so the child is not left blocked
		    // on a full pipe while this thread waits for it to exit.
		    child.waitFor();
		    String odpoved = new String(b);
		    // For example, "which firefox" printing "/usr/bin/firefox" plus a newline leads to
		    // running /usr/bin/firefox with the link, while no output sends control back to try
		    // the next browser.
		    if ((odpoved.indexOf("which: no") != -1) || (odpoved.equals(""))) {
		    } else {
			    // The path from "which" ends in a newline, which is trimmed off; the link is
			    // passed as one argument.
			    Runtime.getRuntime().exec(new String[] {odpoved.trim(), link});
			    result = true;
		    }
	    } catch (java.lang.Exception e) {
	    } 
	    return result;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton closeDialogButton;
    private javax.swing.JLabel docCopyLabel;
    private javax.swing.JProgressBar docCopyProgressBar;
    private javax.swing.JTextField documentationLocationTextField;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JButton openInBrowserButton;
    private javax.swing.JCheckBox showDialogCheckBox;
    // End of variables declaration

}
