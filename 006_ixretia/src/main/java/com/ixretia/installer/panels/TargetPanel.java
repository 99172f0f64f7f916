/*
 * Lets the user type or browse for an installation directory inside a wizard step, keeping the
 * Next button enabled only while the field holds text. The constructors load the resource bundle,
 * work out an OS-specific default directory from it and build the form, in that order, since each
 * step reads what the previous one set. preinit puts the default into an empty field; next then
 * checks length, allowed characters, existence, emptiness and writability. When every check
 * passes, next stores the trimmed absolute path in the shared settings object under two keys.
 * Every rejection shows a message and steps the wizard iterator back one item.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Allows user to select a directory where the product will be installed
 */
public class TargetPanel extends AbstractPanel {

    private static final String SERVER = "server";
    private static final String CUSTOM = "custom";

    private boolean isWinConfigPanel = false;
    private boolean onlySaveConfig = false;

    /**
     * Wizard that owns this panel; it must be assigned before initComponents, which reads its
     * colours.
     */
    private Wizard parent;
    /**
     * Absolute destination with one trailing separator removed; it is assigned only in next and
     * then read by setProperties.
     */
    private String dest;

    private ResourceBundle defaultBundle;
    /**
     * Computed once during construction; preinit, the file chooser and the final check in next all
     * reuse it.
     */
    private String defaultPath = null;

    // Variables declaration
    private javax.swing.JTextArea targetDirectoryLabel;
    private javax.swing.JTextField targetField;
    private javax.swing.JLabel targetLabel;
    private javax.swing.JButton browseButton;
    private javax.swing.JPanel contentPanel;


    /**
     * Replaces the bundle used for the default directory name and dialog texts; defaultPath is not
     * recomputed when this is called later.
     */
    public void setResourceBundle(String path) {
        this.defaultBundle = ResourceBundle.getBundle(path);
    }

    private void setDefaultPath() {
        String osName = System.getProperty("os.name");
        // An os.name containing "Windows" or "dos" selects a c: drive root; any other value gives
        // a path under /opt, e.g. "/opt/" + middle directory + "/" + the bundle's DefaultDirectory
        // value on Linux.
        if (osName.indexOf("Windows") != -1 || osName.indexOf("dos") != -1) {
            defaultPath = "c:" + File.separator + "wso2" + File.separator + defaultBundle.getString("TXT_TargetPanel.DefaultDirectory");
        } else {
            defaultPath = File.separator + "opt" + File.separator + "wso2" + File.separator + defaultBundle.getString("TXT_TargetPanel.DefaultDirectory");
        }
    }

    /**
     * Creates new form TargetPanel
     */
    public TargetPanel(Wizard parentWizard) {
        parent = parentWizard;
        // The bundle has to be loaded before setDefaultPath, which reads
        // TXT_TargetPanel.DefaultDirectory from it.
        setResourceBundle("com/ixretia/installer/resources/Bundle");
        setDefaultPath();
        initComponents();
        onlySaveConfig = false;
    }

    /**
     * Creates new form TargetPanel
     */
    public TargetPanel(Wizard parentWizard, boolean onlySaveConfig) {
        parent = parentWizard;
        setResourceBundle("com/ixretia/installer/resources/Bundle");
        setDefaultPath();
        initComponents();
        // Assigned after initComponents, so the flag is still false while the form is being built.
        this.onlySaveConfig = onlySaveConfig;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        targetDirectoryLabel = new javax.swing.JTextArea();
        contentPanel = new javax.swing.JPanel();
        targetLabel = new javax.swing.JLabel();
        targetField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // Uses getParentWizard, so parent must already be set by the constructor.
        setBackground(getParentWizard().getColor("CLR_Content.Background"));

        targetDirectoryLabel.setBackground(getBackground());
        targetDirectoryLabel.setEditable(false);
        targetDirectoryLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        targetDirectoryLabel.setForeground(new java.awt.Color(0, 0, 0));
        targetDirectoryLabel.setLineWrap(true);
        targetDirectoryLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_TargetPanel"));
        targetDirectoryLabel.setWrapStyleWord(true);
        // Selection colours match the normal colours, so selecting text in the read-only header
        // changes nothing visible.
        targetDirectoryLabel.setSelectedTextColor(targetDirectoryLabel.getForeground());
        targetDirectoryLabel.setSelectionColor(targetDirectoryLabel.getBackground());
        add(targetDirectoryLabel, java.awt.BorderLayout.NORTH);

        contentPanel.setLayout(new java.awt.GridBagLayout());

        contentPanel.setBackground(getBackground());
        targetLabel.setDisplayedMnemonic('d');
        targetLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        targetLabel.setForeground(new java.awt.Color(0, 0, 0));
        targetLabel.setLabelFor(targetField);
        targetLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_TargetPanel.DirectoryField"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        contentPanel.add(targetLabel, gridBagConstraints);
        // Every insert, removal or attribute change re-evaluates whether Next may be enabled.
        targetField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                targetFieldTextChanged();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                targetFieldTextChanged();
            }

            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                targetFieldTextChanged();
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        contentPanel.add(targetField, gridBagConstraints);

        browseButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // Only the first character of the bundle value is used, so an empty value would throw
        // StringIndexOutOfBoundsException.
        browseButton.setMnemonic((ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_TargetPanel.BrowseButton.Mnemonics").charAt(0)));
        browseButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_TargetPanel.BrowseButton"));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 6, 0, 0);
        contentPanel.add(browseButton, gridBagConstraints);

        add(contentPanel, java.awt.BorderLayout.CENTER);

    }

    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        // Only directories can be picked, and the chooser starts at the default path.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setCurrentDirectory(new File(defaultPath));
        fc.setEnabled(true);

        int returnValue = fc.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            // The absolute path goes into the field as is, which fires the document listener and
            // enables Next.
            String selectedPath = fc.getSelectedFile().getAbsolutePath();

            if (selectedPath.endsWith(File.separator)) {
                targetField.setText(selectedPath);
            } else {
                targetField.setText(selectedPath);
            }
        }
    }


    public void preinit() {
        // Only an empty field is filled with the default; text the user typed earlier is kept when
        // the panel is shown again.
        if (getSelectedPath().length() == 0 || getSelectedPath() == null) {
            setSelectedPath(defaultPath);
        }
        // Called directly because setSelectedPath fires no document event when the text is
        // unchanged.
        targetFieldTextChanged();
    }

    public void next() {
        // The wizard's settings object is cast to Ifwk and is used both for path validation and
        // for storing results.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();

        if (this.targetField.getText().length() > 256) {
            this.showErrorMessage("Path cannot be longer than 256 chars.", "Error");
            // Moving the iterator index back by one undoes the wizard's advance; each failed check
            // below repeats this before returning.
            getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
            return;
        } else if (!ifwk.checkDestinationPath(targetField.getText())) {
            this.showErrorMessage("Path can contain only alphanumeric chars.", "Error");
            getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
            return;
        }
        // The raw field text is used here, so a relative path resolves against the JVM working
        // directory.
        File targetFile = new File(getSelectedPath());
        if (!targetFile.exists()) {
            // targetFile dir does not exist, user must choose to create it or choose new value
            if (!confirmDirectoryCreating()) {
                getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
                return;
            }
            dest = getSelectedAbsolutePath();
            if (dest.endsWith(File.separator)) {
                dest = dest.substring(0, dest.length() - 1);
            }
        } else {
            // File.list returns null for a plain file or on an I/O error, an empty array for an
            // empty directory.
            String[] list = targetFile.list();
            if (list == null) {
                // targetFile does not denote directory
                this.showErrorMessage("Path does not denote a directory.", "Error");
                getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
                return;
            } else if (list.length == 0) {
                // targetFile dir exists and it is empty
                dest = getSelectedAbsolutePath();
                if (dest.endsWith(File.separator)) {
                    dest = dest.substring(0, dest.length() - 1);
                }
            } else {
                // targetFile dir exists and it is not empty
                if (!confirmDirectoryRewriting()) {
                    getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
                    return;
                }
                dest = getSelectedAbsolutePath();
                if (dest.endsWith(File.separator)) {
                    dest = dest.substring(0, dest.length() - 1);
                }
            }
        }

        File dir = new File(dest);

        // Write access is probed only when files will actually be installed.
        if (!onlySaveConfig) {
            File top = null;
            // Finds the highest missing ancestor: for /opt/a/b where only /opt exists, top ends as
            // /opt/a; top stays null if dir already exists.
            for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) {
                top = f;
            }
            // The return value is ignored; a failed mkdirs shows up as canWrite returning false.
            dir.mkdirs();
            if (!dir.canWrite()) {
                // user has not enough privileges to write into specified dir
                this.showErrorMessage("You do not have permission to write into " + dest
                        + ".\nPlease choose another directory.", "Error");
                getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
                return;
            } else {
                // Removes only the directories created for the probe; directories that already
                // existed stay.
                for (File f = dir; top != null && f != null; f = f.getParentFile()) {
                    f.delete();
                    if (f.equals(top)) {
                        break;
                    }
                }
            }
        }

        try {
            // Upgrade installs may not target the older installation's home; the comparison uses
            // the raw field text, not the normalised dest.
            if ("true".equals(ifwk.getProperty("install.upgrade"))
                    && getSelectedPath().equals(ifwk.getProperty("older.wasp.home"))
                    ) {
                this.showErrorMessage(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_TargetPanel.SameAsOlderDir"), "Error");
                getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
                return;
            }
        } catch (IfwkException e) {
            e.printStackTrace();  // todo: exception handling
        }

        // Runs only after every check has passed and dest has been set.
        setProperties();

        // The test is substring containment, so any selected path whose text includes defaultPath
        // keeps it.
        if (getSelectedAbsolutePath().equals(defaultPath) || getSelectedAbsolutePath().indexOf(defaultPath) != -1) {
            // selected path lies within the default directory, keep it
        } else {
            File file = new File(defaultPath);
            // File.delete removes only a file or an empty directory, so a non-empty default
            // directory is left in place.
            file.delete();
        }

    }

    public void postinit() {
    }


    public void setSelectedPath(String path) {
        targetField.setText(path);
    }

    public String getSelectedPath() {
        return targetField.getText();
    }

    /**
     * File.getAbsolutePath resolves a relative entry against the user.dir system property without
     * checking that it exists.
     */
    public String getSelectedAbsolutePath() {
        File f = new File(targetField.getText());
        return f.getAbsolutePath();
    }

    public Wizard getParentWizard() {
        return parent;
    }


    /**
     * Returns true only for Yes; No or closing the dialog returns false, and onlySaveConfig skips
     * the dialog.
     */
    private boolean confirmDirectoryCreating() {
        // when only saving the configuration, the directory is accepted without asking
        if (onlySaveConfig) return true;

        int response = JOptionPane.showConfirmDialog(this,
                defaultBundle.getString("MSG_TargetPanel.DoesNotExistDialog"),
                defaultBundle.getString("TTL_TargetPanel.DoesNotExistDialog"),
                JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Outside save-only mode a non-empty directory is always refused: the message is shown and
     * false is returned.
     */
    private boolean confirmDirectoryRewriting() {
        // when only saving the configuration, an existing directory is accepted
        if (onlySaveConfig) return true;

        showErrorMessage(defaultBundle.getString("MSG_TargetPanel.CannotRewriteDir"), "Error");
        return false;
    }


    private void targetFieldTextChanged() {
        // Next is disabled exactly when the field is empty, so preinit and each edit keep the
        // button in step with the text.
        if (targetField.getText().length() == 0 || targetField.getText() == null) {
            getParentWizard().setNextEnabled(false);
        } else {
            getParentWizard().setNextEnabled(true);
        }
    }

    /**
     * Both keys receive the same trimmed absolute path; a failure is reported and the wizard
     * stays on this panel.
     */
    private void setProperties() {
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        try {
            // Both keys receive the same value, so later steps can read either.
            ifwk.setProperty("wasp.home", dest);
            ifwk.setProperty("installation.destination", dest);
        } catch (IfwkException e) {
            e.printStackTrace();  // todo: exception handling
            this.showErrorMessage("Cannot store the installation destination.", "Error");
            // Steps the iterator back like the checks in next, but next itself continues after
            // this method returns.
            getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
        }
    }
}
