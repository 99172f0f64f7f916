/*
 * Shows a dialog that, the first time it is shown in a run, asks the wizard's settings object to
 * extract documentation into a directory, and on later showings only displays where the
 * documentation lives. Progress comes back through setProgress, because the dialog passes itself
 * to the extraction call. The static flags AbstractPanel.docExtracted and
 * AbstractPanel.showDocDialog carry state across dialog instances. The open button starts a
 * browser: rundll32 on Windows, otherwise the first of four Unix browsers that `which` can find.
 */
package com.ixretia.wizard.panels;

import com.ixretia.ifwk.ifaces.IDocCopyProgressDialog;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.ifwk.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Shows progress of DocCopy Progress Dialog
 *
 */
public class DocCopyProgressDialog extends JDialog implements IDocCopyProgressDialog {

  /**
   * Gives access to the wizard's settings object for extraction and progress, and to the error
   * message display used when no browser starts.
   */
  private AbstractPanel parent;
  private String resourceBundle;
  /**
   * On non-Windows systems openDocumentation may rewrite this in place, so later clicks reuse the
   * encoded form.
   */
  private String documentationLink;
  private String documentationDir;

  private JButton closeDialogButton;
  private JLabel docCopyLabel;
  public JProgressBar docCopyProgressBar;
  private JTextField documentationLocationTextField;
  private JLabel iconLabel;
  private JPanel messagePanel;
  private JButton openInBrowserButton;
  public JCheckBox showDialogCheckBox;


  /** Creates new form */
  public DocCopyProgressDialog(Frame parent, boolean modal, AbstractPanel parentPanel, String link, String dir) {
    super(parent, modal);
    // Must come before initComponents, which reads every caption from this bundle path; a null
    // path would make ResourceBundle.getBundle throw.
    setResourceBundle("com/ixretia/wizard/resources/CoreBundle");

    initComponents();
    this.parent = parentPanel;
    this.documentationLink = link;
    this.documentationDir = dir;

    // Set after initComponents because the text field exists only from then on; it shows the
    // target directory read-only.
    documentationLocationTextField.setText(dir);
  }


  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    messagePanel = new JPanel();
    iconLabel = new JLabel();
    docCopyLabel = new JLabel();
    documentationLocationTextField = new JTextField();
    docCopyProgressBar = new JProgressBar();
    showDialogCheckBox = new JCheckBox();
    openInBrowserButton = new JButton();
    closeDialogButton = new JButton();

    getContentPane().setLayout(new GridBagLayout());

    setTitle(ResourceBundle.getBundle(resourceBundle).getString("TTL_WelcomePanel.DocCopyProgressDialog"));
    setBackground(Color.white);
    // Closing from the window frame goes through closeDialog, which leaves
    // AbstractPanel.showDocDialog unchanged, unlike the Close button.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    messagePanel.setLayout(new GridBagLayout());

    iconLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // The icon spans rows 0 and 1, so the status label (row 0) and the location field (row 1,
    // column 1) both sit to its right.
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    messagePanel.add(iconLabel, gridBagConstraints);

    docCopyLabel.setBackground(getBackground());
    docCopyLabel.setForeground(new Color(102, 102, 163));
    docCopyLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_WelcomePanel.DocCopyProgressDialog.Exctracting"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 16, 0, 0);
    messagePanel.add(docCopyLabel, gridBagConstraints);

    documentationLocationTextField.setBackground(getBackground());
    documentationLocationTextField.setEditable(false);
    documentationLocationTextField.setBorder(null);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 24, 0, 8);
    messagePanel.add(documentationLocationTextField, gridBagConstraints);

    // The content pane grid has the message panel, progress bar and checkbox each spanning two
    // columns in rows 0 to 2, then the open button (west) and close button (east) sharing row 3.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(16, 16, 0, 16);
    getContentPane().add(messagePanel, gridBagConstraints);

    docCopyProgressBar.setBackground(getBackground());
    docCopyProgressBar.setForeground(new Color(102, 102, 163));
    // No minimum or maximum is set, so the bar keeps Swing's default 0 to 100 range and paints the
    // value as a percentage.
    docCopyProgressBar.setStringPainted(true);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(11, 16, 0, 16);
    getContentPane().add(docCopyProgressBar, gridBagConstraints);

    showDialogCheckBox.setBackground(getBackground());
    showDialogCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
    showDialogCheckBox.setText(ResourceBundle.getBundle(resourceBundle).getString("CPT_WeLcomePanel.DocCopyProgressDialog.ShowDialogCheckBox"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(16, 16, 0, 16);
    getContentPane().add(showDialogCheckBox, gridBagConstraints);

    openInBrowserButton.setFont(new Font("Dialog", Font.PLAIN, 12));
    openInBrowserButton.setText(ResourceBundle.getBundle(resourceBundle).getString("CPT_WeLcomePanel.DocCopyProgressDialog.OpenDocumentationButton"));
    openInBrowserButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        openInBrowserButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(16, 16, 16, 16);
    getContentPane().add(openInBrowserButton, gridBagConstraints);

    closeDialogButton.setFont(new Font("Dialog", Font.PLAIN, 12));
    closeDialogButton.setText(ResourceBundle.getBundle(resourceBundle).getString("CPT_WeLcomePanel.DocCopyProgressDialog.CloseButton"));
    closeDialogButton.setMaximumSize(new Dimension(105, 27));
    closeDialogButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        closeDialogButtonActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(16, 16, 16, 16);
    getContentPane().add(closeDialogButton, gridBagConstraints);

    // Sizes the dialog to the preferred sizes with the progress bar still present; show hides the
    // bar later for repeat showings.
    pack();
  }


  private void closeDialogButtonActionPerformed(ActionEvent evt) {
    // A ticked checkbox means the dialog should not appear again, so the flag becomes false.
    AbstractPanel.showDocDialog = !showDialogCheckBox.isSelected();
    setVisible(false);
    dispose();
  }

  private void openInBrowserButtonActionPerformed(ActionEvent evt) {
    openDocumentation();
  }

  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }

  /**
   * If shown first time (documentation hasn't been extracted yet) extract documentation, otherwise show only link to the documentation.
   * The dialog is shown last, because a modal one blocks in super.show() until it is closed.
   */
  @Override
  public void show() {
    // The flag is static, so extraction runs once per run no matter how many dialogs are built. It
    // is set only after extractDocumentation returns, so if that call throws, the flag stays false
    // and the dialog is not shown.
    if(!AbstractPanel.docExtracted) {
      extractDocumentation();
      AbstractPanel.docExtracted = true;
    }
    else {
      // On repeat showings the label switches to the location text and the bar is hidden; validate
      // lays the dialog out again so the bar's row no longer takes space.
      setLabelText(false);
      docCopyProgressBar.setVisible(false);

      validate();
      repaint();
    }
    super.show();
  }


  /**
   * Sets label which displays link to documentation or extractiong progress
   */
  private void setLabelText(boolean extracting) {
    if(extracting)
      docCopyLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_WelcomePanel.DocCopyProgressDialog.Exctracting"));
    else
      docCopyLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_WelcomePanel.DocCopyProgressDialog.Location"));
  }


  /**
   * Increase value of progressBar
   */
  @Override
  public void setProgress(int value) {
    Ifwk settings = (Ifwk)parent.getParentWizard().getSettingsObject();

    // The bar's default model clamps values to its range, so for example 150 is shown as 100% and
    // -5 as 0%.
    docCopyProgressBar.setValue(value);
    invalidate();
  }


  /**
   * Extract documentation to temporary directory using the parent wizard's settings object
   */
  public void extractDocumentation() {
    Ifwk ifwk = (Ifwk)parent.getParentWizard().getSettingsObject();

    // Passing this as the IDocCopyProgressDialog lets the extraction report progress back through
    // setProgress.
    ifwk.extractDocumentationToTmp(this, documentationDir);
  }

  /**
   * Opens webbrowser with link to the documentation
   */
  public void openDocumentation() {
    String osName = System.getProperty("os.name");
    // get info about OS
    boolean isWin = false;

    // The test is case-sensitive; an os.name containing either "Windows" or "dos" selects the
    // Windows branch.
    if (osName.indexOf("Windows") != -1)
        isWin = true;
    if (osName.indexOf("dos") != -1)
        isWin = true;

    if(isWin) {
      try {
        String command = new String ("rundll32 url.dll,FileProtocolHandler " + documentationLink);

        System.out.println(command);

        // The array form of exec keeps the link as one argument even if it contains spaces; this
        // branch does not encode the link.
        Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", documentationLink});

      } catch (Exception ex) {}
    }
    else {

      // if installation directory contains spaces, it has to be encoded
      if(documentationLink.indexOf(" ") > -1) {
        documentationLink = StringUtils.replace(documentationLink, " ", "%20");
        documentationLink = new String("file://" + documentationLink);
      }

      // launch firefox or mozilla, then konqueror or netscape
      if(launchUnixBrowser("firefox", documentationLink)) return;
      // Browsers are tried in a fixed order and the first launch that reports true ends the
      // method.
      if(launchUnixBrowser("mozilla", documentationLink)) return;
      if(launchUnixBrowser("konqueror", documentationLink)) return;
      if(launchUnixBrowser("netscape", documentationLink)) return;

      // Reached only when none of the four browsers could be found and started; this text is
      // hard-coded rather than taken from the bundle.
      parent.showErrorMessage("Cannot launch web browser...", "Error");
    }
  }


  /**
   * Launches the given browser on a unix system, if it is installed, to open the link
   */
  public boolean launchUnixBrowser(String browser, String link) {

    boolean result = false;

    try {

    // Find whether browser is instaled
        String command = new String ("which " + browser);

        // Runs `which browser`; standard output is read to the end before waitFor, so the process
        // cannot stall on a full output pipe while this thread waits.
        Process proc = Runtime.getRuntime().exec(command);

        StringBuffer b = new StringBuffer("");
        InputStream in = proc.getInputStream();
        int c;

        while ((c = in.read()) != -1)
            b.append((char)c);

        in.close();
        proc.getOutputStream().close();
        proc.getErrorStream().close();
        proc.waitFor();

        String odpoved = new String(b);

    // if the output is not empty, the browser is installed; launch it by the found path

       if(odpoved.indexOf("which: no") == -1 && !odpoved.equals("")) {

                // The path printed by which ends with a newline. Because exec(String) splits the
                // command on whitespace, that newline acts as a separator, giving the browser path
                // and the link as two arguments. Output containing "which: no", or empty output,
                // means the browser is not installed.
                Runtime.getRuntime().exec(new String(odpoved + " " + link));
                // True means the browser process was started, not that it opened the page
                // successfully.
                result = true;
            }

    } catch (Exception ex) {}

    return result;

  }


  /**
   * Sets path to resource bundle
   */
  public void setResourceBundle(String path) {
    // No check is made on the path; setting it after construction affects only later label changes
    // made by setLabelText.
    resourceBundle = path;
  }
}
